/*
 * Handles one connection from an FE process to this server, which may be carried over a TCP
 * socket, through RMI calls, or by direct method calls inside one JVM. Incoming PDUs are read by
 * run, or queued by sendData and drained by rmirun, and then passed to receive. receive sends ids
 * registered through registerForResponses to that session's BEModuleDispatcher and handles fixed
 * control ids such as READY, KEEP_ALIVE or CLIENTS_UP_TRUE against shared UpdateMaintainer state.
 * Outgoing data goes through send, which queues PDUs in dataToClient under a byte limit, and the
 * SendToClient thread drains that queue into scheduleSend. cleanUp runs on I/O errors, missed
 * keep-alives, a stalled queue or a close request; it stops both threads, closes the sessions and
 * unexports the object.
 */
package com.adventnet.nms.startnms;

import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.sas.NMSSAServer;
import com.adventnet.nms.startclient.rmi.RMICallbackInterface;
import com.adventnet.nms.startnms.rmi.MainSessionRemoteInterface;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.KeepAliveMonitor;
import com.adventnet.nms.util.KeepAliveObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureServerUtilsBE;
import com.adventnet.util.Queue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.StreamCorruptedException;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * Extending UnicastRemoteObject exports each instance as an RMI object when it is built, which is
 * why every constructor throws RemoteException and cleanUp unexports it.
 */
public class MainSocketSessionBE extends UnicastRemoteObject implements Runnable,MainSessionRemoteInterface {


	/**
	 * Set only by the no-argument constructor; it makes run delegate to rmirun and scheduleSend
	 * delegate to rmiSend.
	 */
	private boolean RMI_MODE = false;
	/**
	 * Set only by the SocketConnectionBE constructor, which builds no keep-alive object and no
	 * socket; scheduleSend then calls clientSocket directly.
	 */
	private boolean singleJVM = false;

	/**
	 * Every received PDU refreshes this object; its run method calls cleanUp when the FE stops
	 * sending.
	 */
	private FEKeepAliveObject keepAliveObj;
	Socket sock=null;
	DataOutputStream outp = null;
    String ipadd="";
    String ipname = "";
    /**
     * Maps a session key to its connection; receive treats any id found here as session traffic
     * rather than a control id.
     */
    Hashtable sessionTable = new Hashtable();
    SendToClient stc;
    boolean clientsUp = false;  /* Flag to indicate whether there are any clients ready to be taken */
    SocketConnectionBE clientSocket = null;

	/**
	 * Uses the same keys as sessionTable, one BEModuleDispatcher per registered session.
	 */
	private Hashtable dispatchers = new Hashtable();
	/**
	 * Keys are sessionCreateId followed by the uniqueId text, because int plus String
	 * concatenates: id 7 with uniqueId "12" gives "712".
	 */
	private Hashtable userNameHash = new Hashtable();

	public MainSocketSessionBE(Socket sock) throws RemoteException
    {
        this.sock=sock;
        ipadd = sock.getInetAddress().getHostAddress();
        ipname = sock.getInetAddress().getHostName();
        UpdateMaintainer.registerMssbe(this);
        stc = new SendToClient(this);
        // The sender thread loops while connected, which starts as true, so it is live before any
        // READY arrives.
        stc.start();
		sessionCreateId = com.adventnet.nms.startnms.MainSocketServerBE.getSequenceId();

        String keepAliveName = "FEKeepAliveObject - "+ipadd;
        // The two numbers are the interval and missed limit, as named by the FEKeepAliveObject
        // constructor.
        keepAliveObj = new FEKeepAliveObject(keepAliveName, 30000, 6);
        KeepAliveMonitor.register(keepAliveObj);

		setMaxQueueSize();
    }

	/* Constructor used in singleJVM mode */
	public MainSocketSessionBE(SocketConnectionBE clientSocket) throws RemoteException
    {
		// keepAliveObj stays null in this mode, which is why receive tests singleJVM before
		// refreshing it.
		singleJVM = true;
		this.clientSocket = clientSocket;
        UpdateMaintainer.registerMssbe(this);
		UpdateMaintainer.deRegisterSingleMssbe(this);
        stc = new SendToClient(this);
        stc.start();
		sessionCreateId = com.adventnet.nms.startnms.MainSocketServerBE.getSequenceId();
		setMaxQueueSize();
	}

	/**
	 * Registering a key that already exists replaces both the session and its dispatcher; the key
	 * comes back unchanged.
	 */
	public String registerForResponses(SocketSessionConnectionBE ssc, String sessionKey)
	{
		sessionTable.put(sessionKey,ssc);
		BEModuleDispatcher moduleDispatcher = new BEModuleDispatcher(sessionKey,ssc);
        dispatchers.put(sessionKey, moduleDispatcher);
		return sessionKey;
	}

    /**
     * True while a read loop idles and false while a PDU is being handled.
     */
    boolean waiting=true;
    /**
     * Loop condition for rmirun and SendToClient, and checked by scheduleSend; cleanUp clears it,
     * which ends both threads.
     */
    boolean connected=true;


	/**
	 * Polls every 100 ms for raw PDU bytes that receiveData queued, decodes each one and passes it
	 * to receive. A failure on one PDU is logged and the loop moves on to the next.
	 */
	private void rmirun()
	{
		byte[] data = null;
		while (connected)
		{
			while (dataFromClient.size() > 0 )
			{
				waiting = false;
				try
				{
					 data =(byte[]) dataFromClient.deQFirstElement();
					 NmsPDU npdu = NmsPDU.deSerializeNmsPDU(data);
					 String unId = npdu.uniqueID;
					 receive(npdu.id,unId,npdu.data);
				}
				catch (Exception e)
				{
					NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in MainSocketSessionBE while processing client requests.")+e, e);
				}
			}
		try{Thread.sleep(100);}catch(Exception e){}
			waiting = true;
		}
	}

	/**
	 * Each frame is a length written by writeInt followed by that many bytes, the same format that
	 * scheduleSend writes.
	 */
	public void run()
	{

        try {
        	if(RMI_MODE)
        	{
        		rmirun();
        		return;
        	}
            byte[] data=null;
            DataInputStream inp = new DataInputStream(sock.getInputStream());
            outp = new DataOutputStream(sock.getOutputStream());
            // cleanUp sets sock to null, so an EOF or IO error ends this loop once cleanUp has
            // run.
            while (sock != null)
			{
            	try
				{
            		waiting = true;
            		// Checking available() keeps the thread from blocking in readInt, so every 100
            		// ms it returns to the loop test and notices a sock cleared elsewhere.
            		if(inp.available()>0)
		            {
						int size = inp.readInt();
						data = MainSocketSessionFE.readFrame(inp, size);
						NmsPDU npdu=NmsPDU.deSerializeNmsPDU(data);
						receive(npdu.id,npdu.uniqueID,npdu.data);
		            }
		            else
		            {
						Thread.sleep(100);
					}
				}
            	catch (StreamCorruptedException e)
            	{
					NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ")+e, null);
					sendReconnectRequestToFE();
				}
				catch (EOFException e)
				{
					NmsLogMgr.MISCUSER.log(NmsUtil.GetString("Error in MainSocketSessionBE ")+e, 1);
					cleanUp();
				} catch (IOException e ) {
					NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ")+e,null);
					cleanUp();
				}
				catch ( Exception e )
				{
					NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception occured ")+e,e);

				}
            }
        }
        catch (StreamCorruptedException e)
        {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ")+e, null);
			sendReconnectRequestToFE();
		}
		catch(Exception e)
        {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error in MainSocketSessionBE ")+e,null);
			cleanUp();
		}
    }

    public void receive(String id,String uniqueId,byte[] data)
	{
		if (!singleJVM )
		keepAliveObj.receivedKeepAlive();
		// Session traffic is handed to the matching dispatcher; every id checked below is a
		// control message.
		if ((SocketSessionConnectionBE) sessionTable.get(id) != null)
		{
			PureServerUtils.backUpInProcess_Session();
			waiting = false;
			((BEModuleDispatcher)dispatchers.get(id)).addRequest(uniqueId,data);
		}
		else
		{
			waiting = false;
			if(id.equals("READY"))
			{
				if(sock != null)
				{
					int port = sock.getPort();
					if(ipadd.equals("127.0.0.1"))
					{
						NmsLogMgr.MISCUSER.log(NmsUtil.GetString("FE has connected through TCP from the localhost from the port ")+port,1);
					}
					else
					{
						NmsLogMgr.MISCUSER.log(NmsUtil.GetString("FE has connected through TCP from the RemoteHost ")+ipname+" "+
							NmsUtil.GetString("From Remote Port ")+port,1);
					}
				}
				if ( data.length > 0 )
				{
					Properties props = null;
					try
					{
						// Only the classes in PROPERTIES_CLASSES may be decoded, so a payload of
						// any other type throws here and props stays null.
						props = (Properties)readObject(data, PROPERTIES_CLASSES);
					}
					catch (Exception e)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception while reading FE information ")+e, e);
					}
					if ( props != null )
					{
						UpdateMaintainer.addToFEList((this).toString(),props);
						updateFEListToClients("0");
					}
				}
				else
				{
					NmsLogMgr.MISCERR.log(NmsUtil.GetString("No information from FE server for FAILOVER support"),1);
				}
				PureServerUtilsBE.serverSocketBE.createSessions(this);
			}
			else if(id.equals("FE_LIST"))
			{
				// Replies with the current FE list under the requester's uniqueId.
				updateFEListToClients(uniqueId);
			}

			else if(id.equals("CLOSE_FE_SESSION"))
			{
				cleanUp();
				// The list is sent after cleanUp so that it no longer contains this FE.
				updateFEListToClients("0");
			}
			else if(id.equals("GENERIC_ID"))
			{
				// cleanUp sets genericSession back to null, so the next GENERIC_ID builds a fresh
				// one.
				if(genericSession == null)
				{
					/* The constructor below initializes the member genericSession */
					new com.adventnet.nms.startnms.GenericSessionBE(this);
				}
				genericSession.receive (uniqueId,data);
			}
			else if ( id.equals("KEEP_ALIVE"))
			{
				/* Noop - Already received keep alive on receiving data */
			}
			else if ( id.equals("CLIENTS_UP_TRUE"))
			{
				// While clientsUp is false, send drops every PDU whose uniqueId has no '+' after
				// its first character.
				clientsUp = true;
				UpdateMaintainer.addToListOfFEsWithClients(this);
			}
			else if ( id.equals("CLIENTS_UP_FALSE"))
			{
				clientsUp = false;
				UpdateMaintainer.removeFromListOfFEsWithClients(this);
			}
			else if(id.equals("BROADCAST_FROM_CLIENT"))
			{
				broadcastToAllClients(id,uniqueId,data);
			}
			else if(id.equals("USER_NAME"))
			{
				// Decodes the bytes with the platform default charset.
				String userName = new String(data);
				userNameHash.put(sessionCreateId +uniqueId, userName);
			}
			else if(id.equals("REMOVE_USER"))
			{
				userNameHash.remove(sessionCreateId +uniqueId);
				UpdateMaintainer.removeClientDetails(toString(),sessionCreateId +uniqueId);
			}
			else if(id.equals("SAS_PORT") || id.equals("TAS_PORT") || id.equals("GENERIC_SOCKET_PORT"))
			{
				sendPortInfoToFE(id, uniqueId);
			}
			else if(id.equals("REFRESH_QUEUE"))
			{
				// This is the FE's answer to the REFRESH_QUEUE PDU queued by send's watcher
				// thread. It stops the watcher and lets send accept data again.
				refreshResponse  = true;
				queuePiledUp = false;
			}
			else if ( id.equals("LICENSE_OKAY") )
			{
				sendLicenseResultToFE(uniqueId);
			}
			else if ( id.equals("CLIENT_DETAILS") )
			{
				UpdateMaintainer.addClientDetails(toString(),sessionCreateId +uniqueId,data);
			}
			else if ( id.equals("REFRESH_CLIENTCOUNT") )
			{
				updateClientCount(data);
			}
			else if ( id.equals("DECREMENT_CLIENTCOUNT") )
			{
				decrementClientCount();
			}
			else
			{
				// Unknown ids are logged and dropped; the connection stays open.
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("unknown type received ")+id, null);
            }
        }
    }


	/* Build a Vector of FE List and send it to Clients (Update my clients) */
	private void updateFEListToClients(String uId)
	{
		// Serializes the Vector that UpdateMaintainer holds and sends it through
		// UpdateMaintainer.send, the same path broadcastToAllClients uses.
		Vector val = UpdateMaintainer.getFEList();
		UpdateMaintainer.send ( "FE_LIST", uId, CommonUtil.serializeObject(val));
	}

	private ClientLicenseReader clr = ClientLicenseReader.getSingletonInstance();
	private void sendLicenseResultToFE(String uId)
	{
		// The result of the license check is serialized and returned under the request's uniqueId.
		send ( "LICENSE_OKAY", uId, CommonUtil.serializeObject( clr.checkClientConnection ( this ) ));
	}

	private void updateClientCount(byte[] data)
	{
		// "-1" is what reaches the license reader if the payload cannot be decoded as a String.
		String count = "-1";
		try
		{
			count = (String) readObject(data, STRING_CLASSES);
		}
		catch(Exception e)
		{
			System.err.println(" Exception while deserializing client count result"+e.getMessage());
			e.printStackTrace();
		}
		clr.updateFEClientCount(this,count);
	}

	private void decrementClientCount()
	{
		clr.decrementClientCount(this);
	}

	private static final String[] STRING_CLASSES = { "java.lang.String" };
	/**
	 * Names are compared exactly against each class descriptor in the stream; a serialized
	 * Properties also carries its Hashtable superclass descriptor.
	 */
	private static final String[] PROPERTIES_CLASSES = { "java.util.Properties", "java.util.Hashtable", "java.util.Map", "java.lang.String" };

	/**
	 * resolveClass rejects any class not named in allowedClasses with InvalidClassException before
	 * loading it, so subclasses and arrays fail too. The stream is closed even when reading
	 * throws.
	 */
	private static Object readObject(byte[] data, final String[] allowedClasses) throws IOException, ClassNotFoundException
	{
		ObjectInputStream oistr = new ObjectInputStream(new ByteArrayInputStream(data))
		{
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				for (int i = 0; i < allowedClasses.length; i++)
				{
					if (allowedClasses[i].equals(desc.getName()))
					{
						return super.resolveClass(desc);
					}
				}
				throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
			}
		};
		try
		{
			return oistr.readObject();
		}
		finally
		{
			oistr.close();
		}
	}

	/* Called from either Here or other impl class */

	public void broadcastToAllClients ( String id, String uniqueId , byte[] data )
	{
		UpdateMaintainer.send(id,uniqueId,data);
	}

	/**
	 * Outgoing PDUs, filled by send and drained by SendToClient.
	 */
	Queue dataToClient = new Queue();
	/**
	 * Raw PDU bytes from receiveData, drained by rmirun.
	 */
	Queue dataFromClient = new Queue();
	boolean refreshResponse = false;
	boolean queuePiledUp = false;
	/**
	 * Sum of the data lengths of queued outgoing PDUs; send adds to it and SendToClient subtracts.
	 */
	int currentQueueSize = 0;
	/**
	 * The default is 5,000,000 bytes; setMaxQueueSize can replace it.
	 */
	int maxQueueSize= 5 * 1000000;

	/**
	 * Returns false when the PDU is dropped and true when it was queued.
	 */
	public boolean send(String id,String uniqueId,byte[] data)
	{
		if( !clientsUp )
		{
			// "3+5" passes because '+' is at index 1; "5" and "+5" are dropped while clientsUp is
			// false.
			if( ! ( uniqueId.indexOf("+") > 0) )
			{
				return false;
			}
		}

		/* If queue is heavily logjammed, then stop receiving any more data. */
		if ( queuePiledUp )
			return false;

		NmsPDU npdu=new NmsPDU(id, uniqueId, data);
		dataToClient.enQ(npdu);
		currentQueueSize += data.length;

		try
		{
			// With a limit of 5,000,000, a queue of 4,900,000 plus a new 200,000-byte PDU gives
			// 5,100,000, so the whole queue, the new PDU included, is discarded and false is
			// returned.
			if ( currentQueueSize > maxQueueSize )
			{
				queuePiledUp = true;
				NmsLogMgr.MISCERR.log("Queue for sending data to FE Server - "+ipadd+" Exceeds the Maximum of Size "+((double)maxQueueSize/1000000)+" Mega Bytes - Caused by Module "+id,1);
				dataToClient.removeAllElements();
				currentQueueSize = 0;
				// The watcher queues a REFRESH_QUEUE request and checks once a second for the FE's
				// reply. After more than 300 checks without one, it closes the socket and cleans
				// up.
				Thread t = new Thread(new Runnable ()
				{
					public void run()
					{
						NmsPDU pdu = new NmsPDU( "REFRESH_QUEUE", "0", new byte[0] );
						dataToClient.enQ(pdu);
						currentQueueSize = 1;
						int count = 0;
						while ( true )
						{
							count++;
							try
							{
								Thread.sleep(1000);
							}
							catch ( Exception E )
							{}
							if ( refreshResponse == true )
								break;

							if ( refreshResponse != true )
							{
								if ( count > 300 )
								{
									try
									{
										if(sock != null)
											sock.close();
										cleanUp();
									}
									catch ( Exception e )
									{
										NmsLogMgr.MISCERR.fail("Error closing socket in MainSocketSessionBE ",e);
										cleanUp();
									}
									break;
								}
							}
							else
								break;
						}
					}
				}
				);
				t.start();
				return false;
			}
		}
		catch ( Exception e )
		{
			NmsLogMgr.MISCERR.fail("Exeption while refresing Queue",e);
		}
		return true;
	}

	/**
	 * Synchronized so that SendToClient and direct callers such as sendPortInfoToFE cannot
	 * interleave the bytes of two frames. Returns false when disconnected or when the write fails.
	 */
	public synchronized boolean scheduleSend(String id, String uniqueId, byte[] data)
	{
		if(!singleJVM)
		{
			if(connected == true)
			{
				if(RMI_MODE)
				{
					return rmiSend(id,uniqueId,data);
				}
				else
				{
					try
					{
						NmsPDU npdu = new NmsPDU(id,uniqueId,data);
						byte[] ar = NmsPDU.serializeNmsPDU(npdu);
						int length=ar.length;
						outp.writeInt(length);
						outp.write(ar,0,length);
						outp.flush();
						return true;
					}
					catch (Exception ex)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in send request ")+ex,null);
						cleanUp();
						return false;
					}
				}
			}
		}
		else
		{
			// Spins until clientSocket reports that it is initialized, then delivers the PDU by a
			// direct call.
			while(!clientSocket.isInitialized()){}
			clientSocket.receive(id,uniqueId,data);
			return true;
		}
		return false;
	}


	/*
	*
	* Constructor to be used when the FE's are
	*  executed as a separate process.
	* RMI_MODE specific code
	*
	*/

	Vector rmiClients = new Vector(10);

 	/**
 	 * getClientHost works only during an incoming RMI call; otherwise the exception is printed and
 	 * ipname stays "".
 	 */
 	public MainSocketSessionBE() throws RemoteException
	{
		RMI_MODE = true;
		try
		{
			ipname = RemoteServer.getClientHost();
		}
		catch (ServerNotActiveException ex)
		{
			System.out.println(NmsUtil.GetString("Not able to get the client host name in RMI mode ")+ex);
		}

		UpdateMaintainer.registerMssbe(this);
		String keepAliveName = "FEKeepAliveObject - "+ipname;
        keepAliveObj = new FEKeepAliveObject(keepAliveName, 30000, 6);
        KeepAliveMonitor.register(keepAliveObj);
		stc = new SendToClient(this);
        stc.start();
		sessionCreateId = com.adventnet.nms.startnms.MainSocketServerBE.getSequenceId();
		setMaxQueueSize();
	}

	public boolean sendData(byte[] data) throws RemoteException
	{
		return receiveData(data);
	}

	/**
	 * Each registered callback receives every PDU that rmiSend sends.
	 */
	public void addRMICallback(RMICallbackInterface rmiClient) throws RemoteException
	{
		rmiClients.addElement(rmiClient);
	}

	public void removeRMICallback(RMICallbackInterface rmiClient)
	{
	}

	/**
	 * Simple control ids are handled inline. All other PDUs are queued as the original bytes for
	 * rmirun, which decodes them again. Always returns true.
	 */
	private boolean receiveData(byte[] data)
	{
		keepAliveObj.receivedKeepAlive();

		NmsPDU npdu = null;
		try
		{
			npdu=NmsPDU.deSerializeNmsPDU(data);
		}
		catch (Exception ex)
		{

		}
		String id = npdu.id;
		String uniqueId = npdu.uniqueID;
		byte[] rdata = npdu.data;

		if ( id.equals("KEEP_ALIVE"))
		{
			/* Noop - Already received keep alive on receiving data */
		}
		else if ( id.equals("CLIENTS_UP_TRUE"))
		{
			clientsUp = true;
			UpdateMaintainer.addToListOfFEsWithClients(this);
		}
		else if ( id.equals("CLIENTS_UP_FALSE"))
		{
			clientsUp = false;
			UpdateMaintainer.removeFromListOfFEsWithClients(this);
		}
		else if(id.equals("USER_NAME"))
		{
			String userName = new String(rdata);
			userNameHash.put(sessionCreateId +uniqueId, userName);
		}
		else if(id.equals("BROADCAST_FROM_CLIENT"))
		{
			broadcastToAllClients(id,uniqueId,rdata);
		}
		else
		{
			dataFromClient.enQ(data);
		}
		return true;
	}


	/**
	 * Serializes once and calls the callbacks in order of registration; the first RemoteException
	 * returns false, so later callbacks miss that PDU.
	 */
	private synchronized boolean rmiSend(String id, String uniqueId, byte[] data)
	{
		NmsPDU pdu = new NmsPDU(id,uniqueId,data);
		byte[] encdata	= null;
		try
		{
			encdata = NmsPDU.serializeNmsPDU(pdu);
		}
		catch(Exception e) {}

		Enumeration rmis = rmiClients.elements();
		RMICallbackInterface aClient ;

		while(rmis.hasMoreElements())
		{
			aClient = (RMICallbackInterface)rmis.nextElement();
			try
			{
				aClient.receiveServerData(encdata);
			}
			catch(RemoteException e)
			{
				NmsLogMgr.MISCERR.fail(NmsUtil.GetString("MainSocketSessionBE Exception while calling client callback ")+e,null);
				return false;
			}
		}
		return true;
	}

	/**
	 * If no session was ever registered, it only removes this FE from the license reader and
	 * returns, leaving the socket, the threads and the registrations in place.
	 */
	private synchronized void cleanUp()
	{
		SocketSessionConnectionBE be;
		clr.removeFESessionFromHash(this);
		if (( sessionTable == null ) || (sessionTable.size()<=0))
			return;
		NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Closing All sessions  to client  ")+ipadd,null);
		// Cleared first so that the sender and RMI loops stop and scheduleSend refuses to write.
		connected=false;
		try {
			Enumeration enm = dispatchers.elements();
			BEModuleDispatcher dispatcher;
			while(enm.hasMoreElements())
			{
				dispatcher = (BEModuleDispatcher)enm.nextElement();
				if(dispatcher != null)
				{
					dispatcher.shutDown();
				}
			}
			Enumeration e=sessionTable.elements();
			while (e.hasMoreElements())
			{
				be=(SocketSessionConnectionBE)e.nextElement();
				if(be != null)
				{
					try
					{
						be.close();
					}
					catch ( Exception ex )
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception in MainSocketSessionBE while cleaning resources occupied by Sessions ")+ex, ex);
					}
				}
			}
			if(sock != null)
				sock.close();
			UpdateMaintainer.deRegisterMssbe(this);
			UpdateMaintainer.removeFromFEList(toString());
			UpdateMaintainer.removeFromClientList(toString());
			// This FE is removed from the list of FEs with clients only if CLIENTS_UP_TRUE had
			// added it.
			if ( clientsUp )
				UpdateMaintainer.removeFromListOfFEsWithClients(this);
		}
		catch(Exception ex) {
			NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Error closing socket in MainSocketSessionBE ")+ex,null);
		}
		ipadd=null;
		ipname=null;
		sessionTable=null;
		// A fresh empty table makes any later cleanUp call take the early return.
		sessionTable = new Hashtable();
		stc=null;
		sock=null;
		outp=null;

		dataToClient.removeAllElements();
		currentQueueSize = 0;
		dataFromClient.removeAllElements();
		connected = false;

		KeepAliveMonitor.deRegister(keepAliveObj);
		genericSession = null;

		try
		{
			// Passing true unexports even while calls are still in progress; an object that is
			// already unexported is only logged.
			UnicastRemoteObject.unexportObject(this,true);
		}
		catch(NoSuchObjectException e)
		{
			NmsLogMgr.MISCERR.log("Error While unexporting MainSocketSessionBE during cleanup "+e.getMessage(),3);
		}
	}

	/**
	 * Drains dataToClient into scheduleSend while the session is connected, sleeping 100 ms
	 * whenever the queue is empty.
	 */
	static class SendToClient extends Thread
	{
		private final MainSocketSessionBE mainSession;
		SendToClient(MainSocketSessionBE mainSession)
		{
			this.mainSession = mainSession;
		}
		public void run()
		{
			while (mainSession.connected)
            {
            	while(mainSession.dataToClient.size() > 0 )
				{
					try
					{
		 				NmsPDU npdu;
		 				npdu=(NmsPDU)mainSession.dataToClient.deQFirstElement() ;
						// The size is subtracted before sending, so the count drops even when
						// scheduleSend fails.
						mainSession.currentQueueSize = mainSession.currentQueueSize - npdu.data.length;
						mainSession.scheduleSend(npdu.id,npdu.uniqueID,npdu.data);
					}
					catch (Exception e)
					{
						NmsLogMgr.MISCERR.fail(NmsUtil.GetString("Exception thrown in MainSocketSessionBE$SendToClient run method"),e);
					}
				}
				try
				{
					Thread.sleep(100);
				}
				catch(Exception ex)
				{
					NmsLogMgr.MISCERR.fail("",ex);
				}
           	}
		}
	}

	public String getHostName()
	{
		return ipname;
	}

	/**
	 * Returns -1 in RMI and single-JVM modes and after cleanUp, since sock is null in each of
	 * those cases.
	 */
	public int getPort()
	{
		if ( sock == null )
			return -1;
		return sock.getPort();
	}

	SocketSessionConnectionBE genericSession = null;

	public void setGenericSession(SocketSessionConnectionBE ssc)
	{
		genericSession=ssc;
	}

	public SocketSessionConnectionBE getGenericSession()
	{
		return genericSession;
	}

	/**
	 * Returns null for a key that was never registered or that was cleared by cleanUp.
	 */
	public SocketSessionConnectionBE getSession(String sessionKey)
	{
		return (SocketSessionConnectionBE)sessionTable.get(sessionKey);
	}

	/**
	 * The reply is a single int written by writeInt; TAS_PORT writes nothing, so that reply
	 * carries empty data.
	 */
	private void sendPortInfoToFE(String id, String uniqueId)
	{
		ByteArrayOutputStream bOutStr = new ByteArrayOutputStream();
		DataOutputStream daOutStr = new DataOutputStream ( bOutStr );
		try
		{
			if(id.equals("GENERIC_SOCKET_PORT"))
			{
				daOutStr.writeInt(PureServerUtilsBE.genericServerSocketBE.getLocalPort());
			}
			else if(id.equals("SAS_PORT"))
			{
				daOutStr.writeInt(NMSSAServer.getNmsSasPort());
			}
			else if(id.equals("TAS_PORT"))
			{
			}
			daOutStr.flush();
		}
		catch (IOException ex){}
		scheduleSend(id,uniqueId,bOutStr.toByteArray());
	}

	private void sendReconnectRequestToFE()
	{
		// RECONNECT must go out before cleanUp, because cleanUp clears connected and outp, after
		// which nothing can be written.
		scheduleSend("RECONNECT","0",new byte[0]);
		cleanUp();
	}



	/**
	 * A sequence value from MainSocketServerBE that prefixes userNameHash keys, so equal uniqueIds
	 * from different FEs stay apart.
	 */
	private int sessionCreateId;

	public boolean checkAuthorization(String sessionKey,String actionId)
	{
		return checkAuthorization(sessionKey,actionId,null);
	}

	/**
	 * A key containing "NOAUTH" anywhere passes. Otherwise the user is looked up, and null is
	 * passed on when no name was stored.
	 */
	public boolean checkAuthorization(String sessionKey,String actionId,Properties props)
	{
		if(sessionKey.indexOf("NOAUTH") != -1)
		{
			return true;
		}
		String userName = getUserNameForSession(sessionKey);
		return NmsUtil.checkAuthorization(userName,actionId,props);
	}

	/**
	 * Given sessionCreateId 7, the key "abc+12" looks up "712", which is the key that USER_NAME
	 * with uniqueId "12" stored. Returns null for a null key or a key without '+'.
	 */
	public String getUserNameForSession(String sessionKey)
	{
		if(sessionKey != null)
		{
			int index = sessionKey.indexOf("+");
			if(index != -1)
			{
				return (String)userNameHash.get(sessionCreateId + sessionKey.substring(index+1));
			}
		}
		return null;
	}

	/**
	 * An inner class so that its run can reach cleanUp and keepAliveObj on the owning session.
	 */
	private class FEKeepAliveObject extends KeepAliveObject
    {
        public FEKeepAliveObject(String name, int interval, int missedLimit)
		{
            super(name,interval,missedLimit);
        }

        public void run()
        {
            NmsLogMgr.MISCUSER.log(NmsUtil.GetString("No keep alive from FE ")+keepAliveObj+" "+NmsUtil.GetString("cleaning Up"),1);
            cleanUp();
        }
    }



	/**
	 * The value is read in millions of bytes, so "8" gives 8,000,000. A non-number is logged and
	 * the limit stays unchanged, and the product must fit in an int, so only values up to 2147
	 * fit.
	 */
	void setMaxQueueSize ()
	{
			String maxSize = NmsUtil.getParameter("BE_FE_MAX_QUEUE_SIZE");
			if ( maxSize != null )
			{
				try
				{
					maxQueueSize = (new Integer(maxSize)).intValue();
					maxQueueSize *= 1000000;
				}
				catch ( Exception e )
				{
					NmsLogMgr.MISCERR.fail("Exception while reading BE_FE_MAX_QUEUE_SIZE ",e);
				}
			}
	}
}
