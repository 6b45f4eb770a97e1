package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.TransactionAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Vector;

/**
 * Stores the events the EventMgr hands out and keeps the window of stored event ids:
 * startId to endId, at most EVENT_WINDOW_SIZE events; older events are removed as new ones
 * come. Events are stored only when EVENT_PERSISTENCE is on.
 */
public class EventLog
{
    public int EVENT_WINDOW_SIZE = 500;
    public int startId = 0;
    public int endId = 0;

    private EventMgr emgr;
    private TransactionAPI transactionAPI;

    public EventLog(EventMgr emgr)
    {
        this.emgr = emgr;
    }

    void setTranscationAPI(TransactionAPI api)
    {
        transactionAPI = api;
    }

    public void update(EventMgr emgr, Event event)
    {
        Vector v = new Vector(1);
        v.addElement(event);
        update(emgr, v);
    }

    public void update(EventMgr emgr, Vector events)
    {
        if (events == null || events.size() == 0) {
            return;
        }
        int last = endId;
        try {
            for (int i = 0; i < events.size(); i++) {
                Event e = (Event) events.elementAt(i);
                if (emgr.isEventPersistence()) {
                    EventMgr.comapi.store(e);
                }
                if (e.getId() > last) {
                    last = e.getId();
                }
            }
        } catch (Exception ex) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while storing events: ") + ex, ex);
        }
        endId = last;
        if (startId <= 0) {
            startId = ((Event) events.firstElement()).getId();
        }
        int firstKept = endId - EVENT_WINDOW_SIZE + 1;
        if (firstKept > startId) {
            try {
                EventMgr.comapi.removeBelow(firstKept);
            } catch (Exception ex) {
                NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while removing old events: ") + ex, ex);
            }
            startId = firstKept;
        }
    }

    /**
     * The stored event with the given id (as text), or null.
     */
    public Event getEvent(String id)
    {
        if (id == null) {
            return null;
        }
        try {
            return (Event) EventMgr.comapi.getObject(id);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while reading the event ") + id + ": " + e, null);
            return null;
        }
    }

    /**
     * Removes the events older than the given time (ms).
     */
    public void cleanLogs(long interval)
    {
        try {
            EventMgr.comapi.removeOlderThan(System.currentTimeMillis() - interval);
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while cleaning the event logs: ") + e, null);
        }
    }

    /**
     * Removes all events; later events keep numbering after endId.
     */
    public void removeAllLogs()
    {
        try {
            EventMgr.comapi.removeAll();
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while removing all events: ") + e, null);
        }
        startId = endId + 1;
    }

    /**
     * After this server took over, the id window is read from the store again.
     */
    public void postFailOverNotification()
    {
        emgr.setIdForEvents();
    }
}
