// Stand-in for the GUI builder (host program): ProjectNodeWrapper, a project in the project tree: its information, loaders and files.
package com.adventnet.builder.beanbuilder.projecttree;

import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;
import com.adventnet.builder.loader.BaseClassLoader;
import com.adventnet.builder.loader.ProxyLoader;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ProjectNodeWrapper
{
	private final ProjectInfo projectInfo;

	private final ClassLoader parent;
	private NMDefaultTreeNode node = null;

	public ProjectNodeWrapper(ProjectInfo projectInfo, ClassLoader parent)
	{
		this.projectInfo = projectInfo;
		this.parent = parent;
	}

	public ProjectInfo getProjectInfo()
	{
		return projectInfo;
	}

	/** A loader over the project's jars as they are now. */
	public BaseClassLoader getProjectLoader()
	{
		return new BaseClassLoader(urls(), parent);
	}

	public ProxyLoader getProxyLoader()
	{
		return new ProxyLoader(urls(), parent);
	}

	private URL[] urls()
	{
		String[] jars = projectInfo.getAllJars();
		URL[] urls = new URL[jars.length];
		for (int i = 0; i < jars.length; i++)
		{
			try
			{
				urls[i] = new URL(jars[i]);
			}
			catch (Exception e)
			{
				throw new IllegalArgumentException(jars[i], e);
			}
		}
		return urls;
	}

	public void showPropertyForm()
	{
		JOptionPane.showMessageDialog(null, projectInfo.getProjectName() + " (" + projectInfo.getPackageName() + ")", "Project Properties", JOptionPane.INFORMATION_MESSAGE);
	}

	public void editFile(String fileName)
	{
		JFrame frame = new JFrame(fileName);
		JTextArea text = new JTextArea(40, 80);
		try
		{
			text.setText(new String(Files.readAllBytes(new File(fileName).toPath())));
		}
		catch (Exception e)
		{
			text.setText(e.toString());
		}
		frame.getContentPane().add(new JScrollPane(text));
		frame.pack();
		frame.setVisible(true);
	}

	/** The project's node in the project tree. */
	public synchronized NMDefaultTreeNode getNode()
	{
		if (node == null)
		{
			node = new NMDefaultTreeNode(this);
		}
		return node;
	}
}
