// Example host for the bean builder plug-ins (002_beanbuilder), standing in for the GUI builder's own use of them.
package com.adventnet.builder.example;

import com.adventnet.builder.beanbuilder.BeansPanelHandler;
import com.adventnet.builder.beanbuilder.GuiScreenImpl;
import com.adventnet.builder.beanbuilder.ScreenConnectionMaintainer;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.beanbuilder.projecttree.NPanelNodeWrapper;
import com.adventnet.builder.beanbuilder.projecttree.ProjectInfo;
import com.adventnet.builder.beanbuilder.projecttree.ProjectNodeWrapper;
import com.adventnet.builder.beanspalette.BeansToolBarPanel;
import com.adventnet.builder.buildergui.BeanUserObject;
import com.adventnet.builder.connection.Connector;
import com.adventnet.builder.loader.BeanAction;
import com.adventnet.builder.source.MethodEditor;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Does what the builder does with the plug-ins: loads a jar of beans through BeansPanelHandler,
 * opens screen Screen1 with three beans of the jar's first bean class (bean1 connected to bean2,
 * bean3 with method source), then renames bean1 to source, renames the screen to Main and
 * deletes bean3, telling GuiScreenImpl each time; the connections are those the screen's
 * ScreenConnectionMaintainer holds.
 * Usage: BeanBuilderExample <jar of beans>
 */
public class BeanBuilderExample
{
	public final BeansToolBarPanel palette;

	public final NPanelNodeWrapper screen;

	public final ScreenConnectionMaintainer connections;

	public final GuiScreenImpl gui;

	public BeanBuilderExample(String jar) throws Exception
	{
		JFCUTILS.builderProperty.setJarsToLoad(new File(jar).getAbsolutePath());
		new BeansPanelHandler();
		JFCUTILS.flashScreen.setVisible(false);
		palette = BeansToolBarPanel.getSingletonInstance();

		ProjectNodeWrapper project = new ProjectNodeWrapper(new ProjectInfo("Example", "example"), palette.getBuilderLoader());
		project.getProjectInfo().addToProjJarsHt(new File(jar).toURI().toString());
		JFCUTILS.setCurrentProjNodeWrapper(project);
		screen = new NPanelNodeWrapper("Screen1", 0, project);
		JFCUTILS.npanelNodeWrapper = screen;
		connections = new ScreenConnectionMaintainer(screen);
		gui = new GuiScreenImpl(screen);

		String beanClass = ((BeanAction) palette.getBeanActions().get(0)).getBeanClassName();
		for (String name : new String[] {"bean1", "bean2", "bean3"})
		{
			Object bean = palette.getBuilderLoader().loadClass(beanClass).getDeclaredConstructor().newInstance();
			screen.getScreenModel().getBeans().add(new BeanUserObject(name, bean));
		}
		bean("bean1").setConnectionInvolved(true);
		bean("bean2").setConnectionInvolved(true);
		Hashtable extra = new Hashtable();
		extra.put("BeanName", "bean1");
		extra.put("ScreenName", "Screen1");
		Hashtable group = new Hashtable();
		group.put("ParentName", "bean1");
		Vector groups = new Vector();
		groups.add(group);
		extra.put("GroupInfomation", groups);
		connections.getConnectionMaintainer().addConnector("bean1_bean2",
				new Connector("Screen1.this.repaint();", extra));
		screen.getMethodEditorInterfaceVec().add(new MethodEditor("bean1", "mouseClicked"));
		screen.getMethodEditorInterfaceVec().add(new MethodEditor("bean3", "mouseClicked"));
	}

	public BeanUserObject bean(String name)
	{
		for (Object o : screen.getScreenModel().getBeans())
		{
			if (((BeanUserObject) o).getInstanceName().equals(name))
			{
				return (BeanUserObject) o;
			}
		}
		return null;
	}

	public void renameBean(String oldName, String newName)
	{
		bean(oldName).setInstanceName(newName);
		gui.beanInstanceNameChanged(newName, oldName);
		gui.setModified(true);
	}

	public void renameScreen(String newName)
	{
		screen.setName(newName);
		gui.screenRenamed(newName);
		gui.setModified(true);
	}

	/**
	 * A bean the plug-in says may not go (connected, custom code, method source) is deleted only
	 * when the user has confirmed it.
	 */
	public boolean deleteBean(String name, boolean confirmed)
	{
		BeanUserObject bean = bean(name);
		if (!gui.canRemoveFromGui(bean) && !confirmed)
		{
			return false;
		}
		screen.getScreenModel().getBeans().remove(bean);
		gui.beanDeleted(name);
		gui.setModified(true);
		return true;
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length != 1)
		{
			System.err.println("Usage: BeanBuilderExample <jar of beans>");
			System.exit(1);
		}
		BeanBuilderExample ex = new BeanBuilderExample(args[0]);
		System.out.println("Palette: " + ex.palette.getBeanActions().size() + " bean(s), jars " + JFCUTILS.builderProperty.getJarsToLoad());
		ex.renameBean("bean1", "source");
		ex.renameScreen("Main");
		System.out.println("bean3 may be removed without asking: " + ex.gui.canRemoveFromGui(ex.bean("bean3")));
		ex.deleteBean("bean3", true);
		for (Object o : ex.connections.getConnectorHt().values())
		{
			Connector c = (Connector) o;
			System.out.println("Connection: " + c.getSrcString() + " " + c.getExtraProperty());
		}
		for (Object o : ex.gui.getMethodEditorInterfaceVec())
		{
			System.out.println("Method source: " + ((MethodEditor) o).getBeanName() + "." + ((MethodEditor) o).getMethod());
		}
		System.out.println("Screen " + ex.gui.getClassName() + ", beans " + ex.screen.getScreenModel().getBeans().size() + ", modified " + ex.gui.isModified());
		JFCUTILS.flashScreen.dispose();
		System.exit(0);
	}
}
