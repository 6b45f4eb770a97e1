// Stand-in for the SNMP library's message decoder: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.utils;

import java.util.Vector;

import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVarBind;

/**
 * Decodes an SNMP message into readable text: version, community or user, command, request id,
 * error status and index (or the v1 trap fields), then one line per variable binding.
 */
public class SnmpDecoder {

    private String result;
    private String error;

    public SnmpDecoder() {
    }

    /** Decodes the message; the text is then in getResultString(), a failure in getErrorString(). */
    public void decode(byte[] data) {
        result = null;
        error = null;
        if (data == null) {
            error = "No data to decode";
            return;
        }
        SnmpPDU pdu;
        try {
            pdu = new Snmp3Message(data).getPDU();
        } catch (SnmpException e) {
            error = e.getMessage();
            return;
        }
        StringBuilder sb = new StringBuilder();
        int v = pdu.getVersion();
        sb.append("Version : ").append(v == SnmpAPI.SNMP_VERSION_1 ? "v1" : v == SnmpAPI.SNMP_VERSION_2C ? "v2c" : "v3").append('\n');
        if (v == SnmpAPI.SNMP_VERSION_3) {
            sb.append("User Name : ").append(pdu.getUserName() == null ? "" : new String(pdu.getUserName())).append('\n');
        } else {
            sb.append("Community : ").append(pdu.getCommunity()).append('\n');
        }
        sb.append("Command : ").append(commandName(pdu.getCommand())).append('\n');
        if (pdu.getCommand() == SnmpAPI.TRP_REQ_MSG) {
            sb.append("Enterprise : ").append(pdu.getEnterprise()).append('\n');
            sb.append("Agent Address : ").append(pdu.getAgentAddress() == null ? "" : pdu.getAgentAddress().getHostAddress()).append('\n');
            sb.append("Generic Type : ").append(pdu.getTrapType()).append('\n');
            sb.append("Specific Type : ").append(pdu.getSpecificType()).append('\n');
            sb.append("Time Stamp : ").append(pdu.getUpTime()).append('\n');
        } else {
            sb.append("Request ID : ").append(pdu.getReqid()).append('\n');
            if (pdu.getCommand() == SnmpAPI.GETBULK_REQ_MSG) {
                sb.append("Non Repeaters : ").append(pdu.getNonRepeaters()).append('\n');
                sb.append("Max Repetitions : ").append(pdu.getMaxRepetitions()).append('\n');
            } else {
                sb.append("Error Status : ").append(pdu.getErrstat()).append('\n');
                sb.append("Error Index : ").append(pdu.getErrindex()).append('\n');
            }
        }
        Vector vbs = pdu.getVariableBindings();
        for (int i = 0; i < vbs.size(); i++) {
            SnmpVarBind vb = (SnmpVarBind) vbs.elementAt(i);
            sb.append("Object ID : ").append(vb.getObjectID()).append('\n');
            sb.append(vb.getVariable() == null ? "NULL" : vb.getVariable().toTagString()).append('\n');
        }
        result = sb.toString();
    }

    private static String commandName(byte c) {
        switch (c) {
            case SnmpAPI.GET_REQ_MSG: return "GET REQUEST";
            case SnmpAPI.GETNEXT_REQ_MSG: return "GETNEXT REQUEST";
            case SnmpAPI.GET_RSP_MSG: return "RESPONSE";
            case SnmpAPI.SET_REQ_MSG: return "SET REQUEST";
            case SnmpAPI.TRP_REQ_MSG: return "TRAP";
            case SnmpAPI.GETBULK_REQ_MSG: return "GETBULK REQUEST";
            case SnmpAPI.INFORM_REQ_MSG: return "INFORM REQUEST";
            case SnmpAPI.TRP2_REQ_MSG: return "SNMPv2 TRAP";
            case SnmpAPI.REPORT_MSG: return "REPORT";
            default: return "UNKNOWN (" + c + ")";
        }
    }

    /** The decoded text, or null if decoding failed. */
    public String getResultString() {
        return result;
    }

    /** Why decoding failed, or null. */
    public String getErrorString() {
        return error;
    }
}
