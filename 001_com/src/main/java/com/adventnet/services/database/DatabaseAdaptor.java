package com.adventnet.services.database;

import java.util.Hashtable;

/**
 * The settings of a database table served as an MBean table: where the database is, the table,
 * its columns (with their Java types and access) and index columns, the database names of the
 * columns when they differ (columnMap), and whether rows are cached (for cachingTime
 * milliseconds, at most cacheNumber rows). DatabaseHandler.connect reads them.
 */
public class DatabaseAdaptor
{
	public static final String INTEGER = "java.lang.Integer";
	public static final String LONG = "java.lang.Long";
	public static final String FLOAT = "java.lang.Float";

	public String databaseURL = null;
	public String driverName = null;
	public String userName = null;
	public String passwd = null;
	public String tableName = null;
	public String[] columnNames = null;
	public String[] columnTypes = null;
	public int[] columnAccess = null;
	public String[] indexNames = null;
	public Hashtable columnMap = null;
	public int debugLevel = 1;
	public boolean cacheFlag = false;
	public long cachingTime = 60000L;
	public int cacheNumber = 100;

	public DatabaseAdaptor()
	{
	}
}
