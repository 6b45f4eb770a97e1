// Replaces OpenMBeanParameterInfo of the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.io.Serializable;

/**
 * Describes an open data item: its name, type and description.
 */
public class OpenMBeanParameterInfo implements Serializable
{
	private String name = null;
	private String type = null;
	private String description = null;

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
