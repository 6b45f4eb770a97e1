package com.adventnet.apiutils;

import java.util.Arrays;
import java.util.Properties;

/**
 * Parameters of a tool given as "-NAME value" pairs (e.g. -RESOURCE_PROPERTIES bundle,
 * -RESOURCE_LOCALE en_US), kept for the screens the tool opens.
 */
public class Utility {
    private static final Properties params = new Properties();

    /** Takes the pairs whose name is one of names; with no names, every "-NAME value" pair. */
    public static void parseAndSetParameters(String[] names, String[] args) {
        for (int i = 0; args != null && i + 1 < args.length; i++) {
            boolean wanted = (names == null || names.length == 0) ? args[i].startsWith("-") : Arrays.asList(names).contains(args[i]);
            if (wanted) {
                String name = args[i].startsWith("-") ? args[i].substring(1) : args[i];
                params.setProperty(name, args[++i]);
            }
        }
    }

    /** The value of a parameter by its name without the "-"; null when not given. */
    public static String getParameter(String name) {
        return params.getProperty(name);
    }
}
