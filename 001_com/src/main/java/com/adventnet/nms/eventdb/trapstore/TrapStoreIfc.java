package com.adventnet.nms.eventdb.trapstore;

/**
 * A receiver that stores the trap datagrams of one UDP port as they arrive, to be taken
 * later, oldest first, for processing.
 */
public interface TrapStoreIfc
{
    /**
     * Opens the port and starts receiving; false when the port cannot be opened.
     */
    boolean init(int port);

    /**
     * The oldest stored trap, or null when none is stored.
     */
    Object getTheTrapPDU();

    void close();

    void shutDown();
}
