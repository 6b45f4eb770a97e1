// Stand-in for the studio program (host): DiscoveryConfiguratorFrame, the studio's window around the discovery configurator.
package com.adventnet.studio.services.tools;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class DiscoveryConfiguratorFrame extends JDialog
{
	public DiscoveryConfiguratorFrame(String[] args, Component parent)
	{
		super((Frame) SwingUtilities.getAncestorOfClass(Frame.class, parent), "Discovery Configurator");
		getContentPane().add(new JLabel("The discovery configuration of the project (conf/seed.file) is edited in the studio program."));
	}

	/** Releases what the configurator registered; the stand-in registers nothing. */
	public void deRegister()
	{
	}
}
