package com.adventnet.nms.eventdb.trapstore;

import com.adventnet.nms.util.PureUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * The store of received trap datagrams, shared by all TrapStore receivers. Each trap is
 * queued in memory and a record tag for it is written to state/traps (named by its sequence
 * number) while it waits to be processed; the tag is removed when the trap is taken.
 */
public class TrapFile
{
    /** One stored trap. */
    static class Record
    {
        byte[] data;
        String host;
        int port;
        long seq;
        long time;
        int localPort;
    }

    private final LinkedList queue = new LinkedList();
    private final File dir = new File(PureUtils.rootDir + "state/traps");

    public TrapFile()
    {
    }

    /**
     * Stores a copy of the first size bytes of data, received from host:port on localPort.
     */
    public void saveTrap(byte[] data, int size, String host, int port, long seq, int localPort)
    {
        Record r = new Record();
        r.data = new byte[size];
        System.arraycopy(data, 0, r.data, 0, size);
        r.host = host;
        r.port = port;
        r.seq = seq;
        r.time = System.currentTimeMillis();
        r.localPort = localPort;
        writeTag(r);
        synchronized (queue) {
            queue.addLast(r);
            queue.notifyAll();
        }
    }

    /**
     * The oldest record, removed from the store, or null when none is stored.
     */
    Record take()
    {
        Record r;
        synchronized (queue) {
            if (queue.isEmpty()) {
                return null;
            }
            r = (Record) queue.removeFirst();
        }
        new File(dir, String.valueOf(r.seq)).delete();
        return r;
    }

    private void writeTag(Record r)
    {
        dir.mkdirs();
        try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(new File(dir, String.valueOf(r.seq))))) {
            dos.writeUTF(r.host);
            dos.writeInt(r.port);
            dos.writeInt(r.localPort);
            dos.writeLong(r.time);
            dos.writeInt(r.data.length);
        } catch (IOException e) {
            System.err.println("Could not write trap record tag " + r.seq + ": " + e);
        }
    }
}
