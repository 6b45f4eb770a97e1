/*
 * Installs a pushed event filter tree on a probe. fireConfUpdate writes the tree to
 * conf/event.filters and reloads it through FilterList. Only when the reload yields one filter per
 * FILTER element does it swap the list into EventMgr.emgr.filters, save it back and refresh the
 * filter database. writeFailed carries the outcome of writeXMLNodeintofile to fireConfUpdate, and
 * the static fileName set at the start of fireConfUpdate is the path both the writer and the
 * reader use. modifyFileContents merges a rule list into the tree from getThresholdRootNode by
 * name attribute but writes nothing itself.
 */
package com.adventnet.nms.extranet.remote.rta.server.probe;

import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.eventdb.EventMgr;
import com.adventnet.nms.eventdb.FilterList;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;

public class ProbeRuntimeEventFilterUpdater implements ConfUpdnListener 
{
/**
 * Shared path set by fireConfUpdate and read by the writer and the reader.
 */
private static String fileName = null;
private static ProbeRuntimeEventFilterUpdater thresholdInstance=null;
public EventAPI comapi;
/**
 * Reset on each successful write, so it reflects only the most recent call.
 */
private boolean writeFailed = false;

	public static ProbeRuntimeEventFilterUpdater getInstance()
	{
		if(thresholdInstance==null)
		{
			thresholdInstance= new ProbeRuntimeEventFilterUpdater();
		}
		return thresholdInstance;
	}
	
	/**
	 * Write failures are logged and recorded, so that fireConfUpdate skips the reload.
	 */
	public void writeXMLNodeintofile(XMLNode root)
	{
		// The shared path is read here, so fireConfUpdate must set it before calling this method.
		String file_Name = ProbeRuntimeEventFilterUpdater.fileName;
		
		try
		{
			XMLDataWriter w = new XMLDataWriter(file_Name,root);
			writeFailed = false;
		}
		catch(Exception e)
		{
			writeFailed = true;
			DistributedLogManager.DISTOUT.log("[RMEEventFilter : Unable to write " + file_Name + " : " + e + "]",1);
		}
	}

	public void modifyFileContents(Vector newRules)
	{
		
		XMLNode rootNode = getThresholdRootNode();
		int newIndex = 0;
		for(Enumeration e=newRules.elements();e.hasMoreElements();)
		{
			// The children are re-read for each incoming rule because the removals below change
			// them.
			Vector oldRules = rootNode.getChildNodes();
			XMLNode node = (XMLNode)e.nextElement();
			for(Enumeration newe = oldRules.elements();newe.hasMoreElements();)
			{
				XMLNode oldNode = (XMLNode)newe.nextElement();
				if((oldNode.getNodeType() == Node.CDATA_SECTION_NODE))
				{
					continue;
				}
				if(oldNode.getNodeType()!=Node.ELEMENT_NODE)
				continue;
				String oldNodeName = oldNode.getAttribute("name");
				String nodeName = node.getAttribute("name");
				// A stored element with the same name attribute is dropped so the incoming rule
				// replaces it.
				if(oldNodeName != null && oldNodeName.equals(nodeName))
				{
					rootNode.deleteChildNode(oldNode);
					DistributedLogManager.DISTOUT.log("[RMEEventFilterUI"+oldNodeName+"has been modified",1);
					oldRules.removeElement(oldNode);

				}

			}
			// Incremented before the insert, so incoming rules occupy positions 1, 2, 3 and so on,
			// in the order received.
			newIndex++;
			rootNode.insertChildNode(node, newIndex);
		}

		Vector oldRulesVector = rootNode.getChildNodes();
		XMLNode oldNode = null;
		for(Enumeration oldNodes = oldRulesVector.elements();oldNodes.hasMoreElements();)
		{
			oldNode = (XMLNode)oldNodes.nextElement();
			if((oldNode.getNodeType() == Node.CDATA_SECTION_NODE))
			{
				continue;
			}
			if(oldNode.getNodeType()!=Node.ELEMENT_NODE)
			continue;
			boolean present = false;
			String oldNodeName = "";
			// newly starts true for each stored element and is cleared on the first name match.
			// Every incoming rule examined before that match logs a newly added line.
			boolean newly=true;
			for(Enumeration newNodes = newRules.elements();newNodes.hasMoreElements();)
			{
				XMLNode newNode = (XMLNode)newNodes.nextElement();
				String nodeName = oldNode.getAttribute("name");
				oldNodeName = newNode.getAttribute("name");
				// A stored element without a name skips every comparison, stays not present, and
				// is deleted below.
				if(nodeName==null)
					continue;
				if(nodeName != null && nodeName.equals(oldNodeName))
				{
					present = true;
					newly=false;
					DistributedLogManager.DISTOUT.log("[RMEEventFilter : The Filter" + oldNodeName +"has been modified]",1);
				}
					if(newly==true)
                                        	{
						DistributedLogManager.DISTOUT.log("[RMEEventFilter : The Filter" + oldNodeName +"has been newly added]",1);
					}
				
				}
			// A stored element whose name matches no incoming rule is removed from the tree.
			if(!present)
			{
				DistributedLogManager.DISTOUT.log("[RMEEventFilter : The Filter" + oldNodeName +"has been modified]",1);
				rootNode.deleteChildNode(oldNode);
			}
			}
				}

	public XMLNode getThresholdRootNode()
	{
		
		XMLNode rootNode = null;
		try
		{
			
			// Any read or parse failure returns null.
			XMLDataReader tbreader = new XMLDataReader(ProbeRuntimeEventFilterUpdater.fileName,false);
			rootNode = tbreader.getRootNode();
			return rootNode;
		}
		catch (Exception ex)
		{
			return null;
		}
	}  
	
	public void fireConfUpdate(Properties configProperties, XMLNode confXmlNode)
	{
		// This is set first because writeXMLNodeintofile and the later load both use the path.
		ProbeRuntimeEventFilterUpdater.fileName=PureUtils.rootDir+"conf/event.filters";
		comapi=(EventAPI)NmsUtil.getAPI("EventAPI");
		FilterList fl = new FilterList();
		// Null input returns before the file is touched.
		if(confXmlNode == null)
		{
			DistributedLogManager.DISTOUT.log("[RMEEventFilter : No filter tree received]",1);
			return;
		}
		this.writeXMLNodeintofile(confXmlNode);
		// A failed write ends the update here, leaving the running filters unchanged.
		if(writeFailed)
		{
			return;
		}
		try{
			// A failed load stops the update and leaves the running filters in place.
			fl.loadFilters(PureUtils.rootDir+"conf/event.filters");
		}
		catch(Exception ex){
			DistributedLogManager.DISTOUT.log("[RMEEventFilter : Unable to load filters : " + ex + "]",1);
			return;
		}
		// loadFilters logs its own failures and keeps what it read, so a short list is a failed load.
		int sent = 0;
		// Counts only direct element children named FILTER. Example: with three sent and two
		// loaded, the sizes differ and the update stops.
		for(Enumeration e = confXmlNode.getChildNodes().elements(); e.hasMoreElements();)
		{
			XMLNode n = (XMLNode)e.nextElement();
			if(n.getNodeType() == Node.ELEMENT_NODE && "FILTER".equals(n.getNodeName()))
				sent++;
		}
		if(fl.filters.size() != sent)
		{
			DistributedLogManager.DISTOUT.log("[RMEEventFilter : Unable to load filters from " + fileName + "]",1);
			return;
		}
		  // Replaces the live filter list in EventMgr with the freshly loaded one.
		  EventMgr.emgr.filters=fl.filters;
		try
		{
			// The file is rewritten through FilterList; a failure here is ignored and does not
			// undo the swap above.
			fl.saveFilters(PureUtils.rootDir+"conf/event.filters","root");
		}
		catch(Exception ex)
		{
		} 	
			 try{
				     // The filter database is refreshed from the new list, and its errors are
				     // ignored.
				     EventMgr.emgr.populateEventFilterDB(EventMgr.emgr.filters);
			 }
			 catch (Exception ex)
			 {
				
			 }
 }
}
