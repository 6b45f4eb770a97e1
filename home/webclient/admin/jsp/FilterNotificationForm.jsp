<%@ page import="java.util.Vector,org.apache.struts.action.DynaActionForm,org.apache.commons.beanutils.DynaProperty" %>
<%-- A notification to add or modify, by the editor's form in the request (suppressForm, runCommandForm,
     sendEmailForm, sendTrapForm, customFilterForm): toPerform (add|modify), readOnly, openInNewWindow. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String url(Object s) throws java.io.UnsupportedEncodingException {
        return java.net.URLEncoder.encode(String.valueOf(s), "UTF-8");
    }
%>
<%  String[][] editors = {{"suppressForm", "Suppress"}, {"runCommandForm", "RunCommand"}, {"sendEmailForm", "SendEmail"},
        {"sendTrapForm", "SendTrap"}, {"customFilterForm", "CustomFilter"}};
    DynaActionForm f = null;
    String editor = null;
    for (int i = 0; f == null && i < editors.length; i++) {
        f = (DynaActionForm) request.getAttribute(editors[i][0]);
        editor = editors[i][1];
    }
    String todo = (String) request.getAttribute("toPerform");
    Vector varbinds = (Vector) request.getAttribute("varbindsList"); %>
<h3><%= "modify".equals(todo) ? "Modify" : "Add" %> <%= editor %> Notification</h3>
<form action="/admin/<%= editor %>.do" method="post">
  <input type="hidden" name="method" value="<%= "modify".equals(todo) ? "modify" : "add" %>">
  <input type="hidden" name="openInNewWindow" value="<%= html(request.getAttribute("openInNewWindow")) %>">
  <table>
<%  DynaProperty[] props = f.getDynaClass().getDynaProperties();
    for (int i = 0; i < props.length; i++) {
        String p = props[i].getName();
        boolean ro = p.equals("NotificationName") && "true".equals(request.getAttribute("readOnly"));
        String value = (String) f.get(p);
        if (p.equals("varbinds") && varbinds != null) {
            StringBuffer b = new StringBuffer();
            for (int v = 0; v < varbinds.size(); v++) b.append(v > 0 ? "," : "").append(varbinds.elementAt(v));
            value = b.toString();
        } %>
<%      if (p.startsWith("Append")) { %>
    <tr><td><%= p %></td><td><input type="checkbox" name="<%= p %>" value="true"<%= "true".equals(value) ? " checked" : "" %>></td></tr>
<%      } else { %>
    <tr><td><%= p %></td><td><input type="<%= p.equals("Password") ? "password" : "text" %>" name="<%= p %>" value="<%= html(value) %>"<%= ro ? " readonly" : "" %>></td></tr>
<%      } %>
<%  } %>
  </table>
  <input type="submit" value="Save">
</form>
<p><a href="/admin/Notifications.do">Notifications</a></p>
