package com.adventnet.builder.beanbuilder;

import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.beanbuilder.projecttree.NPanelNodeWrapper;
import com.adventnet.builder.buildergui.AbstractScreenConnectionMaintainer;
import com.adventnet.builder.loader.BaseClassLoader;

import java.awt.Component;
import java.util.Hashtable;

public class ScreenConnectionMaintainer extends AbstractScreenConnectionMaintainer
{
	public ScreenConnectionMaintainer(NPanelNodeWrapper nw)
	{
		super(nw.getProjectNodeWrapper().getProjectInfo(),nw,nw.getScreenModel());
	}
	
	public Hashtable getConnectorHt()
	{
		return(getConnectionMaintainer().getConnectorHt());
	}

	/**
	 * Design-time connections are supported in this model.
	 */
	public final boolean supportsDesignTimeConnection()
	{
		return(true);
	}

	/**
	 * Default connection type used in this model.
	 */
	 public int getDefaultConnectionType()
	 { 
	 	return 1;
	 }
  	
  	/**
  	 * Source files can be edited.
  	 */
	public boolean supportsFileEditing()
	{
		return true;
	}
	  	
  	/**
  	 * edit the file
  	 */
	public void editFile(String fileName)
	{
		JFCUTILS.getCurrentProjNodeWrapper().editFile(fileName);
	}
  	
  	/**
  	 * Removing the connections of a component is not supported; always throws.
  	 */
	public void removeConnections(Component conComp)
	{
		// Callers must not rely on this; it always fails.
		throw new RuntimeException(" removeConnections need to be supported");
	}
	    
	/**
	 * Get the main loader for parent 
	 */ 
	public BaseClassLoader getParentConnectionLoader()
	{
		// Both this and editFile act on the current project node wrapper, not on the project
		// passed to the constructor.
		return JFCUTILS.getCurrentProjNodeWrapper().getProjectLoader();
	}
}//class --
