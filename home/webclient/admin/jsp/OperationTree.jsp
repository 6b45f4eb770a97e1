<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The operations of a group or a user (AuthOperations, operation to type) and all operations
     (OperationTreeHash); the new ones are posted as OperationTreeAsXML "op=type:op=type". --%>
<html><body>
<jsp:include page="/webclient/admin/jsp/Message.jsp"/>
<%
    Hashtable ops = (Hashtable) request.getAttribute("AuthOperations");
    Hashtable all = (Hashtable) request.getAttribute("OperationTreeHash");
    StringBuffer s = new StringBuffer();
    for (Iterator i = new TreeSet(ops == null ? new HashSet() : ops.keySet()).iterator(); i.hasNext();) {
        Object op = i.next();
        s.append(s.length() > 0 ? ":" : "").append(op).append('=').append(ops.get(op));
    }
%>
<h2>Operations of ${groupName}${selectedUser} (${OperationConfig})</h2>
<form action="/admin/Operations.do" method="post">
<input type="hidden" name="method" value="${toPerform}"/>
<% if (request.getAttribute("groupName") != null) { %><input type="hidden" name="groupName" value="${groupName}"/><% } %>
<% if (request.getAttribute("selectedUser") != null) { %><input type="hidden" name="selectedUser" value="${selectedUser}"/><% } %>
<textarea name="OperationTreeAsXML" rows="10" cols="80"><%= s %></textarea>
<input type="submit" value="Save"/>
</form>
<h3>All operations</h3>
<p><%= all == null ? "" : new TreeSet(all.keySet()).toString() %></p>
</body></html>
