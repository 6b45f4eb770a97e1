package com.adventnet.studio.framework;

import com.adventnet.nms.tools.utils.XmlUtil;

import java.io.File;
import java.util.HashMap;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The project files the users of a project share: the service descriptions
 * (services/SERVICE_NAME.xml), the client nars of config/Packager.xml and the types of the other
 * files of the project file.
 */
public class StudioMultiUserHandler
{
    private final StudioProjectInfo info;

    StudioMultiUserHandler(StudioProjectInfo info)
    {
        this.info = info;
    }

    public String getWebNMSHome()
    {
        return info.getWebNMSHome();
    }

    /**
     * The service descriptions, by service name.
     */
    public HashMap getServiceHash()
    {
        HashMap services = new HashMap();
        File[] files = new File(info.getProjectAbsPath(), "services").listFiles();
        for (int i = 0; files != null && i < files.length; i++)
        {
            String name = files[i].getName();
            if (name.startsWith("SERVICE_") && name.endsWith(".xml"))
            {
                Document doc = XmlUtil.parseAndCreateDocument(files[i].getPath(), false);
                if (doc != null)
                {
                    services.put(name.substring(8, name.length() - 4), doc);
                }
            }
        }
        return services;
    }

    /**
     * Adds the imported client nar (details: its file, its name) to the nars packaged with the
     * project. Returns 0 when added, 1 when a nar of that name was replaced, -1 on failure.
     */
    public int setClientNarsForUser(String[] details)
    {
        File packager = new File(info.getProjectAbsPath(), "config" + File.separator + "Packager.xml");
        try
        {
            Document doc = XmlUtil.parseAndCreateDocument(packager.getPath(), false);
            Element root = doc.getDocumentElement();
            Element nars = (Element) root.getElementsByTagName("CLIENT_NARS").item(0);
            if (nars == null)
            {
                nars = doc.createElement("CLIENT_NARS");
                root.appendChild(nars);
            }
            int result = 0;
            NodeList list = nars.getElementsByTagName("NAR");
            Element nar = null;
            for (int i = 0; i < list.getLength(); i++)
            {
                if (((Element) list.item(i)).getAttribute("name").equals(details[1]))
                {
                    nar = (Element) list.item(i);
                    result = 1;
                }
            }
            if (nar == null)
            {
                nar = doc.createElement("NAR");
                nars.appendChild(nar);
            }
            nar.setAttribute("name", details[1]);
            nar.setAttribute("file", details[0]);
            nar.setAttribute("SELECTED", "true");
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(packager));
            return result;
        }
        catch (Exception e)
        {
            System.err.println("Cannot record the client nar in " + packager + " : " + e);
            return -1;
        }
    }

    /**
     * Records the new component type of one of the project's other files.
     */
    public void changeOtherFilesToUser(Object fileAbsPath, int componentType)
    {
        String path = String.valueOf(fileAbsPath).replace('\\', '/');
        NodeList files = info.getStudioTree().getElementsByTagName("FILE");
        for (int i = 0; i < files.getLength(); i++)
        {
            Element file = (Element) files.item(i);
            if (!file.getParentNode().getNodeName().equals("OTHERFILES"))
            {
                continue;
            }
            if (path.endsWith("/" + file.getAttribute("SOURCE")) || path.equals(file.getAttribute("SOURCE")))
            {
                file.setAttribute("TYPE", String.valueOf(componentType));
                info.setModified(true);
                return;
            }
        }
    }
}
