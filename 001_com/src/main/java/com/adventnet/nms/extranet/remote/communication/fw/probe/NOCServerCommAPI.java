package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.ModuleListener;
import com.adventnet.nms.extranet.remote.communication.fw.SPPCommParser;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

/**
 * The DMS modules' access to the Central Server: the identity of this DMS (its region ID, from
 * conf/CommunicationInfo.xml), the registration of listeners for the Central Server's data, and
 * the sending of data. The Central Server is the one named by the properties CentralServerHost
 * and CentralServerPort (its RMI registry port).
 */
public class NOCServerCommAPI
{
    private static NOCServerCommAPI handle = null;

    private String regionID = null;
    private String host = null;
    private int port = -1;

    private NOCServerCommAPI()
    {
        regionID = SPPCommParser.getInstance().getCommunicationProperty("RegionID");
    }

    public static synchronized NOCServerCommAPI getInstance()
    {
        if (handle == null)
        {
            handle = new NOCServerCommAPI();
        }
        return handle;
    }

    /**
     * Checks that this DMS has a region ID and knows its Central Server, and then starts the
     * session with it. False (with the reason printed) when a property is missing.
     */
    public boolean checkNOCProperties()
    {
        SPPCommParser parser = SPPCommParser.getInstance();
        host = parser.getCommunicationProperty("CentralServerHost");
        String portStr = parser.getCommunicationProperty("CentralServerPort");
        String missing = null;
        if (regionID == null || regionID.trim().length() == 0)
        {
            missing = "RegionID";
        }
        else if (host == null || host.trim().length() == 0)
        {
            missing = "CentralServerHost";
        }
        else if (parser.getMainProperty("Mode") == null)
        {
            missing = "Mode";
        }
        if (missing == null)
        {
            try
            {
                port = (portStr == null) ? -1 : Integer.parseInt(portStr.trim());
            }
            catch (NumberFormatException e)
            {
                missing = "CentralServerPort";
            }
        }
        if (missing != null)
        {
            SystemUtil.cout.println(NmsUtil.GetString("The property " + missing
                + " is not configured in CommunicationInfo.xml. Please configure it and restart"));
            DistributedLogManager.DISTERR.fail("CommunicationInfo.xml has no valid " + missing, null);
            return false;
        }
        host = host.trim();
        SPPRegionalHandler.getInstance();
        return true;
    }

    String getCentralServerHost()
    {
        return host;
    }

    int getCentralServerPort()
    {
        return port;
    }

    public String getRegionID()
    {
        return regionID;
    }

    /**
     * The details of this DMS's customer, sent with a cold start's ID request: the user
     * properties of CommunicationInfo.xml.
     */
    public Properties getCustomerInfo()
    {
        Properties props = new Properties();
        props.putAll(SPPCommParser.getInstance().getUserProps());
        return props;
    }

    /**
     * True once the Central Server has answered the ID request of this DMS.
     */
    public boolean isRegionRegistered()
    {
        return SPPRegionalSession.ID_REQUEST_OVER;
    }

    /**
     * Hands data from the Central Server to the listeners registered for it.
     */
    public void publish(DataObject dataObject)
    {
        SPPRegionalHandler.getInstance().getSession().publish(dataObject);
    }

    public void registerForNotification(int notificationType, ModuleListener listener) throws Exception
    {
        SPPRegionalHandler.getInstance().getSession().registerForNotification(notificationType, listener);
    }

    /**
     * Sends the data to the Central Server under the notification type, with the priority of
     * SPPRegionalSession.sendDataToPeer (0 at once, 1 and 2 high, 3 low).
     */
    public void sendData(DataObject dataObject, int notificationType, int priority)
    {
        SPPRegionalHandler.getInstance().getSession().sendDataToPeer(dataObject, notificationType, priority);
    }
}
