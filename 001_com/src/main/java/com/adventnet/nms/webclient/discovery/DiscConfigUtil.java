package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *
 * This class is to have a static reference to one object to the
 * RTA connection used for discovery configuration
 */

public class DiscConfigUtil{


	/**
	 * The lazy singletons are created without locking, so two first calls at the same time could
	 * each build an instance.
	 */
	private static DiscConfigUtil handle = null;
	private static RTAProxyConnection socketConnection = null;
	//RTA Connection for discovery configuration
	//time-out for the thread to wait for data from RTA
	private int timeout = 1000;

	//dataQueue to collect the XMLReponse from the RTA
	Vector dataQueue = new Vector();

	/**
	 *Constructor ensures a single connection is maintained.
	 */
	private DiscConfigUtil()
	{
		socketConnection = RTAProxyConnection.getInstance();
	}
	/**
	 * To get a single connection
	 */
	public static DiscConfigUtil getInstance()
	{
		if(handle == null)
		{
			handle = new DiscConfigUtil();
		}
		return handle;
	}
	/**
	 * To get the SeedFile from the RTA
	 */
	public XMLNode getSeedFile()
	{
		// The response is matched to the request only by order in the queue, so concurrent callers
		// may get each other's seed file.
		send();
		return read();
	}
	/**
	 * 
	 * To write the seedFile to the RTA
	 */
	public void writeToTheSeedFile(XMLNode seedFile)
	{
		try{
 			ByteArrayOutputStream bOStream = new ByteArrayOutputStream();
  			DataOutputStream dataStream = new DataOutputStream(bOStream);
  			// The header is two ints; 504 asks for the seed file and 505 writes it.
  			// RTAProxyConnection.receive expects no XMLNode back for 505.
  			dataStream.writeInt(600);
  			dataStream.writeInt(505);
  			// With a null seed file only the header is sent, with no length or payload.
  			if(seedFile != null)
  			{
					byte[] objArray = CommonUtil.serializeObject(seedFile);
        			int length = objArray.length;
        			dataStream.writeInt(length);
        			dataStream.write(objArray,0,length);
			}

			dataStream.flush();
			byte[] packet = bOStream.toByteArray();
			dataStream.close();
			bOStream.reset();
		    	bOStream.close();
			socketConnection.send(packet);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void send()
	{
		try{
 			ByteArrayOutputStream bOStream = new ByteArrayOutputStream();
  			DataOutputStream dataStream = new DataOutputStream(bOStream);
  			dataStream.writeInt(600);
  			dataStream.writeInt(504);
			dataStream.flush();
			byte[] packet = bOStream.toByteArray();
			dataStream.close();
			bOStream.reset();
		    	bOStream.close();
			socketConnection.send(packet);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	Object waiter = new Object();
	private XMLNode read()
	{ 
		XMLNode xmlNode = new XMLNode();

		//Poll the queue until a response arrives or the timeout elapses
		long startTime = System.currentTimeMillis();
		// hasWaitTimedOut returns true while time remains, so this loops for up to timeout ms
		// (1000 by default) and forever if timeout is -1.
		while(hasWaitTimedOut(startTime,timeout))
		{
			if(dataQueue.size() != 0)
			{
				return (XMLNode)dataQueue.remove(0);
			}
			try
			{
				synchronized(waiter)
				{
					// The 50 ms wait bounds each sleep, so a notify that comes before the wait
					// starts costs at most 50 ms.
					waiter.wait(50) ;
				}
			}
			catch(InterruptedException e)
			{
				System.err.println(" Error while waiting ");
				e.printStackTrace();
				waiter.notify();
			}
		}
		// On timeout an empty XMLNode is returned, not null, so callers see no children and no
		// attributes.
		return xmlNode;
	}
	private boolean hasWaitTimedOut(long startTime, int timeout )
	{
		if(timeout != -1)
		{
			return (( System.currentTimeMillis() - startTime) < timeout);
		}
		return true;
	}
	public void receive(XMLNode xmlNode)
	{
		// Add before notifying so the woken reader finds the entry already in the queue.
		dataQueue.add(xmlNode);
		synchronized(waiter)
		{
			waiter.notifyAll();
		}
	}
	/**
	 * To get the XMLNode for the nodeName from the seedFile
	 */
	public XMLNode giveXMLNodeForDiscovery(XMLNode seedFile, String nodeName)
	{
		 Hashtable discoveryValues = new Hashtable();
		XMLNode xmlNode = new XMLNode();
		try{
			Vector childNodes = seedFile.getChildNodes();
			if( childNodes != null)
			{
				int totalChilds = childNodes.size();
				int i;
				for(i=0;i<totalChilds;i++)
				{
					xmlNode = (XMLNode) childNodes.elementAt(i);
					// Node names are matched case-insensitively, and the first match wins.
					if( xmlNode.getNodeName() != null && xmlNode.getNodeName().equalsIgnoreCase(nodeName))
					{
						return xmlNode;
					}
				}
				// When nothing matches, or there are no children, a new empty node is returned.
				return new XMLNode();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return xmlNode;
	}
	/**
	 * To get the values from the user and add them to the seedFile
	 * @params discoveryValues values for discovery parameters
	 * @params nativePingValues values for native-ping
	 * @returns seedfile with the new values
	 */
	public XMLNode formXMLNode(Hashtable discoveryValues, Hashtable nativePingValues)
	{
		XMLNode seedFile = getSeedFile();
		XMLNode nativePingNode = giveXMLNodeForDiscovery(seedFile,"NATIVE_PING");
		// A seed file without a NATIVE_PING node gets one to hold the given values.
		if(nativePingNode.getNodeName() == null && nativePingValues != null && !nativePingValues.isEmpty())
		{
			nativePingNode.setNodeName("NATIVE_PING");
			seedFile.addChildNode(nativePingNode);
		}
		Hashtable nativePingAttributes = nativePingNode.getAttributeList();
		// Changing value for native ping part
		if(nativePingValues != null)
		{
			String key="";
			Enumeration keys = nativePingValues.keys();
			while(keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				// Both branches end with setAttribute; the remove first clears any existing value
				// before the new one is set.
				if(nativePingAttributes.containsKey(key))
				{
					nativePingNode.removeAttribute(key);
					nativePingNode.setAttribute(key,(String)nativePingValues.get(key));	
				}
				else
				{
					nativePingNode.setAttribute(key,(String)nativePingValues.get(key));
				}
			}
		}
		XMLNode discoveryXMLNode = giveXMLNodeForDiscovery(seedFile,"DISCOVERY");
		Hashtable discoveryAttributes = discoveryXMLNode.getAttributeList();
		if(discoveryValues != null)
		{
			String key = "";
			Enumeration keys = discoveryValues.keys(); 			 
			while(keys.hasMoreElements())
                        {
                                key = (String) keys.nextElement();
				
                                if(discoveryAttributes.containsKey(key))
				{
					discoveryXMLNode.removeAttribute(key);
					discoveryXMLNode.setAttribute(key,(String)discoveryValues.get(key));
				}
				else
				{
					discoveryXMLNode.setAttribute(key,(String)discoveryValues.get(key));
				}
                        }
			// The seed file is changed in memory only; callers must pass it to writeToTheSeedFile
			// to keep it.
			return seedFile;
		}
		return seedFile;
	}
	
	/**
	 * To gets the allowcriterias and disallow criterias from the seedFile
	 * @params seedFile the seedFile which was read from the RTA
	 * @returns criteriaValues a hashtable which contains loaded values of
	 * Allow criteria and disallow criteria
	 */
	public Hashtable getCriteriaValues(XMLNode seedFile)
	{
		Hashtable criteriaValues = new Hashtable();
		Vector childNodes = seedFile.getChildNodes();
		int totalChilds =  childNodes.size();
		XMLNode xmlNode = new XMLNode();
		for(int i=0;i < totalChilds;i++)
		{
			xmlNode = (XMLNode) childNodes.elementAt(i);
			if( xmlNode.getNodeName() != null && xmlNode.getNodeName().equalsIgnoreCase("ALLOW_CRITERIA") )
			{
				Hashtable tempHash = xmlNode.getAttributeList();
				Enumeration keys = tempHash.keys();
				String key = "";
				Hashtable allowCriteria = (Hashtable) criteriaValues.get("ALLOW_CRITERIA");
				if(allowCriteria == null)
				{
					allowCriteria = new Hashtable();
				}
				while(keys.hasMoreElements())
				{
					key = (String) keys.nextElement();
					String value = (String) tempHash.get(key);
					String afterTokenizing = "";
					// Space-separated values become comma-separated for display, e.g. "a b  c"
					// gives "a,b,c".
					StringTokenizer tokens = new StringTokenizer(value," ");
					int noOfTokens = tokens.countTokens();
					for(int j=0;j<noOfTokens;j++)
					{
						if( j != 0)
						{
							afterTokenizing = afterTokenizing + "," + tokens.nextToken();
						}
						else 
							afterTokenizing = afterTokenizing + tokens.nextToken();
					}
					allowCriteria.put(key,afterTokenizing);
				}
				// If the seed file has several ALLOW_CRITERIA nodes, their attributes are merged
				// into one entry.
				criteriaValues.put("ALLOW_CRITERIA",allowCriteria);
			}
			else if(xmlNode.getNodeName() != null && xmlNode.getNodeName().equalsIgnoreCase("DISALLOW_CRITERIA") )
			{
				Hashtable tempHash = xmlNode.getAttributeList();
				Enumeration keys = tempHash.keys();
				String key = "";
				Hashtable disAllowCriteria = (Hashtable) criteriaValues.get("DISALLOW_CRITERIA");
				if(disAllowCriteria == null)
				{
					disAllowCriteria = new Hashtable();
				}
				
				while(keys.hasMoreElements())
				{
					key = (String)keys.nextElement();
					String value = (String) tempHash.get(key);
					String afterTokenizing = "";
					StringTokenizer tokens = new StringTokenizer(value," ");
					int noOfTokens = tokens.countTokens();
					for(int j=0;j<noOfTokens;j++)
					{
						if( j != 0)
						{
							afterTokenizing = afterTokenizing + "," + tokens.nextToken();
						}
						else 
							afterTokenizing = afterTokenizing + tokens.nextToken();
					}
					disAllowCriteria.put(key,afterTokenizing);
				}
				criteriaValues.put("DISALLOW_CRITERIA",disAllowCriteria);
			}
		}
		return criteriaValues;
	}

	/**
	 * To construct the seedFile object with the new values of allowCriteria and disallowCriteria
	 * @params allowCriteria hashtable containing the new values of allow criterias
	 * @params disallowCriteria hashtable containig the new values of disallow criteria
	 * @returns seedfile object with the new values of allow and disallow criteria
	 */
	public XMLNode constructXMLNodeForCriterias(Hashtable allowCriteria,Hashtable disallowCriteria)
	{
		XMLNode seedFile = getSeedFile();
		Vector childNodes = seedFile.getChildNodes();
		Enumeration children = ((Vector) childNodes.clone()).elements();
		String nodeName = "";

		while(children.hasMoreElements())
		{
			XMLNode child = (XMLNode )children.nextElement();
			nodeName = child.getNodeName();
			if(nodeName != null && ( nodeName.equals("ALLOW_CRITERIA") || nodeName.equals("DISALLOW_CRITERIA")))
			{
				seedFile.deleteChildNode(child);
			}
		}
		if(allowCriteria != null)
		{
	    		String key = "";
	    		Enumeration keys = allowCriteria.keys();
            		while(keys.hasMoreElements())
	    		{
	                	key = (String) keys.nextElement();
				// One ALLOW_CRITERIA node is created per key, each with a single attribute, rather
				// than one node holding all of them.
				XMLNode xmlNode = new XMLNode();
				xmlNode.setNodeType(XMLNode.ELEMENT_NODE);
				xmlNode.setNodeName("ALLOW_CRITERIA");
				xmlNode.setAttribute(key,(String)allowCriteria.get(key));
				seedFile.addChildNode(xmlNode);
	    		}
			
		}
		if(disallowCriteria != null)
		{
			String key = "";
			Enumeration keys = disallowCriteria.keys();
			while(keys.hasMoreElements())
			{
				key = (String) keys.nextElement();
				XMLNode xmlNode = new XMLNode();
				xmlNode.setNodeType(XMLNode.ELEMENT_NODE);
				xmlNode.setNodeName("DISALLOW_CRITERIA");
				xmlNode.setAttribute(key,(String)disallowCriteria.get(key));
				seedFile.addChildNode(xmlNode);
			}
			return seedFile;
		}
		return seedFile;
	}
	/**
	 * To join the comma separated values of each attribute with spaces
	 * @params attributes the attribute names
	 * @params values the corresponding comma separated values
	 * @returns Hashtable of each attribute and its space separated values, or null if there are no attributes
	 */
	public Hashtable tokenizeTheList(ArrayList attributes,ArrayList values)
	{
		Hashtable valueHash = new Hashtable();
		int size = attributes.size();
		// An empty attribute list returns null, not an empty table; values must have at least as
		// many entries as attributes.
		if( !attributes.isEmpty())
		{	
			
			for(int i=0;i<size;i++)
			{
				String attribute = (String) attributes.get(i);
				String value = (String) values.get(i);
				// The reverse of the criteria display format, e.g. "a,,b" gives "a b".
				StringTokenizer tokenizer = new StringTokenizer(value,",");
				int noOfTokens = tokenizer.countTokens();
				String valueUnderToken = "";
				for(int j=0;j<noOfTokens;j++)
				{
					if( j != 0)
					{
						valueUnderToken = valueUnderToken + " "+  tokenizer.nextToken();
					}
					else 
						valueUnderToken = valueUnderToken + tokenizer.nextToken();
				}
				valueHash.put(attribute,valueUnderToken);

			}
		}
		else 
		{
			return null;
		}
		return valueHash;
	}
	

}
