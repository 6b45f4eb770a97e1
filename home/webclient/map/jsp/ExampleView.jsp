<%-- The example layout (ExampleLayoutAction): up to eight symbols of the first map of
     ipnet.netmap, linked in a ring or a chain. --%>
<%@ page contentType="text/html;charset=UTF-8" %>
<%@ include file="MapCommon.jspf" %>
<%
    boolean ring = "ring".equalsIgnoreCase(value(mapProps, "currentTopology"));
    int n = (objectsInView == null) ? 0 : objectsInView.size();
    for (int i = 0; i < n; i++) {
        Properties p = (Properties) objectsInView.elementAt(i);
        double a = 2 * Math.PI * i / Math.max(n, 1);
        p.setProperty("x", String.valueOf(ring ? 200 + (int) (150 * Math.cos(a)) : 20 + 130 * i));
        p.setProperty("y", String.valueOf(ring ? 170 + (int) (140 * Math.sin(a)) : 60));
    }
%>
<p><a href="<%= ctx %>/map/ExampleLayout.do?layout=ring"><bean:message key="webclient.map.example.ring"/></a> |
<a href="<%= ctx %>/map/ExampleLayout.do?layout=chain"><bean:message key="webclient.map.example.chain"/></a></p>
<%= layout(ctx, objectsInView, mapLinks, menulist) %>
