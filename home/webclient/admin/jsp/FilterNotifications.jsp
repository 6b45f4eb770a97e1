<%@ page import="java.util.Vector" %>
<%-- The notifications by kind (FetchNotificationProfiles: SuppressAction, RunCmd, SendTrap,
     SendEMail, CustomFilter), each opened, deleted or added with its editor. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String url(Object s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
%>
<h3>Notifications</h3>
<%  String[][] kinds = {{"SuppressAction", "Suppress", "Suppress Action"}, {"RunCmd", "RunCommand", "Run Command Action"},
        {"SendTrap", "SendTrap", "Send Trap Action"}, {"SendEMail", "SendEmail", "Send Email Action"}, {"CustomFilter", "CustomFilter", "Custom Filter"}};
    for (int k = 0; k < kinds.length; k++) {
        Vector names = (Vector) request.getAttribute(kinds[k][0]);
        String base = "/admin/" + kinds[k][1] + ".do?openInNewWindow=false&amp;"; %>
<h4><%= kinds[k][2] %></h4>
<ul>
<%      for (int i = 0; names != null && i < names.size(); i++) { %>
  <li class="notification"><a href="<%= base %>method=load&amp;actionToPerform=modify&amp;NotificationName=<%= url(names.elementAt(i)) %>"><%= html(names.elementAt(i)) %></a>
    <a href="<%= base %>method=delete&amp;NotificationName=<%= url(names.elementAt(i)) %>">Delete</a></li>
<%      } %>
  <li><a href="<%= base %>method=load&amp;actionToPerform=add">Add</a></li>
</ul>
<%  } %>
<p><a href="/admin/EventFilters.do">Event filters</a> | <a href="/admin/AlertFilters.do">Alert filters</a></p>
