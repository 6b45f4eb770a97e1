package testsupport;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Debian's snmpd on 127.0.0.1 and a free port, started once for the test run. */
public final class Snmpd {
    public static final String COMMUNITY = "public";
    public static final String V3_USER = "nmsuser";
    public static final String V3_AUTH_PASSWORD = "nmsauthpass";

    private static int port;

    private Snmpd() {
    }

    /** Starts the agent on first use and returns its UDP port. */
    public static synchronized int port() throws IOException, InterruptedException {
        if (port != 0) {
            return port;
        }
        File dir = Files.createTempDirectory("snmpd").toFile();
        int p;
        try (DatagramSocket s = new DatagramSocket(0)) {
            p = s.getLocalPort();
        }
        File conf = new File(dir, "snmpd.conf");
        Files.writeString(conf.toPath(),
                "rwcommunity " + COMMUNITY + " 127.0.0.1\n"
                + "createUser " + V3_USER + " MD5 " + V3_AUTH_PASSWORD + "\n"
                + "rwuser " + V3_USER + " auth\n");
        Process proc = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lf", new File(dir, "log").getPath(),
                "-C", "-c", conf.getPath(), "-p", new File(dir, "pid").getPath(),
                "--persistentDir=" + dir.getPath(), "udp:127.0.0.1:" + p)
                .redirectErrorStream(true).redirectOutput(new File(dir, "out")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(proc::destroy));
        for (int i = 0; i < 50; i++) {
            Process get = new ProcessBuilder("snmpget", "-v2c", "-c", COMMUNITY, "-t", "0.2", "-r", "0",
                    "127.0.0.1:" + p, "1.3.6.1.2.1.1.1.0").redirectErrorStream(true).start();
            if (get.waitFor(5, TimeUnit.SECONDS) && get.exitValue() == 0) {
                port = p;
                return port;
            }
            Thread.sleep(100);
        }
        throw new IOException("snmpd did not answer on port " + p);
    }
}
