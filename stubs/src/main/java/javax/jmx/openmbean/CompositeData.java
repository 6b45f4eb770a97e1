// Replaces CompositeData of the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Vector;

/**
 * One row of open data: named items in the order they were given, the items changed since
 * then, and the operation the row stands for in a table update ("created", "modified",
 * "deleted").
 */
public class CompositeData implements Serializable
{
	private Object parameterInfo = null;
	private Vector names = new Vector();
	private HashMap items = new HashMap();
	private HashSet modified = new HashSet();
	private String operationType = null;

	public CompositeData(Object parameterInfo, String[] itemNames, Object[] itemValues)
	{
		this.parameterInfo = parameterInfo;
		if(itemNames == null)
			return;
		if(itemValues == null || itemValues.length != itemNames.length)
			throw new IllegalArgumentException("Item names and values differ in number");
		for(int i=0;i<itemNames.length;i++)
		{
			if(!names.contains(itemNames[i]))
				names.addElement(itemNames[i]);
			items.put(itemNames[i], itemValues[i]);
		}
	}

	public Object getParameterInfo()
	{
		return parameterInfo;
	}

	/** The names of the items. */
	public Enumeration enumerate()
	{
		return ((Vector)names.clone()).elements();
	}

	public Object getDataItem(String name)
	{
		return items.get(name);
	}

	public void setDataItem(String name, Object value)
	{
		if(!names.contains(name))
			names.addElement(name);
		items.put(name, value);
		modified.add(name);
	}

	/** True when the item was set after the row was made. */
	public boolean isModified(String name)
	{
		return modified.contains(name);
	}

	public String getOperationType()
	{
		return operationType;
	}

	public void setOperationType(String operationType)
	{
		this.operationType = operationType;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer("{");
		for(int i=0;i<names.size();i++)
			sb.append(i == 0 ? "" : ", ").append(names.elementAt(i)).append('=').append(items.get(names.elementAt(i)));
		return sb.append('}').toString();
	}
}
