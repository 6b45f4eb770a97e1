<%@ page import="java.util.Vector,org.apache.struts.action.DynaActionForm" %>
<%-- An event parser to add or modify (EventParserConfigurator: title addEPForm|modifyEPForm,
     severityListIn/Out, rowCount user property rows), saved by method saveEventParser. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%  DynaActionForm f = (DynaActionForm) request.getAttribute("eventParserForm");
    String[] fields = {"text", "category", "domain", "network", "node", "entity", "source"};
    int rows = Integer.parseInt((String) request.getAttribute("rowCount")); %>
<html><head><title>Event Parser</title></head><body>
<h3><%= "modifyEPForm".equals(request.getAttribute("title")) ? "Modify" : "Add" %> Event Parser</h3>
<form action="/fault/EventParserConfig.do" method="post">
  <input type="hidden" name="rowCount" value="<%= rows %>">
  <p>Name <input type="text" name="name" value="<%= html(f.get("name")) %>">
     Enabled <select name="enable"><option value="true">true</option><option value="false"<%= "false".equals(f.get("enable")) ? " selected" : "" %>>false</option></select></p>
  <table border="1"><tr><th>Property</th><th>Match</th><th>Token</th><th>Output</th></tr>
<%  for (int i = 0; i < fields.length; i++) { %>
    <tr><td><%= fields[i] %></td><td><input type="text" name="<%= fields[i] %>Match" value="<%= html(f.get(fields[i] + "Match")) %>"></td>
      <td><input type="text" name="<%= fields[i] %>Tok" value="<%= html(f.get(fields[i] + "Tok")) %>"></td>
      <td><input type="text" name="<%= fields[i] %>Defn" value="<%= html(f.get(fields[i] + "Defn")) %>"></td></tr>
<%  }
    String[] kinds = {"severityMatch", "severityDefn"};
    String[] lists = {"severityListIn", "severityListOut"}; %>
    <tr><td>severity</td>
<%  for (int k = 0; k < 2; k++) {
        Vector v = (Vector) request.getAttribute(lists[k]); %>
      <td<%= k == 1 ? " colspan=\"2\"" : "" %>><select name="<%= kinds[k] %>">
<%      for (int i = 0; v != null && i < v.size(); i++) { %>
        <option<%= v.elementAt(i).equals(f.get(kinds[k])) ? " selected" : "" %>><%= html(v.elementAt(i)) %></option>
<%      } %></select></td>
<%  } %></tr>
<%  String[][] user = {(String[]) f.get("userPropsName"), (String[]) f.get("userPropsMatchString"), (String[]) f.get("userPropsTokString"), (String[]) f.get("userPropsDefnString")};
    String[] userNames = {"userPropsName", "userPropsMatchString", "userPropsTokString", "userPropsDefnString"};
    for (int r = 0; r < rows; r++) { %>
    <tr>
<%      for (int c = 0; c < 4; c++) { %>
      <td><input type="text" name="<%= userNames[c] %>" value="<%= html(user[c] != null && r < user[c].length ? user[c][r] : "") %>"></td>
<%      } %></tr>
<%  } %>
  </table>
  <button type="submit" name="method" value="more">More</button>
  <button type="submit" name="method" value="fewer">Fewer</button>
  <button type="submit" name="method" value="saveEventParser">Save</button>
</form>
<p><a href="/fault/EventParsers.do">Event parsers</a></p>
</body></html>
