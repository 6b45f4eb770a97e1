<%-- The outcome of adding a node or network or refreshing a node (request attribute result: message
     to success, failure or background) and the properties sent (nodeProps or netProps). --%>
<%@ page import="java.util.*,org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
    Hashtable result = (Hashtable) request.getAttribute("result");
    Properties props = (Properties) request.getAttribute("nodeProps");
    if (props == null) {
        props = (Properties) request.getAttribute("netProps");
    }
%>
<html>
<head><title><bean:message key="webclient.topo.response.title"/></title></head>
<body>
<h2><bean:message key="webclient.topo.response.title"/></h2>
<% for (Iterator i = (result == null ? new HashMap() : result).entrySet().iterator(); i.hasNext();) { Map.Entry e = (Map.Entry) i.next(); %>
<p><%= ResponseUtils.filter(String.valueOf(e.getValue())) %>: <%= ResponseUtils.filter(String.valueOf(e.getKey())) %></p>
<% } %>
<% if (props != null) { %>
<table border="1" cellspacing="0" cellpadding="2">
<%   for (Iterator i = new TreeSet(props.keySet()).iterator(); i.hasNext();) { String key = (String) i.next(); %>
<tr><th align="left"><%= ResponseUtils.filter(key) %></th><td><%= ResponseUtils.filter(props.getProperty(key)) %></td></tr>
<%   } %>
</table>
<% } %>
<p><a href="/topo/NetworkInventory.do"><bean:message key="webclient.topo.list.back"/></a></p>
</body>
</html>
