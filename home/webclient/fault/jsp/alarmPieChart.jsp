<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.webclient.fault.alarm.AccPieChart" %>
<%@ include file="text.jspf" %>
<%-- The alarm counts by severity as a pie (AccPieChart); a slice opens the alarms of its severity. --%>
<html><head><title><%= text(application, "webclient.fault.alarm.piechart") %></title>
<script type="text/javascript">
function showAlarmsFromAcc(severity) {
    location.href = "<%= request.getContextPath() %>/fault/AlarmView.do?severity=" + encodeURIComponent(severity)
        + "&category=" + encodeURIComponent(document.getElementById("category").value);
}
</script></head><body>
<h2><%= text(application, "webclient.fault.alarm.piechart") %></h2>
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
