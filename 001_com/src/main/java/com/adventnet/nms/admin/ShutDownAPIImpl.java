package com.adventnet.nms.admin;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authentication.AuthenticationAPI;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * The one shut down API of the server. A remote request is checked against the authentication
 * API (the key must answer the user's challenge) and the "Shutdown Web NMS Server" permission
 * before the server is brought down. It is also the module API "ShutDownAPI" that the shut down
 * unexports.
 */
public class ShutDownAPIImpl extends UnicastRemoteObject implements ShutDownAPI, CommonModuleAPI {

    static final String SHUTDOWN_OPERATION = "Shutdown Web NMS Server";
    private static ShutDownAPIImpl instance = null;

    private ShutDownAPIImpl() throws RemoteException {
        super();
    }

    /** Returns null when the object cannot be exported. */
    public static synchronized ShutDownAPIImpl getInstance() {
        if (instance == null) {
            try {
                instance = new ShutDownAPIImpl();
            } catch (RemoteException e) {
                NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while creating ShutDownAPI "), e);
            }
        }
        return instance;
    }

    public void shutDownServer(String userName, String key) throws ShutDownException, RemoteException {
        boolean authenticated = false;
        try {
            AuthenticationAPI auth = (AuthenticationAPI) NmsUtil.lookupObjectInRegistry("127.0.0.1", NmsUtil.getRegistryPort(), "NmsAuthenticationAPI");
            authenticated = auth.verifyCredentials(userName, key);
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error while authenticating user"), e);
        }
        if (!authenticated) {
            throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ") + userName, null, ShutDownException.AUTHENTICATION_FAILURE);
        }
        if (!NmsUtil.checkAuthorization(userName, SHUTDOWN_OPERATION)) {
            throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ") + userName, null, ShutDownException.AUTHORIZATION_FAILURE);
        }
        NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Shut down requested by ") + userName, 1);
        // The caller gets its answer before the registry and the exported objects go away.
        Thread t = new Thread("RemoteShutDown") {
            public void run() {
                shutDownNMSServer(true);
            }
        };
        t.start();
    }

    /** Stops every module, disconnects the database and, when asked, the web server. */
    public void shutDownNMSServer(boolean killWebServer) {
        new ShutDownServer().shutDownNMSServer(killWebServer);
    }

    /** Stops the server after a fatal start up error; the process ends with status 1. */
    public void abortServer() {
        ShutDownHook.exitJVM = true;
        new ShutDownServer().shutDownNMSServer(false, 1);
    }
}
