// Stand-in for the GUI builder (host program): ERR, the builder's status line messages.
package com.adventnet.builder.framework.utils.errorhandling;

import java.awt.Toolkit;

public class ERR
{
	/** Shows the message on the status line (here the standard error) with a beep. */
	public static void showStatusWithBeep(String message)
	{
		try
		{
			Toolkit.getDefaultToolkit().beep();
		}
		catch (Throwable t)
		{
			// no sound device
		}
		System.err.println(message);
	}
}
