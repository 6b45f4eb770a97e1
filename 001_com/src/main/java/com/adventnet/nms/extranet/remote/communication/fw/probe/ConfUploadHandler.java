package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.nms.eventdb.EventParserAPI;
import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The DMS's "ConfUploadAPI": the configuration the Central Server changes on this DMS at run time,
 * applied through the DMS's own modules.
 */
public class ConfUploadHandler extends UnicastRemoteObject implements CommonModuleAPI, Remote
{
    private static ConfUploadHandler handle = null;

    private ConfUploadHandler() throws RemoteException
    {
        super();
    }

    public static synchronized ConfUploadHandler getInstance()
    {
        if (handle == null)
        {
            try
            {
                handle = new ConfUploadHandler();
            }
            catch (RemoteException e)
            {
                throw new IllegalStateException("ConfUploadAPI cannot be exported: " + e);
            }
        }
        return handle;
    }

    /**
     * Enables or disables the event parsers of the given names on this DMS.
     */
    public void enableParsers(String[] names, boolean enable) throws RemoteException
    {
        EventParserAPI api = (EventParserAPI) NmsUtil.getAPI("EventParserAPI");
        if (api == null)
        {
            throw new RemoteException("EventParserAPI is not available on this DMS");
        }
        api.enableParsers(names, enable);
    }
}
