<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%@ include file="text.jspf" %>
<%-- One event (EventDetailsAction: eventProp). --%>
<% Properties event = (Properties) request.getAttribute("eventProp"); %>
<html><head><title><%= text(application, "webclient.fault.event.details.title") %></title></head><body>
<h2><%= text(application, "webclient.fault.event.details.title") %> <%= html(event.getProperty("id")) %></h2>
<table border="1" cellspacing="0" cellpadding="2">
  <tr><th><%= text(application, "webclient.fault.event.severity") %></th>
      <td><% if (event.getProperty("statusImg") != null) { %><img src="<%= request.getContextPath() + html(event.getProperty("statusImg")) %>" alt=""> <% } %><%= html(event.getProperty("severity")) %></td></tr>
<% String[] shown = {"message", "time", "source", "entity", "category", "node", "network", "domain", "groupName", "helpurl"};
   for (int i = 0; i < shown.length; i++) { %>
  <tr><th><%= text(application, "webclient.fault.event." + shown[i]) %></th><td><%= html(event.getProperty(shown[i])) %></td></tr>
<% }
   List known = new ArrayList(Arrays.asList(shown));
   known.addAll(Arrays.asList(new String[] {"id", "severity", "statusImg"}));
   for (Enumeration e = event.propertyNames(); e.hasMoreElements();) { String key = (String) e.nextElement();
     if (!known.contains(key)) { %>
  <tr><th><%= html(key) %></th><td><%= html(event.getProperty(key)) %></td></tr>
<% } } %>
</table>
<p><a href="<%= request.getContextPath() %>/fault/NetworkEvent.do"><%= text(application, "webclient.fault.event.backtolist") %></a></p>
</body></html>
