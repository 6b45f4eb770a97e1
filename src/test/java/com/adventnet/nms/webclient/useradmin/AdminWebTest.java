package com.adventnet.nms.webclient.useradmin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import testsupport.WebServer;

/**
 * The admin screens over HTTP, on the web client in the back end's JVM: users and groups
 * administered by root, the audit trail, the server status and the backup.
 */
class AdminWebTest
{
    private static WebServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start("nmsweb_admin", null);
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    /** Whether the client's session is logged in as user (the change password page names it). */
    private static boolean loggedInAs(WebServer.Client c, String user) throws Exception
    {
        return c.get("/webclient/admin/jsp/ChangePassword.jsp").body.contains("Change Password of " + user + "<");
    }

    private static WebServer.Client login(String user, String password) throws Exception
    {
        WebServer.Client c = server.client();
        c.login(user, password);
        return c;
    }

    @Test
    void usersGroupsAndAudit() throws Exception
    {
        WebServer.Client root = login("root", "public");
        assertTrue(loggedInAs(root, "root"), server.output());

        WebServer.Page added = root.post("/admin/AddUser.do", "newUserName", "bob", "password", "secret",
            "retypepassword", "secret", "newGroup", "Operators", "passwordExpiryTime", "0", "accountExpiryTime", "0");
        assertTrue(added.body.contains("The user was added.") && added.body.contains("userName=bob"), added.body);
        assertTrue(root.get("/admin/GroupAdmin.do").body.matches("(?s).*Operators</a></td><td>\\[bob\\].*"));

        // bob logs in, has no permission for the user administration, changes his password
        WebServer.Client bob = login("bob", "secret");
        assertTrue(loggedInAs(bob, "bob"));
        String refused = bob.get("/admin/UserAdmin.do").body;
        assertTrue(refused.contains("You are not permitted") && !refused.contains("userName=root"), refused);
        bob.post("/admin/ModifyUserProfile.do", "setUserStatus", "disabled", "selectedUsers", "root");
        assertTrue(loggedInAs(login("root", "public"), "root"), "bob may not disable root");
        assertTrue(bob.post("/admin/ChangePassword.do", "currentpassword", "wrong", "password", "x", "passexpduration", "")
            .body.contains("check the current password"));
        assertTrue(bob.post("/admin/ChangePassword.do", "currentpassword", "secret", "password", "other", "passexpduration", "")
            .body.contains("The password was changed."));
        assertFalse(loggedInAs(login("bob", "secret"), "bob"));
        assertTrue(loggedInAs(login("bob", "other"), "bob"));

        // disabled, bob is refused; enabled again, he logs in; removed, he is refused and gone
        assertTrue(root.get("/admin/UserProfileForm.do?userName=bob").body.contains("<option selected=\"selected\">enabled"));
        root.post("/admin/ModifyUserProfile.do", "userName", "bob", "status", "disabled");
        assertFalse(loggedInAs(login("bob", "other"), "bob"));
        root.post("/admin/ModifyUserProfile.do", "setUserStatus", "enabled", "selectedUsers", "bob");
        assertTrue(loggedInAs(login("bob", "other"), "bob"));
        String removed = root.get("/admin/RemoveUser.do?userName=bob").body;
        assertTrue(removed.contains("The user was removed.") && !removed.contains("userName=bob"), removed);
        assertFalse(loggedInAs(login("bob", "other"), "bob"));

        WebServer.Page group = root.post("/admin/AddGroup.do", "groupName", "Auditors");
        assertTrue(group.body.contains("The group was added.") && group.body.contains("groupName=Auditors"), group.body);

        String audit = root.get("/admin/AuthAudit.do?viewLength=500&FROM_INDEX=1").body;
        assertTrue(audit.contains("<td>root</td><td>Add Users</td><td>SUCCESS</td>")
            && audit.contains("<td>bob</td><td>User Administration</td><td>FAILURE</td>")
            && audit.contains("<td>bob</td><td>Authentication</td><td>FAILURE</td>")
            && audit.contains("<td>root</td><td>Remove Users</td><td>SUCCESS</td>"), audit);
        // a record's details are that record's
        Matcher bobs = Pattern.compile("(?s)authAuditId=(\\d+)\">Details</a>(?:(?!</tr>).)*?<td>bob</td><td>Authentication</td><td>FAILURE</td><td>([^<]+)<").matcher(audit);
        assertTrue(bobs.find(), audit);
        String details = root.get("/admin/AuditDetails.do?authAuditId=" + bobs.group(1)).body;
        assertTrue(details.contains("<td>User</td><td>bob</td>") && details.contains("<td>Operation</td><td>Authentication</td>")
            && details.contains("<td>Time</td><td>" + bobs.group(2) + "</td>"), details);
        // Clear on that record removes it alone
        root.get("/admin/AuthAuditOperations.do?method=clearAudit&viewId=AuthAudit&authAuditId=" + bobs.group(1) + "%3Abob");
        String after = root.get("/admin/AuthAudit.do?viewLength=500&FROM_INDEX=1").body;
        assertEquals(audit.split("<td>bob</td>").length - 1, after.split("<td>bob</td>").length, after);
        assertFalse(after.contains("<td>bob</td><td>Authentication</td><td>FAILURE</td><td>" + bobs.group(2) + "<"), after);
    }

    @Test
    void serverStatusAndBackup() throws Exception
    {
        WebServer.Client root = login("root", "public");
        String be = root.get("/admin/ServerStatus.do?method=serverDetails").body;
        assertTrue(be.contains("<td>DBName</td><td>MySQL</td>") && be.contains("<td>TotalMemory</td>"), be);
        String ports = root.get("/admin/ServerStatus.do?method=portDetails").body;
        assertTrue(ports.matches("(?s).*<td>NMS_BE</td><td>\\d+</td>.*<td>TOMCAT_SHUTDOWN</td><td>\\d+</td>.*")
            && ports.contains("<td>WEBCONTAINER</td><td>" + server.webPort + "</td>"), ports);
        String fault = root.get("/admin/FaultModuleStatus.do").body;
        assertTrue(fault.contains("<td>AlertQ</td>") && fault.contains("<td>TrapCount</td>"), fault);
        String disc = root.get("/admin/DiscModuleStatus.do").body;
        assertTrue(disc.contains("<td>nodeCount</td><td>0</td>"), disc);

        String backup = root.get("/admin/Backup.do?method=backUp").body;
        assertTrue(backup.contains("The backup is done."), backup);
        File[] files = server.root.resolve("backup").toFile().listFiles((d, name) -> name.endsWith(".data"));
        assertTrue(files != null && files.length == 1 && files[0].length() > 0);
    }
}
