<%@ page import="java.util.Iterator,org.apache.struts.Globals,org.apache.struts.action.ActionMessage,org.apache.struts.action.ActionMessages,org.apache.struts.util.MessageResources" %>
<%-- An action's failure: request ActionException, or the error (Globals.ERROR_KEY) that the global
     exception handler keeps of an exception thrown by an action (key webclient.common.actionfailed,
     the exception's message as its value). Keys and values show their bundle text, else themselves. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String text(MessageResources res, java.util.Locale l, Object key, Object[] args) {
        String s = (res == null || key == null) ? null : res.getMessage(l, key.toString(), args);
        return (s == null) ? String.valueOf(key) : s;
    }
%>
<html><head><title>Error</title></head><body>
<h3>Error</h3>
<%
    MessageResources res = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
    if (request.getAttribute("ActionException") != null) {
%><p class="error"><%= html(text(res, request.getLocale(), request.getAttribute("ActionException"), null)) %></p>
<%  }
    ActionMessages errors = (ActionMessages) request.getAttribute(Globals.ERROR_KEY);
    for (Iterator i = (errors == null) ? new ActionMessages().get() : errors.get(); i.hasNext();) {
        ActionMessage m = (ActionMessage) i.next();
        Object[] values = m.getValues();
        for (int j = 0; values != null && j < values.length; j++) values[j] = text(res, request.getLocale(), values[j], null);
%><p class="error"><%= html(text(res, request.getLocale(), m.getKey(), values)) %></p>
<%  } %>
<p><a href="/mainLayout.do" target="_top">Main page</a></p>
</body></html>
