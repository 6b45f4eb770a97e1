<%-- The body of an inventory view (InventoryViewAction): its name, the links to search it, to make a
     view from it and to choose its columns, and its rows. --%>
<%@ page import="java.net.URLEncoder" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%
    String viewId = URLEncoder.encode((String) request.getAttribute("viewId"), "UTF-8");
    String search = "/topo/topoCVAction.do?ComplexSearchView=Topology&viewId=" + viewId + "&searchAction=topoCVAction.do&displayName="
        + request.getAttribute("encodedDisplayName");
%>
<h2><bean:write name="displayName" scope="request"/></h2>
<p><a href="<%= search %>"><bean:message key="webclient.topo.list.search"/></a>
 | <a href="<%= search %>&actionToPerform=modify"><bean:message key="webclient.topo.list.modifyview"/></a>
 | <a href="<%= search %>&actionToPerform=create"><bean:message key="webclient.topo.list.createview"/></a>
 | <a href="<%= request.getAttribute("CUSTOMIZE_COLUMNS_ACTION") %>?viewId=<%= viewId %>"><bean:message key="webclient.topo.list.columns"/></a>
 | <a href="/topo/AddNodeForm.do"><bean:message key="webclient.topo.addnode.title"/></a>
 | <a href="/topo/AddNetworkForm.do"><bean:message key="webclient.topo.addnetwork.title"/></a></p>
<jsp:include page="/webclient/topo/jsp/ViewTable.jsp"/>
