package com.adventnet.nms.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * Writes a tree of XMLNode to a file, at once, as the constructor is called: element nodes
 * (type 1) as elements with their attributes, type 4 nodes as comments, type 3 nodes as text.
 * When a DTD name is given the file names it in its DOCTYPE.
 */
public class XMLDataWriter
{
    public XMLDataWriter()
    {
    }

    public XMLDataWriter(String fileName, XMLNode rootNode)
    {
        this(fileName, rootNode, null);
    }

    public XMLDataWriter(String fileName, XMLNode rootNode, String dtdName)
    {
        if(fileName == null || rootNode == null) return;
        Writer out = null;
        try
        {
            File file = new File(fileName);
            File dir = file.getAbsoluteFile().getParentFile();
            if(dir != null && !dir.exists()) dir.mkdirs();
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            if(dtdName != null && rootNode.getNodeName() != null)
            {
                out.write("<!DOCTYPE " + rootNode.getNodeName() + " SYSTEM \"" + dtdName + "\">\n");
            }
            writeNode(out, rootNode, "");
        }
        catch(IOException e)
        {
            System.err.println(NmsUtil.GetString("Error in writing the XML file ") + fileName + " : " + e);
        }
        finally
        {
            if(out != null)
            {
                try
                {
                    out.close();
                }
                catch(IOException ignore)
                {
                }
            }
        }
    }

    private void writeNode(Writer out, XMLNode node, String indent) throws IOException
    {
        if(node.getNodeType() == XMLNode.COMMENT_NODE)
        {
            String value = node.getNodeValue();
            if(value == null) return;
            // "--" may not stand inside a comment
            out.write(indent + "<!--" + value.replaceAll("-(?=-|$)", "- ") + "-->\n");
            return;
        }
        if(node.getNodeType() == XMLNode.TEXT_NODE)
        {
            if(node.getNodeValue() != null) out.write(indent + escape(node.getNodeValue()) + "\n");
            return;
        }
        if(node.getNodeName() == null) return;
        out.write(indent + "<" + node.getNodeName());
        Vector names = node.getAttributeNames();
        for(int i = 0; i < names.size(); i++)
        {
            Object name = names.elementAt(i);
            Object value = node.getAttributeList().get(name);
            out.write(" " + name + "=\"" + escape(String.valueOf(value)) + "\"");
        }
        Vector children = node.getChildNodes();
        if(children.size() == 0)
        {
            out.write("/>\n");
            return;
        }
        out.write(">\n");
        for(int i = 0; i < children.size(); i++)
        {
            writeNode(out, (XMLNode) children.elementAt(i), indent + "    ");
        }
        out.write(indent + "</" + node.getNodeName() + ">\n");
    }

    private static String escape(String text)
    {
        StringBuffer buf = new StringBuffer(text.length());
        for(int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch(c)
            {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            default: buf.append(c);
            }
        }
        return buf.toString();
    }
}
