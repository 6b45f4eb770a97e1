package com.adventnet.studio.framework;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Writes the packaging description of a project for CommandLinePackager:
 * CommandLinePackager.xml, whose values are $NAME references, and CommandLinePackager.properties,
 * the values, which can be edited before packaging.
 * <pre>
 * CreateCommandLineProperties -proj PROJECTS/NAME.proj -d DIR
 * </pre>
 * The values come from the project's config/Packager.xml: its SERVICES/SERVICE (NAME, selected),
 * DATABASE_SETTINGS/DATABASE (name, url), ADDITIONAL_RESOURCES/FILE (name, targetDir) and
 * CLIENT_NARS/NAR (name, file, SELECTED).
 */
public class CreateCommandLineProperties
{
    public static void main(String[] args) throws Exception
    {
        String proj = null;
        String dir = ".";
        for (int i = 0; i + 1 < args.length; i += 2)
        {
            if (args[i].equals("-proj"))
            {
                proj = args[i + 1];
            }
            else if (args[i].equals("-d"))
            {
                dir = args[i + 1];
            }
        }
        if (proj == null)
        {
            System.err.println("Usage: CreateCommandLineProperties -proj <project file> -d <directory>");
            return;
        }
        File projFile = new File(proj);
        String name = projFile.getName().endsWith(".proj") ? projFile.getName().substring(0, projFile.getName().length() - 5) : projFile.getName();
        File packagerXml = new File(projFile.getAbsoluteFile().getParentFile(), name + File.separator + "config" + File.separator + "Packager.xml");
        Document packager = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(packagerXml);

        Properties props = new Properties();
        Document out = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = out.createElement("PACKAGER");
        out.appendChild(root);
        root.setAttribute("project", name);
        root.setAttribute("outputDir", "$" + name + "outputDir");
        root.setAttribute("applicationName", "$" + name + "applicationName");
        props.setProperty(name + "outputDir", new File(dir).getAbsolutePath());
        props.setProperty(name + "applicationName", name);

        Element services = out.createElement("SERVICES");
        root.appendChild(services);
        NodeList list = packager.getElementsByTagName("SERVICE");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element s = (Element) list.item(i);
            String sname = s.getAttribute("NAME").trim();
            Element e = out.createElement("SERVICE");
            e.setAttribute("NAME", sname);
            e.setAttribute("selected", "$" + sname + "selected");
            services.appendChild(e);
            props.setProperty(sname + "selected", s.getAttribute("selected").trim().length() == 0 ? "true" : s.getAttribute("selected").trim());
        }

        Element dbs = out.createElement("DATABASE_SETTINGS");
        root.appendChild(dbs);
        list = packager.getElementsByTagName("DATABASE");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element d = (Element) list.item(i);
            String dname = d.getAttribute("name").trim();
            Element e = out.createElement("DATABASE");
            e.setAttribute("name", dname);
            e.setAttribute("url", "$" + dname + "url");
            dbs.appendChild(e);
            props.setProperty(dname + "url", d.getAttribute("url"));
        }

        Element resources = out.createElement("ADDITIONAL_RESOURCES");
        root.appendChild(resources);
        list = packager.getElementsByTagName("ADDITIONAL_RESOURCES");
        NodeList files = (list.getLength() == 0) ? null : ((Element) list.item(0)).getElementsByTagName("FILE");
        for (int i = 0; files != null && i < files.getLength(); i++)
        {
            Element f = (Element) files.item(i);
            String key = "ADDITIONAL_RESOURCES" + (i + 1);
            Element e = out.createElement("FILE");
            e.setAttribute("name", "$" + key + "name");
            e.setAttribute("targetDir", "$" + key + "targetDir");
            resources.appendChild(e);
            props.setProperty(key + "name", f.getAttribute("name"));
            props.setProperty(key + "targetDir", f.getAttribute("targetDir"));
        }

        Element nars = out.createElement("CLIENT_NARS");
        root.appendChild(nars);
        list = packager.getElementsByTagName("NAR");
        for (int i = 0; i < list.getLength(); i++)
        {
            Element n = (Element) list.item(i);
            String key = "CLIENT_NARS" + (i + 1);
            Element e = out.createElement("NAR");
            e.setAttribute("name", n.getAttribute("name"));
            e.setAttribute("file", "$" + key + "file");
            e.setAttribute("SELECTED", "$" + key + "SELECTED");
            nars.appendChild(e);
            props.setProperty(key + "file", n.getAttribute("file"));
            props.setProperty(key + "SELECTED", n.getAttribute("SELECTED").trim().length() == 0 ? "true" : n.getAttribute("SELECTED").trim());
        }

        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        t.transform(new DOMSource(out), new StreamResult(new File(dir, "CommandLinePackager.xml")));
        try (FileOutputStream pout = new FileOutputStream(new File(dir, "CommandLinePackager.properties")))
        {
            props.store(pout, "Packaging of " + name);
        }
    }
}
