package com.adventnet.nms.startnms;

import com.adventnet.tools.prevalent.Wield;

import jdbc.CreateSchema;

/**
 * Starts the back end as the launcher does (the RMI registry of RMI_REG_PORT already running):
 * the schema with CreateSchema, then NmsMainBE.main(args, wield) behind the launcher's licence
 * check. With -Dlicence.check=nms it calls NmsMainBE.main(args), which does the check itself.
 */
public class LaunchBE
{
    public static void main(String[] args) throws Exception
    {
        if ("nms".equals(System.getProperty("licence.check"))) {
            NmsMainBE.main(args);
            return;
        }
        String root = System.getProperty("user.dir") + "/";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("ROOT_DIR")) {
                root = args[i + 1].endsWith("/") ? args[i + 1] : args[i + 1] + "/";
            }
        }
        CreateSchema.main(new String[] {"NMS_HOME", root});
        NmsMainBE.main(args, Wield.getInstance());
    }
}
