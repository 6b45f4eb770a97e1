package com.adventnet.nms.extranet.remote.services.common.model;

import com.adventnet.nms.topodb.ManagedObject;

import java.util.Properties;

/**
 * The topology object of a DMS in its own topology, named by its region ID. It keeps the
 * difference between the DMS's clock and the Central Server's (ms, local minus central), which
 * turns the Central Server's times into local ones.
 */
public class RegionalServerInfo extends ManagedObject
{
    private long timeDiff = 0;

    public RegionalServerInfo()
    {
        super();
        setType("RegionalServer");
    }

    public long getTimeDiff()
    {
        return timeDiff;
    }

    public void setTimeDiff(long timeDiff)
    {
        this.timeDiff = timeDiff;
    }

    public Properties getProperties()
    {
        Properties p = super.getProperties();
        p.put("timeDiff", String.valueOf(timeDiff));
        return p;
    }

    public void setProperties(Properties p)
    {
        Object v = p.remove("timeDiff");
        if (v != null)
        {
            try
            {
                timeDiff = Long.parseLong(v.toString());
            }
            catch (NumberFormatException e)
            {
            }
        }
        super.setProperties(p);
    }
}
