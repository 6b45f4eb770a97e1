package com.adventnet.nms.webclient.topo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.adventnet.nms.topodb.TopoServer;
import testsupport.WebServer;

/**
 * The topology screens of the web client over HTTP, logged in as root, on a back end whose store
 * holds two nodes (filled as the topology tests do: the licence stand-in refuses every add). The
 * second test deletes a node the first lists.
 */
@TestMethodOrder(MethodOrderer.MethodName.class)
class TopoWebTest
{
    private static final String NODE = "10.7.6.5";
    private static final String OTHER = "10.7.6.6";

    private static WebServer server;
    private static WebServer.Client client;

    @BeforeAll
    static void start() throws Exception
    {
        server = WebServer.start("nmsweb_topo", (root, db) -> {
            TopoServer.storeNode(db, NODE);
            TopoServer.storeNode(db, OTHER);
        });
        client = server.client();
        client.login("root", "public");
    }

    @AfterAll
    static void stop()
    {
        if (server != null) server.close();
    }

    @Test
    void inventoryListsTheNodesAndTheTopologySearchNarrowsThem() throws Exception
    {
        WebServer.Page list = client.get("/topo/NetworkInventory.do");
        assertEquals(200, list.status, list.body);
        assertTrue(list.body.contains("/topo/ObjectDetails.do?name=" + NODE) && list.body.contains(">" + OTHER + "<"), list.body);

        WebServer.Page found = client.post("/topo/topoCVAction.do", "method", "search", "ComplexSearchView", "Topology",
            "searchAction", "topoCVAction.do", "rows", "1", "logicalCondition", "2",
            "selectedKeys", "name", "selectedConditions", "equals", "criteriaValues", NODE);
        assertEquals(200, found.status, found.body);
        assertTrue(found.body.contains(">" + NODE + "<") && !found.body.contains(">" + OTHER + "<"), found.body);
    }

    @Test
    void propertiesShowAndOperationsChangeTheObject() throws Exception
    {
        WebServer.Page details = client.get("/topo/ObjectDetails.do?name=" + NODE);
        assertTrue(details.body.contains(">ipAddress</th><td>" + NODE + "<") && details.body.contains(">managed</th><td>true<"), details.body);

        client.post("/topo/TopoOperation.do", "operation", "unmanage", "name", NODE);
        assertTrue(client.get("/topo/ObjectDetails.do?name=" + NODE).body.contains(">managed</th><td>false<"));
        client.post("/topo/TopoOperation.do", "operation", "manage", "name", NODE);
        assertTrue(client.get("/topo/ObjectDetails.do?name=" + NODE).body.contains(">managed</th><td>true<"));

        WebServer.Page deleted = client.post("/topo/TopoOperation.do", "operation", "delete", "name", OTHER);
        assertEquals(200, deleted.status, deleted.body);
        // the delete runs in a thread of its own
        long end = System.currentTimeMillis() + 20000;
        String body;
        do {
            Thread.sleep(200);
            body = client.get("/topo/NetworkInventory.do").body;
        } while (body.contains(">" + OTHER + "<") && System.currentTimeMillis() < end);
        assertFalse(body.contains(">" + OTHER + "<"), body);
        assertTrue(body.contains(">" + NODE + "<"), body);
    }
}
