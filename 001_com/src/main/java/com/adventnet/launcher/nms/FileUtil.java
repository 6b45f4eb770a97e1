package com.adventnet.launcher.nms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers of the launcher: putting the saved copies of the web server's configuration back
 * in place, and writing command output to a file. A missing source file is left alone.
 */
public class FileUtil {

    public static void doFileCopy(String source, String target) {
        File from = new File(source);
        if (!from.isFile()) {
            return;
        }
        try {
            copy(from, new File(target));
        } catch (IOException e) {
            System.out.println("error while copying " + source + " to " + target + " : " + e);
        }
    }

    /** Copies the bytes of the file to the target, replacing what it held. */
    public static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static void writeToFile(String text, String fileName) {
        try {
            FileWriter out = new FileWriter(fileName);
            try {
                out.write(text);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.out.println("error while writing " + fileName + " : " + e);
        }
    }
}
