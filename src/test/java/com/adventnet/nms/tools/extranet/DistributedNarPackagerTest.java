package com.adventnet.nms.tools.extranet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.junit.jupiter.api.Test;

/**
 * The packager makes the DMS nar and the Central Server nar of a small studio project: each takes
 * the configuration of its own home (ConfFileChanges.xml), leaves out what its packager
 * configuration removes, and the project is as it was afterwards.
 */
class DistributedNarPackagerTest
{
    static void write(Path file, String text) throws Exception
    {
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
    }

    static String entry(Path nar, String name) throws Exception
    {
        try (JarFile jar = new JarFile(nar.toFile()))
        {
            return jar.getEntry(name) == null ? null : new String(jar.getInputStream(jar.getEntry(name)).readAllBytes()).trim();
        }
    }

    @Test
    void packsTheCentralAndTheDmsNars() throws Exception
    {
        Path t = Files.createTempDirectory("narpack");
        try
        {
            Path central = t.resolve("central");
            Path probe = t.resolve("probe");
            Path nms = t.resolve("nms");
            Path projects = t.resolve("projects");
            Path ws = projects.resolve("Demo/WebNMS");
            Path out = t.resolve("out");
            Files.createDirectories(central.resolve("bin"));
            Files.createDirectories(probe.resolve("bin"));
            Files.createDirectories(nms.resolve("conf"));
            Files.createDirectories(nms.resolve("bin"));
            Files.createDirectories(projects.resolve("Demo/Source"));

            String changes = "<CONF_CHANGES><configuration_file name=\"NmsProcessesBE.conf\" path=\"conf\"/></CONF_CHANGES>";
            write(central.resolve("dms/conf/ConfFileChanges.xml"), changes);
            write(probe.resolve("dms/conf/ConfFileChanges.xml"), changes);
            write(central.resolve("conf/NmsProcessesBE.conf"), "PROCESS CentralServerBE");
            write(probe.resolve("conf/NmsProcessesBE.conf"), "PROCESS RemoteProbe");
            write(central.resolve("dms/conf/CentralServerPackager.xml"),
                "<PACKAGER><RDBMS-SUPPORTED><DB name=\"MYSQL\"/></RDBMS-SUPPORTED></PACKAGER>");
            write(central.resolve("dms/conf/DMSPackager.xml"), "<PACKAGER>"
                + "<REMOVE-SERVICE-FILES serviceName=\"FAULT\"><FILE source=\"html/alarms.html\"/></REMOVE-SERVICE-FILES>"
                + "<REMOVE-FILES><FILE source=\"conf/trap.filters\"/></REMOVE-FILES>"
                + "<RDBMS-SUPPORTED><DB name=\"MYSQL\"/></RDBMS-SUPPORTED></PACKAGER>");

            write(projects.resolve("Demo.proj"), "<PROJECT><STUDIO_PROJECT><protocol type=\"SNMP\"/></STUDIO_PROJECT></PROJECT>");
            String packager = "<PACKAGER><SERVICES><SERVICE NAME=\"FAULT\" selected=\"true\"/></SERVICES>"
                + "<DATABASE_SETTINGS><DATABASE name=\"MYSQL\" url=\"jdbc:mysql://127.0.0.1/WebNmsDB\"/>"
                + "<DATABASE name=\"ORACLE\" url=\"jdbc:oracle:thin:@127.0.0.1:1521:nms\"/></DATABASE_SETTINGS>"
                + "<ADDITIONAL_RESOURCES/></PACKAGER>";
            write(projects.resolve("Demo/config/Packager.xml"), packager);
            String service = "<SERVICE NAME=\"FAULT\"><FILE SOURCE=\"conf/NmsProcessesBE.conf\"/>"
                + "<FILE SOURCE=\"html/alarms.html\"/><FILE SOURCE=\"conf/trap.filters\"/></SERVICE>";
            write(projects.resolve("Demo/services/SERVICE_FAULT.xml"), service);
            write(ws.resolve("conf/NmsProcessesBE.conf"), "PROCESS NmsMainBE");
            write(ws.resolve("conf/MySQL/DatabaseSchema.conf"), "BeginModules WebNMS\nEndModules");
            write(ws.resolve("conf/trap.filters"), "trap filters");
            write(ws.resolve("html/alarms.html"), "<html></html>");

            // run as the README gives it, in CENTRALHOME/dms
            Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DistributedNarPackager.class.getName(),
                projects.toString(), "Demo", nms.toString(), probe.toString(), out.toString())
                .directory(central.resolve("dms").toFile()).redirectErrorStream(true)
                .redirectOutput(t.resolve("out.txt").toFile()).start();
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            String log = Files.readString(t.resolve("out.txt"));
            assertEquals(0, p.exitValue(), log);

            Path dmsNar = out.resolve("DemoDMS.nar");
            Path centralNar = out.resolve("DemoCentral.nar");
            assertEquals("PROCESS RemoteProbe", entry(dmsNar, "conf/NmsProcessesBE.conf"), log);
            assertNull(entry(dmsNar, "html/alarms.html"));
            assertNull(entry(dmsNar, "conf/trap.filters"));
            assertTrue(entry(dmsNar, "NarInfo.xml").contains("jdbc:mysql://127.0.0.1/DMSDB"));
            assertFalse(entry(dmsNar, "NarInfo.xml").contains("ORACLE"));

            assertEquals("PROCESS CentralServerBE", entry(centralNar, "conf/NmsProcessesBE.conf"), log);
            assertEquals("<html></html>", entry(centralNar, "html/alarms.html"));
            assertEquals("trap filters", entry(centralNar, "conf/trap.filters"));
            assertTrue(entry(centralNar, "NarInfo.xml").contains("jdbc:mysql://127.0.0.1/CentralDB"));

            // the project's work space is put back
            assertEquals("PROCESS NmsMainBE", Files.readString(ws.resolve("conf/NmsProcessesBE.conf")).trim());
            assertEquals(service, Files.readString(projects.resolve("Demo/services/SERVICE_FAULT.xml")).trim());
            assertTrue(Files.readString(projects.resolve("Demo/config/Packager.xml")).contains("ORACLE"));
            assertFalse(Files.exists(ws.resolve("conf/DatabaseSchema.conf")));
        }
        finally
        {
            try (var files = Files.walk(t))
            {
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            }
        }
    }
}
