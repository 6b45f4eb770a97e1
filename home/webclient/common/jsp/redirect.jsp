<%-- Sends the browser on to loadURL (request attribute, else parameter), reloading the page. --%>
<%
    String url = (String) request.getAttribute("loadURL");
    if (url == null) url = request.getParameter("loadURL");
    if (url == null) url = "/mainLayout.do";
    if (url.startsWith("/")) url = request.getContextPath() + url;
    response.sendRedirect(response.encodeRedirectURL(url));
%>
