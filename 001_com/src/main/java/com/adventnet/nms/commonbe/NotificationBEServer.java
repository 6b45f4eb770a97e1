package com.adventnet.nms.commonbe;

import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.SocketServerConnectionBE;
import com.adventnet.nms.startnms.SocketSessionConnectionBE;
import com.adventnet.nms.startnms.UpdateMaintainer;
import com.adventnet.nms.util.PureServerUtilsBE;

/**
 * Passes database change notifications between front ends: a notification a front end sends
 * under NOTIFICATION_CLIENT is sent on to every front end, each of which ignores its own.
 */
public class NotificationBEServer implements SocketServerConnectionBE {
    static final String NOTIFICATION_ID = "NOTIFICATION_CLIENT";

    public NotificationBEServer() {
        PureServerUtilsBE.serverSocketBE.registerForResponses(this);
    }

    public void init(MainSocketSessionBE mainSession) {
        mainSession.registerForResponses(new NotificationSession(), NOTIFICATION_ID);
    }

    public void shutDown() {
    }

    private static class NotificationSession implements SocketSessionConnectionBE {
        public void receive(String uniqueId, byte[] data) {
            UpdateMaintainer.send(NOTIFICATION_ID, uniqueId, data);
        }

        public void close() {
        }
    }
}
