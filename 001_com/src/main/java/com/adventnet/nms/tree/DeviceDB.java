package com.adventnet.nms.tree;

import java.util.Hashtable;

/** The provisioning URL of each module, as the tree configuration names it. */
public class DeviceDB {
    /** module name -> URL */
    public static Hashtable moduleVsURL = new Hashtable();
}
