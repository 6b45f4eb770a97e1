/*
 * Backs a web MIB browser: it loads and unloads MIB modules into one shared MibOperations, keeps
 * one SnmpTarget per client address, and runs GET, GETNEXT, GETBULK, SET and table walks against
 * that target, handing results back as text inside Properties. Every field except firstTime is
 * static, so all instances share the loaded modules, the current module and the per-address
 * targets. Each request method calls setTargetDetail first, which creates the caller's target on
 * first use and copies the request's settings onto it. The method then resolves the request's
 * "oid" through mibOps. Most text results are prepended to the incoming "resultstr", so the page
 * shows the newest output above older output, separated by a tilde line.
 */
package com.adventnet.nms.jsp;

import com.adventnet.nms.fe.sas.SASProxyUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class MibBrowserMain
{

  /**
   * Currently selected module. reloadMib and unLoad assign it; snmpTable and the node and name
   * getters below read it.
   */
  static MibModule module;
  static StringBuffer resultstr = new StringBuffer("");
  /**
   * Cache from module name, as the module reports it, to the parsed MibModule. loadMib reads it as
   * a case-insensitive cache and unLoad removes entries from it.
   */
  static Hashtable loadedModulesTable = new Hashtable();
  /**
   * Maps each module name to the moduleName argument that was passed to loadMib. unLoad only
   * proceeds when the name to unload is a key here.
   */
  static Hashtable fileandmodulenames = new Hashtable();

  /**
   * One SnmpTarget per remote client address. Entries are added on first contact and nothing in
   * this class removes them.
   */
  static Hashtable targets = new Hashtable();

  /**
   * Single parser shared by every client. All modules load into it, and every OID and node lookup
   * in the request methods goes through it.
   */
  static MibOperations mibOps = new MibOperations();
  /**
   * Settings read from MibSettings.config. Only the "PortAddress" entry is used here.
   */
  static HashMap hm = new HashMap();

  /**
   * Per instance, so each new instance reloads the config file into the shared static hm on its
   * first getTargetDetail call.
   */
  boolean firstTime = true;

  /**
  * Loads a specified MIB
  *
  * @param fileName MIB to be loaded
  * @param moduleName name of the module
  * @return MibModule reference, null if unsuccessful
  * @see MibModule
  */
  public static MibModule loadMib(String fileName,String moduleName)
  {
     try
     {
        // Matches cache keys ignoring case and returns the cached module without reparsing. For
        // example, asking for "rfc1213-mib" returns the entry stored under "RFC1213-MIB". The scan
        // is linear in the number of loaded modules.
        if (loadedModulesTable != null && !loadedModulesTable.isEmpty())
        {
           Enumeration keys = loadedModulesTable.keys();
           while (keys.hasMoreElements())
           {
              String modName = (String)keys.nextElement();
              if (modName.equalsIgnoreCase(moduleName))
              {
                 return (MibModule)loadedModulesTable.get(modName);
              }
           }
        }

        // A null result is only reported here; the registration loop below still runs before null
        // is returned.
        MibModule ms = mibOps.loadMibModule(fileName);

        if(ms == null)
        {
           System.err.println("Loading of  Mib Failed");
        }
        // Registers every module mibOps currently holds, not just ms. Modules loaded earlier are
        // put again, and their fileandmodulenames value is overwritten with this call's
        // moduleName.
        Enumeration modules = mibOps.getMibModules();

        while(modules.hasMoreElements())
        {
           MibModule loadedModule = (MibModule)modules.nextElement();
           loadedModulesTable.put(loadedModule.getName(),loadedModule);
           fileandmodulenames.put(loadedModule.getName(),moduleName);
        }

        if(ms == null)
        {
           return null;
        }

        return ms;
     }
     catch (Exception e)
     {
        // Any failure is logged and turned into a null return, so callers only ever see null,
        // never an exception.
        e.printStackTrace();
        System.err.println("Exception in MibBean load Mib:"+e);
        NmsLogMgr.MISCERR.fail(""+e,null);
        return null;
     }
  }

  /**
   * Returns a status message rather than throwing. The first call for an address creates its
   * target and loads the default RFC1213-MIB, ignoring mibFile. Later calls load mibFile from the
   * MIB directory. The "true" flags switch options on the shared mibOps, so they affect later
   * loads by every client too.
   */
  public String reloadMib(String remoteAddr,String mibFile,String isCompiled,String overwrite)
  {
    // Keeps the current module so it can be restored if this load fails.
    MibModule deafultmod = MibBrowserMain.module;
    String result = new String();
    String moduleFile = mibFile;
    String remoteAddress = remoteAddr;
    try
    {
      if(remoteAddress != null)
      {
         // isCompiled and overwrite must be non-null here. A null ends in the catch below and
         // comes back as an exception message.
         if(isCompiled.equals("true"))
            mibOps.setLoadFromCompiledMibs(true);
         if(overwrite.equals("true"))
           mibOps.setOverwriteCMI(true);

        if(!targets.containsKey(remoteAddress))
       {
        SnmpTarget target = SASProxyUtility.getSnmpTarget();
        target.setTimeout(NmsUtil.SNMP_TIMEOUT);
           MibBrowserMain.module = loadMib(NmsUtil.MIBDIR+"RFC1213-MIB","RFC1213-MIB");
          if(MibBrowserMain.module != null)
           {
              result = NmsUtil.GetString("Successfully completed parsing default MIB:") + "RFC1213-MIB";

             // The target is registered only after the default MIB parsed. A failed first call
             // leaves the address unknown, so the next call tries the default load again.
             targets.put(remoteAddress,target);
           }
          else
          {
              if(deafultmod != null)
              {
                 MibBrowserMain.module = deafultmod;
              }
              result = NmsUtil.GetString("Error parsing MIB reloadmib :")+moduleFile+"\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
          }
       }
       else
       {
          // Loads only names whose canonical path stays inside MIBDIR. For example, "../x"
          // resolves outside it and takes the error branch with the previous module restored.
          MibBrowserMain.module = isInMibDir(moduleFile) ? loadMib(NmsUtil.MIBDIR+moduleFile,moduleFile) : null;
          if(MibBrowserMain.module != null)
           {
              result = NmsUtil.GetString("Loading MIB:")+ moduleFile +"\n"+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";

             // Also loads the file into the target's own MibOperations. The check compares the
             // file name against cache keys, which are module names.
             if(!loadedModulesTable.containsKey(moduleFile))
             {
              ((SnmpTarget)targets.get(remoteAddress)).getMibOperations().loadMibModule(NmsUtil.MIBDIR+moduleFile);
             }
           }
           else
           {
              MibBrowserMain.module = deafultmod;
              result =  NmsUtil.GetString("Error parsing MIB:")+moduleFile+"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
           }
          }
      }
      else
      {
        result =  NmsUtil.GetString("Remote Address is null");
      }
    }
    catch(Exception e)
    {
         // IOException from isInMibDir and any load failure end here as a message, leaving module
         // as it was last assigned.
         result = NmsUtil.GetString("Exception:Reading/Parsing MIB: ")+e.toString();
      NmsLogMgr.MISCERR.fail("MibBean: "+e,null);
    }

    return(result);
  }

  /**
   * Reads the module name to unload from "unLoadMib" and the name currently selected in the page
   * from "selectedMib", and returns a status message. When the selected module is the one removed,
   * another loaded module, or the default MIB, becomes current.
   */
  public String unLoad(Properties prop)
  {
    String toUnLoad = null;
    String selected = null;
    String result = null;
    try
    {
       if(prop.containsKey("unLoadMib"))
       toUnLoad =String.valueOf(prop.getProperty("unLoadMib"));
       if(prop.containsKey("selectedMib"))
       selected = prop.getProperty("selectedMib");
       boolean flag = true;
       if(toUnLoad == null)
       {
           result = NmsUtil.GetString("Error Selected mib cann't have null value") + "\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+"\n";
       }
       else
       {
          // Accepts the name if it is present either upper-cased or exactly as given.
          if((!fileandmodulenames.containsKey(toUnLoad.toUpperCase())) && (!fileandmodulenames.containsKey(toUnLoad)))
          {
            result = NmsUtil.GetString("No Match was found in FileNameModule")+"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
          }
          else
          {
            // Only the exact-case key is removed from the name map.
            fileandmodulenames.remove(toUnLoad);
            // When mibOps knows the module, it is unloaded there and dropped from the cache under
            // its own reported name. Otherwise only the upper-cased cache key is dropped.
            MibModule modToUnload = mibOps.getMibModule(toUnLoad);
            if(modToUnload != null)
            {
                mibOps.unloadMibModule(modToUnload);
                if(loadedModulesTable.containsKey(modToUnload.getName()))
                {
                   loadedModulesTable.remove(modToUnload.getName());
                }
            }
            else
            {
                if(loadedModulesTable.containsKey(toUnLoad.toUpperCase()))
                {
                   loadedModulesTable.remove(toUnLoad.toUpperCase());
                }
            }
           if(flag == true)
           {
              // Only when the unloaded module was the selected one does a new current module have
              // to be chosen.
              if(toUnLoad.equalsIgnoreCase(selected))
              {
                 if(!loadedModulesTable.isEmpty())
                 {
                    // The loop leaves module set to the last key enumerated. Hashtable order is
                    // unspecified, so which module becomes current does not follow name order.
                    Enumeration keys = loadedModulesTable.keys();
                     while(keys.hasMoreElements())
                     {
                      String keymib = String.valueOf(keys.nextElement());
                      module = (MibModule)loadedModulesTable.get(keymib);
                    }
                    result = NmsUtil.GetString("Successfully unloaded Mib ")+toUnLoad +"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
                 }
                 else
                 {
                    result = NmsUtil.GetString("All the mib had been unLoaded.Loading Default RFC1213") + "\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
                    // With nothing left in the cache, the default RFC1213-MIB is loaded again so a
                    // current module exists.
                    module = loadMib(NmsUtil.MIBDIR+"RFC1213-MIB","RFC1213-MIB");
                 }
              }
              else
              {
                 result = NmsUtil.GetString("Successfully unloaded Mib ")+toUnLoad;
              }
           }
           else
           {
                  result = MessageFormat.format(NmsUtil.GetString("Un Loading {0} of mib failed"),new String[] {toUnLoad}) + "\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
           }
          }
       }
    }
    catch(Exception e)
    {
        result = NmsUtil.GetString("Exception:Unloading MIB:")+e.toString() + "\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n";
        NmsLogMgr.MISCERR.fail("From MibBean2: "+e,null);
        e.printStackTrace();
    }
    return result;
  }

  /**
  * Sets the target details on the SnmpTarget Object
  *
  */
  public String setTargetDetail(String remoteAddr,Properties prop)
  {
     // Each setting is applied only when its key is present and non-empty, so blank fields keep
     // the target's previous value. On success the request's own "resultstr" is returned
     // unchanged; otherwise an error text is returned.
     SnmpTarget snmpTarget;
     if(remoteAddr != null)
    {
       // First contact from this address creates a target with the default timeout.
       if(!targets.containsKey(remoteAddr))
       {
         snmpTarget = SASProxyUtility.getSnmpTarget();
         snmpTarget.setTimeout(NmsUtil.SNMP_TIMEOUT);
         targets.put(remoteAddr,snmpTarget);
       }
       else if(targets.containsKey(remoteAddr))
       {
          snmpTarget = getTarget(remoteAddr);
       }
       else
       {
         return ("resultstr Invalid Remote Address");
       }
      if(prop.containsKey("host")&&prop.getProperty("host") != null && !prop.getProperty("host").equals(""))
      {
          snmpTarget.setTargetHost(prop.getProperty("host"));
      }
      if(prop.containsKey("port")&&prop.getProperty("port") != null && !prop.getProperty("port").equals(""))
      {
          // This parse sits outside the try below, so a non-numeric port throws out of this method
          // here.
          snmpTarget.setTargetPort((new Integer(prop.getProperty("port"))).intValue());
      }
      if(prop.containsKey("community")&&prop.getProperty("community") != null && !prop.getProperty("community").equals(""))
      {
         snmpTarget.setCommunity(prop.getProperty("community"));
      }
      if(prop.containsKey("wcommunity")&&prop.getProperty("wcommunity") != null && !prop.getProperty("wcommunity").equals(""))
      {
         snmpTarget.setWriteCommunity(prop.getProperty("wcommunity"));
      }
      if(prop.containsKey("cname")&&prop.getProperty("cname") != null && !prop.getProperty("cname").equals(""))
      {
         snmpTarget.setContextName(prop.getProperty("cname"));
      }
      if(prop.containsKey("cid") && prop.getProperty("cid") != null && !prop.getProperty("cid").equals(""))
      {
          snmpTarget.setContextID(prop.getProperty("cid"));
      }
      try
      {
        // Numeric fields parsed here return a "NumberFormatException" message on bad input.
        // Settings applied before the bad field stay on the target.
        if(prop.containsKey("port")&&prop.getProperty("port") != null && !prop.getProperty("port").equals(""))
           snmpTarget.setTargetPort(Integer.parseInt(prop.getProperty("port")));
        if(prop.containsKey("timeout")&&prop.getProperty("timeout") != null && !prop.getProperty("timeout").equals(""))
           snmpTarget.setTimeout(Integer.parseInt(prop.getProperty("timeout")));
        if(prop.containsKey("retries")&&prop.getProperty("retries") != null && !prop.getProperty("retries").equals(""))
           snmpTarget.setRetries(Integer.parseInt(prop.getProperty("retries")));
      }
      catch(Exception e)
      {
         return("NumberFormatException "+e);
      }
      // The version names must match these exact strings. Any other value leaves the version
      // unchanged.
      if(prop.containsKey("selectedversion"))
      {
         // version codes: 0 = v1, 1 = v2c, 3 = v3
         if(prop.getProperty("selectedversion").equals("Snmp_Version1"))
            snmpTarget.setSnmpVersion(SnmpTarget.VERSION1);
         else if(prop.getProperty("selectedversion").equals("Snmp_Version2c"))
         {
             snmpTarget.setSnmpVersion(SnmpTarget.VERSION2C);
            // Max-repetitions and non-repeaters are only taken when v2c is chosen; snmpGetBulk
            // relies on them.
            if(prop.containsKey("maxrep")&&prop.getProperty("maxrep") != null && !prop.getProperty("maxrep").equals(""))
               snmpTarget.setMaxRepetitions(Integer.parseInt(prop.getProperty("maxrep")));
            if(prop.containsKey("nonrep")&&prop.getProperty("nonrep") != null && !prop.getProperty("nonrep").equals(""))
               snmpTarget.setNonRepeaters(Integer.parseInt(prop.getProperty("nonrep")));
         }
         else if(prop.getProperty("selectedversion").equals("Snmp_Version3") && (prop.getProperty("host").equals(prop.get("selectedhost"))) && (prop.getProperty("selectedport").equals(prop.get("port"))))
         {
           // v3 is applied only when the form's host and port equal "selectedhost" and
           // "selectedport" and a user is given. Version, principal and context name are then set
           // together. The "host" value must be non-null to reach this test.
           if(prop.containsKey("selecteduser")&&prop.getProperty("selecteduser") != null && !prop.getProperty("selecteduser").equals(""))
           {
            snmpTarget.setSnmpVersion(SnmpTarget.VERSION3);
            snmpTarget.setPrincipal(prop.getProperty("selecteduser"));
            snmpTarget.setContextName((String)prop.get("contextname"));
           }
         }
      }
    }
    else
    {
      return("MibBean.....Remote Address is null");
    }
    return(prop.getProperty("resultstr"));
  }

  /**
  * Gets the target details from the SnmpTarget Object
  *
  */
  public Properties getTargetDetail(String remoteAddr)
  {
   SnmpTarget target = null;
   // The config file is read only on this instance's first call, and the result replaces the
   // shared hm.
   if(firstTime == true)
   {
    firstTime = false;
        String fileName = PureUtils.rootDir + "html" + File.separator + "SASusers" + File.separator + "MibSettings.config";
    File file = new File(fileName);
    hm = (MibSettingsParser.getInstance(file)).getValue();
   }
   String portStr = (String)hm.get("PortAddress");
   try
   {
      Properties prop = new Properties();
      if (remoteAddr != null)
      {
         // First contact from this address creates a target with the default timeout.
         if(!targets.containsKey(remoteAddr))
        {
          target = SASProxyUtility.getSnmpTarget();
          target.setTimeout(NmsUtil.SNMP_TIMEOUT);
          targets.put(remoteAddr,target);
        }
        else if(targets.containsKey(remoteAddr))
        {
          target = getTarget(remoteAddr);
        }
        else
        {
         prop.put("toReturn",NmsUtil.GetString("Error parsing MIB:"));
        }
      }
      else
      {
          prop.put("toReturn",NmsUtil.GetString("Remote Address is null"));
      }

       // Copies the target's current settings as strings. "otherPorts" is the raw PortAddress
       // config value.
       prop.put("port",String.valueOf(target.getTargetPort()));
       prop.put("otherPorts",hm.get("PortAddress"));
       prop.put("timeout",String.valueOf(target.getTimeout()));
       prop.put("retries",String.valueOf(target.getRetries()));
       // Only v1 and v2c produce a "SnmpVersion" key; a v3 target leaves it absent.
       if(target.getSnmpVersion() == SnmpTarget.VERSION1)
         prop.put("SnmpVersion",String.valueOf("Snmp_Version1"));
       if(target.getSnmpVersion() == SnmpTarget.VERSION2C)
         prop.put("SnmpVersion",String.valueOf("Snmp_Version2c"));
       prop.put("maxrep",String.valueOf(target.getMaxRepetitions()));
       prop.put("nonrep",String.valueOf(target.getNonRepeaters()));
       prop.put("cid",String.valueOf(target.getContextID()));
       prop.put("cname",String.valueOf(target.getContextName()));
       return prop;
   }
   catch(Exception e)
   {
     // Any exception is logged and the method returns null instead of a Properties.
     NmsLogMgr.MISCERR.fail("MibBean: "+e,null);
   }
    return null;
  }

  /**
  * Perform a SNMP GET request
  *
  */
  public Properties snmpGet(Properties prop,String remoteAddr)
  {
      // Reads "oid", applies the request's settings, then uses the MIB node to choose between a
      // single GET and a walk. The updated prop comes back with "resultstr" and possibly "oid" and
      // "oidstr" rewritten.
      String oidString = null;
    SnmpTarget target = null;
    target = getTarget(remoteAddr);
    setTargetDetail(remoteAddr,prop);
     // Looked up again after setTargetDetail, which creates the target on first use, so the
     // earlier lookup result is replaced.
     target = getTarget(remoteAddr);
    StringBuffer resultstr = new StringBuffer();

     SnmpVarBind vb = null;
     SnmpVarBind [][] allVarBinds = null;

     boolean varBindFound = false;

         oidString = prop.getProperty("oid");
         SnmpOID snmpoid = mibOps.getSnmpOID(oidString);
         target.setSnmpOID(snmpoid);

         MibNode node = mibOps.getMibNode(snmpoid);
         // inst starts as "none", which is non-empty. A null instance string therefore keeps the
         // instance branch. The scalar branch is reached only when getInstanceString returns an
         // empty string.
         String inst ="none";
         if (node != null)
         {
            if (mibOps.getInstanceString(snmpoid) != null)
            {
                inst=mibOps.getInstanceString(snmpoid);
            }
         }

         if(node != null)
         {
             if(inst!= null && !inst.equals(""))
             {
                 vb = target.snmpGetVariableBinding();
                 varBindFound = true;
             }
             else if(node.isScalar())
             {
                 // A scalar without instance gets ".0" appended. For example, "sysDescr" becomes
                 // "sysDescr.0", and "oidstr" records the name actually queried.
                 oidString = oidString + ".0";
                 prop.put("oidstr",oidString.toString());
                 snmpoid = mibOps.getSnmpOID(oidString);
                 varBindFound = true;
                 target.setSnmpOID(snmpoid);
                 vb = target.snmpGetVariableBinding();

                 if(vb != null)
                 {
                    if(vb.getObjectID() != null)
                    {
                       SnmpOID oid = vb.getObjectID();
                       MibNode oidNode = mibOps.getMibNode(oid);
                       if (oidNode != null)
                       {
                           // "oid" is rewritten to the response's dotted node OID plus its
                           // instance, so the page shows where the answer came from.
                           oidString = oidNode.getOIDString() + mibOps.getInstanceString(oid);
                       }
                       prop.put("oid",oidString.toString());
                    }
                 }
             }
             else if(node.isTable() == true)
             {
                 // Tables and other non-scalar nodes are walked. This returns rows of varbinds
                 // instead of a single one.
                 allVarBinds = target.snmpGetAllVariableBindings();
             }
             else
             {
                 allVarBinds = target.snmpGetAllVariableBindings();
             }
         }//node != null end

        // An unknown node leaves both varBindFound and allVarBinds unset, so control falls to the
        // failure message at the end.
        if(varBindFound==true)
         {
            if(vb == null)
            {
                resultstr.append("Request failed or timed out. ");
               resultstr.append(target.getErrorString()+ "\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n");
               resultstr.append("\n"+prop.getProperty("resultstr"));
              prop.put("resultstr",resultstr.toString());
               return prop;
            }
            else
            {
                resultstr.append(mibOps.toString(vb));
               resultstr.append("\n"+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + "\n");
               resultstr.append(prop.getProperty("resultstr"));
            }
         }
       else
       {
    	  // Only the first row is checked before every row is printed.
    	  if(allVarBinds != null && allVarBinds[0] != null)
  		{
  			StringBuffer allResult = new StringBuffer();
  			try
  			{
  		      for (int i=0;i< allVarBinds.length;i++)
  		      {
  		          for (int j=0;j < allVarBinds[i].length;j++)
  		          {
  		            // Each varbind is printed on its own line, with rows following one another
  		            // without a gap.
  		            allResult.append((mibOps.toString(allVarBinds[i][j]).trim()));
  		            allResult.append("\n");
  		          }
  		       }
  		       allResult.append("\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + "\n");
  		       allResult.append("\n"+prop.getProperty("resultstr"));
  		       allResult.append("\n");
  		       prop.put("resultstr", allResult.toString());
               return prop;
  			}
  			catch(Exception e)
  			{
  			  // A conversion error discards the partial rows and returns only an error line above
  			  // the old output.
  			  e.printStackTrace();
  			  resultstr.append("Error in converting Varbind to string "+ "\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n");
  			  resultstr.append(prop.getProperty("resultstr"));
  			}
  			prop.put("resultstr", resultstr.toString());
  			return prop;
		}
    	else
        {
           resultstr.append("Request failed or timed out. ");
           resultstr.append(target.getErrorString()+ "\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n");
           resultstr.append("\n"+prop.getProperty("resultstr"));
        }
      }
    prop.put("resultstr", resultstr.toString());
    return prop;
  }
  /**
  * Performs a SNMP GET NEXT request
  *
  */
  public Properties snmpGetNext(Properties prop,String remoteAddr)
  {
      // Does the same as snmpGet but always sends one GETNEXT. On success, "oid" is set to the
      // returned OID, so repeating the call walks the MIB one object at a time.
      String oidString = null;
    SnmpTarget target = null;
    StringBuffer resultstr = new StringBuffer();
    SnmpVarBind vb = null;
    target = getTarget(remoteAddr);
    setTargetDetail(remoteAddr,prop);
    target = getTarget(remoteAddr);
    oidString = prop.getProperty("oid");
    SnmpOID snmpoid = mibOps.getSnmpOID(oidString);
    target.setSnmpOID(snmpoid);
    MibNode node = mibOps.getMibNode(snmpoid);
    String inst =null;
    if (node != null)
    {
       // This two-argument lookup has no "none" default, so a null instance falls through to the
       // scalar, table and other checks.
       inst=mibOps.getInstanceString(snmpoid,node);
    }
    if(node != null)
     {
     if(inst!= null && !inst.equals(""))
     {
       vb = target.snmpGetNextVariableBinding();
    }
         else if(node.isScalar()== true)
         {
             // A scalar without instance first gets ".0". The GETNEXT then returns the object
             // after that instance.
             oidString = oidString + ".0";
             snmpoid = mibOps.getSnmpOID(oidString);
             target.setSnmpOID(snmpoid);
             vb = target.snmpGetNextVariableBinding();
          }
          else if(node.isTable() == true)
          {
              vb = target.snmpGetNextVariableBinding();
           }
           else
           {
               vb = target.snmpGetNextVariableBinding();
            }
        }//node != null end

    // An unknown node never sends a request, so vb stays null and the failure text is produced.
    if(vb == null)
    {
        resultstr.append("Request failed or timed out. ");
       resultstr.append(target.getErrorString()+ "\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n");
      resultstr.append("\n" + prop.getProperty("resultstr"));
    }
    else
    {
      mibOps.getMibNode(snmpoid);
      if(vb != null)
         {
            if(vb.getObjectID() != null)
            {
               SnmpOID oid = vb.getObjectID();
               MibNode oidNode = mibOps.getMibNode(oid);
               if (oidNode != null)
               {
                  // Storing the returned OID as "oid" is what lets the next GETNEXT continue from
                  // this point.
                  prop.put("oid",oidNode.getOIDString() + mibOps.getInstanceString(oid));
               }
            }
         }
        resultstr.append(mibOps.toString(vb));
       resultstr.append("\n"+ "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~" + "\n");
       resultstr.append(prop.getProperty("resultstr"));
    }
    prop.put("resultstr",resultstr.toString());
    return prop;
 }
 /**
  * Performs a SNMP GETBULK request
  *
  */
 public Properties snmpGetBulk(Properties req,String remoteAddr)
 {
    // The OID is resolved before the target's settings are updated. Max-repetitions and
    // non-repeaters come from setTargetDetail's v2c branch.
    String oidstr = req.getProperty("oid");
    SnmpTarget target = null;
    SnmpOID snmpoid = mibOps.getSnmpOID(oidstr);

    target = getTarget(remoteAddr);
    setTargetDetail(remoteAddr,req);
    target = getTarget(remoteAddr);
    target.setSnmpOID(snmpoid);

    // GETBULK is not available for SNMPv1 (version code 0)
    if (target.getSnmpVersion()==SnmpTarget.VERSION1)
    {
       req.put("resultstr",("Version should be SnmpVersionv2c for getBulk.\nYou can change it by clicking on parameter button\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")+req.getProperty("resultstr"));
       return req;
    }
    else
    {
    // The result is a two-dimensional array of varbinds; null means no response.
    SnmpVarBind [][] vb = target.snmpGetBulkVariableBindings();
       if(vb == null)
       {
           req.put("resultstr",("SNMP getbulk request timed out\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~\n")+req.getProperty("resultstr"));
          return req;
       }
       else
       {
           // Walks the elements of the first row only, since the inner loop runs once with j = 0.
           // Each one is prepended, so for a row a, b, c the text becomes "c", "b", "a", then the
           // old output.
           for (int i=0;i< vb[0].length;i++)
          {
            for(int j=0;j<1;j++)
            {
                req.put("resultstr",mibOps.toString(vb[j][i])+"\n"+req.getProperty("resultstr"));
           }
          }
       }
    }
  return req;
 }
 /**
  * Performs a SNMP SET request
  *
  */
 public Properties snmpSet(Properties prop,String remoteAddr)
 {
   // Sends one SET of "setvalue" to "oid". The SET response, or the target's error string, is
   // prepended to "resultstr", and "oid" is set to the name actually used.
   String oidstr = null;
   SnmpTarget target = null;

   target = getTarget(remoteAddr);
   setTargetDetail(remoteAddr,prop);
   target = getTarget(remoteAddr);
   oidstr = prop.getProperty("oid");
   SnmpOID snmpoid = mibOps.getSnmpOID(oidstr);

   target.setSnmpOID(snmpoid);

   // toValue is null when the OID could not be resolved, so nothing is sent.
   if(snmpoid == null || snmpoid.toValue() == null)
   {
     prop.put("resultstr",("Invalid Object Identifier was specified"+ "\n"+"~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n")+prop.getProperty("resultstr"));
       return prop;
    }
   else if(prop.containsKey("setvalue") && prop.getProperty("setvalue").equals(""))
   {
       // Only an explicitly empty value is rejected. A missing key passes, and String.valueOf then
       // turns the absent value into the text "null", which is what gets sent.
       prop.put("resultstr",("No Set Value was entered"+"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n")+prop.getProperty("resultstr"));
      return prop;
   }

    String pdu = null;
    try
    {

        MibNode node = mibOps.getMibNode(snmpoid);
        String obtainedstr = null;
       if ( node != null)
       {
           obtainedstr= mibOps.getInstanceString(snmpoid, node);
       }

     if(node != null)
     {
         if(obtainedstr!= null && !obtainedstr.equals(""))
         {
           // snmpSet returns the response text, or null when the request failed.
           pdu = target.snmpSet(String.valueOf(prop.getProperty("setvalue")));
        }
        else if(node.isScalar()== true)
       {
                 // A scalar without instance gets ".0", the same way snmpGet and snmpGetNext
                 // handle it.
                 oidstr = oidstr + ".0";
                 prop.put("oidstr",oidstr.toString());
                 snmpoid = mibOps.getSnmpOID(oidstr);
               target.setSnmpOID(snmpoid);
             pdu = target.snmpSet(String.valueOf(prop.getProperty("setvalue")));
       }
            else if(node.isTable() == true)
           {
                pdu = target.snmpSet(String.valueOf(prop.getProperty("setvalue")));
           }
         else
         {
                pdu =target.snmpSet(String.valueOf(prop.getProperty("setvalue")));
         }
    }//node != null end
     // An unknown node leaves pdu null, so the target's error string is reported instead of a
     // response.
     if(pdu != null)
      {
           prop.put("resultstr",("Set Response: " + pdu)+"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n"+prop.getProperty("resultstr"));
          prop.put("oid",oidstr.toString());
      }
      else
      {
          String errStr = target.getErrorString();
           prop.put("resultstr",("Set Response: " + errStr)+"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n"+prop.getProperty("resultstr"));
          prop.put("oid",oidstr.toString());
       }
    }
    catch (Exception e)
    {
         // Exceptions during the set are reported in "resultstr" and logged, and prop is still
         // returned.
         prop.put("resultstr",("Error Indication in Response: " + e) +"\n" + "~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~"+ "\n"+prop.getProperty("resultstr"));
      NmsLogMgr.MISCERR.fail("Exception in set operation "+e,null);
   }
   return prop;
 }

 /**
  * Builds an HTML table of every row of a MIB table into "tablestr". The node comes from the
  * current module, and the columns come from the node or its parent. Leading columns that cannot
  * be read are dropped, and the remaining columns are walked together.
  */
 public Properties snmpTable(Properties prop,String remoteAddr)
 {
    String oidstr = prop.getProperty("oid");
    SnmpTarget target = null;
     SnmpOID snmpoid = mibOps.getSnmpOID(oidstr);

    target = getTarget(remoteAddr);
    setTargetDetail(remoteAddr,prop);
    target = getTarget(remoteAddr);
   // Looked up in the current module, not in mibOps, so the table must belong to the selected
   // module.
   MibNode node = module.getMibNode(snmpoid);
     if (node == null || !node.isTable())
      {
       prop.put("tablestr",("This Node doesn't have table property : " + node));
       return prop;
      }
   else
   {
     // A node without column names falls back to its parent's columns before giving up.
     Vector Items = node.getTableItems();
     node.getTableItems();
     if(Items == null || Items.size() == 0)
       {  Items = node.getParent().getTableItems();
          if(Items == null || Items.size() == 0)
          {
                prop.put("tablestr",("Not a table.  No columns: " + node));
            return prop;
          }
      }
     // assumes same access for all columns; leading columns with other access codes are dropped
     while( Items.size()>0  )
   {
     // Column entries are names or OID strings, resolved through mibOps to find each column's
     // access.
     SnmpOID oid = mibOps.getSnmpOID((String)Items.elementAt(0));
     MibNode n =mibOps.getMibNode(oid);
     if (n.getAccess()!= MibNode.READ_ONLY &&
         n.getAccess()!= MibNode.READ_WRITE)
     {
       System.err.println("Column inaccessible.  Drop: " + n);
       Items.removeElementAt(0);
     }
     else break;
   }
     // The remaining columns become one OID list, and the walk returns one row per table row in
     // that column order.
     SnmpOID[] listSnmpoids = new SnmpOID[Items.size()];
     for (int i=0;i<listSnmpoids.length;i++)
     {
            listSnmpoids[i]=mibOps.getSnmpOID((String)Items.elementAt(i));
      }
      target.setSnmpOIDList(listSnmpoids);
    SnmpVarBind [][] vbarray = target.snmpGetAllVariableBindings();
    if(vbarray == null){
        prop.put("tablestr",("Request failed or timed out. ")+target.getErrorString());
       prop.put("oid",snmpoid.toString());
       return prop;
    }
       StringBuffer finbuff = new StringBuffer();
    finbuff.append("<table border=0 class=snmpTableBg cellspacing=1 cellpadding=5>");
    // Header cells come from the same trimmed Items list, so headings line up with the value
    // cells.
    for (int j=0;j<Items.size();j++){
         finbuff.append("<th class=boldtext>");
          finbuff.append(Items.elementAt(j));
          finbuff.append("</th>");
    }
    try{
    for (int i=0;i< vbarray.length;i++)
      {
           finbuff.append("<tr class=rowOdd>");
          for (int j=0;j < vbarray[i].length;j++)
          {
              finbuff.append("<td class=text>");
             // Values come from the agent and are placed inside HTML, so markup characters are
             // escaped first.
             finbuff.append(escapeHtml(mibOps.toString(vbarray[i][j].getVariable(),vbarray[i][j].getObjectID())));
            finbuff.append("</td>");
          }
          finbuff.append("</tr>");
      }
      finbuff.append("</table>");
    prop.put("tablestr",finbuff.toString());
     return prop;
    }
   catch(Exception e){
          // On a failure partway, the rows built so far are closed off and returned with an
          // "....End" marker.
          finbuff.append("</table>");
          finbuff.append("....End");
          prop.put("tablestr",finbuff.toString());
     return prop;
    }
   }  // end of else
 }//end of snmpTable

  /**
   * Retrieves the MIB which is currently loaded
   * @return Hashtable consisting of the modules loaded
   */
  public Hashtable getLoadedMib()
  {
     // Returns the shared cache itself, so changes by the caller affect this class. An empty cache
     // gives null.
     if(!loadedModulesTable.isEmpty())
        return loadedModulesTable;
    return null;
  }

  /**
   * Gets a node for the specified string
   * @param nodeName name of the mib node
   * @return MibNode for the name
   * @see MibNode
   */
  public MibNode getNodeForString(String nodeName)
  {
     // Looks the name up only in the current module, giving null when no module is selected or on
     // any exception.
     MibNode treeNode;
     try{
         if(module != null)
         {
             treeNode = module.getMibNode(nodeName);
             return treeNode;
         }
        return null;
    }catch(Exception e)
     {
       System.err.println("Exception Occurred..getNodeForString()."+e);
       return null;
     }
  }
 /**
  * Retrieves the flag value which indicates whether the node is a table
  * node or not
  * @return true if node is a table node,false otherwise
  */
  public String isTableString(String nodeName)
  {
    // Answers as the text "true" or "false" for the page. null is returned only when the lookup
    // throws.
    MibNode treeNode;
     try{
         if(module != null)
         {
             treeNode = module.getMibNode(nodeName);
         if(treeNode != null  && treeNode.isTable())
             return "true";
         else
             return "false";
         }
         return "false";
    }catch(Exception e)
     {
       System.err.println("Exception Occurred..getNodeForString()."+e);
       return null;
     }

  }

  /**
  * Retreives the Root Mib Module name
  * @return the Name of the MibModule
  */
  public String getModuleName()
  {
      try{
      if(module != null)
          return module.getName();
        return null;
      }catch(Exception e)
      {
          System.err.println("Exception Occurred..getModuleName."+e);
         return null;
      }
  }

  /**
  * Returns the MibModule Object that is loaded in the bean currently
  * @return MibModule
  */
  public MibModule getModule()
  {
    if (module!=null)
    {
      return module;
    }
    else
    {
       return null;
    }
  }

  /**
  * Returns the root node of the module present
  * @return MibNode
  * @see MibNode
  */
  public MibNode getNode()
  {
      // Root of the current module's tree, or null when no module is selected or the lookup
      // throws.
      try{
      if(module != null)
        return module.getRootNode();
        return null;
      }catch(Exception e)
      {
         System.err.println("Exception Occurred..getNode(node)."+e);
         return null;
      }
  }

  /**
   * Replaces the five HTML-significant characters with entities, for example "a<b" becomes
   * "a&lt;b". All other characters pass through, and null stays null.
   */
  private static String escapeHtml(String s)
  {
     if(s == null)
        return null;
     StringBuffer sb = new StringBuffer(s.length());
     for(int k = 0; k < s.length(); k++)
     {
        char c = s.charAt(k);
        switch(c)
        {
           case '&': sb.append("&amp;"); break;
           case '<': sb.append("&lt;"); break;
           case '>': sb.append("&gt;"); break;
           case '"': sb.append("&quot;"); break;
           case '\'': sb.append("&#39;"); break;
           default: sb.append(c);
        }
     }
     return sb.toString();
  }

  /**
   * Compares canonical paths, so "..", "." and symbolic links are resolved before the check. The
   * base gets a trailing separator so that a sibling directory whose name starts with the same
   * text does not match the prefix.
   */
  private static boolean isInMibDir(String fileName) throws IOException
  {
     if(fileName == null)
        return false;
     String basePath = new File(NmsUtil.MIBDIR + ".").getCanonicalPath();
     if(!basePath.endsWith(File.separator))
        basePath = basePath + File.separator;
     String filePath = new File(NmsUtil.MIBDIR + fileName).getCanonicalPath();
     return filePath.startsWith(basePath);
  }

  /**
   * Returns null for an address that has no target yet.
   */
  public static SnmpTarget getTarget(String remoteAddr)
  {
     return (SnmpTarget)targets.get(remoteAddr);
  }

  /**
   * Exposes the single shared parser, so modules loaded through it are visible to every method
   * here.
   */
  public static MibOperations getMibOperations()
  {
    return mibOps;
  }
}//end of class
