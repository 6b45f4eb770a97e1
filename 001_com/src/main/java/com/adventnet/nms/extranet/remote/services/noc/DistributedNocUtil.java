package com.adventnet.nms.extranet.remote.services.noc;

import java.util.Hashtable;

/**
 * Which DMS each managed object of the Central Server comes from. The listeners of the DMSs' data
 * note the region of every object they receive; getRegionName answers for an entity or a
 * managed object name (an entity "name_suffix" belongs to the object "name").
 */
public class DistributedNocUtil
{
    private static DistributedNocUtil handle = null;
    private final Hashtable regions = new Hashtable();

    private DistributedNocUtil()
    {
    }

    public static synchronized DistributedNocUtil getInstance()
    {
        if (handle == null)
        {
            handle = new DistributedNocUtil();
        }
        return handle;
    }

    public void setRegionName(String name, String region)
    {
        if (name != null && region != null)
        {
            regions.put(name, region);
        }
    }

    public void removeName(String name)
    {
        if (name != null)
        {
            regions.remove(name);
        }
    }

    public String getRegionName(String name)
    {
        if (name == null)
        {
            return null;
        }
        String region = (String) regions.get(name);
        int sep = name.lastIndexOf('_');
        while (region == null && sep > 0)
        {
            name = name.substring(0, sep);
            region = (String) regions.get(name);
            sep = name.lastIndexOf('_');
        }
        return region;
    }

    /**
     * The names of the objects noted for the region.
     */
    public java.util.Vector getNames(String region)
    {
        java.util.Vector names = new java.util.Vector();
        for (java.util.Enumeration e = regions.keys(); e.hasMoreElements();)
        {
            Object name = e.nextElement();
            if (region.equals(regions.get(name)))
            {
                names.addElement(name);
            }
        }
        return names;
    }
}
