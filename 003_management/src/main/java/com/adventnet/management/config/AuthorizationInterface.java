package com.adventnet.management.config;

import com.adventnet.management.config.xml.ConfigTask;
import com.adventnet.management.config.xml.Device;

/**
 * Refuses, by throwing, an operation ("Create Task", "Execute Task") the user may not do.
 */
public interface AuthorizationInterface
{
    public void isAuthorized(String userName, ConfigTask task, Device[] devices, String operation) throws ConfigAuthorizationException;
}
