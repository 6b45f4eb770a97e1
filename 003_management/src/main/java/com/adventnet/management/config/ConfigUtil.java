package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The shared parts of the configuration server: persistence, protocol providers, update
 * maintainer and root directory.
 */
public class ConfigUtil
{
    private static ConfigPersistenceAPI persistenceAPI = null;
    private static ConfigProtocolProvider protocolProvider = null;
    private static ConfigUpdateMaintainer updateMaintainer = new ConfigUpdateMaintainer();
    private static String rootDir = ".";

    public static void setRootDir(String dir)
    {
        rootDir = dir;
    }

    public static String getRootDir()
    {
        return rootDir;
    }

    public static ConfigPersistenceAPI getConfigPersistenceAPI()
    {
        return persistenceAPI;
    }

    public static void setConfigPersistenceAPI(ConfigPersistenceAPI api)
    {
        persistenceAPI = api;
    }

    public static ConfigUpdateMaintainer getUpdateMaintainer()
    {
        return updateMaintainer;
    }

    public static void setUpdateMaintainer(ConfigUpdateMaintainer maintainer)
    {
        updateMaintainer = maintainer;
    }

    /**
     * The providers of CONFIG_XML_DIR/configprovider.xml, read on first use; null when the file
     * cannot be read.
     */
    public static synchronized ConfigProtocolProvider getConfigProvider()
    {
        if (protocolProvider == null)
        {
            File f = new File(ConfigServer.CONFIG_XML_DIR, "configprovider.xml");
            try
            {
                InputStream in = CommonUtil.openFile(f);
                try
                {
                    protocolProvider = new ConfigProtocolProvider(in);
                }
                finally
                {
                    in.close();
                }
            }
            catch (Exception e)
            {
                ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot read ") + f + " " + e, 1);
            }
        }
        return protocolProvider;
    }

    public static void closeStream(InputStream in)
    {
        if (in == null)
        {
            return;
        }
        try
        {
            in.close();
        }
        catch (IOException e)
        {
        }
    }

    /**
     * Removes the audit file when it is older than the clean audit interval (in days).
     */
    public static void cleanAuditDetails()
    {
        File f = SerializeAuditAPI.auditFile();
        long age = System.currentTimeMillis() - f.lastModified();
        if (f.exists() && ConfigServer.getCleanAuditInterval() > 0 && age > ConfigServer.getCleanAuditInterval() * 24L * 3600 * 1000)
        {
            f.delete();
        }
    }

    /**
     * Stores every task file user/task.xml under dir through the persistence API.
     */
    public static void populateConfigTasksToDB(String dir)
    {
        File[] users = new File(dir).listFiles();
        for (int i = 0; users != null && i < users.length; i++)
        {
            File[] tasks = users[i].isDirectory() ? users[i].listFiles() : null;
            for (int j = 0; tasks != null && j < tasks.length; j++)
            {
                if (!tasks[j].getName().endsWith(ConfigServer.XMLFILE))
                {
                    continue;
                }
                try
                {
                    InputStream in = new FileInputStream(tasks[j]);
                    try
                    {
                        persistenceAPI.createTask(users[i].getName(), new ConfigTask(new String(in.readAllBytes(), "UTF-8")), true);
                    }
                    finally
                    {
                        in.close();
                    }
                }
                catch (Exception e)
                {
                    ConfigLogger.CONFIGERR.log(I18NUtil.getString("Cannot store the task ") + tasks[j] + " " + e, 1);
                }
            }
        }
    }
}
