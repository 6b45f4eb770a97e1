package com.adventnet.snmp.beans;

import java.util.Hashtable;

/**
 * The texts of the error codes the beans set: 0-18 are the error-status values of an SNMP
 * response, 128-130 the SNMPv2 exception values of a variable, the others the beans' own.
 * User texts added with addUserError replace the text of a code for the user.
 */
public class ErrorMessages {

    static final String[] statusTexts = {
        "No error", "Response message would have been too large", "There is no such variable name in this MIB",
        "The value given has the wrong type or length", "The variable is read only", "A general failure occured",
        "No access", "Wrong type", "Wrong length", "Wrong encoding", "Wrong value", "No creation",
        "Inconsistent value", "Resource unavailable", "Commit failed", "Undo failed",
        "Authorization error", "Not writable", "Inconsistent name" };

    static Hashtable beanTexts = new Hashtable();
    static Hashtable userTexts = new Hashtable();

    static {
        beanTexts.put(new Integer(-1), "Unknown error");
        beanTexts.put(new Integer(20), "Invalid version in response");
        beanTexts.put(new Integer(21), "OID not specified");
        beanTexts.put(new Integer(22), "Request timed out");
        beanTexts.put(new Integer(23), "GetBulk is not supported in SNMPv1");
        beanTexts.put(new Integer(24), "No variable bindings in response");
        beanTexts.put(new Integer(25), "Non repeaters cannot be negative");
        beanTexts.put(new Integer(26), "Max repetitions cannot be negative");
        beanTexts.put(new Integer(30), "MIB node unavailable for OID");
        beanTexts.put(new Integer(31), "OID not a leaf node");
        beanTexts.put(new Integer(32), "Error creating variable");
        beanTexts.put(new Integer(33), "Values not specified");
        beanTexts.put(new Integer(34), "Invalid generic trap type");
        beanTexts.put(new Integer(35), "Error sending request");
        beanTexts.put(new Integer(39), "Invalid Table OID");
        beanTexts.put(new Integer(40), "Index node of the table not available");
        beanTexts.put(new Integer(44), "Unsupported security level");
        beanTexts.put(new Integer(45), "Not in time window");
        beanTexts.put(new Integer(46), "Unknown user name");
        beanTexts.put(new Integer(47), "Unknown engine ID");
        beanTexts.put(new Integer(48), "Wrong digest");
        beanTexts.put(new Integer(49), "Decryption error");
        beanTexts.put(new Integer(128), "No such object");
        beanTexts.put(new Integer(129), "No such instance");
        beanTexts.put(new Integer(130), "End of MIB view");
    }

    /** The text of a code; an unknown code gives "Unknown error : " and the code. */
    public static String getErrorString(int code) {
        if (code >= 0 && code < statusTexts.length)
            return statusTexts[code];
        String text = (String) beanTexts.get(new Integer(code));
        return text != null ? text : "Unknown error : " + code;
    }

    /** The user's own text for a code, or null if none was added. */
    public static String getUserErrorString(int code) {
        return (String) userTexts.get(new Integer(code));
    }

    public static void addUserError(int code, String text) {
        userTexts.put(new Integer(code), text);
    }
}
