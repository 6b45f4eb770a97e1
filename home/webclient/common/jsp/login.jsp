<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- The login form (posts userName and password to /Login.do) with the message of a refused login. --%>
<html><head><title>Web NMS Login</title></head><body>
<h3>Web NMS Login</h3>
<html:messages id="msg" message="true"><p class="message"><%= msg %></p></html:messages>
<form method="post" action="/Login.do">
  <table>
    <tr><td>User Name</td><td><input type="text" name="userName" value=""></td></tr>
    <tr><td>Password</td><td><input type="password" name="password" value=""></td></tr>
    <tr><td></td><td><input type="submit" value="Login"></td></tr>
  </table>
</form>
</body></html>
