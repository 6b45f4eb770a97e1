package com.adventnet.nms.webclient.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.webclient.components.tree.XmlTreeModel;
import com.adventnet.webclient.components.tree.XmlTreeNode;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Web;

/** The web client's left-hand tree: TreeAction builds it from the user's XML tree kept in the database. */
class TreeActionTest
{
    private static final String DB = "nmstest_tweb" + ProcessHandle.current().pid();
    private static final String SERVER = "jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true";
    private static final String URL = "jdbc:mysql://127.0.0.1/" + DB + "?permitMysqlScheme&useMysqlMetadata=true";

    @TempDir
    static Path users;

    private static RelationalAPI savedRelapi;
    private static String savedUsersDir;

    @BeforeAll
    static void setUp() throws Exception
    {
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
            st.executeUpdate("CREATE DATABASE " + DB);
        }
        Path tree = users.resolve("users/tweb/Tree.xml");
        Files.createDirectories(tree.getParent());
        try (InputStream in = TreeActionTest.class.getResourceAsStream("Tree.xml"))
        {
            Files.copy(in, tree);
        }
        savedUsersDir = PureUtils.usersDir;
        PureUtils.usersDir = users.toString() + File.separator;
        savedRelapi = NmsUtil.relapi;
        NmsUtil.relapi = new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", true);
        ConnectionPool.getInstance().createConnection(1, 1);
    }

    @AfterAll
    static void tearDown() throws Exception
    {
        NmsUtil.relapi = savedRelapi;
        PureUtils.usersDir = savedUsersDir;
        ConnectionPool.getInstance().closeAllConnections();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
    }

    @Test
    void tabShowsItsSubtreeAndRemembersTheSelectedNode()
    {
        HttpSession session = Web.session(Map.of("defaultTree", "dhtml"));
        session.setAttribute(WebClientUtil.USER_KEY, "tweb");
        HttpServletRequest request = Web.request(session, "/fault/AlarmView.do", "selectedTab=Fault");

        new TreeAction().perform(null, request, Web.response(), session.getServletContext());

        XmlTreeModel model = (XmlTreeModel) request.getAttribute("TreeModel");
        XmlTreeNode root = (XmlTreeNode) model.getRoot();
        assertEquals("Fault", root.getUserObject().getAttribute("ID"));
        // the node for the Java client only is left out of the web tree
        assertEquals(2, root.getChildCount());
        assertEquals("Alarms", request.getAttribute("selectedNode"));
        assertEquals(Arrays.asList("Fault", "Alarms"), request.getAttribute("path"));
        assertEquals("/fault/AlarmView.do?viewId=Alarms", request.getAttribute("expand_collapse_link"));
        assertEquals("dhtml", request.getAttribute("Treetype"));

        // expanding a node: the tab comes from the session, the link drops nodeClicked
        HttpServletRequest expand = Web.request(session, "/fault/AlarmView.do", "nodeClicked=Critical&selectedNode=Critical");
        new TreeAction().perform(null, expand, Web.response(), session.getServletContext());

        assertEquals("Critical", expand.getAttribute("selectedNode"));
        assertNull(expand.getAttribute("path"));
        assertEquals("selectedNode=Critical", expand.getAttribute("querystring"));
        assertEquals("/fault/AlarmView.do?viewId=Critical", expand.getAttribute("expand_collapse_link"));

        // back to the tab later: the node selected last is selected again
        HttpServletRequest again = Web.request(session, "/fault/AlarmView.do", "selectedTab=Fault");
        new TreeAction().perform(null, again, Web.response(), session.getServletContext());
        assertEquals("Critical", again.getAttribute("selectedNode"));
    }
}
