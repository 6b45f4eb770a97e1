/*
 * Holds the HTML adaptor's user entries (HtmlAuthEntry) in either a Hashtable or a Vector; the two
 * setters keep only one of them set. The constructor builds a HtmlAuthTableXMLToVector for
 * etc/HtmlAuthInfo.xml under the adaptor's parent directory, lets it install its vector, loads the
 * rows, then registers it as the update listener. Changes applied through setHtmlAuthTable are
 * then written back through that listener. Passwords are compared in hashed form: the supplied
 * text is MD5-hashed with the user's salt.
 */
package com.adventnet.adaptors.html;

import com.adventnet.agent.utilities.common.AgentException;
import com.adventnet.agent.utilities.common.UpdateListener;
import com.adventnet.agent.utilities.encryption.MD5Encryption;
import com.adventnet.services.authentication.AuthInfoReaderWriter;
import com.adventnet.utils.jmx.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.TabularData;
import javax.management.MBeanServer;

public class HtmlAuthTable
{
    private boolean authorisationFlag;
	private HtmlAuthEntry entry = null;
    private String instrClassName = "com.adventnet.adaptors.html.HtmlAuthEntry";
	/**
	 * Resolved once and cached in the static field, so later instances reuse it; a missing class
	 * surfaces as NoClassDefFoundError during construction.
	 */
	private java.lang.Class instrClass = (htmlAuthEntryClass	!= null ) ? htmlAuthEntryClass : ((htmlAuthEntryClass = classForName("com.adventnet.adaptors.html.HtmlAuthEntry")));
	private String [] indexNames = {"User"};
    MBeanServer server = null;
	private boolean[] externalIndexFlags= new boolean[1];
	private Hashtable table = null;
	private Vector vec = null;
    protected UpdateListener listener = null;
    static Class htmlAuthEntryClass ;

	public HtmlAuthTable()
	{
		table = new Hashtable();
		HtmlAuthTableXMLToVector handler = new HtmlAuthTableXMLToVector(HtmlAdaptor.getParentDirectory() + "/etc", "HtmlAuthInfo.xml");
		// This must come before readFromFile: setTable hands the handler's vector to
		// setTableVector, which also sets table to null, so the rows read next land in the vector
		// this table uses.
		handler.setTable(this);
        try
        {
            handler.readFromFile();
        }
        catch(Exception e)
        {
        }
        // A missing or unreadable file is ignored, and the table starts with an empty vector.
        this.addUpdateListener(handler);
	}
    public void addUpdateListener(UpdateListener listener)
	{
        this.listener = listener;
	}

	public boolean authenticateUser(String userName,String password)
	{
		HtmlAuthEntry user = null;
        String salt = AuthInfoReaderWriter.getSalt(userName);
		String encrypt = MD5Encryption.encryptPassword(password,salt);
		// Scans only vec, so the Vector backing must be active; with the Hashtable backing vec is
		// null and this throws NullPointerException.
		for(int i = 0; i < this.vec.size(); i++)
		{
			user = (HtmlAuthEntry)vec.elementAt(i);
			if(user.user.equals(userName) && user.password.equals(encrypt))
			{
				return true;
			}
		}
		return false;
	}

	static java.lang.Class classForName(String className)
	{
		try
		{
			return java.lang.Class.forName(className);
		}
		catch(java.lang.ClassNotFoundException exc)
		{
			throw new java.lang.NoClassDefFoundError(exc.getMessage());
		}
	}

	public boolean getAuthorisation()
	{
		return this.authorisationFlag;
	}

	public Hashtable getHashtable() 
	{
		return this.table;
	}

	public TabularData getHtmlAuthTable()
	{
		try
		{
			// The Hashtable backing is preferred when both are set; with neither set, or when
			// conversion fails, the result is null.
			if(table != null)
			{
					return Utilities.getTabularData(this,this.indexNames,table,instrClass,null);
			}
			else if(vec != null)
			{
					return Utilities.getTabularData(this,this.indexNames,vec,instrClass,null);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String[] getIndexNames()
	{
		return this.indexNames;
	}

	public Vector getTableVector()
	{
		return vec;
	}

	public boolean isAdminUser(String userName)
	{
		// Any entry whose user equals userName counts; a null name or an empty vector gives false.
		if(vec.size() != 0)
		{
			if(userName!= null)
			{
				for(int i = 0; i < vec.size(); i++)
				{
					if(userName.equals(((HtmlAuthEntry)vec.elementAt(i)).user))
					{
						return true;
					}
				}
			}
		}
		return false;
	}
    
    public void removeUpdateListener()
	{
       listener = null;
	}
    
    public void setAuthorisation(boolean flag)
	{
		this.authorisationFlag = flag;
	}    
	
	/**
	 * Sets the Hashtable containing HtmlAuthEntry objects.
     * @param table HashTable containing the HtmlAuthEntry objects
    	 */
	public void setHashtable(Hashtable table)
	{
		this.table = table;	
		// Clearing the other backing makes table-versus-vec choices in the other methods pick this
		// Hashtable.
		this.vec = null;
	}
		
	/**
	 * Sets the HtmlAuthTable.
	 * @param htmlAuthTable to be set.
	 * @throws java.lang.Exception
	 */
	public void setHtmlAuthTable(TabularData htmlAuthTable) throws java.lang.Exception
	{
		Enumeration keyEnum = htmlAuthTable.enumerate();
		Object[] tempArray = null;
		AgentException mie = null;
		while(keyEnum.hasMoreElements())
		{
			tempArray = (Object[])keyEnum.nextElement();
			CompositeData cd = htmlAuthTable.getRow(tempArray);
			// The existing entry is looked up by the row's index values in whichever backing is
			// active; null means no such row.
			if(table != null)
			{
					entry = (HtmlAuthEntry)Utilities.getEntryFromCompositeData(table,cd,indexNames,instrClassName);
			}
			else if(vec != null)
			{
					entry = (HtmlAuthEntry)Utilities.getEntryFromCompositeData(vec,cd,indexNames,instrClassName);
			}
			if(cd.getOperationType().equals("created"))
			{
				if(entry != null)
				{
					// Throwing here stops the remaining rows and skips writeIntoFile.
					throw new com.adventnet.agent.utilities.common.AgentException("Row already exist",(byte) 20);
				}
				else
				{
					entry = new HtmlAuthEntry();
					if(table != null)
					{
						table.put(tempArray,entry);
					}
					else if(vec != null)
					{
						vec.addElement(entry);
					}
					Enumeration keyEnum1 = cd.enumerate();
					while(keyEnum1.hasMoreElements())
					{
						String field = (String)keyEnum1.nextElement();
						try{
 								Utilities.setField(entry,instrClassName,field,cd.getDataItem(field));
							}
							catch(AgentException me)
							{
								// A failing field setter (HtmlAuthEntry rejects null or values
								// over 255 characters) is only recorded, so the row stays added
								// and the next fields are still tried.
								mie = me;
							}
					 }
				 }
				}
				else if(cd.getOperationType().equals("deleted"))
				{
					// With the Hashtable backing, every key that maps to this entry is removed;
					// with the Vector backing, an entry not found gives "Invalid Index".
					if(table != null)
					{
						Enumeration tableEnum = table.keys();
						while(tableEnum.hasMoreElements())
						{
							Object obj = tableEnum.nextElement();
							if(entry.equals(table.get(obj)))
							{
								table.remove(obj);
							}
						}
					}
					else if(vec != null)
					{
						if(! vec.removeElement(entry))
						{
							throw new com.adventnet.agent.utilities.common.AgentException("Invalid Index", (byte) 22);
						}
					}
				htmlAuthTable.deleteRow(tempArray);
				// The first index value is the user name, whose client information is dropped
				// along with the row.
				HtmlAdaptor.deleteClientInfo(null,tempArray[0].toString());
			 }
			 else if(cd.getOperationType().equals("modified"))
			 {
				Enumeration keyEnum1 = cd.enumerate();
				while(keyEnum1.hasMoreElements())
				{
					String field = (String)keyEnum1.nextElement();
					// Only the fields flagged as modified are copied into the existing entry.
					if(cd.isModified(field))
					{
						try{
 								Utilities.setField(entry,instrClassName,field,cd.getDataItem(field));
							}
							catch(AgentException me)
							{
								mie = me;
							}
					}
				}
			}
			// Marks the row as applied so the same TabularData does not repeat its operation.
			cd.setOperationType("nochanges");
		}
		if(mie != null)
		{
			// Only the last recorded setter failure is rethrown, and the file is then not written.
			throw mie;
		}
		this.writeIntoFile();
	}
	
	/**
	 * Sets the Vector containing HtmlAuthEntry objects.
     * @param vec Vector containing HtmlAuthEntry objects.
    	 */
	public void setTableVector(Vector vec)
	{
		this.vec = vec;	
		// Clearing the other backing makes table-versus-vec choices in the other methods pick this
		// Vector.
		this.table = null;
	}

    public void writeIntoFile()
    {
        if(this.listener != null)
        {
            // Without a listener, from removeUpdateListener or none ever added, changes stay in
            // memory only.
            this.listener.writeIntoFile();
        }
    }
}
