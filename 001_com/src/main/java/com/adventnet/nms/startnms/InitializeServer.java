package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.BEFailOverManager;
import com.adventnet.nms.util.InternalUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.IOException;

/**
 * Applies the server settings the back end needs before its modules start: the cache sizes of
 * the database collections (conf/DBObjects.conf), the keep alive window (KEEPALIVE_WINDOW_SIZE,
 * in ms) and whether a standby runs its hot standby processes (the HOTSTANDBY_PROCESSES of
 * FailOver.xml, with failover on).
 */
public class InitializeServer {

    public static void setServerParams() {
        try {
            NmsUtil.setDBObjectsCacheSize();
        } catch (IOException e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in reading DBObjects.conf "), e);
        }
        String window = NmsUtil.getParameter("KEEPALIVE_WINDOW_SIZE");
        if (window != null) {
            try {
                NmsUtil.keepalive_window_size = Integer.parseInt(window.trim());
            } catch (NumberFormatException e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Invalid KEEPALIVE_WINDOW_SIZE ") + window, null);
            }
        }
        boolean failOver = "true".equalsIgnoreCase(InternalUtil.getInternalValue("NMS_BE_FAILOVER"));
        NmsUtil.setHotStandbyEnabled(failOver && !BEFailOverManager.getInstance().getHotStandbyProcesses().isEmpty());
    }
}
