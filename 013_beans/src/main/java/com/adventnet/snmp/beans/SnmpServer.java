package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LogException;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.afp.log.LoggerProperties;
import com.adventnet.snmp.mibs.MibException;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.ProtocolOptions;
import com.adventnet.snmp.snmp2.SecurityProvider;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpEngineTable;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.usm.USMUserEntry;
import com.adventnet.snmp.snmp2.usm.USMUserTable;
import com.adventnet.snmp.snmp2.usm.USMUtils;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The common part of the SNMP beans: the target settings (host, port, version, communities,
 * v3 user), the OID and value lists of the next request, the session the requests go through,
 * the loaded MIBs, the error state of the last request, the listeners and the log client.
 * Subclasses build their requests with getPdu and send them with getSNMPResponse (waiting for
 * the answer) or sendSNMPRequest (the answer comes to the session's clients).
 */
public class SnmpServer {

    /** At most this many rows are fetched by a walk. */
    protected int MAX_NUM_ROWS = 1000;

    protected SnmpAPI api;
    protected SnmpSession session;
    protected MibOperations mibOps;
    protected Applet applet;
    /** True when this bean made its session (and so closes it in releaseResources). */
    boolean ownSession = false;

    protected String targetHost = "localhost";
    protected int port = SnmpAPI.SNMP_PORT;
    protected int version = 0;
    protected String community = "public";
    protected String writeCommunity = null;
    protected int retries = 0;
    /** In milliseconds. */
    protected int timeout = 5000;
    /** 1 is UDP; any other protocol goes through options. */
    protected int protocol = 1;
    protected ProtocolOptions options;
    protected boolean broadCast = false;

    protected String principal = "";
    protected int authProtocol = SnmpAPI.NO_AUTH;
    protected String authPassword = "";
    protected String privPassword = "";
    protected byte securityLevel = 0;
    protected int secModel = SnmpAPI.USM_SECURITY_MODEL;
    protected String contextName = "";
    protected byte[] contextID = new byte[0];
    protected byte[] engineID = null;
    protected String enc = "ISO-8859-1";
    protected USMUserTable usmTable;
    protected SnmpEngineTable engineTable;
    boolean validateUser = false;
    boolean v3DatabaseFlag = false;
    Connection v3Connection;

    protected SnmpOID[] oidList;
    protected SnmpVar[] varList;
    protected boolean isName = false;
    protected int nonRepeaters = 0;
    protected int maxRepetitions = 50;
    protected int varbinds_per_request = 0;
    protected boolean attemptPartialData = false;
    protected boolean attemptCompleteData = false;
    protected int pollInterval = 5000;
    protected int reqid = 0;
    /** Does the table requests of the table beans. */
    protected TableRequestHandler reqHandler = new TableRequestHandler();

    protected String error = null;
    protected int errorCode = 0;
    protected int errorIndex = 0;
    protected int pduErrorIndex = 0;
    protected int exceptionCode = 0;
    protected Hashtable errorcodes = new Hashtable();
    protected Hashtable exceptionCodes = new Hashtable();
    protected String userError = "No Error";
    protected int userErrorCode = 0;

    protected Vector listeners = new Vector();
    protected Vector propertylisteners = new Vector();
    protected Vector discoveryTimeSyncListener = new Vector();
    protected boolean sendTimeoutEvents = false;

    protected int clientID = 0;
    protected String printStr = "";
    protected boolean logFlag = false;
    protected int logType = 0;
    protected LoggerImpl loggerImpl;
    protected boolean debugon = false;

    boolean loadFromCompiledMibs = false;
    boolean loadFromSerializedMibs = false;
    boolean loadMibsFromDatabase = false;
    boolean overwriteMibsInDatabase = false;
    boolean overwriteCMI = false;
    boolean serializeMibs = false;
    boolean readDesc = true;
    String serializedMibFileName = "mibs.ser";

    public SnmpServer() {
        init(null, null);
    }

    /** A bean whose requests go through the given transport protocol and its options. */
    public SnmpServer(int protocol, ProtocolOptions options) {
        this.protocol = protocol;
        this.options = options;
        init(null, null);
        session.setProtocolOptions(options);
    }

    /** A bean that logs under the given client id, with printStr in front of its messages. */
    public SnmpServer(int clientID, String printStr) {
        this.clientID = clientID;
        this.printStr = printStr;
        init(null, null);
    }

    /** A bean sharing the caller's session and MIBs. */
    public SnmpServer(SnmpSession session, MibOperations mibOps) {
        init(session, mibOps);
    }

    public SnmpServer(Applet applet) {
        this.applet = applet;
        init(null, null);
    }

    public SnmpServer(Applet applet, int clientID, String printStr) {
        this.applet = applet;
        this.clientID = clientID;
        this.printStr = printStr;
        init(null, null);
    }

    /** A bean whose session binds the given local addresses and uses the given transport provider. */
    public SnmpServer(String[] localAddresses, String transportProvider) {
        api = new SnmpAPI();
        api.start();
        session = new SnmpSession(api);
        session.setLocalAddresses(localAddresses);
        if (transportProvider != null)
            session.setTransportProvider(transportProvider);
        ownSession = true;
        openSession();
        mibOps = new MibOperations();
        initSecurityTables();
    }

    void init(SnmpSession givenSession, MibOperations givenMibOps) {
        if (givenSession != null) {
            session = givenSession;
            api = session.getAPI();
        } else {
            api = new SnmpAPI();
            api.start();
            session = new SnmpSession(api);
            ownSession = true;
            if (options != null)
                session.setProtocolOptions(options);
            openSession();
        }
        mibOps = givenMibOps != null ? givenMibOps : new MibOperations();
        initSecurityTables();
    }

    void openSession() {
        try {
            session.open();
        } catch (SnmpException e) {
            logErrorMessage(SnmpUtils.getString("Error opening the SNMP session : ") + e.getMessage());
        }
    }

    void initSecurityTables() {
        usmTable = api.getUSMTable();
        engineTable = api.getSnmpEngineTable();
    }

    // ---- logging

    /**
     * Takes the logger made for the bean's log client from the same properties, else makes one;
     * logging then follows its logging type.
     */
    public void assignLogger(LoggerProperties props) throws LogException {
        loggerImpl = LogManager.getLogger(props);
        if (loggerImpl == null)
            loggerImpl = LoggerImpl.createLogger(props);
        logFlag = true;
    }

    public void logErrorMessage(String message) {
        if (loggerImpl != null && logFlag)
            loggerImpl.out(printStr + " " + message, 0);
        else if (LogManager.getLogClients() != null)
            LogManager.logErrorMessage(message);
        else
            System.err.println(message);
    }

    // ---- requests

    /** A request PDU of the given command for the bean's target, version and user. */
    public SnmpPDU getPdu(byte command) {
        SnmpPDU pdu = new SnmpPDU();
        pdu.setCommand(command);
        if (protocol == 1) {
            pdu.setRemoteHost(targetHost);
            pdu.setRemotePort(port);
        } else {
            pdu.setProtocolOptions(options);
        }
        pdu.setTimeout(timeout);
        pdu.setRetries(retries);
        pdu.setVersion(version);
        pdu.setBroadCastEnabled(broadCast);
        // a request id given with a request (see RequestEvent) is used once
        if (reqid != 0) {
            pdu.setReqid(reqid);
            reqid = 0;
        }
        if (command == SnmpAPI.SET_REQ_MSG && writeCommunity != null)
            pdu.setCommunity(writeCommunity);
        else
            pdu.setCommunity(community);
        if (command == SnmpAPI.GETBULK_REQ_MSG) {
            pdu.setNonRepeaters(nonRepeaters);
            pdu.setMaxRepetitions(maxRepetitions);
        }
        if (version == SnmpAPI.SNMP_VERSION_3) {
            pdu.setUserName(principal.getBytes());
            pdu.setSecurityLevel(securityLevel);
            pdu.setSecurityModel(secModel);
            pdu.setContextName(contextName.getBytes());
            pdu.setContextID(contextID);
        }
        return pdu;
    }

    /** Sends the command for the OID list (with the value list for a set) and waits for the answer. */
    public SnmpPDU getSNMPResponse(byte command) {
        return getSNMPResponse(oidList, command == SnmpAPI.SET_REQ_MSG ? varList : null, command);
    }

    /**
     * Sends the command for the given OIDs and waits for the answer. values, when an SnmpVar[],
     * gives the value of each OID; else every OID goes with a null value.
     */
    public SnmpPDU getSNMPResponse(SnmpOID[] oids, Object values, byte command) {
        if (oids == null || oids.length == 0) {
            errorCode = 21;
            error = ErrorMessages.getErrorString(errorCode);
            return null;
        }
        SnmpPDU pdu = getPdu(command);
        SnmpVar[] vars = values instanceof SnmpVar[] ? (SnmpVar[]) values : null;
        for (int i = 0; i < oids.length; i++) {
            if (vars != null && i < vars.length && vars[i] != null)
                pdu.addVariableBinding(new SnmpVarBind(oids[i], vars[i]));
            else
                pdu.addNull(oids[i]);
        }
        return getSNMPResponse(pdu);
    }

    /**
     * Sends the PDU and waits for the answer. The error state is reset first and then tells what
     * went wrong: no answer (22, naming the target), an error status (its code and index), a
     * v3 report (44-49), or an exception value in a variable (128-130). The answer is returned
     * when it carries no error status, else null. A trap is only sent: null.
     */
    public SnmpPDU getSNMPResponse(SnmpPDU pdu) {
        errorCode = 0;
        error = null;
        errorIndex = 0;
        pduErrorIndex = 0;
        exceptionCode = 0;
        errorcodes.clear();
        exceptionCodes.clear();
        SnmpPDU response;
        try {
            response = session.syncSend(pdu);
        } catch (SnmpException e) {
            setErrorMessage(e, pdu);
            return null;
        }
        byte command = pdu.getCommand();
        if (command == SnmpAPI.TRP_REQ_MSG || command == SnmpAPI.TRP2_REQ_MSG)
            return null;
        if (response == null) {
            errorCode = 22;
            error = ErrorMessages.getErrorString(errorCode) + " " + SnmpUtils.getString("to") + " " + targetHost;
            return null;
        }
        if (response.getCommand() == SnmpAPI.REPORT_MSG) {
            setReportError(response);
            return null;
        }
        if (response.getErrstat() != SnmpAPI.SNMP_ERR_NOERROR) {
            errorCode = response.getErrstat();
            errorIndex = response.getErrindex();
            pduErrorIndex = response.getErrindex();
            error = ErrorMessages.getErrorString(errorCode) + " " + SnmpUtils.getString("Errindex:") + " " + errorIndex;
            if (errorIndex > 0 && errorIndex <= pdu.getVariableBindings().size())
                errorcodes.put(pdu.getObjectID(errorIndex - 1).toString(), new Integer(errorCode));
            if (ErrorMessages.getUserErrorString(errorCode) != null) {
                userError = ErrorMessages.getUserErrorString(errorCode);
                userErrorCode = errorCode;
            }
            return null;
        }
        Vector vbs = response.getVariableBindings();
        for (int i = 0; i < vbs.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(i);
            SnmpVar var = vb.getVariable();
            int type = var == null ? 0 : var.getType() & 0xff;
            if (type == 0x80 || type == 0x81 || type == 0x82) {
                exceptionCodes.put(vb.getObjectID().toString(), new Integer(type));
                if (exceptionCode == 0) {
                    exceptionCode = type;
                    error = ErrorMessages.getErrorString(type);
                }
            }
        }
        return response;
    }

    void setReportError(SnmpPDU report) {
        String oid = report.getVariableBindings().size() > 0 ? report.getObjectID(0).toString() : "";
        String prefix = ".1.3.6.1.6.3.15.1.1.";
        if (oid.startsWith(prefix) && oid.length() > prefix.length()) {
            int counter = Integer.parseInt(oid.substring(prefix.length()).split("\\.")[0]);
            errorCode = 43 + counter;
        } else {
            errorCode = -1;
        }
        error = ErrorMessages.getErrorString(errorCode);
    }

    /** Records the failure of a request that could not be sent. */
    public void setErrorMessage(Exception e, SnmpPDU pdu) {
        errorCode = -1;
        error = e.getMessage();
        logErrorMessage(SnmpUtils.getString("Error sending request to ") + (pdu == null ? targetHost : pdu.getRemoteHost()) + " : " + e.getMessage());
    }

    /** Sends the command for the OID list (with the value list for a set) without waiting. */
    int sendSNMPRequest(byte command) {
        return sendSNMPRequest(oidList, command == SnmpAPI.SET_REQ_MSG ? varList : null, command);
    }

    /** Sends the command for the given OIDs (values as in getSNMPResponse) without waiting. */
    int sendSNMPRequest(SnmpOID[] oids, Object values, byte command) {
        if (oids == null || oids.length == 0) {
            errorCode = 21;
            error = ErrorMessages.getErrorString(errorCode);
            return -1;
        }
        SnmpPDU pdu = getPdu(command);
        SnmpVar[] vars = values instanceof SnmpVar[] ? (SnmpVar[]) values : null;
        for (int i = 0; i < oids.length; i++) {
            if (vars != null && i < vars.length && vars[i] != null)
                pdu.addVariableBinding(new SnmpVarBind(oids[i], vars[i]));
            else
                pdu.addNull(oids[i]);
        }
        return sendSNMPRequest(pdu);
    }

    /**
     * Sends the PDU without waiting; the answer goes to the session's clients. Returns the
     * request id, or -1 when it could not be sent.
     */
    int sendSNMPRequest(SnmpPDU pdu) {
        try {
            return session.send(pdu);
        } catch (SnmpException e) {
            setErrorMessage(e, pdu);
            return -1;
        }
    }

    /**
     * Gets the OID list in requests of at most varbindsPerRequest OIDs (all at once when not
     * positive). Returns {results (Vector of SnmpVarBind), errors (Hashtable OID -> error text),
     * success code (Integer: 0 when every OID was answered, else the last error code)}, or null
     * when nothing was answered. With attemptPartialData an OID that gets an error status is
     * left out and its request sent again.
     */
    public Object[] getCompleteResponse(int varbindsPerRequest) {
        if (oidList == null || oidList.length == 0) {
            errorCode = 21;
            error = ErrorMessages.getErrorString(errorCode);
            return null;
        }
        int step = varbindsPerRequest > 0 ? varbindsPerRequest : oidList.length;
        Vector results = new Vector();
        Hashtable errors = new Hashtable();
        int lastError = 0;
        boolean answered = false;
        for (int start = 0; start < oidList.length; start += step) {
            Vector chunk = new Vector();
            for (int i = start; i < start + step && i < oidList.length; i++)
                chunk.addElement(oidList[i]);
            while (chunk.size() > 0) {
                SnmpOID[] oids = new SnmpOID[chunk.size()];
                chunk.copyInto(oids);
                SnmpPDU response = getSNMPResponse(oids, null, SnmpAPI.GET_REQ_MSG);
                if (response != null) {
                    answered = true;
                    for (Enumeration e = response.getVariableBindings().elements(); e.hasMoreElements();)
                        results.addElement(e.nextElement());
                    break;
                }
                lastError = errorCode;
                if (errorCode == 22 || !attemptPartialData || errorIndex < 1 || errorIndex > chunk.size()) {
                    for (int i = 0; i < oids.length; i++)
                        errors.put(oids[i].toString(), error);
                    break;
                }
                answered = true;
                errors.put(oids[errorIndex - 1].toString(), error);
                chunk.removeElementAt(errorIndex - 1);
            }
        }
        if (!answered)
            return null;
        return new Object[] {results, errors, new Integer(lastError)};
    }

    // ---- events

    /** Gives the answer to every result listener: the event, and for one variable its value. */
    protected void genEvent(SnmpPDU pdu) {
        if (listeners.size() == 0 || pdu == null)
            return;
        ResultEvent event = new ResultEvent(this, pdu);
        Object value = null;
        String text = null;
        if (pdu.getVariableBindings().size() == 1) {
            SnmpVarBind vb = pdu.getVariableBinding(0);
            SnmpVar var = vb.getVariable();
            if (var != null) {
                value = var.toValue();
                if (!(value instanceof Integer || value instanceof Long))
                    text = mibOps.toString(var, vb.getObjectID());
            }
        }
        Vector copy = (Vector) listeners.clone();
        for (Enumeration e = copy.elements(); e.hasMoreElements();) {
            ResultListener listener = (ResultListener) e.nextElement();
            listener.setResult(event);
            if (value instanceof Integer)
                listener.setNumericResult(((Integer) value).intValue());
            else if (value instanceof Long)
                listener.setNumericResult(((Long) value).longValue());
            else if (text != null)
                listener.setStringResult(text);
        }
    }

    /** Tells the result listeners of a request that got no answer, when sendTimeoutEvents is set. */
    protected void genTimeoutEvent(SnmpPDU pdu) {
        if (!sendTimeoutEvents || listeners.size() == 0)
            return;
        if (error == null) {
            errorCode = 22;
            error = ErrorMessages.getErrorString(errorCode) + " " + SnmpUtils.getString("to") + " " + targetHost;
        }
        ResultEvent event = new ResultEvent(this, pdu, error);
        Vector copy = (Vector) listeners.clone();
        for (Enumeration e = copy.elements(); e.hasMoreElements();)
            ((ResultListener) e.nextElement()).setResult(event);
    }

    // ---- MIBs

    public void loadMibs(String mibModules) throws MibException, IOException, FileNotFoundException {
        if (applet == null)
            mibOps.loadMibModules(mibModules);
        else
            mibOps.loadMibModules(applet, mibModules);
    }

    public boolean isLoadFromCompiledMibs() {
        return loadFromCompiledMibs;
    }

    public void setLoadFromCompiledMibs(boolean flag) {
        loadFromCompiledMibs = flag;
        mibOps.setLoadFromCompiledMibs(flag);
    }

    public boolean getOverwriteCMI() {
        return overwriteCMI;
    }

    public void setOverwriteCMI(boolean flag) {
        overwriteCMI = flag;
        mibOps.setOverwriteCMI(flag);
    }

    public boolean isLoadFromSerializedMibs() {
        return loadFromSerializedMibs;
    }

    public void setLoadFromSerializedMibs(boolean flag) {
        loadFromSerializedMibs = flag;
    }

    public boolean isSerializeMibs() {
        return serializeMibs;
    }

    public void setSerializeMibs(boolean flag) {
        serializeMibs = flag;
    }

    public String getSerializedMibFileName() {
        return serializedMibFileName;
    }

    public void setSerializedMibFileName(String name) {
        serializedMibFileName = name;
    }

    public boolean isLoadMibsFromDatabase() {
        return loadMibsFromDatabase;
    }

    public void setLoadMibsFromDatabase(boolean flag) {
        loadMibsFromDatabase = flag;
    }

    public boolean isOverwriteMibsInDatabase() {
        return overwriteMibsInDatabase;
    }

    public void setOverwriteMibsInDatabase(boolean flag) {
        overwriteMibsInDatabase = flag;
    }

    public boolean isReadDesc() {
        return readDesc;
    }

    public void setReadDesc(boolean flag) {
        readDesc = flag;
    }

    // ---- SNMPv3

    public boolean isV3DatabaseFlag() {
        return v3DatabaseFlag;
    }

    /** With the flag set, the v3 tables are kept in the database opened by initJdbcParams too. */
    public void setV3DatabaseFlag(boolean flag) {
        v3DatabaseFlag = flag;
        try {
            useDatabase();
        } catch (SQLException e) {
            logErrorMessage(SnmpUtils.getString("Cannot keep the v3 tables in the database : ") + e.getMessage());
        }
    }

    /**
     * Loads the JDBC driver (from the class path) and opens the database the v3 tables are kept
     * in: the URL (with its parameters, e.g. the user) names the server, database the database.
     */
    public void initJdbcParams(String driverPath, String driverClass, String url, String database)
            throws ClassNotFoundException, SQLException {
        Class.forName(driverClass);
        String dbUrl = url;
        if (database != null && database.length() > 0) {
            int query = url.indexOf('?');
            String server = query < 0 ? url : url.substring(0, query);
            String params = query < 0 ? "" : url.substring(query);
            if (!server.endsWith("/" + database))
                dbUrl = (server.endsWith("/") ? server : server + "/") + database + params;
        }
        v3Connection = DriverManager.getConnection(dbUrl);
        useDatabase();
    }

    void useDatabase() throws SQLException {
        Connection c = v3DatabaseFlag ? v3Connection : null;
        usmTable.setConnection(c);
        engineTable.setConnection(c);
    }

    /** When set, create_v3_tables refuses a user already entered for the target's engine. */
    public void validateUser(boolean flag) {
        validateUser = flag;
    }

    public void initSecurityProvider() throws SnmpException {
        initSecurityTables();
    }

    public SecurityProvider getSecurityProvider() {
        return api.getSecurityProvider();
    }

    public boolean isSupportedSecurityModel(int model) {
        return model == SnmpAPI.USM_SECURITY_MODEL;
    }

    public USMUserTable getUSMTable() {
        return usmTable;
    }

    public SnmpEngineTable getSnmpEngineTable() {
        return engineTable;
    }

    /** The engine ID of the target's agent, once discovered (or as set). */
    public byte[] getSnmpEngineID() {
        if (engineID != null)
            return engineID;
        SnmpEngineEntry entry = engineTable.getEntry(targetHost, port);
        return entry == null ? null : entry.getEngineID();
    }

    /**
     * Enters the bean's v3 user for its target: the agent's engine is discovered (unless an
     * engine ID was set) and the user put in the USM table. Returns 1 when entered, 0 when the
     * bean is not v3, -1 when the engine could not be discovered, -3 when validateUser is set
     * and the user is already there.
     */
    public int create_v3_tables() {
        if (version != SnmpAPI.SNMP_VERSION_3)
            return 0;
        byte[] known = getSnmpEngineID();
        if (validateUser && known != null && usmTable.getEntry(principal.getBytes(), known) != null)
            return -3;
        try {
            if (engineID == null) {
                USMUtils.init_v3_parameters(principal, authProtocol, authPassword, privPassword, targetHost, port, session);
            } else {
                SnmpEngineEntry engine = engineTable.getEntry(targetHost, port);
                if (engine == null) {
                    engine = new SnmpEngineEntry(targetHost, port);
                    engineTable.addEntry(engine);
                }
                engine.setEngineID(engineID);
                USMUserEntry entry = new USMUserEntry(principal.getBytes(), engineID);
                entry.setAuthProtocol(authProtocol);
                if (authProtocol != SnmpAPI.NO_AUTH && authPassword != null && authPassword.length() > 0) {
                    entry.setAuthPassword(authPassword.getBytes());
                    if (privPassword != null && privPassword.length() > 0)
                        entry.setPrivPassword(privPassword.getBytes());
                }
                entry.setEngineEntry(engine);
                usmTable.addEntry(entry);
            }
        } catch (SnmpException e) {
            errorCode = 47;
            error = e.getMessage();
            logErrorMessage(error);
            return -1;
        }
        return 1;
    }

    /** Enters the bean's v3 user again with its current settings, replacing the earlier entry. */
    public void manage_v3_tables() {
        byte[] known = getSnmpEngineID();
        if (known != null)
            usmTable.removeEntry(principal.getBytes(), known);
        boolean validate = validateUser;
        validateUser = false;
        create_v3_tables();
        validateUser = validate;
    }

    // ---- end

    /** Closes the session and the API when this bean made them. */
    public void releaseResources() {
        if (ownSession) {
            session.close();
            api.close();
        }
        if (v3Connection != null) {
            try {
                v3Connection.close();
            } catch (SQLException e) {
            }
            v3Connection = null;
        }
    }

    /** Throws the given throwable on as it is, checked or not. */
    static RuntimeException rethrow$(Throwable thrown) {
        SnmpServer.<RuntimeException>throwAs(thrown);
        return null;
    }

    static <T extends Throwable> void throwAs(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
