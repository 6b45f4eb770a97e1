package com.adventnet.nms.tftp;

/**
 * A failed TFTP request or transfer, with the RFC 1350 error code sent to the peer
 * (0 not defined, 1 file not found, 2 access violation, 3 disk full, 4 illegal operation,
 * 5 unknown transfer ID, 6 file already exists, 7 no such user).
 */
public class TftpException extends Exception
{
    private short errorCode = 0;
    private String errorMessage = null;

    public TftpException() {
        super();
    }

    public TftpException(String s) {
        this((short)0, s);
    }

    public TftpException(short code, String s) {
        super(s);
        errorCode = code;
        errorMessage = s;
    }

    public short getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
