package com.adventnet.nms.util;

import com.adventnet.nms.startnms.GenericServerBE;
import com.adventnet.nms.startnms.MainSocketServerBE;
import com.adventnet.nms.startnms.MainSocketSessionBE;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.startnms.rmi.MainSocketAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The back end server's end of the FE connections: the server socket the front end servers
 * connect to over TCP (or, with BE_FE RMI, the MainSocketAPIBE object they get their
 * sessions from), the generic server socket, and the session of a front end server running
 * in the same JVM.
 */
public class PureServerUtilsBE
{
    /** Whether remote objects are bound in the RMI registry; false once no registry answers. */
    public static boolean rmiBind = true;

    /** The server socket of the FE connections (TCP). */
    public static MainSocketServerBE serverSocketBE = null;

    /** The generic server socket; it registers itself here when made. */
    public static GenericServerBE genericServerSocketBE = null;

    /** The session of the front end server that runs in this JVM, if any. */
    public static MainSocketSessionBE specialSessionBE = null;

    /** Opens the FE server socket on the port (0 for any free port) and starts accepting. */
    public static void initializeServerSocketBE(int port)
    {
        try
        {
            serverSocketBE = new MainSocketServerBE(port);
            serverSocketBE.start();
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to open the BE server socket on port ") + port, e);
        }
    }

    /**
     * For "RMI": binds MainSocketAPIBE in the registry, from which each front end server gets
     * a session of its own; the server socket object is still made (on a free port, not
     * accepting), since the modules register with it for the sessions. Any other protocol
     * name is a port number.
     */
    public static void initializeServerSocketBE(String protocol)
    {
        if(!"RMI".equalsIgnoreCase(protocol))
        {
            try
            {
                initializeServerSocketBE(Integer.parseInt(protocol.trim()));
            }
            catch(NumberFormatException nfe)
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unknown BE_FE protocol ") + protocol, null);
            }
            return;
        }
        try
        {
            serverSocketBE = new MainSocketServerBE(0);
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to make the BE server socket "), e);
        }
        try
        {
            if(!NmsUtil.bindObjectInRegistry(new MainSocketAPIImpl(), "MainSocketAPIBE", true)) //No I18N
            {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("MainSocketAPIBE could not be bound; front end servers cannot connect over RMI"), null);
            }
        }
        catch(RemoteException re)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Unable to export MainSocketAPIBE "), re);
        }
    }

    /** Gives each front end server that asks a session (in RMI mode). */
    private static class MainSocketAPIImpl extends UnicastRemoteObject implements MainSocketAPI
    {
        MainSocketAPIImpl() throws RemoteException
        {
        }

        public MainSessionRemoteInterface start() throws RemoteException
        {
            return new MainSocketSessionBE();
        }
    }
}
