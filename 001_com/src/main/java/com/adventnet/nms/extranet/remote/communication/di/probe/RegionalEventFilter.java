/*
 * On a probe, every event passing through the event filter is tagged with the probe's region. When
 * the alert filter is disabled, the event is also serialized here and sent to the central server.
 * Serialization turns its properties, a region id and a previousSeverity marker of -1 into an XML
 * data object that names the event class. That object goes through an optional customizer and is
 * sent as EVENT data, immediately or delayed depending on a probe setting. When the alert filter
 * is enabled, events are returned unchanged for local handling.
 */
package com.adventnet.nms.extranet.remote.communication.di.probe;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.FilterClient;
import com.adventnet.nms.extranet.remote.communication.datacustom.DataCustomizationParser;
import com.adventnet.nms.extranet.remote.communication.datacustom.ModuleDataCustomizer;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataTransferID;
import com.adventnet.nms.extranet.remote.communication.fw.probe.NOCServerCommAPI;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.remote.services.probe.DistributedProbeUtil;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.util.Properties;

import org.w3c.dom.Element;

public class RegionalEventFilter implements FilterClient{
	private String customizer=null;
	private boolean isFirstTime = true;
	private ModuleDataCustomizer moduleCustomizer = null;


	public RegionalEventFilter()
	{
	}
	public void init()
	{
	}

	//
	// Does just about all the work for this class, 
	// and is the actual place where the customization occurs
	//

	private void sendEvent(Event event){
		// The central listener reads this marker and drops a severity 5 event for an entity that
		// has no current severity.
		event.setUserProperty("previousSeverity","-1");
		
		Properties props = event.getProperties();
		// The central listener uses this region to pick the session whose time difference it
		// applies, then removes it.
		props.setProperty("region",NOCServerCommAPI.getInstance().getRegionID());
		
		Element element  = XmlParseUtil.createNodeFromProperties(props,"Event");
		// The receiver loads this class by name to rebuild the event, and rejects classes that are
		// not Events.
		element.setAttribute("implClassName",((Object) event).getClass().getName());
		DataObject dataObject = DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(element));
		//
		// If activated, this is where any customization of the data 
		// by the registered customizer is done
		//
		if((moduleCustomizer == null) && isFirstTime)
		{
			// Only the first event attempts the lookup; a missing customizer is not looked up
			// again.
			moduleCustomizer = getCustomizer("Event");
			DistributedLogManager.DISTERR.log("REGION EVENT DEBUG: Inside modulecustomizer null check", 4);
			isFirstTime=false;
		}
		
		if(moduleCustomizer != null)
		{
			DistributedLogManager.DISTERR.log("REGION EVENT DEBUG: Inside modulecustomizer not  null check", 4);
			// A null result or a result with no element drops the event below.
			dataObject = moduleCustomizer.getCustomizedData("Event",dataObject,true);
		}
	
		if(dataObject != null)
		{
			// could be a bizarre case where the element is 
			// empty but is returned by the customizer. 
			if(dataObject.getElementData() == null)
			{
				DistributedLogManager.DISTERR.fail("The Event data customizer: "+customizer+" returned null, hencing not sending the notification from the DMS", null);
				return;
			}
			sendData(dataObject);
		}
		else
		{
			DistributedLogManager.DISTERR.fail("The Event data customizer: "+customizer+" returned null, hencing not sending the notification from the DMS", null);
		}
	}
	/**
	 * Always tags the event with the region id when one is known, before deciding whether to send
	 * it.
	 */
	public Event filter(Event event)
	{
		int eventSeverity = event.getSeverity();
		String region = NOCServerCommAPI.getInstance().getRegionID();
		if(region != null)
		{
			event.setWebNMS(region);  
		}
	
		// without the alert filter, events are sent directly and not kept locally
		if(!DistributedProbeUtil.isAlertFilterEnabled())
		{
			sendEvent(event);
			// Null is returned in place of the event once it has been sent.
			return null;
		}
	
		return event;
	}
	
	public Alert filter(Alert alert){
		return alert;
	}
	private void sendData(DataObject dObj)
	{
		if(DistributedProbeUtil.sendEventsImmediate)
		{
			// Send the data immediately
			NOCServerCommAPI.getInstance().sendData(dObj,DataTransferID.EVENT,1);
		}
		else
		{
			// Send the data delayed
			NOCServerCommAPI.getInstance().sendData(dObj,DataTransferID.EVENT,2);
		}
	}
	
	/**
	 * Caches the customizer class name after the first lookup but makes a new instance on each
	 * call; failures leave moduleCustomizer as it was.
	 */
	private ModuleDataCustomizer getCustomizer(String moduleName)
	{
		if(customizer == null)
		{
			customizer = DataCustomizationParser.getInstance().getCustomizer(moduleName);
			DistributedLogManager.DISTERR.log( "The customizer for the "+moduleName+" : "+customizer, 4 );
		}
		if(customizer!=null)
		{
			try
			{
				moduleCustomizer = (ModuleDataCustomizer) Class.forName(customizer).newInstance();
			}
			catch(Exception e)
			{
				DistributedLogManager.DISTERR.fail( "Error while instantiating ModuleDataCustomizer,Hence customization not applicable",e);
			}
		}
		return moduleCustomizer;
	}
}
