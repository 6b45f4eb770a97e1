package com.adventnet.nms.admin;

import com.adventnet.nms.util.NmsUtil;

/**
 * Server wide settings read from the server parameters (conf/serverparameters.conf), such as
 * EnableCORBA and RootContextName used when the modules publish themselves.
 */
public class ServerConfig {
    private static ServerConfig config = null;

    private ServerConfig() {
    }

    public static synchronized ServerConfig getInstance() {
        if (config == null) {
            config = new ServerConfig();
        }
        return config;
    }

    /** An absent setting is false. */
    public boolean getBool(String key) {
        String value = NmsUtil.getParameter(key);
        return value != null && value.trim().equalsIgnoreCase("true");
    }

    public String getString(String key) {
        return NmsUtil.getParameter(key);
    }
}
