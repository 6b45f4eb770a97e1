package com.adventnet.management.config;

import java.util.Vector;

/**
 * Serves a request of a configuration client: the request's first element names the
 * command, the others are its arguments. Returns null for a command it does not serve.
 */
public interface RequestHandler
{
    public Object handle(String userName, Vector request) throws Exception;
}
