package com.adventnet.management.config;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Helpers shared by the configuration server and its clients.
 */
public class CommonUtil
{
    /** True in the process that runs the configuration server. */
    public static boolean isServerSide = false;

    public static InputStream openFile(File file) throws IOException
    {
        return new BufferedInputStream(new FileInputStream(file));
    }
}
