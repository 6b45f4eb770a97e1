package com.adventnet.nms.tftp;

/**
 * Packet opcodes and sizes of the Trivial File Transfer Protocol (RFC 1350).
 */
public interface Tftp1350
{
    short RRQ = 1;
    short WRQ = 2;
    short DATA = 3;
    short ACK = 4;
    short ERROR = 5;

    /** Data bytes carried by a full DATA packet; a shorter one ends the transfer. */
    int SEGMENT_SIZE = 512;
}
