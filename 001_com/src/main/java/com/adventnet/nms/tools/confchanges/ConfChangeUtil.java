package com.adventnet.nms.tools.confchanges;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

public class ConfChangeUtil
{
    /**
     * The lines of the text file.
     */
    public static Vector getLinesInVector(File file) throws IOException
    {
        Vector lines = new Vector();
        try (BufferedReader in = new BufferedReader(new FileReader(file)))
        {
            String line;
            while ((line = in.readLine()) != null)
            {
                lines.addElement(line);
            }
        }
        return lines;
    }
}
