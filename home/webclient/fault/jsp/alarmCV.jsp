<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.fe.common.*,com.adventnet.nms.webclient.common.WebClientUtil,com.adventnet.nms.webclient.fault.alarm.AlarmCvUtil" %>
<%@ include file="text.jspf" %>
<%-- The alarm custom view form (/fault/invokeAlarmCV.do): actionToPerform create (a view under
     viewId) or modify (viewId) posts to /fault/AlarmCv.do; remove deletes viewId. --%>
<%
    String user = (String) session.getAttribute("userName");
    String viewId = request.getParameter("viewId");
    String displayName = request.getParameter("displayName");
    String todo = request.getParameter("actionToPerform");
    AlarmCvUtil util = AlarmCvUtil.getInstance();
    if ("remove".equals(todo)) {
        String outcome;
        try {
            util.removeCustomView(user, viewId);
            outcome = text(application, "webclient.fault.customview.removed");
        } catch (CustomViewException e) {
            outcome = text(application, e.getMessage());
        }
%>
<html><body><p><%= outcome %></p>
<p><a href="<%= request.getContextPath() %>/fault/AlarmView.do?viewId=Alerts"><%= text(application, "webclient.fault.alarm.backtolist") %></a></p></body></html>
<%
        return;
    }
    CustomViewProperties view = util.getCustomViewProperties(user, viewId);
    if (view == null) {
%>
<html><body><p><%= html(java.text.MessageFormat.format("The {0} view does not exist", new Object[] {viewId})) %></p></body></html>
<%
        return;
    }
    if (displayName == null)
        displayName = view.getViewName();
    boolean modify = "modify".equals(todo);
    Properties c = modify ? view.getCriteriaProperties() : new Properties();
    String[] created = c.getProperty("createTime") == null ? new String[] {"", ""} : WebClientUtil.parseTimeValue(user, c.getProperty("createTime"));
    String[] modified = c.getProperty("modTime") == null ? new String[] {"", ""} : WebClientUtil.parseTimeValue(user, c.getProperty("modTime"));
    String[] age = (c.getProperty("AlertAge", "any") + "   ").split(" ", -1);
    List severities = Arrays.asList(c.getProperty("stringseverity", "").split(","));
    List previous = Arrays.asList(c.getProperty("stringpreviousseverity", "").split(","));
    Vector names = util.getSeverityValues();
%>
<html><head><title><%= text(application, modify ? "webclient.fault.customview.modify" : "webclient.fault.customview.create") %></title></head><body>
<h2><%= text(application, modify ? "webclient.fault.customview.modify" : "webclient.fault.customview.create") %>: <%= html(displayName) %></h2>
<form method="post" action="<%= request.getContextPath() %>/fault/AlarmCv.do">
<input type="hidden" name="viewId" value="<%= html(viewId) %>">
<input type="hidden" name="actionToPerform" value="<%= modify ? "modify" : "create" %>">
<table>
  <tr><th><%= text(application, "webclient.fault.customview.name") %></th><td><input name="cvName" value="<%= modify ? html(view.getViewName()) : "" %>"></td></tr>
  <tr><th><%= text(application, "webclient.fault.alarm.severity") %></th><td>
<% for (int i = 0; i < names.size(); i++) { String n = (String) names.get(i); %>
    <label><input type="checkbox" name="severity" value="<%= html(n) %>"<%= severities.contains(n) ? " checked" : "" %>><%= text(application, n) %></label>
<% } %></td></tr>
  <tr><th><%= text(application, "webclient.fault.alarm.previousseverity") %></th><td>
<% for (int i = 0; i < names.size(); i++) { String n = (String) names.get(i); %>
    <label><input type="checkbox" name="previousseverity" value="<%= html(n) %>"<%= previous.contains(n) ? " checked" : "" %>><%= text(application, n) %></label>
<% } %></td></tr>
<% String[] fields = {"entity", "source", "category", "message", "groupName", "ownerName", "who"};
   for (int i = 0; i < fields.length; i++) { %>
  <tr><th><%= text(application, "webclient.fault.alarm." + fields[i]) %></th><td><input name="<%= fields[i] %>" value="<%= html(c.getProperty(fields[i])) %>"></td></tr>
<% } %>
  <tr><th><%= text(application, "webclient.fault.alarm.createTime") %></th><td><input name="createdfrom" value="<%= html(created[0]) %>"> - <input name="createdto" value="<%= html(created[1]) %>"> (<%= html(((java.text.SimpleDateFormat) WebClientUtil.getDateFormat(user)).toPattern()) %>)</td></tr>
  <tr><th><%= text(application, "webclient.fault.alarm.modTime") %></th><td><input name="modifiedfrom" value="<%= html(modified[0]) %>"> - <input name="modifiedto" value="<%= html(modified[1]) %>"></td></tr>
  <tr><th><%= text(application, "webclient.fault.alarm.age") %></th><td>
    <select name="alarmAgeCategory">
<% String[] modes = {"any", "RMi", "RHr", "RDy", "ADy"};
   for (int i = 0; i < modes.length; i++) { %><option value="<%= modes[i] %>"<%= modes[i].equals(age[0]) ? " selected" : "" %>><%= text(application, "webclient.fault.age." + modes[i]) %></option><% } %>
    </select>
    <select name="operator">
<% String[] ops = {"<", "<=", "==", ">=", ">"};
   for (int i = 0; i < ops.length; i++) { %><option value="<%= html(ops[i]) %>"<%= ops[i].equals(age[1]) ? " selected" : "" %>><%= html(ops[i]) %></option><% } %>
    </select>
    <input name="ageValue" size="4" value="<%= html(age[2]) %>">
    <%= text(application, "webclient.fault.age.refresh") %> <input name="refreshPeriod" size="4" value="<%= html(age[3]) %>">
  </td></tr>
</table>
<input type="submit" value="<%= text(application, "webclient.fault.customview.submit") %>">
</form>
<% if (modify && !viewId.equals("Alerts")) { %>
<p><a href="<%= request.getContextPath() %>/fault/invokeAlarmCV.do?viewId=<%= enc(viewId) %>&actionToPerform=remove"><%= text(application, "webclient.fault.customview.remove") %></a></p>
<% } %>
</body></html>
