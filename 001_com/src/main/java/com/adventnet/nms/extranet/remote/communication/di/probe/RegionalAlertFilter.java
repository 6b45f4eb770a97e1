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

/**
 * 
 * The alert filter that listens to the alerts at probe and sends them to
 * the central server.Implements the FilterClient interface
 * 
 */
public class RegionalAlertFilter implements FilterClient{
	
	private String customizer=null;
	private boolean isFirstTime = true;
	private ModuleDataCustomizer moduleCustomizer = null;
	
	public RegionalAlertFilter()
	{
	}

	/**
	 * Interface method; nothing to initialize.
	 */
	public void init()
	{
	}	
	
	/**
	 * Interface method; events are passed through unchanged.
	 */
	public Event filter(Event event)
	{
		return event;
	}

	/**
	 * It is the interface method to be called by the alertdb. Here, the alert
	 * is converted to event data and sent to the central server.
	 */
	public Alert filter(Alert alert)
	{
		
		if(!DistributedProbeUtil.isAlertFilterEnabled())
			return alert;
 	
		Event event = alert.getEvent();
		Properties props=event.getProperties();
		// The local id is removed before sending so it isn't carried into the central server's
		// event.
		props.remove("id");
		props.setProperty("region",NOCServerCommAPI.getInstance().getRegionID());
		
		Element element  = XmlParseUtil.createNodeFromProperties(props,"Event");
		// The central server uses implClassName to re-create the same Event subclass.
		element.setAttribute("implClassName",((Object) event).getClass().getName());
		DataObject dataObject = DataObjectUtil.getDataObject(XmlParseUtil.createDocElement(element));
		sendData(dataObject);
		return alert;
	}

	
	//
	// Finally : The Data is sent to the central server
	//
	private void sendData(DataObject dObj)
	{
		//
		// If activated, this is where any customization of the data 
		// by the registered customizer is done
		//
		if((moduleCustomizer == null) && isFirstTime)
		{
			moduleCustomizer = getCustomizer("Event");
			DistributedLogManager.DISTERR.log("REGION ALERT DEBUG: Inside modulecustomizer null check", 4);
			isFirstTime=false;
		}
		if(moduleCustomizer != null)
		{
			DistributedLogManager.DISTERR.log("REGION ALERT DEBUG: Inside modulecustomizer not null check", 4);
			dObj = moduleCustomizer.getCustomizedData("Event",dObj,true);
		}
		if(dObj!=null)
		{
			// could be a bizarre case where the element is 
			// empty but is returned by the customizer. 
			if(dObj.getElementData() == null)
			{
				DistributedLogManager.DISTERR.fail("The Event data customizer: "+customizer+" returned null, hencing not sending the notification from the DMS", null);
				return;
			}
			// Sends to module 2. The last argument is 1 for immediate delivery and 2 for delayed
			// delivery.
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
		else
		{
			DistributedLogManager.DISTERR.fail("The Event data customizer: "+customizer+" returned null, hencing not sending the notification from the DMS", null);
		}
	}
	
	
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
