package com.adventnet.nms.alertdb;

import com.adventnet.nms.eventdb.NotifierList;
import com.adventnet.nms.util.NmsLogMgr;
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
 * The alert filters of a file such as conf/alert.filters, in order:
 * <PRE>
 * &lt;ALERT_FILTERS&gt;
 *   &lt;FILTER name="..." enable="true" severity="Critical" source="*"&gt;
 *     &lt;ACTION name="a notifier"/&gt;
 *     &lt;ACTION className="com.adventnet.nms.eventdb.FilterCommand" name="..." command="..."/&gt;
 *   &lt;/FILTER&gt;
 * &lt;/ALERT_FILTERS&gt;
 * </PRE>
 * An ACTION with only a name refers to a notifier of conf/notifications.conf; one with a
 * className is an action of the filter itself. With commonAction set, filters are saved with
 * their actions by name only (the actions being notifiers).
 * The ACTION elements are read and written as for the event filters.
 */
public class FilterList
{
    public static boolean commonAction = false;

    public Vector filters = new Vector();

    public FilterList()
    {
    }

    public void loadFilters(String fileName)
    {
        filters = new Vector();
        if (!new File(fileName).canRead()) {
            NmsLogMgr.ALERTUSER.log(NmsUtil.GetString("No alert filters file: ") + fileName, 2);
            return;
        }
        try {
            XMLDataReader reader = new XMLDataReader(fileName);
            Vector children = reader.getRootChildNodes();
            for (int i = 0; children != null && i < children.size(); i++) {
                XMLNode node = (XMLNode) children.elementAt(i);
                if (node.getNodeType() != 1 || !"FILTER".equals(node.getNodeName())) {
                    continue;
                }
                AlertFilter filter = new AlertFilter();
                Properties p = NotifierList.getProperties(node);
                com.adventnet.nms.eventdb.FilterList.readActions(node, filter.actionNames, filter.actions);
                filter.setProperties(p);
                filters.addElement(filter);
            }
        } catch (Exception e) {
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error loading the alert filters from ") + fileName + ": " + e, e);
        }
    }

    /**
     * The filters as the tree to be written to the given file.
     */
    public XMLNode saveFilters(String fileName)
    {
        XMLNode root = new XMLNode();
        root.setNodeName("ALERT_FILTERS");
        root.setNodeType(1);
        for (Enumeration e = filters.elements(); e.hasMoreElements(); ) {
            AlertFilter f = (AlertFilter) e.nextElement();
            root.addChildNode(com.adventnet.nms.eventdb.FilterList.filterNode(f.getProperties(), f.actionNames, f.actions, commonAction));
        }
        return root;
    }

    /**
     * Writes the filters to the file; rootName names the root element when given ("root" and
     * null keep ALERT_FILTERS).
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
            NmsLogMgr.ALERTERR.fail(NmsUtil.GetString("Error encoding the alert filters: ") + e, null);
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
