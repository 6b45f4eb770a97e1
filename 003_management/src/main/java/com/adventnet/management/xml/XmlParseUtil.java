package com.adventnet.management.xml;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.client.xml.ErrorResult;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes and reads the documents between the management client and server.
 * <pre>
 * request:  &lt;RequestDescriptor&gt;&lt;attributeDescriptors&gt;&lt;protocolMap name=""/&gt;&lt;mcReqIDMap mcReqID=""/&gt;
 *           [&lt;sessionMap sessionOperation=""/&gt;...]&lt;attribute&gt;&lt;property name="" value=""/&gt;...&lt;/attribute&gt;
 *           &lt;/attributeDescriptors&gt;...&lt;/RequestDescriptor&gt;
 * response: &lt;ResponseDescriptor mcReqIDMap=""&gt; one of &lt;error errorStat="" errorString=""/&gt;,
 *           &lt;stringResult value=""/&gt;, &lt;nodeResult&gt;node&lt;/nodeResult&gt;, &lt;hashtableResult&gt;properties&lt;/hashtableResult&gt;,
 *           &lt;result&gt;&lt;value&gt;..&lt;/value&gt;|&lt;null/&gt;|&lt;table ...&gt;&lt;row&gt;values&lt;/row&gt;&lt;/table&gt;&lt;/result&gt;
 * events:   &lt;EventDescriptor&gt; or &lt;ExceptionDescriptor&gt; with attributeDescriptors as in a request,
 *           the event class as protocol name, and an optional result.
 * </pre>
 */
public class XmlParseUtil
{
    private static boolean debug = false;
    private static int dumpCount = 0;

    public static void setMsDebugMode(boolean mode)
    {
        debug = mode;
    }

    private static DocumentBuilder builder() throws Exception
    {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return dbf.newDocumentBuilder();
    }

    public static Document newDocument() throws Exception
    {
        return builder().newDocument();
    }

    public static Element parse(byte[] data) throws Exception
    {
        return builder().parse(new ByteArrayInputStream(data)).getDocumentElement();
    }

    public static Element parseFile(String file) throws Exception
    {
        return builder().parse(new File(file)).getDocumentElement();
    }

    public static String msXmlTransform(Document doc)
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(doc), new StreamResult(w));
            return w.toString();
        }
        catch (Exception e)
        {
            System.err.println("XmlParseUtil: cannot write the document " + e);
            return "";
        }
    }

    /**
     * In debug mode, writes data to a file prefixN.xml in the temporary directory.
     */
    public static void dumpBytesinXMLFileForDEBUG(byte[] data, String prefix)
    {
        if (!debug)
        {
            return;
        }
        try
        {
            File f = new File(System.getProperty("java.io.tmpdir"), prefix + (dumpCount++) + ".xml");
            FileOutputStream out = new FileOutputStream(f);
            try { out.write(data); } finally { out.close(); }
        }
        catch (Exception e)
        {
            System.err.println("XmlParseUtil: dump failed " + e);
        }
    }

    public static Node createNodeFromPropertiesWithKey(Document doc, Properties props, String key)
    {
        Element e = doc.createElement(key);
        for (Enumeration en = props.keys(); en.hasMoreElements();)
        {
            String name = en.nextElement().toString();
            Element p = doc.createElement("property");
            p.setAttribute("name", name);
            p.setAttribute("value", props.get(name).toString());
            e.appendChild(p);
        }
        return e;
    }

    private static Properties propertiesOf(Element e)
    {
        Properties props = new Properties();
        NodeList list = e.getElementsByTagName("property");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element p = (Element)list.item(i);
            props.put(p.getAttribute("name"), p.getAttribute("value"));
        }
        return props;
    }

    public static String[] giveMeStringArray(Object[] objects)
    {
        String[] s = new String[objects.length];
        for (int i = 0; i < objects.length; i++)
        {
            s[i] = (objects[i] == null) ? null : objects[i].toString();
        }
        return s;
    }

    /**
     * Joins the strings with commas; a comma or backslash in a string is escaped with a backslash.
     */
    public static String encodeStringArray(Object array)
    {
        String[] s = (String[])array;
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < s.length; i++)
        {
            if (i > 0)
            {
                b.append(',');
            }
            String v = (s[i] == null) ? "" : s[i];
            for (int j = 0; j < v.length(); j++)
            {
                char c = v.charAt(j);
                if (c == ',' || c == '\\')
                {
                    b.append('\\');
                }
                b.append(c);
            }
        }
        return b.toString();
    }

    public static String[] decodeStringArray(String s)
    {
        Vector v = new Vector();
        StringBuffer cur = new StringBuffer();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length())
            {
                cur.append(s.charAt(++i));
            }
            else if (c == ',')
            {
                v.addElement(cur.toString());
                cur.setLength(0);
            }
            else
            {
                cur.append(c);
            }
        }
        v.addElement(cur.toString());
        String[] r = new String[v.size()];
        v.copyInto(r);
        return r;
    }

    private static Element child(Element e, String name)
    {
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element && n.getNodeName().equals(name))
            {
                return (Element)n;
            }
        }
        return null;
    }

    private static String attr(Element e, String child, String name)
    {
        Element c = child(e, child);
        return (c == null) ? null : c.getAttribute(name);
    }

    public static String getMCAttribute(Element root, String name)
    {
        return root.hasAttribute(name) ? root.getAttribute(name) : null;
    }

    public static ErrorResult getErrorAttributes(Element root)
    {
        Element e = child(root, "error");
        if (e == null)
        {
            return null;
        }
        ErrorResult r = new ErrorResult();
        r.errorStat = Byte.parseByte(e.getAttribute("errorStat"));
        r.errorString = e.getAttribute("errorString");
        return r;
    }

    public static String getStringAttributes(Element root)
    {
        return attr(root, "stringResult", "value");
    }

    public static Node getNodeAttributes(Element root)
    {
        Element e = child(root, "nodeResult");
        if (e == null)
        {
            return null;
        }
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (n instanceof Element)
            {
                return n;
            }
        }
        return null;
    }

    public static Object getHashtableAttributes(Element root)
    {
        Element e = child(root, "hashtableResult");
        return (e == null) ? null : new Hashtable(propertiesOf(e));
    }

    /**
     * The values of the result element as an array; a table becomes a Properties object holding
     * isEndOfTable, firstRowCntVal, lastRowCntVal and, as TableEntry, the rows.
     */
    public static Object getResultDescriptors(Element root)
    {
        Element e = child(root, "result");
        return (e == null) ? null : valuesOf(e);
    }

    private static Object[] valuesOf(Element e)
    {
        Vector v = new Vector();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
        {
            if (!(n instanceof Element))
            {
                continue;
            }
            Element c = (Element)n;
            if (c.getNodeName().equals("value"))
            {
                v.addElement(c.getTextContent());
            }
            else if (c.getNodeName().equals("null"))
            {
                v.addElement(null);
            }
            else if (c.getNodeName().equals("table"))
            {
                Properties p = new Properties();
                p.put("isEndOfTable", c.getAttribute("isEndOfTable"));
                p.put("firstRowCntVal", c.getAttribute("firstRowCntVal"));
                p.put("lastRowCntVal", c.getAttribute("lastRowCntVal"));
                NodeList rows = c.getElementsByTagName("row");
                Object[][] table = new Object[rows.getLength()][];
                for (int i = 0; i < table.length; i++)
                {
                    table[i] = valuesOf((Element)rows.item(i));
                }
                p.put("TableEntry", table);
                v.addElement(p);
            }
        }
        return v.toArray();
    }

    public static ProtocolPropertiesMap[] getAttributeDescriptors(Element root)
    {
        NodeList list = root.getElementsByTagName("attributeDescriptors");
        if (list.getLength() == 0)
        {
            return null;
        }
        ProtocolPropertiesMap[] maps = new ProtocolPropertiesMap[list.getLength()];
        for (int i = 0; i < maps.length; i++)
        {
            Element d = (Element)list.item(i);
            ProtocolPropertiesMap m = new ProtocolPropertiesMap();
            m.root = root.getNodeName();
            m.msProtocol = attr(d, "protocolMap", "name");
            m.mcReqID = attr(d, "mcReqIDMap", "mcReqID");
            m.msSesReq = attr(d, "sessionMap", "sessionOperation");
            m.msRegReq = attr(d, "registerMap", "registerOperation");
            m.msActReq = attr(d, "actionMap", "actionOperation");
            m.msEvtReq = attr(d, "eventMap", "eventOperation");
            m.msAdmReq = attr(d, "adminMap", "adminOperation");
            Element a = child(d, "attribute");
            m.msProps = (a == null) ? new Properties() : propertiesOf(a);
            Element r = child(d, "result");
            m.msObject = (r == null) ? null : valuesOf(r);
            maps[i] = m;
        }
        return maps;
    }

    private static void appendValues(Document doc, Element parent, Object[] values)
    {
        for (int i = 0; i < values.length; i++)
        {
            Object o = values[i];
            if (o == null)
            {
                parent.appendChild(doc.createElement("null"));
            }
            else if (o instanceof Properties && ((Properties)o).get("TableEntry") instanceof Object[][])
            {
                Properties p = (Properties)o;
                Element t = doc.createElement("table");
                t.setAttribute("isEndOfTable", p.getProperty("isEndOfTable", "1"));
                t.setAttribute("firstRowCntVal", p.getProperty("firstRowCntVal", "0"));
                t.setAttribute("lastRowCntVal", p.getProperty("lastRowCntVal", "0"));
                Object[][] rows = (Object[][])p.get("TableEntry");
                for (int r = 0; r < rows.length; r++)
                {
                    Element row = doc.createElement("row");
                    appendValues(doc, row, rows[r]);
                    t.appendChild(row);
                }
                parent.appendChild(t);
            }
            else
            {
                Element v = doc.createElement("value");
                v.setTextContent(o.toString());
                parent.appendChild(v);
            }
        }
    }

    private static Object[] asArray(Object result)
    {
        if (result instanceof Object[])
        {
            return (Object[])result;
        }
        if (result instanceof Vector)
        {
            return ((Vector)result).toArray();
        }
        return new Object[] {result};
    }

    /**
     * The response document for the client's request mcReqID.
     */
    public static byte[] createResponse(String mcReqID, ManagementServerResultEvent event) throws Exception
    {
        Document doc = newDocument();
        Element root = doc.createElement("ResponseDescriptor");
        doc.appendChild(root);
        root.setAttribute("mcReqIDMap", mcReqID);
        Object result = event.getResult();
        if (event.getErrString() != null)
        {
            Element e = doc.createElement("error");
            e.setAttribute("errorStat", Byte.toString(event.getErrStat()));
            e.setAttribute("errorString", event.getErrString());
            root.appendChild(e);
        }
        else if (result instanceof String)
        {
            Element e = doc.createElement("stringResult");
            e.setAttribute("value", (String)result);
            root.appendChild(e);
        }
        else if (result instanceof Node)
        {
            Element e = doc.createElement("nodeResult");
            e.appendChild(doc.importNode((Node)result, true));
            root.appendChild(e);
        }
        else if (result instanceof Hashtable)
        {
            Properties p = new Properties();
            p.putAll((Hashtable)result);
            Element e = (Element)createNodeFromPropertiesWithKey(doc, p, "hashtableResult");
            root.appendChild(e);
        }
        else
        {
            Element e = doc.createElement("result");
            appendValues(doc, e, asArray(result));
            root.appendChild(e);
        }
        return msXmlTransform(doc).getBytes("UTF-8");
    }

    /**
     * An EventDescriptor or ExceptionDescriptor document with one attribute descriptor.
     */
    public static byte[] createEvent(String rootName, String eventClass, String mcReqID, String sessionOperation, Properties props, Object object) throws Exception
    {
        Document doc = newDocument();
        Element root = doc.createElement(rootName);
        doc.appendChild(root);
        Element d = doc.createElement("attributeDescriptors");
        root.appendChild(d);
        Element p = doc.createElement("protocolMap");
        p.setAttribute("name", eventClass);
        d.appendChild(p);
        Element r = doc.createElement("mcReqIDMap");
        r.setAttribute("mcReqID", mcReqID);
        d.appendChild(r);
        if (sessionOperation != null)
        {
            Element s = doc.createElement("sessionMap");
            s.setAttribute("sessionOperation", sessionOperation);
            d.appendChild(s);
        }
        d.appendChild(createNodeFromPropertiesWithKey(doc, props, "attribute"));
        if (object != null)
        {
            Element e = doc.createElement("result");
            appendValues(doc, e, asArray(object));
            d.appendChild(e);
        }
        return msXmlTransform(doc).getBytes("UTF-8");
    }
}
