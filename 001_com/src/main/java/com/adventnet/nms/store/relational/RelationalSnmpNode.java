/*
 * Builds the JDBC statements that load, insert, update and delete the SnmpNode row of a node,
 * keyed by name and ownerName, on top of the statements RelationalNode builds. init registers four
 * SQL templates once and keeps their IDs in static fields. Each getStatementsFor* call then
 * fetches a wrapper by ID, binds values from the SnmpNode's Properties, and appends the wrapper to
 * a Vector. Add, delete and update start from the parent's Vector, so the SnmpNode statement comes
 * after the inherited ones. Get skips the parent and uses a single four-table join instead.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalSnmpNode extends RelationalNode{
	/**
	 * The flag is static, so it is shared by every instance and by any subclass that does not
	 * declare its own. The first init call registers the SQL; later calls only run super.init.
	 */
	static boolean initialized = false;
	/**
	 * These IDs come from getPreparedStatementID and are later passed to fetchPreparedStatement.
	 * They stay 0 until init has run.
	 */
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForUpdate;
	static int psIDForDelete;
	public void init(RelationalAPI relapi) {
		super.init(relapi);
		if (initialized) return;
		 // The name/ownerName test is repeated for each joined table, so getStatementsForGet must
		 // bind the key eight times.
		 psIDForGet = relapi.getPreparedStatementID ( "select * from ManagedObject,TopoObject,Node,SnmpNode  where ( ManagedObject." +RelationalUtil.getAlias("name")+" = ? "  + " AND ManagedObject." +RelationalUtil.getAlias("ownerName")+" = ? "  + " AND TopoObject." +RelationalUtil.getAlias("name")+" = ? "  + " AND TopoObject." +RelationalUtil.getAlias("ownerName")+" = ? "  + " AND Node." +RelationalUtil.getAlias("name")+" = ? "  + " AND Node." +RelationalUtil.getAlias("ownerName")+" = ? "  + " AND SnmpNode." +RelationalUtil.getAlias("name")+" = ? "  + " AND SnmpNode." +RelationalUtil.getAlias("ownerName")+" = ? )");
		 // The six placeholders follow the SnmpNode table's column order: name, hostNetmask,
		 // sysDescr, sysName, sysOID, ownerName.
		 psIDForAdd = relapi.getPreparedStatementID ( "insert into SnmpNode  values (" + "?,?,?,?,?,?)");
		 psIDForUpdate = relapi.getPreparedStatementID ( "update SnmpNode set " +RelationalUtil.getAlias("hostNetmask")+" = ?," + RelationalUtil.getAlias("sysDescr")+ " = ?," + RelationalUtil.getAlias("sysName")+ " = ?," + RelationalUtil.getAlias("sysOID")+ " = ?" + " where (" +RelationalUtil.getAlias("name")+ "= ?" + " AND " +RelationalUtil.getAlias("ownerName")+ " = ? )");
		 psIDForDelete = relapi.getPreparedStatementID ( "delete from SnmpNode  where (" +RelationalUtil.getAlias("name")+ "= ?" + " AND " +RelationalUtil.getAlias("ownerName")+ " = ? )");
		initialized = true;
	}
	
	public Vector getCustomStatements(DBInterface dbinterface,String[] primarykey) {
		// The cast throws ClassCastException for anything that is not an SnmpNode; no
		// SnmpNode-specific statements are added.
		SnmpNode snmpnode = (SnmpNode)dbinterface;
		return super.getCustomStatements(dbinterface,primarykey);
	}
	
	public void fillCustomProperties(DBInterface dbinterface,ResultSet resultset,String pageObject) {
		SnmpNode snmpnode = (SnmpNode)dbinterface;
		super.fillCustomProperties(dbinterface,resultset,pageObject);
	}	
	
	public void fillCustomProperties(DBInterface dbinterface,ResultSet resultset,PreparedStatement ps) {
	     SnmpNode snmpnode = (SnmpNode)dbinterface;
	     super.fillCustomProperties(dbinterface,resultset,ps);
	}
	
	public void fillCustomProperties(DBInterface dbinterface,ResultSet resultset,int resultCount) {
	     SnmpNode snmpnode = (SnmpNode)dbinterface;
	     super.fillCustomProperties(dbinterface,resultset,resultCount);
        }
	/**
	 * The parent's get is not called, because the join already returns the ManagedObject,
	 * TopoObject and Node columns. On SQLException the error is logged and an empty Vector is
	 * returned.
	 */
	public Vector getStatementsForGet(String[] primarykey) {
		Vector statements = new Vector();
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (psIDForGet);
		PreparedStatement preparedStatement = psWrapper.getPreparedStatement();
		if(preparedStatement != null){
			try{
				// name and ownerName for each of the four joined tables
				preparedStatement.setString(1,primarykey[0]);
				preparedStatement.setString(2,primarykey[1]);
				preparedStatement.setString(3,primarykey[0]);
				preparedStatement.setString(4,primarykey[1]);
				preparedStatement.setString(5,primarykey[0]);
				preparedStatement.setString(6,primarykey[1]);
				preparedStatement.setString(7,primarykey[0]);
				preparedStatement.setString(8,primarykey[1]);
				statements.addElement(psWrapper);
			}catch (SQLException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SNMPNODE ") + primarykey[0], e);
			}
		}
		return statements;
	}
	
	public boolean fillProperties (DBInterface dbinterface, Properties prop) {
		SnmpNode snmpnode = (SnmpNode)dbinterface;
		// A null Properties, or one without a name, leaves the object unchanged and returns false.
		if ((prop == null) || (prop.getProperty("name") == null)){
			return false;
		}
		snmpnode.setName(prop.getProperty("name"));
		// Every successful fill marks the node as SNMP.
		snmpnode.setIsSNMP(true);
		snmpnode.setProperties(prop);
		
		return true;
	}
	
	public Vector getStatementsForAdd(DBInterface dbinterface) {
		SnmpNode snmpnode = (SnmpNode)dbinterface;
		Vector statements = super.getStatementsForAdd(dbinterface);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement( psIDForAdd);
		PreparedStatement preparedStatement = psWrapper.getPreparedStatement();
		if(preparedStatement != null){
			Properties tab = snmpnode.getProperties();
			try{
			       preparedStatement.setString (1, db2str(tab.getProperty ("name")));
			       preparedStatement.setString (2, db2str(tab.getProperty ("hostNetmask")));
			       // Only sysDescr is passed to db2str together with maxStrLength, here and in the
			       // update.
			       preparedStatement.setString (3, db2str(tab.getProperty ("sysDescr"),maxStrLength));
			       preparedStatement.setString (4, db2str(tab.getProperty ("sysName")));
			       preparedStatement.setString (5, db2str(tab.getProperty ("sysOID")));
			       preparedStatement.setString (6, db2str(tab.getProperty ("ownerName")));
			       statements.addElement (psWrapper);
			}catch (SQLException e) {
				// On failure the insert is left out, so the caller gets only the parent's
				// statements.
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SNMPNODE"+":")+e,e );
			}
		}
		return statements;
	}
	
	public Vector getStatementsForDelete(DBInterface dbinterface) {
		SnmpNode snmpnode = (SnmpNode) dbinterface;
		Vector statements = super.getStatementsForDelete(dbinterface);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement( psIDForDelete);
		PreparedStatement preparedStatement = psWrapper.getPreparedStatement();
		if(preparedStatement != null){
			try{
				// Delete reads the key from the object's getters, whereas add and update read name
				// and ownerName from its Properties.
				preparedStatement.setString (1, db2str(snmpnode.getName()));
				preparedStatement.setString (2, db2str(snmpnode.getOwnerName()));
				statements.addElement (psWrapper);
			}catch (SQLException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SNMPNODE"+":"),e );
			}
		}
		return statements;
	}
	
	public Vector getStatementsForUpdate(DBInterface dbinterface) {
		SnmpNode snmpnode = (SnmpNode)dbinterface;
		Vector statements = super.getStatementsForUpdate(dbinterface);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement( psIDForUpdate);
		PreparedStatement preparedStatement = psWrapper.getPreparedStatement();
		if(preparedStatement != null){
			Properties tab = snmpnode.getProperties();
			try{
			       // Indexes 1 to 4 are the SET values and 5 to 6 are the WHERE key. For example,
			       // sysOID goes to index 4 and ownerName to index 6.
			       preparedStatement.setString (1, db2str(tab.getProperty ("hostNetmask")));
			       preparedStatement.setString (2, db2str(tab.getProperty ("sysDescr"),maxStrLength));
			       preparedStatement.setString (3, db2str(tab.getProperty ("sysName")));
			       preparedStatement.setString (4, db2str(tab.getProperty ("sysOID")));
			       preparedStatement.setString (5, db2str(tab.getProperty ("name")));
			       preparedStatement.setString (6, db2str(tab.getProperty ("ownerName")));
			       statements.addElement (psWrapper);
			}catch (SQLException e) {
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SNMPNODE"+":")+e,e );
			}
		}
		return statements;
	}
}
