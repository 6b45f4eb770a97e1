// Stand-in for the SNMP library's API object (constants, sessions, security tables): a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.util.Vector;

import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityProtocols;

import com.adventnet.snmp.snmp2.usm.USMUserTable;

/**
 * The API object: the constants of the protocol, the sessions opened under it, request ids, the
 * debug switch and the v3 tables (engines, USM users) its sessions share. As a thread it lives
 * from start() until close(); each session delivers its own callbacks.
 */
public class SnmpAPI extends Thread {

    // versions
    public static final int SNMP_VERSION_1 = 0;
    public static final int SNMP_VERSION_2C = 1;
    public static final int SNMP_VERSION_2 = 1;
    public static final int SNMP_VERSION_3 = 3;

    // PDU types
    public static final byte GET_REQ_MSG = (byte) 0xA0;
    public static final byte GETNEXT_REQ_MSG = (byte) 0xA1;
    public static final byte GET_RSP_MSG = (byte) 0xA2;
    public static final byte SET_REQ_MSG = (byte) 0xA3;
    public static final byte TRP_REQ_MSG = (byte) 0xA4;
    public static final byte GETBULK_REQ_MSG = (byte) 0xA5;
    public static final byte INFORM_REQ_MSG = (byte) 0xA6;
    public static final byte TRP2_REQ_MSG = (byte) 0xA7;
    public static final byte REPORT_MSG = (byte) 0xA8;

    // value types (ASN.1 tags)
    public static final byte INTEGER = 0x02;
    public static final byte BITSTRING = 0x03;
    public static final byte STRING = 0x04;
    public static final byte NULLOBJ = 0x05;
    public static final byte OBJID = 0x06;
    public static final byte IPADDRESS = 0x40;
    public static final byte COUNTER = 0x41;
    public static final byte GAUGE = 0x42;
    public static final byte UNSIGNED32 = 0x42;
    public static final byte TIMETICKS = 0x43;
    public static final byte OPAQUE = 0x44;
    public static final byte NSAP = 0x45;
    public static final byte COUNTER64 = 0x46;
    public static final byte UINTEGER32 = 0x47;
    public static final byte NOSUCHOBJECTEXP = (byte) 0x80;
    public static final byte NOSUCHINSTANCEEXP = (byte) 0x81;
    public static final byte ENDOFMIBVIEWEXP = (byte) 0x82;

    // error status
    public static final int SNMP_ERR_NOERROR = 0;
    public static final int SNMP_ERR_TOOBIG = 1;
    public static final int SNMP_ERR_NOSUCHNAME = 2;
    public static final int SNMP_ERR_BADVALUE = 3;
    public static final int SNMP_ERR_READONLY = 4;
    public static final int SNMP_ERR_GENERR = 5;
    public static final int SNMP_ERR_NOACCESS = 6;
    public static final int SNMP_ERR_WRONGTYPE = 7;
    public static final int SNMP_ERR_WRONGLENGTH = 8;
    public static final int SNMP_ERR_WRONGENCODING = 9;
    public static final int SNMP_ERR_WRONGVALUE = 10;
    public static final int SNMP_ERR_NOCREATION = 11;
    public static final int SNMP_ERR_INCONSISTENTVALUE = 12;
    public static final int SNMP_ERR_RESOURCEUNAVAILABLE = 13;
    public static final int SNMP_ERR_COMMITFAILED = 14;
    public static final int SNMP_ERR_UNDOFAILED = 15;
    public static final int SNMP_ERR_AUTHORIZATIONERROR = 16;
    public static final int SNMP_ERR_NOTWRITABLE = 17;
    public static final int SNMP_ERR_INCONSISTENTNAME = 18;

    // v3 security levels (msgFlags) and models
    public static final byte NOAUTH_NOPRIV = 0;
    public static final byte AUTH_NOPRIV = 1;
    public static final byte AUTH_PRIV = 3;
    public static final int USM_SECURITY_MODEL = 3;

    // authentication protocols
    public static final int NO_AUTH = 20;
    public static final int MD5_AUTH = 21;
    public static final int SHA_AUTH = 22;

    public static final int SNMP_PORT = 161;
    public static final int SNMP_TRAP_PORT = 162;

    private static boolean debugHigh = false;
    private static int nextReqID = (int) (System.nanoTime() & 0x3FFFFFFF) + 1;

    static {
        // MD5 and SHA-1 are no longer in SNMP4J's defaults: added explicitly for USM.
        SecurityProtocols sp = SecurityProtocols.getInstance();
        sp.addDefaultProtocols();
        sp.addAuthenticationProtocol(new AuthMD5());
        sp.addAuthenticationProtocol(new AuthSHA());
        sp.addPrivacyProtocol(new PrivDES());
        sp.addPrivacyProtocol(new PrivAES128());
        // a USM error report (wrong digest, unknown user ...) comes unauthenticated: take it as
        // the answer, so that callers see the report rather than a timeout
        org.snmp4j.SNMP4JSettings.setReportSecurityLevelStrategy(
            org.snmp4j.SNMP4JSettings.ReportSecurityLevelStrategy.noAuthNoPrivIfNeeded);
    }

    private final Vector sessionList = new Vector();
    private final USMUserTable usmTable = new USMUserTable();
    private final SnmpEngineTable engineTable = new SnmpEngineTable();
    private final SnmpGroup snmpGroup = new SnmpGroup();
    private final SecurityProvider securityProvider = new SecurityProvider(this);
    private final ACMProvider acmProvider = new ACMProvider();
    private byte[] snmpEngineID;
    private boolean debug = false;
    private boolean notificationFiltering = false;
    private volatile boolean closed = false;

    public SnmpAPI() {
        super("SnmpAPI");
        setDaemon(true);
    }

    public void run() {
        synchronized (this) {
            while (!closed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Closes every session still open under this API and ends its thread. */
    public void close() {
        Vector v = (Vector) sessionList.clone();
        for (int i = 0; i < v.size(); i++) {
            ((SnmpSession) v.elementAt(i)).close();
        }
        synchronized (this) {
            closed = true;
            notifyAll();
        }
    }

    public boolean isClosed() {
        return closed;
    }

    /** The sessions open under this API. */
    public Vector getSessionList() {
        return sessionList;
    }

    void addSession(SnmpSession s) {
        if (!sessionList.contains(s)) {
            sessionList.addElement(s);
        }
    }

    void removeSession(SnmpSession s) {
        sessionList.removeElement(s);
    }

    /** A fresh request id, unique within this JVM. */
    public int genReqID() {
        synchronized (SnmpAPI.class) {
            if (nextReqID >= Integer.MAX_VALUE - 1) {
                nextReqID = 1;
            }
            return nextReqID++;
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean getDebug() {
        return debug;
    }

    /**
     * Whether an agent built on this API filters the notifications it sends through the
     * notification filter tables (RFC 3413); the agent does the filtering.
     */
    public boolean isNotificationFiltering() {
        return notificationFiltering;
    }

    public void setNotificationFiltering(boolean b) {
        notificationFiltering = b;
    }

    /** Prints through the debug output when high-level debugging is on. */
    public static void debugPrintHigh(String s) {
        if (debugHigh) {
            System.err.println(s);
        }
    }

    public static void setDebugHigh(boolean on) {
        debugHigh = on;
    }

    void debugPrint(String s) {
        if (debug) {
            System.err.println(s);
        }
    }

    /** The USM users known to this API's sessions. */
    public USMUserTable getUSMTable() {
        return usmTable;
    }

    /** The SNMP engines (remote agents) discovered by this API's sessions. */
    public SnmpEngineTable getSnmpEngineTable() {
        return engineTable;
    }

    /** The security models: getTable(3) is the USM user table. */
    public SecurityProvider getSecurityProvider() {
        return securityProvider;
    }

    /** The access control models: getAccessControlModel(3) is the VACM. */
    public ACMProvider getACMProvider() {
        return acmProvider;
    }

    /** The SNMP group counters (snmpInPkts ...) kept by this API's sessions. */
    public SnmpGroup getSnmpGroup() {
        return snmpGroup;
    }

    /** This entity's own engine ID (RFC 3411 format, made once from the host address). */
    public synchronized byte[] getSnmpEngineID() {
        if (snmpEngineID == null) {
            snmpEngineID = org.snmp4j.mp.MPv3.createLocalEngineID(
                new org.snmp4j.smi.OctetString("SnmpAPI" + System.identityHashCode(this))).clone();
        }
        return snmpEngineID.clone();
    }

    public synchronized void setSnmpEngineID(byte[] id) {
        snmpEngineID = id == null ? null : id.clone();
    }

    /** A type's name as shown in front of values, e.g. "INTEGER". */
    public static String typeName(byte type) {
        switch (type) {
            case INTEGER: return "INTEGER";
            case BITSTRING: return "BITSTRING";
            case STRING: return "STRING";
            case NULLOBJ: return "NULL";
            case OBJID: return "OBJID";
            case IPADDRESS: return "IpAddress";
            case COUNTER: return "Counter";
            case GAUGE: return "Gauge";
            case TIMETICKS: return "Timeticks";
            case OPAQUE: return "Opaque";
            case NSAP: return "NsapAddress";
            case COUNTER64: return "Counter64";
            case UINTEGER32: return "UInteger32";
            case NOSUCHOBJECTEXP: return "NoSuchObject";
            case NOSUCHINSTANCEEXP: return "NoSuchInstance";
            case ENDOFMIBVIEWEXP: return "EndOfMibView";
            default: return "Unknown";
        }
    }
}
