package com.adventnet.nms.store.relational;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *
 * ConstraintClass
 *	Class to get the Database MetaData used in the MetaDataValidator
 *
 ***************************************************************/

public class MetaDataInfo{
	private Integer[] dataTypes = null;
	/**
	 * holds the column names
	 */
	private String[] columnNames = null;
	/**
	 * the table name
	 */
	private String tableName = null;
	/**
	 * the primary keys of the table
	 */
	private String[] primaryKeys = null;
	/**
	 * the datatypes of all the primary keys
	 */
	private Integer[] dataTypesForPK = null;

	private String[] nonPKKeys = null;
	private Integer[] nonPKKeysDataTypes = null;
	/**
	 * Constructor for the MetaDataInfo object
	 */
	private MetaDataInfo(String tableName, Vector dataTypes) {
		try
		{

			this.tableName = tableName;
			this.dataTypes = new Integer[dataTypes.size()];
			dataTypes.copyInto(this.dataTypes); // datatypes for the columnNames
			Vector columns = RelationalUtil.getColumnNamesOfTable(tableName);
			this.columnNames = new String[columns.size()];
			for(int i=0;i<columns.size();i++)
			{
				String colName = (String)columns.elementAt(i);
				this.columnNames[i] = RelationalUtil.getAntiAlias(colName);
			}

			Vector pkcols = RelationalUtil.getPrimaryKeysOfTable(tableName);
			this.primaryKeys = new String[pkcols.size()];

			for(int i=0;i<pkcols.size();i++)
			{

				String primaryK = (String)pkcols.elementAt(i);
				this.primaryKeys[i] = RelationalUtil.getAntiAlias( primaryK );
			}

		        // Putting the datatypes for the Primary Keys
			this.dataTypesForPK = new Integer[pkcols.size()];
			for(int i=0;i<pkcols.size();i++)
			{
				// Names are held anti-aliased but the column list holds aliased names, so the
				// alias is reapplied to find the index. A primary key missing from the column list
				// gives -1, and this line then throws.
				int indexOf = columns.indexOf(RelationalUtil.getAlias(primaryKeys[i]));
				dataTypesForPK[i] = this.dataTypes[indexOf];
			}

		        // Constructing the nonPK vector !
			Vector nonPKKeys = new Vector();
			for(int i=0;i<columns.size();i++)
			{

				String colName = (String)columns.elementAt(i);
				// Compared against the raw primary key names, before any anti-aliasing.
				if(!pkcols.contains(colName ))
				{
					nonPKKeys.addElement(RelationalUtil.getAntiAlias(colName));
				}
			}
			this.nonPKKeys = new String[nonPKKeys.size()];
			nonPKKeys.copyInto(this.nonPKKeys);

		        // Putting the datatypes for the NonPK Keys
			this.nonPKKeysDataTypes = new Integer[nonPKKeys.size()];
			for (int i=0;i<nonPKKeys.size();i++)
			{
			   int indexOf = columns.indexOf( RelationalUtil.getAlias((String)nonPKKeys.elementAt(i)) );
			   nonPKKeysDataTypes[i] = this.dataTypes[indexOf];
			}

		}
		catch(RuntimeException e)
		{
			System.err.println(" Exception while constructing MetaDataInfo for the Table : "+tableName+" : "+e+"\n Possible Causes are : \n 1. Schema for Table :"+tableName+" defined in DatabaseSchema.conf  is not consistent with the one defined in Database " + "\n 2. In a distributed server setup, DatabaseSchema.conf present in Front End Server is not same as the one present in the Back End Server");
			throw e;
		}
		catch(Exception e)
		{
			System.err.println(" Exception while constructing MetaDataInfo for the Table : "+tableName+" : "+e+"\n Possible Causes are : \n 1. Schema for Table :"+tableName+" defined in DatabaseSchema.conf  is not consistent with the one defined in Database " + "\n 2. In a distributed server setup, DatabaseSchema.conf present in Front End Server is not same as the one present in the Back End Server");
			e.printStackTrace();
		}
	}

	/**
	 * Method returns the primary keys of a table
	 *
	 * @return the primaryKeys value
	 */
	public String[] getPrimaryKeys() {
		return primaryKeys;
	}

	/**
	 * Gets the columnNames attribute of the MetaDataInfo object
	 *
	 * @return the columnNames value
	 */
	public String[] getColumnNames() {
		return columnNames;
	}

	/**
	 * Gets the dataTypes attribute of the MetaDataInfo object
	 *
	 * @return the dataTypes value
	 */
	public Integer[] getDataTypes() {
		return dataTypes;
	}

	/**
	 * Gets the datatypes of the primary keys in a table
	 *
	 * @return the dataTypesForPK value
	 */
	public Integer[] getDataTypesForPK() {
		return dataTypesForPK;
	}

	/**
	 * Gets the tableName attribute of the MetaDataInfo object
	 *
	 * @return the tableName value
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * Check if the column exists in the MetaDataInfo object
	 *
	 * @return true contains
	 */
	public boolean containsColumn(String colname)
	{
		for (int i=0; i < columnNames.length; i++)
		{
			if (columnNames[i].equals(colname))
			{
				return true;
			}
		}
		return false;
	}

	public String[] getNonPrimaryKeys(){ return nonPKKeys;  }

	public Integer[] getDataTypesForNonPK(){ return  nonPKKeysDataTypes; }

	/**
	 * Method to return all the tables in the database.
	 * RETURNS A VECTOR OF TABLE NAMES.
	 */
	public static Vector getTables(Connection con) {
		Vector tableNames = new Vector();
		ResultSet rst = null;
		try{
			DatabaseMetaData dbmd = con.getMetaData();

			// For FireBird no schema name is passed
			String tmpDbName = getDatabaseName(dbmd);

			// For Firebird no schema filter is passed, so tables of every schema are listed.
			if(tmpDbName.equalsIgnoreCase("FIREBIRD"))
			{
				rst=dbmd.getTables(null,null,null,null);
			}
			else
			{
				rst=dbmd.getTables(null,MetaDataInfo.getUserName(con),null,null);
			}

			while(rst.next()){
				// Column 3 of DatabaseMetaData.getTables is TABLE_NAME; names are trimmed and
				// lower-cased.
				tableNames.addElement((rst.getString(3)).trim().toLowerCase());
			}
		}
		catch(Exception e){
			System.err.println("Exception while getting table names: "+e.getMessage());
			e.printStackTrace();
		}finally{
			try{
				if(rst != null){
					rst.close();
				}
			}
			catch(Exception e){}
		}
	return tableNames;
	}

	/**
	 * Cached once for the whole process and shared by every connection; the first non-null result
	 * stays in use.
	 */
	private static String userName = null;

	/**
	 * Returns the username that is being used to connect to the database.
	 */
	public static String getUserName(Connection conn){
       // With no connection, the cached value is returned, which may still be null.
       if(conn == null)
          return userName;
	   if(userName == null){
		DatabaseMetaData dbmd = null;
		try{
			dbmd = conn.getMetaData();
			// A sysadmin member on MS SQL Server works under the dbo schema, so dbo is used as the
			// schema filter instead of the login name.
			if(isSysAdminUser(dbmd)){ /* Members of the MS SQL Server sysadmin role use the dbo schema */
				userName = "dbo";
			}
			else{
				userName = dbmd.getUserName();
			}
		}
		catch(Exception e){
			System.err.println("Exception while getting userName "+e);
			e.printStackTrace();
		}
	  }
	  return userName;
	} // end of getUserName

	private static boolean isSysAdminUser(DatabaseMetaData dbmd) throws SQLException{
		String userName = dbmd.getUserName();
		String databaseName = null;
		try
		{
		  // A database name set in database_params.conf overrides the product name the driver
		  // reports.
		  databaseName = DBParamsParser.getInstance(
		  new File(PureUtils.rootDir+"conf"+File.separator+"database_params.conf")
		).getDatabaseName();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if(databaseName == null)
		{
			databaseName = dbmd.getDatabaseProductName().trim();
		}
		if(databaseName.equalsIgnoreCase("Microsoft SQL Server") || databaseName.equalsIgnoreCase("MSSQL")){
			ResultSet rs = null;
			Statement stmt = null;
			try{
			  stmt= dbmd.getConnection().createStatement();
			  rs = stmt.executeQuery("sp_helpsrvrolemember sysadmin");
			  while(rs.next()){
				 // Column 2 of sp_helpsrvrolemember is the member name, compared
				 // case-insensitively with the login.
				 if(rs.getString(2).equalsIgnoreCase(userName)){
					return true;
				}
			  }
			}
			finally{
				try{
					if(rs != null) rs.close();
					if(stmt != null) stmt.close();
				}
				catch(Exception e){}
			}
		}
		return false;
	}

	/**
	 * Method to get dataTypes of all columns in the table...
	 * @param tableNames table names
	 * returns the hashtable with table name as key and value as
	 * MetaDataInfo
	 */
	public static Hashtable getMetaDataInfo(String[] tableNames,Connection con)
	{
		// Table name to a Vector of JDBC type codes, added in the order the driver returns the
		// columns.
		Hashtable datatypes = new Hashtable();
		ResultSet rst = null;

		try{
			DatabaseMetaData dbmd = con.getMetaData();

			// For FireBird no schema name is passed
			String tmpDbName = getDatabaseName(dbmd);

			if(tmpDbName.equalsIgnoreCase("FIREBIRD"))
			{
				rst = dbmd.getColumns(null,null,null,null);
			}
			else
			{
				rst = dbmd.getColumns(null,MetaDataInfo.getUserName(con),null,null);
			}

			while (rst.next())
			{
				String tableName = rst.getString(3);
				// Case-insensitive match; the spelling from the tableNames argument is kept as the
				// key, not the one the database reports.
				String tablenm = inList(tableName,tableNames);
				// check if the tablename is there in the list of Tables we want !!
				// If tablenm is not null then check if the datatype Hashtable already has the list
				// of dataTypes for that particular tablename
				if (tablenm != null)
				{
					if (datatypes.get(tablenm) != null)
					{
						Vector dataList = (Vector)datatypes.get(tablenm);
						// Column 5 of DatabaseMetaData.getColumns is DATA_TYPE, a java.sql.Types
						// code.
						int columnDataType = rst.getInt(5);
						dataList.addElement(new Integer(columnDataType));
					}
					else
					{
						Vector dataList = new Vector();
						int columnDataType = rst.getInt(5);
						dataList.addElement(new Integer(columnDataType));
						datatypes.put(tablenm,dataList);
					}
				}
			}
		}
		catch(Exception e)
		{
			System.err.println("Exception while getting MetaDataInfo : "+e.getMessage());
			e.printStackTrace();
		}
		finally{
			try{
				if(rst != null)
				{
					rst.close();
				}
			}
			catch(Exception e){}
		}

        // Built after the result set is closed. Tables that were asked for but have no columns in
        // the database get no entry.
        Hashtable metaDataInfo = new Hashtable();
        Enumeration tableKeys = datatypes.keys();
        while (tableKeys.hasMoreElements())
        {
           String tableName = (String)tableKeys.nextElement();
           Vector vec = (Vector)datatypes.get(tableName);
           MetaDataInfo mDInfo = new MetaDataInfo(tableName,vec);
           metaDataInfo.put(tableName,mDInfo);
        }
		return metaDataInfo;
	}

	/**
	 * get the database name to which we are connecting
	 */
	private static String getDatabaseName( DatabaseMetaData dbmd )
	{
		String databaseName = null;
		try
		{
			databaseName = DBParamsParser.getInstance(
            new File(PureUtils.rootDir+"conf"+File.separator+"database_params.conf")).getDatabaseName();

			if(databaseName == null)
			{
				databaseName = dbmd.getDatabaseProductName().trim();
			}
		}
		catch(Exception e)
		{
			System.err.println("Exception while getting the database name: " + e.getMessage());
			e.printStackTrace();
		}

		return databaseName;
	}

	private static String inList(String str,String[] list)
	{
		int length = list.length;

		for(int i=0;i < length;i++)
		{
			if(str.equalsIgnoreCase(list[i]))
				return list[i];
		}
		return null;
	}
}
