<%@ page import="org.apache.struts.Globals,org.apache.struts.action.ActionMapping,com.adventnet.nms.webclient.components.advancedsearch.*" %>
<%-- The advanced search form (searchView of AdvancedSearchAction's subclasses): rows of key
     (request keys, SearchData[]), condition for the key's type and value, joined by OR or AND;
     posted with method=search to searchAction (else the action that showed it). --%>
<%!
    static final String[][] CONDITIONS = {
        {"STRING", "equals", "notequals", "startswith", "endswith", "contains", "doesntcontain"},
        {"NUMBER", "equals", "notequals", "greaterthan", "lessthan"},
        {"BOOLEAN", "is", "isnt"},
        {"DATE", "isafter", "isbefore", "is", "isnt"}};
    static String html(Object s) {
        return s == null ? "" : s.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String value(javax.servlet.http.HttpServletRequest request, String name) {
        Object v = request.getAttribute(name);
        return html(v != null ? v : request.getParameter(name));
    }
%>
<%
    ActionMapping mapping = (ActionMapping) request.getAttribute(Globals.MAPPING_KEY);
    SearchState state = (mapping == null) ? null : (SearchState) pageContext.findAttribute(mapping.getAttribute());
    SearchData[] keys = (SearchData[]) request.getAttribute("keys");
    if (keys == null) keys = new SearchData[0];
    String action = (String) request.getAttribute("searchAction");
    if (action == null) action = request.getParameter("searchAction");
    if (action == null && mapping != null) action = request.getContextPath() + mapping.getPath() + ".do";
    int rows = 1;
    try { rows = Integer.parseInt(state.getRows()); } catch (Exception e) { }
    String logical = (state == null || state.getLogicalCondition() == null) ? "2" : state.getLogicalCondition();
%>
<h3>Advanced Search <%= value(request, "displayName") %></h3>
<form method="post" action="<%= html(action) %>">
  <input type="hidden" name="method" value="search">
  <input type="hidden" name="rows" value="<%= rows %>">
  <input type="hidden" name="ComplexSearchView" value="<%= value(request, "ComplexSearchView") %>">
  <input type="hidden" name="viewId" value="<%= value(request, "viewId") %>">
  <input type="hidden" name="displayName" value="<%= value(request, "displayName") %>">
  <input type="hidden" name="actionToPerform" value="<%= value(request, "actionToPerform") %>">
  <table>
<%  for (int r = 0; r < rows; r++) {
        String key = (state == null || state.getSelectedKeys() == null || r >= state.getSelectedKeys().length) ? "" : state.getSelectedKeys()[r];
        String cond = (state == null || state.getSelectedConditions() == null || r >= state.getSelectedConditions().length) ? "" : state.getSelectedConditions()[r];
        String crit = (state == null || state.getCriteriaValues() == null || r >= state.getCriteriaValues().length) ? "" : state.getCriteriaValues()[r]; %>
    <tr>
      <td><select name="selectedKeys">
<%      for (int k = 0; k < keys.length; k++) { String name = String.valueOf(keys[k].getKey()); %>
        <option value="<%= html(name) %>"<%= name.equals(key) ? " selected" : "" %>><%= html(name) %> (<%= keys[k].getType() %>)</option>
<%      } %>
      </select></td>
      <td><select name="selectedConditions">
<%      for (int t = 0; t < CONDITIONS.length; t++) {
            for (int c = 1; c < CONDITIONS[t].length; c++) { %>
        <option value="<%= CONDITIONS[t][c] %>"<%= CONDITIONS[t][c].equals(cond) ? " selected" : "" %>><%= CONDITIONS[t][0] %>: <%= CONDITIONS[t][c] %></option>
<%          }
        } %>
      </select></td>
      <td><input type="text" name="criteriaValues" value="<%= html(crit) %>"></td>
    </tr>
<%  } %>
  </table>
  <p><input type="radio" name="logicalCondition" value="1"<%= "1".equals(logical) ? " checked" : "" %>> Match any (OR)
     <input type="radio" name="logicalCondition" value="2"<%= "2".equals(logical) ? " checked" : "" %>> Match all (AND)</p>
  <p><input type="submit" value="Search"></p>
</form>
