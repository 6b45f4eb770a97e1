<%-- The properties of a map, read only (MapCVAction, forward mapPropsView). --%>
<%@ page contentType="text/html;charset=UTF-8" import="com.adventnet.nms.webclient.map.view.MapViewUtil" %>
<%@ include file="MapCommon.jspf" %>
<%
    String mapName = (String) request.getAttribute("mapName");
    Properties props = (mapName == null) ? null : MapViewUtil.getInstance().getPropertiesOfObject((String) session.getAttribute("userName"), mapName);
%>
<table border="1" cellspacing="0" cellpadding="3">
<tr><th><bean:message key="webclient.map.props.property"/></th><th><bean:message key="webclient.map.props.value"/></th></tr>
<% if (props != null) { List keys = new ArrayList(props.keySet()); Collections.sort(keys);
   for (Iterator it = keys.iterator(); it.hasNext();) { String k = (String) it.next(); %>
<tr><td><%= ResponseUtils.filter(k) %></td><td><%= ResponseUtils.filter(props.getProperty(k)) %></td></tr>
<% } } %>
</table>
