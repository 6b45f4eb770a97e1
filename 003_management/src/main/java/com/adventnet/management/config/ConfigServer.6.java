package com.adventnet.management.config;

public class ConfigServer {

 static String CONFIG_XML_DIR = "configxml"; 

 /**
  * Evaluated once at class initialization. After that, only the I18N_CONF argument changes it.
  */
 static String I18N_CONF=CONFIG_ROOT_DIR+"/html/EnglishToNative.properties";

 /**
  * Controls only the initial serialize API and the LOG_CONF_FILE pass. All other arguments are
  * parsed either way.
  */
 public static boolean isStandAlone = true;

 private static ConfigUpdater  updater = null;
 private static ConfigAuditAPI configAuditAPI = null; // Could be null.
 private static RequestHandler userRequestHandler = null; // Could be null 
 static AuthenticationModel authModel = null; // Could be null. 
 private static AuthorizationInterface authorizationModel = null;
 private static TaskManipulationInterface taskManipulationModel = null;

 private static ConfigAPIFactory configAPIFactory = null;
 /**
  * Default registry port. RMI_REG_PORT falls back to it when its value is -1 or not a number.
  */
 private static int rmiRegPort = 1099;
 private static boolean bindInReg = false;
 static int auditLevel = 0;
 private static int CLEAN_AUDIT_INTERVAL=1;
 private static String strInvHandler = null;
 /**
  * Launch the server.
  */
 public static void main( String args[] ) {
  String usage = " java -DCONFIG_ROOT_DIR=<CONFIG_HOME> com.adventnet.management.config.ConfigServer "+ // NO I18N
                 " [CONFIG_SERVER_PORT num] [CONFIG_UPDATER_MODEL updaterModelClassName]" + // NO I18N
                 " [CONFIG_AUDIT_MODE  RDBMS/Serialize]"+ // NO I18N
                 " [CONFIG_XML_DIR XML_DIR] [USER_REQUEST_HANDLER className]"+ // NO I18N
                 " [CONFIG_AUTH_MODEL authModelClassName]"+ // NO I18N
                 " [TASK_MANIPULATION_INTERFACE taskManipulationModelName]"+ // NO I18N
                 " [INVENTORY_HANDLER inventoryHandler ]" + // NO I18N
                 " [BIND_IN_REG true/false] "+ // NO I18N
                 "  [RMI_REG_PORT num] [AUDIT_LEVEL number(0 or 1 or 2)] [LOG_CONF_FILE  confFileName] [DEBUG true/false] [DEBUG_LEVEL  number(1 or 2)] [AUTHORIZATION_INTERFACE authorizationClassName] [CONFIG_PERSISTENCE_MODE  RDBMS/Serialize] [I18N_CONF englishToNativeFile]"; // NO I18N
  String serverPortArg = null, updaterModelName = null;
  String auditMode = null, requestHandlerName = null,authModelName = null,authorizationClassName=null, taskManipulationModelName = null;
  String persistenceMode = null;

  // Gives standalone runs a serialize persistence API before any arguments are read. Line 264
  // later replaces it with the chosen one.
  if( isStandAlone ) {
   try {
    ConfigUtil.setConfigPersistenceAPI( new ConfigSerializeAPI() );
   } catch( Exception e ) {
    e.printStackTrace();
   }
  }

  // LOG_CONF_FILE is found in a separate first pass so the logger is set up before any other
  // argument can log an error. Only the first occurrence is used. A missing file name ends up in
  // the catch below.
  if( isStandAlone && args != null ) {
   for( int i = 0; i < args.length; i++ ) {
    if( args[i].equalsIgnoreCase( "LOG_CONF_FILE" ) ) { // NO I18N
     try {
      ConfigLogger.init( args[++i] );
    } catch( Exception e ) {
     ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception while initializing log manager ") + e.toString() , 1 );
     ConfigLogger.CONFIGERR.logException( e , 1 );
    }
    break;
  }
 }
}


if( args != null ) {
 // Second pass. Keywords match case-insensitively, and each one consumes the next argument through
 // ++i. Unknown tokens, including LOG_CONF_FILE and its value, fall through every branch and are
 // ignored. A repeated keyword overrides the earlier one.
 for( int i = 0; i < args.length; i++ ) {
  if( args[i].equalsIgnoreCase( "-help" ) || args[ i ].equalsIgnoreCase("--help") ) {
   ConfigLogger.CONFIGOUT.log( I18NUtil.getString("USAGE: ") + usage , 1); 
   System.exit( 0 );
  }
  else if( args[i].equalsIgnoreCase( "CONFIG_SERVER_PORT" ) ) {
   try {
    // Kept as text and parsed only after the server instance exists. An invalid or missing number
    // leaves port at 0.
    serverPortArg = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_SERVER_PORT"), 1);
  }
 } 
 else if( args[i].equalsIgnoreCase( "CONFIG_UPDATER_MODEL" ) ) { // NO I18N
  try {
   updaterModelName = args[ ++i ];
 } catch( ArrayIndexOutOfBoundsException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_UPDATER_MODEL ") + e.toString() , 1);
 }
} else if( args[i].equalsIgnoreCase( "CONFIG_AUDIT_MODE" ) ) { // NO I18N
 try {
  auditMode = args[ ++i ];
} catch( ArrayIndexOutOfBoundsException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_AUDIT_MODE"), 1);
}
} 
else if( args[i].equalsIgnoreCase( "CONFIG_PERSISTENCE_MODE" ) ) { // NO I18N
 try {
  persistenceMode = args[ ++i ];
} catch( ArrayIndexOutOfBoundsException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_PERSISTENCE_MODE"), 1);
}
} 

else if( args[ i ].equalsIgnoreCase( "CONFIG_XML_DIR" ) ) { // NO I18N
 try {
  CONFIG_XML_DIR = args[ ++i ];
} catch( ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Exception in parsing argument CONFIG_XML_DIR"), 1);
}
} else if (args[i].equalsIgnoreCase("USER_REQUEST_HANDLER")) { // NO I18N
 try {
  requestHandlerName = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("UserRequestHandler class not present in the args"), 1);
  }
 } 

 else if (args[i].equalsIgnoreCase("INVENTORY_HANDLER")) { 
  try {
   strInvHandler = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("InventoryHandler class not present in the args"), 1);
  }
 } 

 else if (args[i].equalsIgnoreCase("CONFIG_AUTH_MODEL")) { // NO I18N
  try {
    authModelName = args[++i];
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("CONFIG_AUTH_MODEL class not present in the args"), 1);
  }
 } 

 else if (args[i].equalsIgnoreCase("TASK_MANIPULATION_INTERFACE")) { // NO I18N
  try {
   taskManipulationModelName = args[++i];
   } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("TASK_MANIPULATION_INTERFACE class not present in the args"), 1);
   }
  } 
  
  else if (args[i].equalsIgnoreCase("AUTHORIZATION_INTERFACE")) { // NO I18N
   try {
    authorizationClassName = args[++i];
    ConfigLogger.CONFIGOUT.log(I18NUtil.getString("AuthorizationInterface class name is: ") + authorizationClassName, 1);
   } catch (ArrayIndexOutOfBoundsException e) {
    ConfigLogger.CONFIGERR.log( I18NUtil.getString("AUTHORIZATION_INTERFACE class not present in the args"), 1);
   }
         } 
  
  else if (args[i].equalsIgnoreCase("BIND_IN_REG")) { // NO I18N
   try {
    // Any value other than "true", in any case, sets bindInReg to false.
    if (!args[++i].equalsIgnoreCase("true")) { // NO I18N
     bindInReg = false;
   } else {
    bindInReg = true;
   }
  } catch (ArrayIndexOutOfBoundsException e) {
    ConfigLogger.CONFIGERR.log( I18NUtil.getString("BIND_IN_REGISTRY value not present in the args"), 1);
  }
       } 
  else if (args[i].equalsIgnoreCase("RMI_REG_PORT")) { // NO I18N
   try {
    String value = null;
    value = args[++i];
    try {
      rmiRegPort = Integer.parseInt(value);  
    } catch(NumberFormatException e1) {
      ConfigLogger.CONFIGERR.log( I18NUtil.getString("Illegal value for Registry port")+value, 1);
      ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Default to 1099"), 1 );
      rmiRegPort = 1099;
     }

     // Both -1 and an unparseable value fall back to 1099. Other numbers are taken as given, with
     // no range check.
     if (rmiRegPort == -1) {
      rmiRegPort = 1099;
    }
  } catch (ArrayIndexOutOfBoundsException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("RMI_REG_PORT value not present in the args"), 1);
   ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Default to 1099"), 1);
  }
       } 
  else if (args[i].equalsIgnoreCase("AUDIT_LEVEL")) { // NO I18N
  String value=null;      
  try {
   value = args[++i];
   // If the value is not a number, auditLevel keeps its current value: 0, or whatever an earlier
   // AUDIT_LEVEL set.
   auditLevel = Integer.parseInt(value);
 }
 catch (NumberFormatException e) {
   ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid  value for AUDIT_LEVEL ")+value, 1);
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(0) assigned for AUDIT_LEVEL"), 1);
 }
 catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("AUDIT_LEVEL value not present in the args, default value assigned(0)"), 1);
}
} 
else if (args[i].equalsIgnoreCase("DEBUG")) { 
 try {
  // Only "true" changes DEBUG. Any other value leaves it as it was rather than setting it to
  // false.
  if (args[++i].equalsIgnoreCase("true")) { // NO I18N
    ConfigLogger.DEBUG = true;
  }
} 
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("DEBUG value not present in the args, default value assigned(false)"), 1);
}

} else if (args[i].equalsIgnoreCase("DEBUG_LEVEL")) { // NO I18N
 String value=null;
 try {
  value = args[++i];
  ConfigLogger.DEBUG_LEVEL=Integer.parseInt(value);
}
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("DEBUG_LEVEL value not present in the args,Default value(1) assigned for DEBUG_LEVEL"), 1);
}
catch (NumberFormatException e) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid  value for DEBUG_LEVEL ")+value, 1);
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(1) assigned for DEBUG_LEVEL"), 1);
}

}
else if (args[i].equalsIgnoreCase("CLEAN_AUDIT_INTERVAL")) { // NO I18N
String value="1";      
try {
 value = args[++i];
 CLEAN_AUDIT_INTERVAL = Integer.parseInt(value);
ConfigLogger.CONFIGOUT.log( I18NUtil.getString("CLEAN_AUDIT_INTERVAL is ")+CLEAN_AUDIT_INTERVAL, 1 );
}
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("CLEAN_AUDIT_INTERVAL value not present in the args,Default value(1) assigned for CLEAN_AUDIT_INTERVAL"), 1);
}
catch (NumberFormatException e) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid  value for CLEAN_AUDIT_INTERVAL ")+value, 1);
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("Default value(1) assigned for CLEAN_AUDIT_INTERVAL"), 1);
}

}
else if (args[i].equalsIgnoreCase("I18N_CONF")) { // NO I18N
 try {
  // Replaces the whole path. The default is built under CONFIG_ROOT_DIR, but this value is used
  // exactly as given.
  I18N_CONF = args[++i];
}
catch (ArrayIndexOutOfBoundsException e) {
  ConfigLogger.CONFIGERR.log(I18NUtil.getString("I18N_CONF value not present in the args"), 1);
}
}
}
}

initializeRootDir();

ConfigPersistenceAPI persistenceAPI = null;
// An unrecognized mode, or a failed load or init(), is logged and ends in the serialize fallback
// below.
if( persistenceMode != null ) {
 try {
  if( persistenceMode.equalsIgnoreCase("RDBMS") ) {
   persistenceAPI = (ConfigPersistenceAPI) getClassInstance( "com.adventnet.management.config.ConfigRelationalAPI", ConfigPersistenceAPI.class );
  } else if( persistenceMode.equalsIgnoreCase("Serialize") ) {
   persistenceAPI = (ConfigPersistenceAPI) getClassInstance( "com.adventnet.management.config.ConfigSerializeAPI", ConfigPersistenceAPI.class );
  }
  persistenceAPI.init();
} catch( Exception e ) {
  ConfigLogger.CONFIGERR.logException( e , 1 );
  persistenceAPI = null;
}
}
if( persistenceAPI == null )
 persistenceAPI = new ConfigSerializeAPI();

ConfigLogger.CONFIGOUT.log( persistenceAPI.getClass().getName() + I18NUtil.getString(" successfully initialized") , 1);

// From here on, persistenceAPI is never null.
ConfigUtil.setConfigPersistenceAPI( persistenceAPI );

if( updaterModelName != null ) {
 updater = (ConfigUpdater) getClassInstance( updaterModelName , ConfigUpdater.class );
}

// An unknown audit mode is only logged, and configAuditAPI stays null.
if( auditMode != null ) {
 if( auditMode.equalsIgnoreCase( "RDBMS" ) )
  configAuditAPI =
  ( ConfigAuditAPI ) getClassInstance( "com.adventnet.management.config.RelationalAuditAPI", ConfigAuditAPI.class );
else if( auditMode.equalsIgnoreCase( "Serialize" ) ) 
  configAuditAPI =
  ( ConfigAuditAPI ) getClassInstance( "com.adventnet.management.config.SerializeAuditAPI", ConfigAuditAPI.class );
else
 ConfigLogger.CONFIGERR.log( auditMode + I18NUtil.getString(" is  invalid Audit Mode") , 1);

if( configAuditAPI != null ) {
 try {
  configAuditAPI.init();
  ConfigLogger.CONFIGOUT.log( configAuditAPI.getClass().getName() + I18NUtil.getString(" successfully initialized") , 1);
} catch( ConfigStoreException e ) {
  e.printStackTrace();
  ConfigLogger.CONFIGERR.log( configAuditAPI.getClass().getName() + I18NUtil.getString(" init failed") , 1);
  // A failed init() turns auditing off instead of stopping startup.
  configAuditAPI = null;
}
}

}

if (authModelName != null) {
 authModel = (AuthenticationModel) 
 getClassInstance(authModelName, AuthenticationModel.class);
}

if ( requestHandlerName != null ) {
 userRequestHandler = (RequestHandler)
  getClassInstance( requestHandlerName, RequestHandler.class );
}

// The authentication model and request handler are already loaded here, so a null instance returns
// with those set but no server started.
ConfigServer server = getInstance();
if( server == null ) {
 ConfigLogger.CONFIGERR.log( I18NUtil.getString("Configuration Server not started"), 1 );
 return;
}

// 0 is passed when no usable port was given, which the log reports as using a free port.
int port = 0;
if( serverPortArg != null ) {
 try {
  port = Integer.parseInt( serverPortArg );
} catch( NumberFormatException e ) {
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Invalid Config Server port ") + serverPortArg , 1);
  ConfigLogger.CONFIGERR.log( I18NUtil.getString("Using  free port") , 1);
}
}

server.startConfigurationServer( port );

// Binding happens after startConfigurationServer. bindObjectInRegistry returns null on success and
// error text otherwise.
if( bindInReg ) {
 String bindExcep = bindObjectInRegistry( configAPIFactory, "ConfigurationAPI", true );
 if( bindExcep == null )
  ConfigLogger.CONFIGOUT.log(I18NUtil.getString("ConfigurationAPI bound in registry"), 1 );
else
  ConfigLogger.CONFIGERR.log( I18NUtil.getString( "RMI Bind Exception. ConfigurationAPI wont be accessible via RMI \n  " ) + bindExcep , 1);
}
// The task manipulation and authorization models are loaded only after the server has started and
// been bound. They remain null while startup runs.
if (taskManipulationModelName != null) {
 taskManipulationModel = (TaskManipulationInterface) 
 getClassInstance(taskManipulationModelName, TaskManipulationInterface.class);
}

if( authorizationClassName != null ) {
 authorizationModel = (AuthorizationInterface)
  getClassInstance( authorizationClassName, AuthorizationInterface.class );
 if( authorizationModel != null ) 
  ConfigLogger.CONFIGOUT.log( I18NUtil.getString("Authorization Model is  ") + authorizationClassName ,1 );
}
}
}
