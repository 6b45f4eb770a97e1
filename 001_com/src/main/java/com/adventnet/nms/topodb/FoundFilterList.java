/*
 * Builds, at construction, the per-OID tables (type, poll interval, user tester class, discovery
 * filter class) and the list of global discovery filter instances, then applies them to discovered
 * managed objects. The constructor calls getOIDData before reading the filter file, so the tables
 * and oidArray are ready before any filter runs. Both files may be XML or plain text; plain text
 * is backed up and rewritten as XML. applyFilters and getMOProperties map an object's sysOID to
 * its longest configured prefix through getNearestOID, falling back to the "default" or "NonSnmp"
 * keys. handleDiscFilter and handleListIcon reread a conf XML tree, edit it, and write it back;
 * handleDiscFilter also keeps filterList in step.
 */
package com.adventnet.nms.topodb;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.netwatch.UserTester;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads discovery filters (FoundFilter) and applies them to discovered objects.
 * Also loads the UserTesters and discovery filters configured per OID.
 */

public class FoundFilterList
{
    /**
     * Filter instances run in list order by applyFilters, after the per-OID discovery filter;
     * addFilter appends and removeFilter drops the first entry whose class name matches.
     */
    public Vector filterList = new Vector();

    /**
     * OID string (or the keys "default" and "NonSnmp" used as OIDs in the file) to type name;
     * values are kept exactly as read.
     */
    Hashtable types = new Hashtable();
    /**
     * OID to poll interval, stored as a string and parsed only when getMOProperties applies it.
     */
    Hashtable polls = new Hashtable();
    /**
     * OID to user tester class name; the instance itself is cached in DBServer.userTesters under
     * that class name.
     */
    Hashtable uclses = new Hashtable();
    /**
     * OID to discovery filter class name; its instance is also cached in DBServer.userTesters,
     * keyed by class name.
     */
    Hashtable discf_classes = new Hashtable();
	/**
	 * Insertion index as a string ("0", "1", ...) to OID, so file order survives the Hashtable;
	 * copied into oidArray at the end of getOIDData.
	 */
	Hashtable oidList = new Hashtable();
	/**
	 * Holds entries 0 to entry_num-1; stays null when no OID was read, and then entry_num is 0 so
	 * getNearestOID never indexes it.
	 */
	String oidArray[];
	Hashtable nodeTypes = new Hashtable();

    FoundFilterList(String filterFile)
    {
		// Runs first so the OID tables and any tester or filter instances exist before the global
		// filters are loaded.
		getOIDData (PureUtils.rootDir+"conf/OIDType.data");

        BufferedReader inFile = null;

        String myLine = null;
        
		try {
			// skip all empty lines
            inFile = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(filterFile))));
			// The mark lets the plain-text branch reset and reread from the start; the blank lines
			// skipped here are skipped again by that loop.
			inFile.mark(100);
			while( ((myLine = inFile.readLine()) != null) && ((myLine = myLine.trim()).equals("")) );

			// The first non-blank line decides the format: a leading "<?" means XML, anything else
			// is read as one class name per line.
			if((myLine != null) && myLine.startsWith("<?"))	// parse as XML
			{
				// XMLDataReader is given the path and reads the file on its own, so this reader is
				// closed first.
				inFile.close();
				inFile = null;
				XMLDataReader reader = null;
				Vector siblings = null;
				try {
					reader = new XMLDataReader (filterFile, false, true);
					siblings = reader.getRootChildNodes();
				} 
				catch (Exception ex) {
                               NmsLogMgr.TOPOERR.fail ( ("Exception while parsing conf/OIDType.data "+ex.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server")),ex);
					return;
				}

				// An empty or unparsable XML file leaves filterList empty and the file untouched.
				if(siblings == null || siblings.isEmpty())
					return;

				Enumeration nodes = siblings.elements();
				while (nodes.hasMoreElements()) 
				{
					XMLNode node = (XMLNode) nodes.nextElement();
					if(node.getNodeType() == XMLNode.ELEMENT_NODE)
					{
						// Every attribute value of every element is handed to addFilter as a class
						// name, not only className.
						Hashtable attrList = node.getAttributeList();
						if(attrList == null || attrList.isEmpty())
							continue;
						Enumeration attrs = attrList.elements();
						while (attrs.hasMoreElements()) 
							addFilter((String) attrs.nextElement());
					}
				}
                return;
			}

			// plain text format: one filter class name per line
			inFile.reset();
	    // Collects the raw lines for the XML rewrite below; addFilter trims each name itself.
	    Vector filters = new Vector();
            while ((myLine = inFile.readLine()) != null) 
            {
                if (myLine.trim().equals("")) continue;
		// Only lines whose very first character is '#' are comments; an indented "#" line is
		// passed to addFilter as a class name.
		if( myLine.startsWith("#") )
		   continue;
		addFilter( myLine );
		filters.addElement( myLine );
            }
			// Conversion to XML happens only when at least one name was read; lines whose class
			// failed to load are still written, so they are retried on the next start.
			if(!filters.isEmpty())
			{
				PureServerUtils.backupFile(new File(filterFile),(new File(PureUtils.rootDir+"conf/backup")));
				XMLNode filterss = new XMLNode();
				filterss.setNodeName("DISCOVERY_FILTERS");
				filterss.setNodeType(XMLNode.ELEMENT_NODE);
				XMLNode comment = new XMLNode();
				String msgStr=
		"\n   This file lists Java classes to be run as discovery filters\n"+
		"   The classes must implement com.adventnet.nms.topodb.FoundFilter\n"+
		"   Please see the example in the examples dir\n"+
		"\n"+
		"   Example Syntax:\n"+
		"\n"+
		"   <FILTER className=\"filterClassName1\" />\n"+
		"   <FILTER className=\"filterClassName2\" />\n"+
		"\n";
				comment.setNodeType(XMLNode.COMMENT_NODE);
				comment.setNodeValue(msgStr);
				filterss.addChildNode(comment);
				for( int iClass = 0; iClass < filters.size(); iClass++ ) 
				{
					XMLNode node = new XMLNode();
					node.setNodeName("FILTER");
					node.setNodeType(XMLNode.ELEMENT_NODE);
					filterss.addChildNode(node);
					node.setAttribute("className",(String)filters.elementAt( iClass ));
				}
				// The XMLDataWriter constructor performs the write of the new tree over the
				// original file.
				new XMLDataWriter (filterFile, filterss);
			}
        } 
        catch(IOException ioe1){
                    // On an I/O error, filters added before the failure stay in filterList.
                    NmsLogMgr.TOPOERR.fail ( NmsUtil.GetString( "Discovered Object Filter File Error: " )+filterFile+": "+ ioe1, null );
        }
        return;
    }

    /**
     * Loads the trimmed class name, creates it with its no-argument constructor and appends it. A
     * missing class, a class that is not a FoundFilter (ClassCastException), a failing constructor
     * or a linkage Error is logged and nothing is added. The same name given twice yields two
     * instances.
     */
    void addFilter( String name )
    {
	Class filterClass = null;
	try {
	    // pre-load filterClass, for checking presence
	    filterClass = Class.forName( name.trim() );
	    if( filterClass == null ) {
                    NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "No such class found: " )+name ) , 2 );
		    return;
            }
	    else {
		FoundFilter foundFilter = (FoundFilter) filterClass.newInstance();
		if( foundFilter == null ) {
                	NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "Cannot instantiate class: " )+name ) , 2 );
			return;
		}
		filterList.addElement( foundFilter );
	    }
	    return;
	} 
	catch( Exception ex ) {
                NmsLogMgr.TOPOERR.fail ( ( NmsUtil.GetString( "Exception instantiating filter: " )+name+": "+ex), null );
	} 
	catch( Error er ) {
                NmsLogMgr.TOPOERR.fail ( ( NmsUtil.GetString( "Error instantiating filter: " )+name+": "+er), null );
	}
    }

    /**
     * Performs any filters configured over the given found object
     * Filtering can return null to indicate ignoring that object
     */
    public ManagedObject applyFilters( ManagedObject mo, TopoAPI topology )
	throws NmsStorageException, UserTransactionException
    {
        if( mo == null ) 
	{
            return null;
        }

		// For SNMP nodes and interfaces this is the longest configured OID that prefixes the
		// sysOID, or the trimmed sysOID when none does; it stays null for other types.
		String sysoid=null;
	
		if(mo instanceof SnmpInterface)
			sysoid = getNearestOID((SnmpInterface)mo);
		else if(mo instanceof SnmpNode)
			sysoid = getNearestOID((SnmpNode)mo);

        String discFilter = null;
		// Non-SNMP objects take the "NonSnmp" entries; SNMP objects with a usable sysOID take the
		// entries for sysoid, and each table separately falls back to "default". Setting a user
		// tester also switches the tester to "usertest".
		if(mo instanceof IpAddress)
		{
			if(!((TopoObject)mo).getIsSNMP())
			{
				String uclass = (String) uclses.get("NonSnmp");
				if(uclass!=null)
				{
					mo.setUClass(uclass);
					mo.setTester("usertest");
				}
				String df = (String) discf_classes.get("NonSnmp");
				if(df!=null)
					discFilter=df;
			}

			if(((TopoObject)mo).getIsSNMP()==true)
			{
				// A sysOID that is null, blank or the literal "null" skips every OID-based
				// setting, including "default". Example: with USER_TESTER X under "1.3.6.1.4.1.9",
				// sysOID "1.3.6.1.4.1.9.1.1" gets uclass X and tester "usertest".
				if(((SnmpInterface)mo).getSysOID()!=null && !((SnmpInterface)mo).getSysOID().trim().equals("") && !((SnmpInterface)mo).getSysOID().trim().equals("null"))
				{
					String uclass = (String) uclses.get(sysoid);
					if(uclass!=null)
					{
						mo.setUClass(uclass);
						mo.setTester("usertest");
					}
					else
					{
						String ucls = (String) uclses.get("default");
						if(ucls!=null)
						{
							mo.setUClass(ucls);
							mo.setTester("usertest");
						}
					}
					String df = (String) discf_classes.get(sysoid);
					if(df!=null)
						discFilter=df;
					else
					{
						String defDF = (String) discf_classes.get("default");
						if(defDF!=null)
							discFilter=defDF;
					}
				}
			}
		}
		else if(mo instanceof Node)
		{
			// Same choice of user tester and discovery filter as the IpAddress branch, read from
			// the SnmpNode view of the object.
			if(!((TopoObject)mo).getIsSNMP())
			{
				String uclass = (String) uclses.get("NonSnmp");
				if(uclass!=null)
				{
					mo.setUClass(uclass);
					mo.setTester("usertest");
				}
				String df = (String) discf_classes.get("NonSnmp");
				if(df!=null)
					discFilter=df;
			}

			if(((TopoObject)mo).getIsSNMP()==true)
			{
				if(((SnmpNode)mo).getSysOID()!=null && !((SnmpNode)mo).getSysOID().trim().equals("") && !((SnmpNode)mo).getSysOID().trim().equals("null"))
				{
					
                                        String uclass = (String) uclses.get(sysoid);
					if(uclass!=null)
					{
						mo.setUClass(uclass);
						mo.setTester("usertest");
					}
					else
					{
						String ucls = (String) uclses.get("default");
						if(ucls!=null)
						{
							mo.setUClass(ucls);
							mo.setTester("usertest");
						}
					}
					String df = (String) discf_classes.get(sysoid);
					if(df!=null)
						discFilter=df;
					else
					{
						String defDF = (String) discf_classes.get("default");
						if(defDF!=null)
							discFilter=defDF;
					}
				}
			}
		}
		else if(mo instanceof Network)
		{
			// Do Nothing
		}

        //
        // Apply "discovery filter" first (if configured)
        //
	FoundFilter discoveryFilter = null;
	// The instance comes from DBServer.userTesters, filled by updateHashtables; when loading it
	// failed there is no entry and this step is silently skipped.
	if( discFilter != null ) 
	{	
		discoveryFilter = (FoundFilter) DBServer.userTesters.get (discFilter);
		if(discoveryFilter != null)
		if((mo = discoveryFilter.filterObject( mo,topology))==null)
			return null;
	}

        //
        // Apply default "found filters"
        //
        for( int iFilter = 0; iFilter < filterList.size(); iFilter++ ) 
	{
            // Each filter receives the object returned by the previous one, so a filter may
            // replace it; the first null ends the chain.
            FoundFilter filter = (FoundFilter) filterList.elementAt( iFilter );
            if( mo!= null && filter != null )
            if((mo = filter.filterObject( mo,topology))==null)
				return null;
        }
        return mo;
                
    }

    /**
     * Sets type and poll interval from the OID tables, with the same "NonSnmp" and "default" keys
     * as applyFilters. IpAddress objects get only a poll interval; Node objects get both. A
     * missing entry leaves the object's current value.
     */
    public ManagedObject getMOProperties(ManagedObject mo)
    {
        if( mo == null ) 
        {
            return null;
        }

		String sysoid=null;
		
		if(mo instanceof SnmpInterface)
			sysoid = getNearestOID((SnmpInterface)mo);
		else if(mo instanceof SnmpNode)
			sysoid = getNearestOID((SnmpNode)mo);

        if(mo instanceof IpAddress)
		{
			if(!((TopoObject)mo).getIsSNMP())
			{
				try { 
					// An unparsable interval falls back to 3600 seconds here, while the SNMP
					// branches below fall back to 300; for example POLL_INTERVAL "5m" for a sysOID
					// yields 300.
					String t = (String) polls.get("NonSnmp");
		    			if(t!=null)
						mo.setPollInterval(Integer.parseInt(t));
				}  catch (NumberFormatException e) {
		    			mo.setPollInterval ( 3600 );
				}
			}

			if(((TopoObject)mo).getIsSNMP()==true)
			{
				if(((SnmpInterface)mo).getSysOID()!=null && !((SnmpInterface)mo).getSysOID().trim().equals("") && !((SnmpInterface)mo).getSysOID().trim().equals("null"))
				{
					// The sysOID's own entry wins; "default" is used only when that entry is
					// absent, not when it fails to parse.
					String interval = (String) polls.get(sysoid);
					try {
			    			if(interval!=null)
							mo.setPollInterval(Integer.parseInt(interval));
						else
						{
							String inte = (String) polls.get("default");
			    				if(inte!=null)
								mo.setPollInterval(Integer.parseInt(inte));
						}
					}  catch (NumberFormatException e) {
			    			mo.setPollInterval ( 300 );
					}

				}
			}
		}
		else if(mo instanceof Node)
		{
			if(!((TopoObject)mo).getIsSNMP())
			{
				// Only Node objects receive a type; non-SNMP nodes take the "NonSnmp" type.
				String t = (String) types.get("NonSnmp");
		    		if(t!=null)
					mo.setType(t);

				try {
					String ti = (String) polls.get("NonSnmp");
		    			if(ti!=null)
						mo.setPollInterval(Integer.parseInt(ti));
				}  catch (NumberFormatException e) {
		    			mo.setPollInterval ( 3600 );
				}
			}

			if(((TopoObject)mo).getIsSNMP()==true)
			{
				if(((SnmpNode)mo).getSysOID()!=null && !((SnmpNode)mo).getSysOID().trim().equals("") && !((SnmpNode)mo).getSysOID().trim().equals("null"))
				{
					// Type and interval fall back to "default" separately, so an OID with only
					// TYPE set still takes the default interval.
					String type = (String) types.get(sysoid);
			    		if(type!=null)
							mo.setType(type);
					else
					{
						String ty = (String) types.get("default");
						if(ty!=null)
							mo.setType(ty);
					}
					String interval = (String) polls.get(sysoid);
					try {
			    			if(interval!=null)
							mo.setPollInterval(Integer.parseInt(interval));
						else
						{
							String inte = (String) polls.get("default");
			    				if(inte!=null)
								mo.setPollInterval(Integer.parseInt(inte));
						}
					}  catch (NumberFormatException e) {
			    			mo.setPollInterval ( 300 );
					}

				}
			}
		}
	
        return mo;
	}

   /**
    * Fills types, polls, uclses, discf_classes and oidList from the OID file, then builds
    * oidArray. XML files give one entry per element with attributes; plain-text files are
    * tokenized line by line and always rewritten as XML afterwards.
    */
   void getOIDData(String oidFile)
   {   
		BufferedReader inFile = null;

		String myLine = null;

        try {
            // skip all empty lines
	    inFile = new BufferedReader(new InputStreamReader(CommonUtil.openFile(new File(oidFile)))); 
            inFile.mark(100);
            while( ((myLine = inFile.readLine()) != null) && ((myLine = myLine.trim()).equals("")) );

			if((myLine != null) && myLine.startsWith("<?"))	// parse as XML
			{
				inFile.close();
				inFile = null;
				XMLDataReader reader = null;
				Vector siblings = null;
				try {
					reader = new XMLDataReader (oidFile, false, true);
					siblings = reader.getRootChildNodes();
				} 
				catch (Exception ex) {
					NmsLogMgr.TOPOERR.fail(("Exception while parsing "+oidFile+ex.getMessage()+NmsUtil.GetString(" Please make the necessary corrections and re-start the NMS-server")),ex);
						return;
				}
				// Each element's attribute table goes to addOID(Hashtable); nodes with no
				// attributes are skipped.
				Enumeration nodes = siblings.elements();
				while (nodes.hasMoreElements()) 
				{
					XMLNode node = (XMLNode) nodes.nextElement();
					Hashtable attrList = node.getAttributeList();
					if(attrList!=null)
						addOID(attrList);
				}
			}
            else
			{
				inFile.reset();

				Vector oidLines = new Vector();
				// Blank lines and lines starting with '#' are dropped; the rest are tokenized by
				// addOID(String, Vector), which also records each OID for the rewrite.
				while ((myLine = inFile.readLine()) != null) 
				{
					if (myLine.trim().equals("")) continue;
					if( myLine.startsWith("#") )
						continue;
					addOID(myLine, oidLines);
		    	}
				// Unlike the filter file, the plain-text OID file is backed up and rewritten even
				// when no line was read.
				addToXmlTree(oidFile, oidLines);
			}
        } 
        catch(IOException ioe1){
                    // After an I/O error the oidArray step below still runs over whatever entries
                    // were added.
                    NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "OID to Type File Error: " )+oidFile+": "+ ioe1 ) , 2 );
        }

		// entry_num counts OIDs accepted by either addOID, and oidList holds them under "0" to
		// entry_num-1.
		if(entry_num > 0)
			oidArray = new String[entry_num];

		for(int i = 0; i < entry_num; i++)
		{
			oidArray[i] = (String)oidList.get(String.valueOf(i));
		}
   }

	/**
	 * Declared after use but still 0 when the constructor calls getOIDData, because field
	 * initializers run before the constructor body.
	 */
	int entry_num = 0;

	/**
	 * Backs up the text file and replaces it with an OID_TYPE_DATA tree: one DATA element per
	 * recorded line, in file order, with attributes taken from the tables. A repeated OID yields
	 * repeated DATA elements that hold the values its table entries ended with.
	 */
	void addToXmlTree(String filePath, Vector oidLines)
	{		
		PureServerUtils.backupFile(new File(filePath),(new File(PureUtils.rootDir+"conf/backup")));
				
		XMLNode filterss = new XMLNode();
		filterss.setNodeName("OID_TYPE_DATA");
		filterss.setNodeType(XMLNode.ELEMENT_NODE);
		XMLNode comment = new XMLNode();
		String msgStr=
		"\n   File for OID to Type conversion for discovered objects\n"+
		"   Also allows specifying custom classes for status testing interfaces/nodes\n"+
		"\n"+
		"   Syntax:\n"+
		"\n"+
		"   <DATA\n"+
		"      OID=\"1.3.6.1.2.1.1\"\n"+
		"      TYPE=\"Cisco\"\n"+
		"      POLL_INTERVAL=\"300\"\n"+
		"\n"+
		"      USER_TESTER=\"userTesterClassName\"\n"+
		"      DISC_FILTER=\"discFilterClassName\" />\n"+
		"\n"+
		"   The last two fields are optional."+
		"\n\n\n";
		comment.setNodeType(XMLNode.COMMENT_NODE);
		comment.setNodeValue(msgStr);
		filterss.addChildNode(comment);

		for(Enumeration e = oidLines.elements(); e.hasMoreElements();)
		{
			XMLNode dataNode = new XMLNode();
			dataNode.setNodeName("DATA");
			dataNode.setNodeType(XMLNode.ELEMENT_NODE);
			filterss.addChildNode(dataNode);
			String oid = (String) e.nextElement();
			dataNode.setAttribute("OID",oid);
				
			if(types.get(oid)!=null)
					dataNode.setAttribute("TYPE",(String)types.get(oid));

			if(polls.get(oid)!=null)
					dataNode.setAttribute("POLL_INTERVAL",(String)polls.get(oid));

			String uclass = (String) uclses.get(oid);
			if(uclass!=null)
					dataNode.setAttribute("USER_TESTER",uclass);

			String df = (String) discf_classes.get(oid);
			if(df!=null)
					dataNode.setAttribute("DISC_FILTER",df);
		}
		new XMLDataWriter (filePath, filterss);
	}

   void addOID(Hashtable attrList)
   {
		// An element without a non-blank OID is ignored and gets no index.
		String oid = (String) attrList.get("OID");
	
		if (oid==null || oid.trim().equals("")) 
			return;
	
		// The index is taken before the other attributes are read, so an OID with no other
		// attribute still takes part in prefix matching.
		oidList.put(String.valueOf(entry_num++),oid);

		String type = (String) attrList.get("TYPE");
		String interval = (String) attrList.get("POLL_INTERVAL");
		String df = null;

		df = (String) attrList.get("DISC_FILTER");
	   	String uclass = (String) attrList.get("USER_TESTER");

		// A present USER_TESTER passes the "usertest" key; discovery filter and tester are both
		// optional.
		if(uclass!=null)
			updateHashtables(oid,type,interval,df,"usertest",uclass);
		else
			updateHashtables(oid,type,interval,df, null,uclass);
   }

   /**
    * Tokenizes "OID TYPE [INTERVAL] [usertest CLASS] [disc_filter CLASS]", with the keyword pairs
    * in either order. Example: "1.3.6.1.4.1.9 Router 300 usertest a.B disc_filter c.D" gives type
    * Router, interval "300", tester a.B and discovery filter c.D.
    */
   void addOID(String tempoidName, Vector oidLines)
   {
		String args[] = nextToken(tempoidName);
	
		if(args==null)
			return;

		String oidName = args[0];
		// Recorded before the blank check, so addToXmlTree writes a DATA element for every
		// tokenizable line.
		oidLines.addElement(oidName);

		if(oidName==null || oidName.trim().equals("")) 
			return;
	
		// The number keys "0", "1", ... keep the file order of the OIDs. getOIDData later copies
		// them into oidArray.
		oidList.put(String.valueOf(entry_num++),oidName);
	
		args=nextToken(args[1]);

		// A line holding only an OID stops here: it is indexed for prefix matching but adds
		// nothing to the tables.
		if(args==null)
			return;
	
		String type = args[0];
	 	String keyOne=null, argOne=null;
		String keyTwo=null, argTwo=null;		
		String interval = null;

		if(args[1]!=null)
		{
			args=nextToken(args[1]);

			if(args != null)
				interval = args[0];
		}

		// optional "usertest <class>" and "disc_filter <class>" pairs
		for(int y=0; y<2; y++)
		{
			// The flags are reset each pass, so a value is assigned only to the keyword read in
			// the same pass; an unknown keyword consumes its following token with no effect.
			int user_test=0;
			int disc_filter=0;
			if(args[1]!=null)
			{
				args=nextToken(args[1]);

				if(args!=null)
				{
					if(args[0].equals("usertest"))
					{
						keyTwo="usertest";
						user_test=1;
					}
					else 
					if(args[0].equals("disc_filter"))
					{
						keyOne="disc_filter";
						disc_filter=1;
					}
				}
			}
			if(args[1]!=null)
			{
				args=nextToken(args[1]);

				if(args!=null)
				{
					if(keyTwo!=null && user_test==1)
						argTwo=args[0];
					else
					if(keyOne != null && disc_filter==1)
						argOne=args[0];
				}
			}
		}
		updateHashtables(oidName,type,interval,argOne, keyTwo,argTwo);
   }

	/**
	 * Blank or null values are skipped, so a later line for the same OID cannot clear an earlier
	 * value, only replace it. Classes are loaded once per name for the whole server: an existing
	 * DBServer.userTesters entry is reused, even if it was created for the other role.
	 */
	private void updateHashtables(String oidName, String type, String interval, String argOne, String keyTwo, String argTwo)
	{
		if(type!=null && !type.trim().equals(""))
			types.put(oidName,type);

		if(interval!=null && !interval.trim().equals(""))
			polls.put(oidName, interval);

		if(argTwo != null && !argTwo.trim().equals(""))
		{
			uclses.put(oidName, argTwo);
			if(DBServer.userTesters.get (argTwo) == null) //load only once for further reference
			try {
            			Class tt = Class.forName( argTwo );
            			if( tt == null) {
                            	NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "No User Test class found: " )+argTwo ) , 2 );
				}
		    		else {
				// A class that is not a UserTester throws ClassCastException, which is logged, and
				// no instance is cached; the name still stays in uclses.
				UserTester tester = (UserTester) tt.newInstance();
				DBServer.userTesters.put (argTwo, tester);
			    	}
			} 
			catch( Exception ex ) {
                NmsLogMgr.TOPOUSER.log( (ex.toString() + NmsUtil.GetString( " UserTester" ) ) , 2 );    
                NmsLogMgr.TOPOERR.fail ( ( "Exception while loading usertest class "+argTwo ),ex);
			} 
			catch( Error er ) {
                NmsLogMgr.TOPOUSER.log( (er.toString() + NmsUtil.GetString( " UserTester" ) ) , 2 );    
                NmsLogMgr.TOPOERR.fail ( ( "Exception while loading usertest class "+argTwo ),er);
			}
		}

		if(argOne != null && !argOne.trim().equals(""))
		{
			discf_classes.put(oidName, argOne);
			if(DBServer.userTesters.get (argOne) == null) //load only once for further reference
			try {
            			Class tt = Class.forName( argOne );
            			if( tt == null) {
                            	NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "No discovery filter class found: " )+argOne ) , 2 );
				}
		    		else {
				// Cached under the class name; applyFilters later fetches it by that name from
				// discf_classes.
				FoundFilter ff = (FoundFilter) tt.newInstance();
				DBServer.userTesters.put (argOne, ff);
			    	}
			} 
			catch( Exception ex ) {
                NmsLogMgr.TOPOUSER.log( (ex.toString() + NmsUtil.GetString( " Disc Filter " ) + argOne ) , 
					2 );
                NmsLogMgr.TOPOERR.fail ( ( "Exception while loading discovery filter class "+argOne ),ex);
			} 
			catch( Error er ) {
                NmsLogMgr.TOPOUSER.log( (er.toString() + NmsUtil.GetString( " Disc Filter " ) + argOne ) , 
					2 );
                NmsLogMgr.TOPOERR.fail ( ( "Exception while loading discovery filter class "+argOne ),er);
			}
		}
	}

	/**
	 * Splits off the first token and returns [token, rest], where rest keeps its leading
	 * whitespace or is null when nothing follows. Returns null for blank input or an unclosed
	 * quote. Example: "'Big Router' 300" gives ["Big Router", " 300"].
	 */
	String []nextToken(String str)
	{
		if(str == null || str.trim().equals(""))
			return null;
	
		str = str.trim();
		int nextTab = -1;
		int quote=-1;
		String args[] = new String[2];

		if(str.startsWith("\'"))
		{
			// indexOf returns -1 when no closing quote exists, making quote 0, which is rejected
			// on the next line.
			nextTab=quote = 1+str.substring(1).indexOf("\'");
			if(quote == 0) return null;
		}
		else
		if(str.startsWith("\""))
		{
			nextTab = quote = 1+str.substring(1).indexOf("\"");
			if(quote == 0) return null;
		}
		else
		{
			// Splits at whichever of the first space or first tab comes first; for "a\tb c" the
			// tab at index 1 wins over the space at 3, giving ["a", "\tb c"].
			nextTab = str.indexOf(" ");
			int n = str.indexOf("\t");
			if(nextTab == -1 && n == -1){
				args[1]=null;
				args[0]=str;
				return args;
			}
			if((n != -1 && n < nextTab) 
					|| (nextTab == -1 && n != -1))
				nextTab = n;
		}
		if(quote!=-1)
		{
			// A closing quote as the last character leaves nothing after the token, so rest is
			// null.
			if(quote==str.length()-1)
				args[1]=null;
			else
				args[1]=str.substring(quote+1);
			args[0] = str.substring(1,quote);
		}
		else
		{
			args[1] = str.substring(nextTab);
			args[0] = str.substring(0,nextTab);
		}
		return args;
	}

	String getNearestOID(SnmpNode snmpObj)
	{
		String nextSysOID =null;
		if(((TopoObject)snmpObj).getIsSNMP()==true)
		{
			if((snmpObj.getSysOID()!=null) && !(snmpObj.getSysOID().trim().equals("")) && !(snmpObj.getSysOID().trim().equals("null")))
			{
				String nearest = null;
				for(int i=0; i<entry_num; i++)
				{
					nextSysOID = oidArray[i].trim();
				     // The longest configured OID that is the sysOID or one of its parents wins,
				     // whatever the file order: with "1.3.6.1.4.1" and "1.3.6.1.4.1.9", a sysOID of
				     // "1.3.6.1.4.1.9.1.1" maps to "1.3.6.1.4.1.9", and "1.3.6.1.4.1.99.1" to
				     // "1.3.6.1.4.1". With no match the trimmed sysOID itself is returned, so the
				     // lookup tables are keyed by the raw value.
				     if(isParentOID(nextSysOID, snmpObj.getSysOID().trim()) && (nearest == null || nextSysOID.length() > nearest.length()))
					nearest = nextSysOID;
				}
				if(nearest != null)
					return nearest;
			}
		}
		// Non-SNMP objects and unusable sysOIDs return the trimmed raw value, which may be "" or
		// "null", and those keys are then looked up as they stand.
		if(snmpObj.getSysOID()!=null)
			return (snmpObj.getSysOID().trim());

		return null;
	}

	/**
	 * Same longest-prefix search as the SnmpNode overload, for interface objects.
	 */
	String getNearestOID(SnmpInterface snmpObj)
	{
		String nextSysOID =null;
		if(((TopoObject)snmpObj).getIsSNMP()==true)
		{
			if((snmpObj.getSysOID()!=null) && !(snmpObj.getSysOID().trim().equals("")) && !(snmpObj.getSysOID().trim().equals("null")))
			{
				String nearest = null;
				for(int i=0; i<entry_num; i++)
				{
					nextSysOID = oidArray[i].trim();
				     	if(isParentOID(nextSysOID, snmpObj.getSysOID().trim()) && (nearest == null || nextSysOID.length() > nearest.length()))
						nearest = nextSysOID;
				}
				if(nearest != null)
					return nearest;
			}
		}
		if(snmpObj.getSysOID()!=null)
			return (snmpObj.getSysOID().trim());

		return null;
	}

	/** oid is sysOID itself or a parent of it: "1.3.6.1.4.1.9" is one of "1.3.6.1.4.1.9.1.1", not of "1.3.6.1.4.1.99". */
	private static boolean isParentOID(String oid, String sysOID)
	{
		// The character after the prefix must be a dot unless the lengths match or the configured
		// OID ends with a dot: "1.3.6.1.4.1.9" against "1.3.6.1.4.1.99" fails because index 13
		// holds '9'.
		return sysOID.startsWith(oid) && (sysOID.length() == oid.length() || oid.endsWith(".") || sysOID.charAt(oid.length()) == '.');
	}

	/**
	 * Applies add, delete or modify of icon elements, matched on TYPE, to a fresh read of
	 * conf/listIcon.data and writes it back; any other cmd returns without writing. The local
	 * filterList holds the incoming child nodes, not filter instances.
	 */
	public void handleListIcon(XMLNode node, String cmd)
	{
		if(node == null)
			return;

		XMLNode listIcon = getListIcon();
		Vector filterList = node.getChildNodes();

		// check if any changes 
		if(filterList == null || filterList.size() == 0)
			return;

		if(cmd.equalsIgnoreCase("add"))
		{
			// work for addition...so appending only the incoming in this branch
			for(Enumeration e= filterList.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				// Appended without checking for an existing TYPE, so adding a TYPE twice stores it
				// twice.
				listIcon.addChildNode(filter);
			}
		}
		else if(cmd.equalsIgnoreCase("delete"))
		{
			for(Enumeration e= filterList.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				String temp = filter.getAttribute("TYPE");
				if(temp == null)
					continue;

				for(Enumeration icons = (listIcon.getChildNodes()).elements(); icons.hasMoreElements();)
				{
					XMLNode icon = (XMLNode)icons.nextElement();
					if(icon == null || icon.getNodeType() != XMLNode.ELEMENT_NODE)
						continue;

					// Every existing icon whose TYPE equals the incoming TYPE is removed, not only
					// the first.
					if(temp.equals(icon.getAttribute("TYPE")))
						listIcon.deleteChildNode(icon);
				}
			}
		}
		else if(cmd.equalsIgnoreCase("modify"))
		{
			for(Enumeration e= filterList.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				Hashtable modifyAtt = filter.getAttributeList();
				if(modifyAtt == null || modifyAtt.isEmpty())
					continue;

				for(Enumeration icons = (listIcon.getChildNodes()).elements(); icons.hasMoreElements();)
				{
					XMLNode icon = (XMLNode)icons.nextElement();
					if(icon == null)
						continue;

					Hashtable existAtt = icon.getAttributeList();
					if(existAtt == null || existAtt.isEmpty())
						continue;

					// Each icon with the same TYPE is replaced by the incoming element.
					if((modifyAtt.get("TYPE")).equals(existAtt.get("TYPE")))
					{
						listIcon.deleteChildNode(icon);
						listIcon.addChildNode(filter);
					}
				}			
			}
		}
		else
			return;	

		// Add changes into file
		String fileName=PureUtils.rootDir+"conf/listIcon.data";	
		dumpFile(fileName, listIcon);	
	}

	/**
	 * Edits a fresh read of conf/discovery.filters and keeps the loaded filter instances in step:
	 * "add" and "set" instantiate every attribute value, "delete" removes by className, "reload"
	 * swaps in a newly loaded class. All but reload write the file back; unknown commands return
	 * without writing.
	 */
	public void handleDiscFilter(XMLNode node, String cmd)
	{
		if(node == null)
			return;

		XMLNode discFilters = getDiscFilters();
		Vector childNodes = node.getChildNodes();

		// check if any changes 
		if(childNodes == null || childNodes.size() == 0)
			return;

		if(cmd.equalsIgnoreCase("add"))
		{
			for(Enumeration e= childNodes.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				Hashtable filterAtt = filter.getAttributeList();
				if(filterAtt != null && !filterAtt.isEmpty())
				{
					// instantiate the listed filter classes
					for(Enumeration values=filterAtt.elements(); values.hasMoreElements(); )
					{
						String filterClass =(String)values.nextElement();
						addFilter(filterClass);
					}
				}
				// The element is stored in the file even when its class failed to load.
				discFilters.addChildNode(filter);
			}
		}
		else if(cmd.equalsIgnoreCase("delete"))
		{
			for(Enumeration e= childNodes.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				Hashtable filterAtt = filter.getAttributeList();
				if(filterAtt == null || filterAtt.isEmpty())
					continue;

				// remove from the loaded filters and the conf tree
				String filterClass = (String)filterAtt.get("className");
				// Only the first loaded instance of the class is removed, while every conf element
				// naming it is deleted.
				removeFilter(filterClass);
				for(Enumeration confNodes=discFilters.getChildNodes().elements(); confNodes.hasMoreElements();)
				{
					XMLNode confFilter = (XMLNode)confNodes.nextElement();
					if(confFilter == null || confFilter.getNodeType() != XMLNode.ELEMENT_NODE)
						continue;

						if( filterClass.equals(confFilter.getAttribute("className")))
							discFilters.deleteChildNode(confFilter);
				}
			}
		}
		else if(cmd.equalsIgnoreCase("reload"))
		{
			for(Enumeration e= childNodes.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				Hashtable filterAtt = filter.getAttributeList();
				if(filterAtt == null || filterAtt.isEmpty())
					continue;

				// remove old entry and add new one
				String filterClass = (String)filterAtt.get("className");
				removeFilter(filterClass);

				try
				{
					// Loads a fresh copy of the class from the classes directory under rootDir, so
					// a changed class file replaces the old instance; a failure is logged and the
					// old instance stays removed.
					Class c = (NmsUtil.reloadClass((PureUtils.rootDir+"classes"), filterClass));
					FoundFilter foundFilter = (FoundFilter) c.newInstance();
                   				if( foundFilter == null ) 
					{
                        				NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "Cannot instantiate class: " )+filterClass ) , 2 );
                    					continue;
                   			}
                    			filterList.addElement( foundFilter );
				}
				catch(Exception ex) 
				{
					NmsLogMgr.TOPOUSER.log( (NmsUtil.GetString( "Cannot reload class: " )+filterClass ) , 2 );
				}
			}			

			// no need to dump the file in reload, so return
			return;
		}
		else if(cmd.equalsIgnoreCase("set"))
		{
			// remove old filters
			filterList.removeAllElements();

			// get comment 
			XMLNode temp = getCommentNode(discFilters);
			discFilters.deleteNode();
			if(temp !=null)
				discFilters.addChildNode(temp);

			for(Enumeration e= childNodes.elements(); e.hasMoreElements();)
			{
				XMLNode filter = (XMLNode)e.nextElement();
				if(filter == null || filter.getNodeType() != XMLNode.ELEMENT_NODE)
					continue;

				Hashtable filterAtt = filter.getAttributeList();
				if(filterAtt != null && !filterAtt.isEmpty())
				{
					// instantiate the listed filter classes
					for(Enumeration values=filterAtt.elements(); values.hasMoreElements(); )
					{
						String filterClass =(String)values.nextElement();
						addFilter(filterClass);
					}
				}
				discFilters.addChildNode(filter);
			}
			
		}

		String s = PureUtils.rootDir+"conf/discovery.filters";	
		dumpFile(s,discFilters);
	}

	private void removeFilter(String className)
	{
		// Matches the exact runtime class name and stops at the first hit, so duplicates loaded
		// earlier remain.
		int size = filterList.size();
		for(int i=0; i< size;i++)
		{
			if((filterList.elementAt(i)).getClass().getName().equals(className))
			{
				filterList.removeElementAt(i);
				break;
			}
		}
	}

	private void dumpFile(String fileName, XMLNode node)
	{
		// The constructor writes the file; the writer object is not used afterwards.
		XMLDataWriter writer = new XMLDataWriter (fileName, node);
	}

	private XMLNode getCommentNode(XMLNode filters)
	{
		if(filters == null)
			return null;

		// Returns the first comment child, or null when the tree has none.
		Vector children = filters.getChildNodes();
		
		if(children == null || children.size() == 0)
			return null;

		for(Enumeration e= children.elements(); e.hasMoreElements();)
		{
			XMLNode node = (XMLNode) e.nextElement();
			if(node == null || node.getNodeType() !=XMLNode.COMMENT_NODE)
				continue;

			return node;
		}

		return null;
	}

	public XMLNode getDiscFilters()
	{
		// Rereads the file on every call, so edits on disk are picked up; nothing is cached.
		String s = PureUtils.rootDir+"conf/discovery.filters";
	
		XMLDataReader reader = new XMLDataReader(s, false);
		return reader.getRootNode();
	}

	public XMLNode getListIcon()
	{
		// Same fresh read as getDiscFilters, for the list icon configuration.
		String s = PureUtils.rootDir+"conf/listIcon.data";
	
		XMLDataReader reader = new XMLDataReader(s, false);
		return reader.getRootNode();
	}
}
