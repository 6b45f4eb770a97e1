package com.adventnet.html.dynamic;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.adaptors.html.HtmlPageProp;
import com.adventnet.adaptors.html.ServerOperations;
import com.adventnet.utils.jmx.ExtendedTabularData;
import com.adventnet.utils.jmx.Utilities;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.OpenMBeanParameterInfo;
import javax.jmx.openmbean.TabularData;
import javax.management.Attribute;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.Notification;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

/**
 * Generates the pages of the HTML adaptor from the MBean server, as the user's rights allow
 * (through ServerOperations): the index of domains and MBeans, an MBean's attributes (scalars,
 * tables, arrays, hashtables, vectors and other types), its operations, the notifications,
 * search, registration of MBeans, user views and page properties. Forms post back to the
 * servlet with "fname" naming the page or MBean; setAttributeValue carries out such a post and
 * tells DynamicMain what to show next.
 */
public class DynamicHtml
{
	public int DO_OPER = 1;
	public int POST_ERROR = 2;
	public int NEW_ROW = 3;
	public int REFRESH = 4;
	public int CANCEL = 5;
	public int NEXT_ROW = 6;
	public int PREV_ROW = 7;

	/** The page made by the last post (an operation's result, an admin request). */
	public String page = "";

	private ServerOperations ops = null;
	private HtmlPageProp prop = new HtmlPageProp();
	private HtmlInterface frame = new HtmlInterface();
	private int startIndex = 1;
	private int endIndex = 10;
	private boolean nextRowFlag = false;
	private boolean prevRowFlag = false;

	public DynamicHtml(ServerOperations ops)
	{
		this.ops = ops;
	}

	public void setHtmlInterface(HtmlInterface intf)
	{
		if(intf != null)
			frame = intf;
		frame.setHtmlPageProp(prop);
	}

	public void setHtmlPageProp(HtmlPageProp prop)
	{
		if(prop != null)
			this.prop = prop;
		frame.setHtmlPageProp(this.prop);
		endIndex = Math.max(1, this.prop.numRows);
	}

	public void setStartIndex(int index)
	{
		startIndex = Math.max(1, index);
	}

	public void setEndIndex(int index)
	{
		endIndex = Math.max(startIndex, index);
	}

	public void setNextRowFlag(boolean flag)
	{
		nextRowFlag = flag;
	}

	public void setPrevRowFlag(boolean flag)
	{
		prevRowFlag = flag;
	}

	//------------------------------ helpers ------------------------------

	static String escape(Object value)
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
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	static String url(String value)
	{
		try
		{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			return String.valueOf(value);
		}
	}

	private String servlet()
	{
		return prop.servletName == null ? "" : prop.servletName;
	}

	private String link(String fname, String text, String extra)
	{
		return "<a href=\""+servlet()+"?fname="+url(fname)+(extra == null ? "" : extra)+"\">"+escape(text)+"</a>";
	}

	private String head(String title)
	{
		return frame.getHeader(title, false);
	}

	private String foot()
	{
		String index = prop.indexFileName == null ? "index.html" : prop.indexFileName;
		return "<p>"+link(index, "Home", null)+"</p>\n"+frame.getFooter();
	}

	private String formStart(String fname, String view)
	{
		return "<form method=\"post\" action=\""+servlet()+"\">\n"+hidden("fname", fname)+(view == null ? "" : hidden("view", view));
	}

	private static String hidden(String name, String value)
	{
		return "<input type=\"hidden\" name=\""+escape(name)+"\" value=\""+escape(value)+"\">\n";
	}

	private String tableStart(String[] headers)
	{
		StringBuffer sb = new StringBuffer("<table border=\"1\" cellpadding=\"3\">\n<tr");
		if(prop.tableHeaderColor != null)
			sb.append(" bgcolor=\"").append(escape(prop.tableHeaderColor)).append('"');
		sb.append('>');
		for(int i=0;i<headers.length;i++)
			sb.append("<th>").append(escape(headers[i])).append("</th>");
		return sb.append("</tr>\n").toString();
	}

	private String row(String[] cells)
	{
		StringBuffer sb = new StringBuffer("<tr");
		if(prop.tableRowColor != null)
			sb.append(" bgcolor=\"").append(escape(prop.tableRowColor)).append('"');
		sb.append('>');
		for(int i=0;i<cells.length;i++)
			sb.append("<td>").append(cells[i]).append("</td>");
		return sb.append("</tr>\n").toString();
	}

	private static ObjectName name(String objName)
	{
		try
		{
			return new ObjectName(objName);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private MBeanInfo info(String objName)
	{
		ObjectName on = name(objName);
		if(on == null)
			return null;
		try
		{
			return ops.getMBeanInfo(on);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private MBeanAttributeInfo attributeInfo(MBeanInfo info, String attribute)
	{
		MBeanAttributeInfo[] attrs = info.getAttributes();
		for(int i=0;i<attrs.length;i++)
			if(attrs[i].getName().equals(attribute))
				return attrs[i];
		return null;
	}

	private Vector names(ObjectName pattern)
	{
		Vector out = new Vector();
		try
		{
			Set set = ops.queryNames(pattern, null);
			TreeSet sorted = new TreeSet();
			for(Iterator it = set.iterator(); it.hasNext();)
				sorted.add(it.next().toString());
			out.addAll(sorted);
		}
		catch(Exception e)
		{
		}
		return out;
	}

	/** The value shown for an attribute: plain text, or a link to the page of a composite value. */
	private String showValue(String objName, MBeanAttributeInfo attr, Object value, String view)
	{
		if(value == null)
			return "null";
		String extra = "&attrbArrayList="+url(attr.getName())+(view == null ? "" : "&view="+url(view));
		if(value.getClass().isArray())
			return link(objName, "Array of "+Array.getLength(value)+" elements", extra);
		if(value instanceof Hashtable)
			return link(objName, "Hashtable of "+((Hashtable)value).size()+" entries", extra+"&HashtableType=true");
		if(value instanceof Vector)
			return link(objName, "Vector of "+((Vector)value).size()+" elements", extra+"&VectorType=true");
		if(value instanceof TabularData)
			return link(objName, "Table", view == null ? null : "&view="+url(view));
		String text = value.toString();
		if(prop.maxDispChar > 0 && text.length() > prop.maxDispChar && !isSimple(value))
			return link(objName, text.substring(0, prop.maxDispChar)+"...", extra+"&UserDefinedType="+url(value.getClass().getName()));
		return escape(text);
	}

	private static boolean isSimple(Object value)
	{
		return value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof Character;
	}

	private static boolean isSimpleType(String type)
	{
		String t = type.startsWith("java.lang.") ? type.substring(10) : type;
		return t.equals("String") || t.equals("int") || t.equals("Integer") || t.equals("long") || t.equals("Long")
			|| t.equals("short") || t.equals("Short") || t.equals("byte") || t.equals("Byte") || t.equals("float")
			|| t.equals("Float") || t.equals("double") || t.equals("Double") || t.equals("boolean") || t.equals("Boolean")
			|| t.equals("char") || t.equals("Character");
	}

	//------------------------------ index, domains, search ------------------------------

	public String generateIndexFile(String fileName, boolean loggedIn, boolean isAdminUser, Hashtable viewTable)
	{
		StringBuffer sb = new StringBuffer(frame.getHeader("Agent View", true));
		TreeMap domains = new TreeMap();
		Vector all = names(null);
		for(int i=0;i<all.size();i++)
		{
			String n = (String)all.elementAt(i);
			String domain = n.substring(0, n.indexOf(':'));
			Integer count = (Integer)domains.get(domain);
			domains.put(domain, Integer.valueOf(count == null ? 1 : count.intValue()+1));
		}
		sb.append(tableStart(new String[]{"Domain", "MBeans"}));
		for(Iterator it = domains.keySet().iterator(); it.hasNext();)
		{
			String domain = (String)it.next();
			sb.append(row(new String[]{link(domain, domain, null), String.valueOf(domains.get(domain))}));
		}
		sb.append("</table>\n");
		if(viewTable != null && viewTable.size() > 0)
		{
			sb.append("<h3>Views</h3>\n<ul>\n");
			for(Enumeration e = viewTable.keys(); e.hasMoreElements();)
			{
				String view = (String)e.nextElement();
				sb.append("<li>").append(link(view, view, null)).append("</li>\n");
			}
			sb.append("</ul>\n");
		}
		sb.append("<p>").append(link("searchpage.html", "Search", null)).append(" | ").append(link("notif.html", "Notifications", null))
			.append(" | ").append(link("options.html", "Options", null)).append(" | ").append(link("aboutus.html", "About", null));
		if(isAdminUser)
			sb.append(" | ").append(link("register.html", "Register MBean", null)).append(" | ").append(link("unregister.html", "Unregister MBean", null));
		if(loggedIn)
			sb.append(" | ").append(link("userInfo.html", "User", null)).append(" | ").append(link("logout.html", "Logout", null));
		sb.append("</p>\n").append(frame.getFooter());
		return sb.toString();
	}

	/** The MBeans of the domain; null when it has none. */
	public String generateDomainIndexFile(String domain)
	{
		Vector list = names(name(domain+":*"));
		if(list.size() == 0)
			return null;
		StringBuffer sb = new StringBuffer(head("Domain "+domain));
		sb.append("<ul>\n");
		for(int i=0;i<list.size();i++)
		{
			String n = (String)list.elementAt(i);
			sb.append("<li>").append(link(n, n.substring(n.indexOf(':')+1), null)).append("</li>\n");
		}
		return sb.append("</ul>\n").append(foot()).toString();
	}

	public String generateSearchFile()
	{
		return head("Search")+formStart("searchpage.html", null)
			+"Object name pattern: <input type=\"text\" name=\"searchString\" value=\"*:*\"><br>\n"
			+"<input type=\"checkbox\" name=\"scalar\" checked> Scalars <input type=\"checkbox\" name=\"table\" checked> Tables<br>\n"
			+"<input type=\"submit\" name=\"search\" value=\"Search\"></form>\n"+foot();
	}

	/** The MBeans whose names match the posted pattern (searchString), scalars, tables or both. */
	public String processSearchRequest(Hashtable params, boolean isAdminUser)
	{
		String pattern = (String)params.get("searchString");
		if(pattern == null || pattern.trim().length() == 0)
			pattern = "*:*";
		boolean scalar = params.get("scalar") != null;
		boolean table = params.get("table") != null;
		StringBuffer sb = new StringBuffer(head("Search results for "+pattern));
		ObjectName on = name(pattern.indexOf(':') < 0 ? "*:"+pattern.trim()+",*" : pattern.trim());
		if(on == null)
			return sb.append("<p>Invalid pattern.</p>").append(foot()).toString();
		Vector list = names(on);
		sb.append("<ul>\n");
		int found = 0;
		for(int i=0;i<list.size();i++)
		{
			String n = (String)list.elementAt(i);
			boolean isTable = isTable(n);
			if((scalar || table) && !(scalar && !isTable) && !(table && isTable))
				continue;
			sb.append("<li>").append(link(n, n, null)).append("</li>\n");
			found++;
		}
		sb.append("</ul>\n<p>").append(found).append(" MBeans found.</p>\n");
		return sb.append(foot()).toString();
	}

	/** True when the MBean holds a table (an attribute of type TabularData). */
	public boolean isTable(String objName)
	{
		MBeanInfo info = info(objName);
		if(info == null)
			return false;
		MBeanAttributeInfo[] attrs = info.getAttributes();
		for(int i=0;i<attrs.length;i++)
			if(attrs[i].getType().equals("javax.jmx.openmbean.TabularData"))
				return true;
		return false;
	}

	//------------------------------ MBean pages ------------------------------

	/** The attributes of the MBean, the writable ones as fields of a form; "" when it cannot be read. */
	public String generateScalarHtmlFile(String objName, String view)
	{
		MBeanInfo info = info(objName);
		if(info == null)
			return "";
		ObjectName on = name(objName);
		Vector denied = ops.getNoAuthAttributesInfo(on);
		StringBuffer sb = new StringBuffer(frame.getHeader(objName, true));
		if(info.getDescription() != null)
			sb.append("<p>").append(escape(info.getDescription())).append("</p>\n");
		sb.append(formStart(objName, view)).append(tableStart(new String[]{"Name", "Type", "Access", "Value"}));
		MBeanAttributeInfo[] attrs = info.getAttributes();
		boolean writable = false;
		for(int i=0;i<attrs.length;i++)
		{
			if(denied.contains(attrs[i]) || !attrs[i].isReadable())
				continue;
			String access = attrs[i].isWritable() ? "RW" : "RO";
			String value;
			try
			{
				Object v = ops.getAttribute(on, attrs[i].getName());
				if(attrs[i].isWritable() && isSimpleType(attrs[i].getType()))
				{
					value = "<input type=\"text\" name=\""+escape(attrs[i].getName())+"\" value=\""+escape(v == null ? "" : v.toString())+"\">";
					writable = true;
				}
				else
					value = showValue(objName, attrs[i], v, view);
			}
			catch(Exception e)
			{
				value = "<i>"+escape(e.getMessage())+"</i>";
			}
			sb.append(row(new String[]{escape(attrs[i].getName()), escape(attrs[i].getType()), access, value}));
		}
		sb.append("</table>\n");
		if(writable)
			sb.append("<input type=\"submit\" name=\"setButton\" value=\"Apply\"> ");
		sb.append("<input type=\"submit\" name=\"refreshButton\" value=\"Refresh\"></form>\n");
		if(info.getOperations().length > 0)
			sb.append("<p>").append(link(objName, "Operations", "&operations=true"+(view == null ? "" : "&view="+url(view)))).append("</p>\n");
		return sb.append(foot()).toString();
	}

	/** The rows startIndex..endIndex of each table of the MBean; "" when it cannot be read. */
	public String generateTableHtmlFile(String objName, String view)
	{
		MBeanInfo info = info(objName);
		if(info == null)
			return "";
		ObjectName on = name(objName);
		StringBuffer sb = new StringBuffer(frame.getHeader(objName, true));
		MBeanAttributeInfo[] attrs = info.getAttributes();
		int base = startIndex;
		for(int a=0;a<attrs.length;a++)
		{
			if(!attrs[a].getType().equals("javax.jmx.openmbean.TabularData"))
				continue;
			TabularData table;
			try
			{
				table = (TabularData)ops.getAttribute(on, attrs[a].getName());
			}
			catch(Exception e)
			{
				return "";
			}
			startIndex = base;
			sb.append("<h3>").append(escape(attrs[a].getName())).append("</h3>\n");
			Vector rows = rows(table);
			String[] columns = columns(table, rows);
			int count = endIndex-startIndex+1;
			if(nextRowFlag)
				startIndex = Math.min(startIndex+count, Math.max(1, rows.size()-count+1));
			if(prevRowFlag)
				startIndex = Math.max(1, startIndex-count);
			int last = Math.min(rows.size(), startIndex+count-1);
			sb.append(formStart(objName, view)).append(hidden("attrbName", objName)).append(hidden("tableName", attrs[a].getName()));
			sb.append(tableStart(columns));
			for(int r=startIndex;r<=last;r++)
			{
				CompositeData row = (CompositeData)rows.elementAt(r-1);
				String[] cells = new String[columns.length];
				for(int c=0;c<columns.length;c++)
					cells[c] = escape(row.getDataItem(columns[c]));
				if(attrs[a].isWritable())
					cells[0] = "<input type=\"checkbox\" name=\"row$"+(r-1)+"\"> "+cells[0];
				sb.append(row(cells));
			}
			sb.append("</table>\n<p>Rows ").append(rows.size() == 0 ? 0 : startIndex).append(" to ").append(last).append(" of ").append(rows.size()).append("</p>\n");
			sb.append(hidden("stIndex", String.valueOf(startIndex))).append(hidden("endIndex", String.valueOf(startIndex+count-1)));
			if(startIndex > 1)
				sb.append("<input type=\"submit\" name=\"prevRowButton\" value=\"Previous\"> ");
			if(last < rows.size())
				sb.append("<input type=\"submit\" name=\"nextRowButton\" value=\"Next\"> ");
			if(attrs[a].isWritable())
				sb.append("<input type=\"submit\" name=\"newRowButton\" value=\"New Row\"> <input type=\"submit\" name=\"deleteRowButton\" value=\"Delete Rows\"> ");
			sb.append("<input type=\"submit\" name=\"refreshButton\" value=\"Refresh\"></form>\n");
		}
		return sb.append(foot()).toString();
	}

	private static Vector rows(TabularData table)
	{
		Vector rows = new Vector();
		if(table == null)
			return rows;
		for(Enumeration e = table.enumerate(); e.hasMoreElements();)
		{
			CompositeData row = table.getRow((Object[])e.nextElement());
			if(row != null)
				rows.addElement(row);
		}
		return rows;
	}

	private static String[] columns(TabularData table, Vector rows)
	{
		OpenMBeanParameterInfo[] cols = (table == null) ? null : table.getTabularParameterInfo().getColumns();
		if(cols != null && cols.length > 0)
		{
			String[] names = new String[cols.length];
			for(int i=0;i<cols.length;i++)
				names[i] = cols[i].getName();
			return names;
		}
		Vector names = new Vector();
		if(rows.size() > 0)
			for(Enumeration e = ((CompositeData)rows.elementAt(0)).enumerate(); e.hasMoreElements();)
				names.addElement(e.nextElement());
		return (String[])names.toArray(new String[names.size()]);
	}

	/** A form with a field for each column of the MBean's table; "" when there is no table. */
	public String generateNewRowHtmlFile(String objName, String view)
	{
		MBeanInfo info = info(objName);
		if(info == null)
			return "";
		MBeanAttributeInfo[] attrs = info.getAttributes();
		for(int a=0;a<attrs.length;a++)
		{
			if(!attrs[a].getType().equals("javax.jmx.openmbean.TabularData") || !attrs[a].isWritable())
				continue;
			TabularData table;
			try
			{
				table = (TabularData)ops.getAttribute(name(objName), attrs[a].getName());
			}
			catch(Exception e)
			{
				return "";
			}
			String[] columns = columns(table, rows(table));
			StringBuffer sb = new StringBuffer(head("New row of "+attrs[a].getName()));
			sb.append(formStart(objName, view)).append(hidden("attrbName", objName)).append(hidden("tableName", attrs[a].getName()));
			for(int c=0;c<columns.length;c++)
				sb.append(escape(columns[c])).append(": <input type=\"text\" name=\"col$").append(escape(columns[c])).append("\"><br>\n");
			sb.append("<input type=\"submit\" name=\"addRowButton\" value=\"Add\"> <input type=\"submit\" name=\"cancelButton\" value=\"Cancel\"></form>\n");
			return sb.append(foot()).toString();
		}
		return "";
	}

	/** The elements of an array attribute, as fields when it can be set; a new field or check boxes to delete on request. */
	public String generateAttrbArrayHtmlFile(String objName, String attribute, boolean newRow, boolean deleteRow, String view)
	{
		MBeanInfo info = info(objName);
		MBeanAttributeInfo attr = (info == null) ? null : attributeInfo(info, attribute);
		if(attr == null)
			return head("Error")+"<p>No attribute "+escape(attribute)+"</p>"+foot();
		Object value;
		try
		{
			value = ops.getAttribute(name(objName), attribute);
		}
		catch(Exception e)
		{
			return head("Error")+"<p>"+escape(e.getMessage())+"</p>"+foot();
		}
		int length = (value == null || !value.getClass().isArray()) ? 0 : Array.getLength(value);
		boolean editable = attr.isWritable();
		StringBuffer sb = new StringBuffer(head(objName+" : "+attribute));
		sb.append(formStart(objName, view)).append(hidden("arrayType", attr.getType())).append(hidden("arrayList", attribute));
		sb.append(tableStart(new String[]{"Index", "Value"}));
		for(int i=0;i<length;i++)
		{
			Object element = Array.get(value, i);
			String cell;
			if(deleteRow && editable)
				cell = "<input type=\"checkbox\" name=\"$chrow$"+i+"\"> "+escape(element)+hidden(attribute+","+i, String.valueOf(element));
			else if(editable)
				cell = "<input type=\"text\" name=\""+escape(attribute+","+i)+"\" value=\""+escape(element)+"\">";
			else
				cell = escape(element);
			sb.append(row(new String[]{String.valueOf(i), cell}));
		}
		if(newRow && editable)
			sb.append(row(new String[]{String.valueOf(length), "<input type=\"text\" name=\""+escape(attribute+","+length)+"\">"}));
		sb.append("</table>\n");
		if(editable)
			sb.append("<input type=\"submit\" name=\"setButton\" value=\"Apply\"> <input type=\"submit\" name=\"newRowButton\" value=\"New\"> <input type=\"submit\" name=\"deleteRowButton\" value=\"Delete\"> ");
		sb.append("<input type=\"submit\" name=\"refreshButton\" value=\"Refresh\"></form>\n");
		return sb.append("<p>").append(link(objName, "Back", null)).append("</p>").append(foot()).toString();
	}

	public String generateHashtableHtmlFile(String objName, String attribute, String view)
	{
		Object value = read(objName, attribute);
		StringBuffer sb = new StringBuffer(head(objName+" : "+attribute)).append(tableStart(new String[]{"Key", "Value"}));
		if(value instanceof Hashtable)
			for(Enumeration e = ((Hashtable)value).keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				sb.append(row(new String[]{escape(key), escape(((Hashtable)value).get(key))}));
			}
		return sb.append("</table>\n<p>").append(link(objName, "Back", null)).append("</p>").append(foot()).toString();
	}

	public String generateVectorHtmlFile(String objName, String attribute, String view)
	{
		Object value = read(objName, attribute);
		StringBuffer sb = new StringBuffer(head(objName+" : "+attribute)).append(tableStart(new String[]{"Index", "Value"}));
		if(value instanceof Vector)
			for(int i=0;i<((Vector)value).size();i++)
				sb.append(row(new String[]{String.valueOf(i), escape(((Vector)value).elementAt(i))}));
		return sb.append("</table>\n<p>").append(link(objName, "Back", null)).append("</p>").append(foot()).toString();
	}

	public String generateUserDefinedTypeHtmlFile(String objName, String attribute, String view, String type)
	{
		Object value = read(objName, attribute);
		return head(objName+" : "+attribute)+"<p>Type: "+escape(type)+"</p>\n<pre>"+escape(value)+"</pre>\n<p>"+link(objName, "Back", null)+"</p>"+foot();
	}

	private Object read(String objName, String attribute)
	{
		try
		{
			return ops.getAttribute(name(objName), attribute);
		}
		catch(Exception e)
		{
			return e.getMessage();
		}
	}

	/** A form for each operation the user may invoke; "" when there is none or the MBean cannot be read. */
	public String generateOperationsHtmlFile(String objName, String view)
	{
		MBeanInfo info = info(objName);
		if(info == null)
			return "";
		Vector denied = ops.getNoAuthOperationsInfo(name(objName));
		MBeanOperationInfo[] operations = info.getOperations();
		StringBuffer sb = new StringBuffer(head("Operations of "+objName));
		int shown = 0;
		for(int i=0;i<operations.length;i++)
		{
			if(denied.contains(operations[i].getName()))
				continue;
			MBeanParameterInfo[] params = operations[i].getSignature();
			sb.append(formStart(objName, view)).append(hidden("methodName", operations[i].getName()));
			sb.append("<b>").append(escape(operations[i].getReturnType())).append(' ').append(escape(operations[i].getName())).append("</b>(");
			for(int p=0;p<params.length;p++)
			{
				sb.append(p == 0 ? "" : ", ").append(escape(params[p].getType())).append(' ')
					.append("<input type=\"text\" name=\"param").append(p).append("\">").append(hidden("type"+p, params[p].getType()));
			}
			sb.append(") <input type=\"submit\" name=\"invoke\" value=\"Invoke\">");
			if(operations[i].getDescription() != null)
				sb.append("<br><small>").append(escape(operations[i].getDescription())).append("</small>");
			sb.append("</form>\n");
			shown++;
		}
		if(shown == 0)
			return "";
		return sb.append("<p>").append(link(objName, "Back", null)).append("</p>").append(foot()).toString();
	}

	//------------------------------ posts ------------------------------

	/**
	 * Carries out a post on an MBean page: the buttons (refresh, cancel, new row, next and
	 * previous rows) are answered with their codes; an operation is invoked and a table row
	 * added or deleted, an array or the attributes set, and DO_OPER returned with the page to
	 * show; POST_ERROR when that fails.
	 */
	public int setAttributeValue(Hashtable params)
	{
		if(params.get("refreshButton") != null)
			return REFRESH;
		if(params.get("cancelButton") != null)
			return CANCEL;
		if(params.get("newRowButton") != null)
			return NEW_ROW;
		if(params.get("nextRowButton") != null)
			return NEXT_ROW;
		if(params.get("prevRowButton") != null)
			return PREV_ROW;
		String objName = (String)params.get("fname");
		ObjectName on = (objName == null) ? null : name(objName);
		MBeanInfo info = (objName == null) ? null : info(objName);
		if(on == null || info == null)
			return POST_ERROR;
		String view = (String)params.get("view");
		try
		{
			if(params.get("methodName") != null)
			{
				page = invoke(on, info, params);
				return DO_OPER;
			}
			if(params.get("tableName") != null)
			{
				changeTable(on, info, params);
				page = generateTableHtmlFile(objName, view);
				return DO_OPER;
			}
			if(params.get("arrayType") != null)
			{
				setArray(on, info, params);
				return DO_OPER;
			}
			MBeanAttributeInfo[] attrs = info.getAttributes();
			for(int i=0;i<attrs.length;i++)
			{
				String value = (String)params.get(attrs[i].getName());
				if(value == null || !attrs[i].isWritable() || !isSimpleType(attrs[i].getType()))
					continue;
				ops.setAttribute(on, new Attribute(attrs[i].getName(), Utilities.convertStringToObject(attrs[i].getType(), value)));
			}
			page = generateScalarHtmlFile(objName, view);
			return DO_OPER;
		}
		catch(Exception e)
		{
			page = head("Error")+"<p>"+escape(e.getMessage() != null ? e.getMessage() : e.toString())+"</p>"+foot();
			return POST_ERROR;
		}
	}

	private String invoke(ObjectName on, MBeanInfo info, Hashtable params) throws Exception
	{
		String method = (String)params.get("methodName");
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
		return head("Result of "+method)+"<p>The operation "+escape(method)+" on "+escape(on)+" returned:</p>\n<pre>"
			+escape(result == null ? "" : result)+"</pre>\n<p>"+link(on.toString(), "Back", null)+"</p>"+foot();
	}

	private void setArray(ObjectName on, MBeanInfo info, Hashtable params) throws Exception
	{
		String attribute = (String)params.get("arrayList");
		if(attribute == null)
			for(Enumeration e = params.keys(); e.hasMoreElements();)
			{
				String key = e.nextElement().toString();
				if(key.indexOf(',') > 0)
					attribute = key.substring(0, key.indexOf(','));
			}
		MBeanAttributeInfo attr = attributeInfo(info, attribute);
		if(attr == null || !attr.isWritable())
			throw new Exception("The attribute "+attribute+" cannot be set");
		Class arrayClass = Class.forName(attr.getType(), false, Utilities.class.getClassLoader());
		Class component = arrayClass.getComponentType();
		Vector elements = new Vector();
		for(int i=0;params.get(attribute+","+i) != null;i++)
		{
			if(params.get("deleteRowButton") != null && params.get("$chrow$"+i) != null)
				continue;
			String text = (String)params.get(attribute+","+i);
			if(text.length() == 0 && !component.equals(String.class))
				continue;
			elements.addElement(Utilities.convertStringToObject(component.getName(), text));
		}
		Object array = Array.newInstance(component, elements.size());
		for(int i=0;i<elements.size();i++)
			Array.set(array, i, elements.elementAt(i));
		ops.setAttribute(on, new Attribute(attribute, array));
	}

	private void changeTable(ObjectName on, MBeanInfo info, Hashtable params) throws Exception
	{
		String attribute = (String)params.get("tableName");
		TabularData table = (TabularData)ops.getAttribute(on, attribute);
		Vector rows = rows(table);
		if(params.get("addRowButton") != null)
		{
			String[] columns = columns(table, rows);
			Object[] values = new Object[columns.length];
			OpenMBeanParameterInfo[] cols = table.getTabularParameterInfo().getColumns();
			for(int c=0;c<columns.length;c++)
			{
				String text = (String)params.get("col$"+columns[c]);
				String type = (cols != null && c < cols.length) ? cols[c].getType() : null;
				values[c] = (type == null) ? text : Utilities.convertStringToObject(type, text);
			}
			CompositeData row = new CompositeData(null, columns, values);
			row.setOperationType("created");
			rows.addElement(row);
		}
		else if(params.get("deleteRowButton") != null)
		{
			for(int r=0;r<rows.size();r++)
				if(params.get("row$"+r) != null)
					((CompositeData)rows.elementAt(r)).setOperationType("deleted");
		}
		else
			return;
		CompositeData[] all = (CompositeData[])rows.toArray(new CompositeData[rows.size()]);
		ops.setAttribute(on, new Attribute(attribute, new ExtendedTabularData(table.getTabularParameterInfo(), all)));
	}

	//------------------------------ notifications ------------------------------

	/** The notifications received, from start to end (counted from 0); null when there are none. */
	public String generateNotificationFile(int start, int end)
	{
		ArrayList list = HtmlAdaptor.getNotificationList();
		if(list == null || list.size() == 0)
			return null;
		start = Math.max(0, start);
		end = Math.min(list.size()-1, Math.max(start, end));
		StringBuffer sb = new StringBuffer(frame.getHeader("Notifications", true));
		sb.append(tableStart(new String[]{"Time", "Type", "Source", "Message"}));
		for(int i=start;i<=end;i++)
		{
			Object o = list.get(i);
			if(!(o instanceof Notification))
				continue;
			Notification n = (Notification)o;
			sb.append(row(new String[]{escape(new java.util.Date(n.getTimeStamp())), escape(n.getType()), escape(n.getSource()), escape(n.getMessage())}));
		}
		sb.append("</table>\n<p>");
		int count = end-start+1;
		if(start > 0)
			sb.append(link("notif.html", "Previous", "&stIndex="+Math.max(0, start-count)+"&endIndex="+(start-1))).append(' ');
		if(end < list.size()-1)
			sb.append(link("notif.html", "Next", "&stIndex="+(end+1)+"&endIndex="+Math.min(list.size()-1, end+count)));
		return sb.append("</p>\n").append(foot()).toString();
	}

	//------------------------------ administration ------------------------------

	public String generateRegisterFile()
	{
		return head("Register an MBean")+formStart("register.html", null)
			+"Class name: <input type=\"text\" name=\"className\"><br>\nObject name: <input type=\"text\" name=\"objectName\"><br>\n"
			+"<input type=\"submit\" name=\"register\" value=\"Register\"> <input type=\"submit\" name=\"cancel\" value=\"Cancel\"></form>\n"+foot();
	}

	public String generateUnRegisterFile()
	{
		StringBuffer sb = new StringBuffer(head("Unregister an MBean")).append(formStart("unregister.html", null)).append("<select name=\"objectName\">\n");
		Vector list = names(null);
		for(int i=0;i<list.size();i++)
			sb.append("<option>").append(escape(list.elementAt(i))).append("</option>\n");
		sb.append("</select>\n<input type=\"submit\" name=\"unregister\" value=\"Unregister\"> <input type=\"submit\" name=\"cancel\" value=\"Cancel\"></form>\n");
		return sb.append(foot()).toString();
	}

	/** Registers (register.html) or unregisters (unregister.html) the posted MBean; page tells the result. */
	public void processAdminRequest(Hashtable params)
	{
		String fname = (String)params.get("fname");
		String objectName = (String)params.get("objectName");
		String result;
		try
		{
			ObjectName on = name(objectName);
			if(on == null)
				throw new Exception("Invalid object name "+objectName);
			if("register.html".equals(fname))
			{
				String className = (String)params.get("className");
				ObjectInstance oi = ops.createMBean(className == null ? "" : className.trim(), on);
				result = "The MBean "+link(oi.getObjectName().toString(), oi.getObjectName().toString(), null)+" is registered.";
			}
			else
			{
				ops.unregisterMBean(on);
				result = "The MBean "+escape(objectName)+" is unregistered.";
			}
		}
		catch(Exception e)
		{
			result = "The request failed: "+escape(e.getMessage());
		}
		page = head("Result")+"<p>"+result+"</p>\n"+formStart(fname == null ? "register.html" : fname, null)
			+"<input type=\"submit\" name=\"operationOk\" value=\"OK\"></form>\n"+foot();
	}

	public String generateOptionsHtmlFile()
	{
		return head("Options")+"<ul>\n<li>"+link("viewoptions.html", "Views", null)+"</li>\n<li>"+link("pageproperties.html", "Page properties", null)
			+"</li>\n<li>"+link("register.html", "Register MBean", null)+"</li>\n<li>"+link("unregister.html", "Unregister MBean", null)+"</li>\n</ul>\n"+foot();
	}

	private static final String[] PAGE_FIELDS = {"backGroundColor", "fontColor", "fontFace", "fontSize", "linkColor", "vlinkColor",
		"alinkColor", "tableHeaderColor", "tableRowColor", "footerMsg", "mailTo", "refreshTime", "numRows", "maxDispChar"};

	private Object pageField(HtmlPageProp p, String field)
	{
		try
		{
			return HtmlPageProp.class.getField(field).get(p);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String generatePageProperties()
	{
		StringBuffer sb = new StringBuffer(head("Page properties")).append(formStart("pageproperties.html", null));
		for(int i=0;i<PAGE_FIELDS.length;i++)
		{
			Object v = pageField(prop, PAGE_FIELDS[i]);
			sb.append(PAGE_FIELDS[i]).append(": <input type=\"text\" name=\"").append(PAGE_FIELDS[i]).append("\" value=\"")
				.append(escape(v == null ? "" : v)).append("\"><br>\n");
		}
		return sb.append("<input type=\"submit\" name=\"apply\" value=\"Apply\"></form>\n").append(foot()).toString();
	}

	/** Page properties with the posted values; null when a value does not fit its field. */
	public HtmlPageProp processPageProperties(Hashtable params)
	{
		HtmlPageProp p = prop;
		try
		{
			for(int i=0;i<PAGE_FIELDS.length;i++)
			{
				String v = (String)params.get(PAGE_FIELDS[i]);
				if(v == null)
					continue;
				java.lang.reflect.Field f = HtmlPageProp.class.getField(PAGE_FIELDS[i]);
				if(f.getType() == int.class)
				{
					int n = Integer.parseInt(v.trim());
					if(n < 0)
						return null;
					f.setInt(p, n);
				}
				else
					f.set(p, v.trim().length() == 0 ? null : v.trim());
			}
			return p;
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public String generateUserInfoFile()
	{
		String user = ops.getUserName();
		return head("User")+"<p>User: "+escape(user == null ? "-" : user)+"<br>Authorisation: "
			+(ops.getAuthorisation() ? "on" : "off")+"</p>\n"+foot();
	}

	public String generateAboutUsFile()
	{
		String domain = "";
		Integer count = null;
		try
		{
			domain = ops.getDefaultDomain();
			count = ops.getMBeanCount();
		}
		catch(Exception e)
		{
		}
		return head("About")+"<p>HTML adaptor of the MBean server.<br>Default domain: "+escape(domain)+"<br>MBeans: "+escape(count)
			+(prop.author == null ? "" : "<br>Author: "+escape(prop.author))+"</p>\n"+foot();
	}

	//------------------------------ login ------------------------------

	public String generateLoginPage(boolean first)
	{
		return frame.getHeader("Login", false)+(first ? "" : "<p><b>Invalid user name or password.</b></p>\n")
			+formStart("login.html", null)+hidden("login", "login.html")
			+"User: <input type=\"text\" name=\"user\"><br>\nPassword: <input type=\"password\" name=\"passwd\"><br>\n"
			+"<input type=\"submit\" value=\"Login\"></form>\n"+frame.getFooter();
	}

	public String generateSessionExpirePage()
	{
		return frame.getHeader("Session expired", false)+"<p>Your session has expired. Please "+link("login.html", "log in", null)+" again.</p>\n"+frame.getFooter();
	}

	//------------------------------ views ------------------------------

	public String generateViewOptions()
	{
		return head("Views")+"<ul>\n<li>"+link("newview.html", "New view", null)+"</li>\n<li>"+link("deleteview.html", "Delete a view", null)+"</li>\n</ul>\n"+foot();
	}

	public String generateNewView()
	{
		return head("New view")+formStart("newview.html", null)
			+"View name: <input type=\"text\" name=\"viewname\"><br>\nMBeans (object name pattern): <input type=\"text\" name=\"pattern\" value=\"*:*\"><br>\n"
			+"<input type=\"submit\" value=\"Next\"></form>\n"+foot();
	}

	/** The MBeans matching the posted pattern, to be picked for the new view; "" without a view name. */
	public String processNewView(Hashtable params)
	{
		String view = (String)params.get("viewname");
		if(view == null || view.trim().length() == 0)
			return "";
		String pattern = (String)params.get("pattern");
		ObjectName on = name(pattern == null || pattern.trim().length() == 0 ? "*:*" : pattern.trim());
		Vector list = names(on);
		StringBuffer sb = new StringBuffer(head("MBeans of the view "+view)).append(formStart("listmbeans.html", null)).append(hidden("viewname", view.trim()));
		for(int i=0;i<list.size();i++)
			sb.append("<input type=\"checkbox\" name=\"mbean$").append(i).append("\" value=\"").append(escape(list.elementAt(i))).append("\"> ").append(escape(list.elementAt(i))).append("<br>\n");
		return sb.append("<input type=\"submit\" value=\"Save\"></form>\n").append(foot()).toString();
	}

	/** Keeps the picked MBeans under the view name; false when none or no name was given. */
	public boolean processSaveView(Hashtable params, Hashtable viewTable)
	{
		String view = (String)params.get("viewname");
		if(view == null || view.trim().length() == 0)
			return false;
		Vector mbeans = new Vector();
		for(Enumeration e = params.keys(); e.hasMoreElements();)
		{
			String key = e.nextElement().toString();
			if(key.startsWith("mbean$"))
				mbeans.addElement(params.get(key));
		}
		if(mbeans.size() == 0)
			return false;
		viewTable.put(view.trim(), mbeans);
		return true;
	}

	public String generateDeleteView(Hashtable viewTable)
	{
		StringBuffer sb = new StringBuffer(head("Delete a view")).append(formStart("deleteview.html", null)).append("<select name=\"cboDelete\">\n");
		for(Enumeration e = viewTable.keys(); e.hasMoreElements();)
			sb.append("<option>").append(escape(e.nextElement())).append("</option>\n");
		return sb.append("</select>\n<input type=\"submit\" value=\"Delete\"></form>\n").append(foot()).toString();
	}

	public boolean processDeleteView(Hashtable params, Hashtable viewTable)
	{
		Object view = params.get("cboDelete");
		return view != null && viewTable.remove(view) != null;
	}

	/** The MBeans of the view; "" when there is no such view. */
	public String generateViewForViewName(String view, Hashtable viewTable)
	{
		Object mbeans = viewTable.get(view);
		if(!(mbeans instanceof Vector))
			return "";
		StringBuffer sb = new StringBuffer(frame.getHeader("View "+view, true)).append("<ul>\n");
		for(int i=0;i<((Vector)mbeans).size();i++)
		{
			String n = (String)((Vector)mbeans).elementAt(i);
			sb.append("<li>").append(link(n, n, "&view="+url(view))).append("</li>\n");
		}
		return sb.append("</ul>\n").append(foot()).toString();
	}
}
