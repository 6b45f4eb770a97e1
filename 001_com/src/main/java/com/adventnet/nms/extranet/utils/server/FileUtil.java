package com.adventnet.nms.extranet.utils.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * Keeps a Vector of serializable objects in a file (the data ID tables of the communication).
 */
public class FileUtil
{
    /**
     * The Vector stored in the file; an empty one if it cannot be read.
     */
    public static Vector loadFromFile(File file)
    {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)))
        {
            return (Vector) in.readObject();
        }
        catch (Exception e)
        {
            System.err.println("Cannot read " + file + " : " + e);
            return new Vector();
        }
    }

    public static void saveToFile(Vector data, File file)
    {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null)
        {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file)))
        {
            out.writeObject(data);
        }
        catch (Exception e)
        {
            System.err.println("Cannot write " + file + " : " + e);
        }
    }
}
