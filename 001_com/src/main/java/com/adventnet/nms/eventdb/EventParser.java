package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeSet;
import java.util.Vector;

/**
 * An event parser of conf/event.parsers. For each event field (text, category, domain,
 * network, node, entity, source, and user properties named by the keys that end in Match,
 * Tok, Defn or Prop) the parser has:
 * <UL>
 * <LI>fieldMatch: a pattern the field must match (as NmsUtil.checkString reads it); the
 * parser applies only to events matching all of them. severityMatch is a severity name.
 * <LI>fieldTok: a pattern with '*' wildcards; when the field has that form, the texts the
 * wildcards stand for become the tokens $1, $2, ... (numbered over the fields in the order
 * text, category, domain, network, node, entity, source, then user fields by name).
 * <LI>fieldDefn: the new value of the field; $Message (or $Text), $Category, $Domain,
 * $Network, $Node, $Entity, $Source, $Severity, $HelpURL, $GroupName, the tokens and the
 * event's user properties are replaced by their values. severityDefn is a severity name.
 * </UL>
 * An empty Match, Tok or Defn means none. A parser with enable "false" lets events pass.
 */
public class EventParser implements Serializable
{
    static final String[] FIELDS = {"text", "category", "domain", "network", "node", "entity", "source"};

    /** The parser's name. */
    public String name = "";
    private boolean enabled = true;
    private Properties props = new Properties();

    public EventParser()
    {
    }

    public String getParserName()
    {
        return name;
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    public Properties getProperties()
    {
        Properties p = (Properties) props.clone();
        p.put("name", name);
        p.put("enable", String.valueOf(enabled));
        return p;
    }

    public void setProperties(Properties p)
    {
        if (p == null) {
            return;
        }
        props = (Properties) p.clone();
        String n = (String) props.remove("name");
        if (n != null) {
            name = n;
        }
        String en = (String) props.remove("enable");
        if (en != null) {
            enabled = !en.trim().equalsIgnoreCase("false");
        }
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * The event as the parser changes it (a changed copy), or the event itself when the
     * parser is disabled or the event does not match.
     */
    public Event parseEvent(Event event)
    {
        if (event == null || !enabled) {
            return event;
        }
        Vector fields = fieldNames();
        // match
        for (int i = 0; i < fields.size(); i++) {
            String f = (String) fields.elementAt(i);
            String pattern = props.getProperty(f + "Match");
            if (pattern != null && !pattern.trim().equals("") && !NmsUtil.checkString(value(event, f), pattern)) {
                return event;
            }
        }
        String sevMatch = props.getProperty("severityMatch");
        if (isSeverityName(sevMatch)) {
            String sevName = SeverityInfo.getInstance().getName(event.getSeverity());
            if (sevName == null || !sevName.equalsIgnoreCase(sevMatch.trim())) {
                return event;
            }
        }
        // tokens
        Hashtable values = new Hashtable();
        int tokenNo = 1;
        for (int i = 0; i < fields.size(); i++) {
            String f = (String) fields.elementAt(i);
            String tok = props.getProperty(f + "Tok");
            if (tok == null || tok.trim().equals("")) {
                continue;
            }
            Vector tokens = new Vector();
            if (wildcardTokens(tok.trim(), value(event, f), tokens)) {
                for (int t = 0; t < tokens.size(); t++) {
                    values.put(String.valueOf(tokenNo++), tokens.elementAt(t));
                }
            }
        }
        if (event.getUserProperties() != null) {
            for (Enumeration e = event.getUserProperties().keys(); e.hasMoreElements(); ) {
                String k = (String) e.nextElement();
                values.put(k, event.getUserProperty(k));
            }
        }
        put(values, "Message", event.getText());
        put(values, "Text", event.getText());
        put(values, "Category", event.getCategory());
        put(values, "Domain", event.getDomain());
        put(values, "Network", event.getNetwork());
        put(values, "Node", event.getNode());
        put(values, "Entity", event.getEntity());
        put(values, "Source", event.getSource());
        put(values, "HelpURL", event.getHelpURL());
        put(values, "GroupName", event.getGroupName());
        String sev = SeverityInfo.getInstance().getName(event.getSeverity());
        put(values, "Severity", sev);
        // output
        Event out = (Event) event.clone();
        for (int i = 0; i < fields.size(); i++) {
            String f = (String) fields.elementAt(i);
            String defn = props.getProperty(f + "Defn");
            if (defn == null || defn.trim().equals("")) {
                continue;
            }
            setValue(out, f, FilterAction.substitute(defn, values));
        }
        String sevDefn = props.getProperty("severityDefn");
        if (isSeverityName(sevDefn)) {
            out.setSeverity(SeverityInfo.getInstance().getValue(sevDefn.trim()));
        }
        return out;
    }

    private static boolean isSeverityName(String s)
    {
        return s != null && !s.trim().equals("") && SeverityInfo.getInstance().getNames().contains(s.trim());
    }

    /**
     * The built-in fields, then the user fields named by the parser's keys.
     */
    private Vector fieldNames()
    {
        Vector v = new Vector();
        for (int i = 0; i < FIELDS.length; i++) {
            v.addElement(FIELDS[i]);
        }
        TreeSet user = new TreeSet();
        String[] suffixes = {"Match", "Tok", "Defn", "Prop"};
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            String k = (String) e.nextElement();
            for (int s = 0; s < suffixes.length; s++) {
                if (k.endsWith(suffixes[s]) && k.length() > suffixes[s].length()) {
                    String f = k.substring(0, k.length() - suffixes[s].length());
                    if (!v.contains(f) && !f.equals("severity")) {
                        user.add(f);
                    }
                }
            }
        }
        v.addAll(user);
        return v;
    }

    private static void put(Hashtable values, String key, String value)
    {
        values.put(key, value == null ? "" : value);
    }

    static String value(Event e, String field)
    {
        if (field.equals("text")) return e.getText();
        if (field.equals("category")) return e.getCategory();
        if (field.equals("domain")) return e.getDomain();
        if (field.equals("network")) return e.getNetwork();
        if (field.equals("node")) return e.getNode();
        if (field.equals("entity")) return e.getEntity();
        if (field.equals("source")) return e.getSource();
        return e.getUserProperty(field);
    }

    static void setValue(Event e, String field, String v)
    {
        if (field.equals("text")) e.setText(v);
        else if (field.equals("category")) e.setCategory(v);
        else if (field.equals("domain")) e.setDomain(v);
        else if (field.equals("network")) e.setNetwork(v);
        else if (field.equals("node")) e.setNode(v);
        else if (field.equals("entity")) e.setEntity(v);
        else if (field.equals("source")) e.setSource(v);
        else e.setUserProperty(field, v);
    }

    /**
     * True when value has the form of pattern ('*' standing for any text); the texts the
     * wildcards stand for are added to tokens.
     */
    static boolean wildcardTokens(String pattern, String value, Vector tokens)
    {
        if (value == null) {
            return false;
        }
        StringBuffer regex = new StringBuffer();
        StringBuffer lit = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c == '*') {
                if (lit.length() > 0) {
                    regex.append(java.util.regex.Pattern.quote(lit.toString()));
                    lit.setLength(0);
                }
                regex.append("(.*?)");
            } else {
                lit.append(c);
            }
        }
        if (lit.length() > 0) {
            regex.append(java.util.regex.Pattern.quote(lit.toString()));
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(regex.toString(), java.util.regex.Pattern.DOTALL).matcher(value);
        if (!m.matches()) {
            return false;
        }
        for (int g = 1; g <= m.groupCount(); g++) {
            tokens.addElement(m.group(g));
        }
        return true;
    }

    public String toString()
    {
        return name;
    }
}
