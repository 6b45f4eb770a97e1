package com.adventnet.nms.util;

import java.text.ParseException;
import java.util.Date;

/**
 * The kinds of list view columns, and how two cell texts of a kind compare: as text (case
 * ignored), as numbers, as dates (in the client's date format), as IP addresses, or as
 * severities (by their number, or their name through the client's severities).
 */
public class ColumnSorter
{
    public static final Integer STRING_TYPE = Integer.valueOf(0);
    public static final Integer NUMERIC_TYPE = Integer.valueOf(1);
    public static final Integer DATE_TYPE = Integer.valueOf(2);
    public static final Integer IPADDR_TYPE = Integer.valueOf(3);
    public static final Integer SEVERITY_TYPE = Integer.valueOf(4);

    /** Compares two cell texts of a column of the kind (null kind: text); an empty cell comes first. */
    static int compare(String a, String b, Integer type)
    {
        if(a == null || a.length() == 0) return (b == null || b.length() == 0) ? 0 : -1;
        if(b == null || b.length() == 0) return 1;
        if(NUMERIC_TYPE.equals(type))
        {
            Double x = toNumber(a);
            Double y = toNumber(b);
            if(x != null && y != null) return x.compareTo(y);
        }
        else if(DATE_TYPE.equals(type))
        {
            Date x = toDate(a);
            Date y = toDate(b);
            if(x != null && y != null) return x.compareTo(y);
        }
        else if(IPADDR_TYPE.equals(type))
        {
            byte[] x = WatchUtil.getAddrArray(a);
            byte[] y = WatchUtil.getAddrArray(b);
            if(x != null && y != null)
            {
                if(x.length != y.length) return x.length - y.length;
                for(int i = 0; i < x.length; i++)
                {
                    int d = (x[i] & 0xff) - (y[i] & 0xff);
                    if(d != 0) return d;
                }
                return 0;
            }
        }
        else if(SEVERITY_TYPE.equals(type))
        {
            int x = toSeverity(a);
            int y = toSeverity(b);
            if(x != Integer.MIN_VALUE && y != Integer.MIN_VALUE)
            {
                if(NmsClientUtil.severityInfo != null)
                {
                    try
                    {
                        return NmsClientUtil.severityInfo.compare(x, y);
                    }
                    catch(Exception e)
                    {
                        // fall back to the numbers
                    }
                }
                return (x < y) ? -1 : ((x == y) ? 0 : 1);
            }
        }
        return a.compareToIgnoreCase(b);
    }

    private static Double toNumber(String s)
    {
        try
        {
            return Double.valueOf(s.trim());
        }
        catch(NumberFormatException e)
        {
            return null;
        }
    }

    private static Date toDate(String s)
    {
        try
        {
            return CommonUtil.NmsFormatter.parse(s.trim());
        }
        catch(ParseException e)
        {
            try
            {
                return new Date(Long.parseLong(s.trim()));
            }
            catch(NumberFormatException ne)
            {
                return null;
            }
        }
    }

    private static int toSeverity(String s)
    {
        try
        {
            return Integer.parseInt(s.trim());
        }
        catch(NumberFormatException e)
        {
            if(NmsClientUtil.severityInfo == null) return Integer.MIN_VALUE;
            try
            {
                return NmsClientUtil.severityInfo.getValue(s.trim());
            }
            catch(Exception ex)
            {
                return Integer.MIN_VALUE;
            }
        }
    }
}
