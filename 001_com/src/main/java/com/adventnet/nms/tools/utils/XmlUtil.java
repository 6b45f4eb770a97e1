package com.adventnet.nms.tools.utils;

import java.io.File;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML helpers of the tools.
 */
public class XmlUtil
{
    public static Document parseAndCreateDocument(String fileName)
    {
        return parseAndCreateDocument(fileName, false);
    }

    /**
     * Parses the file; validate checks it against its DTD, else a DTD it names is not read. A file
     * that cannot be read or parsed gives null, the error reported on System.err.
     */
    public static Document parseAndCreateDocument(String fileName, boolean validate)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setValidating(validate);
            DocumentBuilder builder = factory.newDocumentBuilder();
            if (!validate)
            {
                builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            }
            return builder.parse(new File(fileName));
        }
        catch (Exception e)
        {
            System.err.println("Cannot parse " + fileName + " : " + e);
            return null;
        }
    }
}
