// Replaces TabularParameterInfo of the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

/**
 * Describes a table of open data: its columns and the names of its index columns.
 */
public class TabularParameterInfo extends OpenMBeanParameterInfo
{
	private Object defaultValue = null;
	private Object[] legalValues = null;
	private OpenMBeanParameterInfo[] columns = null;
	private String[] indexNames = null;

	public TabularParameterInfo(String name, String type, String description, Object defaultValue, Object[] legalValues,
		OpenMBeanParameterInfo[] columns, String[] indexNames)
	{
		super(name, type, description);
		this.defaultValue = defaultValue;
		this.legalValues = legalValues;
		this.columns = (columns == null) ? new OpenMBeanParameterInfo[0] : columns;
		this.indexNames = (indexNames == null) ? new String[0] : indexNames;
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
