<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.util.GenericUtility,com.adventnet.nms.webclient.fault.alarm.AlarmOperationsUtility" %>
<%@ include file="text.jspf" %>
<%-- One alarm (/fault/AlarmDetails.do?entity=...): its properties, history and notes; a posted
     "notes" is added to the alarm's notes first. --%>
<%
    String user = (String) session.getAttribute("userName");
    String entity = request.getParameter("entity");
    AlarmOperationsUtility util = AlarmOperationsUtility.getInstance();
    boolean mayAnnotate = GenericUtility.isAuthorized(user, "Set Alert Annotation", false);
    String notes = request.getParameter("notes");
    boolean annotated = false;
    if (notes != null && !notes.trim().equals("") && mayAnnotate && "POST".equals(request.getMethod()))
        annotated = util.setAlertAnnotation(entity, user, notes);
    Properties alert = GenericUtility.isAuthorized(user, "Get Alert Details", false) ? util.getAlertProperties(user, entity) : null;
    if (alert == null) {
%>
<html><body><p><%= text(application, "webclient.fault.alarm.details.noalarm") %> <%= html(entity) %></p></body></html>
<%
        return;
    }
    alert = util.customizeTheProperties(user, alert);
    Vector history = util.getAlertHistory(user, entity);
    Vector annotations = util.getAlertAnnotationNotes(user, entity);
%>
<html><head><title><%= text(application, "webclient.fault.alarm.details.title") %></title></head><body>
<h2><%= text(application, "webclient.fault.alarm.details.title") %>: <%= html(entity) %></h2>
<table border="1" cellspacing="0" cellpadding="2">
  <tr><th><%= text(application, "webclient.fault.alarm.severity") %></th>
      <td><% if (alert.getProperty("currentstatusImg") != null) { %><img src="<%= request.getContextPath() + html(alert.getProperty("currentstatusImg")) %>" alt=""> <% } %><%= html(alert.getProperty("stringseverity")) %></td></tr>
  <tr><th><%= text(application, "webclient.fault.alarm.previousseverity") %></th><td><%= html(alert.getProperty("stringpreviousseverity")) %></td></tr>
<% List known = new ArrayList(Arrays.asList(new String[] {"stringseverity", "stringpreviousseverity", "currentstatusImg", "prestatusImg"}));
   for (Enumeration e = alert.propertyNames(); e.hasMoreElements();) { String key = (String) e.nextElement();
     if (!known.contains(key)) { %>
  <tr><th><%= html(label(application, "webclient.fault.alarm.", key)) %></th><td><%= html(alert.getProperty(key)) %></td></tr>
<% } } %>
</table>
<h3><%= text(application, "webclient.fault.alarm.history") %></h3>
<table border="1" cellspacing="0" cellpadding="2">
<% for (int i = 0; i < history.size(); i++) { Properties h = (Properties) history.get(i); %>
  <tr><td><%= html(h.getProperty("modTime")) %></td><td><%= html(h.getProperty("notes")) %></td></tr>
<% } %>
</table>
<h3><%= text(application, "webclient.fault.alarm.annotation") %></h3>
<% if (annotated) { %><p><%= text(application, "webclient.fault.alarm.annotation.added") %></p><% } %>
<table border="1" cellspacing="0" cellpadding="2">
<% for (int i = 0; i < annotations.size(); i++) { Properties a = (Properties) annotations.get(i); %>
  <tr><td><%= html(a.getProperty("modTime")) %></td><td><%= html(a.getProperty("who")) %></td><td><%= a.getProperty("notes") %></td></tr>
<% } %>
</table>
<% if (mayAnnotate) { %>
<form method="post" action="<%= request.getContextPath() %>/fault/AlarmDetails.do">
  <input type="hidden" name="entity" value="<%= html(entity) %>">
  <textarea name="notes" rows="3" cols="60"></textarea>
  <input type="submit" value="<%= text(application, "webclient.fault.alarm.annotation.add") %>">
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/fault/AlarmView.do"><%= text(application, "webclient.fault.alarm.backtolist") %></a></p>
</body></html>
