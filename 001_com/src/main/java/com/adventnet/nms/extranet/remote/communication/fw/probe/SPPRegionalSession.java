/*
 * Runs a probe's session with a central server. The constructor sizes two on-disk buffers under
 * state/communication (high and low priority), decides two-way mode from the Mode property and
 * starts a RegionalHandShakeHandler. sendDataToPeer routes each outgoing DataObject by priority:
 * priority 0 goes straight to the write thread, and the other priorities are queued in a buffer.
 * IDCheck and sendPatchVersion build XML requests, register a response listener once per
 * notification type, and either write through commImpl and publish the returned object or queue
 * the request. shutDown closes the buffers, raises static flags and wakes waiters on the shared
 * locks before closing the connection. The static flags are shared by every instance in the JVM.
 */
package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectBuffer;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ListenerRegistration;
import com.adventnet.nms.extranet.remote.communication.fw.SPPCommParser;
import com.adventnet.nms.extranet.remote.communication.fw.SPPRegionalCommIfc;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.RMEUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.buffer.BatchBuffer;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.tools.sum.common.api.UpdateManagerAPIImpl;
import com.adventnet.tools.update.installer.UpdateManager;

import java.io.File;
import java.net.InetAddress;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Listener registration comes from the superclass, and the notification-type constants such as
 * ID_REQUEST and PATCH_VERSION come from DataTransferID.
 */
public class SPPRegionalSession extends ListenerRegistration implements DataTransferID {	
	private String serverAddress = null;
	/**
	 * When false, formIDRequest marks the request as warmStart="false" and adds the customer
	 * details to it.
	 */
	boolean warmStart = true;
	SPPRegionalCommIfc commImpl = null;
	RegionalReadThread readThread = null;
	RegionalWriteThread writeThread = null;
	/**
	 * Cleared on shutdown or on a reported error, and set again by communicationMessage(false,
	 * ...).
	 */
	boolean communicationStatus = true;
	boolean twoway = false;
	/**
	 * Lets sendPatchVersion attach the SECONDARY initial role to the first qualifying
	 * patch-version request only.
	 */
	boolean firstTime = true;
	
	DataObjectBuffer objHighPriority = null;
	DataObjectBuffer objLowPriority  = null;
	
	SPPRegionalCommHandler commHandler = null;
	
	static boolean SHUTDOWN = false;
	/**
	 * Checked by shutDown, which waits on shutDownLock while this flag is true before it closes
	 * the connection.
	 */
	static boolean READ_OPER     = false;
	int portNo = 9090;
	
	/**
	 * readLock, writeLock and commLock are notified on shutdown so that threads waiting on them
	 * wake up and can see SHUTDOWN.
	 */
	Object readLock = new Object();
	Object writeLock = new Object();
	Object shutDownLock = new Object();
	Object commLock = new Object();
	
	public static boolean probeStarted  		= false;
	public static boolean ID_REQUEST_OVER 		= false;
	public static boolean ID_REQUEST_STATUS 	= false;
	public  static boolean BLOCK_WRITE          = false;
	public static boolean PRODUCT_VERSION_RESPONSE = true;
			
	public SPPRegionalSession(String ip,int port,boolean warmStart,SPPRegionalCommIfc commImpl){		
		this.serverAddress  = ip;
		this.portNo 		= port;
		this.warmStart      = warmStart;
		this.commImpl       = commImpl;
		// Starts at -1 so that a missing or unparsable MaxBufferSize falls into the default branch
		// below.
		int MAX_BUFFER_SIZE = -1;
		try
		{
			MAX_BUFFER_SIZE = Integer.parseInt(SPPCommParser.getInstance().getMainProperty("MaxBufferSize"));			
		}catch(Exception ignored)
		{
			
		}
		// For example, a MaxBufferSize of "0" or "abc" both end up as 25.
		if(MAX_BUFFER_SIZE <=0){
			DistributedLogManager.DISTOUT.log("Invalid MaxBufferSize. Taking the Default value 25",1);		
			MAX_BUFFER_SIZE = 25;			
		}
		this.commHandler    = new SPPRegionalCommHandler(this);
		
		/*
		 * Initialize High and Low priority buffer folders
		 */		
		StringBuffer highObjDir = new StringBuffer();
		highObjDir.append(PureUtils.rootDir).append("state").append(File.separator)
		.append("communication").append(File.separator);
		highObjDir.append("highpriority");
		// Both buffers use the file name DataID.dmp, in separate highpriority and lowpriority
		// directories.
		objHighPriority = new DataObjectBuffer(highObjDir.toString(),MAX_BUFFER_SIZE,"DataID.dmp");
		
		StringBuffer lowObjDir = new StringBuffer();
		lowObjDir.append(PureUtils.rootDir).append("state").append(File.separator)
		.append("communication").append(File.separator);
		lowObjDir.append("lowpriority");
		objLowPriority = new DataObjectBuffer(lowObjDir.toString(),MAX_BUFFER_SIZE,"DataID.dmp");
		
		
		/*
		 * Check if the probe is running in Two way communication mode or normal mode
		 */
		this.twoway = SPPCommParser.getInstance().getMainProperty("Mode").equals("2");
		
				
		/*
		 * Start the Handshake handler for Normal or Two Way Communication Mode based on twoway
		 */
		new RegionalHandShakeHandler(this,twoway);
	}
	
	public boolean sendDataToPeer(DataObject dataObject,int notificationType){
		// With no priority given, data goes to the low-priority buffer (priority 3).
		return sendDataToPeer(dataObject,notificationType,3);
	}
	
	/**
	 * Returns false for null data, an invalid priority or a failed store; for priority 0 it
	 * returns the result of the write thread. The notification type is set before dispatch, even
	 * when the priority then turns out to be invalid.
	 */
	public boolean sendDataToPeer(DataObject dataObject,int notificationType,int priority){
		if(dataObject == null)
		{
			return false;
		} 
		boolean status = true;
		dataObject.setNotificationType(notificationType);
		switch(priority){
			case 0:
							try{
								dataObject.setDataPriority(priority);
								status = writeThread.write(dataObject,true);
							}catch(Exception silent){
								silent.printStackTrace();
								status = false;
							}
							break;
			case 1:
							try{
								// Priority 1 is queued like priority 2, but it also asks the write
								// thread to schedule a send.
								objHighPriority.add(dataObject);	
								writeThread.schedule(true);
							}catch(Exception silent){
								silent.printStackTrace();
								status = false;
							}
							break;
			case 2:
							try{
								objHighPriority.add(dataObject);
							}catch(Exception silent){
								silent.printStackTrace();
								status = false;
							}
							break;
			case 3:
							try{
								objLowPriority.add(dataObject);	
							}catch(Exception silent){
								silent.printStackTrace();
								status = false;
							}
							break;
			default : DistributedLogManager.DISTERR.fail("Data with invalid priority. The data cannot be sent to the Central Server",null);
						status = false;
		}
		
		// Buffered and invalid priorities wake threads waiting on writeLock. Priority 0 skips this
		// because it has already been handed to the write thread.
		if(priority != 0)
		{
			synchronized(writeLock)
			{
				writeLock.notifyAll();
			}
		}
		return status;
		
	}
	
	/**
	 * The casts require both buffers to be BatchBuffer instances. The buffers are closed first so
	 * that no more data is stored once shutdown begins.
	 */
	public void shutDown(){
		((BatchBuffer)objHighPriority).close();
		((BatchBuffer)objLowPriority).close();
		
		// Both flags are set before the notifications below, so every woken thread sees the
		// shutdown state.
		SPPRegionalSession.SHUTDOWN = true;
		communicationStatus = false;
		
		synchronized(readLock)
		{
			readLock.notifyAll();
		}
		
		synchronized(writeLock)
		{
			writeLock.notifyAll();
		}
		
		synchronized(commLock)
			{
				commLock.notifyAll();
			}
		
		// While a read is in progress, this blocks until the read thread clears READ_OPER. The
		// flag is checked again under shutDownLock, so a read ending before the wait is not
		// missed. The connection is closed only after that, so an active read is not cut mid-way.
		// An interrupt ends the wait early.
		if(READ_OPER)
		{
			synchronized(shutDownLock){
				try
				{
                    while(READ_OPER) shutDownLock.wait();
				}catch(Exception interruptedExc){}
			}
		}
		
		communicationStatus = false;
		try{
			commImpl.shutdown();
		}catch(Exception ex){System.err.println("Exception while shutting dowm CommImpl "+ex);}
		

		// Superclass cleanup runs last, after the connection has been shut down.
		super.shutDown();
		
	}
	
	public void setCommImpl(SPPRegionalCommIfc commIfc){
		this.commImpl = commIfc;
	}
	
	public void updateServerAddress(String serverAddress,int port){
		this.serverAddress = serverAddress;
		this.portNo = port;
	}
	
	/**
	 * Wraps the IDRequest element from formIDRequest in a Root element that carries the regionID
	 * and the priority. Priority 0 is written at once through commImpl, and any returned object is
	 * published. Priority 1 or more is queued in the high-priority buffer. A negative priority
	 * builds the request but sends nothing, and still returns true.
	 */
	boolean IDCheck(int priority){
		
		Element child = formIDRequest();
		Element root = null;
		DataObject dataObject = null;
		
		
		/*
		 * Append the RegionID details to the root element
		 */
		Document document = XmlParseUtil.createNewDocument();
		root = document.createElement("Root");        
	    root.setAttribute("regionID",NOCServerCommAPI.getInstance().getRegionID());
	    document.appendChild(root);
	    child.setAttribute("notificationType",""+ID_REQUEST);
	    
	    Element tempChild = child;
	    Document cd = root.getOwnerDocument();
	    // formIDRequest builds its element in a separate document. DOM does not allow a node from
	    // another document to be appended, so the element is imported (deep copy) first.
	    if (cd != tempChild.getOwnerDocument()) 
	    {
	        tempChild = (Element)cd.importNode(tempChild, true);
	    }
	    
	    root.appendChild(tempChild);
		root.setAttribute("priority",""+priority);
		
		  
		/*
		 * Send immediate high priority messages to Central Server Directly
		 */		
		if(priority == 0){
			dataObject = DataObjectUtil.getDataObject(root);
			dataObject.setDataPriority(0);
			dataObject.setRegionID(NOCServerCommAPI.getInstance().getRegionID());
			try
			 {
					dataObject = commImpl.write(dataObject);
					if(dataObject != null) NOCServerCommAPI.getInstance().publish(dataObject);
				return true;
			 }catch(Exception ex)
			 {	System.err.println("Exception while sending ID check data "+ex);	
			 	return false;
			 }
		}
		/*
		 * Store the other priority messages in the high priority buffer
		 */
		if(priority >= 1)
		{			
			try{
				
				dataObject = DataObjectUtil.getDataObject(root);
				dataObject.setNotificationType(ID_REQUEST);
				dataObject.setRegionID(NOCServerCommAPI.getInstance().getRegionID());
				
				objHighPriority.add(dataObject);
				return true;
			}catch(Exception ex){
				System.err.println("Exception while storing data "+ex);
				return false;
			}
		}
		
		return true;
	}
	
	
	
	/**
	 * Validate Patch version
	 * */
	
	synchronized void validatePatchVersion() throws Exception {
		PRODUCT_VERSION_RESPONSE = false;
        try 
		{
       	   sendPatchVersion();
          int cmdCount=1;
		  while (PRODUCT_VERSION_RESPONSE==false && !SHUTDOWN) 
          {
     		DistributedLogManager.DISTOUT.log(cmdCount+"[SPPRegionalSession] : PRODUCT_VERSION_RESPONSE TRIES "+PRODUCT_VERSION_RESPONSE, 1);

			if(cmdCount++ < 1200)
   			{
	   			try{
		   			Thread.sleep(100);
		   		}catch(Exception ignored){}
   			}
   			else 
   			{
				DistributedLogManager.DISTERR.fail("[SPPRegionalSession] : WARNING !! PRODUCT_VERSION_RESPONSE " +
						"in validatePatchVersion() is TIMED OUT after 120"+"000 ms.",null);
				break;
   			}
         } 
		  // If the link was marked down but validation ended without shutdown, the session is
		  // marked as re-established.
		  if(!SHUTDOWN && !communicationStatus)
		  	{
		  		communicationMessage(false,null);	
			}
        }
        catch (Exception ex) 
		{
            System.err.println("Error Message in Validate Patch Version " + ex.getMessage());
			throw ex;
        }
		finally{
			// The flag is left true however the wait ends (response, timeout or exception).
			PRODUCT_VERSION_RESPONSE = true;
		}
    	}

	/**
	 * Collects patch, product, module and feature-pack versions from UpdateManagerAPIImpl,
	 * initialised with ConfPath "conf" and the root directory. It sends them as a PatchVersion
	 * element, directly and with priority 0. Returns true only when commImpl.write returns a
	 * non-null object, which is then published.
	 */
	private boolean sendPatchVersion() throws Exception{
		boolean status = false;

		UpdateManagerAPIImpl uMgr = new UpdateManagerAPIImpl(); 
		Properties createProp = new Properties();
		createProp.put("ConfPath","conf");
		createProp.put("RootDir",PureUtils.rootDir);
		uMgr.init(createProp);

		Document dom = XmlParseUtil.createNewDocument();
		Element prod = dom.createElement("PatchVersion");        
        prod.setAttribute("regionID",NOCServerCommAPI.getInstance().getRegionID());
		Element child = dom.createElement("Element");
		String currPatchVersion;
		String currPatchDisplayVersion;
		String productName;
		String productVersion;
		String currentPatchContexts;
		String moduleName;

		String currFPVersions;
		String currIndFPVersions;

		currPatchVersion = uMgr.getCurrentPatchVersion();
		currPatchDisplayVersion = uMgr.getCurrentPatchDisplayVersion(); 
		productName = uMgr.getProductName();
		productVersion = uMgr.getProductVersion(productName);	
		currentPatchContexts = RMEUtil.getString(uMgr.getCurrentPatchContexts());

		moduleName = uMgr.getModuleName(productName,productVersion);
		currFPVersions = RMEUtil.getString(uMgr.getFeaturePackVersions());
		currIndFPVersions = RMEUtil.getString(uMgr.getIndependentFeaturePackVersions());

		// Each attribute is added only when its value is non-null, so absent details are omitted
		// rather than written as empty.
		if(productName != null)
		child.setAttribute("productName",productName); 
		if(productVersion != null)
		child.setAttribute("productVersion",productVersion);
		if(currPatchDisplayVersion != null)
		child.setAttribute("patchDisplayVersion",currPatchDisplayVersion);
		if(moduleName != null)
		child.setAttribute("moduleName",moduleName);
		if(currentPatchContexts != null)
		child.setAttribute("productContext",currentPatchContexts);
		if(currPatchVersion != null)
		child.setAttribute("patchVersion",currPatchVersion);
		if(currFPVersions != null)
		child.setAttribute("fpVersions",currFPVersions);
		if(currIndFPVersions != null)
		child.setAttribute("indfpVersions",currIndFPVersions);
		child.setAttribute("notificationType", String.valueOf(PATCH_VERSION));

		HashMap fpHash = null;
		fpHash = getFPDetails();

		String spInformation = null;
		spInformation = UpdateManager.getCurrentServicePackVersion();
		if(spInformation != null)
		{
			Element elementSP = dom.createElement("SP");		
			elementSP.setAttribute("sp_name_version",spInformation);	
			child.appendChild(elementSP);
		}

		String fpName = null;
		String fpVersion = null;

		// Adds one FP child per feature pack, giving its display name and version.
		for(Iterator it = fpHash.keySet().iterator(); it.hasNext();)
		{
			fpName = (String)it.next();
			if(fpName != null)
			{
			  fpVersion = (String)fpHash.get(fpName);
			}
			if(fpName != null && fpVersion != null)
			{
				Element elementFP = dom.createElement("FP");
				elementFP.setAttribute("name",fpName);
				elementFP.setAttribute("version",fpVersion);
				child.appendChild(elementFP);
			}

		}

		prod.appendChild(child);
		dom.appendChild(prod);
		DataObject obj = DataObjectUtil.getDataObject(prod);		
		obj.setDataPriority(0);
		obj.setRegionID(NOCServerCommAPI.getInstance().getRegionID());

		DistributedLogManager.DISTOUT.log("Patch Version request Element to be sent to central server "+		obj.getElementData(),4);

		String val = InternalUtil.getInternalValue("Initial_Role");
		// Only on the first call in two-way mode, and only when the internal Initial_Role is
		// SECONDARY, is InitialRole=SECONDARY attached as a user property. Later calls omit it.
		if(firstTime && twoway && val != null && val.equalsIgnoreCase("SECONDARY"))
		{
        Properties properties = new Properties();
        properties.put("InitialRole", "SECONDARY");
		obj.setUserProperties(properties);	
		firstTime=false;
		}

		PatchVersionResponseListener listener = new PatchVersionResponseListener();
        // The listener is registered only if no listener exists yet for PATCH_VERSION, so repeated
        // calls do not register duplicates.
        if(!isNotificationTypeExist(PATCH_VERSION))
        {
        	registerForNotification(PATCH_VERSION, listener);	
        }
        System.out.println(" ENTERERED IN TO SPPREGIONAL SESSION SENDPATCHVERSION() - Writing Data to CS !!");
        obj = commImpl.write(obj);

        if(obj != null){   
        	System.out.println(" SPPREGIONAL SESSION SENDPATCHVERSION() - DataObject Not Null !!"); 
		NOCServerCommAPI.getInstance().publish(obj);
	        status = true;
        }

		return status;
	}

	/**
	 * Maps each feature pack's display name to its version. Versions without a display name are
	 * skipped, and when two versions share a display name the later one replaces the earlier.
	 */
	private HashMap getFPDetails()
	{

		HashMap regionFPhash = new HashMap();
		String fpVersion = null;
		String fpName = null;

		List fpVersions = java.util.Arrays.asList(UpdateManager.getAllFeaturePackVersions(PureUtils.rootDir));

		for (Iterator it = fpVersions.iterator(); it.hasNext();)
		{
			fpVersion = (String)it.next();
			fpName = UpdateManager.getFeaturePackInfo(PureUtils.rootDir , fpVersion , "DisplayName");
			if(fpVersion != null && fpName != null)
			{
				regionFPhash.put(fpName,fpVersion);
			}

		}
		return regionFPhash;
	}


	/**
	 * Builds an IDRequest document with host, OS, time-zone, read and write interval and
	 * current-time details. It registers the ID_REQUEST listener if none exists yet. Any exception
	 * is printed, and whatever root has been built so far is returned, which may be null.
	 */
	Element formIDRequest(){		
		Element root = null;
		long readInterval = 5;
		long writeInterval = 300;
		
		try{
			
			try {
				// The two values are parsed in turn. If ReadInterval parses to 10 but
				// WriteInterval fails, the request carries readInterval 10 and writeInterval 300.
				readInterval = Long.parseLong(SPPCommParser.getInstance().getMainProperty("ReadInterval"));
				 writeInterval = Long.parseLong(SPPCommParser.getInstance().getMainProperty("WriteInterval"));
			}catch(Exception ignored){							
			}

			Document document = XmlParseUtil.createNewDocument();
			root = document.createElement("IDRequest");        
	        root.setAttribute("regionID",NOCServerCommAPI.getInstance().getRegionID());
	        document.appendChild(root);
	        
			Element child = document.createElement("Element");
			child.setAttribute("notificationType",""+ID_REQUEST);			
			child.setAttribute("dnsName",InetAddress.getLocalHost().getHostName());
			child.setAttribute("ipAddress",InetAddress.getLocalHost().getHostAddress());
			child.setAttribute("osName",System.getProperty("os.name"));
			child.setAttribute("timeZone",Calendar.getInstance().getTimeZone().getID());
			child.setAttribute("readInterval",String.valueOf(readInterval));
			child.setAttribute("writeInterval",String.valueOf(writeInterval));
			child.setAttribute("regionTime",String.valueOf(System.currentTimeMillis()));
			/*
			 * If warm start is false then append the Customer details
			 */
			if(!warmStart){
				root.setAttribute("warmStart","false");
				Properties custDetails = NOCServerCommAPI.getInstance().getCustomerInfo();
				for(Enumeration links = custDetails.keys(); links.hasMoreElements();){
					String key = (String)links.nextElement();
					child.setAttribute(key,custDetails.getProperty(key));
				}	
			}else{
				root.setAttribute("warmStart","true");
			}
			root.appendChild(child);
			SPPIDRequestListener idlistener = new SPPIDRequestListener();
            if(!isNotificationTypeExist(ID_REQUEST))
            {
              registerForNotification(ID_REQUEST, idlistener);
            }			
		}catch(Exception e){
			e.printStackTrace();
		}
		return root;
	}
	
	/**
	 * For err=true, marks the link down, shuts the connection and logs errInfo along with the
	 * server address. For err=false, resets both buffers' file counts (only once DMSDataAckHandler
	 * is initialized) before marking the link up and logging the recovery.
	 */
	void communicationMessage(boolean err,String errInfo){
	    if(err){
			communicationStatus = false;
	    	try{
				commImpl.shutdown();
	    	}catch(Exception ignored){}
	    	
			SystemUtil.cout.println("\n"+NmsUtil.GetString("Connection lost with the Central Server[")+serverAddress+
								NmsUtil.GetString(":")+portNo+NmsUtil.GetString("] at ")+new Date());
			DistributedLogManager.DISTERR.fail("Connection lost with the Central Server at "
												+serverAddress +" : "+portNo+"\n"+errInfo,null);
		}else{
			if(DMSDataAckHandler.initialized){
				((BatchBuffer)objHighPriority).resetFileCounts();			
				((BatchBuffer)objLowPriority).resetFileCounts();
			}
			communicationStatus = true;
			SystemUtil.cout.println("\n"+NmsUtil.GetString("Connection re-established with the Central Server[")+serverAddress+
					NmsUtil.GetString(":")+portNo+NmsUtil.GetString("] at ")+new Date());
			DistributedLogManager.DISTOUT.log("Connection re-established with the Central Server at "
					+serverAddress +" : "+portNo,1);
		}
    }
	
	
}
