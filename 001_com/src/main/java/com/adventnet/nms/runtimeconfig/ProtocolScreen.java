package com.adventnet.nms.runtimeconfig;

import java.util.Vector;

/**
 * The protocol choice of the discovery configuration screens: the protocols set here (e.g. XML,
 * or TL1 for a project without TL1) are not offered.
 */
public class ProtocolScreen {
    private static Vector notNeeded = new Vector();

    public static void setProtocolList(Vector protocolsNotNeeded) {
        notNeeded = (protocolsNotNeeded == null) ? new Vector() : protocolsNotNeeded;
    }

    /** True when the protocol is to be offered. */
    public static boolean isProtocolNeeded(String protocol) {
        return !notNeeded.contains(protocol);
    }
}
