// Stand-in for the SNMP library's SNMP message (v3 header) and message decoder: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.ScopedPDU;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;

import com.adventnet.snmp.snmp2.usm.USMUserEntry;

/**
 * A message around one PDU: for v3 the header fields (message id, flags, security model) and
 * the USM user it is secured with. Made from received bytes, it decodes any version's message
 * (v1, v2c, and v3 whose scoped PDU is not encrypted) with SNMP4J's BER code.
 */
public class Snmp3Message implements SnmpMessage {

    private SnmpPDU pdu;
    private int msgID;
    private int msgMaxSize = 65507;
    private byte msgFlags;
    private int securityModel = SnmpAPI.USM_SECURITY_MODEL;
    private USMUserEntry userEntry;
    private Object securityProvider;
    private byte[] securityParameters;

    public Snmp3Message() {
    }

    /** Decodes a received message. */
    public Snmp3Message(byte[] data) throws SnmpException {
        try {
            BERInputStream in = new BERInputStream(ByteBuffer.wrap(data));
            BER.MutableByte type = new BER.MutableByte();
            BER.decodeHeader(in, type);
            int version = BER.decodeInteger(in, type);
            PDU p;
            String community = null;
            if (version == SnmpAPI.SNMP_VERSION_3) {
                BER.decodeHeader(in, type);
                msgID = BER.decodeInteger(in, type);
                msgMaxSize = BER.decodeInteger(in, type);
                byte[] flags = BER.decodeString(in, type);
                msgFlags = flags.length > 0 ? flags[0] : 0;
                securityModel = BER.decodeInteger(in, type);
                securityParameters = BER.decodeString(in, type);
                if ((msgFlags & 0x02) != 0) {
                    throw new SnmpException("Encrypted message: cannot decode scoped PDU without keys");
                }
                ScopedPDU sp = new ScopedPDU();
                sp.decodeBER(in);
                p = sp;
            } else {
                community = new String(BER.decodeString(in, type), java.nio.charset.StandardCharsets.ISO_8859_1);
                in.mark(16);
                int tag = in.read();
                in.reset();
                if ((byte) tag == SnmpAPI.TRP_REQ_MSG) {
                    p = new PDUv1();
                } else {
                    p = new PDU();
                }
                p.decodeBER(in);
            }
            pdu = SnmpSession.toSnmpPDU(p, version);
            pdu.setCommunity(community);
            pdu.setMsgID(msgID);
            if (version == SnmpAPI.SNMP_VERSION_3) {
                pdu.setSecurityLevel((byte) (msgFlags & 0x03));
                pdu.setSecurityModel(securityModel);
                byte[] user = usmUserName(securityParameters);
                if (user != null) {
                    pdu.setUserName(user);
                }
            }
            pdu.setData(data);
            pdu.setMsg(this);
        } catch (IOException | RuntimeException e) {
            throw new SnmpException("Error decoding the SNMP message: " + e.getMessage());
        }
    }

    private static byte[] usmUserName(byte[] secParams) {
        try {
            BERInputStream in = new BERInputStream(ByteBuffer.wrap(secParams));
            BER.MutableByte type = new BER.MutableByte();
            BER.decodeHeader(in, type);
            BER.decodeString(in, type); // authoritative engine id
            BER.decodeInteger(in, type); // boots
            BER.decodeInteger(in, type); // time
            return BER.decodeString(in, type);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    public SnmpPDU getPDU() {
        return pdu;
    }

    public void setPDU(SnmpPDU pdu) {
        this.pdu = pdu;
    }

    public int getVersion() {
        return pdu == null ? SnmpAPI.SNMP_VERSION_3 : pdu.getVersion();
    }

    public int getMsgID() {
        return msgID;
    }

    public void setMsgID(int id) {
        msgID = id;
        if (pdu != null) {
            pdu.setMsgID(id);
        }
    }

    public int getMsgMaxSize() {
        return msgMaxSize;
    }

    public void setMsgMaxSize(int size) {
        msgMaxSize = size;
    }

    /** The flags: bit 0 authentication, bit 1 privacy, bit 2 reportable. */
    public byte getMsgFlags() {
        return msgFlags;
    }

    /** Sets the flags; their security level (bits 0 and 1) becomes the PDU's. */
    public void setMsgFlags(byte flags) {
        msgFlags = flags;
        if (pdu != null) {
            pdu.setSecurityLevel((byte) (flags & 0x03));
        }
    }

    public int getSecurityModel() {
        return securityModel;
    }

    /** Secures the message as the given USM user: its name and level go to the PDU. */
    public void setSecurity(USMUserEntry entry, int model) {
        userEntry = entry;
        securityModel = model;
        if (pdu != null && entry != null) {
            pdu.setUserName(entry.getUserName().toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            pdu.setSecurityModel(model);
            pdu.setSecurityLevel(entry.getSecurityLevel());
            msgFlags = (byte) ((msgFlags & ~0x03) | entry.getSecurityLevel());
        }
    }

    public USMUserEntry getSecurity() {
        return userEntry;
    }

    public Object getSecurityProvider() {
        return securityProvider;
    }

    public void setSecurityProvider(Object provider) {
        securityProvider = provider;
    }

    public byte[] getSecurityParameters() {
        return securityParameters;
    }

}
