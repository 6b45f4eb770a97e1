<%-- The log users of nmsout.txt and nmserr.txt with their levels and whether they log, read from
     the logging configuration; each form posts to /admin/Logging.do (nmsoutAction, nmserrAction). --%>
<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,com.adventnet.nms.webclient.logging.LoggingUtil,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%!
    /** The bundle's text for a key the action passed through NmsUtil.GetString, else the text as it is. */
    private static String text(ServletContext application, String s)
    {
        org.apache.struts.util.MessageResources res = (org.apache.struts.util.MessageResources) application.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
        return ResponseUtils.filter((s != null && res != null && res.isPresent(s)) ? res.getMessage(s) : s);
    }
%>
<%
    Hashtable files = LoggingUtil.getInstance().getXmlNode();
    String successMsg = (String) request.getAttribute("successMsg");
    String[][] pages = {{"nmsout.txt", "nmsout", "nmsoutAction"}, {"nmserr.txt", "nmserr", "nmserrAction"}};
%>
<h2><bean:message key="webclient.logging.users.title"/></h2>
<% if (successMsg != null) { %><p class="message"><%= text(application, successMsg) %></p><% } %>
<%
    for (int p = 0; p < pages.length; p++) {
        Hashtable file = (Hashtable) files.get(pages[p][0]);
        if (file == null) continue;
        Hashtable keys = (Hashtable) file.get(LoggingUtil.KEY_NODES);
        List names = new ArrayList(keys.keySet());
        Collections.sort(names);
%>
<h3><%= pages[p][0] %></h3>
<form method="post" action="<%= request.getContextPath() %>/admin/Logging.do">
<input type="hidden" name="method" value="<%= pages[p][2] %>">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><bean:message key="webclient.logging.users.name"/></th><th><bean:message key="webclient.logging.levels.level"/></th><th><bean:message key="webclient.logging.users.enabled"/></th></tr>
<%
        for (Iterator it = names.iterator(); it.hasNext();) {
            String raw = (String) it.next();
            String name = ResponseUtils.filter(raw);
            Hashtable key = (Hashtable) keys.get(raw);
            String level = (String) key.get("LogLevel");
%>
<tr><td><%= name %><input type="hidden" name="<%= pages[p][1] %>Name" value="<%= name %>"></td>
<td><select name="<%= pages[p][1] %>LogLevel"><% for (int l = 1; l <= 6; l++) { %><option value="<%= l %>"<%= String.valueOf(l).equals(level) ? " selected" : "" %>><%= l %></option><% } %></select></td>
<td><input type="checkbox" name="<%= name %>" value="true"<%= "false".equals(key.get("Logging")) ? "" : " checked" %>></td></tr>
<%      } %>
</table>
<input type="submit" value="<bean:message key="webclient.logging.levels.update"/>">
</form>
<% } %>
<p><a href="<%= request.getContextPath() %>/admin/LogView.do"><bean:message key="webclient.logging.levels.title"/></a></p>
