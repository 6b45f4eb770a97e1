package com.adventnet.nms.tftp;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Properties;

/**
 * This class initiates service to the client and uploads file to it.
 */
class TftpTransfer implements Runnable,Tftp1350{

protected DatagramSocket socket;
protected InetAddress client;
protected int port;
protected InputStream source;
private boolean toThrow =false;
public int status_percent = 0;
private TftpError errObj= new TftpError();  //Tftp Error Object
private int retries=1;
long transferID=0;
private String sfile=null;
private String errorString=null;

/**
 * Constructor.
 *@param packet DatagramPacket object sent by client.
 *@param rootDir Root directory where all the file uploads are done.
 *@param timeout Timeout value for the data to receive.
 *@param retries No. of retries for any data transfer failure.
 */
public TftpTransfer (DatagramPacket packet, String rootDir, int timeout,
					int retries) throws TftpException{
toThrow = true;
transferID=TftpServer.id;
try{
		this.retries=retries;

			//create the socket used for interaction with the client
			socket = new DatagramSocket();
			socket.setSoTimeout(timeout);

			//determine whom to send response
			client = packet.getAddress();
			port = packet.getPort();
			UdpData packetData = new UdpData(packet.getData());

			//construct the file name and check access restrictions
			String relfile = new String(packetData.get(2,(byte)0));
			// A trailing slash keeps the prefix checks below from matching a sibling directory
			// whose name merely starts with the root's name.
			if( !rootDir.endsWith("/"))
				rootDir = rootDir +"/";
			relfile = relfile.replace('\\','/');

			// An absolute request path is used as given; the root checks below still apply to it.
			if (!relfile.startsWith("/"))
				sfile = rootDir + relfile;
			else sfile = relfile;

			File file = new File(sfile);
			String relpath = (file.getParent()).replace('\\','/');
			String rootPath=rootDir;
			if (!relpath.endsWith("/"))
				relpath = relpath + "/";

			String osname = System.getProperty("os.name");
			String filePath=null;
			try {
				// The canonical path resolves ".." segments, so a name that climbs out of the root
				// fails the second check even when its parent text starts with the root.
				filePath = file.getCanonicalPath();
			}
			catch(IOException ie){
				filePath = relpath;
			}
			filePath=filePath.replace('\\','/');
				//If the Server is in Windows OS then lowercase the pathnames
				if (osname.startsWith("Windows") || osname.startsWith("windows")){
					relpath=relpath.toLowerCase();
					rootPath=rootDir.toLowerCase();
					filePath=filePath.toLowerCase();
				}
			// A root of "/" disables both containment checks.
			if (!(relpath.startsWith(rootPath)) && !rootPath.equals("/")){

				throw (new TftpException((short)2,
					"Pemission denied for accessing the file : "+file));
				}
			else if(!(filePath.startsWith(rootPath)) && !rootPath.equals("/")){
				throw (new TftpException((short)2,
					"Pemission denied for accessing the file : "+file));
				}
			if(!file.exists()){
				throw ( new TftpException((short)1,
					"File Not Found "+file));
			}
			else if (!file.isFile()){
				throw ( new TftpException((short)1,
					"Not a File " + file));
			}
			else if ( !file.canRead() ) {
				throw (new TftpException((short)2,
					"Read Failed "+file));
			}
			source = new BufferedInputStream(new FileInputStream(file));
}
catch( TftpException err)
{

	// The client gets an error packet before the exception propagates; other failures below are
	// rethrown with code 0 and no packet is sent.
	errObj.sendErr( err.getErrorCode(), err.getErrorMessage(),
					packet, socket );
	throw err;
}
catch(Exception e)
{
	throw (new TftpException((short)0,e.toString()));

}//catch

}//TransferThread()


/**
Constructor working on a socket supplied by the caller.
Opens the given file and waits for the client's first packet
to determine the client address and port.
 *@param packet DatagramPacket object sent by client.
 *@param s DatagramSocket object.
 *@param filePath Name of the file with it's path.
 *@param retries Number of retries in case of failures.
 */
public TftpTransfer (DatagramPacket packet,DatagramSocket s, String filePath, int retries)
						throws TftpException
{

	this.socket = s;
	this.sfile = filePath;
	toThrow = true;
	this.retries=retries;
	try
	{
		UdpData packetData = new UdpData(packet.getData());
		String relfile = new String(packetData.get(2,(byte)0));
		File file = new File(filePath);
			if(!file.exists()){
				throw ( new TftpException((short)1,
					" File Not Found"));
			}
			else if (!file.isFile()){
				throw ( new TftpException((short)1,
					" Not a File"));
			}
			else if ( !file.canRead() ) {
				throw (new TftpException((short)2,
					"Read only File"));
			}
			source = new BufferedInputStream(new FileInputStream(file));

			// 516 bytes is a 4-byte header plus 512 data bytes.
			UdpData firstPacket = new UdpData(new byte[516],516);
			DatagramPacket sendP = new DatagramPacket(firstPacket.bytes, firstPacket.bytes.length);
			//receive the data contained in the udp packet
			this.socket.receive(sendP);
			UdpData uData = new UdpData(sendP.getData());
			errObj.checkErr(uData,toThrow);
			client = sendP.getAddress();
			port = sendP.getPort();


	}
	catch(TftpException re){
		throw re;
	}
	catch(Exception e)
	{
		throw (new TftpException(e.toString()));
	}
}
/**
Implements run() method of thread; performs the transfer through
doTransfer(), which closes the DatagramSocket and InputStream used in this Class.
Failures are passed to the server's exception log.
*/
public void run () {
	try
	{
		doTransfer();

	}//try
	catch(TftpException e){
		TftpServer.logException(e);
		// -1 marks a failed transfer for anyone reading status_percent.
		status_percent = -1;
	}//catch



}//Run

/**
Transmits the file to client.
Transmit 512 bytes UDP packet to the client and waits for the acknowedgement.
 */

public void doTransfer() throws TftpException{
	DatagramPacket reply = null;
	short errcode = 0;
	String errtext=null;
	//set once a valid packet arrived from the client or the transfer timed out;
	//an error packet is then sent back on failure
	boolean senderr = false;
	Properties properties = null;
  boolean lost = false;

	if (TftpServer.tftpLogger != null){
		properties = new Properties();
		properties.put("command", new Short(RRQ));
		properties.put("transactionID", new Long(this.transferID));
		properties.put("clientIP", client.getHostAddress());
		properties.put("portNo", new Integer(port));
		properties.put("fileName", this.sfile);

	}

	try
	{
		reply = new DatagramPacket(new byte[512],512);
		UdpData uData = new UdpData(516);
		short block=1;
		int length;
		// Size snapshot for progress; for example, with 2048 available at the start and 1536 left,
		// progress is 100 - 75 = 25.
		int avail = source.available();
		uData.put(0,DATA);
		do
		{
			// The retry count restarts for every block.
			int count = 0;
			senderr = false;
			// block is post-incremented, so after this line the block just filled is block-1,
			// which is the ack number awaited below.
			uData.put(2,(block++));
			// At end of stream, read returns -1 and only the 4-byte header is sent, which ends the
			// transfer when the file size is a multiple of the segment size.
			length = source.read(uData.bytes, 4, uData.bytes.length - 4);
			resend:
			while(true) {

				if(length != -1) {
					socket.send(new DatagramPacket(uData.bytes, length + 4, client, port));
				} //if
				else
					socket.send(new DatagramPacket(uData.bytes, 4, client, port));

        lost = false;

        try {
          while(true)
          {
          	socket.receive(reply);
				    // A reply from another port aborts the whole transfer.
				    if(reply.getPort() != port)
					    throw new TftpException("Unexpected Port Number");
					UdpData ackData = new UdpData(reply.getData());
					errObj.checkErr(ackData, toThrow);
					// From here on a failure is reported to the client with an error packet.
					senderr = true;
					//wait for the ack of this block; an ack of the previous block means it was lost
					if (ackData.get(2) != (short)(block-1)) {
						if (ackData.get(2) != (short)(block-2))
							continue;
						lost = true;
					}
          if(lost) {
            String msg = "Packet: "+(block-1)+"  lost in the network,"+
                         " Hence retransmitting the DATA Packet";
            if(properties != null){
              properties.put("time", new Long(System.currentTimeMillis()));
              properties.put("type", new Short((short)5));
              properties.put("message", msg);
              properties.put("errorCode", new Short((short)0));
              TftpServer.log(properties);
            }//if
            else {
              System.out.println(msg);
               }//else
            continue resend;
          }//if
          break;
          }//while
        }//try
				catch(InterruptedIOException e) {
					// A timeout resends the same block, up to retries times, before the transfer
					// fails.
					if(count < retries) {
						String msg = "InterruptedIOException Occurred (Retry Count: "+
                          (count+1)+"), Retransmitting the DATA Packet";
						if(properties != null){
							properties.put("time", new Long(System.currentTimeMillis()));
							properties.put("type", new Short((short)5));
							properties.put("message", msg);
							properties.put("errorCode", new Short((short)0));
							TftpServer.log(properties);
						}//if
						else {
							System.out.println(msg);
               }//else

						count++;
						continue;
					} //if
					else{
						senderr = true;
					  throw new TftpException((short)0, "Timed Out");
					}//else
				} //catch
			status_percent = 100 - (int)(((double)source.available()/(double)avail)*100);
			// A short read, including -1, was the last block, so the transfer is complete.
			if( length != SEGMENT_SIZE ) {

				if(properties != null){
					properties.remove("errorCode");
					properties.put("message", "File Transfer Finished.");
					properties.put("time", new Long(System.currentTimeMillis()));
					properties.put("type", new Short((short)101));
					properties.put("currentClients", new Integer(TftpServer.clients-1));
					TftpServer.log(properties);
				}//if
				return;
			}//if
			// Leaves the resend loop to send the next block.
			break;
			} // while
		}
		while(true);
	} //try
	catch(Exception e){
	
		if(e.getMessage() != null)
			errtext = e.getMessage();
		else errtext= e.toString();
		errcode = 0;
		if(e instanceof TftpException){
			TftpException ee = (TftpException)e;
            errcode = ee.getErrorCode();
			if(ee.getErrorMessage() != null)
				errtext = ee.getErrorMessage();
		} //if
		if(properties != null){
			properties.put("message", errtext);
			properties.put("errorCode", new Short(errcode));
			properties.put("time", new Long(System.currentTimeMillis()));
			properties.put("type", new Short((short)5));
			properties.put("currentClients", new Integer(TftpServer.clients-1));
			TftpServer.log(properties);
		} //if
		if(senderr) {
			try {
				UdpData uData = new UdpData(516);
				DatagramPacket sendP = new DatagramPacket(uData.bytes,uData.bytes.length,
							client,port);
				errObj.sendErr(errcode, errtext, sendP, socket);
			} //try
			catch(Exception e1){
				TftpServer.logException(e1);
			} //catch
		} //if
		if(e instanceof TftpException){
			throw (TftpException)e;
		} //if
		    TftpServer.logException(e);
		throw (new TftpException(e.toString()));
	} //catch
	finally{
		// Every exit path releases this transfer's slot in the server's client count.
		synchronized(TftpServer.avoidDeadLock) {
			TftpServer.clients--;
		}//sync
		// The socket is closed here even when it was supplied by the caller.
		close(socket);
		close(source);
	} //finally
} //doTransfer


/**
*Method used to close the Object passed
*@param c Object to close of type DatagramSocket or InputStream.


*/
	private void close(Object c) {
		try {
			if(c == null)
				return;
			if(c instanceof DatagramSocket)
				((DatagramSocket)c).close();
			if(c instanceof InputStream)
				((InputStream)c).close();
		} //try
		catch(Exception e){
			// Close failures are ignored.
			return;
		}//catch
	} //close
}//class
