package com.adventnet.nms.startclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.rmi.Naming;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.adventnet.nms.alertui.AlertApplet;
import com.adventnet.nms.alertui.AlertDialog;
import com.adventnet.nms.eventdb.Event;
import com.adventnet.nms.eventdb.EventAPI;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapui.MapApplet;
import com.adventnet.nms.topodb.TopoServer;
import com.adventnet.nms.util.FormView;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLNode;

import testsupport.WebServer;

/**
 * The Java client, as the README runs it, against the server (back end with its front end and
 * web server: testsupport.WebServer) holding 13 alarms and their events and two nodes: it logs in,
 * shows the shipped tree, and each node's screen shows the server's data.
 */
class NmsMainAppletTest
{
    private static WebServer server;

    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }

    /** Evaluates in the Swing thread until the condition holds. */
    private static void waitFor(String what, long seconds, Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + seconds * 1000;
        AtomicReference<Object> result = new AtomicReference<>();
        while (System.currentTimeMillis() < end) {
            SwingUtilities.invokeAndWait(() -> {
                try { result.set(condition.call()); } catch (Exception e) { result.set(e); }
            });
            if (Boolean.TRUE.equals(result.get())) return;
            Thread.sleep(200);
        }
        fail("no " + what + " in " + seconds + " s (" + result.get() + "):\n" + server.output());
    }

    /** Clicks the tree node of the ID and returns the screen shown for it. */
    private static NmsPanel open(MainPanel main, String id) throws Exception
    {
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < main.tree.getRowCount(); row++) {
                main.tree.expandRow(row);
                TreePath path = main.tree.getPathForRow(row);
                if (id.equals(((XMLNode) path.getLastPathComponent()).getAttribute("ID"))) {
                    main.tree.setSelectionPath(path);
                    return;
                }
            }
            fail("no tree node " + id);
        });
        String key = (String) main.keyTreeList.get(id);
        waitFor("screen of " + id, 30, () -> main.panelList.get(key) != null);
        return (NmsPanel) main.panelList.get(key);
    }

    /** The components of the class in the container. */
    private static List<Component> all(Container c, Class<?> type, List<Component> into)
    {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) into.add(child);
            if (child instanceof Container) all((Container) child, type, into);
        }
        return into;
    }

    @Test
    @Timeout(420)
    void logsInAndShowsTheServersAlarmsEventsMapAndPolls() throws Exception
    {
        int clientPort = freePort();
        int genericPort = freePort();
        try (WebServer started = WebServer.start("nmsjava_client", (root, db) -> {
            Path params = root.resolve("conf/serverparameters.conf");
            Files.writeString(params, Files.readString(params) + "\nNMS_FE_SECONDARY_PORT " + clientPort
                + "\nFE_GENERIC_SOCKET_PORT " + genericPort + "\n");
            // a PolledData the store holds from an earlier run (not polled)
            try (PreparedStatement ps = db.prepareStatement("insert into PolledData (name, agent, oid, ownerName, id,"
                + " community, port, period, active, save) values (?, ?, ?, 'NULL', 1, 'public', 161, 300, 'false', 'false')")) {
                ps.setString(1, "SysUpTime");
                ps.setString(2, "10.1.1.1");
                ps.setString(3, ".1.3.6.1.2.1.1.3.0");
                ps.executeUpdate();
            }
            TopoServer.storeNode(db, "10.3.3.1");
            TopoServer.storeNode(db, "10.3.3.2");
            // the user's own map toolbar, with the zoom factor button
            Files.createDirectories(root.resolve("users/root/mapmenus"));
            Files.writeString(root.resolve("users/root/mapmenus/maptoolbar.xml"),
                "<TOOLBAR><SHOW-ZOOM-SLIDER Show=\"true\"/><BUTTON action_command=\"Zoom Factor\"/></TOOLBAR>");
        })) {
            server = started;
            EventAPI events = (EventAPI) Naming.lookup("//127.0.0.1:" + server.rmiPort + "/EventAPI");
            for (int i = 1; i <= 13; i++) {
                Event e = new Event();
                e.setEntity("host" + i + "_cpu");
                e.setSource("host" + i);
                e.setNode("host" + i);
                e.setText("cpu high on host" + i);
                e.setCategory("test");
                e.setSeverity(1 + i % 4);
                e.setTime(System.currentTimeMillis());
                events.addEvent(e);
            }

            // the map module starts after the topology, in a thread of its own
            for (int i = 0; !List.of(Naming.list("//127.0.0.1:" + server.rmiPort)).stream().anyMatch(n -> n.endsWith("/MapAPI")); i++) {
                if (i == 600) fail("no MapAPI:\n" + server.output());
                Thread.sleep(100);
            }
            NmsMainApplet.main(new String[] {"HOST", "127.0.0.1", "WEB_SERVER_PORT", String.valueOf(server.webPort),
                "RMI_REG_PORT", String.valueOf(server.rmiPort), "NMS_FE_SECONDARY_PORT", String.valueOf(clientPort),
                "GENERIC_SOCKET_PORT", String.valueOf(genericPort), "MAIN_MENU_FILE", "mainmenu.xml",
                "userName", "root", "password", "public"});
            MainPanel main = NmsClientUtil.getMainPanel();
            try {
                // the shipped tree (conf/Tree.xml from the web server) and the main menu file
                List<String> ids = new ArrayList<>();
                SwingUtilities.invokeAndWait(() -> {
                    for (int row = 0; row < main.tree.getRowCount(); row++) main.tree.expandRow(row);
                    for (int row = 0; row < main.tree.getRowCount(); row++) {
                        ids.add(((XMLNode) main.tree.getPathForRow(row).getLastPathComponent()).getAttribute("ID"));
                    }
                });
                assertTrue(ids.containsAll(List.of("Alerts", "Events", "Network Database", "Stats Admin", "ipnet.netmap")), ids + "\n" + server.output());
                assertEquals("File", main.frame.getJMenuBar().getMenu(0).getText());

                // the alarms' first page, from the first (the page length is the node's 25)
                NmsCustomPanel alarms = (NmsCustomPanel) open(main, "Alerts");
                waitFor("alarm page", 60, () -> alarms.totalLength == 13 && alarms.rangeTextField2.getText().equals("13"));
                assertEquals("1", alarms.rangeTextField1.getText());
                // a double click on an alarm opens its details, with its severity
                SwingUtilities.invokeLater(() -> ((AlertApplet) alarms).handleDoubleClick(0));
                AtomicReference<AlertDialog> details = new AtomicReference<>();
                waitFor("alarm details", 60, () -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof AlertDialog && w.isVisible()) details.set((AlertDialog) w);
                    }
                    return details.get() != null;
                });
                SwingUtilities.invokeAndWait(() -> {
                    String title = details.get().getTitle();
                    int host = Integer.parseInt(title.replaceAll(".*host(\\d+)_cpu$", "$1"));
                    assertTrue(all(details.get(), JTextField.class, new ArrayList<>()).stream()
                        .anyMatch(f -> ((JTextField) f).getText().equals(NmsClientUtil.severityInfo.getName(1 + host % 4))), title);
                    details.get().dispose();
                });
                // the severities of the alarm counts, from the web server
                assertEquals("Critical", NmsClientUtil.severityInfo.getName(1));

                NmsCustomPanel eventList = (NmsCustomPanel) open(main, "Events");
                waitFor("event page", 60, () -> eventList.totalLength == 13);

                MapApplet map = (MapApplet) open(main, "ipnet.netmap");
                waitFor("map", 60, () -> map.getModel() != null && "IP Networks".equals(map.getModel().getLabel()));
                // the map's property form: a label modified there is kept by the server
                SwingUtilities.invokeAndWait(() -> {
                    FormView form = new FormView(map.getPropForm(), main.frame);
                    ((JTextField) form.form.getComponent("label")).setText("Lab networks");
                    all(form, JButton.class, new ArrayList<>()).stream().map(b -> (JButton) b)
                        .filter(b -> b.getText().equals("Modify")).findFirst().get().doClick();
                });
                MapAPI maps = (MapAPI) Naming.lookup("//127.0.0.1:" + server.rmiPort + "/MapAPI");
                waitFor("map label kept", 30, () -> "Lab networks".equals(maps.getMapProperties("ipnet.netmap").getProperty("label")));
                // the zoom factor dialog: OK takes the factor typed and closes the dialog
                SwingUtilities.invokeLater(() -> all(map, JButton.class, new ArrayList<>()).stream().map(b -> (JButton) b)
                    .filter(b -> "Zoom Factor".equals(b.getActionCommand())).findFirst().get().doClick());
                AtomicReference<JDialog> zoom = new AtomicReference<>();
                waitFor("zoom factor dialog", 30, () -> {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof JDialog && w.isVisible() && "Zoom Factor".equals(((JDialog) w).getTitle())) zoom.set((JDialog) w);
                    }
                    return zoom.get() != null;
                });
                SwingUtilities.invokeAndWait(() -> {
                    ((JTextField) all(zoom.get(), JTextField.class, new ArrayList<>()).get(0)).setText("3");
                    all(zoom.get(), JButton.class, new ArrayList<>()).stream().map(b -> (JButton) b)
                        .filter(b -> "OK".equals(b.getActionCommand())).findFirst().get().doClick();
                });
                waitFor("zoom factor taken", 10, () -> !zoom.get().isVisible() && map.getModel().zoomFactor == 3);

                // the poll list, by agent
                NmsCustomPanel polls = (NmsCustomPanel) open(main, "Stats Admin");
                waitFor("poll page", 60, () -> polls.totalLength == 1 && polls.allPropertyVector.size() == 1
                    && ((java.util.Vector) polls.allPropertyVector.elementAt(0)).elementAt(0).equals("10.1.1.1"));
                // the inventory list holds the stored nodes, with the columns the client asks for
                NmsCustomPanel inventory = (NmsCustomPanel) open(main, "Network Database");
                // the panel builds its table as its first page comes in
                List<Object> cells = new ArrayList<>();
                waitFor("inventory rows", 60, () -> {
                    List<Component> tables = all(inventory, JTable.class, new ArrayList<>());
                    JTable nodes = tables.isEmpty() ? null : (JTable) tables.get(0);
                    if (nodes == null || nodes.getRowCount() != 2) return false;
                    for (int row = 0; row < 2; row++) {
                        for (int col = 0; col < nodes.getColumnCount(); col++) cells.add(nodes.getValueAt(row, col));
                    }
                    return true;
                });
                assertTrue(cells.containsAll(List.of("10.3.3.1", "10.3.3.2", "false", "255.255.255.0")), cells.toString());
            } finally {
                SwingUtilities.invokeAndWait(() -> (NmsClientUtil.applet).destroy());
            }
        }
    }
}
