package com.adventnet.nms.tftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** TftpServer run from its main in its own JVM, with a real TFTP client as the peer. */
class TftpServerTest {
    @TempDir static Path root;
    static Process server;
    static int port;
    TFTPClient client = new TFTPClient();

    @BeforeAll
    static void startServer() throws Exception {
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        String classes = new File(TftpServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classes,
                "com.adventnet.nms.tftp.TftpServer", "TFTP_ROOT_DIRECTORY", root.toString(), "PORT", "" + port)
                .redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
        String line;
        while ((line = out.readLine()) != null && !line.startsWith("Tftp Server Started on PORT " + port)) { }
        assertNotNull(line, "server did not start");
    }

    @AfterAll
    static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    @BeforeEach
    void open() throws Exception {
        client.setDefaultTimeout(Duration.ofSeconds(2));
        client.open();
    }

    @AfterEach
    void close() {
        client.close();
    }

    @Test
    void servesFileToReadRequest() throws Exception {
        byte[] content = new byte[1300];
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        Files.write(root.resolve("config.txt"), content);
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        client.receiveFile("config.txt", TFTP.BINARY_MODE, got, InetAddress.getLoopbackAddress(), port);
        assertArrayEquals(content, got.toByteArray());
    }

    @Test
    void storesFileOfWriteRequest() throws Exception {
        byte[] content = new byte[1024];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        client.sendFile("upload.cfg", TFTP.BINARY_MODE, new ByteArrayInputStream(content), InetAddress.getLoopbackAddress(), port);
        assertArrayEquals(content, Files.readAllBytes(root.resolve("upload.cfg")));
    }

    @Test
    void answersReadOfMissingFileWithErrorPacket() {
        IOException e = assertThrows(IOException.class, () -> client.receiveFile("missing.txt", TFTP.BINARY_MODE,
                new ByteArrayOutputStream(), InetAddress.getLoopbackAddress(), port));
        assertTrue(e.getMessage().startsWith("Error code 1 received"), e.getMessage());
    }
}
