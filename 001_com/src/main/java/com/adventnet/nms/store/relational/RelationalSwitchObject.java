/*
 * Adds the SwitchObject table, holding rootPort, rootCost and numPorts, to the statements
 * RelationalSnmpNode builds for a node. init registers four templates and stores their IDs in
 * static fields that hide the parent's fields of the same name, so inherited methods still use the
 * SnmpNode statements. Each getStatementsFor* method collects the parent's Vector first and then
 * appends the SwitchObject statement. A get therefore yields the four-table join followed by the
 * SwitchObject select.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import test.SwitchObject;

public class RelationalSwitchObject extends RelationalSnmpNode{
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForDelete;
	static int psIDForUpdate;
	public void init(RelationalAPI relapi)
	{
		// super.init returns early after its first run, but the four registrations below run on
		// every call.
		super.init(relapi);
		psIDForGet = relapi.getPreparedStatementID("select * from SwitchObject where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND ( "+RelationalUtil.getAlias("ownerName")+" = ? ) )");
		// The placeholders follow the table's column order: name, ownerName, rootPort, rootCost,
		// numPorts.
		psIDForAdd = relapi.getPreparedStatementID("insert into SwitchObject values (  ?, ?, ?, ?, ? )");
		psIDForUpdate = relapi.getPreparedStatementID("update SwitchObject set "+RelationalUtil.getAlias("rootPort")+" = ?,"+RelationalUtil.getAlias("rootCost")+" = ?,"+RelationalUtil.getAlias("numPorts")+" = ? where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND ( "+RelationalUtil.getAlias("ownerName")+" = ? ))");
		psIDForDelete = relapi.getPreparedStatementID("delete from SwitchObject where ( ( "+RelationalUtil.getAlias("name")+" = ? ) AND ( "+RelationalUtil.getAlias("ownerName")+" = ? ))");
	}
	
	public boolean fillProperties (DBInterface dbinterface, Properties prop) {
		// Unlike the parent, this does not set the SNMP flag. It stores the name and the whole
		// Properties set, or returns false when props or its name is missing.
		SwitchObject ports = (SwitchObject)dbinterface;
		if ((prop == null) || (prop.getProperty("name") == null))
		{
                        return false;
		}
		else
		{
			ports.setName(prop.getProperty("name"));
		}
		ports.setProperties(prop);
		return true;
	}	
	
	public Vector getStatementsForGet(String [] primaryKey)
	{
		Vector get = super.getStatementsForGet(primaryKey);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement( psIDForGet);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null){
			try{
				// The same {name, ownerName} key is bound here after the parent has bound it eight
				// times to its join.
				ps.setString(1,primaryKey[0]);
		        ps.setString(2,primaryKey[1]);
				get.addElement(psWrapper);
			}
			catch (SQLException e) {
		        // Only a message is printed, and the returned Vector keeps the parent's join
		        // without this select.
		        System.err.println("Exception setting prepared statement for  SwitchObject "+primaryKey[0]+":"+ e);
			}
		}
		return get;
	}
	
	public Vector getCustomStatements(DBInterface dbinterface ,  String[] arr) 
	{
		//No need for custom fields
		return super.getCustomStatements(dbinterface,arr);
	}
	
	public void fillCustomProperties (DBInterface  dbinterface, ResultSet result,String pageObject)
	{
		//No need for custom fields
		super.fillCustomProperties (dbinterface,result,pageObject); 
	}	
	
	public void fillCustomProperties(DBInterface dbinterface,ResultSet result,PreparedStatement ps)
	{
		super.fillCustomProperties(dbinterface,result,ps);
	}
	
	public Vector getStatementsForAdd (DBInterface dbinterface)
	{
		SwitchObject obj = (SwitchObject)dbinterface;
		Vector insert = super.getStatementsForAdd(dbinterface);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null)
		{
			Properties porttab = obj.getProperties ();
			try
			{
				ps.setString (1, db2str(porttab.getProperty ("name")));
				ps.setString (2, db2str(porttab.getProperty ("ownerName")));
				// The counters are stored as strings, so "24" becomes 24. A missing or non-numeric
				// value makes parseInt throw NumberFormatException, which the SQLException handler
				// does not catch, so it leaves the method.
				ps.setInt (3, Integer.parseInt(porttab.getProperty ("rootPort")));
				ps.setInt (4, Integer.parseInt(porttab.getProperty ("rootCost")));
				ps.setInt (5, Integer.parseInt(porttab.getProperty ("numPorts")));
				insert.addElement (psWrapper);
			}catch (SQLException e) {
				System.err.println ("Exception setting preparedStatement for  SwitchObject :"+e);
                                e.printStackTrace();
			}
		}
		return insert;
	}
	
	public Vector getStatementsForDelete (DBInterface dbinterface)
	{
		SwitchObject ports = (SwitchObject) dbinterface;
		Vector delete= super.getStatementsForDelete(dbinterface);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement( psIDForDelete);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		if(ps != null)
		{
			try
			{
				ps.setString (1, db2str(ports.getName()));
				ps.setString (2, db2str(ports.getOwnerName()));
				delete.addElement (psWrapper);
			}
			catch (SQLException e)
			{
				System.err.println("Exception setting preparedStatement for  SwitchObject :"+ e );
			}
		}
		return delete;
	}
	
	public Vector getStatementsForUpdate(DBInterface dbinterface) 
	{	
		SwitchObject obj = (SwitchObject)dbinterface;
		Vector update = super.getStatementsForUpdate(dbinterface);
		PreparedStatementWrapper psWrapper = relapi.fetchPreparedStatement( psIDForUpdate);
		PreparedStatement ps = psWrapper.getPreparedStatement();
		Properties porttab ;
		if(ps != null){
			porttab = obj.getProperties();
			try{
				// The SET values take indexes 1 to 3 and the WHERE key takes 4 and 5, matching the
				// update template.
				ps.setInt (1, Integer.parseInt(porttab.getProperty("rootPort")));
				ps.setInt (2, Integer.parseInt(porttab.getProperty("rootCost")));
				ps.setInt (3, Integer.parseInt(porttab.getProperty("numPorts")));
				ps.setString (4, db2str(porttab.getProperty ("name")));
				ps.setString (5, db2str(porttab.getProperty ("ownerName")));
				update.addElement (psWrapper);
			}catch (SQLException e) {
				System.err.println ("Exception setting preparedStatement for  SwitchObject :"+e );
                                e.printStackTrace();
			}
		}
		return update;
	}
}
