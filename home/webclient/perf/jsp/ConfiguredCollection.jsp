<%-- The statistics collected from one agent (PerfViewAction): the agent to show, a page of its
     polled data, paging, and the links to their details, reports and thresholds. --%>
<%@ page import="java.util.Vector,java.util.Properties,com.adventnet.nms.fe.common.TableColumn" %>
<%@ include file="Status.jspf" %>
<%
    String agentName = (String) request.getAttribute("agentName");
    String action = ctx + request.getAttribute("action");
    String viewId = (String) request.getAttribute("viewId");
    Vector agentList = (Vector) request.getAttribute("agentList");
    Vector viewData = (Vector) request.getAttribute("viewData");
    TableColumn[] headerList = (TableColumn[]) request.getAttribute("headerList");
    long records = ((Long) request.getAttribute("RECORDS")).longValue();
    int viewLength = ((Integer) request.getAttribute("viewLength")).intValue();
    int from = Math.max(1, Integer.parseInt((String) request.getAttribute("FROM_INDEX")));
    String isAscending = (String) request.getAttribute("isAscending");
    String orderByColumn = (String) request.getAttribute("orderByColumn");
    String query = "viewId=" + url(viewId) + "&displayName=" + url(request.getAttribute("displayName"))
        + "&viewLength=" + viewLength + "&isAscending=" + url(isAscending)
        + (orderByColumn == null ? "" : "&orderByColumn=" + url(orderByColumn));
%>
<h2><%= html(request.getAttribute("displayName")) %></h2>
<form method="get" action="<%= action %>">
  <input type="hidden" name="viewId" value="<%= html(viewId) %>"/>
  <%= text(application, "webclient.perf.list.agent") %>
  <select name="agentName">
<% for (int i = 0; i < agentList.size(); i++) { String a = (String) agentList.elementAt(i); %>
    <option value="<%= html(a) %>"<%= a.equals(agentName) ? " selected" : "" %>><%= html(a) %></option>
<% } %>
  </select>
  <%= text(application, "webclient.perf.list.viewlength") %>
  <select name="viewLength">
<% Vector lengths = (Vector) request.getAttribute("PAGE_LENGTHS");
   for (int i = 0; lengths != null && i < lengths.size(); i++) { String l = String.valueOf(lengths.elementAt(i)); %>
    <option<%= l.equals(String.valueOf(viewLength)) ? " selected" : "" %>><%= html(l) %></option>
<% } %>
  </select>
  <input type="submit" value="<%= text(application, "webclient.perf.list.show") %>"/>
</form>
<p><%= text(application, "webclient.perf.list.records") %> <%= records %>
<% if (from > 1) { %>
  <a href="<%= action %>?<%= query %>&agentName=<%= url(agentName) %>&FROM_INDEX=<%= Math.max(1, from - viewLength) %>"><%= text(application, "webclient.perf.list.previous") %></a>
<% } if (from + viewLength <= records) { %>
  <a href="<%= action %>?<%= query %>&agentName=<%= url(agentName) %>&FROM_INDEX=<%= from + viewLength %>"><%= text(application, "webclient.perf.list.next") %></a>
<% } %>
</p>
<table class="perfList" border="1">
  <tr>
<% for (int i = 0; headerList != null && i < headerList.length; i++) { String c = headerList[i].getColumnName(); %>
    <th width="<%= headerList[i].getWidth() %>"><a href="<%= action %>?viewId=<%= url(viewId) %>&agentName=<%= url(agentName) %>&orderByColumn=<%= url(c) %>&isAscending=<%= !(c.equals(orderByColumn) && "true".equals(isAscending)) %>"><%= html(headerList[i].getDisplayName()) %></a></th>
<% } %>
    <th></th>
  </tr>
<% for (int r = 0; viewData != null && r < viewData.size(); r++) {
       Properties row = (Properties) viewData.elementAt(r);
       String key = row.getProperty("name") + "|" + row.getProperty("agent") + "|" + row.getProperty("oid"); %>
  <tr>
<%     for (int i = 0; headerList != null && i < headerList.length; i++) { %>
    <td><%= html(row.getProperty(headerList[i].getColumnName())) %></td>
<%     } %>
    <td>
      <a href="<%= ctx %>/perf/StatisticDetails.do?method=showStatistics&agentName=<%= url(agentName) %>&selectedStatistics=<%= url(key) %>"><%= text(application, "webclient.perf.list.details") %></a>
      <a href="<%= ctx %>/perf/ReportView.do?name=<%= url(agentName) %>&reportType=<%= url(row.getProperty("name")) %>"><%= text(application, "webclient.perf.list.report") %></a>
      <a href="<%= ctx %>/perf/StatisticDetails.do?method=deleteStatistics&agent=<%= url(agentName) %>&selectedStatistics=<%= url(key) %>"><%= text(application, "webclient.perf.list.delete") %></a>
    </td>
  </tr>
<% } %>
</table>
<p>
  <a href="<%= ctx %>/perf/StatisticDetails.do?method=addStatisticsForm&agentName=<%= url(agentName) %>"><%= text(application, "webclient.perf.list.add") %></a>
  <a href="<%= ctx %>/perf/ReportView.do?name=<%= url(agentName) %>"><%= text(application, "webclient.perf.list.reports") %></a>
  <a href="<%= ctx %>/perf/ThresholdDetails.do?method=showThreshold"><%= text(application, "webclient.perf.list.thresholds") %></a>
  <a href="<%= ctx %>/perf/ThresholdDetails.do?method=addThresholdForm"><%= text(application, "webclient.perf.list.addthreshold") %></a>
</p>
