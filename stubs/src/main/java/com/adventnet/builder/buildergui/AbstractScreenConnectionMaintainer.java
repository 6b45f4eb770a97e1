// Stand-in for the GUI builder (host program): AbstractScreenConnectionMaintainer, a screen's connections; it registers itself with the screen's model.
package com.adventnet.builder.buildergui;

import com.adventnet.builder.beanbuilder.projecttree.NPanelNodeWrapper;
import com.adventnet.builder.beanbuilder.projecttree.ProjectInfo;
import com.adventnet.builder.connection.ConnectionMaintainer;

import java.util.Hashtable;

public abstract class AbstractScreenConnectionMaintainer
{
	private final ConnectionMaintainer connectionMaintainer = new ConnectionMaintainer();

	protected final ProjectInfo projectInfo;

	protected final NPanelNodeWrapper screen;

	public AbstractScreenConnectionMaintainer(ProjectInfo projectInfo, NPanelNodeWrapper screen, ScreenModel model)
	{
		this.projectInfo = projectInfo;
		this.screen = screen;
		model.setConnectionMaintainer(this);
	}

	public ConnectionMaintainer getConnectionMaintainer()
	{
		return connectionMaintainer;
	}

	public abstract Hashtable getConnectorHt();
}
