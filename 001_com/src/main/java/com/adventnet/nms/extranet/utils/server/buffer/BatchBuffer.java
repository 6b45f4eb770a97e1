package com.adventnet.nms.extranet.utils.server.buffer;

import java.util.Vector;

/**
 * A buffer whose data is sent in batches, one batch a file, that stay until the peer has taken
 * them. The read count is the number of the next batch to send; with acknowledgements the batches
 * sent stay until acknowledged, and resetFileCounts sends the unacknowledged ones again.
 */
public interface BatchBuffer
{
    /** Closes the current batch into a file; returns the number of batches waiting to be sent. */
    int transferData();

    /** The number of the next batch to send. */
    int readFileCount();

    /** The objects of the next batch to send, or null when none waits. */
    Vector getNextBatch();

    /** Counts the next batch as sent (it stays until deleted). */
    void updateReadFileCount();

    /** Deletes the oldest batch. */
    void deleteFirst();

    /** Sends again, from the oldest kept batch on. */
    void resetFileCounts();

    boolean isEmpty();

    void close();
}
