package com.adventnet.utils.agent;

import java.util.Vector;

/**
 * The rows of an agent table, in index order. The vector handed out is the model's own, so
 * rows are added and removed through it.
 */
public class AgentTableModel
{
	Vector tableElements=new Vector();

	public Vector getTableElements()
	{
		return tableElements;
	}
}
