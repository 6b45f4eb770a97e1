package com.adventnet.nms.jsp;

import com.adventnet.nms.severity.SeverityInfo;

/**
 * Helpers of the web pages. Statuses (severities) are stored by value and shown
 * by name: getName and getValue turn one into the other. A criteria value may
 * hold several statuses joined with "," or "&&", each perhaps negated with a
 * leading "!"; each is turned and the rest is kept. What is no status is kept
 * as it is.
 */
public class JspUtility
{
    public static String getName(String value)
    {
        return convert(value, true);
    }

    public static String getValue(String name)
    {
        return convert(name, false);
    }

    private static String convert(String criteria, boolean toName)
    {
        if (criteria == null)
        {
            return null;
        }
        SeverityInfo severityInfo = SeverityInfo.getInstance();
        StringBuffer result = new StringBuffer();
        int start = 0;
        while (start <= criteria.length())
        {
            int comma = criteria.indexOf(',', start);
            int and = criteria.indexOf("&&", start);
            int end = criteria.length();
            int delimiterLength = 0;
            if (comma != -1 && (and == -1 || comma < and))
            {
                end = comma;
                delimiterLength = 1;
            }
            else if (and != -1)
            {
                end = and;
                delimiterLength = 2;
            }
            String token = criteria.substring(start, end);
            String negation = token.startsWith("!") ? "!" : "";
            String status = token.substring(negation.length()).trim();
            String converted = null;
            if (toName)
            {
                try
                {
                    converted = severityInfo.getName(Integer.parseInt(status));
                }
                catch (NumberFormatException e)
                {
                    // not a value
                }
            }
            else
            {
                int value = severityInfo.getValue(status);
                converted = (value == -1) ? null : String.valueOf(value);
            }
            result.append((converted == null) ? token : negation + converted);
            if (delimiterLength == 0)
            {
                break;
            }
            result.append(criteria.substring(end, end + delimiterLength));
            start = end + delimiterLength;
        }
        return result.toString();
    }
}
