// Replacement for the update manager server (a host program): serves the files of a folder to the update manager client over HTTP and TCP.
package com.adventnet.tools.sum.server;

import com.adventnet.tools.sum.protocol.SUMPDU;
import com.adventnet.tools.sum.transport.SUMSessionInterface;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Offers the packs named (by default every file of the folder, in name order) for download.
 * HTTP: POST to /SUM/com.adventnet.tools.sum.transport.SUMCommunicationServlet, body a length
 * and a PDU, reply a status (1000 for an unknown session), a length and a PDU. TCP: length and
 * PDU both ways on one connection. An OPEN_SESSION PDU opens a session (reply: int 1 and the
 * session id); the others carry the session id and a request for SUMServerSession.
 */
public class SUMServer
{
	public static final String SERVLET = "/SUM/com.adventnet.tools.sum.transport.SUMCommunicationServlet";

	private final File folder;

	private final String[] packs;

	private final Map sessions = new ConcurrentHashMap();

	private HttpServer http = null;

	private ServerSocket tcp = null;

	public SUMServer(File folder, String[] packs)
	{
		this.folder = folder;
		if (packs == null || packs.length == 0)
		{
			packs = folder.list((dir, name) -> new File(dir, name).isFile());
			Arrays.sort(packs);
		}
		this.packs = packs;
	}

	/** Starts listening on 127.0.0.1; port 0 takes a free one. Returns the port. */
	public int startHttp(int port) throws Exception
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(SERVLET, this::handleHttp);
		http.start();
		return http.getAddress().getPort();
	}

	public int startTcp(int port) throws Exception
	{
		tcp = new ServerSocket(port, 50, java.net.InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptTcp, "SUMServer-tcp");
		t.setDaemon(true);
		t.start();
		return tcp.getLocalPort();
	}

	public void stop() throws Exception
	{
		if (http != null)
		{
			http.stop(0);
		}
		if (tcp != null)
		{
			tcp.close();
		}
	}

	private void handleHttp(HttpExchange ex)
	{
		try
		{
			DataInputStream in = new DataInputStream(ex.getRequestBody());
			byte[] request = new byte[in.readInt()];
			in.readFully(request);
			SUMPDU pdu = SUMPDU.deSerializePDU(request);
			byte[] reply = pdu == null ? null : answer(pdu);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bos);
			out.writeInt(reply == null ? 1000 : 0);
			out.writeInt(reply == null ? 0 : reply.length);
			if (reply != null)
			{
				out.write(reply);
			}
			ex.sendResponseHeaders(200, bos.size());
			try (OutputStream os = ex.getResponseBody())
			{
				os.write(bos.toByteArray());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			ex.close();
		}
	}

	private void acceptTcp()
	{
		while (!tcp.isClosed())
		{
			try
			{
				final Socket s = tcp.accept();
				Thread t = new Thread(() -> serveTcp(s), "SUMServer-session");
				t.setDaemon(true);
				t.start();
			}
			catch (Exception e)
			{
				// closed
			}
		}
	}

	private void serveTcp(Socket s)
	{
		try
		{
			SUMSessionInterface conn = new SUMSessionInterface(s);
			while (true)
			{
				byte[] request = conn.read();
				if (request == null || request == SUMPDU.CLOSE_SESSION)
				{
					break;
				}
				SUMPDU pdu = SUMPDU.deSerializePDU(request);
				byte[] reply = pdu == null ? null : answer(pdu);
				if (reply == null)
				{
					break;
				}
				conn.write(reply, reply.length);
				if (reply == SUMPDU.CLOSE_SESSION)
				{
					break;
				}
			}
			conn.close();
		}
		catch (Exception e)
		{
			// the client may close its end as soon as it has sent its close request
			System.err.println("SUMServer: " + e.getMessage());
		}
	}

	/**
	 * The serialized reply PDU, SUMPDU.CLOSE_SESSION when the session ends, or null for an
	 * unknown session.
	 */
	private byte[] answer(SUMPDU pdu) throws Exception
	{
		if (pdu.id.equals("OPEN_SESSION"))
		{
			String id = UUID.randomUUID().toString();
			sessions.put(id, new SUMServerSession(folder, packs));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeInt(1);
			oos.writeObject(id);
			oos.flush();
			return SUMPDU.serializePDU(new SUMPDU("OPEN_SESSION", pdu.uniqueID, bos.toByteArray()));
		}
		SUMServerSession session = (SUMServerSession) sessions.get(pdu.id);
		if (session == null)
		{
			return null;
		}
		byte[] reply = session.process(pdu.data);
		if (reply == null)
		{
			sessions.remove(pdu.id);
			return SUMPDU.CLOSE_SESSION;
		}
		return SUMPDU.serializePDU(new SUMPDU(pdu.id, pdu.uniqueID, reply));
	}

	/**
	 * Arguments: folder http-port tcp-port [pack ...]
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length < 3)
		{
			System.err.println("Usage: SUMServer <folder> <http-port> <tcp-port> [pack ...]");
			System.exit(1);
		}
		SUMServer server = new SUMServer(new File(args[0]), Arrays.copyOfRange(args, 3, args.length));
		System.out.println("Update manager server: http " + server.startHttp(Integer.parseInt(args[1])) + ", tcp " + server.startTcp(Integer.parseInt(args[2])) + ", serving " + Arrays.toString(server.packs));
	}
}
