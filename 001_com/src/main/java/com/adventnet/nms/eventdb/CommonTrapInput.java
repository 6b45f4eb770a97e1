package com.adventnet.nms.eventdb;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.mibs.MibTrap;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JApplet;

/**
 * Reads trap parsers: from a trap parser file (TRAP_PARSERS with one PARSER element per
 * parser, its attributes the parser's properties; attribute names written with a leading
 * '_', '-' or ':' stand for keys beginning with '%', '@' or '$'), or made from the traps and
 * notifications a MIB defines. Given an applet, files are read from its code base.
 */
public class CommonTrapInput
{
    private JApplet applet = null;

    public CommonTrapInput()
    {
    }

    public CommonTrapInput(JApplet applet)
    {
        this.applet = applet;
    }

    /**
     * The parsers of the file, in order (empty when it cannot be read).
     */
    public Vector loadParsers(String fileName)
    {
        Vector parsers = new Vector();
        try {
            XMLDataReader reader;
            if (applet != null) {
                InputStream in = new URL(applet.getCodeBase(), fileName).openStream();
                try {
                    reader = new XMLDataReader(in);
                } finally {
                    in.close();
                }
            } else {
                if (!new File(fileName).canRead()) {
                    NmsLogMgr.EVENTUSER.log(NmsUtil.GetString("No trap parsers file: ") + fileName, 2);
                    return parsers;
                }
                reader = new XMLDataReader(fileName);
            }
            Vector children = reader.getRootChildNodes();
            for (int i = 0; children != null && i < children.size(); i++) {
                XMLNode node = (XMLNode) children.elementAt(i);
                if (node.getNodeType() != XMLNode.ELEMENT_NODE || !"PARSER".equals(node.getNodeName())) {
                    continue;
                }
                Properties p = new Properties();
                Hashtable attrs = node.getAttributeList();
                if (attrs == null) {
                    continue;
                }
                for (Enumeration e = attrs.keys(); e.hasMoreElements(); ) {
                    String key = (String) e.nextElement();
                    p.put(unescape(key), String.valueOf(attrs.get(key)));
                }
                TrapParser parser = new TrapParser();
                parser.setProperties(p);
                parsers.addElement(parser);
            }
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error loading the trap parsers from ") + fileName + ": " + e, e);
        }
        return parsers;
    }

    static String unescape(String key)
    {
        if (key.length() > 1) {
            char c = key.charAt(0);
            if (c == '_') return "%" + key.substring(1);
            if (c == '-') return "@" + key.substring(1);
            if (c == ':') return "$" + key.substring(1);
        }
        return key;
    }

    static String escape(String key)
    {
        if (key.length() > 1) {
            char c = key.charAt(0);
            if (c == '%') return "_" + key.substring(1);
            if (c == '@') return "-" + key.substring(1);
            if (c == '$') return ":" + key.substring(1);
        }
        return key;
    }

    /**
     * One parser for each trap (TRAP-TYPE) and notification (NOTIFICATION-TYPE) of the MIB,
     * named after it, at the info severity, with the trap's description as its message.
     */
    public Vector loadParsersFromMib(String mibFile)
    {
        Vector parsers = new Vector();
        try {
            MibOperations ops = new MibOperations();
            MibModule module;
            if (applet != null) {
                ops.loadMibModules(applet, mibFile);
                Enumeration mods = ops.getMibModules();
                module = mods.hasMoreElements() ? (MibModule) mods.nextElement() : null;
            } else {
                module = ops.loadMibModule(mibFile);
            }
            if (module == null) {
                return parsers;
            }
            Vector traps = module.getTraps();
            for (int i = 0; traps != null && i < traps.size(); i++) {
                MibTrap trap = (MibTrap) traps.elementAt(i);
                Properties p = new Properties();
                p.put("name", trap.getName());
                if (trap.isV2Notification()) {
                    p.put("type", "1");
                    p.put("trapOid", trap.getOID());
                } else {
                    SnmpOID ent = ops.getSnmpOID(trap.getEnterprise());
                    p.put("type", "0");
                    p.put("enterprise", ent == null ? trap.getEnterprise() : ent.toString());
                    p.put("GT", "6");
                    p.put("ST", String.valueOf(trap.getValue()));
                }
                p.put("severity", String.valueOf(SeverityInfo.getInstance().getInfo()));
                String desc = trap.getDescription();
                p.put("textDefn", trap.getName() + (desc == null ? "" : ": " + desc.trim().replace('\n', ' ')) + " $*");
                p.put("entityDefn", "$Source");
                p.put("sourceDefn", "$Source");
                p.put("nodeDefn", "$Source");
                p.put("categoryDefn", "$Community");
                p.put("helpDefn", "$GenericType-$SpecificType.html");
                TrapParser parser = new TrapParser();
                parser.setProperties(p);
                parsers.addElement(parser);
            }
        } catch (Exception e) {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("Error making trap parsers from the MIB ") + mibFile + ": " + e, e);
        }
        return parsers;
    }
}
