/*
 * Drives the startup splash screen while the bean palette loads its jars, then handles the
 * palette's events. The constructor shows the wait cursor and moves progress to 60, creates the
 * palette singleton with the saved jar list and this handler, moves to 90, and runs the bean fixes
 * through the palette's class loader. actionPerformed branches on the event source: a BeanAction
 * selects a bean, a JarsLoadHandler reports load progress or the jar list, and anything else is
 * checked for the deselect command.
 */
package com.adventnet.builder.beanbuilder;

import com.adventnet.builder.beanbuilder.frame.FrameUtility;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.beanspalette.BeansToolBarPanel;
import com.adventnet.builder.beanspalette.JarsLoadHandler;
import com.adventnet.builder.buildergui.BuilderGui;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.loader.BeanAction;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

public final class BeansPanelHandler implements ActionListener 
{
	/**
	 * Both paths are made absolute once, when the class is loaded, so a later change of working
	 * directory does not move them.
	 */
	private static final String BYTECODEDIR=new File("data").getAbsolutePath();
	private static final String JARSDIR=new File(BuilderVariables.getBuilderJarsDirectory()).getAbsolutePath();
	
	public BeansPanelHandler()
	{
		JFCUTILS.flashScreen.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		JFCUTILS.flashScreen.setProgressValues(0,0,100);		
		JFCUTILS.flashScreen.setVisible(true);
		JFCUTILS.flashScreen.showString(BuilderUtils.getString("Please wait...Loading..."));		
		JFCUTILS.flashScreen.showProgress(60);
		
		BeansToolBarPanel.createSingletonInstance(JFCUTILS.builderProperty.getJarsToLoad(),JARSDIR,BYTECODEDIR,this);
		JFCUTILS.flashScreen.showString(BuilderUtils.getString("Loading jars ... "));		
		
		JFCUTILS.flashScreen.showProgress(90);			
		BeansFixes.doFixes(BeansToolBarPanel.getSingletonInstance().getBuilderLoader());
	}//----------
	
	public void actionPerformed(ActionEvent ae)
	{
		if (ae.getSource() instanceof BeanAction)
		{	
			// A bean pick is ignored unless a panel node exists, the GUI is not floating and the
			// first tab is selected.
			if ((JFCUTILS.npanelNodeWrapper != null) &&
				!BuilderGui.isFloatable() &&
				(FrameUtility.getCommonFrameInterface().getSelectedTab()==0)
				)
			{
				BuilderGui.setBeanAction((BeanAction)ae.getSource());
				BeansToolBarPanel.getSingletonInstance().setSelectedBeanAction((BeanAction)ae.getSource());
			}
		}
		else if (ae.getSource() instanceof JarsLoadHandler)
		{
			JarsLoadHandler jlh=(JarsLoadHandler)ae.getSource();
			if (ae.getActionCommand().equals("LOADSTATUS"))
			{				
				double progress=jlh.getProgress();
				int per = 90;				
				// Load progress is scaled into 0–90 and truncated, e.g. 0.5 gives 45 and 0.999
				// gives 89.
				per=(int)(per * progress);

				JFCUTILS.flashScreen.showProgress(per);
				JFCUTILS.flashScreen.showString(jlh.getStatusString());
			}
			else if (ae.getActionCommand().equals("JARSTRING"))
			{
				String str=jlh.getJarString();
				JFCUTILS.builderProperty.setJarsToLoad(str);
			}
		}
		else if(ae.getActionCommand().equals("BeanActionDeSelected"))//NOI18N
		{
			// Clears the selection in both the palette and the GUI so the two stay consistent.
			BeansToolBarPanel.getSingletonInstance().setSelectedBeanAction(null);
			BuilderGui.setBeanAction(null);			
		}	
	}//ActionPerformed --	
}//class --
