<%-- The outcome of a filter or notification change (EventFilterAction, AlertFilterAction, the
     Load/Save actions, the notification editors): success, failure, deleteMsg, the file. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String url(Object s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
%>
<html><head><title>Filters</title></head><body>
<%  String[] texts = {"success", "failure", "deleteMsg"};
    for (int i = 0; i < texts.length; i++) {
        if (request.getAttribute(texts[i]) != null) { %><p class="<%= texts[i] %>"><%= html(request.getAttribute(texts[i])) %> <%= html(request.getAttribute("name")) %> <%= html(request.getAttribute("filename")) %></p><% }
    }
    if (request.getAttribute("selectedNotification") != null) { %><p>Notification <%= html(request.getAttribute("selectedNotification")) %> saved.</p><% } %>
<p class="done">Done.</p>
<p><a href="/admin/EventFilters.do">Event filters</a> | <a href="/admin/AlertFilters.do">Alert filters</a> | <a href="/admin/Notifications.do">Notifications</a></p>
</body></html>
