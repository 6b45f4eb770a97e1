package com.adventnet.nms.startnms;

import com.adventnet.launcher.nms.StartNmsJdbc;
import com.adventnet.tools.prevalent.Wield;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jdbc.CreateSchema;

/**
 * Starts the back end as the launcher does (the RMI registry of RMI_REG_PORT already running):
 * the web server's settings from the launcher's pairs (StartNmsJdbc.setUpWebServer; when they are
 * not given, Tomcat under ROOT_DIR/apache/tomcat on free ports), the schema with CreateSchema, then
 * NmsMainBE.main(args, wield) behind the launcher's licence check. With -Dlicence.check=nms it
 * runs the launcher itself (StartNmsJdbc), whose NmsMainBE.main(args) does the check.
 */
public class LaunchBE
{
    public static void main(String[] args) throws Exception
    {
        String root = System.getProperty("user.dir") + "/";
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("ROOT_DIR")) {
                root = args[i + 1].endsWith("/") ? args[i + 1] : args[i + 1] + "/";
            }
        }
        List<String> all = new ArrayList<>(Arrays.asList(args));
        if (!all.contains("TOMCAT_DIR")) {
            String port = String.valueOf(freePort());
            all.addAll(List.of("APACHE_DIR", root + "apache", "WEBSERVER_PORT", port, "WEBCONTAINER_PORT", port,
                "TOMCAT_DIR", root + "apache/tomcat", "TOMCAT_SHUTDOWNPORT", String.valueOf(freePort())));
        }
        if ("nms".equals(System.getProperty("licence.check"))) {
            StartNmsJdbc.main(all.toArray(new String[0]));
            return;
        }
        args = StartNmsJdbc.setUpWebServer(all.toArray(new String[0]));
        CreateSchema.main(new String[] {"NMS_HOME", root});
        NmsMainBE.main(args, Wield.getInstance());
    }

    private static int freePort() throws Exception
    {
        try (ServerSocket s = new ServerSocket(0)) { return s.getLocalPort(); }
    }
}
