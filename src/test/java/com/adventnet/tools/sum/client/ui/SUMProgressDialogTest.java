package com.adventnet.tools.sum.client.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Frame;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class SUMProgressDialogTest
{
	@Test
	void opensFromMain() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> SUMProgressDialog.main(new String[] {"RESOURCE_LOCALE", "en_US"}));
		Frame shown = null;
		for (Frame f : Frame.getFrames())
		{
			if (f instanceof SUMProgressDialog && f.isShowing() && "Update Manager".equals(f.getTitle()))
			{
				shown = f;
			}
		}
		assertNotNull(shown);
		SwingUtilities.invokeAndWait(shown::dispose);
	}
}
