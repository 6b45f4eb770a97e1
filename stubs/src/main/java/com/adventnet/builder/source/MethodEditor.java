// Stand-in for the GUI builder (host program): MethodEditor, the source of one method of a bean, as the builder's source editor keeps it.
package com.adventnet.builder.source;

import java.util.Vector;

public class MethodEditor implements MethodEditorInterface
{
	private String beanName;

	private final String method;

	public MethodEditor(String beanName, String method)
	{
		this.beanName = beanName;
		this.method = method;
	}

	public String getBeanName()
	{
		return beanName;
	}

	public String getMethod()
	{
		return method;
	}

	public void beanInstanceNameChanged(String newBeanName, String oldBeanName)
	{
		if (beanName.equals(oldBeanName))
		{
			beanName = newBeanName;
		}
	}

	public boolean canDelete(String deletedBean, Vector editors)
	{
		return beanName.equals(deletedBean);
	}

	public boolean isAttachedToBean(Object name)
	{
		return beanName.equals(name);
	}
}
