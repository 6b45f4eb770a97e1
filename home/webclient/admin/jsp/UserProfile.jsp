<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The profile of user selectedUserName: status, password, ages (days), groups, operations. --%>
<html><body>
<%
    String user = (String) request.getAttribute("selectedUserName");
    Vector groups = (Vector) request.getAttribute("ExistingGroups");
    StringBuffer g = new StringBuffer();
    for (int i = 0; groups != null && i < groups.size(); i++) g.append(i > 0 ? " " : "").append(groups.elementAt(i));
    String status = String.valueOf(request.getAttribute("status"));
%>
<h2>Profile of <%= user %></h2>
<form action="/admin/ModifyUserProfile.do" method="post">
<input type="hidden" name="userName" value="<%= user %>"/>
<table>
<tr><td>Status</td><td><select name="status">
<% String[] st = { "enabled", "disabled" }; for (int i = 0; i < st.length; i++) { %>
<option<%= st[i].equals(status) ? " selected=\"selected\"" : "" %>><%= st[i] %></option><% } %>
<% if (!status.equals("enabled") && !status.equals("disabled")) { %><option selected="selected"><%= status %></option><% } %>
</select></td></tr>
<% if (Boolean.TRUE.equals(request.getAttribute("changePassword"))) { %>
<tr><td>Current password</td><td><input type="password" name="currentpassword"/></td></tr>
<tr><td>New password</td><td><input type="password" name="retypepassword"/></td></tr>
<% } %>
<tr><td>Password expires after (days)</td><td><input type="text" name="passwordExpiryTime" value="${passage}"/></td></tr>
<tr><td>Account expires after (days)</td><td><input type="text" name="accountExpiryTime" value="${userage}"/></td></tr>
<tr><td>Groups (space separated)</td><td><input type="text" name="existingItems" value="<%= g %>"/></td></tr>
<tr><td>Remove from groups</td><td><input type="text" name="availableItems"/></td></tr>
</table>
<input type="submit" value="Save"/>
</form>
<% if (Boolean.TRUE.equals(request.getAttribute("assignUser")) || Boolean.TRUE.equals(request.getAttribute("removeUser"))) { %>
<p><a href="/admin/AssignGroups.do?method=showGroupList&amp;selectedUser=<%= java.net.URLEncoder.encode(user, "UTF-8") %>">Assign groups</a></p>
<% } %>
<h3>Operations</h3>
<ul>
<%
    Hashtable ops = (Hashtable) request.getAttribute("AuthOperation");
    for (Iterator i = new TreeSet(ops == null ? new HashSet() : ops.keySet()).iterator(); i.hasNext();) {
        Object op = i.next();
%><li><%= op %> (<%= ops.get(op) %>)</li>
<% } %>
</ul>
<p><a href="/admin/UserAdmin.do">User Administration</a></p>
</body></html>
