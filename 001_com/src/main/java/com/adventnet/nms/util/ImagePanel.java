/*
 * Shows the image named by the current node's IMAGE-NAME property on a white background, loading
 * it from a path relative to the applet's document base.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;

import java.awt.Color;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JLabel;

public class ImagePanel extends AbstractBaseNmsPanel
{
	private String imageName = null;
	private String oldImageName = " ";
	
	public void init(JApplet applet)
	{
	}


	public void setProperties(Properties props)
	{

		imageName = (String)getCurrentNodeProperties().get("IMAGE-NAME");
		
		// oldImageName starts as a single space, so the first real name loads; later calls load
		// only when the name changes.
		if (oldImageName == null ? imageName != null : !oldImageName.equals(imageName))
		{
			oldImageName = imageName;
			ImageIcon imageIcon = NmsClientUtil.getImageIcon(NmsClientUtil.applet.getDocumentBase()+"../"+imageName);
			JLabel image = new JLabel(imageIcon); 
  			this.setBackground(Color.white);
			this.add(image);
		}	
	}	
}
