/*
 * Keeps the poller's threshold objects and the threshold configuration file in step with a
 * threshold list pushed down as an XML tree. fireConfUpdate drives the work: modifyFileContents
 * compares the pushed list with the file as it stands and adds, modifies or deletes threshold
 * objects through the PollAPI. changeFileContents then rewrites the file so its named entries
 * match the pushed list. The file path and the PollAPI handle are static and shared by every
 * instance, and the path is set only by fireConfUpdate.
 */
package com.adventnet.nms.extranet.remote.rta.server.probe;

import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.ThresholdObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ProbeRuntimeThresholdUpdater implements ConfUpdnListener
{
	
	/**
	 * Path of the threshold file, shared by all instances; null until fireConfUpdate runs, and
	 * used by both getThresholdRootNode and writeXMLNodeintofile.
	 */
	private static String fileName = null;
	private static ProbeRuntimeThresholdUpdater thresholdInstance = null;
	/**
	 * PollAPI handle used by the add, modify and delete helpers; fetched again by the constructor
	 * and by every getInstance call.
	 */
	private static PollAPI pmgr;
	
	/**
	 * Creates the single instance lazily, then looks up the PollAPI again on every call; returns
	 * null when that lookup throws, even if the instance already exists.
	 */
	public static ProbeRuntimeThresholdUpdater getInstance()
	{
		if(thresholdInstance == null)
			thresholdInstance = new ProbeRuntimeThresholdUpdater();	
		try
		{
			pmgr = (PollAPI)NmsUtil.getAPI("PollAPI");
		}
		catch(Exception e)
		{
			System.out.println("[ProbeThresholdHandler: Exception while getting the PollAPI]"+e);
			return null;
		}
		return thresholdInstance;
	}
	
	
	public ProbeRuntimeThresholdUpdater()
	{
		try
		{
			pmgr = (PollAPI)NmsUtil.getAPI("PollAPI");
		}
		catch(Exception e)
		{
			System.out.println("[ProbeThresholdHandler  :  Exception while getting the PollAPI]"+e);
		}
	}
	
	
	public void fireConfUpdate(Properties confProp, XMLNode xmlNode)
	{
		
		try
		{
			// A null tree is ignored, leaving both the poller and the file untouched.
			if(xmlNode != null)
			{
				fileName = PureUtils.rootDir+"conf"+File.separator+"Threshold.conf";
				if(!new File(fileName).exists())
				{
					fileName = PureUtils.rootDir+"conf"+File.separator+"Threshold.conf";
				}
				Vector oidlist= xmlNode.getChildNodes();
				// Must run before changeFileContents: it decides add versus modify by finding each
				// name in the file as it was, and after the rewrite every pushed name would
				// already be present, so new thresholds would only be modified.
				modifyFileContents(oidlist);
				changeFileContents(oidlist);	
				
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Parses the file named by fileName afresh on each call; any read or parse failure is printed
	 * and becomes null.
	 */
	public XMLNode getThresholdRootNode()
	{
		try
		{
	                XMLDataReader reader = new XMLDataReader(fileName,false);                
			return reader.getRootNode();

		}
		catch(Exception e)
		{
			System.out.println("ProbeThresholdUpdater :: GetThresholdRootNode: Exception"+e+"]");
			return null;
		}
	}
	
	/**
	 * Rebuilds the file tree in two passes, then writes it back. The first pass removes any
	 * element child sharing a name with a pushed node and inserts the pushed node at positions 1,
	 * 2, 3 in list order, so pushing A and B puts A at 1 and B at 2 whether or not they existed.
	 * The second pass drops every element whose name is not in the pushed list, including elements
	 * with no name; comment nodes are kept.
	 */
	public void changeFileContents(Vector confList)
	{
		XMLNode node = getThresholdRootNode();
		int index = 0;
		Enumeration enumeration = confList.elements();
		while(enumeration.hasMoreElements())
		{
			Vector v = node.getChildNodes();
			XMLNode xmlNode4Conf = (XMLNode)enumeration.nextElement();
			Enumeration e = v.elements();
			while(e.hasMoreElements())
			{
				XMLNode xmlNode = (XMLNode)e.nextElement();
				if(xmlNode.getNodeType() == XMLNode.COMMENT_NODE)
					continue;

				if(xmlNode.getNodeType() == XMLNode.ELEMENT_NODE)
				{
					String name = xmlNode.getAttribute("name"); 
					String conf = xmlNode4Conf.getAttribute("name");
					
					if(name == null)
						continue;
					
					else if(name.equals(conf))
					{
						node.deleteChildNode(xmlNode);
						v.removeElement(xmlNode);
					}
				}
				
			}
			index=index+1;
			node.insertChildNode(xmlNode4Conf, index);
		}
		
		Vector v = node.getChildNodes();
		XMLNode xmlNode4Conf = null;
		// Iterates over a copy so deletions from the live child list do not disturb the
		// enumeration.
		Enumeration e = ((Vector)v.clone()).elements();
		while(e.hasMoreElements())
		{
			XMLNode xmlNode = (XMLNode)e.nextElement();
			if(xmlNode.getNodeType() == XMLNode.COMMENT_NODE)
				continue;
			
			if(xmlNode.getNodeType() == XMLNode.ELEMENT_NODE)
			{
				boolean remove = true;
				Enumeration enume = confList.elements();
				while(enume.hasMoreElements())
				{
					XMLNode xml = (XMLNode)enume.nextElement();
					String name = xmlNode.getAttribute("name"); 
					String conf = xml.getAttribute("name");
					if(name == null)
						continue;
					
					else if(name.equals(conf))
					{
						remove = false;
					}
					
				}
				if(remove)
				{
					node.deleteChildNode(xmlNode);
					v.removeElement(xmlNode);	
				}
			}
		}
		writeXMLNodeintofile(node);
	}
	
	/**
	 * Builds a ThresholdObject from the properties and hands it to the PollAPI; failures go to the
	 * poll error log and are not thrown.
	 */
	public void modifyThresholdObject(Properties thresholdProperties)
	{
		String name = thresholdProperties.getProperty("name");
		ThresholdObject thob = new ThresholdObject(name);
		thob.setProperties(thresholdProperties);
		
		try
		{
			pmgr.modifyThresholdObject(thob);
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), e);
		}		
	}
	
	/**
	 * Only the name reaches the PollAPI; the other properties are set on the object but play no
	 * part in the delete.
	 */
	public void deleteThresholdObject(Properties thresholdProperties)
	{
		String name = thresholdProperties.getProperty("name");
		ThresholdObject thob = new ThresholdObject(name);
		thob.setProperties(thresholdProperties);
		
		try
		{
			pmgr.deleteThresholdObject(thob.getName());
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), e);
		}		
	}

	private void addThresholdObject(Properties thresholdProperties)
	{
		String name = thresholdProperties.getProperty("name");
		ThresholdObject thob = new ThresholdObject(name);
		thob.setProperties(thresholdProperties);
		
		try
		{
			pmgr.addThresholdObject(thob);
		}
		catch(Exception e)
		{
			NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Add Poll object operation failed"), e);
		}		
	}
	
	/**
	 * Syncs the poller with the pushed list without touching the file. Each pushed node becomes a
	 * property set; if an element with the same name is in the file the threshold is modified,
	 * otherwise added. Then each file element whose name is absent from the pushed list is deleted
	 * from the poller.
	 */
	private void modifyFileContents(Vector confList)
	{
		XMLNode node = getThresholdRootNode();
		XMLNode root = node;
		Enumeration e = confList.elements();
		while(e.hasMoreElements())
		{
			XMLNode xmlnode = (XMLNode)e.nextElement();
			String name = xmlnode.getAttribute("name");
			String category = xmlnode.getAttribute("category");
			Properties p = new Properties();
			String message = xmlnode.getAttribute("message");
			String clrMessage = xmlnode.getAttribute("clrMessage");
			String kind = xmlnode.getAttribute("kind");
			if(category != null)
				p.setProperty("category",category);
			// name and kind are set unconditionally, so both attributes must be present, since
			// java.util.Properties rejects null values; optional ones are copied only when
			// present.
			p.setProperty("name",name);
			p.setProperty("kind",kind);
			if(message != null)
				p.setProperty("message",message);
			if(clrMessage != null)
				p.setProperty("clrMessage",clrMessage);
			Vector confVector = node.getChildNodes();
			boolean adding = true;
			Enumeration enume = confVector.elements();
			while(enume.hasMoreElements())
			{
				XMLNode confNode = (XMLNode)enume.nextElement();
				if(confNode.getNodeType() == XMLNode.COMMENT_NODE)
					continue;
				if(confNode.getNodeType() == XMLNode.ELEMENT_NODE)
				{
					String tmpNameConfFile = confNode.getAttribute("name"); 
					String tmpNameConfSent = xmlnode.getAttribute("name");
					if(tmpNameConfFile == null)
						continue;
					else if(tmpNameConfFile.equals(tmpNameConfSent))
					{
 
						adding = false;
						// A kind other than long, string or percentage matches no branch and sends
						// nothing to the poller, in both the modify and the add path.
						if(kind.equals("long"))
						{
							  
 							longProperties(xmlnode, p, adding);
							break;
						}
						else if(kind.equals("string"))
						{	
  							stringProperties(xmlnode, p, adding);
							break;
						}
						else if(kind.equals("percentage"))
						{
	  						percentageProperties(xmlnode, p, adding);
							break;
						}

					}
				}
				
			}
			if(adding)
			{
				if(kind.equals("long"))
				{
					  
					longProperties(xmlnode, p, adding);
				}
				if(kind.equals("string"))
				{
					stringProperties(xmlnode, p, adding);
				}
				if(kind.equals("percentage"))
				{
					percentageProperties(xmlnode, p, adding);
				}

			}

			
		}
		Vector confVector = node.getChildNodes();
		Enumeration enume = confVector.elements();
		while(enume.hasMoreElements())
		{
			XMLNode confnode = (XMLNode)enume.nextElement();
			if(confnode.getNodeType() == XMLNode.COMMENT_NODE)
				continue;
				
			if(confnode.getNodeType() == XMLNode.ELEMENT_NODE)
			{
				boolean toDelete = true;
				String kind = confnode.getAttribute("kind");
				Enumeration nodeenume = confList.elements();
				while(nodeenume.hasMoreElements())
				{   

					XMLNode xmlnode = (XMLNode) nodeenume.nextElement();
					String tmpNameConfFile = confnode.getAttribute("name"); 
					String tmpNameConfSent = xmlnode.getAttribute("name");
					if(tmpNameConfFile == null)
						continue;
					else if(tmpNameConfFile.equals(tmpNameConfSent))
					{
						toDelete = false;
						
					}
				}
				if(toDelete)
				{
					String name = confnode.getAttribute("name");
					Properties p = new Properties();
					p.setProperty("name",name);
					deleteThresholdObject(p);
				}
			}
		}
	}
	
	/**
	 * Adds the five comparison attributes of a "long" threshold to the shared property set and
	 * sends it as an add or a modify; each must be present, as a null value is rejected.
	 */
	public void longProperties(XMLNode xmlnode, Properties p, boolean adding)
	{
		String severity = xmlnode.getAttribute("severity"); 
		String thresholdType = xmlnode.getAttribute("thresholdType");
		String sendClear =xmlnode.getAttribute("sendClear");
		String thresholdValue = xmlnode.getAttribute("thresholdValue");
		String rearmValue = xmlnode.getAttribute("rearmValue");
					
 		p.setProperty("severity",severity);
		p.setProperty("thresholdType",thresholdType);
		p.setProperty("sendClear",sendClear);
		p.setProperty("thresholdValue",thresholdValue);
		p.setProperty("rearmValue",rearmValue);
		
		if(adding)
			addThresholdObject(p);
		else 
		{
			modifyThresholdObject(p);
		}

 	}
	/**
	 * Same pattern for a "string" threshold, which carries allowed and disallowed values and
	 * trigger and reset severities instead of numeric limits.
	 */
	public void stringProperties(XMLNode xmlnode, Properties p, boolean adding)
	{
		String allowed = xmlnode.getAttribute("allowed");
		String disAllowed = xmlnode.getAttribute("disAllowed");
		String triggerSeverity = xmlnode.getAttribute("triggerSeverity");
		String resetSeverity = xmlnode.getAttribute("resetSeverity"); 
 		p.setProperty("allowed",allowed);
		p.setProperty("disAllowed",disAllowed);
		p.setProperty("triggerSeverity",triggerSeverity);
		p.setProperty("resetSeverity",resetSeverity);
		
		if(adding)
			addThresholdObject(p);
		else 
		{
			modifyThresholdObject(p);
		}
	}
	/**
	 * A "percentage" threshold takes the same five attributes as a long one plus oid and oidType.
	 */
	public void percentageProperties(XMLNode xmlnode, Properties p, boolean adding)
	{
		String oid = xmlnode.getAttribute("oid");
		String oidType = xmlnode.getAttribute("oidType");
		
		String severity = xmlnode.getAttribute("severity"); 
		String thresholdType = xmlnode.getAttribute("thresholdType");
		String sendClear =xmlnode.getAttribute("sendClear");
		String thresholdValue = xmlnode.getAttribute("thresholdValue");
		String rearmValue = xmlnode.getAttribute("rearmValue");
		
		p.setProperty("oid",oid);
		p.setProperty("oidType",oidType);
 		p.setProperty("severity",severity);
		p.setProperty("thresholdType",thresholdType);
		p.setProperty("sendClear",sendClear);
		p.setProperty("thresholdValue",thresholdValue);
		p.setProperty("rearmValue",rearmValue);
		
		if(adding)
			addThresholdObject(p);
		else 
		{
			modifyThresholdObject(p);
		}


	}
	/**
	 * The XMLDataWriter constructor is the only call made; the instance is not kept.
	 */
	public void writeXMLNodeintofile(XMLNode xmlnode)
	{
		new XMLDataWriter(fileName,xmlnode);
	}
	
	private void printXML(XMLNode root)
	{
		Enumeration children = root.children();
		while(children.hasMoreElements())
		{	
			XMLNode child = (XMLNode)children.nextElement();
			printXML(child);
		}
	}
		
}
