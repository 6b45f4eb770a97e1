<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The logged-in user's own password and its age in days (empty keeps it). --%>
<html><body>
<h2>Change Password of ${sessionScope.userName}</h2>
<form action="/admin/ChangePassword.do" method="post">
<table>
<tr><td>Current password</td><td><input type="password" name="currentpassword"/></td></tr>
<tr><td>New password</td><td><input type="password" name="password"/></td></tr>
<tr><td>Password expires after (days)</td><td><input type="text" name="passexpduration"/></td></tr>
</table>
<input type="submit" value="Change Password"/>
</form>
</body></html>
