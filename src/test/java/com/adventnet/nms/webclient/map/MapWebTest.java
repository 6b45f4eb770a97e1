package com.adventnet.nms.webclient.map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.topodb.TopoServer;
import testsupport.WebServer;

/**
 * The map pages over HTTP, on the maps an earlier run of the server stored: ipnet.netmap with the
 * network 10.1.1.0 (not discovered), whose map holds its two nodes.
 */
class MapWebTest
{
    private static WebServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start("nmsweb_map", (root, db) -> {
            TopoServer.storeNode(db, "10.1.1.1");
            TopoServer.storeNode(db, "10.1.1.2");
            TopoServer.storeNetwork(db, "10.1.1.0");
            sql(db, "create table DEFAULTMAPS (KEYSTRING varchar(250), VALUESTRING varchar(250))");
            sql(db, "create table MAPCHILDREN (KEYSTRING varchar(250), VALUESTRING varchar(250))");
            sql(db, "create table MAPOBJECTS (KEYSTRING varchar(250), PROPKEY varchar(250), PROPVALUE varchar(250))");
            String net = "10.1.1.0.netmap";
            object(db, "ipnet.netmap", "com.adventnet.nms.mapdb.MapDB", "name", "ipnet.netmap", "label", "IP Networks");
            object(db, net, "com.adventnet.nms.mapdb.MapDB", "name", net, "label", "10.1.1.0");
            symbol(db, "ipnet.netmap", "10.1.1.0", "Network", "objType", "2");
            symbol(db, net, "10.1.1.1", "Node", "x", "40", "y", "40");
            symbol(db, net, "10.1.1.2", "Node", "x", "200", "y", "40");
            // a map with a group whose member has no status yet
            object(db, "Lab.netmap", "com.adventnet.nms.mapdb.MapDB", "name", "Lab.netmap", "label", "Lab");
            object(db, "Lab.netmap\tlab", "com.adventnet.nms.mapdb.MapGroup", "name", "lab", "label", "lab", "mapName", "Lab.netmap", "status", "5");
            object(db, "Lab.netmap\tlab scanner", "com.adventnet.nms.mapdb.MapSymbol", "name", "lab scanner", "label", "lab scanner", "mapName", "Lab.netmap", "groupName", "lab");
            sql(db, "insert into MAPCHILDREN values ('Lab.netmap', ?), ('Lab.netmap', ?)", "Lab.netmap\tlab", "Lab.netmap\tlab scanner");
        });
        // the map store starts in its own thread once the topology has started
        WebServer.Client client = server.client();
        client.login("root", "public");
        long end = System.currentTimeMillis() + 60000;
        while (client.get("/map/MapView.do").body.contains("There is no such map")) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no map store:\n" + server.output());
            Thread.sleep(500);
        }
    }

    private static void sql(Connection db, String q, String... values) throws Exception
    {
        try (PreparedStatement ps = db.prepareStatement(q)) {
            for (int i = 0; i < values.length; i++) ps.setString(i + 1, values[i]);
            ps.executeUpdate();
        }
    }

    private static void object(Connection db, String key, String className, String... props) throws Exception
    {
        sql(db, "insert into MAPOBJECTS values (?, 'className', ?)", key, className);
        for (int i = 0; i < props.length; i += 2) sql(db, "insert into MAPOBJECTS values (?, ?, ?)", key, props[i], props[i + 1]);
        if (className.endsWith("MapDB")) sql(db, "insert into DEFAULTMAPS values ('DEFAULT', ?)", key);
    }

    private static void symbol(Connection db, String map, String name, String type, String... more) throws Exception
    {
        String key = map + "\t" + name;
        String[] props = {"name", name, "objName", name, "label", name, "mapName", map, "type", type, "status", "5", "managed", "true"};
        object(db, key, "com.adventnet.nms.mapdb.MapSymbol", props);
        for (int i = 0; i < more.length; i += 2) sql(db, "insert into MAPOBJECTS values (?, ?, ?)", key, more[i], more[i + 1]);
        sql(db, "insert into MAPCHILDREN values (?, ?)", map, key);
        object(db, name, "com.adventnet.nms.mapdb.ManagedMapObject", "name", name, "symbols", key);
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    @Test
    void theMapListShowsTheNetworkMapWhichOpensWithItsNodesAlsoInTheExampleLayout() throws Exception
    {
        WebServer.Client client = server.client();
        client.login("root", "public");

        WebServer.Page ipnet = client.get("/map/MapView.do");
        assertEquals(200, ipnet.status);
        assertTrue(ipnet.body.contains("/map/MapView.do?viewId=10.1.1.0\""), ipnet.body);
        // a network not discovered: its menu offers to start the discovery, then to stop it
        String start = "/topo/TopoOperation.do?discover=true&amp;name=10.1.1.0";
        assertTrue(ipnet.body.contains(">Start Discovery</a>") && ipnet.body.contains(start), ipnet.body);
        assertTrue(client.get(start.replace("&amp;", "&")).body.contains("Done."));
        waitFor(client, "/map/MapView.do", "discover=false&amp;name=10.1.1.0");
        assertTrue(client.get("/topo/TopoOperation.do?discover=false&name=10.1.1.0").body.contains("Done."));
        waitFor(client, "/map/MapView.do", start);

        WebServer.Page net = client.get("/map/MapView.do?viewId=10.1.1.0");
        assertEquals(200, net.status);
        for (String node : new String[] {"10.1.1.1", "10.1.1.2"}) {
            assertTrue(net.body.contains("/topo/ObjectDetails.do?name=" + node + "\""), net.body);
        }
        assertTrue(net.body.contains("/webclient/topo/images/node.png"));
        assertTrue(net.body.contains(">Unmanage</a>"));
        // the symbol's menu unmanages its node, then offers to manage it
        String unmanage = "/topo/TopoOperation.do?managed=false&amp;name=10.1.1.1";
        assertTrue(net.body.contains(unmanage), net.body);
        assertTrue(client.get(unmanage.replace("&amp;", "&")).body.contains("Done."));
        waitFor(client, "/map/MapView.do?viewId=10.1.1.0", "managed=true&amp;name=10.1.1.1");

        // the example layout links the symbols of the first map of ipnet.netmap
        WebServer.Page example = client.get("/map/ExampleLayout.do?layout=chain");
        assertTrue(example.body.contains("<br>10.1.1.1") && example.body.contains("<br>10.1.1.2"), example.body);
        assertTrue(example.body.contains("<line "));
    }

    @Test
    void aGroupWhoseMemberHasNoStatusIsShownWithItsMember() throws Exception
    {
        WebServer.Client client = server.client();
        client.login("root", "public");
        WebServer.Page lab = client.get("/map/MapView.do?viewId=Lab.netmap");
        assertEquals(200, lab.status, lab.body);
        assertTrue(lab.body.contains("/map/MapView.do?viewId=Lab.netmap&amp;viewName=lab&amp;titleName=lab\""), lab.body);
        WebServer.Page group = client.get("/map/MapView.do?viewId=Lab.netmap&viewName=lab");
        assertTrue(group.body.contains("<br>lab scanner"), group.body);
    }

    private static void waitFor(WebServer.Client client, String page, String text) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (!client.get(page).body.contains(text)) {
            assertTrue(System.currentTimeMillis() < end, page + " shows no " + text);
            Thread.sleep(300);
        }
    }

    @Test
    void aMapMadeFromTheWebListsTheObjectsItsCriteriaMatchAndTakesASymbol() throws Exception
    {
        WebServer.Client client = server.client();
        client.login("root", "public");
        WebServer.Page form = client.get("/map/MapCV.do?viewId=ipnet.netmap&actionToPerform=addMap&ComplexSearchView=Network%20Database");
        assertTrue(form.body.contains("name=\"selectedKeys\""), form.body);

        WebServer.Page map = client.post("/map/MapCV.do", "method", "addMap", "actionToPerform", "addMap", "name", "Second",
                                         "label", "Second node", "parentMapKey", "ipnet.netmap", "reqlayout", "nolayout", "rows", "1",
                                         "selectedKeys", "name", "selectedConditions", "equals", "criteriaValues", "10.1.1.2");
        assertEquals(200, map.status);
        assertTrue(map.body.contains("Second node"), map.body);
        assertTrue(map.body.contains("/topo/ObjectDetails.do?name=10.1.1.2\""), map.body);
        assertFalse(map.body.contains("name=10.1.1.1\""));
        // alternatives and not, as the form's hint gives them
        String[][] criteria = {{"Either", "10.1.1.1,10.1.1.0"}, {"Other", "!10.1.1.2"}};
        for (String[] c : criteria) {
            map = client.post("/map/MapCV.do", "method", "addMap", "actionToPerform", "addMap", "name", c[0], "parentMapKey", "ipnet.netmap",
                              "reqlayout", "nolayout", "rows", "1", "selectedKeys", "ipAddress", "criteriaValues", c[1]);
            assertTrue(map.body.contains("name=10.1.1.1\"") && map.body.contains("name=10.1.1.0\"") && !map.body.contains("10.1.1.2"), map.body);
        }

        assertTrue(client.get("/map/AddSymbolForm.do?viewId=Second.netmap").body.contains("value=\"Second.netmap\""));
        map = client.post("/map/AddSymbol.do", "mapName", "Second.netmap", "name", "lab printer", "type", "symbol");
        assertTrue(map.body.contains("<br>lab printer") && map.body.contains("name=10.1.1.2\""), map.body);
    }
}
