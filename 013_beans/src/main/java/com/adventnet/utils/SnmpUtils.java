package com.adventnet.utils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Text lookup for the SNMP beans and screens. A resource bundle "SnmpResources" on the class
 * path, if there is one, translates the texts; else a text is shown as written.
 */
public class SnmpUtils {

    static ResourceBundle bundle;
    static boolean bundleLooked = false;

    public static String getString(String text) {
        if (!bundleLooked) {
            bundleLooked = true;
            try {
                bundle = ResourceBundle.getBundle("SnmpResources");
            } catch (MissingResourceException e) {
                bundle = null;
            }
        }
        if (bundle != null && text != null) {
            try {
                return bundle.getString(text);
            } catch (MissingResourceException e) {
            }
        }
        return text;
    }
}
