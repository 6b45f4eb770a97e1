<%-- A map drawn as a grid of its symbols (MapViewAction, forward NoLayoutMap), with its links listed. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="MapCommon.jspf" %>
<table class="mapgrid" cellpadding="8">
<% for (int i = 0; objectsInView != null && i < objectsInView.size(); i++) { %>
<%= (i % 6 == 0) ? "<tr>" : "" %><td align="center" valign="top"><%= symbol(ctx, (Properties) objectsInView.elementAt(i), menulist) %></td><%= (i % 6 == 5) ? "</tr>" : "" %>
<% } %>
</table>
<% if (mapLinks != null && mapLinks.size() > 0) { %>
<h3><bean:message key="webclient.map.view.links"/></h3>
<ul>
<% for (int i = 0; i < mapLinks.size(); i++) { Properties l = (Properties) mapLinks.elementAt(i); %>
<li><%= ResponseUtils.filter(value(l, "source")) %> - <%= ResponseUtils.filter(value(l, "dest")) %> (<%= ResponseUtils.filter(value(l, "stringStatus")) %>)</li>
<% } %>
</ul>
<% } %>
