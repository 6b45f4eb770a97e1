package com.adventnet.nms.tools.confchanges;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The installer's configuration changes, on a temporary copy of the product's conf files: the
 * SchemaChanges handler applied to DatabaseSchema.conf and reverted, and RevertCompileJSP run as
 * a process unit and reverted.
 */
class ConfUpgradeManagerTest
{
    Path home;

    @BeforeEach
    void copyHome() throws Exception
    {
        home = Files.createTempDirectory("confchanges");
        Files.createDirectories(home.resolve("conf"));
        Files.copy(Path.of("conf/DatabaseSchema.conf"), home.resolve("conf/DatabaseSchema.conf"));
        ConfUpgradeManager.setProductHome(home.toString());
        ConfUpgradeManager.setProductConfHome(home.toString());
    }

    @AfterEach
    void removeHome() throws Exception
    {
        try (var files = Files.walk(home))
        {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
    }

    static Document changes(String entries) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new InputSource(new StringReader("<CONF_CHANGES>" + entries + "</CONF_CHANGES>")));
    }

    @Test
    void schemaChangeIsAppliedThenReverted() throws Exception
    {
        Files.writeString(home.resolve("conf/SchemaChanges.xml"), "<SCHEMA_CHANGES><COMMON_TO_ALL/>"
            + "<ENGINE RDBMS_ENGINE=\"MySQL\">"
            + "<ADDED_TABLE TABLE_NAME=\"ProbeInfo\" DEFINITION=\"create table ProbeInfo (NAME VARCHAR(100) NOT NULL,STATUS INT,PRIMARY KEY (NAME))\"/>"
            + "<DELETED_TABLE TABLE_NAME=\"BEFailOver\"/>"
            + "</ENGINE></SCHEMA_CHANGES>");
        Path schema = home.resolve("conf/DatabaseSchema.conf");
        String original = Files.readString(schema);
        ConfUpgradeManager manager = new ConfUpgradeManager(changes(
            "<configuration_file name=\"DatabaseSchema.conf\" path=\"conf\" handler=\"" + SchemaChanges.class.getName() + "\"/>"));

        assertTrue(manager.updateConfChanges());
        String changed = Files.readString(schema);
        assertEquals(1, changed.split("create table ProbeInfo \\(", -1).length - 1, "the new table is added once");
        assertTrue(changed.contains("STATUS INT,"));
        assertTrue(changed.contains("drop table ProbeInfo"));
        assertFalse(changed.contains("create table BEFailOver"));
        assertTrue(changed.contains("create table ManagedObject"));

        manager.revertConfChanges("BaseVersion");
        assertEquals(original, Files.readString(schema));
    }

    @Test
    void theChangesOfTheProductHomeAreAppliedToTheConfHome() throws Exception
    {
        Path product = Files.createDirectories(home.resolve("product/conf"));
        Files.writeString(product.resolve("SchemaChanges.xml"), "<SCHEMA_CHANGES><COMMON_TO_ALL/>"
            + "<ENGINE RDBMS_ENGINE=\"MySQL\"><DELETED_TABLE TABLE_NAME=\"BEFailOver\"/></ENGINE></SCHEMA_CHANGES>");
        Path schema = Files.createDirectories(home.resolve("conf/MySQL")).resolve("DatabaseSchema.conf");
        Files.copy(home.resolve("conf/DatabaseSchema.conf"), schema);
        ConfUpgradeManager.setProductHome(product.getParent().toString());
        ConfUpgradeManager manager = new ConfUpgradeManager(changes(
            "<configuration_file name=\"DatabaseSchema.conf\" path=\"conf\" handler=\"" + SchemaChanges.class.getName() + "\"/>"));

        assertTrue(manager.updateConfChanges());
        assertFalse(Files.readString(schema).contains("create table BEFailOver"));
    }

    /** The installer runs with the product home as its working directory. */
    public static void main(String[] args) throws Exception
    {
        ConfUpgradeManager.setProductHome(args[0]);
        ConfUpgradeManager.setProductConfHome(args[0]);
        ConfUpgradeManager manager = new ConfUpgradeManager(changes(
            "<process_unit name=\"compileJSP\" class=\"" + RevertCompileJSP.class.getName() + "\"/>"));
        System.out.println("installed=" + manager.updateConfChanges());
        manager.revertConfChanges("BaseVersion");
        System.out.println("reverted");
    }

    @Test
    void compileJspIsRevertedAsAProcessUnit() throws Exception
    {
        Files.createDirectories(home.resolve("bin"));
        Files.createDirectories(home.resolve("conf/backup"));
        Files.writeString(home.resolve("bin/compileJSP.sh"), "echo new > ../compiled.txt\n");
        Files.writeString(home.resolve("conf/backup/compileJSP.sh"), "echo previous \"$@\" > ../compiled.txt\n");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), ConfUpgradeManagerTest.class.getName(), home.toString())
            .directory(home.toFile()).redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        String out = Files.readString(home.resolve("out.txt"));
        assertTrue(out.contains("installed=true") && out.contains("reverted"), out);
        // the previous compileJSP is put back and run (without -a: the previous version is not 4.0 SP 2.0)
        assertEquals(Files.readString(home.resolve("conf/backup/compileJSP.sh")), Files.readString(home.resolve("bin/compileJSP.sh")));
        assertEquals("previous", Files.readString(home.resolve("compiled.txt")).trim());
        assertFalse(new File(home.toFile(), "RevertCompileJSP.sh").exists(), "the script is removed");
    }
}
