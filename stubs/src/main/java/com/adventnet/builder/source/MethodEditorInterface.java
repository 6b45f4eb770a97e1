// Stand-in for the GUI builder (host program): MethodEditorInterface, an editor of a bean's method source.
package com.adventnet.builder.source;

import java.util.Vector;

public interface MethodEditorInterface
{
	public void beanInstanceNameChanged(String newBeanName, String oldBeanName);

	/** Whether this editor goes with the deleted bean. */
	public boolean canDelete(String beanName, Vector editors);

	public boolean isAttachedToBean(Object beanName);
}
