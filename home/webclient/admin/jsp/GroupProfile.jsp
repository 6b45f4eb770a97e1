<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder" %>
<%-- The profile of group groupName: its users (usersList, active or not), operations
     (AuthOperation), custom views (authCustomView) and their scopes (authCVScope). --%>
<html><body>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<%
    String group = (String) request.getAttribute("groupName");
    String e = URLEncoder.encode(group, "UTF-8");
    Vector users = (Vector) request.getAttribute("usersList");
    Hashtable ops = (Hashtable) request.getAttribute("AuthOperation");
    Vector views = (Vector) request.getAttribute("authCustomView");
    Hashtable scopes = (Hashtable) request.getAttribute("authCVScope");
%>
<h2>Group <%= group %></h2>
<h3>Users</h3>
<ul>
<% for (int i = 0; users != null && i < users.size(); i++) { Properties p = (Properties) users.elementAt(i); %>
<li><%= p.getProperty("userName") %><%= "true".equals(String.valueOf(p.get("isActive"))) ? " (logged in)" : "" %></li>
<% } %>
</ul>
<p><a href="/admin/AssignUsers.do?method=showUserList&amp;groupName=<%= e %>">Assign users</a> |
<a href="/admin/OperationsView.do?Operation=ModifyGroup&amp;groupName=<%= e %>">Permissions</a></p>
<h3>Operations</h3>
<ul>
<% for (Iterator i = new TreeSet(ops == null ? new HashSet() : ops.keySet()).iterator(); i.hasNext();) { Object op = i.next(); %>
<li><%= op %> (<%= ops.get(op) %>)</li>
<% } %>
</ul>
<h3>Custom view scopes</h3>
<ul>
<% for (int i = 0; views != null && i < views.size(); i++) { Object v = views.elementAt(i); %>
<li><%= v %>: <%= scopes == null || scopes.get(v) == null ? "" : scopes.get(v) %>
<a href="/admin/AssignAuthScope.do?method=showAuthScopeList&amp;groupName=<%= e %>&amp;customView=<%= URLEncoder.encode(String.valueOf(v), "UTF-8") %>">Assign</a>
<a href="/admin/CustomViewScope.do?method=customViewForm&amp;groupName=<%= e %>&amp;customView=<%= URLEncoder.encode(String.valueOf(v), "UTF-8") %>">New scope</a></li>
<% } %>
</ul>
<p><a href="/admin/GroupAdmin.do">Groups</a></p>
</body></html>
