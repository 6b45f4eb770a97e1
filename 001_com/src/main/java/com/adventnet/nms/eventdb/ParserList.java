package com.adventnet.nms.eventdb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * The event parsers of a file such as conf/event.parsers, in order:
 * <PRE>
 * &lt;EVENT_PARSERS&gt;
 *   &lt;PARSER name="..." textMatch="*down*" textDefn="$Message" severityDefn="Major" /&gt;
 * &lt;/EVENT_PARSERS&gt;
 * </PRE>
 * Each PARSER's attributes are the parser's properties (see EventParser). Given an applet,
 * the file is read from the applet's code base.
 */
public class ParserList
{
    public Vector parsers = new Vector();
    private JApplet applet = null;

    public ParserList()
    {
    }

    public ParserList(JApplet applet)
    {
        this.applet = applet;
    }

    public void loadParsers(String fileName)
    {
        parsers = new Vector();
        try {
            XMLDataReader reader;
            if (applet != null) {
                InputStream in = new URL(applet.getCodeBase(), fileName).openStream();
                try {
                    reader = new XMLDataReader(in);
                } finally {
                    in.close();
                }
            } else {
                if (!new File(fileName).canRead()) {
                    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("No event parsers file: ") + fileName, 2);
                    return;
                }
                reader = new XMLDataReader(fileName);
            }
            Vector children = reader.getRootChildNodes();
            for (int i = 0; children != null && i < children.size(); i++) {
                XMLNode node = (XMLNode) children.elementAt(i);
                if (node.getNodeType() != XMLNode.ELEMENT_NODE || !"PARSER".equals(node.getNodeName())) {
                    continue;
                }
                EventParser p = new EventParser();
                p.setProperties(NotifierList.getProperties(node));
                parsers.addElement(p);
            }
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error loading the event parsers from ") + fileName + ": " + e, e);
        }
    }

    /**
     * The parsers as the tree to be written to the given file.
     */
    public XMLNode saveParsers(String fileName)
    {
        XMLNode root = new XMLNode();
        root.setNodeName("EVENT_PARSERS");
        root.setNodeType(XMLNode.ELEMENT_NODE);
        for (Enumeration e = parsers.elements(); e.hasMoreElements(); ) {
            EventParser p = (EventParser) e.nextElement();
            XMLNode node = new XMLNode();
            node.setNodeName("PARSER");
            node.setNodeType(XMLNode.ELEMENT_NODE);
            Properties props = p.getProperties();
            NotifierList.putProperties(node, props);
            root.addChildNode(node);
        }
        return root;
    }

    public byte[] encodeObj()
    {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(parsers);
            oos.close();
            return bos.toByteArray();
        } catch (IOException e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error encoding the event parsers: ") + e, null);
            return null;
        }
    }

    public void decodeObj(byte[] data) throws IOException
    {
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        try {
            parsers = (Vector) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            ois.close();
        }
    }
}
