// Stand-in for the GUI builder (host program): HtmlView, a help page in an editor pane.
package com.adventnet.builder.utils.browser;

import java.io.File;

import javax.swing.JEditorPane;

public class HtmlView
{
	private final JEditorPane pane = new JEditorPane();

	public HtmlView(Object page, Object title)
	{
		pane.setEditable(false);
		try
		{
			pane.setPage(new File(String.valueOf(page)).toURI().toURL());
		}
		catch (Exception e)
		{
			pane.setText(title + ": " + page + " cannot be shown");
		}
	}

	public JEditorPane getJEditorPane()
	{
		return pane;
	}
}
