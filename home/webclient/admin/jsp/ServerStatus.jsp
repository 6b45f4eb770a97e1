<%@ page contentType="text/html; charset=UTF-8" import="java.util.*" %>
<%-- The status the back end answered: back end (beProps), schedulers (schDetails), ports
     (portProps), front ends (feDetails), clients (clientDetails), discovery (discProps,
     networkDiscDetails), fault (faultProps) or the data collection of node nodename (stats). --%>
<%!
    static void table(JspWriter out, String title, Map m) throws java.io.IOException {
        if (m == null) return;
        out.println("<h3>" + title + "</h3><table border=\"1\">");
        for (Iterator i = new TreeMap(m).entrySet().iterator(); i.hasNext();) {
            Map.Entry e = (Map.Entry) i.next();
            out.println("<tr><td>" + e.getKey() + "</td><td>" + e.getValue() + "</td></tr>");
        }
        out.println("</table>");
    }
    static void rows(JspWriter out, String title, Collection v) throws java.io.IOException {
        if (v == null) return;
        out.println("<h3>" + title + "</h3><table border=\"1\">");
        for (Iterator i = v.iterator(); i.hasNext();) {
            Object row = i.next();
            out.print("<tr>");
            Collection cells = (row instanceof Map) ? new TreeMap((Map) row).entrySet() : (row instanceof Collection) ? (Collection) row : Collections.singleton(row);
            for (Iterator c = cells.iterator(); c.hasNext();) out.print("<td>" + c.next() + "</td>");
            out.println("</tr>");
        }
        out.println("</table>");
    }
%>
<html><body>
<h2>Server Status</h2>
<%
    table(out, "Back End", (Map) request.getAttribute("beProps"));
    rows(out, "Schedulers", (Collection) request.getAttribute("schDetails"));
    table(out, "Ports", (Map) request.getAttribute("portProps"));
    rows(out, "Front Ends", (Collection) request.getAttribute("feDetails"));
    rows(out, "Clients", (Collection) request.getAttribute("clientDetails"));
    table(out, "Discovery", (Map) request.getAttribute("discProps"));
    rows(out, "Networks (network, discovery end, restart)", (Collection) request.getAttribute("networkDiscDetails"));
    table(out, "Fault", (Map) request.getAttribute("faultProps"));
    if (request.getAttribute("stats") != null || request.getAttribute("nodename") != null) {
%>
<form action="/admin/PerfModuleStatus.do" method="get">
Node <input type="text" name="name" value="${nodename}"/>
<select name="period"><option>today</option><option>past7days</option><option>past30days</option></select>
<input type="submit" value="Show"/>
</form>
<%      rows(out, "Data collection of " + request.getAttribute("nodename"), (Collection) request.getAttribute("stats"));
    } %>
</body></html>
