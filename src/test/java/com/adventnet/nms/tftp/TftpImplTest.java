package com.adventnet.nms.tftp;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.rmi.server.UnicastRemoteObject;
import java.time.Duration;
import org.apache.commons.net.tftp.TFTP;
import org.apache.commons.net.tftp.TFTPClient;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TftpImplTest {
    @TempDir Path first;
    @TempDir Path second;

    @Test
    void setTftpRootChangesRunningServersRoot() throws Exception {
        int port;
        try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            port = s.getLocalPort();
        }
        Files.writeString(second.resolve("router.cfg"), "hostname r1\n");
        TftpServer server = new TftpServer(first.toString(), port);
        server.start();
        TftpImpl impl = new TftpImpl(server);
        TFTPClient client = new TFTPClient();
        try {
            for (int i = 0; i < 100 && !server.isRunning; i++) Thread.sleep(20);
            impl.setTftpRoot(second.toString());
            client.setDefaultTimeout(Duration.ofSeconds(2));
            client.open();
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            client.receiveFile("router.cfg", TFTP.BINARY_MODE, got, InetAddress.getLoopbackAddress(), port);
            assertEquals("hostname r1\n", got.toString());
        } finally {
            client.close();
            UnicastRemoteObject.unexportObject(impl, true);
            server.stop();
        }
    }
}
