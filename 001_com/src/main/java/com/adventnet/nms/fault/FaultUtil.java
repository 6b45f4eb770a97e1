package com.adventnet.nms.fault;

import com.adventnet.nms.severity.SeverityInfo;

/**
 * Small helpers shared by the fault module.
 */
public class FaultUtil
{
    /**
     * The name of the severity, "" when the severity is unknown.
     */
    public static String severityStr(int severity)
    {
        String str = SeverityInfo.getInstance().getName(severity);
        return (str == null) ? "" : str;
    }

    /**
     * Replaces each line break (CR, LF or CR LF) by one underscore, so the value fits in one
     * XML attribute line. Null stays null.
     */
    public static String replaceNewlineByUnderscore(String str)
    {
        if (str == null) {
            return null;
        }
        return str.replace("\r\n", "_").replace('\r', '_').replace('\n', '_');
    }
}
