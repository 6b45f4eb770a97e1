package com.adventnet.nms.startnms;

import com.adventnet.nms.admin.ServerConfig;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Properties;

import org.omg.CORBA.ORB;
import org.omg.CosNaming.NamingContextExtHelper;

/**
 * The server's ORB, made when CORBA is enabled (EnableCORBA): modules publish their CORBA
 * interfaces under the root naming context of the naming service (ORBInitialHost and
 * ORBInitialPort of the server parameters).
 */
public class NmsCorbaMain {
    private static NmsCorbaMain instance = null;

    private ORB orb;
    private Object nmsContext = null;

    private NmsCorbaMain() {
        Properties props = new Properties();
        String host = ServerConfig.getInstance().getString("ORBInitialHost");
        String port = ServerConfig.getInstance().getString("ORBInitialPort");
        if (host != null) {
            props.setProperty("org.omg.CORBA.ORBInitialHost", host);
        }
        if (port != null) {
            props.setProperty("org.omg.CORBA.ORBInitialPort", port);
        }
        orb = ORB.init(new String[0], props);
        try {
            nmsContext = NamingContextExtHelper.narrow(orb.resolve_initial_references("NameService"));
        } catch (Exception e) {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Could not reach the CORBA naming service "), e);
        }
    }

    public static synchronized NmsCorbaMain getInstance() {
        if (instance == null) {
            instance = new NmsCorbaMain();
        }
        return instance;
    }

    public ORB getORB() {
        return orb;
    }

    /** The root naming context; null when the naming service could not be reached. */
    public Object getNmsContext() {
        return nmsContext;
    }
}
