package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.ParsedTrapEvent;
import com.adventnet.snmp.beans.TrapEvent;
import com.adventnet.snmp.beans.TrapParserListener;
import com.adventnet.snmp.mibs.MibOperations;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.utils.LogManager;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Reads each trap with the parsers of its parser file and tells its listeners. A parser file
 * holds one parser a line (lines starting with # are comments):
 * <pre>name|enterprise|generic|specific|trap OID|severity|message</pre>
 * An empty enterprise or trap OID, or -1 for generic or specific, matches any. The enterprise
 * and trap OID match their subtree. The first parser that matches gives the severity and the
 * message, in which $Source, $Enterprise, $TrapOID, $Generic, $Specific and $1, $2 ... (the
 * values of the variables) are replaced. A trap no parser matches is shown with severity Info.
 */
public class TrapParserBean {

    static final int NAME = 0, ENTERPRISE = 1, GENERIC = 2, SPECIFIC = 3, TRAPOID = 4, SEVERITY = 5, MESSAGE = 6;

    Applet applet;
    String fileName;
    MibOperations mibOps = new MibOperations();
    /** The parsers, each a String[7] in file order. */
    Vector parsers = new Vector();
    Vector listeners = new Vector();

    public TrapParserBean() {
    }

    public TrapParserBean(Applet applet) {
        this.applet = applet;
    }

    public void addParserListener(TrapParserListener listener) {
        listeners.addElement(listener);
    }

    public void setMibOperations(MibOperations mibOps) {
        if (mibOps != null)
            this.mibOps = mibOps;
    }

    public String getFileName() {
        return fileName;
    }

    /** Reads the parsers of the file (it replaces the parsers held). */
    public void setFileName(String fileName) {
        this.fileName = fileName;
        Vector read = new Vector();
        try (BufferedReader in = new BufferedReader(new FileReader(fileName))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0 || line.trim().startsWith("#"))
                    continue;
                String[] fields = line.split("\\|", 7);
                if (fields.length == 7)
                    read.addElement(fields);
            }
        } catch (IOException e) {
            LogManager.logErrorMessage(SnmpUtils.getString("Cannot read the parser file ") + fileName + " : " + e.getMessage());
            return;
        }
        parsers = read;
    }

    /** Writes the parsers held to the parser file. */
    void saveParsers() throws IOException {
        try (PrintWriter out = new PrintWriter(new FileWriter(fileName))) {
            for (int i = 0; i < parsers.size(); i++)
                out.println(String.join("|", (String[]) parsers.elementAt(i)));
        }
    }

    /** Parses the trap and tells the listeners. */
    public void parseEvtAndFire(TrapEvent event) {
        SnmpPDU pdu = event.getTrapPDU();
        boolean v1 = pdu.getCommand() == SnmpAPI.TRP_REQ_MSG;
        String enterprise = v1 && pdu.getEnterprise() != null ? pdu.getEnterprise().toString() : "";
        String trapOID = "";
        int first = 0;
        if (!v1 && pdu.getVariableBindings().size() > 1) {
            trapOID = pdu.getVariable(1).toString();
            first = 2;
        }
        String source = pdu.getAgentAddress() != null && v1 ? pdu.getAgentAddress().getHostAddress() : pdu.getRemoteHost();
        String[] parser = null;
        for (int i = 0; i < parsers.size() && parser == null; i++) {
            String[] p = (String[]) parsers.elementAt(i);
            if (matches(p, v1, enterprise, pdu.getTrapType(), pdu.getSpecificType(), trapOID))
                parser = p;
        }
        String severity = parser == null ? "Info" : parser[SEVERITY];
        String message;
        if (parser != null) {
            message = parser[MESSAGE].replace("$Source", source).replace("$Enterprise", enterprise)
                    .replace("$TrapOID", trapOID).replace("$Generic", String.valueOf(pdu.getTrapType()))
                    .replace("$Specific", String.valueOf(pdu.getSpecificType()));
            Vector vbs = pdu.getVariableBindings();
            for (int i = vbs.size() - first; i >= 1; i--)
                message = message.replace("$" + i, mibOps.toString(((SnmpVarBind) vbs.elementAt(first + i - 1)).getVariable(),
                        ((SnmpVarBind) vbs.elementAt(first + i - 1)).getObjectID()));
        } else if (v1) {
            message = SnmpUtils.getString("Trap") + " " + SnmpUtils.getString("Generic") + " : " + pdu.getTrapType() + " "
                    + SnmpUtils.getString("Specific") + " : " + pdu.getSpecificType() + " "
                    + SnmpUtils.getString("Enterprise") + " : " + enterprise;
        } else {
            String name = trapOID.length() > 0 ? mibOps.toString(new com.adventnet.snmp.snmp2.SnmpOID(trapOID)) : "";
            message = (pdu.getCommand() == SnmpAPI.INFORM_REQ_MSG ? SnmpUtils.getString("Inform") : SnmpUtils.getString("Trap"))
                    + " " + (name != null && name.length() > 0 ? name : trapOID);
        }
        ParsedTrapEvent parsed = new ParsedTrapEvent(event, parser == null ? null : parser[NAME], severity, message, source);
        Vector copy = (Vector) listeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((TrapParserListener) copy.elementAt(i)).eventParsed(parsed);
    }

    static boolean matches(String[] p, boolean v1, String enterprise, int generic, int specific, String trapOID) {
        if (v1) {
            if (p[ENTERPRISE].length() > 0 && !under(enterprise, p[ENTERPRISE]))
                return false;
            if (p[GENERIC].trim().length() > 0 && !p[GENERIC].trim().equals("-1") && !p[GENERIC].trim().equals(String.valueOf(generic)))
                return false;
            if (p[SPECIFIC].trim().length() > 0 && !p[SPECIFIC].trim().equals("-1") && !p[SPECIFIC].trim().equals(String.valueOf(specific)))
                return false;
            return p[TRAPOID].length() == 0;
        }
        return p[TRAPOID].length() > 0 ? under(trapOID, p[TRAPOID]) : p[ENTERPRISE].length() == 0;
    }

    static boolean under(String oid, String root) {
        String o = oid.startsWith(".") ? oid : "." + oid;
        String r = root.startsWith(".") ? root : "." + root;
        return o.equals(r) || o.startsWith(r + ".");
    }
}
