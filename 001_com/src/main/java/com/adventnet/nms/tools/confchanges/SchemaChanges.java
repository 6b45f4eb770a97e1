/*
 * Upgrades DatabaseSchema.conf files under a home directory by applying table changes read from an
 * XML change file. updateChanges parses that XML into rootNode and stores the home path, and every
 * other step reads both, so the other methods assume it has already run. For each schema file the
 * order is: a one-time backup copy, COMMON_TO_ALL appends to matching lines, new tables inserted
 * before EndModules, create blocks of modified tables rewritten, then the create, drop and index
 * blocks of deleted tables cut out. Each step reads the whole file into memory and writes it back.
 * An IOException in the added, modified or deleted step restores the backup and makes
 * updateChanges return false.
 */
package com.adventnet.nms.tools.confchanges;

import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLNode;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * revertChanges first delegates to AbstractConfChanges and then restores the per-engine schema
 * copies it finds under the backup location.
 */
public class SchemaChanges extends AbstractConfChanges {

/**
 * XML change file chosen in updateChanges: either conf/SchemaChanges.xml under the old
 * configuration directory, or the schemapath and schemafile pair from the change node.
 */
private File xmlFile = null;
private XMLDataReader reader = null;
/**
 * Root of the parsed change XML. Its children are COMMON_TO_ALL nodes and per-engine nodes told
 * apart by their RDBMS_ENGINE attribute. It stays null until updateChanges runs, which
 * getEngineNode and processCommonNodes depend on.
 */
private XMLNode rootNode = null;
private boolean notAlreadyUpdated = true;
/**
 * Home directory string taken from GA_HOME. Every DatabaseSchema.conf path is built under it, as
 * home/conf or home/conf/<engine>.
 */
private String home = null;
/**
 * Value of the change node's schemafile attribute. updateChangesInSchema has a parameter of the
 * same name that hides this field inside that method.
 */
private String schemaFile = null;

public SchemaChanges() {
    super();
}

/**
 * Returns the first root child, other than a COMMON_TO_ALL node, whose RDBMS_ENGINE attribute
 * equals engine once both are trimmed and lower-cased, so "MySQL" matches "mysql ". It returns
 * null when no child matches.
 */
private XMLNode getEngineNode(String engine) {
	Vector cnodes = rootNode.getChildNodes();
	XMLNode child =null;
	boolean isFound = false;
	for (int i=0;i<cnodes.size();i++) {
	    child = (XMLNode) cnodes.elementAt(i);
	    if (! child.getNodeName().equalsIgnoreCase("COMMON_TO_ALL")) {
		    String cengine = child.getAttribute("RDBMS_ENGINE");
		    if (cengine.trim().toLowerCase().equals(engine.trim().toLowerCase())) {
			isFound = true;
			break;
		    }
	    }
	    
	}

	// Without this reset, child would still point at the last node scanned and a non-matching
	// engine node would be returned.
	if (! isFound) {
		child = null;
	}
	return child;
}

/**
 * Gathers the DELETED_TABLE children of the engine node into a two-element Vector. Element 0 holds
 * every TABLE_NAME and element 1 holds only the INDEX_NAME values that are present, so the two
 * lists need not line up by position.
 */
private Vector getDeletedTables(String engine) {
	XMLNode engineNode = getEngineNode(engine);
	XMLNode child = null;
	String tableName = null;
	String indexName = null;
	Vector deletedTables = new Vector();
	Vector deletedIndex = new Vector();
	// An empty Vector is returned only when the engine node is missing. An existing node always
	// yields two elements, even when both lists are empty.
	if (engineNode == null) {
		return new Vector();
	}
	Vector cnodes = engineNode.getChildNodes();
	for (int i =0;i<cnodes.size();i++) {
		child = (XMLNode) cnodes.elementAt(i);
		if (child.getNodeName().trim().equals("DELETED_TABLE")) {
			tableName = child.getAttribute("TABLE_NAME");
			indexName = child.getAttribute("INDEX_NAME");			
			deletedTables.addElement(tableName);
			if (indexName != null) {
				deletedIndex.addElement(indexName);
			}
		}
	}
	Vector toReturn = new Vector();
	toReturn.addElement(deletedTables);
	toReturn.addElement(deletedIndex);
	return toReturn;
}

/**
 * Maps each ADDED_TABLE's TABLE_NAME to a Vector of definitions. The first entry is the node's own
 * DEFINITION, and later entries are the DEFINITION of each child node in XML order, for example a
 * create statement followed by its CREATE INDEX lines.
 */
private Hashtable getAddedTables(String engine) {
	XMLNode engineNode = getEngineNode(engine);
	XMLNode child = null;
	String tableName = null;
	String defn = null;
	Vector toTmp = null;
	Hashtable addedTables = new Hashtable(1);
	if (engineNode == null) {
		return addedTables;
	}
	Vector cnodes = engineNode.getChildNodes();
	for (int i =0;i<cnodes.size();i++) {
		child = (XMLNode) cnodes.elementAt(i);
		if (child.getNodeName().trim().equals("ADDED_TABLE")) {
			tableName = child.getAttribute("TABLE_NAME");
			defn = child.getAttribute("DEFINITION");
			toTmp = new Vector(1);
			toTmp.addElement(defn);			
			Vector onestrings = child.getChildNodes();
			for (int x=0;x<onestrings.size();x++) {
				defn = ((XMLNode)onestrings.elementAt(x)).getAttribute("DEFINITION");
				toTmp.addElement(defn);
			}
			// A repeated table name replaces the earlier entry, so only the last ADDED_TABLE of
			// that name is applied.
			addedTables.put(tableName,toTmp);
		}
	}
	return addedTables;
}

/**
 * Reports the node as updated without inspecting any schema file.
 */
public boolean isNodeUpdated() {

    return true;
}

/**
 * After the superclass revert, looks for a backup at bkupLoc/path/<engine>/name for each of the
 * seven engines listed here. Each one found is copied to the same relative place under newLoc,
 * creating the engine directory when needed.
 */
public void revertChanges(ConfNode node,File newLoc,File oldLoc,File bkupLoc)throws ConfUpgradeException {

	super.revertChanges(node,newLoc,oldLoc,bkupLoc);
	String path = node.getAttribute("path");
	String dbSchemaFile = node.getAttribute("name");
	String engines[]= {"Oracle","MySQL","MSSQL","solid","sybase","TimesTen","Informix"};
	// Look for the bkup files and revert them back

	for(int i=0;i<engines.length;i++) {
		String engine = engines[i];		
		StringBuffer oldNewFile = new StringBuffer(bkupLoc.toString());		
		oldNewFile.append(File.separator);
		oldNewFile.append(path);
		oldNewFile.append(File.separator);
		oldNewFile.append(engine);
		oldNewFile.append(File.separator);
		oldNewFile.append(dbSchemaFile);
		File fobj = new File(oldNewFile.toString());

		StringBuffer dataFileDest = new StringBuffer(newLoc.toString());		
		dataFileDest.append(File.separator);
		dataFileDest.append(path);
		dataFileDest.append(File.separator);
		dataFileDest.append(engines[i]);
		dataFileDest.append(File.separator);
		dataFileDest.append(dbSchemaFile);
		StringBuffer dataDir = new StringBuffer(newLoc.toString());		
		dataDir.append(File.separator);
		dataDir.append(path);
		dataDir.append(File.separator);
		dataDir.append(engines[i]);
		File tmpFile = new File(dataDir.toString());
		// Engines without a backup file are skipped silently.
		if (fobj.exists()) {
			if (! tmpFile.exists()){
				tmpFile.mkdirs();
			}
			try{
				ConfUtils.copyFile(oldNewFile.toString(), dataFileDest.toString());
			} catch(Exception ex) {
				String msg = ex.getMessage();				
				// A failed copy stops the loop, so later engines are not reverted, and the cause's
				// message is carried into the exception.
				throw new ConfUpgradeException(msg); 
			}
			// The backup is removed only after a successful copy, so a second revert finds nothing
			// for this engine.
			fobj.delete();
		}
	}
}


/**
 * Lists the table names of lines that start with "create table" in any case. The name is the third
 * whitespace token, cut at "(", so "create table Foo(id int," yields "Foo". Any exception, such as
 * a line with fewer than three tokens, ends the scan and returns the names found so far.
 */
private Vector getTableNames(File file){
	BufferedReader br =null;
	String str = null;
	Vector tablesInSchema = new Vector();
	try {
		br = new BufferedReader(new FileReader(file));
		while( (str = br.readLine()) != null ) {
			if (str.trim().toLowerCase().startsWith("create table")) {
				StringTokenizer stk = new StringTokenizer(str);
				stk.nextToken();
				stk.nextToken();
				String tname = stk.nextToken();
				int rindex = tname.indexOf("(");
				if (rindex != -1) {
					// has to remove it and take only the table name					
					tname = tname.substring(0,rindex);
				}
				tablesInSchema.addElement(tname.trim());
			}
		}
	} catch (Exception ex) {
    }
    return tablesInSchema;
}



/**
 * New tables are written just before the "EndModules" line, as create, optional index, and drop
 * blocks. Tables whose names already appear in a create line are skipped, so a rerun does not add
 * them twice, and a new table goes in once, before the first "EndModules".
 */
private void updateChangesInSchema(String engine,Hashtable addedTables,File schemaFile)throws IOException {
    Vector tablesInSchema = getTableNames(schemaFile);
	// tablesInSchema- keeps track of existing tables for this engine in the db schema file
	//tmpName - string like table name in the db schema file.
	Enumeration e = addedTables.keys();
	String tmpName;
	BufferedReader br = new BufferedReader(new FileReader(schemaFile));
	String str=null;
	StringBuffer sb = new StringBuffer();
	while( (str = br.readLine()) != null ) {
		// Blank and comment lines are copied as they are and are never tested for EndModules.
		if (str.trim().equals("") || (str.trim().startsWith("#")) ) {
			sb.append(str);
			sb.append(System.getProperty("line.separator"));
			continue;
		}
		e = addedTables.keys();
		// New blocks go in front of the EndModules line, which is appended after them. Tables are
		// taken in Hashtable key order, which need not match the XML order.
		if (str.trim().startsWith("EndModules")) {
			String EndModuleStr = str;
			e = addedTables.keys();
			while(e.hasMoreElements()) {
				tmpName = (String)e.nextElement();
				// Matching is exact and case-sensitive against the names getTableNames read from
				// create lines.
				if (tablesInSchema.contains(tmpName)) {
					continue;
				}			
				System.out.println(" [ DatabaseSchema - "+engine+" ] : New Table "+tmpName+ " is Added.");
				tablesInSchema.addElement(tmpName);
				Vector tmpVec = (Vector) addedTables.get(tmpName);
				StringBuffer indexSB = new StringBuffer();
				for (int k=0;k<tmpVec.size();k++) {
					String tmpStr = (String) tmpVec.elementAt(k);
					// Only entries starting with lowercase "create table" become a create block.
					// Entries starting with uppercase "CREATE INDEX" are gathered for the index
					// block, and entries matching neither are not written.
					if ( (tmpStr.trim().startsWith("create table"))) {
						sb.append(System.getProperty("line.separator"));
						sb.append("BeginCreateSchema");
						sb.append(System.getProperty("line.separator"));
						// The statement is split at commas and written one piece per line. For
						// "create table T (a int, b int)", the first piece gives "create table T
						// (" and "a int,", and the last piece "b int)" is written without a comma.
						StringTokenizer stk = new StringTokenizer(tmpStr,",");
						while (stk.hasMoreTokens()) {
							String tok = stk.nextToken().trim();
							// Only the piece that begins with "create table " plus the exact table
							// name is split at its first "("; every other piece is written whole.
							if (tok.startsWith("create table "+tmpName)) {
								int locIndex = tok.indexOf("(");
								String tmpStr1 = tok.substring(0,locIndex+1);
								sb.append(tmpStr1);
								sb.append(System.getProperty("line.separator"));							
								tmpStr1 = tok.substring(locIndex+1);
								sb.append(tmpStr1+",");
								sb.append(System.getProperty("line.separator"));
							}
							else {
								if (stk.hasMoreTokens()) {
									tmpStr = tok + ",";
								}
								else {
									tmpStr = tok;
								}
								sb.append(tmpStr);							
								sb.append(System.getProperty("line.separator"));							
							}
						}
						sb.append("EndCreateSchema");
						sb.append(System.getProperty("line.separator"));
					}
					else if (tmpStr.trim().startsWith("CREATE INDEX")) {
						indexSB.append(tmpStr.trim());
						indexSB.append(System.getProperty("line.separator"));
					}
				}
				// The index block is written only when at least one CREATE INDEX entry was found
				// for this table.
				if (indexSB.length() > 0) {
					sb.append(System.getProperty("line.separator"));
					sb.append("BeginIndex");
					sb.append(System.getProperty("line.separator"));
					sb.append(indexSB.toString());
					sb.append("EndIndex");
					sb.append(System.getProperty("line.separator"));
				}
				// Every new table also gets a drop block naming it. identifyDropStart looks for
				// these "drop table" lines when a table is later deleted.
				sb.append(System.getProperty("line.separator"));
				sb.append("BeginDropSchema");
				sb.append(System.getProperty("line.separator"));
				sb.append("drop table "+tmpName);
				sb.append(System.getProperty("line.separator"));
				sb.append("EndDropSchema");
				sb.append(System.getProperty("line.separator"));
				sb.append(System.getProperty("line.separator"));
			}
			sb.append(EndModuleStr);
			sb.append(System.getProperty("line.separator"));
		}
		else {
			sb.append(str);
			sb.append(System.getProperty("line.separator"));
		}
	}
	br.close();
	// The whole file is rewritten from the buffer, with every line ending in the platform line
	// separator.
	BufferedWriter bw = new BufferedWriter(new FileWriter(schemaFile));
	bw.write(sb.toString());
	bw.flush();
	bw.close();
}

/**
 * Reads home/conf/DatabaseSchema.conf and returns the third token of the last line starting with
 * "#Schema for", for example "MySQL" from "#Schema for MySQL". Returns null when no such line
 * exists.
 */
private String getCurrentSchemaType()throws IOException {
	File dbSchemaFile = new File(home+File.separator+"conf"+File.separator+"DatabaseSchema.conf");
	BufferedReader br = new BufferedReader(new FileReader(dbSchemaFile));
	String str = null;
	String schemaType = null;
	while ((str=br.readLine()) != null) {
		if (str.trim().startsWith("#Schema for")) {
			StringTokenizer st = new StringTokenizer(str);
			st.nextToken();
			st.nextToken();
			schemaType = st.nextToken();
		}
	}
	br.close();
	return schemaType;
}

/**
 * Targets home/conf when commonToAll is set, otherwise home/conf/<engine>, and returns false when
 * that file is missing. An IOException from deleteTables restores the backup and returns false.
 * Any other exception is wrapped in a ConfUpgradeException.
 */
public boolean processDeletedTables(String engine,boolean commonToAll,File bkupLoc)throws ConfUpgradeException 
{
	try {
	    Vector vec = getDeletedTables(engine);
		File dbSchemaFile = null;
		String dbSchemaLoc = null;	
		if ( commonToAll ) {
			dbSchemaLoc = "conf";
		}
		else {
			dbSchemaLoc = "conf"+File.separator+engine;
		}
		dbSchemaFile = new File(home+File.separator+dbSchemaLoc+File.separator+"DatabaseSchema.conf");
	
		if (! dbSchemaFile.exists()) {
			System.out.println("!!!!!!!!File does not exist : "+dbSchemaFile.toString());
			return false;
		}
	
		// This size check only catches a missing engine node. With an existing node the Vector has
		// two elements, so deleteTables runs and rewrites the file even when both lists are empty.
		if (vec.size() == 0) {
			return true;
		}

		try {
			System.out.println(" PROCESSING SchemaChanges for "+dbSchemaFile.getAbsolutePath());
			deleteTables((Vector) vec.elementAt(0), (Vector)vec.elementAt(1),dbSchemaFile);
		}catch (IOException ex) {
			System.out.println("!!!!!!!!Exception while adding new tables in schema file "+ex.getMessage());
			System.out.println("!!!!!!!!So, reverting back to old file contents");
			// The same engine and commonToAll values lead revertBackUp to the copy takeBackUp made
			// for this exact file.
			revertBackUp(bkupLoc,engine,commonToAll);
			return false;
		}
	}
	catch(Exception exe) {
		throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] "+exe);
	}
    return true;
}

/**
 * Uses the same path choice and missing-file result as processDeletedTables. An empty map returns
 * true without touching the file, and an IOException while inserting restores the backup and
 * returns false.
 */
public boolean processAddedTableNodes(String engine,boolean commonToAll,File bkupLoc)throws ConfUpgradeException {
    try
    {
	Hashtable addedTables = getAddedTables(engine);
	File dbSchemaFile = null;
	String dbSchemaLoc = null;
	if ( commonToAll ) {
	    dbSchemaLoc = "conf";
	}
	else {
	    dbSchemaLoc = "conf"+File.separator+engine;
	}	
	dbSchemaFile = new File(home+File.separator+dbSchemaLoc+File.separator+"DatabaseSchema.conf");
	
	if (! dbSchemaFile.exists()) {
		System.out.println("!!!!!!!!File does not exist : "+dbSchemaFile.toString());
		return false;
	}

	if (addedTables.size() == 0) {
		return true;
	}

	try {
		updateChangesInSchema(engine,addedTables,dbSchemaFile);
	}catch (IOException ex) {
		System.out.println("!!!!!!!!Exception while adding new tables in schema file "+ex.getMessage());
		System.out.println("!!!!!!!!So, reverting back to old file contents");
		revertBackUp(bkupLoc,engine,commonToAll);
		return false;
	}
    }
    catch(Exception exe) {
	throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] "+exe);
    }
    return true;
}

/**
 * Copies the live schema file to bkupLoc/DatabaseSchema.conf, or to
 * bkupLoc/<engine>/DatabaseSchema.conf for engine files, creating the directory first. Read or
 * write errors are only printed.
 */
private void takeBackUp(File bkupLoc,String engine,boolean commonToAll) {	
	String fsep = File.separator;
	StringBuffer sb = new StringBuffer(bkupLoc.toString());
	String dbSchemaLoc = null;
	if ( commonToAll ) {
	    dbSchemaLoc = "conf";
	}
	else {
	    dbSchemaLoc = "conf"+fsep+engine;
		sb.append(fsep);
		sb.append(engine);
	}


	File dbSchemaFile = new File(home+fsep+dbSchemaLoc+fsep+"DatabaseSchema.conf");
	File dbSchemaBkupFile = new File(sb.toString()+fsep+"DatabaseSchema.conf");
	// A missing source file means there is nothing to protect, so no backup is made.
	if ( ! dbSchemaFile.exists() ) {
		return;
	}
	// An existing backup is never overwritten. The first copy taken is kept across repeated runs,
	// so revertBackUp restores the contents from before the first upgrade.
	if (dbSchemaBkupFile.exists()) {
		return;
	}
	File bkupFileLoc = new File(sb.toString());
	bkupFileLoc.mkdirs();

	BufferedReader br=null;
	StringBuffer sb1 = new StringBuffer();;
	String tmpStr = null;
	try {
		br = new BufferedReader(new FileReader(dbSchemaFile));
		while((tmpStr = br.readLine()) != null) {
			sb1.append(tmpStr);
			sb1.append(System.getProperty("line.separator"));
		}
		br.close();

		BufferedWriter bw = new BufferedWriter(new FileWriter(dbSchemaBkupFile));
		bw.write(sb1.toString());
		bw.flush();
		bw.close();
	} catch (IOException ex) {
		System.out.println("!!!!!!!!Exception while taking backup of schema file");
		return;
	}
}

/**
 * Mirror of takeBackUp. If the backup exists, its lines overwrite the live file at the same
 * derived path; otherwise nothing happens. Line endings become the platform separator. Errors are
 * printed, not thrown, so callers go on to return false.
 */
private void revertBackUp(File bkupLoc,String engine,boolean commonToAll) {	
	String fsep = File.separator;
	StringBuffer sb = new StringBuffer(bkupLoc.toString());
	String dbSchemaLoc = null;
	if ( commonToAll ) {
	    dbSchemaLoc = "conf";
	}
	else {
	    dbSchemaLoc = "conf"+fsep+engine;
		sb.append(fsep);
		sb.append(engine);
	}


	File dbSchemaFile = new File(home+fsep+dbSchemaLoc+fsep+"DatabaseSchema.conf");
	File dbSchemaBkupFile = new File(sb.toString()+fsep+"DatabaseSchema.conf");
	if (! dbSchemaBkupFile.exists()) {
		return;
	}

	BufferedReader br=null;
	StringBuffer sb1 = new StringBuffer();;
	String tmpStr = null;
	try {
		br = new BufferedReader(new FileReader(dbSchemaBkupFile));
		while((tmpStr = br.readLine()) != null) {
			sb1.append(tmpStr);
			sb1.append(System.getProperty("line.separator"));
		}
		br.close();
		BufferedWriter bw = new BufferedWriter(new FileWriter(dbSchemaFile));
		bw.write(sb1.toString());
		bw.flush();
		bw.close();
	} catch (IOException ex) {
		System.out.println("!!!!!!!!Exception while reverting to backed up schema file");
		return;
	}
}


/**
 * Same flow as processAddedTableNodes, for MODIFIED_TABLE changes. Exceptions other than
 * IOException, such as a NumberFormatException from a bad COLINDEX, are not wrapped and reach the
 * caller as they are.
 */
public boolean processModifiedTables(String engine, boolean commonToAll, File bkupLoc) {
	Hashtable tables = getModifiedTables(engine);
	File dbSchemaFile = null;
	String dbSchemaLoc = null;
	if ( commonToAll ) {
		dbSchemaLoc = "conf";
	}
	else {
	    dbSchemaLoc = "conf" + File.separator + engine;
	}
	dbSchemaFile = new File(home + File.separator + dbSchemaLoc + File.separator + "DatabaseSchema.conf");

	if (!dbSchemaFile.exists()) {
		System.out.println("!!!!!!!!File does not exist : " + dbSchemaFile.toString());
		return false;
	}

	if (tables.size() == 0) return true;

	
	try
	{
		updateSchema(tables,engine,dbSchemaFile);
	}
	catch (IOException ex)
	{
		System.out.println("!!!!!!!!Exception while modifying tables in schema file " + ex.getMessage());
		System.out.println("!!!!!!!!So, reverting back to old file contents");
		revertBackUp(bkupLoc,engine,commonToAll);
		return false;
	}

	return true;
}


/**
 * Builds one three-element change Vector per MODIFIED_TABLE NAME. Added columns are kept as maps
 * with COLNAME, COLTYPE, COLINDEX and COLCONST. Child nodes with other names are ignored, and
 * every list keeps the XML order.
 */
private Hashtable getModifiedTables(String engine) {
	XMLNode engineNode = getEngineNode(engine);
	XMLNode child = null;
	Hashtable changedTables = new Hashtable(1);
	if (engineNode == null) {
		return changedTables;
	}
	Vector cnodes = engineNode.getChildNodes();
	Vector toTmp = null;
	Vector currNodes = null;
	for (int i = 0; i < cnodes.size(); i++) {
		child = (XMLNode) cnodes.elementAt(i);
		// driver loop through MODIFIED_TABLE children
		if (child.getNodeName().trim().equals("MODIFIED_TABLE")) {
			String tableName = child.getAttribute("NAME");
			//Get the details of this table change
			currNodes = child.getChildNodes();
			Vector modified = new Vector(1);
			Vector added = new Vector();
			Vector addColumns = new Vector();
			// change vector consists of - vector of all the modified columns , vector of all added index statements , vector of all added columns
			Vector changeVector = new Vector();
			for (int k=0;k<currNodes.size();k++) {
				XMLNode currNode = (XMLNode)currNodes.elementAt(k);
				if (currNode.getNodeName().trim().equals("MODIFIED_COLUMNS")) {
					Hashtable colsChanges = new Hashtable();
					this.fillAttribute(currNode,"OLDCOLNAME",colsChanges);
					this.fillAttribute(currNode,"NEWCOLNAME",colsChanges);
					this.fillAttribute(currNode,"OLDCOLTYPE",colsChanges);
					this.fillAttribute(currNode,"NEWCOLTYPE",colsChanges);
					this.fillAttribute(currNode,"OLDCOLINDEX",colsChanges);
					this.fillAttribute(currNode,"OLDCOLINDEX",colsChanges);
					this.fillAttribute(currNode,"CONSTRAINTADDED",colsChanges);
					this.fillAttribute(currNode,"CONSTRAINTREMOVED",colsChanges);
					modified.addElement(colsChanges);
				} else if (currNode.getNodeName().trim().equals("ADDED_INDEX")) {
					added.addElement(currNode.getAttribute("DEFINITION"));
				} else if ( currNode.getNodeName().trim().equals("ADDED_COLUMNS") ) {
					Hashtable addChanges = new Hashtable();
					this.fillAttribute(currNode,"COLNAME",addChanges);
					this.fillAttribute(currNode,"COLTYPE",addChanges);
					this.fillAttribute(currNode,"COLINDEX",addChanges);
					this.fillAttribute(currNode,"COLCONST",addChanges);
					addColumns.addElement(addChanges);
				}
			}
			changeVector.addElement(modified);
			changeVector.addElement(added);
			changeVector.addElement(addColumns);
			changedTables.put(tableName,changeVector);
		}
	}
	return changedTables;
}

/**
 * Copies an attribute into the map only when it is present, because Hashtable rejects null values.
 * Absent keys therefore read back as null in modifySingleLine.
 */
private void fillAttribute(XMLNode node, String attr,Hashtable hash) {
	if (node.getAttribute(attr) != null) {
		hash.put(attr,node.getAttribute(attr));
	}
}

/**
 * 1-based position of the next column inside the create block that updateSchema is rewriting. It
 * is instance state, reset to 1 at each matched create line and compared with COLINDEX values to
 * decide where added columns go.
 */
private int columnCount = 0;



/**
 * Copies the schema file into a buffer until a line is the create line of a modified table, then
 * rewrites that table's lines up to EndCreateSchema. Added columns are inserted at their COLINDEX
 * positions and changed columns pass through modifyLine. Added indexes go inside the create
 * statement for MySQL, or into a BeginIndex block after it for the engines listed below. The
 * buffer then replaces the whole file.
 */
private void updateSchema(Hashtable modifiedTables,String engine,File schemaFile) throws IOException {

	// Lower-cased once so that the engine checks below can compare against fixed lowercase names.
	engine = engine.toLowerCase().trim();
	BufferedReader br = new BufferedReader(new FileReader(schemaFile));
	String line = null;
	Enumeration e = null;
	StringBuffer sb = new StringBuffer();
	String tabName = null;
	Hashtable tmpHash = null;
	Vector tmpVec = null;
	Vector modifiedColumns = null;
	Vector addedIndex = null;
	Vector addedColumns = null;
	// Blank and comment lines are copied straight through and never tested as create lines.
	while ((line = br.readLine()) != null) {
		if (line.trim().equals("") || line.trim().startsWith("#")) {
			sb.append(line);
			sb.append(System.getProperty("line.separator"));
			continue;
		}
		e = modifiedTables.keys();
		// At most one table can match a line. Clearing this flag on a match ends the search, so
		// the rewritten block is not tested against the remaining tables.
		boolean tableFound= true;
		// Loop through each of the table changed
		while (e.hasMoreElements() && tableFound) {
			tabName = (String) e.nextElement();
			tmpVec = null;
			modifiedColumns = null;
			addedIndex = null;
			addedColumns = null;
			// figure out create schema for that table is seen or not
			if ( (line.trim().indexOf(tabName) != -1) && (line.indexOf("create") != -1)  && (line.indexOf("table") != -1) && (checkLine(line,tabName)) ) {
				//get all the changes . Vector[0] - modifiedColumns , vector[1] - addedIndexes , vector[2] - addedcolumns
				// entries of modifiedColumns are hashtables with keys - OLDCOLNAME,NEWCOLNAME, OLDCOLTYPE,NEWCOLTYPE, OLDCOLINDEX,NEWCOLINDEX ,  CONSTRAINTADDED, CONSTRAINTREMOVED
				tmpVec = (Vector) modifiedTables.get(tabName);
				// now we get the changes
				modifiedColumns = (Vector) tmpVec.elementAt(0);
				addedIndex = (Vector) tmpVec.elementAt(1);
				addedColumns = (Vector) tmpVec.elementAt(2);
				// Positions where new columns must appear. For example, {3} puts a column between
				// the block's current second and third columns.
				int [] addColIndexArr = getAddColIndexes(addedColumns);
				tableFound = false;
				//column neednot be added at the end, so least index will be first             
				sb.append(line);
				sb.append(System.getProperty("line.separator"));
				line = br.readLine();
				// Column lines are counted from 1, starting with the line just read after the
				// create line.
				columnCount=1;			
				boolean indexAdded =false;
				while ( line.trim().indexOf("EndCreateSchema") == -1) {
					// Blank lines inside the create block are skipped and not copied, so the
					// rewritten block contains none.
					if (line.trim().equals("")) { // loop till you find "EndCreateSchema"
						line = br.readLine();
						continue;
					}
					// For MySQL, an added index that already appears in any line of the block
					// marks the indexes as present, so a rerun does not append them a second time.
					if ( (engine.equals("mysql")) && (! indexAdded) && (addedIndex.size()>0)) {
						for (int x=0;x<addedIndex.size();x++) {						
							if (line.indexOf((String)addedIndex.elementAt(x)) != -1) {
								indexAdded = true;
								break;
							}
						}
					}
					//format of the schema's create is: columnname columntype columnconstraints
					// may be completely in a single line or in multiple lines
					StringTokenizer st = new StringTokenizer(line.trim(),",");
					// The comma count decides the layout: one piece means the line holds a single
					// column, more means several columns share the line.
					int tokenCount = st.countTokens();
					//if only one token is there in the line, it may be of the format colname datyatype colcons1 colcons2 ,
					if (tokenCount == 1 ) {
						boolean colFound = false;
						// Before a single-column line is written, each added column whose position
						// equals columnCount is written ahead of it. Example: with COLINDEX 2 and
						// lines "a int," and "b int,", the line "c int," goes before "b int,", and
						// b becomes column 3. A name equal to the current line's column means an
						// earlier run already inserted it, so insertion stops.
						while (! colFound && isInList(addColIndexArr,columnCount)) {
							String definition = getAddedColumn(addedColumns,columnCount).trim();
							String name = definition.substring(0,definition.indexOf(" "));
							// A name starting with a quote runs through its closing quote.
							// Otherwise it runs through the first space, which the trim before the
							// comparison removes.
							int quotesIndex = line.trim().indexOf("\"",1);
							if (quotesIndex == -1) {
								quotesIndex = line.trim().indexOf(" ");
							}
							String colName = line.trim().substring(0,quotesIndex+1);							
							if (name.trim().equals(colName.trim()) ) {
								colFound = true;
							}
							if (! colFound) {
								// means that two columns with different column names are there so write the columndetails from addedcolumn
								if (definition.trim().length() != 0) {
									sb.append(definition);
									sb.append(System.getProperty("line.separator"));
									columnCount=columnCount+1;
								}
							}
						} // end of while loop for isInList
							
					} // end of if for stokens ==1				
					else if (tokenCount > 1) {
						// process each token with each of the column changes, we have to blindtly return the strings as tokens
						String tmpRes = "";
						boolean colFound = false;
						int tokIndex = 0;
						boolean commaAppend = false;
						if (line.trim().endsWith(",")) {
							commaAppend = true;
						}
						// Each piece gets its comma back except the last one on a line that did
						// not end in a comma. Added column definitions are placed ahead of the
						// piece at their position, and everything is joined with no separator.
						while (st.hasMoreElements()) {
							tokIndex ++;
							String tok = (String) st.nextElement();
							if (tokIndex < tokenCount ||  commaAppend) {
								tok = tok.trim()+",";
							}
							// insert added columns that belong before this token
							while (! colFound && isInList(addColIndexArr,columnCount)) {
								String definition = getAddedColumn(addedColumns,columnCount).trim();
								String name = definition.substring(0,definition.indexOf(" "));
								int quotesIndex = tok.trim().indexOf("\"",1);
								if (quotesIndex == -1) {
									quotesIndex = tok.trim().indexOf(" ");
								}
								String colName = tok.trim().substring(0,quotesIndex+1);							
								if (name.trim().equals(colName.trim()) ) {
									colFound = true;
								}
								if (! colFound) {
									// means that two columns with different column names are there so write the columndetails from addedcolumn
									if (definition.trim().length() != 0) {
										tmpRes = tmpRes+definition;
										columnCount=columnCount+1;
									}
								}
							}
							tmpRes = tmpRes + tok; 
							// Each comma piece counts as one column position.
							columnCount++;
						}
						line = tmpRes;
						// One is taken back because the increment after the line is written adds
						// it again.
						columnCount=columnCount-1;											
					}
					// A change applies when the line's leading column name equals OLDCOLNAME. On a
					// multi-column line the leading name belongs only to the first column, so any
					// occurrence of OLDCOLNAME there is enough to send the line through
					// modifyLine.
					for (int i=0;i<modifiedColumns.size();i++) { //loop to process ech column change
						tmpHash = (Hashtable) modifiedColumns.elementAt(i);
						String colName = null;
						if (line.indexOf((String)tmpHash.get("OLDCOLNAME")) != -1 ) {
							int quotesIndex = line.trim().indexOf("\"",1);
							if (quotesIndex == -1) {
								int index = line.trim().indexOf(" ");
								colName = line.trim().substring(0,index);
							} else {
								colName = line.trim().substring(0,quotesIndex+1);
							}
						}
						// traverse modifiedColumns Vector and modify the required columns
						if ( (tmpHash.get("OLDCOLNAME") != null) && (colName != null) && (colName.equals((String)tmpHash.get("OLDCOLNAME"))) ) {
							line = modifyLine(line,tmpHash);
						} 
						else if (tokenCount > 1) {
							if ( (tmpHash.get("OLDCOLNAME") != null) && (line.indexOf((String)tmpHash.get("OLDCOLNAME")) != -1)) {
								line = modifyLine(line,tmpHash);								
							}
						}
					}
					sb.append(line);
					sb.append(System.getProperty("line.separator"));
					line = br.readLine();
					columnCount++;
				}//end of while (! endcreate)
				// we have reached the EndCreateSchema
				if ( isInList(addColIndexArr,columnCount) ) {
					sb.delete(sb.length() - System.getProperty("line.separator").length() - 1,sb.length());
					sb.append(",");
					sb.append(System.getProperty("line.separator"));

					// add new columns if any
					while ( isInList(addColIndexArr,columnCount) ) {
						String defn = getAddedColumn(addedColumns,columnCount);
						if (defn.trim().length() != 0) {
							sb.append(defn);
							sb.append(System.getProperty("line.separator"));
							columnCount=columnCount+1;
						}
					}
					sb.delete(sb.length() - System.getProperty("line.separator").length() - 1,sb.length());
					sb.append(")");
					sb.append(System.getProperty("line.separator"));

				}
				// all these stuff for mysql and oracle
				if ( (engine.equals("mysql")) && (! indexAdded) && (addedIndex.size()>0)) {
					sb.delete(sb.length() - System.getProperty("line.separator").length() - 1,sb.length());
					sb.append(",");
					sb.append(System.getProperty("line.separator"));
					for (int k=0;k<addedIndex.size();k++) {
						sb.append((String) addedIndex.elementAt(k));
						if (k == addedIndex.size()-1) {
							sb.append(")");
						}
						else {
							sb.append(",");
						}
						sb.append(System.getProperty("line.separator"));
					}
				}
				else {
					/*If index exists and there are added indexes
					 * Oracle -"Begin Index" <index list> "End Index"
					 */
					if ((addedIndex.size() > 0) && (engine.equals("oracle")  || engine.equals("mssql") || 
								engine.equals("solid") ||engine.equals("sybase") || engine.equals("timesten") ||
								engine.equals("informix"))) {
						// The EndCreateSchema line is written here because line is about to move
						// past it. Engines outside the list above, firebird among them, get no
						// added indexes.
						sb.append(line);
						sb.append(System.getProperty("line.separator"));
						line=br.readLine();
						StringBuffer tempSb = new StringBuffer();
						boolean indexAdd = false;
						// For the other engines the lines up to the next "BeginCreateSchema" are
						// held back. A new "BeginIndex" block is written only if none of the added
						// indexes already appears in them. If no "BeginCreateSchema" follows,
						// the rest of the file is held back.
						while( (line != null) && (line.trim().indexOf("BeginCreateSchema") == -1) ) {
							//check for the existene of the index
							//if there isn add it 
							if ( (! indexAdd)) {
								for (int x=0;x<addedIndex.size();x++) {						
									if (line.indexOf((String)addedIndex.elementAt(x)) != -1) {
										indexAdd = true;
										break;
									}
								}
							}
							tempSb.append(line);
							tempSb.append(System.getProperty("line.separator"));
							line=br.readLine();
						}
						if (indexAdd) {
							sb.append(tempSb.toString());
						}
						else {
							// The new block sits directly after EndCreateSchema, ahead of the
							// held-back lines.
							sb.append(System.getProperty("line.separator"));
							sb.append("BeginIndex");
							sb.append(System.getProperty("line.separator"));
							for (int k=0;k<addedIndex.size();k++) {
								sb.append((String) addedIndex.elementAt(k));							
								sb.append(System.getProperty("line.separator"));
							}
							sb.append("EndIndex");
							sb.append(System.getProperty("line.separator"));
							sb.append(tempSb.toString());
						}
					}

				}
			} // end of if 
		} // end of while
		// line is null only when the held-back scan reached end of file. Those lines are already
		// in the buffer, so reading stops.
		if (line == null) {
			break;
		}
		// Here line is the current line, EndCreateSchema after a rewrite, or the BeginCreateSchema
		// that ended the held-back scan. The create line after it is checked on the next read.
		sb.append(line);
		sb.append(System.getProperty("line.separator"));		
	}
	br.close();
	BufferedWriter bw = new BufferedWriter(new FileWriter(schemaFile));
	bw.write(sb.toString());
	bw.flush();
	bw.close();
}




/**
 * Cuts the line at its first "(" and requires exactly three tokens: create, table and the name. So
 * table "Foo" matches "create table Foo (" but not "create table FooBar(", even though the indexOf
 * test before the call accepts both.
 */
private boolean checkLine(String line,String tabName) {
	int a = line.indexOf("(");
	if (a != -1) {
		line = line.substring(0,a);
	}
	StringTokenizer st = new StringTokenizer(line.trim());
	boolean certify = false;
	if ( ( st.countTokens() == 3) && (st.nextToken().trim().equals("create")) && (st.nextToken().trim().equals("table")) && (st.nextToken().trim().equals(tabName.trim())) ) {
		certify = true;
	}

	return certify;
}

/**
 * Parses each added column's COLINDEX into an int, in list order. A missing or non-numeric value
 * throws NumberFormatException.
 */
private int[] getAddColIndexes(Vector addedColumns) {
	int[] arr=null;
	if (addedColumns == null) {
		return new int[0];
	}
	int size = addedColumns.size();
	arr = new int[size];
	for (int i=0;i<size;i++) {
		arr[i] = Integer.parseInt((String)((Hashtable)addedColumns.elementAt(i)).get("COLINDEX"));
	}
	return arr;
}

/**
 * Linear membership test. A null or empty array never contains n, so tables without added columns
 * skip every insertion loop.
 */
private boolean isInList(int[] arr,int n){
	if ((arr == null) || (arr.length==0)) {
		return false;
	}
	for (int i:arr) {
		if (i==n) {
			return true;
		}
	}
	return false;
}

/**
 * Builds the definition of the first added column whose COLINDEX equals index as "name type[
 * constraint]," with a trailing comma, for example "c int NOT NULL,". Returns an empty string when
 * none matches, which callers treat as nothing to insert.
 */
private String getAddedColumn(Vector addedColumns,int index) {
	if (addedColumns == null) {
		return "";
	}
	int size = addedColumns.size();
	String defn = "";
	Hashtable tmpHash = null;
	for (int i=0;i<size;i++) {
		tmpHash = (Hashtable) addedColumns.elementAt(i);
		int columnIndex = Integer.parseInt((String)tmpHash.get("COLINDEX"));
		if ( index == columnIndex) {
			String colName = (String) tmpHash.get("COLNAME");
			String colType = (String) tmpHash.get("COLTYPE");
			String colCons = (String) tmpHash.get("COLCONST");
			
			defn = colName+" "+colType;
			if (colCons != null) {
				defn = defn+" "+colCons;
			}
			defn=defn+",";
			return defn;
		}
	}
	return defn;
}

/**
 * Applies one column change to a trimmed line. A line with commas is split and each piece
 * rewritten; pieces are rejoined with bare commas and any trailing comma is restored, so "a int, b
 * char(5)," comes back as "a int,b char(5),". Without commas, a final ")" is removed before the
 * rewrite and added back after it. A line with neither is returned unchanged.
 */
private String modifyLine(String line, Hashtable changes) {
	String newLine = "";
	line = line.trim();
	if (line.indexOf(",") != -1) {
		boolean rightPunc = false;
		if (line.endsWith(",")) {
			rightPunc = true;
		} 
		StringTokenizer st = new StringTokenizer(line,",");
		while (st.hasMoreElements()) {
			String tmpStr = (String) st.nextElement();
			tmpStr = tmpStr.trim();
			newLine = newLine + this.modifySingleLine(tmpStr,changes) ;
			if (st.hasMoreElements()) {
				newLine = newLine + ",";
			}

		}		
		if (rightPunc) {
			newLine = newLine +",";
		}
	} else {
		if (line.endsWith(")")) {
			newLine = this.modifySingleLine(line.substring(0,line.length()-1),changes) + ")";
		} else {
			newLine = line;
		}
	}
	
	return newLine;
}

/**
 * Rewrites one column definition. Example: "status varchar(20) NOT NULL" with NEWCOLNAME state,
 * OLDCOLTYPE varchar(20), NEWCOLTYPE varchar(50) and CONSTRAINTREMOVED NOT NULL becomes "state
 * varchar(50)".
 */
private String modifySingleLine(String line,Hashtable changes) {
	String newLine = "";
	String oldColName = null;
	String newColName = null;
	String oldColType = null;
	String newColType = null;
	String oldColIndex = null;
	String newColIndex = null;
	String constAdded = null;
	String constRemoved = null;
	if (changes.get("OLDCOLNAME") != null) {
		oldColName = (String) changes.get("OLDCOLNAME");
	}
	if (changes.get("NEWCOLNAME") != null) {
		newColName = (String) changes.get("NEWCOLNAME");
	}
	if (changes.get("OLDCOLTYPE") != null) {
		oldColType = (String) changes.get("OLDCOLTYPE");
	}
	if (changes.get("NEWCOLTYPE") != null) {
		newColType = (String) changes.get("NEWCOLTYPE");
	}
	if (changes.get("OLDCOLINDEX") != null) {
		oldColIndex = (String) changes.get("OLDCOLINDEX");
	}
	if (changes.get("NEWCOLINDEX") != null) {
		newColIndex = (String) changes.get("NEWCOLINDEX");
	}
	if (changes.get("CONSTRAINTADDED") != null) {
		constAdded = (String) changes.get("CONSTRAINTADDED");
	}
	if (changes.get("CONSTRAINTREMOVED") != null) {
		constRemoved = (String) changes.get("CONSTRAINTREMOVED");
	}
	String restOfLine = "";
	// Pieces that do not mention OLDCOLNAME, primary key lines and index lines are returned
	// unchanged.
	if ( (line.indexOf(oldColName) == -1) || (line.startsWith("PRIMARY")) || (line.startsWith("index")) ) {
		newLine = line;
	} else {		
		int quotesIndex = line.trim().indexOf("\"",1);
		String curColName = null;
		if (quotesIndex == -1) {
			quotesIndex = line.trim().indexOf(" ");
			curColName = line.trim().substring(0,quotesIndex);
		} else {
			curColName = line.trim().substring(0,quotesIndex+1);
		}
		// The remainder starts after the name. For an unquoted name, the space that ended the name
		// is skipped too.
		restOfLine = line.substring(quotesIndex+1).trim();
		
		if ( (oldColName != null) && (curColName != null) && (oldColName.trim().equals(curColName.trim())) ) {
			String curStr = "";
			if (newColName != null) {
				curStr = newColName;
			} else {
				curStr = oldColName;
			}
			curStr = curStr.trim();
			// process colname change
			if ( (oldColType != null) && (restOfLine.startsWith(oldColType.trim())) ) {
				restOfLine = restOfLine.substring(oldColType.trim().length());
				restOfLine = restOfLine.trim() ;
				if (newColType != null) {
					curStr = curStr + " " + newColType ;
				} else {
					curStr = curStr + " " + oldColType ;
				}
				curStr = curStr.trim();
				// When a constraint is removed, the remaining text is kept only if it is not
				// exactly the removed constraint.
				if ( (restOfLine != null) && (constRemoved != null) && (restOfLine.equals(constRemoved)) ) {
					restOfLine = null;
				}
				// An added constraint is appended only when the remainder does not already contain
				// it, so a rerun leaves the line as it was.
				if (constAdded != null) {
					if (restOfLine != null) {
						if (restOfLine.indexOf(constAdded) != -1) {
							curStr = curStr + " " + restOfLine ;
						} else {
							curStr = curStr + " " + restOfLine +" "+constAdded ;
						}
					} else {
						curStr = curStr + " " + constAdded ;
					}
				} else {
					if ((restOfLine != null) && ( (constRemoved == null) || (! restOfLine.equals(constRemoved)) ) ) {
						curStr = curStr + " " + restOfLine ;
					}
				}

			} else {
				curStr = curStr + " " + restOfLine ;													
			}
			
			curStr = curStr.trim();

			newLine = curStr;
		} else {
			// A different column that merely mentions OLDCOLNAME is rebuilt from its own name and
			// remainder, which only collapses the spacing between them.
			newLine = curColName+" "+restOfLine;			
		}
		newLine = newLine.trim();
	}
	return newLine;
}

/**
 * For every APPEND child of every COMMON_TO_ALL node, adds value to the end of each line that
 * starts with startingWord and does not already contain value, then rewrites the whole file. The
 * containment check keeps a rerun from appending twice; value " X" turns "Key a" into "Key a X"
 * once. A missing file is left alone, and any failure becomes a ConfUpgradeException.
 */
private void processCommonNodes(File file) throws ConfUpgradeException 
{
	if (! file.exists()) return;
	try {
		Vector dbSchema = ConfChangeUtil.getLinesInVector(file);
		int size = dbSchema.size();
		Vector childNodes = rootNode.getChildNodes();
		XMLNode childNode = null;
		for (int i=0;i< childNodes.size();i++) {
		    childNode = (XMLNode) childNodes.elementAt(i);
		    if (childNode.getNodeName().equalsIgnoreCase("COMMON_TO_ALL")) {
		        //We got the necessary node
		        Vector idocNodes = childNode.getChildNodes();
		        XMLNode idocNode = null;
		        for (int y=0;y<idocNodes.size();y++) {
		            idocNode = (XMLNode) idocNodes.elementAt(y);
		            if (idocNode.getNodeName().equalsIgnoreCase("APPEND")) {
		                //we got the necessary node
		                String startingWord = idocNode.getAttribute("startingWord");
		                String value = idocNode.getAttribute("value");
		                
		                String tmpstr = null;
		                for(int a=0;a<size;a++) {	                    
		                    tmpstr = (String) dbSchema.elementAt(a);
		                    if (!tmpstr.startsWith(startingWord)) continue;
		                    if (tmpstr.indexOf(value) >= 0) continue;
		                    // Removing and re-adding at the same index replaces the line in place,
		                    // so the indexes of later lines stay aligned with a.
		                    String oldVal = (String) dbSchema.remove(a);
		                    dbSchema.add(a,oldVal+value);
		                    
		                }
		            }
		        }
		    }
		}
		writeFile(dbSchema,file);
	}
	catch(Exception exe) {
		throw new ConfUpgradeException("Exception while upgrading DatabaseSchema [append] "+exe);
	}
}

/**
 * Writes each element as one line ending in the platform newline. Failures are printed rather than
 * thrown, so callers such as deleteTables see no error from the write. If the writer never opened,
 * the close fails on null and that error is swallowed as well.
 */
private void writeFile(Vector contents,File file) {
	BufferedWriter bw  = null;
	try {
		bw = new BufferedWriter(new FileWriter(file));
		for (int i=0;i<contents.size();i++) {
		    bw.write((String) contents.elementAt(i));
			bw.newLine();
		}
		bw.flush();
	}
	catch(Exception exe) {
		exe.printStackTrace();
	}
	finally {
		try {
			bw.close();
		}catch(Exception exe) {	}
	}
}

/**
 * Sets home, creates bkup/conf and parses the change XML. Each schema file then goes through
 * backup, COMMON_TO_ALL appends, added tables, modified tables and deleted tables in that order.
 * The first false result ends the whole call with false, leaving later files untouched.
 */
public boolean updateChanges(ConfNode chNode,File GA_HOME,File oldConf,File bkup) throws ConfUpgradeException{
	home = GA_HOME.toString();
	String baseDir = oldConf.toString();
    this.schemaFile = chNode.getAttribute("schemafile");
	String schemaPath = chNode.getAttribute("schemapath");
	   
    File confFile = new File(bkup.toString()+File.separator+"conf");
	if (!confFile.exists()) {
    	confFile.mkdirs();
	}

	// A custom change file is located only when both attributes are present. If either is missing,
	// the default SchemaChanges.xml under the old conf directory is used.
	if ( (schemaFile == null) || (schemaPath == null) ) {
    	this.xmlFile = new File((baseDir)+File.separator+"conf"+File.separator+"SchemaChanges.xml");
	}else {
		this.xmlFile = new File((baseDir)+File.separator+schemaPath+File.separator+schemaFile);   
    }
	this.reader = new XMLDataReader(xmlFile.toString(),false);
	this.rootNode = reader.getRootNode();

	String engines[] = {"Oracle","MySQL","MSSQL","solid","sybase","TimesTen","Informix","Firebird"};
	File dbSchemaFile = null;
	String dbSchemaLoc = null;
	// When the home and old configuration directories are the same, the single
	// home/conf/DatabaseSchema.conf is upgraded as common to all. The engine named on its "#Schema
	// for" line selects the XML engine node.
	if (home.equals(baseDir)) {		
		try {
			String tmpStr = this.getCurrentSchemaType();
			if (tmpStr == null) {
				System.err.println("!!!!!!!!Schema type not found in DatabaseSchema.conf");
				return false;
			}
			// an unrecognised schema type is used as it is
			if (tmpStr.trim().equalsIgnoreCase("ORACLE")) {
				tmpStr = engines[0];
			} else if(tmpStr.trim().equalsIgnoreCase("MYSQL")) {
				tmpStr = engines[1];
			} else if (tmpStr.trim().equalsIgnoreCase("MSSQL")) {
				tmpStr = engines[2];
			} else if (tmpStr.trim().equalsIgnoreCase("SOLID")) {
				tmpStr = engines[3];
			} else if (tmpStr.trim().equalsIgnoreCase("SYBASE")) {
				tmpStr = engines[4];
			} else if (tmpStr.trim().equalsIgnoreCase("TIMESTEN")) {
				tmpStr = engines[5];
			} else if (tmpStr.trim().equalsIgnoreCase("INFORMIX")) {
				tmpStr = engines[6];
			} else if (tmpStr.trim().equalsIgnoreCase("FIREBIRD")) {
				tmpStr = engines[7];
			}

			//Process all the nodes in the xml for the common_to_all tag
			this.takeBackUp(confFile,tmpStr,true);
			dbSchemaLoc = GA_HOME+File.separator+"conf"+File.separator+"DatabaseSchema.conf";
			dbSchemaFile = new File(dbSchemaLoc);
			this.processCommonNodes(dbSchemaFile);
			boolean dbSchemaUpdateSuccess = true;
			dbSchemaUpdateSuccess = this.processAddedTableNodes(tmpStr,true,confFile);
			if (dbSchemaUpdateSuccess) {
				dbSchemaUpdateSuccess = this.processModifiedTables(tmpStr,true,confFile);
			} else {
				return false;
			}
			if (dbSchemaUpdateSuccess) {
				dbSchemaUpdateSuccess = this.processDeletedTables(tmpStr,true,confFile);
			} else {
				return false;
			}
			if (! dbSchemaUpdateSuccess) {
				return false;
			}
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
			return false;
		}
	}
	// This loop runs in both cases. With identical directories, the common file and any engine
	// files that exist are all upgraded.
	for (int i =0;i<engines.length;i++) {
		dbSchemaLoc = GA_HOME+File.separator+"conf"+File.separator+engines[i]+
		File.separator+"DatabaseSchema.conf";
		dbSchemaFile = new File(dbSchemaLoc);
		if (! dbSchemaFile.exists()) { // proper engine files not there
			continue;
		}
        // Engine files are backed up to bkup/conf/<engine>/DatabaseSchema.conf before their first
        // change.
        this.takeBackUp(confFile,engines[i],false);
		this.processCommonNodes(dbSchemaFile);
		boolean dbSchemaUpdateSuccess = true;
		dbSchemaUpdateSuccess = this.processAddedTableNodes(engines[i],false,confFile);
		if (dbSchemaUpdateSuccess) {
			dbSchemaUpdateSuccess = this.processModifiedTables(engines[i],false,confFile);
		} else {
			return false;
		}
		if (dbSchemaUpdateSuccess) {
			dbSchemaUpdateSuccess = this.processDeletedTables(engines[i],false,confFile);
		} else {
			return false;
		}
		if (! dbSchemaUpdateSuccess) {
			return false;
		}
	}
	return true;
}

	/**
	 * Only constructs an instance and calls no method on it.
	 */
	public static void main(String args[]) {
		new SchemaChanges();
	}
	/**
	 * Deletes tables from schema file. Table names and index names to be deleted are stored in 
	 * "tables" and "index" respectively. The file to be edited is referred by "schema".
	 * @param tables
	 * @param index
	 * @param schema
	 * @throws IOException
	 */
	public void deleteTables(Vector tables, Vector index, File schema) throws IOException 
	{
		Vector schemaAsVector = readFile(schema);

		// An empty file is left as it is. Otherwise tables are removed before indexes, and each
		// search runs over the list as already shortened by earlier removals.
		if (schemaAsVector.size() == 0) return;

        //Remove tables
        removeTable(schemaAsVector, tables);
        
        //Remove indexes
		removeIndex(schemaAsVector, index);
		
		writeFile(schemaAsVector,schema);
	}

	/**
	 * @param schema
	 * @return
	 * Loads the file into a vector for ease of manipulation
	 */
	private Vector readFile(File schema) throws IOException
	{
		// If opening fails, br stays null. The close in finally then fails and is swallowed, and
		// the original IOException propagates.
		BufferedReader br = null;
		String readLine = null;
		Vector schemaAsVector = new Vector();
		try {
			br = new BufferedReader(new FileReader(schema));
			while ((readLine = br.readLine()) != null) {
				schemaAsVector.addElement(readLine);
			}
        }finally{
        	try{
         	    br.close();
        	} catch (Exception e){
        		
        	}
        }
        return schemaAsVector;
	}

	/**
	 * @param schemaAsVector
	 * @param tables
	 * Method to remove a table from the schema vector
	 */
	private void removeTable(Vector schemaAsVector, Vector tables)
	{
		// For each name, removes the block from the line above its create line through the next
		// EndCreateSchema, then the block from the line above its drop line through the next
		// EndDropSchema. Example: BeginCreateSchema, "create table T (", "a int)" and
		// EndCreateSchema at indexes 0 to 3 are all removed. A table with no create line keeps its
		// drop block, because the loop moves on.
		String tableToRemove = null;
		int tableStartLine = -1;
		int tableEndLine = -1;
		int dropStartLine = -1;
		int dropEndLine = -1;
		
		for (int tindex = 0; tindex < tables.size(); tindex++) {
		    tableToRemove = (String) tables.elementAt(tindex);
			tableStartLine = identifyTableStart(schemaAsVector, tableToRemove);			
            if (tableStartLine == -1) {
				System.out.println(" CREATE TABLE "+tableToRemove+" not found ============");
				continue;
			}
            // When no EndCreateSchema follows, the end is -1 and removeElements removes nothing.
            tableEndLine = identifyTableEnd(schemaAsVector, tableStartLine);
            //As EndCreateSchema is already found, that line must be removed too.
			removeElements(schemaAsVector, tableStartLine, tableEndLine);
			
			dropStartLine = identifyDropStart(schemaAsVector, tableToRemove);
			if (dropStartLine == -1) {
				System.out.println(" DROP TABLE "+tableToRemove+" not found =============");
				continue;
			} 
			dropEndLine = identifyDropEnd(schemaAsVector, dropStartLine);
			removeElements(schemaAsVector, dropStartLine, dropEndLine);
		}
	}

	/**
	 * @param schemaAsVector
	 * @param index
	 */
	private void removeIndex(Vector schemaAsVector, Vector index)
	{
		String indexToRemove = null;
		int indexStartLine = -1;
		int indexEndLine = -1;
		
		for (int index_index = 0; index_index < index.size(); index_index++) {
			indexToRemove = (String) index.elementAt(index_index);
			
			indexStartLine = identifyIndexStart(schemaAsVector, indexToRemove);
			if (indexStartLine == -1) {
				System.out.println(" CREATE INDEX "+indexToRemove+" not found ============");
				continue;
			} else {
				indexEndLine  = identifyIndexEnd(schemaAsVector, indexStartLine);
			}
			removeElements(schemaAsVector, indexStartLine, indexEndLine);
		}
	}

	/**
	 * @param schemaAsVector
	 * @param tableToRemove
	 * @return
	 */
	private int identifyTableStart(Vector schemaAsVector, String tableToRemove)
	{
		String line = null;
		int vsize = schemaAsVector.size();
		boolean out = false; //Control Condition
		int tableStartLine = -1;

	    for (int vindex = 0; (vindex < vsize) && !out; vindex++) {
	    	line = (String) schemaAsVector.elementAt(vindex);
	    	Vector words =new Vector();
	    	StringTokenizer tokenizer = new StringTokenizer(line);
	    	while (tokenizer.hasMoreTokens()) {
	    	   	words.addElement(tokenizer.nextToken());
	       	}
	    	if ((words.contains(tableToRemove) || words.contains((new StringBuffer()).append(tableToRemove).append("(").toString())) && words.contains("create") && words.contains("table")) {
	    		tableStartLine = vindex - 1;
	    		out = true;
	    	}
		}
		return tableStartLine;
	}
	
	/**
	 * @param schemaAsVector
	 * @param tableStartLine
	 * @return
	 */
	private int identifyTableEnd(Vector schemaAsVector, int tableStartLine)
	{
		String line = null;
		boolean out = false;
		int size = schemaAsVector.size();
		int tableEndLine = -1;

	    for (int j = tableStartLine; (j < size) && !out; j++) {
	    	line = (String) schemaAsVector.elementAt(j);
		    if (partOf("EndCreateSchema", line)) {
		    	tableEndLine = j;
		    	out = true;
			}
	   	}
		return tableEndLine;
	}
	
	/**
	 * @param schemaAsVector
	 * @param tableToRemove
	 * @return
	 */
	private int identifyDropStart(Vector schemaAsVector, String tableToRemove)
	{
		String line = null;
		int vsize = schemaAsVector.size();
		boolean out = false;
		int dropStartLine = -1;

	    for (int vindex = 0; vindex < vsize && !out; vindex++) {
	    	line = (String) schemaAsVector.elementAt(vindex);
	    	Vector words = new Vector();
	    	StringTokenizer tokenizer = new StringTokenizer(line);
	    	while (tokenizer.hasMoreTokens()) {
	    	   	words.addElement(tokenizer.nextToken());
	    	}

	    	if (words.contains(tableToRemove) && words.contains("drop") && words.contains("table")) {
	    		dropStartLine=vindex - 1;
	    		out=true;
	    	}
	    }
		return dropStartLine;
	}
	
	/**
	 * @param schemaAsVector
	 * @param dropStartLine
	 * @return
	 */
	private int identifyDropEnd(Vector schemaAsVector, int dropStartLine)
	{
		String line = null;
		boolean out = false;
	    int dropEndLine = -1;
	    int size = schemaAsVector.size();
	   	for (int j = dropStartLine; (j < size) && !out; j++) {
	   		line = (String)schemaAsVector.elementAt(j);
		    if (partOf("EndDropSchema",line)) {
		    	dropEndLine = j;
		    	out = true;
			}
	    }
		return dropEndLine;
	}

	/**
	 * @param schemaAsVector
	 * @param indexToRemove
	 * @return
	 */
	private int identifyIndexStart(Vector schemaAsVector, String indexToRemove)
	{
		String line = null;
		int vsize = schemaAsVector.size();
		boolean out = false;
		int indexStartLine = -1;

	    for (int vindex = 0; vindex < vsize && !out; vindex++) {
	    	line = (String)schemaAsVector.elementAt(vindex);
	    	Vector words = new Vector();
	    	StringTokenizer tokenizer = new StringTokenizer(line);
	    	while (tokenizer.hasMoreTokens()) {
		    	words.addElement(tokenizer.nextToken());
			}

	    	if (words.contains(indexToRemove) && (words.contains("create") || words.contains("CREATE")) && (words.contains("index") || words.contains("INDEX"))) {
		    	indexStartLine = vindex - 1;
		    	out=true;
			}
	    }
		return indexStartLine;
	}
	
	/**
	 * @param schemaAsVector
	 * @param indexStartLine
	 * @return
	 */
	private int identifyIndexEnd(Vector schemaAsVector, int indexStartLine)
	{
		String line = null;
		int indexEndLine = -1;
	    boolean out = false;
	    int size = schemaAsVector.size();
	    for (int j = indexStartLine; (j < size) && !out; j++) {
	    	line = (String) schemaAsVector.elementAt(j);
		    if (partOf("EndIndex", line)) {
		    	indexEndLine = j;
		    	out = true;
			}
	   }
		return indexEndLine;
	}

	/**
	 * @param sub
	 * @param str
	 * @return
	 * Used to check if SUB is a part of STR
	 */
	private boolean partOf(String sub, String str)
	{
		if (str.indexOf(sub)!= -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @param schemaAsVector
	 * @param vindex
	 * @param vsize
	 * Removes a range of values including start and end.
	 */
	private void removeElements(Vector schemaAsVector, int vindex, int vsize)
	{
		for (int size = vindex; size <= vsize; size++) {
			//Here we can keep removing at vindex itself as the vector is shifting down one element on each remove.
			schemaAsVector.removeElementAt(vindex);
		}	
	}
	
}
