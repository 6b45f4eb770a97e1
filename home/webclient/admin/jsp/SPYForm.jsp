<%@ page contentType="text/html; charset=UTF-8" import="org.apache.struts.action.DynaActionForm" %>
<%-- The settings of database query logging (conf/spy.properties); query logging runs when the
     server's driver is the spy driver (SPYStatus). --%>
<html><body>
<h2>Database Query Logging (running: ${SPYStatus})</h2>
<%
    DynaActionForm f = (DynaActionForm) request.getAttribute("adminSpyForm");
    String[] text = { "realDriver", "reloadInterval", "outageInterval", "inFilter", "exFilter", "sqlExpression",
        "stringMatcher", "stackTraceClass", "logPath", "FileBackUp" };
%>
<form action="/admin/ConfigureSPY.do" method="post">
<table>
<% for (int i = 0; i < text.length; i++) { Object v = f.get(text[i]); %>
<tr><td><%= text[i] %></td><td><input type="text" name="<%= text[i] %>" value="<%= v == null ? "" : v %>"/></td></tr>
<% } %>
<tr><td>includeCategories</td><td><input type="text" name="includeCategories" value="${inHidden}"/></td></tr>
<tr><td>excludeCategories</td><td><input type="text" name="excludeCategories" value="${outHidden}"/></td></tr>
<tr><td>deRegDriver</td><td><input type="checkbox" name="deRegDriver" value="true"<%= "true".equals(request.getAttribute("DeRegDriver")) ? " checked=\"checked\"" : "" %>/></td></tr>
<tr><td>enableOutage</td><td><input type="checkbox" name="enableOutage" value="true"<%= "true".equals(request.getAttribute("Outage")) ? " checked=\"checked\"" : "" %>/></td></tr>
<tr><td>enStackTrace</td><td><input type="checkbox" name="enStackTrace" value="true"<%= "true".equals(request.getAttribute("StackTrace")) ? " checked=\"checked\"" : "" %>/></td></tr>
<tr><td>enableLog</td><td><input type="checkbox" name="enableLog" value="true"<%= "true".equals(request.getAttribute("Log")) ? " checked=\"checked\"" : "" %>/></td></tr>
</table>
<input type="submit" value="Save"/>
</form>
</body></html>
