package com.adventnet.nms.tftp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Properties;

/**
 * Serves a write request: acknowledges the client's DATA packets from a new port
 * and stores their bytes in the requested file under the root directory.
 */
class TftpReceive implements Runnable, Tftp1350
{
    private DatagramSocket socket;
    private InetAddress client;
    private int port;
    private OutputStream dest;
    private TftpError errObj = new TftpError();
    private int retries = 0;
    private long transferID = 0;
    private String sfile = null;

    /**
     * Opens the file named in the write request packet for writing.
     *@param packet DatagramPacket object sent by client.
     *@param rootDir Root directory where all the received files are stored.
     *@param timeout Timeout value for the data to receive.
     *@param retries No. of retries for any data transfer failure.
     */
    public TftpReceive(DatagramPacket packet, String rootDir, int timeout, int retries) throws TftpException {
        transferID = TftpServer.id;
        this.retries = retries;
        client = packet.getAddress();
        port = packet.getPort();
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
        }
        catch(IOException e) {
            if(socket != null)
                socket.close();
            throw new TftpException((short)0, e.toString());
        }
        try {
            String relfile = new String(new UdpData(packet.getData()).get(2, (byte)0)).replace('\\', '/');
            if(!rootDir.endsWith("/"))
                rootDir = rootDir + "/";
            sfile = relfile.startsWith("/") ? relfile : rootDir + relfile;
            File file = new File(sfile);
            String root = new File(rootDir).getCanonicalPath().replace('\\', '/');
            if(!root.endsWith("/"))
                root = root + "/";
            if(!root.equals("/") && !file.getCanonicalPath().replace('\\', '/').startsWith(root))
                throw new TftpException((short)2, "Permission denied for accessing the file : " + file);
            if(file.isDirectory())
                throw new TftpException((short)2, "Not a File " + file);
            if(file.exists() && !file.canWrite())
                throw new TftpException((short)2, "Write Failed " + file);
            dest = new BufferedOutputStream(new FileOutputStream(file));
        }
        catch(TftpException err) {
            errObj.sendErr(err.getErrorCode(), err.getErrorMessage(), packet, socket);
            socket.close();
            throw err;
        }
        catch(IOException e) {
            errObj.sendErr((short)2, e.toString(), packet, socket);
            socket.close();
            throw new TftpException((short)2, e.toString());
        }
    }

    public void run() {
        try {
            doReceive();
        }
        catch(TftpException e) {
            TftpServer.logException(e);
        }
    }

    /**
     * Acknowledges block 0, then each DATA block in turn, writing its bytes to the file,
     * until a block shorter than 512 bytes ends the file. On a timeout the last ACK is
     * sent again, up to the retries; a duplicate block means the ACK was lost.
     */
    private void doReceive() throws TftpException {
        Properties properties = null;
        boolean senderr = true;
        if(TftpServer.tftpLogger != null) {
            properties = new Properties();
            properties.put("command", new Short(WRQ));
            properties.put("transactionID", new Long(transferID));
            properties.put("clientIP", client.getHostAddress());
            properties.put("portNo", new Integer(port));
            properties.put("fileName", sfile);
        }
        try {
            UdpData ack = new UdpData(4);
            ack.put(0, ACK);
            UdpData data = new UdpData(SEGMENT_SIZE + 4);
            DatagramPacket in = new DatagramPacket(data.bytes, data.bytes.length);
            short block = 0;
            int count = 0;
            boolean last = false;
            while(true) {
                ack.put(2, block);
                socket.send(new DatagramPacket(ack.bytes, ack.bytes.length, client, port));
                if(last)
                    break;
                while(true) {
                    try {
                        in.setLength(data.bytes.length);
                        socket.receive(in);
                    }
                    catch(InterruptedIOException e) {
                        if(count++ < retries)
                            break;
                        throw new TftpException((short)0, "Timed Out");
                    }
                    if(in.getPort() != port || !client.equals(in.getAddress())) {
                        errObj.sendErr((short)5, "Unknown transfer ID", in, socket);
                        continue;
                    }
                    if(data.get(0) == ERROR)
                        senderr = false;
                    errObj.checkErr(data, true);
                    if(data.get(0) != DATA)
                        throw new TftpException((short)4, "Illegal TFTP operation");
                    if(data.get(2) != (short)(block + 1))
                        break;
                    count = 0;
                    block++;
                    dest.write(data.bytes, 4, in.getLength() - 4);
                    if(in.getLength() < SEGMENT_SIZE + 4) {
                        dest.close();
                        last = true;
                    }
                    break;
                }
            }
            if(properties != null) {
                properties.put("message", "File Receiving Finished.");
                properties.put("time", new Long(System.currentTimeMillis()));
                properties.put("type", new Short((short)101));
                properties.put("currentClients", new Integer(TftpServer.clients - 1));
                TftpServer.log(properties);
            }
        }
        catch(Exception e) {
            short errcode = 0;
            String errtext = e.toString();
            if(e instanceof TftpException) {
                errcode = ((TftpException)e).getErrorCode();
                errtext = ((TftpException)e).getErrorMessage();
            }
            if(properties != null) {
                properties.put("message", errtext);
                properties.put("errorCode", new Short(errcode));
                properties.put("time", new Long(System.currentTimeMillis()));
                properties.put("type", new Short((short)5));
                properties.put("currentClients", new Integer(TftpServer.clients - 1));
                TftpServer.log(properties);
            }
            if(senderr)
                errObj.sendErr(errcode, errtext, new DatagramPacket(new byte[0], 0, client, port), socket);
            throw e instanceof TftpException ? (TftpException)e : new TftpException(errtext);
        }
        finally {
            synchronized(TftpServer.avoidDeadLock) {
                TftpServer.clients--;
            }
            socket.close();
            try {
                dest.close();
            }
            catch(IOException e) { }
        }
    }
}
