/*
 * Command-line client that asks a running server to shut down, trying up to three channels in
 * turn. The first is a raw TCP exchange of length-prefixed NmsPDU frames (a challenge request,
 * then a shutdown request); the second is an HTTP call to an admin servlet; the third is a lookup
 * of a ShutDownAPI object in an RMI registry. shutDownServer stores host, ports, credentials and
 * the crypto helper in fields before any channel runs, and every channel reads them from there.
 * The web path first probes the web server on a background thread (run) while checkConnection
 * polls shared flags. Authentication and authorization failures surface as ShutDownException; main
 * prints any error to standard error.
 */
package com.adventnet.nms.util;

import com.adventnet.nms.admin.ShutDownAPI;
import com.adventnet.nms.admin.ShutDownException;
import com.adventnet.nms.protocol.NmsPDU;
import com.adventnet.nms.startnms.GenericConstants;
import com.adventnet.security.AuthUtil;
import com.adventnet.security.authentication.AuthenticationAPI;
import com.adventnet.security.authentication.AuthenticationException;
import com.adventnet.security.crypto.CryptoGraphAPI;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.rmi.Naming;

public class StandAloneShutDown implements Runnable, GenericConstants
{
    /**
     * Passed to ParseOptions in main; the bracketed options match the six entries of the options
     * array there.
     */
    static String Usage =
        NmsUtil.GetString("java StandAloneShutDown [-h host] [-wp webServerPort] [-rp rmiRegPort] [-tp tcpPort] [-u username] [-p password]");

    private static String NL = System.getProperty("line.separator");

    private String host = null;
    private String webServerPort = null;
    private String rmiRegPort = null;
    private String tcpPort = null;
    private String user = null;
    private String password = null;
    private Thread checkConnection = null;
    private CryptoGraphAPI crypto = null;
    private boolean connectionEstablished = false;
    private static boolean isInitialized = false;
    private int timeOut = 60;
    private int sleepPeriod = 250;
    /**
     * Number of polling ticks before the web probe gives up: (60 * 1000) / 250 = 240 ticks, about
     * 60 seconds.
     */
    private int retry = (timeOut * 1000) / sleepPeriod;
    /**
     * Cleared only in the finally block of run, which is how the polling loop in checkConnection
     * learns the probe thread has ended.
     */
    private boolean checkConnectionInProgress = true;

    /**
     * Starts run on a separate thread and polls every sleepPeriod ms. It returns as soon as run
     * clears checkConnectionInProgress, and connectionEstablished then holds the result.
     */
    private void checkConnection(){
        int ctr = 0;
        System.out.print(NL+""+NmsUtil.GetString("Trying to connect to web server ."));
        checkConnection = new Thread(this, "checkconnection");
        checkConnection.start();
        while(true){
            if(!checkConnectionInProgress){
                return;
            }
            // Prints one dot every 4 ticks of 250 ms, i.e. one per second.
            if(ctr%4 == 0){
                System.out.print(".");
            }
            try{
                Thread.sleep(sleepPeriod);
            }catch(InterruptedException ie){
                return;
            }
            ctr++;
            // After 240 ticks the probe thread is stopped, so connectionEstablished stays false
            // and the caller falls back to RMI.
            if( (ctr >= retry) && checkConnection != null){
                checkConnection.stop();
                System.out.println(". "+NmsUtil.GetString("failed")+NL);
                break;
            }
        }
    }

    /**
     * Channels run in fixed order: TCP if tcpPort is given, then the web probe if webServerPort is
     * given, then RMI if the web server was not reached and rmiRegPort is given, otherwise the
     * HTTP servlet call. A normal return is treated by main as success.
     */
    public void shutDownServer(String host, String webServerPort, String rmiRegPort, String tcpPort, String user,
                               String password) throws Exception
    {
        try
        {
            // main already calls initialize, so this only runs when shutDownServer is invoked
            // directly; the flag stays false if an earlier initialize failed, giving it another
            // try.
            if (!isInitialized)
            {
                initialize();
            }
            InetAddress address = InetAddress.getByName(host);
            // The resolved host name goes into the field that tcpShutDown, run and the RMI methods
            // use. The availability checks below read the parameter instead.
            this.host = address.getHostName();
            this.webServerPort = webServerPort;
            this.rmiRegPort = rmiRegPort;
            this.tcpPort = tcpPort;
            this.user = user;
            this.password = password;
            // When this returns non-null, the TCP and RMI paths send the encrypted password as the
            // key instead of a challenge-derived key.
            crypto = NmsUtil.getCryptoGraphAPI();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try{
            // tcpShutDown either returns true or throws. A ShutDownException (a definite answer
            // from the server) is rethrown, while any other failure, such as a refused connection
            // or a non-numeric port, falls through to the next channel.
            if (checkStr(host) && checkStr(tcpPort) && tcpShutDown())
            {
                return;
            }
        }catch(Exception exp){
            if(exp instanceof ShutDownException){
                throw(exp);
            }
        }
        if (checkStr(host) && checkStr(webServerPort))
        {
            System.out.println(NmsUtil.GetString("Trying to ShutDown thru the Web Server")+NL);
            checkConnection();
            if(!connectionEstablished){
                System.out.println(NmsUtil.GetString("Could not establish connection to Web Server at host ")+host+NL);
            }

        }
        // RMI is used only when the web server was not reached; its result, normal or exceptional,
        // ends the method.
        if (!connectionEstablished && checkStr(host) && checkStr(rmiRegPort))
        {
            System.out.println(NmsUtil.GetString("Trying to ShutDown using remote API")+NL);
            rmiShutDown();
            return;
        }
        System.out.println(NmsUtil.GetString("Trying to Shut down the server ... ")+NL);
        BufferedReader in = null;
        boolean unAuthorized = false;
        boolean unAuthenticated = false;
        try
        {
            // Credentials travel as the request headers userName and password, and confirm=yes is
            // sent in the query string.
            String link = "http://" + host + ":" + webServerPort + "/admin_servlets/com.adventnet.nms.servlets.ShutDown?confirm=yes";
            URL url = new URL(link);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("userName", user);
            conn.setRequestProperty("password", password);
            InputStream is = conn.getInputStream();
            String line = null;
            in = new BufferedReader(new InputStreamReader(is));
            // Reads the reply line by line and stops at the first marker found. If no marker
            // appears, the flags stay false and the method returns normally.
            while ((line = in.readLine()) != null)
            {
                if (line.indexOf("unAuthorized") != -1)
                {
                    unAuthorized = true;
                    break;
                }
                else if (line.indexOf("unAuthenticated") != -1)
                {
                    unAuthenticated = true;
                    break;
                }
                else if (line.indexOf("successfully") != -1)
                {
                    break;
                }
            }
        }
        catch (MalformedURLException e)
        {
		    throw new Exception(NmsUtil.GetString("Invalid URL"));
        }
        catch (ConnectException e)
        {
		    throw new Exception(NmsUtil.GetString("Connection Refused"));
        }
        catch (UnknownHostException e)
        {
		    throw new Exception(NmsUtil.GetString("Unknown Host"));
        }
        catch (IOException e)
        {
            throw new Exception(e.getMessage());
        }
        if (unAuthorized)
        {
            throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ")+user+NmsUtil.GetString(" to do the requested operation"),null,ShutDownException.AUTHORIZATION_FAILURE);
        }
        else if (unAuthenticated)
        {
            throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ")+user+". "+NmsUtil.GetString("Please verify the user name and password"),null,ShutDownException.AUTHENTICATION_FAILURE);
        }
    }

    /**
     * The key comes from crypto when present, otherwise from a challenge issued by the server's
     * authentication object in the same registry.
     */
    private void rmiShutDown() throws Exception
    {
        String key = null;
        if (crypto != null)
        {
            key = crypto.enCrypt(password);
        }
        else
        {
            key = getKeyForPassword(user);
        }
        if (key == null)
        {
            throw new ShutDownException(NmsUtil.GetString("Error while authenticating user"),null,ShutDownException.AUTHENTICATION_FAILURE);
        }
        boolean isFound = false;
        String rmiURL = "rmi://" + host + ":" + rmiRegPort + "/ShutDownAPI";
        try
        {
            // isFound marks that the lookup succeeded. Later exceptions other than the two
            // recognised ShutDownException codes are swallowed, and the method returns normally.
            ShutDownAPI shutDownObj = (ShutDownAPI)Naming.lookup(rmiURL);
            isFound = true;
            shutDownObj.shutDownServer(user, key);
        }
        catch (ShutDownException se)
        {
            if(se.getErrorCode() == ShutDownException.AUTHENTICATION_FAILURE){
                throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ")+user+". "+NmsUtil.GetString("Please verify the user name and password"),null,se.getErrorCode());
            }
            else if(se.getErrorCode() == ShutDownException.AUTHORIZATION_FAILURE){
                throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ")+user+NmsUtil.GetString(" to do the requested operation"),null,se.getErrorCode());
            }
        }
        catch (Exception e)
        {
            // Only a failed lookup, for example an unbound name or an unreachable registry, is
            // rethrown unchanged.
            if (!isFound)
            {
                throw e;
            }
        }
    }


    /**
     * Looks up NmsAuthenticationAPI in the same registry, fetches a challenge for the user and
     * combines it with the password field through AuthUtil. Every failure after the lookup becomes
     * an AUTHENTICATION_FAILURE ShutDownException.
     */
    private String getKeyForPassword(String name) throws Exception
    {
        String challenge = null;
        AuthenticationAPI authAPI = null;
        try
        {
            authAPI = (AuthenticationAPI)Naming.lookup("rmi://" + host + ":" + rmiRegPort + "/NmsAuthenticationAPI");
        }
        catch (Exception e)
        {
            throw new Exception(NmsUtil.GetString("Can not connect to host : ") + host + " . " + NmsUtil.GetString("Error message given was ") + e.getMessage());
        }
        String key = null;
        try
        {
            challenge = authAPI.getChallenge(name);
            key = AuthUtil.getChallengeKey(name, password, challenge);
        }
        catch (AuthenticationException e)
        {
            throw new ShutDownException(NmsUtil.GetString("Authentication failed"), null, ShutDownException.AUTHENTICATION_FAILURE);
        }
        catch (Exception e)
        {
            throw new ShutDownException(NmsUtil.GetString("Error while authenticating user"), null, ShutDownException.AUTHENTICATION_FAILURE);
        }
        return key;
    }

    /**
     * Two request/response rounds on one socket. Operation 1003 sends the user and expects a
     * challenge back, then operation 1002 sends the user and key. It returns true unless the reply
     * carries sub-id 801, 802 or 803 or an exception occurs. The socket is closed in finally on
     * every path.
     */
    private boolean tcpShutDown() throws Exception
    {
 	    Socket nmsSocket = null;
        try
        {
 	        InetAddress address = InetAddress.getByName(host);
            // A non-numeric port throws NumberFormatException here, which shutDownServer treats as
            // a fall-through to the next channel.
            int portNo = new Integer(tcpPort).intValue();
            nmsSocket = new Socket(address, portNo);
 	        ByteArrayOutputStream bstr = new ByteArrayOutputStream();
            DataOutputStream output = new DataOutputStream(bstr);
 	        String id = "GENERIC_ID";
            String uniqueId = "0";
            // 1003: ask the server for an authentication challenge
            int operationId = 1003;
            output.writeInt(operationId);
            output.writeUTF(user);
            NmsPDU request = new NmsPDU(id, uniqueId, bstr.toByteArray());
            sendNmsPDU(request, nmsSocket);
            NmsPDU response = receiveNmsPDU(nmsSocket);
            id = response.id;
            uniqueId = response.uniqueID;
            byte[] data = response.data;
            String challenge = null;

            // The challenge is read only from a reply whose id is GENERIC_ID and whose first int
            // is 1003. Any other reply, or a reply without the UTF string (EOFException), leaves
            // challenge null.
            if (id.equals("GENERIC_ID"))
            {
                DataInputStream dInput = new DataInputStream(new ByteArrayInputStream(data));
                int replyId = dInput.readInt();
                if (replyId == 1003)
                {
                    try
                    {
                        challenge = dInput.readUTF();
                    }
                    catch (EOFException ex)
                    {
                    }
                }
            }
            // The error code -1 differs from the AUTHENTICATION_FAILURE code used by the other
            // paths, although the message is the same.
            if (challenge == null) {
                throw new  ShutDownException(NmsUtil.GetString("Authentication failed for user ")+user+". "+NmsUtil.GetString("Please verify the user name and password"),null,-1);
            }
            ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
            DataOutputStream dOutput = new DataOutputStream(bytestream);
            String key = null;
            if (crypto != null)
            {
                key = crypto.enCrypt(password);
            }
            else
            {
                key = AuthUtil.getChallengeKey(user, password, challenge);
            }
            // 1002: request the shutdown with the user's key
            operationId = 1002;
            dOutput.writeInt(operationId);
            dOutput.writeUTF(user);
            dOutput.writeUTF(key);

            request = new NmsPDU("GENERIC_ID", "0", bytestream.toByteArray());
            sendNmsPDU(request, nmsSocket);
            response = receiveNmsPDU(nmsSocket);
            id = response.id;
            byte[] data1 = response.data;
            // The reply payload is two ints, the operation id and a sub-id. Only operation 1002
            // with sub-ids 801, 803 or 802 is turned into an error; any other combination counts
            // as success.
            if (id.equals("GENERIC_ID"))
            {
                DataInputStream din = new DataInputStream(new ByteArrayInputStream(data1));
                int operationID = din.readInt();

                int subID = din.readInt();
		        if (operationID == 1002){
			        if (subID == 801)
                    {
                        throw new ShutDownException(NmsUtil.GetString("Authentication failed for user ")+user+". "+NmsUtil.GetString("Please verify the user name and password"),null,-1);
                    }
                    else if (subID == 803)
                    {
                        throw new ShutDownException(NmsUtil.GetString("Authorization failed for user ")+user+NmsUtil.GetString(" to do the requested operation"),null,-1);
                    }
                    else if (subID == 802)
                    {
                        throw new ShutDownException(NmsUtil.GetString("There was a problem in Shutting Down the Web NMS server. Please refer Log files"),null,-1);
                    }
		        }
            }
        }
        catch (Exception e)
        {
	        // Prints a notice for every failure, including ShutDownExceptions thrown just above,
	        // before rethrowing it to shutDownServer.
	        System.out.println(NmsUtil.GetString("Could not Shutdown the server through TCP from the host ")+host+NL);
	        throw e;
        }
	finally{
            if (nmsSocket != null) {
                try {
                    nmsSocket.close();
                } catch (Exception ex) {

		        }
	        }
	}
        return true;
    }

    /**
     * Frame format: a 4-byte big-endian length written by DataOutputStream.writeInt, followed by
     * that many bytes of the serialized PDU. receiveNmsPDU reads the same layout.
     */
    private void sendNmsPDU(NmsPDU msg, Socket link) throws Exception
    {
        try
        {
            byte[] out = NmsPDU.serializeNmsPDU(msg);
            DataOutputStream dataOut = new DataOutputStream(link.getOutputStream());
            int outLen = out.length;
            dataOut.writeInt(outLen);
            dataOut.write(out, 0, outLen);
            dataOut.flush();
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    private NmsPDU receiveNmsPDU(Socket link) throws Exception
    {
        try
        {
            DataInputStream pktSizeReader = new DataInputStream(link.getInputStream());
            // Multiplying by 1000L does the arithmetic in long; 60 s gives a deadline 60000 ms
            // ahead.
            long deadline = System.currentTimeMillis() + timeOut * 1000L;
            while (true)
            {
                // Polls available() every 100 ms until the deadline. Once any byte has arrived,
                // readInt and readFully block until the whole frame is read, so the deadline only
                // limits the wait for the first byte.
                if(pktSizeReader.available() > 0) {
                    int rbytes = pktSizeReader.readInt();
                    byte[] reqbuffer = new byte[rbytes];
                    pktSizeReader.readFully(reqbuffer);
                    return NmsPDU.deSerializeNmsPDU(reqbuffer);
                }
                else{
                    if (System.currentTimeMillis() >= deadline) {
                        throw new IOException(NmsUtil.GetString("No response from server"));
                    }
                    Thread.sleep(100);
                }
            }
        }
        catch (Exception e)
        {
            throw e;
        }
    }

    private int count = 0;

    /**
     * Runs on the checkconnection thread started by checkConnection. Success is recorded in
     * connectionEstablished, and the finally block always clears checkConnectionInProgress so the
     * polling loop can exit.
     */
    public void run(){
        try{
           new CheckWebServerConnection().checkWebServerConnection(host,webServerPort);
           connectionEstablished = true;
           System.out.println(". "+NmsUtil.GetString("connected")+NL);
        }catch (Exception e) {
           System.out.println(". "+NmsUtil.GetString("failed")+NL);
        }
	finally {
	   checkConnectionInProgress = false;
	}
    }

    public static void main(String args[])
    {
        String options[] =
            {
                "-h", "-wp", "-rp", "-tp", "-u", "-p"
            };
        // Values are read by position matching options: 0 host, 1 web server port, 2 RMI registry
        // port, 3 TCP port, 4 user, 5 password.
        String optionsvalue[] =
            {
                null, null, null, null, null, null
            };
        new ParseOptions(args, options, optionsvalue, Usage);
        try
        {
            initialize();
            new StandAloneShutDown().shutDownServer(optionsvalue[0], optionsvalue[1], optionsvalue[2], optionsvalue[3],
                                                         optionsvalue[4], optionsvalue[5]);
            // Reached only when shutDownServer returns without throwing, including the cases where
            // a channel found no error marker in the reply.
            System.out.println(NmsUtil.GetString("The WebNMSServer on host")+" \""+optionsvalue[0]+"\" "+NmsUtil.GetString("was successfully shutdown"));
        }
        catch (ShutDownException e)
        {
            message(e.getMessage());
        }
        catch (Exception e)
        {
            message(e.getMessage());
        }
    }

    /**
     * The webnms.rootdir system property, when set, overrides PureUtils.rootDir before the server
     * parameters and resource bundle are loaded. isInitialized is set only if both loads succeed.
     */
    static void initialize()
    {
        try
        {
            String serverDir = System.getProperty("webnms.rootdir");
            if (serverDir != null)
            {
                PureUtils.rootDir = serverDir;
            }
            NmsUtil.readServerParams();
            FrameworkAPI.initializeResourceBundle();
            isInitialized = true;
        }
        catch (Exception e)
        {
            message(e.getMessage());
        }
    }

    static void message(String s)
    {
        System.err.println(s + "\n");
    }

    private boolean checkStr(String str)
    {
        // Rejects null and whitespace-only values; "  " trims to length 0 and returns false.
        if ((str == null) || (str.trim().length() <= 0))
        {
            return false;
        }
        return true;
    }
}
