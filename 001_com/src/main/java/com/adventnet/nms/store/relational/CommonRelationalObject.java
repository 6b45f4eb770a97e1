package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.TransactionException;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.store.NmsStorageException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * The CommonRelationalObject implements the methods in the DBInterface for a relational
 * database system. This forms the base for the classes that handle the database
 * transactions corresponding to each of the high-level objects in the system
 *
 */
public abstract class CommonRelationalObject extends RelationalObject{

	/**
	 * Forms the actual object from the properties.
	 * The object returned by this method is dependent on the
	 * CommonRelationalObject to which this mehthod belongs.
	 */
	public abstract Object fillPropertiesForObject(Properties prop);

	/**
	 * Returns a Vector of statements to be added to the database.
	 * The arg is the object to be added.
	 */
	protected abstract Vector getStatementsForAdd(Object arg) throws TransactionException;

	/**
	 * Returns a Vector of statements for deleting the object.
	 * The arg is the object to be deleted.
	 */
	protected abstract Vector getStatementsForDelete(Object arg) throws TransactionException;


	/**
	 * Returns a Vector of statements for updating the object.
	 * The arg is the object to be updated.
	 */
	protected abstract Vector getStatementsForUpdate(Object arg) throws TransactionException;

	/**
	  * The key is the id for which the other fields are to be criteria for the get statement.
	  * In general this should be the table's primary key field
	  * or fields in case of entity tables with composite primary keys.
	  */
	protected abstract Vector getStatementsForGet(String key) throws TransactionException;

	/**
	 * For getting the resultset containing the records to be retrieved
	 */
	private ResultSet getResultSet(Vector sqlVector) throws NmsStorageException,UserTransactionException {
		// Only the first statement of the vector is run; later entries are ignored for reads.
		ResultSet rs = null;

		PreparedStatementWrapper stmt = null;

		stmt = (PreparedStatementWrapper ) sqlVector.elementAt(0);
		rs = super.relapi.query(stmt.getPreparedStatement());
		return rs;
	}

	private Properties formProperties(ResultSet rs) throws NmsStorageException
	{
		Properties prop = new Properties();
		int columnCounter = 0;
		String tmp = "";
		try
		{
			// Only the first row is turned into properties; more rows are ignored. No row gives
			// null, not an empty Properties.
			if(rs.next())
			{
				ResultSetMetaData rsm = rs.getMetaData();
				int columnCount = rsm.getColumnCount();
				for(int i = 1;i <= columnCount;i++)
				{
					String colName = rsm.getColumnName(i);
					String value = rs.getString(colName);
					// Both SQL NULL and the literal text "null" count as absent, so such columns
					// never appear as keys.
					if(value != null && !(value.equalsIgnoreCase("null")))
					{
						// Keys are stored under the anti-aliased column name, the form
						// fillPropertiesForObject expects.
						String col = RelationalUtil.getAntiAlias(colName);
						prop.put(col,value);
					}
				}
			}
			else {
				return null;
			}
		}
		catch(SQLException sqle)
		{
			throw new NmsStorageException(sqle.getMessage(),sqle);
		}
		return prop;
	}

	/**
	 * Returns null when the query gives no result set or no row. A TransactionException while
	 * building statements is rethrown as UserTransactionException.
	 */
	Object getObject(String key) throws NmsStorageException,UserTransactionException{
		Properties prop = null;
		ResultSet rs                        = null;
		Object returnValue             = null;
		Vector sqlVector                  = null;
		try{
			sqlVector = getStatementsForGet(key);
		}
		catch(TransactionException txne){
			throw new UserTransactionException(txne.getMessage(),txne);
		}
		try
		{
			rs = getResultSet(sqlVector);
			if(rs != null)
			{
				prop = formProperties(rs);
				if(prop == null)
				{
					returnValue = null;
				}
				else {
					returnValue = fillPropertiesForObject(prop);
				}
			}
			else
			{
				returnValue = null;
			}


		}
		finally{
			// The prepared statement goes back to the pool even when the query or object building
			// fails. If getStatementsForGet threw, sqlVector is still null here.
			PreparedStatementWrapper stmt = (PreparedStatementWrapper)sqlVector.elementAt(0);
			super.relapi.returnPreparedStatement(stmt);
			try {
				if(rs != null) rs.close();
			}
			catch(Exception e){}
		}
		return returnValue;
	}

	void addObject(Object arg) throws NmsStorageException,UserTransactionException{
		Vector sqlVector = null;
		try{
			sqlVector = getStatementsForAdd(arg);
		}
		catch(TransactionException txne){
			throw new UserTransactionException(txne.getMessage(),txne);
		}

		executeTheStatements_object(sqlVector);
	}

	void deleteObject(Object arg) throws NmsStorageException,UserTransactionException{
		Vector sqlVector = null;
		try{
			sqlVector = getStatementsForDelete(arg);
		}
		catch(TransactionException txne){
			throw new UserTransactionException(txne.getMessage(),txne);
		}
		executeTheStatements_object(sqlVector);
	}

	void updateObject(Object arg) throws NmsStorageException,UserTransactionException{
		Vector sqlVector = null;
		try{// This Getting of Statements has been put in try because, TxnException must be thrown from these Statements.
			sqlVector = getStatementsForUpdate(arg);
		}
		catch(TransactionException txne){
			throw new UserTransactionException(txne.getMessage(),txne);
		}
		executeTheStatements_object(sqlVector);
	}

	// Vector contains PreparedStatementWrappers or other statements
	private void executeTheStatements_object(Vector vec)
		throws NmsStorageException, UserTransactionException
	{
		// A null vector, missing API or missing connection makes this a silent no-op, so callers
		// cannot tell nothing was written.
		if(vec == null || super.relapi == null){
			return ;
		}

		if(super.relapi.getConnection() == null)
			return;
		int vecSize = vec.size();
		for(int i=0; i < vecSize; i++)
		{
			Object obj = vec.elementAt(i);
			if (obj instanceof PreparedStatementWrapper) {
				PreparedStatementWrapper stmtWrapper = (PreparedStatementWrapper) obj;
				try
				{
					// Statements run one by one with no rollback here; a failure leaves earlier
					// updates applied, and undoing them is left to the surrounding transaction.
					stmtWrapper.getPreparedStatement().executeUpdate();
				}
				catch(SQLException e)
				{
					// Before throwing the exception make a call to the
					// connection pool to return all the rest of the statements ...Yes all
					for(int j=i+1; j < vecSize; j++)
					{
						Object remaining = vec.elementAt(j);
						if( remaining instanceof PreparedStatementWrapper) {
							super.relapi.returnPreparedStatement((PreparedStatementWrapper)remaining);
						}
					}
					throw new NmsStorageException ( e.getMessage(),e );
				}
				finally{
					// Returns each wrapper after use, on success or failure.
					super.relapi.returnPreparedStatement(stmtWrapper);
				}
			}
			else {
				// Statements not wrapped as PreparedStatementWrapper are executed directly.
				executeTheStatement( vec.elementAt(i));
			}
		}
	}

	/***************************************************************************
	 * Methods of DBInterface not supported by this class.
	 **************************************************************************/

	public Vector getStatementsForGet(String[] criteriaValues){	return null;}

	public Vector getStatementsForDelete(DBInterface dbi){ return null; }

	public Vector getStatementsForUpdate(DBInterface dbi){ return null; }

	public boolean fillProperties(DBInterface dbi,java.util.Properties prop){ return false; }

	public Vector getCustomStatements(DBInterface dbi, String[] criteriaValues){ return null; }

	public void fillCustomProperties( DBInterface dbi, ResultSet rs, String str ){}

	public Vector getStatementsForAdd(DBInterface dbi){ return null; }

	public void fillCustomProperties( DBInterface dbi, ResultSet rs, PreparedStatement stmt ){}

	public void fillCustomProperties( DBInterface dbi, ResultSet rs, int type ){}


}
