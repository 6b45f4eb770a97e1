package com.adventnet.nms.extranet.remote.operations.server.probe;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Applies a polling configuration received from the Central Server (a file such as
 * conf/Polling.conf.bkp, relative to the root directory) as this DMS's conf/Polling.conf, the
 * previous one being kept as conf/Polling.conf.old.
 */
public class UpdatePollingConf
{
    public UpdatePollingConf(String fileName)
    {
        File source = new File(fileName).isAbsolute() ? new File(fileName) : new File(PureUtils.rootDir + fileName);
        File target = new File(PureUtils.rootDir + "conf" + File.separator + "Polling.conf");
        if (!source.exists())
        {
            DistributedLogManager.DISTERR.fail("[UpdatePollingConf] : no " + source, null);
            return;
        }
        try
        {
            if (target.exists())
            {
                Files.copy(target.toPath(), new File(target.getPath() + ".old").toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            DistributedLogManager.DISTOUT.log("[UpdatePollingConf] : " + source + " applied as " + target, 1);
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("[UpdatePollingConf] : " + source + " not applied", e);
        }
    }
}
