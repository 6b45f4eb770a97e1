package com.adventnet.management.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Resource bundle read from a properties file that maps English text to the native text.
 * Text without a translation is returned as it is, so getString never fails.
 */
public class AdventNetResourceBundle extends ResourceBundle
{
    private static AdventNetResourceBundle instance = null;
    private Properties table = new Properties();

    public AdventNetResourceBundle()
    {
    }

    /**
     * Loads the translations; the bundle becomes the one getInstance returns.
     */
    public AdventNetResourceBundle(InputStream in) throws IOException
    {
        table.load(in);
        instance = this;
    }

    /**
     * The bundle loaded last, or an empty bundle when none was loaded.
     */
    public static synchronized AdventNetResourceBundle getInstance()
    {
        if (instance == null)
        {
            instance = new AdventNetResourceBundle();
        }
        return instance;
    }

    public Enumeration getKeys()
    {
        return table.keys();
    }

    protected Object handleGetObject(String key)
    {
        String value = table.getProperty(key);
        return (value != null) ? value : key;
    }
}
