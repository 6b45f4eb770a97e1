<%-- The form that adds a symbol to a map (posted to /map/AddSymbol.do). --%>
<%@ page contentType="text/html;charset=UTF-8" import="org.apache.struts.util.ResponseUtils" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<% String viewId = request.getParameter("viewId"); %>
<html><head><title><bean:message key="webclient.map.view.addsymbol"/></title></head><body>
<h2><bean:message key="webclient.map.view.addsymbol"/></h2>
<form method="post" action="<%= request.getContextPath() %>/map/AddSymbol.do">
<input type="hidden" name="mapName" value="<%= ResponseUtils.filter(viewId == null ? "" : viewId) %>">
<table>
<tr><td><bean:message key="webclient.map.symbol.name"/></td><td><input type="text" name="name"></td></tr>
<tr><td><bean:message key="webclient.map.symbol.label"/></td><td><input type="text" name="label"></td></tr>
<tr><td><bean:message key="webclient.map.symbol.objname"/></td><td><input type="text" name="objName"></td></tr>
<tr><td><bean:message key="webclient.map.symbol.type"/></td><td><select name="type">
<option value="symbol">symbol</option><option value="map">map</option><option value="Node">Node</option><option value="Network">Network</option></select>
<select name="objType"><option value=""></option><option value="2"><bean:message key="webclient.map.symbol.opensmap"/></option></select></td></tr>
<tr><td>x</td><td><input type="text" name="x" size="5"></td></tr>
<tr><td>y</td><td><input type="text" name="y" size="5"></td></tr>
</table>
<input type="submit" value="<bean:message key="webclient.map.view.addsymbol"/>">
</form>
</body></html>
