package com.adventnet.nms.topodb;


/** The discovery filter of the test server's conf/discovery.filters: keeps what discovery finds. */
public class FoundObjects implements FoundFilter
{
    static final java.util.Queue<ManagedObject> FOUND = new java.util.concurrent.ConcurrentLinkedQueue<>();

    public ManagedObject filterObject(ManagedObject mo, TopoAPI api)
    {
        FOUND.add(mo);
        return mo;
    }
}
