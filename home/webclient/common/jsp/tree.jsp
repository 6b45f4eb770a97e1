<%@ page import="java.util.*,org.w3c.dom.Element,org.w3c.dom.NodeList,javax.swing.tree.TreeModel,com.adventnet.webclient.components.tree.XmlTreeNode,com.adventnet.nms.webclient.common.WebFrameworkUtil" %>
<%-- The tree tile of the main page (controller TreeAction): the user's tabs, the Home tab's map list
     (maps) or the selected tab's tree (TreeModel) with its path, and the logout link. --%>
<%!
    static String enc(String s) {
        try { return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8"); } catch (Exception e) { return ""; }
    }
    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static void node(JspWriter out, TreeModel model, Object n, String tab, String selected) throws java.io.IOException {
        Element e = ((XmlTreeNode) n).getUserObject();
        String id = e.getAttribute("ID");
        String name = html(e.getAttribute("TREE-NAME"));
        out.print("<li><a href=\"/mainLayout.do?selectedTab=" + enc(tab) + "&selectedNode=" + enc(id) + "\">"
            + (id.equals(selected) ? "<b>" + name + "</b>" : name) + "</a>");
        if (model.getChildCount(n) > 0) {
            out.print("<ul>");
            for (int i = 0; i < model.getChildCount(n); i++) node(out, model, model.getChild(n, i), tab, selected);
            out.print("</ul>");
        }
        out.println("</li>");
    }
%>
<%
    String user = (String) session.getAttribute("userName");
    Element root = WebFrameworkUtil.getInstance().getRootNode(user);
    String tab = request.getParameter("selectedTab");
    if (tab == null) tab = (String) session.getAttribute("selectedTab");
    if (tab == null) tab = (String) request.getAttribute("selectedTab");
%>
<div class="user">User: <b><%= html(user) %></b> | <a href="/Logout.do">Logout</a></div>
<div class="tabs">
<%
    NodeList tabs = (root == null) ? null : root.getElementsByTagName("*");
    for (int i = 0; tabs != null && i < tabs.getLength(); i++) {
        Element t = (Element) tabs.item(i);
        if (!"true".equalsIgnoreCase(t.getAttribute("TAB"))) continue;
        String name = html(t.getAttribute("TREE-NAME"));
%>
  [<a href="/mainLayout.do?selectedTab=<%= enc(t.getAttribute("ID")) %>"><%= t.getAttribute("ID").equals(tab) ? "<b>" + name + "</b>" : name %></a>]
<%  } %>
</div>
<%
    Vector maps = (Vector) request.getAttribute("maps");
    TreeModel model = (TreeModel) request.getAttribute("TreeModel");
    if (maps != null) {
        for (int g = 0; g < maps.size(); g++) {
            Properties group = (Properties) maps.elementAt(g);
            Vector list = (Vector) group.get("list");
%>
<h4><%= html(group.getProperty("displayName")) %></h4>
<ul>
<%          for (int m = 0; m < list.size(); m++) {
                Properties map = (Properties) list.elementAt(m); %>
  <li><a href="<%= html(map.getProperty("url")) %>"><%= html(map.getProperty("displayName")) %></a></li>
<%          } %>
</ul>
<%      }
    } else if (model != null) {
        ArrayList path = (ArrayList) request.getAttribute("path");
        if (path != null) {
            out.print("<div class=\"path\">");
            for (int i = 0; i < path.size(); i++) {
                Element step = WebFrameworkUtil.getInstance().getSubRootNode(root, (String) path.get(i));
                out.print((i > 0 ? " &gt; " : "") + html(step != null ? step.getAttribute("TREE-NAME") : (String) path.get(i)));
            }
            out.print("</div>");
        }
        out.print("<ul class=\"tree\">");
        node(out, model, model.getRoot(), tab, (String) request.getAttribute("selectedNode"));
        out.print("</ul>");
    }
%>
