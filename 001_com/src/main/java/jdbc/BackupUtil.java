package jdbc;

import com.adventnet.launcher.nms.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * File helpers of backup and restore. The files to copy are named in the configuration
 * (conf/BackUp.conf, TablesToRestore.conf) by the FILES_TO_BACKUP or FILES_TO_RESTORE element:
 * its attribute dir lists directories and file lists files, comma separated, relative to the
 * server root.
 */
public class BackupUtil {

    /** The dir and file lists of the configuration file; empty when it names none. */
    public static Hashtable getAllFileNames(String configFile) {
        Hashtable names = new Hashtable();
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            Document doc = dbf.newDocumentBuilder().parse(new File(configFile));
            NodeList all = doc.getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++) {
                Element e = (Element) all.item(i);
                if (!e.getTagName().startsWith("FILES_TO_")) {
                    continue;
                }
                NamedNodeMap attrs = e.getAttributes();
                for (int a = 0; a < attrs.getLength(); a++) {
                    String attr = attrs.item(a).getNodeName().toLowerCase();
                    if (attr.equals("dir") || attr.equals("file")) {
                        String old = (String) names.get(attr);
                        String value = attrs.item(a).getNodeValue();
                        names.put(attr, (old == null) ? value : old + "," + value);
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Exception while reading " + configFile + " : " + e);
        }
        return names;
    }

    /** The comma separated names of the list, trimmed, empty ones left out. */
    public static Vector getFilesFromString(String list) {
        Vector files = new Vector();
        if (list == null) {
            return files;
        }
        StringTokenizer st = new StringTokenizer(list, ",");
        while (st.hasMoreTokens()) {
            String name = st.nextToken().trim();
            if (name.length() > 0) {
                files.addElement(name);
            }
        }
        return files;
    }

    /** True for an existing, readable file (not a directory). */
    public static boolean isEveryThingOk(File file) {
        return file.exists() && file.isFile() && file.canRead();
    }

    /** Adds every directory and file under dir, a directory before what it holds. */
    public static void recurseAndGetTheFiles(File dir, Vector files) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length; i++) {
            files.addElement(list[i]);
            if (list[i].isDirectory()) {
                recurseAndGetTheFiles(list[i], files);
            }
        }
    }

    /** Copies the file, making the target's directories; a failure is reported, not thrown. */
    public static void copyFile(File source, File target) {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try {
            FileUtil.copy(source, target);
        } catch (IOException e) {
            System.err.println("Exception while copying " + source + " to " + target + " : " + e);
        }
    }
}
