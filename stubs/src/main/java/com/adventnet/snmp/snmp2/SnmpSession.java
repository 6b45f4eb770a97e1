// Stand-in for the SNMP library's session (open, send, receive, callbacks): a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

/**
 * A session with agents over UDP. Requests go out synchronously (syncSend: the response, or null
 * on timeout) or asynchronously (send: the response, or null on timeout, goes to the registered
 * clients' callback). PDUs received on the session's port (traps, informs, requests) are checked
 * with the clients' authenticate against the session community and then handed to callback; a
 * GET_RSP_MSG sent with a received request's id goes back as that request's response.
 * Callbacks run on the session's own thread, in order. The protocol work is SNMP4J's.
 */
public class SnmpSession extends Thread {

    public static final int UDP = 0;

    private final SnmpAPI api;
    private final Vector clients = new Vector();
    private final java.util.Hashtable clientIDs = new java.util.Hashtable();
    private int lastClientID;
    private String peername;
    private int remotePort = SnmpAPI.SNMP_PORT;
    private int localPort = 0;
    private String[] localAddresses;
    private String community = "public";
    private String writeCommunity;
    private int timeout = 5000;
    private int retries = 0;
    private int version = SnmpAPI.SNMP_VERSION_1;
    private ProtocolOptions protocolOptions;
    private String transportProvider;
    private int protocol = UDP;
    private boolean callbackthread;
    private byte[] contextName;
    private byte[] userName;

    private Snmp snmp;
    private USM usm;
    private DefaultUdpTransportMapping transport;
    private final LinkedBlockingQueue callbacks = new LinkedBlockingQueue();
    // requests received and not yet answered, by request id: a response goes back through them
    private final java.util.LinkedHashMap pendingRequests = new java.util.LinkedHashMap() {
        protected boolean removeEldestEntry(java.util.Map.Entry e) {
            return size() > 1000;
        }
    };
    private volatile boolean opened;
    private volatile boolean closed;

    public SnmpSession() {
        this(new SnmpAPI());
    }

    public SnmpSession(SnmpAPI api) {
        super("SnmpSession");
        setDaemon(true);
        this.api = api;
    }

    public SnmpAPI getAPI() {
        return api;
    }

    // ---- settings

    public String getPeername() {
        return peername;
    }

    public void setPeername(String peername) {
        this.peername = peername;
    }

    public int getRemotePort() {
        return remotePort;
    }

    public void setRemotePort(int port) {
        remotePort = port;
    }

    public int getLocalPort() {
        return opened ? transport.getListenAddress().getPort() : localPort;
    }

    /** The local UDP port to bind on open (0: any); a session that receives traps sets 162 or so. */
    public void setLocalPort(int port) {
        localPort = port;
    }

    public String[] getLocalAddresses() {
        return localAddresses;
    }

    public void setLocalAddresses(String[] addresses) {
        localAddresses = addresses;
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

    public void setWriteCommunity(String c) {
        writeCommunity = c;
    }

    /** Milliseconds to wait for each try. */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public ProtocolOptions getProtocolOptions() {
        return protocolOptions;
    }

    /** UDPProtocolOptions give the remote host and port and the local port. */
    public void setProtocolOptions(ProtocolOptions options) {
        protocolOptions = options;
        if (options instanceof UDPProtocolOptions) {
            UDPProtocolOptions u = (UDPProtocolOptions) options;
            if (u.getRemoteHost() != null) {
                peername = u.getRemoteHost();
            }
            remotePort = u.getRemotePort();
            localPort = u.getLocalPort();
            if (u.getLocalAddresses() != null) {
                localAddresses = u.getLocalAddresses();
            }
        }
    }

    public String getTransportProvider() {
        return transportProvider;
    }

    /** Only the UDP transport is provided; another provider class is refused on open. */
    public void setTransportProvider(String className) {
        transportProvider = className;
    }

    public int getProtocol() {
        return protocol;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    public boolean getCallbackthread() {
        return callbackthread;
    }

    /**
     * Callbacks always run on the session's own thread, apart from the thread that receives, so
     * that a callback may send on the session; the flag is kept for the callers that ask.
     */
    public void setCallbackthread(boolean b) {
        callbackthread = b;
    }

    public byte[] getContextName() {
        return contextName;
    }

    public void setContextName(byte[] name) {
        contextName = name;
    }

    public byte[] getUserName() {
        return userName;
    }

    public void setUserName(byte[] name) {
        userName = name;
    }

    // ---- clients

    public void addSnmpClient(SnmpClient client) {
        if (!clients.contains(client)) {
            clients.addElement(client);
        }
    }

    public void removeSnmpClient(SnmpClient client) {
        clients.removeElement(client);
        clientIDs.values().remove(client);
    }

    /** Registers the client and returns an id (from 1) that removeSnmpClientWithID takes. */
    public synchronized int addSnmpClientWithID(SnmpClient client) {
        addSnmpClient(client);
        int id = ++lastClientID;
        clientIDs.put(Integer.valueOf(id), client);
        return id;
    }

    public synchronized void removeSnmpClientWithID(int id) {
        SnmpClient c = (SnmpClient) clientIDs.remove(Integer.valueOf(id));
        if (c != null && !clientIDs.containsValue(c)) {
            clients.removeElement(c);
        }
    }

    public Vector getSnmpClients() {
        return clients;
    }

    // ---- open / close

    public synchronized void open() throws SnmpException {
        if (opened) {
            return;
        }
        if (closed) {
            throw new SnmpException("Session closed");
        }
        if (protocol != UDP || (transportProvider != null && transportProvider.length() > 0
                && !transportProvider.toUpperCase().contains("UDP"))) {
            throw new SnmpException("Transport not supported: " + (transportProvider != null ? transportProvider : String.valueOf(protocol)));
        }
        try {
            InetAddress local = localAddresses != null && localAddresses.length > 0 && localAddresses[0] != null
                ? InetAddress.getByName(localAddresses[0]) : InetAddress.getByName("0.0.0.0");
            transport = new DefaultUdpTransportMapping(new UdpAddress(local, localPort), false);
            MessageDispatcherImpl md = new MessageDispatcherImpl();
            md.addMessageProcessingModel(new MPv1());
            md.addMessageProcessingModel(new MPv2c());
            usm = new USM(SecurityProtocols.getInstance(), new OctetString(api.getSnmpEngineID()), 0);
            md.addMessageProcessingModel(new MPv3(usm));
            snmp = new Snmp(md, transport);
            snmp.addCommandResponder(new Receiver());
            registerUsers();
            snmp.listen();
        } catch (UnknownHostException e) {
            throw new SnmpException("Unknown local address: " + e.getMessage());
        } catch (IOException e) {
            throw new SnmpException("Cannot open the session on port " + localPort + ": " + e.getMessage());
        }
        opened = true;
        api.addSession(this);
        start();
    }

    public void close() {
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        if (snmp != null) {
            try {
                snmp.close();
            } catch (IOException e) {
                // closing anyway
            }
        }
        api.removeSession(this);
        callbacks.offer(new Object());
        if (!opened) {
            return;
        }
        opened = false;
    }

    public boolean isOpen() {
        return opened;
    }

    /** The session thread: runs the callbacks queued by receiving until the session closes. */
    public void run() {
        while (!closed || !callbacks.isEmpty()) {
            Object o;
            try {
                o = callbacks.take();
            } catch (InterruptedException e) {
                return;
            }
            if (o instanceof Runnable) {
                try {
                    ((Runnable) o).run();
                } catch (RuntimeException e) {
                    debug("Exception in callback: " + e);
                }
            }
        }
    }

    // ---- sending

    /** Sends the PDU and waits for its response; null when no response came in time. */
    public SnmpPDU syncSend(SnmpPDU pdu) throws SnmpException {
        checkOpen();
        if (answer(pdu)) {
            return null;
        }
        prepare(pdu);
        int ver = versionOf(pdu);
        Target target = target(pdu, ver);
        PDU p = toSnmp4jPDU(pdu, ver);
        debug("Sending PDU: " + pdu);
        countOut(pdu);
        try {
            if (!isConfirmed(pdu.getCommand())) {
                snmp.send(p, target);
                return null;
            }
            long t0 = System.currentTimeMillis();
            ResponseEvent ev = snmp.send(p, target);
            if (ev == null) {
                return null;
            }
            if (ev.getError() != null) {
                throw new SnmpException(ev.getError().getMessage());
            }
            if (ev.getResponse() == null) {
                return null;
            }
            SnmpPDU r = received(ev.getResponse(), ver, ev.getPeerAddress(), pdu);
            r.setRoundTripDelay(System.currentTimeMillis() - t0);
            noteEngine(target, ver);
            return r;
        } catch (IOException e) {
            throw new SnmpException("Error sending the PDU: " + e.getMessage());
        }
    }

    /**
     * Sends the PDU without waiting and returns its request id; the response (or null on
     * timeout) goes to the clients' callback with that id.
     */
    public int send(SnmpPDU pdu) throws SnmpException {
        checkOpen();
        if (answer(pdu)) {
            return pdu.getReqid();
        }
        final int reqid = prepare(pdu);
        final int ver = versionOf(pdu);
        final Target target = target(pdu, ver);
        PDU p = toSnmp4jPDU(pdu, ver);
        debug("Sending PDU: " + pdu);
        countOut(pdu);
        try {
            if (!isConfirmed(pdu.getCommand())) {
                snmp.send(p, target);
                return reqid;
            }
            final SnmpPDU request = pdu;
            final long t0 = System.currentTimeMillis();
            snmp.send(p, target, null, new ResponseListener() {
                public void onResponse(ResponseEvent ev) {
                    if (!request.isBroadCastEnabled() || ev.getResponse() == null) {
                        ((Snmp) ev.getSource()).cancel(ev.getRequest(), this);
                    }
                    SnmpPDU r = null;
                    if (ev.getResponse() != null) {
                        r = received(ev.getResponse(), ver, ev.getPeerAddress(), request);
                        r.setRoundTripDelay(System.currentTimeMillis() - t0);
                    } else if (ev.getError() != null) {
                        debug("Error for request " + reqid + ": " + ev.getError().getMessage());
                    }
                    callback(r, reqid);
                }
            });
        } catch (IOException e) {
            throw new SnmpException("Error sending the PDU: " + e.getMessage());
        }
        return reqid;
    }

    /**
     * Sends a notification (trap, or inform: then waits for its acknowledgement) and returns the
     * responses received (empty for a trap or an unanswered inform).
     */
    public Vector sendNotification(SnmpPDU pdu) throws SnmpException {
        Vector v = new Vector();
        SnmpPDU r = syncSend(pdu);
        if (r != null) {
            v.addElement(r);
        }
        return v;
    }

    /** Finds the agent's engine (v3 discovery) and keeps it in the API's engine table. */
    public SnmpEngineEntry discoverEngine(String host, int port) throws SnmpException {
        checkOpen();
        try {
            UdpAddress addr = new UdpAddress(InetAddress.getByName(host), port);
            byte[] id = snmp.discoverAuthoritativeEngineID(addr, (long) timeout * (retries + 1));
            if (id == null) {
                throw new SnmpException("Engine ID discovery failed: no response from " + host + ":" + port);
            }
            SnmpEngineEntry e = api.getSnmpEngineTable().getEntry(host, port);
            if (e == null) {
                e = new SnmpEngineEntry(host, port);
                api.getSnmpEngineTable().addEntry(e);
            }
            e.setEngineID(id);
            org.snmp4j.security.UsmTimeEntry te = usm.getTimeTable().getEntry(new OctetString(id));
            if (te != null) {
                e.setEngineBoots(te.getEngineBoots());
                e.setEngineTime(te.getLatestReceivedTime());
            }
            return e;
        } catch (UnknownHostException e) {
            throw new SnmpException("Unknown host: " + host);
        }
    }

    /**
     * A response to a request this session received goes back the way the request came (same
     * version, community or user, and for v3 the request's message id). False if the PDU is no
     * such response.
     */
    private boolean answer(SnmpPDU pdu) throws SnmpException {
        if (pdu.getCommand() != SnmpAPI.GET_RSP_MSG && pdu.getCommand() != SnmpAPI.REPORT_MSG) {
            return false;
        }
        CommandResponderEvent e;
        synchronized (pendingRequests) {
            e = (CommandResponderEvent) pendingRequests.remove(Integer.valueOf(pdu.getReqid()));
        }
        if (e == null) {
            return false;
        }
        PDU p = toSnmp4jPDU(pdu, e.getMessageProcessingModel());
        countOut(pdu);
        debug("Sending response: " + pdu);
        try {
            e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
                e.getSecurityName(), e.getSecurityLevel(), p, e.getMaxSizeResponsePDU(),
                e.getStateReference(), new StatusInformation());
        } catch (org.snmp4j.MessageException ex) {
            throw new SnmpException("Error sending the response: " + ex.getMessage());
        }
        return true;
    }

    private void checkOpen() throws SnmpException {
        if (!opened) {
            throw new SnmpException("Session not open");
        }
    }

    private int prepare(SnmpPDU pdu) {
        if (pdu.getReqid() == 0) {
            pdu.setReqid(api.genReqID());
        }
        return pdu.getReqid();
    }

    private int versionOf(SnmpPDU pdu) {
        return pdu.isVersionSet() ? pdu.getVersion() : version;
    }

    private static boolean isConfirmed(byte cmd) {
        return cmd == SnmpAPI.GET_REQ_MSG || cmd == SnmpAPI.GETNEXT_REQ_MSG || cmd == SnmpAPI.SET_REQ_MSG
            || cmd == SnmpAPI.GETBULK_REQ_MSG || cmd == SnmpAPI.INFORM_REQ_MSG;
    }

    private Target target(SnmpPDU pdu, int ver) throws SnmpException {
        String host = pdu.getRemoteHost();
        InetAddress addr = pdu.getAddress();
        int port = pdu.getRemotePort();
        ProtocolOptions po = pdu.getProtocolOptions();
        if (host == null && po instanceof UDPProtocolOptions) {
            host = ((UDPProtocolOptions) po).getRemoteHost();
            if (port <= 0) {
                port = ((UDPProtocolOptions) po).getRemotePort();
            }
        }
        if (host == null) {
            host = peername;
        }
        if (port <= 0) {
            port = remotePort;
        }
        if (host == null) {
            throw new SnmpException("Remote host not specified");
        }
        try {
            if (addr == null) {
                addr = InetAddress.getByName(host);
            }
        } catch (UnknownHostException e) {
            throw new SnmpException("Unknown host: " + host);
        }
        UdpAddress ua = new UdpAddress(addr, port);
        Target t;
        if (ver == SnmpAPI.SNMP_VERSION_3) {
            byte[] name = pdu.getUserName() != null ? pdu.getUserName() : userName;
            if (name == null) {
                throw new SnmpException("User name not specified for the v3 request");
            }
            registerUsers();
            USMUserEntry entry = userEntry(name, host, port);
            byte level = pdu.isSecurityLevelSet() ? pdu.getSecurityLevel()
                : entry != null ? entry.getSecurityLevel() : SnmpAPI.NOAUTH_NOPRIV;
            registerUser(name, entry);
            UserTarget ut = new UserTarget();
            ut.setAddress(ua);
            ut.setSecurityName(new OctetString(name));
            ut.setSecurityModel(SecurityModel.SECURITY_MODEL_USM);
            ut.setSecurityLevel(level == SnmpAPI.AUTH_PRIV ? SecurityLevel.AUTH_PRIV
                : level == SnmpAPI.AUTH_NOPRIV ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.NOAUTH_NOPRIV);
            SnmpEngineEntry e = api.getSnmpEngineTable().getEntry(host, port);
            if (e != null && e.getEngineID() != null) {
                ut.setAuthoritativeEngineID(e.getEngineID());
            }
            t = ut;
        } else {
            String c = pdu.getCommunity();
            if (c == null) {
                c = pdu.getCommand() == SnmpAPI.SET_REQ_MSG && writeCommunity != null ? writeCommunity : community;
            }
            CommunityTarget ct = new CommunityTarget(ua, new OctetString(c == null ? "" : c));
            ct.setVersion(ver == SnmpAPI.SNMP_VERSION_2C ? org.snmp4j.mp.SnmpConstants.version2c
                : org.snmp4j.mp.SnmpConstants.version1);
            t = ct;
        }
        t.setTimeout(pdu.getTimeout() > 0 ? pdu.getTimeout() : timeout);
        t.setRetries(pdu.getRetries() >= 0 ? pdu.getRetries() : retries);
        return t;
    }

    private USMUserEntry userEntry(byte[] name, String host, int port) {
        SnmpEngineEntry e = api.getSnmpEngineTable().getEntry(host, port);
        USMUserEntry u = null;
        if (e != null && e.getEngineID() != null) {
            u = api.getUSMTable().getEntry(name, e.getEngineID());
        }
        return u != null ? u : api.getUSMTable().getEntry(name);
    }

    /**
     * Gives every user of the API's USM table to SNMP4J's USM, so that v3 messages received
     * (traps, informs, requests) from those users are accepted; done on open and on each v3 send.
     */
    private void registerUsers() {
        for (java.util.Enumeration en = api.getUSMTable().getEnumeration(); en.hasMoreElements();) {
            USMUserEntry u = (USMUserEntry) en.nextElement();
            registerUser(u.getUserName(), u);
        }
    }

    /** Gives the user's protocol and passwords to SNMP4J's USM (it localises the keys itself). */
    private void registerUser(byte[] name, USMUserEntry entry) {
        OctetString n = new OctetString(name);
        OID auth = null;
        OctetString authPass = null;
        OID priv = null;
        OctetString privPass = null;
        if (entry != null && entry.getSecurityLevel() != SnmpAPI.NOAUTH_NOPRIV) {
            auth = entry.getAuthProtocol() == SnmpAPI.SHA_AUTH ? AuthSHA.ID : AuthMD5.ID;
            authPass = new OctetString(entry.getAuthPassword());
            if (entry.getSecurityLevel() == SnmpAPI.AUTH_PRIV) {
                priv = PrivDES.ID;
                privPass = new OctetString(entry.getPrivPassword());
            }
        }
        usm.removeAllUsers(n);
        usm.addUser(n, new UsmUser(n, auth, authPass, priv, privPass));
    }

    private void noteEngine(Target target, int ver) {
        if (ver != SnmpAPI.SNMP_VERSION_3 || !(target.getAddress() instanceof UdpAddress)) {
            return;
        }
        UdpAddress a = (UdpAddress) target.getAddress();
        String host = a.getInetAddress().getHostAddress();
        if (api.getSnmpEngineTable().getEntry(host, a.getPort()) == null) {
            byte[] id = usm.getTimeTable() == null ? null : snmp.discoverAuthoritativeEngineID(a, 1);
            if (id != null) {
                SnmpEngineEntry e = new SnmpEngineEntry(host, a.getPort());
                e.setEngineID(id);
                api.getSnmpEngineTable().addEntry(e);
            }
        }
    }

    // ---- receiving

    private SnmpPDU received(PDU p, int ver, Address from, SnmpPDU request) {
        SnmpPDU r = toSnmpPDU(p, ver);
        if (from instanceof UdpAddress) {
            r.setAddress(((UdpAddress) from).getInetAddress());
            r.setRemotePort(((UdpAddress) from).getPort());
        }
        if (request != null) {
            // an answer from the host asked keeps the host's name as the request gave it
            String asked = request.getRemoteHost() != null ? request.getRemoteHost() : peername;
            if (asked != null && r.getAddress() != null && from instanceof UdpAddress) {
                try {
                    if (InetAddress.getByName(asked).equals(r.getAddress())) {
                        r.setPeer(asked, r.getAddress());
                    }
                } catch (UnknownHostException e) {
                    // the address stays as received
                }
            }
            String c = request.getCommunity();
            if (c == null) {
                c = request.getCommand() == SnmpAPI.SET_REQ_MSG && writeCommunity != null ? writeCommunity : community;
            }
            r.setCommunity(c);
            r.setUserName(request.getUserName());
            r.setProtocolOptions(request.getProtocolOptions());
            r.setBroadCastEnabled(request.isBroadCastEnabled());
        }
        countIn(r);
        debug("Received PDU: " + r);
        return r;
    }

    private void callback(final SnmpPDU pdu, final int reqid) {
        callbacks.offer(new Runnable() {
            public void run() {
                Vector v = (Vector) clients.clone();
                for (int i = 0; i < v.size(); i++) {
                    if (((SnmpClient) v.elementAt(i)).callback(SnmpSession.this, pdu, reqid)) {
                        break;
                    }
                }
            }
        });
    }

    private class Receiver implements CommandResponder {
        public void processPdu(CommandResponderEvent e) {
            PDU p = e.getPDU();
            if (p == null) {
                return;
            }
            int ver = e.getMessageProcessingModel();
            SnmpPDU pdu = received(p, ver, e.getPeerAddress(), null);
            if (ver == SnmpAPI.SNMP_VERSION_3) {
                pdu.setUserName(e.getSecurityName());
                pdu.setSecurityLevel((e.getSecurityLevel() == SecurityLevel.AUTH_PRIV ? SnmpAPI.AUTH_PRIV
                    : e.getSecurityLevel() == SecurityLevel.AUTH_NOPRIV ? SnmpAPI.AUTH_NOPRIV : SnmpAPI.NOAUTH_NOPRIV));
            } else {
                pdu.setCommunity(new String(e.getSecurityName(), StandardCharsets.ISO_8859_1));
                boolean ok = clients.isEmpty();
                Vector v = (Vector) clients.clone();
                for (int i = 0; i < v.size() && !ok; i++) {
                    ok = ((SnmpClient) v.elementAt(i)).authenticate(pdu, community);
                }
                if (!ok) {
                    api.getSnmpGroup().inBadCommunityNames++;
                    debug("Authentication failure for the PDU from " + pdu.getRemoteHost());
                    e.setProcessed(true);
                    return;
                }
            }
            if (p.getType() == PDU.INFORM) {
                PDU ack = (PDU) p.clone();
                ack.setType(PDU.RESPONSE);
                ack.setErrorStatus(0);
                ack.setErrorIndex(0);
                try {
                    e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(), e.getSecurityModel(),
                        e.getSecurityName(), e.getSecurityLevel(), ack, e.getMaxSizeResponsePDU(),
                        e.getStateReference(), new StatusInformation());
                } catch (org.snmp4j.MessageException ex) {
                    debug("Cannot acknowledge the inform: " + ex.getMessage());
                }
            }
            e.setProcessed(true);
            if (isConfirmed((byte) p.getType()) && p.getType() != PDU.INFORM) {
                synchronized (pendingRequests) {
                    pendingRequests.put(Integer.valueOf(p.getRequestID().getValue()), e);
                }
            }
            callback(pdu, p.getRequestID().getValue());
        }
    }

    private void debug(String s) {
        if (api.getDebug()) {
            Vector v = (Vector) clients.clone();
            for (int i = 0; i < v.size(); i++) {
                ((SnmpClient) v.elementAt(i)).debugPrint(s);
            }
            if (v.isEmpty()) {
                System.err.println(s);
            }
        }
    }

    private void countOut(SnmpPDU pdu) {
        SnmpGroup g = api.getSnmpGroup();
        g.outPkts++;
        switch (pdu.getCommand()) {
            case SnmpAPI.GET_REQ_MSG: g.outGetRequests++; break;
            case SnmpAPI.GETNEXT_REQ_MSG: g.outGetNexts++; break;
            case SnmpAPI.SET_REQ_MSG: g.outSetRequests++; break;
            case SnmpAPI.GET_RSP_MSG: g.outGetResponses++; break;
            case SnmpAPI.TRP_REQ_MSG:
            case SnmpAPI.TRP2_REQ_MSG: g.outTraps++; break;
            default: break;
        }
        if (pdu.getCommand() == SnmpAPI.GET_RSP_MSG) {
            switch (pdu.getErrstat()) {
                case SnmpAPI.SNMP_ERR_TOOBIG: g.outTooBigs++; break;
                case SnmpAPI.SNMP_ERR_NOSUCHNAME: g.outNoSuchNames++; break;
                case SnmpAPI.SNMP_ERR_BADVALUE: g.outBadValues++; break;
                case SnmpAPI.SNMP_ERR_GENERR: g.outGenErrs++; break;
                default: break;
            }
        }
    }

    private void countIn(SnmpPDU pdu) {
        SnmpGroup g = api.getSnmpGroup();
        g.inPkts++;
        switch (pdu.getCommand()) {
            case SnmpAPI.GET_REQ_MSG: g.inGetRequests++; break;
            case SnmpAPI.GETNEXT_REQ_MSG: g.inGetNexts++; break;
            case SnmpAPI.SET_REQ_MSG: g.inSetRequests++; break;
            case SnmpAPI.GET_RSP_MSG: g.inGetResponses++; break;
            case SnmpAPI.TRP_REQ_MSG:
            case SnmpAPI.TRP2_REQ_MSG: g.inTraps++; break;
            default: break;
        }
        byte c = pdu.getCommand();
        if (c == SnmpAPI.GET_REQ_MSG || c == SnmpAPI.GETNEXT_REQ_MSG || c == SnmpAPI.GETBULK_REQ_MSG) {
            g.countRequestVars(pdu.getVariableBindings().size(), false);
        } else if (c == SnmpAPI.SET_REQ_MSG) {
            g.countRequestVars(pdu.getVariableBindings().size(), true);
        }
        if (c != SnmpAPI.GET_RSP_MSG) {
            return;
        }
        switch (pdu.getErrstat()) {
            case SnmpAPI.SNMP_ERR_TOOBIG: g.inTooBigs++; break;
            case SnmpAPI.SNMP_ERR_NOSUCHNAME: g.inNoSuchNames++; break;
            case SnmpAPI.SNMP_ERR_BADVALUE: g.inBadValues++; break;
            case SnmpAPI.SNMP_ERR_READONLY: g.inReadOnlys++; break;
            case SnmpAPI.SNMP_ERR_GENERR: g.inGenErrs++; break;
            default: break;
        }
    }

    // ---- conversion to and from SNMP4J

    static PDU toSnmp4jPDU(SnmpPDU pdu, int ver) throws SnmpException {
        PDU p;
        byte cmd = pdu.getCommand();
        if (ver == SnmpAPI.SNMP_VERSION_3) {
            ScopedPDU sp = new ScopedPDU();
            if (pdu.getContextName() != null) {
                sp.setContextName(new OctetString(pdu.getContextName()));
            }
            if (pdu.getContextID() != null && pdu.getContextID().length > 0) {
                sp.setContextEngineID(new OctetString(pdu.getContextID()));
            }
            p = sp;
        } else if (ver == SnmpAPI.SNMP_VERSION_1) {
            if (cmd == SnmpAPI.GETBULK_REQ_MSG || cmd == SnmpAPI.INFORM_REQ_MSG || cmd == SnmpAPI.TRP2_REQ_MSG) {
                throw new SnmpException("PDU type not supported in SNMPv1: " + cmd);
            }
            PDUv1 v1 = new PDUv1();
            if (cmd == SnmpAPI.TRP_REQ_MSG) {
                if (pdu.getEnterprise() == null || pdu.getEnterprise().toIntArray() == null) {
                    throw new SnmpException("Enterprise OID not set for the v1 trap");
                }
                v1.setEnterprise(new OID(pdu.getEnterprise().toIntArray()));
                try {
                    InetAddress a = pdu.getAgentAddress() != null ? pdu.getAgentAddress() : InetAddress.getLocalHost();
                    v1.setAgentAddress(new IpAddress(a));
                } catch (UnknownHostException e) {
                    v1.setAgentAddress(new IpAddress("0.0.0.0"));
                }
                v1.setGenericTrap(pdu.getTrapType());
                v1.setSpecificTrap(pdu.getSpecificType());
                v1.setTimestamp(pdu.getUpTime());
            }
            p = v1;
        } else {
            if (cmd == SnmpAPI.TRP_REQ_MSG) {
                throw new SnmpException("v1 Trap PDU cannot be sent in SNMPv2c: use a v2 notification");
            }
            p = new PDU();
        }
        p.setType(cmd);
        p.setRequestID(new org.snmp4j.smi.Integer32(pdu.getReqid()));
        if (cmd == SnmpAPI.GETBULK_REQ_MSG) {
            p.setNonRepeaters(pdu.getNonRepeaters());
            p.setMaxRepetitions(pdu.getMaxRepetitions());
        } else if (cmd != SnmpAPI.TRP_REQ_MSG) {
            p.setErrorStatus(pdu.getErrstat());
            p.setErrorIndex(pdu.getErrindex());
        }
        Vector v = pdu.getVariableBindings();
        for (int i = 0; i < v.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) v.elementAt(i);
            if (vb.getObjectID() == null || vb.getObjectID().toIntArray() == null) {
                throw new SnmpException("Invalid OID in variable binding " + (i + 1) + ": " + vb.getObjectID());
            }
            SnmpVar var = vb.getVariable() == null ? new SnmpNull() : vb.getVariable();
            p.add(new VariableBinding(new OID(vb.getObjectID().toIntArray()), var.toSnmp4j()));
        }
        return p;
    }

    /** A v1 or v2c message: version, community and the PDU, BER-encoded. */
    static byte[] encodeMessage(SnmpPDU pdu, int ver) throws SnmpException {
        PDU p = toSnmp4jPDU(pdu, ver);
        try {
            java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
            org.snmp4j.asn1.BER.encodeInteger(body, org.snmp4j.asn1.BER.INTEGER, ver);
            byte[] c = (pdu.getCommunity() == null ? "public" : pdu.getCommunity()).getBytes(StandardCharsets.ISO_8859_1);
            org.snmp4j.asn1.BER.encodeString(body, org.snmp4j.asn1.BER.OCTETSTRING, c);
            p.encodeBER(body);
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            org.snmp4j.asn1.BER.encodeHeader(out, org.snmp4j.asn1.BER.SEQUENCE, body.size());
            body.writeTo(out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new SnmpException("Error encoding the PDU: " + e.getMessage());
        }
    }

    static SnmpPDU toSnmpPDU(PDU p, int ver) {
        SnmpPDU r = new SnmpPDU();
        r.setVersion(ver);
        r.setCommand((byte) p.getType());
        r.setReqid(p.getRequestID().getValue());
        if (p.getType() != PDU.V1TRAP) {
            r.setErrstat(p.getErrorStatus());
            r.setErrindex(p.getErrorIndex());
        }
        if (p instanceof PDUv1 && p.getType() == PDU.V1TRAP) {
            PDUv1 v1 = (PDUv1) p;
            r.setEnterprise(new SnmpOID(v1.getEnterprise().getValue()));
            r.setAgentAddress(v1.getAgentAddress().getInetAddress());
            r.setTrapType(v1.getGenericTrap());
            r.setSpecificType(v1.getSpecificTrap());
            r.setUpTime(v1.getTimestamp());
        }
        if (p instanceof ScopedPDU) {
            ScopedPDU sp = (ScopedPDU) p;
            r.setContextName(sp.getContextName() == null ? null : sp.getContextName().getValue());
            r.setContextID(sp.getContextEngineID() == null ? null : sp.getContextEngineID().getValue());
        }
        for (int i = 0; i < p.size(); i++) {
            VariableBinding vb = p.get(i);
            SnmpVarBind b = new SnmpVarBind(new SnmpOID(vb.getOid().getValue()), SnmpVar.fromSnmp4j(vb.getVariable()));
            if (p.getType() != PDU.GETBULK && p.getErrorStatus() != 0 && p.getErrorIndex() == i + 1) {
                b.setErrindex(p.getErrorStatus());
            }
            r.addVariableBinding(b);
        }
        return r;
    }
}
