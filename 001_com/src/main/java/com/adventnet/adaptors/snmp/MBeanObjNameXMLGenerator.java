/*
 * Writes a table that maps object-name strings to MBean-info strings as an XML file, and reads
 * such a file back into a Hashtable. Generation builds a MBeanObjectNameMapping root with one
 * MBean child per table entry, each holding the pair as ObjectName and MBeanInfo attributes. It
 * also stores the file name and table in static fields, which the two getters return. Parsing
 * keeps no state.
 */
package com.adventnet.adaptors.snmp;

import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLDataWriter;
import com.adventnet.agent.utilities.xml.XMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class MBeanObjNameXMLGenerator {
    private static String fileName = null;
    private static Hashtable objNameMBeanTable = null;
  
    private static XMLNode createXMLNode(String name) 
    {
    	XMLNode node = new XMLNode();
	    	node.setNodeType(1);
	    	node.setNodeName(name);
	    	return node;
    }
    
    public static void generateMBeanObjNameXML(String filename, Hashtable table) 
    {
    	    // Each call replaces the stored values, so the getters always reflect the most recent
    	    // call, including a null table.
    	    objNameMBeanTable = table;
    	    fileName = filename;
		String oname = null;
		
	    XMLNode root = createXMLNode("MBeanObjectNameMapping");
	    
	    // A null table still produces a file, holding only the empty root.
	    if(objNameMBeanTable!=null)
	    {
		    	Enumeration keys = objNameMBeanTable.keys();
		    	while(keys.hasMoreElements())
		    	{
				XMLNode node = createXMLNode("MBean");
				// Keys and values must be Strings, or the casts throw ClassCastException.
				// Hashtable enumeration order is unspecified, so the child order in the file can
				// vary between runs.
				oname = (String)keys.nextElement();
				String mbeanInfo = (String)objNameMBeanTable.get(oname);
				node.setAttribute("ObjectName",oname);
		    		node.setAttribute("MBeanInfo",mbeanInfo);
		    		root.addChildNode(node);
				node = null;
				mbeanInfo = null;
		    	}
	    }
	    XMLDataWriter wr = new XMLDataWriter(fileName,root);
            wr = null;
            root = null;
      } 

    public static String getFileName()
    {
	    return fileName;
    }

    public static Hashtable getObjNameMBeanTable()
    {
	    return objNameMBeanTable;
    }
    
    public static Hashtable parseMBeanObjectNameMap(String fileName) throws Exception
    {
	    Hashtable table = new Hashtable();

	    String path = new File(fileName).getParent();
	    
            XMLDataReader xmlReader =
            new XMLDataReader(fileName);
            XMLNode root = xmlReader.getRootNode();
           	
            // Only the root name is checked. Children are read whatever their node name.
            if(!root.getNodeName().equals("MBeanObjectNameMapping")) 
            {
                   throw new Exception("Invalid MBeanInfo - ObjectName mapping file");
            }	    
       	   Vector children = root.getChildNodes();
           int count = children.size();

           for(int i=0;i<count;i++) 
           {
            	XMLNode node = (XMLNode)children.elementAt(i);
            	String objName = node.getAttribute("ObjectName");
              // Hashtable rejects null keys and values, so a null attribute value throws. A
              // repeated ObjectName keeps only the last entry read.
              table.put(objName,
            	(node.getAttribute("MBeanInfo")));
           }
            
           return table; 
    }
}
