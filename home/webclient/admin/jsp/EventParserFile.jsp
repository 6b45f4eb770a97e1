<%-- Load the event parsers from a file (EventParserFileHandler, method loadParsersFromFile). --%>
<html><head><title>Load Event Parsers</title></head><body>
<h3>Load Event Parsers</h3>
<form action="/fault/EventParserFile.do" method="post">
  <input type="hidden" name="method" value="loadParsersFromFile">
  <p>File <input type="text" name="parserFileName" value="conf/event.parsers"></p>
  <p><input type="checkbox" name="deleteOldParsers" value="true"> Delete the current parsers</p>
  <input type="submit" value="Load">
</form>
<p><a href="/fault/EventParsers.do">Event parsers</a></p>
</body></html>
