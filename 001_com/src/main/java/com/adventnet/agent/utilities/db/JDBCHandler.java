package com.adventnet.agent.utilities.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Runs the queries of a database-backed MBean table over JDBC. A query keeps its rows (a Vector
 * per row, each value as a String, null for SQL NULL) and the result's metadata until the next
 * query. Column indexes are counted from 0.
 */
public class JDBCHandler
{
	private String url = null;

	private String userName = null;

	private String password = null;

	private String driverName = null;

	private Connection connection = null;

	protected ResultSetMetaData metaData = null;

	private Vector rows = new Vector();

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setDriverName(String driverName)
	{
		this.driverName = driverName;
	}

	/** Loads the driver class, when one is named, and opens the connection. */
	public void connect() throws ClassNotFoundException, SQLException
	{
		if (driverName != null && driverName.length() > 0)
			Class.forName(driverName);
		connection = DriverManager.getConnection(url, userName, password);
	}

	/** Runs a select and keeps every column of every row. */
	public void executeQuery(String query) throws SQLException
	{
		executeQuery(query, null);
	}

	/** Runs a select and keeps, of every row, the named columns in the given order. */
	public synchronized void executeQuery(String query, String[] columnNames) throws SQLException
	{
		Statement statement = connection.createStatement();
		try
		{
			ResultSet result = statement.executeQuery(query);
			metaData = result.getMetaData();
			Vector fetched = new Vector();
			int count = (columnNames == null) ? metaData.getColumnCount() : columnNames.length;
			while (result.next())
			{
				Vector row = new Vector(count);
				for (int i = 0; i < count; i++)
					row.add(columnNames == null ? result.getString(i + 1) : result
							.getString(columnNames[i]));
				fetched.add(row);
			}
			rows = fetched;
		} finally
		{
			statement.close();
		}
	}

	/** Runs an insert, update or delete. */
	public synchronized void executeSetQuery(String query) throws SQLException
	{
		Statement statement = connection.createStatement();
		try
		{
			statement.executeUpdate(query);
		} finally
		{
			statement.close();
		}
	}

	/** The rows of the last query. */
	public Vector getRows()
	{
		return rows;
	}

	public int getColumnCount() throws SQLException
	{
		return metaData.getColumnCount();
	}

	public String getColumnName(int index) throws SQLException
	{
		return metaData.getColumnName(index + 1);
	}
}
