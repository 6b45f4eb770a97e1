package com.adventnet.nms.tools.extranet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Extracts the entries of an archive (a nar is a jar).
 */
public class UnzipTool
{
    private final String archive;
    private final String type;

    /**
     * @param archive the archive file
     * @param type "jar" or "zip"
     */
    public UnzipTool(String archive, String type)
    {
        this.archive = archive;
        this.type = type;
    }

    /**
     * The names of the archive's entries; an archive that cannot be read throws UncheckedIOException.
     */
    public Vector getZipEntries()
    {
        Vector names = new Vector();
        try (JarFile jar = new JarFile(archive))
        {
            for (Enumeration e = jar.entries(); e.hasMoreElements();)
            {
                names.addElement(((ZipEntry) e.nextElement()).getName());
            }
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        return names;
    }

    /**
     * Extracts the entry into the directory; a directory entry is only made. Read and write
     * errors throw UncheckedIOException.
     */
    public void unzip(JarEntry entry, String destDir)
    {
        try
        {
            extract(entry, destDir);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private void extract(JarEntry entry, String destDir) throws IOException
    {
        File target = new File(destDir, entry.getName());
        if (!target.getCanonicalFile().toPath().startsWith(new File(destDir).getCanonicalFile().toPath()))
        {
            throw new SecurityException("Entry outside the directory: " + entry.getName());
        }
        if (entry.getName().endsWith("/"))
        {
            target.mkdirs();
            return;
        }
        target.getParentFile().mkdirs();
        try (JarFile jar = new JarFile(archive))
        {
            ZipEntry real = jar.getEntry(entry.getName());
            if (real == null)
            {
                throw new IllegalArgumentException(entry.getName() + " is not in " + archive);
            }
            try (InputStream in = jar.getInputStream(real); OutputStream out = new FileOutputStream(target))
            {
                in.transferTo(out);
            }
        }
    }
}
