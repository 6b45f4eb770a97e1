// Stand-in for the GUI builder (host program): BuilderFileChooser, the builder's file dialog.
package com.adventnet.builder.utils.file;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

public class BuilderFileChooser
{
	private final String title;

	private BuilderFileChooser(String title)
	{
		this.title = title;
	}

	public static BuilderFileChooser getBuilderFileChooser(String title)
	{
		return new BuilderFileChooser(title);
	}

	/**
	 * Shows the dialog in dir; returns the chosen paths separated by commas, or null when
	 * cancelled.
	 */
	public String showDialog(Component parent, int x, int y, boolean files, boolean multiple, String key, String dir)
	{
		JFileChooser chooser = new JFileChooser(dir);
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(files ? JFileChooser.FILES_ONLY : JFileChooser.DIRECTORIES_ONLY);
		chooser.setMultiSelectionEnabled(multiple);
		if (chooser.showDialog(parent, title) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		File[] chosen = multiple ? chooser.getSelectedFiles() : new File[] { chooser.getSelectedFile() };
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < chosen.length; i++)
		{
			if (i > 0)
			{
				sb.append(',');
			}
			sb.append(chosen[i].getAbsolutePath());
		}
		return sb.toString();
	}
}
