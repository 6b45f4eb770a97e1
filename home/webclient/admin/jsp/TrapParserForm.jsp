<%@ page import="java.util.Vector,org.apache.struts.action.DynaActionForm" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- A trap parser to add or modify (TrapParserFormAction, SaveTrapParserAction: actionToPerform
     addTrapParser|modifyTrapParser, severityList, snmpV1/snmpV2, errors and duplicateParser). --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%  DynaActionForm f = (DynaActionForm) request.getAttribute("trapParserForm");
    String todo = (String) request.getAttribute("actionToPerform");
    String rc = (String) f.get("rowCount");
    int rows = (rc == null || rc.equals("")) ? 0 : Integer.parseInt(rc); %>
<html><head><title>Trap Parser</title></head><body>
<h3><%= "modifyTrapParser".equals(todo) ? "Modify" : "Add" %> Trap Parser</h3>
<div class="errors"><html:errors/></div>
<form action="/fault/SaveTrapParser.do" method="post">
  <input type="hidden" name="actionToPerform" value="<%= html(todo) %>">
  <input type="hidden" name="rowCount" value="<%= rows %>">
<% if ("modifyTrapParser".equals(todo)) { %><input type="hidden" name="toDelParser" value="<%= html(f.get("name")) %>"><% } %>
  <table>
    <tr><td>Name</td><td><input type="text" name="name" value="<%= html(f.get("name")) %>"></td></tr>
    <tr><td>Version</td><td><select name="type"><option value="<%= html(request.getAttribute("snmpV1")) %>">v1</option>
      <option value="<%= html(request.getAttribute("snmpV2")) %>"<%= "1".equals(f.get("type")) ? " selected" : "" %>>v2c</option></select></td></tr>
    <tr><td>Enabled</td><td><select name="enable"><option value="true">true</option><option value="false"<%= "false".equals(f.get("enable")) ? " selected" : "" %>>false</option></select></td></tr>
<%  String[] fields = {"enterprise", "GT", "ST", "trapOid", "nodes", "groups", "textDefn", "sourceDefn", "entityDefn", "categoryDefn", "groupDefn", "nodeDefn"};
    for (int i = 0; i < fields.length; i++) { %>
    <tr><td><%= fields[i] %></td><td><input type="text" name="<%= fields[i] %>" value="<%= html(f.get(fields[i])) %>"></td></tr>
<%  } %>
    <tr><td>Severity</td><td><select name="severity">
<%  Vector sev = (Vector) request.getAttribute("severityList");
    for (int i = 0; sev != null && i < sev.size(); i++) { %><option<%= sev.elementAt(i).equals(f.get("severity")) ? " selected" : "" %>><%= html(sev.elementAt(i)) %></option><% } %>
    </select></td></tr>
<%  String[] names = (String[]) f.get("userPropsName");
    String[] values = (String[]) f.get("userPropsValue");
    for (int r = 0; r < rows; r++) { %>
    <tr><td><input type="text" name="userPropsName" value="<%= html(names != null && r < names.length ? names[r] : "") %>"></td>
      <td><input type="text" name="userPropsValue" value="<%= html(values != null && r < values.length ? values[r] : "") %>"></td></tr>
<%  } %>
  </table>
  <button type="submit" name="method" value="more">More</button>
  <button type="submit" name="method" value="fewer">Fewer</button>
  <button type="submit" name="method" value="<%= html(todo) %>">Save</button>
</form>
<p><a href="/fault/TrapParser.do">Trap parsers</a></p>
</body></html>
