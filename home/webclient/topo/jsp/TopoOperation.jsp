<%-- An operation on the objects named by the parameters name (TopoOperations): manage, unmanage,
     startdiscovery, stopdiscovery or delete (or, as the map menus ask, managed=true|false,
     discover=true|false); its outcome and the objects it failed on. --%>
<%@ page import="java.util.*,java.net.URLEncoder,org.apache.struts.util.ResponseUtils,com.adventnet.nms.webclient.topo.actions.TopoOperations" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
    String user = (String) session.getAttribute("userName");
    String operation = request.getParameter("operation");
    if (operation == null && request.getParameter("managed") != null)
        operation = "true".equals(request.getParameter("managed")) ? "manage" : "unmanage";
    if (operation == null && request.getParameter("discover") != null)
        operation = "true".equals(request.getParameter("discover")) ? "startdiscovery" : "stopdiscovery";
    String[] names = request.getParameterValues("name");
    String list = null;
    for (int i = 0; names != null && i < names.length; i++) {
        list = (list == null) ? names[i] : list + "," + names[i];
    }
    ArrayList done = new ArrayList();
    Hashtable failed = new Hashtable();
    int result = TopoOperations.INSUFFICIENT_INPUT;
    if ("manage".equals(operation) || "unmanage".equals(operation)) {
        result = TopoOperations.setManagedState(user, list, "manage".equals(operation), done, failed);
    } else if ("startdiscovery".equals(operation) || "stopdiscovery".equals(operation)) {
        result = TopoOperations.setDiscoverState(user, list, "startdiscovery".equals(operation), done, failed);
    } else if ("delete".equals(operation)) {
        result = TopoOperations.deleteObject(user, list);
    }
%>
<html>
<head><title><bean:message key="webclient.topo.operation.title"/></title></head>
<body>
<p><bean:message key='<%= "webclient.topo.operation.result." + result %>'/></p>
<% for (Enumeration e = failed.keys(); e.hasMoreElements();) { String name = (String) e.nextElement(); %>
<p><%= ResponseUtils.filter(name) %>: <%= ResponseUtils.filter((String) failed.get(name)) %></p>
<% } %>
<% if (names != null && names.length == 1 && !"delete".equals(operation)) { %>
<p><a href="/topo/ObjectDetails.do?name=<%= URLEncoder.encode(names[0], "UTF-8") %>"><bean:message key="webclient.topo.details.title"/> <%= ResponseUtils.filter(names[0]) %></a></p>
<% } %>
<p><a href="/topo/NetworkInventory.do"><bean:message key="webclient.topo.list.back"/></a></p>
</body>
</html>
