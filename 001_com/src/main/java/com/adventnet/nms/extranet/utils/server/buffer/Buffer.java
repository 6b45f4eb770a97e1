package com.adventnet.nms.extranet.utils.server.buffer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedList;

/**
 * A first-in first-out queue of serializable objects that keeps at most memSize of them in memory
 * and the rest in files of its directory, one object a file named by its sequence number. What is
 * still queued at close is written out, and a buffer created on the same directory takes it up
 * again, in order.
 */
public class Buffer
{
    private static final String EXT = ".buf";

    private final File dir;
    private final int memSize;
    private final int maxFiles;
    private final LinkedList memory = new LinkedList();
    /** Sequence number of the oldest object queued, and of the next one added. */
    private long head;
    private long tail;
    private boolean closed = false;

    private Buffer(File dir, int memSize, int maxFiles)
    {
        this.dir = dir;
        this.memSize = memSize;
        this.maxFiles = maxFiles;
        dir.mkdirs();
        long min = Long.MAX_VALUE;
        long max = -1;
        String[] names = dir.list();
        if (names != null)
        {
            for (int i = 0; i < names.length; i++)
            {
                if (!names[i].endsWith(EXT))
                {
                    continue;
                }
                try
                {
                    long n = Long.parseLong(names[i].substring(0, names[i].length() - EXT.length()));
                    min = Math.min(min, n);
                    max = Math.max(max, n);
                }
                catch (NumberFormatException e)
                {
                }
            }
        }
        head = (max < 0) ? 0 : min;
        tail = max + 1;
    }

    /**
     * @param dir the directory of the objects that do not stay in memory
     * @param memSize how many objects stay in memory
     * @param maxFiles how many objects at most wait in files; 0 for no limit
     */
    public static Buffer createBuffer(String dir, int memSize, int maxFiles)
    {
        return new Buffer(new File(dir), memSize, maxFiles);
    }

    private File file(long n)
    {
        return new File(dir, n + EXT);
    }

    private long onDisk()
    {
        return tail - head - memory.size();
    }

    /**
     * Queues the object; false when it cannot be kept (buffer closed, file limit reached, or
     * not serializable to its file).
     */
    public synchronized boolean add(Object obj)
    {
        if (closed || obj == null)
        {
            return false;
        }
        if (onDisk() == 0 && memory.size() < memSize)
        {
            memory.addLast(obj);
            tail++;
            return true;
        }
        if (maxFiles > 0 && onDisk() >= maxFiles)
        {
            return false;
        }
        if (!write(tail, obj))
        {
            return false;
        }
        tail++;
        return true;
    }

    private boolean write(long n, Object obj)
    {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(n))))
        {
            out.writeObject(obj);
            return true;
        }
        catch (Exception e)
        {
            file(n).delete();
            System.err.println("Buffer " + dir + " : cannot store " + obj + " : " + e);
            return false;
        }
    }

    /**
     * Takes the oldest object out of the queue; null when it is empty.
     */
    public synchronized Object get()
    {
        while (head < tail)
        {
            if (!memory.isEmpty())
            {
                head++;
                return memory.removeFirst();
            }
            File f = file(head);
            head++;
            if (!f.exists())
            {
                continue;
            }
            Object obj = null;
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f)))
            {
                obj = in.readObject();
            }
            catch (Exception e)
            {
                System.err.println("Buffer " + dir + " : cannot read " + f + " : " + e);
            }
            f.delete();
            if (obj != null)
            {
                return obj;
            }
        }
        return null;
    }

    public synchronized boolean isEmpty()
    {
        return head >= tail;
    }

    /**
     * Writes the objects held in memory to their files; the buffer takes no more objects.
     */
    public synchronized void close()
    {
        long n = head;
        while (!memory.isEmpty())
        {
            write(n++, memory.removeFirst());
        }
        closed = true;
    }
}
