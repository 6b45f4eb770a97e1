package com.adventnet.nms.util;

/**
 * Texts and error messages for code that runs in the server and in the client alike. The
 * server's carrier translates with NmsUtil and prints errors; a client sets its own
 * (NmsCommonUtilClientImpl).
 */
public class CommonUtilCarrier
{
    private static CommonUtilCarrier instance = new CommonUtilCarrier();

    public static CommonUtilCarrier getInstance()
    {
        return instance;
    }

    public static void setInstance(CommonUtilCarrier carrier)
    {
        if(carrier != null) instance = carrier;
    }

    public String GetString(String text)
    {
        return NmsUtil.GetString(text);
    }

    public void err(String message)
    {
        System.err.println(message);
    }
}
