/*
 * Maps a TL1 interface's connection settings (statpollCommand, connectionHandler, dictionary,
 * sessionId, tl1port) to rows of the TL1Interface table, layered on the statements
 * RelationalIpAddress produces. init registers the get, add, update and delete templates once,
 * guarded by this class's own static flag, and keeps their IDs in static fields that hide any
 * parent fields of the same name. Each getStatementsFor* method starts from the parent's Vector,
 * binds values keyed by name and ownerName, and appends its wrapper. fillProperties copies loaded
 * Properties back into the TL1Interface.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.tl1.TL1Interface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalTL1Interface extends RelationalIpAddress {

	/**
	 * super.init still runs on every call; this flag only skips the registrations below once they
	 * are done.
	 */
	static boolean initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	
	public void init(RelationalAPI relapi) {
		super.init(relapi);
		if (initialized) {
			return ;
		}
		
		psIDForGet = relapi.getPreparedStatementID ( "select * from " +
			"TL1Interface where ( ( " + RelationalUtil.getAlias("name") + " = ? ) AND "  +
			"( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");
		
		// There are seven values in table column order, with name and ownerName as the last two
		// columns rather than the first.
		psIDForAdd = relapi.getPreparedStatementID (
		 "insert into TL1Interface values (  ?, ?, ?, ?, ?, ?, ? )");
		
		psIDForUpdate = relapi.getPreparedStatementID (
			"update TL1Interface set "
				+ RelationalUtil.getAlias("statpollCommand") + " = ?,"
				+ RelationalUtil.getAlias("connectionHandler") + " = ?,"
				+ RelationalUtil.getAlias("dictionary") + " = ?,"
				+ RelationalUtil.getAlias("sessionId") + " = ?,"
				+ RelationalUtil.getAlias("tl1port") + " = ?"
		+ " where ( " + "( " + RelationalUtil.getAlias("name") + " = ? ) AND "
					+ "( " + RelationalUtil.getAlias("ownerName") + " = ? )" + ")");

		psIDForDelete = relapi.getPreparedStatementID ( "delete from TL1Interface where ( ( "
				+ RelationalUtil.getAlias("name") + " = ? ) AND " + "( "
				+ RelationalUtil.getAlias("ownerName") + " = ? )" + ")");

		initialized = true;
	}

	public boolean fillProperties (DBInterface dbi, Properties props) {
		TL1Interface tni = (TL1Interface) dbi;
		if ((props == null) || (props.getProperty("name") == null)){
			return false;
		}
		tni.setName(props.getProperty("name"));
		// Unlike the sibling classes, ownerName is also copied from props, and it is null when
		// props lacks that key.
		tni.setOwnerName(props.getProperty("ownerName"));
		tni.setProperties(props);
		return true;
	}

	
	public Vector getStatementsForGet (String[] primaryKey) {
		Vector get = super.getStatementsForGet(primaryKey);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (
														psIDForGet);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null){
			try{
				// The key array must hold name at index 0 and ownerName at index 1.
				ps.setString (1, primaryKey[0]);
				ps.setString (2, primaryKey[1]);
				get.addElement (psWrapper);
			}catch (SQLException e) {
				// On failure only a message is printed, and the returned Vector lacks the
				// TL1Interface select.
				System.err.println ("Exception setting prepared statement for  " +
							"TL1Interface " + primaryKey[0] + ":" + e);
			}
		}
		return get;
	}
	
	public Vector getCustomStatements (DBInterface dbi,
					String [] primaryKey) {
		return super.getCustomStatements (dbi, primaryKey);
	}
	
	public void fillCustomProperties (DBInterface dbi,
				ResultSet rs, String tableName) {
		super.fillCustomProperties (dbi, rs, tableName);
	}
	
	public void fillCustomProperties (DBInterface dbi,
				ResultSet rs, PreparedStatement prepStmt) {
		super.fillCustomProperties (dbi, rs, prepStmt);
	}

	public void fillCustomProperties (DBInterface dbi, ResultSet rs, int count) {
		super.fillCustomProperties (dbi, rs, count);
	}

	public Vector getStatementsForAdd (
					DBInterface dbi) {
		TL1Interface port = (TL1Interface) dbi;
		Vector insert = super.getStatementsForAdd (dbi);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (
														psIDForAdd);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null){
			Properties porttab = port.getProperties ();
			try{
				ps.setString (1, db2str(porttab.getProperty ("statpollCommand")));
				ps.setString (2, db2str(porttab.getProperty ("connectionHandler")));
				ps.setString (3, db2str(porttab.getProperty ("dictionary")));
				ps.setString (4, db2str(porttab.getProperty ("sessionId")));
				// tl1port is the only integer column, so "9099" binds as 9099. A missing value
				// makes parseInt throw NumberFormatException, which escapes the SQLException
				// handler.
				ps.setInt (5, Integer.parseInt(porttab.getProperty ("tl1port")));
				ps.setString (6, db2str(porttab.getProperty ("name")));
				ps.setString (7, db2str(porttab.getProperty ("ownerName")));
				insert.addElement (psWrapper);
			}catch (SQLException e) {
				System.err.println ("Exception setting preparedStatement for  " +
									"TL1Interface :" + e);
				e.printStackTrace ();
			}
		}
		return insert;
	}
	
	public Vector getStatementsForDelete (DBInterface dbi) {
	    TL1Interface port = (TL1Interface) dbi;
	    Vector delete = super.getStatementsForDelete (dbi);
	    PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (
														psIDForDelete);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null){
			try{
				// Delete reads the key from the object's getters, not from its Properties.
				ps.setString (1, db2str(port.getName()));
				ps.setString (2, db2str(port.getOwnerName()));
				delete.addElement (psWrapper);
			}catch (SQLException e) {
				System.err.println ("Exception setting preparedStatement for  " +
									"TL1Interface :" + e);
			}
		}
		return delete;
	}

	public Vector getStatementsForUpdate (
					DBInterface dbi) {
		TL1Interface port = (TL1Interface) dbi;
		Vector update = super.getStatementsForUpdate (dbi);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement (
														psIDForUpdate);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null){
			Properties porttab = port.getProperties ();
			try{
				// The update binds the same seven values in the same order as the insert, because
				// its template lists the five settings before the name/ownerName WHERE key.
				ps.setString (1, db2str(porttab.getProperty ("statpollCommand")));
				ps.setString (2, db2str(porttab.getProperty ("connectionHandler")));
				ps.setString (3, db2str(porttab.getProperty ("dictionary")));
				ps.setString (4, db2str(porttab.getProperty ("sessionId")));
				ps.setInt (5, Integer.parseInt(porttab.getProperty ("tl1port")));
				ps.setString (6, db2str(porttab.getProperty ("name")));
				ps.setString (7, db2str(porttab.getProperty ("ownerName")));
				
				update.addElement (psWrapper);
			}catch (SQLException e) {
				System.err.println ("Exception setting preparedStatement for  " +
									"TL1Interface :" + e);
				e.printStackTrace ();
			}
		}
		return update;
	}
	
}
