package com.adventnet.nms.eventdb.trapstore;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Takes the stored traps out of a TrapFile, oldest first.
 */
public class TrapReader
{
    private final TrapFile file;

    public TrapReader(TrapFile file)
    {
        this.file = file;
    }

    /**
     * The oldest stored trap as the datagram it arrived in (its data, sender address and
     * port), or null when no trap is stored.
     */
    public Object getTrapPDU()
    {
        TrapFile.Record r = file.take();
        if (r == null) {
            return null;
        }
        DatagramPacket p = new DatagramPacket(r.data, r.data.length);
        try {
            p.setAddress(InetAddress.getByName(r.host));
        } catch (UnknownHostException e) {
            // the address was numeric when stored, so this does not happen
        }
        p.setPort(r.port);
        return p;
    }
}
