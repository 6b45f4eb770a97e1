<%@ page import="java.util.Hashtable,java.util.Vector" %>
<%-- The trap parsers (parsersList: one-entry Hashtables name -> Boolean enabled) with the
     operations of TrapParserOperationsAction on the selected rows. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    /** The bundle's text when s is one of its keys (the actions' messages are keys), else s. */
    static String text(ServletContext application, Object s) {
        org.apache.struts.util.MessageResources r = (org.apache.struts.util.MessageResources) application.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
        String t = (r == null || s == null) ? null : r.getMessage(s.toString());
        return html(t != null ? t : s);
    }
%>
<h3>Trap Parsers</h3>
<% if (request.getAttribute("successMsg") != null) { %><p class="success"><%= text(application, request.getAttribute("successMsg")) %></p><% } %>
<% if (request.getAttribute("failureMsg") != null) { %><p class="failure"><%= text(application, request.getAttribute("failureMsg")) %></p><% } %>
<form action="/fault/TrapParserOperations.do" method="post">
  <table border="1"><tr><th></th><th>Name</th><th>Enabled</th></tr>
<%  Vector list = (Vector) request.getAttribute("parsersList");
    for (int i = 0; list != null && i < list.size(); i++) {
        Hashtable row = (Hashtable) list.elementAt(i);
        Object name = row.keys().nextElement(); %>
    <tr class="parser"><td><input type="checkbox" name="rowSelection" value="<%= html(name) %>"></td>
      <td><a href="/fault/TrapParserForm.do?method=modifyTPForm&amp;parserName=<%= java.net.URLEncoder.encode(name.toString(), "UTF-8") %>"><%= html(name) %></a></td>
      <td><%= html(row.get(name)) %></td></tr>
<%  } %>
  </table>
<% if (Boolean.TRUE.equals(request.getAttribute("setTrapParsers"))) { %>
  <button type="submit" name="method" value="enableTheParser">Enable</button>
  <button type="submit" name="method" value="disableTheParser">Disable</button>
  <button type="submit" name="method" value="deleteTheParser">Delete</button>
  <button type="submit" name="method" value="saveParsersToFile">Save selected to the file</button> <input type="text" name="fileName">
<% } %>
</form>
<p><a href="/fault/TrapParserForm.do?method=addTPForm">Add a trap parser</a> |
   <a href="/fault/TrapParserOperations.do?method=loadParsers">Load trap parsers</a></p>
