// Stand-in for the studio program (host): InstallerWizard, the import of a nar into a project: the nar chosen is copied into the project's nars folder.
package com.adventnet.studio.tool.importnar;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class InstallerWizard
{
	private final Component parent;
	private final String projectPath;
	private boolean cancelled = true;
	private String[] details = null;

	public InstallerWizard(Component parent, String projectPath, String webNMSHome)
	{
		this.parent = parent;
		this.projectPath = projectPath;
	}

	public void setVisible(boolean visible)
	{
		if (!visible)
		{
			return;
		}
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle("Import Nar");
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File nar = chooser.getSelectedFile();
		File target = new File(projectPath + File.separator + "nars", nar.getName());
		try
		{
			target.getParentFile().mkdirs();
			Files.copy(nar.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog(parent, "Cannot import " + nar + " : " + e.getMessage());
			return;
		}
		String name = nar.getName().endsWith(".nar") ? nar.getName().substring(0, nar.getName().length() - 4) : nar.getName();
		details = new String[] { target.getPath(), name };
		cancelled = false;
	}

	public boolean cancelled()
	{
		return cancelled;
	}

	/** The imported nar's file and name. */
	public String[] getImportedDetails()
	{
		return details;
	}
}
