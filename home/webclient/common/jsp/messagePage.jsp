<%@ page import="java.util.Iterator,org.apache.struts.Globals,org.apache.struts.action.ActionMessage,org.apache.struts.action.ActionMessages,org.apache.struts.util.MessageResources" %>
<%-- Messages of an action (request Globals.MESSAGE_KEY, property "message"; a key without text in
     the bundle is shown as it is), success/failure/unauthorized texts, and the link actionURL; the
     body of the main layout (tiles definition messagePage). --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    MessageResources resources = (MessageResources) request.getAttribute(Globals.MESSAGES_KEY);
    if (resources == null) resources = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
    ActionMessages messages = (ActionMessages) request.getAttribute(Globals.MESSAGE_KEY);
    if (messages == null) messages = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
    if (messages != null) {
        for (Iterator it = messages.get(); it.hasNext();) {
            ActionMessage m = (ActionMessage) it.next();
            String text = (resources == null) ? null : resources.getMessage(request.getLocale(), m.getKey(), m.getValues());
%>
<p class="message"><%= html(text != null ? text : m.getKey()) %></p>
<%      }
    }
    String[] others = {"success", "failure", "unauthorized", "result"};
    for (int i = 0; i < others.length; i++) {
        if (request.getAttribute(others[i]) != null) { %>
<p class="<%= others[i] %>"><%= html(request.getAttribute(others[i])) %></p>
<%      }
    }
    String url = (String) request.getAttribute("actionURL");
    if (url != null) {
        String target = (String) request.getAttribute("target");
        Object text = request.getAttribute("msgForUrl"); %>
<p><a href="<%= html(url) %>"<%= target != null ? " target=\"" + html(target) + "\"" : "" %>><%= html(text != null ? text : url) %></a></p>
<%  } %>
<p><a href="/mainLayout.do" target="_top">Main page</a></p>
