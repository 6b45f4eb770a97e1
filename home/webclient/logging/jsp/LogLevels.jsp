<%-- The log files of the server (conf/logging_parameters.conf): lines per file, number of files,
     lines cached and level; set by LogViewAction (form bean loggingBean), posted to
     /admin/Logging.do?method=logFormAction. --%>
<%@ page contentType="text/html;charset=UTF-8" import="com.adventnet.nms.webclient.logging.LoggingBean,org.apache.struts.util.ResponseUtils" %>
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
    LoggingBean bean = (LoggingBean) request.getAttribute("loggingBean");
    String[] fileName = (bean == null) ? null : bean.getFileName();
    boolean editable = !Boolean.FALSE.equals(request.getAttribute("logAction"));
    String successMsg = (String) request.getAttribute("successMsg");
%>
<h2><bean:message key="webclient.logging.levels.title"/></h2>
<% if (successMsg != null) { %><p class="message"><%= text(application, successMsg) %></p><% } %>
<% if ("true".equals(request.getAttribute("log4jStatus"))) { %><p><bean:message key="webclient.logging.levels.log4j"/></p><% } %>
<form method="post" action="<%= request.getContextPath() %>/admin/Logging.do">
<input type="hidden" name="method" value="logFormAction">
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><bean:message key="webclient.logging.levels.file"/></th><th><bean:message key="webclient.logging.levels.maxlines"/></th>
<th><bean:message key="webclient.logging.levels.filecount"/></th><th><bean:message key="webclient.logging.levels.cache"/></th>
<th><bean:message key="webclient.logging.levels.level"/></th></tr>
<%
    for (int i = 0; fileName != null && i < fileName.length; i++) {
        if (fileName[i] == null) continue;
        String name = ResponseUtils.filter(fileName[i]);
        boolean std = name.equalsIgnoreCase("stderr.txt") || name.equalsIgnoreCase("stdout.txt");
        boolean nms = name.equalsIgnoreCase("nmsout.txt") || name.equalsIgnoreCase("nmserr.txt");
        String level = bean.getLogLevel()[i];
%>
<tr><td><%= name %><input type="hidden" name="fileName" value="<%= name %>"></td>
<td><input type="text" name="maxLines" size="8" value="<%= ResponseUtils.filter(bean.getMaxLines()[i]) %>"></td>
<td><input type="text" name="fileCount" size="4" value="<%= ResponseUtils.filter(bean.getFileCount()[i]) %>"></td>
<td><input type="<%= std ? "hidden" : "text" %>" name="cache" size="6" value="<%= ResponseUtils.filter(bean.getCache()[i]) %>"></td>
<td><% if (nms) { %><input type="hidden" name="logLevel" value="<%= ResponseUtils.filter(level) %>"><a href="<%= request.getContextPath() %>/admin/NmsLogging.do"><bean:message key="webclient.logging.levels.users"/></a><% } else { %>
<select name="logLevel"><% for (int l = 1; l <= 6; l++) { %><option value="<%= l %>"<%= String.valueOf(l).equals(level) ? " selected" : "" %>><%= l %></option><% } %></select><% } %></td></tr>
<% } %>
</table>
<% if (editable) { %><input type="submit" value="<bean:message key="webclient.logging.levels.update"/>"><% } else { %><p><bean:message key="webclient.logging.levels.readonly"/></p><% } %>
</form>
<p><a href="<%= request.getContextPath() %>/admin/NmsLogging.do"><bean:message key="webclient.logging.levels.users"/></a></p>
