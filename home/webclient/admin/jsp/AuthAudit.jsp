<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%-- The audit trail (viewData, rows of headerList's columns or authAuditId, userName, operation,
     status, auditTime): paging, each row's details and, with the permission, its clearing. --%>
<h2><bean:message key="webclient.admin.authaudit.pagetitle"/>: ${displayName}</h2>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<%
    Vector rows = (Vector) request.getAttribute("viewData");
    Object[] head = (Object[]) request.getAttribute("headerList");
    String[] cols = { "authAuditId", "userName", "operation", "status", "auditTime" };
    if (head != null && head.length > 0) {
        cols = new String[head.length];
        for (int i = 0; i < head.length; i++) cols[i] = ((com.adventnet.nms.fe.common.TableColumn) head[i]).getColumnName();
    }
    long records = ((Long) request.getAttribute("RECORDS")).longValue();
    int length = ((Integer) request.getAttribute("viewLength")).intValue();
    String base = "/admin/AuthAudit.do?viewLength=" + length + "&orderByColumn=" + request.getAttribute("orderByColumn")
        + "&isAscending=" + request.getAttribute("isAscending");
%>
<p><%= records %> records.
<% for (long from = 1, p = 1; from <= records; from += length, p++) { %>
<a href="<%= base %>&amp;FROM_INDEX=<%= from %>&amp;PAGE_NUMBER=<%= p %>"><%= p %></a>
<% } %></p>
<% boolean clear = Boolean.TRUE.equals(request.getAttribute("auditTrails")); %>
<table border="1">
<tr><th></th><% for (int c = 0; c < cols.length; c++) { %><th><%= cols[c] %></th><% } %></tr>
<% for (int r = 0; rows != null && r < rows.size(); r++) {
       Properties p = (Properties) rows.elementAt(r);
       String id = p.getProperty("authAuditId"); %>
<tr><td><a href="/admin/AuditDetails.do?authAuditId=<%= id %>">Details</a>
<% if (clear) { %><a href="/admin/AuthAuditOperations.do?method=clearAudit&amp;viewId=${viewId}&amp;authAuditId=<%= URLEncoder.encode(id + ":" + p.getProperty("userName"), "UTF-8") %>">Clear</a><% } %></td>
<% for (int c = 0; c < cols.length; c++) { %><td><%= p.getProperty(cols[c], "") %></td><% } %></tr>
<% } %>
</table>
