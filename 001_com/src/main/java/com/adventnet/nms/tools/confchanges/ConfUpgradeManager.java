package com.adventnet.nms.tools.confchanges;

import com.adventnet.tools.update.PrePostProcessInterface;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Applies a configuration changes file (ConfFileChanges.xml) to the product conf home. Its
 * entries, in order:
 * <ul>
 * <li>configuration_file name="..." path="..." [handler="class"]: the handler
 * (an AbstractConfChanges) changes the file; without one the file of the product home replaces
 * that of the conf home;</li>
 * <li>process_unit name="..." class="...": a PrePostProcessInterface whose install runs with the
 * properties home and previousversion.</li>
 * </ul>
 * The files changed are first copied under conf home/BaseVersion (the backup name), so that
 * revertConfChanges puts back what updateConfChanges changed, in the reverse order.
 */
public class ConfUpgradeManager
{
    private static String productHome = ".";
    private static String productConfHome = ".";

    private final Document document;
    private final Vector applied = new Vector();

    public ConfUpgradeManager(Document document)
    {
        this.document = document;
    }

    /** The home the new files come from. */
    public static void setProductHome(String home)
    {
        productHome = home;
    }

    /** The home whose configuration is changed. */
    public static void setProductConfHome(String home)
    {
        productConfHome = home;
    }

    private static File backupDir(String name)
    {
        return new File(productConfHome, name);
    }

    /**
     * Applies every entry; false, after the entries already applied, at the first that fails.
     */
    public boolean updateConfChanges() throws ConfUpgradeException
    {
        File bkup = backupDir("BaseVersion");
        bkup.mkdirs();
        NodeList list = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < list.getLength(); i++)
        {
            Node n = list.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            ConfNode node = new ConfNode((Element) n);
            boolean ok;
            if (n.getNodeName().equals("configuration_file"))
            {
                ok = updateFile(node, bkup);
            }
            else if (n.getNodeName().equals("process_unit"))
            {
                ok = runProcessUnit(node);
            }
            else
            {
                continue;
            }
            if (!ok)
            {
                return false;
            }
            applied.addElement(node);
        }
        return true;
    }

    private boolean updateFile(ConfNode node, File bkup) throws ConfUpgradeException
    {
        String rel = relPath(node);
        File confFile = new File(productConfHome, rel);
        if (confFile.exists())
        {
            try
            {
                ConfUtils.copyFile(confFile.toString(), new File(bkup, rel).toString());
            }
            catch (Exception e)
            {
                throw new ConfUpgradeException("Cannot back up " + confFile + " : " + e.getMessage());
            }
        }
        String handler = node.getAttribute("handler");
        if (handler != null && handler.trim().length() > 0)
        {
            return handler(handler).updateChanges(node, new File(productConfHome), new File(productHome), bkup);
        }
        File newFile = new File(productHome, rel);
        if (!newFile.exists())
        {
            return true;
        }
        try
        {
            ConfUtils.copyFile(newFile.toString(), confFile.toString());
            return true;
        }
        catch (Exception e)
        {
            throw new ConfUpgradeException("Cannot update " + confFile + " : " + e.getMessage());
        }
    }

    private boolean runProcessUnit(ConfNode node) throws ConfUpgradeException
    {
        String cls = node.getAttribute("class");
        if (cls == null)
        {
            return true;
        }
        int result = processUnit(cls).install(unitProperties());
        return result != 0;
    }

    private static Properties unitProperties()
    {
        Properties props = new Properties();
        props.setProperty("home", productConfHome);
        props.setProperty("previousversion", "BaseVersion");
        return props;
    }

    private static String relPath(ConfNode node)
    {
        String path = node.getAttribute("path");
        String name = node.getAttribute("name");
        return (path == null || path.length() == 0) ? name : path + File.separator + name;
    }

    private static AbstractConfChanges handler(String cls) throws ConfUpgradeException
    {
        try
        {
            return (AbstractConfChanges) Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new ConfUpgradeException("Handler " + cls + " cannot be loaded : " + e);
        }
    }

    private static PrePostProcessInterface processUnit(String cls) throws ConfUpgradeException
    {
        try
        {
            return (PrePostProcessInterface) Class.forName(cls.trim()).getDeclaredConstructor().newInstance();
        }
        catch (Exception e)
        {
            throw new ConfUpgradeException("Process unit " + cls + " cannot be loaded : " + e);
        }
    }

    /**
     * Reverts the entries applied, last first, from the backup of that name.
     */
    public void revertConfChanges(String backupName) throws ConfUpgradeException
    {
        File bkup = backupDir(backupName);
        File home = new File(productConfHome);
        for (int i = applied.size() - 1; i >= 0; i--)
        {
            ConfNode node = (ConfNode) applied.elementAt(i);
            if (node.getNodeName().equals("process_unit"))
            {
                String cls = node.getAttribute("class");
                if (cls != null)
                {
                    processUnit(cls).revert(unitProperties());
                }
                continue;
            }
            String handler = node.getAttribute("handler");
            if (handler != null && handler.trim().length() > 0)
            {
                handler(handler).revertChanges(node, home, home, bkup);
            }
            else
            {
                new AbstractConfChanges()
                {
                    public boolean updateChanges(ConfNode n, File a, File b, File c)
                    {
                        return true;
                    }
                }.revertChanges(node, home, home, bkup);
            }
        }
        applied.removeAllElements();
    }
}
