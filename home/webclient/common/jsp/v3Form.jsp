<%@ page import="org.apache.struts.Globals,org.apache.struts.util.MessageResources" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-html" prefix="html" %>
<%-- SettingV3Parameters' form of an SNMPv3 user (addV3Form): a new user (method Add) or an existing
     one (method Modify; its user, host and port read-only). Texts that are bundle keys are shown
     with the bundle's text. --%>
<%!
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
%>
<%
    boolean existing = "disabled".equals(request.getAttribute("textStatus"));
    MessageResources resources = (MessageResources) application.getAttribute(Globals.MESSAGES_KEY);
    String[] texts = {"pageHeader", "operationButton", "result"};
    for (int i = 0; i < texts.length; i++) {
        Object key = request.getAttribute(texts[i]);
        String text = (key == null || resources == null) ? null : resources.getMessage(request.getLocale(), key.toString());
        if (text != null) request.setAttribute(texts[i] + "Text", text);
        else if (key != null) request.setAttribute(texts[i] + "Text", key);
    }
%>
<html><head><title><%= html(request.getAttribute("pageHeaderText")) %></title></head><body>
<h3><%= html(request.getAttribute("pageHeaderText")) %></h3>
<% if (request.getAttribute("result") != null) { %><p class="result"><%= html(request.getAttribute("resultText")) %></p><% } %>
<html:form action="/common/SettingV3Parameters">
  <input type="hidden" name="method" value="<%= existing ? "Modify" : "Add" %>">
  <input type="hidden" name="pageHeader" value="<%= html(request.getAttribute("pageHeader")) %>">
  <input type="hidden" name="actionToPerform" value="<%= html(request.getAttribute("actionToPerform")) %>">
  <table>
    <tr><td>User Name</td><td><html:text property="v3userName" readonly="<%= existing %>"/></td></tr>
    <tr><td>Host</td><td><html:text property="targetHost" readonly="<%= existing %>"/></td></tr>
    <tr><td>Port</td><td><html:text property="targetPort" readonly="<%= existing %>"/></td></tr>
    <tr><td>Security Level</td><td><html:select property="securityLevel">
      <html:option value="NoAuth,NoPriv">NoAuth,NoPriv</html:option>
      <html:option value="Auth,NoPriv">Auth,NoPriv</html:option>
      <html:option value="Auth,Priv">Auth,Priv</html:option></html:select></td></tr>
    <tr><td>Authentication Protocol</td><td><html:select property="authprotocol">
      <html:option value="MD5">MD5</html:option><html:option value="SHA">SHA</html:option></html:select></td></tr>
    <tr><td>Authentication Password</td><td><html:password property="authpwd"/></td></tr>
    <tr><td>Privacy Protocol</td><td><html:select property="privprotocol">
      <html:option value="CBC_DES">CBC_DES</html:option></html:select></td></tr>
    <tr><td>Privacy Password</td><td><html:password property="privpwd"/></td></tr>
    <tr><td>Engine ID (hex)</td><td><html:text property="engineid"/></td></tr>
    <tr><td>Context Name</td><td><html:text property="contextName"/></td></tr>
    <tr><td></td><td><input type="submit" value="<%= html(request.getAttribute("operationButtonText")) %>"></td></tr>
  </table>
</html:form>
</body></html>
