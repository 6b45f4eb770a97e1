<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,java.util.TreeSet,java.net.URLEncoder,com.adventnet.nms.webclient.common.WebClientUtil" %>
<%-- User administration: the users, each with its profile and removal; adding users, groups,
     the audit trail and the operations as the user's permissions allow. --%>
<h2>User Administration</h2>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<p>
<% if (Boolean.TRUE.equals(request.getAttribute("toViewUsers"))) { %>
<a href="/admin/AddUserForm.do">Add User</a> |
<a href="/admin/AddMultiUser.do?method=multiUserForm">Add Users To Groups</a> |
<% } if (Boolean.TRUE.equals(request.getAttribute("groupList"))) { %>
<a href="/admin/GroupAdmin.do">Groups</a> |
<% } if (Boolean.TRUE.equals(request.getAttribute("auditTrails"))) { %>
<a href="/admin/AuthAudit.do">Audit Trail</a> |
<% } if (Boolean.TRUE.equals(request.getAttribute("setOperations"))) { %>
<a href="/admin/OperationsView.do?Operation=ViewOperations">Operations</a> |
<% } %>
<a href="/admin/CompleteAdmin.do">Administration</a>
</p>
<% if (Boolean.TRUE.equals(request.getAttribute("toViewUsers"))) { %>
<table border="1">
<tr><th>User</th><th></th></tr>
<%
    java.util.Set users = WebClientUtil.getUsersList();
    for (Iterator i = new TreeSet(users == null ? new TreeSet() : users).iterator(); i.hasNext();) {
        String u = (String) i.next();
        String e = URLEncoder.encode(u, "UTF-8");
%><tr><td><a href="/admin/UserProfileForm.do?userName=<%= e %>"><%= u %></a></td>
<td><a href="/admin/RemoveUser.do?userName=<%= e %>">Remove</a></td></tr>
<% } %>
</table>
<form action="/admin/ModifyUserProfile.do" method="post">
Users (comma separated): <input type="text" name="selectedUsers"/>
<select name="setUserStatus"><option value="enabled">enabled</option><option value="disabled">disabled</option></select>
<input type="submit" value="Set Status"/>
</form>
<% } %>
