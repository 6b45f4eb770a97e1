<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- Discovery settings of the seed file (ConfigureDiscParamsAction, discForm), saved by
     SaveDiscoveryParamsAction (method saveConf). --%>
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
<h3>Discovery Configuration</h3>
<% if (request.getAttribute("successMsg") != null) { %><p class="success"><%= text(application, request.getAttribute("successMsg")) %></p><% } %>
<html:form action="/admin/SaveDiscParams">
  <input type="hidden" name="method" value="saveConf">
  <table>
    <tr><td>Discovery</td><td><html:checkbox property="autoDiscovery" value="true"/></td></tr>
    <tr><td>Discover the local network</td><td><html:checkbox property="discoverLocalNet" value="true"/></td></tr>
    <tr><td>Rediscover discovered nodes</td><td><html:checkbox property="reDiscovery" value="true"/></td></tr>
    <% org.apache.struts.action.DynaActionForm discForm = (org.apache.struts.action.DynaActionForm) request.getAttribute("discForm");
       boolean log = discForm != null && Boolean.TRUE.equals(discForm.get("enableLog")); %>
    <tr><td>Log</td><td><select name="enablelog"><option value="true"<%= log ? " selected" : "" %>>true</option><option value="false"<%= log ? "" : " selected" %>>false</option></select></td></tr>
    <tr><td>Discovery interval</td><td><html:text property="discInterval"/></td></tr>
    <tr><td>SNMP discovery</td><td><html:checkbox property="snmpDiscovery" value="true"/></td></tr>
    <tr><td>SNMP retries</td><td><html:text property="snmpRetries"/></td></tr>
    <tr><td>SNMP timeout</td><td><html:text property="snmpTimeout"/></td></tr>
    <tr><td>Read community</td><td><html:text property="readCommunity"/></td></tr>
    <tr><td>Write community</td><td><html:text property="writeCommunity"/></td></tr>
    <tr><td>SNMP ports</td><td><html:text property="snmpPort"/></td></tr>
    <tr><td>SNMPv3 discovery</td><td><html:checkbox property="snmpv3Discovery" value="true"/></td></tr>
    <tr><td>SNMPv3 user names</td><td><html:text property="v3UserName"/></td></tr>
    <tr><td>SNMPv3 context name</td><td><html:text property="v3ContextName"/></td></tr>
    <tr><td>ICMP discovery</td><td><html:checkbox property="icmpDiscovery" value="true"/></td></tr>
    <tr><td>Ping timeout</td><td><html:text property="pingTimeout"/></td></tr>
    <tr><td>Ping retries</td><td><html:text property="pingRetries"/></td></tr>
    <tr><td>Native ping timeout</td><td><html:text property="nativePingTimeout"/></td></tr>
    <tr><td>Native ping retries</td><td><html:text property="nativePingRetries"/></td></tr>
  </table>
  <input type="submit" value="Save">
</html:form>
<p><a href="/admin/ReDiscParams.do">Rediscovery schedule</a> | <a href="/admin/CriteriaDisc.do">Criteria based discovery</a></p>
