// Stand-in for the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.util.Enumeration;

/** A table of CompositeData rows, each found by its index: the values of its index columns. */
public interface TabularData
{
	TabularParameterInfo getTabularParameterInfo();

	/** The indexes (Object[]) of the rows. */
	Enumeration enumerate();

	/** The row with this index (compared value by value), or null. */
	CompositeData getRow(Object[] index);

	void deleteRow(Object[] index);
}
