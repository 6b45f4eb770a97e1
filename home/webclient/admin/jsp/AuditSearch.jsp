<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.webclient.components.advancedsearch.SearchData" %>
<%-- Searching the audit trail: rows of key (keys), condition and value, joined by OR (1) or
     AND (2); after a search the matching records (viewData). --%>
<html><body>
<h2>Search the Audit Trail</h2>
<%
    SearchData[] keys = (SearchData[]) request.getAttribute("keys");
    String[] conds = { "equals", "notequals", "startswith", "endswith", "contains", "doesntcontain", "greaterthan", "lessthan", "isafter", "isbefore" };
    Vector rows = (Vector) request.getAttribute("viewData");
%>
<form action="/admin/AuthAuditSearch.do" method="post">
<input type="hidden" name="method" value="search"/>
<input type="hidden" name="ComplexSearchView" value="${ComplexSearchView}"/>
<input type="hidden" name="rows" value="3"/>
<% for (int r = 0; r < 3; r++) { %>
<select name="selectedKeys"><% for (int k = 0; keys != null && k < keys.length; k++) { %><option><%= keys[k].getKey() %></option><% } %></select>
<select name="selectedConditions"><% for (int c = 0; c < conds.length; c++) { %><option><%= conds[c] %></option><% } %></select>
<input type="text" name="criteriaValues"/><br/>
<% } %>
<input type="radio" name="logicalCondition" value="1"/>OR <input type="radio" name="logicalCondition" value="2" checked="checked"/>AND
<input type="submit" value="Search"/>
</form>
<% if (rows != null) { %>
<p>${RECORDS} records.</p>
<table border="1">
<% for (int r = 0; r < rows.size(); r++) { Properties p = (Properties) rows.elementAt(r); %>
<tr><td><%= p.getProperty("authAuditId") %></td><td><%= p.getProperty("userName") %></td><td><%= p.getProperty("operation") %></td><td><%= p.getProperty("status") %></td><td><%= p.getProperty("auditTime") %></td></tr>
<% } %>
</table>
<% } %>
</body></html>
