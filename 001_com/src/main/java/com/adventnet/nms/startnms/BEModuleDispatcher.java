package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.LinkedList;

/**
 * Hands the requests a front end sends to one module session, in order, on a thread of its own,
 * so a slow module does not hold up the front end's other modules.
 */
public class BEModuleDispatcher implements Runnable {
    private String sessionKey;
    private SocketSessionConnectionBE session;
    private LinkedList requests = new LinkedList();
    private boolean running = true;

    public BEModuleDispatcher(String sessionKey, SocketSessionConnectionBE session) {
        this.sessionKey = sessionKey;
        this.session = session;
        Thread t = new Thread(this, "BEModuleDispatcher-" + sessionKey);
        t.setDaemon(true);
        t.start();
    }

    public synchronized void addRequest(String uniqueId, byte[] data) {
        requests.addLast(new Object[] {uniqueId, data});
        notifyAll();
    }

    public synchronized void shutDown() {
        running = false;
        requests.clear();
        notifyAll();
    }

    public void run() {
        while (true) {
            Object[] request;
            synchronized (this) {
                while (running && requests.isEmpty()) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                if (!running) {
                    return;
                }
                request = (Object[]) requests.removeFirst();
            }
            try {
                session.receive((String) request[0], (byte[]) request[1]);
            } catch (Exception e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while handling request for ") + sessionKey, e);
            }
        }
    }
}
