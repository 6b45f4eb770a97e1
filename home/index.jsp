<%-- The web client's address: on to its entry. --%>
<% response.sendRedirect(request.getContextPath() + "/preLogin.do"); %>
