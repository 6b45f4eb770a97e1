// Stand-in for the GUI builder (host program): BeansToolBarPanel, the palette of beans loaded from jars.
package com.adventnet.builder.beanspalette;

import com.adventnet.builder.loader.BaseClassLoader;
import com.adventnet.builder.loader.BeanAction;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.Vector;

import javax.swing.JToolBar;

public class BeansToolBarPanel extends JToolBar
{
	private static BeansToolBarPanel instance = null;

	private final BaseClassLoader loader;

	private final ActionListener listener;

	private final Vector beanActions = new Vector();

	private BeanAction selected = null;

	private BeansToolBarPanel(String byteCodeDir, ActionListener listener) throws Exception
	{
		loader = new BaseClassLoader(new URL[] {new File(byteCodeDir).toURI().toURL()}, BeansToolBarPanel.class.getClassLoader());
		this.listener = listener;
	}

	/** Builds the palette from the jars; the listener gets the load events and the palette's clicks. */
	public static void createSingletonInstance(String jars, String jarsDir, String byteCodeDir, ActionListener listener)
	{
		try
		{
			instance = new BeansToolBarPanel(byteCodeDir, listener);
		}
		catch (Exception e)
		{
			throw new IllegalArgumentException(byteCodeDir, e);
		}
		new JarsLoadHandler(listener).load(jars, jarsDir, instance);
	}

	public static BeansToolBarPanel getSingletonInstance()
	{
		return instance;
	}

	public BaseClassLoader getBuilderLoader()
	{
		return loader;
	}

	void addBean(String className)
	{
		BeanAction action = new BeanAction(className);
		action.addActionListener(listener);
		beanActions.add(action);
		add(action);
	}

	public Vector getBeanActions()
	{
		return beanActions;
	}

	public void setSelectedBeanAction(BeanAction action)
	{
		if (selected != null)
		{
			selected.setSelected(false);
		}
		selected = action;
		if (action != null)
		{
			action.setSelected(true);
		}
	}

	public BeanAction getSelectedBeanAction()
	{
		return selected;
	}
}
