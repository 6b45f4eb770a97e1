/*
 * Builds the main page for a logged-in user by picking a tab, a tree node and that node's URL from
 * the user's menu tree, then forwarding the request to that URL. execute first normalises the
 * nodeClicked, selectedTab and selectedNode parameters and forwards at once when both a tab and a
 * node are known. Otherwise it falls back to the tab and per-tab node kept in the session, or to
 * the user's INIT_PANEL setting through setInitialParameters. The choice reaches the target page
 * as the request attributes selectedTab, selectedNode and action.
 */
package com.adventnet.nms.webclient.common;

import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MainLayoutAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                    HttpServletRequest request,
                    HttpServletResponse response) throws Exception {
        HttpSession httpsession = request.getSession();
        String userName = (String) httpsession.getAttribute("userName");
        if (userName == null) {
            // not logged in (or logged out): the login first
            return new ActionForward("/preLogin.do", true);
        }
        // When the session id arrived in the URL rather than in a cookie, a JSESSIONID cookie with
        // path "/" is added so that later requests to any path carry the same session by cookie.
        boolean isCookieSupportDisabled = request.isRequestedSessionIdFromURL();
        String isession = httpsession.getId();
        request.setAttribute("showaccpanel", httpsession.getAttribute("showaccpanel"));

        if (isCookieSupportDisabled) {
            Cookie cookie = new Cookie("JSESSIONID", isession);
            cookie.setPath("/");
            response.addCookie(cookie);
        }

        // A session with no chosen skin gets the defaultSkin context init parameter, which is null
        // if that parameter is not configured.
        if (request.getSession().getAttribute("selectedskin") == null) {
            String defskin = request.getSession().getServletContext().getInitParameter("defaultSkin");
            request.getSession().setAttribute("selectedskin", defskin);
        }

        WebFrameworkUtil frmUtil = WebFrameworkUtil.getInstance();
        Element rootNode = frmUtil.getRootNode(userName);

        /* Side menu clicked */
        String clickedNode = request.getParameter("nodeClicked");
        String tabs = request.getParameter("selectedTab");
        String selectedParent = request.getParameter("selectedNode");

        if (clickedNode != null) {
            request.setAttribute("nodeClicked", clickedNode);
            selectedParent = clickedNode;
        } else if ((selectedParent != null) && ((tabs == null) || (tabs.equals("")))) {
            // a node named without its tab (the list pages' links): the node's tab
            request.setAttribute("nodeClicked", selectedParent);
            tabs = frmUtil.getParentTab(selectedParent, userName);
        }

        // Blank parameters become null here, so the checks below treat an empty value the same as
        // a missing one.
        if ((tabs != null) && (tabs.equals(""))) {
            tabs = null;
        }

        if ((selectedParent != null) && (selectedParent.equals(""))) {
            selectedParent = null;
        }

        // With both a tab and a node known, the node's URL becomes the forward target. If the node
        // is not found in the user's tree, this branch sets none of action, selectedTab or
        // selectedNode.
        if ((tabs != null) && (selectedParent != null)) {
            Element selectedNode = frmUtil.getSubRootNode(rootNode, selectedParent);

            if (selectedNode != null) {
                request.setAttribute("action", selectedNode.getAttribute("URL"));
                request.setAttribute("selectedTab", tabs);
                request.setAttribute("selectedNode", selectedParent);
            }

            setSelectedAttributes(request, response, rootNode);
            request.getRequestDispatcher((String) request.getAttribute("action")).forward(request, response);

            return null;
        }

        // The user's INIT_PANEL setting names the starting node, and a session InitTab value
        // overrides it. Both are used only when neither the request nor the session supplies a
        // tab.
        String selectedNode = WebClientUtil.getClientParameter(userName, "INIT_PANEL");
        String initTab = (String) request.getSession().getAttribute("InitTab");

        if (tabs == null) {
            tabs = (String) httpsession.getAttribute("selectedTab");
        }

        Element subRootNode = null;
        if (tabs == null) {
            if (initTab != null) {
                selectedNode = initTab;
            }

            // Any exception while resolving the start node, such as a tree with no tab or a tab
            // with no children, goes to the Struts message page instead of a forward.
            try {
                setInitialParameters(request, response, rootNode, selectedNode);
            } catch (Exception e) {
                e.printStackTrace();

                ActionMessages errors = new ActionMessages();
                errors.add("message", new ActionMessage("Tree.xml file has no tab selected or it may be corrupted. Kindly check the file."));
                request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", errors);

                return mapping.findForward("messagePage");
            }
        } else {
            if (selectedParent == null) {
                selectedParent = getSelectedNodeFromSession(httpsession, tabs);
            }

            // With no node stored for the tab, the tab element's first child is used; e.g. a tab
            // "T" with children "A" and "B" gives "A".
            if (selectedParent == null) {
                subRootNode = frmUtil.getSubRootNode(rootNode, tabs);
                selectedParent = ((Element) subRootNode.getFirstChild()).getAttribute("ID");
            }

            request.setAttribute("selectedNode", selectedParent);
            request.setAttribute("action", frmUtil.getSubRootNode(rootNode, selectedParent).getAttribute("URL"));
        }

        setSelectedAttributes(request, response, rootNode);
        request.getRequestDispatcher((String) request.getAttribute("action")).forward(request, response);

        return null;
    }

    /**
     * Empty in this class. execute calls it right before each forward, so a subclass can override
     * it to add request attributes.
     */
    public void setSelectedAttributes(HttpServletRequest request, HttpServletResponse response, Element rootNode) {
    }

    /**
     * Walks from the node itself up through its ancestors and returns the ID of the nearest
     * element whose TAB attribute is "true" in any case; e.g. leaf, then group, then an element
     * with TAB="true" and ID "T1" gives "T1".
     */
    public String getParentTabId(Element node) {
        Element parent = node;

        for (; parent != null; parent = (Element) parent.getParentNode()) {
            String tabAttr = parent.getAttribute("TAB");

            if ((tabAttr != null) && tabAttr.equalsIgnoreCase("true")) {
                break;
            }
        }

        if (parent == null) {
            return null;
        }

        return parent.getAttribute("ID");
    }

    /**
     * Looks up the node id stored for the tab in the session's selectedIds Properties. The first
     * call stores an empty Properties and returns null; this class only reads the table and never
     * fills it.
     */
    private String getSelectedNodeFromSession(HttpSession session, String tabs) {
        Hashtable hashtable = (Properties) session.getAttribute("selectedIds");

        if (hashtable == null) {
            session.setAttribute("selectedIds", new Properties());
        } else {
            return (String) hashtable.get(tabs);
        }

        return null;
    }

    private void setInitialParameters(HttpServletRequest request, HttpServletResponse response, Element rootNode, String selectedNode) {
        WebFrameworkUtil frmUtil = WebFrameworkUtil.getInstance();

        if ((selectedNode == null) || (selectedNode.equals(""))) {
            return;
        }

        Element subRootNode = frmUtil.getSubRootNode(rootNode, selectedNode, true);

        // A start node missing from the tree falls back to the first tab that has children and to
        // that tab's first child. Otherwise the node's tab comes from getParentTabId and the node
        // id is also set as viewId.
        if (subRootNode == null) {
            Element defElem = getFirstTabNode(rootNode);
            String defTabId = defElem.getAttribute("ID");
            Element childElem = (Element) defElem.getFirstChild();
            String defChildId = childElem.getAttribute("ID");
            request.setAttribute("selectedTab", defTabId);
            request.setAttribute("selectedNode", defChildId);
            request.setAttribute("action", childElem.getAttribute("URL"));
        } else {
            request.setAttribute("selectedTab", getParentTabId(subRootNode));
            request.setAttribute("selectedNode", selectedNode);
            request.setAttribute("viewId", selectedNode);
            request.setAttribute("action", subRootNode.getAttribute("URL"));
        }
    }

    /**
     * Depth-first search in document order. A TAB="true" child is returned if it has children and
     * skipped otherwise, and a non-tab child with children is searched recursively. The method
     * returns null when no such tab exists. Every child is cast to Element, so the tree must
     * contain only element children.
     */
    public Element getFirstTabNode(Element parent) {
        Element rnode = null;
        NodeList chlist = parent.getChildNodes();

        for (int i = 0; i < chlist.getLength(); i++) {
            Element child = (Element) chlist.item(i);
            String tabAttr = child.getAttribute("TAB");

            if ((tabAttr != null) && tabAttr.equalsIgnoreCase("true")) {
                if (child.hasChildNodes()) {
                    return child;
                }
            } else if (child.hasChildNodes()) {
                rnode = getFirstTabNode(child);

                if (rnode != null) {
                    return rnode;
                }
            }
        }

        return rnode;
    }
}
