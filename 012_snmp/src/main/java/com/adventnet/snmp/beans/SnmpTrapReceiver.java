package com.adventnet.snmp.beans;

import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;

import java.util.Vector;

/**
 * Receives the traps and informs sent to a port and tells its trap listeners. With community
 * authentication on, a v1/v2c trap must carry the receiver's community; with v3 authentication
 * on, a v3 trap must be at least as secure as the receiver's settings ask (authenticated when an
 * authentication protocol is set).
 */
public class SnmpTrapReceiver implements SnmpClient {

    protected SnmpAPI api;
    protected SnmpSession session;
    protected MibOperations mibOps = new MibOperations();
    protected int port = SnmpAPI.SNMP_TRAP_PORT;
    protected String community = "public";
    protected boolean communityAuth = true;
    protected boolean v3Auth = true;
    protected String characterEncoding = "ISO8859_1";
    protected int version = 0;
    protected String principal;
    protected int authProtocol = SnmpAPI.NO_AUTH;
    protected String authPassword;
    protected String privPassword;
    protected String contextName;
    protected byte[] contextID;
    protected String[] localAddresses;
    protected String mibModules;
    protected Vector trapListeners = new Vector();

    /** Starts receiving on the port (again, if it was receiving elsewhere). */
    public void setPort(int port) throws SnmpException {
        if (port <= 0)
            throw new SnmpException(SnmpUtils.getString("Cannot listen on the specified port : ") + " " + port);
        stop();
        api = new SnmpAPI();
        api.start();
        SnmpSession s = new SnmpSession(api);
        s.setLocalPort(port);
        if (localAddresses != null)
            s.setLocalAddresses(localAddresses);
        s.setCommunity(community);
        s.addSnmpClient(this);
        try {
            s.open();
        } catch (SnmpException e) {
            api.close();
            api = null;
            throw e;
        }
        session = s;
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /** Stops receiving and closes the port. */
    public void stop() {
        if (session != null) {
            session.close();
            session = null;
        }
        if (api != null) {
            api.close();
            api = null;
        }
    }

    public void addTrapListener(TrapListener listener) {
        if (!trapListeners.contains(listener))
            trapListeners.addElement(listener);
    }

    public void removeTrapListener(TrapListener listener) {
        trapListeners.removeElement(listener);
    }

    public void setCommunity(String community) {
        this.community = community;
        if (session != null)
            session.setCommunity(community);
    }

    public void setCommunityAuthEnable(boolean enable) {
        communityAuth = enable;
    }

    public void setV3AuthEnable(boolean enable) {
        v3Auth = enable;
    }

    public void setCharacterEncoding(String encoding) {
        characterEncoding = encoding;
    }

    public void setSnmpVersion(int version) {
        this.version = version;
    }

    public void setPrincipal(String principal) {
        this.principal = principal;
    }

    public void setAuthProtocol(int authProtocol) {
        this.authProtocol = authProtocol;
    }

    public void setAuthPassword(String authPassword) {
        this.authPassword = authPassword;
    }

    public void setPrivPassword(String privPassword) {
        this.privPassword = privPassword;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    public void setContextID(byte[] contextID) {
        this.contextID = contextID;
    }

    public void setLocalAddresses(String[] localAddresses) {
        this.localAddresses = localAddresses;
    }

    /** Loads the MIBs the traps are read with. */
    public void setMibModules(String mibModules) {
        this.mibModules = mibModules;
        try {
            mibOps.loadMibModules(mibModules);
        } catch (Exception e) {
            LogManager.logErrorMessage(SnmpUtils.getString("MIB loading failed: ") + " " + e);
        }
    }

    public MibOperations getMibOperations() {
        return mibOps;
    }

    public boolean authenticate(SnmpPDU pdu, String sessionCommunity) {
        if (!communityAuth)
            return true;
        return community != null && community.equals(pdu.getCommunity());
    }

    /** Gives each trap or inform received to the listeners. */
    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid) {
        if (pdu == null)
            return false;
        byte command = pdu.getCommand();
        if (command != SnmpAPI.TRP_REQ_MSG && command != SnmpAPI.TRP2_REQ_MSG && command != SnmpAPI.INFORM_REQ_MSG)
            return false;
        if (pdu.getVersion() == SnmpAPI.SNMP_VERSION_3 && v3Auth) {
            if (principal != null && !principal.equals(new String(pdu.getUserName())))
                return true;
            if (authProtocol != SnmpAPI.NO_AUTH && pdu.getSecurityLevel() == SnmpAPI.NOAUTH_NOPRIV)
                return true;
        }
        TrapEvent event = new TrapEvent(this, pdu);
        Vector copy = (Vector) trapListeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((TrapListener) copy.elementAt(i)).receivedTrap(event);
        return true;
    }

    public void debugPrint(String text) {
        LogManager.logInfoMessage(text);
    }
}
