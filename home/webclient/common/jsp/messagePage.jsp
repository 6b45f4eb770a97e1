<%@ page import="java.util.Iterator,org.apache.struts.Globals,org.apache.struts.action.ActionMessage,org.apache.struts.action.ActionMessages,org.apache.struts.util.MessageResources" %>
<%-- Messages of an action (request Globals.MESSAGE_KEY, property "message"), success/failure/
     unauthorized texts, and the link actionURL (text msgForUrl); a key without text in the bundle
     is shown as it is. The body of the main layout (tiles definition messagePage). --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The bundle's text of a key an action passed through NmsUtil.GetString, else the text as it is. */
    static String text(MessageResources resources, HttpServletRequest request, Object s) {
        String text = (resources == null || s == null) ? null : resources.getMessage(request.getLocale(), s.toString());
        return html(text != null ? text : s);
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
<p class="<%= others[i] %>"><%= text(resources, request, request.getAttribute(others[i])) %></p>
<%      }
    }
    String url = (String) request.getAttribute("actionURL");
    if (url != null) {
        String target = (String) request.getAttribute("target");
        Object text = request.getAttribute("msgForUrl"); %>
<p><a href="<%= html(url) %>"<%= target != null ? " target=\"" + html(target) + "\"" : "" %>><%= text(resources, request, text != null ? text : url) %></a></p>
<%  } %>
<p><a href="/mainLayout.do" target="_top">Main page</a></p>
