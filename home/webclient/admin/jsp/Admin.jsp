<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The administration panel: the admin pages the user's operations allow. --%>
<%! static boolean on(HttpServletRequest r, String a) { return Boolean.TRUE.equals(r.getAttribute(a)) || "true".equals(r.getAttribute(a)); } %>
<h2>Administration</h2>
<ul>
<% if (on(request, "listOfUser")) { %><li><a href="/admin/UserAdmin.do">User Administration</a></li><% } %>
<% if (on(request, "groupList")) { %><li><a href="/admin/GroupAdmin.do">Groups</a></li><% } %>
<% if (on(request, "auditTrails")) { %><li><a href="/admin/AuthAudit.do">Audit Trail</a></li><% } %>
<% if (on(request, "adminStatus")) { %><li><a href="/admin/ServerDetails.do">Server Status</a></li>
<li><a href="/admin/ModuleDetails.do">Module Status</a></li><% } %>
<% if (on(request, "backup")) { %><li><a href="/admin/Backup.do?method=backUp">Start Backup</a></li><% } %>
<% if (on(request, "resumeNMS")) { %><li><a href="/admin/Backup.do?method=resumeSchedulers">Resume Schedulers</a></li>
<li><a href="/admin/ResyncNE.do?method=resyncNEs">Re-sync Network Elements</a></li><% } %>
<% if (on(request, "resumeNMS") && on(request, "backup")) { %><li><a href="/admin/ResyncNE.do?method=resyncNEsWithBackup">Re-sync Network Elements with Backup</a></li><% } %>
<% if (on(request, "logging")) { %><li><a href="/admin/LogsView.do">Logs</a></li><% } %>
<% if (on(request, "enableP6SPY")) { %><li><a href="/admin/SPYForm.do">Database Query Logging</a></li><% } %>
<li><a href="/webclient/admin/jsp/ChangePassword.jsp">Change Password</a></li>
</ul>
