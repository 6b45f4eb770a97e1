package com.adventnet.studio.framework;

import com.adventnet.builder.beanbuilder.projecttree.ProjectNodeWrapper;
import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;

import java.io.File;
import java.util.Enumeration;

import javax.swing.JOptionPane;

/**
 * A studio project in the builder's project tree. Its node holds an OTHERFILES folder with the
 * project's other files.
 */
public class StudioProjectNodeWrapper extends ProjectNodeWrapper
{
    private final StudioProjectInfo info;

    public StudioProjectNodeWrapper(StudioProjectInfo info, ClassLoader parent)
    {
        super(info, parent);
        this.info = info;
        getNode().add(new NMDefaultTreeNode("OTHERFILES"));
    }

    public StudioProjectInfo getProjectInfo()
    {
        return info;
    }

    private StudioFileNodeWrapper[] fileNodes()
    {
        java.util.ArrayList list = new java.util.ArrayList();
        for (Enumeration e = getNode().depthFirstEnumeration(); e.hasMoreElements();)
        {
            Object user = ((NMDefaultTreeNode) e.nextElement()).getUserObject();
            if (user instanceof StudioFileNodeWrapper)
            {
                list.add(user);
            }
        }
        return (StudioFileNodeWrapper[]) list.toArray(new StudioFileNodeWrapper[list.size()]);
    }

    /** True when a file of the project has this absolute path. */
    public boolean containsFileNode(String absPath)
    {
        StudioFileNodeWrapper[] files = fileNodes();
        for (int i = 0; i < files.length; i++)
        {
            if (new File(files[i].getFileAbsPath()).getAbsoluteFile().equals(new File(absPath).getAbsoluteFile()))
            {
                return true;
            }
        }
        return false;
    }

    /** True when a file of the project has this name. */
    public boolean containsFileName(String name)
    {
        StudioFileNodeWrapper[] files = fileNodes();
        for (int i = 0; i < files.length; i++)
        {
            if (new File(files[i].getFileAbsPath()).getName().equals(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Shows the project's properties: tab 0 the project, 1 its protocol, 2 its services.
     */
    public void showPropertyForm(int tab, boolean editable)
    {
        StringBuffer text = new StringBuffer();
        if (tab == 2)
        {
            text.append("Services: ").append(info.getMultiUserHandler().getServiceHash().keySet());
        }
        else if (tab == 1)
        {
            text.append("Protocol: ").append(info.getProtocolType());
        }
        else
        {
            text.append(info.getProjectName()).append(" (").append(info.getPackageName()).append(")\n").append(info.getProjectAbsPath());
        }
        JOptionPane.showMessageDialog(null, text.toString(), info.getProjectName() + " Properties", JOptionPane.INFORMATION_MESSAGE);
    }
}
