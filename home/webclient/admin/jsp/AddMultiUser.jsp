<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- Adding several users (userNameList), each with its groups (NewGroups, comma separated). --%>
<html><body>
<h2>Add Users</h2>
<% Vector groups = (Vector) request.getAttribute("groupVector"); %>
<p>Groups: <%= groups == null ? "" : groups.toString() %></p>
<form action="/admin/AddMultiUser.do" method="post">
<input type="hidden" name="method" value="${toPerform}"/>
<table>
<tr><th>User</th><th>Groups (comma separated)</th></tr>
<% for (int i = 0; i < 5; i++) { %>
<tr><td><input type="text" name="userNameList"/></td><td><input type="text" name="NewGroups"/></td></tr>
<% } %>
</table>
<input type="submit" value="Add"/>
</form>
</body></html>
