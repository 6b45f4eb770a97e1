<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,com.adventnet.nms.fe.common.*,com.adventnet.nms.webclient.fault.alarm.*,com.adventnet.nms.webclient.fault.event.*" %>
<%@ include file="text.jspf" %>
<%-- The columns of an alarm or event view (/fault/AlarmColumnCustomizer.do, /fault/EventColumnCustomizer.do,
     module alarm or event): the checked columns, posted, become the view's columns. --%>
<%
    String user = (String) session.getAttribute("userName");
    boolean alarms = "alarm".equals(request.getParameter("module"));
    String viewId = request.getParameter("viewId");
    String list = alarms ? "/fault/AlarmView.do" : "/fault/NetworkEvent.do";
    CustomViewProperties view = alarms ? AlarmCvUtil.getInstance().getCustomViewProperties(user, viewId)
                                       : EventCvUtil.getInstance().getCustomViewProperties(user, viewId);
    if (view == null) {
%>
<html><body><p><%= html(java.text.MessageFormat.format("The {0} view does not exist", new Object[] {viewId})) %></p></body></html>
<%
        return;
    }
    TableColumn[] current = alarms ? AlarmViewUtil.getInstance().getHeaderList(viewId, user) : EventViewUtil.getInstance().getHeaderList(viewId, user);
    Map headings = new LinkedHashMap();
    for (int i = 0; current != null && i < current.length; i++)
        headings.put(current[i].getColumnName(), current[i]);
    List offered = new ArrayList(headings.keySet());
    String[] more = alarms ? new String[] {"stringseverity", "stringpreviousseverity", "source", "entity", "ownerName", "category", "message", "groupName", "who", "createTime", "modTime"}
                           : new String[] {"stringseverity", "time", "source", "entity", "node", "network", "domain", "category", "text", "groupName", "helpURL", "id"};
    for (int i = 0; i < more.length; i++) if (!offered.contains(more[i])) offered.add(more[i]);
    String module = alarms ? "webclient.fault.alarm." : "webclient.fault.event.";
    String[] picked = request.getParameterValues("column");
    if ("POST".equals(request.getMethod()) && picked != null) {
        TableColumn[] columns = new TableColumn[picked.length];
        for (int i = 0; i < picked.length; i++) {
            TableColumn old = (TableColumn) headings.get(picked[i]);
            columns[i] = (old != null) ? old : new TableColumn(picked[i], label(application, module, picked[i]), 100);
        }
        Properties panel = (Properties) view.getPanelProperties().clone();
        if (alarms)
            AlarmCvUtil.getInstance().modifyCustomView(user, viewId, columns, panel, view.getCriteriaProperties());
        else
            EventCvUtil.getInstance().modifyCustomView(user, viewId, columns, panel, view.getCriteriaProperties());
        response.sendRedirect(request.getContextPath() + list + "?viewId=" + enc(viewId) + "&displayName=" + enc(request.getParameter("displayName")));
        return;
    }
%>
<html><head><title><%= text(application, "webclient.fault.customview.columns") %></title></head><body>
<h2><%= text(application, "webclient.fault.customview.columns") %>: <%= html(view.getViewName()) %></h2>
<form method="post" action="<%= request.getContextPath() + (alarms ? "/fault/AlarmColumnCustomizer.do" : "/fault/EventColumnCustomizer.do") %>">
  <input type="hidden" name="viewId" value="<%= html(viewId) %>">
  <input type="hidden" name="displayName" value="<%= html(request.getParameter("displayName")) %>">
<% for (int i = 0; i < offered.size(); i++) { String name = (String) offered.get(i); TableColumn old = (TableColumn) headings.get(name); %>
  <label><input type="checkbox" name="column" value="<%= html(name) %>"<%= old != null ? " checked" : "" %>><%= text(application, old != null ? old.getDisplayName() : label(application, module, name)) %></label><br>
<% } %>
  <input type="submit" value="<%= text(application, "webclient.fault.customview.submit") %>">
</form>
<p><a href="<%= request.getContextPath() + list %>?viewId=<%= enc(viewId) %>"><%= text(application, alarms ? "webclient.fault.alarm.backtolist" : "webclient.fault.event.backtolist") %></a></p>
</body></html>
