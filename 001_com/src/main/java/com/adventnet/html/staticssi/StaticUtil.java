package com.adventnet.html.staticssi;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.adaptors.html.HtmlPageProp;
import com.adventnet.adaptors.html.ServerOperations;
import com.adventnet.utils.jmx.Utilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.OpenMBeanParameterInfo;
import javax.jmx.openmbean.TabularData;
import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

/**
 * The MBean server side of the static SSI pages: the values their get tags show (a scalar's
 * value, or the rows startIndex..endIndex of a table), the notification table, and the posts of
 * their forms, whose fields are named "ObjectName:Attribute" (an operation is posted as
 * objName, methodName and param0/type0 ...).
 */
public class StaticUtil
{
	public static int DO_OPER = 1;
	public static int POST_ERROR = 2;

	/** The page made by the last post that invoked an operation. */
	public String page = "";

	private ServerOperations ops = null;
	private HtmlPageProp prop = null;
	private HtmlParser parser = null;
	private int startIndex = 1;
	private int endIndex = 3;
	private boolean nextRow = false;
	private boolean prevRow = false;

	public StaticUtil(ServerOperations ops)
	{
		this.ops = ops;
		parser = new HtmlParser();
		parser.setUtilsObject(this);
	}

	public HtmlParser getHtmlParser()
	{
		return parser;
	}

	public void setHtmlPageProp(HtmlPageProp prop)
	{
		this.prop = prop;
	}

	public void setStartIndex(int index)
	{
		startIndex = Math.max(1, index);
	}

	public void setEndIndex(int index)
	{
		endIndex = Math.max(startIndex, index);
	}

	public void setNextRow(boolean flag)
	{
		nextRow = flag;
	}

	public void setPrevRow(boolean flag)
	{
		prevRow = flag;
	}

	private static String escape(Object value)
	{
		String s = String.valueOf(value);
		StringBuffer sb = new StringBuffer(s.length());
		for(int i=0;i<s.length();i++)
		{
			char c = s.charAt(i);
			switch(c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** True when the MBean holds a table (an attribute of type TabularData). */
	public static boolean isTable(String objName)
	{
		MBeanServer server = HtmlAdaptor.getMBeanServer();
		try
		{
			MBeanAttributeInfo[] attrs = server.getMBeanInfo(new ObjectName(objName)).getAttributes();
			for(int i=0;i<attrs.length;i++)
				if(attrs[i].getType().equals("javax.jmx.openmbean.TabularData"))
					return true;
		}
		catch(Exception e)
		{
		}
		return false;
	}

	/**
	 * The value of the attribute as HTML: a table's rows startIndex..endIndex (moved on by the
	 * next and previous row flags), or the scalar's value, as a field named
	 * "ObjectName:Attribute" when editable (and the attribute writable). newRow adds an empty
	 * row of fields to a table; deleteRow puts a check box before each row.
	 */
	public String getAttributeValue(String objName, String attribute, Object value, boolean editable, boolean newRow, boolean deleteRow) throws Exception
	{
		ObjectName on = new ObjectName(objName.trim());
		attribute = attribute.trim();
		MBeanInfo info = ops.getMBeanInfo(on);
		MBeanAttributeInfo attr = null;
		MBeanAttributeInfo[] attrs = info.getAttributes();
		for(int i=0;i<attrs.length;i++)
			if(attrs[i].getName().equals(attribute))
				attr = attrs[i];
		if(attr == null)
			throw new Exception("No attribute "+attribute+" in "+objName);
		if(value == null)
			value = ops.getAttribute(on, attribute);
		if(value instanceof TabularData)
			return tableHtml(objName, attribute, (TabularData)value, newRow, deleteRow);
		String text = (value == null) ? "" : String.valueOf(value);
		if(editable && attr.isWritable())
			return "<input type=\"text\" name=\""+escape(objName.trim()+":"+attribute)+"\" value=\""+escape(text)+"\">";
		return escape(text);
	}

	private String tableHtml(String objName, String attribute, TabularData table, boolean newRow, boolean deleteRow)
	{
		Vector rows = new Vector();
		for(Enumeration e = table.enumerate(); e.hasMoreElements();)
		{
			CompositeData row = table.getRow((Object[])e.nextElement());
			if(row != null)
				rows.addElement(row);
		}
		OpenMBeanParameterInfo[] cols = table.getTabularParameterInfo().getColumns();
		Vector columns = new Vector();
		if(cols != null && cols.length > 0)
			for(int i=0;i<cols.length;i++)
				columns.addElement(cols[i].getName());
		else if(rows.size() > 0)
			for(Enumeration e = ((CompositeData)rows.elementAt(0)).enumerate(); e.hasMoreElements();)
				columns.addElement(e.nextElement());
		int count = endIndex-startIndex+1;
		if(nextRow)
			startIndex = Math.min(startIndex+count, Math.max(1, rows.size()-count+1));
		if(prevRow)
			startIndex = Math.max(1, startIndex-count);
		int last = Math.min(rows.size(), startIndex+count-1);
		StringBuffer sb = new StringBuffer("<table border=\"1\"><tr>");
		if(deleteRow)
			sb.append("<th></th>");
		for(int c=0;c<columns.size();c++)
			sb.append("<th>").append(escape(columns.elementAt(c))).append("</th>");
		sb.append("</tr>\n");
		for(int r=startIndex;r<=last;r++)
		{
			CompositeData row = (CompositeData)rows.elementAt(r-1);
			sb.append("<tr>");
			if(deleteRow)
				sb.append("<td><input type=\"checkbox\" name=\"row$").append(r-1).append("\"></td>");
			for(int c=0;c<columns.size();c++)
				sb.append("<td>").append(escape(row.getDataItem((String)columns.elementAt(c)))).append("</td>");
			sb.append("</tr>\n");
		}
		if(newRow)
		{
			sb.append("<tr>");
			for(int c=0;c<columns.size();c++)
				sb.append("<td><input type=\"text\" name=\"col$").append(escape(columns.elementAt(c))).append("\"></td>");
			sb.append("</tr>\n");
		}
		sb.append("</table>\n");
		sb.append("<input type=\"hidden\" name=\"sIndex\" value=\"").append(startIndex).append("\">")
			.append("<input type=\"hidden\" name=\"eIndex\" value=\"").append(startIndex+count-1).append("\">\n");
		sb.append("Rows ").append(rows.size() == 0 ? 0 : startIndex).append(" to ").append(last).append(" of ").append(rows.size()).append('\n');
		return sb.toString();
	}

	/** The notifications received, newest first, as an HTML table. */
	public String getNotifTable()
	{
		ArrayList list = HtmlAdaptor.getNotificationList();
		if(list == null || list.size() == 0)
			return "No notifications.";
		int rows = (prop == null || prop.numRows <= 0) ? list.size() : Math.min(list.size(), prop.numRows);
		StringBuffer sb = new StringBuffer("<table border=\"1\"><tr><th>Time</th><th>Type</th><th>Source</th><th>Message</th></tr>\n");
		for(int i=0;i<rows;i++)
		{
			Object o = list.get(i);
			if(!(o instanceof Notification))
				continue;
			Notification n = (Notification)o;
			sb.append("<tr><td>").append(escape(new Date(n.getTimeStamp()))).append("</td><td>").append(escape(n.getType()))
				.append("</td><td>").append(escape(n.getSource())).append("</td><td>").append(escape(n.getMessage())).append("</td></tr>\n");
		}
		return sb.append("</table>\n").toString();
	}

	/**
	 * Carries out the post of a page form: invokes the operation (DO_OPER, with the result in
	 * page) or sets every "ObjectName:Attribute" field that names a writable attribute (0, the
	 * page is shown again). On failure the error number is set and POST_ERROR returned.
	 */
	public int setAttributeValue(Hashtable params)
	{
		try
		{
			String method = (String)params.get("methodName");
			if(method != null)
			{
				ObjectName on = new ObjectName((String)params.get("objName"));
				Vector values = new Vector();
				Vector types = new Vector();
				for(int p=0;params.get("type"+p) != null;p++)
				{
					String type = (String)params.get("type"+p);
					String text = (String)params.get("param"+p);
					types.addElement(type);
					values.addElement(Utilities.convertStringToObject(type, text == null ? "" : text));
				}
				Object result = ops.invoke(on, method, values.toArray(), (String[])types.toArray(new String[types.size()]));
				page = "<html><body><p>The operation "+escape(method)+" on "+escape(on)+" returned:</p><pre>"
					+escape(result == null ? "" : result)+"</pre></body></html>";
				return DO_OPER;
			}
			for(Enumeration e = params.keys(); e.hasMoreElements();)
			{
				String key = e.nextElement().toString();
				int at = key.lastIndexOf(':');
				if(at <= 0 || key.indexOf('=') < 0)
					continue;
				ObjectName on;
				try
				{
					on = new ObjectName(key.substring(0, at));
				}
				catch(Exception notAName)
				{
					continue;
				}
				String attribute = key.substring(at+1);
				MBeanAttributeInfo[] attrs = ops.getMBeanInfo(on).getAttributes();
				for(int i=0;i<attrs.length;i++)
				{
					if(attrs[i].getName().equals(attribute) && attrs[i].isWritable())
						ops.setAttribute(on, new Attribute(attribute, Utilities.convertStringToObject(attrs[i].getType(), (String)params.get(key))));
				}
			}
			return 0;
		}
		catch(Exception e)
		{
			StaticError.setErrorNumber(StaticError.FORBIDDEN);
			return POST_ERROR;
		}
	}
}
