<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- Choosing the groups of a user (GroupList), the users of a group (UserList) or the scopes of
     a group's custom view (AuthScopeList): the chosen ones (existingItems) and the others
     (availableItems), space separated, posted to the action's toPerform. --%>
<html><body>
<%
    String action, title; Vector avail, exist; String hidden;
    if (request.getAttribute("AvailableGroups") != null) {
        action = "/admin/AssignGroups.do"; title = "Groups of " + request.getAttribute("selectedUserName");
        avail = (Vector) request.getAttribute("AvailableGroups"); exist = (Vector) request.getAttribute("ExistingGroups");
        hidden = "<input type=\"hidden\" name=\"userName\" value=\"" + request.getAttribute("selectedUserName") + "\"/>";
    } else if (request.getAttribute("AvailableUsers") != null) {
        action = "/admin/AssignUsers.do"; title = "Users of " + request.getAttribute("selectedGroup");
        avail = (Vector) request.getAttribute("AvailableUsers"); exist = (Vector) request.getAttribute("ExistingUsers");
        hidden = "<input type=\"hidden\" name=\"groupName\" value=\"" + request.getAttribute("selectedGroup") + "\"/>";
    } else {
        action = "/admin/AssignAuthScope.do"; title = "Scopes of " + request.getAttribute("selectedGroup") + " in " + request.getAttribute("customView");
        avail = (Vector) request.getAttribute("AvailableScope"); exist = (Vector) request.getAttribute("ExistingScope");
        hidden = "<input type=\"hidden\" name=\"groupName\" value=\"" + request.getAttribute("selectedGroup") + "\"/>"
            + "<input type=\"hidden\" name=\"customView\" value=\"" + request.getAttribute("customView") + "\"/>";
    }
    StringBuffer a = new StringBuffer(), x = new StringBuffer();
    for (int i = 0; avail != null && i < avail.size(); i++) a.append(i > 0 ? " " : "").append(avail.elementAt(i));
    for (int i = 0; exist != null && i < exist.size(); i++) x.append(i > 0 ? " " : "").append(exist.elementAt(i));
%>
<h2><%= title %></h2>
<form action="<%= action %>" method="post">
<input type="hidden" name="method" value="${toPerform}"/>
<%= hidden %>
<table>
<tr><td>Assigned</td><td><input type="text" name="existingItems" value="<%= x %>" size="60"/></td></tr>
<tr><td>Not assigned</td><td><input type="text" name="availableItems" value="<%= a %>" size="60"/></td></tr>
</table>
<input type="submit" value="Update"/>
</form>
</body></html>
