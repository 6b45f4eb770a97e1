<%-- The form of a new map or of a map's changes (MapCVAction, forward searchView): the map's
     properties, its layout and, for a custom map, the criteria its objects match. Posted to
     /map/MapCV.do with method addMap or modifyMap. --%>
<%@ page contentType="text/html;charset=UTF-8" import="java.util.*,org.apache.struts.action.DynaActionForm,org.apache.struts.util.ResponseUtils,com.adventnet.nms.webclient.components.advancedsearch.SearchData" %>
<%@ taglib uri="http://jakarta.apache.org/struts/tags-bean" prefix="bean" %>
<%!
    private static String get(DynaActionForm f, String name)
    {
        Object v = f.get(name);
        return (v == null || "null".equals(v)) ? "" : ResponseUtils.filter(v.toString());
    }

    private static String at(String[] values, int i)
    {
        return (values == null || i >= values.length || values[i] == null) ? "" : ResponseUtils.filter(values[i]);
    }
%>
<%
    DynaActionForm form = (DynaActionForm) request.getAttribute("mapSearchForm");
    SearchData[] keys = (SearchData[]) request.getAttribute("keys");
    String action = get(form, "actionToPerform");
    boolean modify = action.equals("modifyMap");
    String[] selectedKeys = (String[]) form.get("selectedKeys");
    String[] selectedConditions = (String[]) form.get("selectedConditions");
    String[] criteriaValues = (String[]) form.get("criteriaValues");
    int rows = 3;
    try { rows = Math.max(rows, Integer.parseInt(get(form, "rows"))); } catch (Exception e) { }
    List layouts = (List) form.get("layouts");
    Map conditions = new HashMap();
    conditions.put("STRING", new String[] {"equals", "notequals", "startswith", "endswith", "contains", "doesntcontain"});
    conditions.put("NUMBER", new String[] {"equals", "notequals", "greaterthan", "lessthan"});
    conditions.put("BOOLEAN", new String[] {"is", "isnt"});
    conditions.put("DATE", new String[] {"isafter", "isbefore", "is", "isnt"});
    String displayName = (String) request.getAttribute("displayName");
    String titleKey = modify ? "webclient.map.view.modifymap" : "webclient.map.view.addmap";
%>
<h2><bean:message key="<%= titleKey %>"/><%= displayName == null ? "" : " : " + ResponseUtils.filter(displayName) %></h2>
<form method="post" action="<%= request.getContextPath() %>/map/MapCV.do">
<input type="hidden" name="method" value="<%= modify ? "modifyMap" : "addMap" %>">
<input type="hidden" name="actionToPerform" value="<%= action %>">
<input type="hidden" name="parentMapKey" value="<%= get(form, "parentMapKey") %>">
<input type="hidden" name="topology" value="<%= get(form, "topology") %>">
<input type="hidden" name="helpDoc" value="<%= get(form, "helpDoc") %>">
<input type="hidden" name="anchored" value="<%= get(form, "anchored") %>">
<input type="hidden" name="treeIconFileName" value="<%= get(form, "treeIconFileName") %>">
<input type="hidden" name="rows" value="<%= rows %>">
<table>
<tr><td><bean:message key="webclient.map.search.name"/></td><td><input type="text" name="name" value="<%= get(form, "name") %>"<%= modify ? " readonly" : "" %>></td></tr>
<tr><td><bean:message key="webclient.map.search.label"/></td><td><input type="text" name="label" value="<%= get(form, "label") %>"></td></tr>
<tr><td><bean:message key="webclient.map.search.image"/></td><td><input type="text" name="imageName" value="<%= get(form, "imageName") %>"></td></tr>
<tr><td><bean:message key="webclient.map.search.menu"/></td><td><input type="text" name="menuName" value="<%= get(form, "menuName") %>"></td></tr>
<tr><td><bean:message key="webclient.map.search.layout"/></td><td>
<input type="radio" name="reqlayout" value="nolayout"<%= get(form, "reqlayout").equals("layout") ? "" : " checked" %>><bean:message key="webclient.map.search.nolayout"/>
<input type="radio" name="reqlayout" value="layout"<%= get(form, "reqlayout").equals("layout") ? " checked" : "" %>><bean:message key="webclient.map.search.keeplayout"/>
<select name="currentTopology"><% for (int i = 0; layouts != null && i < layouts.size(); i++) { String l = ResponseUtils.filter(String.valueOf(layouts.get(i))); %>
<option value="<%= l %>"<%= l.equals(get(form, "currentTopology")) ? " selected" : "" %>><%= l %></option><% } %></select></td></tr>
</table>
<h3><bean:message key="webclient.map.search.criteria"/></h3>
<table>
<% for (int r = 0; r < rows; r++) { %>
<tr><td><select name="selectedKeys"><% for (int k = 0; keys != null && k < keys.length; k++) { String key = String.valueOf(keys[k].getKey()); %>
<option value="<%= key %>"<%= key.equals(at(selectedKeys, r)) ? " selected" : "" %>><%= key %></option><% } %></select></td>
<td><select name="selectedConditions"><% String type = "STRING";
  for (int k = 0; keys != null && k < keys.length; k++) if (k == 0 || String.valueOf(keys[k].getKey()).equals(at(selectedKeys, r))) type = keys[k].getType();
  String[] conds = (String[]) conditions.get(type);
  for (int c = 0; conds != null && c < conds.length; c++) { %><option value="<%= conds[c] %>"<%= conds[c].equals(at(selectedConditions, r)) ? " selected" : "" %>><%= conds[c] %></option><% } %></select></td>
<td><input type="text" name="criteriaValues" value="<%= at(criteriaValues, r) %>"></td></tr>
<% } %>
</table>
<p><bean:message key="webclient.map.search.hint"/></p>
<input type="radio" name="logicalCondition" value="2"<%= "1".equals(get(form, "logicalCondition")) ? "" : " checked" %>><bean:message key="webclient.map.search.and"/>
<input type="radio" name="logicalCondition" value="1"<%= "1".equals(get(form, "logicalCondition")) ? " checked" : "" %>><bean:message key="webclient.map.search.or"/>
<br><input type="submit" value="<bean:message key="<%= titleKey %>"/>">
</form>
