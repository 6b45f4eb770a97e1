package com.adventnet.nms.extranet.utils.server;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.alertdb.AlertAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * What the distributed monitoring keeps of the server it runs in: whether it is distributed,
 * whether this server is a DMS (probe) or the Central Server, the communication properties, and
 * access to the server's module APIs.
 */
public class NmsWrapperUtil
{
    private static boolean distributed = false;
    private static boolean isDMS = false;
    private static boolean serverInitialized = false;
    private static Properties commProps = new Properties();

    public static void setDistributed(boolean value)
    {
        distributed = value;
    }

    public static boolean isDistributed()
    {
        return distributed;
    }

    public static void setIsDMS(boolean value)
    {
        isDMS = value;
    }

    public static boolean isDMS()
    {
        return isDMS;
    }

    public static void setIsServerInitialized(boolean value)
    {
        serverInitialized = value;
    }

    public static boolean isServerInitialized()
    {
        return serverInitialized;
    }

    public static void setCommProps(Properties props)
    {
        commProps = (props == null) ? new Properties() : props;
    }

    public static Properties getCommProps()
    {
        return commProps;
    }

    /**
     * The module API registered under the name (EventAPI, AlertAPI, PollAPI...), or null.
     */
    public static CommonModuleAPI getAPI(String name)
    {
        try
        {
            return NmsUtil.getAPI(name);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Blocks, in half-second steps, until the server's modules have all started.
     */
    public static void waitTillWebNMSModulesAreStarted()
    {
        while (!NmsUtil.webNMSModulesInitialized)
        {
            try
            {
                Thread.sleep(500);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    /**
     * The severity of the local alert of the entity, or -1 when it has none.
     */
    public static int getSeverityForEntity(String entity)
    {
        if (entity == null)
        {
            return -1;
        }
        try
        {
            AlertAPI api = (AlertAPI) getAPI("AlertAPI");
            if (api == null)
            {
                return -1;
            }
            Alert alert = api.checkOutIfAvailable(entity);
            if (alert == null)
            {
                return -1;
            }
            api.unlock(alert);
            return alert.getSeverity();
        }
        catch (Exception e)
        {
            return -1;
        }
    }
}
