package com.adventnet.nms.jsp;

import com.adventnet.nms.severity.SeverityInfo;

import java.util.StringTokenizer;

/**
 * Conversions between the severity values stored with the objects and the severity names the web
 * pages show. A list (values separated by commas) is converted part by part, and a part negated
 * with a leading "!" keeps it; a part that is no severity is left as it is.
 */
public class JspUtility
{
    /** "5" gives "Clear"; "1,!4" gives "Critical,!Minor". */
    public static String getName(String value)
    {
        return convert(value, true);
    }

    /** "Clear" gives "5"; "Critical,!Minor" gives "1,!4". */
    public static String getValue(String name)
    {
        return convert(name, false);
    }

    private static String convert(String str, boolean toName)
    {
        if (str == null)
        {
            return null;
        }
        SeverityInfo info = SeverityInfo.getInstance();
        StringBuffer sb = new StringBuffer();
        StringTokenizer st = new StringTokenizer(str, ",", true);
        while (st.hasMoreTokens())
        {
            String part = st.nextToken();
            if (part.equals(","))
            {
                sb.append(part);
                continue;
            }
            String trimmed = part.trim();
            String not = "";
            if (trimmed.startsWith("!"))
            {
                not = "!";
                trimmed = trimmed.substring(1).trim();
            }
            String converted = null;
            if (toName)
            {
                try
                {
                    converted = info.getName(Integer.parseInt(trimmed));
                }
                catch (NumberFormatException e)
                {
                }
            }
            else
            {
                int v = info.getValue(trimmed);
                if (v != -1)
                {
                    converted = String.valueOf(v);
                }
            }
            sb.append(converted == null ? part : not + converted);
        }
        return sb.toString();
    }
}
