// Stand-in for the GUI builder (host program): ConnectionsHandler, the interaction panel of a bean's connections.
package com.adventnet.builder.connection;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ConnectionsHandler
{
	private final JPanel panel = new JPanel();

	public ConnectionsHandler(String beanName)
	{
		panel.add(new JLabel(beanName));
	}

	public JPanel getInteractionPanel()
	{
		return panel;
	}
}
