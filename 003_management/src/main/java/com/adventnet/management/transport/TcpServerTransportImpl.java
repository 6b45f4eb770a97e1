package com.adventnet.management.transport;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Listens on a TCP port. init() takes {port, backlog, directory, port file name, debug, local
 * address}: port 0 takes any free port, a null local address listens on every address, and the
 * port actually in use is written to the port file in the directory.
 */
public class TcpServerTransportImpl implements TransportProvider
{
	ServerSocket serverSocket=null;
	LogInterface log=null;
	boolean debug=false;

	public void setLogInterface(LogInterface log)
	{
		this.log=log;
	}

	public void init(String[] args) throws Exception
	{
		int port=Integer.parseInt(args[0]);
		int backlog=(args.length>1 && args[1]!=null)?Integer.parseInt(args[1]):50;
		String dir=args.length>2?args[2]:null;
		String portFile=args.length>3?args[3]:null;
		debug=args.length>4 && "true".equals(args[4]);
		String localAddress=args.length>5?args[5]:null;
		if(localAddress!=null)
			serverSocket=new ServerSocket(port,backlog,InetAddress.getByName(localAddress));
		else
			serverSocket=new ServerSocket(port,backlog);
		if(debug && log!=null)
			log.dbg("Listening on port: "+serverSocket.getLocalPort());
		if(portFile!=null)
			writePortFile(dir,portFile,serverSocket.getLocalPort());
	}

	void writePortFile(String dir, String name, int port) throws IOException
	{
		File file=(dir==null || dir.equals(""))?new File(name):new File(dir,name);
		FileWriter fw=new FileWriter(file);
		try
		{
			fw.write(String.valueOf(port));
		}
		finally
		{
			fw.close();
		}
	}

	public Object open(Object arg) throws Exception
	{
		if(serverSocket==null)
			throw new IOException("Transport not initialised");
		TcpSessionTransportImpl session=new TcpSessionTransportImpl(serverSocket.accept());
		if(debug && log!=null)
			log.dbg("Accepted connection: "+session);
		return session;
	}

	public void close() throws Exception
	{
		if(serverSocket!=null)
			serverSocket.close();
		serverSocket=null;
	}
}
