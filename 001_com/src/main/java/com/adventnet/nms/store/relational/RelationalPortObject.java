/*
 * Maps PortObject instances to rows of a PortObject table keyed by name and ownerName, building
 * JDBC prepared statements for get, add, update and delete. init must run before any statement
 * builder, because it registers the four SQL strings with the RelationalAPI and keeps the returned
 * IDs in static fields. Each getStatementsFor* method fetches its wrapper by ID, binds parameters
 * and appends it after whatever the matching superclass method returned. When binding throws
 * SQLException the statement is left out of the list and the error is printed to standard error.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import test.PortObject;

public  class RelationalPortObject extends RelationalManagedObject   {

/**
 * Statement IDs are static, so all instances share them, and every init call overwrites them with
 * the IDs the given RelationalAPI returns.
 */
static int psIDForGet;
static int psIDForAdd;
static int psIDForDelete;
static int psIDForUpdate;


public void init(RelationalAPI relapi)
{
	super.init(relapi);
	// Column names go through RelationalUtil.getAlias; the two placeholders are name then
	// ownerName, matching values[0] and values[1] in getStatementsForGet.
	psIDForGet = relapi.getPreparedStatementID("select * from PortObject where ( ( "+
			   RelationalUtil.getAlias("name")+" = ? ) AND ( "+
			   RelationalUtil.getAlias("ownerName")+" = ? )"+
			   ")");

	// No column list is given, so the six bound values must follow the table's column order: name,
	// ownerName, portIfIndex, portIfDescr, portState, portIfSpeed.
	psIDForAdd = relapi.getPreparedStatementID("insert into PortObject values (  ?, ?, ?, ?, ?, ? )");
	// The four SET columns take positions 1 to 4, and the key columns name and ownerName take
	// positions 5 and 6.
	psIDForUpdate = relapi.getPreparedStatementID("update PortObject set "+
			   RelationalUtil.getAlias("portIfIndex")+" = ?,"+
			   RelationalUtil.getAlias("portIfDescr")+" = ?,"+
			   RelationalUtil.getAlias("portState")+" = ?,"+
			   RelationalUtil.getAlias("portIfSpeed")+" = ?"+
			   " where ( "+
			   "( "+RelationalUtil.getAlias("name")+" = ? ) AND "+
			   "( "+RelationalUtil.getAlias("ownerName")+" = ? )"+
			   ")");

	psIDForDelete = relapi.getPreparedStatementID("delete from PortObject where ( ( "+
			   RelationalUtil.getAlias("name")+" = ? ) AND "+
			   "( "+RelationalUtil.getAlias("ownerName")+" = ? )"+
			   ")");

}



/**
 * Properties are accepted only if the set is non-null and holds a name; otherwise the object is
 * left untouched and false is returned.
 */
public boolean fillProperties(DBInterface dbobj,Properties props)
{
  PortObject obj = (PortObject) dbobj;
  if(props!=null && props.getProperty("name")!=null)
	{
	 	obj.setName(props.getProperty("name")); 
		obj.setProperties(props);
		return true;
	}
	return false;
}


/**
 * values must hold at least two entries, name first and owner second; a shorter array throws
 * ArrayIndexOutOfBoundsException.
 */
public Vector getStatementsForGet(String[] values)
{
  Vector listOfStatements = super.getStatementsForGet(values);

  PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForGet);
  PreparedStatement pstmt = stmt.getPreparedStatement();
	if(pstmt != null)
	{
	 try
	 { 
		 pstmt.setString(1,values[0]);
		 pstmt.setString(2,values[1]);
		 listOfStatements.addElement(stmt);
	 }
	 catch (SQLException e)
	 {
			System.err.println("Exception setting prepared statement for  PortObject "+values[0]+":"+e);	
	 }
	}
  return listOfStatements;
}


	public Vector getCustomStatements (DBInterface dbobj, String[] propnames)
  {
		return super.getCustomStatements (dbobj, propnames);
	}


	public void fillCustomProperties(DBInterface dbobj,ResultSet rs,String propname)
  {
		super.fillCustomProperties(dbobj,rs,propname);
	}


	public void fillCustomProperties(DBInterface dbobj,ResultSet rs,PreparedStatement pstmt)
  {
		super.fillCustomProperties(dbobj,rs,pstmt);
	}

/**
 * The insert wrapper is appended only if all six parameters bind without an SQLException.
 */
public Vector getStatementsForAdd(DBInterface dbobj)
{
  PortObject obj = (PortObject) dbobj;
  Vector listOfStatements = super.getStatementsForAdd(dbobj);
  PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForAdd);
	PreparedStatement pstmt = stmt.getPreparedStatement();
	if(pstmt != null)
	{
		Properties props = obj.getProperties();
		try
		{

			pstmt.setString(1,db2str(props.getProperty("name"))); 
			pstmt.setString(2,db2str(props.getProperty("ownerName"))); 
			// Integer.parseInt throws NumberFormatException for a missing or non-numeric value,
			// which the SQLException handler does not catch, so it propagates to the caller; for
			// example "10" binds as 10.
			pstmt.setInt(3,Integer.parseInt(props.getProperty("portIfIndex"))); 
			pstmt.setString(4,db2str(props.getProperty("portIfDescr"))); 
			pstmt.setString(5,db2str(props.getProperty("portState"))); 
			pstmt.setInt(6,Integer.parseInt(props.getProperty("portIfSpeed"))); 
			listOfStatements.addElement(stmt);
		}
		catch(SQLException e) 
		{
			System.err.println("Exception setting preparedStatement for  PortObject :"+e);
			e.printStackTrace();

		}
	}
     return listOfStatements;
}

public Vector getStatementsForDelete(DBInterface dbobj)
{
 // The cast still requires a PortObject (ClassCastException otherwise), but only the ManagedObject
 // getters for name and owner are needed.
 ManagedObject obj = (PortObject)dbobj ;
 Vector listOfStatements = super.getStatementsForDelete(dbobj);															PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForDelete);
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
			System.err.println("Exception setting preparedStatement for  PortObject :"+e);
		}
	}
 return listOfStatements;
}


/**
 * Parameter order differs from the insert: the four value columns come first and the name and
 * ownerName key comes last, matching the WHERE clause.
 */
public Vector getStatementsForUpdate(DBInterface dbobj)
{

	PortObject obj =(PortObject)dbobj;
	Vector listOfStatements = super.getStatementsForUpdate(dbobj);
	PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForUpdate);
	PreparedStatement pstmt = stmt.getPreparedStatement();
	if(pstmt != null)
	{
		Properties props = obj.getProperties();
		try
		{
			pstmt.setInt(1,Integer.parseInt(props.getProperty("portIfIndex"))); 
			pstmt.setString(2,db2str(props.getProperty("portIfDescr"))); 
			pstmt.setString(3,db2str(props.getProperty("portState"))); 
			pstmt.setInt(4,Integer.parseInt(props.getProperty("portIfSpeed"))); 
			pstmt.setString(5,db2str(props.getProperty("name"))); 
			pstmt.setString(6,db2str(props.getProperty("ownerName"))); 
			listOfStatements.addElement(stmt);
		}
		catch(SQLException e) 
		{
			System.err.println("Exception setting preparedStatement for  PortObject :"+e);
			e.printStackTrace();

		}
	}
  return listOfStatements;
}

}
