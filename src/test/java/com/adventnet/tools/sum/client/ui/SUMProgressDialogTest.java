package com.adventnet.tools.sum.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.adventnet.tools.sum.client.util.SUMClientUtil;
import com.adventnet.tools.sum.server.SUMServer;

import java.awt.AWTEvent;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class SUMProgressDialogTest
{
	@TempDir
	File dir;

	/** The README's start: the files the update server offers are downloaded with this dialog; a wrong port shows the error. */
	@Test
	@Timeout(60)
	void mainDownloadsFromTheServerOfItsArguments() throws Exception
	{
		System.setProperty("sum.home", dir.getPath());
		new File(dir, "conf").mkdirs();
		// the shipped configuration, downloading without asking
		Files.writeString(new File(dir, "conf/SUMClient.xml").toPath(), Files.readString(new File("conf/SUMClient.xml").toPath()).replace("AutoUpdate=\"false\"", "AutoUpdate=\"true\""));
		File served = new File(dir, "served");
		served.mkdirs();
		Files.writeString(new File(served, "SP1.ppm").toPath(), "x".repeat(30000));
		List<String> opened = new Vector<>();
		AWTEventListener listener = e -> {
			if (e.getID() == WindowEvent.WINDOW_OPENED && e.getSource() instanceof Frame) opened.add(((Frame) e.getSource()).getTitle());
		};
		Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.WINDOW_EVENT_MASK);
		SUMServer server = new SUMServer(served, null);
		SUMClientUtil.setExitStatus(0);
		try
		{
			SUMProgressDialog.main(new String[] {"RESOURCE_LOCALE", "en_US", "HOST", "127.0.0.1", "PORT", String.valueOf(server.startHttp(0))});
		}
		finally
		{
			server.stop();
			Toolkit.getDefaultToolkit().removeAWTEventListener(listener);
		}
		assertEquals("x".repeat(30000), Files.readString(new File(dir, "Patch/SP1.ppm").toPath()));
		assertEquals(103, SUMClientUtil.getExitStatus());
		assertTrue(opened.contains("Update Manager"), opened.toString());

		int closed;
		try (ServerSocket s = new ServerSocket(0)) { closed = s.getLocalPort(); }
		Thread client = new Thread(() -> SUMProgressDialog.main(new String[] {"HOST", "127.0.0.1", "PORT", String.valueOf(closed)}));
		client.start();
		JDialog error = null;
		for (int i = 0; i < 200 && error == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && "Connection Refused".equals(((JDialog) w).getTitle())) error = (JDialog) w;
			}
		}
		assertNotNull(error, "error dialog");
		SwingUtilities.invokeAndWait(error::dispose);
		client.join(20000);
		assertFalse(client.isAlive());
		assertEquals(100, SUMClientUtil.getExitStatus());
	}

	/** Once the download is cancelled, the close box closes the dialog. */
	@Test
	@Timeout(30)
	void closeBoxClosesTheDialogOfACancelledDownload() throws Exception
	{
		SUMClientUtil.setProgressStatus(106);
		SUMProgressDialog[] shown = new SUMProgressDialog[1];
		SwingUtilities.invokeAndWait(() -> { shown[0] = SUMProgressDialog.getInstance(); shown[0].setVisible(true); });
		SwingUtilities.invokeAndWait(() -> shown[0].dispatchEvent(new WindowEvent(shown[0], WindowEvent.WINDOW_CLOSING)));
		// close() finishes in a later event
		SwingUtilities.invokeAndWait(() -> assertFalse(shown[0].isDisplayable()));
	}
}
