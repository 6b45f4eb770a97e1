<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder" %>
<%-- The server's log files (logFileList, name to path) and the query logs (logFiles: folder, then
     names) with links to their text; a log's last lines (linesOfFile) or a query log (logviews). --%>
<html><body>
<%
    Hashtable logs = (Hashtable) request.getAttribute("logFileList");
    Vector spyLogs = (Vector) request.getAttribute("logFiles");
    Vector lines = (Vector) request.getAttribute("linesOfFile");
    if (logs != null) {
%>
<h2>Logs</h2>
<ul>
<% for (Iterator i = new TreeSet(logs.keySet()).iterator(); i.hasNext();) { Object n = i.next(); %>
<li><a href="/admin/NmsLogView.do?NumberOfLines=100&amp;logFile=<%= URLEncoder.encode(String.valueOf(logs.get(n)), "UTF-8") %>"><%= n %></a></li>
<% } %>
</ul>
<h3>Database query logs (query logging on: ${SPYStatus})</h3>
<ul>
<% for (int i = 1; spyLogs != null && i < spyLogs.size(); i++) { %>
<li><a href="/admin/SPYLogs.do?spyFile=<%= URLEncoder.encode(String.valueOf(spyLogs.elementAt(i)), "UTF-8") %>"><%= spyLogs.elementAt(i) %></a></li>
<% } %>
</ul>
<% } else if (lines != null) { %>
<h2>${logFileName}</h2>
<pre><% for (int i = 0; i < lines.size(); i++) { %><%= lines.elementAt(i) %>
<% } %></pre>
<% } else { %>
<h2>${logFile}</h2>
<pre>${logviews}</pre>
<% } %>
<p><a href="/admin/LogsView.do">Logs</a></p>
</body></html>
