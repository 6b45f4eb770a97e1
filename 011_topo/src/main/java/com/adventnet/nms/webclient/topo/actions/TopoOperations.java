/*
 * Turns web-client topology requests into calls on a single cached TopoSessionBean. The calls add
 * or exclude nodes, networks and IP ranges, refresh nodes, set managed or discovery state, and
 * delete objects. Each public method checks the user's permission first, then calls the session
 * either inline or on a new background thread. The add, exclude and refresh methods pass failures
 * back as a Hashtable that maps a message to an outcome word ("success", "failure" or
 * "background") and also carries the submitted values under "props". The batch methods take
 * comma-separated object names and return one of the int status codes below, adding per-object
 * details to caller-supplied collections.
 */
package com.adventnet.nms.webclient.topo.actions;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.topo.TopoSessionBean;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.WatchUtil;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class representing Operations on Topo Objects from all the Web Actions
 */

public class TopoOperations {

    /**
     * Status codes returned by setManagedState, setDiscoverState and deleteObject; the first two
     * start from SUCCESS, while deleteObject starts from BEING_PROCESSED because its work runs on
     * threads.
     */
    public static final int SUCCESS           = 1;
    public static final int BEING_PROCESSED   = 2;
    public static final int UNAUTHORIZED      = 3;
    public static final int NOT_INITIALIZED   = 4;
    public static final int INSUFFICIENT_INPUT= 5;
    public static final int FAILURE           = 6;

    /**
     * Shared session cache, filled lazily by getTopoSession and then reused by every method;
     * deleteObject's worker threads read this field directly rather than calling the getter.
     */
    static TopoSessionBean topoSession = null;

    /** TopoSession */
    private static TopoSessionBean getTopoSession() throws ModuleNotInitializedException {
        // Only the first successful lookup is stored, so after a failed lookup the field stays
        // null and the next call tries again.
        if(topoSession == null)
        {
            try
            {
                topoSession = TopoFE.getTopoSession();
            }
            catch(ModuleNotInitializedException e)
            {
                // The failure is logged here and also rethrown, so each caller still picks its own
                // module-not-initialized message.
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while getting the reference to TopoSessionBean in TopoOperations"), e);
                throw e;
            }
        }
        return topoSession;
    }

    /** Add Nodes */
    public static Hashtable addNode(String userName, Map dataMap ) {
        Hashtable result=null;
        String response = null;
        // The control flags are removed from the caller's map so they do not become node
        // properties; each key must be present with a Boolean value, otherwise the cast and
        // unboxing throw before any permission check.
        final boolean reachFlag = ((Boolean)dataMap.remove("reachFlag")).booleanValue();
        final boolean discoverParentNet = ((Boolean)dataMap.remove("discoverParentNet")).booleanValue();
        boolean configFlag = ((Boolean)dataMap.remove("configFlag")).booleanValue();
        boolean asynFlag = ((Boolean)dataMap.remove("asynFlag")).booleanValue();

        //Process the dataMap into node properties for the topo session
        final Properties properties = processAddNodeParamaters(dataMap);
        // The properties are copied before the permission check, so the reply echoes the submitted
        // node properties even when the user is unauthorized.
        Hashtable props = new Properties();
        props.putAll(properties);

        final String user = userName;
        if(GenericUtility.isAuthorized(userName, "Add Node"))
        {
            try
            {
                    final TopoSessionBean topoSession = getTopoSession();
                    // In synchronous mode the session's own reply text becomes the response, and
                    // processResponse later grades it by looking for the localized success phrase.
                    if(asynFlag == false)
                        response = topoSession.addObjectProperties(user, properties, configFlag, discoverParentNet,reachFlag);
                    else
                    {
                        // The background thread only logs its failures; the caller has already
                        // been told the request is being processed and never sees the real
                        // outcome.
                        Thread t = new Thread()
                        {
                            public void run()
                            {
                                try
                                {
                                    topoSession.addObjectProperties(user, properties, configFlag, discoverParentNet,reachFlag);
                                }
                                    catch(Exception e)
                                {
                                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.addnode.exception") + e.getMessage(), e);
                                }
                            }
                        };
                        t.start();
                        // Returning the "processed" text is what makes processResponse report
                        // "background" for an asynchronous add.
                        response = NmsUtil.GetString("webclient.topo.actions.addnode.processed");
                    }
            }
            catch(ModuleNotInitializedException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.addnode.moduleyettoinitialized"), e);
                response = NmsUtil.GetString("webclient.topo.actions.addnode.moduleyettoinitialized");
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.addnode.exception"), e);
                response = NmsUtil.GetString("webclient.topo.actions.addnode.exception");
            }
        }
        else
        {
            response = "Sorry ! You are not authorized to perform this operation";
        }

        // Every branch above sets a message, so response is null only when the synchronous session
        // call itself returns null; in that case the method returns null.
        if(response != null)
        {
            result =  processResponse(response);
            result.put("props",props);
            return result;
        }

        return null;
    }

    /**
     * Excludes a single node from discovery under the "Add Node" permission; ipAddress and netmask
     * are taken out of the map and echoed back in "props".
     */
    public static Hashtable dontDiscoverNode(String userName, Map dataMap ) {
        Hashtable result = null;
        String response = null;
        boolean asynFlag = ((Boolean)dataMap.remove("asynFlag")).booleanValue();
        final String ipAddress = (String)dataMap.remove("ipAddress");
        final String netmask = (String)dataMap.remove("netmask");

        final String user = userName;
        if(GenericUtility.isAuthorized(userName, "Add Node"))
        {
            try
            {

                final TopoSessionBean topoSession = getTopoSession();
                if(asynFlag == false)
                {
                    // The session's boolean result is reduced to the literal words "success" or
                    // "failure", which become both the key and the value of the reply.
                    boolean dontDiscovered =  topoSession.dontDiscoverNode(user, ipAddress, netmask);
                    if(dontDiscovered)
                        response ="success";
                    else
                        response ="failure";

                }
                else
                {
                    Thread t = new Thread()
                    {
                        public void run()
                        {
                            try
                            {
                                topoSession.dontDiscoverNode(user, ipAddress, netmask);
                            }
                            catch(Exception e)
                            {
                                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.dontaddnode.exception")  + e.getMessage(), e);
                            }
                        }
                    };
                    t.start();
                    response = NmsUtil.GetString("webclient.topo.actions.dontaddnode.processed");
                }
            }
            catch(ModuleNotInitializedException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.dontaddnode.moduleyettoinitialized"), e);
                response = NmsUtil.GetString("webclient.topo.actions.dontaddnode.moduleyettoinitialized");
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.dontaddnode.exception"), e);
                response = NmsUtil.GetString("webclient.topo.actions.dontaddnode.exception");
            }
        }
        else
        {
            response = "Sorry ! You are not authorized to perform this operation";
        }


        if(response != null)
        {
            Hashtable props = new Properties();
            Hashtable table = new Properties();
            // Properties extends Hashtable, which rejects null values, so ipAddress and netmask
            // must both have been supplied for the reply to be built.
            table.put("ipAddress",ipAddress);
            table.put("netmask",netmask);
            props.putAll(table);
            result = new Hashtable();
            // The message text becomes the key and the outcome word the value; only the
            // "processed" text is remapped to "background". Other messages, such as exception
            // texts, end up as both key and value, e.g. {"failure":"failure"}.
            String message = response;
            if(message.indexOf(NmsUtil.GetString("webclient.topo.actions.dontaddnode.processed"))!= -1)
                response = "background";
            result.put(message, response);
            result.put("props",props);
            return result;
        }

        return null;
    }

    /**
     * Adds every address from startIp to endIp under the "Add Network" permission and can also
     * store the range as a discovery seed entry.
     */
    public static Hashtable addRangeOfNodes(String userName, Map dataMap ) {
        Hashtable result = null;
        String response = null;
        boolean asynFlag = ((Boolean)dataMap.remove("asynFlag")).booleanValue();
        boolean writeToSeedFile = ((Boolean)dataMap.remove("writeToSeedFile")).booleanValue();
        boolean isDHCP = ((Boolean)dataMap.remove("isDHCP")).booleanValue();
        final String startIp = (String)dataMap.remove("startipAddress");
        final String endIp = (String)dataMap.remove("endipAddress");
        final String netmask = (String)dataMap.remove("netmask");

        final String user = userName;
        // The permission result is kept in a variable because it also decides whether the seed
        // entry is written below.
        boolean authorized = GenericUtility.isAuthorized(userName, "Add Network");
        if(authorized)
        {
            try
            {
                    final TopoSessionBean topoSession = getTopoSession();
                    if(asynFlag == false)
                    {
                        // A false result from addNodesToTopoDB is reported as "failure" without
                        // any further detail.
                        boolean addedtoSet = topoSession.addNodesToTopoDB(user,startIp,endIp,netmask);
                        if(addedtoSet)
                            response ="success";
                        else
                            response ="failure";
                    }

                    else
                    {

                        Thread t = new Thread()
                        {
                            public void run()
                            {
                                try
                                {
                                    topoSession.addNodesToTopoDB(user,startIp,endIp,netmask);
                                }
                                catch(Exception e)
                                {
                                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.addnodes.exception")  + e.getMessage(), e);
                                }
                            }
                        };
                        t.start();
                        response = NmsUtil.GetString("webclient.topo.actions.addnodes.processed");
                    }
             }
            catch(ModuleNotInitializedException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.addnodes.moduleyettoinitialized"), e);
                response = NmsUtil.GetString("webclient.topo.actions.addnodes.moduleyettoinitialized");
            }

            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.addnodes.exception"), e);
                response = NmsUtil.GetString("webclient.topo.actions.addnodes.exception");
            }
        }
        else
        {
            response = "Sorry ! You are not authorized to perform this operation";
        }

        // Store the range in the discovery parameters
        if(writeToSeedFile && authorized)
        {
            TopoAPI api =null;
            try
            {
                api=(TopoAPI)NmsUtil.getAPI("TopoAPI");
                Properties up= new Properties();
                Hashtable newHT=new Properties();
                Vector nets=new Vector();
                String net = startIp.substring(0,startIp.lastIndexOf(".")+1)+"0";
                newHT.put("NETWORK_ID", net);
                newHT.put("NETMASK", netmask);
                newHT.put("START_IP", startIp);
                newHT.put("END_IP", endIp);
                newHT.put("DHCP", String.valueOf(isDHCP));
                nets.add(newHT);
                // Discovery parameters nest as TO_DISCOVER -> {"net" -> [one range table]}, so
                // each call submits exactly one range.
                Hashtable htt=new Properties();
                htt.put("net",nets);
                up.put("TO_DISCOVER",htt);
                api.setDiscoveryParameters(up);
            }
            catch (NmsStorageException e)
            {
                e.printStackTrace();
            }
            catch (UserTransactionException e)
            {
                e.printStackTrace();
            }
            catch (RemoteException e)
            {
                e.printStackTrace();
            }
        }

        if(response != null)
        {
            result = new Hashtable();
            Hashtable props = new Properties();
            Hashtable table = new Properties();
            // The echoed keys are all lower-case ("startipaddress", "endipaddress"), unlike the
            // camel-case input keys in dataMap.
            table.put("startipaddress",startIp);
            table.put("endipaddress",endIp);
            table.put("netmask",netmask);
            String message = response;
            if(message.indexOf(NmsUtil.GetString("webclient.topo.actions.addnodes.processed"))!= -1)
                response = "background";
            result.put(message, response);
            props.putAll(table);
            result.put("props",props);
            return result;
        }

        return null;
    }

    /**
     * Adds a network under the "Add Network" permission, reusing the node-add session call with
     * parent-network discovery and reachability both off.
     */
    public static Hashtable addNetwork(String userName, Map dataMap ) {
        Hashtable result =null;
        String response = null;
        boolean configFlag = ((Boolean)dataMap.remove("configFlag")).booleanValue();
        boolean asynFlag = ((Boolean)dataMap.remove("asynFlag")).booleanValue();

        //Process the dataMap into network properties for the topo session
        final Properties properties = processAddNetParamaters(dataMap);
        Hashtable props = new Properties();
        props.putAll(properties);

        final String user = userName;
        if(GenericUtility.isAuthorized(userName, "Add Network"))
        {
            try
            {
                    final TopoSessionBean topoSession = getTopoSession();
                    if(asynFlag == false)
                        response = topoSession.addObjectProperties(user, properties, configFlag, false,false);
                    else
                    {
                        Thread t = new Thread()
                        {
                            public void run()
                            {
                                try
                                {
                                    topoSession.addObjectProperties(user, properties, configFlag, false,false);
                                }
                                catch(Exception e)
                                {
                                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.addnetwork.exception")  + e.getMessage(), e);
                                }
                            }
                        };
                        t.start();
                        response = NmsUtil.GetString("webclient.topo.actions.addnetwork.processed");
                    }
             }
                catch(ModuleNotInitializedException e)
                {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.addnetwork.moduleyettoinitialized"), e);
                    response = NmsUtil.GetString("webclient.topo.actions.addnetwork.moduleyettoinitialized");
                }

                catch (Exception e)
                {
                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.addnetwork.exception"), e);
                    response = NmsUtil.GetString("webclient.topo.actions.addnetwork.exception");
                }
            }
            else
            {
                response = "Sorry ! You are not authorized to perform this operation";
            }

        if(response !=null)
        {
            result =  processResponse(response);
            result.put("props",props);
            return result;
        }

        return null;
    }

    /**
     * Excludes a network from discovery. It follows the same steps and reply shape as
     * dontDiscoverNode but uses the "Add Network" permission.
     */
    public static Hashtable dontDiscoverNetwork(String userName, Map dataMap ) {
        Hashtable result =null;
        String response = null;
        boolean asynFlag = ((Boolean)dataMap.remove("asynFlag")).booleanValue();
        final String ipAddress = (String)dataMap.remove("ipAddress");
        final String netmask = (String)dataMap.remove("netmask");

        final String user = userName;
        if(GenericUtility.isAuthorized(userName, "Add Network"))
        {
            try
            {
                    final TopoSessionBean topoSession = getTopoSession();
                    if(asynFlag ==false)
                    {
                        boolean dontDiscoverNetwork =  topoSession.dontDiscoverNetwork(user, ipAddress, netmask);
                        if(dontDiscoverNetwork)
                            response = "success";
                        else
                            response = "failure";
                    }
                    else
                    {
                        Thread t = new Thread()
                        {
                            public void run()
                            {
                                try
                                {
                                    topoSession.dontDiscoverNetwork(user, ipAddress, netmask);
                                }
                                catch(Exception e)
                                {
                                    NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.exception")  + e.getMessage(), e);
                                }
                            }
                        };
                        t.start();
                        response = NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.processed");
                    }
            }
            catch(ModuleNotInitializedException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.moduleyettoinitialized"), e);
                response = NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.moduleyettoinitialized");
            }

            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.exception"), e);
                response = NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.exception");
            }
        }
        else
        {
            response = "Sorry ! You are not authorized to perform this operation";
        }

        if(response !=null)
        {
            Hashtable props = new Properties();
            Hashtable table = new Properties();
            // "name" is filled with the IP address, in line with processAddNetParamaters, which
            // also names a network after its address.
            table.put("name",ipAddress);
            table.put("ipAddress",ipAddress);
            table.put("netmask",netmask);
            props.putAll(table);
            result = new Hashtable();
            String message = response;
            if(message.indexOf(NmsUtil.GetString("webclient.topo.actions.dontaddnetwork.processed"))!= -1)
                response = "background";
            result.put(message, response);
            result.put("props",props);
            return result;
        }

        return null;
    }

    /** Refresh Node */
    public static Hashtable refreshNode(String userName, Map dataMap ) {
        // Unlike the add methods, this reply is never null; it always holds "props" plus at least
        // one message entry.
        Hashtable result =new Hashtable();
        boolean response = false;
        Properties properties = new Properties();
        properties.putAll(dataMap);
        result.put("props",properties);
        String objName = properties.getProperty("name");
        // Authorization here uses the three-argument form with a boolean flag, unlike the other
        // methods, which pass a permission name alone or with audit properties.
        if(GenericUtility.isAuthorized(userName, "Refresh Node",false))
        {
            try
            {
                // The refresh target is the "name" entry of the submitted map, and the whole map
                // is passed along as refresh properties.
                response = getTopoSession().refreshObject(userName,objName,properties);
            }
            catch (ModuleNotInitializedException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.refreshnode.moduleyettoinitialized"), e);
                result.put(NmsUtil.GetString("webclient.topo.actions.refreshnode.moduleyettoinitialized"),"failure");
            }
            catch (Exception e)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.refreshnode.exception") + e.getMessage(),e);
                result.put(NmsUtil.GetString("webclient.topo.actions.refreshnode.exception"),"failure");
            }
            // When an exception was caught, response is still false, so the reply holds both the
            // exception message and the refresh-failure message, each mapped to "failure".
            if(response)
                result.put(NmsUtil.GetString("webclient.topo.actions.refreshnode.success"),"success");
            else
                result.put(NmsUtil.GetString("webclient.topo.actions.refreshnode.failure"),"failure");
        }
        else
        {
            result.put("Sorry ! You are not authorized to perform this operation", "failure");
        }
        return result;
    }

    /** 노드 등록 파라메터를 처리한다.*/
    private static Properties processAddNodeParamaters(Map dataMap) {

        // The node name comes from a DNS lookup of "ipAddress", and any "name" or "type" sent by
        // the caller is overwritten.
        Properties properties = new Properties();
        properties.putAll(dataMap);
        properties.setProperty("name", WatchUtil.getDNSName(properties.getProperty("ipAddress")));
        properties.setProperty("type", "Node");

        // The Boolean flag is moved to the key "<writeToSeedFile>" as "true" or "false"; the flag
        // must be present, or toString throws.
        Boolean writeToSeedFile = ((Boolean)properties.remove("writeToSeedFile"));
        properties.put("<writeToSeedFile>",writeToSeedFile.toString());
        return properties;
    }

    /** 결과를 처리*/
    private static Hashtable processResponse(String response) {
        // Builds a one-entry table mapping the session reply text to an outcome word.
        Hashtable result = new Hashtable(2);
        String output = "failure";

        // Each check is a substring test on the localized text; for example, a reply that contains
        // the localized "Successfully Added to Database" maps to "success", a "processed" text
        // maps to "background", and anything else maps to "failure".
        if(response.indexOf(NmsUtil.GetString("Successfully Added to Database")) != -1)
            output = "success";
        else if(response.indexOf(NmsUtil.GetString("webclient.topo.actions.addnode.processed")) != -1)
            output = "background";
        else if(response.indexOf(NmsUtil.GetString("webclient.topo.actions.addnetwork.processed")) != -1)
            output = "background";

        result.put(response, output);
        return result;
    }

    /** 네트워크를 등록하기 위한 처리를 한다. */
    private static Properties processAddNetParamaters(Map dataMap) {
        // "managed", "discover" and "writeToSeedFile" must be present as Booleans; they are turned
        // into strings in the caller's own map, and the last one is renamed to
        // "<writeToSeedFile>".
        Boolean managed = ((Boolean)(dataMap.remove("managed")));
        dataMap.put("managed", managed.toString());

        Boolean discover = ((Boolean)(dataMap.remove("discover")));
        dataMap.put("discover", discover.toString());

        Boolean writeToSeedFile = ((Boolean)(dataMap.remove("writeToSeedFile")));
        dataMap.put("<writeToSeedFile>", writeToSeedFile.toString());

        Properties properties = new Properties();
        properties.putAll(dataMap);

        Enumeration e = properties.keys();
        while(e.hasMoreElements()) {
            String key = (String) e.nextElement();
            String value = null;
            if ((value = properties.getProperty(key)) != null) {
                if (value.equals(""))
                {
                }
            }
        }
        // A network is named after its IP address and always has status polling turned off,
        // whatever the caller sent.
        properties.setProperty("name", properties.getProperty("ipAddress"));
        properties.setProperty("statusPollEnabled", "false");
        properties.setProperty("type", "Network");
        return properties;
    }

    /** 선택된 객체들의 관리 상태를 설정한다. */
    public static int setManagedState(String userName,String selectedObjects,boolean setTo,ArrayList successList,Hashtable failureTable) throws ModuleNotInitializedException {
        // The result starts as SUCCESS and is overwritten by each later failure, so the last
        // failure kind seen wins, and any unauthorized object overrides everything at the end.
        int retVal = SUCCESS;
        String object = null;
        boolean isUnauthorized=false;

        if(selectedObjects != null) {
            Properties properties = null;
            // StringTokenizer skips empty tokens, so "a,,b" yields only a and b, and an empty
            // string yields no objects and returns SUCCESS.
            StringTokenizer strtok = new StringTokenizer(selectedObjects,",");
            while(strtok.hasMoreTokens()) {
                object = strtok.nextToken();

                properties = new Properties();

                // Each object is checked separately, with its name passed as "auditedObj", so one
                // request can partly succeed.
                properties.put("auditedObj",object);

                if(GenericUtility.isAuthorized(userName,"Manage And Unmanage Objects",properties))
                {
                    try
                    {
                      // The object goes into successList only after setManaged returns without
                      // throwing.
                      getTopoSession().setManaged(userName,object,setTo,"");
                      successList.add(object);
                    }
                    catch (ModuleNotInitializedException e)
                    {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.manageunmanage.moduleyettoinitialized"), e);
                        // The loop keeps going after a not-initialized error, so each remaining
                        // object retries the session lookup through getTopoSession.
                        retVal = NOT_INITIALIZED;
                    }
                    catch (Exception e)
                    {
                        if(setTo)
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.manage.exception"), e);
                            // failureTable maps the object name to a localized manage or unmanage
                            // message, chosen by setTo.
                            failureTable.put(object,NmsUtil.GetString("webclient.topo.actions.manage.exception"));
                        }
                        else
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.unmanage.exception"), e);
                            failureTable.put(object,NmsUtil.GetString("webclient.topo.actions.unmanage.exception"));
                        }
                        retVal = FAILURE;
                    }
                }
                else
                    isUnauthorized = true;
            }
        }
        else
        {
            // A null list is reported as INSUFFICIENT_INPUT, but an empty string is not.
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.manageunmanage.insufficient"), null);
            retVal = INSUFFICIENT_INPUT;
        }

        if(isUnauthorized)
        {
            retVal = UNAUTHORIZED;
        }
        return retVal;
    }

    /**
     * Starts or stops discovery for each named object. It follows the same per-object
     * authorization and status rules as setManagedState, but here a false return counts as a
     * failure just as an exception does.
     */
    public static int setDiscoverState(String userName,String selectedObjects,boolean setTo,ArrayList successList,Hashtable failureTable) throws ModuleNotInitializedException {
        int retVal = SUCCESS;
        String object = null;
        Properties properties;
        boolean isUnauthorized=false;

        if(selectedObjects != null) {
            StringTokenizer strtok = new StringTokenizer(selectedObjects,",");
            while(strtok.hasMoreTokens()) {
                object = strtok.nextToken();
                properties = new Properties();
                properties.put("auditedObj",object);

                if(GenericUtility.isAuthorized(userName,"Start And Stop Discovery",properties))
                {
                    try
                    {
                        // A false return and an exception both produce the same failureTable
                        // message for the object, chosen by setTo.
                        boolean success = getTopoSession().setDiscover(userName,object,setTo);
                        if(!success)
                        {
                            if (setTo)
                            {
                                failureTable.put(object,NmsUtil.GetString("webclient.topo.actions.startdiscovery.exception"));
                            }
                            else
                            {
                                failureTable.put(object,NmsUtil.GetString("webclient.topo.actions.stopdiscovery.exception"));
                            }
                            retVal = FAILURE;
                        }
                        else
                        {
                            successList.add(object);
                        }
                    }
                    catch (ModuleNotInitializedException e)
                    {
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.startstopdiscovery.moduleyettoinitialized"), e);
                        retVal = NOT_INITIALIZED;
                    }
                    catch (Exception e)
                    {
                        if (setTo)
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.startdiscovery.exception"), e);
                            failureTable.put(object,NmsUtil.GetString("webclient.topo.actions.startdiscovery.exception"));
                        }
                        else
                        {
                            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.stopdiscovery.exception"), e);
                            failureTable.put(object,NmsUtil.GetString("webclient.topo.actions.stopdiscovery.exception"));
                        }
                        retVal = FAILURE;
                    }
                }
                else
                    isUnauthorized = true;
            }
        }

        else
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.startstopdiscovery.insufficient"), null);
            retVal = INSUFFICIENT_INPUT;
        }

        if(isUnauthorized)
        {
            retVal = UNAUTHORIZED;
        }
        return retVal;
    }

    public static int deleteObject(String userName,String selectedObjects) throws ModuleNotInitializedException {
        // BEING_PROCESSED is the normal outcome because each deletion runs on its own thread;
        // completion and errors are not reported back.
        int retVal = BEING_PROCESSED;

        if(selectedObjects != null) {

            final String objectList = selectedObjects;
            final String user=userName;
            // The full requested list is logged before any permission check, so refused names
            // appear in this log too.
            String logMessage = "User "+user+" trying to delete the following objects : "+objectList;
            NmsLogMgr.MISCUSER.log(logMessage,1);

            final StringTokenizer strtok = new StringTokenizer(objectList,",");
            try
            {
               // The return value is ignored; this call fills the static topoSession field that
               // the deletion threads read, and it fails the whole request early if the module is
               // not ready.
               getTopoSession();
            }
            catch(ModuleNotInitializedException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.deleteobject.moduleyettoinitialized"), e);
                return NOT_INITIALIZED;
            }
            Properties properties;
            boolean unauthorized = false;
            while (strtok.hasMoreTokens()) {
                final String name = strtok.nextToken();

                properties = new Properties();
                properties.put("auditedObj",name);
                // Objects are authorized one by one; a refused object sets the UNAUTHORIZED status
                // but does not stop deletion of the others.
                if(GenericUtility.isAuthorized(user,"Delete Object",properties))
                {
                    try
                    {
                        // Each authorized object gets its own thread, so deletions may run at the
                        // same time and finish in any order.
                        Thread t = new Thread()
                                   {
                                        public void run()
                                        {
                                           try
                                           {
                                               // Deletion removes the object and its sub-elements;
                                               // errors are only logged and never change the status
                                               // already returned.
                                               topoSession.deleteObjectAndSubElements(user,name);
                                           }
                                           catch(Exception e)
                                           {
                                               NmsLogMgr.MISCERR.fail(NmsUtil.GetString("webclient.topo.actions.deleteobject.exception"),e);
                                           }
                                        }
                                   };
                         t.start();
                    }
                    catch (Exception e)
                    {
                        // Only errors raised while creating or starting the thread reach this
                        // handler and set FAILURE.
                        NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.deleteobject.exception"), e);
                        retVal = FAILURE;
                    }
                }
                else
                {
                    unauthorized = true;
                }
            }
            // UNAUTHORIZED takes precedence over FAILURE when both occur in the same request.
            if(unauthorized)
            {
                retVal = UNAUTHORIZED;
            }
        }
        else
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("webclient.topo.actions.deleteobject.insufficient"), null);
            retVal = INSUFFICIENT_INPUT;
        }
        return retVal;
    }
}
