package com.adventnet.utils.jmx;

import com.adventnet.agent.utilities.common.AgentException;
import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLNode;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import javax.jmx.openmbean.CompositeData;
import javax.jmx.openmbean.OpenMBeanParameterInfo;
import javax.jmx.openmbean.TabularData;
import javax.jmx.openmbean.TabularParameterInfo;
import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.Descriptor;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ReflectionException;
import javax.management.modelmbean.DescriptorSupport;
import javax.management.modelmbean.ModelMBeanAttributeInfo;
import javax.management.modelmbean.ModelMBeanConstructorInfo;
import javax.management.modelmbean.ModelMBeanInfo;
import javax.management.modelmbean.ModelMBeanInfoSupport;
import javax.management.modelmbean.ModelMBeanNotificationInfo;
import javax.management.modelmbean.ModelMBeanOperationInfo;

/**
 * Helpers for the agent's MBeans. Attributes are reached through the MBean's public getters
 * (getName or isName) and setters (setName), operations by name and signature, table rows
 * through the getters and setters of their entry class. Model MBean descriptions are read from
 * XML: a root element with className and description attributes, holding attribute elements
 * (name, type, access read-only|write-only|read-write, description), operation elements (name,
 * returnType, impact action|info|action_info|unknown, description) with param elements (name,
 * type, description), and notification elements (name, types comma separated, description).
 */
public class Utilities
{
	/** The value of an attribute, read through its getter. */
	public static Object getAttribute(Object mbean, String name) throws AttributeNotFoundException,
			MBeanException, ReflectionException
	{
		Method getter = findMethod(mbean.getClass(), "get" + capital(name), 0);
		if (getter == null)
			getter = findMethod(mbean.getClass(), "is" + capital(name), 0);
		if (getter == null)
			throw new AttributeNotFoundException("No attribute " + name);
		return call(getter, mbean, new Object[0]);
	}

	/** The values of the attributes that can be read; the others are left out. */
	public static AttributeList getAttributes(Object mbean, String[] names)
	{
		AttributeList list = new AttributeList();
		for (int i = 0; i < names.length; i++)
		{
			try
			{
				list.add(new Attribute(names[i], getAttribute(mbean, names[i])));
			} catch (Exception e)
			{
				// an attribute that cannot be read is not returned
			}
		}
		return list;
	}

	/** Sets an attribute through its setter; a String value is converted to the setter's type. */
	public static void setAttribute(Object mbean, Attribute attribute)
			throws AttributeNotFoundException, InvalidAttributeValueException, MBeanException,
			ReflectionException
	{
		Method setter = findMethod(mbean.getClass(), "set" + capital(attribute.getName()), 1);
		if (setter == null)
			throw new AttributeNotFoundException("No writable attribute " + attribute.getName());
		Object value = attribute.getValue();
		Class type = setter.getParameterTypes()[0];
		if (value != null && !wrap(type).isInstance(value))
		{
			try
			{
				value = convertStringToObject(type.getName(), value.toString());
			} catch (RuntimeException e)
			{
				throw new InvalidAttributeValueException("Invalid value for "
						+ attribute.getName() + ": " + value);
			}
		}
		call(setter, mbean, new Object[] { value });
	}

	/** Sets the attributes that can be set and returns them with their new values. */
	public static AttributeList setAttributes(Object mbean, AttributeList attributes)
	{
		AttributeList set = new AttributeList();
		for (Iterator it = attributes.iterator(); it.hasNext();)
		{
			Attribute attribute = (Attribute) it.next();
			try
			{
				setAttribute(mbean, attribute);
				set.add(new Attribute(attribute.getName(), getAttribute(mbean, attribute
						.getName())));
			} catch (Exception e)
			{
				// an attribute that cannot be set is not returned
			}
		}
		return set;
	}

	/**
	 * Invokes the public method of that name whose parameter types are the signature's class
	 * names (any method of that name and number of parameters when no signature is given).
	 */
	public static Object invoke(Object mbean, String operation, Object[] params, String[] signature)
			throws MBeanException, ReflectionException
	{
		if (params == null)
			params = new Object[0];
		Method[] methods = mbean.getClass().getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (!methods[i].getName().equals(operation)
					|| methods[i].getParameterTypes().length != params.length)
				continue;
			if (signature != null && signature.length == params.length)
			{
				Class[] types = methods[i].getParameterTypes();
				boolean same = true;
				for (int k = 0; k < types.length && same; k++)
					same = types[k].getName().equals(signature[k]);
				if (!same)
					continue;
			}
			return call(methods[i], mbean, params);
		}
		throw new ReflectionException(new NoSuchMethodException(operation), "No operation "
				+ operation);
	}

	/**
	 * Converts text to an object of the named type: a primitive or wrapper type, String, or any
	 * class with a constructor taking a String.
	 */
	public static Object convertStringToObject(String type, String value)
	{
		if (type == null || value == null)
			return value;
		String name = type.startsWith("java.lang.") ? type.substring(10) : type;
		if (name.equals("String"))
			return value;
		if (name.equals("int") || name.equals("Integer"))
			return Integer.valueOf(value.trim());
		if (name.equals("long") || name.equals("Long"))
			return Long.valueOf(value.trim());
		if (name.equals("short") || name.equals("Short"))
			return Short.valueOf(value.trim());
		if (name.equals("byte") || name.equals("Byte"))
			return Byte.valueOf(value.trim());
		if (name.equals("float") || name.equals("Float"))
			return Float.valueOf(value.trim());
		if (name.equals("double") || name.equals("Double"))
			return Double.valueOf(value.trim());
		if (name.equals("boolean") || name.equals("Boolean"))
			return Boolean.valueOf(value.trim());
		if (name.equals("char") || name.equals("Character"))
			return new Character(value.charAt(0));
		try
		{
			return Class.forName(type).getConstructor(String.class).newInstance(value);
		} catch (Exception e)
		{
			throw new IllegalArgumentException("Cannot make a " + type + " of " + value);
		}
	}

	/** The path of the XML description of a class: its name with '/' for '.', ending ".xml". */
	public static String createXMLFilePath(String className)
	{
		return className.replace('.', '/') + ".xml";
	}

	/** Reads a model MBean description from an XML file (or from XML text starting with '<'). */
	public static ModelMBeanInfo convertXmlToModelMBeanInfo(String xml) throws Exception
	{
		XMLDataReader reader = xml.trim().startsWith("<") ? new XMLDataReader(
				new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
				: new XMLDataReader(xml.trim(), false);
		XMLNode root = reader.getRootNode();
		ArrayList attributes = new ArrayList();
		ArrayList operations = new ArrayList();
		ArrayList notifications = new ArrayList();
		for (Enumeration en = root.children(); en.hasMoreElements();)
		{
			XMLNode node = (XMLNode) en.nextElement();
			String name = node.getAttribute("name");
			String description = text(node.getAttribute("description"), name);
			if (node.getNodeName().equals("attribute"))
			{
				String type = text(node.getAttribute("type"), "java.lang.String");
				String access = text(node.getAttribute("access"), "read-only");
				boolean readable = !access.equals("write-only");
				boolean writable = !access.equals("read-only");
				Descriptor descriptor = new DescriptorSupport(new String[] { "name=" + name,
						"descriptorType=attribute", "displayName=" + name });
				if (readable)
				{
					descriptor.setField("getMethod", "get" + capital(name));
					operations.add(new ModelMBeanOperationInfo("get" + capital(name), description,
							new MBeanParameterInfo[0], type, MBeanOperationInfo.INFO));
				}
				if (writable)
				{
					descriptor.setField("setMethod", "set" + capital(name));
					operations.add(new ModelMBeanOperationInfo("set" + capital(name), description,
							new MBeanParameterInfo[] { new MBeanParameterInfo(name, type,
									description) }, "void", MBeanOperationInfo.ACTION));
				}
				attributes.add(new ModelMBeanAttributeInfo(name, type, description, readable,
						writable, false, descriptor));
			}
			else if (node.getNodeName().equals("operation"))
			{
				ArrayList params = new ArrayList();
				for (Enumeration p = node.children(); p.hasMoreElements();)
				{
					XMLNode param = (XMLNode) p.nextElement();
					if (param.getNodeName().equals("param"))
						params.add(new MBeanParameterInfo(param.getAttribute("name"), param
								.getAttribute("type"), text(param.getAttribute("description"),
								param.getAttribute("name"))));
				}
				operations.add(new ModelMBeanOperationInfo(name, description,
						(MBeanParameterInfo[]) params.toArray(new MBeanParameterInfo[0]), text(node
								.getAttribute("returnType"), "void"), impact(node
								.getAttribute("impact"))));
			}
			else if (node.getNodeName().equals("notification"))
			{
				notifications.add(new ModelMBeanNotificationInfo(text(node.getAttribute("types"),
						name).split(","), name, description));
			}
		}
		return new ModelMBeanInfoSupport(text(root.getAttribute("className"), root.getNodeName()),
				text(root.getAttribute("description"), root.getNodeName()),
				(ModelMBeanAttributeInfo[]) attributes.toArray(new ModelMBeanAttributeInfo[0]),
				new ModelMBeanConstructorInfo[0], (ModelMBeanOperationInfo[]) operations
						.toArray(new ModelMBeanOperationInfo[0]),
				(ModelMBeanNotificationInfo[]) notifications
						.toArray(new ModelMBeanNotificationInfo[0]));
	}

	/**
	 * A table of the entries: one row per entry, its items being the entry class's getter
	 * properties (index columns first), each row indexed by its index columns.
	 */
	public static TabularData getTabularData(Object table, String[] indexNames, Hashtable entries,
			Class entryClass, Object info)
	{
		return tabular(table, indexNames, entries.values(), entryClass);
	}

	public static TabularData getTabularData(Object table, String[] indexNames, Vector entries,
			Class entryClass, Object info)
	{
		return tabular(table, indexNames, entries, entryClass);
	}

	public static TabularData getTabularData(Object table, String[] indexNames, Hashtable entries,
			String entryClass, Object info) throws ClassNotFoundException
	{
		return tabular(table, indexNames, entries.values(), Class.forName(entryClass));
	}

	public static TabularData getTabularData(Object table, String[] indexNames, Vector entries,
			String entryClass, Object info) throws ClassNotFoundException
	{
		return tabular(table, indexNames, entries, Class.forName(entryClass));
	}

	/** The entry whose index properties equal the row's index items (as text), or null. */
	public static Object getEntryFromCompositeData(Hashtable entries, CompositeData row,
			String[] indexNames, String entryClass)
	{
		return findEntry(entries.values(), row, indexNames);
	}

	public static Object getEntryFromCompositeData(Vector entries, CompositeData row,
			String[] indexNames, String entryClass)
	{
		return findEntry(entries, row, indexNames);
	}

	/**
	 * Sets one property of a table entry through its setter, converting the value to the
	 * setter's type. An AgentException from the setter is passed on; a missing setter is refused
	 * with status 17 (not writable), a value of the wrong type with 7 (wrong type).
	 */
	public static void setField(Object entry, String entryClass, String field, Object value)
			throws AgentException
	{
		Method setter = findMethod(entry.getClass(), "set" + capital(field), 1);
		if (setter == null)
			throw new AgentException("No writable field " + field + " in " + entryClass, (byte) 17);
		try
		{
			Class type = setter.getParameterTypes()[0];
			if (value != null && !wrap(type).isInstance(value))
				value = convertStringToObject(type.getName(), value.toString());
			setter.invoke(entry, new Object[] { value });
		} catch (InvocationTargetException e)
		{
			if (e.getTargetException() instanceof AgentException)
				throw (AgentException) e.getTargetException();
			throw new AgentException(String.valueOf(e.getTargetException()), (byte) 10);
		} catch (IllegalAccessException | RuntimeException e)
		{
			throw new AgentException("Wrong value for " + field + ": " + value, (byte) 7);
		}
	}

	private static TabularData tabular(Object table, String[] indexNames, Collection entries,
			Class entryClass)
	{
		ArrayList names = new ArrayList(Arrays.asList(indexNames));
		TreeSet others = new TreeSet();
		Method[] methods = entryClass.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			String property = property(methods[i]);
			if (property != null && !names.contains(property))
				others.add(property);
		}
		names.addAll(others);
		String[] columns = (String[]) names.toArray(new String[0]);
		OpenMBeanParameterInfo[] columnInfo = new OpenMBeanParameterInfo[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			Method getter = getter(entryClass, columns[i]);
			columnInfo[i] = new OpenMBeanParameterInfo(columns[i], getter == null ? "java.lang.Object"
					: wrap(getter.getReturnType()).getName(), columns[i]);
		}
		CompositeData[] rows = new CompositeData[entries.size()];
		int r = 0;
		for (Iterator it = entries.iterator(); it.hasNext(); r++)
		{
			Object entry = it.next();
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				values[i] = propertyValue(entry, columns[i]);
			rows[r] = new CompositeData(entryClass.getName(), columns, values);
		}
		return new ExtendedTabularData(new TabularParameterInfo(table.getClass().getName(),
				entryClass.getName(), "Rows of " + entryClass.getName(), null, null, columnInfo,
				indexNames), rows);
	}

	private static Object findEntry(Collection entries, CompositeData row, String[] indexNames)
	{
		for (Iterator it = entries.iterator(); it.hasNext();)
		{
			Object entry = it.next();
			boolean same = true;
			for (int i = 0; i < indexNames.length && same; i++)
				same = String.valueOf(propertyValue(entry, indexNames[i])).equals(
						String.valueOf(row.getDataItem(indexNames[i])));
			if (same)
				return entry;
		}
		return null;
	}

	private static Object propertyValue(Object entry, String property)
	{
		Method getter = getter(entry.getClass(), property);
		try
		{
			return (getter == null) ? null : getter.invoke(entry, new Object[0]);
		} catch (Exception e)
		{
			return null;
		}
	}

	/** The property a public getter (getX or isX, no parameters, not getClass) stands for. */
	private static String property(Method method)
	{
		String name = method.getName();
		if (method.getParameterTypes().length != 0 || Modifier.isStatic(method.getModifiers())
				|| method.getReturnType() == Void.TYPE || name.equals("getClass"))
			return null;
		if (name.startsWith("get") && name.length() > 3)
			return name.substring(3);
		if (name.startsWith("is") && name.length() > 2)
			return name.substring(2);
		return null;
	}

	private static Method getter(Class type, String property)
	{
		Method getter = findMethod(type, "get" + capital(property), 0);
		return (getter != null) ? getter : findMethod(type, "is" + capital(property), 0);
	}

	private static Method findMethod(Class type, String name, int parameters)
	{
		Method[] methods = type.getMethods();
		for (int i = 0; i < methods.length; i++)
		{
			if (methods[i].getName().equals(name)
					&& methods[i].getParameterTypes().length == parameters)
				return methods[i];
		}
		return null;
	}

	private static Object call(Method method, Object target, Object[] params)
			throws MBeanException, ReflectionException
	{
		try
		{
			return method.invoke(target, params);
		} catch (InvocationTargetException e)
		{
			Throwable cause = e.getTargetException();
			if (cause instanceof Exception)
				throw new MBeanException((Exception) cause, cause.getMessage());
			throw new MBeanException(e, String.valueOf(cause));
		} catch (IllegalAccessException | IllegalArgumentException e)
		{
			throw new ReflectionException(e, e.getMessage());
		}
	}

	private static String capital(String name)
	{
		return (name.length() == 0) ? name : Character.toUpperCase(name.charAt(0))
				+ name.substring(1);
	}

	private static String text(String value, String otherwise)
	{
		return (value == null || value.length() == 0) ? otherwise : value;
	}

	private static int impact(String impact)
	{
		if ("info".equalsIgnoreCase(impact))
			return MBeanOperationInfo.INFO;
		if ("action_info".equalsIgnoreCase(impact))
			return MBeanOperationInfo.ACTION_INFO;
		if ("unknown".equalsIgnoreCase(impact))
			return MBeanOperationInfo.UNKNOWN;
		return MBeanOperationInfo.ACTION;
	}

	private static Class wrap(Class type)
	{
		if (!type.isPrimitive())
			return type;
		if (type == Integer.TYPE)
			return Integer.class;
		if (type == Long.TYPE)
			return Long.class;
		if (type == Boolean.TYPE)
			return Boolean.class;
		if (type == Short.TYPE)
			return Short.class;
		if (type == Byte.TYPE)
			return Byte.class;
		if (type == Float.TYPE)
			return Float.class;
		if (type == Double.TYPE)
			return Double.class;
		return Character.class;
	}
}
