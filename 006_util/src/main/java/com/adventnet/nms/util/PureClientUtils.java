package com.adventnet.nms.util;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.client.GenericSocketClient;
import com.adventnet.nms.failover.FailOverEvent;
import com.adventnet.nms.failover.FailOverListener;
import com.adventnet.nms.startclient.MainSocketClient;
import com.adventnet.nms.startclient.MyAppletContext;
import com.adventnet.nms.startclient.MyAppletStub;
import com.adventnet.nms.startclient.NmsMainApplet;

import java.applet.Applet;
import java.awt.Component;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * This class initializes the Client Socket Connections and fires events for failed connections. This class handles the main socket, the generic
 * socket and the front end servers failover mechanism
 */
public class PureClientUtils {

    /**
     * Pure client socket
     */
    public static MainSocketClient commonSocket;
    /**
     * Generic Socket
     */
    public static GenericSocketClient genericSocket;

    /**
     * Scheduler
     */
    public static Scheduler scheduler;

    /*
     * Vector objects holding the Failover listeners
     */
    private static Vector listenersList = new Vector(5, 5);
    /*
     * Holds list of the backup frontend servers for the clients to connect when one server is down
     */
    public static Vector feList = null;

    /**
     * These values double as indexes into listenersList and as the SOCKET_TYPE written into
     * events. getCachedRequests tests 0 and 1 literally.
     */
    public static final int MAIN_SOCKET = 0, GENERIC_SOCKET = 1, GENERAL = 2;

    private static final int PRE_NOTIFICATION = 100, POST_NOTIFICATION = 101;

    private static AdventNetResourceBundle englishToNative = null;

    /**
     * This method initializes the Primary Socket client. This method has to be called from init method of the applet
     */
    public static void initializeCommonSocket(Applet applet) {
        commonSocket = new MainSocketClient(applet);
        new Thread(commonSocket).start();

        initGenericSocket(applet);

        if (applet instanceof NmsMainApplet) {
            ((NmsMainApplet) applet).setParameter("CONNECTION_STATUS", "0");
        }

        // Blocks the caller for up to about 6 seconds. CONNECTION_STATUS "0" is set before the
        // connection is confirmed.
        waitForConnection();
    }

    public static void stop() {
    }

    /**
     * This method initializes the common socket client. This method has to be called from init method of the applet. This method also creates socket
     * connection with the given client class name
     */
    public static void initializeCommonSocket(Applet applet, String clientClassName) {
        commonSocket = new MainSocketClient(applet, clientClassName);
        new Thread(commonSocket).start();

        initGenericSocket(applet);

        if (applet instanceof NmsMainApplet) {
            ((NmsMainApplet) applet).setParameter("CONNECTION_STATUS", "0");
        }

        waitForConnection();
    }

    /**
     * This method initializes the Generic Socket client.
     */
    private static void initGenericSocket(Applet applet) {
        GenericSocketClient genericSocketClient = new GenericSocketClient(applet);
        genericSocket = genericSocketClient;
        Thread genericThread = new Thread(genericSocketClient);
        // One above normal priority.
        genericThread.setPriority(Thread.NORM_PRIORITY + 1);
        genericThread.start();
    }

    /**
     * This method initializes the Scheduler. This method has to be called only once before any of the scheduler jobs are scheduled
     */
    public static void initializeScheduler(int threadPriority) {
        // The created scheduler must be a Thread for the cast below. A second call starts another
        // scheduler thread, and the field keeps only the newer one.
        scheduler = Scheduler.createScheduler("main", threadPriority);
        ((Thread) scheduler).start();
        System.out.println(GetString("scheduler initialized"));
    }

    private static synchronized AdventNetResourceBundle initResourceBundle() {
        if (englishToNative == null) {
            englishToNative = ClientFrameWorkAPI.initializeResourceBundle(NmsClientUtil.applet);
        }
        return englishToNative;
    }

    /**
     * Falls back to the key itself when no bundle can be loaded or the key is missing. Only errors
     * other than a missing resource are printed.
     */
    public static String GetString(String key) {
        try {
            if (englishToNative == null) {
                initResourceBundle();
                if (englishToNative == null) {
                    return key;
                }
            }
            return englishToNative.getString(key);
        } catch (Throwable t) {
            if (!(t instanceof MissingResourceException)) {
                t.printStackTrace();
            }
        }
        return key;
    }

    /**
     * Synchronized, and the dialog blocks until dismissed, so error dialogs from several threads
     * appear one at a time.
     */
    public static synchronized void err(String messageString) {
        JOptionPane.showMessageDialog(null, messageString, GetString("AdventNet") + " " + GetString("Error Message"),
            JOptionPane.ERROR_MESSAGE);
    }

    public static synchronized void err(Component parent, String messageString) {
        JOptionPane.showMessageDialog(parent, messageString, GetString("AdventNet") + " " + GetString("Error Message"),
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Tries to re-establish the socket connections by switching over to the backup FE servers held in feList. This method traverses all the FE
     * backup objects and tries to re-establish the socket connection.
     *
     * @param socketType Specify which socket session has to switched over to the backup FE
     * @return true if the client has established a connection with the backup FE server else it returns false stating that the client is unable to
     *         connect to the switchover FE objects
     */
    public static synchronized boolean reEstablishConnection(int socketType) {
        String clientType = NmsClientUtil.getClientType();

        // Applet clients never fail over. A null client type is treated the same way.
        if (clientType == null || clientType.equalsIgnoreCase("appletclient")) {
            return false;
        }

        // Only MAIN_SOCKET and GENERIC_SOCKET can be re-established. CONNECTION_STATUS "2" marks a
        // failed connection, "1" a switch in progress and "0" connected.
        if (socketType < MAIN_SOCKET || socketType > GENERIC_SOCKET || feList == null || feList.size() == 0) {
            if (NmsClientUtil.applet instanceof NmsMainApplet) {
                NmsClientUtil.applet.setParameter("CONNECTION_STATUS", "2");
            }
            return false;
        }

        String failOverParam = NmsClientUtil.applet.getParameter("ENABLE_FE_FAILOVER");
        // Only an explicit value other than "true" turns failover off. A missing parameter leaves
        // it on.
        if (failOverParam != null && !failOverParam.equalsIgnoreCase("true")) // Failover mechanism is not supported
        {
            if (NmsClientUtil.applet instanceof NmsMainApplet) {
                NmsClientUtil.applet.setParameter("CONNECTION_STATUS", "2");
            }
            return false;
        }

        Properties properties = null;

        // Another thread may already have restored this socket, since the method is synchronized
        // and calls queue up. Otherwise caching is turned on so requests made during the switch
        // are held.
        if (socketType == MAIN_SOCKET) {
            if (commonSocket.isConnected()) {
                return true;
            }
            commonSocket.setCachingState(true);
        } else {
            if (genericSocket.isConnected()) {
                return true;
            }
            genericSocket.setCachingState(true);
        }

        if (NmsClientUtil.applet instanceof NmsMainApplet) {
            NmsClientUtil.applet.setParameter("CONNECTION_STATUS", "1");
        }

        // The entry at index 0 after sorting is the FE just lost. Its Properties object is reused
        // for every event in this call, with RESULT and SOCKET_TYPE overwritten in place.
        if (feList.size() > 0) {
            feList = sortAndGiveFEsInfo(feList);
            properties = (Properties) feList.elementAt(0);
        }

        properties.put("FAILED_TIME", String.valueOf(System.currentTimeMillis()));
        properties.put("RESULT", "false");
        properties.put("SOCKET_TYPE", String.valueOf(socketType));

        // Notify the listeners about the failure to establish the connection
        if (socketType == MAIN_SOCKET) {
            notifyListeners(new FailOverEvent(properties, null), socketType, PRE_NOTIFICATION);
            if (genericSocket.isConnected()) {
                if (commonSocket.establishConnection(NmsClientUtil.applet, NmsClientUtil.applet.getParameter("CLIENT_CLASS_NAME"))) {
                    commonSocket.setCachingState(false);

                    properties.put("RESULT", "true");
                    notifyListeners(new FailOverEvent(properties, (Properties) feList.elementAt(0)), socketType, POST_NOTIFICATION);
                    return true;
                }
            }
            genericSocket.setCachingState(true);
            properties.put("SOCKET_TYPE", String.valueOf(GENERIC_SOCKET));
            notifyListeners(new FailOverEvent(properties, null), GENERIC_SOCKET, PRE_NOTIFICATION);
        } else {
            notifyListeners(new FailOverEvent(properties, null), socketType, PRE_NOTIFICATION);
            if (commonSocket.isConnected()) {
                if (genericSocket.establishConnection(NmsClientUtil.applet)) {
                    genericSocket.setCachingState(false);

                    properties.put("RESULT", "true");
                    notifyListeners(new FailOverEvent(properties, (Properties) feList.elementAt(0)), socketType, POST_NOTIFICATION);

                    return true;
                }
            }
            commonSocket.setCachingState(true);
            properties.put("SOCKET_TYPE", String.valueOf(MAIN_SOCKET));
            notifyListeners(new FailOverEvent(properties, null), MAIN_SOCKET, PRE_NOTIFICATION);
        }

        // From here on CONNECTION_STATUS is kept in the applet context rather than as an applet
        // parameter.
        boolean result = false;
        boolean primaryFETried = false;
        Properties fe = null;

        NmsClientUtil.applet.removeParameter("CONNECTION_STATUS");
        NmsClientUtil.applet.getAppletContext().setParam("CONNECTION_STATUS", "1");

        Properties primaryFE = null;

        // Now try to make connection with the other FE's in backup list
        int feListSize = feList.size();
        // Number of passes over the backup list. Values below 1 or unparsable text are reported
        // and leave it at 1.
        String retryCountParam = NmsClientUtil.applet.getParameter("RECONNECT_RETRY_COUNT");
        int limit = 1;
        if (retryCountParam != null) {
            try {
                int count = new Integer(retryCountParam).intValue();
                if (count < 1) {
                    System.err.println("RECONNECT_RETRY_COUNT should be a positive integer");
                } else {
                    limit = count;
                }
            } catch (NumberFormatException nfe) {
                System.err.println("RECONNECT_RETRY_COUNT is an invalid integer" + nfe.getMessage());
            }
        }

        int standbyRetries = 1;
        for (int k = 0; k < limit; k++) {
            // Index 0 is skipped because it holds the FE that just failed. feListSize is captured
            // before the loop, and the list is not changed inside it, so the last index is where
            // the STANDBY entry sits.
            for (int i = 1; i < feList.size(); i++) {
                fe = (Properties) feList.elementAt(i);
                if (i == feListSize - 1) {
                    String hostName = fe.getProperty("HOSTNAME");
                    String port = fe.getProperty("WEBSERVER_PORT");
                    if ("STANDBY".equals(fe.getProperty("FE_SERVER_TYPE"))) {
                        if (primaryFE == null) {
                            // With no PRIMARY entry seen earlier in this pass, the message names
                            // the failed FE from index 0 as the primary.
                            primaryFE = properties;
                        }
                        try {
                            // MAX_RETRY_PERIOD is read as milliseconds and split into 15-second
                            // tries. For example, 120000 gives 8 tries over about two minutes. A
                            // missing or unparsable value keeps the earlier count, which starts at
                            // 1.
                            long maxRetryPeriod = new Integer(fe.getProperty("MAX_RETRY_PERIOD")).longValue();
                            standbyRetries = (int) (maxRetryPeriod / (1000 * 15));
                        } catch (Exception e) {
                        }
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(GetString("Connection lost to primary server "));
                        buffer.append(GetString(getHostName(primaryFE.getProperty("HOSTNAME"))));
                        buffer.append(GetString(" at :"));
                        buffer.append((primaryFE.getProperty("WEBSERVER_PORT")));
                        buffer.append(".");
                        buffer.append(GetString(" Now client is trying to connect secondary server "));
                        buffer.append(GetString(getHostName(hostName)));
                        buffer.append(GetString(" at :"));
                        buffer.append(port);
                        String message = buffer.toString();
                        final ProgressBarDialog bar = new ProgressBarDialog(GetString("AdventNet Information Message"), message);
        
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                bar.start();
                            }
                        });
                        // Each try waits 15 seconds before connecting. Any exception, such as an
                        // interrupted sleep, ends the standby tries.
                        while (standbyRetries > 0) {
                            try {
                                Thread.sleep(1000 * 15);
                                result = establishConnection(hostName, port, fe);
                            } catch (Exception e) {
                                break;
                            }
                            if (result) {
                                break;
                            }
                            standbyRetries--;
                        }
                        // Once the standby has been tried, the outer retry loop ends after this
                        // pass whatever RECONNECT_RETRY_COUNT says.
                        primaryFETried = true;
                        bar.stop();
                        bar.setVisible(false);
                        bar.dispose();
                    } else {
                        result = establishConnection(hostName, port, fe);
                    }
                } else {
                    if (primaryFE == null) {
                        if ("PRIMARY".equals(fe.getProperty("FE_SERVER_TYPE"))) {
                            primaryFE = fe;
                        }
                    }
                    result = establishConnection(fe.getProperty("HOSTNAME"), fe.getProperty("WEBSERVER_PORT"), fe);
                }
                if (result) {
                    break;
                }
            }
            if (result || primaryFETried) {
                break;
            }
            try {
                // One-second pause between passes over the list.
                Thread.sleep(1000);
            } catch (Exception ex) {
            }
        }

        if (result) {
            // Passes the tries the standby loop had left. For example, 8 tries connecting on the
            // third leaves 6, giving 90 fetch attempts below. If the standby loop was not entered
            // the value stays 1, giving 15 attempts.
            updateTheAppletParameter(standbyRetries);
            NmsClientUtil.applet.getAppletContext().setParam("CONNECTION_STATUS", "0");
        } else {
            NmsClientUtil.applet.getAppletContext().setParam("CONNECTION_STATUS", "2");
            // Clearing feList makes later calls return false at the early check until a new list
            // is assigned. fe is nulled so the final event carries no target FE.
            fe = null;
            feList = null;
        }

        // Caching is switched off on both sockets whether or not the switch succeeded.
        commonSocket.setCachingState(false);
        genericSocket.setCachingState(false);

        // A GENERAL event reaches the main, generic and general listeners alike.
        properties.put("RESULT", String.valueOf(result));
        properties.put("SOCKET_TYPE", String.valueOf(GENERAL));
        notifyListeners(new FailOverEvent(properties, fe), GENERAL, POST_NOTIFICATION);

        // Request the updated FE list
        if (result) {
            // After a successful switch the new server is asked for its current FE list.
            commonSocket.send("FE_LIST", new byte[0]);
            return result;
        }
        System.err.println("Re-establish connection failed");
        return false;
    }

    /**
     * Returns false without touching the applet if host or port is missing or the port is not
     * numeric. The FE's properties are applied before the stub is replaced. It succeeds only when
     * both sockets connect, and the generic socket is tried only after the main one.
     */
    private static boolean establishConnection(String hostName, String port, Properties fe) {
        if ((hostName == null) || (port == null)) {
            return false;
        }

        int portNumber = -1;
        try {
            portNumber = Integer.parseInt(port);
        } catch (Exception ex) {
            return false;
        }

        if (NmsClientUtil.applet instanceof NmsMainApplet) {
            setAppletParameters(NmsClientUtil.applet, fe);
        }

        MyAppletStub stub = new MyAppletStub(hostName, portNumber, NmsClientUtil.applet.getAppletContext());
        NmsClientUtil.applet.setStub(stub);

        if (commonSocket.establishConnection(NmsClientUtil.applet, null)) {
            if (genericSocket.establishConnection(NmsClientUtil.applet)) {
                return true;
            }
        }
        return false;
    }

    private static void setAppletParameters(NmsMainApplet applet, Properties fe) {
        MyAppletContext context = applet.getAppletContext();
        // Removed first so a TRANSPORT_PROVIDER from the previous FE does not linger when the new
        // FE sets none. Other existing keys are overwritten only when the FE supplies them.
        context.remove("TRANSPORT_PROVIDER");
        if (fe != null) {
            Enumeration enumk = fe.keys();
            while (enumk.hasMoreElements()) {
                String key = (String) enumk.nextElement();
                context.setParam(key, fe.getProperty(key));
            }
        }
    }

    /**
     * Strips one leading quote, and a trailing one only if a leading one was present. "\"abc\""
     * becomes abc and "\"abc" becomes abc, while "abc\"" is returned unchanged.
     */
    private static String removeQuotes(String str) {
        if (!str.startsWith("\"")) {
            return str;
        }
        str = str.substring(1, str.length());

        if (!str.endsWith("\"")) {
            return str;
        }
        str = str.substring(0, str.length() - 1);

        return str;
    }

    /**
     * Downloads the applet parameters from the server relative to the document base and sets them on the current applet.
     */
    private static void updateTheAppletParameter(int retryCount) {
        Properties appletParameters = new Properties();
        BufferedReader bin = null;
        String status = null;

        do {
            // Each unit of retryCount buys 15 fetch attempts, and every 15th attempt uses one unit
            // up. Failed attempts pause 1 second. A count of 0 skips fetching, so status stays
            // null and the loop ends.
            int count = retryCount * 15;
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    try {
                        if (i % 15 == 0) {
                            retryCount--;
                        }
                        URL url = new URL(NmsClientUtil.applet.getDocumentBase()
                            + "../servlets/com.adventnet.nms.servlets.FetchAppletParameters?userName=" + NmsClientUtil.userName);
                        URLConnection urlConnection = url.openConnection();
                        DataInputStream din = new DataInputStream(urlConnection.getInputStream());
                        bin = new BufferedReader(new InputStreamReader(din));
                        status = bin.readLine();
                        if (status != null) {
                            break;
                        }
                    } catch (Exception e) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ite) {
                        }
                    }
                }
            }

            try {
                if ("OK".equals(status)) // No I18N
                {
                    String parameter = null;
                    while ((parameter = bin.readLine()) != null) {
                        try {
                            if (!parameter.trim().equals("")) {
                                // Expects lines shaped like <param name="HOST" value="abc">. The
                                // name runs from the first '=' to just before "value", and the
                                // value from the '=' after "value" up to '>'. Here that gives HOST
                                // and abc once quotes are removed. "value" must be lower case,
                                // because indexOf is case-sensitive.
                                String paramName = parameter.substring(parameter.indexOf("=") + 1, parameter.indexOf("value") - 1);
                                String paramValue = parameter.substring(parameter.indexOf("=", parameter.indexOf("value")) + 1,
                                    parameter.indexOf(">"));

                                appletParameters.put(removeQuotes(paramName), removeQuotes(paramValue));
                            }
                        } catch (Exception e) {
                            System.err.println("Exception reading the parameters");
                            break;
                        }
                    }
                    bin.close();
                    break;
                } else if ("SORRY".equals(status))// No I18N
                {
                    if (retryCount-- == 0) {
                        break;
                    }
                    Thread.sleep(1000 * 15);
                } else {
                    break;
                }
            } catch (Exception e) {
                System.err.println("Exception occured while fetching the parameters");
                e.printStackTrace();
                break;
            }
        } while (true);

        // If nothing was read, the parameters already set on the applet stay in force.
        if (appletParameters.isEmpty()) {
            System.err.println("New Applet parameter is not specified");
            return;
        }

        if (NmsClientUtil.applet instanceof NmsMainApplet) {
            setAppletParameters(NmsClientUtil.applet, appletParameters);
        }
    }

    /**
     * Consumes the given Vector, leaving it empty, and returns a new order. First comes the FE
     * matching the code base host and port under the same CLIENT_SERVER, then the other FEs, and
     * any STANDBY entry last. The failover loop relies on index 0 being the current FE and the
     * last entry being the standby.
     */
    private static Vector sortAndGiveFEsInfo(Vector feList) {
        Vector list = new Vector();
        Properties primaryServerHash = null;
        String codeBaseHostName = getHostName(NmsClientUtil.applet.getCodeBase().getHost());
        String codeBasePort = String.valueOf(NmsClientUtil.applet.getCodeBase().getPort());
        String clientServerName = NmsClientUtil.applet.getParameter("CLIENT_SERVER");

        Hashtable primaryFE = null;
        int index = 0;
        boolean firstFE = true;
        while (feList.size() > 0) {
            Properties feHash = (Properties) feList.elementAt(index);
            // A STANDBY entry is held back so it can be appended last.
            if ("STANDBY".equalsIgnoreCase(feHash.getProperty("FE_SERVER_TYPE"))) {
                primaryServerHash = feHash;
                feList.remove(index);
                if (index > 0) {
                    index--;
                }
                continue;
            }
            if (clientServerName.equals(feHash.getProperty("CLIENT_SERVER"))) {
                String hostName = feHash.getProperty("HOSTNAME");
                String serverPort = feHash.getProperty("WEBSERVER_PORT");
                if (firstFE && codeBaseHostName.equals(getHostName(hostName)) && codeBasePort.equals(serverPort)) {
                    primaryFE = feHash;
                    feList.remove(index);
                    firstFE = false;
                } else {
                    list.addElement(feList.remove(index));
                }
                if (index > 0) {
                    index--;
                }
            } else {
                if (++index == feList.size()) // Not in the same client
                // server. Go and sort the rest in the same server.
                {
                    for (int i = 0; i < index; i++) {
                        Properties otherServerFE = (Properties) feList.remove(0);
                        if (primaryServerHash == null && "STANDBY".equalsIgnoreCase(otherServerFE.getProperty("FE_SERVER_TYPE"))) {
                            primaryServerHash = otherServerFE;
                        } else {
                            list.addElement(otherServerFE);
                        }
                    }
                }
            }
        }

        // Without a match, the current FE is built from the code base alone. URL.getPort() yields
        // -1 when the code base names no port, so no list entry can match in that case.
        if (primaryFE == null) // No FE info in the list matches the codebase
                               // host and port number.
        {
            primaryFE = new Properties();
            primaryFE.put("HOSTNAME", codeBaseHostName);
            primaryFE.put("WEBSERVER_PORT", String.valueOf(codeBasePort));
            primaryFE.put("CLIENT_SERVER", NmsClientUtil.applet.getParameter("CLIENT_SERVER"));
        }

        list.insertElementAt(primaryFE, 0);
        if (primaryServerHash != null) {
            list.addElement(primaryServerHash);
        }
        return list;
    }

    /**
     * Resolves forward then back to a canonical name so an IP address and a host name for the same
     * machine compare equal. On any lookup failure the input is returned unchanged.
     */
    private static String getHostName(String hostName) {
        try {
            InetAddress inetAddress = InetAddress.getByName(hostName);
            inetAddress = InetAddress.getByName(inetAddress.getHostAddress());
            hostName = inetAddress.getHostName();
        } catch (Exception e) {
        }

        return hostName;
    }

    /**
     * This method adds the FailOver event listeners to the underlying sockets of the client. Events are fired when the client tries to switch over
     * to one of the back up FEs.
     * <p>
     * The FailOverEvent consists of the failure information (Event Time, FE server details and the details of the FE to which switchover is tried),
     * of the failed socket (socket Type) and the switchover result (RESULT). The SOCKET_TYPE Property of the event will hold the value MAIN_SOCKET
     * const if the Common Socket failed, GENERIC_SOCKET const if the Generic Socket failed or GENERAL const for the overall result.
     * <p>
     * Events are fired before the switchover request (with RESULT set to false) and after the switchover completes (RESULT will hold the boolean
     * result of the reconnect attempt). The earlier events will not provide any switched over FE details in the event. The receipt of the event
     * does not guarantee the existence of a working connection in the switched over FE, if the RESULT is false.
     *
     * @param listener the listener to register
     * @param socketType Specifies which type of socket failure the listener wants to listen to. Can hold MAIN_SOCKET for Common Socket, or
     *            GENERIC_SOCKET for Generic Socket or GENERAL for both of them
     */
    public static void addFailOverListener(FailOverListener listener, int socketType) {
        // The three per-type lists are created on first registration, in the order of the index
        // constants. Any other socketType goes to GENERAL. A listener added twice is notified
        // twice.
        if (listenersList.size() == 0) {
            listenersList.addElement(new Vector(10)); // For Common Socket
            listenersList.addElement(new Vector(10)); // For Generic Socket
            listenersList.addElement(new Vector(10)); // For General
        }
        if (socketType == PureClientUtils.MAIN_SOCKET) {
            ((Vector) listenersList.elementAt(PureClientUtils.MAIN_SOCKET)).addElement(listener);
        } else if (socketType == PureClientUtils.GENERIC_SOCKET) {
            ((Vector) listenersList.elementAt(PureClientUtils.GENERIC_SOCKET)).addElement(listener);
        } else {
            ((Vector) listenersList.elementAt(PureClientUtils.GENERAL)).addElement(listener);
        }
    }

    /**
     * This is used to remove the registered FailOver listener for the underlying socket of the client
     *
     * @param listener the listener to remove
     * @param socketType Specifies which type of listener should be removed
     */
    public static void removeFailOverListener(FailOverListener listener, int socketType) {
        if (listener == null || socketType < MAIN_SOCKET || socketType > GENERAL) {
            return;
        }
        ((Vector) listenersList.elementAt(socketType)).removeElement(listener);
    }

    /**
     * This method notifies all the listeners listening to the FailOver events. The registered listeners are notified in a separate thread. The
     * listeners are notified of the properties of the FailOverEvent obtained in the arguments. The events can be of two types, one before the
     * switchover attempt identified by the Const Notification Type 'PRE_NOTIFICATION' and second after the switchover attempt identified by the
     * Notification Type 'POST_NOTIFICATION'. Listeners registered for GENERAL are notified of all events.
     *
     * @param event the event to deliver
     * @param socketType Specifies which type of listeners should be notified
     * @param notificationType to notify about the switchover result, can be PRE_NOTIFICATION or POST_NOTIFICATION
     */
    private static void notifyListeners(FailOverEvent event, int socketType, int notificationType) {
        if (listenersList.size() == 0) {
            return;
        }
        Vector eventListeners = null;
        Vector list = new Vector();
        if (socketType == MAIN_SOCKET) {
            eventListeners = (Vector) listenersList.elementAt(MAIN_SOCKET);
        } else if (socketType == GENERIC_SOCKET) {
            eventListeners = (Vector) listenersList.elementAt(GENERIC_SOCKET);
        }

        if (eventListeners == null) {
            Vector commonListeners = (Vector) listenersList.elementAt(MAIN_SOCKET);
            Vector genericListeners = (Vector) listenersList.elementAt(GENERIC_SOCKET);

            int size = commonListeners.size();
            for (int i = 0; i < size; i++) {
                list.addElement(commonListeners.elementAt(i));
            }
            size = genericListeners.size();
            for (int i = 0; i < size; i++) {
                list.addElement(genericListeners.elementAt(i));
            }
        } else {
            int size = eventListeners.size();
            for (int i = 0; i < size; i++) {
                list.addElement(eventListeners.elementAt(i));
            }
        }

        eventListeners = (Vector) listenersList.elementAt(GENERAL);
        int size = eventListeners.size();
        for (int i = 0; i < size; i++) {
            list.addElement(eventListeners.elementAt(i));
        }

        FailOverNotifier notifier = new FailOverNotifier(notificationType, list, event, socketType);
        notifier.start();
    }

    /**
     * Obtains the cached requests for the specified sendRequestName through the specified socketType
     */
    public Vector getCachedRequests(int socketType, String sendRequestName) {
        // 0 and 1 are MAIN_SOCKET and GENERIC_SOCKET. Any other type or a null name gives null.
        if ((socketType < 0) || (socketType > 1) || (sendRequestName == null)) {
            return null;
        }

        if (socketType == 0) {
            return commonSocket.getCachedRequests(sendRequestName);
        } else {
            return genericSocket.getCachedRequests(sendRequestName);
        }
    }

    /**
     * Removes the cached requests for the specified sendRequestName through the specified socketType
     */
    public Vector removeCachedRequests(int socketType, String sendRequestName) {
        if ((socketType < 0) || (socketType > 1) || (sendRequestName == null)) {
            return null;
        }

        if (socketType == 0) {
            return commonSocket.removeCachedRequests(sendRequestName);
        } else {
            return genericSocket.removeCachedRequests(sendRequestName);
        }
    }

    private static void waitForConnection() {
        // Gives up after about 6 seconds (600 × 10 ms) and returns whether or not both sockets
        // connected.
        int retry = 600; // Polls every 10 ms until both sockets are connected
        for (int i = 0; i < retry; i++) {
            if (commonSocket.isConnected() && genericSocket.isConnected()) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (Exception ex) {
            }
        }
    }
}
