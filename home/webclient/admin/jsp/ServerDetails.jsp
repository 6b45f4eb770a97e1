<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The server's status pages (serverDetails) or its modules' (moduleDetails). --%>
<html><body>
<% if (request.getAttribute("moduleDetails") != null) { %>
<h2>Module Status</h2>
<ul>
<li><a href="/admin/DiscModuleStatus.do">Discovery</a></li>
<li><a href="/admin/FaultModuleStatus.do">Fault</a></li>
<li><a href="/admin/PerfModuleStatus.do">Performance</a></li>
</ul>
<% } else { %>
<h2>Server Status</h2>
<ul>
<li><a href="/admin/ServerStatus.do?method=serverDetails">Back End</a></li>
<li><a href="/admin/ServerStatus.do?method=schedulerDetails">Schedulers</a></li>
<li><a href="/admin/ServerStatus.do?method=portDetails">Ports</a></li>
<li><a href="/admin/ServerStatus.do?method=feDetails">Front Ends</a></li>
<% if (Boolean.TRUE.equals(request.getAttribute("logging"))) { %><li><a href="/admin/LogsView.do">Logs</a></li><% } %>
</ul>
<% } %>
</body></html>
