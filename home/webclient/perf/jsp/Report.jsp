<%-- A report of the values collected from an agent (ReportViewAction): the choice of poll,
     period and graph, the graphs drawn and the values in a table. --%>
<%@ page import="java.util.Map,java.util.Iterator,java.util.Vector,org.apache.struts.action.DynaActionForm" %>
<%@ include file="Status.jspf" %>
<%
    DynaActionForm f = (DynaActionForm) request.getAttribute("perfReportForm");
    String name = request.getParameter("name");
    Map reportTypes = (Map) request.getAttribute("reportTypes");
    String reportType = f == null ? "" : (String) f.get("reportType");
    String period = f == null ? "" : (String) f.get("period");
    String graphType = f == null ? "" : (String) f.get("graphType");
%>
<h2><%= html(request.getAttribute("reportHeader")) %> <%= html(name) %></h2>
<form method="post" action="<%= ctx %>/perf/ReportView.do">
<% if (name == null) { %>
  <%= text(application, "webclient.perf.list.agent") %> <input type="text" name="name" value=""/>
<% } else { %>
  <input type="hidden" name="name" value="<%= html(name) %>"/>
<% } %>
  <select name="reportType">
<% for (Iterator it = reportTypes == null ? null : reportTypes.entrySet().iterator(); it != null && it.hasNext();) {
       Map.Entry e = (Map.Entry) it.next(); %>
    <option value="<%= html(e.getKey()) %>"<%= e.getKey().equals(reportType) ? " selected" : "" %>><%= html(e.getValue()) %></option>
<% } %>
  </select>
  <select name="period">
<% for (String p : new String[] {"today", "past7days", "past30days", "custom"}) { %>
    <option value="<%= p %>"<%= p.equals(period) ? " selected" : "" %>><%= text(application, "webclient.performance.reports.period." + p) %></option>
<% } %>
  </select>
  <select name="graphType">
<% for (String g : new String[] {"LineGraph", "AreaGraph"}) { %>
    <option value="<%= g %>"<%= g.equals(graphType) ? " selected" : "" %>><%= text(application, "webclient.performance.reports.graph." + g) %></option>
<% } %>
  </select>
  <%= text(application, "webclient.performance.reports.from") %>
  <input type="text" name="startDate" value="<%= html(f == null ? "" : f.get("startDate")) %>"/>
  <%= text(application, "webclient.performance.reports.to") %>
  <input type="text" name="endDate" value="<%= html(f == null ? "" : f.get("endDate")) %>"/> (yyyy-MM-dd HH:mm)
  <input type="submit" value="<%= text(application, "webclient.performance.reports.show") %>"/>
</form>
<%
    Map graphPath = (Map) request.getAttribute("graphPath");
    for (Iterator it = graphPath == null ? null : graphPath.entrySet().iterator(); it != null && it.hasNext();) {
        Map.Entry e = (Map.Entry) it.next();
%>
<p><img src="<%= ctx %><%= html(e.getKey()) %>" alt="<%= html(request.getAttribute("reportHeader")) %>"/> <%= html(e.getValue()) %></p>
<% }
    Vector tableCol = (Vector) request.getAttribute("tableCol");
    for (int t = 0; tableCol != null && t < tableCol.size(); t++) {
        Vector column = (Vector) tableCol.elementAt(t);
%>
<table class="perfValues" border="1">
  <tr><th colspan="3"><%= html(column.elementAt(0)) %></th></tr>
<%     for (int i = 1; i < column.size(); i++) { String[] v = (String[]) column.elementAt(i); %>
  <tr><td><%= html(v[0]) %></td><td><%= html(v[1]) %></td><td><%= html(v[2]) %></td></tr>
<%     } %>
</table>
<% } %>
<p><a href="<%= ctx %>/perf/ConfiguredCollection.do?agentName=<%= url(name) %>"><%= text(application, "webclient.perf.general.back") %></a></p>
