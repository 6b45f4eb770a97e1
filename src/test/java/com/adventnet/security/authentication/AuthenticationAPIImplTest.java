package com.adventnet.security.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authorization.AuthorizationAdminImpl;

import java.io.File;
import java.nio.file.Files;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuthenticationAPIImplTest
{
    static final String DB = "nmstest_tsec_authn" + ProcessHandle.current().pid();
    static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";
    static final String URL = "jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true";
    static AuthorizationAdminImpl admin;
    static AuthenticationAPIImpl auth;
    static File confDir;

    @BeforeAll
    static void createDatabase() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
        }
        RelationalAPI relapi = new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", true);
        ConnectionPool.getInstance().createConnection(1, 1);
        confDir = Files.createTempDirectory("tsec-authn").toFile();
        admin = new AuthorizationAdminImpl();
        admin.setSecurityConfPath(confDir.getPath());
        admin.init(relapi);
        AuthenticationAPIImpl.databaseName = "MYSQL";
        auth = new AuthenticationAPIImpl();
        auth.setSecurityConfPath(confDir.getPath());
        auth.init(relapi);
    }

    @AfterAll
    static void dropDatabase() throws Exception
    {
        AuthenticationAPIImpl.failed = 0;
        UnicastRemoteObject.unexportObject(admin, true);
        UnicastRemoteObject.unexportObject(auth, true);
        ConnectionPool.getInstance().closeAllConnections();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
        for (File f : confDir.listFiles())
        {
            if (f.isDirectory())
            {
                for (File g : f.listFiles()) g.delete();
            }
            f.delete();
        }
        confDir.delete();
    }

    private static boolean login(String user, String password) throws Exception
    {
        return auth.verifyCredentials(user, AuthUtil.getChallengeKey(user, password, auth.getChallenge(user)));
    }

    private static int audited(String user, String status) throws Exception
    {
        try (Connection c = DriverManager.getConnection(URL, "root", "");
             PreparedStatement ps = c.prepareStatement("select count(*) from AuditTable where USERNAME=? and OPERATION='Authentication' and STATUS=?"))
        {
            ps.setString(1, user);
            ps.setString(2, status);
            ResultSet rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    void loginWithTheRightPasswordSucceedsAndEveryAttemptIsAudited() throws Exception
    {
        admin.createUser("dave", "Users", "davepass");
        assertTrue(login("dave", "davepass"));
        assertFalse(login("dave", "wrong"));
        assertEquals(1, audited("dave", "SUCCESS"));
        assertEquals(1, audited("dave", "FAILURE"));
        assertThrows(AuthenticationException.class, () -> auth.getChallenge("nobody"));
    }

    @Test
    void disabledAccountsAndRepeatedFailuresAreRefusedWithTheirCodes() throws Exception
    {
        admin.createUser("erin", "Users", "erinpass");
        admin.setUserStatus("erin", "disabled");
        assertEquals(3, assertThrows(AuthenticationException.class, () -> login("erin", "erinpass")).getErrorCode());
        admin.setUserStatus("erin", "enabled");
        assertTrue(login("erin", "erinpass"));

        AuthenticationAPIImpl.failed = 2;
        try
        {
            assertFalse(login("erin", "bad1"));
            assertFalse(login("erin", "bad2"));
            assertEquals(2, assertThrows(AuthenticationException.class, () -> login("erin", "bad3")).getErrorCode());
            assertEquals(2, assertThrows(AuthenticationException.class, () -> login("erin", "erinpass")).getErrorCode(),
                "the account stays locked after too many failures");
        }
        finally
        {
            AuthenticationAPIImpl.failed = 0;
        }
    }

    @Test
    void expiredAccountIsRefusedUntilTheAdministratorEnablesItAgain() throws Exception
    {
        admin.createUser("frank", "Users", "frankpass");
        admin.setUserExpirationTime("frank", 1);
        assertTrue(login("frank", "frankpass"));
        try (Connection c = DriverManager.getConnection(URL, "root", "");
             PreparedStatement ps = c.prepareStatement("update UserConfTable set USEREXPIRYTIME=? where USERNAME=?"))
        {
            ps.setLong(1, System.currentTimeMillis() - 1000);
            ps.setString(2, "frank");
            ps.executeUpdate();
        }
        assertEquals(1, assertThrows(AuthenticationException.class, () -> login("frank", "frankpass")).getErrorCode());
        assertEquals("userExpired", admin.getAllAttributes("frank").get("status"));
        admin.setUserStatus("frank", "enabled");
        assertTrue(login("frank", "frankpass"), "enabling the account restarts its age");
    }
}
