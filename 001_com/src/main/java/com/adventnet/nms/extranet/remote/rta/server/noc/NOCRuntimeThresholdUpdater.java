/*
 * Applies a threshold rule tree pushed for one probe to that probe's XML file under the conf/probe
 * directory. fireConfUpdate builds the path, falls back to the unRegisteredProbes folder, rejects
 * anything resolving outside conf/probe, and stores the result in the static fileName. The reader
 * and writer methods use that path, so fireConfUpdate must set it first. modifyFileContents merges
 * by the name attribute and writes the file back, reporting read and write problems on standard
 * output.
 */
package com.adventnet.nms.extranet.remote.rta.server.noc;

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

public class NOCRuntimeThresholdUpdater  implements ConfUpdnListener{

private static String fileName = null;
/**
 * Created on the first getInstance call; later calls return this same object.
 */
private static NOCRuntimeThresholdUpdater thresholdInstance=null;

	public static NOCRuntimeThresholdUpdater getInstance()
	{
		if(thresholdInstance==null)
		{
			thresholdInstance= new NOCRuntimeThresholdUpdater();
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
				
				String probeDir = PureUtils.rootDir+ "conf"+File.separator+"probe";
				
				// Example: ID p1 and xmlName t.xml give <rootDir>conf/probe/p1/t.xml. If that file
				// is absent, the unRegisteredProbes/p1/t.xml path is taken without being checked
				// for existence.
				String filePath =(probeDir+File.separator+sProbeId+File.separator+fileName);
				
				File file = new File(filePath);
				if(!file.exists())
				{
					// fall back to the unregistered probes directory
					filePath =(probeDir+File.separator+"unRegisteredProbes"+File.separator+sProbeId+File.separator+fileName);
				}
				
				// Comparing canonical paths catches '..' segments in the ID or xmlName before any
				// file access.
				if(!isInsideDirectory(filePath, probeDir))
				{
					throw new IOException("Configuration file is outside the probe directory: " + filePath);
				}
				
				// The class-qualified name is needed because a local variable of the same name
				// shadows the field.
				NOCRuntimeThresholdUpdater.fileName = filePath;
				
				modifyFileContents(confXmlNode.getChildNodes());
			}
		}
		catch(Exception e)
		{
			// Errors, including a rejected path, are only printed; nothing reaches the caller.
			e.printStackTrace();
		}
		
	}

	public XMLNode getThresholdRootNode()
	{
		try
		{
			System.out.println("[NOCThresholdUpdater :: getThresholdRootNode"+NOCRuntimeThresholdUpdater.fileName+"]");
			XMLDataReader tbreader = new XMLDataReader(NOCRuntimeThresholdUpdater.fileName, false);
			return tbreader.getRootNode();
		}
		catch (Exception ex)
		{
			System.out.println("[NOCThresholdUpdater :: getThresholdRootNode: Exception"+ex+"]");
			// Returns null after printing when the file cannot be read or parsed.
			return null;
		}
	}

	public void modifyFileContents(Vector newRules)
	{
		XMLNode rootNode = getThresholdRootNode();
		int newIndex = 0;
		for(Enumeration e=newRules.elements();e.hasMoreElements();)
		{
			// The children are re-read on each pass because the removals below change the list.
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
				// Matching is on the name attribute only. A stored element without a name is never
				// replaced here.
				if(oldNodeName != null && oldNodeName.equals(nodeName))
				{
					rootNode.deleteChildNode(oldNode);
					oldRules.removeElement(oldNode);

				}

			}
			// Incremented before inserting, so the first incoming rule goes to position 1, the
			// second to 2, and so on.
			newIndex++;
			rootNode.insertChildNode(node, newIndex);
		}

		Vector oldRulesVector = rootNode.getChildNodes();
		XMLNode oldNode = null;
		// A clone is enumerated so deletions do not disturb iteration. Example: stored A, B, C
		// with incoming B' and D leaves B', D after A and C are removed here.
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
				rootNode.deleteChildNode(oldNode);
			}
		}
		writeXMLNodeintofile(rootNode);
	}

	public void writeXMLNodeintofile(XMLNode root)
	{
		String file_Name = NOCRuntimeThresholdUpdater.fileName;
		
		try
		{
			// The constructor is the only call made, so any write work and failure come from it; a
			// failure is printed and the caller is not told.
			XMLDataWriter w = new XMLDataWriter(file_Name,root);
		}
		catch(Exception e)
		{
			System.out.println("NOCThresholdUpdater :: WriteXMLNode" + ": Exception"+e+"  ]");
		}
	}
	private void printXML(XMLNode node)
	{
		for(Enumeration e=node.children();e.hasMoreElements();)
		printXML((XMLNode)e.nextElement());
	}

	private static boolean isInsideDirectory(String path, String baseDir) throws IOException
	{
		// Appending the separator stops a sibling directory such as probeX from matching the
		// prefix.
		String base = new File(baseDir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(base);
	}

}
