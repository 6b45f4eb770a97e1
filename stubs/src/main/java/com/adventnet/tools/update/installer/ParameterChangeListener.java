// Stand-in for the update installer's (host program) ParameterChangeListener.
package com.adventnet.tools.update.installer;

public interface ParameterChangeListener
{
	public void parameterChanged(ParameterObject paramObj);
}
