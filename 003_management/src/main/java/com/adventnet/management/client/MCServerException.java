package com.adventnet.management.client;

/**
 * An exception that happened in the management server, as reported to the client.
 */
public class MCServerException extends Exception
{
    private String serverMessage = null;
    private String serverName = null;
    private String serverStackTrace = null;

    public MCServerException()
    {
        super();
    }

    public void setServerMessage(String message)
    {
        serverMessage = message;
    }

    public String getServerMessage()
    {
        return serverMessage;
    }

    public void setServerName(String name)
    {
        serverName = name;
    }

    public String getServerName()
    {
        return serverName;
    }

    public void setServerStackTrace(String trace)
    {
        serverStackTrace = trace;
    }

    public String getServerStackTrace()
    {
        return serverStackTrace;
    }

    public String getMessage()
    {
        return serverMessage + ": " + serverName;
    }
}
