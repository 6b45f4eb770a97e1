package com.adventnet.nms.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Starts the common framework of the server: the translation of its texts, the output
 * files, the database and the scheduler.
 */
public class FrameworkAPI
{
    /**
     * Loads the translations of the server's texts for its LANGUAGE and COUNTRY:
     * html/EnglishToNative_&lt;language&gt;_&lt;country&gt;.properties, else
     * html/EnglishToNative.properties. Without either the texts stay English.
     */
    public static void initializeResourceBundle()
    {
        File[] candidates = {
            new File(PureUtils.rootDir + "html" + File.separator + "EnglishToNative_" + NmsUtil.language + "_" + NmsUtil.country + ".properties"), //No I18N
            new File(PureUtils.rootDir + "html" + File.separator + "EnglishToNative.properties") //No I18N
        };
        for(int i = 0; i < candidates.length; i++)
        {
            if(!candidates[i].exists()) continue;
            InputStream in = null;
            try
            {
                in = new FileInputStream(candidates[i]);
                NmsUtil.initializeResourceBundle(in);
                return;
            }
            catch(IOException e)
            {
                System.err.println("Unable to read " + candidates[i] + " : " + e); //No I18N
            }
            finally
            {
                try
                {
                    if(in != null) in.close();
                }
                catch(IOException ignore)
                {
                }
            }
        }
    }

    /**
     * Reads the database parameters under ROOT_DIR, sets up the log files of
     * conf/logging_parameters.conf (NmsLogMgr), sends the output to the log files, reads
     * the cache sizes of the stored objects, starts the scheduler that the connection pool
     * uses and opens the database connections.
     */
    public static void init()
    {
        PureServerUtils.readDatabaseParams();
        NmsLogMgr.init();
        NmsUtil.setupStdOutErr();
        try
        {
            NmsUtil.setDBObjectsCacheSize();
        }
        catch(IOException e)
        {
            System.err.println(NmsUtil.GetString("Unable to read conf/DBObjects.conf ") + e);
        }
        NmsUtil.initializeScheduler();
        NmsUtil.init();
    }
}
