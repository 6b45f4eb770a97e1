package com.adventnet.nms.tftp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * Sends and recognises TFTP ERROR packets.
 */
public class TftpError implements Tftp1350
{
    public TftpError() {
    }

    /**
     * Sends an ERROR packet with the given code and message through socket to the
     * address and port that packet came from (or is addressed to). A failure to send is logged.
     */
    public void sendErr(short code, String msg, DatagramPacket packet, DatagramSocket socket) {
        try {
            byte[] text = (msg == null ? "" : msg).getBytes();
            int length = Math.min(text.length, SEGMENT_SIZE - 1);
            UdpData udpData = new UdpData(5 + length);
            udpData.put(0, ERROR);
            udpData.put(2, code);
            System.arraycopy(text, 0, udpData.bytes, 4, length);
            socket.send(new DatagramPacket(udpData.bytes, udpData.bytes.length, packet.getAddress(), packet.getPort()));
        }
        catch(Exception e) {
            TftpServer.logException(e);
        }
    }

    /**
     * Looks for an ERROR packet from the peer: it is thrown as a TftpException if toThrow,
     * else logged.
     */
    public void checkErr(UdpData udpData, boolean toThrow) throws TftpException {
        if(udpData.get(0) != ERROR)
            return;
        TftpException te = new TftpException(udpData.get(2), udpData.get(4, (byte)0).toString());
        if(toThrow)
            throw te;
        TftpServer.logException(te);
    }
}
