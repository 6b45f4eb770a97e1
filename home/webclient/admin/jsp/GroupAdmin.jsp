<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder" %>
<%-- Group administration: each group (groupUsers, group to its users) with its profile, users,
     permissions and removal; adding a group, as the user's permissions allow. --%>
<h2>Groups</h2>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<table border="1">
<tr><th>Group</th><th>Users</th><th></th></tr>
<%
    boolean remove = Boolean.TRUE.equals(request.getAttribute("removeGroup"));
    boolean perm = Boolean.TRUE.equals(request.getAttribute("setGroupPermission"));
    Hashtable groups = (Hashtable) request.getAttribute("groupUsers");
    for (Iterator i = new TreeSet(groups.keySet()).iterator(); i.hasNext();) {
        String g = (String) i.next();
        String e = URLEncoder.encode(g, "UTF-8");
%><tr><td><a href="/admin/GroupProfileForm.do?groupName=<%= e %>"><%= g %></a></td><td><%= groups.get(g) %></td>
<td><a href="/admin/AssignUsers.do?method=showUserList&amp;groupName=<%= e %>">Users</a>
<% if (perm) { %> | <a href="/admin/OperationsView.do?Operation=ModifyGroup&amp;groupName=<%= e %>">Permissions</a><% } %>
<% if (remove) { %> | <a href="/admin/RemoveGroup.do?groupName=<%= e %>">Remove</a><% } %></td></tr>
<% } %>
</table>
<% if (Boolean.TRUE.equals(request.getAttribute("addGroup"))) { %>
<form action="/admin/AddGroup.do" method="post">
Group name <input type="text" name="groupName"/> <input type="submit" value="Add Group"/>
</form>
<% } %>
<p><a href="/admin/UserAdmin.do">User Administration</a></p>
