// Stand-in for the GUI builder (host program): GuiScreenInterface, what the builder tells a screen's plug-in.
package com.adventnet.builder.buildergui;

import java.awt.event.ActionListener;

public interface GuiScreenInterface extends ActionListener
{
	public void beanInstanceNameChanged(String newBeanName, String oldBeanName);

	public void screenRenamed(String newScreenName);

	public boolean canRemoveFromGui(BeanUserObject beanobj);

	public void beanDeleted(String beanName);
}
