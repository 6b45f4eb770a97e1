package com.adventnet.nms.admin;

import java.util.Map;

/**
 * Implemented by a class named under "StartUpAction" in the interfaces list; the server calls it
 * before its processes start. The map holds "primaryrole". Returning 102 stops the start.
 */
public interface StartUpAction {
    int handleStartUp(Map startupProperties);
}
