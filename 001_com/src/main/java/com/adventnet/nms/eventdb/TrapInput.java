package com.adventnet.nms.eventdb;

import com.adventnet.nms.eventdb.trapstore.TrapStore;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpClient;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.File;
import java.net.InetAddress;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Receives the traps (SNMPv1, v2c and v3 traps and informs) on the trap ports and makes
 * events of them for the EventMgr. The ports come from conf/trapport.conf (a comma separated
 * list; 162 when none is given). Each received trap is passed on to the EventMgr's trap
 * forwarder, run through the trap filters of conf/trap.filters, tied to its agent (the
 * topology's node of the agent address; the address when there is none), dropped when its
 * agent is unmanaged and DROP_TRAP_WHILE_UNMANAGED is set, and made an event by the first
 * trap parser of conf/trap.parsers that takes it (a generic event when none does). Informs are
 * acknowledged by the SNMP session. With V3_AUTH set, v3 traps without authentication are
 * dropped.
 */
public class TrapInput extends CommonTrapInput implements SnmpClient, Runnable
{
    public static boolean needInformAck = false;
    public static boolean v3Auth = false;

    private static SnmpTarget target = null;
    private static SnmpAPI api = null;

    private String portString;
    private int[] ports = new int[0];
    private boolean transientPduFlag;
    private boolean dropTrapWhileUnmanaged;
    private boolean gracefulShutDown;

    /** port -> open session */
    private final java.util.Hashtable sessions = new java.util.Hashtable();
    private final Vector trapVector = new Vector();
    Vector parsers = new Vector();
    Vector trapFilters = new Vector();
    private Thread worker;
    private volatile boolean stopped = false;

    public TrapInput()
    {
        this("", false, false, false);
    }

    public TrapInput(String portString, boolean transientPduFlag, boolean dropTrapWhileUnmanaged, boolean gracefulShutDown)
    {
        this.portString = (portString == null) ? "" : portString;
        this.transientPduFlag = transientPduFlag;
        this.dropTrapWhileUnmanaged = dropTrapWhileUnmanaged;
        this.gracefulShutDown = gracefulShutDown;
        getPortString();
        parsers = loadParsers(PureUtils.rootDir + "conf/trap.parsers");
        trapFilters = loadTrapFilters(PureUtils.rootDir + "conf/trap.filters");
        worker = new Thread(this, "TrapInput");
        worker.setDaemon(true);
        worker.start();
        registerForTraps();
    }

    /**
     * The filters of a TRAP_FILTERS file: one FILTER element (className, enable) each.
     */
    static Vector loadTrapFilters(String fileName)
    {
        Vector v = new Vector();
        if (!new File(fileName).canRead()) {
            return v;
        }
        try {
            Vector children = new XMLDataReader(fileName).getRootChildNodes();
            for (int i = 0; children != null && i < children.size(); i++) {
                XMLNode node = (XMLNode) children.elementAt(i);
                if (node.getNodeType() == XMLNode.ELEMENT_NODE && "FILTER".equals(node.getNodeName()) && node.getAttribute("className") != null) {
                    Properties p = new Properties();
                    p.putAll(node.getAttributeList());
                    v.addElement(new TrapFilterHolder(p));
                }
            }
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error loading the trap filters from ") + fileName + ": " + e, null);
        }
        return v;
    }

    /**
     * Reads the ports from the port string (e.g. "162,1162"); 162 when it names none.
     */
    public void getPortString()
    {
        Vector v = new Vector();
        StringTokenizer st = new StringTokenizer(portString, ", \t");
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            try {
                int p = Integer.parseInt(t);
                if (p >= 0 && p <= 65535 && !v.contains(Integer.valueOf(p))) {
                    v.addElement(Integer.valueOf(p));
                }
            } catch (NumberFormatException e) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Invalid trap port: ") + t, null);
            }
        }
        if (v.size() == 0) {
            v.addElement(Integer.valueOf(162));
        }
        int[] a = new int[v.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) v.elementAt(i)).intValue();
        }
        ports = a;
    }

    public int[] getPortArray()
    {
        return ports;
    }

    static synchronized SnmpAPI getAPI()
    {
        if (api == null) {
            api = new SnmpAPI();
        }
        return api;
    }

    /**
     * The SNMP target the filter actions send traps with.
     */
    public static synchronized SnmpTarget getSnmpTarget()
    {
        if (target == null) {
            target = new SnmpTarget();
        }
        return target;
    }

    public void cleanSnmpTarget()
    {
        synchronized (TrapInput.class) {
            if (target != null) {
                target.releaseResources();
                target = null;
            }
        }
    }

    /**
     * Opens a trap session on each port that has none.
     */
    public synchronized void registerForTraps()
    {
        for (int i = 0; i < ports.length; i++) {
            openPort(ports[i]);
        }
    }

    synchronized void registerForTraps(int[] newPorts)
    {
        Vector v = new Vector();
        for (int i = 0; i < ports.length; i++) v.addElement(Integer.valueOf(ports[i]));
        for (int i = 0; newPorts != null && i < newPorts.length; i++) {
            if (!v.contains(Integer.valueOf(newPorts[i]))) v.addElement(Integer.valueOf(newPorts[i]));
            openPort(newPorts[i]);
        }
        setPorts(v);
    }

    private void openPort(int port)
    {
        Integer key = Integer.valueOf(port);
        if (sessions.get(key) != null) {
            return;
        }
        try {
            SnmpSession session = new SnmpSession(getAPI());
            session.setLocalPort(port);
            session.addSnmpClient(this);
            session.open();
            sessions.put(key, session);
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Receiving traps on port ") + port, 2);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Traps cannot be received on port ") + port + ": " + e, null);
        }
    }

    /**
     * Closes the trap sessions of all ports.
     */
    public synchronized void deRegisterForTraps()
    {
        for (int i = 0; i < ports.length; i++) {
            closePort(ports[i]);
        }
    }

    synchronized void deRegisterForTraps(int[] oldPorts)
    {
        Vector v = new Vector();
        for (int i = 0; i < ports.length; i++) v.addElement(Integer.valueOf(ports[i]));
        for (int i = 0; oldPorts != null && i < oldPorts.length; i++) {
            closePort(oldPorts[i]);
            v.removeElement(Integer.valueOf(oldPorts[i]));
        }
        setPorts(v);
    }

    private void setPorts(Vector v)
    {
        StringBuffer sb = new StringBuffer();
        int[] a = new int[v.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((Integer) v.elementAt(i)).intValue();
            if (i > 0) sb.append(',');
            sb.append(a[i]);
        }
        ports = a;
        portString = sb.toString();
    }

    private void closePort(int port)
    {
        SnmpSession s = (SnmpSession) sessions.remove(Integer.valueOf(port));
        if (s != null) {
            s.removeSnmpClient(this);
            s.close();
        }
    }

    public Vector getTrapParsers()
    {
        return parsers;
    }

    public Vector getTrapFilters()
    {
        return trapFilters;
    }

    public void setTransientPduFlag(boolean flag)
    {
        transientPduFlag = flag;
    }

    public void setDropTrapWhileUnmanaged(boolean flag)
    {
        dropTrapWhileUnmanaged = flag;
    }

    public void setGracefulShutDown(boolean flag)
    {
        gracefulShutDown = flag;
    }

    public void clearTrapVector()
    {
        synchronized (trapVector) {
            TrapStore.trapsTaken(trapVector.size());
            trapVector.removeAllElements();
        }
    }

    /**
     * Stops receiving; with graceful shut down the traps already received are made events
     * first.
     */
    public void cleanUp()
    {
        deRegisterForTraps();
        if (gracefulShutDown) {
            SnmpPDU pdu;
            while ((pdu = next(false)) != null) {
                process(pdu);
            }
        }
        stopped = true;
        synchronized (trapVector) {
            trapVector.notifyAll();
        }
    }

    // ---- SnmpClient

    /**
     * Traps of any community are taken.
     */
    public boolean authenticate(SnmpPDU pdu, String community)
    {
        return true;
    }

    public boolean callback(SnmpSession session, SnmpPDU pdu, int reqid)
    {
        if (pdu == null) {
            return false;
        }
        byte cmd = pdu.getCommand();
        if (cmd != SnmpAPI.TRP_REQ_MSG && cmd != SnmpAPI.TRP2_REQ_MSG && cmd != SnmpAPI.INFORM_REQ_MSG) {
            return false;
        }
        synchronized (trapVector) {
            TrapStore.trapReceived();
            trapVector.addElement(pdu);
            trapVector.notifyAll();
        }
        return true;
    }

    public void debugPrint(String text)
    {
        NmsLogMgr.EVENTUSER.log(text, 3);
    }

    // ---- processing

    private SnmpPDU next(boolean wait)
    {
        synchronized (trapVector) {
            while (trapVector.isEmpty()) {
                if (!wait || stopped) {
                    return null;
                }
                try {
                    trapVector.wait(1000);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            SnmpPDU pdu = (SnmpPDU) trapVector.firstElement();
            trapVector.removeElementAt(0);
            TrapStore.trapsTaken(1);
            return pdu;
        }
    }

    public void run()
    {
        while (!stopped) {
            SnmpPDU pdu = next(true);
            if (pdu != null) {
                try {
                    process(pdu);
                } catch (Exception e) {
                    NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while processing a trap: ") + e, e);
                }
            }
        }
    }

    void process(SnmpPDU received)
    {
        EventMgr.trapforwarder.forward(received);
        if (v3Auth && received.getVersion() == SnmpAPI.SNMP_VERSION_3
                && received.getSecurityLevel() == SnmpAPI.NOAUTH_NOPRIV) {
            NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("Unauthenticated v3 trap dropped from ") + received.getRemoteHost(), 2);
            return;
        }
        SnmpPDU pdu = received;
        for (int i = 0; i < trapFilters.size() && pdu != null; i++) {
            pdu = ((TrapFilterHolder) trapFilters.elementAt(i)).apply(pdu);
        }
        if (pdu == null) {
            return;
        }
        String agent = nodeOf(agentOf(pdu));
        if (dropTrapWhileUnmanaged && isUnmanaged(agent)) {
            return;
        }
        Event event = null;
        Vector ps = parsers;
        for (int i = 0; i < ps.size() && event == null; i++) {
            TrapParser parser = (TrapParser) ps.elementAt(i);
            if (parser.matches(pdu, agent)) {
                event = parser.parseTrap(pdu, agent);
            }
        }
        if (event == null) {
            event = genericEvent(pdu, agent);
        }
        if (transientPduFlag) {
            event.setSnmpPDU(pdu);
        }
        if (EventMgr.emgr != null) {
            EventMgr.emgr.addEvent(event);
        }
    }

    /**
     * The agent of a v1 trap is its agent address (when set), else the sender's address.
     */
    static String agentOf(SnmpPDU pdu)
    {
        if (pdu.getCommand() == SnmpAPI.TRP_REQ_MSG) {
            InetAddress a = pdu.getAgentAddress();
            if (a != null && !a.isAnyLocalAddress()) {
                return a.getHostAddress();
            }
        }
        InetAddress from = pdu.getAddress();
        return (from != null) ? from.getHostAddress() : pdu.getRemoteHost();
    }

    /**
     * The name of the topology's node of the address, else the address.
     */
    private static String nodeOf(String address)
    {
        EventToTopoIfc topo = EventMgr.getEventToTopoImpl();
        if (topo == null || address == null) {
            return address;
        }
        Properties criteria = new Properties();
        criteria.put("ipAddress", address);
        criteria.put("isNode", "true");
        Vector v = topo.getObjectNamesWithProps(criteria);
        return (v != null && v.size() > 0) ? (String) v.elementAt(0) : address;
    }

    private static boolean isUnmanaged(String agent)
    {
        EventToTopoIfc topo = EventMgr.getEventToTopoImpl();
        if (topo == null || agent == null) {
            return false;
        }
        Properties criteria = new Properties();
        criteria.put("name", agent);
        criteria.put("managed", "false");
        Vector v = topo.getObjectNamesWithProps(criteria);
        return v != null && v.size() > 0;
    }

    private static Event genericEvent(SnmpPDU pdu, String agent)
    {
        Event e = new Event();
        StringBuffer text = new StringBuffer();
        if (pdu.getCommand() == SnmpAPI.TRP_REQ_MSG) {
            text.append("Trap received from ").append(agent).append(". Enterprise: ").append(pdu.getEnterprise())
                .append(" Generic type: ").append(pdu.getTrapType()).append(" Specific type: ").append(pdu.getSpecificType());
        } else {
            text.append("Notification received from ").append(agent).append(". Trap OID: ").append(TrapParser.trapOidOf(pdu));
        }
        Vector vbs = pdu.getVariableBindings();
        for (int i = 0; vbs != null && i < vbs.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(i);
            text.append(' ').append(vb.getObjectID()).append('=').append(vb.getVariable());
        }
        e.setText(text.toString());
        e.setSource(agent);
        e.setEntity(agent);
        e.setNode(agent);
        e.setCategory(pdu.getCommunity() == null ? "Trap" : pdu.getCommunity());
        e.setSeverity(SeverityInfo.getInstance().getInfo());
        e.setTime(System.currentTimeMillis());
        return e;
    }
}
