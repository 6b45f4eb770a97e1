/*
 * Static helpers for the web client. They cover per-user caches of client parameters and date
 * formats, per-module increment lists, the user list from the authorization service, and small
 * string helpers for severity names, comma lists and time-range criteria. A client parameter is
 * looked up first in the user's own set and then in the global set loaded once in the static
 * block. getDateFormat reads its pattern and time zone through that lookup, and formatDate and
 * parseTimeValue format through it. cleanUpHash drops a user's cached entries so they are rebuilt
 * on next use.
 */
package com.adventnet.nms.webclient.common;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.ClientParameters;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtilsFE;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationException;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class WebClientUtil {
    /**
     * Session attribute name under which the logged-in user's name is stored. TreeAction reads it.
     */
    public static final String USER_KEY = "userName";
    /**
     * User name mapped to a configured DateFormat. Callers only ever receive clones of it.
     */
    private static Hashtable userVsDateFormat = new Hashtable();
    /**
     * Module name mapped to a Hashtable of increment Vectors keyed by user type.
     */
    private static Hashtable moduleIncrements = new Hashtable();
    private static Properties mainClientParamProps = new Properties();
    /**
     * User name mapped to that user's own client parameters, read once on first lookup.
     */
    private static Hashtable userClientParamHash = new Hashtable();

    public static Hashtable userSession = new Hashtable();

    static {
        // Loads the global client parameters once, when the class is loaded. They serve as
        // fallback for every user.
        ClientParameters cp = new ClientParameters();
        cp.readClientParameters(mainClientParamProps);
    }

    /**
     * The increments are built once per module and reused. The method returns null when the module
     * has no entry for userType.
     */
    public static Vector getModuleIncrements(String modname, String userType) {
        Hashtable increments = (Hashtable) moduleIncrements.get(modname);
        if (increments == null) {
            increments = GenericUtility.populateIncrementsVector(modname);
            moduleIncrements.put(modname, increments);
        }
        return (Vector) increments.get(userType);
    }

    public static String formatDate(String userName, long timestamp) {
        return getDateFormat(userName).format(new Date(timestamp));
    }

    /**
     * The format is built once per user and cached; each call gets its own copy, as a
     * SimpleDateFormat must not be shared between threads. Later changes to DATE_FORMAT or
     * TIMEZONE_PREFERENCE only take effect after cleanUpHash.
     */
    public static DateFormat getDateFormat(String userName) {
        DateFormat dateformat = (DateFormat) userVsDateFormat.get(userName);
        if (dateformat != null) {
            return (DateFormat) dateformat.clone();
        }

        String dateformatPattern = null;
        dateformatPattern = WebClientUtil.getClientParameter(userName, "DATE_FORMAT");
        String timeZonePreference = WebClientUtil.getClientParameter(userName, "TIMEZONE_PREFERENCE");
        // A missing DATE_FORMAT falls back to a 12-hour pattern with AM/PM, and the fallback is
        // logged each time a format is built.
        if (dateformatPattern == null) {
            NmsLogMgr.MISCUSER.log("DATE_FORMAT from conf file is null, So using default date format MMM dd,yyyy hh:mm:ss ",
                    3);
            dateformatPattern = "MMM dd,yyyy hh:mm:ss a"; //American Format(To show AM and PM).
        }
        dateformat = new SimpleDateFormat(dateformatPattern);
        TimeZone tz = TimeZone.getDefault();
        // "BE" uses the TimeZoneID of the back-end server context. Any other value, or none, uses
        // the JVM default zone.
        if ((timeZonePreference != null) && (timeZonePreference.equals("BE"))) {
            tz = TimeZone.getTimeZone((String) PureServerUtilsFE.getBEServerContext().getProperties().get("TimeZoneID"));
        }
        dateformat.setTimeZone(tz);
        userVsDateFormat.put(userName, dateformat);
        return (DateFormat) dateformat.clone();
    }

    /**
     * Union of the users in every group. The HashSet drops users that belong to several groups.
     * Any failure returns null rather than an empty or partial set.
     */
    public static HashSet getUsersList() {

        HashSet allUsers = new HashSet();
        try {
            AuthorizationAdmin aAdmin = (AuthorizationAdmin) NmsUtil.getAPI("NmsAuthAdminAPI");
            Enumeration enumeration = aAdmin.getAllGroups().elements();
            while (enumeration.hasMoreElements()) {
                allUsers.addAll(aAdmin.getUsers((String) enumeration.nextElement()));
            }
        } catch (AuthorizationException ae) {
            allUsers = null;
            NmsLogMgr.MISCERR.fail("AuthorizationException while getting the list of All users", ae);
        } catch (RemoteException re) {
            allUsers = null;
            NmsLogMgr.MISCERR.fail("RemoteException while getting the list of All users", re);
        } catch (Exception e) {
            allUsers = null;
            NmsLogMgr.MISCERR.fail(e.getMessage(), e);
        }

        return allUsers;
    }

    public static void cleanUpHash(String userName) {
        userVsDateFormat.remove(userName);
        userClientParamHash.remove(userName);
        moduleIncrements.remove(userName);
    }

    /**
     * Returns null when either argument is null. A key missing from the user's own parameters
     * falls back to the global set, and null means neither set has it.
     */
    public static String getClientParameter(String userName, String key) {

        if (userName == null || key == null) {
            return null;
        }

        Properties clientParamProps = (Properties) userClientParamHash.get(userName);
        if (clientParamProps == null) {
            clientParamProps = new Properties();
            new ClientParameters(userName).readClientParameters(clientParamProps);
            userClientParamHash.put(userName, clientParamProps);
        }

        String value = clientParamProps.getProperty(key);
        if (value == null) {
            value = mainClientParamProps.getProperty(key);
        }

        return value;
    }

    /**
     * Maps severity numbers to names. For "1,3" where only 1 is known the result is "<name of
     * 1>,", so unknown entries leave an empty slot. A single unknown number gives "-". Non-numeric
     * input throws NumberFormatException.
     */
    public static String getStringStatus(String status) {

        String Svalue = "";
        String values = "";

        SeverityInfo info = null;
        info = SeverityInfo.getInstance();
        int ret = 0;

        if (status.indexOf(",") != -1) {
            StringTokenizer stk = new StringTokenizer(status, ",");
            int noOfTokens = stk.countTokens();
            for (int i = 0; i < noOfTokens; i++) {
                ret = Integer.parseInt(stk.nextToken());
                if (info.contains(ret)) {
                    Svalue = Svalue + info.getName(ret);
                } else {
                    Svalue = Svalue + "";
                }
                if (i != (noOfTokens - 1)) {
                    Svalue = Svalue + ",";
                }
            }
        } else {
            ret = Integer.parseInt(status);

            if (info.contains(ret)) {
                Svalue = info.getName(ret);
            } else {
                Svalue = Svalue + "-";
            }

        }

        info = null;
        return Svalue;

    }

    /**
     * StringTokenizer skips empty tokens, so "a,,b" with "," gives {"a","b"}, and the array is
     * sized exactly to the token count.
     */
    public static String[] copyIntoArray(String combination, String delimiter) {
        StringTokenizer stk = new StringTokenizer(combination, delimiter);
        String st[] = null;
        int noOfTokens = stk.countTokens();
        int i = 0;
        st = new String[noOfTokens];
        while (stk.hasMoreTokens()) {
            String token = stk.nextToken();
            st[i++] = token;
        }
        return st;
    }

    /**
     * Joins with commas and no spaces. An empty array gives "". trim only touches the two ends.
     */
    public static String convertToString(String[] values) {
        StringBuffer buf = new StringBuffer();
        int len = values.length;
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                buf.append(values[i]);
            } else {
                buf.append(",");
                buf.append(values[i]);
            }
        }
        return buf.toString().trim();
    }

    /**
     * A zero timestamp leaves its side blank. formDateString(100, 0) gives "<between> 100 and",
     * which parseTimeValue reads back.
     */
    public static String formDateString(long timestampstart, long timestampend) {
        StringBuffer dateString = new StringBuffer();
        if (timestampstart != 0l) {
            dateString.append("<between> ").append(timestampstart);
        } else {
            dateString.append("<between> ");
        }
        if (timestampend != 0l) {
            dateString.append(" and ").append(timestampend);
        } else {
            dateString.append(" and ");
        }
        return dateString.toString().trim();

    }

    public static String appendCriteria(String append1, String append2, String append3, String append4,
            String delimiter) {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(append1);
        sbuf.append(delimiter);
        sbuf.append(append2);
        sbuf.append(delimiter);
        sbuf.append(append3);
        sbuf.append(delimiter);
        sbuf.append(append4);
        return sbuf.toString().trim();
    }

    /**
     * Reads the formDateString form. For "<between> 100 and 200" rest becomes "100 and 200", the
     * start token is "100" and the last word is "200". A blank side shows up as the word "and",
     * and that slot is left as "".
     */
    public static String[] parseTimeValue(String userName, String timevalue) {
        String starttimeAsStr = "";
        String endtimeAsStr = "";
        String rest = "";
        String startTimeToken = "";

        int chk = 0;
        int indtime = timevalue.indexOf(" ");
        rest = timevalue.substring(indtime, timevalue.length()).trim();
        chk = rest.indexOf(" ");
        startTimeToken = rest.substring(0, chk == -1 ? rest.length() : chk).trim(); //Start time
        chk = Math.max(rest.lastIndexOf(" "), 0);
        indtime = rest.length();
        rest = rest.substring(chk, indtime).trim();
        if (startTimeToken.indexOf("and") == -1) {
            starttimeAsStr = formatDate(userName, Long.parseLong(startTimeToken));
        }
        if (rest.indexOf("and") == -1) {
            endtimeAsStr = formatDate(userName, Long.parseLong(rest));
        }

        String values[] = { starttimeAsStr, endtimeAsStr };
        return values;
    }

    /**
     * Literal, first-occurrence replacement with no regex. oldExpression must occur in expression,
     * or substring is called with -1.
     */
    public static String replaceFirst(String expression, String oldExpression, String newExpression) {
        int chk = expression.indexOf(oldExpression);
        StringBuffer sbuf = new StringBuffer();
        sbuf.append(expression.substring(0, chk));
        sbuf.append(newExpression);
        sbuf.append(expression.substring(chk + oldExpression.length(), expression.length()));
        return sbuf.toString();
    }

}
