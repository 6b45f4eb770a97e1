package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.IPV6Util;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.Ping;
import com.adventnet.nms.util.SnmpPing;
import com.adventnet.nms.util.WatchUtil;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ServerDetails implements Serializable
{
	SnmpPing sping= new SnmpPing(); //SnmpWalk.. for ARP and Interface table!
	public String hostname = "localhost"; //Name of manager machine!
	public String ipAddr = "127.0.0.1"; //IP Address of manager! needed for ping. can also be derived thru getHostByName
	
	Vector localInterfaces= new Vector(); //List of IPs in vector
	//class variable
	static Vector networkInterfaceNames= new Vector(); //names of the network interfaces for pinging

	/* IP stack type of the manager host */
	private static String ipStack = "V4";

	static Vector knownIPV6s = new Vector();

	public void setLocalInterfaces(Vector interfaces)
	{
		if (interfaces != null)
		{
			localInterfaces = interfaces;
		}
	}

	public Vector getLocalInterfaces()
	{
		return localInterfaces;
	}

	public boolean isThisALocalInterface(String interfaceIP)
	{
		if ((interfaceIP == null) || (localInterfaces.size() == 0))
		{
			return false;
		}
		return(localInterfaces.contains(interfaceIP));
	}

	private boolean localInterfacesDiscovered = false;

	public boolean isLocalInterfacesDiscovered()
	{
		return localInterfacesDiscovered;
	}

	public void setLocalInterfacesDiscovered(boolean localInterfacesDiscovered)
	{
		this.localInterfacesDiscovered = localInterfacesDiscovered;
	}

	public Vector knownIPs = new Vector(); //List of known IPs
	public Vector netmasks = new Vector(); //netmasks
	//client can assign their own SNMP community string
	public String community = "public"; //snmp community string
	public static boolean isSNMP = false; //<---- is snmp supported on this entity
	public static Vector localNetworks = new Vector();
	private int snmp_retries = 0;
	private int ping_retries = 0;
	private int ping_timeout = 0;
	private int icmp_retries = 0;

	public ServerDetails()
	{
	}

	public ServerDetails(String community)
	{
		this.community = community;
	}

	/**
	 *Used to set the SNMP Retry Count
	 * @param retries The SNMP retry count.
	 */
	public void setSnmpRetries(int retries)
	{
		if (retries < 0) return;
		snmp_retries = retries;
	}

	/**
         *Used to set the ICMP Retry Count
         * @param retries The Native ICMP retry count.
         */
        public void setIcmpRetries(int retries)
        {
                if (retries < 0) return;
                icmp_retries = retries;
        }

	/**
         *Used to set the Ping Retry Count
         * @param retries The Java Ping retry count.
         */
	public void setPingRetries(int retries)
	{
		if (retries < 0) return;
		ping_retries = retries;
	}

	/**
         *Used to set the Ping Timeout
         * @param timeout The Java Ping timeout.
         */
	public void setPingTimeout(int timeout)
	{
		if (timeout < 0) return;
		ping_timeout = timeout;
	}


	public void getInterfaces()
	{
		//first find out the name of the host we're running on..
		try
		{

			InetAddress addr = InetAddress.getLocalHost();
			// Get hostname
			hostname = addr.getHostName();
			ipAddr=addr.getHostAddress();
		} catch (UnknownHostException e)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Problem Looking up Manager Hostname: ")+e,2);
		}
		//find the IP stack type
		networkInterfaceNames = IPV6Util.getNetworkInterfaceNames();
		boolean ipv4_enabled = Ping.ping("127.0.0.1",ping_retries);
		boolean ipv6_enabled = Ping.ping("0:0:0:0:0:0:0:1",ping_retries);
		// When neither loopback answers, ipStack keeps its previous value, which starts as "V4";
		// it is static, so one instance's discovery sets it for all.
		if (ipv4_enabled && ipv6_enabled)
		{
			ipStack = "DUAL_STACK";
		}
		else if (ipv4_enabled && !ipv6_enabled)
		{
			ipStack = "V4";
		}
		else if (!ipv4_enabled && ipv6_enabled)
		{
			ipStack = "V6";
		}	
		// A colon in the manager address means it is IPv6; that path fills only localInterfaces
		// and knownIPV6s, and skips the IPv4 SNMP, ARP and route lookups below.
		if(ipAddr.indexOf(":") != -1)
		{
			getV6Interfaces();
			return;
		}	

		//try SNMP on the local host for interface table and arp cache!
		Hashtable temphash = sping.nodeping(ipAddr, community,snmp_retries);
		// A null reply means the agent did not answer with "public"; the retry uses "PUBLIC", and
		// the community field keeps that value for later SNMP calls.
		if (temphash==null) {
			community="PUBLIC"; //try another community string!
			temphash = sping.nodeping(ipAddr, community,snmp_retries);
		}
		if (temphash!=null){
			isSNMP=true;
			Hashtable temphash1 = sping.getInterfaces();
			//fill the Vector with interfaces
			if ((temphash1!=null) && (temphash1.size()!=0)) {
				fillUsingSnmpHt(temphash1); //will add the IPs and netmasks
			} else {
				//try native ping - to find interfaces
				temphash1 = null;
				// A NullPointerException from Ping.getInterfaces is treated like an empty result,
				// so interface lookup falls through without failing discovery.
				try
				{
					temphash1 = Ping.getInterfaces();
				} catch (NullPointerException e)
				{
				}
				if (temphash1!= null) {
					fillUsingPingHt(temphash1);
				}
			}
			//once snmp is fine, should we look into ARP Table to add to
			//the list of known IPs?
			temphash1 = sping.getARPAddrs();
			//fill the Vector, knownIPs with addresses..
			if (temphash1 != null) {
				Enumeration es = temphash1.keys();
				while(es.hasMoreElements()){
					String str = (String)es.nextElement();
					if (str!=null) knownIPs.addElement(str);
				} //while
			}
			Vector routevec = sping.getRTAddrs(); 
			if (routevec!=null) {
				for (Enumeration e = routevec.elements(); e.hasMoreElements();) {
					String str = (String)e.nextElement();
					// Loopback is kept out of knownIPs so the manager never lists itself through
					// 127.0.0.1.
					if (str!=null && !str.equals("127.0.0.1"))
							knownIPs.addElement(str);
				}	
			}
				
		} else {
			//no SNMP, ping the manager address instead

			//when you get this, push it down into knownIPs vector.
			boolean response=false;
			if (NmsUtil.nativePing) response=Ping.ping(ipAddr,icmp_retries);
			else {
				Ping.setPingTimeout(ping_timeout);
				response=Ping.ping(ipAddr,ping_retries);
			}

			if (response) {
				//add to list of known ips
				Hashtable temphashh = Ping.getInterfaces();
				if (temphashh!= null) {
					fillUsingPingHt(temphashh);
				} else {
					NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Get Host interfaces failed."),2);
				}

				if (temphashh != null) {
					Enumeration esp = temphashh.keys();
					while (esp.hasMoreElements()){
						String str = (String) esp.nextElement();
						if (str != null) {
							// Only entries that parse as addresses are kept; the keys also hold
							// "NetMask..." and other non-address entries.
							if ((WatchUtil.getAddrArray(str)!=null)){
								String storestr=WatchUtil.getIP(str); 
								if (!storestr.equals("127.0.0.1"))
									knownIPs.addElement(storestr);
							}
						}
					}
				}

				//try route table for next hop IPs (nameIP pairs)
				temphashh = Ping.getRTAddrs();
				if (temphashh != null) {
					Enumeration esp = temphashh.elements();
					while (esp.hasMoreElements()){
						String str = (String) esp.nextElement();
						if (str != null) {
							if ((WatchUtil.getAddrArray(str)!=null)){
								String storestr=WatchUtil.getIP(str); 
								if (!storestr.equals("127.0.0.1"))
									knownIPs.addElement(storestr);
							}
						}
					}
				}
				//push the host interfaces into the generic localInterfaces vector
				if (localInterfaces.size()==0) {
					Enumeration new_es = knownIPs.elements();
					while (new_es.hasMoreElements()) {
						String str  = (String) new_es.nextElement();
						if (str != null) {
							if ( !str.startsWith("NetMask")) {
								String tempiP = WatchUtil.getNetAddr(str, "255.255.255.0");
								if (!tempiP.equals("127.0.0.0")) {
									if (!localInterfaces.contains(tempiP)) {
										localInterfaces.addElement(tempiP);
										netmasks.addElement("255.255.255.0");
									}
								}
							}
						}
					}
				}
				// A last fallback so localInterfaces is never left empty when the ping succeeded.
				if ((localInterfaces.size()==0) && (ipAddr != null)) {
					localInterfaces.addElement(ipAddr);
					netmasks.addElement("255.255.255.0"); 
				}
			} else {
				NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Problem communicating Manager Host IP address"),2);
				// With no SNMP and no ping reply, the host address is the only interface recorded,
				// with a /24 mask.
				localInterfaces.addElement(ipAddr); //all that I can do is add the IP address
				netmasks.addElement("255.255.255.0"); //default netmask
			}
		}
	}

	/**
	 * Expects each value to be a row Hashtable keyed by "IPAddr" and "NetMask"; a row without
	 * "IPAddr" or with loopback is skipped. Entries are appended without duplicate checks, so
	 * repeated calls repeat them.
	 */
	void fillUsingSnmpHt(Hashtable ht){
			Enumeration interfEnum = ht.keys();
			while (interfEnum.hasMoreElements()) {
				String oids = (String) interfEnum.nextElement();
				Hashtable temphashtable= (Hashtable) ht.get(oids);
				//now based on the returned value, push IP address, net mask into vectors
				String tpstr = (String)temphashtable.get("IPAddr");
				if (tpstr != null){
					if (!tpstr.equals("127.0.0.1")) {
						String nmask = (String) temphashtable.get("NetMask");
						localInterfaces.addElement(tpstr); //duplicated IP Addr
						knownIPs.addElement(tpstr);
						
						if (nmask != null) {
							netmasks.addElement(nmask);
						} else {
							netmasks.addElement("255.255.255.0");
						} 
						if (nmask != null) {
							// localNetworks is static, so networks from every instance collect in
							// the same Vector.
							localNetworks.addElement(WatchUtil.getNetAddr(tpstr, nmask)); //duplicated
						} else {
							localNetworks.addElement(WatchUtil.getNetAddr(tpstr, "255.255.255.0")); //duplicated
						}
					}
				} //not loopback
			} //while
	}

	/**
	 * Keys mix addresses with table labels; labels, 0.0.x, all-zero and 127.0.0.x keys are
	 * dropped, and each address's mask is looked up under the key "NetMask:" plus the address.
	 */
	void fillUsingPingHt(Hashtable temphashh) {
		Enumeration ne = temphashh.keys();
		while (ne.hasMoreElements()) {
			String str = (String) ne.nextElement();
			if ((str != null) && (!str.startsWith("NetMask")) && (!str.startsWith("Table")) && (!str.startsWith("None")) &&(!str.startsWith("Gateway")) && (!str.startsWith("=="))) {
				if ((!str.startsWith("0.0")) && (WatchUtil.getAddrLong(str)!= 0) && (!str.startsWith("127.0.0"))){
					String netmask = (String)temphashh.get("NetMask:"+str);
					localInterfaces.addElement(str); //will be dup'd
					if (!(str.equals("127.0.0.1"))) { knownIPs.addElement(str); }
					// Same pairing rule as fillUsingSnmpHt: one netmask entry for every
					// localInterfaces entry.
					if (netmask!=null) {netmasks.addElement(netmask);}
					else {netmasks.addElement("255.255.255.0");}
					if (netmask != null) {
							localNetworks.addElement(WatchUtil.getNetAddr(str, netmask));
					} else {
							localNetworks.addElement(WatchUtil.getNetAddr(str, "255.255.255.0"));
					}
				}
			}
		}
	}
	public String getIPStackType() {
		return ipStack;
	}

	public Vector getNetworkInterfaceNames()
	{
		return networkInterfaceNames ;
	}
	/**
	 * If the agent does not answer or lacks the IPv6 MIB, only the manager address is recorded and
	 * isSNMP stays unchanged.
	 */
	public void getV6Interfaces(){
		Hashtable temphash = sping.nodeping(ipAddr, community,snmp_retries);
		if ((temphash==null) ||(sping.getIsIPV6MIBSupported()==false)){
			localInterfaces.addElement(ipAddr);//atleast the same case for V4
			return;
		}	
		isSNMP = true;
		Hashtable ipv6intf = sping.getIPV6Interfaces();
		
		// Without an IPv6 interface table the neighbour and route caches are not read either.
		if (ipv6intf ==null){
				return;
		}
		Enumeration e = ipv6intf.keys();
		while (e.hasMoreElements()){

			String oid = (String)e.nextElement();
			Hashtable rowentry = (Hashtable)ipv6intf.get(oid);
			String ipaddr = (String)rowentry.get("IPAddr");
			// Rows without an address are skipped; no netmask is recorded for IPv6 entries, so
			// netmasks no longer pairs with localInterfaces on this path.
			if (ipaddr == null) continue;
			localInterfaces.addElement(ipaddr);
			// knownIPV6s is static and appended without duplicate checks, so repeated discovery
			// collects repeats.
			knownIPV6s.addElement(ipaddr);	

		}	
		Hashtable ndcache = sping.getIPV6ARPAddrs();
		if (ndcache != null){
			Enumeration ndent = ndcache.keys();
			while (ndent.hasMoreElements()) {
				String str = (String)ndent.nextElement();
				if (str!=null) knownIPV6s.addElement(str);
			} //while
		}
		Vector rtcache = sping.getIPV6RTAddrs();
		if (rtcache!=null){
			Enumeration rtent = rtcache.elements();
			while (rtent.hasMoreElements()) {
				String str = (String)rtent.nextElement();
				if (str!=null) knownIPV6s.addElement(str);
			} //while
			
		}	
	}	
}
