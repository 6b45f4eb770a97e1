/*
 * Sends asynchronous SNMP requests for a host's system details over a single SNMP session shared
 * by every instance. The first constructor opens that session with a callback thread, and each
 * instance adds its own AdvanceNetSearcher as a client. Both getSystemDetails variants configure
 * an AdvanceSRS with the target, credentials, timeout and five OIDs. They then store it in the
 * searcher's multiRequest table under its request id and send it, so the answer arrives later on
 * the session's thread rather than as a return value.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.netwatch.AdvanceNetSearcher;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpSession;

import java.util.Hashtable;
import java.util.Vector;

public class SnmpAsyncPing 
{
    private String defaultCommunity = "public";  
    private int    defaultPort = SnmpAPI.SNMP_PORT;
    private String defaultIpaddr = "localhost";  

    /**
     * Receives the responses; main waits for its multiRequest table to empty.
     */
    private AdvanceNetSearcher ans = null;

    private static SnmpAPI api = new SnmpAPI();

    private int generateRequestID()
    {
        return api.genReqID();
    }

    /**
     * Static so that every instance sends through one open session; only a constructor that finds
     * it null opens a new one.
     */
    private static SnmpSession session        = null;

    public SnmpAsyncPing()
    {
        try
        {
            ans = new AdvanceNetSearcher();

            if( session == null)
            {
                SnmpSession newSession = new SnmpSession(api);
                newSession.open();  
                newSession.setCallbackthread(true);
                session = newSession;
            }

            // Each instance adds its own searcher, so a session used by several instances serves
            // several clients.
            session.addSnmpClient(ans);
	   }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }  

    public AdvanceNetSearcher getAdvNetSearcher()
    {
        return ans;
    }

	public void cleanUpResources()
	{

	}

    /**
     * Null lists are skipped, leaving the AdvanceSRS default for that setting. pingTime is in
     * seconds: a value of 3 becomes a 3000 ms timeout.
     */
    public void getSystemDetails(String hostName, Vector portList,Vector communityList,int pingTime, int pingRetries,String[] versionList)
    {
        AdvanceSRS srs = new AdvanceSRS(session);
        srs.setRemoteHost(hostName);
        /* New Defaults Added */
        if(communityList!=null)
        {
	   srs.setMultipleCommunities(communityList);
        }
        if(portList!=null)
        {
           srs.setMultiplePorts(portList);
        }
        if(versionList!=null)
        {
           srs.setMultipleVersions(versionList);
        } 
        srs.setCorrectParameters();
        srs.setRetries(pingRetries);
        srs.setTimeoutInMilliSec(pingTime * 1000 );
        SnmpOID[] oids = new SnmpOID[5];
        oids[0] = new SnmpOID("1.1.0");
        oids[1] = new SnmpOID("1.2.0");
        oids[2] = new SnmpOID("1.4.0");
        oids[3] = new SnmpOID("1.5.0");
        oids[4] = new SnmpOID("1.6.0");
        srs.setSnmpOIDList(oids);
        int reqID = generateRequestID();
        String requestId = String.valueOf(reqID);
        srs.populateRequestID(reqID);

        // Registered before sending so that a reply arriving on the callback thread can find its
        // request; if sending throws, the entry is removed so a failed send leaves nothing behind.
        ans.multiRequest.put(requestId,srs);
        try
        {
            srs.sendPDU();
        }
        catch ( SnmpException e )
        {
          NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ")+this,e);
          ans.multiRequest.remove(requestId);
        }
        
    } 
    /* Old Call Backward Compatable */ 
    public void getSystemDetails(String hostName, int port, String community,int pingTime, int pingRetries, String versionNo)
    {
        // Single-valued form: a null community becomes "public" and a port of 0 becomes the
        // standard SNMP port.
        AdvanceSRS srs = new AdvanceSRS(session);
        srs.setRemoteHost(hostName);
        /* New Defaults Added */
        if(community != null) 
        {
           srs.setCommunity(community);
        }
        else
        {
           srs.setCommunity(defaultCommunity);
        } 
        if(port == 0)
        {
           srs.setRemotePort(defaultPort);
        }
        else
        {
           srs.setRemotePort(port);
        }
        srs.setRetries(pingRetries);
        // 0 = v1, 1 = v2c, 3 = v3
        if(versionNo.equals("v1"))
	    srs.setSnmpVersion(0);
        else if(versionNo.equals("v2"))
		srs.setSnmpVersion(1);
        else if(versionNo.equals("v3"))
            srs.setSnmpVersion(3);
        // Any versionNo other than "v1", "v2" or "v3" leaves the version as AdvanceSRS set it.
        srs.setTimeoutInMilliSec(pingTime * 1000 );
        SnmpOID[] oids = new SnmpOID[5];
        oids[0] = new SnmpOID("1.1.0");
        oids[1] = new SnmpOID("1.2.0");
        oids[2] = new SnmpOID("1.4.0");
        oids[3] = new SnmpOID("1.5.0");
        oids[4] = new SnmpOID("1.6.0");
        srs.setSnmpOIDList(oids);
        int reqID = generateRequestID();
        String requestId = String.valueOf(reqID);
        srs.populateRequestID(reqID);

        ans.multiRequest.put(requestId,srs);
        try
        {
            srs.sendPDU();
        }
        catch ( SnmpException e )
        {
            NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in AdvanceSRS while sending PDU ")+this,e);
            ans.multiRequest.remove(requestId);
        }
    } 
 
    public Hashtable getInterfaceDetails()
    {
        return null;
    }

     public static void main(String[] a)
    {
        // Arguments are the host, comma-separated ports (default "161") and comma-separated
        // communities (default "public"). For example, "h 161,1161 public,private" tries two ports
        // and two communities with v1 and v2, a one-second timeout and no retries.
        Vector v = new Vector(java.util.Arrays.asList((a.length > 2 ? a[2] : "public").split(",")));
        Vector p = new Vector(java.util.Arrays.asList((a.length > 1 ? a[1] : "161").split(",")));
        String[] vv={"v1","v2"};
        SnmpAsyncPing snp = new SnmpAsyncPing();
        snp.getSystemDetails(a[0],p,v,1,0,vv);
        // the session's thread is a daemon: wait until the agent has answered or every try is over
        while (!snp.ans.multiRequest.isEmpty()) try { Thread.sleep(100); } catch (InterruptedException e) { return; }
    }
}
