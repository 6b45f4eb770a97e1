/*
 * Opens a session with the server over HTTP or HTTPS and then relays traffic between a loaded
 * session analyzer and a servlet until either side stops. run builds the servlet URL, sends an
 * OPEN_SESSION hello, reads the server-assigned session id from the reply, and loads the analyzer
 * class named in configuration. It then loops: each analyzer output is posted as a length-prefixed
 * serialized PDU on a fresh connection, and the decoded reply is fed back to the analyzer. The
 * connected flag and UNIQUE_ID are shared with close(), which a CLOSE_SESSION reply can trigger
 * mid-loop.
 */
package com.adventnet.tools.sum.client.session;

import com.adventnet.tools.sum.client.util.SUMClientUtil;
import com.adventnet.tools.sum.common.util.SUMParser;
import com.adventnet.tools.sum.log.SUMLogManager;
import com.adventnet.tools.sum.protocol.SUMPDU;
import com.adventnet.tools.sum.transport.SUMSSLConnection;
import com.adventnet.tools.sum.transport.SUMTransportException;
import com.adventnet.tools.sum.transport.session.SUMIOAndDataAnalyzer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;
import java.util.Random;

/**
 * This wraps all tcp packets and sends it through http protocol
 */
public class SUMHttpResponseHandler implements Runnable {

    /**
     * Source of the per-request ids made by genReqID; each HTTP exchange gets a new one.
     */
    private Random rand = null;
    /**
     * Session id the server returns in the OPEN_SESSION reply; every PDU after the hello is sent
     * under it.
     */
    private String UNIQUE_ID = null;
    private SUMIOAndDataAnalyzer sumsc = null;
    /**
     * Keeps the relay loop in sendBusinessData running; close() clears it when the server ends the
     * session.
     */
    private boolean connected = false;

    private String hostName = null;
    private String jsessionId = null;
    private int httpPort = 0;
    private URL servletURL = null;
    private String context = null;
    private String protocolName = null;

    public SUMHttpResponseHandler(String hostName, String jsessionId, int httpPort) {
        this.hostName = hostName;
        this.jsessionId = jsessionId;
        this.httpPort = httpPort;
        rand = new Random();
    }

    public SUMHttpResponseHandler(String hostName, String jsessionId, int httpPort, String context) {
        this.hostName = hostName;
        this.jsessionId = jsessionId;
        this.httpPort = httpPort;
        this.context = context;
        rand = new Random();
    }

    /**
     * Failures are only reported, and the revert and exit flags only set, when the progress status
     * is 104; otherwise the exception is dropped and the thread ends quietly.
     */
    public void run() {
        try {
            constructURL();
            sendHello();
        } catch (Exception excp) {
            if (SUMClientUtil.getProgressStatus() == 104) {
                SUMClientUtil.showError("Problem in communicating with Update Manager Server",
                                        "Connection Refused");
                SUMClientUtil.setExitStatus(100);
                SUMLogManager.fail(excp.getMessage(), excp);
                SUMClientUtil.setRevert(true);
                SUMClientUtil.setProgressStatus(106);
            }
        }
    }

    private void constructURL() throws Exception {
                                  
        // Any Protocol value other than "https", including a missing one, selects plain HTTP.
        Properties prop = SUMParser.getInstance().getTransportClientClassProps();
        protocolName = prop.getProperty("Protocol");
   
        if(protocolName == null){
            protocolName = "http"; 
        }

        // Without a context the path is prefixed with "/SUM"; with context "/ctx" and session
        // "ABC" the path becomes
        // "/ctx/com.adventnet.tools.sum.transport.SUMCommunicationServlet;jsessionid=ABC".
        if (context == null) {
	     if(protocolName.equals("https")){        
                  servletURL = new URL("https", hostName, httpPort, new StringBuffer().
                                   append("/SUM/com.adventnet.tools.sum.transport.SUMCommunicationServlet;jsessionid=").
                                   append(jsessionId).toString());
	     } else {
                 servletURL = new URL("http", hostName, httpPort, new StringBuffer().
                                   append("/SUM/com.adventnet.tools.sum.transport.SUMCommunicationServlet;jsessionid=").
                                   append(jsessionId).toString());
             }
        } else {
            if(protocolName.equals("https")){
                 servletURL = new URL("https", hostName, httpPort, new StringBuffer().
                                  append(context).append("/com.adventnet.tools.sum.transport.SUMCommunicationServlet;jsessionid=").
                                  append(jsessionId).toString());
            } else {
                servletURL = new URL("http", hostName, httpPort, new StringBuffer().
                                  append(context).append("/com.adventnet.tools.sum.transport.SUMCommunicationServlet;jsessionid=").
                                  append(jsessionId).toString());
            }
        }
        if (servletURL == null) {
            throw new SUMTransportException("Unable to connect to Smart Update Manager Server."
                                            + "The URL is null");
        }
    }

    /**
     * The hello payload is an object stream holding only the int 0. connected is set before the
     * exchange so that a CLOSE_SESSION reply, which clears it, stops the relay loop before it
     * starts. If the reply's int is not 1, no analyzer is created and sendBusinessData throws.
     */
    private void sendHello() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oop = null;
        oop = new ObjectOutputStream(baos);
        oop.writeInt(0);
        oop.flush();
        connected = true;
        byte[] data = process("OPEN_SESSION", baos.toByteArray());
        if (data == null) {
            SUMLogManager.fail("UMC :Unable to open connection with server");
            throw new Exception("Unable to open connection with server");
        }
        ObjectInputStream inp = openSessionStream(data);
        int reqId = inp.readInt();
        if (reqId == 1) {
            UNIQUE_ID = (String) inp.readObject();
            SUMLogManager.log(new StringBuffer().append("UMC :UniqueId for the client Session is ").append(UNIQUE_ID).toString());
            createClientSession();
        }

        sendBusinessData(data);
    }

    /**
     * Any class or proxy descriptor in the stream is rejected with InvalidClassException. Strings
     * are read by ObjectInputStream without resolving a class, so readInt and the String id still
     * work.
     */
    private static ObjectInputStream openSessionStream(byte[] data) throws IOException {
        return new ObjectInputStream(new ByteArrayInputStream(data)) {
            protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                throw new InvalidClassException(desc.getName(), "Unexpected class in session reply");
            }

            protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                throw new InvalidClassException("Unexpected proxy class in session reply");
            }
        };
    }

    /**
     * Starts by handing the OPEN_SESSION reply to the analyzer. From then on each server reply
     * becomes the analyzer's next input. The loop ends when the analyzer returns null or a
     * CLOSE_SESSION reply clears connected. The analyzer's close data is still posted afterwards,
     * and close() runs only if the server has not already closed the session.
     */
    private void sendBusinessData(byte[] data) throws Exception {

        if (sumsc != null) {
            byte[] receiveData = data;

            while (connected) {
                byte[] sendData = sumsc.process(receiveData);
                if (sendData == null) {
                    SUMLogManager.log("No request from client.so closing the connection with SUM Server");
                    break;
                }
                // A null reply, whether from an empty payload or a CLOSE_SESSION, goes straight
                // back into the analyzer on the next pass if connected is still true.
                receiveData = process(UNIQUE_ID, sendData);
            }
            byte[] closeData = sumsc.close();
            if (closeData != null) {
                process(UNIQUE_ID, closeData);
            }

            if (connected) {
                close();
            }
        } else {
            throw new Exception("Exception while creating SUMIOAndDataAnalyzer instance");
        }
    }

    /**
     * The "className" entry is removed so it is not passed to init. The named class must implement
     * SUMIOAndDataAnalyzer and have an accessible no-arg constructor for newInstance.
     */
    private void createClientSession() throws Exception {
        Properties props = SUMParser.getInstance().getSessionClientClassProps();
        String sessionClassName = null;
        if (props != null) {
            sessionClassName = (String) props.remove("className"); // extract
                                                                    // classname
                                                                    // and
                                                                    // remove it
        }
        if (sessionClassName == null) {
            sessionClassName = "com.adventnet.tools.sum.client.session.SUMClientSockConnectionImpl";
        }
        Class sessClass = Class.forName(sessionClassName);
        if (!SUMIOAndDataAnalyzer.class.isAssignableFrom(sessClass)) {
            throw new Exception(new StringBuffer().append("Class ").append(sessionClassName).append(" doesn't implement ").append("SUMIOAndDataAnalyzer ").toString());
        }
        sumsc = (SUMIOAndDataAnalyzer) sessClass.newInstance();
        Properties clientProps = SUMParser.getInstance().getClientProps();
        // A null from getSessionClientClassProps is replaced by an empty set here.
        if (props == null) {
            props = new Properties();
        }
        // Client properties are copied over the session properties, so a key present in both takes
        // the client value.
        props.putAll(clientProps);
        sumsc.init(props); // initialize the session analyzer
    }

    /**
     * Opens a new connection for every exchange. The id is "OPEN_SESSION" for the hello and
     * UNIQUE_ID afterwards, while the random request id only labels the PDU. The returned value is
     * the reply's payload, or null when the reply is empty or closes the session.
     */
    private byte[] process(String id, byte[] data) throws Exception {
        String uniqueID = genReqID();
        byte[] serializedData = getSerializedData(id, uniqueID, data); // put unique_id, id and data in a protocolDataUnit and serialize it
        HttpURLConnection httpConnection = null;
        if(protocolName.equals("https")){       
              httpConnection = SUMSSLConnection.getHttpsURLConnection(servletURL);
	} else {
             httpConnection = (HttpURLConnection) servletURL.openConnection();
        }
        if (httpConnection == null) {
            throw new SUMTransportException("Unable to connect to Smart Update Manager Server. The URLConnection is null");
        }
        httpConnection.setDoInput(true);
        httpConnection.setDoOutput(true);
        send(httpConnection.getOutputStream(), serializedData); // send protocol data unit to server
        byte[] receiveData = receive(httpConnection.getInputStream()); // receive response from server

        return getDeserializedData(receiveData); // return protocol data unit from server

    }

    /**
     * Builds the frame in memory first, a 4-byte big-endian length followed by the PDU bytes, so
     * it reaches the connection in a single write. For example, a 10-byte PDU becomes 14 bytes.
     */
    private void send(OutputStream outputStream, byte[] serializedData) throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        dos.writeInt(serializedData.length);
        dos.write(serializedData, 0, serializedData.length);
        dos.flush();
        byte[] data = bos.toByteArray();
        outputStream.write(data, 0, data.length);
        outputStream.flush();
    }
	
    /**
     * The response starts with a status int, where 1000 means an invalid session and throws. A
     * length int and that many bytes follow. A length of 0 or below yields null rather than an
     * empty array.
     */
    private byte[] receive(InputStream inputStream) throws Exception {
        DataInputStream dis = new DataInputStream(inputStream);
        int len = 0;
        byte[] payload = null;
        int sessionStatus = dis.readInt(); // if status equals 1000, this is
                                            // invalid session
        if (sessionStatus == 1000) {
            throw new SUMTransportException("Invalid Session");
        }
        len = dis.readInt();

        if (len > 0) {
            payload = new byte[len];
            // readFully blocks until all len bytes have arrived or the stream ends, which throws
            // EOFException.
            dis.readFully(payload, 0, len);
        }
		
        return payload;
    }

    /**
     * puts unique_id, id and data as Protocol Data unit and returns a serialized
     * byte array of it
     * 
     * @param id
     * @param uniqueID
     * @param data
     * @return : serialized byte array of protocol Data Unit
     * @throws Exception
     */
    private byte[] getSerializedData(String id, String uniqueID, byte[] data) throws Exception {

        int len = data.length;

        byte[] cloneData = data.clone();
        SUMPDU pdu = new SUMPDU(id, uniqueID, data);
        byte[] bytes = SUMPDU.serializePDU(pdu);

        return bytes;
    }

    /**
     * get the data from the deserialized protocol data unit
     * 
     * @param receiveData
     * @return: protocol Data_unit data in the receiveData
     * @throws Exception
     */
    private byte[] getDeserializedData(byte[] receiveData) throws Exception {
        // An empty response is passed through as null, which the relay loop treats as no data.
        if (receiveData == null) {
            return null;
        }
        if (receiveData == SUMPDU.CLOSE_SESSION) {
            close();
        }
        SUMPDU sumpdu = SUMPDU.deSerializePDU(receiveData);

        String req = sumpdu.id;
        String uniqueReq = sumpdu.uniqueID;
        byte[] data = sumpdu.data;

        // A CLOSE_SESSION PDU ends the session locally and yields null instead of its payload.
        if (req.equals("CLOSE_SESSION")) {
            close();
            return null;
        }
        return data;
    }

    /**
     * Folds a random int into a smaller positive range. For example, -2000000000 is negated to
     * 2000000000, which is above 1073741823 and becomes 926258177, sent as the string "926258177".
     */
    private String genReqID() {
        int ReqID = rand.nextInt();

        if (ReqID < 0) {
            ReqID = -ReqID;
        }
        if (ReqID > 1073741823) {
            ReqID = ReqID - 1073741823;
        }

        return Integer.toString(ReqID);
    }

    /**
     * Ends the session locally. It clears connected and UNIQUE_ID and reports progress status 106.
     */
    private void close() {

        servletURL = null;
        UNIQUE_ID = null;
        SUMClientUtil.setProgressStatus(106);
        connected = false;
    }

}
