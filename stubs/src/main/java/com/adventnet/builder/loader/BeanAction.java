// Stand-in for the GUI builder (host program): BeanAction, the palette button of one bean class.
package com.adventnet.builder.loader;

import javax.swing.JToggleButton;

public class BeanAction extends JToggleButton
{
	private final String beanClassName;

	public BeanAction(String beanClassName)
	{
		super(beanClassName.substring(beanClassName.lastIndexOf('.') + 1));
		this.beanClassName = beanClassName;
		setToolTipText(beanClassName);
	}

	public String getBeanClassName()
	{
		return beanClassName;
	}
}
