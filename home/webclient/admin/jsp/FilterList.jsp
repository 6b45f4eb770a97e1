<%@ page import="java.util.Properties,java.util.Vector" %>
<%-- The event filters (FetchEventFilters: EventFilters) or the alert filters (FetchAlertFilters:
     AlertFilters), Vectors of the filters' Properties; view, delete, add, load and save the file. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String url(Object s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
%>
<%  boolean event = request.getAttribute("EventFilters") != null;
    String kind = event ? "Event" : "Alert";
    Vector filters = (Vector) request.getAttribute(kind + "Filters");
    boolean set = Boolean.TRUE.equals(request.getAttribute("set" + kind + "Filters")); %>
<h3><%= kind %> Filters</h3>
<table border="1"><tr><th>Name</th><th>Enabled</th><th></th></tr>
<%  for (int i = 0; filters != null && i < filters.size(); i++) {
        Properties p = (Properties) filters.elementAt(i); %>
  <tr class="filter"><td><a href="/admin/<%= kind %>Filter.do?method=view&amp;name=<%= url(p.getProperty("name")) %>"><%= html(p.getProperty("name")) %></a></td>
    <td><%= html(p.getProperty("enable", "true")) %></td>
    <td><% if (set) { %><a href="/admin/<%= kind %>Filter.do?method=delete&amp;name=<%= url(p.getProperty("name")) %>">Delete</a><% } %></td></tr>
<%  } %>
</table>
<% if (set) { %>
<p><a href="/admin/<%= kind %>Filter.do?method=view">Add a filter</a> | <a href="/admin/Notifications.do">Notifications</a></p>
<form action="/admin/Load<%= kind %>Filters.do" method="post">Load from <input type="text" name="FileName" value="conf/<%= kind.toLowerCase() %>.filters"> <input type="submit" value="Load"></form>
<form action="/admin/Save<%= kind %>Filters.do" method="post">Save to <input type="text" name="FileName" value="conf/<%= kind.toLowerCase() %>.filters"> <input type="submit" value="Save"></form>
<% } %>
