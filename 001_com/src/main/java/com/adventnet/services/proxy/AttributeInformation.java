package com.adventnet.services.proxy;

/**
 * A column of a proxied table: its attribute name, the OID of the column, its SNMP syntax and
 * the Java type its values take.
 */
public class AttributeInformation
{
	private String name = null;
	private String oid = null;
	private String type = null;
	private String javaType = null;

	public AttributeInformation(String name, String oid, String type, String javaType)
	{
		this.name = name;
		this.oid = oid;
		this.type = type;
		this.javaType = javaType;
	}

	public String getName()
	{
		return name;
	}

	public String getOID()
	{
		return oid;
	}

	public String getType()
	{
		return type;
	}

	public String getJavaType()
	{
		return javaType;
	}
}
