/*
 * Maps Printer instances to rows of a Printer table keyed by name and ownerName, building prepared
 * statements for get, add, update and delete on top of the statements RelationalSnmpNode builds.
 * init must be called first to register the four SQL strings and store their IDs in static fields
 * shared by every instance. Each statement builder fetches its wrapper by ID, binds parameters
 * from the object's Properties and appends the wrapper to the superclass list. A failed bind drops
 * that statement and prints the error.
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

import test.Printer;

class RelationalPrinter extends RelationalSnmpNode   {

/**
 * Shared static IDs, overwritten on each init call.
 */
static int psIDForGet;
static int psIDForAdd;
static int psIDForDelete;
static int psIDForUpdate;



public RelationalPrinter()
{
}


public void init(RelationalAPI relapi)
{
	super.init(relapi);
	psIDForGet = relapi.getPreparedStatementID("select * from Printer where ( ( "+
			   RelationalUtil.getAlias("name")+" = ? ) AND ( "+
			   RelationalUtil.getAlias("ownerName")+" = ? )"+
			   ")");

	// Six unnamed columns, so binding order must be name, ownerName, deviceStatus, printerStatus,
	// printerDetectedErrStatus, consoleDispBufferText.
	psIDForAdd = relapi.getPreparedStatementID("insert into Printer values (  ?, ?, ?, ?, ?, ? )");
	// Three integer status columns and the console text are set at positions 1 to 4; name and
	// ownerName at 5 and 6 select the row.
	psIDForUpdate = relapi.getPreparedStatementID("update Printer set "+
			   RelationalUtil.getAlias("deviceStatus")+" = ?,"+
			   RelationalUtil.getAlias("printerStatus")+" = ?,"+
			   RelationalUtil.getAlias("printerDetectedErrStatus")+" = ?,"+
			   RelationalUtil.getAlias("consoleDispBufferText")+" = ?"+
			   " where ( "+
			   "( "+RelationalUtil.getAlias("name")+" = ? ) AND "+
			   "( "+RelationalUtil.getAlias("ownerName")+" = ? )"+
			   ")");

	psIDForDelete = relapi.getPreparedStatementID("delete from Printer where ( ( "+
			   RelationalUtil.getAlias("name")+" = ? ) AND "+
			   "( "+RelationalUtil.getAlias("ownerName")+" = ? )"+
			   ")");

}



/**
 * Returns false without changing the printer when props is null or lacks a name.
 */
public boolean fillProperties(DBInterface dbobj,Properties props)
{
  Printer obj = (Printer) dbobj;
  if(props!=null && props.getProperty("name")!=null)
	{
	 	obj.setName(props.getProperty("name")); 
		obj.setProperties(props);
		return true;
	}
	return false;
}


/**
 * values[0] binds to name and values[1] to ownerName; the wrapper is added only when both binds
 * succeed.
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
			System.err.println("Exception setting prepared statement for  Printer "+values[0]+":"+e);	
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
 * The printer's Properties must hold all six keys.
 */
public Vector getStatementsForAdd(DBInterface dbobj)
{
  Printer obj = (Printer) dbobj;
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
			// deviceStatus, printerStatus and printerDetectedErrStatus are parsed with
			// Integer.parseInt, so a missing or non-numeric value ends the call with an uncaught
			// NumberFormatException instead of the SQLException path; "3" binds as 3.
			pstmt.setInt(3,Integer.parseInt(props.getProperty("deviceStatus"))); 
			pstmt.setInt(4,Integer.parseInt(props.getProperty("printerStatus"))); 
			pstmt.setInt(5,Integer.parseInt(props.getProperty("printerDetectedErrStatus"))); 
			pstmt.setString(6,db2str(props.getProperty("consoleDispBufferText"))); 
			listOfStatements.addElement(stmt);
		}
		catch(SQLException e) 
		{
			System.err.println("Exception setting preparedStatement for  Printer :"+e);
			e.printStackTrace();

		}
	}
     return listOfStatements;
}

public Vector getStatementsForDelete(DBInterface dbobj)
{
 // Cast checks the object is a Printer; only its name and owner are bound.
 ManagedObject obj = (Printer)dbobj ;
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
			System.err.println("Exception setting preparedStatement for  Printer :"+e);
		}
	}
 return listOfStatements;
}


/**
 * Order mirrors the UPDATE text: value columns first, key columns last.
 */
public Vector getStatementsForUpdate(DBInterface dbobj)
{

	Printer obj =(Printer)dbobj;
	Vector listOfStatements = super.getStatementsForUpdate(dbobj);
	PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForUpdate);
	PreparedStatement pstmt = stmt.getPreparedStatement();
	if(pstmt != null)
	{
		Properties props = obj.getProperties();
		try
		{
			pstmt.setInt(1,Integer.parseInt(props.getProperty("deviceStatus"))); 
			pstmt.setInt(2,Integer.parseInt(props.getProperty("printerStatus"))); 
			pstmt.setInt(3,Integer.parseInt(props.getProperty("printerDetectedErrStatus"))); 
			pstmt.setString(4,db2str(props.getProperty("consoleDispBufferText"))); 
			pstmt.setString(5,db2str(props.getProperty("name"))); 
			pstmt.setString(6,db2str(props.getProperty("ownerName"))); 
			listOfStatements.addElement(stmt);
		}
		catch(SQLException e) 
		{
			System.err.println("Exception setting preparedStatement for  Printer :"+e);
			e.printStackTrace();

		}
	}
  return listOfStatements;
}

}
