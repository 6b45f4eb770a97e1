package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.startnms.CvcMaintainer;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.DBHashtable;
import com.adventnet.nms.store.DBVector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.Notifier;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.TimeoutException;
import com.adventnet.nms.util.WatchUtil;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.transaction.HeuristicMixedException;
import javax.transaction.HeuristicRollbackException;
import javax.transaction.NotSupportedException;
import javax.transaction.RollbackException;
import javax.transaction.SystemException;

public class TopoDB extends UnicastRemoteObject  implements TopoAPI, Serializable
{
    //ManagedObject Info
    private transient DBVector dbObjects = null;
    private transient DBVector interfaces = null;
    private transient DBVector nodes = null;
    private transient DBVector networks = null;
    //DBServer Server Instance
    transient DBServer dbsvr;
    transient Notifier notifier;
    //Child status hash table
    transient DBHashtable childrenStatus = null;

    /** Database Connection Instance
     */
    transient CommonTopoAPI comapi; 
	
    /**
     * NetWatch Transaction instance.
    */
     TransactionAPI transactionApi;

    /**
     * Lazily created NetworkDiscoveryHandler instance.
    */
    NetworkDiscoveryHandler networkDiscoveryHandler;
    
    // Below are added for maintaining CSRO count
    
    private int csroCounter = 0;
    private AnalyzeUser au = null;
    
    /* ManagedObject count maintained locally.
     */
    private int moCounter = 0;


	/**
	 * Sets the discover flag of a network and starts or stops its discovery.
     * @param name network whose discovery status has to be set
     * @param discover boolean value to be set (true to start discovery + notification)
	 */
    public boolean setDiscover(String name,boolean discover)
		throws RemoteException,NmsStorageException,UserTransactionException
    {
		PureServerUtils.backUpInProcess();
		Network collecter = null;
        try
         {
              ManagedObject mgd = checkOut(name,getLockTimeout());
              if(mgd == null)
              {
                  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("No such network found -")+name,2);
                  return false;
              }
              if(mgd instanceof Network)
                 collecter = (Network)mgd;
              else
              {
                  unlock(mgd);
                  return false;
              }
         }
		 catch (TimeoutException te)
		 {
					 // A lock timeout is logged and reported as false rather than thrown.
					 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Timeout Exception while checking out object in setDiscover ")+name+" "+te,null);
					 return false;
		 }
		 catch (NmsStorageException ne)
		 {
				 // Storage and transaction failures reach the caller; any other checkout failure
				 // becomes false.
				 throw ne;
		 }
		 catch (UserTransactionException se)
		 {
				 throw se;
		 }
		 catch(Exception dbe)
		 {
				 NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while checking out object in setDiscover for Network. No such network object. ")+name+" ",dbe);
				 return false;
		 }
		 // Only a managed network may start discovery; stopping discovery is allowed on an
		 // unmanaged one.
		 if((collecter.getManaged()== false)    &&   
						                                  (discover==true))
		 {
				 NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network ")+collecter.getName()+NmsUtil.GetString(" has to be managed . Only then can we start discovery ") ,2);
				 unlock(collecter);
				 return false;
		 }
		 // If the flag already has the requested value, nothing is written and false is returned.
		 if (!areTheyEqual(collecter.getDiscover(),discover))
		 {
			Properties oldprop = collecter.getProperties();
            // The clone and oldprop are taken before setDiscover, so the notification and
            // CvcMaintainer get the state from before the change.
            ManagedObject oldMo = (ManagedObject)collecter.clone();
		  	try
		  	{
  					collecter.setDiscover(discover);
                    if(discover == true)
                    {
                        collecter.setDiscoveryStatus(2);
                    }
                    else
                    {
                        collecter.setDiscoveryStatus(4);
                    }
					((CommonDBStore)comapi).updateObject(collecter);
                    // The lock is released before discovery is started and listeners are notified,
                    // so those steps never run while this network is checked out.
                    unlock(collecter);
                    startStopDiscovery(collecter);
                    Vector v = new Vector();
                    v.addElement(collecter);
                    v.addElement(oldMo);
                    // The vector holds the updated network first and the previous copy second.
                    notifier.notify("Discover Update",v);
                      CvcMaintainer.update("list","Update",collecter.getKey(),oldprop,collecter.getProperties());
			}
			catch(NmsStorageException dbe)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while updating in setDiscover for Network ")+((ManagedObject)collecter).getKey(),dbe);
				throw  dbe;
			}
			catch(UserTransactionException se)
             {
                     throw se;
             }
		 	catch(Exception dbe)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while updating in setDiscover for Network ")+((ManagedObject)collecter).getKey()+" ",dbe);
				return false;
			}
			finally
			{
				// Runs on every path out of the update, including the early false returns.
				unlock(collecter);
            }
         }
         else
         {
			unlock(collecter);
			return false;
         }
		 return true;
 }

    /** Polls the status of the named object.
         */
        public void doStatusPoll(String name) throws RemoteException,NmsStorageException,UserTransactionException{
    		PureServerUtils.backUpInProcess();
            // An unknown name is ignored silently.
            ManagedObject mgo = getByName(name);
            if(mgo != null)
                mgo.pollStatus();
        }

        /**
         * The status is stored as a decimal string and replaces any earlier value for the key
         * without comparing.
         */
        void updateIfStatusMin(String key, int status) throws NmsStorageException,UserTransactionException{
            childrenStatus.put(key, Integer.toString(status));
        }

        void setDBConn(CommonTopoAPI comapi) {
            this.comapi = comapi;
        }
        
		/**
         * Adds the ManagedObject to the topology database, with node setup enabled.
         * @see TopoDB#addObject(ManagedObject,boolean,boolean)
         */
        public String addObject(ManagedObject mgo,boolean fromSeedFile) throws RemoteException,NmsStorageException,UserTransactionException{
        	// Node setup is always enabled on this path.
        	return addObject(mgo, fromSeedFile,true);
        }
        /**
         * The same as the above method, except the <i>setupNode</i> boolean is taken as a
         * parameter.
         * @param mgo TopoObject to be added
         * @param fromSeedFile flag if the add is done through the seedFile
         * @param setupNode passed on to the node setup when a Node is added
         * @return a status message,<BR>
         * null if the object passed is null,<BR>
         * empty string if the license check fails.
         * @see TopoDB#addObject(ManagedObject,boolean)
         * @see TopoDB#addNode(ManagedObject,boolean,boolean,boolean)
         */
        public String addObject(ManagedObject mgo,boolean fromSeedFile,boolean setupNode) 
    throws NmsStorageException,UserTransactionException,RemoteException
    {
    	
	    // A null object returns null, and no backup check is made.
	    if(mgo==null) {
	        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Cannot add ManagedObject: Object passed is null"),2);
		    return null;
	    }
	
    	PureServerUtils.backUpInProcess();
        // A license failure returns an empty string, which callers can tell apart from null and
        // from a message.
        if(!isLicenseOkay(mgo)) {
            return ""; 
        }
        // Removing the <writeToSeedFile> user property from the ManagedObject
        Boolean writeToSeedFile = Boolean.valueOf(mgo.removeUserProperty("<writeToSeedFile>"));
        
        if(mgo.getName()!=null){
            // The display name is saved and restored around setName, so trimming the name leaves
            // the display name as given.
            String mgoDisplayName = mgo.getDisplayName();
            mgo.setName(mgo.getName().trim());
            mgo.setDisplayName(mgoDisplayName);
        }
        
		// Unmanaged objects are stored with the unknown severity.
		if(mgo.getManaged()==false) {
		  mgo.setStatus(SeverityInfo.getInstance().getUnknown());
		}

    	// A duplicate key is reported through the returned message, not by an exception.
    	if(isManagedObjectPresent(mgo.getKey()))
    	{
    	  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString(" ManagedObject ")+mgo.getKey()+NmsUtil.GetString(" already exists . Cannot add "),null);
    	  return (mgo.getKey()+" "+NmsUtil.GetString("Already Exists in the database"));
    	  }

    	// Objects other than Node, Network and IpAddress are stored, counted and announced here
    	// and return early. They skip the shared bookkeeping further down.
    	if(!(mgo instanceof Node) && !(mgo instanceof Network) && !(mgo instanceof IpAddress))
    	{
    		try {
				transactionApi.begin();
			} catch (SystemException e1) {
				throw new UserTransactionException(e1.getMessage(),e1);
			} catch (NotSupportedException e) {			
			}
	        try {
				comapi.addObject(mgo);
				dbObjects.addElement(mgo.getKey());

				//Increase the ManagedObject counter
				moCounter++;
				//Increase the csro count if the ManagedObject is one of the csro
				if(au.isDeviceClass(mgo))
		        {
					csroCounter++;
		        }
				transactionApi.commit();
			} catch (NmsStorageException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding ManagedObject ")+mgo.getKey()+" ",e);
					transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
				throw e;
			} catch (RollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicRollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicMixedException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (SystemException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			}
			 catch (UserTransactionException e) {			
			    throw e;	
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding ManagedObject ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
				return (NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName());	
			}
			Vector v = new Vector();
    	  	v.addElement(mgo);
    	  	// There is no previous state, so the second slot is null. This keeps the new/old pair
    	  	// layout that listeners receive.
    	  	v.addElement(null);
    	      notifier.notify("Added",v);
    	      genInfoEvent(mgo.getType()+" Object Added to Database",mgo);
    	      return mgo.getKey()+" "+NmsUtil.GetString("Successfully Added to Database")+" ";
    	  }
    	// DHCP processing runs before any store.
    	if((mgo instanceof TopoObject) && ((TopoObject)mgo).getIsDHCP())
        {
            doDHCPProcessing((TopoObject)mgo,null);
        }
    	if(mgo instanceof IpAddress)
    	{
    	  //Add interface
    	  String keys=getRealKey(((TopoObject)mgo).getIpAddress(), ((TopoObject)mgo).getDomainName(), ((TopoObject)mgo).getOwnerName());
		  try {
			transactionApi.begin();
		} catch (SystemException e) {
			throw new UserTransactionException(e.getMessage(),e);
		} catch (NotSupportedException e) {			
		}
		try {
			((CommonDBStore)comapi).addObject(keys+"Special", mgo);
			interfaces.addElement(keys);
			transactionApi.commit();
		} catch (NmsStorageException e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while addinsg Ifc Object ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
			throw e;
		} catch (RollbackException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		} catch (HeuristicRollbackException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		} catch (HeuristicMixedException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		} catch (SystemException e) {
			throw new UserTransactionException(e.getMessage(),e);	
		}
		 catch (UserTransactionException e) {			
		    throw e;	
		}
		catch (Exception e) {
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Ifc Object ")+mgo.getKey()+" ",e);
			transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
			return (NmsUtil.GetString("Database Exception occured while adding Ifc ")+mgo.getName());	
			}
    	}
    	  if(mgo instanceof Network)
    	  {
        	  // The name and address are rewritten to the network address derived from address and
        	  // mask. Later lookups and the networks list use that rewritten name.
        	  String netAddr=WatchUtil.getNetAddr(((TopoObject)mgo).getIpAddress(),((TopoObject)mgo).getNetmask());
        	  if(netAddr!=null)
        	  {
        		  ((TopoObject)mgo).setName(NetWatchUtil.getRealName(netAddr,((TopoObject)mgo).getDomainName()));
        		  ((TopoObject)mgo).setIpAddress(netAddr);
        		  Vector v=getNetworks();
        		  // The new network is linked both ways with every stored network whose address
        		  // differs. Each change to an existing network is written back at once.
        		  for(Enumeration e=v.elements();e.hasMoreElements();)
        		  {
        			  Network n=(Network)getNet((String)e.nextElement());
                  
        			  // Networks that are listed but can no longer be fetched are skipped.
        			  if(n==null)
        				  continue;
                  	if(!((TopoObject)n).getIpAddress().equals(((TopoObject)mgo).getIpAddress()))
                  	{
						if(WatchUtil.inNet(((TopoObject)mgo).getIpAddress(),((TopoObject)n).getIpAddress(),((TopoObject)n).getNetmask()))
						{
							((Network)mgo).setParentNetwork(((ManagedObject)n).getName());
							((Network)mgo).setParentNetmask(((TopoObject)n).getNetmask());
							n.getSubNets().addElement(((TopoObject)mgo).getName());
							n.getSubNetMasks().addElement(((TopoObject)mgo).getNetmask());
							// n is replaced by the stored result, so the reverse check below works
							// on the updated object.
							n = (Network)lockAndUpdateObjectProp(((ManagedObject)n).getKey(),n.getProperties(),false);
						}
						if(WatchUtil.inNet(((TopoObject)n).getIpAddress(),((TopoObject)mgo).getIpAddress(),((TopoObject)mgo).getNetmask()))
						{
							n.setParentNetwork(((TopoObject)mgo).getName());
							n.setParentNetmask(((TopoObject)mgo).getNetmask());
							((Network)mgo).getSubNets().addElement(((ManagedObject)n).getName());
							((Network)mgo).getSubNetMasks().addElement(((TopoObject)n).getNetmask());
							n = (Network)lockAndUpdateObjectProp(((ManagedObject)n).getKey(),n.getProperties(),false);
						}
                  	}
        		  } 
        	  }
    		  if( (((TopoObject)mgo).getIpAddress().equals("0.0.0.0"))  ||  (((Network)mgo).getNetmask().equals("0.0.0.0")) ) {
    		      return ((mgo.getKey()+" "+NmsUtil.GetString("Object Not Added: Invalid Address")));
    		  }
    	  	    // Only adds that come from the seed file skip the check that discovery is enabled
    	  	    // for the network.
    	  	    if(fromSeedFile==false)
	    	    {
				if(DBServer.api.isNetDiscoveryEnabled(mgo.getName())==false)  			
				{
					  NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Discovery disabled for ")+mgo.getKey()+NmsUtil.GetString(" in seed file hence Network not added"),null);
					Object[] arg={mgo.getKey()};
	    	       return(MessageFormat.format(NmsUtil.GetString(" Discovery disabled for {0} in seed file hence Network not added"),arg));
	    	    }
	    	    }
	    
    		  try {
				transactionApi.begin();
			} catch (SystemException e2) {
				throw new UserTransactionException(e2.getMessage(),e2);
			} catch (NotSupportedException e) {			
			}
    		try {
		    ((CommonDBStore)comapi).addObject(mgo, true);
			networks.addElement(getRealKey(((TopoObject)mgo).getName(), mgo.getOwnerName()));
			transactionApi.commit();
			} catch (NmsStorageException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding NW Object ")+mgo.getKey()+" ",e);
					transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
				throw e;
			} catch (RollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicRollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicMixedException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (SystemException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			}
			 catch (UserTransactionException e) {			
			    throw e;	
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding NW Object ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
				return (NmsUtil.GetString("Exception occured while adding Network ")+mgo.getName());	
				}
			// A copy is taken so discovery starts from the interface list as it stood when the
			// network was added.
			Vector interfacesList = (Vector)((Network)mgo).getInterfacesList().clone();
			if(dbsvr!=null)
			{
		    	// Ask NetWatch to put into discovery.
		    	// Add the netAddress to the seed file
				if(writeToSeedFile) {
					// The addresses and netmasks in the seed info are appended together, so equal
					// indexes describe one network. Domain names are keyed by address.
					DBServer.api.getInNets().addElement(((TopoObject)mgo).getIpAddress());
					if(((TopoObject)mgo).getDomainName()!=null)
		            	DBServer.api.getDomainNames().put(((TopoObject)mgo).getIpAddress(), ((TopoObject)mgo).getDomainName());
	              DBServer.api.getNetmasks().addElement(((TopoObject)mgo).getNetmask());
				  DBServer.api.dumpAllSeedInfo();
				  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Network  ")+mgo.getName()+NmsUtil.GetString(" entries are added into  seed file"),2);
				}
	                  if(mgo.getManaged() && ((Network)mgo).getDiscover()) 
                                {
						// Inside an open transaction, discovery is started with the extra false
						// flag and the network is cached in the handler. The handler is created on
						// first use.
						if(NmsUtil.relapi.isInTransaction())
						{
							  dbsvr.startNetWatch(((TopoObject)mgo).getName(),((TopoObject)mgo).getNetmask(),null,interfacesList,false, ((TopoObject)mgo).getDomainName());
							  if(networkDiscoveryHandler==null) {
								networkDiscoveryHandler = new NetworkDiscoveryHandler(transactionApi);
							  }
						  	networkDiscoveryHandler.cacheObject((Network)mgo);
						}
						else
                                            dbsvr.startNetWatch(((TopoObject)mgo).getName(),((TopoObject)mgo).getNetmask(),null,interfacesList,((TopoObject)mgo).getDomainName());
                                }
			}
    	  }
    	  if(mgo instanceof Node)
    	  {
		//Add Node
    		  try {
				transactionApi.begin();
			} catch (SystemException e1) {
				throw new UserTransactionException(e1.getMessage(),e1);
			} catch (NotSupportedException e) {			
			}
	        try {
				comapi.addObject(mgo);
				nodes.addElement(mgo.getKey());
				transactionApi.commit();
			} catch (NmsStorageException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Storage Exception while adding Node Object ")+mgo.getKey()+" ",e);
					transactionApi.rollback(NmsUtil.GetString("Database Exception occured while adding ")+mgo.getName() + e.getMessage());		
				throw e;
			} catch (RollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicRollbackException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (HeuristicMixedException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			} catch (SystemException e) {
				throw new UserTransactionException(e.getMessage(),e);	
			}
			 catch(UserTransactionException e) {			
			     throw e;	
			}
			catch (Exception e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception while adding Node Object ")+mgo.getKey()+" ",e);
				transactionApi.rollback(NmsUtil.GetString("Exception occured while adding ")+mgo.getName() + e.getMessage());
				return (NmsUtil.GetString("Exception occured while adding Node ")+mgo.getName());	
				}
    	  }
		  // This is shared bookkeeping for Node, Network and IpAddress. It runs after their own
		  // transaction has committed, so a later failure does not undo it.
		  dbObjects.addElement(mgo.getKey());

		//Increase the ManagedObject counter
		  moCounter++;
		//Increase the csro count if the ManagedObject is one of the csro
		  if(au.isDeviceClass(mgo))
		  {
			  csroCounter++;      
		  }
    	  
    	  // Each type gets its own follow-up after storing. Only the generic branch raises the
    	  // info event here.
    	  if((mgo instanceof IpAddress)) {
       		addInterface(mgo);

    	  } else if(mgo instanceof Node) {
    		  		addSetupNode(mgo,setupNode);
    	  } else if(mgo instanceof Network) {
    	    	  addNet(mgo);
    	  } else {
    		genInfoEvent("Object Added to Database",mgo);
    	  }
	      Vector v = new Vector();
    	  v.addElement(mgo);
    	  v.addElement(null);
    	   notifier.notify("Added",v);
    	  // Unlike the generic path, this message does not carry the key.
    	  return  NmsUtil.GetString("Successfully Added to Database");
    }

        /**
         * Adds the node with the <i>updateService</i> flag set to true.
         * @see TopoDB#addNode(ManagedObject,boolean,boolean,boolean)
         */
        public String addNode(ManagedObject mgo,boolean discoverService, boolean fromSeedFile) 
    throws RemoteException,NmsStorageException,UserTransactionException
         {
        	 // The fourth argument is always true on this path.
        	 return addNode(mgo, discoverService, fromSeedFile, true);
         }

}
