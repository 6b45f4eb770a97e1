package com.adventnet.nms.eventdb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Vector;

/**
 * The EventParserAPI of the server, published as "EventParserAPI": works on the EventMgr's
 * event parsers. Each change is written to conf/event.parsers and to the database.
 */
public class EventParserAPIImpl extends UnicastRemoteObject implements EventParserAPI, CommonModuleAPI
{
    public EventParserAPIImpl() throws RemoteException
    {
        super();
        NmsUtil.setAPI("EventParserAPI", this);
        if (PureServerUtilsBE.rmiBind) {
            RMIUtil.bindObjectInRegistry(this, "EventParserAPI", true);
        }
    }

    private static int indexOf(Vector v, String name)
    {
        for (int i = 0; i < v.size(); i++) {
            if (((EventParser) v.elementAt(i)).getParserName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static void checkInConf(String fileName) throws RemoteException
    {
        try {
            String conf = new File(PureUtils.rootDir + "conf").getCanonicalPath() + File.separator;
            if (!new File(fileName).getCanonicalPath().startsWith(conf)) {
                throw new RemoteException("File is not in the conf directory: " + fileName);
            }
        } catch (IOException e) {
            throw new RemoteException("Invalid file name: " + fileName, e);
        }
    }

    private static EventParser parser(Properties p)
    {
        EventParser ep = new EventParser();
        ep.setProperties(p);
        return ep;
    }

    public void setEventParser(Properties p) throws RemoteException
    {
        setEventParsers(new Properties[] {p}, false);
    }

    public void setEventParsers(Properties[] ps, boolean overwrite) throws RemoteException
    {
        Vector v = overwrite ? new Vector() : (Vector) EventMgr.emgr.parsers.clone();
        for (int i = 0; ps != null && i < ps.length; i++) {
            if (ps[i] == null) {
                continue;
            }
            EventParser ep = parser(ps[i]);
            int idx = indexOf(v, ep.getParserName());
            if (idx >= 0) {
                v.setElementAt(ep, idx);
            } else {
                v.addElement(ep);
            }
        }
        install(v);
    }

    public void deleteEventParser(String name) throws RemoteException
    {
        Vector v = (Vector) EventMgr.emgr.parsers.clone();
        int idx = indexOf(v, name);
        if (idx >= 0) {
            v.removeElementAt(idx);
            install(v);
        }
    }

    public void enableParsers(String[] names, boolean enable) throws RemoteException
    {
        Vector v = EventMgr.emgr.parsers;
        for (int i = 0; names != null && i < names.length; i++) {
            int idx = indexOf(v, names[i]);
            if (idx >= 0) {
                ((EventParser) v.elementAt(idx)).setEnabled(enable);
            }
        }
        install((Vector) v.clone());
    }

    public Properties[] getEventParsersFromFile(String fileName) throws RemoteException
    {
        ParserList list = new ParserList();
        list.loadParsers(fileName);
        Properties[] a = new Properties[list.parsers.size()];
        for (int i = 0; i < a.length; i++) {
            a[i] = ((EventParser) list.parsers.elementAt(i)).getProperties();
        }
        return a;
    }

    public void saveEventParsersToFile(Properties[] ps, String fileName) throws RemoteException
    {
        checkInConf(fileName);
        ParserList list = new ParserList();
        for (int i = 0; ps != null && i < ps.length; i++) {
            if (ps[i] != null) {
                list.parsers.addElement(parser(ps[i]));
            }
        }
        new XMLDataWriter(fileName, list.saveParsers(fileName));
    }

    /**
     * Puts the parsers in use and writes them to conf/event.parsers and the database.
     */
    private void install(Vector v)
    {
        EventMgr.emgr.parsers = v;
        ParserList list = new ParserList();
        list.parsers = v;
        String file = PureUtils.rootDir + "conf/event.parsers";
        new XMLDataWriter(file, list.saveParsers(file));
        try {
            EventMgr.emgr.populateEventParserDB(v);
        } catch (NmsStorageException e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while storing the event parsers "), e);
        }
    }
}
