package com.adventnet.nms.extranet.remote.operations.server.noc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Without the DistributedMonitoring licence module the Central Server does not start its
 * communication: it says so and shuts the server down. Run in a child JVM, since the shutdown
 * stops the whole server.
 */
class CentralServerBETest
{
    /** The child: a server whose modules are up, starting the Central Server process. */
    public static void main(String[] args)
    {
        PureUtils.rootDir = args[0] + File.separator;
        NmsUtil.webNMSModulesInitialized = true;
        new CentralServerBE().callMain(new String[0]);
        System.out.println("SPPCommAPI=" + NmsUtil.getAPI("SPPCommAPI"));
        System.exit(0);
    }

    @Test
    void refusesWithoutTheLicenceModule() throws Exception
    {
        Path root = Files.createTempDirectory("central");
        Path out = root.resolve("out.txt");
        try
        {
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), CentralServerBETest.class.getName(), root.toString())
                .directory(root.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
            assertTrue(p.waitFor(60, TimeUnit.SECONDS), "the refused Central Server ends");
            String text = Files.readString(out, StandardCharsets.ISO_8859_1);
            assertTrue(text.contains("does not support 'DistributedMonitoring'"), text);
            assertFalse(text.contains("SPPCommAPI bound"), text);
            assertFalse(Files.exists(root.resolve("state")), "no communication buffer was made");
        }
        finally
        {
            try (var files = Files.walk(root))
            {
                files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }
}
