// Stand-in for the SNMP library's USM helper functions: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2.usm;

import java.nio.charset.StandardCharsets;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpEngineEntry;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpSession;

/** USM helpers: octet printing, and setting up a v3 user for a target. */
public final class USMUtils {

    private USMUtils() {
    }

    /** The first len octets in hex, two digits each, separated by spaces: "80 00 1f 88". */
    public static String printOctets(byte[] data, int len) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len && i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", data[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * Sets up the v3 user for a target: discovers the agent's engine ID (kept in the API's engine
     * table), enters the user (protocol SnmpAPI.NO_AUTH / MD5_AUTH / SHA_AUTH, passwords; null or
     * empty means none) in the API's USM table for that engine, and returns the entry. Throws
     * when the engine cannot be discovered.
     */
    public static USMUserEntry init_v3_parameters(String userName, int authProtocol, String authPassword,
            String privPassword, String host, int port, SnmpSession session) throws SnmpException {
        SnmpAPI api = session.getAPI();
        SnmpEngineEntry engine = session.discoverEngine(host, port);
        USMUserEntry entry = new USMUserEntry(userName.getBytes(StandardCharsets.ISO_8859_1), engine.getEngineID());
        entry.setAuthProtocol(authProtocol);
        if (authPassword != null && authPassword.length() > 0 && authProtocol != SnmpAPI.NO_AUTH) {
            entry.setAuthPassword(authPassword.getBytes(StandardCharsets.ISO_8859_1));
            if (privPassword != null && privPassword.length() > 0) {
                entry.setPrivPassword(privPassword.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        entry.setEngineEntry(engine);
        api.getUSMTable().addEntry(entry);
        return entry;
    }
}
