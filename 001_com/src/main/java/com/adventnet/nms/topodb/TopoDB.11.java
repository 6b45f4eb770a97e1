package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.netwatch.NetWatcher;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLNode;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

public class TopoDB extends UnicastRemoteObject implements TopoAPI, Serializable {
  /**
   * Transient fields are skipped by Java serialization and are null in a deserialized copy.
   */
  private transient DBVector interfaces = null;
  private transient DBVector networks = null;
  transient DBServer dbsvr;
  transient CommonTopoAPI comapi; 
  /**
   * The value is static and not final, so a change affects every instance.
   */
  static int LOCK_TIMEOUT = 2;
  
	public Vector getMembersOfGroup(String groupname) throws RemoteException, 
	NmsStorageException, UserTransactionException {
		return comapi.getMembersOfGroup(groupname);
	}
	
  public boolean removeMOFromGroup(String[] name, String groupName) 
  throws RemoteException,NmsStorageException, UserTransactionException { 
    PureServerUtils.backUpInProcess();
    // Storage and transaction failures reach the caller. Any other exception is logged and turns
    // into false.
    try {
        return comapi.removeMOFromGroup(name, groupName);
    } catch (com.adventnet.nms.store.NmsStorageException nsEx) {
            throw nsEx;
    } catch (com.adventnet.management.transaction.UserTransactionException uNsEx) {
            throw uNsEx;
    } catch (Exception exp) {
      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in removeMOFromGroup "),exp); 
    }
    return false;
  }
  public boolean setGroupForMembers(String[] name, String groupName) 
  throws RemoteException,NmsStorageException, UserTransactionException {
  	PureServerUtils.backUpInProcess();
  	try {
  		return comapi.setGroupForMembers(name, groupName);
    } catch (com.adventnet.nms.store.NmsStorageException nsEx) {
        throw nsEx;
    } catch (com.adventnet.management.transaction.UserTransactionException uNs) {
        throw uNs;
    } catch (Exception exp) {
      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in setGroupForMembers "),exp);
    }
    return false;   		
  }
	
  public boolean setAddressRangeToDiscover(String startaddr, String endaddr, 
      String net, String netmask) throws RemoteException, NmsStorageException, 
      UserTransactionException {
				return setAddressRangeToDiscover(startaddr, endaddr, net, netmask, null);
			}
	
  public boolean setAddressRangeToDiscover(String startaddr, String endaddr,
      String net, String netmask, String domainName) throws RemoteException,
        NmsStorageException, UserTransactionException {
    PureServerUtils.backUpInProcess();
    // The domain part is stripped from net only for validation. The lookups below use net as
    // given.
    if(!checkParams(startaddr, endaddr, NetWatchUtil.truncateDomainName(net, domainName), netmask))
      return false;
    // Equal start and end are allowed and form a one-address range.
    if(WatchUtil.getAddrLong(startaddr) > WatchUtil.getAddrLong(endaddr))
      return false;

    if(networks.contains(net)) {
			Network netMO = getNet(net);
			if(netMO == null){
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(
							"Strange and impossible case in TopoDB : networks contains the network ")+
							net+NmsUtil.GetString(" but database doesn't."), null);
				return false;
			}
      NetWatcher netWatcher = (DBServer.api).getNetWatcher(net);
      if(netWatcher == null) {
        Object args[] = { net }; 
        DiscoveryAPI.println(MessageFormat.format(NmsUtil.GetString("Network {0} is unmanaged :Cannot setAddressRangeToDiscover for unmanaged networks"),args)); 
        return false;
      }
      // Discovery is stopped before the seed tables change and is restarted below with the updated
      // ranges.
      dbsvr.stopDiscovery(net);
      Vector startvector = (DBServer.api).getStartval(net);
      Vector endvector = (DBServer.api).getEndval(net);
      // If either list is missing, both are replaced together so start and end values stay paired
      // by index.
      if(startvector == null || endvector == null) {
        startvector = new Vector();
        endvector = new Vector();
      }
	
      // Each range is appended at the same index as its entries in the five SNMP vectors below.
      // removeAddressRangeToDiscover relies on that alignment, so every append here needs a
      // matching append in each of them.
      startvector.addElement(startaddr);
      endvector.addElement(endaddr);
			//Add the info into the snmp parameters hashtable
			Vector snmpvers = (DBServer.api).getSnmpVersionRange(net); //version
    	if(snmpvers == null) {
     		snmpvers = new Vector();
    	}
    	snmpvers.addElement(""); //For existing ranges always load from default
			Vector uNameVec = (DBServer.api).getUserNameRange(net); //username
    	if(uNameVec == null) {
     		uNameVec = new Vector();
    	}
    	uNameVec.addElement(new Vector()); //For existing ranges always load from default
			Vector contextNameVec = (DBServer.api).getContextNameRange(net); //contextName
    	if(contextNameVec == null) {
     		contextNameVec = new Vector();
    	}
    	contextNameVec.addElement(""); 

			Vector portVec = (DBServer.api).getSnmpPortsRange(net); //ports
    	if(portVec == null) {
     		portVec = new Vector();
    	}
    	portVec.addElement(new Vector()); //For existing ranges always load from default
			Vector commVec = (DBServer.api).getSnmpCommunitiesRange(net); //communities
    	if(commVec == null) {
     		commVec = new Vector();
    	}
    	commVec.addElement(new Vector()); //For existing ranges always load from default
      
      // inNets and netmasks are appended together and only once per network, keeping them
      // parallel.
      if(!(DBServer.api).getInNets().contains(net)) { 
        (DBServer.api).getInNets().addElement(net);
        (DBServer.api).getNetmasks().addElement(netmask);
      }
      (DBServer.api).getStartval().put(net,startvector);
      (DBServer.api).getEndval().put(net,endvector);
      (DBServer.api).getSnmpVersionRange().put(net,snmpvers);
      (DBServer.api).getUserNameRange().put(net,uNameVec);
      (DBServer.api).getContextNameRange().put(net,contextNameVec);
      (DBServer.api).getSnmpPortsRange().put(net,portVec);
      (DBServer.api).getSnmpCommunitiesRange().put(net,commVec);
      
      /**
       * Addresses within the start-end range are dropped from the OutNodes
       * of the watcher, so that nodes removed earlier are discovered again.
       */
      if(netWatcher.getOutNodes()!= null && netWatcher.getOutNodes().size()>0) {
        // Every address from start to end is visited, so a wide range costs one iteration per
        // address. A /16 range means 65536 iterations.
        long start = WatchUtil.getAddrLong(startaddr);
        long end = WatchUtil.getAddrLong(endaddr);
        for(long longaddr=start; longaddr<=end; longaddr++) {
          String addr = WatchUtil.convertAddr(longaddr);                 
          if(netWatcher.getOutNodes().contains(addr)) {
            netWatcher.getOutNodes().removeElement(addr);
            // One mask entry is dropped per removed address so that OutNodeMasks keeps the same
            // length as OutNodes.
            netWatcher.getOutNodeMasks().removeElement(netmask);
          }
        }
      }
      // Discovery restarts with the network's current interfaces as the already-discovered set.
      netWatcher.discovered_nodes = netMO.getInterfacesList();
      dbsvr.startDiscovery(net, ((TopoObject)netMO).getNetmask(),
											null, domainName);
    }
    else {
      // A network that is not yet known is created only when discovery is enabled for it.
      if (!(DBServer.api).isNetDiscoveryEnabled(net))
	return false;
			try {
				Vector startvector = (DBServer.api).getStartval(net);
				Vector endvector = (DBServer.api).getEndval(net);
	
	
				if(startvector == null || endvector == null) {
					startvector = new Vector();
					endvector = new Vector();
				}

	
				startvector.addElement(startaddr);
				endvector.addElement(endaddr);
	
				Vector snmpvers = (DBServer.api).getSnmpVersionRange(net); //version
				if(snmpvers == null) {
					snmpvers = new Vector();
				}
	
				snmpvers.addElement("");
	
				Vector uNameVec = (DBServer.api).getUserNameRange(net); //username
				if(uNameVec == null) {
					uNameVec = new Vector();
				}
	
				uNameVec.addElement(new Vector()); //For existing ranges always load from default
				Vector contextNameVec = (DBServer.api).getContextNameRange(net); //contextName
				if(contextNameVec == null) {
					contextNameVec = new Vector();
				}
	
	
				contextNameVec.addElement("");

				Vector portVec = (DBServer.api).getSnmpPortsRange(net); //ports
				if(portVec == null) {
					portVec = new Vector();
				}
				portVec.addElement(new Vector()); //For existing ranges always load from default
				Vector commVec = (DBServer.api).getSnmpCommunitiesRange(net); //communities
				if(commVec == null) {
					commVec = new Vector();
				}
				commVec.addElement(new Vector()); //For existing ranges always load from default

	
				(DBServer.api).getInNets().addElement(net);
				(DBServer.api).getNetmasks().addElement(netmask);
				(DBServer.api).getStartval().put(net,startvector);
				(DBServer.api).getEndval().put(net,endvector);
				(DBServer.api).getSnmpVersionRange().put(net,snmpvers);
				(DBServer.api).getUserNameRange().put(net,uNameVec);
				(DBServer.api).getContextNameRange().put(net,contextNameVec);
				(DBServer.api).getSnmpPortsRange().put(net,portVec);
				(DBServer.api).getSnmpCommunitiesRange().put(net,commVec);
	
				ManagedObject newNetwork = (ManagedObject)new Network(net,netmask, domainName);
				newNetwork.setManaged(true);
				if(!DBServer.enableParentSP) newNetwork.setStatusPollEnabled(false);
				//Check the filters and proceed accordingly
				newNetwork = (ManagedObject)DBServer.filterList.applyFilters(newNetwork, this);
				// A filter that returns null drops the network. The seed tables above are already
				// updated, and true is still returned.
				if(newNetwork != null) {
					addObject(newNetwork);
				}
			}
			catch (com.adventnet.nms.store.NmsStorageException nsEx) {
					throw nsEx;
			}
			catch (com.adventnet.management.transaction.UserTransactionException uNsEx) {
					throw uNsEx;
			}
      catch (Exception exp) {
	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding network ")+net+NmsUtil.GetString(" : ") + exp, exp);
	return false;
      }
    }
    (DBServer.api).dumpAllSeedInfo();
    return true;
  }



  public boolean removeAddressRangeToDiscover(String startaddr, String endaddr, String net, String netmask) throws RemoteException,NmsStorageException, UserTransactionException {
		return removeAddressRangeToDiscover(startaddr, endaddr, net, netmask, null);
	}

  public boolean removeAddressRangeToDiscover(String startaddr, String endaddr,
      String net, String netmask, String domainName) throws RemoteException, 
        NmsStorageException, UserTransactionException {
    PureServerUtils.backUpInProcess();
    if(!checkParams(startaddr, endaddr, NetWatchUtil.truncateDomainName(net, domainName), netmask))
      return false;
    if(!networks.contains(net)) {
        return false;
    }

    NetWatcher netWatcher = (DBServer.api).getNetWatcher(net);
    if(netWatcher == null) {
        DiscoveryAPI.println(NmsUtil.GetString("Network ")+net+NmsUtil.GetString(" is unmanaged :Cannot removeAddressRangeToDiscover for unmanaged networks")); 
        return false;
    }
    long start = 0L;
    long end = 0L;
    long existingstart =0L;
    long existingend = 0L;
    start = WatchUtil.getAddrLong(startaddr);
    end = WatchUtil.getAddrLong(endaddr);
    if(start > end) {
      return false;
    }
    Vector existstartvector = null;
    Vector existendvector = null;
    String ipaddr = null;
    int index = 0;
    String startvalue = null;
    String endvalue = null; 
    existstartvector = (DBServer.api).getStartval(net);
    existendvector = (DBServer.api).getEndval(net);
    if(existstartvector == null || existendvector == null) {
      existstartvector = new Vector();
      existendvector = new Vector();
    }
    Vector snmpvers = (DBServer.api).getSnmpVersionRange(net); //version
    if(snmpvers == null) {
      snmpvers = new Vector();
    }
    Vector uNameVec = (DBServer.api).getUserNameRange(net); //username
    if(uNameVec == null) {
      uNameVec = new Vector();
    }
    Vector contextNameVec = (DBServer.api).getContextNameRange(net); //contextName
    if(contextNameVec == null) {
      contextNameVec = new Vector();
    }

    Vector portVec = (DBServer.api).getSnmpPortsRange(net); //ports
    if(portVec == null) {
      portVec = new Vector();
    }
    Vector commVec = (DBServer.api).getSnmpCommunitiesRange(net); //communities
    if(commVec == null) {
      commVec = new Vector();
    }
    for(long longaddr=start; longaddr<=end; longaddr++) {
      ipaddr = WatchUtil.convertAddr(longaddr);
      if(existstartvector.contains(ipaddr)){
        startvalue = ipaddr;
        index = existstartvector.indexOf(ipaddr);
        endvalue = existendvector.elementAt(index).toString();
        break;
      } 
      if(existendvector.contains(ipaddr)){
        endvalue = ipaddr;
        index = existendvector.indexOf(ipaddr);
        startvalue = existstartvector.elementAt(index).toString();
        break;
      }
    } 
    // No stored range has a boundary inside the request, so the stored ranges are left as they
    // are. Each address is excluded one by one through OutNodes, and OutNodeMasks gets one
    // matching entry per added address.
    if(startvalue == null && endvalue == null) {
        dbsvr.stopDiscovery(net);                                      
        for(long longaddr=start; longaddr<=end; longaddr++) {
            String addr = WatchUtil.convertAddr(longaddr);
            if(!netWatcher.getOutNodes().contains(addr)) {
                netWatcher.getOutNodes().addElement(addr);
                netWatcher.getOutNodeMasks().addElement(netmask);
            }
        }
        Network netMO = getNet(net);
        netWatcher.discovered_nodes = netMO.getInterfacesList();
        dbsvr.startDiscovery(net, ((TopoObject)netMO).getNetmask(),
												null, domainName);
        (DBServer.api).dumpAllSeedInfo();
        return true;
    }
    existingstart = WatchUtil.getAddrLong(startvalue);
    existingend = WatchUtil.getAddrLong(endvalue);
    if((existingstart <= end) && (existingend >=start)) {
      dbsvr.stopDiscovery(net);                           
      // The removed range covers the existing range completely
      if((start < existingstart) && (end > existingend)) {
          for(long longaddr=start; longaddr<=end; longaddr++) {
            String addr = WatchUtil.convertAddr(longaddr);
            if(!netWatcher.getOutNodes().contains(addr)) {
              netWatcher.getOutNodes().addElement(addr);
              netWatcher.getOutNodeMasks().addElement(netmask);
            }
          }
          // A range's entries sit at the same index in all seven per-network vectors, so all seven
          // lose that index together to stay aligned.
          existstartvector.removeElementAt(index);
          existendvector.removeElementAt(index);
					snmpvers.removeElementAt(index);
					uNameVec.removeElementAt(index);
					contextNameVec.removeElementAt(index);
					portVec.removeElementAt(index);
					commVec.removeElementAt(index);
				  (DBServer.api).getStartval().put(net,existstartvector); 
          (DBServer.api).getEndval().put(net,existendvector); 
	        (DBServer.api).getSnmpVersionRange().put(net,snmpvers);
        	(DBServer.api).getUserNameRange().put(net,uNameVec);
        	(DBServer.api).getContextNameRange().put(net,contextNameVec);
        	(DBServer.api).getSnmpPortsRange().put(net,portVec);
        	(DBServer.api).getSnmpCommunitiesRange().put(net,commVec);
          (DBServer.api).dumpAllSeedInfo();
          return true;
      } 
      // The request covers the lower part of the stored range, and endaddr becomes the new start.
      // Removing .5-.15 from .10-.20 leaves .15-.20, so endaddr itself stays in range.
      if((start < existingstart) && (end < existingend)) {
          existstartvector.setElementAt(endaddr, index);
          (DBServer.api).getStartval().put(net,existstartvector);
      }
      else if((start >= existingend) || (end <= existingend)) {
            for(long longaddr=start; longaddr<=end; longaddr++) {
                String addr = WatchUtil.convertAddr(longaddr);
                if(!netWatcher.getOutNodes().contains(addr)) {
                    netWatcher.getOutNodes().addElement(addr);
                    netWatcher.getOutNodeMasks().addElement(netmask);
                }
            }
      }
      else {
          // Reached when start >= existingstart and end > existingend, and startaddr becomes the
          // new end. Removing .15-.25 from .10-.20 leaves .10-.15.
          existendvector.setElementAt(startaddr, index);
          (DBServer.api).getEndval().put(net,existendvector);
      }

        Network netMO = getNet(net);
        netWatcher.discovered_nodes = netMO.getInterfacesList();
        dbsvr.startDiscovery(net, ((TopoObject)netMO).getNetmask(),
												null, domainName);
        (DBServer.api).dumpAllSeedInfo();
        return true;
    } 
    return false;
  } 
  /**
   * Callers pass start address, end address, network and mask in that order. This returns false
   * unless all four parse as addresses and both endpoints lie inside the network under the mask.
   */
  private boolean checkParams(String ipaddr, String netmask, 
      String net, String netname) {
    byte[] start = WatchUtil.getAddrArray(ipaddr);
    byte[] end = WatchUtil.getAddrArray(netmask);
    byte[] netaddr = WatchUtil.getAddrArray(net);
    byte[] name = WatchUtil.getAddrArray(netname);
    if((start == null) || (end == null) || (netaddr == null) || (name == null))
      return false;
		if(!WatchUtil.inNet(ipaddr, net, netname) || !WatchUtil.inNet(netmask, net, netname))
			return false;
    return true;
  }

  public boolean addNodesToTopoDB(String[] nodes, String netmask) 
      throws RemoteException, NmsStorageException, UserTransactionException {
    // Results of the single-node adds are ignored, so this always returns true when it returns
    // normally.
    for(int i=0; i<nodes.length; ++i)
      addNodeToTopoDB(nodes[i], netmask);
    return true;
  }

  public boolean addNodesToTopoDB(String startaddr, String endaddr,
      String netmask) throws RemoteException, NmsStorageException, 
        UserTransactionException {
    // A null mask defaults to 255.255.255.0. A mask that does not parse as an address makes the
    // call fail.
    if(netmask == null)
      netmask = "255.255.255.0";
    else if(WatchUtil.getAddrArray(netmask) == null) 
      return false;
    String startnet = WatchUtil.getNetAddr(startaddr, netmask);
    String endnet = WatchUtil.getNetAddr(endaddr, netmask);
    if(!startnet.equals(endnet))
      return false;
		
    long startlong = WatchUtil.getAddrLong(startaddr);
    long endlong = WatchUtil.getAddrLong(endaddr);

    // An endpoint that converts to 0 is rejected.
    if(startlong == 0 || endlong == 0)
      return false;
    if(startlong > endlong)
      return false;
    String ipaddr = null;
    for(long longaddr=startlong; longaddr<=endlong; longaddr++) {
      ipaddr = WatchUtil.convertAddr(longaddr);
	// A node that fails to add is skipped, and the method still returns true.
	if(!addNodeToTopoDB(ipaddr, netmask))
	  continue;
    } 
    return true;
  }


  public boolean addNetwork(String network, String netmask) 
  throws RemoteException, NmsStorageException, UserTransactionException {
      String netName = network;
      boolean res = false;
      PureServerUtils.backUpInProcess();
      if(netmask == null)
        netmask = "255.255.255.0";
      else if(WatchUtil.getAddrArray(netmask) == null)
	      return false;
      
      if(WatchUtil.getAddrArray(network) == null) {
        return false;
      }
      // An existing network name is refused. A network dropped by a filter or rejected by
      // addObject also yields false.
      if(networks.contains(netName)) {  
        return false;
      } else {
				String domain = NetWatchUtil.getDomainName(network);
				ManagedObject mo = (ManagedObject)new Network(network,netmask, domain);
				if(!DBServer.enableParentSP) mo.setStatusPollEnabled(false);
				mo = (ManagedObject)DBServer.filterList.applyFilters(mo, this);
				if(mo != null) {
					if(addObject(mo)){
						// Seed info is written only when the network is new to inNets. The domain
						// is recorded only when one was found.
						if(!(DBServer.api).getInNets().contains(netName)) { 
							(DBServer.api).getInNets().addElement(netName);
							if(domain != null)
								(DBServer.api).getDomainNames().put(netName, domain);
			    		(DBServer.api).getNetmasks().addElement(netmask);
							(DBServer.api).dumpAllSeedInfo();
						}
						res = true;
					} else
						res = false;
				}
    }
    return res;
	}


  public boolean changePollInterval(String address, int interval) throws RemoteException {
      return (DBServer.api).changePollInterval(address, interval);
  }

  public boolean changeDiscInterval(String address, int interval) throws RemoteException {
      return (DBServer.api).changeDiscInterval(address, interval);
  }

  public boolean changePingRetries(String address, int reps) throws RemoteException {
      return (DBServer.api).changePingRetries(address, reps);
  }
    
  public boolean changeSnmpRetries(String address, int reps) throws RemoteException {
      return (DBServer.api).changeSnmpRetries(address, reps);
  }
    
  public boolean setDiscoveryParameters(XMLNode node) throws RemoteException {
    	PureServerUtils.backUpInProcess();
      return (DBServer.api).setDiscoveryParameters(networks, node);
  }
    
	public boolean setDiscoveryParameters(Properties parameters) throws RemoteException, 
			NmsStorageException, UserTransactionException {
		PureServerUtils.backUpInProcess();
			boolean stopFirst = false;
			boolean retVal = false;
			// Any scheduling key stops NetWatch before the update. It is restarted only when it
			// was stopped here, and only after the update call returns.
			if( (parameters.get("DAY_OF_THE_MONTH")!=null) || (parameters.get("HOUR")!=null) ||
					(parameters.get("DAY_OF_THE_WEEK")!=null) || (parameters.get("REDISCOVER_INTERVAL")!=null)) {
				stopNetWatch();
				stopFirst = true;
			}
			retVal = (DBServer.api).setDiscoveryParameters(networks, parameters);
			if(stopFirst)
				startNetWatch();
			return retVal;
	}

    
    
  public String getLocalNetworkAddrs() throws RemoteException {
      return (DBServer.api).getLocalNetworkAddrs();
  }


  public Properties getDiscoveryParameters() throws RemoteException {
      return (DBServer.api).getDiscoveryParameters();
  }

    
  public boolean dontDiscoverNetwork(String networkName, String ownerName) throws RemoteException {
      return (DBServer.api).dontDiscoverNetwork(networkName, ownerName);
  }

    
  public boolean dontDiscoverNode(String nodeName, String networkName) throws RemoteException {
      return (DBServer.api).dontDiscoverNode(nodeName, networkName);
  }

  public Hashtable getSeedFileParameters()
  throws RemoteException {
		return (DBServer.api).getSeedFileParameters();
	}

  /**
   * Keys are the name alone, or name, tab and owner when an owner is given.
   */
  private String getRealKey(String name, String owner) {
    if(owner == null) return name;
    else return name+"\t"+owner;
  }
  
  private String getRealKey(String name, String cat, String owner) {
    name = NetWatchUtil.getRealName(name, cat);
    return getRealKey(name, owner);
  }

  private Vector getPartialKey(Vector keyList) {
    Vector values = new Vector();
    // A null list yields null rather than an empty vector.
    if(keyList == null) return null;
    for(int i=0;i<keyList.size();i++) {
      values.addElement(getPartialKey((String)keyList.elementAt(i)));
    }
    return values;
  }

  private String getPartialKey(String fullName) {
    int index = 0;
    // A tab at index 0 is not treated as a separator, so the whole string is returned.
    if((index = fullName.indexOf("\t") ) > 0) {
      return fullName.substring(0, index).trim();
    }
    return fullName;
  }

  public String getOwnerKey(String fullName) {
    int index = 0;
    // Returns the trimmed text after the first tab. It returns null when there is no tab or the
    // tab is the first character.
    if((index = fullName.indexOf("\t") ) > 0) {
      return fullName.substring(index+1, fullName.length()).trim();
    }
    return null;
  }
  public void setDisTopoLoggingMode(boolean enabled) throws RemoteException{
      DBServer.api.setDisTopoLoggingMode(enabled);
  }

public void clearRouterBusyFlag() throws RemoteException{
}


  public boolean registerTopoSubscriber(TopoSubscriber sub, String packageid)
  throws RemoteException {
    return (dbsvr).addTopoSubscriber(sub, packageid);
  }

  public boolean deregisterTopoSubscriber(TopoSubscriber sub) 
  throws RemoteException {
    return (dbsvr).removeTopoSubscriber(sub);
  }

  public void addTopoListener(TopoListener listener) {
    comapi.addTopoListener(listener);
  }
  
  public void removeTopoListener(TopoListener listener) {
    comapi.removeTopoListener(listener);
  }
  
  
  /**
   * Clears the flag at the first local interface missing from interfaces. This method never sets
   * it back to true.
   */
  private void updateIsLocalInterfacesDiscovered() throws NmsStorageException, UserTransactionException {
    Enumeration en=DBServer.api.getServerDetails().getLocalInterfaces().elements();
    while (en.hasMoreElements()) {
      String addr=(String)en.nextElement();
      if (!interfaces.contains(addr.toString())) {
        DBServer.api.getServerDetails().setLocalInterfacesDiscovered(false);
        break;
      }
    }
  }
public int getLockTimeout(){
    return LOCK_TIMEOUT;
}
}
