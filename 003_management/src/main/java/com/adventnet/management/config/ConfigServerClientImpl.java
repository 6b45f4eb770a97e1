package com.adventnet.management.config;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Vector;

/**
 * Serves a client connection of the configuration server. Each request is a serialized Vector:
 * user name, then the command and its arguments (see CommonRequestHandler); with an
 * authentication model the first request is LOGIN user password. The answer is the result,
 * or the exception the request ended with.
 */
public class ConfigServerClientImpl
{
    /* What the clients send: java.lang, java.util and java.math values and the project's own; no other class is read */
    static final ObjectInputFilter CLIENT_CLASSES = ObjectInputFilter.Config.createFilter("java.lang.*;java.util.*;java.math.*;com.adventnet.**;!*");

    public void serve(Socket socket)
    {
        try
        {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.flush();
            ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
            in.setObjectInputFilter(CLIENT_CLASSES);
            boolean authenticated = (ConfigServer.authModel == null);
            String loginName = null;
            while (true)
            {
                Vector request = (Vector)in.readObject();
                Object answer;
                try
                {
                    String userName = (String)request.remove(0);
                    if (!authenticated)
                    {
                        authenticated = "LOGIN".equals(request.elementAt(0))
                            && ConfigServer.authModel.authenticate(userName, (String)request.elementAt(1));
                        if (authenticated)
                        {
                            loginName = userName;
                        }
                        answer = authenticated ? (Object)Boolean.TRUE : new ConfigAuthorizationException(I18NUtil.getString("Authentication failed for ") + userName);
                    }
                    else
                    {
                        answer = handle(loginName != null ? loginName : userName, request);
                    }
                }
                catch (Exception e)
                {
                    answer = e;
                }
                out.writeObject(answer);
                out.reset();
                out.flush();
            }
        }
        catch (EOFException e)
        {
            // the client closed the connection
        }
        catch (Exception e)
        {
            ConfigLogger.CONFIGERR.log(I18NUtil.getString("Client connection ended: ") + e, 1);
        }
        finally
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    private Object handle(String userName, Vector request) throws Exception
    {
        ConfigServer server = ConfigServer.getInstance();
        RequestHandler[] handlers = {server.getUserRequestHandler(), server.getCommonRequestHandler(), ConfigServer.getNmsRequestHandler()};
        for (int i = 0; i < handlers.length; i++)
        {
            if (handlers[i] != null)
            {
                Object result = handlers[i].handle(userName, request);
                if (result != null)
                {
                    return result;
                }
            }
        }
        throw new InvalidTaskException(I18NUtil.getString("Unknown request ") + request.elementAt(0));
    }
}
