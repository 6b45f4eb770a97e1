package com.adventnet.nms.eventdb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The store of the events: in the database (EventToRelational) in database mode, else in
 * memory. Events are found by their id. Criteria match event properties as the filters do;
 * the criterion "id" may be "&lt;between&gt; low and high" (high may be left out).
 */
public class CommonEventAPI extends CommonDBStore
{
    public EventToRelational comtorel = null;
    private boolean isDB;
    private int eventsPerFile;
    /** memory mode: the events by id */
    private final java.util.TreeMap memEvents = new java.util.TreeMap();

    public CommonEventAPI() throws NmsStorageException
    {
        this(0, 100, true);
    }

    public CommonEventAPI(int inMemory, int eventsPerFile, boolean isDB) throws NmsStorageException
    {
        super(inMemory);
        this.isDB = isDB;
        this.eventsPerFile = eventsPerFile;
        if (isDB) {
            comtorel = new EventToRelational();
        }
    }

    boolean isDatabaseMode()
    {
        return isDB;
    }

    void store(Event e) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            comtorel.add(e);
        } else {
            synchronized (memEvents) {
                memEvents.put(Integer.valueOf(e.getId()), e.clone());
            }
        }
    }

    Event fetch(int id) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            Vector v = comtorel.select(" WHERE id = ?", new Object[] {Integer.valueOf(id)});
            return v.isEmpty() ? null : (Event) v.firstElement();
        }
        synchronized (memEvents) {
            Event e = (Event) memEvents.get(Integer.valueOf(id));
            return (e == null) ? null : (Event) e.clone();
        }
    }

    /**
     * Removes the events with ids below the given one.
     */
    void removeBelow(int id) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            comtorel.delete(" WHERE id < ?", new Object[] {Integer.valueOf(id)});
        } else {
            synchronized (memEvents) {
                memEvents.headMap(Integer.valueOf(id)).clear();
            }
        }
    }

    /**
     * Removes the events older than the given time (ms).
     */
    void removeOlderThan(long time) throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            comtorel.delete(" WHERE TTIME < ?", new Object[] {Long.valueOf(time)});
        } else {
            synchronized (memEvents) {
                for (java.util.Iterator it = memEvents.values().iterator(); it.hasNext(); ) {
                    if (((Event) it.next()).getTime() < time) {
                        it.remove();
                    }
                }
            }
        }
    }

    void removeAll() throws NmsStorageException, UserTransactionException
    {
        if (isDB) {
            comtorel.delete("", null);
        } else {
            synchronized (memEvents) {
                memEvents.clear();
            }
        }
    }

    /**
     * The events matching the criteria, by id.
     */
    public Vector getObjects(String objectName, Properties criteria) throws NmsStorageException
    {
        Properties c = (criteria == null) ? new Properties() : (Properties) criteria.clone();
        int low = Integer.MIN_VALUE;
        int high = Integer.MAX_VALUE;
        String id = c.getProperty("id");
        if (id != null && id.trim().startsWith("<between>")) {
            c.remove("id");
            String range = id.trim().substring("<between>".length()).trim();
            int and = range.indexOf("and");
            try {
                low = Integer.parseInt((and < 0 ? range : range.substring(0, and)).trim());
                if (and >= 0 && range.substring(and + 3).trim().length() > 0) {
                    high = Integer.parseInt(range.substring(and + 3).trim());
                }
            } catch (NumberFormatException ex) {
                throw new NmsStorageException("Invalid id range: " + id, ex);
            }
        }
        Vector all;
        if (isDB) {
            all = comtorel.select(" WHERE id >= ? AND id <= ?", new Object[] {Integer.valueOf(low), Integer.valueOf(high)});
        } else {
            synchronized (memEvents) {
                all = new Vector(memEvents.subMap(Integer.valueOf(low), true, Integer.valueOf(high), true).values());
            }
        }
        Vector v = new Vector();
        for (int i = 0; i < all.size(); i++) {
            Event e = (Event) all.elementAt(i);
            if (EventFilter.matches(c, e.getProperties())) {
                v.addElement(e);
            }
        }
        return v;
    }

    public void deleteObject(Object obj) throws UserTransactionException, NmsStorageException
    {
        if (!(obj instanceof Event)) {
            return;
        }
        int id = ((Event) obj).getId();
        if (isDB) {
            comtorel.delete(" WHERE id = ?", new Object[] {Integer.valueOf(id)});
        } else {
            synchronized (memEvents) {
                memEvents.remove(Integer.valueOf(id));
            }
        }
    }

    public Object getObject(String key) throws UserTransactionException, NmsStorageException
    {
        try {
            return fetch(Integer.parseInt(key.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean canYouDoThisFilteringFast(Properties props)
    {
        return true;
    }

    /**
     * The ids (as text) of the events matching the criteria.
     */
    public Vector getObjectNamesWithProps(Properties props) throws UserTransactionException, NmsStorageException
    {
        Vector events = getObjects("Event", props);
        Vector ids = new Vector();
        for (int i = 0; i < events.size(); i++) {
            ids.addElement(String.valueOf(((Event) events.elementAt(i)).getId()));
        }
        return ids;
    }

    public ResultSet query(String sql) throws NmsStorageException
    {
        try {
            return comtorel.relapi.query(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    /**
     * The results of the query (the second argument names the database; this store has one).
     */
    public ResultSet[] query(String sql, String dbId) throws NmsStorageException
    {
        return new ResultSet[] {query(sql)};
    }

    public Statement query(String sql, boolean cachedResult) throws NmsStorageException
    {
        try {
            return comtorel.relapi.query(sql, true);
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }

    public void execute(String sql) throws NmsStorageException
    {
        try {
            comtorel.relapi.execute(sql);
        } catch (NmsStorageException e) {
            throw e;
        } catch (Exception e) {
            throw new NmsStorageException(e.getMessage(), e);
        }
    }
}
