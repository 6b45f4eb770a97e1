<%-- A threshold to add, modify or delete (ThresholdDetailsAction): the thresholds to choose from
     and the fields of the chosen kind. --%>
<%@ page import="java.util.Vector,java.util.Hashtable,java.util.Iterator,java.util.TreeSet,org.apache.struts.action.DynaActionForm" %>
<%@ include file="Status.jspf" %>
<%
    DynaActionForm f = (DynaActionForm) request.getAttribute("perfThresholdForm");
    String header = (String) request.getAttribute("tHeader");
    boolean add = "add".equals(header);
    String kind = (String) f.get("kind");
    Hashtable severityProps = (Hashtable) request.getAttribute("severityProps");
    TreeSet severities = new TreeSet(severityProps == null ? new Hashtable().keySet() : severityProps.keySet());
    String[][] fields = "string".equals(kind)
        ? new String[][] {{"allowed", null}, {"disAllowed", null}, {"triggerSeverity", "s"}, {"resetSeverity", "s"}}
        : new String[][] {{"thresholdType", null}, {"thresholdValue", null}, {"rearmValue", null}, {"sendClear", null}, {"severity", "s"}};
    Vector nameData = (Vector) request.getAttribute("nameData");
%>
<h2><%= text(application, "webclient.perf.threshold." + header) %></h2>
<% if (nameData != null) { %>
<p><% for (int i = 0; i < nameData.size(); i++) { Object n = nameData.elementAt(i); %>
  <a href="<%= ctx %>/perf/ThresholdDetails.do?method=showThreshold&threshName=<%= url(n) %>"><%= html(n) %></a>
<% } %></p>
<% } %>
<% if (add) { %>
<form method="get" action="<%= ctx %>/perf/ThresholdDetails.do">
  <input type="hidden" name="method" value="addThresholdForm"/>
  <%= text(application, "webclient.perf.threshold.field.kind") %>
  <select name="kind" onchange="this.form.submit()">
<% for (String k : new String[] {"long", "string", "percentage"}) { %>
    <option<%= k.equals(kind) ? " selected" : "" %>><%= k %></option>
<% } %>
  </select>
  <input type="submit" value="<%= text(application, "webclient.perf.threshold.changekind") %>"/>
</form>
<% } else { %>
<p><%= text(application, "webclient.perf.threshold.field.kind") %> <%= html(kind) %></p>
<% } %>
<form method="post" action="<%= ctx %>/perf/ThresholdDetails.do">
  <input type="hidden" name="kind" value="<%= html(kind) %>"/>
  <input type="hidden" name="thresholdData" value="<%= html(f.get("thresholdData")) %>"/>
  <table>
    <tr><td><%= text(application, "webclient.perf.threshold.field.name") %></td>
      <td><input type="text" name="name" value="<%= html(f.get("name")) %>"<%= add ? "" : " readonly" %>/></td></tr>
<% for (String p : new String[] {"category", "message", "clrMessage"}) { %>
    <tr><td><%= text(application, "webclient.perf.threshold.field." + p) %></td>
      <td><input type="text" name="<%= p %>" value="<%= html(f.get(p)) %>"/></td></tr>
<% }
   for (int i = 0; i < fields.length; i++) { String p = fields[i][0]; %>
    <tr><td><%= text(application, "webclient.perf.threshold.field." + p) %></td><td>
<%     if (fields[i][1] == null) { %>
      <input type="text" name="<%= p %>" value="<%= html(f.get(p)) %>"/>
<%     } else { %>
      <select name="<%= p %>">
<%         for (Iterator it = severities.iterator(); it.hasNext();) { Object s = it.next(); %>
        <option<%= s.equals(f.get(p)) ? " selected" : "" %>><%= html(s) %></option>
<%         } %>
      </select>
<%     } %>
    </td></tr>
<% }
   if ("percentage".equals(kind)) { %>
    <tr><td><%= text(application, "webclient.perf.threshold.field.oid") %></td>
      <td><input type="text" name="oid" value="<%= html(f.get("oid")) %>"/></td></tr>
    <tr><td><%= text(application, "webclient.perf.threshold.field.isMultiplePolledData") %></td>
      <td><input type="text" name="isMultiplePolledData" value="<%= html(f.get("isMultiplePolledData")) %>"/></td></tr>
<% } %>
  </table>
<% if (add) { %>
  <button type="submit" name="method" value="addThreshold"><%= text(application, "webclient.perf.threshold.add") %></button>
<% } else { %>
  <button type="submit" name="method" value="modifyThreshold"><%= text(application, "webclient.perf.threshold.modify") %></button>
  <button type="submit" name="method" value="deleteThreshold"><%= text(application, "webclient.perf.threshold.delete") %></button>
<% } %>
</form>
<p><a href="<%= ctx %>/perf/ConfiguredCollection.do"><%= text(application, "webclient.perf.general.back") %></a></p>
