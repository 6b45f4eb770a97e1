/*
 * Loads resource security entries from a comma-separated text file into a Hashtable keyed by
 * resource name, and rewrites that file from an enumeration of entries. The constructor reads the
 * file, turning each line into a TL1ResourceSecurity through createResourceSecurityObject and
 * storing it through setResourceViewTable. The static writeIntoFile later writes back to the same
 * path. Because fileName is static, a handler must be constructed before writeIntoFile is called,
 * and the most recently constructed handler decides the target file.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/** This class reads and writes the resource security entries
 * 
 */

public class ResourceSecurityHandler 
{
						   
	/**
	 * Shared by all instances; it is set on each read and reused by writeIntoFile.
	 */
	private static String fileName=null;
	private static RandomAccessFile raFile=null;

	private StringTokenizer tokenizer =null;
	private TL1ResourceSecurity resourceSec =null;

	private Vector container =null;
	private Vector receiver=null;
	private Hashtable resourceViewTable =null;
	private int value;

	//constructor
	public ResourceSecurityHandler(String fileName)
	{
		resourceViewTable=new Hashtable();
		readFromFile(fileName);
	}

	/**
	 * 
	 * @param name of the file
	 * 
	 */	


	// reading resources from the given file

	private void readFromFile(String name)
	{
		try
		{
			fileName=name;
			raFile=new RandomAccessFile(name,"r");

			String resourceView=null;

			while((resourceView=raFile.readLine())!=null)
			{
				// Lines with fewer than three tokens are skipped; StringTokenizer drops empty
				// tokens, so "a,,b" counts as two.
				if(new StringTokenizer(resourceView,",").countTokens()<3)
					continue;
				resourceSec=createResourceSecurityObject(resourceView);

				setResourceViewTable(resourceSec);
			}
			raFile.close();
		}
		catch(IOException e)
		{
			TL1Agent.tl1Log.error("Error occured",e);
		}
	}


	/**
	 * 
	 * This method is used for create TL1ResourceSecurity object 
	 * @return TL1ResourceSecurity  object
	 * 
	 */


	private TL1ResourceSecurity createResourceSecurityObject(String resource)
	{
		tokenizer=new StringTokenizer(resource,",");
		resourceSec=new TL1ResourceSecurity();
		container=new Vector();

		while(tokenizer.hasMoreElements())
			container.add(tokenizer.nextElement());


		// Token order is resource, state, rap list; tokens after the third are ignored, and the
		// rap text is split by SecurityView.makeVector.
		resourceSec.setResource(container.elementAt(0).toString());
		resourceSec.setState(container.get(1).toString());


		receiver=SecurityView.makeVector(container.elementAt(2).toString());

		resourceSec.setRapList(receiver);

		return resourceSec;
	}

	/**
	 * 
	 * 
	 * @param security
	 * It adds resources into HashTable
	 */

	public void setResourceViewTable(TL1ResourceSecurity security)
	{
		// A later entry with the same resource name replaces the earlier one.
		resourceViewTable.put(security.getResource(),security);
	}

	/**
	 * @return resource View Table
	 */
	public Hashtable getResourceViewTable()
	{
		return resourceViewTable;
	}

	/**
	 *
	 * @param enumerator is the enumeration of resources 
	 * It writes into file
	 */


	public static void writeIntoFile(Enumeration enumerator)
	{
		try
		{
			raFile=new RandomAccessFile(fileName,"rw");
			// Truncating first leaves no bytes from a longer previous file; each entry is then
			// written as resource,state,rap on its own line.
			raFile.setLength(0);

			while(enumerator.hasMoreElements())
			{
				TL1ResourceSecurity security=(TL1ResourceSecurity)enumerator.nextElement();

				String newStr=security.getResource()+","+security.getState().toString()+","+SecurityView.makeString(security.getRapList());

				raFile.writeBytes(newStr+"\n");
			}
			raFile.close();
		}
		catch(Exception e)
		{
			TL1Agent.tl1Log.error("Error occured",e);
		}
	}

}
