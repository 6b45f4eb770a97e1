<%-- Runtime administration (RuntimeAdminAction): links to the screens the user may open. --%>
<h3>Runtime Administration</h3>
<ul>
<%  String[][] links = {{"runtimeAdmin", "/admin/DiscParams.do", "Discovery configuration"},
        {"getTrapParsers", "/fault/TrapParser.do", "Trap parsers"}, {"getEventParser", "/fault/EventParsers.do", "Event parsers"},
        {"getEventFilters", "/admin/EventFilters.do", "Event filters"}, {"getAlertFilters", "/admin/AlertFilters.do", "Alert filters"},
        {"getEventFilters", "/admin/Notifications.do", "Notifications"}};
    for (int i = 0; i < links.length; i++) {
        if (Boolean.TRUE.equals(request.getAttribute(links[i][0])) || Boolean.TRUE.equals(request.getAttribute("set" + links[i][0].substring(3)))) { %>
  <li><a href="<%= links[i][1] %>"><%= links[i][2] %></a></li>
<%      }
    } %>
</ul>
