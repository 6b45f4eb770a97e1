package com.adventnet.nms.commonbe;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Properties;

/** Settings of a back end server that its front ends read, e.g. NMS_BE_FAILOVER and TimeZoneID. */
public class BEServerContext implements Serializable {
    private Properties properties;

    public BEServerContext(Properties properties) {
        this.properties = properties;
    }

    public String getProperty(String name) {
        return properties.getProperty(name);
    }

    public Hashtable getProperties() {
        return properties;
    }
}
