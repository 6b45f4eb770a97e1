package com.adventnet.nms.tools.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * File helpers of the tools.
 */
public class FileUtil
{
    /**
     * Copies the file, making the target's directories; a failure is reported on System.err.
     */
    public static void copyFile(String source, String target)
    {
        File to = new File(target);
        if (to.getAbsoluteFile().getParentFile() != null)
        {
            to.getAbsoluteFile().getParentFile().mkdirs();
        }
        try
        {
            Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            System.err.println("Cannot copy " + source + " to " + target + " : " + e);
        }
    }

    /**
     * The files of the directory (not the directories), and with recursive those of its
     * subdirectories too.
     */
    public static File[] filesInDir(File dir, boolean recursive)
    {
        ArrayList files = new ArrayList();
        collect(dir, recursive, files);
        return (File[]) files.toArray(new File[files.size()]);
    }

    private static void collect(File dir, boolean recursive, ArrayList files)
    {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
        {
            if (list[i].isDirectory())
            {
                if (recursive)
                {
                    collect(list[i], true, files);
                }
            }
            else
            {
                files.add(list[i]);
            }
        }
    }
}
