package com.adventnet.services.database;

import com.adventnet.agent.utilities.db.JDBCHandler;
import com.adventnet.utils.jmx.ExtendedTabularData;
import com.adventnet.utils.jmx.Utilities;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.OpenMBeanParameterInfo;
import javax.jmx.openmbean.TabularData;
import javax.jmx.openmbean.TabularParameterInfo;

/**
*  DatabaseHandler performs the database operations for a table. It is set up
*  with the connection and table information of a DatabaseAdaptor.
*/
class DatabaseHandler
{
	String databaseURL = null;
	String userName = null;
	String passwd = null;
	String tableName=null;
	String driverName = null;
	String[] columnNames = null;
	String[] indexNames = null;
	String[] columnTypes = null;
	int[] columnAccess = null;
	Hashtable columnMap = null;
	int debugLevel = 1;
	boolean cacheFlag = false;
	DBCacher dbCacher = null;

	private String[] dbColumnNames = null;
	private String[] dbIndexNames = null;
	private String[] indexTypes = null;
	private DatabaseAdaptor adaptor = null;

	JDBCHandler jdbc = null;
	/**
	* Constructor
	*/
	DatabaseHandler()
	{
		jdbc = new JDBCHandler();
	}

	/**
	* add a Row to the Table. If the Row already exists then it will set their
	* value.
	*/
	public void addRow(Object[] index,CompositeData rowData) throws Exception
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside addRow");
		// Existence is checked against the database, never the cache. addRow and modifyRow call
		// each other when the row is found missing or present, so each re-checks before writing.
		CompositeData existingRow = getEntry(index, true);
		if (existingRow == null)
		{
			String row = getValues(rowData);
			// No column list is given, so the values are inserted positionally in columnNames
			// order. The table's column order must match that order.
			String query = new StringBuffer("insert into ").append(tableName).append(" values ( ").append(row).append(" )").toString();
			setRow(query);
			if (dbCacher != null)
			{
				dbCacher.update(index);
			}
		}
		else
		{
			// If the row already exists, then set the value for the row.
			modifyRow(index, rowData);
		}
	}

	/**
	* Print array elements. Used for testing purpose.
	*/
	private void checkCode()
	{
		printArray("Column Names", columnNames);
		printArray("Index Names", indexNames);
		printArray("Column Types", columnTypes);
		printArray("Index Types", indexTypes);
		printArray("DB Column Names", dbColumnNames);
		printArray("DB Index Names", dbIndexNames);
	}

	/**
	* Prepare the sql condition that selects the entries after the
	* entry specified.
	*/
	private StringBuffer conditionGen(String[] indexval)
	{
		// Builds a lexicographic "after this index" test, one bracket per index prefix, longest
		// first. For index columns a, b and values 1, 2 it yields "( a = 1 AND b > 2 ) OR ( a > 1
		// )", which matches exactly the rows that sort after (1, 2) under "order by a, b".
		StringBuffer buffer = new StringBuffer();
		for(int i=indexval.length-1; i >= 0; i--)
		{
			buffer.append(" ( ");
			for(int j=0; j<= i; j++)
			{
				if(j==i)
				{
					buffer.append(new StringBuffer(String.valueOf(dbIndexNames[j])).append(" > ").append(formString(indexTypes[j], indexval[j])).toString());
				}
				else
				{
					buffer.append(new StringBuffer(String.valueOf(dbIndexNames[j])).append(" = ").append(formString(indexTypes[j], indexval[j])).toString());
					buffer.append(" AND ");
				}
			}
			// Only the last bracket, the one for the first index column, is left without a
			// trailing OR, so the clause always ends complete.
			if (i == 0)
			{
				buffer.append(" ) ");
			}
			else
			{
				buffer.append(" ) OR ");
			}
		}
		return buffer;
	}

	/**
	* Creates a connection with the database specified.
	*/
	public boolean connect(DatabaseAdaptor adaptor)
	{
		this.adaptor = adaptor;
		databaseURL = adaptor.databaseURL;
		userName = adaptor.userName;
		passwd = adaptor.passwd;
		tableName = adaptor.tableName;
		driverName = adaptor.driverName;
		columnNames = adaptor.columnNames;
		indexNames = adaptor.indexNames;
		columnTypes = adaptor.columnTypes;
		columnAccess = adaptor.columnAccess;
		columnMap = adaptor.columnMap;
		debugLevel = adaptor.debugLevel;
		cacheFlag = adaptor.cacheFlag;
		// The database name arrays must be built before any query is formed, because every where
		// and order by clause reads dbIndexNames and indexTypes.
		initDBColumnNames();
		initDBIndexNames();

		jdbc.setUrl(databaseURL);
		jdbc.setUserName(userName);
		jdbc.setPassword(passwd);
		jdbc.setDriverName(driverName);
		try
		{
			jdbc.connect();
		}
		catch(Exception e)
		{
			System.out.println(new StringBuffer("Unable to connect to DataBase !!! ").append(e.getMessage()).toString());
			return false;
		}

		// The cacher is created only after a successful connect, and it is handed this handler.
		if (cacheFlag)
		{
			setCacher();
		}
		return true;
	}

	/**
	* Delete a row
	*/
	public void deleteRow(Object[] index) throws Exception
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside deleteRow");
		String[] indexStr = objectArrayToStringArray(index);
		String delQuery =  new StringBuffer("delete FROM ").append(tableName).append(formWhereCondition(indexStr)).toString();
		setRow(delQuery);
		// The cache entry is removed only after the delete statement succeeds. If setRow throws,
		// the cache is left untouched.
		if (dbCacher != null)
		{
			dbCacher.delete(index);
		}
	}

	/**
	* A formatted string which specified the index as a comma separated string.
	*/
	private String formIndexString()
	{
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i < dbIndexNames.length; i++)
		{
			buffer.append(dbIndexNames[i]);
			if (i != dbIndexNames.length - 1)
			{
				buffer.append(", ");
			}
		}
		return buffer.toString();
	}

	/**
	* Converts an object into a formatted String. This returned formatted
	* string will be used to form a sql statement.
	*/
	private String formString(String type, Object obj)
	{
		// A null value becomes the bare SQL keyword null. In a where clause "col = null" matches
		// no row, which is how an empty table makes getFirstEntry return null.
		if (obj == null)
		{
			return "null";
		}
		// Numeric types are written unquoted only when BigDecimal accepts the text, e.g. "42",
		// "-2.5" or "1E3". Text such as "12abc" falls through and is quoted instead.
		if (type.equals(DatabaseAdaptor.INTEGER) || type.equals(DatabaseAdaptor.LONG) || type.equals(DatabaseAdaptor.FLOAT))
		{
			String value = obj.toString();
			if (isNumber(value))
			{
				return value;
			}
		}
		// quotes inside the value are doubled so the literal stays intact
		return new StringBuffer("'").append(obj.toString().replace("'", "''")).append("'").toString();
	}

	/**
	* Returns true if the given string is a plain numeric literal.
	*/
	private static boolean isNumber(String value)
	{
		try
		{
			new BigDecimal(value);
			return true;
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	* This function returns a where string that specifies the index.
	*/
	private String formWhereCondition(String[] indexvalues)
	{
		// A null array gives no where clause at all. The statement it is appended to then covers
		// the whole table.
		if (indexvalues == null)
		{
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(" where ( ");
		for(int i=0; i < dbIndexNames.length; i++)
		{
			buffer.append(new StringBuffer(String.valueOf(dbIndexNames[i])).append(" = ").append(formString(indexTypes[i], indexvalues[i])).toString());
			if (i != dbIndexNames.length - 1)
			{
				buffer.append(" AND ");
			}
		}
		buffer.append(" )");
		return buffer.toString();
	}

	/**
	* This function returns a where condition for getting the row next to the one specified.
	*/
	private String formWhereNextCondition(String[] indexvalues)
	{
		if (indexvalues == null)
		{
			return "";
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(" where ( ");
		buffer.append(conditionGen(indexvalues));
		buffer.append(" ) ");
		return buffer.toString();
	}

	/**
	* Returns the index values of the rows from position index1 to position
	* index2 inclusive (counted from 1).
	*/
	public ArrayList getEntries(int index1,int index2)
	{
		DBUtils.debugPrint(debugLevel, 3, new StringBuffer("---- Inside getEntries ").append(index1).append(" ").append(index2).toString());
		ArrayList values = new ArrayList();
		String query  = new StringBuffer("select ").append(formIndexString()).append(" FROM ").append(tableName).append(" order by ").append(formIndexString()).toString();
		Vector vec = null;
		try
		{
			vec = getRows(query, dbIndexNames);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, e.getMessage());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
			return null;
		}
		// An empty table gives an empty list, while a failed query gives null.
		if (vec.size() == 0)
		{
			return values;
		}
		// Positions are 1-based and inclusive, and only index2 is clamped. With 5 rows, (2, 10)
		// returns the index arrays of rows 2 to 5. index1 must be at least 1.
		if (index2 > vec.size())
		{
			index2 = vec.size();
		}
		for(int i= index1; i <= index2 ; i++)
		{
			// The selected columns come in dbIndexNames order, which matches the indexTypes order
			// that vectorToObjectArray converts by.
			values.add(vectorToObjectArray((Vector)vec.elementAt(i-1)));
		}
		vec = null;
		return values;
	}

	/**
	* Returns the CompositeData for the row correspondig to the given index
	*
	* @param index the index of the row to be returned
	* @param getFromDB if true the cache is not used
	* @return CompositeData containing data for the row.
	*/
	public CompositeData getEntry(Object[] index,boolean getFromDB)
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside getEntry");
		CompositeData rowData = null;
		// With getFromDB true the cache is neither read here nor updated below.
		if (!getFromDB && dbCacher != null)
		{
			rowData = dbCacher.getRow(index);
			if (rowData != null)
			{
				return rowData;
			}
		}
		String[] indexvalues = objectArrayToStringArray(index);
		String query = new StringBuffer("select * FROM ").append(tableName).append(formWhereCondition(indexvalues)).toString();

		Vector selectRow = null;
		try
		{
			selectRow = getRows(query);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, e.getMessage());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
			return null;
		}

		// No matching row and a failed conversion both end in null.
		if (selectRow.size() == 0)
		{
			return null;
		}
		else
		{
			try
			{
				rowData = DBUtils.makeCompositeDataFromRow((Vector)selectRow.elementAt(0), columnNames, columnTypes);
			}
			catch(Exception e)
			{
				DBUtils.debugPrint(debugLevel, 2, new StringBuffer("Exception in getEntry: ").append(e.getMessage()).toString());
				if (debugLevel > 2)
				{
					e.printStackTrace();
				}
			}
		}

		if (!getFromDB && dbCacher != null && rowData != null)
		{
			dbCacher.update(index);
		}
		return rowData;
	}

	/**
	* Get the first Entry of the table
	* @return CompositeData cotaining the row values of the first row of the table
	*/
	public CompositeData getFirstEntry()
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside getFirstEntry");
		// Each index column is read on its own, but every query orders by the full index. Taking
		// element 0 each time therefore gathers the index values of one row, the first one.
		String[] indexvalues = new String[dbIndexNames.length];
		for(int i=0; i<dbIndexNames.length; i++)
		{
			String query = new StringBuffer("select ").append(dbIndexNames[i]).append(" FROM ").append(tableName).append(" order by ").append(formIndexString()).toString();

			Vector vec = null;
			try
			{
				vec = getRows(query, new String[]{dbIndexNames[i]});
			}
			catch(Exception e)
			{
				DBUtils.debugPrint(debugLevel, 2, e.getMessage());
				if (debugLevel > 2)
				{
					e.printStackTrace();
				}
				return null;
			}

			// On an empty table the value stays null. The final select then finds nothing and the
			// method returns null.
			if (vec.size() == 0)
			{
			}
			else
			{
				indexvalues[i] = ((Vector)vec.elementAt(0)).elementAt(0).toString();
			}
		}
		String where = formWhereCondition(indexvalues);
		String query = new StringBuffer("select * FROM ").append(tableName).append(where).toString();
		Vector vec = null;
		try
		{
			vec = getRows(query);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, e.getMessage());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
			return null;
		}
		if (vec.size() == 0)
		{
			return null;
		}
		CompositeData rowData = null;
		try
		{
				rowData = DBUtils.makeCompositeDataFromRow((Vector)vec.elementAt(0), columnNames, columnTypes);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, new StringBuffer("Exception in getFirstEntry: ").append(e.getMessage()).toString());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
		}
		return rowData ;
	}

	/**
	* Return the row next to the row whose index is specified
	* @return CompositeData containing data for the row. If the row is the last row
	*         then returns null.
	*/
	public CompositeData getNextEntry(Object[] index , boolean getFromDB)
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside getNextEntry");
		CompositeData rowData = null;
		if (!getFromDB && dbCacher != null)
		{
			rowData = dbCacher.getNextRow(index);
			if (rowData != null)
			{
				return rowData;
			}
		}

		String[] indexvalues = objectArrayToStringArray(index);
		String query = new StringBuffer("select * FROM ").append(tableName).append(formWhereNextCondition(indexvalues)).append(" order by ").append(formIndexString()).toString();

		Vector vec = null;
		try
		{
			vec = getRows(query);
		}
		catch(Exception e)
		{

			DBUtils.debugPrint(debugLevel, 2, e.getMessage());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
			return null;
		}
		if (vec.size() == 0)
		{
			return null;
		}

		try
		{
				rowData = DBUtils.makeCompositeDataFromRow((Vector)vec.elementAt(0), columnNames, columnTypes);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, new StringBuffer("Exception in getNextEntry: ").append(e.getMessage()).toString());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
		}
		// The cache is told about the index that was asked for, not the index of the row returned.
		if (!getFromDB && dbCacher != null && rowData != null)
		{
			dbCacher.update(index);
		}
		return rowData;
	}

	/**
	* Executes the query statement specified and returns the rows fetched from the Database
	*/
	private Vector getRows(String query) throws Exception
	{
		return getRows(query, dbColumnNames);
	}

	/**
	* Executes the query statement specified and returns, of every row, the columns named
	*/
	private Vector getRows(String query, String[] columns) throws Exception
	{
		DBUtils.debugPrint(debugLevel, 3, new StringBuffer("@@@@ ").append(query).toString());
		try
		{
			// Only the named columns are extracted from each row. The returned Vector may be
			// empty, and failures are logged and then rethrown.
			jdbc.executeQuery(query, columns);
			Vector vec = jdbc.getRows();
			if(vec.size() == 0)
			{
				DBUtils.debugPrint(debugLevel, 3, "#### Rows returned is null");
			}
			return vec;
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, new StringBuffer("closing the resultset: ").append(query).toString());
			throw e;
		}
	}

	/** Frame the tabular data object whch can be used to store.
	 * 	@param query used to retrieve the data from the database.
	 *  @return TabularData used to store the data retrieved from the database.
	 */
	public TabularData getTabularDataFromDB(String query) throws IOException,SQLException,Exception
	{
		ExtendedTabularData tabularData=null;
		Vector rowData = new Vector();
		String strArray = new String();
		int c = 0;
        try
		{
			jdbc.executeQuery(query);
			Vector vec = jdbc.getRows();
			if(vec==null)
			{
				return null;
			}
			int rs_cc = jdbc.getColumnCount();
            String[] columnNames = new String[rs_cc]; //filling up the array with no. of columns
            String[] columnTypes = new String[columnNames.length];
            OpenMBeanParameterInfo[] columnData =new OpenMBeanParameterInfo[columnNames.length];
            // Here the names come from jdbc and the types from the configured columns, matched
            // ignoring case. A result column that is not configured gets a null type.
            for (int i = 0; i < columnNames.length; i++)
			{
               columnNames[i] = jdbc.getColumnName(i);
               columnTypes[i] = columnTypeFor(columnNames[i]);
          	   String strType = new StringBuffer(String.valueOf(columnNames[i])).append(columnTypes[i]).append(" Passes Query : ").append(query).toString();
          	   columnData[i]= new OpenMBeanParameterInfo(columnNames[i], columnTypes[i], strType);
            }
            int resultSize=vec.size();
			CompositeData[] cds=new CompositeData[resultSize];
			for(int i=0;i<resultSize;i++)
			{
				cds[i] = DBUtils.makeCompositeDataFromRow((Vector)vec.elementAt(i), columnNames, columnTypes);
			}

			//Construct the TabularParameterInfo for TabularData.
			String strDesc ="No of Row size : "+resultSize;
			Object defaultValue = null;
			Object[] strObject = null;
            TabularParameterInfo ti = new TabularParameterInfo(null, null,strDesc,defaultValue,strObject, columnData, new String[]{} );
   			tabularData= new ExtendedTabularData(ti,cds);
			return(tabularData);
		 }
		 catch (IOException ioe)
		 {
			DBUtils.debugPrint(debugLevel, 1, new StringBuffer("Exception in DatabaseHandler at getTabularDataFromDB ").append(ioe.getMessage()).toString());
			throw ioe;
		 }
		 catch(SQLException sqle)
		 {
			DBUtils.debugPrint(debugLevel, 1, new StringBuffer("SqlException in DatabaseHandler at getTabularDataFromDB ").append(sqle.getMessage()).toString());
			throw sqle;
		 }
		 catch(Exception e)
		 {
		 	DBUtils.debugPrint(debugLevel, 1, new StringBuffer("Exception in DatabaseHandler at getTabularDataFromDB ").append(e.getMessage()).toString());
		 	throw e;
		 }
	}

	/** Returns the configured type of the named database column, or null if it is unknown.
	 */
	private String columnTypeFor(String name)
	{
		for (int j = 0; j < dbColumnNames.length; j++)
		{
			if (dbColumnNames[j].equalsIgnoreCase(name))
			{
				return columnTypes[j];
			}
		}
		return null;
	}

	/** Gets the values of the row from the CompositeData as a comma separated string.
	 * 	@param rowData the CompositeData in which the row record is stored.
	 *  @return String String values in the row record.
	 */
	private String getValues(CompositeData rowData)
	{
		StringBuffer buffer = new StringBuffer();
		Object o = null;
		// CompositeData items are looked up by the names after stringFirstCharToUpper, while SQL
		// uses the database names. Both arrays are indexed by the same position.
		String newColumnNames[] = DBUtils.stringFirstCharToUpper(columnNames);
		for (int i = 0 ; i < columnNames.length; i++)
		{
			o = rowData.getDataItem(newColumnNames[i]);
			buffer.append(formString(columnTypes[i],o));
			if (i != columnNames.length - 1)
			{
				buffer.append(", ");
			}
			o = null;
		}
		return buffer.toString();
	}

	/** Initialise the DBColumn Names to map the adapter information
	 * 	with the entity that stores it.
	 */
	public void initDBColumnNames()
	{
		dbColumnNames = null;
		if (columnMap == null)
		{
			dbColumnNames = columnNames;
			return;
		}
		dbColumnNames = new String[columnNames.length];
		for(int i=0; i<columnNames.length; i++)
		{
			Object o = columnMap.get(columnNames[i]);
			if (o == null)
			{
				dbColumnNames[i] = columnNames[i] ;
			}
			else
			{
				dbColumnNames[i] = (String)o;
			}
		}
	}

	/** Initialise the DBIndex Names to map the adapter information
	 * 	with the entity that stores it.
	 */
	public void initDBIndexNames()
	{
		dbIndexNames = null;
		indexTypes = null;
		// Index types are found by matching index names to column names, ignoring case. An index
		// name with no matching column keeps a null type, and formString then fails on type.equals
		// for any non-null value.
		indexTypes = new String[indexNames.length];
		for(int i=0 ; i<columnNames.length; i++)
		{
			for(int j=0; j<indexNames.length; j++)
			{
				if (columnNames[i].equalsIgnoreCase(indexNames[j]))
				{
					indexTypes[j] = columnTypes[i];
					break;
				}
			}
		}
		// Without a column map the configured names are used directly as database names, for the
		// index and for the columns alike.
		if (columnMap == null)
		{
			dbIndexNames = indexNames;
			return;
		}
		dbIndexNames = new String[indexNames.length];
		for(int i=0; i<indexNames.length; i++)
		{
			Object o = columnMap.get(indexNames[i]);
			if (o == null)
			{
				dbIndexNames[i] = indexNames[i] ;
			}
			else
			{
				dbIndexNames[i] = (String)o;
			}
		}
	}

	/** Modifies the row with the index and the data specified.
	 *
	 *  @param index Object used to index the row record.
	 *  @param rowData Object holds the new data for the record retrieved using the index.
	 */
	public void modifyRow(Object[] index, CompositeData rowData) throws Exception
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside modifyRow");
		CompositeData getRow = getEntry(index, true);
		if (getRow != null)
		{
			String[] indexStr = objectArrayToStringArray(index);
			String[] newColumnNames = DBUtils.stringFirstCharToUpper(columnNames);
			for (int i = 0; i < columnNames.length; i++)
			{ // check for modifying only the newly set values.
				Object obj = rowData.getDataItem(newColumnNames[i]);
				if (rowData.isModified(newColumnNames[i]))
				{
					String query = new StringBuffer("update ").append(tableName).append(" set ").append(dbColumnNames[i]).append(" = ").append(formString(columnTypes[i],obj)).append(formWhereCondition(indexStr)).toString();
					setRow(query);
				}
			}
			if (dbCacher != null)
			{
				dbCacher.update(index);
			}
		}
		else
		{
			addRow(index,rowData);
		}
	}

	/** Changed the Object Array to the string array.
	 *  @param index
	 *  @return String
	 */
	private String[] objectArrayToStringArray(Object[] index)
	{
		// The result is sized by the number of index columns. Missing trailing values stay null,
		// and an index array longer than that throws ArrayIndexOutOfBoundsException.
		String[] indexStr = new String[dbIndexNames.length];
		for(int i=0; i < index.length; i++)
		{
			if (index[i] != null)
			{
				indexStr[i] = index[i].toString();
			}
		}

		return indexStr ;
	}

	/** Prints the Object Array.
	 *  @param header
	 *  @param obj
	 */
	private void printArray(String header, Object[] obj)
	{
		System.out.println();
		System.out.println(new StringBuffer(String.valueOf(header)).append(": \n").toString());
		for(int i=0; i < obj.length; i++)
		{
			System.out.println(obj[i]);
		}
		System.out.println();
	}

	/** Sets up the caching information .
	 */
	private void setCacher()
	{
		dbCacher = new DBCacher(adaptor.cachingTime,adaptor.cacheNumber);
		dbCacher.init(this);
	}

	/** Executes the given insert, update or delete statement on the
	 * 	Database.
	 */
	private void setRow(String setQuery) throws Exception
	{
		DBUtils.debugPrint(debugLevel, 3, new StringBuffer("@@@@ ").append(setQuery).toString());
		try
		{
			jdbc.executeSetQuery(setQuery);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, new StringBuffer("closing the resultset: ").append(setQuery).toString());
			throw e;
		}
	}

	/** Finds the total no of rows in the table.
     *  @return int
	 */
	public int totalRows()
	{
		DBUtils.debugPrint(debugLevel, 3, "---- Inside totalRows");
		// All rows are fetched just to be counted. A failed query returns 0, which looks the same
		// as an empty table.
		String query = new StringBuffer("select * FROM ").append(tableName).toString();
		Vector rowData = null;
		try
		{
			rowData = getRows(query);
		}
		catch(Exception e)
		{
			DBUtils.debugPrint(debugLevel, 2, e.getMessage());
			if (debugLevel > 2)
			{
				e.printStackTrace();
			}
			return 0;
		}
		return rowData.size();
	}

	/**
	  *	To convert the Index of a table to an object array
	  * @param index index as Vector
	  *	@return Object[] Object array containing the index values
	  */
	private  Object[] vectorToObjectArray(Vector index)
	{
		Object[] objArr = new Object[index.size()];
		Object obj = null;
		for (int i = 0; i < index.size() ;i++ )
		{
			try
			{
				// A value that fails to convert is left as null in the returned array, so the
				// array length still equals the number of columns read.
				objArr[i] = Utilities.convertStringToObject(indexTypes[i],index.elementAt(i).toString());
			}
			catch(Exception e)
			{
				if(debugLevel > 2 )
				{
					e.printStackTrace();
				}
			}
		}
		return objArr;
	}

	/** DatabaseHandler defines some function whch are specific to the TableModel
	 *  implementation of the MBeanServer. For Eg: JDBCHandler provides
	 *  getColumnName(i) which returns the DB column name and not the mapped
	 *  name as required by TableModel. This class is a handler that manages such
	 *  functionality by extending JDBCHandler.
	 */
	static class JDBCHandlerExt extends JDBCHandler
	{
		private final DatabaseHandler owner;

		JDBCHandlerExt(DatabaseHandler owner)
		{
			this.owner = owner;
		}

		/**
		 * @return the no of columns of the table
		 */
		public int getColumnCount()
		{
			try
			{
				// On an SQLException the stack trace is printed and 0 is reported as the column
				// count.
				return super.metaData.getColumnCount();
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
			return 0;
		}

		/**
		 * @param iIndex the index of the column in the table
		 * @return the name of the column which was mapped using the column map for the attributes
		 */
		public String getColumnName(int iIndex)
		{
			// The column name is taken by position from the owner's database column names. This
			// assumes the result columns arrive in that same order.
			return owner.dbColumnNames[iIndex];
		}

		/**
		 * @param iIndex the index of the column in the table
		 * @return the type of the column
		 */
		public String getColumnType (int iIndex)
		{
			return "";
		}

		/**
		 * @param iIndex the index of the column in the table
		 * @return a boolean whether that column is an index
		 */
		public boolean isIndex(int iIndex)
		{
			return false;
		}
	}
}
