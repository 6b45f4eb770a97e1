<%-- An object's properties (ObjectDetailsHandler) and the operations on it: manage or unmanage,
     start or stop its discovery, rediscover (RefreshNodeAction), delete. The object is the
     parameter name, or the request attribute searchName of a simple search. --%>
<%@ page import="java.util.*,org.apache.struts.util.ResponseUtils,com.adventnet.nms.webclient.topo.details.ObjectDetailsHandler" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
    String name = request.getParameter("name");
    if (name == null) {
        name = (String) request.getAttribute("searchName");
    }
    Properties p = (name == null) ? null : new ObjectDetailsHandler().getManagedObjectDetails(name, (String) session.getAttribute("userName"));
    String n = ResponseUtils.filter(name);
%>
<html>
<head><title><bean:message key="webclient.topo.details.title"/></title></head>
<body>
<h2><bean:message key="webclient.topo.details.title"/> <%= n %></h2>
<% if (p == null) { %>
<p><bean:message key="webclient.topo.details.noobject"/></p>
<% } else { %>
<table border="1" cellspacing="0" cellpadding="2">
<%   TreeSet keys = new TreeSet(p.keySet());
     for (Iterator i = keys.iterator(); i.hasNext();) { String key = (String) i.next(); %>
<tr><th align="left"><%= ResponseUtils.filter(key) %></th><td><%= ResponseUtils.filter(p.getProperty(key)) %></td></tr>
<%   } %>
</table>
<form action="/topo/TopoOperation.do" method="post">
<input type="hidden" name="name" value="<%= n %>"/>
<% if ("false".equals(p.getProperty("managed"))) { %>
<button type="submit" name="operation" value="manage"><bean:message key="webclient.topo.operation.manage"/></button>
<% } else { %>
<button type="submit" name="operation" value="unmanage"><bean:message key="webclient.topo.operation.unmanage"/></button>
<% } if (p.getProperty("discover") != null) { %>
<button type="submit" name="operation" value="<%= "true".equals(p.getProperty("discover")) ? "stopdiscovery" : "startdiscovery" %>"><bean:message key='<%= "true".equals(p.getProperty("discover")) ? "webclient.topo.operation.stopdiscovery" : "webclient.topo.operation.startdiscovery" %>'/></button>
<% } %>
<button type="submit" name="operation" value="delete"><bean:message key="webclient.topo.operation.delete"/></button>
</form>
<% if ("Node".equals(p.getProperty("type"))) { %>
<form action="/topo/RefreshNode.do" method="post">
<input type="hidden" name="name" value="<%= n %>"/>
<bean:message key="webclient.topo.refreshnode.snmpport"/> <input type="text" name="snmpport" value="<%= ResponseUtils.filter(p.getProperty("snmpport", "161")) %>"/>
<bean:message key="webclient.topo.refreshnode.community"/> <input type="text" name="community" value="<%= ResponseUtils.filter(p.getProperty("community", "public")) %>"/>
<bean:message key="webclient.topo.refreshnode.version"/> <select name="version"><option value=""></option><option>v1</option><option>v2</option><option>v3</option></select>
<button type="submit"><bean:message key="webclient.topo.operation.rediscover"/></button>
</form>
<% } %>
<% } %>
<p><a href="/topo/NetworkInventory.do"><bean:message key="webclient.topo.list.back"/></a></p>
</body>
</html>
