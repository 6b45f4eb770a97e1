package com.adventnet.snmp.sas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.adventnet.snmp.snmp2.SASClient;
import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import org.junit.jupiter.api.Test;
import org.snmp4j.PDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.asn1.BEROutputStream;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import testsupport.Snmpd;

class SAServerTest {

    @Test
    void relaysGetAndHandlesFiles() throws Exception {
        int agentPort = Snmpd.port();
        File dir = Files.createTempDirectory("sas").toFile();
        new File(dir, "SASusers").mkdir();
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Thread server = new Thread(() -> SAServer.main(new String[] {"-p", String.valueOf(port), "-d", dir.getPath()}));
        server.setDaemon(true);
        server.start();
        File portFile = new File(dir, "SASPort.html");
        for (int i = 0; i < 100 && !portFile.exists(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(100);
        assertEquals(String.valueOf(port), Files.readString(portFile.toPath()).trim());

        SASClient client = new SASClient("127.0.0.1", port);
        try {
            client.open(0, null);
            PDU get = new PDU();
            get.setType(PDU.GET);
            get.setRequestID(new Integer32(4711));
            get.add(new VariableBinding(SnmpConstants.sysDescr));
            SASClient unopened = new SASClient("127.0.0.1", port);
            unopened.send("127.0.0.1", agentPort, encode(get));
            IOException rejected = assertThrows(IOException.class, () -> unopened.receive(5000));
            assertEquals("Request failure. UDP socket was rejected.", rejected.getMessage());
            unopened.close();

            client.send("127.0.0.1", agentPort, encode(get));
            DatagramPacket answer = client.receive(5000);
            assertNotNull(answer);
            assertEquals(agentPort, answer.getPort());
            PDU response = decode(Arrays.copyOf(answer.getData(), answer.getLength()));
            assertEquals(PDU.RESPONSE, response.getType());
            assertEquals(4711, response.getRequestID().getValue());
            assertEquals(SnmpConstants.sysDescr, response.get(0).getOid());
            assertFalse(response.get(0).getVariable().isException());

            File saved = new File(dir, "SASusers/notes.txt");
            client.saveFile("notes.txt", "first".getBytes());
            client.appendFile("notes.txt", " second".getBytes());
            waitFor(() -> saved.exists() && saved.length() == 12);
            assertEquals("first second", Files.readString(saved.toPath()));
            client.saveFile("../outside.txt", "x".getBytes());
            client.deleteFile("notes.txt");
            waitFor(() -> !saved.exists());
            assertFalse(new File(dir, "outside.txt").exists());
        } finally {
            client.close();
            SAServer.serverTransport.close();
            server.join(5000);
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    private static byte[] encode(PDU pdu) throws Exception {
        Integer32 version = new Integer32(SnmpConstants.version2c);
        OctetString community = new OctetString(Snmpd.COMMUNITY);
        int len = version.getBERLength() + community.getBERLength() + pdu.getBERLength();
        BEROutputStream out = new BEROutputStream(ByteBuffer.allocate(len + BER.getBERLengthOfLength(len) + 1));
        BER.encodeHeader(out, BER.SEQUENCE, len);
        version.encodeBER(out);
        community.encodeBER(out);
        pdu.encodeBER(out);
        return out.getBuffer().array();
    }

    private static PDU decode(byte[] data) throws Exception {
        BERInputStream in = new BERInputStream(ByteBuffer.wrap(data));
        BER.decodeHeader(in, new BER.MutableByte());
        new Integer32().decodeBER(in);
        new OctetString().decodeBER(in);
        PDU pdu = new PDU();
        pdu.decodeBER(in);
        return pdu;
    }
}
