package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.IPV6DiscoveryEngine;
import com.adventnet.nms.netwatch.IPV6MulticastDiscovery;
import com.adventnet.nms.netwatch.NetSearcher;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.severity.SeverityIterator;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.IPV6Util;
import com.adventnet.nms.util.InetAddressWrapper;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class TopoDB extends UnicastRemoteObject implements TopoAPI,Serializable
{

	private transient DBVector dbObjects=null;
	private transient DBVector nodes=null;
	transient DBServer dbsvr;
	transient Notifier notifier;
	transient CommonTopoAPI comapi;
	TransactionAPI transactionApi;

    private int csroCounter = 0;
    private AnalyzeUser au = null;
    private int moCounter = 0;

	// Adds a node: starts multicast discovery for IPv6 multicast addresses, otherwise locates or
	// creates the parent network and interface, stores the node and optionally records it in the seed info.
	public String addNode(ManagedObject addObject,boolean forceUpdate,boolean addToDB, boolean discoverParentNet_Status) throws RemoteException,NmsStorageException,UserTransactionException
	{
		// A null object returns null rather than a message string.
		if(addObject == null)
		{
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add Node: Object passed is null"), 2);
			return null;
		}
		PureServerUtils.backUpInProcess();
		  // Both control properties are removed so they are not stored with the node. If the
		  // seed-file flag is missing, Boolean.valueOf gives false.
		  boolean writeSeedInfo =  Boolean.valueOf(addObject.removeUserProperty("<writeToSeedFile>")).booleanValue();
          String ipType = addObject.removeUserProperty("IPType");
          String multicastId =null;
          if(ipType!=null && ipType.equalsIgnoreCase("IPV6")){
              multicastId = ((TopoObject)addObject).getIpAddress();
	      InetAddressWrapper inetaddr = null;
              try{
                   inetaddr = IPV6Util.getByName(multicastId);
              } catch(UnknownHostException uhe){
                   // An unresolvable IPv6 address is reported through the returned message; no
                   // exception is thrown.
                   return uhe.getMessage();
              }
              // Multicast addresses only start a delayed discovery and are never stored as nodes.
              // The seed file is rewritten only when the address is new to the list.
              if(inetaddr.isMulticastAddress()){
                   IPV6MulticastDiscovery multicastDiscovery = new IPV6MulticastDiscovery(multicastId,IPV6DiscoveryEngine.getInstance(),inetaddr.isMCLinkLocal());
                   NetSearcher.scheduler.scheduleTask(multicastDiscovery,System.currentTimeMillis()+500);
                   if(!DBServer.api.seed.IPV6MulticastAddresses.contains(multicastId)){
                        DBServer.api.seed.IPV6MulticastAddresses.addElement(multicastId);
                        DBServer.api.dumpAllSeedInfo();
                   }
                   return " "+NmsUtil.GetString("Multicast Address "+multicastId + " discovery is started successfully ");
              }
          }
		SeverityInfo sev=SeverityInfo.getInstance();
		String infomsg=sev.getName(sev.getInfo());
        SeverityIterator sevIter=sev.getIterator();
        sevIter.moveToHighest();
        // The Node check comes after the multicast branch, so a multicast request does not have to
        // be a Node.
        if(!(addObject instanceof Node)){
			return ((ManagedObject)addObject).getKey()+" "+NmsUtil.GetString("Not An Instance Of Node");
		}
		if(!(addObject.getManaged()))
		{
			addObject.setStatus(sev.getUnknown());
		}
		String subnet  = WatchUtil.getNetAddr(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask());
				
		String sub=NetWatchUtil.getRealName(subnet,((TopoObject)addObject).getDomainName());
		
		Network netObj=getNet(getRealKey(sub,addObject.getOwnerName()));
		String addr 	   = ((TopoObject)addObject).getIpAddress();
		Network netObj1 = null;
		NetWatcher net = null;
		boolean freq_net=false;
        if(netObj == null){
            if (addr.indexOf(":") == -1){
			netObj=new Network(sub,((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName());
			netObj.setDiscover(discoverParentNet_Status);
			if(!DBServer.enableParentSP){
				netObj.setStatusPollEnabled(false);
			}
			netObj1= (Network)DBServer.filterList.applyFilters(netObj,this);
			if(netObj1 != null)
			{
                addObject(netObj1,forceUpdate);
                if(netObj1.getOwnerName() != null){
                    // For an owned network, sub switches to the network's owner-qualified key, and
                    // later watcher and parent lookups use that key.
                    sub = ((ManagedObject)netObj1).getKey();
                }
			}
		}
		}
		// The address is normalised before the duplicate-interface lookup so that both use the
		// same text form. For example, Java turns "2001:db8::1" into "2001:db8:0:0:0:0:0:1".
		if(addr.indexOf(":") != -1){
			// normalize the IPv6 address; an unresolvable one is kept as given
			try{
				addr = InetAddress.getByName(addr).getHostAddress();
				((TopoObject)addObject).setIpAddress(addr);
			}catch(UnknownHostException uhe){
			}
		}
        int status=0;
		// DHCP nodes skip the duplicate check, so an existing interface with the same address does
		// not block them.
		if(!(((TopoObject)addObject).getIsDHCP()))  {
            IpAddress old_iface=null;;
            // Interface keys are the address, with the owner name appended when there is one. The
            // lookup at 376 uses the same scheme.
            if(addObject.getOwnerName() == null)
            {
                old_iface=getInterface(addr);
            }else{
                old_iface=getInterface(addr+addObject.getOwnerName());
        }
			if( old_iface!= null )
			{
				String errmsg=NmsUtil.GetString("Node already exists in the database");
			genInputEvent("Topology", errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
			return errmsg;
		}
		}
		if(addr.indexOf(":") != -1){
		    status=IPV6Discovery(addObject);
		    if(addObject.getName().equals("unnamed_object")){
                addObject.setName(NetWatchUtil.getDNSName(((TopoObject)addObject).getIpAddress(), ((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName()));
		    }
		    // Clearing writeSeedInfo keeps an IPv6 address out of the IPv4 seed lists written at
		    // the end of this method.
		    if(status == 0 && writeSeedInfo){
		    	if(!DBServer.api.seed.IPV6UnicastAddresses.contains(addr)){
		    		DBServer.api.seed.IPV6UnicastAddresses.addElement(addr);
		    		DBServer.api.dumpAllSeedInfo();
				}
		    	writeSeedInfo=false;
		    }
		    // IPv6 nodes never reuse the IPv4 parent network. Their network is derived later from
		    // a /64 prefix, and only when discovery returns a non-zero status.
		    netObj = null;
		}else{
                    if(netObj.getOwnerName() == null) {
                            net = DBServer.api.getNetWatcher(sub);
                    } else {
                            net = DBServer.api.getNetWatcher(getPartialKey(sub)); //PartialKey - for ownername based grouping..
                    }
                    if(net == null){
            String netadd=NmsUtil.GetString(" Network is Unmanaged. Creating NetWatch without initiating discovery")+addObject.getKey();
            NmsLogMgr.TOPOUSER.log(netadd, 3);

			// This watcher exists only for this call. freq_net marks it so that every exit path
			// removes it again.
			net = new NetWatcher(DBServer.api,sub,((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName());
			freq_net=true;
			}
            String commun=((TopoObject)addObject).getCommunity();
			// The literal string "null" counts as no community, just as it does for the domain
			// name and community in the seed section.
			if(commun != null && !(commun.equals("null"))){
				net.seed_communs.put(addr,commun);
			}

			SetupNode client=(SetupNode)net.getNetWatcherClient();
			if(client ==null)
			{
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString(
				"Could not initiate device discovery in addNode() for ")
				+ net.getNet(), null);
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
			return NmsUtil.GetString("Could not initiate device discovery in addNode");
			}
			if(((TopoObject)addObject).getSnmpport() !=-1){
				net.snmp_port.put(addr,String.valueOf(((TopoObject)addObject).getSnmpport()));
			}
			if(((TopoObject)addObject).getVersion().equals("v3")){
					net.snmp_user_name.put(addr,String.valueOf(((TopoObject)addObject).getUserName()));
					net.snmp_context_name.put(addr,String.valueOf(((TopoObject)addObject).getContextName()));
			}
			Boolean fupdate=new Boolean(forceUpdate);
            if(addObject.getName().equals("unnamed_object")) {
                    addObject.setName(NetWatchUtil.getDNSName(((TopoObject)addObject).getIpAddress(), ((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName()));
            }
			status=client.update(addr,fupdate,true);
		}
		// Status 0 means discovery accepted the node, so only its address is recorded here. All of
		// the storing below runs only for a non-zero status: 3 with addToDB set, or any code other
		// than 1, 2 and 3.
		if(status == 0 )
		{
		    if(addr.indexOf(":") == -1 ){
			   net.discovered_nodes.addElement(addr);
			}else{
			   IPV6DiscoveryEngine.getInstance().knownIPs.addElement(addr);
			}
		}else {
			// Codes 1 and 2 always reject the node. Code 3 (unreachable) rejects it only when
			// addToDB is false; otherwise the node is stored without discovery.
			if(status == 1 || status == 2) {
				Object[] arguments = {WatchUtil.getIP(addObject.getName())};
				String errmsg=MessageFormat.format(NmsUtil.GetString(" Cannot Add This Node {0} Check Seed File Configuration "),arguments);
				NmsLogMgr.TOPOERR.fail(errmsg, null);
				genInputEvent("Topology",errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
				return errmsg;
			}else if( status == 3 && !addToDB) {
				String errmsg=NmsUtil.GetString(" Cannot Add This Node ")+ WatchUtil.getIP(addObject.getName())+NmsUtil.GetString(" Node not reachable ");
			NmsLogMgr.TOPOERR.fail(errmsg, null);
			genInputEvent("Topology",errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
				if(freq_net){
					DBServer.api.removeNetWatcher(net);
				}
				return errmsg;
            }else if(addr.indexOf(":") != -1 ){
            	// nets[0] is the network and nets[1] is the mask for a 64-bit prefix. The parent
            	// list is reset so that sub becomes the node's only parent.
            	String[] nets = WatchUtil.getNetAndMaskFromIPV6Addr(addr,64);
            	netObj = getNet(nets[0]);
            	((TopoObject)addObject).setNetmask(nets[1]);
            	((Node)addObject).setParentNets(new Vector<String>());
            	if(netObj != null){
					sub = ((ManagedObject)netObj).getKey();
            	}else{
            		netObj = new Network(nets[0],nets[1],((TopoObject)addObject).getDomainName());
					netObj.setDiscover(false);
					((ManagedObject)netObj).setManaged(true);
					netObj.setDiscoveryStatus(4);
					if(!DBServer.enableParentSP){
						((ManagedObject)netObj).setStatusPollEnabled(false);
					}
					netObj1= (Network)DBServer.filterList.applyFilters(netObj,this);
					if(netObj1 != null)
					{
		                addObject(netObj1,forceUpdate);
		                sub = ((ManagedObject)netObj1).getKey();
					}
            	}
		    	// When discovery fails but the node is still stored, the IPv6 address goes into
		    	// the unicast seed list regardless of writeSeedInfo.
		    	if(!DBServer.api.seed.IPV6UnicastAddresses.contains(addr)){
		    		DBServer.api.seed.IPV6UnicastAddresses.addElement(addr);
		    		DBServer.api.dumpAllSeedInfo();
				}
		    	writeSeedInfo=false;
            }
            ManagedObject dbObject;
            try{
            	// A non-null result means the node is already stored. Its insert is then skipped,
            	// but its interface and network membership are still ensured.
            	dbObject=(ManagedObject)((CommonDBStore)comapi).getObject(addObject.getKey());
			}catch(NmsStorageException inex){
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Storage Exception while getting node object from database in addNode ") + addObject.getKey() + " ", inex);
				if(freq_net)
				{
					DBServer.api.removeNetWatcher(net);
				}
				// Storage and transaction exceptions propagate to the caller, while other failures
				// are turned into a returned message.
				throw inex;
            }catch(UserTransactionException inuex){
				throw inuex;
            }catch (Exception ex) {
			NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Exception while getting node object from database in addNode ") + addObject.getKey() + " ", ex);
				if(freq_net)
				{
					DBServer.api.removeNetWatcher(net);
				}
				return NmsUtil.GetString("Database Exception occured while adding Node ")+addObject.getKey();
			}
			if( dbObject == null )
			{
					// The new node's status is the criticality just below the highest.
					sevIter.moveToHighest();
                    addObject.setStatus(sevIter.getPreviousCriticality());
					if((TopoObject)addObject instanceof SnmpNode){
						((TopoObject)addObject).setIsSNMP(true);
					}else{
						((TopoObject)addObject).setIsSNMP(false);
					}
					if(!(((Node)addObject).getParentNets().contains(sub))){
                    	((Node)addObject).getParentNets().addElement(sub);
					}
					if(!(((Node)addObject).getIpaddrs().contains(NetWatchUtil.getRealName(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getDomainName()))))
					{
						((Node)addObject).getIpaddrs().addElement(NetWatchUtil.getRealName(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getDomainName()));
                    }
					// Filters may reject the node or return a different object, so moc is what
					// gets stored and announced, not addObject.
					ManagedObject moc=(ManagedObject)DBServer.filterList.applyFilters(addObject,this);
					if(moc == null)
					{
 						String errmsg=NmsUtil.GetString(" Cannot Add This Node ")+ WatchUtil.getIP(addObject.getName())+NmsUtil.GetString(" Check Applied Filters ");
                        NmsLogMgr.TOPOERR.fail(errmsg, null);
				genInputEvent("Topology",errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
						if(freq_net)
						{
							DBServer.api.removeNetWatcher(net);
						}
						return errmsg;
					}
                    if(!moc.getManaged()) {
                            moc.setStatus(sev.getUnknown());
                    }
    			// A NotSupportedException from begin() is ignored, so the add runs inside a
    			// transaction the thread already has instead of failing.
    			try{
					transactionApi.begin();
				}catch (SystemException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (NotSupportedException ex) {
				}
                // The store insert, the key lists, the counters and the discovered-address list
                // all change before commit. A storage failure rolls back the transaction but
                // leaves these in-memory updates as they are.
                try{
                    comapi.addObject(moc);
                    dbObjects.addElement(moc.getKey());
                    moCounter++;
                    nodes.addElement(moc.getKey());
                    if(au.isDeviceClass(addObject))
                        csroCounter++;
					if(addr.indexOf(":") == -1 ){
						net.discovered_nodes.addElement(addr);
					}else{
						IPV6DiscoveryEngine.getInstance().knownIPs.addElement(addr);
					}
					transactionApi.commit();
				}catch (NmsStorageException ex) {
				NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Storage Exception while adding Ifc Object in addNode ") + addObject.getKey() + " ", ex);
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					transactionApi.rollback (NmsUtil.GetString(
						"Database Exception occured while adding ")
						+ addObject.getName() + ex.getMessage ());
					throw ex;
				}catch (RollbackException ex) {
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (HeuristicRollbackException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (HeuristicMixedException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (SystemException ex) {
					throw new UserTransactionException(ex.getMessage(), ex);
				}catch (UserTransactionException ex) {
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					throw ex;
				}catch (Exception ex) {
				NmsLogMgr.TOPOERR.fail (NmsUtil.GetString(
					"Exception while adding Ifc Object in addNode ") + addObject.getKey() + " ", ex);
					if(freq_net)
					{
						DBServer.api.removeNetWatcher(net);
					}
					transactionApi.rollback (NmsUtil.GetString(
						"Exception occured while adding ")
						+ addObject.getName() + ex.getMessage ());
					return NmsUtil.GetString("Database Exception occured while adding Node ")+addObject.getName();
				}

				String infoMsg="Added Node to Database";
				genInfoEvent(infoMsg,moc);
				Vector<ManagedObject> store=new Vector<ManagedObject>();
				store.addElement(moc);
				// Listeners of "Added" get a two-element vector: the object followed by null.
				store.addElement(null);
				notifier.notify("Added",store);
			}
			ManagedObject iface=null;
            IpAddress ifc_addr=null;
            if(addObject.getOwnerName() == null) {
                ifc_addr=getInterface(((TopoObject)addObject).getIpAddress());
            }else{
                ifc_addr=getInterface(((TopoObject)addObject).getIpAddress()+addObject.getOwnerName());
        }

			if(ifc_addr==null){
                if(((TopoObject)addObject).getIsSNMP()){
                    ifc_addr = (IpAddress) (new SnmpInterface(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName()));
                }else{
                    ifc_addr = new IpAddress(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask(),((TopoObject)addObject).getDomainName());
                }
				ifc_addr.setOwnerName(addObject.getOwnerName());
                // Node-only keys are stripped so that the interface does not inherit the node's
                // identity fields.
                Properties prop = addObject.getProperties();
                prop.remove("name");
                prop.remove("isNode");
                prop.remove("isInterface");
                prop.remove("type");
                prop.remove("classname");
                prop.remove("isSNMP");
                prop.remove("InterfaceList");
                ifc_addr.setProperties(prop);
                // Without an owner, the parent node is named by its DNS-derived real name; with an
                // owner, by the node's key.
                if(((ManagedObject)ifc_addr).getOwnerName() == null)
                {
                    ifc_addr.setParentNode(NetWatchUtil.getRealName(WatchUtil.getDNSName(((TopoObject)addObject).getIpAddress()), ((TopoObject)addObject).getDomainName()));
                }else{
                    ifc_addr.setParentNode(addObject.getKey());
                }
                ifc_addr.setParentNet(sub);
		     	sevIter.moveToHighest();
                ((ManagedObject)ifc_addr).setStatus(sevIter.getPreviousCriticality());
				iface=(ManagedObject)DBServer.filterList.applyFilters((ManagedObject)ifc_addr,this);
				if(iface == null)
				{
					String errmsg=NmsUtil.GetString(" Cannot Add This Node ")+ WatchUtil.getIP(addObject.getName())+NmsUtil.GetString(" Check Applied Filters ");
					NmsLogMgr.TOPOERR.fail(errmsg, null);
					genInputEvent("Topology", errmsg, infomsg,addObject.getKey(), addObject.getKey(),addObject.getKey(),addObject.getWebNMS());
					if(freq_net){
						DBServer.api.removeNetWatcher(net);
					}
					return errmsg;
				}
				// A tester of "max" is replaced with a concrete tester chosen by whether the
				// interface speaks SNMP.
				if(iface.getTester().equals("max")){
					if(((TopoObject)iface).getIsSNMP()){
						iface.setTester("snmpping");
					}else{
					iface.setTester("ping");
					}
				}
				if(iface != null) {
					addObject(iface);
                }
				String subaddr=getRealKey(((TopoObject)ifc_addr).getIpAddress(),((TopoObject)ifc_addr).getDomainName(),((ManagedObject)ifc_addr).getOwnerName());
				if(!(netObj.getIpaddrs().contains(subaddr))){
					netObj.getIpaddrs().addElement(subaddr);
				}
			}else{
				String subaddr=getRealKey(((TopoObject)ifc_addr).getIpAddress(),((TopoObject)ifc_addr).getDomainName(),((ManagedObject)ifc_addr).getOwnerName());
				if(!(netObj.getIpaddrs().contains(subaddr))){
					netObj.getIpaddrs().addElement(subaddr);
				}
			}
		}
		// Only NodeList and InterfaceList are written back under lock, and netObj is replaced by
		// the returned object.
		if(netObj != null){
            String address=getRealKey(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getDomainName(),addObject.getOwnerName());
			if(!(netObj.getIpaddrs().contains(address))){
				netObj.getIpaddrs().addElement(address);
			}
			if(!(netObj.getNodes().contains(addObject.getKey()))){
				netObj.getNodes().addElement(addObject.getKey());
			}
			Properties prop=new Properties();
			prop.put("NodeList",netObj.getProperties().get("NodeList"));
			prop.put("InterfaceList",netObj.getProperties().get("InterfaceList"));
			netObj=(Network)lockAndUpdateObjectProp(((ManagedObject)netObj).getKey(),prop,false);
		}
			if(freq_net)
				DBServer.api.removeNetWatcher(net);

		String subnt = WatchUtil.getNetAddr(((TopoObject)addObject).getIpAddress(),((TopoObject)addObject).getNetmask());
		
		// The seed file is updated only for nodes whose seed flag survived the IPv6 branches, and
		// only when a DB server and seed data exist.
		if(writeSeedInfo && dbsvr != null && DBServer.api.seed != null )
		{	
			if(netObj != null){
				if(discoverParentNet_Status != netObj.getDiscover()){
					String logMsg= NmsUtil.GetString(" While adding a Node ")+ addObject.getName();
					logMsg+= NmsUtil.GetString(", ParentNetwork discovery is not affected by discoveryflag: ")+discoverParentNet_Status;
                    logMsg+= NmsUtil.GetString("  as parent Network is already discovered. ");
					NmsLogMgr.TOPOUSER.log(logMsg, 2);
				}
			}
			DBServer.api.seed.inNodes.addElement(((TopoObject)addObject).getIpAddress());
			DBServer.api.seed.nodemasks.addElement(((TopoObject)addObject).getNetmask());
			if(subnt != null){
				// The first node added to a subnet sets that subnet's parent-discovery flag; later
				// nodes never overwrite it.
				String disc=(String)DBServer.api.seed.discoverParentNet.get(subnt);
				if(disc == null){
					DBServer.api.seed.discoverParentNet.put(subnt, new Boolean(discoverParentNet_Status).toString());
				}
				if((((TopoObject)addObject).getDomainName()!=null)&&!( (((TopoObject)addObject).getDomainName()).equalsIgnoreCase("null"))&&(DBServer.api.seed.getDomainNames() !=null))
				{
					DBServer.api.seed.getDomainNames().put(subnt,((TopoObject)addObject).getDomainName());
				}
			}

			if((((TopoObject)addObject).getCommunity()) != null  && !(((TopoObject)addObject).getCommunity()).equals("null")){
				// Communities are kept per subnet as a table from IP to community. The table is
				// created when the subnet gets its first entry.
				Hashtable commuHash = (Hashtable)DBServer.api.seed.netCommuns.get(subnt);
				if(commuHash == null){
					commuHash = new Hashtable();
				}
				commuHash.put((((TopoObject)addObject).getIpAddress()),(((TopoObject)addObject).getCommunity()));
				DBServer.api.seed.netCommuns.put(subnt,commuHash);
			}

			if((((TopoObject)addObject).getSnmpport()) != -1){
				Hashtable portHash = (Hashtable)DBServer.api.seed.snmpport.get(subnt);
				if(portHash == null){
					portHash = new Hashtable();
				}
				portHash.put((((TopoObject)addObject).getIpAddress()),String.valueOf((((TopoObject)addObject).getSnmpport())));
				DBServer.api.seed.snmpport.put(subnt,portHash);
			}
			DBServer.api.dumpAllSeedInfo();
			NmsLogMgr.TOPOUSER.log(NmsUtil.GetString(" Node ")+addObject.getName()+NmsUtil.GetString(" entries are added into the seed file "),2);

		}
		// Every outcome is reported as a message string. Only the multicast and success messages
		// start with a space.
		return " "+NmsUtil.GetString("Successfully Added to Database")+" ";
	}

}
