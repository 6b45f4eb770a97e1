// Stand-in for the GUI builder (host program): ScreenModel, the model of a screen and its connection maintainer.
package com.adventnet.builder.buildergui;

import java.util.Vector;

public class ScreenModel
{
	private AbstractScreenConnectionMaintainer connectionMaintainer = null;

	private final Vector beans = new Vector();

	public AbstractScreenConnectionMaintainer getConnectionMaintainer()
	{
		return connectionMaintainer;
	}

	void setConnectionMaintainer(AbstractScreenConnectionMaintainer maintainer)
	{
		connectionMaintainer = maintainer;
	}

	/** The beans placed on the screen. */
	public Vector getBeans()
	{
		return beans;
	}
}
