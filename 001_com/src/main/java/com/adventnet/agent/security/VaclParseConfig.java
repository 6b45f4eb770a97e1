/*
 * Reads an XML access-control configuration into three collections: user entries in a Vector,
 * groups in a Hashtable keyed by group name, and views in a Hashtable keyed by view name. Each
 * constructor creates an XMLDataReader and passes it to processFromReader. That method sends each
 * top-level users, groups or views element to its handler, and the handlers fill the shared
 * instance fields. The getters return those fields, so they are complete once a constructor
 * returns.
 */
package com.adventnet.agent.security;

import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLNode;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import org.w3c.dom.Node;

public class VaclParseConfig {

	/**
	 * The section names are matched case-insensitively at the top level, but mbean, attributes,
	 * operations and mbeanServer are matched case-sensitively inside a view.
	 */
	private static String USER = new String("users");
	private static String GROUPS = new String("groups");
	private static String VIEWS = new String("views");
	private static String VIEW_NAME = new String("viewName");
	private static String VIEW_MBEAN = new String("mbean");
	private static String VIEW_MBEAN_NAME = new String("mbeanName");
	private static String VIEW_MBEAN_ATTRIBUTES = new String("attributes");
	private static String VIEW_MBEAN_ATTRIBUTE = new String("attribute");
	private static String VIEW_MBEAN_OPERATIONS = new String("operations");
	private static String VIEW_MBEAN_OPERATION = new String("operation");
	private static String VIEW_MBEAN_CONSTRUCTOR = new String("constructor");
	private static String VIEW_MBEANSERVER = new String("mbeanServer");

	private String fileName = null;
	private XMLDataReader xmlReader = null;

	/**
	 * These collections are filled only while the constructor runs, and the getters return them as
	 * they are, not as copies.
	 */
	private Vector userInfoVector = new Vector();
	private Hashtable groupInfoTable = new Hashtable();
	private Hashtable viewInfoTable = new Hashtable();

	public VaclParseConfig(String str) throws Exception {
		fileName = str;
		// The trimmed path is used for both the existence check and the XML reader.
		RandomAccessFile raf = new RandomAccessFile(fileName.trim(), "r");
		raf.close(); // this is done to take care of the exception that comes when the file is not there
		xmlReader = new XMLDataReader(fileName.trim(), false, false);
		processFromReader(xmlReader);
	}

	/**
	 * Only the first element is used, and an empty array throws ArrayIndexOutOfBoundsException
	 * before anything is parsed.
	 */
	public VaclParseConfig(String str[]) throws Exception {
		this(str[0]);
	}

	/**
	 * With a stream, fileName stays null.
	 */
	public VaclParseConfig(InputStream lis) throws Exception {
		xmlReader = new XMLDataReader(lis);
		processFromReader(xmlReader);
    } 

    public Hashtable getGroupInfos() {
		return groupInfoTable;
    }

    public Vector getUserInfos() {
		return userInfoVector;
    }

    public Hashtable getViewInfos() {
		return viewInfoTable;
    }

	private void handleGroupDetails(XMLNode node) {

		Vector children = node.getChildNodes();
		Enumeration en = children.elements();

		while (en.hasMoreElements()) {
			XMLNode groupNode = (XMLNode)en.nextElement();
			Hashtable attList = groupNode.getAttributeList();

			String groupName = null; 
			ArrayList views = null;
			
			// Each pass reads the same keys again, so the values left after the loop match a
			// single read; with no attributes, groupName and views remain null.
			for (int j = 0; j < attList.size(); j++) {
				groupName = (String) attList.get("groupName");
				String viewStr = (String) attList.get("viewName"); 	// could be multiple views seperated by ","
				
				views = new ArrayList();

				// A value of "admin,ops" gives ["admin", "ops"], while "admin" gives ["admin"];
				// StringTokenizer skips empty tokens, so "a,,b" gives two entries.
				if (viewStr.indexOf(",") != -1) {
					StringTokenizer st = new StringTokenizer(viewStr, ",");
					while(st.hasMoreElements()) 
						views.add(st.nextToken());
				} else views.add(viewStr);
			}
			GroupInfo groupInfo = new GroupInfo(groupName, views);
			// A later group with the same name replaces the earlier one.
			groupInfoTable.put(groupName, groupInfo);
		} // loop thru group nodes
	}

	private void handleUserDetails(XMLNode node) {
		Vector children = node.getChildNodes();
		Enumeration en = children.elements();

		while(en.hasMoreElements()) {
			XMLNode userNode = (XMLNode)en.nextElement();
			Hashtable attList = userNode.getAttributeList();

			String userName = null;
			String userContext = null;			
			String passGroup = null;
			// A missing attribute leaves its field null in the UserInfo.
			for(int j=0; j < attList.size(); j++) {
				userName = (String)attList.get("userName");
				userContext = (String)attList.get("contextName");
				passGroup = (String)attList.get("groupName");
			} // for: loop thru user attributes
			UserInfo userInfo = new UserInfo(userName, userContext, passGroup);
			// Users keep document order, and duplicates are all kept.
			userInfoVector.addElement(userInfo);
		} // loop through user nodes
	}

	private void handleViewDetails(XMLNode node) {
		Vector vChildren = node.getChildNodes();
		Vector children = null;
		
		for (int i=0; i < vChildren.size(); i++) {
			XMLNode sectionNode = null;
			Hashtable attList = null;
			// Every child of views is treated as a view, whatever its element name.
			XMLNode viewNode = (XMLNode)vChildren.get(i);
			Hashtable attrList = viewNode.getAttributeList();
			String viewName = (String)attrList.get("viewName");
			
			Hashtable mbeanAccessTable = new Hashtable();
			ArrayList mbeanServerInfo = new ArrayList();
			
			Vector viewChildren = viewNode.getChildNodes();
			for(int nodeExpr = 0; nodeExpr < viewChildren.size(); nodeExpr++) {
				XMLNode mbeanNode = (XMLNode)viewChildren.get(nodeExpr);
				String mbeanName = null;
				String name = null;
				String type = null;

				// Children named neither mbean nor mbeanServer are ignored.
				if(mbeanNode.getNodeName().equals(VIEW_MBEAN)) {
					attList =  mbeanNode.getAttributeList();
					ArrayList attributes = new ArrayList();
					ArrayList operations =  new ArrayList();
					ArrayList constructor = new ArrayList();
					for(int attLoop = 0; attLoop < attList.size(); attLoop++) {
						mbeanName = (String)attList.get("mbeanName");
					
						children = mbeanNode.getChildNodes();

						for(int attrNodeLoop =0; attrNodeLoop < children.size(); attrNodeLoop++) {
							sectionNode = (XMLNode)children.get(attrNodeLoop);
							if(sectionNode.getNodeName().equals(VIEW_MBEAN_ATTRIBUTES)) {
								Vector childs = sectionNode.getChildNodes();
								for(int j =0; j < childs.size(); j++) {
									XMLNode childNode = (XMLNode)childs.get(j);
									Hashtable childAttList = childNode.getAttributeList();
									name = (String)childAttList.get("name");
									String access = (String)childAttList.get("access"); 
									type = (String)childAttList.get("type");
									AttributeAccessInfo attrAccInfo = 
										new AttributeAccessInfo(name,access,type);
									attributes.add(attrAccInfo);
								}
							}		
							else if(sectionNode.getNodeName().equals(VIEW_MBEAN_OPERATIONS)) {
								Vector childs = sectionNode.getChildNodes();
								for(int j =0; j < childs.size(); j++) {
									XMLNode childNode = (XMLNode)childs.get(j);
									Hashtable opAttList = childNode.getAttributeList();
									Vector paramNodes = childNode.getChildNodes();
									{
										// params stays null when there is no params child, which
										// is different from an empty array.
										String[] params = null;
										
										name = (String)opAttList.get("name");
										type = (String)opAttList.get("type");
										for(int l =0; l < paramNodes.size(); l++) {
											XMLNode paramNode1 = (XMLNode)paramNodes.get(l);
											if(paramNode1.getNodeName().equals("params")) {
												Vector paramNodes1 = paramNode1.getChildNodes();
												// If there are several params children, the last one
												// wins. A child of params adds its type whatever its
												// element name, so <param type="int"/><param
												// type="long"/> gives {"int", "long"}.
												params = new String[paramNodes1.size()];
												for(int m = 0; m < paramNodes1.size(); m++) {
													XMLNode paramNode2 = 
														(XMLNode)paramNodes1.get(m);
													Hashtable param1 = paramNode2.getAttributeList();
													// A param with no attributes contributes an empty
													// string.
													String param = "";
													for(int n = 0; n < param1.size(); n++) {
														param = (String)param1.get("type");
													}
													params[m] = param;
												}
											}
										}
										OperationAccessInfo operAccInfo = 
											new OperationAccessInfo(name,type, params);
										operations.add(operAccInfo);
									}
								}
							}
						}
					}
					// The MBean is keyed by its mbeanName, so a repeated name replaces the earlier
					// entry within the same view.
					mbeanAccessTable.put(mbeanName,new MBeanAccessInfo(mbeanName, attributes, operations));
				}
				else if (mbeanNode.getNodeName().equals(VIEW_MBEANSERVER))  {
					// The structure has two levels: each child of mbeanServer groups entries, and
					// each grandchild becomes one MBeanServerAccessInfo. The element names at both
					// levels are not checked.
					Vector childs = mbeanNode.getChildNodes();
					for(int m = 0 ;m < childs.size(); m++) {
						XMLNode mbsNode = (XMLNode) childs.get(m);
						Vector mbsChilds = mbsNode.getChildNodes();
						for(int o = 0; o <  mbsChilds.size(); o++) {
							XMLNode entryNode = (XMLNode)mbsChilds.get(o);
							attList = entryNode.getAttributeList();
							Vector childs1 = entryNode.getChildNodes();
							{
								// Entry parameters are parsed the same way as operation
								// parameters: params is null without a params child, and "" is
								// used for a param with no attributes.
								String[] params = null;
								name = (String)attList.get("name");
								type = (String)attList.get("type");
								for(int l =0; l < childs1.size(); l++) {
									XMLNode paramNode1 = (XMLNode)childs1.get(l);
									if(paramNode1.getNodeName().equals("params")) {
										Vector paramNodes1 = paramNode1.getChildNodes();
										params = new String[paramNodes1.size()];
										for(int m1 = 0; m1 < paramNodes1.size(); m1++) {
											XMLNode paramNode2 = 
												(XMLNode)paramNodes1.get(m1);
											Hashtable param1 = paramNode2.getAttributeList();
											String param = "";
											for(int n1 = 0; n1 < param1.size(); n1++) {
												param = (String)param1.get("type");
											}
											params[m1] = param;
										}
									}
								}
								mbeanServerInfo.add(new MBeanServerAccessInfo(name, type, params));
							}
						}
					}
				}									
				
			}
			ViewInfo viewInfo = new ViewInfo(viewName,mbeanAccessTable,mbeanServerInfo);
			// A repeated view name replaces the earlier view.
			viewInfoTable.put(viewName,viewInfo);
		}
	}

	/**
	 * Parses the file named by args[0] and discards the result, so it only shows whether parsing
	 * succeeds; failures are printed, not rethrown.
	 */
	public static void main(String [] args) {
		try {
			VaclParseConfig config = new VaclParseConfig(args);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sections may appear in any order and may repeat, because each handler only adds to its own
	 * collection. Text and comment nodes are skipped, and other element names are ignored.
	 */
	private void processFromReader(XMLDataReader xmlReader) {
		Vector children = xmlReader.getRootChildNodes();
		Enumeration en = children.elements();
		while(en.hasMoreElements()) {
			XMLNode node = (XMLNode)en.nextElement();
			if(node.getNodeType() == Node.ELEMENT_NODE) {
				if(node.getNodeName().equalsIgnoreCase(USER)) {
					handleUserDetails(node);
				}
				else if (node.getNodeName().equalsIgnoreCase(GROUPS)) {
					handleGroupDetails(node);
				}
				else if (node.getNodeName().equalsIgnoreCase(VIEWS)) { 
					handleViewDetails(node);
				}
			}
		}
	}

}
