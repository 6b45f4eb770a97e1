/*
 * Keeps polled data in step, in both directions, between this regional server's poll manager and
 * the Central Server. Central notifications enter through setRequest and may pass through a
 * Performance customizer. They are then parsed into properties, shifted by the region's time
 * difference, and applied to Collector.pollmgr as an add, modify or remove. Local poll changes
 * reach update, which builds XML and forwards it through sendData. Three key caches, shared by
 * both paths, let update drop the local notification caused by a Central change so it is not
 * echoed back; getInstance must run first so initialize registers the instance.
 */
package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.extranet.remote.communication.datacustom.DataCustomizationParser;
import com.adventnet.nms.extranet.remote.communication.datacustom.ModuleDataCustomizer;
import com.adventnet.nms.extranet.remote.communication.di.AbstractTopoNotifier;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.common.model.RegionalServerInfo;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.poll.MultiplePolledData;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PollConstants;
import com.adventnet.nms.poll.PollUnitObserver;
import com.adventnet.nms.poll.PolledData;
import com.adventnet.nms.poll.PollingObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLNode;

import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * This class provides implementation for <code>PollUnitObserver</code> class.
 * It also implements <code>ModuleListener</code> to get the Polled Data
 * notifications from the Central Server.
 *
 */
public class RegionalPollUnitObserver implements ModuleListener, PollUnitObserver
{
    /**
     * Singleton created lazily by getInstance; null until the first call.
     */
    public static RegionalPollUnitObserver observer = null;

    /**
     * Keys of polled data added here from a Central Server notification; the matching local add
     * notification (POLLED_DATA_ADDED) is then swallowed in update so the change is not echoed back to the
     * Central Server.
     */
    private Vector addCache = new Vector();
    /**
     * Keys of polled data removed here from a Central Server notification; the matching local
     * remove notification (POLLED_DATA_REMOVED) is swallowed so it is not echoed back.
     */
    private Vector deleteCache = new Vector();
    /**
     * Keys of polled data modified here from a Central Server notification; the matching local
     * modify notification (POLLED_DATA_MODIFIED) is swallowed so it is not echoed back.
     */
    private Vector updateCache = new Vector();
	
    /**
     * Class name of the Performance customizer, read once from DataCustomizationParser; it also
     * appears in the failure log messages, where it reads null when none is configured.
     */
    private String customizer = null;
	
    /**
     * Cleared after the first customizer lookup in either setRequest or sendData, so the lookup is
     * tried only once; after that, a null moduleCustomizer means no customization is applied.
     */
    private boolean isFirstTime = true;
    /**
     * Customizer instance shared by the incoming path (setRequest) and the outgoing path
     * (sendData).
     */
    private ModuleDataCustomizer moduleCustomizer = null;
	
    /**
     * Creates an instance of <code>RegionalPollUnitObserver</code>.
     */
    public static synchronized RegionalPollUnitObserver getInstance()
    {
        // The method is synchronized, so only one instance is built, and initialize has registered
        // it before any caller receives it.
        if (observer == null)
        {
            observer = new RegionalPollUnitObserver();
            observer.initialize();
        }
        return observer;
    }
    /**
     * Initializes the <code>RegionalPollUnitObserver</code>.
     */
    public void initialize()
    {
        try
        {	
            // Both registrations share one try block: if the PollAPI lookup or registration
            // throws, the NOCServerCommAPI registration is skipped too, and the exception is only
            // printed.
            PollAPI pollAPI = (PollAPI)NmsWrapperUtil.getAPI("PollAPI");	
            pollAPI.register(this);
            NOCServerCommAPI.getInstance().registerForNotification(DataTransferID.POLLED_DATA,this);	
			
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
	
    /** 	 
     * This method will be called when the Central Server sends 'PolledData'
     * notifications.
     * @param dataObject holds Element String
     *
     * @see DataObject
     *
     */
    public void setRequest(DataObject dataObject)
    { 	
            // The flag is cleared even when no customizer is found, so a failed lookup is not
            // repeated on later notifications.
            if(moduleCustomizer == null && isFirstTime){
                DistributedLogManager.DISTERR.log("RegPollObs DEBUG : Inside modulecustomizer null check",4);
                moduleCustomizer = getCustomizer("Performance");
                isFirstTime = false;
            }
            if(moduleCustomizer != null){
                DistributedLogManager.DISTERR.log("RegPollObs DEBUG : Inside modulecustomizer not null check",4);
                // The false argument marks data coming from the Central Server; sendData passes
                // true for outgoing data.
                dataObject = moduleCustomizer.getCustomizedData("Performance",dataObject,false);
            }
        
            Element newPolledData = null;
            // A null DataObject or a null element from the customizer drops the notification
            // without touching the poll manager.
            if(dataObject != null) {
                newPolledData = dataObject.getElementData();
                if(newPolledData == null){
                    DistributedLogManager.DISTERR.fail("The Performance data customizer: "+customizer+" returned null, hencing dropping the notification from Central: ", null);
                    return;
                }
            }else{
                DistributedLogManager.DISTERR.fail("The Performance data customizer: "+customizer+" returned null, hencing dropping the notification from Central: ", null);
                return;
            }

        Properties polledDataProp = XmlParseUtil.getProperties(newPolledData);
        String parentObj = polledDataProp.getProperty("parentObj");

        // A polled data entry whose parent managed object was already deleted locally is ignored,
        // so the poll is not re-created for an object that no longer exists.
        if (parentObj != null)
        {
            if(RegionalTopoListener.getInstance().isManagedObjectDeleted(parentObj))
            {
                DistributedLogManager.DISTERR.fail("Parent Object : "+parentObj+" deleted. Hence PolledData updation not handled",null);
                return;
            }
        }

        // The type is taken out so it is not stored as a PolledData property; its value picks
        // which of the three blocks below acts, and any other value leaves the poll manager
        // unchanged.
        String type = (String) polledDataProp.remove("type");
        PolledData polledData=new PolledData();
        TopoAPI topoAPI = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        RegionalServerInfo serverInfo = null;
        long timeDiff = 0;

        try
        {
            // The region's server info is looked up by region ID; if the lookup fails, timeDiff
            // stays 0 and times are applied unshifted.
            serverInfo = (RegionalServerInfo)topoAPI.getByName(NOCServerCommAPI.getInstance().getRegionID());
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        if(serverInfo != null)
	    timeDiff = serverInfo.getTimeDiff();

        // Central times are shifted by the region's offset: for example, lastTimeValue 1000 with
        // timeDiff 250 becomes 1250.
        String timeVal = polledDataProp.getProperty("lastTimeValue");

        if(timeVal != null)
	    polledDataProp.setProperty("lastTimeValue",(Long.parseLong(timeVal) + timeDiff) +"");

        polledData.setProperties(polledDataProp);

        // The properties are first applied to a plain PolledData only to read the multiple-poll
        // flag; when it is set, they are applied again to a MultiplePolledData so the right
        // subtype is stored.
        if(polledData.getIsMultiplePolledData())
        {
            polledData=new MultiplePolledData();
            polledData.setProperties(polledDataProp);
        }
        // timeVal gets the same offset as lastTimeValue.
        polledData.setTimeVal(polledData.getTimeVal() + timeDiff);
        try
        {
            if(type.equals("ADDED"))
            {
                // The key is cached before addPoll so that update recognises the resulting local
                // add notification; if addPoll throws, the key is withdrawn so a later genuine
                // local add is not swallowed.
                addCache.addElement(polledData.getKey()); 
                Collector.pollmgr.addPoll(polledData);
            }
           
        }
        catch(Exception e)
        {
            addCache.removeElement(polledData.getKey());
            e.printStackTrace();
        }
        try
        {
            if(type.equals("MODIFIED"))
            {
                // A modify only applies when the key already exists locally; the existing save
                // setting is carried over, and an unknown key is ignored without caching.
                PolledData oldData = Collector.pollmgr.getPolledData(polledData.getKey());
                if(oldData != null)
                {
                    polledData.setSave(oldData.getSave());
                    updateCache.addElement(polledData.getKey());
                    Collector.pollmgr.modifyPoll(polledData,false);
                }
            }
        }
        catch(Exception e)
        {
            updateCache.removeElement(polledData.getKey());
            e.printStackTrace();
        }
        try
        {
            if(type.equals("REMOVED"))
            {
                // As with adds, the key is cached first and withdrawn if removePoll throws.
                deleteCache.addElement(polledData.getKey());
                Collector.pollmgr.removePoll(polledData,false);
            }
        }
        catch(Exception e)
        {
            deleteCache.removeElement(polledData.getKey());
            e.printStackTrace();
        }
    }
	
    /**
     * Sends the update messages,ADDED, MODIFIED or REMOVED, depending on
     * notification id, in Polled Data.
     * @param notificationID Notification Id
     * @param polledData Polled Data instance
     *
     * @see com.adventnet.nms.poll.PollAPI
     * @see com.adventnet.nms.poll.PolledData
     */
    public void update(int notificationID,PolledData polledData)
    {
            // The id property is removed and this region's ID is added before the properties are
            // sent to the Central Server.
            Properties polledDataProp = polledData.getProperties();
            String id = (String) polledDataProp.remove("id");
            polledDataProp.setProperty("regionID",NOCServerCommAPI.getInstance().getRegionID());
            // Any other id than add, modify and remove is still sent, with no type set.
            if(notificationID == PollConstants.POLLED_DATA_ADDED)
            {
                // A cache hit means the change came from the Central Server. One occurrence of the
                // key is removed, so each remote change suppresses exactly one local notification;
                // a key cached twice suppresses two.
                if(addCache.contains(polledData.getKey()))
                {
                        addCache.removeElement(polledData.getKey());
                        return;
                }
                else
                {
                        polledDataProp.setProperty("type","ADDED");
                }
            }	
            if(notificationID == PollConstants.POLLED_DATA_MODIFIED)
            {
                if(updateCache.contains(polledData.getKey()))
                {
                    updateCache.removeElement(polledData.getKey());
                    return;
                }
                else
                {
                    polledDataProp.setProperty("type","MODIFIED");
                } 
            }	
            if(notificationID == PollConstants.POLLED_DATA_REMOVED)
            {
                if(deleteCache.contains(polledData.getKey()))
                {
                    deleteCache.removeElement(polledData.getKey());
                    return;
                }
                else
                {
                    polledDataProp.setProperty("type","REMOVED");
                }
            } 
			// The properties become a PolledData element carrying the type set above.
			Element newPolledData = XmlParseUtil.createNodeFromProperties(polledDataProp,"PolledData");
            sendData(newPolledData);
    }
	
    /**
     * Sends PollingObject deletion info to the Central Server.
     * @param poller Polling Object instance
     */
    public void update(int notificationID,PollingObject poller)
    {
        // Only polling object removals are forwarded, as a DELETE carrying the trimmed object name
        // and this region's ID.
        if (notificationID == PollConstants.POLLING_OBJECT_REMOVED)
        {
            Properties tbeSentPolledDataProps = new Properties();	
            tbeSentPolledDataProps.setProperty("pollingObjectName",poller.getName().trim());
            tbeSentPolledDataProps.setProperty("regionID",NOCServerCommAPI.getInstance().getRegionID());
            tbeSentPolledDataProps.setProperty("type","DELETE");
            try
            {
                Element pollingObjectNode= XmlParseUtil.createNodeFromProperties(tbeSentPolledDataProps,"PollingObject");	
                sendData(pollingObjectNode);
            }
            catch (Exception e)
            {	
                e.printStackTrace();
            }
        }	
    }
	
    /**
     * Notifications of this form are ignored.
     */
    public void update(XMLNode xmlnode)
    {

    }
	
    /** 
     * Returns the ID of the module, RegionalPerformance. 
     * @return int Module ID
     */
    public int getModuleID()
    {
            // This is the same ID used to register for Central notifications and to send data, so
            // both directions use one channel.
            return DataTransferID.POLLED_DATA;
    }
	
    /**
     * Nothing is released on shutdown; the registrations made in initialize stay in place.
     */
    public void shutDown()
    {

    }

    /**
     * Newly added polling objects are not forwarded to the Central Server.
     */
    public void update(java.util.Vector newAddedPollingObjects)
    {

    }

    private ModuleDataCustomizer getCustomizer(String module)
    {
        // The class name is fetched only once, but each call that finds a name builds a new
        // instance through its no-arg constructor; if that fails, the error is logged and the
        // current moduleCustomizer (null on the first attempt) is returned.
        if (customizer == null) 
        {
            customizer = DataCustomizationParser.getInstance().getCustomizer(module);
            DistributedLogManager.DISTERR.log("The customizer for the " + module + " : " + customizer, 4);
        }
		
        if (customizer != null) 
        {
            try 
            {
                moduleCustomizer = (ModuleDataCustomizer)Class.forName(customizer).newInstance();
            }
            catch(Exception e)
            {
                DistributedLogManager.DISTERR.fail("Error while instantiating ModuleDataCustomizer,Hence customization not applicable",e);
            }
        }
        return moduleCustomizer;
    }
    private void sendData(Element node)
    {
            if(moduleCustomizer == null && isFirstTime){
                DistributedLogManager.DISTERR.log("RegPollObs DEBUG senddata: Inside modulecustomizer null check",4);
                moduleCustomizer = getCustomizer("Performance");
                isFirstTime = false;
            }
            // The node is wrapped in a document element and then in a DataObject before any
            // customization.
            DataObject dataObject = DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(node));                
            if(moduleCustomizer != null){
                DistributedLogManager.DISTERR.log("RegPollObs DEBUG senddata: Inside modulecustomizer not null check",4);
                dataObject = moduleCustomizer.getCustomizedData("Performance",dataObject,true);
            }

            // As on the incoming side, a null DataObject or a null element from the customizer
            // stops the send.
            if(dataObject != null){
                Element data = null;
                data = dataObject.getElementData();
                if(data == null){
                    DistributedLogManager.DISTERR.fail("The Performance data customizer: "+customizer+" returned null, hencing not sending the notification from the DMS", null);
                    return;
                }
            }else{
                DistributedLogManager.DISTERR.fail("The Performance data customizer: "+customizer+" returned null, hencing not sending the notification from the DMS", null);
                return;
            }
            // The possibly customized object is sent on the POLLED_DATA channel.
            NOCServerCommAPI.getInstance().sendData(dataObject,DataTransferID.POLLED_DATA,3);
    }
}
