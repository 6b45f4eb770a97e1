package com.adventnet.nms.extranet.remote.rta.server.probe;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnHandler;
import com.adventnet.nms.extranet.rta.fw.server.ConfUpdnListener;
import com.adventnet.nms.netwatch.DiscoveryAPI;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Properties;

/**
 * DMS listener of the run-time discovery configuration (key "SeedFile"): the new seed file is
 * written as conf/seed.file and handed to the running discovery.
 */
public class RuntimeSeedFileUpdater implements ConfUpdnListener
{
    private static RuntimeSeedFileUpdater handle = null;

    private RuntimeSeedFileUpdater()
    {
        ConfUpdnHandler.getInstance().registerForNotification("SeedFile", this);
    }

    public static synchronized RuntimeSeedFileUpdater getInstance()
    {
        if (handle == null)
        {
            handle = new RuntimeSeedFileUpdater();
        }
        return handle;
    }

    public void fireConfUpdate(Properties props, XMLNode seed)
    {
        if (seed == null)
        {
            return;
        }
        try
        {
            new XMLDataWriter(PureUtils.rootDir + "conf" + File.separator + "seed.file", seed);
            DiscoveryAPI.getInstance().handleSeedFile(seed, "set");
            DistributedLogManager.DISTOUT.log("[RuntimeSeedFileUpdater] : seed file applied", 1);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[RuntimeSeedFileUpdater] : seed file not applied", e);
        }
    }
}
