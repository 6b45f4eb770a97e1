package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.relational.RelationalReportObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.File;
import java.util.Vector;

/**
 * Keeps the reports in conf/report.conf (REPORT elements with the attributes className, timeVal
 * and periodHours): readFile puts those of the file in the report store; added and deleted
 * reports are written back to the file.
 */
public class ConvertReportToXML
{
	static final String REPORT_FILE = "conf/report.conf";

	private RelationalReportObject store;
	private Vector reports = new Vector();

	public ConvertReportToXML(RelationalReportObject store)
	{
		this.store = store;
	}

	public void readFile()
	{
		File f = new File(PureUtils.rootDir + REPORT_FILE);
		if (!f.exists())
		{
			return;
		}
		XMLNode root = new XMLDataReader(f.getPath(), false, true).getRootNode();
		Vector children = (root == null) ? null : root.getChildNodes();
		for (int i = 0; children != null && i < children.size(); i++)
		{
			XMLNode node = (XMLNode) children.elementAt(i);
			if (!"REPORT".equals(node.getNodeName()))
			{
				continue;
			}
			try
			{
				ReportObject ro = new ReportObject(node.getAttribute("className"),
					parse(node.getAttribute("timeVal"), 0), (int) parse(node.getAttribute("periodHours"), 24));
				if (ro.getTimeVal() <= 0)
				{
					ro.setTimeVal(ro.getNextReportGenTime());
				}
				if (validateReportObject(ro))
				{
					store.addReportObject(ro);
					reports.addElement(ro);
				}
			}
			catch (Exception e)
			{
				NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while reading the report ") + node.getAttribute("className"), e);
			}
		}
	}

	private static long parse(String s, long def)
	{
		try
		{
			return (s == null) ? def : Long.parseLong(s.trim());
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}

	/** A report needs a Reporter class and a time. */
	public boolean validateReportObject(ReportObject ro) throws UserTransactionException
	{
		if (ro == null || ro.getClassName() == null || ro.getClassName().trim().equals("") || ro.getTimeVal() <= 0)
		{
			return false;
		}
		try
		{
			return Reporter.class.isAssignableFrom(Class.forName(ro.getClassName()));
		}
		catch (ClassNotFoundException e)
		{
			return false;
		}
	}

	public void addReportObject(ReportObject ro) throws UserTransactionException
	{
		deleteFromList(ro.getClassName());
		reports.addElement(ro);
		writeFile();
	}

	public void deleteReportObject(String className) throws UserTransactionException
	{
		deleteFromList(className);
		writeFile();
	}

	private void deleteFromList(String className)
	{
		for (int i = reports.size() - 1; i >= 0; i--)
		{
			if (((ReportObject) reports.elementAt(i)).getClassName().equals(className))
			{
				reports.removeElementAt(i);
			}
		}
	}

	private void writeFile()
	{
		XMLNode root = new XMLNode();
		root.setNodeName("REPORTS");
		root.setNodeType(XMLNode.ELEMENT_NODE);
		for (int i = 0; i < reports.size(); i++)
		{
			ReportObject ro = (ReportObject) reports.elementAt(i);
			XMLNode node = new XMLNode();
			node.setNodeName("REPORT");
			node.setNodeType(XMLNode.ELEMENT_NODE);
			node.setAttribute("className", ro.getClassName());
			node.setAttribute("timeVal", String.valueOf(ro.getTimeVal()));
			node.setAttribute("periodHours", String.valueOf(ro.getPeriodHours()));
			root.addChildNode(node);
		}
		new XMLDataWriter(PureUtils.rootDir + REPORT_FILE, root);
	}
}
