<%-- No statistics in the view (PerfViewAction "messagePage"): the message, and the links to add
     a statistic or a threshold. --%>
<%@ page import="org.apache.struts.action.ActionMessages,org.apache.struts.action.ActionMessage" %>
<%@ include file="Status.jspf" %>
<%
    ActionMessages messages = (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY);
    for (Iterator it = messages == null ? null : messages.get(); it != null && it.hasNext();) {
%><p class="message"><%= text(application, ((ActionMessage) it.next()).getKey()) %></p>
<% } %>
<p>
  <a href="<%= ctx %>/perf/StatisticDetails.do?method=addStatisticsForm&agentName=<%= url(request.getAttribute("agentName")) %>"><%= text(application, "webclient.perf.list.add") %></a>
  <a href="<%= ctx %>/perf/ThresholdDetails.do?method=showThreshold"><%= text(application, "webclient.perf.list.thresholds") %></a>
  <a href="<%= ctx %>/perf/ThresholdDetails.do?method=addThresholdForm"><%= text(application, "webclient.perf.list.addthreshold") %></a>
</p>
