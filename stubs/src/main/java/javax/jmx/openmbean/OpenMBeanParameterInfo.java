// Stand-in for the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.io.Serializable;

/** Describes one column of a table: its name, type (a class name) and description. */
public class OpenMBeanParameterInfo implements Serializable
{
	private final String name;

	private final String type;

	private final String description;

	public OpenMBeanParameterInfo(String name, String type, String description)
	{
		this.name = name;
		this.type = type;
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getType()
	{
		return type;
	}

	public String getDescription()
	{
		return description;
	}
}
