package com.adventnet.tools.sum.client.session;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.adventnet.tools.sum.client.util.SUMClientUtil;
import com.adventnet.tools.sum.server.SUMServer;
import com.adventnet.tools.sum.transport.SUMSessionInterface;

import java.awt.Window;
import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Random;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SUMClientDownloadTest
{
	@TempDir
	static File dir;

	static File served;

	static File patch;

	SUMServer server;

	@BeforeAll
	static void setUp() throws Exception
	{
		File home = new File(dir, "client");
		new File(home, "conf").mkdirs();
		Files.writeString(new File(home, "conf/SUMClient.xml").toPath(), "<SUMClient><TransportClientClass Protocol=\"http\"/>"
				+ "<SessionClientClass className=\"com.adventnet.tools.sum.client.session.SUMClientIOAndDataAnalyzer\"/>"
				+ "<Client BufferSize=\"1000\" MaxRetryCount=\"2\" DiskSpaceCheckEnabled=\"true\" AutoUpdate=\"true\"/>"
				+ "<Product ProductName=\"NMS\" ProductVersion=\"1.0\" ModuleName=\"Client\" PatchVersion=\"\"/></SUMClient>");
		System.setProperty("sum.home", home.getPath());
		patch = new File(home, "Patch");
		served = new File(dir, "served");
		served.mkdirs();
		Random r = new Random(7);
		for (String[] f : new String[][] {{"SP1.ppm", "4500"}, {"SP2.ppm", "2000"}})
		{
			byte[] b = new byte[Integer.parseInt(f[1])];
			r.nextBytes(b);
			Files.write(new File(served, f[0]).toPath(), b);
		}
	}

	@BeforeEach
	void clean()
	{
		for (File f : patch.exists() ? patch.listFiles() : new File[0])
		{
			f.delete();
		}
		SUMClientUtil.setExitStatus(0);
		SUMClientUtil.setProgressStatus(104);
	}

	@AfterEach
	void stop() throws Exception
	{
		server.stop();
	}

	private void assertDownloaded() throws Exception
	{
		for (String name : new String[] {"SP1.ppm", "SP2.ppm"})
		{
			assertArrayEquals(Files.readAllBytes(new File(served, name).toPath()), Files.readAllBytes(new File(patch, name).toPath()), name);
		}
		assertEquals(106, SUMClientUtil.getProgressStatus());
		assertEquals(500, SUMClientUtil.getDownloadStatus());
		assertEquals(103, SUMClientUtil.getExitStatus());
	}

	@Test
	void downloadsOverHttp() throws Exception
	{
		server = new SUMServer(served, null);
		new SUMHttpResponseHandler("127.0.0.1", "1", server.startHttp(0)).run();
		assertDownloaded();
	}

	@Test
	void downloadsOverTcp() throws Exception
	{
		server = new SUMServer(served, null);
		SUMTcpResponseHandler handler = new SUMTcpResponseHandler(new SUMSessionInterface(new Socket("127.0.0.1", server.startTcp(0))));
		Thread reader = new Thread(handler);
		reader.start();
		handler.sendHello();
		reader.join(20000);
		assertFalse(reader.isAlive());
		assertDownloaded();
	}

	@Test
	void fileMissingOnServerIsReported() throws Exception
	{
		server = new SUMServer(served, new String[] {"SP9.ppm"});
		Thread client = new Thread(new SUMHttpResponseHandler("127.0.0.1", "1", server.startHttp(0)));
		client.start();
		JDialog error = null;
		for (int i = 0; i < 200 && error == null; i++)
		{
			Thread.sleep(50);
			for (Window w : Window.getWindows())
			{
				if (w.isShowing() && w instanceof JDialog && "File not found in Server".equals(((JDialog) w).getTitle()))
				{
					error = (JDialog) w;
				}
			}
		}
		assertNotNull(error, "error dialog");
		SwingUtilities.invokeAndWait(error::dispose);
		client.join(20000);
		assertFalse(client.isAlive());
		assertEquals(106, SUMClientUtil.getProgressStatus());
		assertNotEquals(103, SUMClientUtil.getExitStatus());
		assertFalse(new File(patch, "SP9.ppm").exists());
	}
}
