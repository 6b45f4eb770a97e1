<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.fe.common.TableColumn" %>
<%@ include file="text.jspf" %>
<%-- The alarm list (AlarmViewAction): one page of the view, paging, sorting, operations. --%>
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
        if (request.getAttribute("severity") != null) filter += "&severity=" + enc(request.getAttribute("severity"));
    }
    String base = request.getContextPath() + action + "?viewId=" + enc(viewId) + "&displayName=" + enc(displayName) + "&viewLength=" + length + filter;
    String sorted = "&orderByColumn=" + enc(orderBy) + "&isAscending=" + ascending;
    Vector columns = new Vector();
    if (headers != null) {
        for (int i = 0; i < headers.length; i++) columns.add(headers[i]);
    } else if (!rows.isEmpty()) {
        for (Enumeration e = ((Properties) rows.get(0)).propertyNames(); e.hasMoreElements();) {
            String name = (String) e.nextElement();
            columns.add(new TableColumn(name, label(application, "webclient.fault.alarm.", name), 100));
        }
    }
    boolean mayClear = Boolean.TRUE.equals(request.getAttribute("permittedToClearAlert"));
    boolean mayDelete = Boolean.TRUE.equals(request.getAttribute("permittedToDeleteAlert"));
    boolean mayPickup = Boolean.TRUE.equals(request.getAttribute("permittedToPickup"));
    boolean mayView = Boolean.TRUE.equals(request.getAttribute("permittedToViewAlert"));
%>
<% if (request.getAttribute("refreshPeriod") != null) { %><meta http-equiv="refresh" content="<%= html(request.getAttribute("refreshPeriod")) %>"><% } %>
<h2><%= text(application, request.getAttribute("pageTitle")) %>: <%= html(displayName) %></h2>
<% if (request.getAttribute("success") != null) { %><p class="success"><%= text(application, request.getAttribute("success")) %></p><% } %>
<% if (request.getAttribute("failure") != null) { %><p class="failure"><%= text(application, request.getAttribute("failure")) %></p><% } %>
<% if (request.getAttribute("unauthorized") != null) { %><p class="failure"><%= text(application, request.getAttribute("unauthorized")) %></p><% } %>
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
  <a href="<%= request.getContextPath() %>/fault/invokeAlarmCV.do?viewId=<%= enc(viewId) %>&displayName=<%= enc(displayName) %>&actionToPerform=modify"><%= text(application, "webclient.fault.customview.modify") %></a> |
  <a href="<%= request.getContextPath() %>/fault/invokeAlarmCV.do?viewId=<%= enc(viewId) %>&displayName=<%= enc(displayName) %>&actionToPerform=create"><%= text(application, "webclient.fault.customview.create") %></a> |
  <a href="<%= request.getContextPath() + request.getAttribute("CUSTOMIZE_COLUMNS_ACTION") %>?viewId=<%= enc(viewId) %>&displayName=<%= enc(displayName) %>"><%= text(application, "webclient.fault.customview.columns") %></a> |
  <a href="<%= request.getContextPath() %>/fault/AlarmPieChart.do"><%= text(application, "webclient.fault.alarm.piechart") %></a>
</p>
<script type="text/javascript">
function joinSelected(form) {
    var picked = [];
    for (var i = 0; i < form.elements.length; i++)
        if (form.elements[i].name == "entityBox" && form.elements[i].checked) picked.push(form.elements[i].value);
    form.selectedEntity.value = picked.join(",");
    return picked.length > 0;
}
</script>
<form method="post" action="<%= request.getContextPath() %>/fault/AlarmViewDispatch.do" onsubmit="return joinSelected(this)">
  <input type="hidden" name="selectedEntity" value="">
  <input type="hidden" name="viewId" value="<%= html(viewId) %>">
  <input type="hidden" name="viewLength" value="<%= length %>">
  <input type="hidden" name="isAscending" value="<%= ascending %>">
  <input type="hidden" name="FROM_INDEX" value="<%= from %>">
<table class="list" border="1" cellspacing="0" cellpadding="2">
  <tr>
    <th></th>
<% for (int c = 0; c < columns.size(); c++) { TableColumn col = (TableColumn) columns.get(c);
     boolean up = col.getColumnName().equals(orderBy) ? !ascending : true; %>
    <th width="<%= col.getWidth() %>"><a href="<%= base %>&FROM_INDEX=1&orderByColumn=<%= enc(col.getColumnName()) %>&isAscending=<%= up %>"><%= text(application, col.getDisplayName()) %></a></th>
<% } %>
    <th></th>
  </tr>
<% for (int r = 0; r < rows.size(); r++) { Properties row = (Properties) rows.get(r); String entity = row.getProperty("entity"); %>
  <tr>
    <td><input type="checkbox" name="entityBox" value="<%= html(entity) %>"></td>
<%   for (int c = 0; c < columns.size(); c++) { %>
    <td><%= cell(session.getAttribute("userName"), ((TableColumn) columns.get(c)).getColumnName(), row.getProperty(((TableColumn) columns.get(c)).getColumnName())) %></td>
<%   } %>
    <td><% if (mayView) { %><a href="<%= request.getContextPath() %>/fault/AlarmDetails.do?entity=<%= enc(entity) %>"><%= text(application, "webclient.fault.alarm.details") %></a><% } %></td>
  </tr>
<% } %>
</table>
<% if (mayPickup) { %>
  <button type="submit" name="methodCall" value="pickUpAlarm"><%= text(application, "webclient.fault.alarm.pickup") %></button>
  <button type="submit" name="methodCall" value="unPickAlarm"><%= text(application, "webclient.fault.alarm.unpick") %></button>
<% } %>
<% if (mayClear) { %><button type="submit" name="methodCall" value="clearAlarm"><%= text(application, "webclient.fault.alarm.clear") %></button><% } %>
<% if (mayDelete) { %><button type="submit" name="methodCall" value="deleteAlarm"><%= text(application, "webclient.fault.alarm.delete") %></button><% } %>
</form>
