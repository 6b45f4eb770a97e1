package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Keeps each task as the file CONFIG_TASK_DIR/user/taskName.xml and the pending state as the
 * serialized file CONFIG_TASK_DIR/ConfigTaskTable.state.
 */
public class ConfigSerializeAPI implements ConfigPersistenceAPI
{
    public void init() throws ConfigStoreException
    {
        File dir = new File(ConfigServer.CONFIG_TASK_DIR);
        if (!dir.isDirectory() && !dir.mkdirs())
        {
            throw new ConfigStoreException("Cannot create " + dir);
        }
    }

    private File taskFile(String userName, String taskName) throws ConfigStoreException
    {
        if (userName == null || taskName == null || taskName.length() == 0 || taskName.indexOf('/') >= 0 || taskName.indexOf('\\') >= 0
            || userName.indexOf('/') >= 0 || userName.indexOf('\\') >= 0 || taskName.startsWith(".") || userName.startsWith("."))
        {
            throw new ConfigStoreException("Invalid user or task name " + userName + "/" + taskName);
        }
        return new File(new File(ConfigServer.CONFIG_TASK_DIR, userName), taskName + ConfigServer.XMLFILE);
    }

    private void write(File f, String text) throws ConfigStoreException
    {
        try
        {
            f.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(f);
            try { out.write(text.getBytes("UTF-8")); } finally { out.close(); }
        }
        catch (IOException e)
        {
            throw new ConfigStoreException("Cannot write " + f + ": " + e.getMessage());
        }
    }

    public void createTask(String userName, ConfigTask task, boolean overwrite) throws ConfigStoreException, TaskExistsException
    {
        File f = taskFile(userName, task.getTaskName());
        if (f.exists() && !overwrite)
        {
            throw new TaskExistsException("User: " + userName + " Task: " + task.getTaskName() + " already exists");
        }
        write(f, task.toString());
    }

    public ConfigTask getTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException
    {
        File f = taskFile(userName, taskName);
        if (!f.exists())
        {
            throw new TaskNotFoundException("User: " + userName + " Task: " + taskName + " not found");
        }
        try
        {
            InputStream in = new FileInputStream(f);
            try
            {
                return new ConfigTask(new String(in.readAllBytes(), "UTF-8"));
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            throw new ConfigStoreException("Cannot read " + f + ": " + e.getMessage());
        }
    }

    public void saveTask(String userName, String taskName, String taskXML) throws ConfigStoreException
    {
        try
        {
            new ConfigTask(taskXML);
        }
        catch (Exception e)
        {
            throw new ConfigStoreException("Invalid task " + taskName + ": " + e.getMessage());
        }
        write(taskFile(userName, taskName), taskXML);
    }

    public void deleteTask(String userName, String taskName) throws TaskNotFoundException, ConfigStoreException
    {
        File f = taskFile(userName, taskName);
        if (!f.exists())
        {
            throw new TaskNotFoundException("User: " + userName + " Task: " + taskName + " not found");
        }
        if (!f.delete())
        {
            throw new ConfigStoreException("Cannot delete " + f);
        }
    }

    private File stateFile()
    {
        return new File(ConfigServer.CONFIG_TASK_DIR, ConfigServer.CONFIGTASKTABLE);
    }

    public void saveState(Hashtable pending) throws ConfigStoreException
    {
        File f = stateFile();
        try
        {
            f.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try { out.writeObject(pending); } finally { out.close(); }
        }
        catch (IOException e)
        {
            throw new ConfigStoreException("Cannot write " + f + ": " + e.getMessage());
        }
    }

    /**
     * Reads the stored state once: the file is removed after it is read.
     */
    public Hashtable getPendingInfo() throws ConfigStoreException
    {
        File f = stateFile();
        if (!f.exists())
        {
            return null;
        }
        try
        {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try
            {
                return (Hashtable)in.readObject();
            }
            finally
            {
                in.close();
                f.delete();
            }
        }
        catch (Exception e)
        {
            throw new ConfigStoreException("Cannot read " + f + ": " + e.getMessage());
        }
    }
}
