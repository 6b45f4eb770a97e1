package com.adventnet.nms.db.util;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The tree of a user's client views as the server keeps it in the database (table UserTree, made
 * when missing: the user name and the tree's XML). A user whose tree is not there yet gets the one
 * of the Java client - users/USER/Tree.xml, else conf/Tree.xml - which is stored for the user; with
 * neither file the tree is an empty Tree node. The nodes handed out have only nodes as children.
 */
public class TreeAPI
{
    private Connection con;

    public TreeAPI(Connection con)
    {
        this.con = con;
    }

    /**
     * The user's tree, or with a node id the subtree of that node (null when the tree has no node
     * of that ID).
     */
    public Element getNodeFromDB(String userName, Object nodeId) throws Exception
    {
        Statement st = con.createStatement();
        try
        {
            st.executeUpdate("CREATE TABLE IF NOT EXISTS UserTree (USERNAME VARCHAR(100) NOT NULL PRIMARY KEY, TREE TEXT)");
        }
        finally
        {
            st.close();
        }
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Document doc = null;
        PreparedStatement ps = con.prepareStatement("SELECT TREE FROM UserTree WHERE USERNAME = ?");
        try
        {
            ps.setString(1, userName);
            ResultSet rs = ps.executeQuery();
            if (rs.next())
            {
                doc = builder.parse(new InputSource(new StringReader(rs.getString(1))));
            }
        }
        finally
        {
            ps.close();
        }
        if (doc == null)
        {
            File file = new File(PureUtils.usersDir + "users" + File.separator + userName + File.separator + "Tree.xml");
            if (!file.exists())
            {
                file = new File(PureUtils.rootDir + "conf" + File.separator + "Tree.xml");
            }
            if (file.exists())
            {
                doc = builder.parse(file);
            }
            else
            {
                doc = builder.newDocument();
                doc.appendChild(doc.createElement("Tree"));
            }
            ps = con.prepareStatement("INSERT INTO UserTree (USERNAME, TREE) VALUES (?, ?)");
            try
            {
                ps.setString(1, userName);
                ps.setString(2, xml(doc));
                ps.executeUpdate();
            }
            finally
            {
                ps.close();
            }
        }
        elementsOnly(doc.getDocumentElement());
        if (nodeId == null)
        {
            return doc.getDocumentElement();
        }
        return getNode(doc.getDocumentElement(), nodeId);
    }

    /** The node of the tree with that ID, or null (also for a null id). */
    public static Element getNode(Element tree, Object nodeId)
    {
        NodeList nodes = tree.getElementsByTagName("*");
        for (int i = 0; nodeId != null && i < nodes.getLength(); i++)
        {
            if (nodeId.toString().equals(((Element) nodes.item(i)).getAttribute("ID")))
            {
                return (Element) nodes.item(i);
            }
        }
        return null;
    }

    /** Keeps the tree of the node (a node getNodeFromDB handed out) as the user's. */
    public void saveTree(String userName, Element node) throws Exception
    {
        PreparedStatement ps = con.prepareStatement("UPDATE UserTree SET TREE = ? WHERE USERNAME = ?");
        try
        {
            ps.setString(1, xml(node.getOwnerDocument()));
            ps.setString(2, userName);
            ps.executeUpdate();
        }
        finally
        {
            ps.close();
        }
    }

    private static String xml(Document doc) throws Exception
    {
        StringWriter xml = new StringWriter();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(xml));
        return xml.toString();
    }

    /** Drops the text and comments of the tree: the callers walk its children as Elements. */
    private static void elementsOnly(Element elem)
    {
        NodeList children = elem.getChildNodes();
        for (int i = children.getLength() - 1; i >= 0; i--)
        {
            if (children.item(i) instanceof Element)
            {
                elementsOnly((Element) children.item(i));
            }
            else
            {
                elem.removeChild(children.item(i));
            }
        }
    }
}
