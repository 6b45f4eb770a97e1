<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector" %>
<%-- The form adding a user (addUser) or a group (addGroup); ExistingGroups to choose from. --%>
<html><body>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<%
    Vector groups = (Vector) request.getAttribute("ExistingGroups");
    if (groups == null) groups = new Vector();
    if (Boolean.TRUE.equals(request.getAttribute("addUser"))) {
%>
<h2>Add User</h2>
<form action="/admin/AddUser.do" method="post">
<table>
<tr><td>User name</td><td><input type="text" name="newUserName"/></td></tr>
<tr><td>Password</td><td><input type="password" name="password"/></td></tr>
<tr><td>Retype password</td><td><input type="password" name="retypepassword"/></td></tr>
<tr><td>Groups</td><td><select name="existingGroups" multiple="multiple">
<% for (int i = 0; i < groups.size(); i++) { %><option><%= groups.elementAt(i) %></option><% } %>
</select></td></tr>
<tr><td>New group</td><td><input type="text" name="newGroup"/></td></tr>
<tr><td>Password expires after (days, 0 never)</td><td><input type="text" name="passwordExpiryTime" value="0"/></td></tr>
<tr><td>Account expires after (days, 0 never)</td><td><input type="text" name="accountExpiryTime" value="0"/></td></tr>
</table>
<input type="submit" value="Add User"/>
</form>
<% } else if (Boolean.TRUE.equals(request.getAttribute("addGroup"))) { %>
<h2>Add Group</h2>
<p>Groups: <% for (int i = 0; i < groups.size(); i++) { %><%= groups.elementAt(i) %> <% } %></p>
<form action="/admin/AddGroup.do" method="post">
Group name <input type="text" name="groupName"/>
<input type="submit" value="Add Group"/>
</form>
<% } %>
<p><a href="/admin/UserAdmin.do">User Administration</a> | <a href="/admin/GroupAdmin.do">Groups</a></p>
</body></html>
