<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ include file="text.jspf" %>
<%-- The outcome of an alarm operation that failed on some alarms (AlarmViewDispatchAction, responsePage). --%>
<%
    List done = (List) request.getAttribute("success");
    Map failed = (Map) request.getAttribute("failure");
%>
<html><head><title><%= text(application, "webclient.fault.alarm.operations.failed") %></title></head><body>
<h2><%= text(application, "webclient.fault.alarm.operations.failed") %> (<%= html(request.getAttribute("process")) %>)</h2>
<% if (done != null && !done.isEmpty()) { %>
<p><%= text(application, "webclient.fault.alarm.operations.done") %></p>
<ul><% for (Iterator it = done.iterator(); it.hasNext();) { %><li><%= html(it.next()) %></li><% } %></ul>
<% } %>
<table border="1" cellspacing="0" cellpadding="2">
<% for (Iterator it = failed.entrySet().iterator(); it.hasNext();) { Map.Entry e = (Map.Entry) it.next(); %>
  <tr><td><%= html(e.getKey()) %></td><td><%= text(application, e.getValue()) %></td></tr>
<% } %>
</table>
<p><a href="<%= request.getContextPath() %>/fault/AlarmView.do?viewId=<%= enc(request.getAttribute("viewId")) %>&FROM_INDEX=<%= enc(request.getAttribute("FROM_INDEX")) %>&viewLength=<%= enc(request.getAttribute("viewLength")) %>"><%= text(application, "webclient.fault.alarm.backtolist") %></a></p>
</body></html>
