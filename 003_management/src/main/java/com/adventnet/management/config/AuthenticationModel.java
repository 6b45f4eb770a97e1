package com.adventnet.management.config;

/**
 * Checks the user of a client connection before its requests are served.
 */
public interface AuthenticationModel
{
    public boolean authenticate(String userName, String password);
}
