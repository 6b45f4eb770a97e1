package com.adventnet.nms.alertdb;

/**
 * The text form of user properties in the userProps columns of the Alert and Event tables:
 * one "key=value" line each, where a backslash, a line break ("n") and '=' are written
 * after a backslash.
 */
public class AlertToRelationalText
{
    public static String escape(String s)
    {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("=", "\\=");
    }

    public static String unescape(String s)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                sb.append(n == 'n' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static int indexOfUnescaped(String s, char ch)
    {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == ch) {
                return i;
            }
        }
        return -1;
    }

}
