package com.adventnet.nms.tools.confchanges;

import java.io.File;

/**
 * The handler of one kind of configuration file change, named by the "handler" attribute of a
 * configuration_file entry of the changes file. A handler backs up what it changes under the
 * backup directory, so that the change can be reverted.
 */
public abstract class AbstractConfChanges
{
    public AbstractConfChanges()
    {
    }

    /**
     * Applies the change of the entry.
     * @param node the entry
     * @param newLoc the home whose files are changed
     * @param oldLoc the home the changes come from
     * @param bkupLoc where the originals are kept
     * @return false when the change was not applied
     */
    public abstract boolean updateChanges(ConfNode node, File newLoc, File oldLoc, File bkupLoc) throws ConfUpgradeException;

    public boolean isNodeUpdated()
    {
        return true;
    }

    /**
     * Puts back the entry's file (path/name) kept under the backup directory.
     */
    public void revertChanges(ConfNode node, File newLoc, File oldLoc, File bkupLoc) throws ConfUpgradeException
    {
        String path = node.getAttribute("path");
        String name = node.getAttribute("name");
        if (name == null)
        {
            return;
        }
        String rel = (path == null || path.length() == 0) ? name : path + File.separator + name;
        File backup = new File(bkupLoc, rel);
        if (!backup.exists())
        {
            return;
        }
        try
        {
            ConfUtils.copyFile(backup.toString(), new File(newLoc, rel).toString());
        }
        catch (Exception e)
        {
            throw new ConfUpgradeException("Cannot restore " + rel + " : " + e.getMessage());
        }
    }
}
