// Stand-in for the SNMP library's PDU: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * One SNMP PDU with what a session needs to send it: command, request id, error status and
 * index (for GETBULK: non-repeaters and max-repetitions), variable bindings, the target (host,
 * port, community, timeout in milliseconds, retries), the v1 trap fields and the v3 fields (user,
 * security level, context). Values left unset (0, null) are taken from the session.
 */
public class SnmpPDU implements Serializable, Cloneable {

    private byte command = SnmpAPI.GET_REQ_MSG;
    private int reqid;
    private int errstat;
    private int errindex;
    private Vector varbinds = new Vector();
    private int version = SnmpAPI.SNMP_VERSION_1;
    private boolean versionSet;
    private String community;
    private String writeCommunity;
    private String remoteHost;
    private int remotePort;
    private InetAddress address;
    private ProtocolOptions protocolOptions;
    private int timeout;
    private int retries = -1;
    private boolean broadCastEnabled;
    private boolean dnsLookup = true;
    private long roundTripDelay;
    private byte[] data;
    // v1 trap
    private SnmpOID enterprise;
    private InetAddress agentAddress;
    private int trapType;
    private int specificType;
    private long upTime;
    // v3
    private byte[] userName;
    private byte securityLevel = SnmpAPI.NOAUTH_NOPRIV;
    private boolean securityLevelSet;
    private int securityModel = SnmpAPI.USM_SECURITY_MODEL;
    private byte[] contextName = new byte[0];
    private byte[] contextID = new byte[0];
    private int msgID;
    private transient Snmp3Message msg;

    public SnmpPDU() {
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public int getReqid() {
        return reqid;
    }

    public void setReqid(int reqid) {
        this.reqid = reqid;
    }

    public int getErrstat() {
        return errstat;
    }

    public void setErrstat(int errstat) {
        this.errstat = errstat;
    }

    public int getErrindex() {
        return errindex;
    }

    public void setErrindex(int errindex) {
        this.errindex = errindex;
    }

    /** GETBULK: the error status field carries non-repeaters. */
    public int getNonRepeaters() {
        return errstat;
    }

    public void setNonRepeaters(int n) {
        errstat = n;
    }

    /** GETBULK: the error index field carries max-repetitions. */
    public int getMaxRepetitions() {
        return errindex;
    }

    public void setMaxRepetitions(int n) {
        errindex = n;
    }

    // ---- variable bindings

    public Vector getVariableBindings() {
        return varbinds;
    }

    public void setVariableBindings(Vector v) {
        varbinds = v == null ? new Vector() : v;
    }

    public void addVariableBinding(SnmpVarBind vb) {
        varbinds.addElement(vb);
    }

    public void addVariableBinding(int index, SnmpVarBind vb) {
        varbinds.insertElementAt(vb, index);
    }

    public void removeVariableBinding(int index) {
        varbinds.removeElementAt(index);
    }

    /** Adds the OID with a NULL value, as requests carry it. */
    public void addNull(SnmpOID oid) {
        varbinds.addElement(new SnmpVarBind(oid, new SnmpNull()));
    }

    public SnmpVarBind getVariableBinding(int index) {
        return (SnmpVarBind) varbinds.elementAt(index);
    }

    public SnmpOID getObjectID(int index) {
        return getVariableBinding(index).getObjectID();
    }

    public SnmpVar getVariable(int index) {
        return getVariableBinding(index).getVariable();
    }

    /** Sets the value of the binding at index (as set requests need). */
    public void setVariable(int index, SnmpVar var) {
        getVariableBinding(index).setVariable(var);
    }

    /** The bindings, one "OID: value" per line. */
    public String printVarBinds() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < varbinds.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) varbinds.elementAt(i);
            sb.append(vb.getObjectID()).append(": ").append(vb.getVariable()).append('\n');
        }
        return sb.toString();
    }

    // ---- target

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
        versionSet = true;
    }

    boolean isVersionSet() {
        return versionSet;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getWriteCommunity() {
        return writeCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }

    /** The peer as text: host name or address as given, or the address a PDU came from. */
    public String getRemoteHost() {
        if (remoteHost == null && address != null) {
            return dnsLookup ? address.getHostName() : address.getHostAddress();
        }
        return remoteHost;
    }

    public void setRemoteHost(String remoteHost) {
        this.remoteHost = remoteHost;
        address = null;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int remotePort) {
        this.remotePort = remotePort;
    }

    /** The peer's address: the one set, else the remote host looked up. */
    public InetAddress getAddress() {
        if (address == null && remoteHost != null) {
            try {
                address = InetAddress.getByName(remoteHost);
            } catch (UnknownHostException e) {
                return null;
            }
        }
        return address;
    }

    public void setAddress(InetAddress address) {
        this.address = address;
        remoteHost = null;
    }

    /** The peer as the request named it and the address it answered from. */
    void setPeer(String host, InetAddress addr) {
        remoteHost = host;
        address = addr;
    }

    public ProtocolOptions getProtocolOptions() {
        return protocolOptions;
    }

    public void setProtocolOptions(ProtocolOptions p) {
        protocolOptions = p;
    }

    /** Timeout in milliseconds for one try; 0 takes the session's. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /** Retries after the first try; -1 (unset) takes the session's. */
    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public boolean isBroadCastEnabled() {
        return broadCastEnabled;
    }

    public void setBroadCastEnabled(boolean b) {
        broadCastEnabled = b;
    }

    public void setDNSLookup(boolean b) {
        dnsLookup = b;
    }

    public boolean getDNSLookup() {
        return dnsLookup;
    }

    /** Milliseconds from sending the request to its response (responses only). */
    public long getRoundTripDelay() {
        return roundTripDelay;
    }

    void setRoundTripDelay(long ms) {
        roundTripDelay = ms;
    }

    /**
     * The PDU as a BER-encoded message: for v1 and v2c made from the PDU as it is now (community
     * "public" if none is set); for v3 the bytes it was received in, if any.
     */
    public byte[] getData() {
        if (version == SnmpAPI.SNMP_VERSION_3) {
            return data;
        }
        try {
            return SnmpSession.encodeMessage(this, version);
        } catch (SnmpException e) {
            return data;
        }
    }

    void setData(byte[] data) {
        this.data = data;
    }

    // ---- v1 trap

    public SnmpOID getEnterprise() {
        return enterprise;
    }

    public void setEnterprise(SnmpOID enterprise) {
        this.enterprise = enterprise;
    }

    public InetAddress getAgentAddress() {
        return agentAddress;
    }

    public void setAgentAddress(InetAddress agentAddress) {
        this.agentAddress = agentAddress;
    }

    public int getTrapType() {
        return trapType;
    }

    public void setTrapType(int trapType) {
        this.trapType = trapType;
    }

    public int getSpecificType() {
        return specificType;
    }

    public void setSpecificType(int specificType) {
        this.specificType = specificType;
    }

    /** The trap's time stamp in hundredths of a second. */
    public long getUpTime() {
        return upTime;
    }

    public void setUpTime(long upTime) {
        this.upTime = upTime;
    }

    // ---- v3

    public byte[] getUserName() {
        return userName;
    }

    public void setUserName(byte[] userName) {
        this.userName = userName;
    }

    public byte getSecurityLevel() {
        return securityLevel;
    }

    public void setSecurityLevel(byte level) {
        securityLevel = level;
        securityLevelSet = true;
    }

    boolean isSecurityLevelSet() {
        return securityLevelSet;
    }

    public int getSecurityModel() {
        return securityModel;
    }

    public void setSecurityModel(int model) {
        securityModel = model;
    }

    public byte[] getContextName() {
        return contextName;
    }

    public void setContextName(byte[] name) {
        contextName = name == null ? new byte[0] : name;
    }

    public byte[] getContextID() {
        return contextID;
    }

    public void setContextID(byte[] id) {
        contextID = id == null ? new byte[0] : id;
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int id) {
        msgID = id;
    }

    /** The v3 message around this PDU (made on first use). */
    public Snmp3Message getMsg() {
        if (msg == null) {
            msg = new Snmp3Message();
            msg.setPDU(this);
        }
        return msg;
    }

    void setMsg(Snmp3Message m) {
        msg = m;
    }

    // ---- copies

    /** A copy with its own list of (copied) bindings. */
    public SnmpPDU copy() {
        SnmpPDU p = copyWithoutVarbinds();
        for (int i = 0; i < varbinds.size(); i++) {
            p.varbinds.addElement(((SnmpVarBind) varbinds.elementAt(i)).clone());
        }
        return p;
    }

    /** A copy of every field but the bindings. */
    public SnmpPDU copyWithoutVarbinds() {
        try {
            SnmpPDU p = (SnmpPDU) super.clone();
            p.varbinds = new Vector();
            p.msg = null;
            return p;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

    public Object clone() {
        return copy();
    }

    public String toString() {
        return "SnmpPDU[command=" + command + ", reqid=" + reqid + ", errstat=" + errstat
            + ", errindex=" + errindex + ", host=" + getRemoteHost() + ":" + remotePort + "]\n" + printVarBinds();
    }
}
