// Stand-in for the studio program (host): RebrandingTool, the studio's rebranding screen.
package com.adventnet.studio.tools.rebranding;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RebrandingTool
{
	private final Component parent;
	private final String target;

	public RebrandingTool(Component parent, boolean modal, Object webNMSHome, String target)
	{
		this.parent = parent;
		this.target = target;
	}

	public void setVisible(boolean visible)
	{
		if (visible)
		{
			JOptionPane.showMessageDialog(parent, "The rebranding of " + target + " is done in the studio program.", "Rebranding", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
