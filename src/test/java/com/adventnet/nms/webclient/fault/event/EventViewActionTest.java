package com.adventnet.nms.webclient.fault.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.adventnet.management.transaction.ConnectionPool;
import com.adventnet.nms.fe.common.TableColumn;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Web;

/** The event list of the web client: EventViewAction pages a user's event view, read through EventViewUtil. */
class EventViewActionTest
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
        try (Connection c = DriverManager.getConnection(URL, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("create table Event (id INT NOT NULL, ownerName VARCHAR(100), text TEXT, category VARCHAR(100),"
                + " domain VARCHAR(100), network VARCHAR(100), node VARCHAR(200), entity VARCHAR(200), source VARCHAR(200),"
                + " severity INT, TTIME BIGINT, helpURL VARCHAR(250), groupName VARCHAR(100), webNMS VARCHAR(100),"
                + " userProps TEXT, PRIMARY KEY (id))");
            PreparedStatement ps = c.prepareStatement("INSERT INTO Event (id, text, category, entity, source, severity, TTIME)"
                                                      + " VALUES (?, ?, 'Topology', ?, ?, ?, ?)");
            int[] severities = {1, 4, 1, 4, 1};
            for (int id = 1; id <= 5; id++)
            {
                ps.setInt(1, id);
                ps.setString(2, "event " + id);
                ps.setString(3, "rtr" + id + "_status");
                ps.setString(4, "rtr" + id);
                ps.setInt(5, severities[id - 1]);
                ps.setLong(6, 1700000000000L + id);
                ps.executeUpdate();
            }
        }
        Path views = users.resolve("users/tweb/EventCustomViews.conf");
        Files.createDirectories(views.getParent());
        Files.writeString(views, "Events.columns=severity|Severity|50,text|Message|200,source|Source|100\n"
                                 + "Events.panel.PARENT=Fault\n");
        savedUsersDir = PureUtils.usersDir;
        PureUtils.usersDir = users.toString() + File.separator;
        savedRelapi = NmsUtil.relapi;
        NmsUtil.relapi = new RelationalAPI(URL, "root", "", "org.mariadb.jdbc.Driver", true);
        ConnectionPool.getInstance().createConnection(1, 1);
        new EventFE().callMain(new String[0]);
    }

    @AfterAll
    static void tearDown() throws Exception
    {
        new EventFE().shutDown();
        NmsUtil.relapi = savedRelapi;
        PureUtils.usersDir = savedUsersDir;
        ConnectionPool.getInstance().closeAllConnections();
        try (Connection c = DriverManager.getConnection(SERVER, "root", ""); Statement st = c.createStatement())
        {
            st.executeUpdate("DROP DATABASE IF EXISTS " + DB);
        }
    }

    private static ActionMapping mapping()
    {
        ActionMapping mapping = new ActionMapping();
        mapping.addForwardConfig(new ActionForward("eventView", "/fault/EventView.jsp", false));
        mapping.addForwardConfig(new ActionForward("messagePage", "/message.jsp", false));
        return mapping;
    }

    private static HttpServletRequest request(String query)
    {
        HttpSession session = Web.session(new Hashtable<>());
        session.setAttribute("userName", "tweb");
        return Web.request(session, "/fault/NetworkEvent.do", query);
    }

    @Test
    void viewShowsTheLastPageOfTheFilteredEvents() throws Exception
    {
        HttpServletRequest request = request("viewId=Events&displayName=Network+Events&viewLength=2&severity=Critical");

        ActionForward forward = new EventViewAction().execute(mapping(), null, request, Web.response());

        assertEquals("eventView", forward.getName());
        assertEquals(3L, request.getAttribute("RECORDS"));
        assertEquals("2", request.getAttribute("PAGENUMBER"));
        assertEquals(3L, request.getAttribute("FROM_INDEX"));
        // newest first, so the last page holds the oldest critical event, with the view's columns
        Vector rows = (Vector) request.getAttribute("viewData");
        assertEquals(1, rows.size());
        Properties row = (Properties) rows.elementAt(0);
        assertEquals("1", row.getProperty("id"));
        assertEquals("rtr1", row.getProperty("source"));
        assertNull(row.getProperty("category"));
        assertEquals("text", ((TableColumn[]) request.getAttribute("headerList"))[1].getColumnName());
        assertEquals("2", request.getSession().getAttribute("eventsViewLength"));
    }

    @Test
    void noEventsOrNoViewShowTheMessagePage() throws Exception
    {
        HttpServletRequest none = request("viewId=Events&displayName=Network+Events&viewLength=2&severity=Major");
        assertEquals("messagePage", new EventViewAction().execute(mapping(), null, none, Web.response()).getName());
        assertEquals("/fault/invokeEventCV.do?viewId=Events&displayName=Network+Events&actionToPerform=modify",
                     none.getAttribute("actionURL"));

        // a view that is gone sends the user back to the default event view
        HttpServletRequest gone = request("viewId=Gone&displayName=Gone&viewLength=2");
        assertEquals("messagePage", new EventViewAction().execute(mapping(), null, gone, Web.response()).getName());
        assertEquals("/mainLayout.do?action=/fault/NetworkEvent.do&selectedNode=Events", gone.getAttribute("actionURL"));
        assertEquals("_top", gone.getAttribute("target"));
    }
}
