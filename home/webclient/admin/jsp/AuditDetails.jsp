<%@ page contentType="text/html; charset=UTF-8" %>
<%-- One audit record (auditDetails: USERNAME, OPERATION, STATUS, AUDITTIME, or an error text). --%>
<html><body>
<h2>Audit Details</h2>
<% Object d = request.getAttribute("auditDetails");
   if (d instanceof java.util.Properties) { java.util.Properties p = (java.util.Properties) d; %>
<table>
<tr><td>User</td><td><%= p.getProperty("USERNAME") %></td></tr>
<tr><td>Operation</td><td><%= p.getProperty("OPERATION") %></td></tr>
<tr><td>Status</td><td><%= p.getProperty("STATUS") %></td></tr>
<tr><td>Time</td><td><%= p.getProperty("AUDITTIME") %></td></tr>
</table>
<% } else { %><p><%= d %></p><% } %>
</body></html>
