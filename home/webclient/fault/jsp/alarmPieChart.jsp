<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.severity.SeverityInfo,com.adventnet.nms.webclient.fault.alarm.*" %>
<%@ include file="text.jspf" %>
<%-- The alarm counts by category and severity (AccPanelAction), and as a pie (AccPieChart); a count
     or a slice opens those alarms. --%>
<html><head><title><%= text(application, "webclient.fault.alarm.piechart") %></title>
<script type="text/javascript">
function showAlarmsFromAcc(severity) {
    location.href = "<%= request.getContextPath() %>/fault/AlarmView.do?severity=" + encodeURIComponent(severity)
        + "&category=" + encodeURIComponent(document.getElementById("category").value);
}
</script></head><body>
<h2><%= text(application, "webclient.fault.alarm.piechart") %></h2>
<% AccPanelAction.getInstance().constructAccPanelData(request, response);
   int[] severities = (int[]) request.getAttribute("severityValues");
   String[] colors = (String[]) request.getAttribute("colors");
   Map counts = (Map) request.getAttribute("accCount");
   List rows = (List) request.getAttribute("categoryList");
   Map encoded = (Map) request.getAttribute("categoryMap"); %>
<table border="1" cellspacing="0" cellpadding="2">
  <tr><th></th>
<% for (int j = 0; severities != null && j < severities.length; j++) { %><th bgcolor="<%= html(colors[j]) %>"><%= text(application, SeverityInfo.getInstance().getName(severities[j])) %></th><% } %>
  </tr>
<% for (int i = 0; rows != null && i < rows.size(); i++) { String category = (String) rows.get(i); Vector row = (Vector) counts.get(category);
     String filter = category.equals("Total") || category.equals("Categories-Total") ? "" : "&category=" + encoded.get(category); %>
  <tr><th><%= text(application, category) %></th>
<%   for (int j = 0; j < row.size(); j++) { %><td><a href="<%= request.getContextPath() %>/fault/AlarmView.do?severity=<%= severities[j] %><%= filter %>"><%= row.get(j) %></a></td><% } %>
  </tr>
<% } %>
</table>
<% out.flush(); AccPieChart.getInstance().constructPieChart(request, response);
   String file = (String) request.getAttribute("homeacc_filepath");
   String category = (String) request.getAttribute("category");
   List categories = (List) request.getAttribute("categoryList"); %>
<form method="get" action="<%= request.getContextPath() %>/fault/AlarmPieChart.do">
  <input type="hidden" id="category" value="<%= "All".equals(category) ? "" : html(category) %>">
  <select name="selCategory" onchange="this.form.submit()">
<% for (int i = 0; categories != null && i < categories.size(); i++) { String c = (String) categories.get(i); %>
    <option value="<%= html(c) %>"<%= c.equals(category) ? " selected" : "" %>><%= text(application, c) %></option>
<% } %>
  </select>
  <noscript><input type="submit" value="<%= text(application, "webclient.fault.list.show") %>"></noscript>
</form>
<% if (file != null) { %>
<img src="<%= request.getContextPath() %>/servlet/DisplayChart?filename=<%= enc(file) %>" usemap="#<%= html(file) %>" border="0" alt="">
<% } %>
</body></html>
