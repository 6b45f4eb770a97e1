package com.adventnet.nms.topodb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Properties;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.TimeoutException;

/** The managed objects of the topology database through the TopoAPI that DBServer binds. */
class TopoDBTest
{
    @BeforeAll
    static void start() throws Exception
    {
        TopoServer.start();
    }

    @Test
    void anAddIsRefusedByTheLicenceAndStoredObjectsAreFoundUpdatedDeletedAndTold() throws Exception
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        LinkedBlockingQueue<TopoNotificationEvent> events = new LinkedBlockingQueue<>();
        TopoListener listener = events::add;
        api.addTopoListener(listener);
        try {
            Node node = new Node();
            node.setName("10.9.8.99");
            node.setIpAddress("10.9.8.99");
            assertFalse(api.addObject(node), "the licence stand-in refuses every add");
            assertNull(api.getByName("10.9.8.99"));

            Properties byIp = new Properties();
            byIp.put("ipAddress", TopoServer.NODE);
            assertEquals(List.of(TopoServer.NODE), api.getObjectNamesWithProps(byIp));

            ManagedObject stored = api.checkOut(TopoServer.NODE);
            stored.setDisplayName("lab node");
            assertTrue(api.updateObject(stored));
            next(events, "Property Update");
            Properties byName = new Properties();
            byName.put("displayName", "lab node");
            assertEquals(List.of(TopoServer.NODE), api.getObjectNamesWithProps(byName));

            assertTrue(api.deleteObject(api.getByName(TopoServer.NODE)));
            next(events, "Deleted");
            assertNull(api.getByName(TopoServer.NODE));
            assertFalse(api.isManagedObjectPresent(TopoServer.NODE));
            assertFalse(events.stream().anyMatch(e -> "Added".equals(e.getType())));
        } finally {
            api.removeTopoListener(listener);
        }
    }

    @Test
    void aCheckedOutObjectIsLockedUntilUnlocked() throws Exception
    {
        TopoAPI api = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        ManagedObject held = api.checkOut(TopoServer.LOCK_NODE);
        assertThrows(TimeoutException.class, () -> api.checkOut(TopoServer.LOCK_NODE, 1));
        assertEquals(TopoServer.LOCK_NODE, api.checkOut(TopoServer.LOCK_NODE, -1).getName(), "read without a lock");
        api.unlock(held);
        ManagedObject again = api.checkOut(TopoServer.LOCK_NODE, 1);
        assertEquals(TopoServer.LOCK_NODE, again.getName());
        api.unlock(again);
    }

    @Test
    void theListClientsApplicationIsNotStartedForAUserWithoutTheRight() throws Exception
    {
        LinkedBlockingQueue<Integer> replies = new LinkedBlockingQueue<>();
        MainSocketSessionBE fe = new MainSocketSessionBE() {
            public boolean send(String id, String uniqueId, byte[] data) {
                try { replies.add(new DataInputStream(new ByteArrayInputStream(data)).readInt()); } catch (Exception e) { }
                return true;
            }
            public String getUserNameForSession(String sessionKey) { return "guest"; }
        };
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream request = new DataOutputStream(bytes);
            request.writeInt(22);
            request.writeUTF("echo started");
            new ListSessionBE(fe).receive("LIST_CLIENT+1", bytes.toByteArray());
            assertEquals(89, replies.poll(10, TimeUnit.SECONDS), "refused, not run (23 is a line of its output)");
        } finally {
            java.rmi.server.UnicastRemoteObject.unexportObject(fe, true);
        }
    }

    @Test
    void aSecondCommandIsRefusedWhileTheFirstRuns() throws Exception
    {
        LinkedBlockingQueue<Integer> replies = new LinkedBlockingQueue<>();
        MainSocketSessionBE fe = new MainSocketSessionBE() {
            public boolean send(String id, String uniqueId, byte[] data) {
                try { replies.add(new DataInputStream(new ByteArrayInputStream(data)).readInt()); } catch (Exception e) { }
                return true;
            }
            public boolean checkAuthorization(String sessionKey, String actionId, Properties props) { return true; }
        };
        ListSessionBE list = new ListSessionBE(fe);
        try {
            list.receive("LIST_CLIENT+1", request(22, "sleep 30"));
            list.receive("LIST_CLIENT+1", request(22, "echo second"));
            assertEquals(89, replies.poll(10, TimeUnit.SECONDS), "refused while sleep runs (23 is a line of echo's output)");
        } finally {
            list.receive("LIST_CLIENT+1", request(12, null));
            java.rmi.server.UnicastRemoteObject.unexportObject(fe, true);
        }
    }

    private static byte[] request(int type, String command) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream request = new DataOutputStream(bytes);
        request.writeInt(type);
        if (command != null) request.writeUTF(command);
        return bytes.toByteArray();
    }

    private static TopoNotificationEvent next(LinkedBlockingQueue<TopoNotificationEvent> events, String type) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        List<String> seen = new java.util.ArrayList<>();
        for (TopoNotificationEvent e; (e = events.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
            if (type.equals(e.getType())) return e;
            seen.add(e.getType());
        }
        throw new AssertionError("no \"" + type + "\" event in " + seen);
    }
}
