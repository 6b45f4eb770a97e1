/*
 * Builds and searches one user's navigation tree, held as a DOM Element. getRootNode reads the
 * tree from the database through TreeAPI and removes every node marked Client="Java" at any depth,
 * building a fresh tree on each call, or returns null if loading fails. The other methods find
 * nodes by their ID attribute (getSubRootNode), gather map groups keyed by HTML-TABLE, and turn
 * the chain from a tab root to a node into Element, ID, name or URL collections. TAB attributes
 * mark tab roots, which the searches and getParentTab treat specially.
 */
package com.adventnet.nms.webclient.common;

import com.adventnet.nms.db.util.TreeAPI;
import com.adventnet.nms.util.NmsUtil;

import java.net.URLEncoder;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WebFrameworkUtil {
    private static WebFrameworkUtil webFrameworkUtil = null;

    /**
     * Lazily created shared instance. The object has no state of its own beyond this field.
     */
    public static WebFrameworkUtil getInstance() {
        if (webFrameworkUtil == null) {
            webFrameworkUtil = new WebFrameworkUtil();
        }
        return webFrameworkUtil;
    }

    public Element getRootNode(String userName) {
        Element rootNode = null;
        rootNode = constructRootNode(userName);
        return rootNode;
    }

    private Element constructRootNode(String userName) {
        Connection con = NmsUtil.relapi.getConnection();
        Element rootElem = null;
        try {
            TreeAPI treeAPI = new TreeAPI(con);
            rootElem = treeAPI.getNodeFromDB(userName, null);
            // Strips Java-only nodes in place. The same root element is then returned to the
            // caller.
            removeJavaNodes(rootElem);
        } catch (Exception e) {
            e.printStackTrace(); //No I18N
        }
        return rootElem;
    }

    /**
     * getChildNodes is a live list, so removing a child shifts the next sibling into index cnt,
     * and cnt-- makes the loop test that index again. A missing or empty Client counts as "All"
     * and is kept.
     */
    private Element removeJavaNodes(Element elem) {
        NodeList childNodes = elem.getChildNodes();
        for (int cnt = 0; cnt < childNodes.getLength(); cnt++) {
            Element childElem = (Element) childNodes.item(cnt);
            String chkclient = childElem.getAttribute("Client");
            if ((chkclient == null) || (chkclient.equals(""))) {
                chkclient = "All";
            }

            if (chkclient.equalsIgnoreCase("Java")) {
                elem.removeChild(childElem);
                cnt--;
                continue;
            }

            if (childElem.hasChildNodes()) {
                removeJavaNodes(childElem);
            }
        }
        return elem;
    }

    public Element getSubRootNode(Element rootNode, String nodeName) {
        return getSubRootNode(rootNode, nodeName, false);
    }

    /**
     * Depth-first search in document order that returns the first node whose ID equals nodeName,
     * or null. The start node matches itself only when its TAB is not "false", and DOM
     * getAttribute gives "" for a missing TAB, which passes. With check set, a node qualifies only
     * if it or an ancestor has TAB="true".
     */
    public Element getSubRootNode(Element rootNode, String nodeName, boolean check) {
        Element subtreeRootNode = null;
        if ((rootNode == null) || (nodeName == null)) {
            return null;
        }

        String tabAttr = rootNode.getAttribute("TAB");
        if ((tabAttr != null) && (!tabAttr.equals("false"))) {
            String nId = rootNode.getAttribute("ID");
            if (nId.equals(nodeName)) {
                return rootNode;
            }
        }

        NodeList nodes = rootNode.getChildNodes();
        for (int cnt = 0; cnt < nodes.getLength(); cnt++) {
            boolean specialTabFlag = true;
            Element node = (Element) nodes.item(cnt);
            String nodeId = node.getAttribute("ID");
            if (check) {
                String tState = getParentNodeTabState(node);
                if ((tState == null) || (tState.trim().equals("")) || (tState.equals("false"))) {
                    specialTabFlag = false;
                }
            }
            if ((specialTabFlag) && (nodeName.equals(nodeId))) {
                subtreeRootNode = node;
                break;
            } else if (node.hasChildNodes()) {
                subtreeRootNode = getSubRootNode(node, nodeName, check);
                if (subtreeRootNode != null) {
                    break;
                }
            }
        }

        return subtreeRootNode;
    }

    /**
     * Nearest ancestor-or-self whose TAB is "true" in any case. Its TAB value is returned as
     * written, or null when none exists.
     */
    public String getParentNodeTabState(Element node) {
        Element workNode = node;
        while (workNode != null) {
            String tabAttr = workNode.getAttribute("TAB");
            if ((tabAttr != null) && (tabAttr.equalsIgnoreCase("true"))) {
                break; //node found.
            }
            workNode = (Element) workNode.getParentNode();
        }
        if (workNode == null)
            return null;
        else return workNode.getAttribute("TAB");
    }

    /**
     * Adds a node when its HTML-TABLE is non-empty and either its PARENT equals rootId or rootId
     * is "admin". The start node is checked too, and then the whole subtree is walked. Entries
     * accumulate into the passed table, which is also returned.
     */
    public Hashtable getMapGroups(Element subRootNode, String rootId, Hashtable mapGroups) {
        Element node = null;
        node = subRootNode;
        if (subRootNode == null) {
            return mapGroups;
        }

        boolean underRoot = false;
        if (node.getAttribute("PARENT").equals(rootId) || rootId.equals("admin")) {
            underRoot = true;
        }

        String html_table = node.getAttribute("HTML-TABLE");
        Vector vect = null;
        if ((html_table != null) && (!html_table.equals("")) && (underRoot)) {
            vect = (Vector) mapGroups.get(html_table);
            if (vect == null) {
                vect = new Vector();
            }
            vect.addElement(getElementProperties(node, rootId));
            mapGroups.put(html_table, vect);
        }
        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Element child_node = (Element) children.item(i);
            mapGroups = getMapGroups(child_node, rootId, mapGroups);
        }
        return mapGroups;
    }

    /**
     * Builds the link for a node. URL "Map.do", ID "m1" and rootId "Maps" give
     * "Map.do?selectedTab=Maps&selectedNode=m1&viewId=m1&displayName=<name>", and an existing '?'
     * switches the joiner to '&'. The display name is TREE-NAME passed through NmsUtil.GetString.
     */
    public static Properties getElementProperties(Element rootElem, String rootId) {
        if (rootElem == null) {
            return null;
        }
        String id = rootElem.getAttribute("ID");
        Properties props = new Properties();
        String value = rootElem.getAttribute("TREE-NAME");
        value = NmsUtil.GetString(value);
        String image = rootElem.getAttribute("ICON-FILE");
        String operation = rootElem.getAttribute("OPERATION");

        StringBuffer url = new StringBuffer(rootElem.getAttribute("URL"));
        if (url.toString().indexOf("?") == -1) {
            url.append("?");
        } else {
            url.append("&");
        }
        StringBuffer params = new StringBuffer();
        params.append("selectedTab=").append(rootId).append("&selectedNode=").append(id).append("&viewId=").append(id).append("&displayName=").append(value);
        url.append(params.toString());

        props.setProperty("url", url.toString());
        props.setProperty("displayName", value);
        props.setProperty("id", id);
        props.setProperty("operation", operation);
        props.setProperty("image", image);

        return props;
    }

    /**
     * Node ID mapped to display name for each node on the path. A Properties keeps no order.
     */
    public Properties getPathProperties(Element rootNode, String rootName, String selectNodeId) {
        Vector path = getTreePath(rootNode, rootName, selectNodeId);
        Properties pathProps = new Properties();
        Element node = null;
        int count = path.size();
        for (int i = 0; i < count; i++) {
            node = (Element) path.elementAt(i);
            pathProps.put(node.getAttribute("ID"), NmsUtil.GetString(node.getAttribute("TREE-NAME")));
        }
        return pathProps;
    }

    /**
     * IDs in order from the tab root down to the selected node. TreeAction uses this list as its
     * breadcrumb.
     */
    public ArrayList getTreePathList(Element rootNode, String rootName, String selectNodeId) {
        Vector path = getTreePath(rootNode, rootName, selectNodeId);
        ArrayList cusPathProps = new ArrayList();
        Element node = null;
        int count = path.size();
        for (int i = 0; i < count; i++) {
            node = (Element) path.elementAt(i);
            cusPathProps.add(node.getAttribute("ID"));
        }
        return cusPathProps;

    }

    /**
     * Node ID mapped to the node's raw URL attribute for each node on the path.
     */
    public Properties getPathURL(Element rootNode, String rootName, String selectNodeId) {
        Vector path = getTreePath(rootNode, rootName, selectNodeId);
        Properties urlProps = new Properties();
        Element node = null;
        int count = path.size();
        for (int i = 0; i < count; i++) {
            node = (Element) path.elementAt(i);

            String key = URLEncoder.encode(node.getAttribute("ID"));
            String url = URLEncoder.encode(node.getAttribute("URL"));

            urlProps.put(node.getAttribute("ID"), node.getAttribute("URL"));
        }
        return urlProps;
    }

    /**
     * When selectNodeId is not found under the rootName subtree, the path holds only the subtree
     * root.
     */
    public Vector getTreePath(Element rootNode, String rootName, String selectNodeId) {
        Element subtreeRootNode = getSubRootNode(rootNode, rootName);
        Element selNode = getSubRootNode(subtreeRootNode, selectNodeId);
        if (selNode == null) {
            selNode = subtreeRootNode;
        }

        Vector nodeVect = new Vector();
        constructTreePath(subtreeRootNode, selNode, nodeVect);
        nodeVect = reverseTreePath(nodeVect);
        return nodeVect;
    }

    /**
     * Adds node, then its parents, until rootNode is reached. If rootNode is not an ancestor, the
     * walk goes on until getParentNode returns null.
     */
    private void constructTreePath(Element rootNode, Element node, Vector nodeVect) {
        nodeVect.addElement(node);
        if (rootNode.equals(node)) {
            return;
        }

        Element pNode = (Element) node.getParentNode();
        if (pNode != null) {
            constructTreePath(rootNode, pNode, nodeVect);
        }
    }

    /**
     * Reverses the leaf-to-root list so that it reads from root to leaf.
     */
    private Vector reverseTreePath(Vector nodeVect) {
        Vector rvect = new Vector();
        for (int i = nodeVect.size() - 1; i >= 0; i--) {
            rvect.addElement((Element) nodeVect.elementAt(i));
        }
        return rvect;
    }

    /**
     * Returns the ID of the nearest ancestor with TAB="true" in the user's tree, or null if there
     * is none.
     */
    public String getParentTab(String nodeName, String userName) {
        // Builds the user's tree from the database again on each call. The named node counts as
        // its own tab if it has TAB="true".
        Element node = null;
        node = getSubRootNode(getRootNode(userName), nodeName);
        while (node != null) {
            String tabAttr = node.getAttribute("TAB");
            if ((tabAttr != null) && (tabAttr.equalsIgnoreCase("true"))) {
                break; //node found.
            }
            node = (Element) node.getParentNode();
        }
        if (node == null)
            return null;
        else return node.getAttribute("ID");
    }

    /**
     * A new array on each call, so a caller may change it without affecting later calls.
     */
    public String[] getGraphCriteria() {
        String[] fixedcriteria = { "type", "sysOID", "name" };
        return fixedcriteria;
    }

}
