package com.adventnet.nms.util;

/**
 * An object the server sent in serialized form, with its name; decoded when it is needed.
 */
public class EncodedObj
{
    private String name = null;
    private byte[] data = null;

    public EncodedObj()
    {
    }

    public EncodedObj(String name, byte[] data)
    {
        this.name = name;
        this.data = data;
    }

    /** The object, or null when the bytes cannot be read back. */
    public Object decodeObj()
    {
        return CommonUtil.deSerializeObject(data);
    }

    public String toString()
    {
        return name;
    }
}
