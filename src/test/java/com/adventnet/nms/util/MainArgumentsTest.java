package com.adventnet.nms.util;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import testsupport.Snmpd;

/** The tools' mains work on the agent and the root their arguments name. */
class MainArgumentsTest
{
    @TempDir
    Path dir;

    private String run(String... mainAndArgs) throws Exception
    {
        List<String> cmd = new ArrayList<>(List.of(ProcessHandle.current().info().command().orElse("java"), "-cp", System.getProperty("java.class.path")));
        cmd.addAll(Arrays.asList(mainAndArgs));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS), mainAndArgs[0] + " did not end");
        return Files.readString(dir.resolve("out.txt"));
    }

    @Test
    void pingAndFailOverReaderTakeTheirArguments() throws Exception
    {
        // the agent answers the system group request (no discovery runs here to take the node)
        String ping = run("com.adventnet.nms.util.SnmpAsyncPing", "127.0.0.1", String.valueOf(Snmpd.port()), Snmpd.COMMUNITY);
        assertTrue(ping.contains("No network watcher for the SNMP node 127.0.0.1"), ping);

        Files.createDirectories(dir.resolve("conf"));
        Files.writeString(dir.resolve("conf/FailOver.xml"), "<FAILOVER><PRIMARY INTERVAL=\"5000\" RETRY_COUNT=\"3\"/></FAILOVER>");
        String failOver = run("com.adventnet.nms.admin.FailOverXMLReader", dir.toString());
        assertTrue(failOver.contains("main values {INTERVAL=5000, RETRY_COUNT=3}"), failOver);
    }
}
