package com.adventnet.nms.startnms;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.util.Date;

import jdbc.BackUpImpl;
import jdbc.BackupException;

/**
 * Backup of the running server's database and configuration files, asked for from the web
 * client when the front end runs in the back end's JVM. isBackUpInProgress tells the server's
 * parts that one is running; the flag is cleared when it ends, even when it fails.
 */
public class WebNMSBackUp {
    private static volatile boolean backUpInProgress = false;
    private BackUpImpl backUp = null;

    public WebNMSBackUp() {
    }

    public static boolean isBackUpInProgress() {
        return backUpInProgress;
    }

    /** Prepares the backup; fails when the server keeps no database or one is already running. */
    public void initialize() throws BackupException {
        if (NmsUtil.relapi == null) {
            throw new BackupException(NmsUtil.GetString("The server does not use a database; there is nothing to back up."));
        }
        if (backUpInProgress) {
            throw new BackupException(NmsUtil.GetString("A backup is already in progress."));
        }
        try {
            backUp = new BackUpImpl();
            backUp.setRootDir(PureUtils.rootDir);
        } catch (Exception e) {
            throw new BackupException(NmsUtil.GetString("The backup could not be prepared: ") + e.getMessage(), e);
        }
    }

    /** Takes the backup of the database tables and of the files BackUp.conf names. */
    public void runAllBackUps() throws BackupException {
        if (backUp == null) {
            throw new BackupException(NmsUtil.GetString("The backup is not initialized."));
        }
        synchronized (WebNMSBackUp.class) {
            if (backUpInProgress) {
                throw new BackupException(NmsUtil.GetString("A backup is already in progress."));
            }
            backUpInProgress = true;
        }
        try {
            Date date = new Date();
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Backup started at ") + date, 1);
            backUp.runBackUp(date);
        } catch (Exception e) {
            throw new BackupException(NmsUtil.GetString("Backup failed: ") + e.getMessage(), e);
        } finally {
            backUpInProgress = false;
        }
    }

    /** True when the server is (again) taking requests; false while a backup is running. */
    public static boolean checkAndResumeNMS() {
        return !backUpInProgress;
    }
}
