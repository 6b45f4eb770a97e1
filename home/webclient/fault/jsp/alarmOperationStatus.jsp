<%@ page contentType="text/html; charset=UTF-8" %>
<%-- After an alarm operation (AlarmViewDispatchAction, operationSuccess): back to the same page of
     the list, which shows the message (success or unauthorized, URL-encoded already). --%>
<%
    StringBuffer url = new StringBuffer();
    String[] names = {"viewId", "FROM_INDEX", "PAGE_NUMBER", "viewLength", "isAscending"};
    for (int i = 0; i < names.length; i++) {
        Object value = request.getAttribute(names[i]);
        if (value != null && !value.toString().equals(""))
            url.append('&').append(names[i]).append('=').append(java.net.URLEncoder.encode(value.toString()));
    }
    if (request.getAttribute("success") != null)
        url.append("&success=").append(request.getAttribute("success"));
    if (request.getAttribute("unauthorized") != null)
        url.append("&unauthorized=").append(request.getAttribute("unauthorized"));
    response.sendRedirect(request.getContextPath() + "/fault/AlarmView.do" + url.toString().replaceFirst("^&", "?"));
%>
