/*
 * Turns Properties-based criteria into SQL for one module's tables, runs it over JDBC and turns
 * the rows back into Vectors of Properties. A RelationalInterface supplies column aliases, table
 * lists, hierarchies and numeric-column checks. setRelationalInterface must receive a non-null
 * interface before any query is built, because it fills the per-table column cache and sets
 * databaseProduct, which every dialect branch reads. Building runs from getSqlString or
 * getSqlStringToGetAllProps through handleDuplicatedCols, propsToHashALLTables and getSql, which
 * joins the base table, the other tables and numbered aliases of the user-property table.
 * getSpecificData wraps the resulting key query in a paging construct for the detected product,
 * and the getResult methods turn rows into Properties keyed by the tab-joined primary key values.
 * Cached keys, table lists, the fallback connection and databaseProduct belong to each instance;
 * isOwnerNameSupported is static and shared by all instances.
 */
package com.adventnet.nms.db.util;

import com.adventnet.db.util.ResultSetWrapper;
import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class  SQLQueryGenerator
{
    /**
     * Shared by every instance. When true, getPrimaryKeys and getMainKeysForUserTable add
     * ownerName as a further key, so joins and entity key strings gain one more tab-separated
     * part. getPrimaryKeys caches its array on first use, so changing the flag later does not
     * alter an instance that already built its keys. getCommonKeys includes ownerName whatever
     * this flag says.
     */
    public static boolean isOwnerNameSupported=false;
    /**
     * Product codes held in databaseProduct. NOT_SUPPORTED is the starting value; with it getSql
     * leaves the statement empty and getSpecificData falls through every dialect branch to an
     * empty Vector.
     */
    public static final int NOT_SUPPORTED = 0;
    public static final int ORACLE        = 1;
    public static final int MYSQL         = 2;
    public static final int MSSQL         = 3;
    public static final int HSQL          = 4;
    public static final int SYBASE        = 5;
    public static final int SOLID         = 6;
    public static final int TIMESTEN      = 7;
    public static final int INFORMIX      = 8;
    public static final int FIREBIRD      = 9;

    /**
     * Assigned only by setDatabaseProduct, which sets it on a match and never resets it. It
     * therefore keeps NOT_SUPPORTED, or an earlier match, when the interface reports no name or an
     * unrecognised one.
     */
    private int databaseProduct= NOT_SUPPORTED ;


    /**
     * Fallback connection. getConnection uses it only when DBConnectionUtil has none for the
     * module, and repairConnection replaces it after a failed statement.
     */
    Connection conn;
    /**
     * Compared literally throughout against "PollDB", "EventDB", "AlertDB", "TopoDB" and "Audit"
     * to pick keys, special properties and query shapes.
     */
    String module ;
    /**
     * The only table that keeps the common key columns in tableVsColumns. Every other table and
     * every user-property alias is joined to it, and its keys form the entity key of each result
     * row.
     */
    String baseTable;
    /**
     * Name/value table of user properties. Each row holds one propName and one propVal for an
     * entity, so getSql joins one numbered alias of it (m1, m2, ...) per user-property criterion.
     */
    String userPropsTable;
    /**
     * Null until setRelationalInterface receives a non-null interface. Every alias, table and
     * column lookup goes through it, so it has to be set before those methods run.
     */
    RelationalInterface relIfc;
    private DatabaseMetaData dbmd;

    /**
     * Leaves the relational interface unset. setRelationalInterface must be called before any
     * query is built; until then relIfc and tableVsColumns stay null.
     */
    public SQLQueryGenerator(Connection connection,
                             String module,
                             String baseTable,
                             String userPropsTable) {
        this(connection,module,baseTable,userPropsTable,null);
    }

    /**
     * Stores the fallback connection and names, then loads metadata through
     * setRelationalInterface. A null ifc skips that step.
     */
    public SQLQueryGenerator(Connection connection,
                             String currentModule,
                             String tableName,
                             String upTable,RelationalInterface ifc) {
        conn = connection;
        module = currentModule;
        baseTable = tableName;
        userPropsTable = upTable;
        setRelationalInterface(ifc);

    }
    /**
     * Lowercases the reported database name and picks the first product whose marker text it
     * contains, testing in the order below. Example: a name whose lowercase form contains
     * "firebird" but none of the earlier markers maps to FIREBIRD. A null name returns at once and
     * leaves databaseProduct as it was.
     */
    private void setDatabaseProduct()
    {
        String dbName= relIfc.getDatabaseName();
        if(dbName==null)
            return;
        dbName = dbName.toLowerCase();
        if(dbName.indexOf("oracle")!=-1)
            databaseProduct= ORACLE;
        else if(dbName.indexOf("mssql")!=-1||dbName.indexOf("microsoft sql server")!=-1)
            databaseProduct = MSSQL;
        else if(dbName.indexOf("mysql")!=-1)
            databaseProduct = MYSQL;
        else if(dbName.indexOf("hypersonicsql")!=-1)
            databaseProduct = HSQL;
        else if(dbName.indexOf("sybase")!=-1||dbName.indexOf("adaptive")!=-1)
            databaseProduct = SYBASE;
        else if(dbName.indexOf("solid")!=-1||dbName.indexOf("flowengine")!=-1)
            databaseProduct = SOLID;
        else if(dbName.indexOf("timesten")!=-1)
            databaseProduct = TIMESTEN;
        else if(dbName.indexOf("informix")!=-1)
            databaseProduct = INFORMIX;
        else if(dbName.indexOf("firebird")!=-1)
            databaseProduct= FIREBIRD;
    }
    /**
     * Sets the relational interface and caches the column names of the module's tables.
     * The common key columns are removed from every table except the base table.
     */
    public void setRelationalInterface(RelationalInterface ifc) {

        // A null interface is ignored: relIfc, databaseProduct and the column cache keep their
        // earlier values.
        if(ifc==null)
            return;
        relIfc = ifc;
        // Must run after relIfc is assigned, because it asks relIfc for the database name.
        setDatabaseProduct();

        // Rebuilt on every call, so column lookups follow the newest interface.
        // getTablesBelongingToThisModule, however, keeps the table list it cached on its first
        // call.
        tableVsColumns   = new Hashtable();
        String[] commonKeys = getCommonKeys();
        // The common keys are turned into database aliases because the column vectors from the
        // interface hold aliased names, and doesThisColumnExist compares against those same
        // aliases.
        String[] commonColumns = new String[commonKeys.length];
        for(int i=0;i<commonKeys.length;i++){
            commonColumns[i] = getAlias(commonKeys[i]);
        }
        Vector allTables = getTablesBelongingToThisModule();

        for(Enumeration en=allTables.elements();en.hasMoreElements();) {
            String tableName = (String)en.nextElement();
            Vector columns = ifc.getColumnNamesOfTable(tableName);
            // Key columns stay only in the base table's list. As a result getTableNameOfColumn and
            // getAllTables resolve a key such as name or ownerName to the base table alone, and a
            // key never counts as a column shared by several tables.
            if(!tableName.equals(baseTable)){
                for(int i=0;i<commonColumns.length;i++){
                    columns.remove(commonColumns[i]);
                }
            }
            tableVsColumns.put(tableName,columns);
        }
    }
    /**
     * Called afresh by every query method, so which connection is used is decided per statement,
     * not once per instance.
     */
    public Connection getConnection(){
                // prefer the module specific connection, fall back to the shared one
                Connection connection = DBConnectionUtil.getInstance().getConnection(module);
                if(connection!=null)
                        return connection;
                return conn;
    }

        /**
         * Only replaces the fallback. A non-null module connection from DBConnectionUtil still
         * takes precedence in getConnection.
         */
        public void setConnection(Connection conn){
                this.conn = conn;
        }
     public int getDatabaseProduct()
     {
            return this.databaseProduct;
     }


    /**
     * Criteria are combined with AND; delegates with orCriteria false.
     */
    public Vector getData(String[] visibleColumns,
                          Properties query ,
                          boolean  isDownSampling) throws IllegalArgumentException,SQLException {

        return getData(visibleColumns,query,isDownSampling,false);
    }


        public Vector getData(String[] visibleColumns,
                          Properties query ,
                          boolean  isDownSampling,boolean orCriteria) throws IllegalArgumentException,SQLException{

                return getData(visibleColumns,query,null,isDownSampling,orCriteria);
        }

        /**
         * Unpaged fetch. queryCriteria goes into the visibleProperties slot of getSqlString, the
         * only slot where orCriteria applies, and nameList limits the tables searched for each
         * column. A null SQL string means the criteria cannot match any table in scope, so an
         * empty Vector is returned. visibleColumns and queryCriteria must both be non-null, or
         * executeQuery throws IllegalArgumentException.
         */
        public Vector getData(
                          String[] visibleColumns,
                          Properties queryCriteria,
                          Vector nameList,
                          boolean  isDownSampling,boolean orCriteria) throws IllegalArgumentException,SQLException
    {

        String sql = getSqlString(
                                  visibleColumns,
                                  null,
                                  null,
                                  queryCriteria,
                                  nameList,
                                  orCriteria
                                 );

        if(sql==null){
            return new Vector();
        }
        Vector result = executeQuery(sql, visibleColumns, queryCriteria, isDownSampling);
        // getResult appends the key Vector as its last element unless it is down-sampling, in
        // which case it returns the key Vector alone. This line strips that trailing element so
        // only row Properties remain.
        if(!isDownSampling)//remove the total row count vector
            result.remove(result.size()-1);
        return result;
    }

   /**
    * Paged fetch with optional sorting. firstRow and lastRow follow the arithmetic worked through
    * in getSpecificData. Criteria, alarm sets and association criteria are combined as getSql
    * describes.
    */
   public Vector getData(
                     String[] visibleColumns,
                     Properties queryCriteria,
                     Properties[] alarmQueries,
                     Properties associationQueries,
                     boolean orCriteria,
                     int firstRow,
                     int lastRow,
                     String orderByColumn,boolean ascending)
                     throws IllegalArgumentException,SQLException
    {

      return getSpecificData(visibleColumns,queryCriteria,alarmQueries,associationQueries,null,orCriteria,firstRow,lastRow,orderByColumn,ascending,false);
    }

   /**
    * Builds two statements. The key query selects the primary keys plus the sort column; the row
    * query selects the visible columns, or every property when isProps is set. Each product branch
    * pages the key query, either in SQL or in Java, and then restricts or slices the row query to
    * that page. Special properties are stripped from the criteria first. PollDB skips paging
    * unless the only visible column is agent, which yields a flat list of distinct agents.
    */
   private Vector getSpecificData(String[] visibleColumns,
                     Properties queryCriteria,
                     Properties[] alarmQueries,
                     Properties associationQueries,
                     Vector nameList,
                     boolean  orCriteria,
                     int firstRow,
                     int lastRow,
                     String orderByCol,
                     boolean ascending,boolean isProps) throws IllegalArgumentException,SQLException{
        // A sort column found in no module table is a user property and cannot be ordered in SQL.
        // With a nameList, a column that exists in the module but outside the list yields an empty
        // Vector and passes both checks.
        if(orderByCol!=null&&getAllTables(orderByCol,nameList)==null){
                        throw new SQLException("Cannot sort by the User Property Column : "+orderByCol);
                }

                // A column held by two tables would make the table-qualified ORDER BY ambiguous.
                if(orderByCol!=null&&getAllTables(orderByCol,nameList).size()>1){
                        throw new SQLException("Sorting based on a property present in two different objects is not supported");
                }

        // Special keys (row count, age, window size, group mode, distinct column) are moved out of
        // both inputs into queries. The caller's Properties therefore lose them, and they never
        // become column criteria.
        Properties[] queryArray = new Properties[2];
        queryArray[0] = queryCriteria;
        queryArray[1] = associationQueries;

        Properties queries = removeSpecialProperties(queryArray);
        boolean hasUserPropCriteria        = false;
        Vector viewColumns = null;

        Vector userPropsWanted = null;

        // getUserPropsWanted also removes user-property names from viewColumns. With no visible
        // columns, userPropsWanted stays null, which getResult reads as "keep every user
        // property", so hasUserPropCriteria is set as well.
        if(visibleColumns!=null){
                viewColumns =  toVector(visibleColumns);
                userPropsWanted = getUserPropsWanted(viewColumns);
        }

        if(userPropsWanted == null || userPropsWanted.size() != 0)
                hasUserPropCriteria      = true;

        String[] primaryKeys = getPrimaryKeys();
        // Page arithmetic. A negative firstRow means the page starts at row 1 and is shortened:
        // firstRow -4 and lastRow 10 give pageSize 5 and rows 1..5. Otherwise lastRow is the page
        // size: firstRow 21 and lastRow 10 give pageSize 10 and lastRow 30.
        int pageSize = 0;
        if(firstRow < 0){
                pageSize = firstRow+lastRow-1;
                firstRow = 1;
        }
        else {
                pageSize = lastRow ;
        }

        lastRow = firstRow + pageSize - 1;
        int databaseProd = getDatabaseProduct();
        String groupBy = null;
        // Sybase reads pages from the end of the result when that is shorter; the keys are then reversed
        boolean reversed = false;
        boolean requestedAsc = ascending;
        int row1 = 0;

        // TOTALROWCOUNT is always present here, because removeSpecialProperties defaults it to "0"
        // for this product. Example: total 100, firstRow 81, pageSize 30. Since 81 exceeds 50 the
        // order flips; pageSize shrinks to 20 because 81+29 passes 100; and firstRow becomes
        // 100-(81+20-2) = 1. Reading the first 20 rows of the reversed order gives rows 81..100.
        // row1 keeps the requested start for the branches that page in Java.
        if(getDatabaseProduct()==SYBASE){
            int tot_count = Integer.parseInt((String)queries.remove("TOTALROWCOUNT"));
            row1 = firstRow;

            if(tot_count > 0 && firstRow > tot_count/2){
                reversed = true;
                ascending = !ascending;
                if(firstRow <= tot_count && firstRow+pageSize-1 > tot_count)
                    pageSize = tot_count - firstRow + 1;
                firstRow = tot_count - (firstRow+pageSize-2);
            }
        }

        // Both clauses use the possibly flipped direction and are null when no sort column is
        // given. Some branches rebuild the clause from requestedAsc so that the caller's direction
        // is kept.
        String orderByWithPK = getOrderByString(orderByCol,ascending,true);
        String orderBy = getOrderByString(orderByCol,ascending,true);
        // Present only for AlertDB with a mode other than none, as filtered by
        // removeSpecialProperties.
        String groupViewMode = (String)queries.get("groupViewMode");
        // Consumes the age and window keys from queries, and may run a MAX query on the Event
        // table.
        String specialPropCriteria = handleSpecialProperties(queries);
        // The sort column is selected alongside the keys so that the paging wrappers can order the
        // derived key tables by it.
        Vector tempColumns        = toVector(primaryKeys);
        if(orderByCol!=null&&!tempColumns.contains(orderByCol)) {
            tempColumns.add(orderByCol);
        }
        // associationQueries fills the visibleProperties slot, so orCriteria applies to it.
        // queryCriteria and the alarm sets are combined as getSql describes.
        String sqlForPrimaryKeys = getSqlString(toStringArray(tempColumns),queryCriteria,alarmQueries,associationQueries,orCriteria) ;
    	String sql = "";
            // With isProps set, the row query selects every property of the nameList tables plus
            // the user-property name and value columns of one more alias.
            if(!isProps)
                    sql = getSqlString(visibleColumns,queryCriteria,alarmQueries,associationQueries,orCriteria) ;
            else
                    sql = getSqlStringToGetAllProps(queryCriteria,alarmQueries,associationQueries,nameList,orCriteria);

            // For PollDB, a single agent column turns the key query into a DISTINCT agent query
            // sorted by agent, and control continues into the product branches. Any other column
            // set returns the whole row query, ordered in the caller's direction, without paging.
            if(module.equals("PollDB"))
        	{
            	if(visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") ){
            		String propSelectQuery = "SELECT DISTINCT(PolledData."+getAlias("agent")+") ";
            		// Everything from the first FROM onwards is reused, so the criteria and joins
            		// of the key query still apply.
            		String propFromQuery =  sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM"));
            		sqlForPrimaryKeys = propSelectQuery+propFromQuery;
            		orderByCol = "agent";
            		orderByWithPK = getOrderByString(orderByCol,ascending,true);
            	}
            	else{
	            	if(orderByWithPK!=null){
	            		return getResult(sql+getOrderByString(orderByCol,requestedAsc,true), userPropsWanted, hasUserPropCriteria);
	            	}
	            	else
	            		return getResult(sql, userPropsWanted, hasUserPropCriteria);
            	}
        	}
            // Splits the key query after the first FROM and the first WHERE. Example: "SELECT
            // Alert.x FROM Alert WHERE (c)" gives fromClause " Alert " and whereClause " (c)".
            // Without a WHERE the whole tail is the from clause and whereClause stays null.
            // getGroupBYString may itself run queries to build its condition.
            if( groupViewMode != null){
                int whereIndex = sqlForPrimaryKeys.indexOf("WHERE");
                String fromClause = null;
                String whereClause = null;
                if(whereIndex == -1)
                {
                    fromClause = sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM")+4);
                }
                else
                {
                    fromClause = sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM")+4,whereIndex);
                    whereClause = sqlForPrimaryKeys.substring(whereIndex+5);
                }
                groupBy = getGroupBYString(fromClause,whereClause,groupViewMode);
            }


                // The special condition must land in the WHERE part. When the key query carries
                // GROUP BY ... HAVING, as getSql builds for MSSQL and SYBASE, the condition is
                // inserted before GROUP BY. Otherwise it is appended, with AND when a WHERE
                // already exists.
                if(specialPropCriteria != null){
                    if(sqlForPrimaryKeys.indexOf("GROUP BY") != -1)
                    {
                        String whereClause = sqlForPrimaryKeys.substring(0,sqlForPrimaryKeys.indexOf("GROUP BY"));
                        if(sqlForPrimaryKeys.indexOf("WHERE") != -1){
                            sqlForPrimaryKeys = whereClause + " AND " + specialPropCriteria +" "+sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("GROUP BY"));
                        }
                        else
                            sqlForPrimaryKeys = whereClause + " WHERE " + specialPropCriteria +" "+sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("GROUP BY"));
                    }
                    else
                    {
                        if(sqlForPrimaryKeys.indexOf("WHERE") != -1)
                            sqlForPrimaryKeys += " AND " + specialPropCriteria;
                        else
                            sqlForPrimaryKeys += " WHERE " + specialPropCriteria;
                    }

                }
                // Pages by numbering the rows of the ordered key query with ROWNUM in a nested
                // SELECT and keeping N BETWEEN firstRow AND lastRow. The row query then picks the
                // rows whose keys fall in that window.
                if(databaseProd == ORACLE )
                {

                    if(visibleColumns!= null && visibleColumns.length == 1 && visibleColumns[0].equals("agent") && module.equals("PollDB"))
                    {
                        // Flat agent list. The inner query is ordered first and only then
                        // numbered, so the BETWEEN window follows the sort order.
                        String newSql = "SELECT AGENT FROM ( SELECT AGENT, ROWNUM n from ("+sqlForPrimaryKeys;
                        if(orderByWithPK != null)
                            newSql += orderByWithPK+"))"+ " WHERE n BETWEEN "+firstRow+" AND "+lastRow;
                        else
                            newSql += "))"+ " WHERE n BETWEEN "+firstRow+" AND "+lastRow;
                        return getResultForGroupBy(newSql,true);
                    }
                    // Recomputes the grouping condition from the current key query and appends it
                    // to the key query.
                    if(groupViewMode != null)
                    {
                        String fromClause = null;
                        String whereClause = null;
                        int whereIndex = sqlForPrimaryKeys.indexOf("WHERE");
                        if(whereIndex == -1)
                        {
                            fromClause = sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM")+4);
                        }
                        else
                        {
                            fromClause = sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM")+4,whereIndex);
                            whereClause = sqlForPrimaryKeys.substring(whereIndex+5);
                        }
                        String groupByString = getGroupBYString(fromClause,whereClause,groupViewMode);
                        if(groupByString!= null)
                        {
                            if(sqlForPrimaryKeys.indexOf("WHERE") != -1)
                                sqlForPrimaryKeys += " AND "+groupByString;
                            else
                                sqlForPrimaryKeys += " WHERE "+groupByString;
                        }

                    }
                    if(orderByWithPK != null)
                        sqlForPrimaryKeys += " " + orderByWithPK;

                    // Example with firstRow 21 and lastRow 30: SELECT keys FROM (SELECT ROWNUM N,
                    // keys FROM (ordered key query)) WHERE N BETWEEN 21 AND 30. The row query then
                    // adds base keys IN (that), joined with AND if it already has a WHERE.
                    String select_string = "SELECT ROWNUM N , "+getPrimaryKeysAsString(primaryKeys,false);
                    String select_string1 = select_string+" FROM ("+sqlForPrimaryKeys+")";
                    String table_name = "SELECT "+getPrimaryKeysAsString(primaryKeys,false)+" FROM ("+select_string1+" ) WHERE N BETWEEN "+firstRow+" AND "+lastRow;
                    String full_query = null;
                    if(sql.indexOf("WHERE")>0)
                    {
                        full_query = sql + " AND "+getPrimaryKeysAsString(primaryKeys,true)+" IN ("+table_name+")";
                    }
                    else
                    {
                        full_query = sql +  " WHERE "+getPrimaryKeysAsString(primaryKeys,true)+" IN ("+table_name+")";
                    }
                    // The IN filter does not carry the key order, so the row query is ordered
                    // again.
                    if(orderBy != null)
                        full_query +=  " " + orderBy;
                    return getResult(full_query, userPropsWanted, hasUserPropCriteria);
                }
                else if(databaseProd == MYSQL)
                {
                    // Pages the key query with LIMIT start,pageSize, where start is zero-based:
                    // firstRow 21 and pageSize 10 give LIMIT 20,10.
                    if(groupViewMode != null)
                    {
                        String fromClause = null;
                        String whereClause = null;
                        int whereIndex = sqlForPrimaryKeys.indexOf("WHERE");
                        if(whereIndex == -1)
                        {
                            fromClause = sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM")+4);
                        }
                        else
                        {
                            fromClause = sqlForPrimaryKeys.substring(sqlForPrimaryKeys.indexOf("FROM")+4,whereIndex);
                            whereClause = sqlForPrimaryKeys.substring(whereIndex+5);
                        }
                        String groupByString = getGroupBYString(fromClause,whereClause,groupViewMode);
                        if(groupByString!= null)
                        {
                            if(sqlForPrimaryKeys.indexOf("WHERE") != -1)
                                sqlForPrimaryKeys += " AND "+groupByString;
                            else
                                sqlForPrimaryKeys += " WHERE "+groupByString;
                        }

                    }

                    // orderByWithPK begins with a space, so no separator is added.
                    if(orderByWithPK != null)
                        sqlForPrimaryKeys += orderByWithPK;
                    int start = 0;
                    if(firstRow > 0)
                    start = firstRow-1;

                    String sqlWithLimitClause = sqlForPrimaryKeys + " LIMIT " +start+","+pageSize;

                    // The flat agent list is read directly from the limited query.
                    if(module.equals("PollDB") && visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") ){
                    	return getResultForGroupBy(sqlWithLimitClause,true);
                    }
                    Statement stmt = null;
                    ResultSet resultset = null;
                    int count = 0;
                    boolean hasRows = false;
                    StringBuffer csvString = new StringBuffer("");
                    try
                    {
                        stmt = query(sqlWithLimitClause);
                        resultset = stmt.getResultSet();
                        // Only the first primary key column is read. Each value is quoted and
                        // escaped into a comma list such as 'r1','r2'.
                        int columnIndex = resultset.findColumn(getAlias(getPrimaryKeys()[0]));
                        while(resultset.next())
                        {
                            hasRows = true;
                            if(count !=0)
                                csvString.append(",");
                            count++;
                            csvString.append("'").append(escapeQuotes(resultset.getString(columnIndex))).append("'");
                        }
                    }
                    catch(SQLException e)
                    {
                        // Rethrown unchanged. The finally block closes the statement and result
                        // set whether or not the read succeeded.
                        throw e;
                    }
                    finally
                    {
                        try
                        {
                            if(stmt != null)
                                stmt.close();
                            if(resultset != null)
                                resultset.close();
                        }
                        catch(Exception e){ }
                    }
                    // PollDB returns the unrestricted row query here, after the key query has
                    // already run.
                    if(module.equals("PollDB"))
                    {
                        if(orderByWithPK != null)
                            sql += orderByWithPK;
                        return getResult(sql, userPropsWanted, hasUserPropCriteria);
                    }
                    // An empty page yields IN ('') so that the row query returns nothing rather
                    // than every row.
                    StringBuffer pkCriteria = new StringBuffer(sql);
                    if(csvString.toString() == null || csvString.toString().equals("") )
                    {
                        if(!hasRows)
                        {
                            if(sql.indexOf("WHERE") == -1)
                                pkCriteria.append(" WHERE ").
                                append(getPrimaryKeysAsString(primaryKeys,true)).append(" IN ('')");
                            else
                                pkCriteria.append(" AND ").
                                append(getPrimaryKeysAsString(primaryKeys,true)).append(" IN ('')");
                        }
                    }
                    else
                    {
                        if(sql.indexOf("WHERE") == -1)
                            pkCriteria.append(" WHERE ").
                            append(getPrimaryKeysAsString(primaryKeys,true)).append(" IN (").append(csvString.toString()).append(")");
                        else
                            pkCriteria.append(" AND ").
                            append(getPrimaryKeysAsString(primaryKeys,true)).append(" IN (").append(csvString.toString()).append(")");
                    }

                    // Reapplies the order, because the IN list does not keep it.
                    if(orderBy != null)
                        pkCriteria.append(orderBy);
                    return getResult(pkCriteria.toString(), userPropsWanted, hasUserPropCriteria);
                }
                else if(databaseProd == MSSQL )
                {
                    // Without a sort column, TopoDB pages by name ascending so that the TOP steps
                    // below have a defined order.
                    if( orderByCol==null && module.equals("TopoDB"))
                    {
                        orderByCol = "name";
                        ascending = true;
                    }


                    // Pages with nested TOP. The inner step takes the first lastRow rows in the
                    // requested order; the next takes pageSize of them in the reverse order, which
                    // are rows firstRow..lastRow; the outer step restores the order. Example:
                    // firstRow 21, pageSize 10, lastRow 30 takes TOP 30, then TOP 10 from those
                    // reversed (rows 30 down to 21), then sorts them back. The two unqualified
                    // clauses order the derived tables; third_order carries the table name for the
                    // outer query.
                    StringBuffer select_string = new StringBuffer("");
                    String oppositeOrderBy = getOrderByString(orderByCol,!ascending,false);
                    String ascProperOrder = getOrderByString(orderByCol,ascending,false);
                    String third_order = getOrderByString(orderByCol,ascending,true);
                    if(visibleColumns!= null && visibleColumns.length == 1 && visibleColumns[0].equals("agent") && module.equals("PollDB"))
                    {

                        // The derived tables are named T1, T2 and T3 because each nested SELECT in
                        // a FROM needs an alias.
                        String select_string1 =  "SELECT AGENT FROM (SELECT TOP " +pageSize+" AGENT FROM (SELECT TOP "+
                                lastRow+" AGENT FROM ("+sqlForPrimaryKeys+") AS T1 ";
                        if(ascProperOrder != null)
                            select_string1 += ascProperOrder+") AS T2 "+oppositeOrderBy+") AS T3 "+ascProperOrder;
                        else
                            select_string1 += ") AS T2) AS T3";
                        return getResultForGroupBy(select_string1,true);

                    }
                    else
                    {
                            // A non-key sort column gets the first primary key appended as a
                            // tie-breaker, so rows with equal sort values keep a fixed order
                            // through both TOP steps.
                            if( orderByCol != null && !orderByCol.equals(getPrimaryKeys()[0])){
                                ascProperOrder = getOrderByStringWithPK(ascProperOrder,ascending,false);
                                oppositeOrderBy = getOrderByStringWithPK(oppositeOrderBy,!ascending,false);
                                third_order = getOrderByStringWithPK(third_order,ascending,true);
                            }
                        // The row query is restricted with base keys IN (...). The paged key
                        // subquery is appended next, and the order clauses close the parentheses.
                        StringBuffer pkCriteria = new StringBuffer(sql);
                        if(sql.indexOf("WHERE") != -1)
                            pkCriteria.append(" AND ").
                                append(getPrimaryKeysAsString(primaryKeys,true));
                        else
                            pkCriteria.append(" WHERE ").
                                append(getPrimaryKeysAsString(primaryKeys,true));
                        pkCriteria.append(" IN (");
                        // In grouping mode the grouping condition is added inside the TOP lastRow
                        // step, so rows removed by grouping do not take page positions.
                        if(groupViewMode != null)
                        {
                            select_string.append(pkCriteria.toString());
                            select_string.append("SELECT TOP "+pageSize);
                            select_string.append(" "+getPrimaryKeysAsString(primaryKeys,false)).append(" FROM (");
                            // A key query that already ends in GROUP BY ... HAVING is wrapped as
                            // T1 and filtered outside it, because a WHERE cannot follow HAVING.
                            if(sqlForPrimaryKeys.indexOf("GROUP BY") != -1)
                            {
                                select_string.append("SELECT TOP "+lastRow+" ").append(getPrimaryKeysAsString(primaryKeys,false));
                                select_string.append(" FROM ("+ sqlForPrimaryKeys).append(") AS T1 WHERE ");
                                select_string.append(groupBy);
                                if(ascProperOrder != null){
                                select_string.append(ascProperOrder).append(") AS T2").append(oppositeOrderBy);
                                if(third_order != null)
                                    select_string.append(")").append(third_order);
                                }
                            }
                            else
                            {
                                // substring(7) drops the leading "SELECT " (seven characters) so
                                // that "SELECT TOP n " can take its place. For example, "SELECT
                                // Alert.id FROM ..." becomes "SELECT TOP 30 Alert.id FROM ...".
                                select_string.append("SELECT TOP "+lastRow+" ");
                                select_string.append(sqlForPrimaryKeys.substring(7));

                                if(sqlForPrimaryKeys.indexOf("WHERE") != -1)
                                    select_string.append(" AND "+groupBy);
                                else
                                    select_string.append(" WHERE "+groupBy);
                                if(ascProperOrder != null)
                                {
                                    select_string.append(ascProperOrder).append(") AS T1").append(oppositeOrderBy);
                                    if(third_order != null)
                                    select_string.append(")").append(third_order);
                                }
                            }
                        }
                        else
                        {
                            // Without grouping the result is: row query ... IN ( SELECT TOP
                            // pageSize keys FROM (SELECT TOP lastRow body ORDER BY asc) AS T1
                            // ORDER BY opposite) ORDER BY asc. The final clause orders the
                            // returned rows.
                            select_string.append(pkCriteria.toString());
                            select_string.append(" SELECT TOP " + pageSize);
                            select_string.append(" "+getPrimaryKeysAsString(primaryKeys,false));
                            select_string.append(" FROM (");
                            select_string.append("SELECT TOP "+lastRow);
                            select_string.append(" "+sqlForPrimaryKeys.substring(7));
                            if(third_order != null){
                                select_string.append(" ").append(third_order);
                                select_string.append(") AS T1").append(oppositeOrderBy).append(") ").append(third_order);
                            }
                            else
                                select_string.append(") AS T1)");
                        }
                        return getResult(select_string.toString(), userPropsWanted, hasUserPropCriteria);
                    }

                }else if(databaseProd==SOLID){

                	// Flat agent list numbered with ROWNUM. For descending order the code derives
                	// m = 99999999-ROWNUM, which falls as ROWNUM rises, groups on m, and then
                	// numbers the rows again as n before applying the BETWEEN window.
                	if(visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") && module.equals("PollDB")){
                		    String select_string = "SELECT AGENT FROM (";

	                        if(ascending){
					select_string += " SELECT AGENT, ROWNUM n FROM ("+ sqlForPrimaryKeys;
				}else{
			    		select_string += " SELECT *, ROWNUM n FROM ( SELECT * FROM (SELECT AGENT, 99999999-ROWNUM m from ("+ sqlForPrimaryKeys;
				}
	                        if(orderByWithPK != null){
	                              select_string+=" GROUP BY "+getAlias(orderByCol)+"))";
	                        }
	                        if(!ascending){
	                                select_string += " GROUP BY m,"+getAlias(orderByCol)+"))";
	                        }
	                        select_string += " WHERE n BETWEEN "+firstRow+" AND "+lastRow;
	                        return getResultForGroupBy(select_string,true);
                	}else{

		                // Before numbering, the grouping condition is added to the key query. When
		                // sorting, a GROUP BY on the sort column is added too, plus the keys when
		                // the sort column is not the first key.
		                if(groupBy != null){
		                    if(sqlForPrimaryKeys.indexOf("WHERE") != -1){
		                        sqlForPrimaryKeys = sqlForPrimaryKeys +" AND "+groupBy;
		                    }
		                    else {
		                        sqlForPrimaryKeys = sqlForPrimaryKeys+" WHERE "+groupBy;
		                    }
		                }

		                if(orderByWithPK != null){
		                    if(primaryKeys[0].equalsIgnoreCase(orderByCol))
		                        sqlForPrimaryKeys = sqlForPrimaryKeys +" GROUP BY "+getTableNameOfColumn(orderByCol)+"."+getAlias(orderByCol);
		                    else
		                        sqlForPrimaryKeys = sqlForPrimaryKeys+" GROUP BY "+getTableNameOfColumn(orderByCol)+"."+getAlias(orderByCol)+","+getPrimaryKeysAsString(primaryKeys,true);
		                }

		                // Restricts the row query to keys whose ROWNUM n lies in
		                // firstRow..lastRow, for example n BETWEEN 21 AND 30.
		                StringBuffer pkCriteria = new StringBuffer("");
		                if(sql.indexOf("WHERE") > 0)
		                    pkCriteria.append(sql).append(" AND ");
		                else
		                    pkCriteria.append(sql).append(" WHERE ");
		                pkCriteria.append(getPrimaryKeysAsString(primaryKeys,true)).append(" IN ( SELECT ").append(getPrimaryKeysAsString(primaryKeys,false)).append(" FROM (");

		                if(ascending)
		                {
		                    pkCriteria.append(" SELECT ").append(getPrimaryKeysAsString(primaryKeys,false)).append(",ROWNUM n FROM (");
		                    pkCriteria.append(sqlForPrimaryKeys);
		                    pkCriteria.append(")) WHERE n BETWEEN "+firstRow+" AND "+lastRow+")");

		                }
		                else
		                {
		                    // Descending order uses the m column derived from ROWNUM. When
		                    // sorting, the rows are grouped on m and the keys before being
		                    // numbered as n.
		                    pkCriteria.append(" SELECT *,ROWNUM n FROM ( SELECT * FROM ( SELECT ").
		                    append(getPrimaryKeysAsString(primaryKeys,false)).append(",99999999-ROWNUM m FROM (");
		                    pkCriteria.append(sqlForPrimaryKeys).append(")) ");
		                    if(orderByWithPK != null){
		                        pkCriteria.append(" GROUP BY m, ");
		                        pkCriteria.append(getPrimaryKeysAsString(primaryKeys,false)).append(")) WHERE n BETWEEN "+firstRow+" AND "+lastRow+")");
		                    }
		                    else
		                        pkCriteria.append(")) WHERE n BETWEEN "+firstRow+" AND "+lastRow+")");
		                }
		                if(orderBy!= null)
		                        pkCriteria.append(orderBy);
		                return getResult(pkCriteria.toString(), userPropsWanted, hasUserPropCriteria);
		        }
                }
                else if(databaseProd == SYBASE) {
                    // Builds the row query with the special and grouping conditions;
                    // getSqlForSybase also produces the DISTINCT agent form. Without grouping,
                    // getResultForSybase later scrolls the key query to the possibly flipped
                    // firstRow, reads pageSize keys and restricts the row query to them; reversed
                    // makes the keys come back in the requested order.
                    String newQuery = getSqlForSybase(sql,specialPropCriteria,groupBy,visibleColumns);
                    // The flat agent list is paged in Java from row1, the requested start rather
                    // than the flipped one, for pageSize rows, ordered in the caller's direction.
                    if(module.equals("PollDB") && visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") ){
                        if(orderByWithPK!=null){
                            newQuery += " "+getOrderByString(orderByCol,requestedAsc,true);
                        }
                        return getResultForGroupBy(newQuery,true,row1,pageSize);
                    }

                    // With grouping, the row query runs in the caller's order and getResult pages
                    // it in Java from row1.
                    if(groupBy != null){
                        if(orderBy!=null){
                            newQuery += " "+getOrderByString(orderByCol,requestedAsc,true);
                        }
                        return getResult(newQuery,viewColumns,userPropsWanted, false,hasUserPropCriteria, row1,pageSize);
                    }
                    else
                        return getResultForSybase(sqlForPrimaryKeys,newQuery,groupBy,orderBy,userPropsWanted,hasUserPropCriteria,firstRow,pageSize,reversed,orderByCol,requestedAsc);
                }else if(databaseProd==TIMESTEN||databaseProd==HSQL|| databaseProd == INFORMIX ||databaseProd == FIREBIRD ){
                    if(module.equals("PollDB") && visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") ){
                        String propSelectQuery = "SELECT DISTINCT(AGENT) ";
                        String propFromQuery =  sql.substring(sql.indexOf("FROM"));
                        sql = propSelectQuery+propFromQuery;
                    }

                    if(specialPropCriteria != null ){
                        if(sql.indexOf("WHERE") != -1)
                            sql += " AND "+specialPropCriteria;
                        else
                            sql += " WHERE " +specialPropCriteria;
                    }
                    // Both branches append the grouping condition the same way, with AND when a
                    // WHERE exists.
                    if(groupBy != null){
                        if( getDatabaseProduct()==SYBASE && sql.indexOf("GROUP BY") != -1)
                        {
                            if(sql.indexOf("WHERE") != -1)
                                sql += " AND "+groupBy;
                            else
                                sql += " WHERE "+groupBy;
                        }
                        else
                        {
                                if(sql.indexOf("WHERE") != -1)
                                    sql += " AND "+groupBy;
                                else
                                    sql += " WHERE "+groupBy;
                        }
                    }
                    String orderBy1 = getOrderByString(orderByCol,ascending,true);
                    if(orderBy1 != null)
                        sql += " " + orderBy1;
                    if(module.equals("PollDB") && visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") ){
                    	return getResultForGroupBy(sql,true,firstRow,pageSize);
                    }
                    return getResult(sql,viewColumns,userPropsWanted, false,hasUserPropCriteria, firstRow,pageSize);
                }
        // Reached for NOT_SUPPORTED, or any product code without a branch above.
        return new Vector();
    }
    /**
     * Comma-separated key aliases, qualified with the base table when what is true. Example: keys
     * name and ownerName on base T give "T.<alias of name>,T.<alias of ownerName>". For PollDB the
     * built list is discarded and the fixed agent column is returned instead, as PolledData.AGENT
     * or AGENT.
     */
    private String getPrimaryKeysAsString(String[] primaryKeys,boolean what) {
        StringBuffer buff  = new StringBuffer();
        for (int i = 0; i< primaryKeys.length;i++ ) {
            if (i != 0) {
                buff.append(",");
            }
            if (what) {
                buff.append(baseTable).append(".");
            }
            buff.append(getAlias(primaryKeys[i]));
        }
        if(module.equals("PollDB")) {
        	if(what)
        		return "PolledData.AGENT";
        	else
	        return "AGENT";
        }
        return buff.toString();
    }
    /**
     * Returns " ORDER BY T.alias ASC " (or DESC, or without "T." when table_put is false), where T
     * is the first module table holding the column. Returns null for a null or empty column;
     * callers test for that before appending.
     */
    private String getOrderByString(String orderByCol,boolean orderBySelect,boolean table_put) {
        StringBuffer buff = new StringBuffer("");
        if(orderByCol != null && !orderByCol.equals("")) {
                if (table_put) {
                    buff.append(getTableNameOfColumn(orderByCol)).append(".").append(getAlias(orderByCol));
                }
                else {
                    buff.append(getAlias(orderByCol));
                }
            if(orderBySelect)
                buff.append(" ASC ");
            else
                buff.append(" DESC ");
        }
        if(buff.toString() != null && !buff.toString().equals(""))
            buff.insert(0," ORDER BY ");
        if(buff.toString() == null || buff.toString().equals(""))
            return null;
        return buff.toString();
    }
    /**
     * Appends the first primary key as a second sort key. Example: " ORDER BY sev ASC " with key
     * column k gives " ORDER BY sev ASC  ,  T.k ASC ". The key clause comes from getOrderByString
     * and is cut just after "ORDER BY", which is eight characters long.
     */
    private String getOrderByStringWithPK(String ascProperOrder,boolean isAsc,boolean first) {
        String first_order =  ascProperOrder;
        String second_order = getOrderByString(getPrimaryKeys()[0],isAsc,first);
        second_order = second_order.substring(second_order.indexOf("ORDER BY")+8);
        ascProperOrder =  first_order+" , "+second_order;
        return ascProperOrder;
    }
    /**
     * Moves special keys from each non-null input into a fresh Properties and removes them from
     * the inputs. TOTALROWCOUNT is removed for every product but kept only for SYBASE, where each
     * non-null input sets it to its own value or "0", so the last non-null input decides. EventDB
     * keeps EventAge and EventWindowSize; AlertDB keeps AlertAge and groupViewMode, dropping
     * "none"; PollDB keeps DistinctColumn.
     */
    private Properties removeSpecialProperties(Properties[] alarmQueries) {
        Properties queries = new Properties();
        if(getDatabaseProduct() == SYBASE)
            queries.setProperty("TOTALROWCOUNT","0");
        for(int i = 0; i < alarmQueries.length;i++) {
            if(alarmQueries[i] != null) {
                if(alarmQueries[i].containsKey("TOTALROWCOUNT")) {
                    String tot_count = (String)alarmQueries[i].remove("TOTALROWCOUNT");
                    if(getDatabaseProduct() == SYBASE)
                    queries.setProperty("TOTALROWCOUNT",tot_count);
                }
                else {
                    if(getDatabaseProduct() == SYBASE)
                        queries.setProperty("TOTALROWCOUNT","0");
                }

            }
            if(module.equals("EventDB")) {
                if(alarmQueries[i] != null && alarmQueries[i].containsKey("EventAge"))
                    queries.setProperty("EventAge",(String)alarmQueries[i].remove("EventAge"));
                if(alarmQueries[i] != null && alarmQueries[i].containsKey("EventWindowSize"))
                    queries.setProperty("EventWindowSize",(String)alarmQueries[i].remove("EventWindowSize"));
            }
            else if(module.equals("AlertDB")) {
                if(alarmQueries[i] != null && alarmQueries[i].containsKey("AlertAge"))
                    queries.setProperty("AlertAge",(String)alarmQueries[i].remove("AlertAge"));

                if(alarmQueries[i] != null && alarmQueries[i].containsKey("groupViewMode")){
                    String groupViewMode = (String)alarmQueries[i].remove("groupViewMode");
                    if(!groupViewMode.equals("none"))
                        queries.setProperty("groupViewMode",groupViewMode);
                }

            }
            else if(module.equals("PollDB")){
            	if(alarmQueries[i] != null && alarmQueries[i].containsKey("DistinctColumn") ){
            		queries.setProperty("DistinctColumn",(String)alarmQueries[i].remove("DistinctColumn"));
            	}
            }
        }
        return queries;
    }
    /**
     * Builds an extra WHERE fragment from the age and window keys, removing them from queries; an
     * AlertAge result replaces an EventAge one. EventWindowSize keeps only the newest ids. With a
     * maximum id of 1200 and size 1000, minId is 200 and the fragment is Event.<id alias> > 200.
     * With a maximum of 800 the difference is not positive and no condition is added. Returns null
     * when nothing applies.
     */
    private String handleSpecialProperties(Properties queries) throws SQLException{
        String specialPropCriteria = null;
        if(queries.containsKey("EventAge")) {
            specialPropCriteria = getAgeString((String)queries.remove("EventAge"),"time");
        }
        if(queries.containsKey("AlertAge")) {
            specialPropCriteria = getAgeString((String)queries.remove("AlertAge"),"modTime");
        }

        if(queries.containsKey("EventWindowSize")) {
            String size = (String)queries.remove("EventWindowSize");
            int maxId = getMaxEventID();
            int minId = maxId - Integer.parseInt(size);
            if(minId > 0){
                if(specialPropCriteria != null) {
                    specialPropCriteria += " AND Event."+getAlias("id")+">"+minId;
                }
                else {
                    specialPropCriteria = " Event."+getAlias("id")+">"+minId;
                }
            }
        }
        return specialPropCriteria;
    }
    /**
     * Reads the MAX of the id column from Event. Returns -1 only when no row comes back; an empty
     * table yields one row holding SQL NULL, which getInt reads as 0.
     */
    private int getMaxEventID()throws SQLException {
        int maxID = -1;
        Statement statement = null;
        StringBuffer buff = new StringBuffer("SELECT MAX(").append(getAlias("id")).append(")").append(" FROM Event");
        ResultSet resultset = null;
        try {
            statement = query(buff.toString());
            resultset = statement.getResultSet();
            if(resultset.next())
            {
                maxID = resultset.getInt(1);
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            throw e;
        }finally {
            try {
                if(statement != null)
                    statement.close();
                 if(resultset != null)
                    resultset.close();
            }
            catch(SQLException e){}
        }
        return maxID;
    }
    /**
     * Parses an age spec of four whitespace-separated tokens: mode, comparison, amount and a
     * fourth that is skipped. Fewer tokens make StringTokenizer throw NoSuchElementException. Mode
     * letters are R for relative, A for absolute, and a unit of Mi, Hr or Dy; these are checked in
     * that order, so a later unit overrides an earlier one. The returned fragment compares the
     * column against arithmetic the database evaluates: relative 2 hours with "<" gives col > now
     * - 7200000.
     */
    private String getAgeString(String ageString,String column) {
        String shift="";
        column = getAlias(column);
        StringTokenizer st = new StringTokenizer(ageString);
        String mode = st.nextToken();
        String quality = st.nextToken();
        String time = st.nextToken();
        st.nextToken();
        long lower_timing = Long.parseLong(time);
        long upper_timing = 0;
        boolean isRelative = false;
        boolean isAbsolute = false;
        boolean isDay      = false;
        boolean isMin      = false;
        boolean isHour     = false;
        String str         = "  ";

        if(mode.indexOf("R")!= -1)
            isRelative = true;
        if(mode.indexOf("A")!= -1)
            isAbsolute = true;
        if(mode.indexOf("Dy")!=-1)
        isDay = true;
        if(mode.indexOf("Mi")!=-1)
        isMin = true;
        if(mode.indexOf("Hr")!=-1)
        isHour = true;

        Calendar calender = Calendar.getInstance();
        // Absolute mode measures whole days back from local midnight today. Amount 1 selects today
        // and amount 2 yesterday, because upper_timing is (amount-1) days in milliseconds.
        if(isAbsolute) {
            calender.set(Calendar.HOUR_OF_DAY,0);//start of the current day
            calender.set(Calendar.MINUTE,0);
            calender.set(Calendar.SECOND,0);
            calender.set(Calendar.MILLISECOND,0);

           // 86400000 equals 24*60*60*1000, the same day length used on the next line. It is the
           // width of the day window for "==".
           shift =  "86400000";
           upper_timing = (lower_timing - 1) * 24 * 60 * 60 * 1000;
        }
        if(isRelative){
            if(isMin) {
                upper_timing = lower_timing * 60 * 1000;
            }
            if(isHour) {
                upper_timing = lower_timing * 60 * 1000 * 60;
            }
            if(isDay) {
                upper_timing = lower_timing * 60 * 1000 * 60 * 24;
            }
        }
        // In absolute mode, "==" selects the whole day window from midnight minus the span up to
        // that point plus shift. In relative mode it tests equality with now minus the span.
        if(quality.indexOf("==")!=-1) {
            if(isAbsolute)
            return  column+" >= "+String.valueOf(calender.getTime().getTime())
                    +" - "+upper_timing+" AND "+column+" < ( "+
                    String.valueOf(calender.getTime().getTime())+" - "+upper_timing+" )"+" + "+shift;
            else
                return column + " = "+System.currentTimeMillis()+" - "+upper_timing;
        }
        // "<" keeps values after now minus the span, and "<=" includes the boundary; ">" below
        // keeps older values. A comparison containing none of these returns two spaces.
        if(quality.indexOf("<")!=-1) {
            if(quality.indexOf("=")!=-1) {
                return column+" >= "+System.currentTimeMillis()+" - "+upper_timing;
            }
            return column+" > "+System.currentTimeMillis()+" - "+upper_timing;
        }
        if(quality.indexOf(">")!=-1) {
            if(quality.indexOf("=")!=-1) {
                return column+" <= "+System.currentTimeMillis()+" - "+upper_timing;
            }
            return column+" < "+System.currentTimeMillis()+" - "+upper_timing;
        }
        return str;
    }

    /**
     * ORACLE always uses the nested subquery form; MSSQL and SYBASE use it only for "latest".
     * Every other case, including "max" on those two, runs queries now and inlines the groups and
     * times it finds as literals.
     */
    private String getGroupBYString(String fromClause,String whereClause,String groupViewMode) throws SQLException
    {
        String newQuery = null;
        int databaseProd = getDatabaseProduct();
        if(databaseProd == ORACLE || ( (databaseProd == SYBASE || databaseProd == MSSQL   ) && groupViewMode.equals("latest") ) )
        {
            newQuery = getNestedQueryForGrouping(fromClause,whereClause,groupViewMode);
        }
        else
            newQuery = getSimpleSqlForGrouping(fromClause,whereClause,groupViewMode);
        return newQuery;
    }

    /**
     * Grouping condition that the database evaluates. Rows whose group column holds the text
     * 'NULL' always pass. For "max", each group keeps its rows at the latest modTime among the
     * rows with the group's lowest severity value. For "latest", it keeps rows whose modTime is a
     * per-group maximum. Without whereClause the subqueries read plain Alert; with it they reuse
     * the key query's FROM and WHERE text. Any other mode returns null.
     */
    private String getNestedQueryForGrouping(String fromClause,String whereClause,String groupViewMode) throws SQLException
    {
        StringBuffer newQuery = new StringBuffer("") ;
        String groupBy = getAlias("groupName");
        String modTime = getAlias("modTime");
        String severity = getAlias("severity");

        // The inner subquery finds the lowest severity per group. The middle one finds the latest
        // modTime among rows matching those (group, severity) pairs. The outer pair IN test keeps
        // rows equal to a resulting (group, modTime) pair.
        if(groupViewMode.equals("max"))
        {
            newQuery.append("(");
            newQuery.append("Alert.").append(groupBy).append(" = 'NULL'").append( " OR ");

            newQuery.append("(").append("Alert.").append(groupBy).append(",");
            newQuery.append("Alert.").append(modTime).append(")") ;

            newQuery.append(" IN (").append("SELECT ").append("Alert.").append(groupBy).append(", ");
            newQuery.append("MAX(Alert.").append(modTime).append(")").append(" FROM ");

            if(whereClause == null)
                newQuery.append(" Alert");
            else
                newQuery.append(fromClause);

            newQuery.append(" WHERE ") .append("(") .append("Alert.").append(groupBy).append(", ");
            newQuery.append("Alert.").append(severity).append(")");

            newQuery.append(" IN (").append("SELECT ").append("Alert.").append(groupBy).append(", ");
            newQuery.append("MIN(").append(severity).append(")").append(" FROM");

            if(whereClause == null)
                newQuery.append(" Alert");
            else
                newQuery.append(fromClause);

            newQuery.append(" WHERE Alert.").append(groupBy).append("!='NULL'");

            if(whereClause != null)
                newQuery.append(" AND (").append(whereClause).append(")");


            newQuery.append(" GROUP BY Alert.").append(groupBy).append(")");

            if(whereClause != null)
                newQuery.append(" AND (").append(whereClause).append(")");

            newQuery.append(" GROUP BY Alert.").append(groupBy).append(")").append(")");
            return newQuery.toString();
        }
        else if(groupViewMode.equals("latest"))
        {
            newQuery.append("(");
            newQuery.append("Alert.").append(groupBy).append(" ='NULL'"). append(" OR");
            newQuery.append(" (").append("Alert.").append(modTime).append(")");
            newQuery.append(" IN (");

            StringBuffer sbTemp = new StringBuffer("");
            sbTemp.append("SELECT MAX(Alert.").append(modTime).append(") FROM ");

            if(whereClause == null)
                sbTemp.append("Alert");
            else
                sbTemp.append(fromClause);
            sbTemp.append(" WHERE Alert.").append(groupBy).append("!='NULL'");
            if(whereClause != null)
                sbTemp.append(" AND ").append(whereClause).append("");

            String actualQuery = sbTemp.toString();
            // A whereClause taken from a MSSQL or SYBASE key query already ends in GROUP BY ...
            // HAVING. The group column is therefore inserted into that GROUP BY before HAVING
            // instead of adding a second GROUP BY. Example: "... GROUP BY a , b HAVING (c)"
            // becomes "... GROUP BY a , b , Alert.<group> HAVING (c)".
            if(whereClause != null && whereClause.indexOf("GROUP BY") != -1 )
            {
                newQuery.append(actualQuery.substring(0,actualQuery.indexOf("HAVING"))).append(", Alert.");
                newQuery.append(groupBy).append(" ");
                newQuery.append(actualQuery.substring(actualQuery.indexOf("HAVING")));
            }
            else
            {
                newQuery.append(actualQuery).append(" GROUP BY Alert.").append(groupBy);
            }
            newQuery.append("))");
            return newQuery.toString();
        }
        return null;

    }
    /**
     * Builds the grouping condition from query results rather than subqueries. "max" runs two
     * queries: the lowest severity per group, then the latest modTime among rows at that severity.
     * "latest" runs one query for the latest modTime per group. The answer becomes a literal list
     * such as (Alert.g = 'NULL' OR (Alert.g='g1' AND Alert.t=1000)), fixed at the moment the
     * condition is built. Any other mode returns null.
     */
    private String getSimpleSqlForGrouping(String fromClause,String whereClause,String groupViewMode) throws SQLException
    {
        StringBuffer newQuery = new StringBuffer();
        String groupBy = getAlias("groupName");
        String modTime = getAlias("modTime");
        String severity = getAlias("severity");
        if(groupViewMode.equals("max"))
        {
            StringBuffer sbTemp = new StringBuffer("");
            sbTemp.append("SELECT Alert.").append(groupBy);
            sbTemp.append(", MIN(Alert.").append(severity).append(") FROM ");
            if(whereClause == null)
                sbTemp.append("Alert");
            else sbTemp.append(fromClause);
            sbTemp.append(" WHERE Alert.").append(groupBy).append("!='NULL'");
            if(whereClause != null)
                sbTemp.append(" AND ").append(whereClause).append("");
            Vector result = null;
            String query   = null;
            // The HAVING splice applies only when the where text has its own GROUP BY but no
            // nested SELECT. Otherwise a plain GROUP BY on the group column is appended.
            if(whereClause != null && whereClause.indexOf("GROUP BY") != -1 && whereClause.indexOf("SELECT") == -1 ){
                String str = sbTemp.toString();
                str = str.substring(0,str.indexOf("HAVING"));
                str += ", Alert."+groupBy+" ";
                String actualQuery = sbTemp.toString();
                str += actualQuery.substring(actualQuery.indexOf("HAVING"));
                query = str;
            }
            else{
                sbTemp.append(" GROUP BY Alert.").append(groupBy);
                query = sbTemp.toString();
            }

            try
            {
                result = getResultForGroupBy(query,false);
            }
            catch(SQLException se)
            {
                System.out.println("Exception while executin query "+query);
                se.printStackTrace();
                throw se;
            }
            // With convertToString false, getResultForGroupBy returns one Vector per column:
            // element 0 holds the groups and element 1 the aggregate of each, index for index.
            Vector entities   =(Vector) result.elementAt(0);
            Vector severities =(Vector) result.elementAt(1);
            Vector maxModTime = null;
            // When no groups are found the second query is skipped. maxModTime stays null, but the
            // loop below then has no entries to read, so the condition is just the 'NULL' test.
            if(entities.size() != 0){


                StringBuffer select_query = new StringBuffer("");
                select_query.append("SELECT Alert.").append(groupBy);
                select_query.append(", MAX(Alert.").append(modTime);
                select_query.append(") FROM ");
                if(whereClause == null)
                    select_query.append("Alert");
                else select_query.append(fromClause);
                select_query.append(" WHERE (");

                for(int i = 0; i < entities.size(); i++)
                {
                    if(i != 0)
                        select_query.append(" OR ");
                    select_query.append("(").append("Alert.").append(groupBy);
                    select_query.append("=").append("'").append(escapeQuotes((String)entities.elementAt(i)));
                    select_query.append("'").append(" AND ").append("Alert.").append(severity);
                    // Severity values are inlined unquoted, exactly as read.
                    select_query.append("=").append(severities.elementAt(i)).append(")");
                }
                select_query.append(")");
                if(whereClause != null)
                    select_query.append(" AND ").append(whereClause).append("");
                if(whereClause != null && whereClause.indexOf("GROUP BY") != -1 && whereClause.indexOf("SELECT") == -1 ){
                    String str = select_query.toString();
                    str = str.substring(0,str.indexOf("HAVING"));
                    str += ", Alert."+groupBy+" ";
                    String actualQuery = select_query.toString();
                    str += actualQuery.substring(actualQuery.indexOf("HAVING"));
                    query = str;
                }
                else{
                    select_query.append(" GROUP BY Alert.").append(groupBy);
                    query = select_query.toString();
                }

                try
                {
                    result = getResultForGroupBy(query,false);
                }
                catch(SQLException se)
                {
                    System.out.println("Exception while executing "+query);
                    se.printStackTrace();
                    throw se;
                }
                // entities is re-read from the second query so that it lines up with maxModTime.
                entities = (Vector) result.elementAt(0);
                maxModTime = (Vector) result.elementAt(1);
            }

            newQuery.append("(").append("Alert.").append(groupBy).append(" = 'NULL'");

            for(int i = 0; i < entities.size(); i++)
            {
                newQuery.append(" OR (").append("Alert.").append(groupBy);
                newQuery.append("=").append("'").append(escapeQuotes((String)entities.elementAt(i)));
                newQuery.append("'").append(" AND ").append("Alert.").append(modTime);
                newQuery.append("=").append(maxModTime.elementAt(i)).append(")");
            }
            newQuery.append(")");
            return newQuery.toString();
        }
        else if(groupViewMode.equals("latest"))
        {
            StringBuffer group_modTime = new StringBuffer("");
            group_modTime.append("SELECT Alert.").append(groupBy);
            group_modTime.append(",MAX(Alert.").append(modTime);
            group_modTime.append(" ) FROM ");
            if(whereClause == null)
                group_modTime.append("Alert");
            else group_modTime.append(fromClause);
            group_modTime.append(" WHERE Alert.").append(groupBy);
            group_modTime.append(" !='NULL'");
            if(whereClause != null)
                group_modTime.append(" AND (").append(whereClause).append(")");
            group_modTime.append(" GROUP BY ").append(groupBy);
            Vector result = null;
            try
            {
            String query = group_modTime.toString();
            result  = getResultForGroupBy(query,false);
            }
            catch(SQLException se)
            {
                System.out.println("Exception while executing "+group_modTime.toString());
                se.printStackTrace();
                throw se;
            }
            // Element 0 holds the groups and element 1 their latest modTime, index for index.
            Vector entities  =(Vector) result.elementAt(0);
            Vector maxModTime = (Vector) result.elementAt(1);
            newQuery.append("(").append("Alert.").append(groupBy).append(" ='NULL'");
            for(int i = 0; i < entities.size(); i++)
            {
                newQuery.append(" OR (").append("Alert.").append(groupBy).append("='");
                newQuery.append(escapeQuotes((String)entities.elementAt(i))).append("' AND ").append("Alert.");
                newQuery.append(modTime).append("=");
                newQuery.append(maxModTime.elementAt(i)).append(")");
            }
            newQuery.append(")");
            return newQuery.toString();
        }
        return null;
    }
    /**
     * Passing 0 and 0 keeps every row.
     */
    private Vector getResultForGroupBy(String query,boolean convertToString) throws SQLException
    {
        return getResultForGroupBy(query,convertToString,0,0);
    }
    /**
     * There are two result shapes. With convertToString and at least one column, the result is a
     * flat Vector of the first column; otherwise it is one Vector per column holding that column's
     * values as strings. Paging applies only to the flat shape: firstRow is a one-based start and
     * lastRow a count, so 11 and 10 keep rows 11..20 and stop reading at row 21. The statement and
     * result set are closed in every case.
     */
    private Vector getResultForGroupBy(String query,boolean convertToString,int firstRow,int lastRow) throws SQLException{
        Vector result = new Vector();
        ResultSet resultSet	= null;
        Statement stmt		= null;
        int rowNumber = 1;
        try
        {
            stmt		    = query(query);
            resultSet	    = stmt.getResultSet();
            ResultSetMetaData meta  = resultSet.getMetaData();
            int columnCount 	    = meta.getColumnCount();
            boolean[] isLong	    = new boolean[columnCount];
            boolean[] isInt		    = new boolean[columnCount];
            String[] columnNames	= new String[columnCount];
            for(int i = 1; i <= columnCount; i++)
            {
                // Outside TIMESTEN, NUMERIC and DECIMAL columns are read with getLong and printed
                // with Long.toString. On TIMESTEN, INTEGER columns are read with getInt. All other
                // columns use getString.
                isLong[i-1] 		= (meta.getColumnType(i) == Types.NUMERIC) || (meta.getColumnType(i) == Types.DECIMAL);
                isInt[i-1]          = (meta.getColumnType(i) == Types.INTEGER);
                columnNames[i-1]	= getAntiAlias(meta.getColumnName(i));
            }
            // single column results are returned as a flat list of strings
            if(convertToString && isLong.length > 0) {
                if(getDatabaseProduct() == TIMESTEN) {
                    if(isInt[0]) {
                        while(resultSet.next())
                        {
                            if(firstRow == 0 && lastRow == 0)
                            result.add(Integer.toString(resultSet.getInt(1)));
                            else {
                                // rowNumber counts every row read; rows before firstRow are read
                                // and dropped.
                                if(rowNumber > (firstRow+lastRow-1))
                                    return result;
                                if(rowNumber >= firstRow)
                                    result.add(Integer.toString(resultSet.getInt(1)));
                                rowNumber++;
                            }
                        }
                        return result;
                    }
                    else {
                        while(resultSet.next())
                        {
                            if(firstRow == 0 && lastRow == 0)
                            result.add(resultSet.getString(1));
                            else {
                                if(rowNumber > (firstRow+lastRow-1))
                                    return result;
                                if(rowNumber >= firstRow)
                                    result.add(resultSet.getString(1));
                                rowNumber++;
                            }
                        }
                        return result;
                    }
                }
                else {
                    if(isLong[0]) {
                        while(resultSet.next())
                        {
                            if(firstRow == 0 && lastRow == 0)
                                result.add(Long.toString(resultSet.getLong(1)));
                            else {
                                if(rowNumber > (firstRow+lastRow-1))
                                    return result;
                                if(rowNumber >= firstRow)
                                result.add(Long.toString(resultSet.getLong(1)));
                                rowNumber++;
                            }
                        }
                        return result;
                    }
                    else {
                        while(resultSet.next())
                        {
                            if(firstRow == 0 && lastRow == 0)
                            result.add(resultSet.getString(1));
                            else {
                                if(rowNumber > (firstRow+lastRow-1))
                                    return result;
                                if(rowNumber >= firstRow)
                                result.add(resultSet.getString(1));
                                rowNumber++;
                            }
                        }
                        return result;
                    }
                }
            }
            for(int  i = 1; i <= columnCount; i++)
            {
                result.add(new Vector());
            }
            while(resultSet.next())
            {
                if(getDatabaseProduct() == TIMESTEN) {
                    for(int  i = 1; i <= columnCount; i++)
                    {
                        Vector column = (Vector) result.elementAt(i-1);
                        if(isInt[i-1])
                        column.add(Integer.toString(resultSet.getInt(i)));
                        else
                        column.add(resultSet.getString(i));
                    }
                }
                else {
                    for(int  i = 1; i <= columnCount; i++)
                    {
                        Vector column = (Vector) result.elementAt(i-1);
                        if(isLong[i-1])
                        column.add(Long.toString(resultSet.getLong(i)));
                        else
                        column.add(resultSet.getString(i));
                    }

                }
            }
        }
        catch(SQLException se)
        {
            System.out.println("Exception while executing query : "+query);
            se.printStackTrace();
            throw se;
        }
        finally
        {
            try
            {
            if(resultSet != null)
                resultSet.close();
            if(stmt != null)
                stmt.close();
            }
            catch(SQLException e){ }
        }
        return result;
    }
    /**
     * Executes any SQL text on the current connection and returns the statement only when it
     * produced a result set. It returns null for a missing or closed connection, or for a
     * statement without results. The caller owns the returned statement and must close it.
     */
    private Statement query(String serverQuery) throws SQLException
    {
        Connection conn = getConnection();
        if(conn == null)
        return null;
        if(conn.isClosed())
        return null;
        Statement statement = null;
        try
        {
            statement = conn.createStatement();
            boolean hasResultSet = statement.execute(serverQuery);
                // For SOLID, the connection is committed straight after execution when auto-commit
                // is on.
                if(getDatabaseProduct() == SOLID){
                    if(conn.getAutoCommit())
                    conn.commit();
                }
            if(hasResultSet)
                return statement;
        }
        catch(SQLException e)
        {
            // A failure refreshes the connection through repairConnection before the exception is
            // rethrown.
            repairConnection(conn,e);
            throw e;

        }
        return null;
    }
    /**
     * Adds up the first column of every row, so a count split over two rows holding 3 and 4 gives
     * 7; an empty result gives 0. On failure the connection is repaired and the exception
     * rethrown, and the finally block closes the result set and statement.
     */
    public int executeAndGetCount(String query) throws SQLException{
        Connection connection = getConnection();
        int count = 0;
        Statement statement = null;
        ResultSet resultSet = null;
        try{
            statement = connection.createStatement();
            resultSet = statement.executeQuery(query);
                if(getDatabaseProduct() == SOLID ){
                    if(connection.getAutoCommit())
                    connection.commit();
                }
            while(resultSet.next()){
                count += resultSet.getInt(1);
            }
        }catch(SQLException e){
            e.printStackTrace();
            repairConnection(connection,e);
            throw e;
        }finally{
            if(resultSet != null)
                resultSet.close();
            if(statement != null)
                statement.close();
        }
        return count;
    }

    /**
     * Chain of overloads ending in the eight-argument form. Missing arguments become null, and 0,
     * 0 means no paging.
     */
    public Vector executeQuery (
                                          String sqlString ,
                                          String[] viewColumns ,
                                          Properties propCriteria ,
                                          boolean isDownSampling) throws IllegalArgumentException, SQLException   {

        return executeQuery(sqlString,viewColumns,null,propCriteria,isDownSampling);
    }

    public Vector executeQuery (
                                          String sqlString ,
                                          String[] viewColumns ,
                                          Properties propCriteria ,
                                          Properties propForView ,
                                          boolean isDownSampling) throws IllegalArgumentException,SQLException{
        return executeQuery(sqlString,viewColumns,propCriteria,propForView,isDownSampling,0,0);
    }

    /*
      Executes the given sql query and returns the rows as Properties
     */
    public Vector executeQuery (
                                          String sqlString ,
                                          String[] viewColumns ,
                                          Properties propCriteria ,
                                          Properties propForView ,
                                          boolean isDownSampling,int firstRow,int lastRow) throws IllegalArgumentException,SQLException{

        return executeQuery(sqlString,viewColumns,propCriteria,null,propForView,isDownSampling,firstRow,lastRow);
    }

    /**
     * Requires a SQL string, view columns and at least one of the three criteria arguments;
     * otherwise it throws IllegalArgumentException. View columns that name no module table are
     * treated as user properties, so getResult reads the propName and propVal columns and keeps
     * only those names. The SQL text runs as given, and firstRow and lastRow page by distinct
     * entity as getResult describes.
     */
    public Vector executeQuery (
                                          String sqlString ,
                                          String[] viewColumns ,
                                          Properties propCriteria ,
                                          Properties[] alarmQueries ,
                                          Properties propForView ,
                                          boolean isDownSampling,int firstRow,int lastRow) throws IllegalArgumentException,SQLException
    {

        if(viewColumns==null ||sqlString==null||(propCriteria==null && propForView == null && alarmQueries == null))
            throw new IllegalArgumentException("Arguments cannot be null");
        boolean userPropsPresent       = false;

        Vector viewColumnsVector   = toVector(viewColumns);

        Vector userPropsWanted = getUserPropsWanted(viewColumnsVector);
        if(userPropsWanted.size() != 0)
            userPropsPresent = true;

        return getResult(sqlString,viewColumnsVector,userPropsWanted,
                         isDownSampling,userPropsPresent,firstRow,lastRow);
    }



    /*
       Moves the columns that are not in any table of the module (user properties)
       out of the given vector and returns them.
       An empty vector means no user property is wanted.
    */

    private Vector getUserPropsWanted(Vector viewColumnsVector) {
        Vector userPropsWanted = new Vector();
        for(Iterator iter=viewColumnsVector.iterator();iter.hasNext();) {
           String column = (String)iter.next();
           if((getTableNameOfColumn(column)) == null) {
                 userPropsWanted.add(column.trim());
                 // Removal goes through the iterator, so the vector can shrink while it is being
                 // walked; stored names are trimmed.
                 iter.remove();
           }
        }
        return userPropsWanted;
    }

    /**
     * Returns true as soon as one criteria key names a column of no module table. Null or empty
     * criteria give false.
     */
    private boolean hasAnyUserPropCriteria(Properties criteria) {
        if(criteria == null) { return false; }
        for(Enumeration criteriaProps = criteria.keys();criteriaProps.hasMoreElements();) {
            String column = (String)criteriaProps.nextElement();
            if(getTableNameOfColumn(column) == null) {
               return true;
            }
        }
        return false;
    }



    /*
       Adds the classname stored in the DBEVENT, DBALERT or DBPOLL table
       to the row of the corresponding key
    */
    private void addClassName(Vector result) throws SQLException {

        // Expects the shape getResult returns: row Properties followed by the key Vector, in the
        // same order. The key Vector is taken off, used to build the IN list and to find each row
        // by position, then put back.
        Vector keyVector = (Vector)result.remove(result.size()-1);
        getPrimaryKeys();
        StringBuffer criteria = new StringBuffer();

        for(int i=0;i<result.size();i++)
        {
            if(i!=0)
                criteria.append(",");
            criteria.append("'").append(escapeQuotes((String)keyVector.elementAt(i))).append("'");
        }
        String str = criteria.toString();
        String tableName = "";
        // The lookup table depends on the module: DBEVENT, DBALERT or DBPOLL. KEYSTRING holds the
        // entity key, and VALUESTRING the class name that is set on the matching row.
        if(module.equals("EventDB")) {
            tableName = "DBEVENT";
        }
        else if(module.equals("AlertDB")) {
            tableName = "DBALERT";
        }
        else if(module.equals("PollDB")) {
            tableName = "DBPOLL";
        }
        StringBuffer queryToDoneForAddition = new StringBuffer();
        queryToDoneForAddition.append("SELECT ").append(tableName).append(".KEYSTRING, ").append(tableName).append(".VALUESTRING FROM ").append(tableName).
        append(" WHERE ").append(tableName).append(".KEYSTRING IN (").append(str).append(")");

        Vector secondQueryResult = getResultForDuplicate(queryToDoneForAddition.toString());
        Properties props = null;
        for(Enumeration en = secondQueryResult.elements();en.hasMoreElements();)
        {
            props = (Properties)en.nextElement();
            ((Properties)result.elementAt(keyVector.indexOf(props.getProperty("KEYSTRING")))).setProperty("classname",props.getProperty("VALUESTRING"));
        }
        // The key Vector goes back to the end so callers still find the usual shape.
        result.addElement(keyVector);
    }
    /**
     * Returns one Properties per row, with column 1 under KEYSTRING and column 2 under
     * VALUESTRING. On failure the connection is repaired and the exception rethrown.
     */
    private Vector getResultForDuplicate (String sqlString) throws SQLException {

        Vector finalResult = new Vector();
        Connection prepcon       = getConnection();
        ResultSet resultSet = null;
        Statement stmt = null;
        try
        {
            stmt = prepcon.createStatement();
            resultSet = stmt.executeQuery(sqlString);
                if(getDatabaseProduct() == SOLID ){
                    if(prepcon.getAutoCommit())
                    prepcon.commit();
                }

            Properties props   = null;
            while(resultSet.next()) {

                props = new Properties();
                props.setProperty("KEYSTRING",resultSet.getString(1));
                props.setProperty("VALUESTRING",resultSet.getString(2));
                finalResult.add(props);
            }
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            repairConnection(prepcon,e);
            throw e;

        }
        finally
        {
            if(resultSet != null)
                resultSet.close();
            if(stmt != null)
                stmt.close();

        }
        return finalResult;
    }

    /*
         Method that gets the result
     */
    private Vector getResult(                             String sqlString,
                             Vector viewColumnsVector,
                             Vector userPropsWanted,
                             boolean isDownSampling,
                             boolean userPropsPresent,int firstRow,int lastRow) throws SQLException
    {
        // Collects rows into Properties, one per entity key, together with a parallel key Vector.
        // The key Vector is appended last, or returned alone when down-sampling.
        Vector finalResult    = new Vector();
        Vector totalRows      = new Vector();
        String[] primaryKeys  = getPrimaryKeys();
        Connection prepcon    = getConnection();
        ResultSet resultSet   = null;
        Statement stmt        = null;
        try
        {
            stmt =  prepcon.createStatement();
            resultSet = stmt.executeQuery(sqlString);
                if(getDatabaseProduct() == SOLID ){
                    if(prepcon.getAutoCommit())
                    prepcon.commit();
                }
            String columnValue    = null;
            Properties props      = null;
            // Values are read through ResultSetWrapper, while the property columns are located
            // with findColumn on the raw result set.
            ResultSetWrapper resultSetWrapper = new ResultSetWrapper(resultSet);
            int columnCount       = resultSetWrapper.getColumnCount();

            String[] antiAliases = new String[columnCount];

            for(int i = 0; i < columnCount; i++ ) {
                 antiAliases[i] = getAntiAlias(resultSetWrapper.getColumnName(i+1));
            }

           int propNameCol = 0;
           int propValCol  = 0;
           if(userPropsPresent) {
                // propName and propVal are located by their database aliases. Their 1-based
                // indexes are compared with k below to keep them out of the fixed columns.
                propNameCol  = resultSet.findColumn(getAlias("propName"));
                propValCol   = resultSet.findColumn(getAlias("propVal"));
           }
           HashMap seenEntities  = new HashMap();
            while(resultSetWrapper.next()) {
                // The entity key joins the key column values with tabs, skipping null, empty and
                // the text NULL or null. Example: name r1 with ownerName NULL gives "r1"; name r1
                // with ownerName admin gives "r1<tab>admin".
                String key = "";
                for(int j = 0; j < primaryKeys.length; j++){
                    String value = resultSetWrapper.getString(getAlias(primaryKeys[j]));
                    if(value == null || value.equals("") || value.equals("NULL") || value.equals("null")){
                            continue;
                    }
                    else if(key.equals("")) {
                            key  = value;
                    }
                    else {
                            key += "\t"+value;
                    }
                }

                // Pages by distinct entity. Keys before the page are recorded with a null value so
                // that their later rows stay skipped. Example with firstRow 3 and lastRow 2:
                // entities A and B are skipped, C and D are kept, and the first new key after them
                // (E, where 4+1 exceeds 3+2-1) ends the read. lastRow 0 means no upper limit.
                if(seenEntities.size() + 1 < firstRow) {
                    seenEntities.put(key,null);
                   continue;
                }

                if(lastRow != 0 && (seenEntities.size()+1 > (firstRow+lastRow-1)) &&(!seenEntities.containsKey(key)))
                break;

                // In user-property mode a row carries one name/value pair, so an entity spans
                // several rows. The entity's first row fills the fixed columns, skipping propName
                // and propVal, and every row adds its pair when the name is wanted. findColumn
                // throws SQLException if the statement lacks the propName or propVal alias.
                if(userPropsPresent){
                    String userPropsName = resultSet.getString(propNameCol);
                    String userPropsVal  = resultSet.getString(propValCol);
                    if(userPropsVal != null ) {
                        if(userPropsVal.equalsIgnoreCase("null")){
                            userPropsVal = "";
                        }
                    }
                    Properties curProps = (Properties)seenEntities.get(key);

                    if(curProps == null) {
                        // A key present with no Properties belongs to an entity skipped before the
                        // page.
                        if(seenEntities.containsKey(key)){
                        continue;
                        }
                        curProps     = new Properties();
                        totalRows.add(key);
                        finalResult.add(curProps);
                        seenEntities.put(key, curProps);
                        for(int k = 1; k <= columnCount; k++){
                            if( k == propNameCol || k == propValCol )
                            continue;
                            String value = resultSetWrapper.getString(k);
                                if(value != null) {
                                    if(value.equalsIgnoreCase("NULL"))
                                    value = "";
                                    curProps.setProperty(antiAliases[k-1],value);
                                }
                        }
                    }
                   // A null userPropsWanted keeps every property name.
                   if(userPropsName != null && userPropsVal != null ) {
                       if(userPropsWanted == null || userPropsWanted.contains(userPropsName)) {
                        curProps.setProperty(userPropsName, userPropsVal);
                       }
                    }
                }
               else {
                  // Down-sampling gathers keys only. Each row adds its key, so a key repeats when
                  // several rows carry it.
                  if(isDownSampling) {
                    totalRows.add(key);
                    seenEntities.put(key,new Properties());
                  }
                  else {
                    // Without user properties every row becomes its own Properties. JDBC nulls are
                    // skipped, since Properties rejects null values, and the text NULL or null
                    // becomes an empty string.
                    props = new Properties();
                    totalRows.add(key);
                    finalResult.add(props);
                    seenEntities.put(key,props);
                            for(int k = 1; k <= columnCount; k++){
                                columnValue = resultSetWrapper.getString(k);
                                if(columnValue != null) {
                                    if(columnValue.equals("NULL")||columnValue.equals("null"))
                                        columnValue = "";
                                    props.setProperty(antiAliases[k-1],columnValue);
                                }
                            }
                  }
                }
          }
        }
        catch(SQLException e)
        {
            // Logs the statement and product, repairs the connection, then rethrows.
            System.err.println("Exception while executing the SQL "+sqlString);
            System.err.println("DatabaseProduct = "+getDatabaseProduct()+":DatabaseName="+relIfc.getDatabaseName());
            repairConnection(prepcon,e);
            throw e;
        }

        finally
        {
            if(resultSet != null)
                resultSet.close();
            if(stmt != null)
                stmt.close();
        }
        // Down-sampling callers get only the key list; all other callers get the rows with the key
        // list last.
        if(isDownSampling) {
            return totalRows;
        }
        finalResult.add(totalRows);

        return finalResult;
    }

        /**
         * Pages by scrolling rather than in SQL. query is the key query; orderByColumn holds a
         * whole ORDER BY clause, possibly in the flipped direction; orderByCol is the bare column
         * used for the final order in the rowOrderAsc direction. The method skips firstRow-1 rows,
         * reads up to pageSize values of the first key, then runs sybaseQuery restricted to those
         * keys. Example: firstRow 1 and pageSize 20 on a flipped order read the first 20 keys of
         * that order and store them back to front.
         */
        private Vector getResultForSybase (                     String query,
                        String sybaseQuery,
                        String groupBy,
                        String orderByColumn,
                        Vector userPropsWanted,
                        boolean userPropsPresent,
                        int firstRow,
                        int pageSize,
                        boolean reverse,
                        String orderByCol,
                        boolean rowOrderAsc
                        ) throws SQLException{

        Vector totalRows      = new Vector();
        String[] primaryKeys  = getPrimaryKeys();
        Connection conn = getConnection();

        Statement stmt        = null;
        ResultSet resultset   = null;
        String criteria = "";
        if(groupBy != null)
        {
            if(query.indexOf("WHERE") != -1)
                query += " AND "+groupBy;
            else
                query += " WHERE " + groupBy;
        }
        if(orderByColumn != null)
            query += orderByColumn;
        try{
                stmt = conn.createStatement();
                // The fetch size of 100 tells the driver how many rows to bring per round trip; it
                // is a hint only.
                stmt.setFetchSize(100);
            resultset = stmt.executeQuery(query);
            int count = 1;
            // skip the rows before the requested page
            while(count < firstRow && resultset.next())
            count++;
            // Room for one page of keys. When fewer rows remain, the tail stays unused and m
            // counts the filled slots.
            String[] totalKeys = new String[pageSize];
            int columnIndex = resultset.findColumn(getAlias(primaryKeys[0]));
            int m = 0;
            while((m < pageSize) && resultset.next())
            {
                totalKeys[m] = resultset.getString(columnIndex);
                m++;
            }
            int actualCount = m;
            if(m > 0 ) {
                StringBuffer build = new StringBuffer(" IN (");
                // For a reversed read the keys are stored last to first, so totalRows and the IN
                // list follow the requested order.
                if(reverse) {
                    for(int i = 0; i < actualCount; i++)
                    {
                        String key = totalKeys[actualCount - i -1];
                        totalRows.addElement(key);
                        if(i!= 0)
                        build.append(",");
                        build = build.append(" "+"'").append(escapeQuotes(key)).append("' ");
                    }
                }
                else
                {
                    for(int i = 0; i < actualCount; i++)
                    {
                        String key = totalKeys[i];
                        totalRows.addElement(key);
                        if(i!= 0)
                        build.append(",");
                        build = build.append(" "+"'").append(escapeQuotes(key)).append("' ");
                    }
                }
                // criteria becomes text like " IN ( 'k1' , 'k2' )", and stays empty when no key
                // was read.
                criteria = build.append(")").toString();
            }
        }

        catch(SQLException e){
            System.out.println("Exception while executing query in getResultForSybase : "+query);
            e.printStackTrace();
            repairConnection(conn,e);
            throw e;
        }
        finally
        {
            // cancel asks the driver to abort the statement, whose remaining key rows were never
            // read, before the result set and statement are closed.
            if(stmt != null )
                stmt.cancel();
            if(resultset != null)
                resultset.close();
            if(stmt != null)
                stmt.close();
        }
        // PollDB ignores the key page and runs the whole row query with the passed ORDER BY
        // clause.
        if(module.equals("PollDB"))
        {
            if(orderByColumn != null)
                sybaseQuery += orderByColumn;
            return getResult(sybaseQuery,userPropsWanted, userPropsPresent);
        }
        String newQuery = sybaseQuery;
        if(criteria != null && !criteria.equals(""))
        {
            // A row query holding only a HAVING clause from getSql takes the key test with AND,
            // which extends the HAVING condition.
            if(sybaseQuery.indexOf("WHERE") == -1 && sybaseQuery.indexOf("HAVING") == -1)
                newQuery+= " WHERE " + getPrimaryKeysAsString(primaryKeys,true) + criteria;
            else
                newQuery+= " AND " + getPrimaryKeysAsString(primaryKeys,true) + criteria;
        }
        // The final order uses the caller's direction, undoing any flip made for reading from the
        // end.
        String orderBy = getOrderByString(orderByCol,rowOrderAsc,true);
        if(orderBy != null)
            newQuery += orderBy;
        return getResult(newQuery,userPropsWanted, userPropsPresent);
    }
        /**
         * Adds the special condition and the grouping condition to the row query. A HAVING clause
         * counts as an existing condition for the special one, and both grouping branches append
         * the same way.
         */
        private String getSqlForSybase(
                        String query,
                        String specialPropCriteria,
                        String groupBy,
                        String[] visibleColumns
                        ) {
        if(module.equals("PollDB") && visibleColumns!=null && visibleColumns.length==1 && visibleColumns[0].equals("agent") ){
            String propSelectQuery = "SELECT DISTINCT(AGENT) ";
            String propFromQuery =  query.substring(query.indexOf("FROM"));
            query = propSelectQuery+propFromQuery;
        }
        if(specialPropCriteria != null ) {
            if(query.indexOf("WHERE") == -1 && query.indexOf("HAVING") == -1)
                query += " WHERE "+specialPropCriteria;
            else
                query += " AND "+specialPropCriteria;
        }
        if(groupBy != null)
        {

            if(getDatabaseProduct() == SYBASE && query.indexOf("GROUP BY") != -1)
            {
                if(query.indexOf("WHERE") != -1)
                    query += " AND "+groupBy;
                else
                    query += " WHERE "+groupBy;
            }
            else
            {
                if(query.indexOf("WHERE") != -1)
                    query += " AND "+groupBy;
                else
                    query += " WHERE "+groupBy;
            }
        }
        return query;
    }

    /**
     * Unpaged collection. Every row with the same entity key is merged into one Properties, with
     * later rows overwriting fixed columns, and each key is listed once in first-seen order.
     * Returns the rows followed by the key Vector.
     */
    private Vector getResult(String sqlString,
                             Vector userPropsWanted,
                             boolean userPropsPresent) throws SQLException
    {
        Vector finalResult    = new Vector();
        Vector totalRows      = new Vector();
        String[] primaryKeys  = getPrimaryKeys();
        Connection prepcon    = getConnection();
        ResultSet resultSet   = null;
        ResultSetWrapper resultSetWrapper = null;
        Statement stmt        = null;
        try {
            stmt = prepcon.createStatement();
            resultSet = stmt.executeQuery(sqlString);
                if(getDatabaseProduct() == SOLID ){
                    if(prepcon.getAutoCommit())
                    prepcon.commit();
                }
            resultSetWrapper = new ResultSetWrapper(resultSet);
            int columnCount = resultSetWrapper.getColumnCount();
            String[] antiAliases = new String[columnCount];

            for(int i = 0; i < columnCount; i++ ) {
                antiAliases[i] = getAntiAlias(resultSetWrapper.getColumnName(i+1));
            }
            int propNameCol = -1;
            int propValCol  = -1;
            // propNameCol and propValCol stay -1 without user properties, so the k == col-1 test
            // below never skips a column.
            if(userPropsPresent) {
                propNameCol = resultSet.findColumn(getAlias("propName"));
                propValCol = resultSet.findColumn(getAlias("propVal"));
            }
            HashMap seenEntities = new HashMap();
            while(resultSetWrapper.next())
            {
                    String key = "";
                    for(int j = 0; j < primaryKeys.length; j++){
                            String value = resultSetWrapper.getString(getAlias(primaryKeys[j]));
                            if(value == null || value.equals("") || value.equalsIgnoreCase("NULL")){
                                continue;
                            }
                            else if(key.equals("")) {
                                key  = value;
                            }
                            else {
                                key += "\t"+value;
                            }
                    }
                    // contains keeps the key list free of repeats, at the cost of a linear search
                    // per row.
                    if(!totalRows.contains(key))
                        totalRows.add(key);
                    Properties curProps = (Properties)seenEntities.get(key);
                    if(curProps == null ) {
                        curProps     = new Properties();
                        seenEntities.put(key, curProps);
                        finalResult.add(curProps);
                    }
                    if(userPropsPresent) {
                        String userPropsName = resultSet.getString(propNameCol);
                        String userPropsVal  = resultSet.getString(propValCol);
                        // The text NULL, in any case, becomes an empty string for both the name
                        // and the value.
                        if(userPropsName != null ) {
                            if(userPropsName.equalsIgnoreCase("NULL")){
                                userPropsName = "";
                            }
                        }
                        if(userPropsVal != null ) {
                            if(userPropsVal.equalsIgnoreCase("NULL")){
                                userPropsVal = "";
                            }
                        }
                        if(userPropsName != null && userPropsVal != null ) {
                            // A null userPropsWanted keeps every name.
                            if(userPropsWanted == null || userPropsWanted.contains(userPropsName))
                                curProps.setProperty(userPropsName, userPropsVal);
                        }
                    }
                    for(int k = 0; k < columnCount; k++){
                        if(k == propNameCol -1 || k == propValCol -1)
                        continue;
                        String value = resultSetWrapper.getString(k+1);
                            if(value != null) {
                                if(value.equalsIgnoreCase("null"))
                                value = "";
                                curProps.setProperty(antiAliases[k],value);
                            }
                    }
            }
        }
        catch(SQLException e) {
            System.out.println("Exception while executing query "+sqlString+": "+e.getMessage());
            e.printStackTrace();
            repairConnection(prepcon,e);
            throw e;
        }
        catch(Exception e) {
            System.out.println("Inside exception for getResult "+sqlString);
            e.printStackTrace();
        }
        finally {
            try{
                if(resultSetWrapper != null)
                    resultSetWrapper.close();
                if(stmt != null)
                    stmt.close();
                if(resultSet != null)
                    resultSet.close();
            }
            catch(Exception e) {
                //ignore
            }
        }
        // The key Vector is appended last, even after a non-SQL error.
        finalResult.add(totalRows);
        return finalResult;
    }

    /**
    * Returns the rows matching the given criteria together with all the
    * properties of the tables in <code>relToRetrieve</code>.
    **/

    public Vector getDataWithAllProps(Properties alarmQueries, Vector relToRetrieve) throws IllegalArgumentException,SQLException{
                return getDataWithAllProps(alarmQueries,relToRetrieve,false);
        }

        /**
         * alarmQueries serves as the single criteria set under orCriteria, and relToRetrieve names
         * the tables whose columns are all selected, so it must be non-null. A null SQL string
         * gives an empty Vector; otherwise the trailing key Vector is removed before returning.
         */
        public Vector getDataWithAllProps(Properties alarmQueries, Vector relToRetrieve,boolean orCriteria) throws IllegalArgumentException,SQLException{
            String sqlString = getSqlStringToGetAllProps(alarmQueries,relToRetrieve,orCriteria);
            if(sqlString == null) {
                return new Vector();
            }
            Vector result = executeQueryAndGetAllProps(sqlString,alarmQueries);
            result.remove(result.size()-1);
            return result;
    }

    /**
     * Paged all-properties fetch through getSpecificData, with isProps true, relToRetrieve as the
     * table list and no visible columns, so every user property is kept.
     */
    public Vector getDataWithAllProps(Properties queryCriteria,
                                      Properties[] alarmQueries,
                                      Properties associationQueries,
                                      Vector relToRetrieve,
                                      boolean orCriteria,
                                      int firstRow,
                                      int lastRow,
                                      String orderByColumn,boolean ascending)
        throws IllegalArgumentException,SQLException{
        return getSpecificData(null,queryCriteria,alarmQueries,associationQueries,relToRetrieve,orCriteria,firstRow,lastRow,orderByColumn,ascending,true);
    }

    /**
     * Executes the given SELECT statement and returns the rows as Properties
     * together with all their user properties.
     */

    public Vector executeQueryAndGetAllProps(String sqlString,Properties queryCriteria) throws IllegalArgumentException,SQLException
    {
        return executeQueryAndGetAllProps(sqlString,null,queryCriteria);
    }

    public Vector executeQueryAndGetAllProps(String sqlString,Properties view,Properties criteria) throws IllegalArgumentException,SQLException{
        return executeQueryAndGetAllProps(sqlString,view,criteria,0,0);
    }

    public Vector executeQueryAndGetAllProps(String sqlString,Properties view,Properties criteria,int firstRow,int lastRow) throws IllegalArgumentException,SQLException{
        return executeQueryAndGetAllProps(sqlString,null,view,criteria,firstRow,lastRow);
    }

    public Vector executeQueryAndGetAllProps(String sqlString,Vector relationships,Properties queryCriteria,Properties view,int firstRow,int lastRow) throws IllegalArgumentException,SQLException{
            return executeQueryAndGetAllProps(sqlString,relationships,queryCriteria,null,view,firstRow,lastRow);
    }

    /**
     * Only a null SQL string is rejected. The query always runs in user-property mode with every
     * name kept, so the statement must select the propName and propVal aliases, as
     * getSqlStringToGetAllProps arranges.
     */
    public Vector executeQueryAndGetAllProps(String sqlString,Vector relationships,Properties queryCriteria,Properties[] alarmQueries,Properties associationQueries,int firstRow,int lastRow) throws IllegalArgumentException,SQLException{

        if(sqlString==null)
            throw new IllegalArgumentException("Sql String is null");
        return getResult(sqlString,null,null,false,true,firstRow,lastRow);
    }

    /**
     * Copies the Vector's Strings into an array in the same order.
     */
    private String[] toStringArray(Vector columnsToView) {
        String[] commonKeys = new String[columnsToView.size()];
        for (int j=0;j< columnsToView.size();j++) {
            commonKeys[j] = (String)columnsToView.elementAt(j);
        }
        return commonKeys;
    }

    /**
     * Null in, null out; getSpecificData relies on this to mark "no visible columns".
     */
    private Vector toVector(String[] entities) {
        if(entities == null) return null;
        Vector viewColumnsVector = new Vector();
        for(int i = 0; i < entities.length; i++)
        {
            viewColumnsVector.add(entities[i]);
        }
        return viewColumnsVector;
    }


    /**
     * Builds the SELECT statement for the given columns and criteria.
     *@param <code> viewColumns </code> names  of the coloumns to be returned
     *@param <code> criteria </code> Properties containing the criteria for data retrieval
     *@return String representing the queried string
     */

    public String getSqlString(String[] viewColumns,Properties criteria)
    throws SQLException{
        return getSqlString(viewColumns,criteria,false);
    }

    public String getSqlString(String[] viewColumns,Properties criteria,boolean orCriteria)
    throws SQLException{
        // criteria moves into the visibleProperties slot of the four-argument form, the slot where
        // orCriteria is applied.
        return getSqlString(viewColumns,null,criteria,orCriteria);
    }
    public String getSqlStringForCount(Properties criteria,Properties visibleProperties, boolean orCriteria)
    throws SQLException{
            return getSqlStringForCount(criteria,null,visibleProperties,orCriteria);
    }
    /**
     * Builds the count statement for the criteria. Special keys are taken out first, then
     * handleDuplicatedCols builds a counting SELECT with no view columns. The special condition,
     * PollDB's distinct-agent count, a module default WHERE and the grouping condition are then
     * added in that order. Returns null when the criteria cannot match any table in scope.
     */
    public String getSqlStringForCount(Properties criteria,Properties[] alarmQueries, Properties visibleProperties, boolean orCriteria)
    throws SQLException{

        // Special keys are moved out of criteria and visibleProperties before the criteria are
        // turned into SQL.
        Properties queries = removeSpecialProperties(new Properties[]{criteria,visibleProperties});
        // isCount true asks for a counting select list, and no view tables are passed.
        String sqlString = handleDuplicatedCols(criteria,alarmQueries,visibleProperties,null,null,orCriteria,true,false);
        if(sqlString==null)
            return null;
        String specialPropCriteria = handleSpecialProperties(queries);
        if(specialPropCriteria!=null){
            if(sqlString.indexOf("WHERE")!=-1){
                sqlString = sqlString+" AND "+specialPropCriteria;
            }
            else{
                sqlString = sqlString +" WHERE "+specialPropCriteria;
            }
        }
        // DistinctColumn is present only for PollDB, as set by removeSpecialProperties.
        if(queries.containsKey("DistinctColumn") ){
            sqlString = addDistinctColumn(sqlString,queries);
        }
        // A statement still without WHERE gets a module default condition, except on HSQL.
        if(sqlString.indexOf("WHERE") == -1 && getDatabaseProduct()!=HSQL){
            sqlString = appendCountWhereClause(sqlString);
        }
        String groupViewMode = (String)queries.get("groupViewMode");
        if( groupViewMode != null){
            String fromClause = null;
            String whereClause = null;
            int whereIndex = sqlString.indexOf("WHERE");
            if(whereIndex == -1)
            {
                fromClause = sqlString.substring(sqlString.indexOf("FROM")+4);
            }
            else
            {
                fromClause = sqlString.substring(sqlString.indexOf("FROM")+4,whereIndex);
                whereClause = sqlString.substring(whereIndex+5);
            }
            String groupBy = getGroupBYString(fromClause,whereClause,groupViewMode);
            if(groupBy != null){
                if(sqlString.indexOf("WHERE") != -1)
                    sqlString = sqlString +" AND "+groupBy;
                else
                    sqlString = sqlString + " WHERE "+groupBy;
            }
        }

        return sqlString;
    }
    /**
     * Appends a positive-value test on a fixed column of the module's base table: id for EventDB,
     * PollDB and AlertDB, and status for TopoDB. Audit and other modules are left unchanged.
     */
    private String appendCountWhereClause(String sqlString) {
        if(module.equals("EventDB")){
            sqlString = sqlString +" WHERE Event."+getAlias("id")+" >0";
        }
        else if(module.equals("TopoDB")){
            sqlString = sqlString +" WHERE ManagedObject."+getAlias("status")+" >0";
        }
        else if(module.equals("PollDB")){
            sqlString = sqlString +" WHERE PolledData."+getAlias("id")+" >0";
        }
        else if(module.equals("AlertDB")){
            sqlString = sqlString +" WHERE Alert."+getAlias("id")+" >0";
        }
        else if(module.equals("Audit")){
        }
        return sqlString;
    }
    /**
     * Only a DistinctColumn of agent, in any case, changes the statement; the select list becomes
     * a count of distinct PolledData agent values. TIMESTEN, INFORMIX and FIREBIRD get
     * COUNT(DISTINCT col), HSQL gets a count over a DISTINCT subquery, and other products get
     * COUNT(DISTINCT(col)). The FROM tail is kept.
     */
    private String addDistinctColumn(String sqlString, Properties queries){
        String distinctColumn = (String)queries.get("DistinctColumn");
        int databaseProd = getDatabaseProduct();
        if(distinctColumn.equalsIgnoreCase("agent") ){
        	if(databaseProd == TIMESTEN || databaseProd == INFORMIX || databaseProd == FIREBIRD )
        		sqlString = "SELECT COUNT(DISTINCT PolledData."+getAlias("agent")+") "+sqlString.substring(sqlString.indexOf("FROM"));
        	else if(databaseProd == HSQL)
        		sqlString = "SELECT COUNT(*) FROM (SELECT DISTINCT(PolledData."+getAlias("agent")+")"+sqlString.substring(sqlString.indexOf("FROM"))+")";
        	else
	                sqlString = "SELECT COUNT(DISTINCT(PolledData."+getAlias("agent")+")) "+sqlString.substring(sqlString.indexOf("FROM"));
        }
        return sqlString;
    }



    /**
     * Builds the SELECT statement for the given columns and criteria.
     *@param <code> viewColumns </code> names  of the coloumns to be returned
     *@param <code> criteria </code> Properties containing the criteria for data retrieval
     *@param <code> visibleProperties </code> further criteria properties
     *@return String representing the queried string
     */

    public String getSqlString(String[] viewColumns,
                               Properties criteria,
                               Properties visibleProperties,
                               boolean orCriteria )
    throws SQLException {
        return getSqlString(viewColumns,criteria,null,visibleProperties,orCriteria);
    }
    /**
     * Builds the SELECT statement for the given columns and criteria.
     *@param <code> viewColumns </code> names  of the coloumns to be returned
     *@param <code> criteria </code> Properties containing the criteria for data retrieval
     *@param <code> alarmQueries </code> criteria of which any one has to match
     *@param <code> visibleProperties </code> further criteria properties
     *@return String representing the queried string
     */

    public String getSqlString(String[] viewColumns,
                               Properties criteria,
                               Properties[] alarmQueries,
                               Properties visibleProperties,
                               boolean orCriteria )
    throws SQLException {
        return getSqlString(viewColumns,criteria,alarmQueries,visibleProperties,null,orCriteria);
    }

    /**
     * Builds the SELECT statement for the given columns and criteria.
     *@param <code> viewColumns </code> names  of the coloumns to be returned
     *@param <code> criteria </code> Properties containing the criteria for data retrieval
     *@param <code> visibleProperties </code> further criteria properties
     *@param <code> nameList </code> the tables to be queried
     *@return String representing the queried string
     */
    public String getSqlString(String[] viewColumns,
                               Properties criteria,
                               Properties visibleProperties,
                               Vector nameList,
                               boolean orCriteria)
        throws SQLException {
    		return getSqlString(viewColumns,criteria,null,visibleProperties,nameList,orCriteria);
    }

    /**
     * Builds the SELECT statement for the given columns and criteria.
     *@param <code> viewColumns </code> names  of the coloumns to be returned
     *@param <code> criteria </code> Properties containing the criteria for data retrieval
     *@param <code> alarmQueries </code> criteria of which any one has to match
     *@param <code> visibleProperties </code> further criteria properties
     *@param <code> nameList </code> the tables to be queried
     *@return String representing the queried string
     */
    public String getSqlString(String[] viewColumns,
                               Properties criteria,
                               Properties[] alarmQueries,
                               Properties visibleProperties,
                               Vector nameList,
                               boolean orCriteria)
        throws SQLException  {

    	// Groups view columns by the tables holding them, within nameList when one is given.
    	// User-property columns come back under the user table key. They are removed here and only
    	// switch on extraColumn, which joins one more alias of the user table to fetch propName
    	// and propVal.
    	Hashtable criteriaTablesArray = processColsToView(viewColumns,nameList);

    	Vector extraTables=(Vector)criteriaTablesArray.remove(getUserPropTable());

            return handleDuplicatedCols(criteria,alarmQueries,visibleProperties,criteriaTablesArray,nameList,orCriteria,false,(extraTables!=null&&extraTables.size()>0));
    }

    /**
     * Assembles the statement. The base keys are added to the select list. Visible criteria are
     * processed first, with orCriteria, then the AND criteria, then the alarm sets; each pass
     * leaves one WHERE fragment that is ANDed into critSqlKeys. In AND mode every user-property
     * criterion gets its own alias m1, m2, ..., because a user-table row holds only one pair; OR
     * mode shares m1. Required tables join the base on its keys, AND-mode aliases join on the
     * user-table keys, and the product builder adds the outer joins.
     */
    private String getSql(Hashtable criteriaTables,Hashtable[] criteriaTablesArray,Hashtable visibleTables,Vector tables,Vector colsForCriteria,boolean orCriteria,boolean isCount,boolean extraColumn,Vector criteriaColumns)
    {
    	Vector allTables=new Vector();
    	Vector allPrimaryKeyCriteria=new Vector();
    	Vector userProps=new Vector();

    	String baseTable = getBaseTable();
    	String[] keys = getPrimaryKeys();
    	// User-table key columns, paired with the base keys when the m aliases are joined.
    	String[] userPropKeys = getMainKeysForUserTable();

    	for(int k=0;k<keys.length;k++){
		String key = baseTable+"."+getAlias(keys[k]);
		if(!criteriaColumns.contains(key))
			criteriaColumns.add(key);
    	}


        allTables.add(baseTable);
        int keyElements = 0;
        // First pass: the visible criteria, the only set combined with orCriteria. It also decides
        // whether OR mode uses the shared alias m1.
        int counter = processCriteria(visibleTables,userProps,allTables,allPrimaryKeyCriteria,orCriteria,colsForCriteria,0);

	// keyElements counts the shared OR alias (0 or 1). The join loop below starts after it,
	// leaving m1 to the outer join that the builders add.
	if(orCriteria){
		keyElements = counter;
	}

	String critSqlKeys = "";
	// Each non-null criteria map leaves one fragment, possibly empty, at the front of the list; it
	// is taken off here and ANDed in.
	if(allPrimaryKeyCriteria.size()>0&& allPrimaryKeyCriteria.firstElement()!=null ){
		critSqlKeys = (String)allPrimaryKeyCriteria.remove(0);
	}

	// Second pass: the AND criteria, numbering aliases on from counter.
	int tempK=processCriteria(criteriaTables,userProps,allTables,allPrimaryKeyCriteria,false,colsForCriteria,counter);
	int otherElements = tempK-keyElements;
	if(allPrimaryKeyCriteria.size()>0&& allPrimaryKeyCriteria.firstElement()!=null ){
		critSqlKeys = andWhereClause(critSqlKeys,(String)allPrimaryKeyCriteria.remove(0));
	}

        // Third pass: the alarm sets, which are ORed among themselves.
        processCriteria(criteriaTablesArray,userProps,allTables,allPrimaryKeyCriteria,colsForCriteria);
	if(allPrimaryKeyCriteria.size()>0&& allPrimaryKeyCriteria.firstElement()!=null ){
		critSqlKeys = andWhereClause(critSqlKeys,(String)allPrimaryKeyCriteria.remove(0));
	}

	String groupByKeys = "";
	// For MSSQL and SYBASE the criteria are kept for a HAVING clause. SYBASE removes them from
	// WHERE entirely; MSSQL keeps them in both places.
	if (getDatabaseProduct() == MSSQL || getDatabaseProduct() == SYBASE ) {
		groupByKeys = critSqlKeys;
		if (getDatabaseProduct() == SYBASE) {
			critSqlKeys = "";
		}
	}

    	if(tables!=null){
    	// the tables of the view columns are joined as well
        	for(int h=0;h<tables.size();h++)
        	{
            		String temptable = (String)tables.elementAt(h);
            		if(!allTables.contains(temptable)){
            	    		allTables.add(temptable);
					userProps.add(temptable);
            		}
        	}
	}
    	// Tables listed in userProps are the outer-joined ones and are skipped here; the product
    	// builder joins them.
    	Enumeration e= allTables.elements();

    	while(e.hasMoreElements())
    	{
        	String table =(String) e.nextElement();
        	if(table.equals(baseTable) || userProps.contains(table)){
			continue;
					}

			critSqlKeys = joinTables(critSqlKeys,baseTable,keys,
                                            table,keys);
    	}

    	// Example in AND mode with two user criteria: i runs from 0 to 1 and joins m1 and m2 to
    	// the base, each on the user-table keys paired with the base keys.
    	for(int i = keyElements; i < tempK; i++) {
        	String propTable="m"+(i+1);
        	critSqlKeys = joinTables(critSqlKeys,baseTable,keys,
                                            propTable,userPropKeys);
    	}

    	// The extra alias used by all-property fetches is counted so that the builders and the
    	// GROUP BY list include it.
    	if(extraColumn) {
		tempK +=1;
    	}

    	String sqlStmt ="";
    	// TIMESTEN shares the comma-list FROM and WHERE-based outer joins with ORACLE, MSSQL and
    	// SYBASE; the other listed products use LEFT JOIN in the FROM clause.
    	if(getDatabaseProduct() == ORACLE || getDatabaseProduct() == MSSQL
    	|| getDatabaseProduct() == SYBASE || getDatabaseProduct() == TIMESTEN) {
        	sqlStmt = getSqlForOracleAndMsSql(allTables,critSqlKeys,
        	userProps,keyElements,otherElements,orCriteria,isCount,extraColumn,criteriaColumns);
    	}
    	else if(getDatabaseProduct() == MYSQL  || getDatabaseProduct() == HSQL || getDatabaseProduct()== FIREBIRD || getDatabaseProduct() == SOLID|| getDatabaseProduct()== INFORMIX) {
        	sqlStmt = getSqlForMySqlHSql(allTables,critSqlKeys,userProps,keyElements,otherElements,orCriteria,isCount,extraColumn,criteriaColumns);
    	}

    	// When there are criteria, these two products get a GROUP BY over every selected and
    	// criteria column plus each alias's propName and propVal, with the criteria as HAVING,
    	// since HAVING may refer only to grouped columns. A count then becomes COUNT(*) over the
    	// FROM tail (SYBASE without GROUP BY), or otherwise COUNT(*) of base rows whose first key
    	// is IN the statement.
    	if (getDatabaseProduct() == SYBASE || getDatabaseProduct() == MSSQL) {
        	StringBuffer groupBy = new StringBuffer();
        	groupBy.append(getGroupBYClause(criteriaColumns,criteriaTables,criteriaTablesArray,visibleTables));
        	for(int l = 1; l <= tempK; l++) {
		    	String propTable = "m"+l+".";
		    	groupBy.append(","+propTable+getAlias("propName"));
		    	groupBy.append(","+propTable+getAlias("propVal"));
        	}
        	if (!groupByKeys.trim().equals("")) {
			sqlStmt = sqlStmt + " GROUP BY " + groupBy.toString()+ " HAVING ("+groupByKeys+" )";
		}
		if(isCount){
			if (getDatabaseProduct() == SYBASE && sqlStmt.indexOf("GROUP BY") == -1) {
	    			sqlStmt = "SELECT COUNT(*) "+sqlStmt.substring(sqlStmt.indexOf("FROM"));
			}
			else {
				String countColumn = getBaseTable()+"."+getAlias(getPrimaryKeys()[0]);
	    			sqlStmt = "SELECT COUNT(*) FROM "+getBaseTable() +" WHERE "+countColumn+" IN ("+sqlStmt+")";
			}
		}
    	}
    	return sqlStmt;
     }


    /**
     * ANDs two fragments, treating null or blank as absent: ("a", "b") gives "a AND b", ("", "b")
     * gives "b", and ("a", null) gives "a".
     */
    private String andWhereClause(String whereClause, String addToWhereClause) {
	if (addToWhereClause == null ) {
    		return whereClause;
	}
        if(addToWhereClause != null && !addToWhereClause.trim().equals("")){
		if(whereClause != null && !whereClause.trim().equals("")){
                	whereClause = whereClause + " AND " + addToWhereClause;
		}else{
	                whereClause = addToWhereClause;
		}
        }
	return whereClause;
    }

    /**
     * Builds the SELECT statement that retrieves all the properties of the given tables.
    */
    public String getSqlStringToGetAllProps(Properties criteria,Vector nameList) throws SQLException{
        return getSqlStringToGetAllProps(criteria,nameList,false);
    }

    public String getSqlStringToGetAllProps(Properties criteria,Vector nameList,boolean orCriteria) throws SQLException{
        return getSqlStringToGetAllProps(null,criteria,nameList,orCriteria);
    }

    public String getSqlStringToGetAllProps(Properties visibleProperties,Properties criteria,Vector nameList,boolean orCriteria) throws SQLException{
        return getSqlStringToGetAllProps(visibleProperties,null,criteria,nameList,orCriteria);
    }

    /**
     * Maps every nameList table to its full column list, which becomes the select list.
     * extraColumn is true, so propName and propVal of one more user-table alias are selected. The
     * arguments are passed on as handleDuplicatedCols(visibleProperties, alarmQueries, criteria,
     * ...), which puts criteria in the slot where orCriteria applies. nameList must be non-null.
     */
    public String getSqlStringToGetAllProps(Properties visibleProperties,Properties[] alarmQueries,Properties criteria,Vector nameList,boolean orCriteria) throws SQLException{

        Hashtable criteriaTablesArray=new Hashtable();
        for(int i=0;i<nameList.size();i++){
            String table=(String)nameList.elementAt(i);
	    	criteriaTablesArray.put(table,getColumnNamesOfTable(table));
    	}
            return handleDuplicatedCols(visibleProperties,alarmQueries,criteria,criteriaTablesArray,nameList,orCriteria,false,true);
    }

    /**
     * Turns one table-to-criteria map into a WHERE fragment, joined with AND or OR, and adds it to
     * allPrimaryKeyCriteria. Tables with criteria are added to allTables, and those the criteria
     * do not require go to userPropsInJoin for an outer join. User-property criteria use aliases
     * numbered from userPropsCriteriaCount+1. Returns the next count, or 1 in OR mode when any
     * user criterion was used.
     */
    private int processCriteria(Hashtable tableVsCriteriaProps
                                ,Vector userPropsInJoin
                                ,Vector allTables
                                ,Vector allPrimaryKeyCriteria
                                ,boolean orCriteria
                                ,Vector colsForCriteria
                                ,int userPropsCriteriaCount)
    {
        if(tableVsCriteriaProps == null){
            return userPropsCriteriaCount;
        }

	String append = null;
    	boolean hasUserCriteria = false;
    	if(orCriteria){
		append = " OR ";
    	}
    	else{
		append = " AND ";
    	}

    	// flags marks shared columns that have already been written, indexed like colsForCriteria.
    	boolean[] flags = new boolean[colsForCriteria.size()];
    	for(int l=0;l<flags.length;l++){
    	    flags[l]=false;
    	}
    	// Works on a clone, so removing SPECIAL_TABLE leaves the caller's map intact; the inner
    	// Properties objects are still shared.
    	tableVsCriteriaProps   			= (Hashtable)tableVsCriteriaProps.clone();
    	String whereClause              = "";
        Properties userCrit = new Properties();
    	Properties specialProps = null;
    	String baseTable = getBaseTable();
    	if(!allTables.contains(baseTable)){
            allTables.add(baseTable);
    	}

    	// The <OBJKEY> value of SPECIAL_TABLE lists entity keys; getCriteriaForKeys turns it into
    	// the starting condition.
    	specialProps = (Properties)tableVsCriteriaProps.remove("SPECIAL_TABLE");
    	if(specialProps!=null){
            	 String propCrit = specialProps.getProperty("<OBJKEY>");
	    	 whereClause = getCriteriaForKeys(propCrit);
	    	 if(whereClause == null ){
                     whereClause       = "";
	    	 }
    	}

	for(Enumeration e= tableVsCriteriaProps.keys();e.hasMoreElements();){
            String tableName		= (String)e.nextElement();
            Properties criteria 	= (Properties)tableVsCriteriaProps.get(tableName);

            // Empty criteria sets, such as a base table entry with no conditions, are skipped.
            if(criteria.size() == 0)continue;
            // User-property criteria are set aside and written last, on the m aliases.
            if(tableName.equals(getUserPropTable())){
                userCrit 			= criteria;
                continue;
            }
            // A table is inner-joined when at least one of its criteria columns is not among the
            // shared columns (see isMandatoryInThisCriteria). Otherwise a matching row may be
            // absent from it, so it is outer-joined.
            if(isMandatoryInThisCriteria(tableName,tableVsCriteriaProps,colsForCriteria,orCriteria)) {
        		userPropsInJoin.remove(tableName);
            }
            else if (!allTables.contains(tableName) && !userPropsInJoin.contains(tableName)) {
	    		userPropsInJoin.add(tableName);
 	    	}
            if (!allTables.contains(tableName)) {
	    		allTables.add(tableName);
	    	}

            	for(Enumeration cols=criteria.keys();cols.hasMoreElements();){
                    String columnName     = (String)cols.nextElement();
                    String value   = criteria.getProperty(columnName);
                    Vector tablesForCrit = new Vector();

		    int colIndex=0;
		    // colsForCriteria lists columns found in several tables. Such a column is written
		    // once, as an OR over every table in the map that carries it, and flags stops later
		    // tables from repeating it. Example: status in tables A and B gives ((A.status = 'x')
		    // OR (B.status = 'x')).
		    if((colIndex=colsForCriteria.indexOf(columnName))!=-1){
			if(flags[colIndex]==true){
			    continue;
			}else{
			    flags[colIndex]=true;
			}
		        Enumeration tTemp=tableVsCriteriaProps.keys();
	    		while(tTemp.hasMoreElements()) {
				String tTableName		= (String)tTemp.nextElement();
            	    		Properties tcriteria 	= (Properties)((Properties)tableVsCriteriaProps.get(tTableName)).clone();

			   	 if(tcriteria.containsKey(columnName)){
					tcriteria.remove(columnName);
					tablesForCrit.add(tTableName);
			    	}
			}
		    }
		    // A column held by one table only is tested on that table alone.
		    if(tablesForCrit.size()==0){
		        tablesForCrit.add(tableName);
		    }
                    String sqlForCriteria = getSqlForCriteria(tablesForCrit,columnName,value);
                    if(sqlForCriteria != null) {
			    	if(whereClause.equals(""))
			    		whereClause += sqlForCriteria;
			    	else
                                whereClause += append+sqlForCriteria;
                    }
            	}//End of inner FOR
		// The fragment is wrapped after each table, so the parentheses nest as tables are added.
		if(!whereClause.equals("")) {
		   whereClause = "("+whereClause+")";
 		}
    	}//End of outer FOR

    	// AND mode gives each user criterion its own alias (m1, then m2); OR mode keeps m1 for all
    	// of them.
    	for(Enumeration one = userCrit.keys(); one.hasMoreElements();)	{
        	String columnName       = (String)one.nextElement();
        	String value     = userCrit.getProperty(columnName);
        	String sqlForCriteria = getSqlForCriteria("m"+(userPropsCriteriaCount+1),columnName,value,true);
        	if(sqlForCriteria != null) {
		    	hasUserCriteria = true;
			if(!orCriteria){
			    	userPropsCriteriaCount += 1;
			}
	    	    	if(whereClause.equals("")){
	    			    whereClause += sqlForCriteria;
	    	    	}
		    	else{
			    	whereClause += append+sqlForCriteria;
                    		}
        		}
    		}
    		if(!whereClause.equals("")){
			whereClause = "("+whereClause+")";
    		}
    		// The fragment is always added, even when empty; getSql's andWhereClause ignores blank
    		// fragments.
    		allPrimaryKeyCriteria.add(whereClause);
    		// In OR mode with user criteria the result is 1, since those criteria all share m1.
    		if(orCriteria && hasUserCriteria){
		        return 1;
		}
    	return userPropsCriteriaCount;
    }
    /**
     * Key list format: entities are separated by commas, and the key values of one entity by tabs,
     * in getPrimaryKeys order; extra values are ignored. Example with keys name and ownerName:
     * "r1<tab>a,r2" gives ((T.name = 'r1') AND (T.ownerName = 'a') OR (T.name = 'r2')), where AND
     * binds tighter than OR. Null or blank input gives null.
     */
    private String getCriteriaForKeys(String keys) {
        if(keys == null || keys.trim().equals("")){
            return null;
        }
	String whereClause = "(";
	String[] keyColumns = getPrimaryKeys();

	StringTokenizer firstST = new StringTokenizer(keys,",");
	int firstSTCount = firstST.countTokens();

	for(int i=0;i<firstSTCount;i++){
	    String eachKey = firstST.nextToken();
	    // The tab separates the key values of one entity.
	    StringTokenizer st = new StringTokenizer(eachKey,"\t");
	    int stCount = st.countTokens();
            String[] columnArray = new String[keyColumns.length];
	    for(int k=0;k<stCount && k < columnArray.length;k++){
	        columnArray[k] = st.nextToken();
	    }
                whereClause = addCriteriaForKey(whereClause, keyColumns, columnArray);
	}
	whereClause = whereClause + ")";

	return whereClause;
    }
    /**
     * Numeric key columns take unquoted values unless the value contains %. Absent trailing values
     * are skipped.
     */
    private String addCriteriaForKey(String whereClause,String[] keyColumns, String[] columnArray) {

        String baseTable = getBaseTable();
        String[] aliases = new String[keyColumns.length];
        for(int j=0;j<keyColumns.length;j++){
            aliases[j] = getAlias(keyColumns[j]);
        }

	if(!whereClause.equals("(") ){
	    whereClause = whereClause + " OR ";
	}
	for(int k=0;k < keyColumns.length;k++){
	    if(columnArray[k] == null ){
		continue;
	    }
	    // The numeric check runs against the base table for each key column.
	    boolean isNumeric=isNumericField(baseTable,keyColumns[k]);
	    boolean unquoted = isNumeric&&columnArray[k].indexOf("%")==-1;

	   if(k != 0 ){
	       whereClause = whereClause +" AND ";
	   }
	   whereClause = whereClause +"("+ baseTable+"."+aliases[k]+" = "+toSqlLiteral(columnArray[k],unquoted)+")";
	}
	return whereClause;

    }
    /**
     * Pairs the two key arrays by position: keys {a, b} on tables T and U give T.a=U.a AND
     * T.b=U.b, using aliases, appended to any existing text with AND. The second array must be at
     * least as long as the first.
     */
    private String joinTables(String total_criteria,
                              String table1, String[] T1PrimaryKey,
                              String table2, String[] T2PrimaryKey) {

        for(int i = 0; i < T1PrimaryKey.length; i++){
            if(total_criteria.equals("")){
                total_criteria = table1+"."+getAlias(T1PrimaryKey[i])+"="+
                                 table2+"."+getAlias(T2PrimaryKey[i]);
            }
            else{
                total_criteria = total_criteria  +" AND " +table1+"."+
                                getAlias(T1PrimaryKey[i])+"="+table2 +"."+
     		                getAlias(T2PrimaryKey[i]);
            }
        }
        return total_criteria;
    }

    private Hashtable processColsToView(String []viewColumns) {
    	return processColsToView(viewColumns,null);
    }

    /**
     * Groups view column aliases by table. A column found nowhere goes under the user table key. A
     * column found only in module tables outside nameList (an empty result) is dropped. A column
     * found in several tables is listed under each.
     */
    private Hashtable processColsToView(String []viewColumns, Vector nameList) {
    	Hashtable elements = new Hashtable();
    	if(viewColumns == null){
            return elements;
    	}

    	String userPropTable = getUserPropTable();
    	for(int i = 0; i < viewColumns.length; i++){
    		Vector tableNames = getAllTables(viewColumns[i], nameList);
    		if(tableNames == null){
				Vector vector=(Vector)elements.get(userPropTable);
				if(vector==null){
					vector=new Vector();
					elements.put(userPropTable,vector);
				}
				vector.add(getAlias(viewColumns[i]));
				continue;
    		}
    		// An empty list means the column exists in the module but outside nameList; it is left
    		// out of the select list.
    		if(tableNames.size()==0){
				continue;
    		}
    		for(Enumeration e= tableNames.elements(); e.hasMoreElements();){
				String tableName=(String)e.nextElement();
				Vector vector=(Vector)elements.get(tableName);
				if(vector==null){
					vector=new Vector();
					elements.put(tableName,vector);
				}
				vector.add(getAlias(viewColumns[i]));
    		}
    	}
		return elements;
	}

    public String getBaseTable(){
      return baseTable;
    }

    private String getUserPropTable(){
      return userPropsTable;
    }

     /**
      * Columns of the user-property table that are paired by position with getPrimaryKeys when the
      * m aliases are joined. Example without ownerName support for AlertDB: the base key entity is
      * paired with the user table's name column.
      */
     private String[] getMainKeysForUserTable()
     {
	        String[] mainKeys = null;
	      if(isOwnerNameSupported)
{	 if(module.equals("PollDB")) {
		mainKeys = new String[4];
		mainKeys[0] = "name";
		mainKeys[1] = "agent";
	        mainKeys[2] = "oid";
		mainKeys[3] = "ownerName";
	    }else if(module.equals("Audit")){
		mainKeys = new String[1];
		mainKeys[0] = "id";
	    }else{
	      mainKeys = new String[2];
	      mainKeys[0] = "name";
	      mainKeys[1] = "ownerName";
	    }
         }
    else{
	    if(module.equals("PollDB")) {
			mainKeys = new String[3];
			mainKeys[0] = "name";
			mainKeys[1] = "agent";
            mainKeys[2] = "oid";
        }else if(module.equals("Audit")){
		mainKeys = new String[1];
	      mainKeys[0] = "id";
	}else{
	      mainKeys = new String[1];
	      mainKeys[0] = "name";
	}
      }

	return mainKeys;
     }

    /**
     * Tests one column against several tables and ORs the conditions. Returns null when no table
     * yields a condition.
     */
    private String getSqlForCriteria(Vector tables,String colName,String value
                                    ){
	String sqlForCriteria = "(";
	for(Enumeration e = tables.elements(); e.hasMoreElements();){
	    String each = (String)e.nextElement();
	    String tempSql = getSqlForCriteria(each,colName,value,false);
	    sqlForCriteria = addSqlForOneCriteria(sqlForCriteria," OR ",tempSql);
       }
       sqlForCriteria += ")";
       if(sqlForCriteria.equals("()")){
    	   return null;
       }
       return sqlForCriteria;
    }
    /**
     * Value syntax: comma-separated alternatives are ORed, and an alternative starting with && is
     * ANDed to what precedes it. Example: "a*,&&!ab*" gives roughly ((T.c LIKE 'a%') AND (T.c NOT
     * LIKE 'ab%')). Null or blank values give null.
     */
    private String getSqlForCriteria(String tableName,String colName,String value,boolean isUserCriteiria
                                    ){
        // parseValue keeps backslash-escaped commas inside one alternative.
        String[] critTokens = parseValue(value);
        String sqlForCriteria  = "(";
        String tempSql = null;
	for(int i=0;i<critTokens.length;i++){
	    String ch = " OR ";
	    if(critTokens[i].startsWith("&&")){
	        ch = " AND ";
		critTokens[i] = critTokens[i].substring(2);
	    }

           tempSql = getSqlForOneToken(tableName,colName,critTokens[i],isUserCriteiria);

           sqlForCriteria = addSqlForOneCriteria(sqlForCriteria,ch,tempSql);
        }
        sqlForCriteria  += ")";
	if(sqlForCriteria.equals("()")){
		return null;
	}
        return sqlForCriteria;
    }
    /**
     * Token forms, checked in order: an embedded && splits the token into ANDed pieces; a leading
     * ! negates; <between>... becomes a range; <x>, or a token without *, becomes an equality, the
     * brackets letting a literal * be compared exactly; anything else is a LIKE with * turned into
     * %. User criteria go to the name/value form.
     */
    private String getSqlForOneToken(String tableName,String colName,String value,boolean isUserPropsCriteria){
        	String append = " OR ";
        	String clause = "(";
	String operator = "";
	boolean hasNegation = false;
	String ch = "";
	if(value.indexOf("&&") != -1 ){
	    ch = " AND ";
	    // Example: "a&&b" becomes ((T.c = 'a') AND (T.c = 'b')). A trailing && ends the loop
	    // without adding an empty piece.
	    while(true){
		int index = value.indexOf("&&");
		if(index == -1 ){
		    index = value.length();
		}
                clause = addSqlForOneCriteria(clause,ch,getSqlForOneToken(tableName,colName,value.substring(0,index),isUserPropsCriteria));
		if(value.length() > index+2 ){
		    value = value.substring(index+2);
		}
		else {
		    break;
		}
	    }
	    clause = clause+")";
	    return clause;
	}
	if(value.startsWith("!")){
	    value = value.substring(1);
	    hasNegation = true;
	}

	if(value.startsWith("<between>")){
		operator = "BETWEEN";
	}
	else if((value.startsWith("<")&&value.endsWith(">")) || value.indexOf("*") == -1){
   	    if(value.startsWith("<")&&value.endsWith(">"))
	       value = value.substring(1,value.length()-1);

	    if(hasNegation){
		operator = " != ";
	    }
	    else{
		operator = " = ";
	    }
    	}
	else{
		if(hasNegation){
	    		operator = " NOT LIKE ";
		}
		else{
			operator = " LIKE ";
		}
		// TIMESTEN LIKE patterns get their first _, % and quote backslash-escaped before * becomes
		// %; this pairs with the ESCAPE clause added in getSqlForOneCriteria.
		if (databaseProduct == TIMESTEN) {
			value = handleSpecialChars(value);
		}
                // Every * becomes %, the LIKE wildcard.
                value = replaceChar(value,'*','%');
    	}

        String tempClause = null;
        if(isUserPropsCriteria){
            tempClause = getSqlForOneUserCriteria(tableName,colName,operator,value);
        }
        else{
            tempClause = getSqlForOneCriteria(tableName,colName,operator,value);
        }
        clause = addSqlForOneCriteria(clause,append,tempClause);
        clause += ")";
        return clause;

    }

    /**
	*	Escapes the first '_', '%' and quote of a LIKE value with a backslash
	*/

    private String handleSpecialChars(String value){

		// Example: "a_b%" becomes "a\_b\%". Only the first occurrence of each character is
		// escaped.
		if(value.indexOf("_") != -1){
			String head = value.substring(0,value.indexOf("_"));
			String tail = value.substring(value.indexOf("_"));
			value = head+"\\"+tail;
		}
		if(value.indexOf("%")!= -1){
			String head = value.substring(0,value.indexOf("%"));
			String tail = value.substring(value.indexOf("%"));
			value = head+"\\"+tail;
		}
		if(value.indexOf("'") != -1){
			String head = value.substring(0,value.indexOf("'"));
			String tail = value.substring(value.indexOf("'"));
			value = head+"\\"+tail;
		}

		return value;
	}
    /**
     * Joins two fragments unless the second is null, blank or "()". Directly after the opening
     * parenthesis no joiner is used, so "(" plus X gives "(X".
     */
    private String addSqlForOneCriteria(String clause1,String append,String clause2){
        if(clause2 == null || clause2.trim().equals("") || clause2.trim().equals("()")){
            return clause1;
        }
        if(clause1.equals("(")){
            return clause1+clause2;
        }
        return clause1+append+clause2;
    }

    private String SINGLE_QUOTE = "\'";
    private String DUMMY_SRTING = "";


    /**
     * Writes one comparison. Numeric columns take bare numbers unless the value holds %. Range
     * examples: "<between>10 and 20" gives (T.c >= 10 AND T.c <= 20); "<between> and 20" gives
     * only the upper bound; "<between>10" gives only the lower bound. The separator must be a
     * lowercase "and".
     */
    private String getSqlForOneCriteria(String tableName,String colName,String operator,String original) {

    	String clause = "";
   	String value = original;

    	// A value containing % stays quoted even for numeric columns, since it is a pattern.
    	boolean isNumeric = ( isNumericField(tableName,colName) )?true:false;
    	boolean unquoted = isNumeric&&value.indexOf("%")==-1;
    	String SecondFilter="";

    	if(operator.equals("BETWEEN")){
    		if(value.indexOf("and") > -1 && value.length() > (value.indexOf("and")+4)){
                	SecondFilter = value.substring(original.indexOf("and")+3).trim();
    		}
    		if(value.indexOf("and")>-1){
                    value = value.substring("<between>".length(),value.indexOf("and")).trim();
    		}
    		else{
            		value = value.substring("<between>".length()).trim();
    		}
		clause = "(";
		if(!value.equals("")){
                	clause += tableName+"."+getAlias(colName)+" >= "+toSqlLiteral(value,unquoted);
        	}
    		if(!SecondFilter.equals("") ){
                	if(clause.equals("(")){
				clause += tableName+"."+getAlias(colName)+" <= "+toSqlLiteral(SecondFilter,unquoted);
                	}
                	else{
				clause += " AND "+tableName+"."+getAlias(colName)+" <= "+toSqlLiteral(SecondFilter,unquoted);
                	}
    		}
    	clause += ")";
    	}
    	else if(operator.indexOf("LIKE") != -1)
		{
			// The ESCAPE clause makes the characters escaped by handleSpecialChars match
			// literally.
			if(databaseProduct == TIMESTEN)
				clause = tableName+"."+getAlias(colName)+" "+operator+" "+toSqlLiteral(value,unquoted)+" ESCAPE '\\'";
			else
            	clause = tableName+"."+getAlias(colName)+" "+operator+" "+toSqlLiteral(value,unquoted);
		}
    	else
    	{
		clause = tableName+"."+getAlias(colName)+" "+operator+" "+toSqlLiteral(value,unquoted);
    	}

    	return clause;
    }

    /**
     * A user property matches a row of the name/value table whose name equals colName and whose
     * value satisfies the operator. Both literals are always quoted.
     */
    private String getSqlForOneUserCriteria(String tableName,String colName,String operator,String value) {
        	String clause = "";
    	clause = "("+tableName+"."+getAlias("propName")+" = "+toSqlLiteral(colName,false) +
	         " AND "+tableName+"."+getAlias("propVal")+" "+operator+" "+toSqlLiteral(value,false)+")";
    	return clause;
    }

    /**
     * Writes a bare number only when unquoted is requested and the text parses as a double, such
     * as "12" or "1.5". Anything else is quoted with escaping, so "abc" gives 'abc'.
     */
    private String toSqlLiteral(String value, boolean unquoted) {
        if(unquoted && isNumber(value)) {
            return value;
        }
        return SINGLE_QUOTE + escapeQuotes(value) + SINGLE_QUOTE;
    }

    private boolean isNumber(String value) {
        if(value == null || value.trim().equals("")) {
            return false;
        }
        try {
            Double.parseDouble(value.trim());
            return true;
        }
        catch(NumberFormatException e) {
            return false;
        }
    }

    /**
     * Doubles every single quote, and for MYSQL every backslash as well, so it's becomes it''s.
     * Null is returned as null.
     */
    private String escapeQuotes(String value) {
        if(value == null) {
            return value;
        }
        boolean escapeBackslash = (databaseProduct == MYSQL);
        StringBuffer buff = new StringBuffer(value.length());
        for(int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if(c == '\'' || (escapeBackslash && c == '\\')) {
                buff.append(c);
            }
            buff.append(c);
        }
        return buff.toString();
    }


    /**
     * Select list: COUNT(*) for counts; the base table's first key for counts on MSSQL and SYBASE,
     * which getSql then wraps or rewrites; otherwise the criteria columns plus any extra
     * propName/propVal pair. The FROM lists every table and alias comma-separated, and the WHERE
     * carries the criteria and the outer joins.
     */
    private String getSqlForOracleAndMsSql(
                                    Vector allTables,
                                    String sqlKeyCriteria,
                                    Vector userPropsInJoin,
                                    int keyCrit,
                                    int otherCrit,
                                    boolean orCrit,
                                    boolean isCount,boolean extraColumn,Vector criteriaColumns) {
    	String keyCriteria = sqlKeyCriteria;
    	String otherCriteria = "";
    	String join = "";
    	String viewColumns = "COUNT(*)";
    	// Counts on MSSQL and SYBASE select the base key instead of COUNT(*), because getSql then
    	// counts those keys or rewrites the select list.
    	if(isCount && (getDatabaseProduct() == SYBASE || getDatabaseProduct() == MSSQL) ){
		viewColumns = getBaseTable()+"."+getAlias(getPrimaryKeys()[0]);
    	}
		if(!isCount){
    		viewColumns = getQueryVariable(criteriaColumns,keyCrit,otherCrit,extraColumn);
		}
    	join = getOracleMsSqlFromClause(allTables,keyCrit,otherCrit,extraColumn);
    	otherCriteria = getOracleMsSqlWhereClause(keyCriteria,userPropsInJoin,keyCrit,otherCrit,orCrit,extraColumn);
    	String critSql =  "SELECT "+viewColumns+" FROM "+join;
    	if(!otherCriteria.equals("")){
            critSql +=  " WHERE "+otherCriteria;
    	}

    	return critSql;
    }
    /**
     * Example: [T.a, T.b] with extraColumn and counts of 1 and 1 gives "T.a , T.b,m3.<propName
     * alias>,m3.<propVal alias>".
     */
    private String getQueryVariable(Vector criteriaColumns,int keyCrit,int otherCrit,boolean extraColumn){

		String result = "";

		for(int l=0;l<criteriaColumns.size();l++){
       			if(result.equals(""))
       			{
			       	result = (String)criteriaColumns.elementAt(l);
       			}
       			else
       			{
		       		result +=" , "+criteriaColumns.elementAt(l);
       			}


		}
		if(extraColumn){
			String tempPropTable = "m"+(keyCrit+otherCrit+1);
			result += ","+tempPropTable+"."+getAlias("propName")+","+tempPropTable+"."+getAlias("propVal");
		}
		return result;
    }

    /**
     * Example: tables [Base, A] with one AND-mode user criterion and extraColumn give "Base,A,UP
     * m1,UP m2", where UP is the user table.
     */
    private String getOracleMsSqlFromClause(Vector tables,int keyCrit,int otherCrit,boolean extraColumn) {

        String finalTable = "";
        String userPropTable = getUserPropTable();
        for(Enumeration e = tables.elements();e.hasMoreElements();) {
            String table = (String)e.nextElement();
            if(finalTable.equals("")) {
                finalTable = table;
            }
            else{
                finalTable += ","+table;
           }
        }
        // One alias per user criterion plus the extra one, numbered from m1.
        int totalElements = keyCrit + otherCrit;
	if(extraColumn){
		totalElements += 1;
	}
        for(int i = 0; i < totalElements; i ++) {

            String tableAlias = "m"+(i+1);
            if(finalTable.equals("")) {
                finalTable = userPropTable + ' ' + tableAlias;
            }
            else {
                finalTable += ","+userPropTable+" "+tableAlias;
            }
        }
        return finalTable;
    }
    /**
     * Ties each optional table to the base by key with getOuterJoin's marker, for example A.k(+)
     * =Base.k for ORACLE. In OR mode alias m1, and any extra alias, are linked the same way, so
     * base rows without a match still qualify.
     */
    private String getOracleMsSqlWhereClause(String keyCriteria,
                                             Vector userPropsInJoin,
                                             int keyCrit,int otherCrit,
                                             boolean orCrit,boolean extraColumn) {

        String baseTable = getBaseTable();
        String[] keys = getPrimaryKeys();
        String[] userPropKeys = getMainKeysForUserTable();
        String otherCriteria = keyCriteria;
        for(Enumeration e = userPropsInJoin.elements();e.hasMoreElements();) {

            String userTable = (String)e.nextElement();
            for(int l = 0; l < keys.length; l++) {
                if(otherCriteria.equals("")) {
                    otherCriteria = userTable+"."+getAlias(keys[l])+
                                    getOuterJoin()+baseTable+"."+getAlias(keys[l]);
                 }
                else {
                    otherCriteria +=  " AND "+userTable+"."+getAlias(keys[l])+
                                      getOuterJoin()+baseTable+"."+getAlias(keys[l]);
                }
            }
        }
       	// keyCrit is 1 only in OR mode with user criteria, where m1 is shared and outer-joined.
       	if(keyCrit == 1) {
            otherCriteria = getLinkingCriteriaForOracleMssql(otherCriteria,baseTable,keys,"m1",userPropKeys);
        }
	if(extraColumn){
		otherCriteria = getLinkingCriteriaForOracleMssql(otherCriteria,baseTable,keys,"m"+(keyCrit+otherCrit+1),userPropKeys);
	}
        return otherCriteria;
    }
    private String getLinkingCriteriaForOracleMssql(String otherCriteria, String baseTable, String[] baseKeys, String tableAlias, String[] aliasKeys) {
        for(int j = 0; j < baseKeys.length; j++){
            if(!otherCriteria.equals("")){
                otherCriteria +=" AND ";
            }

            otherCriteria +=  tableAlias+"."+getAlias(aliasKeys[j])
           +getOuterJoin()+baseTable+"."+getAlias(baseKeys[j]);
        }

        return otherCriteria;
    }

    /**
     * Returns the Outer Join function approrpiate for the database
     */
    private String getOuterJoin() {
	if(getDatabaseProduct() == ORACLE || getDatabaseProduct() == TIMESTEN) {
	    return "(+) =";
	}
	else if(getDatabaseProduct() == MSSQL || getDatabaseProduct() == SYBASE) {
	    return "=*";
	}
	return "";
    }


    private String getSqlForMySqlHSql(
                                    Vector tables,
                                    String sqlKeyCriteria,
                                    Vector userPropsInJoin,
                                    int keyCrit,
                                    int otherCrit,
                                    boolean orCrit,
                                    boolean isCount,boolean extraColumn,Vector criteriaColumns) {
        String keyCriteria = sqlKeyCriteria;
        String otherCriteria = "";
        String join = "";
        String viewColumns = "COUNT(*)";
	if(!isCount){
			viewColumns = getQueryVariable(criteriaColumns,keyCrit,otherCrit,extraColumn);
		}
        join = getMySqlHSqlFromClause(tables,userPropsInJoin,keyCrit,otherCrit,orCrit,extraColumn);
        otherCriteria = getMySqlHSqlWhereClause(keyCriteria,keyCrit+otherCrit);
        String totalCriteria =  "SELECT "+viewColumns+" FROM "+join;
        if(!otherCriteria.equals("")){
            totalCriteria +=  " WHERE " +otherCriteria;
        }
        return totalCriteria;
    }

    private String getMySqlHSqlFromClause(Vector tables,Vector userPropsInJoin,int keyCrit,int otherCrit,boolean orCrit,boolean extraColumn) {
        String finalTable = "";
        String baseTable = getBaseTable();
        String userPropTable = getUserPropTable();
	    String[] keys = getPrimaryKeys();
	    String[] userPropKeys = getMainKeysForUserTable();

	    tables.remove(baseTable);
        for(Enumeration e = tables.elements();e.hasMoreElements();) {
            String table = (String)e.nextElement();
	        if(userPropsInJoin.contains(table)){
		       continue;
	        }
	        if(finalTable.equals("")) {
    		    finalTable += table;
                continue;
            }
            else{
                finalTable += ","+table;
	       }
        }

	int totalElements = keyCrit + otherCrit;
		for(int i = keyCrit; i < totalElements; i++) {
		    String tableAlias = "m"+(i+1);
		    if(finalTable.equals("")) {
			finalTable = userPropTable+" "+tableAlias;
				continue;
		    }
		    else {
			finalTable = finalTable+","+userPropTable+" "+tableAlias;
		    }
        }
	if(finalTable.equals("")){
	       finalTable =getBaseTable();
	}else{
	       finalTable +=","+ getBaseTable();
	}
	for(Enumeration e1 = userPropsInJoin.elements();e1.hasMoreElements();) {
            String userTable = (String)e1.nextElement();
	    	finalTable = leftJoinForMySqlHSql(finalTable,baseTable,keys,userTable,keys);
	}
        if(keyCrit == 1){
            finalTable = leftJoinUserPropsForMySqlHSql(finalTable,baseTable,keys,"m1",userPropKeys);
	}
		if(extraColumn){
            finalTable = leftJoinUserPropsForMySqlHSql(finalTable,baseTable,keys,"m"+(keyCrit+otherCrit+1),userPropKeys);
		}
        return finalTable;
    }
    private String leftJoinForMySqlHSql(String general,String baseTable,String[] keys,String propTable,String[] keysinPropTable){
        general += " LEFT JOIN "+propTable+" ON";
	for(int i=0;i<keys.length;i++){
	    if(i==0){
		general += " "+baseTable+"."+getAlias(keys[i])+"="+propTable+"."+getAlias(keysinPropTable[i]);
	    }
	    else{
		general += " AND "+baseTable+"."+getAlias(keys[i])+"="+propTable+"."+getAlias(keysinPropTable[i]);
	    }
	}
    	return general;
    }
    private String leftJoinUserPropsForMySqlHSql(String general,String baseTable,String[] keys,String propTable,String[] keysinPropTable){
            String userPropTable = getUserPropTable();
            general += " LEFT JOIN "+userPropTable+" "+propTable+" ON";

	for(int i=0;i<keys.length;i++){
	    	if(i==0){
			general += " "+baseTable+"."+getAlias(keys[i])+"="+propTable+"."+getAlias(keysinPropTable[i]);
	    	}
	    	else{
			general += " AND "+baseTable+"."+getAlias(keys[i])+"="+propTable+"."+getAlias(keysinPropTable[i]);
	    	}
	}
    	return general;
    }

    private String getMySqlHSqlWhereClause(String firstCriteria,int allTables) {
    	return firstCriteria;
    }

    /**
     * Gets the keys for an object. In Relational Managed Objects,
     * the keys will be the primary keys of the table to which the object belongs
     */
    private String[] keys = null;
    public String[] getPrimaryKeys() {
    	if(keys != null) return keys;
	 if(isOwnerNameSupported)
    {
    if(module.equals("PollDB")) {
			keys = new String[4];
				keys[0] = "name";
	    	keys[1] = "agent";
	    	keys[2] = "oid";
		keys[3] = "ownerName";
			return keys;
    }

	keys = new String[2];
	if(module.equals("AlertDB")) {
	    keys[0] = "entity";
	}
	else if(module.equals("EventDB")) {
	    keys[0] = "id";
		}
	else if(module.equals("TopoDB")) {
	    keys[0] = "name";
		}
	else if(module.equals("Audit")) {
            keys[0] = "id";
		}
	else {
			return null;
	    }
	keys[1] = "ownerName";
        return keys;
   }
      else
      {
	    if(module.equals("PollDB")) {
		keys = new String[3];
	    	keys[0] = "name";
	    	keys[1] = "agent";
	    	keys[2] = "oid";
		return keys;
	    }

	    keys = new String[1];
	    if(module.equals("AlertDB")) {
	    keys[0] = "entity";
	    }
	    else if(module.equals("EventDB")) {
	    keys[0] = "id";
	    }
	    else if(module.equals("TopoDB")) {
	    keys[0] = "name";
	    }
	    else if(module.equals("Audit")) {
	    keys[0] = "id";
	    }
			else{
				return null;
	    }
	    return keys;
      }
    }

    private String replaceChar(String value,char field,char separator) {
        return value.replace(field,separator);
    }
    private String[] parseValue(String value) {
        if(value == null || value.trim().equals("")) {
            return new String[]{};
        }
        StringTokenizer st = new StringTokenizer(value,",");
        String token = null;
        String fullToken = null;
        Vector result = new Vector();
        while(st.hasMoreTokens()) {
            token = st.nextToken().trim();
            while(token.endsWith("\\")){
                if(!st.hasMoreTokens()){
                    break;
                }
                String newValue = token.substring(0,token.length()-1);
                fullToken = newValue +",";
                token = fullToken+ st.nextToken().trim();
            }
            result.add(token);
        }
        return vectToStrArray(result);
    }
      private String[] vectToStrArray(Vector arg) {

        if(arg == null) return null;

        int size = arg.size();
        String[] strArray = new String[size];
        for(int i = 0; i < size; i++) {
            strArray[i] = (String)arg.elementAt(i);
        }
        return strArray;
    }

    private boolean hasUserProperty(String[] viewColumns) {
        if(viewColumns == null ) return false;
        for(int i = 0; i < viewColumns.length; i++) {
            if((getTableNameOfColumn(viewColumns[i])) == null) { return true; }
        }
        return false;
    }

    /**
      * This method returns the Database alias for the column names
      */
    public String getAlias(String columnName){
        return relIfc.getAlias(columnName);
    }
    /**
     * Gets the reverse-mapped name from the Database specific name
     */
    public String getAntiAlias(String columnAlias){
        return relIfc.getAntiAlias(columnAlias);
    }

    /**
     * Tells whether the given field is a numeric (INTEGER,REAL,BIGINT,TIME,etc)
     * or a non-numeric (CHAR,VARCHAR) field. This is needed for creating the whereClause
     * as numeric columns dont require the values to be quated
     */
    public boolean isNumericField(String tableName,String colName) {
        return relIfc.isNumericField(tableName,getAlias(colName));
    }
    /**
     * Tells whether the given field exists in the table
     */
    public boolean doesThisColumnExist(String table,String column){
						return getColumnNamesOfTable(table).contains(getAlias(column));
    }

    private Vector tablesBelongingToThisModule = null;
    /**
     *Gets the names of Table which uniquely belongs to this module
     */
    public Vector getTablesBelongingToThisModule(){
        if( tablesBelongingToThisModule == null ) {
			   tablesBelongingToThisModule = relIfc.getTablesBelongingToModule(module);
			}
		  return tablesBelongingToThisModule;
    }

    public String getTableNameForClass(String cName){
		 return relIfc.getTableNameForClass(cName);
    }

    private Hashtable tableVsColumns = null;
    /**
     * Gets the names of the columns in a given table
     */
    public Vector getColumnNamesOfTable(String tableName){
				return (Vector)tableVsColumns.get(tableName);
    }

	/**
	 * Returns the Table name in which the given column is present
	 */
	public String getTableNameOfColumn(String colName){
					for(Enumeration t = getTablesBelongingToThisModule().elements();t.hasMoreElements();)
													{
																	String each = (String)t.nextElement();
        													if(doesThisColumnExist(each,colName))
															 {
																       return each;
															 }
						 }
		   return null;
    }

    private Hashtable tableHierarchy = null;

	private Hashtable getTableHierarchy(){
        if( tableHierarchy == null ) {
			      tableHierarchy = relIfc.getTableHierarchy(module);
			  }
		    return tableHierarchy;
	}

    public Vector getTableHierarchy(String classname){
        if( tableHierarchy == null ) {
			      tableHierarchy = relIfc.getTableHierarchy(module);
          }
		  String tableName = relIfc.getTableNameForClass(classname);
		  return toVector((String[])tableHierarchy.get(tableName));
	}

    /**
	 * Returns all the Table name in which the given column is present
	 */
	public Vector getAllTables(String colName,Vector nameList){
        Vector allTables = nameList;
	        Vector finalResult = new Vector();
                if(allTables == null){
                  allTables = getTablesBelongingToThisModule();
                }
                for(Enumeration t = allTables.elements();t.hasMoreElements();)
                {
                  String each = (String)t.nextElement();
                  if(doesThisColumnExist(each,colName))
		           {
                    finalResult.addElement(each);
		           }
		        }
	   		    if(finalResult.size()==0)
                {
			if(nameList!=null)
                       {
                	 for(Enumeration t = getTablesBelongingToThisModule().elements();t.hasMoreElements();)
                    	 {
                                        String each = (String)t.nextElement();
                                        if(doesThisColumnExist(each,colName))
			           {
	                                        return finalResult;
			           }
			         }
			 return null;
			}
			else
				return null;
		}
		return finalResult;
  }

	private Hashtable propsToHash(Properties criteria) {

		if(criteria == null ) { return null; }

		Hashtable elements = new Hashtable();
		Properties props 			= null;
		Properties userProps    	= new Properties();
		String columnName       	= null;
		String columnVal        	= null;
		String tableName        	= null;
    	for(Enumeration keysEnum = criteria.keys();keysEnum.hasMoreElements();)  {
			columnName          = (String)keysEnum.nextElement();
			columnVal           = criteria.getProperty(columnName);
			tableName           = getTableNameOfColumn(columnName);
			if((tableName) == null) {
				userProps.setProperty(columnName,columnVal);
				continue;
			}
			props     = (Properties)elements.get(tableName);
			if(props!=null){
				props.setProperty(columnName, columnVal);
				elements.put(tableName, props);
			}else if(props==null){
				Properties newProps =new Properties();
				newProps.setProperty(columnName, columnVal);
				elements.put(tableName, newProps);
			}
		}

		elements.put(getUserPropTable(),userProps);
		return elements;
	}

    private ArrayList getTableNamesInVector(Hashtable tableVsCriteria,ArrayList tables){
            if(tableVsCriteria != null){
                Enumeration criteriatab = tableVsCriteria.keys();
                while(criteriatab.hasMoreElements()){
                        String tableName = (String)criteriatab.nextElement();
                        if(!tables.contains(tableName)){
                                tables.add(tableName);
                        }
                }
            }
            tables.remove(getBaseTable());
            tables.remove(getUserPropTable());

            return tables;
    }


	private Vector propsToHashALLTables(Properties criteria,Hashtable elements,Vector nameList,boolean orCriteria) {

		Vector userPropsInJoin 	= new Vector();
		if(criteria == null ) { return userPropsInJoin; }

		Properties userProps = new Properties();
		Properties basetable = new Properties();
		Vector tableNames = null ;
		Properties props 			= null;
		String columnName       	= null;
		String columnVal        	= null;
    	for(Enumeration keysEnum = criteria.keys();keysEnum.hasMoreElements();)  {
			columnName          = (String)keysEnum.nextElement();
			columnVal           = criteria.getProperty(columnName);
			tableNames           = getAllTables(columnName,nameList);
			if(tableNames == null) {
				userProps.setProperty(columnName,columnVal);
			}
			else if(tableNames.isEmpty()) {
				if (orCriteria) continue;
				return null;
			}
			else if (tableNames.size() > 1){
				if(!userPropsInJoin.contains(columnName))
					userPropsInJoin.addElement(columnName);
			}
			if(tableNames != null){
				if(tableNames.contains(getBaseTable())) {
					basetable.setProperty(columnName,columnVal);
					continue;
				}
				for(int i=0; i<tableNames.size(); i++){
					String tableName = (String)tableNames.elementAt(i);
					props     = (Properties)elements.get(tableName);
					if(props!=null){
						props.setProperty(columnName, columnVal);
						elements.put(tableName, props);
					}else if(props==null){
						Properties newProps =new Properties();
						newProps.setProperty(columnName, columnVal);
						elements.put(tableName, newProps);
					}
				}
			}
		}
		elements.put(getUserPropTable(),userProps);
		elements.put(getBaseTable(),basetable);
		if (orCriteria && !criteria.isEmpty() && elements.size() == 2)
			if (basetable.isEmpty() && userProps.isEmpty())
				return null;
		return userPropsInJoin;
	}

	private Vector getCriteriasInVector(Hashtable tableVsCriteriaProps){
		Vector allcriteriacolnames = new Vector();
		if(tableVsCriteriaProps != null){
			Enumeration criteriatab = tableVsCriteriaProps.keys();

			while(criteriatab.hasMoreElements()){
				String tableName = (String)criteriatab.nextElement();
				Properties criteria = (Properties)tableVsCriteriaProps.get(tableName);
				if(!tableName.equals(getBaseTable())&& !tableName.equals(getUserPropTable())){
					Enumeration criteriacols = criteria.keys();
					while(criteriacols.hasMoreElements()){
						String columnName = (String)criteriacols.nextElement();
						allcriteriacolnames.addElement(columnName);
					}
				}
			}
		}
		return allcriteriacolnames;
	}
	private boolean doesTableHierarchyContainsAllCriteria(String[] tableNames,Vector allcriteriacolnames){


		boolean containsAllCritera = false;


		boolean [] contains = new boolean [allcriteriacolnames.size()];
		for(int k=0;k<contains.length;k++){
			contains[k]=false;
		}
		for(int i=0;i<allcriteriacolnames.size();i++){
			String colName =(String)allcriteriacolnames.elementAt(i);
			boolean isPresent = false;
			for(int j=0;j<tableNames.length;j++)
			{

				if(doesThisColumnExist(tableNames[j],colName)){
						isPresent = true;
						break;
				}
			}

			contains[i] = isPresent;

		}
		boolean andCont = true;

		for(int i =0;i <contains.length;i++){
		andCont = andCont && contains[i];
		}
		containsAllCritera = andCont;
	return containsAllCritera;

	}

	private boolean oneOrMoreCriteriaExistsInHierarchy(String[] tableNames,Vector allcriteriacolnames){

		if(allcriteriacolnames.isEmpty())
			return true;

		boolean containsAllCritera = false;

		boolean [] contains = new boolean [allcriteriacolnames.size()];

		for(int k=0;k<contains.length;k++){
			contains[k]=false;
		}
		for(int i=0;i<allcriteriacolnames.size();i++){
			String colName =(String)allcriteriacolnames.elementAt(i);
			boolean isPresent = false;
			for(int j=0;j<tableNames.length;j++)
			{
				if(doesThisColumnExist(tableNames[j],colName)){
					isPresent = true;
						break;
				}
			}


			contains[i] = isPresent;

		}
		boolean andCont = false;

		for(int i =0;i <contains.length;i++){
		andCont = andCont || contains[i];
		}
		containsAllCritera = andCont;
	return containsAllCritera;

	}

	private boolean isColsToViewInThisHierachy(String table,String[] viewColumns,Vector criteriaColumns){
		if(viewColumns==null)
			return true;
		for(int i=0;i<viewColumns.length;i++){
			if(!doesThisColumnExist(table,viewColumns[i])&&!doesThisColumnExist(getBaseTable(),viewColumns[i])&&!criteriaColumns.contains(viewColumns[i]))
				return false;
		}
		return true;
	}

	private void formCriteriaHashForHierarchy(Hashtable criteriaInfo,String[] tableNames,Hashtable newHash)
	{
		for(Enumeration e =criteriaInfo.keys();e.hasMoreElements();){
			String table = (String)e.nextElement();
			if(isInStringArray(tableNames,table)){
				newHash.put(table,criteriaInfo.get(table));
			}
			if(table.equals(getUserPropTable())){
				newHash.put(getUserPropTable(),criteriaInfo.get(getUserPropTable()));
			}
		}
	}
	private boolean isInStringArray(String[] array, String string)
	{
		for(int i=0;i<array.length;i++){
			if(array[i] != null){
				if(array[i].equals(string))
					return true;
			}
			else {
			    continue;
			}
		}
		return false;
	}
    private String handleDuplicatedCols( Properties allCriteria,
                                         Properties[] alarmCriteria,
                                         Properties visProperties,
                                         Hashtable criteriaTablesArray,Vector nameList,boolean orCriteria,boolean isCount,boolean extraColumn) throws SQLException{


		if(nameList == null && module.equals("TopoDB")){
			Vector criteriaTables = getTablesToQuery(allCriteria,new Vector());
			getTablesToQuery(alarmCriteria,new Vector());
			if (!orCriteria) {
				Vector visibleTables = getTablesToQuery(visProperties,new Vector());
				if(criteriaTables == null){
					nameList = visibleTables;
				}else if (visibleTables != null) {
					nameList = new Vector();
					for(int i=0;i< visibleTables.size();i++){
						String tableName = (String)visibleTables.elementAt(i);
						if(criteriaTables.contains(tableName))
							nameList.add(tableName);
					}
				} else {
					nameList = criteriaTables;
				}
			} else {
				nameList = criteriaTables;
			}
		}
		Hashtable tableVsCriteria = null;
		Hashtable tableVsVisProperties = null;
		Hashtable[] tableVsAlarmCriteria = null;
		Vector visPropCritColNames = null;
		Vector alarmCritColNames[] = null;
		Vector attrColumns = null;

		if (allCriteria!=null) {
			tableVsCriteria = new Hashtable();
			visPropCritColNames = propsToHashALLTables(allCriteria,tableVsCriteria,nameList,false);
			if(visPropCritColNames == null) return null;
		}
		if (alarmCriteria != null) {
			tableVsAlarmCriteria = new Hashtable[alarmCriteria.length];
			alarmCritColNames = new Vector[alarmCriteria.length];
			for (int i=0; i<alarmCriteria.length; i++) {
				tableVsAlarmCriteria[i] = new Hashtable();
				alarmCritColNames[i] = propsToHashALLTables(alarmCriteria[i],tableVsAlarmCriteria[i],nameList,false);
				tableVsAlarmCriteria[i].remove(getUserPropTable());
			}
		}
		if (visProperties != null) {
			tableVsVisProperties = new Hashtable();
			attrColumns = propsToHashALLTables(visProperties,tableVsVisProperties,nameList,orCriteria);
			if(attrColumns == null) return null;
		}
		Vector tempViewColumns = new Vector();
		if (visPropCritColNames != null) {
			tempViewColumns = visPropCritColNames;
        }
		if (alarmCritColNames != null) {
			for(int i =0;i<alarmCritColNames.length;i++){
				if(alarmCritColNames[i] != null) {
					Enumeration columns = alarmCritColNames[i].elements();
					while(columns.hasMoreElements()) {
	    					tempViewColumns.addElement(columns.nextElement());
					}
				}
			}
		}
		if (attrColumns != null) {
			Enumeration columns = attrColumns.elements();
			while(columns.hasMoreElements()) {
	    		tempViewColumns.addElement(columns.nextElement());
			}
		}

		Vector criteriaColumns = new Vector();
		Vector tableLists = getTableLists(criteriaTablesArray,criteriaColumns);
		return getSql(tableVsCriteria,tableVsAlarmCriteria,tableVsVisProperties,tableLists, tempViewColumns,orCriteria,isCount,extraColumn,criteriaColumns);
	}

	private Vector getTablesToQuery(Properties criteria,Vector tables){
		if(criteria != null && criteria.containsKey("classname")){
			String className = criteria.getProperty("classname");
			Vector classNames = getClassNames(className);
			for(int i=0;i<classNames.size();i++){
				Vector hierarchy = getTableHierarchy((String)classNames.elementAt(i));
				int size = hierarchy.size();
				for(int j=0;j< size;j++){
					String tablename_1 = (String)hierarchy.elementAt(j);
					if(!tables.contains(tablename_1))
						tables.add(tablename_1);
				}
			}
		}else{
			return null;
		}
		return tables;
	}

	private Vector getTablesToQuery(Properties[] alarmCriteria,Vector tableNames){
		if(alarmCriteria == null ) {
			return null;
		}
		for(int i=0; i<alarmCriteria.length;i++) {
			tableNames = getTablesToQuery(alarmCriteria[i],tableNames);
		}
		return tableNames;
	}

	private Vector getClassNames(String partialName){
		Vector matches = new Vector();
		Vector classNames = relIfc.getClassnamesBelongingToModule(module);
		int size = classNames.size();
		for(int i=0;i<size;i++){
			String fullname = (String)classNames.elementAt(i);
			String name = fullname.substring(fullname.lastIndexOf(".")+1);
			if(checkString(name,partialName,true)){
				matches.add(fullname);
			}
	}
	return matches;
	}

	private Hashtable propsToHash(Properties criteria,Vector tables) {

		if(criteria == null ) { return null; }

		Hashtable elements = new Hashtable();
		Properties props 			= null;
		Properties userProps    	= new Properties();
		String columnName       	= null;
		String columnVal        	= null;
		String tableName        	= null;
    	for(Enumeration keysEnum = criteria.keys();keysEnum.hasMoreElements();)  {
			columnName          = (String)keysEnum.nextElement();
			columnVal           = criteria.getProperty(columnName);
		tableName = getTableNameOfColumnFromTablesToQuery(columnName,tables);
			if(tableName == null) {
				userProps.setProperty(columnName,columnVal);
				continue;
			}
			props     = (Properties)elements.get(tableName);
			if(props!=null){
				props.setProperty(columnName, columnVal);
				elements.put(tableName, props);
			}else if(props==null){
				Properties newProps =new Properties();
				newProps.setProperty(columnName, columnVal);
				elements.put(tableName, newProps);
			}
		}

		elements.put(getUserPropTable(),userProps);
		return elements;
	}
	private String getTableNameOfColumnFromTablesToQuery(String colName,Vector tables){
		for(Enumeration t = tables.elements();t.hasMoreElements();)
		{
			String each = (String)t.nextElement();
			if(doesThisColumnExist(each,colName))
			{
				return each;
			}
		}
		return null;
	}

      private String[] cKeys = null;
    protected String[] getCommonKeys() {
          if(cKeys != null) return cKeys;
  	  if(module.equals("PollDB")) {
    		cKeys = new String[4];
        	cKeys[0] = "name";
        	cKeys[1] = "agent";
        	cKeys[2] = "oid";
		    cKeys[3] = "ownerName";
        	return cKeys;
		}
	  if(module.equals("Audit")) {
		cKeys = new String[1];
		cKeys[0] = "id";
       		 return cKeys;
      }
		   cKeys = new String[2];
  			 if(module.equals("AlertDB")) {
                 cKeys[0] = "entity";
       		  }
       	     else if(module.equals("EventDB")) {
                 cKeys[0] = "id";
        	  }
      		else if(module.equals("TopoDB")) {
                 cKeys[0] = "name";
        	  }else{
	    		return null;
			}
        	cKeys[1] = "ownerName";
           return cKeys;
       }

 public synchronized boolean checkString(String value, String criteria, boolean caseSensitive) {

        if(criteria == null) return true;
        if(value == null) return false;

        boolean check = true;
        String tempCrit    = criteria.trim().toLowerCase();
        String tempString  = value.trim().toLowerCase();

        if (tempCrit.indexOf(",") >= 0) {
            int index = 0;
            int length = tempCrit.length();

            String oneCriteria = "";
            String criterion   = "";
            while(index < length) {
                int i = tempCrit.indexOf(",",index);
                if(i == -1) {
                     criterion = tempCrit.substring(index);
                 }
                 else {
                     criterion = tempCrit.substring(index, i);
                }
                oneCriteria = oneCriteria+criterion;
                index += criterion.length() + 1;
                if(criterion.endsWith("\\")) {
                    oneCriteria = oneCriteria.substring(0,oneCriteria.length()-1) + ",";
                    continue;
                }
                oneCriteria = oneCriteria.trim();
                if(oneCriteria.equals("") || oneCriteria.equals(",")) continue;
                check = checkOneString(oneCriteria,tempString,caseSensitive);
                if(check?!oneCriteria.startsWith("!"):oneCriteria.startsWith("!")) {
                    break;
                }
                oneCriteria = "";
            }
            if(index == length && !oneCriteria.equals("") && !oneCriteria.equals(",")) {
                check = checkOneString(oneCriteria,tempString,caseSensitive);
            }
            return check;
        }
        check = checkOneString(tempCrit,tempString,caseSensitive);
        return check;
    }

    public synchronized boolean checkOneString(String criteria, String value, boolean caseValue) {

        try {
            if(criteria == null || value == null) { return false; }
            criteria      = criteria.trim();
            value     = value.trim();

            if(criteria == null || criteria.equals("")) { return true; }

            if( (criteria.charAt(0) == '<' && criteria.charAt(criteria.length()-1) == '>') && (!criteria.substring(1,criteria.length()-1).equalsIgnoreCase("between"))) {
            if(criteria.substring(1,criteria.length()-1).equals(value))	{
                return true;
            }
            else {
                return false;
            }
            }
            String tempCrit = criteria.substring(1).trim();
            if(criteria.charAt(0) == '!' && (tempCrit.charAt(0)=='<' &&tempCrit.charAt(tempCrit.length()-1)=='>')&& (!tempCrit.substring(1,tempCrit.length()-1).equalsIgnoreCase("between"))) {
                if(tempCrit.substring(1,tempCrit.length()-1).equals(value)) {
                    return false;
                }
                else {
                    return true;
                }
            }


            if(criteria.endsWith("*") && criteria.length() == 1) { return true; }

            if(criteria.startsWith("!")) {
                if(criteria.length() == 1) { return false; }
                String nextChar = criteria.substring(1);
                if(nextChar.indexOf("*") >= 0) {
                    return !checkOneString(nextChar,value,caseValue);
                }
                if(caseValue) {
                    if(value.equals(nextChar)) return false;
                }
                else if(value.startsWith(nextChar)) { return false; }
            }
            else if((criteria.indexOf("*") != -1)) {

                StringTokenizer st = new StringTokenizer(criteria,"*",true);
                int index = 0;
                if(st.hasMoreTokens()) {
                    String nextToken = st.nextToken();
                    if(nextToken.equals("*")) {
                        index = 0;
                    }
                    else {
                        if(!value.startsWith(nextToken)) { return false; }
                        index = nextToken.length();
                    }
                    while(st.hasMoreTokens()) {
                        nextToken = st.nextToken();
                        if(nextToken.equals("*")) {
                            continue;
                        }
                        else {
                            if(st.hasMoreTokens()) {
                                int matchIndex = value.indexOf(nextToken,index);
                                if(matchIndex != -1) {
                                    index = matchIndex+nextToken.length();
                                    if(index >= value.length()) {
                                        nextToken = st.nextToken();
                                        if(st.hasMoreTokens()) {
                                            return false;
                                        }
                                        else {
                                            return true;
                                        }
                                    }
                                }
                                else { return false; }
                            }
                            else {
                                if(!value.endsWith(nextToken)) { return false; }
                            }
                        }
                    }
                    return true;
                }
            }
            else {
                if(caseValue){
                    if(!value.equals(criteria)) { return false; }
                }
                else if(!value.startsWith(criteria)) { return false; }
            }
            }
            catch(Exception e) {
              System.err.println("error while checking object properties ");
              e.printStackTrace();
            }
            return true;

    }

	  boolean isPrimary(String keyName){

		for(int i=0;i<keys.length;i++){
			if(keys[i].equals(keyName)){
				return true;
			}
		}
		return false;
	}



    private void processCriteria(Hashtable []tableVsCriteriaPropsArray
                                ,Vector userPropsInJoin
                                ,Vector allTables
                                ,Vector allPrimaryKeyCriteria
                                ,Vector colsForCriteria)
    {
    	if(tableVsCriteriaPropsArray == null ) return;

	ArrayList tableNames = new ArrayList();
	String allWhereClause = "";
    		Hashtable tableVsCriteriaProps = null;
       		String baseTable 				= getBaseTable();

    		boolean [] flags = new boolean [colsForCriteria.size()];

		for(int l=0;l<flags.length;l++){
		    flags[l]=false;
		}
	    	if(!allTables.contains(baseTable)){
             	  allTables.add(baseTable);
						    }

	for(int critCount = 0; critCount < tableVsCriteriaPropsArray.length; critCount++) {

            tableVsCriteriaProps   			= tableVsCriteriaPropsArray[critCount];
            String whereClause              = "";

    	for(Enumeration e= tableVsCriteriaProps.keys();e.hasMoreElements();){
            String tableName		= (String)e.nextElement();
            Properties criteria 	= (Properties)tableVsCriteriaProps.get(tableName);

            if(!tableNames.contains(tableName)){
            	   if(isMandatoryInAllCriteria(tableName,tableVsCriteriaPropsArray,colsForCriteria)) {
                         userPropsInJoin.remove(tableName);
            		}
            	   else if (!allTables.contains(tableName) && !userPropsInJoin.contains(tableName)) {
		            		userPropsInJoin.add(tableName);
 		    		}
            	   if (!allTables.contains(tableName)) {
		    		allTables.add(tableName);
		    		}
		    	tableNames.add(tableName);
            }
            	for(Enumeration cols=criteria.keys();cols.hasMoreElements();){
                    String columnName     = (String)cols.nextElement();
                    String value   = criteria.getProperty(columnName);
                    Vector tablesForCrit = new Vector();

		    int colIndex=0;
		    if((colIndex=colsForCriteria.indexOf(columnName))!=-1){
			if(flags[colIndex]==true){
			    continue;
			}else{
			    flags[colIndex]=true;
			}
		        Enumeration tTemp=tableVsCriteriaProps.keys();
	    		while(tTemp.hasMoreElements()) {
				String tTableName		= (String)tTemp.nextElement();
            	    		Properties tcriteria 	= (Properties)((Properties)tableVsCriteriaProps.get(tTableName)).clone();

			   	 if(tcriteria.containsKey(columnName)){
					tcriteria.remove(columnName);
					tablesForCrit.add(tTableName);
			    	}
			}
		    }
		    if(tablesForCrit.size()==0){
		        tablesForCrit.add(tableName);
		    }
                    String sqlForCriteria = getSqlForCriteria(tablesForCrit,columnName,value);
                    if(sqlForCriteria != null) {
			    	if(whereClause.equals(""))
			    		whereClause += sqlForCriteria;
			    	else
                                whereClause += " AND "+sqlForCriteria;
                    }

            	}//End of inner FOR
		if(!whereClause.equals("")) {
			whereClause = "("+whereClause+")";
 		}
    	}//End of outer FOR

	if(allWhereClause.equals(""))
	{
	    	allWhereClause = whereClause;
	}
	else if(!whereClause.equals(""))
	{
		allWhereClause = allWhereClause + " OR "+whereClause;
	}

    }
	if(!allWhereClause.equals("")){
		allWhereClause = "("+allWhereClause+")";
	}
	allPrimaryKeyCriteria.add(allWhereClause);

}
    private boolean isMandatoryInAllCriteria(String table,Hashtable[] allCriteria,Vector colsForCriteria){
		for(int i=0;i<allCriteria.length;i++){
			if(!allCriteria[i].containsKey(table))
				return false;
			Hashtable criteria = (Properties)allCriteria[i].get(table);
			boolean isColsToCriteria = true;

			for(Enumeration e = criteria.keys();e.hasMoreElements();){
				if(!colsForCriteria.contains((String)e.nextElement())){
					isColsToCriteria = false;
				}
			}
			if(isColsToCriteria){
					return false;
			}
		}
		return true;

    }

	private boolean isMandatoryInThisCriteria(String table,Hashtable criteria,Vector colsForCriteria,boolean orCriteria){
		if(orCriteria)
			return false;

			Hashtable criteriaTables = (Properties)criteria.get(table);
			boolean isColsToCriteria = true;

			for(Enumeration e = criteriaTables.keys();e.hasMoreElements();){
				if(!colsForCriteria.contains((String)e.nextElement())){
					isColsToCriteria = false;
				}
			}
			if(isColsToCriteria){
					return false;
			}

		return true;

    }

    // returns the tables of the given table-vs-columns map and collects their qualified column names
    private Vector getTableLists(Hashtable criteria, Vector criteriaColumns){
    	Vector tables = new Vector();
    	if(criteria==null){
    		return tables;
    	}

    	for(Enumeration e = criteria.keys();e.hasMoreElements();){
    		String tableName = (String)e.nextElement();
    		tables.addElement(tableName);
			Vector columns = (Vector)criteria.get(tableName);
			for(int k=0;k<columns.size();k++){
				String columnName = (String)columns.get(k);
				criteriaColumns.addElement(tableName+"."+columnName);
			}
		}
		return tables;
    }
    private String getGroupBYClause(Vector viewColumns
				    ,Hashtable criteriaTable
				    ,Hashtable[] alarmCriteria
				    ,Hashtable visibleProperties) {

	String groupBy = null;
	ArrayList columnNames = new ArrayList();
	for(int i = 0; i < viewColumns.size(); i++) {
	    String column = (String)viewColumns.elementAt(i);
	    if(column.indexOf(",") != -1 ) {
		StringTokenizer commaTokens = new StringTokenizer(column," ,");
		while(commaTokens.hasMoreTokens()) {
		    String token = (String)commaTokens.nextElement();
		    if(!columnNames.contains(column)) {
			columnNames.add(column);
		    }
		}
		    continue;
		}

	    if(!columnNames.contains(column)) {
		    columnNames.add(column);
		}
	}
	fillNames(columnNames,criteriaTable);
	fillNames(columnNames,visibleProperties);
	if(alarmCriteria != null ) {
	    for(int i = 0; i < alarmCriteria.length; i++ ) {
		fillNames(columnNames,alarmCriteria[i]);
	    }
	}
	for(int i =0; i <columnNames.size();i++) {
	    String columnName = (String)columnNames.get(i);
		if(groupBy == null){
		    groupBy = columnName;
		}
		else {
		    groupBy += " , "+columnName;
		}
	}
	return groupBy;
    }
    private void fillNames(ArrayList columnNames,Hashtable criteriaTable){
	if(criteriaTable == null)return;
	for(Enumeration tablesEnum = criteriaTable.keys(); tablesEnum.hasMoreElements();) {
	    String tableName = (String)tablesEnum.nextElement();
        if(tableName.equals(getUserPropTable())) {
            continue;
        }
	    Properties props = (Properties)criteriaTable.get(tableName);
	    Enumeration tmp = props.keys();
	    while(tmp.hasMoreElements() ) {
		String columnName = (String) tmp.nextElement();
		columnName = getAlias(columnName);
		String columnAlias = tableName+"."+columnName;
		if(!columnNames.contains(columnAlias)) {
			columnNames.add(columnAlias);
		}
	    }
	}

    }
    /**
     * Called when a query on the connection fails
     */
    private void repairConnection(Connection repairCon,
                                  SQLException sqlE){
    					DBConnectionUtil connectionUtil = DBConnectionUtil.getInstance();
    					connectionUtil.refreshConnection(repairCon,sqlE);
                        conn = getNewConnection();
    }
    private Connection getNewConnection(){
        String fileName = PureUtils.rootDir + "conf" +
        "/" + "database_params.conf";
        File confFile = new File(fileName);
        DBParamsParser parser = null;
        try
       {
            parser = DBParamsParser.getInstance(confFile);
        } catch (Exception exp)
       {
           exp.printStackTrace();
        }
        String db_url    = parser.getURL();
        String db_user   = parser.getUserName();
        String db_driver = parser.getDriverName();
        String db_passwd = parser.getPassword();
        Connection connection = null;
        try
        {
            Class.forName(db_driver);
            connection = DriverManager.getConnection(db_url,db_user,db_passwd);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return connection;
    }

}
