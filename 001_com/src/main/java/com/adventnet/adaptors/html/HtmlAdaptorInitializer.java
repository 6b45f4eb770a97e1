package com.adventnet.adaptors.html;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLNode;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import org.w3c.dom.Node;

/**
 * Reads the HTML adaptor configuration XML into a Hashtable. GeneralSettings elements go in as
 * name/value pairs, TableHeaders goes in as one nested table under the key "TableHeaders", and
 * each Domain goes in as a nested table keyed by the Domain's own name attribute.
 */
class HtmlAdaptorInitializer {

	Hashtable table = new Hashtable();	
	/**
	 * Field initializers run before the constructor body, so log is set before initialize uses it.
	 */
	private Log log = getLogObject();	

	/*
	 * This constructor takes the input stream of the configuration as an argument.
	 */
	public HtmlAdaptorInitializer(InputStream stream) {
		
		initialize(stream);						
	}
	
	/*
	 * Constructor takes the string mentioning the filename as the
	 * argument.
	 */
	public HtmlAdaptorInitializer(String fileName) {	

		initialize(fileName);					
	}
	
	/*
	 * Return the configuration values.
	 */
	public Hashtable getConfigurationValues() {
	
		return table;
	}
	
	private Log getLogObject() {
    	try {
        	log = LogFactory.getInstance("HTML");
        } catch (InstantiationException ie) {
            ie.printStackTrace();
        }
    	return log;
    }

	/*
	 * Called by initialize with the XMLDataReader of the configuration.
	 * Given the XMLDataReader object, the values of all needed are
	 * resolved. The resolved values are stored in the internal table.
	 */
	private void init(XMLDataReader xmlDataReader) { 
		
		log.trace("@@@@@ Inside init @@@@@");
		// Any exception is logged and swallowed; entries stored before the failure stay in the
		// table.
		try {
			
			Hashtable attributeList = null;
			XMLNode node = null;
			Enumeration nodeEnum = xmlDataReader.getRootChildNodes().elements();
			while(nodeEnum.hasMoreElements()){
				
				node = (XMLNode)nodeEnum.nextElement();
				// Only element nodes count; text and comment nodes between elements are skipped.
				if (node.getNodeType() == Node.ELEMENT_NODE) {
					if (node.getNodeName().equalsIgnoreCase("GeneralSettings")) {
						
						attributeList = node.getAttributeList();
						String name = (String)attributeList.get("name");
						String value = (String)attributeList.get("value");	
						// A missing name or value attribute makes Hashtable.put throw, which ends
						// parsing through the catch below. A repeated name overwrites the earlier
						// value.
						table.put(name,value);
					}			
					else if (node.getNodeName().equalsIgnoreCase("TableHeaders")) {
					
						Hashtable headerHashTable = new Hashtable();
						Enumeration headerEnum = node.children();
						while(headerEnum.hasMoreElements()){
							
							attributeList = ((XMLNode)headerEnum.nextElement()).getAttributeList();
							String name = (String)attributeList.get("name");
							String value = (String)attributeList.get("value");	
							headerHashTable.put(name,value);					
						}					
						table.put("TableHeaders",headerHashTable);							
					}	
					else if (node.getNodeName().equalsIgnoreCase("Domain")) {
					
						attributeList = node.getAttributeList();
					
						Hashtable domainHashtable = new Hashtable();
						Enumeration domainEnum = node.children();
						while(domainEnum.hasMoreElements()){
						
							// Children use their own attribute table so attributeList still holds
							// the Domain's attributes when it is stored below.
							Hashtable childAttributeList = ((XMLNode)domainEnum.nextElement()).getAttributeList();
							String name = (String)childAttributeList.get("name");
							String value = (String) childAttributeList.get("value");	
							domainHashtable.put(name,value);					
						}					
					table.put(attributeList.get("name"),domainHashtable);		
					}	
				}	
			}
		} catch (Exception e) {
			log.error("Exception", e);			
		}
	}
	
	/*
	 * Accepts the inputstream as the argument and create the XMLDataReader
	 * object for this particular inputfile. The DataReader object is 
	 * accessed by the init function.
	 */
	public void initialize(InputStream inputStream) {
		
		log.trace("@@@@@ Inside initialize @@@@@");
		try{
			
			init(new XMLDataReader(inputStream));			
		}catch(Exception e){
			log.error("Exception", e);
		}
	}	
	
	/*
	 * Accepts the filename as the argument and create the XMLDataReader
	 * object for this particular inputfile. The DataReader object is 
	 * accessed by the init function.
	 */
	public void initialize(String fileName) {
		
		log.trace("@@@@@ Inside initialize @@@@@");
		try{
			init(new XMLDataReader(fileName,false));	
		}catch(Exception e){
			log.error("Exception", e);
		}		
	}
	
}
