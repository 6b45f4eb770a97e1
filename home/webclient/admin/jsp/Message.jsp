<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,org.apache.struts.Globals,org.apache.struts.action.ActionMessage,org.apache.struts.action.ActionMessages,org.apache.struts.util.MessageResources" %>
<%-- The outcome of an admin action: its messages (bundle text, else the key), success, failure,
     unauthorized, ActionException, and the link actionURL (text msgForUrl). --%>
<%!
    static String text(MessageResources res, java.util.Locale l, String key, Object[] args) {
        String s = (res == null) ? null : res.getMessage(l, key, args);
        return (s == null) ? key : s;
    }
%>
<%
    MessageResources res = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
    String[] kinds = { Globals.MESSAGE_KEY, Globals.ERROR_KEY };
    for (int k = 0; k < kinds.length; k++) {
        ActionMessages msgs = (ActionMessages) request.getAttribute(kinds[k]);
        if (msgs == null) continue;
        for (Iterator i = msgs.get(); i.hasNext();) {
            ActionMessage m = (ActionMessage) i.next();
%><p class="message"><%= text(res, request.getLocale(), m.getKey(), m.getValues()) %></p>
<%      }
    }
    String[] attrs = { "success", "failure", "unauthorized", "ActionException" };
    for (int k = 0; k < attrs.length; k++) {
        Object v = request.getAttribute(attrs[k]);
        if (v != null) {
%><p class="<%= attrs[k] %>"><%= text(res, request.getLocale(), v.toString(), null) %></p>
<%      }
    }
    if (request.getAttribute("actionURL") != null) {
%><p><a href="<%= request.getAttribute("actionURL") %>" target="${target}"><%= text(res, request.getLocale(), String.valueOf(request.getAttribute("msgForUrl")), null) %></a></p>
<%  } %>
