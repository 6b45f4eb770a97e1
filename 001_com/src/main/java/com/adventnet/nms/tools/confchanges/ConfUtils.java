package com.adventnet.nms.tools.confchanges;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class ConfUtils
{
    /**
     * Copies the file, making the target's directories.
     */
    public static void copyFile(String source, String target) throws IOException
    {
        File to = new File(target);
        if (to.getAbsoluteFile().getParentFile() != null)
        {
            to.getAbsoluteFile().getParentFile().mkdirs();
        }
        Files.copy(new File(source).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
