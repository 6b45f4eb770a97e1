<%@ page contentType="text/html;charset=UTF-8" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-tiles" prefix="tiles" %>
<%-- The main page: the tab bar and tree of the user (tile "tree") beside the selected node's page (tile "body"). --%>
<html>
<head><title><tiles:getAsString name="title"/></title></head>
<body>
<table width="100%" cellpadding="4" cellspacing="0">
  <tr>
    <td valign="top" width="22%"><tiles:insert attribute="tree"/></td>
    <td valign="top"><tiles:insert attribute="body"/></td>
  </tr>
</table>
</body>
</html>
