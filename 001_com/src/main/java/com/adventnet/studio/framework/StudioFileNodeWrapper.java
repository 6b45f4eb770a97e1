package com.adventnet.studio.framework;

import com.adventnet.builder.beanbuilder.frame.FrameUtility;
import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;

import java.io.File;

import javax.swing.tree.DefaultTreeModel;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * A file of a studio project in the project tree (an other file: XML 222, server Java 220, client
 * Java 223 or other 221). An XML file's document can be edited and written back with sync(true).
 */
public class StudioFileNodeWrapper extends StudioNodeWrapper
{
    private Document document = null;
    private boolean deletable = false;

    public StudioFileNodeWrapper(NMDefaultTreeNode parent, String source, StudioProjectNodeWrapper spnw, int componentType)
    {
        super(parent, source, spnw, componentType);
    }

    public String getFileAbsPath()
    {
        return projectNodeWrapper.getProjectInfo().getProjectAbsPath() + File.separator + source.replace('/', File.separatorChar);
    }

    public void setComponentType(int componentType)
    {
        this.componentType = componentType;
    }

    public void setDocument(Document document)
    {
        this.document = (componentType == 222) ? document : null;
    }

    public Document getDocument()
    {
        return document;
    }

    /**
     * With save, writes the XML document back to the file; then shows the node's new state in
     * the tree.
     */
    public void sync(boolean save)
    {
        if (save && document != null)
        {
            try
            {
                TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(new File(getFileAbsPath())));
            }
            catch (Exception e)
            {
                System.err.println("Cannot save " + getFileAbsPath() + " : " + e);
            }
        }
        ((DefaultTreeModel) FrameUtility.getProjectTree().getTree().getModel()).nodeStructureChanged(node.getParent() == null ? node : node.getParent());
    }

    /** Lets the user remove the file from the project. */
    public void enableDelete()
    {
        deletable = true;
    }

    public boolean isDeletable()
    {
        return deletable;
    }

    /**
     * Deletes the compiled class of a Java file, under classes/server (server Java) or
     * classes/client (client Java).
     */
    public void classFileDelete()
    {
        if (componentType != 220 && componentType != 223)
        {
            return;
        }
        String name = new File(source).getName();
        String className = name.substring(0, name.length() - ".java".length()) + ".class";
        String dir = projectNodeWrapper.getProjectInfo().getProjectAbsPath() + File.separator + "classes" + File.separator
            + (componentType == 220 ? "server" : "client");
        File[] found = com.adventnet.nms.tools.utils.FileUtil.filesInDir(new File(dir), true);
        for (int i = 0; i < found.length; i++)
        {
            if (found[i].getName().equals(className))
            {
                found[i].delete();
            }
        }
    }
}
