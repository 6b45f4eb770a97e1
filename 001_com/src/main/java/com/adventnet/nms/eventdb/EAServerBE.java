package com.adventnet.nms.eventdb;

import java.io.File;

/**
 * The event server for the event clients: keeps the EventMgr it serves and the directory
 * (SAVE_DIR) where the clients' saved event lists are written.
 */
public class EAServerBE
{
    EventMgr emgr;
    public String saveDir = null;

    public EAServerBE(EventMgr emgr)
    {
        this.emgr = emgr;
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
