// Replaces TabularData of the pre-standard JMX open types (javax.jmx.openmbean): a small working replacement.
package javax.jmx.openmbean;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * A table of open data: rows (CompositeData) found by the values of their index columns.
 */
public interface TabularData extends Serializable
{
	/** The index values (Object[]) of the rows. */
	public Enumeration enumerate();

	public CompositeData getRow(Object[] index);

	public void deleteRow(Object[] index);

	/** The description of the table: its columns and index column names. */
	public TabularParameterInfo getTabularParameterInfo();
}
