<%-- The rows of an inventory view or of a search (request attributes of TopoCustomViewFetcher and
     InventoryViewAction): paging, the columns, a row's icons, details link and menus, and the
     operations on the checked objects that the user may do. --%>
<%@ page import="java.util.*,java.net.URLEncoder,org.apache.struts.Globals,org.apache.struts.util.MessageResources,org.apache.struts.util.ResponseUtils,com.adventnet.nms.fe.common.TableColumn,org.w3c.dom.Element,org.w3c.dom.NodeList" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
    Vector viewData = (Vector) request.getAttribute("viewData");
    TableColumn[] headers = (TableColumn[]) request.getAttribute("headerList");
    if (headers == null) {
        headers = new TableColumn[] {new TableColumn("name"), new TableColumn("type"), new TableColumn("status")};
    }
    Hashtable privileges = (Hashtable) request.getAttribute("privileges");
    Vector menus = (Vector) request.getAttribute("menulist");
    String action = (String) request.getAttribute("action");
    String viewId = (String) request.getAttribute("viewId");
    String base = action + "?viewId=" + URLEncoder.encode(viewId == null ? "Network Database" : viewId, "UTF-8");
    String orderBy = (String) request.getAttribute("orderByColumn");
    String ascending = String.valueOf(request.getAttribute("isAscending"));
    Object length = request.getAttribute("viewLength");
    int from = Math.max(1, Integer.parseInt(String.valueOf(request.getAttribute("FROM_INDEX"))));
    long records = ((Long) request.getAttribute("RECORDS")).longValue();
    int len = (length == null) ? (int) records : Integer.parseInt(String.valueOf(length));
    String order = (orderBy == null ? "" : "&orderByColumn=" + URLEncoder.encode(orderBy, "UTF-8") + "&isAscending=" + ascending);
    MessageResources res = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
%>
<p><bean:message key="webclient.topo.list.records"/> <%= records %>
<% if (from > 1) { %> <a href="<%= base %>&FROM_INDEX=<%= Math.max(1, from - len) %><%= order %>"><bean:message key="webclient.topo.list.previous"/></a><% } %>
<% if (from + len <= records) { %> <a href="<%= base %>&FROM_INDEX=<%= from + len %><%= order %>"><bean:message key="webclient.topo.list.next"/></a><% } %>
<% Vector lengths = (Vector) request.getAttribute("PAGE_LENGTHS");
   if (lengths != null) { %> <bean:message key="webclient.topo.list.viewlength"/>
<%   for (int i = 0; i < lengths.size(); i++) { %> <a href="<%= base %>&viewLength=<%= lengths.elementAt(i) %><%= order %>"><%= lengths.elementAt(i) %></a><% } } %></p>
<form action="/topo/TopoOperation.do" method="post">
<table border="1" cellspacing="0" cellpadding="2">
<tr><th></th><th></th>
<% for (int c = 0; c < headers.length; c++) {
       String col = headers[c].getColumnName();
       String label = headers[c].getDisplayName();
       if (label == null || label.startsWith("webclient.topo.")) {
           label = (res != null && res.isPresent("webclient.topo." + col)) ? res.getMessage("webclient.topo." + col) : col;
       }
       String asc = (col.equals(orderBy) && "true".equals(ascending)) ? "false" : "true"; %>
<th><a href="<%= base %>&orderByColumn=<%= URLEncoder.encode(col, "UTF-8") %>&isAscending=<%= asc %>"><%= ResponseUtils.filter(label) %></a></th>
<% } %>
<th><bean:message key="webclient.topo.list.menu"/></th></tr>
<% for (int r = 0; viewData != null && r < viewData.size(); r++) {
       Properties row = (Properties) viewData.elementAt(r);
       String name = row.getProperty("name", "");
       String encoded = URLEncoder.encode(name, "UTF-8"); %>
<tr><td><input type="checkbox" name="name" value="<%= ResponseUtils.filter(name) %>"/></td>
<td><% if (row.getProperty("statusImage") != null) { %><img src="<%= row.getProperty("statusImage") %>" alt="<%= ResponseUtils.filter(row.getProperty("status")) %>"/><% } %>
<% if (row.getProperty("typeImage") != null) { %><img src="<%= row.getProperty("typeImage") %>" alt="<%= ResponseUtils.filter(row.getProperty("type")) %>"/><% } %></td>
<% for (int c = 0; c < headers.length; c++) {
       String col = headers[c].getColumnName();
       String value = ResponseUtils.filter(row.getProperty(col, "")); %>
<td><% if (col.equals("name")) { %><a href="/topo/ObjectDetails.do?name=<%= encoded %>"><%= value %></a><% } else { %><%= value %><% } %></td>
<% } %>
<td><% List rowMenus = (menus != null && r < menus.size()) ? (List) menus.elementAt(r) : Collections.EMPTY_LIST;
       for (int m = 0; m < rowMenus.size(); m++) {
           NodeList items = ((Element) rowMenus.get(m)).getElementsByTagName("MENU-ITEM");
           for (int i = 0; i < items.getLength(); i++) {
               Element item = (Element) items.item(i);
               NodeList ui = item.getElementsByTagName("HTML-UI");
               String url = (ui.getLength() == 0) ? "" : ((Element) ui.item(0)).getAttribute("action_value");
               if (url.equals("")) continue; %>
<a href="<%= url %><%= url.indexOf('?') < 0 ? "?" : "&" %>name=<%= encoded %>"><%= ResponseUtils.filter(item.getAttribute("name")) %></a>
<%     } } %></td></tr>
<% } %>
</table>
<% if (privileges != null) { %>
<% if (privileges.get("Manage And Unmanage Objects") != null) { %>
<button type="submit" name="operation" value="manage"><bean:message key="webclient.topo.operation.manage"/></button>
<button type="submit" name="operation" value="unmanage"><bean:message key="webclient.topo.operation.unmanage"/></button>
<% } if (privileges.get("Start And Stop Discovery") != null) { %>
<button type="submit" name="operation" value="startdiscovery"><bean:message key="webclient.topo.operation.startdiscovery"/></button>
<button type="submit" name="operation" value="stopdiscovery"><bean:message key="webclient.topo.operation.stopdiscovery"/></button>
<% } if (privileges.get("Delete Object") != null) { %>
<button type="submit" name="operation" value="delete"><bean:message key="webclient.topo.operation.delete"/></button>
<% } } %>
</form>
