package com.adventnet.nms.servlets;

import com.adventnet.nms.fe.utils.NmsMenuFileParser;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;

/**
 * Serves the Java client's menu files (map menus and toolbars, list and policy menus) as the user
 * may see them (NmsMenuFileParser, JAVA-UI): parameters userName, menuFilename (no extension),
 * menuType (map, list or policy; map when not given) and ACTION-ON-NO-PRIVILEGE (HIDE or
 * DISABLE). The answer is a status line, "Parse Successful" followed by the menu's XML, or "File
 * Not Found" or "Parse Failed"; with checkForFile=TRUE only "File Found" or "File Not Found".
 */
public class MenuFileParser extends HttpServlet
{
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
	response.setContentType("text/xml; charset=UTF-8");
	PrintWriter out = response.getWriter();
	String menuType = request.getParameter("menuType");
	Element root = null;
	try
	{
	    root = new NmsMenuFileParser().getRootElement(request.getParameter("userName"),
		    request.getParameter("menuFilename"), (menuType == null) ? "map" : menuType,
		    request.getParameter("ACTION-ON-NO-PRIVILEGE"), "JAVA-UI");
	}
	catch (FileNotFoundException e)
	{
	    out.println("File Not Found");
	    return;
	}
	catch (Exception e)
	{
	    out.println("TRUE".equalsIgnoreCase(request.getParameter("checkForFile")) ? "File Found" : "Parse Failed");
	    return;
	}
	if ("TRUE".equalsIgnoreCase(request.getParameter("checkForFile")))
	{
	    out.println("File Found");
	    return;
	}
	try
	{
	    Transformer t = TransformerFactory.newInstance().newTransformer();
	    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
	    StringWriter xml = new StringWriter();
	    t.transform(new DOMSource(root), new StreamResult(xml));
	    out.println("Parse Successful");
	    out.print(xml);
	}
	catch (Exception e)
	{
	    out.println("Parse Failed");
	}
    }
}
