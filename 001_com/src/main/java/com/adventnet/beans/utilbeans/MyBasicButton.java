/*
 * Arrow button that keeps the direction it is given but always reports a fixed 19 by 12 preferred
 * size.
 */
package com.adventnet.beans.utilbeans;

import java.awt.Dimension;

import javax.swing.plaf.basic.BasicArrowButton;

//Code for Spinner

public class MyBasicButton extends javax.swing.plaf.basic.BasicArrowButton
{
	public MyBasicButton(int direction)
	{
		super(direction);
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(19,12);
	}

}
