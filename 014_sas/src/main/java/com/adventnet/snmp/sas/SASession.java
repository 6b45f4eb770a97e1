/*
 * Serves one client connection on its own thread. It reads a 4-byte request code from the
 * transport, then reads that request's extra frames, then acts on it: it opens a UDP socket with a
 * Receiver, forwards SNMP PDUs, works on files under SASusers, answers name lookups, registers
 * trap ports or runs database operations. Any other code goes to an optional SASessionClient.
 * Sessions share the static trapTable and SAServer's client registry and session list, and
 * closeEveryThing undoes all of these before the loop ends.
 */
package com.adventnet.snmp.sas;

import com.adventnet.management.transport.LogInterface;
import com.adventnet.management.transport.SessionTransportProvider;
import com.adventnet.management.transport.TcpSessionTransportImpl;
import com.adventnet.snmp.snmp2.Snmp3Message;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpMessage;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One instance per client transport; run loops until sock is nulled by closeEveryThing or an
 * exception aborts the session.
 */
public class SASession extends Thread 
{
	/**
	 * Set to null by closeEveryThing, which is what ends the while loop in run.
	 */
	public com.adventnet.management.transport.SessionTransportProvider    sock=null;
	/**
	 * Created only by SAS_OPEN; while null, SAS_SEND and SAS_TRAP_REQUEST reply with an SAS_ERROR
	 * frame instead of acting.
	 */
	DatagramSocket     snmpsock=null;
	boolean        DEBUG=false;
	boolean webServerAsHost=false;
	Execute        dbOps=null;
	/**
	 * When true, SAS_OPEN and SAS_SEND accept only the standard SNMP and SNMP trap ports.
	 */
	boolean        RESTRICT_SOCKETS         = false;
	/**
	 * Base for file requests: null makes run skip every file operation, and an empty string puts
	 * SASusers in the working directory.
	 */
	String         dir=null;
	/**
	 * Optional hook; stays null when SAServer names no class or instantiation fails.
	 */
	SASessionClient sessionClient=null;
	/**
	 * Built by SAS_OPEN, or on first need by the call, lookup and user branches; those later
	 * branches reuse it if it exists.
	 */
	private Receiver       rec=null;
	private SASKeepAlive     sasKeepAlive=null;
	/**
	 * Shared by all sessions: maps an Integer trap id to a Vector of transports;
	 * cleanupFromTrapList removes this session's transport from it.
	 */
	static Hashtable trapTable=new Hashtable();
	LogInterface   sasLog=null;
	/**
	 * Registered with SAServer.clients per trap port, so trap data is forwarded to this client
	 * until closeEveryThing deregisters it.
	 */
	SocketListenerImpl socketListener=null;
	/**
	 * Request and response codes travel as the first 4-byte big-endian word of a frame.
	 */
	static final int SAS_INVALID_TYPE      =  -1;
	static final int SAS_OPEN              =   1;
	static final int SAS_SEND              =   2;
	static final int SAS_RECEIVED          =   3;
	static final int SAS_CLOSE             =   4;
	static final int SAS_SAVE              =   5;
	static final int SAS_ERROR             =   6;
	static final int SAS_APPEND            =   7;
	static final int SAS_DELETE_FILE       =   8;
	static final int SAS_CREATE_DIR        =   9;
	static final int SAS_DELETE_DIR        =  10;
	static final int SAS_CLIENT_CALL       =  11;
	static final int SAS_CLIENT_RESPONSE   =  12;
	static final int SAS_ALIVE             =  13;
	static final int SAS_TRAP_REQUEST      =  14;
	static final int SAS_NAME_LOOKUP       =  15;
	static final int SAS_ADDRESS_LOOKUP    =  16;
	static final int SAS_ASYNC_RESPONSE    =  17;
	static final int SAS_DB_CONNECT        =  18;
	static final int SAS_DB_CLOSE          =  19;
	static final int SAS_DB_QUERY          =  20;
	static final int SAS_DB_UPDATE         =  21;

	/**
	 * These result codes lie above SAS_VALID_TYPES, so isKnownSASType rejects them.
	 */
	static final int SAS_DB_FAILURE        = 100;
	static final int SAS_DB_SUCCESS        = 101;

	static final int SAS_VALID_TYPES       =  SAS_DB_UPDATE; // Change when adding new types

	/**
	 * Holds up to 20 trap ids for this session; nextTrap is the count of used slots.
	 */
	int sessionTrapList[]=new int[20];
	int nextTrap=0;
	/**
	 * Maps a resolved IP string to the host name the client sent, filled only when the two differ.
	 */
	Hashtable addrTable=new Hashtable();
//Public Methods
	public int getMaxSasTypes(){return SAS_VALID_TYPES;};
	/**
	 * Accepts 1 through 21, so 0, -1 and 100 all give false.
	 */
	public boolean isKnownSASType(int aType){return (aType>0 && aType <=SAS_VALID_TYPES);};

//Constructor
	SASession(SessionTransportProvider sock)
	{
		this.sock=sock; 
		// Execute receives the same transport, so database replies go straight back to this
		// client.
		dbOps=new Execute(this.sock);
		this.socketListener=new SocketListenerImpl();
		this.sasLog=SAServer.sasLog;

		if(SAServer.sessionClientClass!=null)
		{
			try {
				// Every failure here is only logged and leaves sessionClient null, so the session
				// still runs without the hook.
				Object o=SAServer.sessionClientClass.newInstance();
				if(o==null)
					sasLog.err("Unable to instantiate class: "+
							SAServer.sessionClientClass);
				else if(!(o instanceof SASessionClient))
					sasLog.err("Class does not implement SASessionClient: "+
							SAServer.sessionClientClass);
				else
					sessionClient=(SASessionClient) o;
			} catch (Exception e) { sasLog.err("Error instantiating object: "+
						SAServer.sessionClientClass+" "+e); }
		}

		if (sessionClient != null) {
			// Only a TCP transport exposes the peer address and port; other transports pass null
			// and 0.
			if ( sock instanceof TcpSessionTransportImpl )
			 sessionClient.init(((TcpSessionTransportImpl)sock).getAddress(), ((TcpSessionTransportImpl)sock).getPort(), this);
			else sessionClient.init(null,0, this);
		}
	};

	void addToSessionTrapList(int trapId)
	{
		// nextTrap is post-incremented, so ids fill slots 0, 1, 2 in order.
		sessionTrapList[nextTrap++]=trapId;
	};

	void appendFile(String name, byte[] fileContents)
	{
		// Builds dir/SASusers/name, or SASusers/name when dir is empty; userFile then checks that
		// the result stays inside that base.
		String file=null;
		if(! dir.equals(""))
			file=new String(dir+"/SASusers/"+name);
		else
			file=new String("SASusers/"+name);
		if(DEBUG)               // print trace
			sasLog.dbg("Saving requested file: "+file);
		File fileObj=userFile(file);
		if(fileObj==null)
			return;
		if(fileObj.exists())    // file exists
		{
			// A read-only file is only logged; the write below is still tried, and its IOException
			// is logged as well.
			if(!fileObj.canWrite())
				sasLog.err("Cannot open file for writing: "+file);
		}
		try
		{
			// Mode "rw" creates the file if absent; seeking to the current length makes the write
			// an append.
			RandomAccessFile  fos=new RandomAccessFile(fileObj,"rw"); 
					                // open file for read/write
			fos.seek(fos.length()); // seek to end of file and append
			fos.write(fileContents);        // append
			fos.close();            // close file
		}
		catch(IOException e)           
		{
			sasLog.err("Error writing to: "+file+":"+e);
		}
	};
	static int byteToInt(byte b)
	{
		// Undoes sign extension: byte 0xC8 is -56 in Java and becomes 256 - 56 = 200.
		return (b<0?256+(int) b:(int) b);
	};
	void cleanupFromTrapList()
	{
		// Each stored trap id is assumed to already have a Vector in trapTable; a missing key
		// makes get return null and the cast call throw.
		for(int i=0;i<nextTrap;i++)
		{
			((Vector)(trapTable.get(new Integer(sessionTrapList[i])))).
				removeElement(sock);
		}
	};
	/**
	 * Deregistering first stops trap data from being written to a transport that is about to
	 * close.
	 */
	void closeEveryThing()
	{
		if(DEBUG) 
			sasLog.dbg("Closing Session: "+sock);

		SAServer.clients.deRegister(socketListener);

		cleanupFromTrapList();	

		//-----------------session client get closed()------------------//
		if(SAServer.serverClient != null) {
			 if(sock instanceof TcpSessionTransportImpl )
			 SAServer.serverClient.closeSession(((TcpSessionTransportImpl)sock).getAddress(),((TcpSessionTransportImpl)sock).getPort());
			 else SAServer.serverClient.closeSession(null,0);
		}

		if( sessionClient != null){
			sessionClient.closeSession();
		}
		//---------------------------------------------------------------//

		if(rec!=null && snmpsock!=null) // receiver started
		{
			// The flag alone may not wake a Receiver blocked on receive, so a 10-byte datagram is
			// sent to the socket's own local port; send failures are ignored.
			rec.closeSocket=true;    // set flag for closing receiver
			sasKeepAlive.close();
			if(DEBUG) // print trace info
				sasLog.dbg("Sending dummy loop PDU to close.");
			byte[] buffer=new byte[10];
			DatagramPacket d=null;
			// send dummy packet
			try
			{
				d=new DatagramPacket(buffer,buffer.length,
					InetAddress.getLocalHost(),
					snmpsock.getLocalPort());
				snmpsock.send(d); // send the dummy packet
			}
			catch(Exception e) 
			{
			}
		}
		try {
			sock.close();
		} catch ( Exception e ) { sasLog.err("Error closing socket"+e.getMessage()); }
		// Nulling sock also stops the run loop when this is called from inside it.
		SAServer.sessionList.removeElement(this);
		rec=null;snmpsock=null;sock=null;
		
	};
	// Convert a byte array header to index value
	static int convertByteArrayToInt(byte[] byteVector) throws IOException
	{
		return convertByteArrayToInt(byteVector,0);
	};
	/**
	 * Reads 4 bytes big-endian from vectorIndex: bytes 00 00 01 04 give (1<<8)|4 = 260. The index
	 * must leave 4 bytes in the array, or an IOException is thrown.
	 */
	static int convertByteArrayToInt(byte[] byteVector,int vectorIndex) 
		throws IOException
	{
		if(byteVector==null || byteVector.length<4)
			throw new IOException("Invalid Byte Array");
		if(  vectorIndex<0 || vectorIndex>(byteVector.length-4))
			throw new IOException("Invalid Index");
		int val=0;
		for(int i=vectorIndex;i<(vectorIndex+4);i++)
		{
			val=( val<<8 );
			int d=( byteVector[i] & 0x000000FF);
			val=val | d;
		}
		return val;
	};
	/**
	 * mkdir creates one level only, so a name whose parent is missing fails and is only logged.
	 */
	void createDir(String name)
	{
		String file=null;
		if(! dir.equals(""))
			file=new String(dir+"/SASusers/"+name);
		else
			file=new String("SASusers/"+name);
		if(DEBUG)               // print trace
			sasLog.dbg("Creating requested dir: "+file);
		File fileObj=userFile(file);
		if(fileObj==null)
			return;
		if(fileObj.exists())    // file exists
		{
		        sasLog.err("Directory or file already exists: "+file);
		}
		else
		{
			boolean b=fileObj.mkdir();
			if(b==false)
				sasLog.err("Cannot create dir: "+file);
			
		}
	}; 
	/**
	 * File.delete fails on a non-empty directory, which is logged; a missing path does nothing.
	 */
	void deleteDir(String name)
	{
		String file=null;
		if(! dir.equals(""))
			file=new String(dir+"/SASusers/"+name);
		else
			file=new String("SASusers/"+name);
		if(DEBUG)               // print trace
			sasLog.dbg("Deleting requested dir: "+file);
		File fileObj=userFile(file);
		if(fileObj==null)
			return;
		if(fileObj.exists())    // file exists
		{
			if(!fileObj.isDirectory())
				sasLog.err("Cannot delete dir, not a directory: "+file);
			else
			{
				boolean b=fileObj.delete();
				if(b==false)
					sasLog.err("Cannot delete dir: "+file);
			}
		}
	};
	/**
	 * A missing file is skipped with no message.
	 */
	void deleteFile(String name)
	{
		String file=null;
		if(! dir.equals(""))
			file=new String(dir+"/SASusers/"+name);
		else
			file=new String("SASusers/"+name);
		if(DEBUG)               // print trace
			sasLog.dbg("Deleting requested file: "+file);
		File fileObj=userFile(file);
		if(fileObj==null)
			return;
		if(fileObj.exists())    // file exists
		{       // delete it
			boolean b=fileObj.delete();
			if(b==false)
				sasLog.err("Cannot delete file: "+file);
		}
	}; 
	// Convert a 4-byte network address to dotted decimal notation
	static String netbToString(byte[] addr)
	{
		int[] vals=new int[addr.length];
		for(int i=0;i<addr.length;i++)
			vals[i]=byteToInt(addr[i]);
		return new String(vals[0]+"."+vals[1]+"."+vals[2]+"."+vals[3]);
	};
//Main thread processing - reads and validates input PDU

	public void run()
	{
	        try
		{
			if(DEBUG)
				sasLog.dbg(
				"Starting session with client: "+sock);
			
			while(sock!=null)
			{
			    int type=0;
			    // A null read leaves type 0, which matches no code and so reaches the final
			    // user-call branch.
			    byte[] ba=sock.read(); // read a request from client
			    if(ba!=null)
					type=convertByteArrayToInt(ba); 
				
				if(type==SAS_OPEN) 
				{
					if(DEBUG) 
						sasLog.dbg( "Open Snmp session request: "+sock);
					// open udp port
					int p=0;int port=0;
					// An open request carries three more frames: the local port, a host count,
					// then that many host names.
					ba=sock.read();                
					p=convertByteArrayToInt(ba);
					port=p;                   // get local port info
					// serverClient, then sessionClient, may each replace the port; a result of -1
					// rejects the request below.
					if(SAServer.serverClient != null)
					{
						port=SAServer.serverClient.open(port);
					}
					if(sessionClient != null)
					{
						port=sessionClient.open(port);
					}
					ba=sock.read();         // get no of hosts
					int h=convertByteArrayToInt(ba); //no of hosts info
					String hostArray[]=null;
					if(h>0)
					{
						hostArray=new String[h];
					        for(int i=0;i<h;i++)        // get host names
					        {
						        byte[] hostname=sock.read();
						        hostArray[i]=new String(hostname);
					        }
					}
					// Port 0 with no hosts binds any free port; port 0 with hosts binds a free
					// port on each named host.
					if(port==0 && hostArray == null) // get available port 
						snmpsock=new DatagramSocket();
					else
					{
						if(port == -1)
						{
							if(DEBUG)
								sasLog.dbg("UDP socket request rejected");
							// A rejected open sends no reply and keeps any earlier snmpsock, so
							// later sends use the old socket or fail as "UDP socket was rejected".
							continue;
						}
						if(RESTRICT_SOCKETS == true)
						if(port != SnmpAPI.SNMP_PORT && port != SnmpAPI.SNMP_TRAP_PORT)
						{ 
							if(DEBUG)
								sasLog.dbg("UDP socket request rejected");
							continue;
						}
						if(hostArray != null)      // bind to the hosts
						{
							InetAddress localHost=null;
							// Each host gets a new socket that replaces snmpsock, so only the
							// socket bound to the last host is kept.
							for(int i=0;i<h;i++) 
							{
							    try 
							    { 
								    localHost = InetAddress.getByName(hostArray[i]); 
							    } 
							    catch (Exception e) 
							    { 
								    e.printStackTrace();
								    // Rethrowing reaches the outer catch, which sends SAS_ERROR
								    // and closes the whole session.
								    throw new Exception(e.getMessage());
							    }

							    snmpsock = new DatagramSocket(port,localHost); 
							}
						}
						else                // bind to any
						{
							snmpsock=new DatagramSocket(port);
						}
					}
					// start receiver
					rec=new Receiver(sock,snmpsock,sessionClient);
					rec.session=this;
					rec.DEBUG=DEBUG;
					if(DEBUG) 
						sasLog.dbg("Opened Snmp session on port: "+
						snmpsock.getLocalPort());
					rec.start();
					// The keep-alive wraps this receiver and transport; closeEveryThing closes it
					// together with the receiver.
					sasKeepAlive = new SASKeepAlive(rec,sock);
				}
				else if(type==SAS_DB_CONNECT   || type==SAS_DB_CLOSE ||
					    type==SAS_DB_QUERY     || type==SAS_DB_UPDATE)
					dbOps.execute(ba);
			    else if(type==SAS_SEND)              // send an SNMP PDU
				{
					if(DEBUG)
						sasLog.dbg("Send Request on session: "+sock);
					
					int len=0;
					byte[] hostName=new byte[0];
					int    port=0;
					byte[] data=new byte[0];
					
					len=convertByteArrayToInt(ba,4);
					hostName=new byte[len];
					System.arraycopy(ba,8,hostName,0,hostName.length);
					
					port=convertByteArrayToInt(ba,8+hostName.length);
					
					data=new byte[ba.length-(8+hostName.length+4)];
					System.arraycopy(ba,8+hostName.length+4,data,0,data.length);
					
					String remHost=new String(hostName);
					if(webServerAsHost && 
					   (remHost.equals("localhost") || remHost.equals("127.0.0.1")) 
					   && sock instanceof TcpSessionTransportImpl )
						remHost=((TcpSessionTransportImpl)sock).getHostName();
					InetAddress remAddr=null;
					// An unresolvable host is only logged; remAddr stays null and the packet is
					// never sent, with no reply to the client.
					try {
						remAddr=InetAddress.getByName(remHost);}
					catch(UnknownHostException e)
					{
						sasLog.err("Unknown Host "+remHost+
							" : "+e);
					}
					if(DEBUG)
					    sasLog.dbg("Send Request rem. host: "+
						remHost);
					
					if(DEBUG)
					    sasLog.dbg("Send Request port: "+
						port);
					byte[] pduData=data;
					int pduDataLen=0;
					if(pduData!=null)
						pduDataLen=pduData.length;
					if(data==null)
						sasLog.err(
						"Error reading data from client");
					if(DEBUG)
						sasLog.dbg("Send data len: "+pduData.length);

                    // The hooks work on a decoded SnmpPDU; if decoding fails the request is
                    // dropped, and after the hooks the PDU is encoded again for sending.
                    if (SAServer.serverClient != null || sessionClient != null)
					{
						SnmpMessage sm = null;
                        try 
						{ 
					        sm = new Snmp3Message( pduData );
                        } 
						catch ( SnmpException e ) 
						{ 
							sasLog.err( e.getMessage()); 
						}
						if( sm == null )
							continue;
						SnmpPDU pdu = sm.getPDU();
						pdu.setRemotePort(port);
						pdu.setDNSLookup(false);
						pdu.setAddress(remAddr);
						pdu.setDNSLookup(true);
	            		// serverClient runs first, and sessionClient then gets its output, so both
	            		// can rewrite the PDU.
	            		if( SAServer.serverClient != null )
                            pdu = SAServer.serverClient.requestPDU( pdu );
						if( sessionClient != null )
							pdu = sessionClient.requestPDU( pdu );
						pduData = pdu.getData();
						pduDataLen = pduData.length;
					}
					// check if the SNMP PDU is sent to non SNMP port
					if(RESTRICT_SOCKETS && port!=SnmpAPI.SNMP_PORT && port!=SnmpAPI.SNMP_TRAP_PORT)
					{
						sasLog.err(
						"Non SNMP destination port send rejected");
						continue;
					}
					if(snmpsock==null)
					{
						sendError(sock,"Request failure. UDP socket was rejected.");
						continue;
					}
					if(remAddr!=null)
					{
						String ip = remAddr.getHostAddress();
						// A name that resolves to a different IP is stored once and keeps its
						// first name; when the client sends a literal IP, any stored name for it
						// is dropped.
						if( ! ip.equals(remHost))	
						{
							if(addrTable.get(ip) == null)
								addrTable.put(ip,remHost);
						}
						else
						{
							addrTable.remove(ip);
						}
						DatagramPacket d=null;
						
						try
						{	
							d = new DatagramPacket(
								pduData,
								pduDataLen,
								remAddr,
								port);
							snmpsock.send(d); 
						}
						catch(Exception e)
						{
							if(DEBUG) 
								sasLog.dbg(
								e.getMessage());
							continue;
						}
						if(DEBUG)
							sasLog.dbg("Sent PDU to: "+
								remAddr+":"+port);
					}
				}
				else if(type==SAS_CLOSE)     // close session
				{
					closeEveryThing();
					return;
				}
				else if(type==SAS_CLIENT_CALL)  // this is a client call pdu
				{
					if(DEBUG)
						sasLog.dbg( 
						"Client call Request: "+sock);
					byte[] callData=null;
					// The call data is a second frame; the reply goes back through a Receiver that
					// has no UDP socket when none was opened.
					callData=sock.read();
					if(callData==null)
						sasLog.err(
						"Error reading data from client");
					if(SAServer.serverClient != null)
						callData = SAServer.serverClient.clientCall(callData);
					if(sessionClient != null)
						callData = sessionClient.clientCall(callData);
					if(rec==null)
					{
						rec=new Receiver(sock,null,sessionClient);
						rec.session=this;
						rec.DEBUG=DEBUG;
					}
					rec.sendData(callData);
				}
				else if(type==SAS_SAVE)     // save file to disk
				{
					// see if this is a save file request
					if(DEBUG)
						sasLog.dbg(
						"Save file request from: "+sock);
					byte[] tempbb=null;
					// Both frames, name then contents, are read even when dir is null, so the next
					// frame is still read as a request type.
					tempbb=sock.read();
					String file=new String(tempbb);
					if(DEBUG)
						sasLog.dbg("Save Request file: "+
							file);
					byte[] fileBytes=null;
					fileBytes=sock.read();
					if(fileBytes==null)
						sasLog.err(
						"Error reading data from client");
					if(dir!=null)
						saveFile(file,fileBytes);
				}
				else if(type==SAS_APPEND)     // append file to disk
				{
					// see if this is an append file request
					if(DEBUG)
						sasLog.dbg(
						"Append file request from: "+sock);
					byte[] tempbb=null;
					// Same two-frame layout as a save; the bytes are added at the end of the file
					// instead of replacing it.
					tempbb=sock.read();
					String file=new String(tempbb);
					if(DEBUG)
						sasLog.dbg(
						"Append Request file: "+file);
					byte[] fileBytes=null;
					fileBytes=sock.read();
					if(fileBytes==null)
						sasLog.err(
						"Error reading data from client");
					if(dir!=null)
						appendFile(file,fileBytes);
				}
				else if(type==SAS_DELETE_FILE)// delete a file
				{
					// see if this is a delete file request
					if(DEBUG)
						sasLog.dbg(
						"Delete file request from: "+
						sock);
					byte[] tempbb=null;
					// The name frame is read even when dir is null, for the same framing reason.
					tempbb=sock.read();
					String file=new String(tempbb);
					if(DEBUG)
						sasLog.dbg(" Request delete file: "+
						file);
					if(dir!=null)
						deleteFile(file);
				}
				else if(type==SAS_CREATE_DIR) // create directory 
				{
					// see if this is a create dir request
					if(DEBUG)
						sasLog.dbg(
						"Create dir request from: "+sock);
					byte[] tempbb=null;
					tempbb=sock.read();
					String file=new String(tempbb);
					if(DEBUG)
						sasLog.dbg(" Request create dir: "+
						file);
					if(dir!=null)
						createDir(file);
				}
				else if(type==SAS_DELETE_DIR) // delete a directory
				{
					// see if this is a delete dir request
					if(DEBUG)
						sasLog.dbg(
						"Delete dir request from: "+
						sock);
					byte[] tempbb=null;
					tempbb=sock.read();
					String file=new String(tempbb);
					if(DEBUG)
						sasLog.dbg(" Request delete dir: "+file);
					if(dir!=null)
						deleteDir(file);
				}
				else if(type==SAS_NAME_LOOKUP) // Host name lookup request 
				{
					if(DEBUG)
					    sasLog.dbg("Name Lookup Request from: "+sock);
					byte[] tempbb=null;
					tempbb=sock.read();
					// An unresolvable name is answered with the literal string "NULL" as its
					// address.
					String host=new String(tempbb);
					InetAddress addr=null;
					String ipAddress=null;
					try { addr=InetAddress.getByName(host);
						ipAddress=addr.getHostAddress();}
					catch(Exception e) { ipAddress="NULL"; }
					
					if(rec==null)
					{
						rec=new Receiver(sock,snmpsock,sessionClient);
						rec.session=this;
						rec.DEBUG=DEBUG;
					}
					rec.sendAddress(SAS_NAME_LOOKUP,ipAddress,host); // send response
				}
				else if(type==SAS_ADDRESS_LOOKUP) // Host address lookup request 
				{
					if(DEBUG)
					    sasLog.dbg("Address Lookup Request from: "+sock);
					byte[] tempbb=null;
					tempbb=sock.read();
					String ipAddress=new String(tempbb);
					InetAddress addr=null;
					String host=null;
					// getByName accepts the literal IP, and getHostName then does the reverse
					// lookup; failure answers "NULL".
					try { addr=InetAddress.getByName(ipAddress);
						host=addr.getHostName();}
					catch(Exception e) { host="NULL"; }
					
					if(rec==null)
					{
						rec=new Receiver(sock,snmpsock,sessionClient);
						rec.session=this;
						rec.DEBUG=DEBUG;
					}
					rec.sendAddress(SAS_ADDRESS_LOOKUP,ipAddress,host); // send response
				}
				else if(type==SAS_TRAP_REQUEST) // trap receive
				{
					if(DEBUG)
						sasLog.dbg(
						"Trap request from: "+sock);
					// Trap registration needs an opened UDP socket first.
					if(snmpsock==null)
					{
						sendError(sock,"Request failure. UDP socket was rejected.");
						continue;
					}
					int trapPort=0;
					byte[] port=sock.read();
					trapPort=convertByteArrayToInt(port);
					if( trapPort <= 0 ){
						sasLog.err("Port not usable for Traps");
						continue;
					}
					try  
					{
						// Registration failures go back to the client as an SAS_ERROR frame, and
						// the session continues.
						SAServer.clients.registerForPort(trapPort,socketListener);
					}
					catch( Exception e)
					{
						sendError(sock,e.getMessage()); 
						continue;
					}
				}
				// any other type is handed to the session client
				else
				{
					// Unlisted codes, type 0 included, read one data frame; a reply is sent with
					// the same type only when the hook returns non-null.
					byte[] userData=null;
					userData=sock.read();
					if(userData==null) sasLog.err("Error reading data from client");

					byte[] retVal = null;
					if (sessionClient != null) {
					retVal = sessionClient.userCall(type,userData);
					}

					if(rec==null)
					{
						rec=new Receiver(sock,snmpsock,sessionClient);
						rec.session=this;
						rec.DEBUG=DEBUG;
					}
					if(retVal  != null ) rec.sendData(type,retVal);
				}
			}
		}
		catch(Exception e){
		    // Any exception, such as a short frame making convertByteArrayToInt throw, ends the
		    // session after an SAS_ERROR frame.
		    sendError(sock,e.toString());
		    if(DEBUG) sasLog.err("Aborting  Client Session : "+sock.toString());
			closeEveryThing();
			return;
	     }
	};
	private File userFile(String file)
	{
		String base=dir.equals("")?"SASusers":dir+"/SASusers";
		try
		{
			String basePath=new File(base).getCanonicalPath();
			String filePath=new File(file).getCanonicalPath();
			// Comparing canonical paths resolves ".." and links; requiring base plus a separator
			// rejects the base itself and siblings such as SASusers2.
			if(filePath.startsWith(basePath+File.separator))
				return new File(file);
		}
		catch(IOException e)
		{
		}
		sasLog.err("File is outside SASusers: "+file);
		return null;
	};
	void saveFile(String name, byte[] fileContents)
	{
		String file=null;
		if(! dir.equals(""))
			file=new String(dir+"/SASusers/"+name);
		else
			file=new String("SASusers/"+name);
		if(DEBUG)               // print trace
			sasLog.dbg("Saving requested file: "+file);
		File fileObj=userFile(file);
		if(fileObj==null)
			return;
		if(fileObj.exists())    // file exists
		{
			if(!fileObj.canWrite())
				sasLog.err("Cannot open file for writing: "+file);
		}
		try
		{
			// FileOutputStream truncates an existing file, so a save replaces its contents.
			FileOutputStream  fos=new FileOutputStream(fileObj); 
							// open file, replacing its contents
			fos.write(fileContents);        // save
			fos.close();            // close file
		}
		catch(IOException e)           
		{
			sasLog.err("Error writing to: "+file+":"+e);
		}

	};

	public void sendAsyncData(byte[] data) throws IOException
	{
	    // Needs a Receiver from an earlier request; otherwise an IOException reports that the
	    // session is not ready.
	    if( rec != null ) {
	        rec.sendAsyncData(data);
	    }
	    else throw new IOException("SAS Session not initialized or not working properly.");
	}

	/**
	 * Synchronized so the type frame and the message frame from different threads do not
	 * interleave.
	 */
	synchronized void sendError(SessionTransportProvider sock,String message) 
	{
        try
		{
			if(DEBUG)
				this.sasLog.err(message);
			if ( sock ==  null ) return;
			byte[] messageBytes=null;
        		try
                        {
				// "8859_1" is ISO-8859-1, so each char maps to one byte; the platform default is
				// used if it is unsupported.
				messageBytes=message.getBytes("8859_1");
                        }
                        catch(UnsupportedEncodingException ee)
                        {
				messageBytes=message.getBytes();
                        }
			byte[] typeHeader=null;     
			typeHeader=Receiver.convertIntToByteArray(SAS_ERROR);
			this.sock.write(typeHeader,typeHeader.length);
			if(messageBytes!=null) sock.write(messageBytes,messageBytes.length);
			if(DEBUG)
			this.sasLog.dbg( "Error message sent to applet");
	       }
	       catch (Exception e){ }
	};

	/**
	 * Packs a received datagram into one SAS_RECEIVED frame: [type][host name length][host
	 * name][port][data]. With 4-byte headers, host "agent1" and 30 data bytes give 4+4+6+4+30 = 48
	 * bytes.
	 */
	class SocketListenerImpl implements SocketListener
	{
	   public void receivedData(ProtocolDataUnit pdu)
	    { 
		byte[] recData  = pdu.getData();
		InetAddress remoteaddr =pdu.getRemoteAddress();
		int remoteport  = pdu.getRemotePort();
		pdu.getLocalPort();
		byte[] typeHeader=Receiver.convertIntToByteArray(SAS_RECEIVED);
		// getHostName may do a reverse DNS lookup for each received packet.
		byte[] hostName=remoteaddr.getHostName().getBytes();
		byte[] hostNameLenHeader=Receiver.convertIntToByteArray(hostName.length);
		byte[] portHeader=Receiver.convertIntToByteArray(remoteport);
		byte[] completeBuffer=new byte[typeHeader.length+
			hostNameLenHeader.length+hostName.length+
			portHeader.length+recData.length];
		int curLoc=0; // set pointer to 0
		// copy type header
		System.arraycopy(typeHeader,0,completeBuffer,curLoc,
			typeHeader.length);
		curLoc+=typeHeader.length;           // change pointer
		// copy host name length and host name
		System.arraycopy(hostNameLenHeader,0,completeBuffer,curLoc,
			hostNameLenHeader.length);
		curLoc+=hostNameLenHeader.length;
		System.arraycopy(hostName,0,completeBuffer,curLoc,hostName.length);
		curLoc+=hostName.length;
		// copy port
		System.arraycopy(portHeader,0,completeBuffer,curLoc,portHeader.length);
		curLoc+=portHeader.length;
		// copy data
		System.arraycopy(recData,0,completeBuffer,curLoc,recData.length);
		try
		{
			// The whole buffer goes out in one write, so the client reads it as a single frame.
			sock.write(completeBuffer,completeBuffer.length);
		}
		catch(Exception e)
		{
			sasLog.err("Error sending error message : "+e.toString());
		}
	    }
	}
}
