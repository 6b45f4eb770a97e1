/*
 * Central-server registry of per-region SPPNOCSession objects, keyed by region ID in commTable.
 * getSession creates a session only for regions found in the RegionalServerInfo table, and in mode
 * 1 it immediately pushes a patch version message. sendDataToPeer, publish, getStoredData and
 * getTimeDiff all reach sessions through getSession. The class also builds the XML replies for ID
 * requests, shutdown notices and patch compatibility checks. These rely on an UpdateManagerAPIImpl
 * set up in the constructor, which reads the current patch version and judges whether a DMS is
 * compatible.
 */
package com.adventnet.nms.extranet.remote.communication.fw.noc;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ListenerRegistration;
import com.adventnet.nms.extranet.remote.communication.fw.SPPCommInitIfc;
import com.adventnet.nms.extranet.remote.communication.fw.SPPCommParser;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.noc.RegionalServerHandler;
import com.adventnet.nms.extranet.utils.common.RMEUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.tools.sum.common.api.UpdateManagerAPIImpl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SPPNOCHandler extends ListenerRegistration implements DataTransferID
{
    /**
     * Maps a region ID to its SPPNOCSession. Entries are added only by getSession and removed only
     * by removeSession. Hashtable rejects null keys, which getSession guards against.
     */
    private Hashtable commTable = new Hashtable();
    private static SPPNOCHandler handle = null;
    private SPPCommInitIfc serverInitImpl = null;
    /**
     * Patch version of this server, read once in the constructor.
     */
    private String nocPatchVersion = null;
    /**
     * Maps a region to a detail map; it is filled by setProbeDetails.
     */
    private HashMap probeDetailsHash = new HashMap();

    UpdateManagerAPIImpl update = null;
   
    private SPPNOCHandler()
    {
        // init receives the conf path and root directory before the current patch version is
        // queried.
        update = new UpdateManagerAPIImpl();
        Properties props = new Properties();
        props.put("ConfPath","conf");
        props.put("RootDir",PureUtils.rootDir);
        update.init(props);
        nocPatchVersion = update.getCurrentPatchVersion();

    }

    /**
     * Synchronized, so concurrent first calls create only one handler.
     */
    public static synchronized SPPNOCHandler getInstance()
    {
        if(handle == null)
        {
            handle = new SPPNOCHandler();
        }
        return handle;
    }

    /**
     * Returns the cached session, or creates one for a region present in the database. It returns
     * null for a null ID or an unknown region, so callers must check for null.
     */
    public synchronized SPPNOCSession getSession(String regionId)
    {
        if(regionId == null)
        {
            return null;
        }
        SPPNOCSession commImpl = (SPPNOCSession)commTable.get(regionId);
        if(commImpl == null)
        {	
	    // An ID with no RegionalServerInfo row gets no session and nothing is cached for it, so
	    // the database is queried again on the next call.
	    if(! isRegionInDB(regionId))
            {
       		return null;
	    }
            commImpl = new SPPNOCSession(regionId);
            commTable.put(regionId,commImpl);
            DistributedLogManager.DISTOUT.log(" SPPNOCHandler created a SPPNOCsession in CentralServer for the RegionID "+regionId,1);
		//Sending the patch version for the Central Server
		try
		{
			//Mode=1 is one way communication; only then send PatchVersion
			if(SPPCommParser.getInstance().getMainProperty("Mode").equalsIgnoreCase("1"))
			{
				// The override flag is true here, and the response text is a request marker with
				// an empty message.
				commImpl.sendDataToPeer(sendPatchVersionResponse("Send PatchVersion Request",""),PATCH_VERSION,true);
			}
		}
		catch (Exception ex)
		{
			// Any exception, including a missing Mode property, ends up here; the new session is
			// still cached and returned.
			DistributedLogManager.DISTERR.fail(" Exception caught while parsing the Communication Data and Sending the PatchVersion Response to the DMS in One Way Communicaiton",null);
		}
        }

        return commImpl;
    }


    /**
     * True only when a session already exists; the database is not checked.
     */
    protected boolean isValidProbe(String regionid)
    {
        return commTable.containsKey(regionid);
    }

    public void reInitialize()
    {
    }


    public boolean sendDataToPeer(String regionId,DataObject dObj,int notificationType)
    {
        // Delegates with override set to false.
        return sendDataToPeer(regionId,dObj,notificationType,false);
    }

    public boolean sendDataToPeer(String regionId,DataObject dObj,int notificationType,boolean override)
    {
        SPPNOCSession session = null;
        // Starts as true, so an unknown region, where getSession returns null, reports success;
        // only an exception yields false.
        boolean result = true;

        try
        {
            session = getSession(regionId);
            if(session != null)
            {
                result = session.sendDataToPeer(dObj,notificationType,override);
            }
        }
        catch(Exception e)
        {
            result = false;
        }

        return result;
    }

    public DataObject processRegionIdRequest(Element doc)
    {
        return DataObjectUtil.getDataObject(processIdRequest(doc));
    }

    /**
     * Copies regionID and warmStart from the root onto its first child and registers the region
     * only for an ID_REQUEST. Any exception outside the inner try leaves the result null.
     */
    public Element processIdRequest(Element doc)
    {
        Element finalDoc = null;

        Properties props = new Properties();
        String regionID  = doc.getAttribute("regionID");
        String str       = doc.getAttribute("warmStart");
        String errorMessage = null;
        try
        {
            Element e = XmlParseUtil.getFirstChild(doc);
            
            e.setAttribute("regionID",regionID);
            e.setAttribute("warmStart", str);
            // An absent or non-numeric attribute makes parseInt throw; the outer catch handles it
            // and null is returned.
            int notificationType = Integer.parseInt(e.getAttribute("notificationType"));
             
            if(e != null && notificationType == ID_REQUEST)
            {
                Properties regProps = XmlParseUtil.loadAttributes(e);
                // Removed so the type code is not passed on as a region property.
                regProps.remove("notificationType");
                try
                {
                   props = RegionalServerHandler.getInstance().
                                 addRegionalServer(regProps);
                }
                catch(Exception ex)
                {
                    // On failure props keeps the empty Properties from above, so the reply still
                    // carries warmStart, regionID and this message. If addRegionalServer returns
                    // null, the reply's regionID is empty instead.
                    errorMessage = ex.getMessage();
                    DistributedLogManager.DISTERR.fail("Error while adding the DMS "+regionID,ex);
                }
            }
            if(props != null)
            {
                props.put("warmStart",str);
                props.put("name",regionID);
            }
            finalDoc = sendResponseForRequestID(props,errorMessage);

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return finalDoc;
    }


    /**
     * Builds a Root element holding one Element tagged ID_REQUEST. It copies only the listed keys
     * that are present and adds the message when one is given.
     */
    private Element sendResponseForRequestID(Properties props,String message)
    {
        Element doc = null;
        
        try
        {
            Document parent = XmlParseUtil.createNewDocument();
            doc = parent.createElement("Root");
            parent.appendChild(doc);

            Element baseElement = parent.createElement("Element");
            baseElement.setAttribute("notificationType",String.valueOf(ID_REQUEST));

            if(message != null)
            {
                baseElement.setAttribute("message",message);
            }

            if(props != null)
            {
                String str = null;

                str = props.getProperty("timeZone");
                if (str != null)
                {
                    baseElement.setAttribute("timeZone",str);
                }

                str = props.getProperty("ipAddress");
                if (str != null)
                {
                    baseElement.setAttribute("ipAddress",str);
                }

                str = props.getProperty("dnsName");
                if (str != null)
                {
                    baseElement.setAttribute("dnsName",str);
                }

                str = props.getProperty("osName");
                if (str != null)
                {
                    baseElement.setAttribute("osName",str);
                }

                str = props.getProperty("timeDiff");
                if (str != null)
                {
                    baseElement.setAttribute("timeDiff",str);
                }

                str = props.getProperty("uniqueID");
                if (str != null)
                {
                    baseElement.setAttribute("uniqueID",str);
                }

                str = props.getProperty("warmStart");
                if (str != null)
                {
                    baseElement.setAttribute("warmStart",str);
                }

                str = props.getProperty("readInterval");
                if (str != null)
                {
                    baseElement.setAttribute("readInterval",str);
                }

                str = props.getProperty("writeInterval");
                if (str != null)
                {
                    baseElement.setAttribute("writeInterval",str);
                }

                // The name key becomes regionID on both the child and the Root element.
                str = props.getProperty("name");
                if (str != null)
                {
                    baseElement.setAttribute("regionID",str);
                    doc.setAttribute("regionID",str);
                }
            }
            else
            {
                // Null props still yields an empty regionID on both elements.
                baseElement.setAttribute("regionID","");
                doc.setAttribute("regionID","");
            }

            doc.appendChild(baseElement);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return doc;
    }


    /**
     * Tagged ID_REQUEST so that it travels as a reply to a registration request; it carries only
     * the message and no regionID.
     */
    public DataObject sendShutdownResponse()
    {
        String message = "This DMS may not be a registered one with the Central Server or would have been deleted from the Central Server.\nPlease reinitialize and start the DMS.";

        byte[] buf = new byte[4096];
        String finalXMLData = null;
        
        Document parent = XmlParseUtil.createNewDocument();
        Element doc = parent.createElement("Root");
        parent.appendChild(doc);

        Element e = parent.createElement("Element");
        e.setAttribute("message",message);
        doc.appendChild(e);

        DataObject dObj = DataObjectUtil.getDataObject(doc);
        dObj.setNotificationType(ID_REQUEST);

        return dObj;
    }
	
    /**
     * It is used to check whether the DMS is compatible with Central Server
     * @param doc element containing the product context information of a DMS
     * @return the patch version response carrying the compatibility result
     */ 
	public DataObject processPatchVersionRequest(Element doc)
	{
		String[] productContexts		= RMEUtil.getArray(doc.getAttribute("productContext"));
		String[] fpVersions				= RMEUtil.getArray(doc.getAttribute("fpVersions"));
		String[] indfpVersions			= RMEUtil.getArray(doc.getAttribute("indfpVersions"));
		String dmsPatchVersion			= doc.getAttribute("patchVersion");
		String dmsPatchDisplayVersion		= doc.getAttribute("patchDisplayVersion");
		String dmsProductName				= doc.getAttribute("productName");
		String dmsProductVersion			= doc.getAttribute("productVersion");
		String dmsModuleName				= doc.getAttribute("moduleName");
		String message						= "Acknowledged";
		String patchResponse				= null;
		
		// An empty patch version is turned into null before the compatibility check.
		if(dmsPatchVersion != null && dmsPatchVersion.equalsIgnoreCase(""))
			dmsPatchVersion = null;

		//Sending the patch version level to the DMS.
		int response = update.isCompatible(dmsProductName,dmsProductVersion,dmsPatchVersion,dmsPatchDisplayVersion,productContexts,fpVersions,indfpVersions);
		// The result code is mapped as follows: 0 gives OK, 3 gives UNKNOWN, and any other value
		// gives NEEDPATCH.
		if(response == 0)
			patchResponse = "OK";
		else if(response == 3)
			patchResponse = "UNKNOWN";
		else
			patchResponse = "NEEDPATCH";

		// The message is replaced by the update manager's message, so "Acknowledged" is never
		// sent.
		message = update.getMessage();

		return sendPatchVersionResponse(patchResponse,message);
	}

	/**
	 * Builds a Root element holding one Element with response and message, tagged PATCH_VERSION;
	 * getSession also uses it to send its request.
	 */
	public DataObject sendPatchVersionResponse(String response,String message)
	{
        String finalXMLData = null;
        
        Document parent = XmlParseUtil.createNewDocument();
        Element doc = parent.createElement("Root");
        parent.appendChild(doc);

        Element e = parent.createElement("Element");
		e.setAttribute("response",response);
        e.setAttribute("message",message);
		doc.appendChild(e);

        DataObject dObj = DataObjectUtil.getDataObject(doc);
        dObj.setNotificationType(PATCH_VERSION);

        return dObj;
	}

    /**
     * The data goes first to this handler's own listeners and then to the session's. Because
     * getSession may create the session, the data is logged as lost only when the region is null
     * or not in the database.
     */
    public void publish(DataObject dObj,String regionID)
    {
        ListenerRegistration session = getSession(regionID);

        if(session != null)
        {
            publish(dObj);
            session.publish(dObj);
        }
        else
        {
            DistributedLogManager.DISTERR.fail("Data lost for Region "+regionID+" since no session is available.",null);
        }
    }

    /**
     * Returns null when no session can be obtained for the region.
     */
    public DataObject  getStoredData(String regionID)
    {
        SPPNOCSession session = getSession(regionID);
        DataObject dObj = null;
        if(session != null)
        {
            dObj = session.getStoredData();
        }

        return dObj;
    }

    /**
     * Returns the table itself, so changes a caller makes affect the sessions held here.
     */
    public Hashtable getCommTable()
    {
        return commTable;
    }

    /**
     * Shuts each session down and then the superclass; the entries stay in commTable.
     */
    public void shutDown()
    {
        Enumeration e = commTable.elements();
        while(e.hasMoreElements())
        {
            ((SPPNOCSession)e.nextElement()).shutDown();
        }
        super.shutDown();
    }

    /**
     * Runs a parameterized lookup and returns true when at least one row matches. Any exception
     * prints the stack trace and gives false; the finally block closes the result set and
     * statement, ignoring errors.
     */
    private synchronized boolean isRegionInDB(String regionId)
    {
	ResultSet rs = null;
	PreparedStatement stat = null;
        try
	{

        	String query = "select NAME from RegionalServerInfo where NAME=?";
        	stat = ConnectionPool.getInstance().getConnection().prepareStatement(query);
        	stat.setString(1,regionId);
        	rs = stat.executeQuery();
        	return rs.next();
	}
        catch (Exception ex)
	{
            ex.printStackTrace();
        }
        finally
	{
		try{rs.close();}catch(Exception e){}
		try{stat.close();}catch(Exception e){}
	}
        return false;
    }

    /**
     * Yields 0 when no session exists for the region; the lookup may create a session as a side
     * effect.
     */
    public long getTimeDiff(String regionId)
    {
        SPPNOCSession session = getSession(regionId);
        if(session != null)
        {
            return session.getTimeDiff();
        }
        return 0l;
    }

    /**
     * Only drops the table entry; the session is not shut down.
     */
    public void removeSession(String regionId)
    {
        commTable.remove(regionId);
    }

    public int getBufferSize()
    {
		// bufferSize is inherited from ListenerRegistration.
		return this.bufferSize;
    }

	public void setProbeDetails(String reg,HashMap map)
	{
		// A null region or null map is ignored.
		if(reg != null && map != null )
		probeDetailsHash.put(reg,map);
	}

	public HashMap getProbeDetails(String reg)
	{
		// Returns null when nothing is stored for the region.
		return(HashMap)probeDetailsHash.get(reg);
	}

}
