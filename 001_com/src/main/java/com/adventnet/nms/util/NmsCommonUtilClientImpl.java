package com.adventnet.nms.util;

/**
 * The carrier of the client: texts translated as the client translates them, errors shown to
 * the user.
 */
public class NmsCommonUtilClientImpl extends CommonUtilCarrier
{
    public NmsCommonUtilClientImpl()
    {
    }

    public String GetString(String text)
    {
        return NmsClientUtil.GetString(text);
    }

    public void err(String message)
    {
        NmsClientUtil.err(message);
    }
}
