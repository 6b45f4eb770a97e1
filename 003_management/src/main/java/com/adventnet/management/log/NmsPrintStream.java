package com.adventnet.management.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * Print stream of the redirected standard output and error. Each file starts with
 * HEADER_START; HEADER_CONTINUE holds the header text added once the database is known.
 */
public class NmsPrintStream extends PrintStream
{
    public static String HEADER_START = "";
    public static String HEADER_CONTINUE = "";

    private NmsPrintStream(OutputStream out)
    {
        super(out, true);
    }

    /**
     * Sends System.out to logs/stdout.txt and System.err to logs/stderr.txt under rootDir.
     */
    public static void setErrAndOut(String rootDir) throws IOException
    {
        File logs = new File(rootDir, "logs");
        logs.mkdirs();
        NmsPrintStream out = new NmsPrintStream(new FileOutputStream(new File(logs, "stdout.txt")));
        NmsPrintStream err = new NmsPrintStream(new FileOutputStream(new File(logs, "stderr.txt")));
        out.println(HEADER_START);
        err.println(HEADER_START);
        System.setOut(out);
        System.setErr(err);
    }
}
