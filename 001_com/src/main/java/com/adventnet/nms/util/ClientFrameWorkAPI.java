package com.adventnet.nms.util;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.nms.startclient.NmsMainApplet;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * The client side of the framework: the translations of the client's texts.
 */
public class ClientFrameWorkAPI
{
    private static boolean notFound = false;

    /**
     * The translations for the client's LANGUAGE and COUNTRY, read beside its pages
     * (../html/EnglishToNative_&lt;language&gt;_&lt;country&gt;.properties, else
     * ../html/EnglishToNative.properties), or from html/ under the root directory when there is
     * no applet. Null when there are none: the texts then stay English.
     */
    public static synchronized AdventNetResourceBundle initializeResourceBundle(NmsMainApplet applet)
    {
        if(notFound) return null;
        String[] names = {
            "html/EnglishToNative_" + NmsClientUtil.language + "_" + NmsClientUtil.country + ".properties", //No I18N
            "html/EnglishToNative.properties" //No I18N
        };
        for(int i = 0; i < names.length; i++)
        {
            InputStream in = null;
            try
            {
                URL url = (applet != null && applet.getDocumentBase() != null) ? new URL(applet.getDocumentBase(), "../" + names[i]) : new File(PureUtils.rootDir + names[i]).toURI().toURL();
                in = url.openStream();
                return new AdventNetResourceBundle(in);
            }
            catch(Exception e)
            {
                // try the next name
            }
            finally
            {
                try
                {
                    if(in != null) in.close();
                }
                catch(Exception ignore)
                {
                }
            }
        }
        notFound = true;
        return null;
    }
}
