package com.adventnet.adaptors.http;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.agent.utilities.common.AgentException;
import com.adventnet.agent.utilities.common.UpdateListener;
import com.adventnet.utils.jmx.Utilities;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.TabularData;
import javax.management.MBeanServer;

/**
 * Keeps HTTP user entries indexed by "User" in either a Hashtable or a Vector. Setting one store
 * clears the other, so only one is in use at a time.
 */
public class HttpAuthTable {

	private HttpAuthEntry entry = null;
	private boolean authorisationFlag;
	private String instrClassName="com.adventnet.adaptors.http.HttpAuthEntry";
	MBeanServer server = null;
	private String[] indexNames={"User"};
	private boolean[] externalIndexFlags = new boolean[1];
	private Hashtable table = null;
	private Vector vec = null;
	protected UpdateListener listener=null;


	public HttpAuthTable()
	{
		table = new Hashtable();
		// setTable in the handler calls setTableVector, which nulls the Hashtable, so from here on
		// the Vector shared with the handler is the store.
		HttpAuthTableXMLToVector handler = new HttpAuthTableXMLToVector(HtmlAdaptor.getParentDirectory()+"/etc","HttpAuthInfo.xml");
		handler.setTable(this);
		try
		{
			// A missing or unreadable file is ignored and leaves the store empty.
			handler.readFromFile();
		}
		catch(Exception e)
		{
		}
		// The handler is the listener, so writeIntoFile saves back to the same XML file it read.
		addUpdateListener(handler);
	}

    public void addUpdateListener(UpdateListener listener)
    {
		this.listener=listener;
    }

	/**
	 * Linear scan of the Vector store, comparing both strings exactly. Returns true on the first
	 * entry that matches.
	 */
	public boolean authenticateUser( String username, String password)
	{
		int s = vec.size();
		HttpAuthEntry entry = null;

		for( int i = 0; i < s; i++ ) {
			entry = (HttpAuthEntry)vec.elementAt(i);

			if( entry.user.equals(username) && entry.password.equals(password) )
				return true;
		}

		return false;
	}

	public boolean getAuthorisation() {
		return authorisationFlag;
	}

	public Hashtable getHashtable() {
		return table;
	}

	public TabularData getHttpAuthTable(){
		try
		{
			// The Hashtable is checked first. If neither store is set, this returns null.
			if(table != null)return Utilities.getTabularData(this,indexNames,table,instrClassName,null);
			else if(vec != null)return Utilities.getTabularData(this,indexNames,vec,instrClassName,null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public String[] getIndexNames()
	{
		return indexNames;
	}

	public Vector getTableVector() {
		return vec;
	}

	public void removeUpdateListener()
	{
		this.listener=null;
	}

	public void setAuthorisation(boolean authorisation) {
		this.authorisationFlag = authorisation;
	}

    /*
     * Sets the Hashtable for reading from the file.
     * <P>
     * This method will set the given Hashtable as the Hashtable for reading from the file.
     * @param table Hashtable which the user wishes to use as the reading Hashtable
     */
	public void setHashtable(Hashtable table) {
		this.table = table;
		this.vec = null;
	}

    /*
     * Sets a TabularData list object.
     * <P>
     * This method will set a TabularData list object passed as argument through the field variable and
     * will add the entry to internal Hashtable or Vector based on values set to the table.
     * @param data TabularData object
     */
	public void setHttpAuthTable(TabularData data) throws Exception
	{
		AgentException ex = null;
		Enumeration e = data.enumerate();
		Object[] values = null;
		while(e.hasMoreElements()){
			values = (Object[])e.nextElement();
			CompositeData cData = data.getRow(values);
			// The entry is null when no row with this index exists.
			if(table != null)entry = (HttpAuthEntry)Utilities.getEntryFromCompositeData(table,cData,indexNames,instrClassName);
			else if(vec != null)entry = (HttpAuthEntry)Utilities.getEntryFromCompositeData(vec,cData,indexNames,instrClassName);
			if(cData.getOperationType().equals("created")){
				// Creating an index that already exists fails with code 20.
				if(entry != null)throw new AgentException("Row already exist",(byte)20);
				entry = new HttpAuthEntry();
				// The entry is stored before its fields are set, so a failing setField leaves a
				// partly filled entry in place.
				if(table != null)table.put(values,entry);
				else if(vec != null)vec.addElement(entry);
				Enumeration keyEnum = cData.enumerate();
				while(keyEnum.hasMoreElements()){
					String key = (String)keyEnum.nextElement();
					try{
						Utilities.setField(entry,instrClassName,key,cData.getDataItem(key));
					}
					catch(AgentException ex1){
						ex = ex1;
					}
				}
			}
			else if(cData.getOperationType().equals("deleted")){
				if(table != null){
					Enumeration tableEnum = table.keys();
					while(tableEnum.hasMoreElements()){
						Object obj = tableEnum.nextElement();
						// Removes every key that maps to an equal entry, not just the first one.
						if(entry.equals(table.get(obj))){
							table.remove(obj);
						}
					}
				}
				else if(vec != null){
					// Deleting from the Vector fails with code 22 if the entry is not present.
					if(vec.removeElement(entry) == false)throw new AgentException("Invalid Index",(byte)22);
				}
				data.deleteRow(values);
			}
			else if(cData.getOperationType().equals("modified")){
				Enumeration enu = cData.enumerate();
				while(enu.hasMoreElements()){
					String key = (String)enu.nextElement();
					// Only columns flagged as modified are written.
					if(cData.isModified(key)){
						try{
							Utilities.setField(entry,instrClassName,key,cData.getDataItem(key));
						}
						catch(AgentException e1){
							ex = e1;
						}
					}
				}
			}
			// Resetting the marker keeps the row from being applied again on a later call.
			cData.setOperationType("nochanges");
		}
		// When an error is thrown, the in-memory changes remain but the file is not rewritten.
		if(ex != null)throw ex;
		else {
			writeIntoFile();
		}
	}

    /*
     * Sets the Vector for reading from the file.
     * <P>
     * This method will set the given Vector as the Vector for reading from the file.
     * @param vec Vector which the user wishes to use as the reading Vector
     */
	public void setTableVector(Vector vec){
		this.vec = vec;
		table = null;
	}

	public void writeIntoFile()
	{
		if(listener!=null)listener.writeIntoFile();
	}
}
