package com.adventnet.utils;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter for the files of one extension (and the folders); with none, every file.
 */
public class CustomFileFilter extends FileFilter {

    String extension;

    public CustomFileFilter() {
        this(null);
    }

    public CustomFileFilter(String extension) {
        this.extension = extension;
    }

    public boolean accept(File file) {
        return extension == null || file.isDirectory() || file.getName().endsWith("." + extension);
    }

    public String getDescription() {
        return extension == null ? "All Files" : "*." + extension;
    }
}
