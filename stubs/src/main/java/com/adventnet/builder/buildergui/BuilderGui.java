// Stand-in for the GUI builder (host program): BuilderGui, the bean chosen to be placed next.
package com.adventnet.builder.buildergui;

import com.adventnet.builder.loader.BeanAction;

public class BuilderGui
{
	private static BeanAction beanAction = null;

	private static boolean floatable = false;

	public static boolean isFloatable()
	{
		return floatable;
	}

	public static void setBeanAction(BeanAction action)
	{
		beanAction = action;
	}

	public static BeanAction getBeanAction()
	{
		return beanAction;
	}
}
