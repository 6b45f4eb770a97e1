package com.adventnet.nms.eventdb;

import com.adventnet.management.log.LogUser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * A list of filters read from and written to a file, in order:
 * <PRE>
 * &lt;ROOT&gt;
 *   &lt;FILTER name="..." enable="true" severity="Critical" source="*"&gt;
 *     &lt;ACTION name="a notifier"/&gt;
 *     &lt;ACTION className="com.adventnet.nms.eventdb.FilterCommand" name="..." command="..."/&gt;
 *   &lt;/FILTER&gt;
 * &lt;/ROOT&gt;
 * </PRE>
 * An ACTION with only a name refers to a notifier of conf/notifications.conf; one with a
 * className is an action of the filter itself. The event filters and the alert filters are
 * such lists.
 */
public abstract class CommonFilterList
{
    public Vector filters = new Vector();

    private String kind;
    private String rootName;

    /**
     * kind names the filters in the log ("event", "alert"); rootName is the root element of
     * their file.
     */
    protected CommonFilterList(String kind, String rootName)
    {
        this.kind = kind;
        this.rootName = rootName;
    }

    /** A new filter of this list's kind. */
    public abstract CommonFilter newFilter();

    /** Whether the filters are saved with their actions by name only. */
    protected abstract boolean byName();

    protected abstract LogUser userLog();

    protected abstract LogUser errLog();

    public void loadFilters(String fileName)
    {
        filters = new Vector();
        if (!new File(fileName).canRead()) {
            userLog().log(NmsUtil.GetString("No " + kind + " filters file: ") + fileName, 2);
            return;
        }
        try {
            XMLDataReader reader = new XMLDataReader(fileName);
            Vector children = reader.getRootChildNodes();
            for (int i = 0; children != null && i < children.size(); i++) {
                XMLNode node = (XMLNode) children.elementAt(i);
                if (node.getNodeType() != XMLNode.ELEMENT_NODE || !"FILTER".equals(node.getNodeName())) {
                    continue;
                }
                CommonFilter filter = newFilter();
                Properties p = NotifierList.getProperties(node);
                readActions(node, filter.actionNames, filter.actions);
                filter.setProperties(p);
                filters.addElement(filter);
            }
        } catch (Exception e) {
            errLog().fail(NmsUtil.GetString("Error loading the " + kind + " filters from ") + fileName + ": " + e, e);
        }
    }

    /**
     * Fills the names and the filter's own actions from the ACTION children of the node.
     */
    public static void readActions(XMLNode node, Vector names, Vector actions)
    {
        Vector children = node.getChildNodes();
        for (int j = 0; children != null && j < children.size(); j++) {
            XMLNode c = (XMLNode) children.elementAt(j);
            if (c.getNodeType() != XMLNode.ELEMENT_NODE || !"ACTION".equals(c.getNodeName())) {
                continue;
            }
            String n = c.getAttribute("name");
            if (c.getAttribute("className") != null) {
                FilterAction a = NotifierList.actionFromNode(c);
                if (a != null) {
                    actions.addElement(a);
                    names.addElement(a.name);
                }
            } else if (n != null) {
                names.addElement(n);
            }
        }
    }

    /**
     * The filters as the tree to be written to the given file.
     */
    public XMLNode saveFilters(String fileName)
    {
        XMLNode root = new XMLNode();
        root.setNodeName(rootName);
        root.setNodeType(XMLNode.ELEMENT_NODE);
        for (Enumeration e = filters.elements(); e.hasMoreElements(); ) {
            CommonFilter f = (CommonFilter) e.nextElement();
            root.addChildNode(filterNode(f.getProperties(), f.actionNames, f.actions, byName()));
        }
        return root;
    }

    public static XMLNode filterNode(Properties props, Vector names, Vector actions, boolean byName)
    {
        XMLNode node = new XMLNode();
        node.setNodeName("FILTER");
        node.setNodeType(XMLNode.ELEMENT_NODE);
        NotifierList.putProperties(node, props);
        Vector done = new Vector();
        if (!byName && actions != null) {
            for (int i = 0; i < actions.size(); i++) {
                FilterAction a = (FilterAction) actions.elementAt(i);
                node.addChildNode(NotifierList.actionNode("ACTION", a, true));
                done.addElement(a.name);
            }
        }
        for (int i = 0; names != null && i < names.size(); i++) {
            String n = (String) names.elementAt(i);
            if (done.contains(n)) {
                continue;
            }
            XMLNode a = new XMLNode();
            a.setNodeName("ACTION");
            a.setNodeType(XMLNode.ELEMENT_NODE);
            a.setAttribute("name", n);
            node.addChildNode(a);
        }
        return node;
    }

    /**
     * Writes the filters to the file; rootName names the root element when given ("root" and
     * null keep the list's own).
     */
    public void saveFilters(String fileName, String rootName)
    {
        XMLNode root = saveFilters(fileName);
        if (rootName != null && !rootName.equals("root") && !rootName.trim().equals("")) {
            root.setNodeName(rootName);
        }
        new XMLDataWriter(fileName, root);
    }

    public byte[] encodeObj()
    {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(filters);
            oos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            errLog().fail(NmsUtil.GetString("Error encoding the " + kind + " filters: ") + e, null);
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            filters = (Vector) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            ois.close();
        }
    }
}
