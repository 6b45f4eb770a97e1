package com.adventnet.nms.mapdb;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Properties;
import java.util.concurrent.Callable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.topodb.DBServer;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.topodb.TopoServer;
import com.adventnet.nms.util.NmsUtil;

/** The map store that DBServer starts (MapManager) follows the changes of the topology. */
class MapStoreTest
{
    private static final String MAP = "ipnet.netmap";

    @BeforeAll
    static void start() throws Exception
    {
        TopoServer.start();
        waitFor(() -> MapManager.mapmgr != null && DBServer.comapi.getTopoListeners().contains(MapManager.mapmgr));
    }

    @Test
    void theSymbolOfANodeFollowsItsUpdateAndDelete() throws Exception
    {
        MapAPI map = (MapAPI) NmsUtil.getAPI("MapAPI");
        TopoAPI topo = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        assertTrue(map.getDefaultMapNames().contains(MAP));
        Properties symbol = new Properties();
        symbol.setProperty("name", TopoServer.MAP_NODE);
        symbol.setProperty("objName", TopoServer.MAP_NODE);
        symbol.setProperty("label", TopoServer.MAP_NODE);
        assertTrue(map.addSymbol(MAP, symbol));
        assertTrue(map.getSymbolNamesOfMap(MAP).contains(TopoServer.MAP_NODE));

        ManagedObject node = topo.checkOut(TopoServer.MAP_NODE);
        node.setDisplayName("core switch");
        assertTrue(topo.updateObject(node));
        waitFor(() -> "core switch".equals(map.getSymbolProperties(TopoServer.MAP_NODE, MAP).getProperty("label")));

        assertTrue(topo.deleteObject(topo.getByName(TopoServer.MAP_NODE)));
        waitFor(() -> !map.getSymbolNamesOfMap(MAP).contains(TopoServer.MAP_NODE));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception
    {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(100);
        }
    }
}
