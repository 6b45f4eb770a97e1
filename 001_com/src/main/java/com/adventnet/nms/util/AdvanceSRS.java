package com.adventnet.nms.util;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Vector;

/**
 * An asynchronous SNMP request of discovery to one host that may have to try several
 * communities, ports and versions: each sendPDU sends the GET of the OIDs with the next
 * combination not yet tried, under the request id given, and the session's client (the
 * searcher) gets the answer.
 */
public class AdvanceSRS
{
    private SnmpSession session = null;
    private String remoteHost = null;
    private String community = "public";
    private int remotePort = SnmpAPI.SNMP_PORT;
    private int version = SnmpAPI.SNMP_VERSION_1;
    private int retries = 0;
    private int timeout = 5000;
    private int requestID = 0;
    private SnmpOID[] oids = new SnmpOID[0];

    private Vector communities = null;
    private Vector ports = null;
    private String[] versions = null;
    // each element {community, Integer port, Integer version}
    private Vector combinations = null;
    private int next = 0;

    public AdvanceSRS()
    {
    }

    public AdvanceSRS(SnmpSession session)
    {
        this.session = session;
    }

    public void setRemoteHost(String host)
    {
        remoteHost = host;
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public void setRemotePort(int port)
    {
        remotePort = port;
    }

    public void setCommunity(String community)
    {
        this.community = community;
    }

    /** 0 v1, 1 v2c, 3 v3. */
    public void setSnmpVersion(int version)
    {
        this.version = version;
    }

    public void setRetries(int retries)
    {
        this.retries = retries;
    }

    public void setTimeoutInMilliSec(int timeout)
    {
        this.timeout = timeout;
    }

    public void setSnmpOIDList(SnmpOID[] oids)
    {
        this.oids = (oids != null) ? oids : new SnmpOID[0];
    }

    /** The request id the PDUs of this request carry. */
    public void populateRequestID(int reqID)
    {
        requestID = reqID;
    }

    public void setMultipleCommunities(Vector communities)
    {
        this.communities = communities;
    }

    public void setMultiplePorts(Vector ports)
    {
        this.ports = ports;
    }

    /** "v1", "v2" or "v3" each. */
    public void setMultipleVersions(String[] versions)
    {
        this.versions = versions;
    }

    /**
     * Builds the combinations to try from the lists given (each version, port, community in
     * turn); a list not given is the single value set.
     */
    public void setCorrectParameters()
    {
        combinations = new Vector();
        Vector comms = (communities != null && communities.size() > 0) ? communities : single(community);
        Vector prts = (ports != null && ports.size() > 0) ? ports : single(String.valueOf(remotePort));
        String[] vers = (versions != null && versions.length > 0) ? versions : null;
        int vcount = (vers == null) ? 1 : vers.length;
        for(int v = 0; v < vcount; v++)
        {
            int ver = (vers == null) ? version : versionOf(vers[v]);
            for(int p = 0; p < prts.size(); p++)
            {
                int port;
                try
                {
                    port = Integer.parseInt(String.valueOf(prts.elementAt(p)).trim());
                }
                catch(NumberFormatException e)
                {
                    continue;
                }
                for(int c = 0; c < comms.size(); c++)
                {
                    combinations.addElement(new Object[] {String.valueOf(comms.elementAt(c)), Integer.valueOf(port), Integer.valueOf(ver)});
                }
            }
        }
        next = 0;
    }

    private static Vector single(Object o)
    {
        Vector v = new Vector();
        v.addElement(o);
        return v;
    }

    private static int versionOf(String v)
    {
        if("v3".equalsIgnoreCase(v)) return SnmpAPI.SNMP_VERSION_3;
        if("v2".equalsIgnoreCase(v) || "v2c".equalsIgnoreCase(v)) return SnmpAPI.SNMP_VERSION_2C;
        return SnmpAPI.SNMP_VERSION_1;
    }

    /**
     * Sends the GET with the next combination not yet tried.
     * @throws SnmpException when every combination was tried, or sending failed
     */
    public void sendPDU() throws SnmpException
    {
        if(session == null) throw new SnmpException("No SNMP session"); //No I18N
        if(combinations == null) setCorrectParameters();
        if(next >= combinations.size()) throw new SnmpException("No more SNMP parameters to try for " + remoteHost); //No I18N
        Object[] combination = (Object[]) combinations.elementAt(next++);
        SnmpPDU pdu = new SnmpPDU();
        pdu.setCommand(SnmpAPI.GET_REQ_MSG);
        pdu.setRemoteHost(remoteHost);
        pdu.setCommunity((String) combination[0]);
        pdu.setRemotePort(((Integer) combination[1]).intValue());
        pdu.setVersion(((Integer) combination[2]).intValue());
        pdu.setRetries(retries);
        pdu.setTimeout(timeout);
        pdu.setReqid(requestID);
        for(int i = 0; i < oids.length; i++) pdu.addNull(oids[i]);
        session.send(pdu);
    }
}
