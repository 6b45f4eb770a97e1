/*
 * Prepares the request attributes that a Tiles page needs to draw one user's navigation tree.
 * perform loads the user's whole tree from WebFrameworkUtil and works out which tab is selected.
 * For the Home tab it fills the "maps" list, and for Reports it adds nothing more. For any other
 * tab it picks a selected node, cuts out the subtree to show, and sets the tree model, breadcrumb
 * path, expand/collapse link and a query string with nodeClicked removed. The selected tab, and
 * the selected node for each tab, are kept in the session so that a later request without
 * parameters reopens the same place.
 */
package com.adventnet.nms.webclient.common;

import com.adventnet.webclient.components.tree.XmlTreeModel;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.tiles.ComponentContext;
import org.apache.struts.tiles.Controller;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Tiles controller, so perform runs before the tile is rendered and talks to the page only through
 * request and session attributes.
 */
public class TreeAction implements Controller {

    public TreeAction() {
    }

    public void perform(ComponentContext context, javax.servlet.http.HttpServletRequest request,
            javax.servlet.http.HttpServletResponse response, ServletContext servletContext) {
        // getSession() creates a session if none exists, so the session attributes read and
        // written below always have a target.
        HttpSession session = request.getSession();
        WebFrameworkUtil wfUtil = WebFrameworkUtil.getInstance();
        String userName = (String) session.getAttribute(WebClientUtil.USER_KEY);

        Element rootNode = null;
        try {
            // If the tree cannot be built, the request is forwarded to logout and the method
            // returns.
            rootNode = wfUtil.getRootNode(userName);
        } catch (Exception e) {
            try {
                request.getRequestDispatcher("/Logout.do").forward(request, response);
            } catch (Exception ex) {
            }
            return;
        }

        // The tab is taken from the request parameter, then the session, then a request attribute,
        // and last the tree root's ID. Only the parameter and root-ID cases write it back to the
        // session.
        String selectedTab = request.getParameter("selectedTab");

        if (selectedTab == null) {
            selectedTab = (String) session.getAttribute("selectedTab");
            if (selectedTab == null) {
                selectedTab = (String) request.getAttribute("selectedTab");
                if (selectedTab == null) {
                    selectedTab = rootNode.getAttribute("ID");
                    session.setAttribute("selectedTab", selectedTab);
                }
            }
        } else {
            session.setAttribute("selectedTab", selectedTab);
        }

        // Home shows map groups found under the node whose ID is "Maps" instead of a tree model.
        if (selectedTab.equals("Home")) {
            setMapDetails(request, response, "Maps");
        } else if (selectedTab.equals("Reports")) {
            // nothing
        }

        else {

            // Subtree of the selected tab. The node defaults and the unlevelled tree below are
            // taken from it.
            Element parent_subRootNode = wfUtil.getSubRootNode(rootNode, selectedTab);

            // Node precedence is request attribute, request parameter, the value remembered for
            // this tab, the first child that has children of its own, and finally the first child.
            String selectedNode = (String) request.getAttribute("selectedNode");
            if (selectedNode == null) {
                selectedNode = request.getParameter("selectedNode");
            }
            if (selectedNode == null) {
                selectedNode = getSelectedNodeFromSession(session, selectedTab);
            }

            if (selectedNode == null) {
                selectedNode = getFirstParentId(parent_subRootNode);
            }
            if (selectedNode == null) {
                selectedNode = getFristChildId(parent_subRootNode);
            }
            request.setAttribute("selectedNode", selectedNode);
            // Remembered for this tab only, so switching tabs and back restores each tab's own
            // selection.
            setSelectedNodeInSession(session, selectedTab, selectedNode);
            //if the root of the subtree displayed is 'n' level above the node clicked.
            String levelStr = WebClientUtil.getClientParameter(userName, "LEVEL");
            int rootLevel = 0;
            if ((levelStr != null) && (!levelStr.equals(""))) {
                try {
                    rootLevel = Integer.parseInt(levelStr);
                } catch (Exception e) {
                }
            }

            Element subRootNode = null;

            // With 0 or less the whole tab subtree is shown. With LEVEL=2 the tree is rooted two
            // parents above the selected node, or at the tab root if that is reached first.
            if (rootLevel <= 0) {
                subRootNode = parent_subRootNode;
            } else {
                subRootNode = createSubRootNode(parent_subRootNode, selectedNode, rootLevel);
            }

            String selectedPath = subRootNode.getAttribute("ID");
            request.setAttribute("TreeModel", new XmlTreeModel(subRootNode));

            // The breadcrumb path is built only when the request has no nodeClicked parameter.
            if (request.getParameter("nodeClicked") == null) {
                ArrayList cusTreePathList = wfUtil.getTreePathList(rootNode, selectedTab,
                        selectedNode);
                request.setAttribute("path", cusTreePathList);

            }

            try {
                String strFullUrl = request.getRequestURL().toString();
                int idx = request.getScheme().length() + "://".length();
                idx = strFullUrl.indexOf('/', idx);
                String relativeAddressUrl = strFullUrl.substring(idx);

                String url = "";
                if ((selectedNode == null) || (selectedNode.equals(""))) {
                    url = (String) request.getAttribute("action");
                } else {
                    // The link target is the URL attribute of the selected node, looked up in the
                    // full tree rather than the displayed subtree.
                    Element subRootNode_Url = wfUtil.getSubRootNode(rootNode, selectedNode);
                    url = subRootNode_Url.getAttribute("URL");
                }

                //If Url is not null, use it as action for expand_collapse.do
                //else just use the existing action-url for expand_collapse.do
                if (url != null) {
                    request.setAttribute("expand_collapse_link", url);
                } else {
                    request.setAttribute("expand_collapse_link", relativeAddressUrl);
                }

                String querystring = request.getQueryString();
                if (querystring != null) {

                    //Query strings carrying 'swipe' are left untouched.
                    if (querystring.indexOf("swipe") != -1) {
                        //do  nothing.
                    } else {
                        // Removes each token containing "nodeClicked" together with its following
                        // '&'. "a=1&nodeClicked=x&b=2" becomes "a=1&b=2". When the token is last,
                        // "a=1&nodeClicked=x" becomes "a=1&" with the prefix's '&' kept.
                        StringTokenizer str = new StringTokenizer(querystring, "&");
                        while (str.hasMoreTokens()) {
                            String curToken = str.nextToken();
                            if (curToken.indexOf("nodeClicked") != -1) {
                                // The token's position is looked up again in the query string as
                                // already shortened, so this locates its first textual occurrence
                                // there.
                                int idndx = querystring.indexOf(curToken);
                                String prefix = querystring.substring(0, idndx);
                                int lt = curToken.length();
                                if (querystring.length() == idndx + lt) {
                                    querystring = prefix;
                                } else {
                                    querystring = prefix
                                    + querystring.substring(idndx + lt + 1);
                                }
                            }
                        }
                    }
                    request.setAttribute("querystring", querystring);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // The tree type is seeded once per session from the defaultTree context init parameter,
        // then copied to the request each time.
        if (session.getAttribute("Treetype") == null) {
            session.setAttribute("Treetype", session.getServletContext().getInitParameter("defaultTree"));
        }
        request.setAttribute("Treetype", session.getAttribute("Treetype"));

    }

    /**
     * Collects the map groups below the node whose ID is nodeId and exposes them as the "maps"
     * request attribute.
     */
    public void setMapDetails(HttpServletRequest request, HttpServletResponse response, String nodeId) {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute(WebClientUtil.USER_KEY);

        Vector maps = new Vector();
        Hashtable mgroups = new Hashtable();
        WebFrameworkUtil wfUtil = WebFrameworkUtil.getInstance();
        // Builds the user's tree again from the database rather than reusing one from perform.
        Element rootNode = wfUtil.getRootNode(userName);
        Element subRootNode = wfUtil.getSubRootNode(rootNode, nodeId);
        Hashtable maphashtable = new Hashtable();
        // Groups are keyed by each node's HTML-TABLE attribute, and each value is a Vector of node
        // Properties.
        maphashtable = wfUtil.getMapGroups(subRootNode, nodeId, maphashtable);
        mgroups = maphashtable;
        maps = getAsVectorElements(mgroups);
        request.setAttribute("maps", maps);
    }

    /**
     * Turns each table entry into a Properties holding "displayName" (the key) and "list" (the
     * Vector, or an empty Vector when the value is not one). Order follows the Hashtable's
     * enumeration, not insertion. "list" is not a String, so readers must use get, because
     * Properties.getProperty returns null for it.
     */
    public static Vector getAsVectorElements(Hashtable pb) {
        Vector elem = new Vector();
        Enumeration enumerator = pb.keys();
        while (enumerator.hasMoreElements()) {
            String dName = (String) enumerator.nextElement();
            Object obj = pb.get(dName);

            Vector vList = new Vector();
            Hashtable ht = new Properties();

            if (obj instanceof Vector) {
                vList = (Vector) pb.get(dName);
            }

            ht.put("displayName", dName);
            ht.put("list", vList);
            elem.add(ht);
        }
        return elem;
    }

    /**
     * Returns the ID of the first direct child that itself has children, or null when every child
     * is a leaf. Each child is cast to Element.
     */
    private String getFirstParentId(Element rootNode) {
        String firstParentId = null;
        NodeList childNodes = rootNode.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Element node = (Element) childNodes.item(i);
            if (node.hasChildNodes()) {
                firstParentId = node.getAttribute("ID");
                break;
            }
        }
        return firstParentId;
    }

    /**
     * ID of the first child node of the given element, which is used when no child has children of
     * its own.
     */
    private String getFristChildId(Element rootNode) {
        Element node = (Element) rootNode.getFirstChild();
        return node.getAttribute("ID");
    }

    /**
     * On first use it creates the per-session tab-to-node map and returns null, so the caller
     * falls through to the tree defaults.
     */
    private String getSelectedNodeFromSession(HttpSession session, String selectedTab) {
        Properties selectedIds = (Properties) session.getAttribute("selectedIds");
        if (selectedIds == null) {
            session.setAttribute("selectedIds", new Properties());
            return null;
        }
        return (String) selectedIds.get(selectedTab);
    }

    /**
     * The session holds this same Properties object, so the put below updates it without setting
     * the attribute again.
     */
    private void setSelectedNodeInSession(HttpSession session, String selectedTab, String selectedNode) {
        Properties selectedIds = (Properties) session.getAttribute("selectedIds");
        if (selectedIds == null) {
            selectedIds = new Properties();
            session.setAttribute("selectedIds", selectedIds);
        }
        selectedIds.put(selectedTab, selectedNode);
    }

    /**
     * Climbs at most rootLevel parents from the node with ID nodeId, stopping at rootNode so the
     * result never goes above the tab subtree. With rootLevel 1 and the node's parent equal to
     * rootNode, rootNode is returned.
     */
    private Element createSubRootNode(Element rootNode, String nodeId, int rootLevel) {
        WebFrameworkUtil wfUtil = WebFrameworkUtil.getInstance();
        Element subRootNode = wfUtil.getSubRootNode(rootNode, nodeId);
        Element tempNode = null;
        for (int cnt = 0; cnt < rootLevel; cnt++) {
            tempNode = ((Element) subRootNode.getParentNode());
            if (tempNode == null) {
                break; //no parent above
            } else if (tempNode.equals(rootNode)) {
                subRootNode = tempNode;
                break; //reached the root of tree.
            }
            subRootNode = tempNode;
        }
        return subRootNode;
    }
}
