package com.adventnet.nms.alertdb;

import java.io.File;

/**
 * The alert server for the alert clients: keeps the FaultMgr it serves and the directory
 * (SAVE_DIR) where the clients' saved alert lists are written.
 */
public class ALServerBE
{
    FaultMgr fmgr;
    public String saveDir = null;

    public ALServerBE(FaultMgr fmgr)
    {
        this.fmgr = fmgr;
    }

    /**
     * Sets the save directory, creating it when it does not exist yet.
     */
    public void setSaveDirectory(String dir)
    {
        saveDir = dir;
        if (dir != null) {
            new File(dir).mkdirs();
        }
    }
}
