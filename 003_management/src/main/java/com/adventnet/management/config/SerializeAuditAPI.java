package com.adventnet.management.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The audit kept in memory and written, after each change, to the serialized file
 * CONFIG_ROOT_DIR/configaudit/ConfigAudit.state.
 */
public class SerializeAuditAPI extends ConfigAuditAPI
{
    private Vector taskRows = new Vector();
    private Vector deviceRows = new Vector();
    private Vector attributeRows = new Vector();

    static File auditFile()
    {
        return new File(new File(ConfigServer.CONFIG_ROOT_DIR, "configaudit"), "ConfigAudit.state");
    }

    public synchronized void init() throws ConfigStoreException
    {
        File f = auditFile();
        if (f.exists())
        {
            try
            {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
                try
                {
                    taskRows = (Vector)in.readObject();
                    deviceRows = (Vector)in.readObject();
                    attributeRows = (Vector)in.readObject();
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
        super.init();
    }

    private void store() throws ConfigStoreException
    {
        File f = auditFile();
        try
        {
            f.getParentFile().mkdirs();
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
            try
            {
                out.writeObject(taskRows);
                out.writeObject(deviceRows);
                out.writeObject(attributeRows);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new ConfigStoreException("Cannot write " + f + ": " + e.getMessage());
        }
    }

    public synchronized void addTaskAudit(Properties props) throws ConfigStoreException
    {
        taskRows.addElement(props.clone());
        store();
    }

    public synchronized void addDeviceAudit(Properties props) throws ConfigStoreException
    {
        deviceRows.addElement(props.clone());
        store();
    }

    public synchronized void addAttributeAudit(Properties props) throws ConfigStoreException
    {
        attributeRows.addElement(props.clone());
        store();
    }

    private static Vector select(Vector rows, String key, String value)
    {
        Vector v = new Vector();
        for (int i = 0; i < rows.size(); i++)
        {
            Properties p = (Properties)rows.elementAt(i);
            if (value.equals(p.getProperty(key)))
            {
                v.addElement(p.clone());
            }
        }
        return v;
    }

    private static int max(Vector rows, String key)
    {
        int m = 0;
        for (int i = 0; i < rows.size(); i++)
        {
            try
            {
                m = Math.max(m, Integer.parseInt(((Properties)rows.elementAt(i)).getProperty(key, "0")));
            }
            catch (NumberFormatException e)
            {
            }
        }
        return m;
    }

    public synchronized Object customCall(Vector call) throws ConfigStoreException
    {
        String name = (String)call.elementAt(0);
        if (name.equals("GET_MAX_AUDIT_ID"))
        {
            return Integer.valueOf(max(deviceRows, "id"));
        }
        if (name.equals("GET_MAX_EXECUTION_ID"))
        {
            return Integer.valueOf(max(taskRows, "executionID"));
        }
        if (name.equals("GET_TASK_AUDIT"))
        {
            Vector v = select(taskRows, "userName", (String)call.elementAt(1));
            return select(v, "taskName", (String)call.elementAt(2));
        }
        if (name.equals("GET_DEVICE_AUDIT"))
        {
            return select(deviceRows, "executionID", String.valueOf(call.elementAt(1)));
        }
        if (name.equals("GET_ATTRIBUTE_AUDIT"))
        {
            return select(attributeRows, "id", String.valueOf(call.elementAt(1)));
        }
        if (name.equals("CONFIGURATION_STARTED") || name.equals("CONFIGURATION_FINISHED") || name.equals("CONFIGURATION_IGNORED") || name.equals("ROLLBACK_STATUS"))
        {
            Properties row = (Properties)call.elementAt(1);
            String id = row.getProperty("id");
            for (int i = 0; i < deviceRows.size(); i++)
            {
                Properties p = (Properties)deviceRows.elementAt(i);
                if (id != null && id.equals(p.getProperty("id")))
                {
                    p.putAll(row);
                    store();
                    return null;
                }
            }
            deviceRows.addElement(row.clone());
            store();
            return null;
        }
        throw new ConfigStoreException("Unknown audit call " + name);
    }
}
