/*
 * Answers admin-client requests from the back-end socket session and replies with server details
 * or changes to live event handling. receive reads a UTF request token and passes the rest of the
 * stream to sendAdminDetails, which branches on the token to gather memory and host data,
 * scheduler statistics, ports, discovery counts, front-end and client lists or fault queue sizes,
 * or to start an NE resync. Tokens that build no reply there go to sendFilterDetails, which lists,
 * replaces and saves event and alert filters and notifiers. Each reply is framed by sendResponse
 * and queued with mainSession.scheduleSend under ADMIN_ID.
 */
package com.adventnet.nms.startnms;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.eventdb.CommonFilter;
import com.adventnet.nms.eventdb.CommonFilterList;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterAction;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.eventdb.trapstore.TrapStore;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class implements <code>SocketServerConnectionBE</code> and
 * <code>SocketSessionConnectionBE</code> that provides BE, Topology, Events and
 *  Trap information to Admin Client.
 *
 */

public class AdminRequestHandler
implements SocketServerConnectionBE, SocketSessionConnectionBE
{
    /**
     * Session that replies are queued on; only the one-argument constructor sets it, so an
     * instance built with the default constructor keeps null here.
     */
    MainSocketSessionBE             mainSession = null;
    /**
     * Id used both to register with the session and to schedule every reply, so the two must stay
     * the same.
     */
    private static String ADMIN_SESSION_ID = "ADMIN_ID";

    /**
     * Default constructor.
     */
    public AdminRequestHandler()
    {
        // Registers this instance with the shared PureServerUtilsBE.serverSocketBE; mainSession is
        // left unset.
        registerForResponse();
    }

    /**
     * Constructs an object of <code>AdminRequestHandler</code>.
     * @param msBE An instance of MainSocketSessionBE.
     */

    public AdminRequestHandler(MainSocketSessionBE msBE)
    {
        mainSession= msBE;
        // Binds this handler to ADMIN_ID on the session; the scheduleSend calls in
        // sendAdminDetails use the same id.
        mainSession.registerForResponses(this, ADMIN_SESSION_ID);
    }

    /**
     * Registers for the response from Admin Client.
     */
    private void registerForResponse()
    {
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    /**
     * Creates an object of AdminRequestHandler.
     * @param mainSession a reference to MainSocketSessionBE.
     */
    public void init(MainSocketSessionBE mainSession)
    {
        // The new instance is not stored here; it stays reachable only through the registration
        // its constructor makes with the session.
        new AdminRequestHandler(mainSession);
    }

    /**
     * Handles the request for admin details from the client side. Provides
     * the details of the Back End, Topology , Events and Traps.
     * @param opId An operation Id that uniquely identifies the request.
     * @param data The request bytes sent by the client; starts with the
     * request token.
     */
    public void receive(String opId, byte[] data)
    {
        DataInputStream in = null;
        try {
            ByteArrayInputStream bain = new ByteArrayInputStream(data);
            in = new DataInputStream(bain);
            // The token is read first; the same stream is then handed on so each request type can
            // read its own arguments after it.
            String requestToken = in.readUTF();
            sendAdminDetails(opId, requestToken, in);
        }
        catch(IOException e) {
            // A request whose token cannot be read gets no reply.
            e.printStackTrace();
        }
    }

    /**
     * Takes request to get Admin details from Client and replies accordingly.
     * @param opId An operation Id that uniquely identifies the request.
     * @param requestToken Token that is sent as request for the client.
     * @param in <code>DataInputStream</code> where the client information
     * is sent. This will be used to take additional information from the
     * client.
     */
    private void sendAdminDetails(String opId, String requestToken, DataInputStream in)
    {
        // Stays null when no branch below builds a reply, and that null is what sends the token on
        // to sendFilterDetails at the end.
        byte[] writeByte        = null;
        if (requestToken.equalsIgnoreCase("BE_STATUS")) {

            Properties BEProp = new Properties();
            // Dividing bytes by 1048576 (1024 * 1024) truncates to whole megabytes, e.g. 268435456
            // bytes gives "256 MB".
            BEProp.setProperty("TotalMemory", String.valueOf(Runtime.getRuntime().totalMemory()/1048576)+" MB");
            BEProp.setProperty("FreeMemory", String.valueOf(Runtime.getRuntime().freeMemory()/1048576)+" MB");
            try {
                // If the local host lookup fails, HostName and IPAddress are left out but the rest
                // of the reply is still sent.
                BEProp.setProperty("HostName", InetAddress.getLocalHost().getHostName());
                BEProp.setProperty("IPAddress", InetAddress.getLocalHost().getHostAddress());
            }
            catch(UnknownHostException e) {
                e.printStackTrace();
            }
            BEProp.setProperty("OSName", System.getProperty("os.name"));
            BEProp.setProperty("DBName", PureServerUtils.getDatabaseName());
            BEProp.setProperty("StartTime", PureServerUtils.getStartTime());
            writeByte = sendResponse(requestToken, BEProp);
        }
        else if (requestToken.equalsIgnoreCase("SCHEDULER_DETAILS")) {
            // Builds one Properties per scheduler in list order, with every value as a string; an
            // empty scheduler list gives an empty vector.
            Vector schedulerList = Scheduler.getSchedulerList();
            Vector schV = new Vector();
            Properties schdInfo = null;
            Scheduler scheduler = null;
            for (int i = 0; i < schedulerList.size(); i++) {
                scheduler = (Scheduler) schedulerList.elementAt(i);
                schdInfo = new Properties();
                schdInfo.setProperty("index", String.valueOf(scheduler.getIndex()));
                schdInfo.setProperty("descriptor", scheduler.getDescriptor());
                schdInfo.setProperty("numTasks", String.valueOf(scheduler.getNumTasks()));
                schdInfo.setProperty("numThreads", String.valueOf(scheduler.getNumThreads()));
                schdInfo.setProperty("activeThreads", String.valueOf(scheduler.getActiveThreads()));
                schdInfo.setProperty("idleThreads", String.valueOf(scheduler.getIdleThreads()));
                schV.add(schdInfo);
            }
            writeByte = sendResponse(requestToken, schV);
        }
        else if (requestToken.equalsIgnoreCase("PORT_DETAILS")) {
            Hashtable table = new Properties();
            table.put(new String("RMI"), String.valueOf(NmsUtil.getRegistryPort()));
            table.put(new String("NMS_BE"), InternalUtil.getInternalValue("NMS_BE_PORT"));
            table.put(new String("WEBSERVER"), System.getProperty("webserver.port"));
            // setEnv.sh is the default; it becomes setEnv.bat when the OS name starts with
            // "Windows" or "windows".
            String fileName = PureUtils.rootDir + File.separator + "setEnv.sh";
            String osName = System.getProperty("os.name");
            if (osName.startsWith("Windows") || osName.startsWith("windows")) {
                fileName = PureUtils.rootDir + File.separator + "setEnv.bat";
            }
            // WEBCONTAINER and TOMCAT_SHUTDOWN are added only when getValue finds the setting in
            // the script.
            String webContainerPort = getValue(osName, fileName, "WEBCONTAINER_PORT");
            if (webContainerPort != null) {
                table.put("WEBCONTAINER", webContainerPort);
            }
            String tomcatShutdownPort = getValue(osName, fileName, "TOMCAT_SHUTDOWNPORT");
            if (tomcatShutdownPort != null) {
                table.put("TOMCAT_SHUTDOWN", tomcatShutdownPort);
            }
            try {
                // Trap ports are joined with commas, e.g. {162, 1162} gives "162,1162"; if the API
                // call fails, TRAP is left out while the other ports are still sent.
                int trapPort[] = ((EventAPI)NmsUtil.getAPI("EventAPI")).getTrapPort();
                String port = "";
                for (int i = 0; i < trapPort.length; i++) {
                    if (i != 0) {
                        port += ",";
                    }
                    port = port + new Integer(trapPort[i]).toString();
                }
                table.put("TRAP", port);
            }
            catch(Exception e) {
                e.printStackTrace();
            }


            writeByte = sendResponse(requestToken, table);
        }
        else if (requestToken.equalsIgnoreCase("DISC_DETAILS")) {
            Hashtable table = new Hashtable();
            // If a call fails partway, the keys already put are still sent and the later ones are
            // missing.
            try {
                TopoAPI topoAPI = (TopoAPI)NmsUtil.getAPI("TopoAPI");
                table.put("interfaceCount", String.valueOf(topoAPI.getNumInterfaces()));
                table.put("nodeCount", String.valueOf(topoAPI.getNumNodes()));
                table.put("moCount", String.valueOf(topoAPI.getNumObjects()));
                Vector discNet = topoAPI.getNetworks();
                table.put("networkCount", String.valueOf(discNet.size()));
                String network = null;
                Vector disc = new Vector();
                String status = null;
                Vector netD;
                // Each network gives a three-element vector of name, discovery end time and
                // restart time; both times are Date strings only when the status is FINISHED,
                // otherwise "-".
                for (int i =0; i < discNet.size(); i++) {
                    network = (String)discNet.get(i);
                    status = topoAPI.getNet(network).getDiscoveryStringStatus();
                    netD = new Vector();
                    netD.add(network);
                    if (status.equalsIgnoreCase("FINISHED")) {
                        netD.add(new Date(DiscoveryAPI.getInstance().getNetWatcher(network).getDiscEndTime()).toString());
                        netD.add(new Date(DiscoveryAPI.getInstance().getNetWatcher(network).getDisRestartTime()).toString());
                    }
                    else {
                        netD.add("-");
                        netD.add("-");
                    }
                    disc.add(netD);
                }
                table.put("netDiscDetails", (Object)disc);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            writeByte = sendResponse(requestToken, table);
        }
        else if (requestToken.equalsIgnoreCase("FE_DETAILS")) {
            Vector feV = UpdateMaintainer.getFEList();
            writeByte = sendResponse(requestToken, feV);
        }
        else if (requestToken.equalsIgnoreCase("CLIENT_DETAILS")) {
            // "ALL" is the fallback when no client key can be read from the stream.
            String key = "ALL";
            try {
                key = in.readUTF();
                in.close();
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            // "ALL", in any case, returns every client; any other key goes to getClientList.
            if (key.equalsIgnoreCase("ALL")) {
                writeByte = sendResponse(requestToken, UpdateMaintainer.getAllClientList());
            }
            else {
                writeByte = sendResponse(requestToken, UpdateMaintainer.getClientList(key));
            }
        }
        else if (requestToken.equalsIgnoreCase("WEBCLIENT_INFO")) {
            try {
                Properties webClientInfo = new Properties();
                // Expects an int length followed by that many bytes holding a serialized
                // Properties. This branch builds no reply, and sendFilterDetails also returns null
                // for this token, so nothing is sent back.
                int dataLen = in.readInt();
                byte[] data = new byte[dataLen];
                in.readFully(data);
                webClientInfo = (Properties)CommonUtil.deSerializeObject(data);
                in.close();
                UpdateMaintainer.addWebClient(webClientInfo);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestToken.equalsIgnoreCase("WEBCLIENT_KEY")) {
            String clientId = null;
            String key = null;
            try {
                // Expects two UTF strings, client id then key; as with WEBCLIENT_INFO, no reply is
                // sent.
                clientId = in.readUTF();
                key = in.readUTF();
                in.close();
                UpdateMaintainer.removeWebClient(clientId, key);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
        else if (requestToken.equalsIgnoreCase("FAULT_DETAILS")) {
            Properties eventProp = new Properties();
            int eventQSize = 0;
            int alertQSize = 0;
            try {
                // Both queue sizes are set only after both API calls succeed, so a failure in
                // either call drops EventQ and AlertQ together.
                eventQSize = ((EventAPI)NmsUtil.getAPI("EventAPI")).getEventQueueSize();
                alertQSize = ((AlertAPI)NmsUtil.getAPI("AlertAPI")).getAlertQueueSize();
                eventProp.setProperty("EventQ", String.valueOf(eventQSize));
                eventProp.setProperty("AlertQ", String.valueOf(alertQSize));
            }
            catch(Exception e) {
                e.printStackTrace();
            }
            // A last trap time of zero or less means no trap has been recorded and is sent as "-".
            if (TrapStore.getLastTrapTime() <= 0) {
                eventProp.setProperty("LastTrapTime", "-");
            }
            else {
                eventProp.setProperty("LastTrapTime", new Date(TrapStore.getLastTrapTime()).toString());
            }
            eventProp.setProperty("TrapCount", String.valueOf(TrapStore.getTrapCount()));

            writeByte = sendResponse(requestToken, eventProp);
        }
        // Plain if rather than else if, but none of the tokens above can match here, so at most
        // one branch runs.
        if (requestToken.equalsIgnoreCase("NE_RESYNC")) {
            // The resync finishes before the reply is built, and its boolean result is the reply;
            // the backup variant differs only by passing true.
            boolean val = new ResyncNEHandler().reSyncAllNEs(false);
            writeByte = sendResponse(requestToken, new Boolean(val));

        }
        if (requestToken.equalsIgnoreCase("NE_RESYNC_BACKUP")) {
            boolean val = new ResyncNEHandler().reSyncAllNEs(true);
            writeByte = sendResponse(requestToken, new Boolean(val));
        }
        // Reached for tokens no branch above answered, including the two web client tokens, which
        // sendFilterDetails then turns away.
        if (writeByte == null) {
            writeByte = sendFilterDetails(requestToken, in);
        }
        // When both paths give null, the client gets no reply at all.
        if (writeByte != null) {
            mainSession.scheduleSend(ADMIN_SESSION_ID, opId, writeByte);
        }
    }

    /**
     * The web client's filters and event parsers (webclient.filters.FilterUIUtil,
     * EventParserWebUtil): the event and alert filters and the notifiers the server runs are
     * given and replaced, their files written (a file name relative to the root). The
     * requests other than LIST_OF_NOTIFIERS and GET_EVENT_PARSERS carry one serialized
     * argument; each is answered under its own token. Null for another request.
     */
    private byte[] sendFilterDetails(String requestToken, DataInputStream in)
    {
        // Unlike sendAdminDetails, the tokens here are matched case-sensitively.
        if (requestToken.equals("LIST_OF_NOTIFIERS")) {
            return sendResponse(requestToken, NotifierList.getNotifiers());
        }
        if (requestToken.equals("GET_EVENT_PARSERS")) {
            ParserList parserList = new ParserList();
            parserList.parsers = EventMgr.emgr.parsers;
            return sendResponse(requestToken, parserList.encodeObj());
        }
        // Only filter, notifier and INIT_CUSTOM_FILTER tokens read an argument; any other token
        // returns null without reading the stream.
        if (!requestToken.endsWith("_FILTERS") && !requestToken.endsWith("_NOTIFIERS") && !requestToken.equals("INIT_CUSTOM_FILTER")) {
            return null;
        }
        // Stays TRUE for successful PUT, SAVE and INIT requests; any exception turns it into
        // FALSE, and that is still sent as the reply.
        Object result = Boolean.TRUE;
        try {
            // The argument is framed like a reply body: an int length, then that many serialized
            // bytes.
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            Object arg = CommonUtil.deSerializeObject(data);
            if (requestToken.equals("LIST_OF_EVENT_FILTERS") || requestToken.equals("LIST_OF_ALERT_FILTERS")) {
                boolean event = requestToken.equals("LIST_OF_EVENT_FILTERS");
                // The default file name returns the running manager's live filter vector. Any
                // other name loads a new list from that file, resolving relative names under the
                // root directory, and leaves the running filters unchanged.
                if (arg.equals(event ? "conf/event.filters" : "conf/alert.filters")) {
                    result = event ? EventMgr.emgr.filters : EventMgr.getFaultMgr().filters;
                }
                else {
                    CommonFilterList list = event ? (CommonFilterList) new FilterList() : new com.adventnet.nms.alertdb.FilterList();
                    list.loadFilters(rootPath((String) arg));
                    result = list.filters;
                }
            }
            else if (requestToken.equals("PUT_EVENT_FILTERS") || requestToken.equals("PUT_ALERT_FILTERS")) {
                Vector filters = (Vector) arg;
                // Every filter is initialised before the vector replaces the running one, so a
                // filter whose init throws leaves the old filters in place and the reply is FALSE.
                for (int i = 0; i < filters.size(); i++) {
                    ((CommonFilter) filters.elementAt(i)).init();
                }
                if (requestToken.equals("PUT_EVENT_FILTERS")) {
                    EventMgr.emgr.filters = filters;
                }
                else {
                    EventMgr.getFaultMgr().filters = filters;
                }
            }
            else if (requestToken.equals("SAVE_EVENT_FILTERS") || requestToken.equals("SAVE_ALERT_FILTERS")) {
                Vector parameters = (Vector) arg;
                // Element 0 is the XML tree and element 1 the file name. Wrapping the name in
                // slashes and turning backslashes into slashes lets one "/../" search catch ".."
                // anywhere: "conf/../x" becomes "/conf/../x/" and is refused, while "..x" becomes
                // "/..x/" and is allowed.
                String saveName = (String) parameters.elementAt(1);
                if (new File(saveName).isAbsolute() || ("/" + saveName.replace('\\', '/') + "/").indexOf("/../") != -1) {
                    result = Boolean.FALSE;
                }
                else {
                    // The write is done by constructing the XMLDataWriter; the writer object is
                    // not kept.
                    new XMLDataWriter(rootPath(saveName), (XMLNode) parameters.elementAt(0));
                }
            }
            else if (requestToken.equals("PUT_ALL_NOTIFIERS")) {
                // Replaces the whole notifier table, then points the notifier actions of both
                // running filter lists at the new entries.
                NotifierList.notifiers = (Hashtable) arg;
                useNotifiers(EventMgr.emgr.filters);
                useNotifiers(EventMgr.getFaultMgr().filters);
            }
            else if (requestToken.equals("SAVE_NOTIFIERS")) {
                new XMLDataWriter(PureUtils.rootDir + "conf/notifications.conf", (XMLNode) arg);
            }
            else if (requestToken.equals("INIT_CUSTOM_FILTER")) {
                Vector parameters = (Vector) arg;
                // Element 0 is the key and element 1 the value added to the existing notifier
                // table in place.
                NotifierList.getNotifiers().put(parameters.elementAt(0), parameters.elementAt(1));
            }
            else {
                // A token that passes the suffix check but is none of the above, e.g.
                // "OTHER_FILTERS", has its argument read but gets no reply.
                return null;
            }
        }
        catch(Exception e) {
            e.printStackTrace();
            // A failed request is still answered, with FALSE under its own token.
            result = Boolean.FALSE;
        }
        return sendResponse(requestToken, result);
    }

    /** The running filters' notifier actions (named in actionNames) take the notifiers' new settings. */
    private static void useNotifiers(Vector filters)
    {
        // Filters are changed in place, so the running managers see the new actions at once.
        for (int i = 0; i < filters.size(); i++) {
            CommonFilter filter = (CommonFilter) filters.elementAt(i);
            for (int j = 0; j < filter.actions.size(); j++) {
                String name = ((FilterAction) filter.actions.elementAt(j)).name;
                // An action is swapped only when its name is in the filter's actionNames and the
                // table holds a notifier under that name; the new notifier takes the same index j,
                // so action order is kept.
                if (filter.actionNames.contains(name) && NotifierList.notifiers.get(name) != null) {
                    filter.actions.setElementAt(NotifierList.notifiers.get(name), j);
                }
            }
        }
    }

    /**
     * Absolute names are returned unchanged; relative names are appended directly to
     * PureUtils.rootDir.
     */
    private static String rootPath(String fileName)
    {
        return new File(fileName).isAbsolute() ? fileName : PureUtils.rootDir + fileName;
    }

    /**
     * Builds the response bytes to be sent to the client for the request obtained.
     * @param requestToken Token that is sent as request from the client.
     * @param result Object that is serialized and sent to client.
     */
    private byte[] sendResponse(String requestToken, Object result)
    {
        ByteArrayOutputStream bot = null;
        try {
            bot = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bot);
            // Reply frame: UTF token, then a 4-byte length, then the serialized object, the same
            // layout this handler reads for request arguments.
            out.writeUTF(requestToken);
            byte[] object = CommonUtil.serializeObject(result);
            int length = object.length;
            out.writeInt(length);
            out.write(object, 0, length);
            out.flush();
        }
        catch(Exception e) {
            // After a failure the bytes already written, possibly only the token, are still
            // returned and sent.
            e.printStackTrace();
        }
        return bot.toByteArray();
    }

    /**
     * This is called when the server is ready to close the connection.
     */
    public void close()
    {
    }

    /**
     * This is called before the implementation stops listening the requests.
     */
    public void shutDown()
    {
    }

    /**
     * Reads the env script line by line and returns the text after the first "=" on the first line
     * whose name matches, e.g. "WEBCONTAINER_PORT=8080" gives "8080". On Windows, lines starting
     * with "rem " are skipped and the key needs a "set " prefix; elsewhere lines starting with "#"
     * are skipped.
     */
    private String getValue(String osName, String fileName, String key) {
       try {
           File fileHan = new File(fileName);
           BufferedReader br = new BufferedReader(new InputStreamReader(CommonUtil.openFile(fileHan)));
           String temp = "#";
           if (osName.startsWith("Windows") || osName.startsWith("windows")) {
               temp = "rem ";
               key = "set "+key;
           }
           String data = null;
           while ((data = br.readLine()) != null) {
               if (!data.startsWith(temp)) {
                   // Text after a second "=" is dropped from the value. A matching line with
                   // nothing after "=" throws in nextToken, which is caught, so the result is
                   // null.
                   StringTokenizer tokens = new StringTokenizer(data, "=");
                   if (tokens.hasMoreTokens()) {
                       String token = tokens.nextToken();
                       if (token.equals(key)) {
                           br.close();
                           return tokens.nextToken();
                       }
                   }
                   else {
                       continue;
                   }
               }
               else {
                   continue;
               }
           }
       }
       catch(Exception e) {
           e.printStackTrace();
       }
       // Null when the file cannot be read or no line matches; callers then leave the port out.
       return null;
    }
}
