/*
 * Runs a TFTP listener: a background thread binds a UDP socket, receives each request packet, and
 * hands read requests to a TftpTransfer thread and write requests to a TftpReceive thread, while
 * ERROR packets and unknown opcodes are only reported. The static clients counter, guarded by
 * avoidDeadLock together with the transaction id, caps concurrent transfers at maxClients. When a
 * TftpLogger is set, request events go as Properties onto the static logVector queue, which a
 * LogThread drains into the logger. Configure through a constructor or call(), then start();
 * stop() closes the socket to end the loop.
 */
package com.adventnet.nms.tftp;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Properties;
import java.util.Vector;

public class TftpServer implements Tftp1350, Runnable
{
    /**
     * Kept as an absolute path with forward slashes, or "/" when no valid directory was given;
     * run() appends a trailing slash before building file paths.
     */
    private String tftpRoot = "/";
    private int tftpPort = 69;
    private int timeout = 5000;
    private int retries = 0;
    private java.net.DatagramSocket listen;
    private TftpError errObj = new TftpError();
    private Thread runnable = null;
    /**
     * Set true only by run() once the socket is bound, and cleared by stop() or a socket failure;
     * LogThread loops on it too.
     */
    boolean isRunning = false;
    private int maxClients = 15;
    /**
     * Lock object for both clients and id, which are static and so shared by every TftpServer in
     * the process.
     */
    static Integer avoidDeadLock = new Integer(0);
    static int clients = 0;
    static long id = 1L;
    /**
     * Static, so each constructor call or TFTP_LOGGER argument replaces the logger for all
     * instances; null disables event logging.
     */
    static TftpLogger tftpLogger = null;
    /**
     * FIFO queue of Properties events and Exceptions, filled by log and logException and drained
     * by LogThread; also the monitor LogThread waits on.
     */
    private static Vector logVector = new Vector(10);
    private LogThread logThread = null;
    private String permissionMode = "BOTH";
    private static String Usage = "Usage: java com.adventnet.nms.tftp.TftpServer [TFTP_ROOT_DIRECTORY rootdirectory] [PORT port] [TIMEOUT timeout] [RETRIES retries] [MAX_CLIENTS maxClients] [TFTP_LOGGER tftpLogger] [PERMISSION_MODE READ_ONLY/WRITE_ONLY/BOTH]";
    /**
     * Cached lazily by call() the first time TFTP_LOGGER is parsed.
     */
    static Class tftpLoggerClass;

    public TftpServer() {
        this("/", 69);
    }

    public TftpServer(String root) {
        this(root, 69, 5000, 0, 15, null);
    }

    public TftpServer(String root, int port) {
        this(root, port, 5000, 0, 15, null);
    }

    public TftpServer(String root, int port, int timeout) {
        this(root, port, timeout, 0, 15, null);
    }

    public TftpServer(String root, int port, int timeout, int retries) {
        this(root, port, timeout, retries, 15, null);
    }

    public TftpServer(String root, int port, int timeout, int retries, int maxClients) {
        this(root, port, timeout, retries, maxClients, null);
    }

    /**
     * Every shorter constructor ends here, with defaults of 5000 timeout, 0 retries and 15 max
     * clients. The root is checked against the file system at construction time, while the socket
     * is not opened until start().
     */
    public TftpServer(String root, int port, int timeout, int retries, int maxClients, TftpLogger logger) {
        setTftpRoot(root, port);
        this.timeout = timeout;
        this.retries = retries;
        this.maxClients = maxClients;
        tftpLogger = logger;
    }

    /**
     * Falls back to "/" for null, "/", "\\" or a path that is not an existing directory. Example:
     * an existing directory C:\tftp becomes C:/tftp, while a missing /no/such prints a warning and
     * becomes "/". The port is stored either way.
     */
    private void setTftpRoot(String root, int port) {
        if(root != null && !root.equals("/") && !root.equals("\\")) {
            File file = new File(root);
            if(file.isDirectory()) {
                tftpRoot = file.getAbsolutePath();
                tftpRoot = tftpRoot.replace('\\', '/');
            } else {
                System.err.println((new StringBuffer("Tftp Server : Invalid Root Directory ")).append(root).append(", taking default value /").toString());
                tftpRoot = "/";
            }
        } else {
            tftpRoot = "/";
        }
        tftpPort = port;
    }

    /**
     * Parses keyword/value pairs case-insensitively, applies them, then validates the root and
     * starts the server. A keyword at the end with no value prints an error and keeps the current
     * setting, except PORT, which resets to 69; unknown tokens are ignored. -help or --help
     * anywhere prints the usage line and exits the JVM.
     */
    public void call(String args[]) {
        String value = null;
        if(args != null) {
            for(int i = 0; i < args.length; i++) {
                if(!args[i].equalsIgnoreCase("-help") && !args[i].equalsIgnoreCase("--help")) {
                    if(args[i].equalsIgnoreCase("TFTP_ROOT_DIRECTORY")) {
                        try {
                            value = args[++i];
                            // Stored unchecked here; setTftpRoot at the end of call() resolves or
                            // rejects it.
                            tftpRoot = value;
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {
                            System.err.println((new StringBuffer("Exception in parsing the argument TFTP_ROOT_DIRECTORY ")).append(aioobe.toString()).toString());
                        }
                    } else if(args[i].equalsIgnoreCase("PORT")) {
                        try {
                            value = args[++i];
                            tftpPort = getVal("PORT", value, 69);
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {
                            System.err.println((new StringBuffer("Exception in parsing the argument PORT ")).append(aioobe.toString()).toString());
                            tftpPort = 69;
                        }
                    } else if(args[i].equalsIgnoreCase("TIMEOUT")) {
                        try {
                            value = args[++i];
                            timeout = getVal("TIMEOUT", value, 5000);
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {
                            System.err.println((new StringBuffer("Exception in parsing the argument TIMEOUT ")).append(aioobe.toString()).toString());
                        }
                    } else if(args[i].equalsIgnoreCase("RETRIES")) {
                        try {
                            value = args[++i];
                            retries = getVal("RETRIES", value, 0);
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {
                            System.err.println((new StringBuffer("Exception in parsing the argument RETRIES ")).append(aioobe.toString()).toString());
                        }
                    } else if(args[i].equalsIgnoreCase("MAX_CLIENTS")) {
                        try {
                            value = args[++i];
                            maxClients = getVal("MAX_CLIENTS", value, 15);
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {
                            System.err.println((new StringBuffer("Exception in parsing the argument MAX_CLIENTS ")).append(aioobe.toString()).toString());
                        }
                    } else if(args[i].equalsIgnoreCase("TFTP_LOGGER")) {
                        try {
                            value = args[++i];
                            assignClassInstance(value, tftpLoggerClass == null ? (tftpLoggerClass = classForName("com.adventnet.nms.tftp.TftpLogger")) : tftpLoggerClass);
                        }
                        catch(ArrayIndexOutOfBoundsException aioobe) {
                            System.err.println((new StringBuffer("Exception in parsing the argument TFTP_LOGGER ")).append(aioobe.toString()).toString());
                        }
                    } else if(args[i].equalsIgnoreCase("PERMISSION_MODE")) {
                        try {
                            value = args[++i];
                            // Not checked: any value other than READ_ONLY, WRITE_ONLY or BOTH
                            // makes run() refuse both reads and writes.
                            permissionMode = value;
                        }
                        catch(Exception e) {
                            System.err.println((new StringBuffer("Exception in parsing the argument PERMISSION_MODE, Setting the default value BOTH for PERMISSION_MODE ")).append(e.toString()).toString());
                        }
                    }
                } else {
                    System.out.println(Usage);
                    System.exit(0);
                }
            }

        }
        // Runs after every argument is read, so the last TFTP_ROOT_DIRECTORY and PORT given win.
        setTftpRoot(tftpRoot, tftpPort);
        start();
    }

    /**
     * If the class does not implement the type, only a warning is printed; the cast then throws
     * ClassCastException, caught by the generic handler, so tftpLogger keeps its previous value. A
     * missing class or failing constructor likewise leaves it unchanged.
     */
    private void assignClassInstance(String className, Class type) {
        try {
            Class loggerClass = Class.forName(className);
            if(!type.isAssignableFrom(loggerClass))
                System.out.println((new StringBuffer("The class ")).append(className).append(" does not implement ").append(type).toString());
            tftpLogger = (TftpLogger)loggerClass.newInstance();
        }
        catch(ClassNotFoundException e) {
            System.out.println((new StringBuffer("Could not find the class ")).append(e).toString());
        }
        catch(Exception e) {
            System.out.println((new StringBuffer("Exception in instantiating the class ")).append(e).toString());
            e.printStackTrace();
        }
    }

    /**
     * Returns the parsed value only when it is a non-negative integer; otherwise prints a warning
     * and returns the default. Example: getVal("PORT", "-5", 69) and getVal("PORT", "abc", 69)
     * both return 69, while "0" returns 0.
     */
    private int getVal(String name, String value, int defaultValue) {
        int parsed;
        try {
            parsed = Integer.parseInt(value);
            if(parsed >= 0)
                return parsed;
        }
        catch(NumberFormatException nfe) { }
        System.err.println((new StringBuffer("Tftp Server : Invalid ")).append(name).append(" ").append(value).append(" , Taking default value ").append(defaultValue).toString());
        return defaultValue;
    }

    /**
     * Does nothing if already running; otherwise run() executes on a new thread, and isRunning
     * turns true only after that thread binds the port.
     */
    public void start() {
        if(isRunning)
            return;
        runnable = new Thread(this);
        runnable.start();
    }

    /**
     * Closing the socket makes the blocked receive in run() throw, which ends its loop through the
     * catch block. notifyAll wakes a LogThread waiting on an empty queue so it sees isRunning is
     * false and exits.
     */
    public void stop() {
        isRunning = false;
        if(listen != null)
            listen.close();
        synchronized(logVector) {
            logVector.notifyAll();
        }
        System.out.println("Tftp Server has been stopped.");
    }

    /**
     * Takes effect for the next request, since run() reads tftpRoot for each packet and re-adds
     * the trailing slash.
     */
    public void changeTftpRoot(String root) {
        setTftpRoot(root, tftpPort);
        System.out.println((new StringBuffer("TFTP Root has been changed to ")).append(tftpRoot).toString());
    }

    public void run() {
        DatagramSocket socket = null;
        try {
            // Binding throws if the port is in use; the catch at the end reports it and the server
            // never starts.
            listen = socket = new DatagramSocket(tftpPort);
            isRunning = true;
            if(tftpLogger != null) {
                if(logVector == null)
                    logVector = new Vector(10);
                // Starts a logger thread only if none is alive, so restarting the server reuses a
                // running one.
                if(logThread == null || !logThread.isAlive()) {
                    logThread = new LogThread(this, "Tftp Logger");
                    logThread.start();
                }
            }
            System.out.println((new StringBuffer("Tftp Server Started on PORT ")).append(listen.getLocalPort()).append(" with TFTP_ROOT_DIRECTORY ").append(tftpRoot).append(", RETRIES ").append(retries).append(", TIMEOUT ").append(timeout).append(", MAX_CLIENTS ").append(maxClients).append(tftpLogger != null ? (new StringBuffer(", TFTP_LOGGER ")).append(tftpLogger.getClass().getName()).toString() : "").append(", PERMISSION_MODE ").append(permissionMode).toString());
            while(isRunning) {
                Object pktData = null;
                // 516 bytes holds the largest TFTP packet: a 4-byte header plus 512 data bytes. A
                // new buffer per packet means the next receive cannot overwrite a packet already
                // passed to a transfer thread.
                UdpData udpData = new UdpData(516);
                DatagramPacket packet = new DatagramPacket(udpData.bytes, udpData.bytes.length);
                listen.receive(packet);
                pktData = packet.getData();
                // The request's file name follows the 2-byte opcode and ends at a zero byte.
                String fileName = new String(udpData.get(2, (byte)0));
                // Mutates the field, so the slash persists for later packets.
                if(!tftpRoot.endsWith("/"))
                    tftpRoot = (new StringBuffer(String.valueOf(tftpRoot))).append("/").toString();
                String fileLocation = null;
                // Example: with root /srv/tftp/, name a.bin gives /srv/tftp/a.bin, while
                // /etc/a.bin is kept as given. fileLocation only feeds the log event; the handlers
                // receive the packet and root.
                if(!fileName.startsWith("/"))
                    fileLocation = (new StringBuffer(String.valueOf(tftpRoot))).append(fileName).toString();
                else
                    fileLocation = fileName;
                Properties logEvent = null;
                // currentClients counts this request as if it were admitted.
                if(tftpLogger != null) {
                    logEvent = new Properties();
                    logEvent.put("transactionID", new Long(id));
                    logEvent.put("clientIP", packet.getAddress().getHostAddress());
                    logEvent.put("portNo", new Integer(packet.getPort()));
                    logEvent.put("fileName", fileLocation);
                    logEvent.put("command", new Short(udpData.get(0)));
                    logEvent.put("currentClients", new Integer(clients + 1));
                }
                synchronized(avoidDeadLock) {
                    // Applies to every packet, including ERROR ones. Example: with maxClients 15,
                    // a request arriving while clients is 15 gets an error reply, while clients 14
                    // admits it; maxClients 0 rejects everything.
                    if(clients + 1 > maxClients) {
                        errObj.sendErr((short)0, (new StringBuffer("Server reached max client limit ")).append(maxClients).toString(), packet, listen);
                        if(logEvent != null) {
                            // A rejected packet has no transaction id, and the continue below
                            // skips the id increment, so the next request reuses the same id.
                            logEvent.remove("transactionID");
                            logEvent.put("time", new Long(System.currentTimeMillis()));
                            logEvent.put("errorCode", new Short((short)0));
                            logEvent.put("message", (new StringBuffer("Server reached max client limit ")).append(maxClients).toString());
                            logEvent.put("type", new Short((short)5));
                            log(logEvent);
                        }
                        continue;
                    }
                }
                if(udpData.get(0) == RRQ) {
                    // Case-insensitive; reads are allowed only for READ_ONLY or BOTH.
                    if(!permissionMode.equalsIgnoreCase("READ_ONLY") && !permissionMode.equalsIgnoreCase("BOTH")) {
                        if(logEvent != null) {
                            logEvent.put("time", new Long(System.currentTimeMillis()));
                            logEvent.put("errorCode", new Short((short)0));
                            logEvent.put("message", "Server is not configured for READ(GET) operation");
                            logEvent.put("type", new Short((short)5));
                            logEvent.put("currentClients", new Integer(clients));
                            log(logEvent);
                        }
                        errObj.sendErr((short)0, "Server is not configured for READ(GET) operation", packet, listen);
                    } else {
                        if(logEvent != null) {
                            logEvent.put("time", new Long(System.currentTimeMillis()));
                            logEvent.put("type", new Short((short)100));
                            logEvent.put("message", "File Transfer Started");
                            log(logEvent);
                        }
                        try {
                            // Counted before the handler is built so the catch below can undo it
                            // if construction throws; this class decrements only in that catch.
                            synchronized(avoidDeadLock) {
                                clients++;
                            }
                            // The handler gets the whole request packet, which carries the client
                            // address and port, and runs on its own thread.
                            TftpTransfer transfer = new TftpTransfer(packet, tftpRoot, timeout, retries);
                            (new Thread(transfer)).start();
                        }
                        catch(TftpException te) {
                            synchronized(avoidDeadLock) {
                                clients--;
                            }
                            if(logEvent != null) {
                                logEvent.put("time", new Long(System.currentTimeMillis()));
                                logEvent.put("errorCode", new Short(te.getErrorCode()));
                                logEvent.put("message", te.getErrorMessage());
                                logEvent.put("type", new Short((short)5));
                                logEvent.put("currentClients", new Integer(clients));
                                log(logEvent);
                                tftpLogger.logException(te);
                            }
                        }
                    }
                } else if(udpData.get(0) == WRQ) {
                    // Writes are allowed only for WRITE_ONLY or BOTH.
                    if(!permissionMode.equalsIgnoreCase("WRITE_ONLY") && !permissionMode.equalsIgnoreCase("BOTH")) {
                        if(logEvent != null) {
                            logEvent.put("time", new Long(System.currentTimeMillis()));
                            logEvent.put("errorCode", new Short((short)0));
                            logEvent.put("message", "Server is not configured for WRITE(PUT) operation");
                            logEvent.put("type", new Short((short)5));
                            logEvent.put("currentClients", new Integer(clients));
                            log(logEvent);
                        }
                        errObj.sendErr((short)0, "Server is not configured for WRITE(PUT)  operation", packet, listen);
                    } else {
                        if(logEvent != null) {
                            logEvent.put("time", new Long(System.currentTimeMillis()));
                            logEvent.put("message", "File Receiving Started");
                            logEvent.put("type", new Short((short)100));
                            log(logEvent);
                        }
                        try {
                            synchronized(avoidDeadLock) {
                                clients++;
                            }
                            TftpReceive receive = new TftpReceive(packet, tftpRoot, timeout, retries);
                            (new Thread(receive)).start();
                        }
                        catch(TftpException te) {
                            synchronized(avoidDeadLock) {
                                clients--;
                            }
                            if(logEvent != null) {
                                logEvent.put("time", new Long(System.currentTimeMillis()));
                                logEvent.put("errorCode", new Short(te.getErrorCode()));
                                logEvent.put("message", te.getErrorMessage());
                                logEvent.put("type", new Short((short)5));
                                logEvent.put("currentClients", new Integer(clients));
                                log(logEvent);
                                tftpLogger.logException(te);
                            }
                        }
                    }
                } else if(udpData.get(0) == ERROR) {
                    // An ERROR packet carries its code at offset 2 and a zero-terminated message
                    // at offset 4; it is reported but never counted as a client.
                    if(logEvent != null) {
                        logEvent.put("time", new Long(System.currentTimeMillis()));
                        logEvent.put("type", new Short((short)5));
                        logEvent.put("errorCode", new Short(udpData.get(2)));
                        logEvent.put("message", udpData.get(4, (byte)0));
                        logEvent.put("currentClients", new Integer(clients));
                        log(logEvent);
                    }
                    System.out.println(" Error packet received by TftpServer: ");
                    System.out.println((new StringBuffer(" Error Code: ")).append(udpData.get(2)).toString());
                    System.out.println((new StringBuffer(" Error Message: ")).append(udpData.get(4, (byte)0)).toString());
                } else {
                    if(logEvent != null) {
                        logEvent.put("time", new Long(System.currentTimeMillis()));
                        logEvent.put("errorCode", new Short((short)0));
                        logEvent.put("type", new Short((short)5));
                        logEvent.put("message", "Invalid Request to TftpServer. ");
                        logEvent.put("currentClients", new Integer(clients));
                    }
                    System.out.println((new StringBuffer("Invalid Request to TftpServer: ")).append(udpData.get(0)).toString());
                }
                // Runs for every packet not rejected at the client limit, so ids advance even for
                // refused or invalid requests.
                synchronized(avoidDeadLock) {
                    id++;
                }
            }
        }
        catch(Exception e) {
            System.out.println((new StringBuffer("Tftp Server: ")).append(e).toString());
            // Only closes a socket that is still open, so after stop() the flag and socket are
            // left as stop() set them.
            if(socket != null && !socket.isClosed()) {
                isRunning = false;
                socket.close();
            }
        }
    }

    public static void main(String arg[]) {
        (new TftpServer()).call(arg);
    }

    /**
     * Queues the event and wakes LogThread, which delivers it to the logger on its own thread.
     */
    static void log(Properties props) {
        synchronized(logVector) {
            logVector.addElement(props);
            logVector.notifyAll();
        }
    }

    /**
     * With no logger the stack trace is printed at once; otherwise the exception is queued and
     * delivered by LogThread.
     */
    static void logException(Exception e) {
        if(tftpLogger == null) {
            e.printStackTrace();
        } else {
            synchronized(logVector) {
                logVector.addElement(e);
                logVector.notifyAll();
            }
        }
    }

    /**
     * Turns a missing class into NoClassDefFoundError, so a lookup failure is an Error rather than
     * a checked exception.
     */
    static Class classForName(String classname) {
        try {
            return Class.forName(classname);
        }
        catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Background consumer of logVector for one server; it stops when that server's isRunning turns
     * false.
     */
    static class LogThread extends Thread {

        public void run() {
            while(server.isRunning)
                try {
                    // With an empty queue it blocks until log, logException or stop calls
                    // notifyAll; otherwise it removes and delivers the oldest event. Properties
                    // become a TftpLogEvent, and anything else is treated as an Exception.
                    if(TftpServer.logVector.size() == 0)
                        synchronized(TftpServer.logVector) {
                            TftpServer.logVector.wait();
                        }
                    else {
                        Object event = TftpServer.logVector.elementAt(0);
                        TftpServer.logVector.removeElementAt(0);
                        if(event instanceof Properties)
                            TftpServer.tftpLogger.log(new TftpLogEvent(event));
                        else
                            TftpServer.tftpLogger.logException((Exception)event);
                    }
                }
                catch(Exception e) {
                    // Logger failures go back onto the queue through logException, since a logger
                    // is set.
                    TftpServer.logException(e);
                }
            // Events still queued at shutdown are counted here but not delivered.
            System.out.println((new StringBuffer(" Tftp Log Thread Stop Called ( Remaining Events )")).append(TftpServer.logVector.size()).toString());
        }

        private final TftpServer server;

        LogThread(TftpServer tftpserver, String s) {
            super(s);
            server = tftpserver;
        }
    }

}
