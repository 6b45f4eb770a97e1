package com.adventnet.studio.framework;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Properties;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * Packs a project into a nar (a jar) as CreateCommandLineProperties described it:
 * <pre>
 * CommandLinePackager -proj NAME.proj -pack selective|full -prop CommandLinePackager.properties
 *     -xml CommandLinePackager.xml -nmshome HOME -studiohome STUDIO
 * </pre>
 * The nar, OUTPUTDIR/APPLICATIONNAME.nar, holds the files of the project's services
 * (services/SERVICE_NAME.xml, FILE SOURCE under the project's WebNMS folder, unless
 * PACKAGE="false"; with selective only the selected services), the additional resources in their
 * target folders, the selected client nars under clientnars/, and the resolved description as
 * NarInfo.xml.
 */
public class CommandLinePackager
{
    public static void main(String[] args) throws Exception
    {
        Properties a = new Properties();
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            a.setProperty(args[i], args[i + 1]);
        }
        if (a.getProperty("-proj") == null || a.getProperty("-prop") == null || a.getProperty("-xml") == null)
        {
            System.err.println("Usage: CommandLinePackager -proj <project file> -pack selective|full -prop <properties> -xml <xml> [-nmshome <dir>] [-studiohome <dir>]");
            return;
        }
        boolean selective = !"full".equals(a.getProperty("-pack", "selective"));
        Properties props = new Properties();
        try (InputStream in = new FileInputStream(a.getProperty("-prop")))
        {
            props.load(in);
        }
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(a.getProperty("-xml")));
        resolve(doc.getDocumentElement(), props);
        Element root = doc.getDocumentElement();
        File projFile = new File(a.getProperty("-proj"));
        File projDir = new File(projFile.getAbsoluteFile().getParentFile(), root.getAttribute("project"));
        File nar = new File(root.getAttribute("outputDir"), root.getAttribute("applicationName") + ".nar");
        nar.getAbsoluteFile().getParentFile().mkdirs();

        HashSet added = new HashSet();
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(nar)))
        {
            NodeList services = root.getElementsByTagName("SERVICE");
            for (int i = 0; i < services.getLength(); i++)
            {
                Element s = (Element) services.item(i);
                if (selective && !"true".equals(s.getAttribute("selected").trim()))
                {
                    continue;
                }
                File desc = new File(projDir, "services" + File.separator + "SERVICE_" + s.getAttribute("NAME") + ".xml");
                if (!desc.exists())
                {
                    continue;
                }
                NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(desc).getElementsByTagName("FILE");
                for (int j = 0; j < files.getLength(); j++)
                {
                    Element f = (Element) files.item(j);
                    if ("false".equals(f.getAttribute("PACKAGE").trim()))
                    {
                        continue;
                    }
                    String src = f.getAttribute("SOURCE").replace('\\', '/');
                    add(out, added, new File(projDir, "WebNMS" + File.separator + src), src);
                }
            }
            NodeList resources = root.getElementsByTagName("FILE");
            for (int i = 0; i < resources.getLength(); i++)
            {
                Element f = (Element) resources.item(i);
                File file = new File(f.getAttribute("name"));
                String target = f.getAttribute("targetDir").replace('\\', '/');
                while (target.startsWith("./"))
                {
                    target = target.substring(2);
                }
                add(out, added, file, (target.length() == 0 ? "" : target + (target.endsWith("/") ? "" : "/")) + file.getName());
            }
            NodeList nars = root.getElementsByTagName("NAR");
            for (int i = 0; i < nars.getLength(); i++)
            {
                Element n = (Element) nars.item(i);
                if ("true".equals(n.getAttribute("SELECTED").trim()))
                {
                    File file = new File(n.getAttribute("file"));
                    add(out, added, file, "clientnars/" + file.getName());
                }
            }
            StringWriter info = new StringWriter();
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(info));
            out.putNextEntry(new JarEntry("NarInfo.xml"));
            out.write(info.toString().getBytes("UTF-8"));
            out.closeEntry();
        }
        System.out.println("Created " + nar.getAbsolutePath() + " (" + added.size() + " files)");
    }

    /** Replaces each attribute value $KEY by the property KEY, when there is one. */
    private static void resolve(Element e, Properties props)
    {
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
        {
            Attr attr = (Attr) attrs.item(i);
            String v = attr.getValue();
            if (v.startsWith("$") && props.getProperty(v.substring(1)) != null)
            {
                attr.setValue(props.getProperty(v.substring(1)));
            }
        }
        NodeList children = e.getChildNodes();
        for (int i = 0; i < children.getLength(); i++)
        {
            if (children.item(i) instanceof Element)
            {
                resolve((Element) children.item(i), props);
            }
        }
    }

    private static void add(JarOutputStream out, HashSet added, File file, String entry) throws Exception
    {
        if (!file.isFile() || !added.add(entry))
        {
            if (!file.isFile())
            {
                System.err.println("Not packaged, no such file: " + file);
            }
            return;
        }
        out.putNextEntry(new JarEntry(entry));
        out.write(Files.readAllBytes(file.toPath()));
        out.closeEntry();
    }
}
