package com.adventnet.security.authorization;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.relational.RelationalAPI;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

/**
 * Base of the classes that keep the security data (users, groups, authorized views,
 * operations) in the relational database. It holds the RelationalAPI, makes the security
 * tables when they are missing, and runs the parameterised statements of its subclasses.
 * After each change the data can be written to securitydbData.xml through authXmlWriter.
 */
public class RelationalAuthObject
{
	/** Name of the database product; "TIMESTEN" keeps the times as strings. */
	public static String databaseName = "MYSQL";

	/** Whether each change is also written to the XML file. */
	static boolean persistDataInXML = true;

	protected RelationalAPI relapi = null;

	protected String securityConfPath = ".";

	public AuthXMLWriter authXmlWriter = null;

	private static final String[] TABLES = {
		"CREATE TABLE IF NOT EXISTS UserPasswordTable (USERNAME VARCHAR(100) NOT NULL, PASSWORD VARCHAR(250), OWNERNAME VARCHAR(100) NOT NULL, PRIMARY KEY (USERNAME, OWNERNAME))",
		"CREATE TABLE IF NOT EXISTS UserConfTable (USERNAME VARCHAR(100) NOT NULL, OWNERNAME VARCHAR(100) NOT NULL, STATUS VARCHAR(50), PASSWORDEXPIRYTIME BIGINT, USEREXPIRYTIME BIGINT, PASSWORDAGE INTEGER, USERAGE INTEGER, PRIMARY KEY (USERNAME, OWNERNAME))",
		"CREATE TABLE IF NOT EXISTS UserGroupTable (USERNAME VARCHAR(100) NOT NULL, GROUPNAME VARCHAR(100) NOT NULL, OWNERNAME VARCHAR(100) NOT NULL, PRIMARY KEY (USERNAME, GROUPNAME, OWNERNAME))",
		"CREATE TABLE IF NOT EXISTS ViewsToGroupTable (GROUPNAME VARCHAR(100) NOT NULL, VIEWNAME VARCHAR(100) NOT NULL, OWNERNAME VARCHAR(100) NOT NULL, PRIMARY KEY (GROUPNAME, VIEWNAME, OWNERNAME))",
		"CREATE TABLE IF NOT EXISTS ViewToOperationsTable (VIEWNAME VARCHAR(100) NOT NULL, OPERATIONNAME VARCHAR(150) NOT NULL, OPERATIONTYPE INTEGER, PRIMARY KEY (VIEWNAME, OPERATIONNAME))",
		"CREATE TABLE IF NOT EXISTS OperationsTreeTable (OPERATIONNAME VARCHAR(150) NOT NULL, PARENTNAME VARCHAR(150) NOT NULL, PRIMARY KEY (OPERATIONNAME, PARENTNAME))",
		"CREATE TABLE IF NOT EXISTS ViewPropertiesTable (VIEWNAME VARCHAR(100) NOT NULL, PROPNAME VARCHAR(100) NOT NULL, PROPVALUE VARCHAR(1000), PRIMARY KEY (VIEWNAME, PROPNAME))",
		"CREATE TABLE IF NOT EXISTS NamedAuthViewTable (NAMEDVIEWNAME VARCHAR(100) NOT NULL, VIEWNAME VARCHAR(100) NOT NULL, PRIMARY KEY (NAMEDVIEWNAME, VIEWNAME))",
		"CREATE TABLE IF NOT EXISTS CVScopeToViewTable (CVSCOPENAME VARCHAR(100) NOT NULL, VIEWNAME VARCHAR(100) NOT NULL, PRIMARY KEY (CVSCOPENAME, VIEWNAME))",
		"CREATE TABLE IF NOT EXISTS AuditTable (USERNAME VARCHAR(100), OPERATION VARCHAR(250), STATUS VARCHAR(20), AUDITTIME VARCHAR(50))",
	};

	public void init(RelationalAPI relapi)
	{
		this.relapi = relapi;
		for(int i=0;i<TABLES.length;i++)
		{
			PreparedStatement ps = null;
			try
			{
				ps = relapi.getPreparedStatement(TABLES[i]);
				relapi.executeTheStatement(ps);
			}
			catch(Exception e)
			{
				System.err.println("[RelationalAuthObject] : Exception while creating the security table : "+e.getMessage());
			}
			finally
			{
				try
				{
					if(ps != null) ps.close();
				}
				catch(Exception ignore)
				{
				}
			}
		}
		authXmlWriter = new AuthXMLWriter(relapi, securityConfPath);
	}

	public void setSecurityConfPath(String securityConfPath)
	{
		this.securityConfPath = securityConfPath;
		if(authXmlWriter != null)
			authXmlWriter = new AuthXMLWriter(relapi, securityConfPath);
	}

	/**
	 * Runs the query with the given parameters and returns the values of its columns, row after
	 * row, in one flat Vector (a null column is kept as "NULL").
	 */
	protected Vector query(String sql, Object[] params) throws AuthorizationException
	{
		Vector out = new Vector();
		PreparedStatementWrapper psw = null;
		ResultSet rs = null;
		try
		{
			psw = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql));
			PreparedStatement ps = psw.getPreparedStatement();
			setParams(ps, params);
			rs = relapi.executeQuery(ps);
			int cols = rs.getMetaData().getColumnCount();
			while(rs.next())
			{
				for(int i=1;i<=cols;i++)
				{
					String value = rs.getString(i);
					out.addElement(value == null ? "NULL" : value);
				}
			}
			return out;
		}
		catch(Exception e)
		{
			throw new AuthorizationException("Exception while getting information from database "+e.getMessage(), e);
		}
		finally
		{
			try
			{
				if(rs != null) rs.close();
			}
			catch(Exception ignore)
			{
			}
			if(psw != null)
				relapi.returnPreparedStatement(psw);
		}
	}

	/** The distinct values of a one column query, in the order they come. */
	protected Vector queryDistinct(String sql, Object[] params) throws AuthorizationException
	{
		Vector all = query(sql, params);
		Vector out = new Vector();
		for(int i=0;i<all.size();i++)
		{
			if(!out.contains(all.elementAt(i)))
				out.addElement(all.elementAt(i));
		}
		return out;
	}

	/** Runs an insert, update or delete with the given parameters; returns the rows changed. */
	protected int update(String sql, Object[] params) throws AuthorizationException
	{
		PreparedStatementWrapper psw = null;
		try
		{
			psw = relapi.fetchPreparedStatement(relapi.getPreparedStatementID(sql));
			PreparedStatement ps = psw.getPreparedStatement();
			setParams(ps, params);
			return relapi.executeUpdate(ps);
		}
		catch(Exception e)
		{
			throw new AuthorizationException("Exception while updating the database "+e.getMessage(), e);
		}
		finally
		{
			if(psw != null)
				relapi.returnPreparedStatement(psw);
		}
	}

	private void setParams(PreparedStatement ps, Object[] params) throws Exception
	{
		if(ps == null)
			throw new AuthorizationException("Statement could not be prepared");
		for(int i=0;params != null && i<params.length;i++)
		{
			if(params[i] instanceof Integer)
				ps.setInt(i+1, ((Integer)params[i]).intValue());
			else if(params[i] instanceof Long)
				ps.setLong(i+1, ((Long)params[i]).longValue());
			else
				ps.setString(i+1, (String)params[i]);
		}
	}

	/** Writes the security data to the XML file when that is asked for. */
	protected void writeXML() throws AuthorizationException
	{
		if(!persistDataInXML || authXmlWriter == null)
			return;
		try
		{
			authXmlWriter.writer();
		}
		catch(Exception e)
		{
			throw new AuthorizationException("Exception while writing to XML "+e.getMessage(), e);
		}
	}
}
