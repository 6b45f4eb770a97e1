<%@ page import="com.adventnet.nms.webclient.fault.alarm.AccPieChart" %>
<%-- The Home tab's page: the alarm summary chart (image served by the DisplayChart servlet). --%>
<h3>Home</h3>
<h4>Alarm summary</h4>
<%
    out.flush();
    AccPieChart.getInstance().constructPieChart(request, response);
    String chart = (String) request.getAttribute("homeacc_filepath");
    if (chart != null) {
%>
<img src="/servlet/DisplayChart?filename=<%= java.net.URLEncoder.encode(chart, "UTF-8") %>" usemap="#<%= chart %>" border="0" alt="Alarm summary">
<script>function showAlarmsFromAcc(severity) { location.href = '/fault/AlarmView.do?severity=' + encodeURIComponent(severity); }</script>
<%  } else { %>
<p>No alarm summary.</p>
<%  } %>
