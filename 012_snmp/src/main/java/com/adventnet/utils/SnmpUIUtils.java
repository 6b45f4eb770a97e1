package com.adventnet.utils;

import java.awt.Font;

/**
 * What the SNMP screens share: their font.
 */
public class SnmpUIUtils {

    static Font font = new Font("Dialog", Font.PLAIN, 12);

    public static Font getFont() {
        return font;
    }
}
