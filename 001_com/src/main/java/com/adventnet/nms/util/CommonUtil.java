package com.adventnet.nms.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Properties;

/**
 * Helpers shared by the server (NmsUtil) and the client: the date format of the product,
 * turning objects into bytes for the sockets and back, and opening the configuration files.
 */
public class CommonUtil
{
    /** Date format used to show and read dates; NmsUtil replaces it with DATE_FORMAT. */
    public static SimpleDateFormat NmsFormatter = new SimpleDateFormat("MMM dd,yyyy hh:mm:ss a"); //No I18N

    /** The object in Java serialized form, or null if it cannot be serialized. */
    public static byte[] serializeObject(Object obj)
    {
        try
        {
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bout);
            out.writeObject(obj);
            out.close();
            return bout.toByteArray();
        }
        catch(IOException e)
        {
            System.err.println("Exception while serializing " + obj + " : " + e); //No I18N
            return null;
        }
    }

    /** The object the bytes of serializeObject stand for, or null if they cannot be read. */
    public static Object deSerializeObject(byte[] data)
    {
        if(data == null) return null;
        try
        {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
            Object obj = in.readObject();
            in.close();
            return obj;
        }
        catch(Exception e)
        {
            System.err.println("Exception while deserializing an object : " + e); //No I18N
            return null;
        }
    }

    public static byte[] serializeProperties(Properties props)
    {
        return serializeObject(props);
    }

    public static Properties deSerializeProperties(byte[] data)
    {
        Object obj = deSerializeObject(data);
        return (obj instanceof Properties) ? (Properties) obj : null;
    }

    /**
     * Orders two values of a column: as numbers when both are numbers, numbers before text,
     * and text ignoring case.
     */
    public static int compareValues(String x, String y)
    {
        Double nx = number(x), ny = number(y);
        if(nx != null && ny != null) return Double.compare(nx.doubleValue(), ny.doubleValue());
        if(nx == null && ny == null) return x.compareToIgnoreCase(y);
        return (nx != null) ? -1 : 1;
    }

    private static Double number(String s)
    {
        try
        {
            return Double.valueOf(s.trim());
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }

    /** Opens a file of the installation for reading. */
    public static InputStream openFile(File file) throws IOException
    {
        return new FileInputStream(file);
    }
}
