package com.adventnet.nms.eventdb;

import com.adventnet.nms.rmi.RMIUtil;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The TrapAPI of the server, published as "TrapAPI": works on the trap parsers and ports of
 * the TrapInput. Each change of the parsers is written to conf/trap.parsers and to the
 * database.
 */
public class TrapAPIImpl extends UnicastRemoteObject implements TrapAPI, CommonModuleAPI
{
    private TrapInput tinput;

    public TrapAPIImpl() throws RemoteException
    {
        super();
        NmsUtil.setAPI("TrapAPI", this);
        if (PureServerUtilsBE.rmiBind) {
            RMIUtil.bindObjectInRegistry(this, "TrapAPI", true);
        }
    }

    public void setTrapParameters(TrapInput tinput)
    {
        this.tinput = tinput;
    }

    private Vector parsers()
    {
        return tinput.parsers;
    }

    public TrapParser[] getAllTrapParsers() throws RemoteException
    {
        Vector v = parsers();
        synchronized (v) {
            TrapParser[] a = new TrapParser[v.size()];
            v.copyInto(a);
            return a;
        }
    }

    public TrapParser[] getTrapParsers(String[] names) throws RemoteException
    {
        Vector found = new Vector();
        for (int i = 0; names != null && i < names.length; i++) {
            int idx = indexOf(names[i]);
            if (idx >= 0) {
                found.addElement(parsers().elementAt(idx));
            }
        }
        TrapParser[] a = new TrapParser[found.size()];
        found.copyInto(a);
        return a;
    }

    private int indexOf(String name)
    {
        Vector v = parsers();
        for (int i = 0; i < v.size(); i++) {
            if (((TrapParser) v.elementAt(i)).getTrapParserName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    public boolean setTrapParser(TrapParser parser) throws RemoteException
    {
        if (parser == null) {
            return false;
        }
        Vector v = (Vector) parsers().clone();
        int idx = indexOf(parser.getTrapParserName());
        if (idx >= 0) {
            v.setElementAt(parser, idx);
        } else {
            v.addElement(parser);
        }
        return install(v);
    }

    public boolean setTrapParsers(TrapParser[] newParsers, boolean overwrite) throws RemoteException
    {
        Vector v = overwrite ? new Vector() : (Vector) parsers().clone();
        for (int i = 0; newParsers != null && i < newParsers.length; i++) {
            if (newParsers[i] == null) {
                continue;
            }
            int idx = -1;
            for (int j = 0; j < v.size(); j++) {
                if (((TrapParser) v.elementAt(j)).getTrapParserName().equals(newParsers[i].getTrapParserName())) {
                    idx = j;
                }
            }
            if (idx >= 0) {
                v.setElementAt(newParsers[i], idx);
            } else {
                v.addElement(newParsers[i]);
            }
        }
        return install(v);
    }

    public boolean deleteTrapParsers(String[] names) throws RemoteException
    {
        Vector v = (Vector) parsers().clone();
        boolean any = false;
        for (int i = 0; names != null && i < names.length; i++) {
            for (int j = v.size() - 1; j >= 0; j--) {
                if (((TrapParser) v.elementAt(j)).getTrapParserName().equals(names[i])) {
                    v.removeElementAt(j);
                    any = true;
                }
            }
        }
        return any && install(v);
    }

    public void enableParsers(String[] names, boolean enable) throws RemoteException
    {
        Vector v = parsers();
        for (int i = 0; names != null && i < names.length; i++) {
            for (int j = 0; j < v.size(); j++) {
                TrapParser p = (TrapParser) v.elementAt(j);
                if (p.getTrapParserName().equals(names[i])) {
                    p.setEnable(enable);
                }
            }
        }
        install((Vector) v.clone());
    }

    /**
     * Puts the parsers in use and writes them to conf/trap.parsers and the database.
     */
    private boolean install(Vector v)
    {
        tinput.parsers = v;
        boolean ok = save(v, PureUtils.rootDir + "conf/trap.parsers");
        try {
            if (EventMgr.emgr != null) {
                EventMgr.emgr.populateTrapParserDB(v);
            }
        } catch (NmsStorageException e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Exception while storing the trap parsers "), e);
            ok = false;
        }
        return ok;
    }

    public TrapParser[] getTrapParsersFromFile(String fileName) throws RemoteException
    {
        Vector v = tinput.loadParsers(fileName);
        TrapParser[] a = new TrapParser[v.size()];
        v.copyInto(a);
        return a;
    }

    public TrapParser[] getTrapParsersFromMib(String mibFile) throws RemoteException
    {
        Vector v = tinput.loadParsersFromMib(mibFile);
        TrapParser[] a = new TrapParser[v.size()];
        v.copyInto(a);
        return a;
    }

    public boolean saveTrapParsersToFile(TrapParser[] toSave, String fileName) throws RemoteException
    {
        try {
            if (fileName == null || !new File(fileName).getCanonicalPath().startsWith(new File(PureUtils.rootDir + "conf").getCanonicalPath() + File.separator)) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        Vector v = new Vector();
        for (int i = 0; toSave != null && i < toSave.length; i++) {
            if (toSave[i] != null) {
                v.addElement(toSave[i]);
            }
        }
        return save(v, fileName);
    }

    /**
     * Writes the parsers as a TRAP_PARSERS file (key escapes as CommonTrapInput reads them).
     */
    static boolean save(Vector v, String fileName)
    {
        try {
            XMLNode root = new XMLNode();
            root.setNodeName("TRAP_PARSERS");
            root.setNodeType(XMLNode.ELEMENT_NODE);
            for (int i = 0; i < v.size(); i++) {
                XMLNode node = new XMLNode();
                node.setNodeName("PARSER");
                node.setNodeType(XMLNode.ELEMENT_NODE);
                Properties p = ((TrapParser) v.elementAt(i)).getProperties();
                for (Enumeration e = p.propertyNames(); e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();
                    String value = p.getProperty(key);
                    if (key.equals("textDefn")) {
                        value = com.adventnet.nms.fault.FaultUtil.replaceNewlineByUnderscore(value);
                    }
                    node.setAttribute(CommonTrapInput.escape(key), value);
                }
                root.addChildNode(node);
            }
            new XMLDataWriter(fileName, root);
            return true;
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error saving the trap parsers to ") + fileName + ": " + e, null);
            return false;
        }
    }

    public void registerForTraps(int[] ports) throws RemoteException, NmsStorageException
    {
        tinput.registerForTraps(ports);
        if (EventMgr.emgr != null) {
            EventMgr.emgr.populateTrapPortDB(portString());
        }
    }

    public void deRegisterForTraps(int[] ports) throws RemoteException, NmsStorageException
    {
        tinput.deRegisterForTraps(ports);
        if (EventMgr.emgr != null) {
            EventMgr.emgr.populateTrapPortDB(portString());
        }
    }

    private String portString()
    {
        int[] p = tinput.getPortArray();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < p.length; i++) {
            if (i > 0) sb.append(',');
            sb.append(p[i]);
        }
        return sb.toString();
    }
}
