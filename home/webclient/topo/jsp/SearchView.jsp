<%-- The advanced search of the topology (TopoCVAction): a row per criterion (key, condition, value),
     AND or OR, search, or save as a new view or into the view; the rows found, after a search. --%>
<%@ page import="java.net.URLEncoder,org.apache.struts.util.ResponseUtils,com.adventnet.nms.webclient.components.advancedsearch.SearchData,com.adventnet.nms.webclient.components.advancedsearch.SearchForm" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%!
    static final String[] CONDITIONS = {"equals", "notequals", "startswith", "endswith", "contains", "doesntcontain",
        "greaterthan", "lessthan", "is", "isnt", "isafter", "isbefore"};

    static String at(String[] values, int i)
    {
        return (values != null && i < values.length && values[i] != null) ? values[i] : "";
    }
%>
<%
    SearchForm form = (SearchForm) request.getAttribute("topoSearchForm");
    SearchData[] keys = (SearchData[]) request.getAttribute("keys");
    String scheme = (String) request.getAttribute("ComplexSearchView");
    String searchAction = (String) request.getAttribute("searchAction");
    String viewId = request.getParameter("viewId");
    String displayName = request.getParameter("displayName");
    int rows = 1;
    try { rows = Math.max(1, Integer.parseInt(form.getRows())); } catch (Exception e) { }
    String[] selectedKeys = form.getSelectedKeys();
    String[] conditions = form.getSelectedConditions();
    String[] values = form.getCriteriaValues();
    String logical = form.getLogicalCondition();
%>
<h2><bean:message key="webclient.topo.search.title"/> <%= ResponseUtils.filter(displayName) %></h2>
<form action="/topo/topoCVAction.do" method="post">
<input type="hidden" name="ComplexSearchView" value="<%= ResponseUtils.filter(scheme) %>"/>
<input type="hidden" name="searchAction" value="<%= ResponseUtils.filter(searchAction) %>"/>
<input type="hidden" name="viewId" value="<%= ResponseUtils.filter(viewId) %>"/>
<input type="hidden" name="displayName" value="<%= ResponseUtils.filter(displayName) %>"/>
<input type="hidden" name="actionToPerform" value="<%= ResponseUtils.filter((String) form.get("actionToPerform")) %>"/>
<input type="hidden" name="rows" value="<%= rows %>"/>
<table>
<% for (int r = 0; r < rows; r++) { %>
<tr><td><select name="selectedKeys">
<%   for (int k = 0; keys != null && k < keys.length; k++) { String key = String.valueOf(keys[k].getKey()); %>
<option value="<%= key %>"<%= key.equals(at(selectedKeys, r)) ? " selected" : "" %>><%= key %></option>
<%   } %></select></td>
<td><select name="selectedConditions">
<%   for (int c = 0; c < CONDITIONS.length; c++) { %>
<option value="<%= CONDITIONS[c] %>"<%= CONDITIONS[c].equals(at(conditions, r)) ? " selected" : "" %>><%= CONDITIONS[c] %></option>
<%   } %></select></td>
<td><input type="text" name="criteriaValues" value="<%= ResponseUtils.filter(at(values, r)) %>"/></td></tr>
<% } %>
</table>
<p><a href="/topo/topoCVAction.do?ComplexSearchView=<%= URLEncoder.encode(String.valueOf(scheme), "UTF-8") %>&searchAction=<%= URLEncoder.encode(String.valueOf(searchAction), "UTF-8") %>&viewId=<%= URLEncoder.encode(String.valueOf(viewId), "UTF-8") %>&displayName=<%= URLEncoder.encode(String.valueOf(displayName), "UTF-8") %>&rows=<%= rows + 1 %>"><bean:message key="webclient.topo.search.addrow"/></a></p>
<p><input type="radio" name="logicalCondition" value="2"<%= "1".equals(logical) ? "" : " checked" %>/><bean:message key="webclient.topo.search.and"/>
<input type="radio" name="logicalCondition" value="1"<%= "1".equals(logical) ? " checked" : "" %>/><bean:message key="webclient.topo.search.or"/></p>
<p><button type="submit" name="method" value="search"><bean:message key="webclient.topo.search.search"/></button></p>
<p><bean:message key="webclient.topo.search.viewname"/> <input type="text" name="cvName" value="<%= ResponseUtils.filter((String) form.get("cvName")) %>"/>
<button type="submit" name="method" value="create"><bean:message key="webclient.topo.search.create"/></button>
<button type="submit" name="method" value="modify"><bean:message key="webclient.topo.search.modify"/></button></p>
</form>
<% if (request.getAttribute("viewData") != null) { %>
<jsp:include page="/webclient/topo/jsp/ViewTable.jsp"/>
<% } %>
