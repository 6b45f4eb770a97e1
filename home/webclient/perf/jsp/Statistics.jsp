<%-- A statistic (polled data) to add or modify (StatisticDetailsAction): its fields, user
     properties and threshold. --%>
<%@ page import="java.util.Vector,org.apache.struts.action.DynaActionForm" %>
<%@ include file="Status.jspf" %>
<%
    DynaActionForm f = (DynaActionForm) request.getAttribute("perfStatisticsForm");
    String statsOperation = (String) request.getAttribute("statsOperation");
    boolean modify = "modify".equals(statsOperation);
    String[] fields = {"name", "agent", "oid", "ownerName", "community", "port", "snmpVersion", "userName",
        "contextName", "protocol", "period", "active", "save", "saveAbsolutes", "timeAvg", "numericType",
        "isMultiplePolledData", "policyName", "parentObj", "dnsName", "statsDataTableName", "suffix"};
    String[] names = (String[]) f.get("userPropsName");
    String[] values = (String[]) f.get("userPropsValue");
    int rows = 1;
    try { rows = Integer.parseInt((String) f.get("rowCount")); } catch (NumberFormatException e) { }
%>
<h2><%= text(application, modify ? "webclient.perf.statistics.modify" : "webclient.perf.statistics.add") %></h2>
<form method="post" action="<%= ctx %>/perf/StatisticDetails.do">
  <input type="hidden" name="statsOperation" value="<%= html(statsOperation) %>"/>
  <input type="hidden" name="actionToPerform" value="<%= html(request.getAttribute("actionToPerform")) %>"/>
  <input type="hidden" name="lastCounterValu" value="<%= html(request.getAttribute("lastCounterValu")) %>"/>
  <input type="hidden" name="lastTimeValu" value="<%= html(request.getAttribute("lastTimeValu")) %>"/>
  <input type="hidden" name="timeValu" value="<%= html(request.getAttribute("timeValu")) %>"/>
  <input type="hidden" name="rowCount" value="<%= rows %>"/>
  <table>
<% for (int i = 0; i < fields.length; i++) {
       boolean key = modify && i < 4; %>
    <tr><td><%= text(application, "webclient.perf.statistics.field." + fields[i]) %></td>
      <td><input type="text" name="<%= fields[i] %>" value="<%= html(f.get(fields[i])) %>"<%= key ? " readonly" : "" %>/></td></tr>
<% } %>
    <tr><td><%= text(application, "webclient.perf.statistics.threshold") %></td>
      <td><select name="selectedThreshold"><option value=""></option>
<% Vector thresholds = (Vector) request.getAttribute("thresholdVector");
   Object selected = request.getAttribute("selectedThreshold");
   for (int i = 0; thresholds != null && i < thresholds.size(); i++) { Object t = thresholds.elementAt(i); %>
        <option value="<%= html(t) %>"<%= t.equals(selected) ? " selected" : "" %>><%= html(t) %></option>
<% } %>
      </select></td></tr>
  </table>
  <h3><%= text(application, "webclient.perf.statistics.userprops") %></h3>
  <table>
<% for (int i = 0; i < rows; i++) { %>
    <tr><td><input type="text" name="userPropsName" value="<%= html(names != null && i < names.length ? names[i] : "") %>"/></td>
      <td><input type="text" name="userPropsValue" value="<%= html(values != null && i < values.length ? values[i] : "") %>"/></td></tr>
<% } %>
  </table>
  <button type="submit" name="method" value="more"><%= text(application, "webclient.perf.statistics.more") %></button>
  <button type="submit" name="method" value="fewer"><%= text(application, "webclient.perf.statistics.fewer") %></button>
  <button type="submit" name="method" value="<%= modify ? "modifyStatistics" : "addStatistics" %>"><%= text(application, modify ? "webclient.perf.statistics.modify" : "webclient.perf.statistics.add") %></button>
</form>
<p><a href="<%= ctx %>/perf/ConfiguredCollection.do?agentName=<%= url(f.get("agent")) %>"><%= text(application, "webclient.perf.general.back") %></a></p>
