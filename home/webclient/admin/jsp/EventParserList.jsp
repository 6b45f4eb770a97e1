<%@ page import="java.util.Hashtable,java.util.Vector" %>
<%-- The event parsers (eventParsersList: one-entry Hashtables name -> Boolean enabled) with the
     operations of EventParserConfigurator and EventParserFileHandler on the selected rows. --%>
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
<h3>Event Parsers</h3>
<% if (request.getAttribute("successMsg") != null) { %><p class="success"><%= text(application, request.getAttribute("successMsg")) %></p><% } %>
<% if (request.getAttribute("failureMsg") != null) { %><p class="failure"><%= text(application, request.getAttribute("failureMsg")) %></p><% } %>
<form action="/fault/EventParserConfig.do" method="post">
  <table border="1"><tr><th></th><th>Name</th><th>Enabled</th></tr>
<%  Vector list = (Vector) request.getAttribute("eventParsersList");
    for (int i = 0; list != null && i < list.size(); i++) {
        Hashtable row = (Hashtable) list.elementAt(i);
        Object name = row.keys().nextElement(); %>
    <tr class="parser"><td><input type="checkbox" name="rowSelection" value="<%= html(name) %>"></td>
      <td><a href="/fault/EventParserConfig.do?method=modifyEPForm&amp;parserName=<%= java.net.URLEncoder.encode(name.toString(), "UTF-8") %>"><%= html(name) %></a></td>
      <td><%= html(row.get(name)) %></td></tr>
<%  } %>
  </table>
<% if (Boolean.TRUE.equals(request.getAttribute("setEventParsers"))) { %>
  <button type="submit" name="method" value="enableParsers">Enable</button>
  <button type="submit" name="method" value="disableParsers">Disable</button>
  <button type="submit" name="method" value="deleteParsers">Delete</button>
  <button type="submit" name="method" value="addEPForm">Add</button>
<% } %>
</form>
<form action="/fault/EventParserFile.do" method="post">
  <input type="hidden" name="method" value="saveParsers">
  Save all parsers to the file <input type="text" name="fileName"> <input type="submit" value="Save">
</form>
<p><a href="/fault/EventParserFile.do?method=showLoadParsersForm">Load parsers from a file</a></p>
