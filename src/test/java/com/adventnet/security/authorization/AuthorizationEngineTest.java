package com.adventnet.security.authorization;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.audit.AuditAPIImpl;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class AuthorizationEngineTest
{
    static final String DB = "nmstest_tsec_authz" + ProcessHandle.current().pid();
    static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";
    static RelationalAPI relapi;
    static AuthorizationAdminImpl admin;
    static AuthorizationEngineImpl engine;
    static File confDir;

    @BeforeAll
    static void createDatabase() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
        }
        relapi = new RelationalAPI("jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true", "root", "", "org.mariadb.jdbc.Driver", true);
        ConnectionPool.getInstance().createConnection(1, 1);
        confDir = Files.createTempDirectory("tsec-conf").toFile();
        admin = new AuthorizationAdminImpl();
        admin.setSecurityConfPath(confDir.getPath());
        admin.init(relapi);
        engine = new AuthorizationEngineImpl();
        engine.init(relapi);
    }

    @AfterAll
    static void dropDatabase() throws Exception
    {
        java.rmi.server.UnicastRemoteObject.unexportObject(admin, true);
        java.rmi.server.UnicastRemoteObject.unexportObject(engine, true);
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

    private static AuthorizedViewObject view(String name, String... kv)
    {
        AuthorizedViewObject v = new AuthorizedViewObject();
        v.setAuthorizedViewName(name);
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        v.setViewProperties(p);
        return v;
    }

    private static Vector audits(String user, String operation, String status) throws Exception
    {
        Properties p = new Properties();
        p.put("OPERATION", operation);
        p.put("STATUS", status);
        AuditAPIImpl audit = new AuditAPIImpl();
        try
        {
            audit.init(relapi);
            return audit.getAuditTrails(user, p);
        }
        finally
        {
            java.rmi.server.UnicastRemoteObject.unexportObject(audit, true);
        }
    }

    @Test
    void userWhoseGroupViewAllowsTheOperationIsAuthorisedAndOthersAreRefused() throws Exception
    {
        admin.addOperation("Topology", null);
        admin.addOperation("Manage Objects", "Topology");
        admin.createAuthorizedView(view("TopoView"));
        admin.assignOperationToViewAndGroup("Operators", "TopoView", "Topology");
        admin.createUser("alice", "Operators", "alicepass");
        admin.createUser("bob", "Guests", "bobpass");

        // the operation is given to the view with its child in the operations tree
        assertTrue(engine.isAuthorized("alice", "Manage Objects"));
        assertFalse(engine.isAuthorized("bob", "Manage Objects"));
        assertEquals(1, audits("alice", "Manage Objects", "SUCCESS").size());
        assertEquals(1, audits("bob", "Manage Objects", "FAILURE").size());
        assertTrue(new File(confDir, "securitydbData.xml").length() > 0, "the security data is written to XML");
    }

    @Test
    void excludedOperationsAndViewPropertiesNarrowTheScope() throws Exception
    {
        admin.addOperation("Fault", null);
        admin.addOperation("Clear Alarm", "Fault");
        admin.addOperation("Delete Alarm", "Fault");
        admin.createAuthorizedView(view("RouterAlarms", "type", "Router"));
        admin.assignOperationToViewAndGroup("NetOps", "RouterAlarms", "Fault");
        admin.assignOperationToView("Delete Alarm", "RouterAlarms", true);
        admin.createUser("carol", "NetOps", "carolpass");

        assertTrue(engine.isAuthorized("carol", "Clear Alarm"));
        assertFalse(engine.isAuthorized("carol", "Delete Alarm"), "an excluded child stays refused");
        Properties router = new Properties();
        router.put("type", "Switch, Router");
        Properties host = new Properties();
        host.put("type", "Host");
        assertTrue(engine.isAuthorized("carol", "Clear Alarm", router));
        assertFalse(engine.isAuthorized("carol", "Clear Alarm", host), "the view's properties scope the operation");
        assertTrue(engine.isAuthorized("carol", "Clear Alarm", router, "req1"));
        assertEquals(java.util.Set.of("Fault", "Clear Alarm"), new java.util.HashSet(engine.getAuthorizedOperations("carol", "req1")));
    }

    @Test
    void observersAreToldOfNewUsersAndOfOperationsGiven() throws Exception
    {
        RelationalAPI before = com.adventnet.nms.util.NmsUtil.relapi;
        com.adventnet.nms.util.NmsUtil.relapi = relapi;
        Vector<String> heard = new Vector<>();
        AuthObserver observer = (type, details) -> heard.add(type + " " + details.get("username"));
        try
        {
            admin.registerForAllUpdates(observer);
            admin.createUser("gina", "Auditors", "ginapass");
            admin.addOperation("Audit", null);
            admin.createAuthorizedView(view("AuditView"));
            admin.assignOperationToViewAndGroup("Auditors", "AuditView", "Audit");
            admin.deRegisterFromAllUpdates(observer);
            admin.createUser("hank", "Auditors", "hankpass");
        }
        finally
        {
            com.adventnet.nms.util.NmsUtil.relapi = before;
        }
        assertTrue(heard.contains("adduser gina"), heard.toString());
        assertTrue(heard.contains("addoperation [gina]"), heard.toString());
        assertFalse(heard.toString().contains("hank"), "no news after deregistering");
    }

    @Test
    void viewsAssignedToACustomViewScopeGiveTheCriteriaOfTheUsersOfTheirGroups() throws Exception
    {
        CustomViewScopeAPI scopes = admin; // as the front end takes NmsAuthAdminAPI
        admin.createUser("dave", "Field", "davepass");
        scopes.modifyViewProperty("Field Routers", view("x", "type", "Router").getViewProperties());
        scopes.modifyViewProperty("Core Links", view("x", "severity", "1").getViewProperties());
        scopes.assignViewToCVScope("Alarms", new Vector(java.util.List.of("Field Routers", "Core Links")));
        scopes.assignViewToGroup("Field", new Vector(java.util.List.of("Field Routers")));

        Properties[] criteria = scopes.getCriteria("dave", "Alarms");
        assertEquals(1, criteria.length, "only the scope's views of the user's groups");
        assertEquals("Router", criteria[0].getProperty("type"));
        assertEquals(0, scopes.getCriteria("dave", "Events").length);
        assertEquals(java.util.List.of("Alarms"), scopes.getCVScopeForGroup("Field"));

        scopes.removeAuthorizedView("Field Routers");
        assertEquals(0, scopes.getCriteria("dave", "Alarms").length);
        assertEquals(java.util.List.of("Core Links"), scopes.getViewsForCVScope("Alarms"));
    }
}
