// Stand-in for the GUI builder (host program): FlashScreen, the window that shows the builder's loading progress.
package com.adventnet.builder.beanbuilder.frame;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

public class FlashScreen extends JWindow
{
	private final JLabel status = new JLabel(" ");

	private final JProgressBar progress = new JProgressBar();

	public FlashScreen()
	{
		getContentPane().add(status, BorderLayout.NORTH);
		getContentPane().add(progress, BorderLayout.SOUTH);
		setSize(300, 60);
		setLocationRelativeTo(null);
	}

	public void setProgressValues(int min, int value, int max)
	{
		progress.setMinimum(min);
		progress.setMaximum(max);
		progress.setValue(value);
	}

	public void showString(String text)
	{
		status.setText(text);
	}

	public void showProgress(int value)
	{
		progress.setValue(value);
	}

	public String getString()
	{
		return status.getText();
	}

	public int getProgress()
	{
		return progress.getValue();
	}
}
