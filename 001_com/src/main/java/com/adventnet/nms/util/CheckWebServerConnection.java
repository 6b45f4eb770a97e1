package com.adventnet.nms.util;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the web server answers HTTP on a host and port.
 */
public class CheckWebServerConnection
{
    public CheckWebServerConnection()
    {
    }

    /** Returns when the web server answered; throws when it could not be reached or failed. */
    public void checkWebServerConnection(String host, String port) throws Exception
    {
        URL url = new URL("http://" + host + ":" + port.trim() + "/"); //No I18N
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try
        {
            int status = connection.getResponseCode();
            if(status >= 500)
            {
                throw new Exception(NmsUtil.GetString("The web server answered with the status ") + status);
            }
        }
        finally
        {
            connection.disconnect();
        }
    }
}
