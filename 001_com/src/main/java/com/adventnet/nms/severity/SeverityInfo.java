package com.adventnet.nms.severity;

import com.adventnet.nms.util.PureUtils;

import java.awt.Color;
import java.io.File;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The severities of events, alerts and managed objects, read from conf/SeverityInfo.conf. Each
 * line is "value name #RRGGBB [roles]", from the most critical severity down; roles are CLEAR,
 * INFO, UNKNOWN, SPECIAL (the value of an object whose status is not yet known) and
 * NOCRITICALITY (the severity takes no part in comparisons and the iterator).
 */
public class SeverityInfo {
    /** For getNames(int): leave out the unknown severity. */
    public static final int NO_UNKNOWN = 1;
    /** For getNames(int): leave out the info severity. */
    public static final int NO_INFO = 2;

    private static SeverityInfo instance = null;

    private Vector values = new Vector();
    private Vector names = new Vector();
    private Vector colors = new Vector();
    /** Values that take part in criticality, least critical first. */
    private Vector criticality = new Vector();
    private Vector noCriticality = new Vector();
    private int clear = -1;
    private int info = -1;
    private int unknown = -1;
    private int special = -1;

    /** The severities of the server, from conf/SeverityInfo.conf under the root directory. */
    public static synchronized SeverityInfo getInstance() {
        if (instance == null) {
            instance = new SeverityInfo(new File(PureUtils.rootDir + "conf/SeverityInfo.conf").toURI().toString());
        }
        return instance;
    }

    /** Severities read from the file at the URL; none when it cannot be read. */
    public SeverityInfo(String confURL) {
        Vector lines = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new URL(confURL).openStream()));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        lines.addElement(line);
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            System.err.println("Exception while reading severity configuration " + confURL + " : " + e);
        }
        for (int i = 0; i < lines.size(); i++) {
            StringTokenizer st = new StringTokenizer((String) lines.elementAt(i));
            Integer value = Integer.valueOf(st.nextToken());
            values.addElement(value);
            names.addElement(st.nextToken());
            colors.addElement(st.hasMoreTokens() ? Color.decode(st.nextToken()) : Color.gray);
            boolean ranked = true;
            while (st.hasMoreTokens()) {
                String role = st.nextToken().toUpperCase();
                if (role.equals("CLEAR")) {
                    clear = value.intValue();
                } else if (role.equals("INFO")) {
                    info = value.intValue();
                } else if (role.equals("UNKNOWN")) {
                    unknown = value.intValue();
                } else if (role.equals("SPECIAL")) {
                    special = value.intValue();
                } else if (role.equals("NOCRITICALITY")) {
                    ranked = false;
                }
            }
            if (ranked) {
                criticality.insertElementAt(value, 0);
            } else {
                noCriticality.addElement(value);
            }
        }
    }

    private int indexOf(int severity) {
        return values.indexOf(Integer.valueOf(severity));
    }

    public boolean contains(int severity) {
        return indexOf(severity) >= 0;
    }

    public int getClear() {
        return clear;
    }

    public int getInfo() {
        return info;
    }

    public int getUnknown() {
        return unknown;
    }

    public int getSpecialPurposeSeverity() {
        return special;
    }

    public boolean isClear(int severity) {
        return severity == clear;
    }

    public boolean isUnknown(int severity) {
        return severity == unknown;
    }

    public boolean isNoCriticality(int severity) {
        return noCriticality.contains(Integer.valueOf(severity));
    }

    /** Null for a value that is no severity. */
    public String getName(int severity) {
        int i = indexOf(severity);
        return (i < 0) ? null : (String) names.elementAt(i);
    }

    /** -1 for a name that is no severity; the case of the name does not matter. */
    public int getValue(String name) {
        for (int i = 0; i < names.size(); i++) {
            if (((String) names.elementAt(i)).equalsIgnoreCase(name)) {
                return ((Integer) values.elementAt(i)).intValue();
            }
        }
        return -1;
    }

    public Color getColor(int severity) {
        int i = indexOf(severity);
        return (i < 0) ? null : (Color) colors.elementAt(i);
    }

    public Color getColor(String name) {
        return getColor(getValue(name));
    }

    public Vector getNames() {
        return (Vector) names.clone();
    }

    /**
     * The names without those left out: NO_UNKNOWN, NO_INFO or both (3, the severities an alarm
     * or a threshold can have).
     */
    public Vector getNames(int leaveOut) {
        Vector result = new Vector();
        for (int i = 0; i < names.size(); i++) {
            int value = ((Integer) values.elementAt(i)).intValue();
            if (((leaveOut & NO_UNKNOWN) != 0 && value == unknown) || ((leaveOut & NO_INFO) != 0 && value == info)) {
                continue;
            }
            result.addElement(names.elementAt(i));
        }
        return result;
    }

    /** -1, 0 or 1 as the first severity is less, as, or more critical than the second. */
    public int compare(int first, int second) {
        int a = criticality.indexOf(Integer.valueOf(first));
        int b = criticality.indexOf(Integer.valueOf(second));
        return (a < b) ? -1 : ((a == b) ? 0 : 1);
    }

    /** Walks the ranked severities; it starts at the least critical one. */
    public SeverityIterator getIterator() {
        return new SeverityIterator(criticality);
    }
}
