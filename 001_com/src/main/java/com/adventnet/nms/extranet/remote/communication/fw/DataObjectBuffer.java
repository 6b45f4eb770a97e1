package com.adventnet.nms.extranet.remote.communication.fw;

import com.adventnet.nms.extranet.utils.server.buffer.BatchBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;

/**
 * The buffer of the data a DMS sends to the Central Server. DataObjects gather in a batch in
 * memory; a batch of maxBatchSize objects, or whatever is gathered when transferData is called,
 * becomes a file named by its number. The numbers go on growing across restarts (the last one is
 * kept in the id file), since the Central Server refuses a batch number it has already taken.
 */
public class DataObjectBuffer implements BatchBuffer
{
    private static final String EXT = ".batch";

    private final File dir;
    private final int maxBatchSize;
    private final File idFile;
    private Vector current = new Vector();
    /** Oldest batch kept, next batch to send, next batch number to write. */
    private int first;
    private int read;
    private int next;
    private boolean closed = false;

    public DataObjectBuffer(String dir, int maxBatchSize, String idFileName)
    {
        this.dir = new File(dir);
        this.dir.mkdirs();
        this.maxBatchSize = (maxBatchSize <= 0) ? 25 : maxBatchSize;
        this.idFile = new File(this.dir, idFileName);
        int min = Integer.MAX_VALUE;
        int max = -1;
        String[] names = this.dir.list();
        for (int i = 0; names != null && i < names.length; i++)
        {
            if (names[i].endsWith(EXT))
            {
                try
                {
                    int n = Integer.parseInt(names[i].substring(0, names[i].length() - EXT.length()));
                    min = Math.min(min, n);
                    max = Math.max(max, n);
                }
                catch (NumberFormatException e)
                {
                }
            }
        }
        int stored = readId();
        next = Math.max(max + 1, stored);
        first = (max < 0) ? next : min;
        read = first;
    }

    private int readId()
    {
        if (!idFile.exists())
        {
            return 0;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(idFile)))
        {
            return in.readInt();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    private void writeId()
    {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(idFile)))
        {
            out.writeInt(next);
        }
        catch (Exception e)
        {
            System.err.println("Cannot store the batch number in " + idFile + " : " + e);
        }
    }

    private File file(int n)
    {
        return new File(dir, n + EXT);
    }

    public synchronized void add(DataObject dataObject)
    {
        if (closed)
        {
            throw new IllegalStateException("Buffer " + dir + " is closed");
        }
        current.add(dataObject);
        if (current.size() >= maxBatchSize)
        {
            flush();
        }
    }

    private void flush()
    {
        if (current.isEmpty())
        {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(next))))
        {
            out.writeObject(current);
        }
        catch (Exception e)
        {
            file(next).delete();
            System.err.println("Cannot store a batch in " + dir + " : " + e);
            return;
        }
        next++;
        writeId();
        current = new Vector();
    }

    public synchronized int transferData()
    {
        flush();
        return next - read;
    }

    public synchronized int readFileCount()
    {
        return read;
    }

    public synchronized Vector getNextBatch()
    {
        while (read < next)
        {
            File f = file(read);
            if (f.exists())
            {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
                {
                    return (Vector) in.readObject();
                }
                catch (Exception e)
                {
                    System.err.println("Corrupt batch " + f + " dropped : " + e);
                    f.delete();
                }
            }
            if (read == first)
            {
                first++;
            }
            read++;
        }
        return null;
    }

    public synchronized void updateReadFileCount()
    {
        if (read < next)
        {
            read++;
        }
    }

    public synchronized void deleteFirst()
    {
        while (first < next)
        {
            File f = file(first);
            first++;
            if (read < first)
            {
                read = first;
            }
            if (f.exists())
            {
                f.delete();
                return;
            }
        }
    }

    /**
     * Deletes the batches up to and including number n (acknowledged by the peer).
     */
    public synchronized void deleteUpTo(int n)
    {
        while (first <= n && first < next)
        {
            file(first).delete();
            first++;
            if (read < first)
            {
                read = first;
            }
        }
    }

    public synchronized void resetFileCounts()
    {
        read = first;
    }

    public synchronized boolean isEmpty()
    {
        return current.isEmpty() && first >= next;
    }

    public synchronized void close()
    {
        flush();
        writeId();
        closed = true;
    }
}
