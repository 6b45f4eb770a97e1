package com.adventnet.studio.framework;

import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;

import java.io.File;
import java.io.FileWriter;

import javax.swing.JOptionPane;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates and changes the components of a studio project: Java classes made in the project's
 * Source folder (managed resources and extended events, alerts and polled data extend the
 * server's classes; discovery filters, trap filters and status pollers take the form the server
 * loads), and the project file's record of its other files.
 */
public class ProjectComponentsActionListener
{
    private String projectPackage = "";
    private String projectPath = null;
    private String projectName = null;
    private StudioProjectNodeWrapper spnw = null;
    private int projectType = 0;

    public void setProjectPackage(Object pkg)
    {
        projectPackage = (pkg == null) ? "" : pkg.toString();
    }

    public void setProjectPath(String path)
    {
        projectPath = path;
    }

    public void setProjectName(Object name)
    {
        projectName = (name == null) ? null : name.toString();
    }

    public void setProjectNodeWrapper(StudioProjectNodeWrapper spnw)
    {
        this.spnw = spnw;
    }

    public void setProjectType(int type)
    {
        projectType = type;
    }

    public void createNewManagedResource(int type)
    {
        createComponent(type);
    }

    public void createNewFilter(int type)
    {
        createComponent(type);
    }

    public void modifyExistingManagedResource(Object type)
    {
        openSelected();
    }

    public void modifyExistingFilter(Object type)
    {
        openSelected();
    }

    private void openSelected()
    {
        Object selected = com.adventnet.builder.beanbuilder.frame.FrameUtility.getProjectTree().getTree().getLastSelectedPathComponent();
        if (selected instanceof NMDefaultTreeNode && ((NMDefaultTreeNode) selected).getUserObject() instanceof StudioNodeWrapper)
        {
            StudioNodeWrapper snw = (StudioNodeWrapper) ((NMDefaultTreeNode) selected).getUserObject();
            spnw.editFile(projectPath + File.separator + snw.getSource().replace('/', File.separatorChar));
        }
    }

    /** The base of the class of each component kind, as "extends X" or "implements Y". */
    private static String declaration(int type)
    {
        switch (type)
        {
            case 3: return "extends com.adventnet.nms.topodb.ManagedObject";
            case 7: return "extends com.adventnet.nms.eventdb.Event";
            case 8: return "extends com.adventnet.nms.alertdb.Alert";
            case 9: return "extends com.adventnet.nms.poll.PolledData";
            case 201: return "implements com.adventnet.nms.topodb.FoundFilter";
            case 207: return "implements com.adventnet.nms.netwatch.UserTester";
            default: return "";
        }
    }

    /** The methods the server calls on each component kind. */
    private static String body(int type)
    {
        switch (type)
        {
            case 201:
                return "    public com.adventnet.nms.topodb.ManagedObject filterObject(com.adventnet.nms.topodb.ManagedObject mo, com.adventnet.nms.topodb.TopoAPI api)\n    {\n        return mo;\n    }\n";
            case 203:
                return "    public com.adventnet.snmp.snmp2.SnmpPDU applyTrapFilter(com.adventnet.snmp.snmp2.SnmpPDU pdu)\n    {\n        return pdu;\n    }\n";
            case 207:
                return "    public int test(com.adventnet.nms.topodb.ManagedObject object)\n    {\n        return object.getStatus();\n    }\n";
            default:
                return "";
        }
    }

    private void createComponent(int type)
    {
        if (spnw == null || projectPath == null)
        {
            return;
        }
        String name = JOptionPane.showInputDialog(BuilderVariables.getTopFrame(), "Class name", "New component", JOptionPane.QUESTION_MESSAGE);
        if (name == null || !name.trim().matches("[A-Za-z_][A-Za-z0-9_]*"))
        {
            return;
        }
        name = name.trim();
        String pkgPath = projectPackage.replace('.', '/');
        String source = "Source/" + (pkgPath.length() == 0 ? "" : pkgPath + "/") + name + ".java";
        File file = new File(projectPath, source.replace('/', File.separatorChar));
        if (file.exists())
        {
            JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(), file + " exists already");
            return;
        }
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file))
        {
            if (projectPackage.length() > 0)
            {
                out.write("package " + projectPackage + ";\n\n");
            }
            out.write("public class " + name + " " + declaration(type) + "\n{\n" + body(type) + "}\n");
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(), "Cannot create " + file + " : " + e.getMessage());
            return;
        }
        new StudioFileNodeWrapper(spnw.getNode(), source, spnw, type).sync(false);
        updateStudioFileElement(spnw, source, type);
    }

    /**
     * Records the file (its project path) and its component type in the project file.
     */
    public void updateStudioFileElement(StudioProjectNodeWrapper spnw, String source, int type)
    {
        StudioProjectInfo info = spnw.getProjectInfo();
        Element tree = info.getStudioTree();
        Element others = (Element) tree.getElementsByTagName("OTHERFILES").item(0);
        if (others == null)
        {
            others = tree.getOwnerDocument().createElement("OTHERFILES");
            tree.appendChild(others);
        }
        NodeList files = others.getElementsByTagName("FILE");
        Element file = null;
        for (int i = 0; i < files.getLength(); i++)
        {
            if (((Element) files.item(i)).getAttribute("SOURCE").equals(source))
            {
                file = (Element) files.item(i);
            }
        }
        if (file == null)
        {
            file = tree.getOwnerDocument().createElement("FILE");
            file.setAttribute("SOURCE", source);
            others.appendChild(file);
        }
        file.setAttribute("TYPE", String.valueOf(type));
        info.setModified(true);
    }
}
