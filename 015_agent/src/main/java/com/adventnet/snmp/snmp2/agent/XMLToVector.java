package com.adventnet.snmp.snmp2.agent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Keeps the trap forwarding table and its file in step: the file's rows are loaded into the
 * table, and the table is written back when it is stored. In XML each row is an element whose
 * attributes are the columns (V1v2ManagerHost="..." ...); in the "txt" form each row is a line
 * of column=value pairs separated by tabs. Columns a row leaves out keep their defaults.
 */
public class XMLToVector
{
	String path=null;
	String fileName=null;
	boolean fToVPersistence=false;
	SimpleTrapForwardingTable handler=null;
	Thread refresher=null;
	int refreshInterval=0;

	public XMLToVector(String path, String fileName)
	{
		this.path=path;
		this.fileName=fileName;
	}

	String[] columns()
	{
		return ForwardingEntry.COLUMNS;
	}

	Object newEntry()
	{
		return new ForwardingEntry();
	}

	String[] values(Object entry)
	{
		return ((ForwardingEntry)entry).values;
	}

	String rootName()
	{
		return "TrapForwardingTable";
	}

	String getFileName()
	{
		return path+File.separator+fileName;
	}

	/** Links the table and loads the file's rows into it. */
	public void setForwardingTableRequestHandler(SimpleTrapForwardingTable handler)
	{
		this.handler=handler;
		readFile();
	}

	void setColumn(Object entry, String column, String value)
	{
		String[] cols=columns();
		for(int i=0;i<cols.length;i++)
			if(cols[i].equals(column))
				values(entry)[i]=value;
	}

	void readFile()
	{
		File file=new File(getFileName());
		if(handler==null || !file.exists())
			return;
		synchronized(handler)
		{
		Vector rows=new Vector();
		try
		{
			BufferedReader br=new BufferedReader(new FileReader(file));
			br.mark(1024);
			String first=br.readLine();
			br.reset();
			if(first!=null && first.trim().startsWith("<"))
			{
				br.close();
				Element root=DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
				for(Node n=root.getFirstChild();n!=null;n=n.getNextSibling())
				{
					if(n.getNodeType()!=Node.ELEMENT_NODE)
						continue;
					Object entry=newEntry();
					NamedNodeMap attrs=n.getAttributes();
					for(int i=0;i<attrs.getLength();i++)
						setColumn(entry,attrs.item(i).getNodeName(),attrs.item(i).getNodeValue());
					rows.addElement(entry);
				}
			}
			else
			{
				for(String line=br.readLine();line!=null;line=br.readLine())
				{
					if(line.trim().length()==0)
						continue;
					Object entry=newEntry();
					StringTokenizer st=new StringTokenizer(line,"\t");
					while(st.hasMoreTokens())
					{
						String pair=st.nextToken();
						int eq=pair.indexOf('=');
						if(eq>0)
							setColumn(entry,pair.substring(0,eq).trim(),pair.substring(eq+1));
					}
					rows.addElement(entry);
				}
				br.close();
			}
		}
		catch(Exception e)
		{
			System.err.println("Error reading trap forwarding table "+file+": "+e);
			return;
		}
		synchronized(handler)
		{
			handler.rows=rows;
		}
		}
	}

	/** Loads the file again every interval seconds; 0 or less stops it. */
	public synchronized void refreshTrapTable(int interval)
	{
		refreshInterval=interval;
		if(interval<=0 || refresher!=null)
			return;
		refresher=new Thread("TrapTableRefresh")
		{
			public void run()
			{
				while(refreshInterval>0)
				{
					try
					{
						Thread.sleep(refreshInterval*1000L);
					}
					catch(InterruptedException e)
					{
						break;
					}
					if(refreshInterval>0)
						readFile();
				}
				refresher=null;
			}
		};
		refresher.setDaemon(true);
		refresher.start();
	}

	/** true writes the file in the "txt" form, false in XML. */
	public void setFToVPersistence(boolean persistence)
	{
		fToVPersistence=persistence;
	}

	/** Writes the table's rows into the file. */
	public void writeIntoFile()
	{
		if(handler==null)
			return;
		String[] cols=columns();
		try
		{
			synchronized(handler)
			{
				PrintWriter pw=new PrintWriter(new FileWriter(getFileName()));
				if(!fToVPersistence)
					pw.println("<"+rootName()+">");
				for(int r=0;r<handler.rows.size();r++)
				{
					String[] vals=values(handler.rows.elementAt(r));
					StringBuffer sb=new StringBuffer(fToVPersistence?"":"  <Entry");
					for(int i=0;i<cols.length;i++)
					{
						if(vals[i]==null)
							continue;
						if(fToVPersistence)
							sb.append(sb.length()>0?"\t":"").append(cols[i]).append('=').append(vals[i]);
						else
							sb.append(' ').append(cols[i]).append("=\"").append(escape(vals[i])).append('"');
					}
					pw.println(fToVPersistence?sb.toString():sb.append("/>").toString());
				}
				if(!fToVPersistence)
					pw.println("</"+rootName()+">");
				pw.close();
			}
		}
		catch(IOException e)
		{
			System.err.println("Error writing trap forwarding table "+getFileName()+": "+e);
		}
	}

	static String escape(String s)
	{
		return s.replace("&","&amp;").replace("\"","&quot;").replace("<","&lt;");
	}
}
