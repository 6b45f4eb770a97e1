package com.adventnet.nms.util;

import java.rmi.Remote;

/**
 * The remote API of a server module (TopoAPI, AlertAPI, EventAPI, PollAPI, MapAPI, ...), as
 * NmsUtil registers it by name (setAPI) and hands it out (getAPI).
 */
public interface CommonModuleAPI extends Remote
{
}
