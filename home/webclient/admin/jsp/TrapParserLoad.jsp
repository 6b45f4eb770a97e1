<%-- Load trap parsers from a MIB of mibs/ (mibsList) or from a file (TrapParserOperationsAction). --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<html><head><title>Load Trap Parsers</title></head><body>
<h3>Load Trap Parsers</h3>
<form action="/fault/TrapParserOperations.do" method="post">
  <input type="hidden" name="method" value="loadParsersFromMIB">
  MIB <select name="selectedMib">
<%  String[] mibs = (String[]) request.getAttribute("mibsList");
    for (int i = 0; mibs != null && i < mibs.length; i++) { %><option><%= html(mibs[i]) %></option><% } %>
  </select>
  <input type="checkbox" name="overWriteParsers" value="true"> Overwrite <input type="submit" value="Load">
</form>
<form action="/fault/TrapParserOperations.do" method="post">
  <input type="hidden" name="method" value="loadParsersFromFile">
  File <input type="text" name="parserFileName" value="conf/trap.parsers">
  <input type="checkbox" name="overWriteParsers" value="true"> Overwrite <input type="submit" value="Load">
</form>
<p><a href="/fault/TrapParser.do">Trap parsers</a></p>
</body></html>
