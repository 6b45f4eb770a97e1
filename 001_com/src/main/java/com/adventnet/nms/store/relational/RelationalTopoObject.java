/*
 * Maps topology objects to a TopoObject table that sits beside the ManagedObject table, and builds
 * on the managed-object mapping with prepared statements for get, add, update and delete. init
 * builds the four SQL strings once and caches their statement IDs in static fields shared by all
 * instances. The add, update and delete builders fetch those statements, bind values from the
 * object, and append them after the statements the superclass returns. The get builder returns
 * only its own join query. When the store uses the encrypted format, community strings are decoded
 * as objects are filled.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalTopoObject extends RelationalManagedObject {
	/**
	 * Guards the one-time statement registration: the IDs below are static, so the first
	 * instance's init sets them for every later instance.
	 */
	static boolean initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForUpdate;
	static int psIDForDelete;

	public void init(RelationalAPI relapi) {
		super.init(relapi);
		// Metadata is set on each instance even when the statements are already registered,
		// because getInsertString, getUpdateString and isColumnPresent read it.
		if (super.metaData == null) 
			super.metaData = RelationalUtil.getMetaData("TopoObject");
		if (initialized) {
			return;
		}
		// Joins both tables on name and ownerName; getStatementsForGet binds the same pair to both
		// sides.
		String removeQuery = "select * from ManagedObject,TopoObject "+
		" where ( "+"ManagedObject."+RelationalUtil.getAlias("name")+" = ? "+
		" AND ManagedObject."+RelationalUtil.getAlias("ownerName")+ 
		" = ? "+" AND TopoObject."+RelationalUtil.getAlias("name")+" = ? "+
		" AND TopoObject."+RelationalUtil.getAlias("ownerName")+
		"= ? )"; 
		psIDForGet = relapi.getPreparedStatementID(removeQuery);
		String addQuery = this.getInsertString();
		psIDForAdd = relapi.getPreparedStatementID(addQuery);
		String updateQuery = this.getUpdateString();
		psIDForUpdate = relapi.getPreparedStatementID(updateQuery);
		String xremoveQuery = "delete from TopoObject "+
		" where ("+RelationalUtil.getAlias("name")+"= ?"+
		" AND "+RelationalUtil.getAlias("ownerName")+
		" = ? "+")"; 
		psIDForDelete = relapi.getPreparedStatementID(xremoveQuery);
		initialized = true;
	}

	public boolean fillProperties(DBInterface dbi, Properties props) {
		TopoObject device = (TopoObject) dbi;
		// Without a name property nothing is set and false is returned, so callers can tell that
		// the object was not filled.
		if((props != null) && (props.getProperty("name") != null)) {
		device.setName(props.getProperty("name"));
if (NmsUtil.isStoreEncryptedFormat()) {
        decryptCommunityInTopoObject(device);
}
		device.setProperties(props);
		return true;
		}
		return false;
	}

    /**
     * The read and write community values are each changed only if they start with "0x": the
     * two-character prefix is cut off and the rest is passed to Coding.convertFromBase. Values
     * without the prefix are left as they are. Any exception is printed to standard error, so a
     * failure on the read community also skips the write community.
     */
    private void decryptCommunityInTopoObject(TopoObject device) {
        try {
            String community = device.getCommunity();
            if (community != null && community.startsWith("0x")) {
                community = community.substring(2);
                community = Coding.convertFromBase(community);
                device.setCommunity(community);
            }
            community = device.getWriteCommunity();
            if (community != null && community.startsWith("0x")) {
                community = community.substring(2);
                community = Coding.convertFromBase(community);
                device.setWriteCommunity(community);
            }
        }
        catch(Exception exc) {
            System.err.println(NmsUtil.GetString("server.topodb.topoobject.decrypt"));
            exc.printStackTrace();
        }
    }

    /**
     * Each overload decodes the community values before handing on to the superclass fill.
     */
    public void fillCustomProperties(DBInterface dbi, ResultSet rs, String objName) {
        if(NmsUtil.isStoreEncryptedFormat()) {
            decryptCommunityInTopoObject((TopoObject) dbi);
        }
        super.fillCustomProperties(dbi, rs, objName);
    }

    public void fillCustomProperties(DBInterface dbi, ResultSet rs, PreparedStatement ps) {
        if(NmsUtil.isStoreEncryptedFormat()) {
            decryptCommunityInTopoObject((TopoObject) dbi);
        }
        super.fillCustomProperties(dbi, rs, ps);
    }

    public void fillCustomProperties(DBInterface dbi, ResultSet rs, int index) {
        if(NmsUtil.isStoreEncryptedFormat()) {
            decryptCommunityInTopoObject((TopoObject) dbi);
        }
        super.fillCustomProperties(dbi, rs, index);
    }

	/**
	 * Returns a vector holding at most one wrapper, with attributeValueArr[0] as the name and [1]
	 * as the owner name, each bound twice. For example, {"router1","root"} fills parameters 1 to 4
	 * as router1, root, router1, root. If binding fails, the error is logged and the vector comes
	 * back empty.
	 */
	public Vector getStatementsForGet(String []attributeValueArr) {
		Vector v = new Vector();
	PreparedStatementWrapper psWrap = 
		super.relapi.fetchPreparedStatement(psIDForGet);
	PreparedStatement ps = psWrap.getPreparedStatement();
	if (ps != null) {
		try {
		ps.setString(1,attributeValueArr[0]);
		ps.setString(2,attributeValueArr[1]);
		ps.setString(3,attributeValueArr[0]);
		ps.setString(4,attributeValueArr[1]);
		v.addElement(psWrap);
		}
		catch (SQLException e) {
		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString  ("Exception setting prepared statement for TOPOOBJECT ")+attributeValueArr[0], e);
		}
	}
		return v;
	}
	public Vector getCustomStatements(DBInterface dbi, String[] attributeValueArr){
		return super.getCustomStatements(dbi, attributeValueArr);
	}
	/**
	 * Values come from the object's Properties through setValuesForInsert and must follow the
	 * table's column order, because getInsertString writes no column list.
	 */
	public Vector getStatementsForAdd(DBInterface dbi) {
		TopoObject device = (TopoObject) dbi;
		Vector v = super.getStatementsForAdd(dbi);
	PreparedStatementWrapper psWrap = 
		super.relapi.fetchPreparedStatement(psIDForAdd);
	PreparedStatement ps = psWrap.getPreparedStatement();
	if (ps != null) {
	Properties props = device.getProperties();
	try {           
	setValuesForInsert(ps, props);
	v.addElement(psWrap);
	}
	catch (SQLException e) {
		NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Exception setting preparedStatement for TOPOOBJECT:")+e, e);
	}
	}
		return v;
	}

	public Vector getStatementsForDelete(DBInterface dbi) {
		ManagedObject device = (TopoObject)dbi;
		Vector v = super.getStatementsForDelete(dbi);
	PreparedStatementWrapper psWrap = super.relapi.fetchPreparedStatement(psIDForDelete);
	PreparedStatement ps = psWrap.getPreparedStatement();
	if (ps != null) {
	try {
		// Parameters follow the WHERE clause built in init: name first, then owner name.
		ps.setString(1,db2str(device.getName()));
		ps.setString(2,db2str(device.getOwnerName()));
		v.addElement(psWrap);
	}
	catch (SQLException e) {
		NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Exception setting preparedStatement for TOPOOBJECT:")+e, null);
		}
	}
		return v;
	}

	/**
	 * The bound values must list the non-key columns first and the key columns after them, to
	 * match the placeholder order that getUpdateString produces.
	 */
	public Vector getStatementsForUpdate(DBInterface dbi) {
			TopoObject device = (TopoObject) dbi;
			Vector v = super.getStatementsForUpdate(dbi);
	PreparedStatementWrapper psWrap = 
		super.relapi.fetchPreparedStatement(psIDForUpdate);
	PreparedStatement ps = psWrap.getPreparedStatement();
	if (ps != null) {
	Properties props = device.getProperties();
	try {
		setValuesForUpdate(ps, props);
		v.addElement(psWrap);
	}
	catch (SQLException e) {
		NmsLogMgr.TOPOERR.fail (NmsUtil.GetString("Exception setting preparedStatement for TOPOOBJECT:")+e, e);
	}
	}
		return v;
		
	
	}
	/**
	 * Writes one placeholder per column with no column list, so values bind in table column order.
	 * For example, three columns give "INSERT INTO T VALUES (?,?,? )".
	 */
	String getInsertString() {
		String []columns = super.metaData.getColumnNames();
		int len = columns.length;
		String insertString = "INSERT INTO "+super.metaData.getTableName()+" VALUES ("; 
		for (int i = 0; i < len -1 ; i++) {
			insertString = insertString + "?,";
		}
		insertString = insertString + "? )";
		return insertString;
	}
	/**
	 * SET lists every non-primary-key column and WHERE joins every primary key with AND. For
	 * non-keys a, b and key name this gives "UPDATE  T SET a = ?,b = ? WHERE (name = ? )", after
	 * aliases are applied. Both lists must be non-empty, since each one's last element is read at
	 * length-1.
	 */
	String getUpdateString() {
		String []columns = super.metaData.getPrimaryKeys();
		String []nonPrimColums = super.metaData.getNonPrimaryKeys();
		String updateString = "UPDATE  "+super.metaData.getTableName()+" SET ";
		int len = nonPrimColums.length;
		for (int i = 0; i < len -1 ; i++) {
			updateString = updateString + 
			RelationalUtil.getAlias(nonPrimColums[i])+" = ?"+",";
		}
		updateString = updateString + 
			RelationalUtil.getAlias(nonPrimColums[len-1])+" = ?";
		updateString = updateString + " WHERE ("; 
		for (int i = 0; i < columns.length -1 ; i++) {
			String name = columns[i];
			updateString = updateString +
			RelationalUtil.getAlias(name)+" = ?"+" AND ";
		}
		String name = columns[columns.length-1];
			updateString = updateString +
			RelationalUtil.getAlias(name)+" = ?"+" )";
		return updateString;
	}
    /**
     * Checks this table's metadata first, then falls back to the superclass for columns held
     * elsewhere.
     */
    public boolean isColumnPresent(String name) {
        if(super.metaData != null && super.metaData.containsColumn(name)) {
			return true;
		}
        return super.isColumnPresent(name);
    }
}
