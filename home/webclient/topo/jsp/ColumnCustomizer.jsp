<%-- The columns of an inventory view (TopoCustomViewFetcher): every column of the topology's
     tables, the view's own checked; the checked ones posted as columns become the view's. --%>
<%@ page import="java.util.*,java.net.URLEncoder,org.apache.struts.util.ResponseUtils,com.adventnet.nms.fe.common.TableColumn,com.adventnet.nms.webclient.topo.list.TopoCustomViewFetcher,com.adventnet.nms.webclient.topo.util.TopoWebClientUtility" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
    String user = (String) session.getAttribute("userName");
    String viewId = request.getParameter("viewId");
    if (viewId == null || viewId.equals("")) {
        viewId = "Network Database";
    }
    TopoCustomViewFetcher fetcher = TopoWebClientUtility.getInstance().getCVFetcher();
    String[] columns = request.getParameterValues("columns");
    Boolean saved = (columns == null) ? null : Boolean.valueOf(fetcher.modifyCV(viewId, user, columns));
    TableColumn[] current = fetcher.getHeaderList(viewId, user);
    Set chosen = new HashSet();
    for (int i = 0; current != null && i < current.length; i++) {
        chosen.add(current[i].getColumnName());
    }
    TreeSet keys = new TreeSet(fetcher.getAllPropertyKeys().keySet());
%>
<html>
<head><title><bean:message key="webclient.topo.list.columns"/></title></head>
<body>
<h2><bean:message key="webclient.topo.list.columns"/> <%= ResponseUtils.filter(viewId) %></h2>
<% if (saved != null) { %>
<p><bean:message key='<%= saved.booleanValue() ? "webclient.topo.columns.saved" : "webclient.topo.columns.failed" %>'/></p>
<% } %>
<form action="/topo/TopoColumnCustomizer.do" method="post">
<input type="hidden" name="viewId" value="<%= ResponseUtils.filter(viewId) %>"/>
<% for (Iterator i = keys.iterator(); i.hasNext();) { String key = ResponseUtils.filter((String) i.next()); %>
<input type="checkbox" name="columns" value="<%= key %>"<%= chosen.contains(key) ? " checked" : "" %>/><%= key %><br/>
<% } %>
<button type="submit"><bean:message key="webclient.topo.columns.save"/></button>
</form>
<p><a href="/topo/NetworkInventory.do?viewId=<%= URLEncoder.encode(viewId, "UTF-8") %>"><bean:message key="webclient.topo.list.back"/></a></p>
</body>
</html>
