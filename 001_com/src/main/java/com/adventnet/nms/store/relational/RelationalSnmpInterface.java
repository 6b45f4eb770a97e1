/*
 * Maps SnmpInterface objects to an SnmpInterface table keyed by name and ownerName, on top of the
 * statements that RelationalIpAddress builds. init registers the SQL once, guarded by a static
 * flag, and stores statement IDs in static fields that the builders fetch. Lookup uses a single
 * query over the ManagedObject, TopoObject, IpAddress and SnmpInterface tables, each restricted to
 * the same name and owner. Add, update and delete append this table's statement after the
 * superclass list. fillProperties also marks the object as SNMP-capable, and bind errors are
 * logged through NmsLogMgr.TOPOERR.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpInterface;
import com.adventnet.nms.topodb.TopoObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalSnmpInterface extends RelationalIpAddress
{
	/**
	 * Set after the first init registers the statements; later init calls still run super.init but
	 * reuse the stored IDs.
	 */
	static boolean initialized = false;
	static int psIDForGet;
	static int psIDForAdd;
	static int psIDForUpdate;
	static int psIDForDelete;


	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
		if(initialized)
			return;
		// Every table is filtered by name and ownerName with separate placeholders, so eight
		// parameters are bound from the same two values.
		psIDForGet = relapi.getPreparedStatementID(new String("select * from ManagedObject,TopoObject,IpAddress,SnmpInterface "+
					" where ( ManagedObject."+RelationalUtil.getAlias("name")+" = ? "+
					" AND ManagedObject."+ RelationalUtil.getAlias("ownerName")+" = ? "+
					" AND TopoObject."+ RelationalUtil.getAlias("name")+" = ? "+
					" AND TopoObject."+ RelationalUtil.getAlias("ownerName")+" = ? "+
					" AND IpAddress."+ RelationalUtil.getAlias("name")+" = ? "+
					" AND IpAddress."+ RelationalUtil.getAlias("ownerName")+" = ? "+
					" AND SnmpInterface."+ RelationalUtil.getAlias("name")+" = ? "+
					" AND SnmpInterface."+ RelationalUtil.getAlias("ownerName")+" = ? )"));
	        // Nine unnamed columns with ownerName last, unlike the sibling tables: name,
	        // hostNetmask, ifIndex, physMedia, physAddr, ifSpeed, ifDescr, sysOID, ownerName.
	        psIDForAdd = relapi.getPreparedStatementID("insert into SnmpInterface "+
				" values (?,?,?,?,?,?,?,?,?)");
		// Seven value columns at positions 1 to 7, then name at 8 and ownerName at 9 in the WHERE
		// clause.
		psIDForUpdate = relapi.getPreparedStatementID("update SnmpInterface set "
					+RelationalUtil.getAlias("hostNetmask")+" = ?,"
					+RelationalUtil.getAlias("ifIndex")+" = ?,"
					+RelationalUtil.getAlias("physMedia")+" = ?,"
					+RelationalUtil.getAlias("physAddr")+" = ?,"
					+RelationalUtil.getAlias("ifSpeed")+" = ?,"
					+RelationalUtil.getAlias("ifDescr")+" = ?,"
					+RelationalUtil.getAlias("sysOID")+" = ?"
					+" where ("
					+RelationalUtil.getAlias("name")+"= ?"
					+" AND "+RelationalUtil.getAlias("ownerName")+" = ? "
					+")");

		psIDForDelete = relapi.getPreparedStatementID("delete from SnmpInterface "
					+" where ("
					+RelationalUtil.getAlias("name")+"= ?"
					+" AND "+RelationalUtil.getAlias("ownerName")+" = ? "
					+")");
		initialized = true;
	}

	/**
	 * Starts from an empty Vector rather than the superclass list, so the result holds at most the
	 * one four-table query.
	 */
	public Vector getStatementsForGet(String[] values)
	{
		Vector listOfStatements = new Vector();
		PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForGet);
		PreparedStatement pstmt = stmt.getPreparedStatement();
		if(pstmt != null)
		{
			try
			{
				// Odd positions get the name (values[0]) and even positions the owner (values[1]);
				// for name "if1" and owner "A" the eight parameters read if1, A, if1, A, if1, A,
				// if1, A.
				pstmt.setString(1,values[0]);
				pstmt.setString(2,values[1]);
				pstmt.setString(3,values[0]);
				pstmt.setString(4,values[1]);
				pstmt.setString(5,values[0]);
				pstmt.setString(6,values[1]);
				pstmt.setString(7,values[0]);
				pstmt.setString(8,values[1]);
				listOfStatements.addElement(stmt);
			}
			catch (SQLException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for snmpinterface ")+values[0],e);
			}
		}
		return listOfStatements;
	}



	/**
	 * Returns false without touching the object if props is null or has no name; otherwise it sets
	 * name and the SNMP flag before storing the properties.
	 */
	public boolean fillProperties(DBInterface dbobj,Properties props)
	{
		SnmpInterface obj = (SnmpInterface) dbobj;
		if(props!=null && props.getProperty("name")!=null)
		{
			obj.setName(props.getProperty("name"));
			obj.setIsSNMP(true);
			obj.setProperties(props);
			return true;
		}
		return false;
	}


	/**
	 * These overrides only cast to SnmpInterface, which throws ClassCastException for any other
	 * type, then delegate unchanged.
	 */
	public void fillCustomProperties(DBInterface dbobj,ResultSet rs,String propname)
	{
		SnmpInterface obj = (SnmpInterface) dbobj;      	
		super.fillCustomProperties(dbobj,rs,propname);
	}


	public void fillCustomProperties(DBInterface dbobj,ResultSet rs,PreparedStatement pstmt)
	{
		SnmpInterface obj = (SnmpInterface) dbobj;
		super.fillCustomProperties(dbobj,rs,pstmt);
	}

	public void fillCustomProperties(DBInterface dbobj,ResultSet rs,int index)
	{
		SnmpInterface obj = (SnmpInterface) dbobj;
		super.fillCustomProperties(dbobj,rs,index);
	}

	public Vector getCustomStatements (DBInterface dbobj, String[] propnames)
	{
		SnmpInterface obj = (SnmpInterface) dbobj;
		return super.getCustomStatements (dbobj, propnames);
	}

	/**
	 * The add wrapper joins the list only if all nine binds succeed.
	 */
	public Vector getStatementsForAdd(DBInterface dbobj)
	{
		SnmpInterface obj = (SnmpInterface) dbobj;
		Vector listOfStatements = super.getStatementsForAdd(dbobj);
		PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForAdd);
		PreparedStatement pstmt = stmt.getPreparedStatement();
		if(pstmt != null)
		{
			Properties props = obj.getProperties();
			try
			{
				pstmt.setString(1,db2str(props.getProperty("name")));
				pstmt.setString(2,db2str(props.getProperty("hostNetmask")));
				// ifIndex and ifSpeed go through Integer.parseInt, so a missing or non-numeric
				// value throws NumberFormatException, which escapes the SQLException handler.
				pstmt.setInt(3,Integer.parseInt(props.getProperty("ifIndex")));
				pstmt.setString(4,db2str(props.getProperty("physMedia")));
				pstmt.setString(5,db2str(props.getProperty("physAddr")));
				pstmt.setInt(6,Integer.parseInt(props.getProperty("ifSpeed")));
				pstmt.setString(7,db2str(props.getProperty("ifDescr")));
				pstmt.setString(8,db2str(props.getProperty("sysOID")));
				pstmt.setString(9,db2str(props.getProperty("ownerName")));
				listOfStatements.addElement(stmt);
			}
			catch(SQLException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SnmpInterface:")+ e,e);
			}
		}
		return listOfStatements;
	}

	public Vector getStatementsForDelete(DBInterface dbobj)
	{
		// The cast enforces an SnmpInterface, but only name and owner from ManagedObject are
		// bound.
		ManagedObject obj = (SnmpInterface)dbobj ;
		Vector listOfStatements = super.getStatementsForDelete(dbobj);
		PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForDelete);
		PreparedStatement pstmt = stmt.getPreparedStatement();
		if(pstmt != null)
		{
			try
			{
				pstmt.setString(1,db2str(obj.getName()));
				pstmt.setString(2,db2str(obj.getOwnerName()));
				listOfStatements.addElement(stmt);
			}
			catch(SQLException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SnmpInterface:"),e);
			}
		}
		return listOfStatements;
	}

	/**
	 * Bind order follows the UPDATE text: hostNetmask through sysOID, then name and ownerName as
	 * the key.
	 */
	public Vector getStatementsForUpdate(DBInterface dbobj)
	{
		SnmpInterface obj = (SnmpInterface)dbobj;
		Vector listOfStatements = super.getStatementsForUpdate(dbobj);
		PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForUpdate);
		PreparedStatement pstmt = stmt.getPreparedStatement();
		if(pstmt != null)
		{
			Properties props = obj.getProperties();
			try
			{
				pstmt.setString(1,db2str(props.getProperty("hostNetmask")));
				pstmt.setInt(2,Integer.parseInt(props.getProperty("ifIndex")));
				pstmt.setString(3,db2str(props.getProperty("physMedia")));
				pstmt.setString(4,db2str(props.getProperty("physAddr")));
				pstmt.setInt(5,Integer.parseInt(props.getProperty("ifSpeed")));
				pstmt.setString(6,db2str(props.getProperty("ifDescr")));
				pstmt.setString(7,db2str(props.getProperty("sysOID")));
				pstmt.setString(8,db2str(props.getProperty("name")));
				pstmt.setString(9,db2str(props.getProperty("ownerName")));
				listOfStatements.addElement(stmt);
			}
			catch(SQLException e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for SnmpInterface:")+e,e);

			}
		}
		return listOfStatements;
	}
}
