<%@ page import="java.util.Enumeration,java.util.Hashtable,java.util.HashMap,java.util.Vector,org.apache.struts.action.DynaActionForm,org.apache.commons.beanutils.DynaProperty" %>
<%-- An event or alert filter to add or modify (EventFilterAction / AlertFilterAction, view and the
     row and notification refreshes): its name, criteria (the form's String fields), user properties
     and the notifications it runs (selitems, names joined by ":"; Notifications holds the others,
     NotificationType their kinds). --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String url(Object s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
%>
<%  boolean event = request.getAttribute("eventFilterForm") != null;
    DynaActionForm f = (DynaActionForm) request.getAttribute(event ? "eventFilterForm" : "alertFilterForm");
    String action = event ? "/admin/EventFilter.do" : "/admin/AlertFilter.do";
    String todo = (String) request.getAttribute("actionToPerform");
    String name = (String) request.getAttribute("name");
    Vector selected = (Vector) request.getAttribute("SelectedNotifications");
    StringBuffer selitems = new StringBuffer();
    for (int i = 0; selected != null && i < selected.size(); i++) selitems.append(i > 0 ? ":" : "").append(selected.elementAt(i));
    String rc = (String) f.get("rowCount");
    int rows = (rc == null || rc.equals("")) ? 0 : Integer.parseInt(rc);
    String[] skip = {"name", "enable", "rowCount", "appendToSeverity"}; %>
<html><head><title>Filter</title></head><body>
<h3><%= "modify".equals(todo) ? "Modify" : "Add" %> <%= event ? "Event" : "Alert" %> Filter</h3>
<form action="<%= action %>" method="post">
  <input type="hidden" name="actionToPerform" value="<%= html(todo) %>">
  <input type="hidden" name="oldFilterName" value="<%= html(name) %>">
  <input type="hidden" name="rowCount" value="<%= rows %>">
  <table>
    <tr><td>Name</td><td><input type="text" name="name" value="<%= html(name != null ? name : f.get("name")) %>"<%= "true".equals(request.getAttribute("readOnly")) ? " readonly" : "" %>></td></tr>
    <tr><td>Enabled</td><td><select name="enable"><option value="true">true</option><option value="false"<%= "false".equals(f.get("enable")) ? " selected" : "" %>>false</option></select></td></tr>
<%  DynaProperty[] props = f.getDynaClass().getDynaProperties();
    for (int i = 0; i < props.length; i++) {
        String p = props[i].getName();
        if (props[i].getType() != String.class || java.util.Arrays.asList(skip).contains(p)) continue; %>
    <tr><td><%= p %></td><td><input type="text" name="<%= p %>" value="<%= html(f.get(p)) %>"></td></tr>
<%  }
    String[] names = (String[]) f.get("userPropsName");
    String[] values = (String[]) f.get("userPropsValue");
    for (int r = 0; r < rows; r++) { %>
    <tr><td><input type="text" name="userPropsName" value="<%= html(names != null && r < names.length ? names[r] : "") %>"></td>
      <td><input type="text" name="userPropsValue" value="<%= html(values != null && r < values.length ? values[r] : "") %>"></td></tr>
<%  } %>
    <tr><td>Notifications (names joined by ":")</td><td><input type="text" name="selitems" value="<%= html(selitems) %>"></td></tr>
  </table>
  <p>Other notifications:
<%  Hashtable available = (Hashtable) request.getAttribute("Notifications");
    HashMap types = (HashMap) request.getAttribute("NotificationType");
    for (Enumeration e = (available == null) ? null : available.keys(); e != null && e.hasMoreElements();) {
        Object n = e.nextElement(); %> <%= html(n) %> (<%= html(types == null ? null : types.get(n)) %>)<% } %></p>
  <button type="submit" name="method" value="userProperties">More properties</button>
  <button type="submit" name="method" value="fewer">Fewer</button>
  <button type="submit" name="method" value="<%= "modify".equals(todo) ? "modify" : "add" %>">Save</button>
</form>
<p><a href="/admin/<%= event ? "Event" : "Alert" %>Filters.do">Filters</a></p>
</body></html>
