package com.adventnet.nms.tftp;

/**
 * The bytes of a TFTP packet, with the 2-byte (network order) fields and the
 * zero terminated strings the protocol uses.
 */
public class UdpData
{
    public byte[] bytes;

    public UdpData(int size) {
        bytes = new byte[size];
    }

    public UdpData(byte[] data) {
        bytes = data;
    }

    /** Takes a copy of the first length bytes of data. */
    public UdpData(byte[] data, int length) {
        bytes = new byte[length];
        System.arraycopy(data, 0, bytes, 0, Math.min(length, data.length));
    }

    /** The 2-byte field at offset: opcode, block number or error code. */
    public short get(int offset) {
        return (short)((bytes[offset] & 0xff) << 8 | bytes[offset + 1] & 0xff);
    }

    /** The string starting at offset, up to the terminator byte or the end of the packet. */
    public StringBuffer get(int offset, byte terminator) {
        int end = offset;
        while(end < bytes.length && bytes[end] != terminator)
            end++;
        return new StringBuffer(new String(bytes, offset, end - offset));
    }

    public void put(int offset, short value) {
        bytes[offset] = (byte)(value >> 8);
        bytes[offset + 1] = (byte)value;
    }
}
