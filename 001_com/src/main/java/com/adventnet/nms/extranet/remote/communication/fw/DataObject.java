package com.adventnet.nms.extranet.remote.communication.fw;

import com.adventnet.nms.extranet.utils.common.XmlParseUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Properties;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * The unit of data exchanged between a DMS and the Central Server. It holds either an XML element
 * (data type 1: one notification, its properties as attributes) or a Vector of DataObjects (data
 * type 0: a batch taken from a buffer). The element travels as XML text, so the object can be
 * stored in a file or sent through RMI. Instances come from DataObjectUtil.
 */
public class DataObject implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int dataType;
    private int dataPriority;
    private int notificationType;
    private String regionID;
    private String dataID;
    private Properties userProperties;
    private Vector objectData;
    private transient Element elementData;
    private String xml;

    DataObject(Element element)
    {
        this.dataType = 1;
        this.elementData = element;
        this.dataPriority = 0;
        this.notificationType = readNotificationType(element);
    }

    DataObject(Vector objects)
    {
        this.dataType = 0;
        this.objectData = objects;
        this.dataPriority = -1;
    }

    /**
     * The "notificationType" attribute of the element or of its first child, else 0.
     */
    private static int readNotificationType(Element element)
    {
        Element e = element;
        for (int i = 0; i < 2 && e != null; i++)
        {
            String type = e.getAttribute("notificationType");
            if (type != null && type.length() > 0)
            {
                try
                {
                    return Integer.parseInt(type.trim());
                }
                catch (NumberFormatException ex)
                {
                    return 0;
                }
            }
            e = XmlParseUtil.getFirstChild(e);
        }
        return 0;
    }

    /** 1 for element data, 0 for a batch of objects. */
    public int getDataType()
    {
        return dataType;
    }

    public int getDataPriority()
    {
        return dataPriority;
    }

    public void setDataPriority(int priority)
    {
        this.dataPriority = priority;
    }

    public int getNotificationType()
    {
        return notificationType;
    }

    public void setNotificationType(int type)
    {
        this.notificationType = type;
    }

    public String getRegionID()
    {
        return regionID;
    }

    public void setRegionID(String regionID)
    {
        this.regionID = regionID;
    }

    public String getDataID()
    {
        return dataID;
    }

    public void setDataID(String dataID)
    {
        this.dataID = dataID;
    }

    public Properties getUserProperties()
    {
        return userProperties;
    }

    public void setUserProperties(Properties props)
    {
        this.userProperties = props;
    }

    public Vector getObjectData()
    {
        return objectData;
    }

    public synchronized Element getElementData()
    {
        if (elementData == null && xml != null)
        {
            try
            {
                DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
                f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                f.setExpandEntityReferences(false);
                Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
                elementData = doc.getDocumentElement();
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Corrupt DataObject element: " + e.getMessage());
            }
        }
        return elementData;
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException
    {
        if (elementData != null)
        {
            try
            {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                StringWriter w = new StringWriter();
                t.transform(new DOMSource(elementData), new StreamResult(w));
                xml = w.toString();
            }
            catch (Exception e)
            {
                throw new IOException("Cannot write the DataObject element: " + e.getMessage());
            }
        }
        out.defaultWriteObject();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
    }

    public String toString()
    {
        return "DataObject[type=" + dataType + ", priority=" + dataPriority + ", notificationType="
            + notificationType + ", region=" + regionID + ", dataID=" + dataID
            + (dataType == 0 ? ", objects=" + (objectData == null ? 0 : objectData.size()) : "") + "]";
    }
}
