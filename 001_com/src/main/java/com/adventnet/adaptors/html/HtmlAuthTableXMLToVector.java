/*
 * Moves user and password rows between an XML file and a Vector of HtmlAuthEntry that it shares
 * with HtmlAuthTable. The constructor creates the directory, builds the file path and may migrate
 * an older HtmlAuthTable.txt file. setTable gives the vector to the table; readFromFile appends
 * rows to it; writeIntoFile first takes the table's current vector, then rewrites the whole file.
 * As an UpdateListener, it is called by HtmlAuthTable after each change is applied.
 */
package com.adventnet.adaptors.html;

import com.adventnet.agent.utilities.common.UpdateListener;
import com.adventnet.agent.utilities.encryption.MD5Encryption;
import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLDataWriter;
import com.adventnet.agent.utilities.xml.XMLNode;
import com.adventnet.services.authentication.AuthInfoReaderWriter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import org.w3c.dom.Node;

public class HtmlAuthTableXMLToVector implements UpdateListener
{
	static final int USER = 1;
	static final int PASSWORD = 2;
	static final String[] columnNames = {"user","password"};
	private boolean convertingPlainFile = false;

	private String dirStr = null;
	private String fileName = null;
	private String name = null;
	private Vector tableVector = null;
	private HtmlAuthTable handler = null;

	public HtmlAuthTableXMLToVector(String dirStr,String fileName)
	{
		if (dirStr == null)
		{
			this.dirStr = "xmlToVector";
		}
		else
		{
			this.dirStr = dirStr;
		}
		
		File dir = new File(this.dirStr);
		
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		
		if (fileName == null)
		{
			this.fileName = "HtmlAuthInfo.xml";
		}
		else
		{
			this.fileName = fileName;
		}
		
		name = this.dirStr + File.separator + this.fileName;
		tableVector = new Vector();
		checkForCompatability();
	}

    private void checkForCompatability()
    {		
		// These existence checks use paths relative to the working directory, while the read and
		// write below use dirStr.
		String newVersionFilePath = "etc/HtmlAuthInfo.xml";
		File newVersionFile = new File(newVersionFilePath);

		if(!newVersionFile.exists())
		{
				String oldVersionFilePath = "etc/HtmlAuthTable.txt";
				File oldVersionFile = new File(oldVersionFilePath);

				if(oldVersionFile.exists())
				{
						// Makes readFromFile hash each plain password with MD5 and the user's salt
						// while the old file is read.
						convertingPlainFile = true;
						
						name = dirStr + File.separator + "HtmlAuthTable.txt";
						try
						{
							readFromFile();
		    			}
						catch(Exception e)
						{
				        }

						// After a migration, name points to HtmlAuthInfo.xml in dirStr even if
						// another fileName was given.
						name = dirStr + File.separator + "HtmlAuthInfo.xml";
						// handler is still null at this point, so the rows just read are written
						// directly from tableVector.
						writeIntoFile();
						// Emptied because readFromFile appends; a later read of the new file would
						// otherwise double every row.
						tableVector.removeAllElements();
						oldVersionFile.renameTo(new File("etc/HtmlAuthTable_bkp"));
				}
		}
		convertingPlainFile = false;
    }

	public static int getColumnId(String columnName)
	{
		for(int i = 0; i < columnNames.length; i++)
		{
			// Column ids are 1-based to match USER and PASSWORD, so "password" at position 1 gives
			// 2; the match is case-sensitive and unknown names give -1.
			if(columnNames[i].equals(columnName))
				return i + 1;
		}
		return -1;
	}

	public String getColumnValue(HtmlAuthEntry entry,String column)
	{
		String columnValue = null;
		int columnId = getColumnId(column);
		try
		{
			switch(columnId)
			{
				case USER :
					columnValue = String.valueOf(entry.getUser());
					break;

				case PASSWORD :
					columnValue = String.valueOf(entry.getPassword());
					break;

				// Unknown columns give null; a getter exception is printed and also leaves null.
				default :
					break;
			}
		}
		catch(Exception e)
		{
			System.out.println("Exception" + e.getMessage());
		}
		return columnValue;
	}

	public void readFromFile() throws Exception
	{
		XMLNode node = null;
		// fails with an exception when the file cannot be opened
		new RandomAccessFile(name,"r").close();
		XMLDataReader xmlDataReader = new XMLDataReader(name.trim(),false);
		Hashtable hashtable = null;
		Enumeration nodeEnum = xmlDataReader.getRootChildNodes().elements();
		while(nodeEnum.hasMoreElements()){
		node = (XMLNode)nodeEnum.nextElement();

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			// Each child of a row supplies a name/value pair; unknown names are skipped, and a
			// missing column keeps HtmlAuthEntry's default text.
			if(node.getNodeName().equalsIgnoreCase("row")){
				HtmlAuthEntry entry = new HtmlAuthEntry();
				Enumeration rowEnum = node.children();
					while(rowEnum.hasMoreElements()){
						hashtable = ((XMLNode)rowEnum.nextElement()).getAttributeList();
						String column = (String)hashtable.get("name");
						String value = (String)hashtable.get("value");
						switch(getColumnId(column)){
							case USER :
								entry.user = new String(value);
								break;

							case PASSWORD :
								entry.password = new String(value);
								break;

							default :
								break;
						}
					}
				if(convertingPlainFile)
				{
					entry.password = new String(MD5Encryption.encryptPassword(entry.password,AuthInfoReaderWriter.getSalt(entry.user)));
				}
				// Rows are appended without clearing the vector first.
				tableVector.addElement(entry);
			}
		}
	}
}

	public void setTable(HtmlAuthTable handler)
    {
		this.handler = handler;
		// The table and this handler now share one Vector object, so rows read later or changed by
		// the table are seen by both.
		this.handler.setTableVector(tableVector);
    }

	public void writeIntoFile()
	{
		if(handler!=null)
		{
			// Refreshing from the table means rows added or removed through setHtmlAuthTable are
			// the ones written.
			tableVector  = handler.getTableVector();
		}
		
		XMLNode rootNode = new XMLNode();
		rootNode.setNodeName("Table");
		// Type 1 is the DOM element node type, the same value as Node.ELEMENT_NODE.
		rootNode.setNodeType(1);
	
		for(int k = 0; k < tableVector.size();k++)
		{
						
				XMLNode rowNode = new XMLNode();
				rowNode.setNodeName("row");
				rowNode.setNodeType(1);	
				rootNode.addChildNode(rowNode);

				HtmlAuthEntry entry =(HtmlAuthEntry)tableVector.elementAt(k);

				// Every row gets one column node per name in columnNames, in that order, and
				// passwords are written in their stored hashed form.
				for(int i = 0; i < columnNames.length; i++)
				{
						XMLNode columnNode = new XMLNode();
						columnNode.setNodeName("column");
						columnNode.setNodeType(1);	

						rowNode.addChildNode(columnNode);

						columnNode.setAttribute("name",columnNames[i]);			
						columnNode.setAttribute("value",getColumnValue(entry, columnNames[i]));
				}
		}	

		// The writer is created only for its side effect; nothing keeps a reference to it.
		new XMLDataWriter(name,rootNode);
	}
}
