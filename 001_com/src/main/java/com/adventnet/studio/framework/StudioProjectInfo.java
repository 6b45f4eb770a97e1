package com.adventnet.studio.framework;

import com.adventnet.builder.beanbuilder.projecttree.ProjectInfo;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A studio project, read from its NAME.proj file, beside which the project's folder NAME lies
 * (Source, config, services, otherfiles, WebNMS):
 * <pre>
 * &lt;PROJECT&gt;&lt;STUDIO_PROJECT name="" package="" webnmshome=""&gt;
 *   &lt;protocol type="SNMP"/&gt;
 *   &lt;DEFAULTDOWNLOAD&gt;&lt;FILE SOURCE="" VISIBLE="" EDITABLE=""/&gt;...&lt;/DEFAULTDOWNLOAD&gt;
 *   &lt;OTHERFILES&gt;&lt;FILE SOURCE="" TYPE=""/&gt;...&lt;/OTHERFILES&gt;
 * &lt;/STUDIO_PROJECT&gt;&lt;/PROJECT&gt;
 * </pre>
 */
public class StudioProjectInfo extends ProjectInfo
{
    private final File projFile;
    private final Document document;
    private final Element studioTree;
    private final String projectAbsPath;
    private final StudioMultiUserHandler multiUserHandler;
    private boolean modified = false;

    public StudioProjectInfo(File projFile) throws Exception
    {
        this(projFile, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(projFile));
    }

    private StudioProjectInfo(File projFile, Document doc)
    {
        this(projFile, doc, (Element) doc.getDocumentElement().getElementsByTagName("STUDIO_PROJECT").item(0));
    }

    private StudioProjectInfo(File projFile, Document doc, Element studio)
    {
        super(studio.getAttribute("name"), studio.getAttribute("package"));
        this.projFile = projFile;
        this.document = doc;
        this.studioTree = studio;
        this.projectAbsPath = new File(projFile.getAbsoluteFile().getParentFile(), studio.getAttribute("name")).getPath();
        this.multiUserHandler = new StudioMultiUserHandler(this);
    }

    public String getProjectAbsPath()
    {
        return projectAbsPath;
    }

    public String getProtocolType()
    {
        Element protocol = (Element) studioTree.getElementsByTagName("protocol").item(0);
        return (protocol == null) ? "SNMP" : protocol.getAttribute("type").trim().toUpperCase();
    }

    public Element getStudioTree()
    {
        return studioTree;
    }

    public String getWebNMSHome()
    {
        String home = studioTree.getAttribute("webnmshome");
        return (home.length() == 0) ? System.getProperty("WEBNMSHOME", ".") : home;
    }

    public StudioMultiUserHandler getMultiUserHandler()
    {
        return multiUserHandler;
    }

    /**
     * Marks the project changed; a change is written to the project file at once.
     */
    public void setModified(boolean modified)
    {
        this.modified = modified;
        if (modified)
        {
            save();
        }
    }

    public boolean isModified()
    {
        return modified;
    }

    void save()
    {
        try
        {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(document), new StreamResult(projFile));
            modified = false;
        }
        catch (Exception e)
        {
            System.err.println("Cannot save the project " + projFile + " : " + e);
        }
    }
}
