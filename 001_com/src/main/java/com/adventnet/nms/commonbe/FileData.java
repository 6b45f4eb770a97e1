package com.adventnet.nms.commonbe;

import java.io.Serializable;

/** A file or directory of the server, named relative to the server root, with its contents. */
public class FileData implements Serializable {
    private String fileName;
    private boolean directory;
    private byte[] contents;

    public FileData(String fileName, boolean directory, byte[] contents) {
        this.fileName = fileName;
        this.directory = directory;
        this.contents = contents;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDirectory() {
        return directory;
    }

    public byte[] getFileContents() {
        return contents;
    }
}
