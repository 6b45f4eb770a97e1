/*
 * Loads and saves HTTP user and password rows as an XML table whose root holds row elements, each
 * with column elements carrying name and value attributes. The constructor resolves the file path,
 * creates the directory and runs a one-time conversion of a plain HttpAuthTable.txt, hashing its
 * passwords. setTable hands the internal Vector to an HttpAuthTable, so rows read by readFromFile
 * and edits made through the table share one list. As the table's UpdateListener, writeIntoFile is
 * called by the table after changes and rewrites the whole file from that list.
 */
package com.adventnet.adaptors.http;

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

public class HttpAuthTableXMLToVector implements UpdateListener{
	private String dirStr = null;
	private String fileName = null;
	private String name = null;
	private Vector tableVector = null;
	private HttpAuthTable handler = null;
        /**
         * True only while checkForCompatability reads the plain file, telling readFromFile to hash
         * each password as it loads.
         */
        private boolean convertingPlainFile = false;

	/**
	 * Column ids are one-based positions in columnNames, as returned by getColumnId.
	 */
	static final int USER = 1;
	static final int PASSWORD = 2;
	static final String[] columnNames = {"user","password"};

	public HttpAuthTableXMLToVector(String dirStr, String fileName)
	{
		// A null directory or file name falls back to a default, and a missing directory is
		// created so later writes have somewhere to go.
		if(dirStr == null)this.dirStr = "xmlToVector";
		else this.dirStr = dirStr;
		File f = new File(this.dirStr);
		if(!f.exists()){
			f.mkdirs();
		}
		if(fileName == null)this.fileName = "HttpAuthTable.txt";
		else this.fileName = fileName;
		name = this.dirStr+File.separator+this.fileName;
		tableVector = new Vector();
                // Runs before setTable, so converted rows are written from tableVector directly
                // and then cleared, and name is left pointing at HttpAuthInfo.xml.
                checkForCompatability();
	}

        /*
         * Converts an old plain text HttpAuthTable.txt into HttpAuthInfo.xml with hashed
         * passwords, then renames the old file as a backup.
         */
        private void checkForCompatability(){
            // An existing HttpAuthInfo.xml under the relative etc directory means conversion
            // already happened, so nothing is done.
            File f =  new File("etc/HttpAuthInfo.xml");
            if(f.exists()) 
                return;
            File plainFile = new File("etc/HttpAuthTable.txt");
            if(plainFile.exists()){
                convertingPlainFile = true;
                name = dirStr+File.separator+"HttpAuthTable.txt";
		try{
			// A read failure is ignored; the write below still produces a file from whatever rows
			// were loaded.
			this.readFromFile();
		}
		catch(Exception e){
                }
		name = dirStr+File.separator+"HttpAuthInfo.xml";
                this.writeIntoFile();
                tableVector.removeAllElements();
                plainFile.renameTo(new File("etc/HttpAuthTable_bkp"));
            }
            convertingPlainFile=false;
        }

	public static int getColumnId(String name)
	{
		for(int i=0;i<columnNames.length;i++){
			// Matching is case-sensitive; for example "password" matches at index 1 and returns 2,
			// equal to PASSWORD, while an unknown name returns -1.
			if(columnNames[i].equals(name))return i+1;
		}
		return -1;
	}

	public String getColumnValue(HttpAuthEntry entry, String name)
	{
		int id = getColumnId(name);
		String value = null;
		try{
			switch(id){
				case USER:
					value = String.valueOf(entry.getUser());
					break;
				case PASSWORD:
					value = String.valueOf(entry.getPassword());
					break;
			}//end of switch
		}
		catch(Exception e){
       		System.out.println("Exception"+e.getMessage());
		}
		return value;
	}

	public void readFromFile() throws Exception
	{
		HttpAuthEntry obj = null;
		RandomAccessFile rand = null;
		// Opening and closing the file first makes a missing or unreadable file throw here, before
		// the XML reader runs.
		rand = new RandomAccessFile(name,"r");
		rand.close();
		XMLDataReader reader = new XMLDataReader(name.trim(),false);
		Vector rootNodes = reader.getRootChildNodes();
		Enumeration e = rootNodes.elements();
		while(e.hasMoreElements())
		{
			XMLNode aNode = (XMLNode)e.nextElement();
			// Only element nodes named row, in any letter case, become entries; other root
			// children are skipped.
			if(aNode.getNodeType()==Node.ELEMENT_NODE && aNode.getNodeName().equalsIgnoreCase("row")){
				obj = new HttpAuthEntry();
				Enumeration children = aNode.children();
				while(children.hasMoreElements())
				{
					XMLNode attrNode = (XMLNode)children.nextElement();
					Hashtable attr = attrNode.getAttributeList();
					String name = (String)attr.get("name");
					String value = (String)attr.get("value");
					// Names without a matching id fall through the switch, so unknown columns are
					// ignored.
					int id = getColumnId(name);
					switch(id){
						case USER:
							obj.user = new String(value);
							break;
						case PASSWORD:
							obj.password = new String(value);
							break;
					}//end of switch
				}//end of enumeration
                                if(convertingPlainFile){
                                    // The salt is looked up by user name, so the user column must
                                    // already have been read for this row.
                                    obj.password = new String(MD5Encryption.encryptPassword(obj.password,AuthInfoReaderWriter.getSalt(obj.user)));
				}
				tableVector.addElement(obj);
			}
		}

	}

	public void setTable(HttpAuthTable handler) 
	{
		this.handler = handler;
		// Passes the same Vector object, so the table and this reader share rows; setTableVector
		// also drops the table's Hashtable.
		this.handler.setTableVector(tableVector);
	}

        public void writeIntoFile(){
                HttpAuthEntry obj = null;
                // Refetches the table's current Vector so rows added or removed through the table
                // are what gets saved.
                if(handler != null)tableVector = handler.getTableVector();
                XMLNode parentNode, rowNode, node;
                parentNode = new XMLNode();
                parentNode.setNodeName("Table");
                // Type 1 is the DOM element node type.
                parentNode.setNodeType(1);
                String value = null;
                for( int i = 0; i < tableVector.size( ); i++ ) {
                        rowNode = new XMLNode();
                        rowNode.setNodeName("row");
                        rowNode.setNodeType(1);
                        parentNode.addChildNode(rowNode);
                        obj = (HttpAuthEntry)tableVector.elementAt(i);
                        for(int j=0;j<columnNames.length;j++)
                        {
                                node = new XMLNode();
                                node.setNodeName("column");
                                node.setNodeType(1);
                                rowNode.addChildNode(node);
                                node.setAttribute("name", columnNames[j]);
                                value = getColumnValue(obj,columnNames[j]);
                                node.setAttribute("value", value);
                        }//end of j

                }//end of i
                // The whole file is rewritten from this tree on each call.
                new XMLDataWriter(name,parentNode);
        }
}
