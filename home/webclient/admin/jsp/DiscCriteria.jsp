<%@ page import="java.util.Enumeration,java.util.Hashtable,java.util.StringTokenizer" %>
<%-- Criteria based discovery (CriteriaBasedDiscoveryAction: allowCriteria, disAllowCriteria, property
     -> "v1,v2"); changes go to SaveCriteriaBasedDiscoveryAction (method seedFileOperations) with the
     current lists. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    /** The bundle's text when s is one of its keys (the actions' messages are keys), else s. */
    static String text(ServletContext application, Object s) {
        org.apache.struts.util.MessageResources r = (org.apache.struts.util.MessageResources) application.getAttribute(org.apache.struts.Globals.MESSAGES_KEY);
        String t = (r == null || s == null) ? null : r.getMessage(s.toString());
        return html(t != null ? t : s);
    }
%>
<h3>Criteria Based Discovery</h3>
<% if (request.getAttribute("successMsg") != null) { %><p class="success"><%= text(application, request.getAttribute("successMsg")) %></p><% } %>
<form action="/admin/SaveCriteriaDisc.do" method="post">
  <input type="hidden" name="method" value="seedFileOperations">
<%  String[][] lists = {{"allowCriteria", "ac", "Allowed"}, {"disAllowCriteria", "dc", "Not allowed"}};
    for (int l = 0; l < lists.length; l++) {
        Hashtable h = (Hashtable) request.getAttribute(lists[l][0]); %>
  <h4><%= lists[l][2] %></h4>
  <table border="1"><tr><th>Property</th><th>Values</th></tr>
<%      for (Enumeration e = (h == null) ? null : h.keys(); e != null && e.hasMoreElements();) {
            Object key = e.nextElement(); %>
    <tr><td><%= html(key) %><input type="hidden" name="<%= lists[l][1] %>Name" value="<%= html(key) %>"></td>
        <td><%= html(h.get(key)) %><input type="hidden" name="<%= lists[l][1] %>Value" value="<%= html(h.get(key)) %>"></td></tr>
<%      } %>
  </table>
<%  } %>
  <p>Property <input type="text" name="propName"> Values <input type="text" name="propValue">
    Allow <input type="checkbox" name="allowCrit" value="true" checked>
    <select name="action"><option value="addCriteria">Add</option><option value="modCriteria">Modify</option><option value="deleteCriteria">Delete</option></select>
    <input type="hidden" name="modCriteria" value="true">
    <input type="submit" value="Apply"></p>
</form>
