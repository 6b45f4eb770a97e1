package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

import java.util.Properties;
import java.util.Vector;

/**
 * Serves the requests that clients and the management server share. Tasks and devices travel
 * as XML text.
 * <pre>
 * CREATE_TASK taskXML overwrite(Boolean)          EXECUTE_TASK taskName deviceXML(String[]) sequential(Boolean) properties
 * DELETE_TASK taskName      GET_TASK taskName (XML)      GET_STATUS taskName      GET_DEVICES_WITH_STATUS taskName
 * GET_TASK_AUDIT taskName   GET_DEVICE_AUDIT executionID   GET_ATTRIBUTE_AUDIT deviceAuditId
 * </pre>
 */
public class CommonRequestHandler implements RequestHandler
{
    public Object handle(String userName, Vector request) throws Exception
    {
        String command = (String)request.elementAt(0);
        ConfigServer server = ConfigServer.getInstance();
        if (command.equals("CREATE_TASK"))
        {
            server.createTask(userName, new ConfigTask((String)request.elementAt(1)), ((Boolean)request.elementAt(2)).booleanValue());
            return Boolean.TRUE;
        }
        if (command.equals("EXECUTE_TASK"))
        {
            String[] xml = (String[])request.elementAt(2);
            Device[] devices = new Device[xml.length];
            for (int i = 0; i < xml.length; i++)
            {
                devices[i] = new Device(xml[i]);
            }
            Properties props = (request.size() > 4 && request.elementAt(4) != null) ? (Properties)request.elementAt(4) : new Properties();
            server.executeTask(userName, (String)request.elementAt(1), devices, ((Boolean)request.elementAt(3)).booleanValue(), props);
            return Boolean.TRUE;
        }
        if (command.equals("DELETE_TASK"))
        {
            server.deleteTask(userName, (String)request.elementAt(1));
            return Boolean.TRUE;
        }
        if (command.equals("GET_TASK"))
        {
            return server.getTask(userName, (String)request.elementAt(1)).toString();
        }
        if (command.equals("GET_STATUS"))
        {
            return server.getStatus(userName, (String)request.elementAt(1));
        }
        if (command.equals("GET_DEVICES_WITH_STATUS"))
        {
            return server.getDevicesWithStatus(userName, (String)request.elementAt(1));
        }
        if (command.equals("GET_TASK_AUDIT") || command.equals("GET_DEVICE_AUDIT") || command.equals("GET_ATTRIBUTE_AUDIT"))
        {
            ConfigAuditAPI audit = ConfigAuditAPI.getCurrent();
            if (audit == null)
            {
                throw new ConfigStoreException(I18NUtil.getString("Audit is not enabled"));
            }
            Vector call = new Vector();
            call.addElement(command);
            if (command.equals("GET_TASK_AUDIT"))
            {
                call.addElement(userName);
            }
            call.addElement(request.elementAt(1));
            return audit.customCall(call);
        }
        return null;
    }
}
