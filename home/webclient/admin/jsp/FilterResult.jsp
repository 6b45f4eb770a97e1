<%-- The outcome of a filter or notification change (EventFilterAction, AlertFilterAction, the
     Load/Save actions, the notification editors): success, failure, deleteMsg, the file. --%>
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
    static String url(Object s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
%>
<html><head><title>Filters</title></head><body>
<%  String[] texts = {"success", "failure", "deleteMsg"};
    for (int i = 0; i < texts.length; i++) {
        if (request.getAttribute(texts[i]) != null) { %><p class="<%= texts[i] %>"><%= text(application, request.getAttribute(texts[i])) %> <%= html(request.getAttribute("name")) %> <%= html(request.getAttribute("filename")) %></p><% }
    }
    if (request.getAttribute("selectedNotification") != null) { %><p>Notification <%= html(request.getAttribute("selectedNotification")) %> saved.</p><% } %>
<p class="done">Done.</p>
<p><a href="/admin/EventFilters.do">Event filters</a> | <a href="/admin/AlertFilters.do">Alert filters</a> | <a href="/admin/Notifications.do">Notifications</a></p>
</body></html>
