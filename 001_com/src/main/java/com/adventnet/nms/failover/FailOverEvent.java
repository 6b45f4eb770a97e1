package com.adventnet.nms.failover;

import java.util.Properties;

/**
 * Failure information of a switch over: the details of the server that failed and those of the
 * server taken over to. With no server to go to the switch over failed.
 */
public class FailOverEvent {
    private Properties failedServer;
    private Properties newServer;

    public FailOverEvent() {
    }

    public FailOverEvent(Properties failedServer, Properties newServer) {
        this.failedServer = failedServer;
        this.newServer = newServer;
    }

    public Properties getFailedServerDetails() {
        return failedServer;
    }

    public Properties getNewServerDetails() {
        return newServer;
    }

    /** True when the switch over reached another server. */
    public boolean getResult() {
        return newServer != null;
    }
}
