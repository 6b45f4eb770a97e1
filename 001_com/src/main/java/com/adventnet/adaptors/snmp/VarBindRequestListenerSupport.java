package com.adventnet.adaptors.snmp;

import com.adventnet.services.proxy.ProxyUtils;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpString;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import com.adventnet.snmp.snmp2.agent.AgentNode;
import com.adventnet.snmp.snmp2.agent.AgentSnmpException;
import com.adventnet.snmp.snmp2.agent.AgentUtil;
import com.adventnet.snmp.snmp2.agent.RegistrationEvent;
import com.adventnet.snmp.snmp2.agent.RegistrationListener;
import com.adventnet.snmp.snmp2.agent.SimpleRequestHandler;
import com.adventnet.snmp.snmp2.agent.VarBindRequestEvent;
import com.adventnet.utils.agent.AgentTableModel;
import com.adventnet.utils.agent.utils;
import com.adventnet.utils.jmx.Utilities;

import java.util.Enumeration;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.TabularData;
import javax.management.Attribute;
import javax.management.Descriptor;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanInfo;

/**
 * Serves the SNMP requests for one model MBean. The descriptors of its attributes map them to
 * OIDs (protocolMap, SNMP: "value=OID,type=SYNTAX"): scalar attributes are the objects of a
 * group (the instance .0 follows the OID); an attribute of type TabularData is a table, whose
 * columnAttributeN descriptors map its columns, and whose rows are read from and written back
 * to the attribute.
 */
public class VarBindRequestListenerSupport implements SimpleRequestHandler
{
	/** Every support made, so the agent can find the subtree after a requested OID. */
	static Vector instances = new Vector();

	private MBeanServer server = null;
	private ObjectName name = null;
	private ModelMBeanInfo info = null;
	private int[] oidRep = null;
	private Object trapHandler = null;
	private boolean viewBasedFlag = false;

	/** Whether the MBean is a table. */
	public boolean tabular = false;
	/** The rows of the table, in index order, as last read. */
	public AgentTableModel insTable = null;

	// scalars: the attribute, its sub-identifier and syntax; table: the columns
	private Vector names = new Vector();
	private Vector subids = new Vector();
	private Vector syntaxes = new Vector();
	private Vector javaTypes = new Vector();
	private String tableAttribute = null;

	public VarBindRequestListenerSupport(MBeanServer server, ObjectInstance instance) throws Exception
	{
		this.server = server;
		this.name = instance.getObjectName();
		Object mbeanInfo = server.getMBeanInfo(name);
		if(!(mbeanInfo instanceof ModelMBeanInfo))
			return;
		info = (ModelMBeanInfo)mbeanInfo;
		MBeanAttributeInfo[] attrs = info.getAttributes();
		for(int i=0;i<attrs.length;i++)
		{
			Descriptor desc = ((ModelMBeanAttributeInfo)attrs[i]).getDescriptor();
			if(desc == null)
				continue;
			if(attrs[i].getType().equals("javax.jmx.openmbean.TabularData") || desc.getFieldValue("columnAttribute1") != null)
			{
				tabular = true;
				tableAttribute = attrs[i].getName();
				for(int k=1;desc.getFieldValue("columnAttribute"+k) != null;k++)
				{
					Descriptor col = (Descriptor)desc.getFieldValue("columnAttribute"+k);
					ObjectName map = snmpMap(col);
					if(map == null)
						continue;
					int[] oid = new SnmpOID(map.getKeyProperty("value")).toIntArray();
					add((String)col.getFieldValue("name"), oid, map.getKeyProperty("type"), (String)col.getFieldValue("type"));
				}
				insTable = new AgentTableModel();
				break;
			}
			ObjectName map = snmpMap(desc);
			if(map != null)
				add(attrs[i].getName(), new SnmpOID(map.getKeyProperty("value")).toIntArray(), map.getKeyProperty("type"), attrs[i].getType());
		}
		if(oidRep != null)
			instances.addElement(this);
	}

	private static ObjectName snmpMap(Descriptor desc)
	{
		try
		{
			Object map = desc.getFieldValue("protocolMap");
			if(!(map instanceof Descriptor))
				return null;
			Object snmp = ((Descriptor)map).getFieldValue("SNMP");
			return (snmp == null) ? null : new ObjectName(":"+snmp);
		}
		catch(Exception e)
		{
			return null;
		}
	}

	private void add(String attribute, int[] oid, String syntax, String javaType)
	{
		if(oid.length < 2)
			return;
		int[] parent = new int[oid.length-1];
		System.arraycopy(oid, 0, parent, 0, parent.length);
		if(oidRep == null)
			oidRep = parent;
		else if(AgentUtil.compareTo(oidRep, parent) != 0)
			return;
		names.addElement(attribute);
		subids.addElement(Integer.valueOf(oid[oid.length-1]));
		syntaxes.addElement(syntax == null ? "OCTET STRING" : syntax);
		javaTypes.addElement(javaType == null ? "java.lang.String" : javaType);
	}

	public int[] getOidRep()
	{
		return oidRep;
	}

	/** The sub-identifiers served: the objects of the group, or the columns of the table. */
	public int[] getSubidList()
	{
		int[] list = new int[subids.size()];
		for(int i=0;i<list.length;i++)
			list[i] = ((Integer)subids.elementAt(i)).intValue();
		return list;
	}

	public ModelMBeanInfo getModelMBeanInfo()
	{
		return info;
	}

	public void setTrapHandler(Object trapHandler)
	{
		this.trapHandler = trapHandler;
	}

	public void setViewBasedFlag(boolean viewBasedFlag)
	{
		this.viewBasedFlag = viewBasedFlag;
	}

	public void addRegistrationListener(RegistrationListener listener)
	{
		if(oidRep == null)
			return;
		try
		{
			listener.registrationPerformed(new RegistrationEvent(this, utils.intArrayToString(oidRep), getSubidList(), "add"));
		}
		catch(Exception e)
		{
			System.err.println("Cannot register "+name+" for SNMP: "+e.getMessage());
		}
	}

	private int column(int subid)
	{
		return subids.indexOf(Integer.valueOf(subid));
	}

	//------------------------------ requests ------------------------------

	/** The column of this subtree that the OID names an instance of. */
	private int columnOf(int[] oid) throws AgentSnmpException
	{
		if(!AgentUtil.isInSubTree(oidRep, oid) || oid.length <= oidRep.length+1)
			throw new AgentSnmpException("No such object");
		int col = column(oid[oidRep.length]);
		if(col < 0)
			throw new AgentSnmpException("No such object");
		return col;
	}

	/** Fills in the variable of the binding: the scalar of the node, or the table cell its OID names. */
	public void processGetRequest(SnmpVarBind varbind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
	{
		int[] oid = varbind.getObjectID().toIntArray();
		int col = columnOf(oid);
		int[] instance = new int[oid.length-oidRep.length-1];
		System.arraycopy(oid, oidRep.length+1, instance, 0, instance.length);
		Object value;
		if(!tabular)
		{
			if(instance.length != 1 || instance[0] != 0)
				throw new AgentSnmpException("No such instance");
			value = getAttribute((String)names.elementAt(col));
		}
		else
		{
			CompositeData row = findRow(readRows(), instance);
			if(row == null)
				throw new AgentSnmpException("No such instance");
			value = row.getDataItem((String)names.elementAt(col));
		}
		varbind.setVariable(toSnmpVar(value, (String)syntaxes.elementAt(col)));
	}

	/**
	 * Moves the binding to the first object after its OID in this subtree and fills in its
	 * value; false when there is none.
	 */
	public boolean processGetNextRequest(SnmpVarBind varbind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
	{
		int[] requested = varbind.getObjectID().toIntArray();
		int[] sorted = getSubidList();
		java.util.Arrays.sort(sorted);
		Vector rows = tabular ? readRows() : null;
		for(int c=0;c<sorted.length;c++)
		{
			int col = column(sorted[c]);
			if(!tabular)
			{
				int[] candidate = AgentUtil.getColumnarOid(oidRep, sorted[c], new int[]{0}).toIntArray();
				if(AgentUtil.compareTo(candidate, requested) > 0)
				{
					varbind.setObjectID(new SnmpOID(candidate));
					varbind.setVariable(toSnmpVar(getAttribute((String)names.elementAt(col)), (String)syntaxes.elementAt(col)));
					return true;
				}
				continue;
			}
			for(int r=0;r<rows.size();r++)
			{
				CompositeData row = (CompositeData)rows.elementAt(r);
				int[] candidate = AgentUtil.getColumnarOid(oidRep, sorted[c], instanceOf(row)).toIntArray();
				if(AgentUtil.compareTo(candidate, requested) > 0)
				{
					varbind.setObjectID(new SnmpOID(candidate));
					varbind.setVariable(toSnmpVar(row.getDataItem((String)names.elementAt(col)), (String)syntaxes.elementAt(col)));
					return true;
				}
			}
		}
		return false;
	}

	/** Sets the scalar, or the table cell, the binding names to its value. */
	public void processSetRequest(SnmpVarBind varbind, AgentNode node, VarBindRequestEvent event) throws AgentSnmpException
	{
		int[] oid = varbind.getObjectID().toIntArray();
		int col = columnOf(oid);
		int[] instance = new int[oid.length-oidRep.length-1];
		System.arraycopy(oid, oidRep.length+1, instance, 0, instance.length);
		Object value;
		try
		{
			value = Utilities.convertStringToObject((String)javaTypes.elementAt(col), String.valueOf(varbind.getVariable().getVarObject()));
		}
		catch(Exception e)
		{
			throw new AgentSnmpException("Bad value");
		}
		try
		{
			if(!tabular)
			{
				if(instance.length != 1 || instance[0] != 0)
					throw new AgentSnmpException("No such instance");
				server.setAttribute(name, new Attribute((String)names.elementAt(col), value));
				return;
			}
			TabularData table = (TabularData)server.getAttribute(name, tableAttribute);
			CompositeData row = findRow(rows(table), instance);
			if(row == null)
				throw new AgentSnmpException("No such instance");
			row.setDataItem((String)names.elementAt(col), value);
			row.setOperationType("modified");
			server.setAttribute(name, new Attribute(tableAttribute, table));
		}
		catch(AgentSnmpException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new AgentSnmpException("Set failed: "+e.getMessage());
		}
	}

	//------------------------------ values ------------------------------

	private Object getAttribute(String attribute) throws AgentSnmpException
	{
		try
		{
			return server.getAttribute(name, attribute);
		}
		catch(Exception e)
		{
			throw new AgentSnmpException("Cannot read "+attribute+": "+e.getMessage());
		}
	}

	static SnmpVar toSnmpVar(Object value, String syntax) throws AgentSnmpException
	{
		if(value == null)
			throw new AgentSnmpException("No value");
		try
		{
			byte type = ProxyUtils.toSnmpType(syntax);
			if(value instanceof byte[])
				return new SnmpString((byte[])value);
			if(value instanceof Boolean && type == SnmpAPI.INTEGER)
				return SnmpVar.createVariable(((Boolean)value).booleanValue() ? "1" : "2", type);
			return SnmpVar.createVariable(value.toString(), type);
		}
		catch(Exception e)
		{
			throw new AgentSnmpException("Value "+value+" does not fit "+syntax);
		}
	}

	private Vector readRows() throws AgentSnmpException
	{
		try
		{
			return rows((TabularData)server.getAttribute(name, tableAttribute));
		}
		catch(AgentSnmpException e)
		{
			throw e;
		}
		catch(Exception e)
		{
			throw new AgentSnmpException("Cannot read the table: "+e.getMessage());
		}
	}

	/** The rows of the table in index order; they also become insTable's rows. */
	private Vector rows(TabularData table) throws AgentSnmpException
	{
		Vector rows = new Vector();
		indexNames = (table == null) ? new String[0] : table.getTabularParameterInfo().getIndexNames();
		if(table != null)
		{
			for(Enumeration e = table.enumerate(); e.hasMoreElements();)
			{
				CompositeData row = table.getRow((Object[])e.nextElement());
				if(row == null)
					continue;
				int[] inst = instanceOf(row);
				int at = 0;
				while(at < rows.size() && AgentUtil.compareTo(instanceOf((CompositeData)rows.elementAt(at)), inst) < 0)
					at++;
				rows.insertElementAt(row, at);
			}
		}
		if(insTable == null)
			insTable = new AgentTableModel();
		Vector elements = insTable.getTableElements();
		synchronized(elements)
		{
			elements.removeAllElements();
			elements.addAll(rows);
		}
		return rows;
	}

	private String[] indexNames = new String[0];

	private int[] instanceOf(CompositeData row)
	{
		return instanceOf(row, indexNames);
	}

	/** The instance part of the row's OIDs, from its index values and their syntaxes. */
	private int[] instanceOf(CompositeData row, String[] indexes)
	{
		int[] instance = new int[0];
		for(int i=0;i<indexes.length;i++)
		{
			int col = names.indexOf(indexes[i]);
			String syntax = (col < 0) ? "INTEGER" : (String)syntaxes.elementAt(col);
			instance = ProxyUtils.addIntArrays(instance, syntax, String.valueOf(row.getDataItem(indexes[i])));
		}
		return instance;
	}

	private CompositeData findRow(Vector rows, int[] instance)
	{
		for(int i=0;i<rows.size();i++)
		{
			CompositeData row = (CompositeData)rows.elementAt(i);
			if(AgentUtil.compareTo(instanceOf(row), instance) == 0)
				return row;
		}
		return null;
	}
}
