<%@ page import="java.util.List" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- Rediscovery schedule (ReDiscoverySchedularAction, rediscForm; listOfDays), saved by
     SaveReDiscSchedularAction. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    /** The bundle's text when s is one of its keys (the actions' messages are keys), else s. */
    static String text(ServletContext application, Object s) {
        org.apache.struts.util.MessageResources r = (org.apache.struts.util.MessageResources) application.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
        String t = (r == null || s == null) ? null : r.getMessage(s.toString());
        return html(t != null ? t : s);
    }
%>
<h3>Rediscovery Schedule</h3>
<% if (request.getAttribute("successMsg") != null) { %><p class="success"><%= text(application, request.getAttribute("successMsg")) %></p><% } %>
<html:form action="/admin/SaveReDisc">
  <p><input type="radio" name="schedular" value="regularInt" checked> Every <html:text property="reDiscInt"/> hours</p>
  <p><input type="radio" name="schedular" value="userSchedular"> On a schedule:
    <input type="radio" name="dateorday" value="dateBased" checked> by date
    (<input type="radio" name="dateBased" value="allDays" checked> every day
     <input type="radio" name="dateBased" value="selectedDates"> the days <html:text property="daysOfMonth"/>)
    <input type="radio" name="dateorday" value="dayBased"> by weekday
    (<input type="radio" name="days" value="allDays" checked> every day
     <input type="radio" name="days" value="selDays"> the days
<%  List days = (List) request.getAttribute("listOfDays");
    for (int i = 0; days != null && i < days.size(); i++) { %>
     <html:multibox property="daysOfWeek" value="<%= html(days.get(i)) %>"/><%= html(days.get(i)) %>
<%  } %>)</p>
  <p>Hours: <input type="radio" name="hours" value="allHours" checked> every hour
    <input type="radio" name="hours" value="other"> the hours <html:text property="selectedHour"/></p>
  <input type="submit" value="Save">
</html:form>
<p><a href="/admin/DiscParams.do">Discovery configuration</a></p>
