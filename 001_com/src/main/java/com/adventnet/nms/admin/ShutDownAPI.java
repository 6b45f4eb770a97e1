package com.adventnet.nms.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote API, bound as "ShutDownAPI", through which a stand alone tool shuts the server down.
 * The key is the user's password answer to the authentication challenge.
 */
public interface ShutDownAPI extends Remote {
    void shutDownServer(String userName, String key) throws ShutDownException, RemoteException;
}
