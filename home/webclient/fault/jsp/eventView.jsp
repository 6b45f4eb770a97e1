<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.fe.common.TableColumn" %>
<%@ include file="text.jspf" %>
<%-- The event list (EventViewAction): one page of the view, paging, sorting, details. --%>
<%
    String action = (String) request.getAttribute("action");
    String viewId = (String) request.getAttribute("viewId");
    String displayName = (String) request.getAttribute("displayName");
    TableColumn[] headers = (TableColumn[]) request.getAttribute("headerList");
    Vector rows = (Vector) request.getAttribute("viewData");
    long records = ((Long) request.getAttribute("RECORDS")).longValue();
    int length = ((Integer) request.getAttribute("viewLength")).intValue();
    Object fromAttr = request.getAttribute("FROM_INDEX");
    long from = (fromAttr instanceof Long) ? ((Long) fromAttr).longValue() : Long.parseLong((String) request.getAttribute("startIndex"));
    long pages = (records + length - 1) / length;
    long current = (from - 1) / length + 1;
    String orderBy = (String) request.getAttribute("orderByColumn");
    boolean ascending = "true".equals(request.getAttribute("isAscending"));
    String filter = "";
    String todo = request.getParameter("actionToPerform");
    if (todo == null || todo.equals("print")) {   // after a view was made or changed the form's fields are no filter
        if (request.getAttribute("entity") != null) filter += "&entity=" + enc(request.getAttribute("entity"));
        if (request.getParameter("category") != null) filter += "&category=" + enc(request.getParameter("category"));
        if (request.getParameter("severity") != null) filter += "&severity=" + enc(request.getParameter("severity"));
    }
    String base = request.getContextPath() + action + "?viewId=" + enc(viewId) + "&displayName=" + enc(displayName) + "&viewLength=" + length + filter;
    String sorted = "&orderByColumn=" + enc(orderBy) + "&isAscending=" + ascending;
    Vector columns = new Vector();
    if (headers != null) {
        for (int i = 0; i < headers.length; i++) columns.add(headers[i]);
    } else if (!rows.isEmpty()) {
        for (Enumeration e = ((Properties) rows.get(0)).propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            columns.add(new TableColumn(name, label(application, "webclient.fault.event.", name), 100));
        }
    }
%>
<h2><%= text(application, request.getAttribute("pageTitle")) %>: <%= html(displayName) %></h2>
<p>
  <%= text(application, "webclient.fault.list.records") %> <%= from %> - <%= Math.min(records, from + rows.size() - 1) %> / <%= records %>
  &nbsp; <%= text(application, "webclient.fault.list.page") %>
<% for (long p = 1; p <= pages; p++) { %>
  <% if (p == current) { %><b><%= p %></b><% } else { %><a href="<%= base + sorted %>&FROM_INDEX=0&PAGE_NUMBER=<%= p %>"><%= p %></a><% } %>
<% } %>
</p>
<form method="get" action="<%= request.getContextPath() + action %>">
  <input type="hidden" name="viewId" value="<%= html(viewId) %>">
  <input type="hidden" name="displayName" value="<%= html(displayName) %>">
  <input type="hidden" name="FROM_INDEX" value="1">
  <%= text(application, "webclient.fault.list.viewlength") %>
  <select name="viewLength" onchange="this.form.submit()">
<% for (Iterator it = ((Vector) request.getAttribute("PAGE_LENGTHS")).iterator(); it.hasNext();) { String l = (String) it.next(); %>
    <option value="<%= html(l) %>"<%= l.equals(String.valueOf(length)) ? " selected" : "" %>><%= html(l) %></option>
<% } %>
  </select>
  <noscript><input type="submit" value="<%= text(application, "webclient.fault.list.show") %>"></noscript>
</form>
<p>
  <a href="<%= request.getContextPath() %>/fault/invokeEventCV.do?viewId=<%= enc(viewId) %>&displayName=<%= enc(displayName) %>&actionToPerform=modify"><%= text(application, "webclient.fault.customview.modify") %></a> |
  <a href="<%= request.getContextPath() %>/fault/invokeEventCV.do?viewId=<%= enc(viewId) %>&displayName=<%= enc(displayName) %>&actionToPerform=create"><%= text(application, "webclient.fault.customview.create") %></a> |
  <a href="<%= request.getContextPath() + request.getAttribute("CUSTOMIZE_COLUMNS_ACTION") %>?viewId=<%= enc(viewId) %>&displayName=<%= enc(displayName) %>"><%= text(application, "webclient.fault.customview.columns") %></a>
</p>
<table class="list" border="1" cellspacing="0" cellpadding="2">
  <tr>
<% for (int c = 0; c < columns.size(); c++) { TableColumn col = (TableColumn) columns.get(c);
     boolean up = col.getColumnName().equals(orderBy) ? !ascending : true; %>
    <th width="<%= col.getWidth() %>"><a href="<%= base %>&FROM_INDEX=1&orderByColumn=<%= enc(col.getColumnName()) %>&isAscending=<%= up %>"><%= text(application, col.getDisplayName()) %></a></th>
<% } %>
    <th></th>
  </tr>
<% for (int r = 0; r < rows.size(); r++) { Properties row = (Properties) rows.get(r); %>
  <tr>
<%   for (int c = 0; c < columns.size(); c++) { String name = ((TableColumn) columns.get(c)).getColumnName(); %>
    <td><%= cell(session.getAttribute("userName"), name, row.getProperty(name)) %></td>
<%   } %>
    <td><a href="<%= request.getContextPath() %>/fault/EventDetails.do?id=<%= enc(row.getProperty("id")) %>"><%= text(application, "webclient.fault.event.details") %></a></td>
  </tr>
<% } %>
</table>
