<%-- An action's failure (request ActionException). --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<html><head><title>Error</title></head><body>
<h3>Error</h3>
<p class="error"><%= html(request.getAttribute("ActionException")) %></p>
<p><a href="/mainLayout.do" target="_top">Main page</a></p>
</body></html>
