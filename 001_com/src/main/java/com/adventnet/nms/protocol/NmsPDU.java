package com.adventnet.nms.protocol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The unit of the front end / back end protocol: the id names the receiving module or message
 * type, uniqueID the request or client it belongs to, data the module's own bytes. On the wire
 * it is id and uniqueID in modified UTF-8, the data length and the data.
 */
public class NmsPDU {
    public String id;
    public String uniqueID;
    public byte[] data;

    public NmsPDU() {
    }

    public NmsPDU(String id, String uniqueID, byte[] data) {
        this.id = id;
        this.uniqueID = uniqueID;
        this.data = data;
    }

    public static byte[] serializeNmsPDU(NmsPDU pdu) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bout);
        out.writeUTF(pdu.id);
        out.writeUTF(pdu.uniqueID);
        byte[] data = (pdu.data == null) ? new byte[0] : pdu.data;
        out.writeInt(data.length);
        out.write(data);
        out.flush();
        return bout.toByteArray();
    }

    public static NmsPDU deSerializeNmsPDU(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
        NmsPDU pdu = new NmsPDU();
        pdu.id = in.readUTF();
        pdu.uniqueID = in.readUTF();
        pdu.data = new byte[in.readInt()];
        in.readFully(pdu.data);
        return pdu;
    }
}
