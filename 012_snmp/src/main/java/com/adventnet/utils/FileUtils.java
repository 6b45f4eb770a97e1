package com.adventnet.utils;

import java.io.File;

/**
 * File path helpers of the SNMP screens.
 */
public class FileUtils {

    /**
     * The path of file relative to the folder base, starting with prefix (e.g. "."), when file is
     * inside base; else the file's path as it is.
     */
    public static String getRelativePath(String base, String file, String prefix) {
        String dir = new File(base).getAbsolutePath();
        String path = new File(file).getAbsolutePath();
        if (path.startsWith(dir + File.separator))
            return prefix + path.substring(dir.length());
        return file;
    }
}
