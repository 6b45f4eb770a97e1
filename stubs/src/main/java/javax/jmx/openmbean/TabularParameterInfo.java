// Stand-in for the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.io.Serializable;

/**
 * Describes a table: its name, type, description, default and legal values, its columns and the
 * names of its index columns.
 */
public class TabularParameterInfo implements Serializable
{
	private final Object name;

	private final Object type;

	private final String description;

	private final Object defaultValue;

	private final Object[] legalValues;

	private final OpenMBeanParameterInfo[] columns;

	private final String[] indexNames;

	public TabularParameterInfo(Object name, Object type, String description, Object defaultValue,
			Object[] legalValues, OpenMBeanParameterInfo[] columns, String[] indexNames)
	{
		this.name = name;
		this.type = type;
		this.description = description;
		this.defaultValue = defaultValue;
		this.legalValues = legalValues;
		this.columns = columns;
		this.indexNames = (indexNames == null) ? new String[0] : indexNames;
	}

	public Object getName()
	{
		return name;
	}

	public Object getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public Object[] getLegalValues()
	{
		return legalValues;
	}

	public OpenMBeanParameterInfo[] getColumns()
	{
		return columns;
	}

	public String[] getIndexNames()
	{
		return indexNames;
	}
}
