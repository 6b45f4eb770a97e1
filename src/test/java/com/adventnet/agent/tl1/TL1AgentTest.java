package com.adventnet.agent.tl1;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TL1AgentTest
{
	@TempDir
	Path dir;

	TL1Agent agent;

	int port;

	@BeforeEach
	void start() throws Exception
	{
		String[] files = { "UserSecurity.txt", "ChannelSecurity.txt", "CommandSecurity.txt" };
		for (String f : files)
			Files.copy(Paths.get("conf/tl1", f), dir.resolve(f));
		agent = new TL1Agent();
		agent.setSecurityEnabled(true);
		agent.setUserSecurityFile(dir.resolve(files[0]).toString());
		agent.setChannelSecurityFile(dir.resolve(files[1]).toString());
		agent.setCommandSecurityFile(dir.resolve(files[2]).toString());
		agent.setSecurityLogFile(dir.resolve("SecurityLog.txt").toString());
		agent.setSecurityFlags(true, true, true, false, false);
		try (ServerSocket s = new ServerSocket(0))
		{
			port = s.getLocalPort();
		}
		agent.setPort(port);
	}

	@AfterEach
	void stop()
	{
		agent.stopAgents();
	}

	@Test
	void rootLogsInAndEntersAUser() throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			assertTrue(send(socket, "ACT-USER::root:1::root@12;", "1").contains("M  1 COMPLD"));
			send(socket, "ENT-USER-SECU::tech:2::tech#12,TCP,A2;", "2");
			String rtrv = send(socket, "RTRV-USER-SECU::tech:3;", "3");
			assertTrue(rtrv.contains("M  3 RTRV") && rtrv.contains("\"tech:TCP,A2:PAGE=30"), rtrv);
			assertTrue(Files.readString(dir.resolve("UserSecurity.txt")).contains("tech,$"));
		}
	}

	@Test
	void userWithoutTheCommandPrivilegeIsDenied() throws Exception
	{
		try (Socket socket = new Socket("127.0.0.1", port))
		{
			assertTrue(send(socket, "ACT-USER::oper:1::oper#12;", "1").contains("M  1 COMPLD"));
			String deny = send(socket, "DLT-USER-SECU::root:2;", "2");
			assertTrue(deny.contains("M  2 DENY\r\n   88\r\n"), deny);
		}
	}

	/** Sends a command and returns the response carrying its CTAG (skipping other messages). */
	private static String send(Socket socket, String command, String ctag) throws Exception
	{
		socket.setSoTimeout(5000);
		OutputStream out = socket.getOutputStream();
		out.write(command.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
		InputStream in = socket.getInputStream();
		while (true)
		{
			StringBuilder msg = new StringBuilder();
			int c;
			while ((c = in.read()) != -1 && c != ';' && c != '<')
				msg.append((char) c);
			if (c == -1 || msg.indexOf("M  " + ctag + " ") != -1)
				return msg.toString();
		}
	}
}
