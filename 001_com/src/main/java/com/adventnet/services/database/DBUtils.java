package com.adventnet.services.database;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;

/**
 * Helpers of the database service: debug output by level, and table rows made into
 * CompositeData whose item names are the column names with an upper case first letter.
 */
class DBUtils
{
	/** Prints the message when its level is not above the debug level set. */
	static void debugPrint(int debugLevel, int level, String message)
	{
		if(level <= debugLevel)
			System.out.println("[DatabaseService] "+message);
	}

	static String[] stringFirstCharToUpper(String[] names)
	{
		String[] out = new String[names.length];
		for(int i=0;i<names.length;i++)
		{
			String n = names[i];
			out[i] = (n == null || n.length() == 0) ? n : Character.toUpperCase(n.charAt(0))+n.substring(1);
		}
		return out;
	}

	/** The row's values (strings as read) converted to the column types. */
	static CompositeData makeCompositeDataFromRow(Vector row, String[] columnNames, String[] columnTypes) throws IOException, SQLException
	{
		if(row.size() < columnNames.length)
			throw new SQLException("The row has "+row.size()+" values for "+columnNames.length+" columns");
		Object[] values = new Object[columnNames.length];
		for(int i=0;i<columnNames.length;i++)
		{
			Object v = row.elementAt(i);
			String type = (columnTypes == null) ? null : columnTypes[i];
			try
			{
				values[i] = convert(type, v == null ? null : v.toString());
			}
			catch(NumberFormatException e)
			{
				throw new SQLException("The value "+v+" of column "+columnNames[i]+" is not of type "+type);
			}
		}
		return new CompositeData(null, stringFirstCharToUpper(columnNames), values);
	}

	private static Object convert(String type, String value)
	{
		if(value == null || type == null)
			return value;
		value = value.trim();
		if(type.equals(DatabaseAdaptor.INTEGER) || type.equals("int"))
			return Integer.valueOf(value);
		if(type.equals(DatabaseAdaptor.LONG) || type.equals("long"))
			return Long.valueOf(value);
		if(type.equals(DatabaseAdaptor.FLOAT) || type.equals("float"))
			return Float.valueOf(value);
		if(type.equals("java.lang.Double") || type.equals("double"))
			return Double.valueOf(value);
		if(type.equals("java.lang.Boolean") || type.equals("boolean"))
			return Boolean.valueOf(value);
		return value;
	}
}
