package com.adventnet.nms.rmi;

import com.adventnet.nms.util.CommonModuleAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.rmi.AlreadyBoundException;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/**
 * Binds the server's remote APIs in the RMI registry of this host (port RMI_REG_PORT) and tells
 * whether a name is bound there.
 */
public class RMIUtil {

    private static Registry getRegistry() throws java.rmi.RemoteException {
        int port = NmsUtil.getRegistryPort();
        if (port <= 0) {
            port = Registry.REGISTRY_PORT;
        }
        return LocateRegistry.getRegistry("127.0.0.1", port);
    }

    /**
     * With rebind true an object already bound under the name is replaced and a module API is
     * also kept by NmsUtil.getAPI; with false a name already bound is left as it is. Returns
     * whether the object is now bound.
     */
    public static boolean bindObjectInRegistry(Remote remoteObj, String name, boolean rebind) {
        if (rebind && remoteObj instanceof CommonModuleAPI) {
            NmsUtil.setAPI(name, (CommonModuleAPI) remoteObj);
        }
        try {
            Registry registry = getRegistry();
            if (rebind) {
                registry.rebind(name, remoteObj);
            } else {
                registry.bind(name, remoteObj);
            }
            NmsLogMgr.MISCUSER.log(name + " " + NmsUtil.GetString("bound in registry"), 1);
            return true;
        } catch (AlreadyBoundException e) {
            NmsLogMgr.MISCUSER.log(name + " " + NmsUtil.GetString("already bound in registry"), 1);
            return false;
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("RMI Bind Exception. ") + name + " " + NmsUtil.GetString("wont be accessible via RMI ") + e, null);
            return false;
        }
    }

    /** 1 when the name is bound in the registry, 0 when it is not, -1 when no registry answers. */
    public static int getRMIBindStatus(String name) {
        try {
            String[] names = getRegistry().list();
            for (int i = 0; i < names.length; i++) {
                if (names[i].equals(name)) {
                    return 1;
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
