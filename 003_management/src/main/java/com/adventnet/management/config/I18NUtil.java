package com.adventnet.management.config;

import com.adventnet.management.i18n.AdventNetResourceBundle;

/**
 * Translates the configuration server's messages with the English to native bundle.
 */
public class I18NUtil
{
    public static AdventNetResourceBundle englishToNative = null;

    /**
     * The translation of text, or text itself when there is none.
     */
    public static String getString(String text)
    {
        if (englishToNative == null || text == null)
        {
            return text;
        }
        return englishToNative.getString(text);
    }
}
