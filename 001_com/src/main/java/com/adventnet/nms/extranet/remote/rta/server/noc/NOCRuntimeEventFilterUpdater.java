/*
 * Applies a rule tree pushed for one probe to that probe's XML file under the conf/probe
 * directory. fireConfUpdate resolves and checks the path and stores it in the static fileName.
 * getThresholdRootNode and writeXMLNodeintofile both read that field, so fireConfUpdate must run
 * before either of them. modifyFileContents reads the current file, replaces same-named element
 * children with the incoming rules, drops elements whose name no incoming rule carries, and writes
 * the result back. Each replacement and deletion is logged through DistributedLogManager.
 */
package com.adventnet.nms.extranet.remote.rta.server.noc;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Node;

public class NOCRuntimeEventFilterUpdater implements ConfUpdnListener{

private static String fileName = null;
/**
 * Created on the first getInstance call; later calls return this same object.
 */
private static NOCRuntimeEventFilterUpdater thresholdInstance=null;

	public static NOCRuntimeEventFilterUpdater getInstance()
	{
		if(thresholdInstance==null)
		{
			thresholdInstance= new NOCRuntimeEventFilterUpdater();
		}
		return thresholdInstance;
	}
	
	public void fireConfUpdate(Properties configProperties, XMLNode confXmlNode)
	{
		try{
			if(confXmlNode!=null)
			{
				String sProbeId  = (String) configProperties.get("ID");
				
				String fileName = (String) configProperties.get("xmlName");
				
				String sType = (String) configProperties.get("type");
				
				// Example: with ID p1 and xmlName f.xml the first candidate is
				// <rootDir>conf/probe/p1/f.xml. If that file does not exist, the
				// unRegisteredProbes/p1/f.xml path is used without a second existence check.
				String probeDir = PureUtils.rootDir+ "conf"+File.separator+"probe";
				
				String filePath =(probeDir+File.separator+sProbeId+File.separator+fileName);
				
				File file = new File(filePath);
				if(!file.exists())
				{
					// fall back to the unregistered probes directory
					filePath =(probeDir+File.separator+"unRegisteredProbes"+File.separator+sProbeId+File.separator+fileName);
				}
				
				// Canonical paths resolve '..' segments, so an ID or xmlName such as ../../x is
				// rejected here before anything is read or written.
				if(!isInsideDirectory(filePath, probeDir))
				{
					throw new IOException("Configuration file is outside the probe directory: " + filePath);
				}
				
				// The local fileName shadows the field, so the class-qualified name is needed to
				// set the shared path.
				NOCRuntimeEventFilterUpdater.fileName = filePath;
				
				modifyFileContents(confXmlNode.getChildNodes());
			}
		}
		catch(Exception e)
		{
			// Any failure, including a rejected path, only prints a stack trace; the caller
			// receives no error.
			e.printStackTrace();
		}
		
	}

	public XMLNode getThresholdRootNode()
	{
		try
		{
			XMLDataReader tbreader = new XMLDataReader(NOCRuntimeEventFilterUpdater.fileName, false);
			return tbreader.getRootNode();
		}
		catch (Exception ex)
		{
			// A read or parse failure yields null rather than an exception.
			return null;
		}
	}

	public void modifyFileContents(Vector newRules)
	{
		XMLNode rootNode = getThresholdRootNode();
		int newIndex = 0;
		for(Enumeration e=newRules.elements();e.hasMoreElements();)
		{
			// The children are fetched again on each pass because the removals below change the
			// root's child list.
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
				// A stored rule with the same name attribute is removed so the incoming one
				// replaces it. A stored element with no name never matches here.
				if(oldNodeName != null && oldNodeName.equals(nodeName))
				{	
					DistributedLogManager.DISTOUT.log("[RMEEventFilter : The Filter" + nodeName + "has been modified]",1);

					rootNode.deleteChildNode(oldNode);
					oldRules.removeElement(oldNode);

				}

			}
			// The index is incremented before the insert, so incoming rules land at positions 1,
			// 2, 3 and so on, in the order received.
			newIndex++;
			rootNode.insertChildNode(node, newIndex);
		}

		Vector oldRulesVector = rootNode.getChildNodes();
		XMLNode oldNode = null;
		// This iterates a copy so that deleting children does not disturb the enumeration.
		// Example: a file holding A, B, C with incoming B' and D ends as B', D once this pass
		// removes A and C.
		for(Enumeration oldNodes = ((Vector)oldRulesVector.clone()).elements();oldNodes.hasMoreElements();)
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
			for(Enumeration newNodes = newRules.elements();newNodes.hasMoreElements();)
			{
				XMLNode newNode = (XMLNode)newNodes.nextElement();
				String nodeName = oldNode.getAttribute("name");
				oldNodeName = newNode.getAttribute("name");
				if(nodeName != null && nodeName.equals(oldNodeName))
				{
					present = true;
				}
			}
			if(!present)
			{
				DistributedLogManager.DISTOUT.log("[RMEEventFilter : The Filter" + oldNodeName +"has been Deleted]",1);
				
				rootNode.deleteChildNode(oldNode);
			}
		}
		writeXMLNodeintofile(rootNode);
	}

	public void writeXMLNodeintofile(XMLNode root)
	{
		String file_Name = NOCRuntimeEventFilterUpdater.fileName;
		
		try
		{
			// Only the constructor is called; any write failure is swallowed, and the caller is
			// not told.
			XMLDataWriter w = new XMLDataWriter(file_Name,root);
		}
		catch(Exception e)
		{
			
		}
	}
	private void printXML(XMLNode node)
	{
		for(Enumeration e=node.children();e.hasMoreElements();)
		printXML((XMLNode)e.nextElement());
	}

	private static boolean isInsideDirectory(String path, String baseDir) throws IOException
	{
		// The trailing separator keeps a sibling directory such as probeX from passing the prefix
		// test.
		String base = new File(baseDir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

}
