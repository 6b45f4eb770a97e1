<%-- The outcome of deleting statistics (StatisticDetailsAction.deleteStatistics): the keys
     deleted and the keys not deleted with the reason. --%>
<%@ page import="java.util.List,java.util.Map,java.util.Iterator" %>
<%@ include file="Status.jspf" %>
<%
    List deleted = (List) request.getAttribute("success");
    Map failed = (Map) request.getAttribute("failure");
%>
<h3><%= text(application, "webclient.perf.statistics.deleted") %></h3>
<ul>
<% for (int i = 0; deleted != null && i < deleted.size(); i++) { %>
  <li><%= html(deleted.get(i)) %></li>
<% } %>
</ul>
<h3><%= text(application, "webclient.perf.statistics.notdeleted") %></h3>
<ul>
<% for (Iterator it = failed == null ? null : failed.entrySet().iterator(); it != null && it.hasNext();) {
       Map.Entry e = (Map.Entry) it.next(); %>
  <li><%= html(e.getKey()) %>: <%= html(e.getValue()) %></li>
<% } %>
</ul>
<p><a href="<%= ctx %>/perf/ConfiguredCollection.do?agentName=<%= url(request.getAttribute("agentName")) %>"><%= text(application, "webclient.perf.general.back") %></a></p>
