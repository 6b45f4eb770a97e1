package com.adventnet.nms.tools.extranet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes an archive (a nar is a jar) from directories; stopZipProcess closes it. Write errors
 * throw UncheckedIOException.
 */
public class ZipTool
{
    private final ZipOutputStream out;

    /**
     * @param archive the archive file, replaced
     * @param type "jar" or "zip"
     */
    public ZipTool(String archive, String type)
    {
        try
        {
            FileOutputStream file = new FileOutputStream(archive);
            out = "jar".equalsIgnoreCase(type) ? new JarOutputStream(file) : new ZipOutputStream(file);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Adds the files of the directory, under names relative to it, whose names match the pattern
     * ("*" for all, or "*.ext"); with recursive, those of its subdirectories too.
     */
    public void addDirectory(String dir, boolean recursive, String pattern)
    {
        File base = new File(dir);
        try
        {
            add(base, base, recursive, pattern);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    private void add(File base, File dir, boolean recursive, String pattern) throws IOException
    {
        File[] list = dir.listFiles();
        for (int i = 0; list != null && i < list.length; i++)
        {
            String name = base.toURI().relativize(list[i].toURI()).getPath();
            if (list[i].isDirectory())
            {
                if (recursive)
                {
                    out.putNextEntry(entry(name.endsWith("/") ? name : name + "/"));
                    out.closeEntry();
                    add(base, list[i], true, pattern);
                }
            }
            else if (matches(list[i].getName(), pattern))
            {
                out.putNextEntry(entry(name));
                Files.copy(list[i].toPath(), out);
                out.closeEntry();
            }
        }
    }

    private ZipEntry entry(String name)
    {
        return (out instanceof JarOutputStream) ? new JarEntry(name) : new ZipEntry(name);
    }

    private static boolean matches(String name, String pattern)
    {
        if (pattern == null || pattern.equals("*"))
        {
            return true;
        }
        if (pattern.startsWith("*"))
        {
            return name.endsWith(pattern.substring(1));
        }
        return name.equals(pattern);
    }

    public void stopZipProcess()
    {
        try
        {
            out.close();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
