package com.adventnet.nms.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Fits the configuration files of the web server and web container to this installation:
 * in each file given, ${name} stands for the system property of that name (webnms.rootdir,
 * webserver.rootdir, webserver.port, webcontainer.port, webcontainer.home, tomcat.home,
 * catalina.home, tomcatshutdown.port) and is replaced by its value. A file that does not
 * exist is left out.
 */
public class InitWebSvr
{
    static final String[] PROPERTIES = {
        "webnms.rootdir", "webserver.rootdir", "webserver.port", "webcontainer.port", //No I18N
        "webcontainer.home", "tomcat.home", "catalina.home", "tomcatshutdown.port" //No I18N
    };

    public static void main(String[] files)
    {
        if(files == null) return;
        for(int i = 0; i < files.length; i++)
        {
            if(files[i] == null) continue;
            File file = new File(files[i]);
            if(!file.exists()) continue;
            try
            {
                String text = read(file);
                String replaced = text;
                for(int p = 0; p < PROPERTIES.length; p++)
                {
                    String value = System.getProperty(PROPERTIES[p]);
                    if(value != null) replaced = replaced.replace("${" + PROPERTIES[p] + "}", value);
                }
                if(!replaced.equals(text)) write(file, replaced);
            }
            catch(IOException e)
            {
                System.err.println(NmsUtil.GetString("Unable to set up the web server file ") + file + " : " + e);
            }
        }
    }

    private static String read(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("ISO-8859-1"); //No I18N
        }
        finally
        {
            in.close();
        }
    }

    private static void write(File file, String text) throws IOException
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            out.write(text.getBytes("ISO-8859-1")); //No I18N
        }
        finally
        {
            out.close();
        }
    }
}
