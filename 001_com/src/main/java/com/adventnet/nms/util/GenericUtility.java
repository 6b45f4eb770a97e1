package com.adventnet.nms.util;

import com.adventnet.nms.severity.SeverityInfo;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Helpers of the web client actions: authorization of the logged in user, severity colours
 * in HTML form and the page length choices of the list views.
 */
public class GenericUtility
{
    /**
     * Whether user may perform operation; a refusal is logged.
     */
    public static boolean isAuthorized(String user, String operation)
    {
        return isAuthorized(user, operation, true);
    }

    /**
     * Whether user may perform operation.
     * @param logDenial whether a refusal is written to the log; the screens that only ask in
     *        order to show or hide an operation pass false
     */
    public static boolean isAuthorized(String user, String operation, boolean logDenial)
    {
        boolean authorized = (user != null) && NmsUtil.checkAuthorization(user, operation);
        if(!authorized && logDenial)
        {
            NmsLogMgr.MISCUSER.log(MessageFormat.format(NmsUtil.GetString("User {0} is not authorized for the operation {1}"), new Object[] {user, operation}), 1);
        }
        return authorized;
    }

    /**
     * Whether user may perform operation on the objects the context describes (for example
     * the properties of the alerts or managed objects concerned).
     */
    public static boolean isAuthorized(String user, String operation, Properties context)
    {
        boolean authorized = (user != null) && NmsUtil.checkAuthorization(user, operation, context);
        if(!authorized)
        {
            NmsLogMgr.MISCUSER.log(MessageFormat.format(NmsUtil.GetString("User {0} is not authorized for the operation {1}"), new Object[] {user, operation}), 1);
        }
        return authorized;
    }

    /**
     * The colour of a severity, given as its number (as a managed object's status is kept)
     * or as its name; null when the severity is unknown.
     */
    public static Color getColor(String severity)
    {
        if(severity == null) return null;
        try
        {
            SeverityInfo info = SeverityInfo.getInstance();
            try
            {
                return info.getColor(Integer.parseInt(severity.trim()));
            }
            catch(NumberFormatException ne)
            {
                return info.getColor(severity);
            }
        }
        catch(Exception e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Cannot get the colour of the severity ") + severity, e);
            return null;
        }
    }

    /** The colour as HTML writes it ("#rrggbb"), or null for no colour. */
    public static String getHtmlColor(Color color)
    {
        if(color == null) return null;
        String hex = Integer.toHexString(color.getRGB() & 0xffffff);
        while(hex.length() < 6) hex = "0" + hex;
        return "#" + hex;
    }

    /**
     * The page length choices of each list view for a user, read from
     * users/&lt;user&gt;/increments.conf the way the Java client reads it: one line per module,
     * the module name, a token that is skipped, then the lengths. A module with no (valid)
     * lengths gets 10, 20, 30, 40 and 50.
     * @return module name to a Vector of lengths (as Strings)
     */
    public static Hashtable populateIncrementsVector(String userName)
    {
        Hashtable increments = new Hashtable()
        {
            public synchronized Object get(Object key)
            {
                Object value = super.get(key);
                return (value != null) ? value : defaultIncrements();
            }
        };
        File file = new File(PureUtils.usersDir + "users" + File.separator + userName + File.separator + "increments.conf");
        if(!file.exists()) return increments;
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(file));
            String line = null;
            while((line = br.readLine()) != null)
            {
                if(line.indexOf("#") >= 0) continue;
                StringTokenizer st = new StringTokenizer(line);
                if(!st.hasMoreTokens()) continue;
                String moduleName = st.nextToken();
                if(!st.hasMoreTokens()) continue;
                st.nextToken();
                Vector lengths = new Vector();
                while(st.hasMoreTokens())
                {
                    String value = st.nextToken();
                    try
                    {
                        int length = Math.abs(Integer.parseInt(value));
                        if(length > 0) lengths.addElement(String.valueOf(length));
                    }
                    catch(NumberFormatException nfe)
                    {
                        NmsLogMgr.MISCERR.log(MessageFormat.format(NmsUtil.GetString("Invalid increment value {0} in increments.conf"), new Object[] {line}), 1);
                    }
                }
                if(lengths.size() == 0) lengths = defaultIncrements();
                increments.put(moduleName, lengths);
            }
        }
        catch(IOException e)
        {
            NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception reading increments.conf"), e);
        }
        finally
        {
            if(br != null)
            {
                try
                {
                    br.close();
                }
                catch(IOException ignore)
                {
                }
            }
        }
        return increments;
    }

    private static Vector defaultIncrements()
    {
        Vector lengths = new Vector();
        for(int i = 1; i < 6; i++)
        {
            lengths.addElement(String.valueOf(i * 10));
        }
        return lengths;
    }
}
