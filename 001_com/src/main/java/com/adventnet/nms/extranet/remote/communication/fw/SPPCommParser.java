/*
 * Reads the single Communication element of conf/CommunicationInfo.xml under the product root
 * once, through a lazily created shared instance, into two Properties sets: the attributes of its
 * first MainProps element and the Name/Value pairs of the Property elements under its first
 * UserProps element. The main set is also passed to NmsWrapperUtil. The getters then read these
 * sets directly or through a merged copy. A load failure is printed and logged rather than thrown,
 * so callers may see empty or partly filled sets.
 */
package com.adventnet.nms.extranet.remote.communication.fw;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.extranet.utils.server.NmsWrapperUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SPPCommParser{	
	private String fileName = PureUtils.rootDir + "conf"+File.separator+"CommunicationInfo.xml" ;
	private static SPPCommParser sppUtil =null ;
	private Properties commProps = null ;
	private Properties userProps = null ;
	private SPPCommParser(){
		loadFile() ;
	}
	/**
	 * Synchronized so that concurrent first calls create the instance, and parse the file, only
	 * once.
	 */
	public static synchronized SPPCommParser getInstance(){
		if (sppUtil== null) 
			sppUtil = new SPPCommParser() ;
		return sppUtil ;
    	}
    	public Properties getCommunicationProps() {
		// A fresh copy is built on each call; user entries are added second, so a key present in
		// both sets returns the user value.
		Properties tempProps = new Properties() ;
		tempProps.putAll(commProps) ;
		tempProps.putAll(userProps) ;
		return tempProps ; 
	}
    	/**
    	 * Returns the stored set itself, so changes made by a caller are seen by every later
    	 * lookup.
    	 */
    	public Properties getMainProps() {
		return commProps ;
	}
    	public Properties getUserProps() {
		return userProps ;
	}
    	private void loadFile(){
    		try {
			// Both sets are created before parsing starts, so an error below leaves them empty
			// rather than null.
			commProps	=	new	Properties() ;
			userProps	=	new Properties() ;
			NodeList commNode  = XmlParseUtil.getXmlDocument(new File(this.fileName),true).getElementsByTagName("Communication");
			// Exactly one Communication element is accepted; zero or several throw, and the catch
			// below only reports the error.
			if (commNode.getLength() == 0) {
				SystemUtil.cout.println("");
				SystemUtil.cout.println(NmsUtil.GetString("CommunicationInfo.xml contains no entries. Please configure the CommunicationInfo.xml properly and restart"));
				throw new IllegalArgumentException("CommunicationInfo Xml contains no entries");
			} else if(commNode.getLength() > 1 ) {
				SystemUtil.cout.println("");
				SystemUtil.cout.println(NmsUtil.GetString("CommunicationInfo.xml contains duplicate entries. Please configure the CommunicationInfo.xml properly and restart"));
				throw new IllegalArgumentException("CommunicationInfo Xml contains duplicate entries or more than one two way communication in Central server is not supported"); 
			}
			Element commElement = (Element) commNode.item(0); 
			NodeList mainPropsNodes = commElement.getElementsByTagName("MainProps");
			NodeList userPropsNodes = commElement.getElementsByTagName("UserProps");
			// Only the first MainProps and UserProps elements are read; if either is absent, the
			// resulting exception is caught below and the sets stay as filled so far.
			NamedNodeMap mainPropsNode = mainPropsNodes.item(0).getAttributes();
			int len =	mainPropsNode.getLength(); 
			for(int i=0; i< len; i++) {
				Node node = mainPropsNode.item(i);
				commProps.put(node.getNodeName(), node.getNodeValue());
			}
			Element userPropElem = (Element) userPropsNodes.item(0);
			NodeList propertyNodes = userPropElem.getElementsByTagName("Property");
			int size	=	propertyNodes.getLength();
		    	for(int i=0;i<size;i++){
				Element property	=	(Element)propertyNodes.item(i);
				String propName		=	property.getAttribute("Name");
				String value		=	property.getAttribute("Value");
				// Names and values are trimmed; a repeated Name keeps the last value read.
				userProps.put(propName.trim(),value.trim());
		    	}
			//set the props in NmsWrapperUtil .
			NmsWrapperUtil.setCommProps(commProps);
	    		DistributedLogManager.DISTOUT.log("The main props of the communication info "+commProps,4);
	    		DistributedLogManager.DISTOUT.log("The user props of the communication info "+userProps,4);
    		}
    		catch(Exception e) {
			SystemUtil.cout.println("");
			SystemUtil.cout.println(NmsUtil.GetString("Please configure the CommunicationInfo.xml properly and restart"));
			DistributedLogManager.DISTERR.fail("Cannot load CommunicationConf ",e);
		}
    	}
    	public String getMainProperty(String propertyName){
    		String property = null ;
		try{
			if (commProps == null) {
				loadFile() ;
			}
			property = (String) commProps.get(propertyName);
		}catch(Exception e){
			SystemUtil.cout.println("");
			SystemUtil.cout.println(NmsUtil.GetString("Please configure the CommunicationInfo.xml properly and restart"));
			DistributedLogManager.DISTERR.fail("Error in loading file and the error is :"+e.getMessage(),null);
		}
		return property ;
    	}
    	public String getUserProperty(String propertyName){
    		String property = null;
		try{
			if (userProps== null) {
				loadFile() ;
			}
			property = (String) userProps.get(propertyName);
		}catch(Exception e){
			SystemUtil.cout.println("");
			SystemUtil.cout.println(NmsUtil.GetString("Please configure the CommunicationInfo.xml properly and restart"));
			DistributedLogManager.DISTERR.fail("Error in loading file and the error is :"+e.getMessage(),null);	
		}
		return property;
    	}
    	public String getCommunicationProperty(String propertyName){
		String propertyValue = null ;
		try{
			if (userProps== null || commProps == null) {
				loadFile();
			}
			// Main properties are checked first here, the opposite of the precedence in
			// getCommunicationProps.
			propertyValue = (String) commProps.get(propertyName);
			if (propertyValue == null) 
				propertyValue = (String) userProps.get(propertyName);
		}catch (Exception e){
			SystemUtil.cout.println("");
			SystemUtil.cout.println(NmsUtil.GetString("Please configure the CommunicationInfo.xml properly and restart"));
			DistributedLogManager.DISTERR.fail("Error in loading file and the error is :"+e.getMessage(),null);
		}
		return propertyValue ; 
    	}
}
