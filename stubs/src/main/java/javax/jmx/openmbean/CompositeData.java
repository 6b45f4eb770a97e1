// Stand-in for the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Vector;

/**
 * One row of a table: named data items in order. It also records what a manager did to the row,
 * its operation type: "nochanges", "created", "modified" (set when an item is changed) or
 * "deleted", and which items were changed.
 */
public class CompositeData implements Serializable
{
	private final Object type;

	private final Vector names = new Vector();

	private final Vector values = new Vector();

	private final HashSet modified = new HashSet();

	private String operationType = "nochanges";

	public CompositeData(Object type, String[] names, Object[] values)
	{
		this.type = type;
		for (int i = 0; i < names.length; i++)
		{
			this.names.add(names[i]);
			this.values.add(values[i]);
		}
	}

	public Object getType()
	{
		return type;
	}

	/** The item names, in order. */
	public Enumeration enumerate()
	{
		return names.elements();
	}

	/** The value of the item, or null when there is no such item. */
	public Object getDataItem(String name)
	{
		int at = names.indexOf(name);
		return (at == -1) ? null : values.get(at);
	}

	/** Sets (or adds) the item and marks it, and an unchanged row, as modified. */
	public void setDataItem(String name, Object value)
	{
		int at = names.indexOf(name);
		if (at == -1)
		{
			names.add(name);
			values.add(value);
		}
		else
			values.set(at, value);
		modified.add(name);
		if (operationType.equals("nochanges"))
			operationType = "modified";
	}

	public boolean isModified(String name)
	{
		return modified.contains(name);
	}

	public String getOperationType()
	{
		return operationType;
	}

	/** Sets the operation type; "nochanges" also forgets which items were modified. */
	public void setOperationType(String operationType)
	{
		this.operationType = operationType;
		if (operationType.equals("nochanges"))
			modified.clear();
	}
}
