package com.adventnet.nms.extranet.utils.common;

import java.util.Collection;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Turns lists into the comma separated strings carried in XML attributes between the DMS and the
 * Central Server, and back.
 */
public class RMEUtil
{
    /**
     * A String[], a Collection or any other object as a comma separated string; null for null.
     */
    public static String getString(Object list)
    {
        if (list == null)
        {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        if (list instanceof Object[])
        {
            Object[] arr = (Object[]) list;
            for (int i = 0; i < arr.length; i++)
            {
                if (i > 0) sb.append(',');
                sb.append(arr[i]);
            }
        }
        else if (list instanceof Collection)
        {
            for (Iterator it = ((Collection) list).iterator(); it.hasNext();)
            {
                sb.append(it.next());
                if (it.hasNext()) sb.append(',');
            }
        }
        else
        {
            sb.append(list);
        }
        return sb.toString();
    }

    /**
     * The comma separated values of str, trimmed; an empty array for null or an empty string.
     */
    public static String[] getArray(String str)
    {
        if (str == null || str.trim().length() == 0)
        {
            return new String[0];
        }
        StringTokenizer st = new StringTokenizer(str, ",");
        String[] arr = new String[st.countTokens()];
        for (int i = 0; i < arr.length; i++)
        {
            arr[i] = st.nextToken().trim();
        }
        return arr;
    }
}
