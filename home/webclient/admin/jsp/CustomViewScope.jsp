<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- A custom view scope of group groupName in view customView: its name and one value per
     property the view can filter on (customViewKeys; CVSProps holds the saved ones). --%>
<html><body>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<h2>Custom view scope ${cvsName} of ${groupName} (${customView})</h2>
<%
    Object keys = request.getAttribute("customViewKeys");
    Collection names = (keys instanceof Map) ? ((Map) keys).keySet() : (keys instanceof Collection) ? (Collection) keys : new Vector();
    Properties saved = (Properties) request.getAttribute("CVSProps");
%>
<form action="/admin/CustomViewScope.do" method="post">
<input type="hidden" name="method" value="${toPerform}"/>
<input type="hidden" name="groupName" value="${groupName}"/>
<input type="hidden" name="customView" value="${customView}"/>
<input type="hidden" name="operationName" value="${operationName}"/>
<input type="hidden" name="rowCount" value="<%= names.size() %>"/>
Name <input type="text" name="cvsName" value="${cvsName}"/>
<table>
<% for (Iterator i = names.iterator(); i.hasNext();) { String n = String.valueOf(i.next()); %>
<tr><td><%= n %><input type="hidden" name="cvsPropsName" value="<%= n %>"/></td>
<td><input type="text" name="cvsPropsValue" value="<%= saved == null ? "" : saved.getProperty(n, "") %>"/></td></tr>
<% } %>
</table>
<input type="submit" value="Save"/>
</form>
</body></html>
