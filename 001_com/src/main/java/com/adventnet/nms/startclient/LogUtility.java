/*
 * Builds diagnostic text for client logs: a bracketed timestamp prefix and a block of general and
 * system information. The class keeps one shared instance, created on the first getInstance call.
 * getSystemInfo draws on the logged-in user name and the applet's parameters and document base
 * from NmsClientUtil, plus JVM system properties, so the applet must already be set when it runs.
 * getPatchVersion looks up the installed patch level through an UpdateManager built by reflection.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.tools.update.installer.UpdateManager;

import java.text.DateFormat;
import java.util.Calendar;

public class LogUtility{
		 
	private static LogUtility utility = null;
	// Reflect variables
	static Class cachedStringClass;

	public static LogUtility getInstance(){

		// The instance is created lazily on the first call, and every later call returns that same
		// object.
		if (utility == null){
			utility = new LogUtility();
		}
		return utility;
	}
	
	
	public  String getTimeStamp(){
	
		  //Format date & evalute the current time.
		   
	      String timeStamp = "";
          // The result looks like "[ <formatted current time> ] ", and the trailing space lets a
          // message be appended directly.
          timeStamp = timeStamp + "[ "+ NmsClientUtil.formatDate(System.currentTimeMillis()) + " ]" ;		 
		  timeStamp = timeStamp+ " "  ;
		  return timeStamp;
	} 
	
	public String getSystemInfo(){

           // Each entry after the header starts on a new line indented by three spaces.
           String LS = System.getProperty("line.separator") + "   ";
			
           Calendar now = Calendar.getInstance();
            
		   StringBuffer systemInfo=new StringBuffer(); 

		   systemInfo.append("----------------");
           systemInfo.append(NmsClientUtil.GetString("General Information"));
           systemInfo.append("----------------");
           systemInfo.append(LS);

           systemInfo.append(NmsClientUtil.GetString("Product"));
           systemInfo.append(" = ");
           systemInfo.append(NmsClientUtil.GetString("WebNMS Version x.x"));
           systemInfo.append(LS);

           systemInfo.append(NmsClientUtil.GetString("User Name"));
           systemInfo.append(" = ");
           systemInfo.append(NmsClientUtil.userName);
           systemInfo.append(LS);

           systemInfo.append(NmsClientUtil.GetString("BE Server Name"));
           systemInfo.append(" = ");
           systemInfo.append(NmsClientUtil.applet.getParameter("BE_HOST_NAME"));
           systemInfo.append(LS);

           systemInfo.append(NmsClientUtil.GetString("FE Server Name"));
           systemInfo.append(" = ");
           // No separator follows this value because appendSystemProperty writes its own separator
           // before each property.
           systemInfo.append(NmsClientUtil.applet.getDocumentBase().getHost());
		   appendSystemProperty(systemInfo,"OS Name","os.name");
		   appendSystemProperty(systemInfo,"OS Version","os.version");
		   appendSystemProperty(systemInfo,"OS Architecture","os.arch");
		   appendSystemProperty(systemInfo,"Java Version","java.version");
		   appendSystemProperty(systemInfo,"Java Vendor","java.vendor");
		   appendSystemProperty(systemInfo,"Java Specification","java.specification.name");
		   appendSystemProperty(systemInfo,"Java Specification version","java.specification.version");
		   appendSystemProperty(systemInfo,"Java VM name","java.vm.name");
		   appendSystemProperty(systemInfo,"Java VM information","java.vm.info");
		   // An unset property such as java.compiler is appended as the text "null", since
		   // StringBuffer.append writes null Strings that way.
		   appendSystemProperty(systemInfo,"Java Compiler","java.compiler");
		   systemInfo.append(System.getProperty("line.separator"));
           systemInfo.append("----------------------------------------------------");
		   systemInfo.append(LS);
		   systemInfo.append(NmsClientUtil.GetString("Messages on"));
		   systemInfo.append(" ");
           // Dates the message section with the full-style date of the default locale.
           systemInfo.append(DateFormat.getDateInstance(DateFormat.FULL).format(now.getTime()));
           systemInfo.append(System.getProperty("line.separator"));
		   systemInfo.append("----------------------------------------------------");
		   systemInfo.append(System.getProperty("line.separator"));
	    	                    
		   return systemInfo.toString();
	}

	private String getPatchVersion(String build) throws ClassNotFoundException,
                                               NoSuchMethodException,
                                               InstantiationException,
                                               IllegalAccessException,
                                               java.lang.reflect.InvocationTargetException {

	    String patchNo = null;
	    
	    String userDir = System.getProperty("user.dir");
		// The constructor is found by its two String parameters and called with "conf" and the
		// working directory; any reflection failure goes to the caller as a checked exception.
		UpdateManager updateManager = (UpdateManager)Class.forName("com.adventnet.tools.update.installer.UpdateManager")
                                                          .getConstructor(new Class[]
                                                    {(cachedStringClass == null ? (cachedStringClass = loadClass("java.lang.String")) : cachedStringClass)         ,
                                                     (cachedStringClass == null ? (cachedStringClass = loadClass("java.lang.String")) : cachedStringClass)           })
												      .newInstance(new Object[]
                                                      {"conf",userDir});
												
		String tmpPatchNo = updateManager.getCurrentPatchVersion();
										
		// A build string such as "2.3.1" gives "ServicePack_7" here, while a build without "2.3"
		// and no patch returns null.
		if(tmpPatchNo == null)
		{
			 //With no patch installed, a 2.3 build is reported as ServicePack_7.
			     if(build.indexOf("2.3")!=-1){
					
					patchNo ="ServicePack_7";
						
		       }
			
			
		}
		else {
			patchNo = tmpPatchNo;
		}
		return patchNo;
		
	} 


	/**
	 *  Helper for appending System information
	 */
	private void appendSystemProperty(StringBuffer systemInfo,String property,String value){
		// A label is translated through GetString, but the property value is written as the JVM
		// reports it, for example "   OS Name = " followed by os.name.
		String LS = System.getProperty("line.separator") + "   ";
		systemInfo.append(LS);
		systemInfo.append(NmsClientUtil.GetString(property));
        systemInfo.append(" = ");
		systemInfo.append(System.getProperty(value));
	}

	
	/**
	 * Loads the named class, rethrowing a missing class as NoClassDefFoundError.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		}
		catch(ClassNotFoundException e) {
		    throw new NoClassDefFoundError(e.getMessage());
		}
    }	
}
