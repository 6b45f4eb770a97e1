/*
 * Holds shared front-end settings, a text lookup and database-type flags. GetString loads the
 * shared resource bundle on its first call and returns the key itself whenever no text can be
 * found. setDatabaseName stores the name and sets the one flag whose keyword occurs in it.
 */
package com.adventnet.nms.fe.utils;

import com.adventnet.management.i18n.AdventNetResourceBundle;

import java.util.MissingResourceException;

public class NmsFEUtil
{
	private NmsFEUtil()
	{
	}

	public static String FEHost = "localhost";

	public static String WEBSERVER_PORT = "9090";

	private static AdventNetResourceBundle bundle = null;

	public static void setResourceBundle(AdventNetResourceBundle bundle1)
	{
		bundle = bundle1;
	}
	
	private static boolean firstTime = true;
	
	public static String GetString(String key)
	{
		// Only the first call fetches the shared instance, replacing any bundle set earlier; if
		// that instance is null, lookups keep returning keys.
		if (firstTime)
		{
			firstTime = false;
			setResourceBundle(AdventNetResourceBundle.getInstance());
		}
		
		if(bundle == null)
		{
			return key;
		}
		try
		{
			return bundle.getString(key);
		}
		catch(MissingResourceException e)
		{
			return key;
		}
		catch(NullPointerException e)
		{
			return key;
		}
	}

	public static boolean UNSUPPORTED_DATABASE = true;
	public static boolean ORACLE = false;
	public static boolean MYSQL = false;
	public static boolean MSSQL = false;
	public static boolean HSQL = false;
	public static boolean SYBASE = false;
	public static boolean SOLID = false;
	public static boolean TIMESTEN = false;
	public static boolean INFORMIX = false;
	public static boolean FIREBIRD = false;

	private static String dbName = null;

	public static String getDatabaseName()
	{
		return dbName;
	}

	public static void setDatabaseName(String name)
	{
		dbName = name;
		// The match ignores case, and a null name throws here.
		String dbstr = name.toLowerCase();
		UNSUPPORTED_DATABASE = false;
		// The first matching keyword wins, so "Oracle-MySQL" sets ORACLE only; flags set by
		// earlier calls are left as they are.
		if(dbstr.indexOf("oracle") != -1)
		{
			ORACLE = true;
		}
		else if(dbstr.indexOf("mssql") != -1)
		{
			MSSQL = true;
		}
		else if(dbstr.indexOf("mysql") != -1)
		{
			MYSQL = true;
		}
		else if(dbstr.indexOf("hypersonicsql") != -1)
		{
			HSQL = true;
		}
		else if(dbstr.indexOf("sybase") != -1)
		{
			SYBASE = true;
		}
		else if(dbstr.indexOf("solid") != -1)
		{
			SOLID = true;
		}
		else if(dbstr.indexOf("timesten") != -1)
		{
			TIMESTEN = true;
		}
		else if(dbstr.indexOf("informix") != -1)
		{
			INFORMIX = true;
		}
		else if(dbstr.indexOf("firebird") != -1)
		{
			FIREBIRD = true;
		}
		else
		{
			UNSUPPORTED_DATABASE = true;
		}
	}
}
