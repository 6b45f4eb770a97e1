package com.adventnet.nms.topodb.corba;

import java.io.Serializable;

/**
 * A severity as CORBA clients see it: the value of the severity (see SeverityInfo).
 */
public final class SeverityStateEnum implements Serializable
{
	private final int value;

	private SeverityStateEnum(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static SeverityStateEnum from_int(int value)
	{
		return new SeverityStateEnum(value);
	}

	public boolean equals(Object o)
	{
		return (o instanceof SeverityStateEnum) && ((SeverityStateEnum) o).value == value;
	}

	public int hashCode()
	{
		return value;
	}

	public String toString()
	{
		return String.valueOf(value);
	}
}
