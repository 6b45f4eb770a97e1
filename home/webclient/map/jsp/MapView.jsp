<%-- A map whose symbols keep their places (MapViewAction, forward MapView): each symbol at its x/y,
     the links as lines. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="MapCommon.jspf" %>
<%= layout(ctx, objectsInView, mapLinks, menulist) %>
