/*
 * Runs a TCP session against the server through a session provider that reads and writes whole
 * PDUs. A reader thread (run) decodes each incoming packet. A PDU with request id "0" is session
 * traffic: OPEN_SESSION creates the analyzer from configuration, CLOSE_SESSION closes, and
 * anything else is fed to the analyzer, whose answer is sent back. A PDU with any other request id
 * is a reply to syncSend: it is queued in responseList while the waiting caller polls for it, and
 * requestList holds each pending id with its send time for the timeout. close() nulls the provider
 * and both lists, which ends the reader loop and any pending sync wait.
 */
package com.adventnet.tools.sum.client.session;

import com.adventnet.tools.sum.client.util.SUMClientUtil;
import com.adventnet.tools.sum.common.util.SUMParser;
import com.adventnet.tools.sum.common.util.SUMSessionList;
import com.adventnet.tools.sum.common.util.SUMUtil;
import com.adventnet.tools.sum.log.SUMLogManager;
import com.adventnet.tools.sum.protocol.SUMPDU;
import com.adventnet.tools.sum.transport.SUMSessionInterface;
import com.adventnet.tools.sum.transport.SUMTransportException;
import com.adventnet.tools.sum.transport.session.SUMIOAndDataAnalyzer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

public class SUMTcpResponseHandler implements Runnable {

    /**
     * Generates the request ids that syncSend uses to match replies to requests.
     */
    private Random rand = null;
    private String UNIQUE_ID = null;
    private SUMIOAndDataAnalyzer sumsc = null;
    /**
     * Non-null only while the connection is open; the reader loop and send both stop once close()
     * nulls it.
     */
    private SUMSessionInterface sessionProvider = null;
    /**
     * Pending sync requests, each id mapped to the Date it was sent; checkTimeout reads it.
     */
    private SUMSessionList requestList = null;
    /**
     * Replies to sync requests, each id mapped to its payload until deQ takes it.
     */
    private SUMSessionList responseList = null;
    private long timeOutCount = 20000; // 20 seconds default timeout for sync
                                        // messages. user can set its own timeout
    private boolean syncsend = false;

    /**
     * Reads one packet per pass. Any read or processing exception ends the loop, and the error is
     * reported only when the progress status is 104. The loop also ends after close() has nulled
     * the provider.
     */
    public void run() {

        try {
            while (true) {
                try {
                    receive();
                } catch (Exception e) {
                    if (SUMClientUtil.getProgressStatus() == 104) {
                        SUMClientUtil.showError("Problem in communicating with Update Manager Server", "Connection Refused");
                        SUMClientUtil.setExitStatus(100);
                        SUMLogManager.fail("Problem in communicating with Update Manager Server", e);
                        SUMClientUtil.setRevert(true);
                        SUMClientUtil.setProgressStatus(106);
                    }
                    break;
                }
                if (sessionProvider == null) {
                    break;
                }
            }
        } catch (Exception excp) {
            SUMClientUtil.showError("Problem in communicating with Update Manager Server", "Connection Refused");
            SUMClientUtil.setExitStatus(100);
            SUMLogManager.fail("Problem in communicating with Update Manager Server", excp);

            SUMClientUtil.setProgressStatus(106);
            return;
        }
    }

    public SUMTcpResponseHandler(SUMSessionInterface sumsi) {
        sessionProvider = sumsi;
        requestList = new SUMSessionList();
        responseList = new SUMSessionList();
        rand = new Random();
    }

    /**
     * Sends the hello, an object stream holding only the int 0, as OPEN_SESSION with request id
     * "0". The session itself starts when processPackets sees the reply.
     */
    public void sendHello() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oop = null;
        oop = new ObjectOutputStream(baos);
        oop.writeInt(0);
        oop.flush();
        send("OPEN_SESSION", baos.toByteArray());
    }

    private void receive() throws Exception {

        if (sessionProvider != null) {
            byte[] receiveData = sessionProvider.read();
            processPackets(receiveData);
        }

    }

    /**
     * The "className" entry is removed so it is not passed to init, and client properties override
     * keys from the session properties. The class must implement SUMIOAndDataAnalyzer and have an
     * accessible no-arg constructor.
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
        if (props == null) {
            props = new Properties();
        }
        props.putAll(clientProps);
        sumsc.init(props);
    }

    /**
     * Asynchronous send: request id "0" marks the PDU as session traffic rather than a sync reply.
     * It always returns true, even when the write failed.
     */
    public synchronized boolean send(String id, byte[] data) {

        send(id, "0", data);
        syncsend = false;
        return true;
    }

    /**
     * A SUMTransportException from the write closes the session and sets progress status 106. Any
     * other exception is only logged and the session stays open.
     */
    private synchronized void send(String id, String uniqueID, byte[] data) {

        if (sessionProvider == null) {
            SUMLogManager.fail("No connection between UMS and UMC");
            return;
        }
        int len = data.length;
        try {
            byte[] cloneData = data.clone();
            SUMPDU pdu = new SUMPDU(id, uniqueID, data);
            byte[] bytes = SUMPDU.serializePDU(pdu);

            int b0len = bytes.length;
            int b1len = cloneData.length;
            int orilen = pdu.data.length;
            // Compares the payload length held by the PDU with a copy taken before serialization;
            // a difference is only logged, and the bytes are still written.
            if (b1len != orilen) {
                SUMLogManager.fail(new StringBuffer().append(sessionProvider).append(" ").append(SUMUtil.getString("Data len mismatch !!! CloneLen")).append(" ").append(b1len).append(" ").append(SUMUtil.getString("ori len")).append(" ").append(orilen).toString());
            }

            sessionProvider.write(bytes, b0len);
        } catch (SUMTransportException e) {
            SUMClientUtil.setExitStatus(100);
            SUMLogManager.fail("Exception while writing data in to socket");
            close();
            SUMClientUtil.setProgressStatus(106);
            return;

        } catch (Exception excp) {
            SUMLogManager.fail("Exception while writing data in to socket", excp);
        }

    }

    public void setTimeOutCount(long milliSeconds) {
        timeOutCount = milliSeconds;
    }

    public long getTimeOutCount() {
        return timeOutCount;
    }

    /**
     * Sends under a fresh random request id and records the send time. It then polls about once a
     * second until a reply with that id is queued, and returns its payload. It returns null when
     * the wait exceeds timeOutCount or the session closes.
     */
    public byte[] syncSend(String id, byte[] data) {

        syncsend = true;
        String uniqueID = genReqID();
        send(id, uniqueID, data);
        Date d = new Date();
        requestList.add(uniqueID, d);

        int ret;
        while (true) {
            ret = checkSyncResponse(uniqueID);
            if (ret == -1) {
                return null;
            }
            if (ret > 0) {
                break;
            }
        }
        return deQ(uniqueID);
    }

    /**
     * A null read drives the analyzer with null unless a sync wait is in progress. Any non-"0"
     * request id is treated as a sync reply and queued, whatever its PDU id. Only "0" traffic
     * reaches the OPEN_SESSION and CLOSE_SESSION handling.
     */
    private void processPackets(byte[] pduData) throws Exception {
        if (pduData == null) {
            if (sumsc != null && !syncsend) {
                forwardData(null);
            }
            return;
        }
        if (pduData == SUMPDU.CLOSE_SESSION) {
            close();
            return;
        }

        SUMPDU sumpdu = SUMPDU.deSerializePDU(pduData);
        if (sumpdu == null) {
            return;
        }
        String req = sumpdu.id;
        String uniqueReq = sumpdu.uniqueID;
        byte[] data = sumpdu.data;

        if (!uniqueReq.equals("0")) // should go as sync response.
        {
            enQ(uniqueReq, data);
            return;
        }

        // The OPEN_SESSION reply carries an int, where 1 means accepted, followed by the session
        // id string. The same reply bytes are then handed to the new analyzer, whose first output
        // is sent; if it has nothing to send, the session closes at once. A reply whose int is not
        // 1 is ignored.
        if (req.equals("OPEN_SESSION")) {
            ObjectInputStream inp = openSessionStream(data);
            int reqId = inp.readInt();
            if (reqId == 1) {
                UNIQUE_ID = (String) inp.readObject();
                SUMLogManager.log(new StringBuffer().append(SUMUtil.getString("UniqueId for the client Session is")).append(" ").append(UNIQUE_ID).toString());
                createClientSession();
                if (sumsc != null) {
                    byte[] sendData = sumsc.process(data);
                    if (sendData != null) {
                        send(UNIQUE_ID, sendData);
                    } else {
                        close();
                    }
                }
                return;
            }
        } else {

            if (req.equals("CLOSE_SESSION")) {
                close();
                return;
            }
            if (sumsc != null) {
                forwardData(data);
            }
        }
    }

    /**
     * Rejects every class and proxy descriptor. Strings need no class resolution, so the session
     * id string still reads.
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
     * Passes data to the analyzer and sends its answer under the session id. When the analyzer has
     * nothing more to send, its close data is sent and the session is closed.
     */
    private void forwardData(byte[] data) {
        byte[] sendData = sumsc.process(data);
        if (sendData != null) {
            send(UNIQUE_ID, sendData);
        } else {
            SUMLogManager.log("No request from client.so closing the connection with SUM Server");
            send(UNIQUE_ID, sumsc.close());
            close();
        }
    }

    /**
     * Returns true and drops the pending entry once the elapsed time reaches timeOutCount. For
     * example, with the 20000 ms default, a request sent at t times out when checked at t+20000.
     * An id that is no longer pending, because its reply was already queued, is never treated as
     * timed out.
     */
    private boolean checkTimeout(String reqid) {

        Date d = new Date();

        int size = requestList.size();
        String[] sesList = requestList.getIDList();
        for (int i = 0; i < size; i++) {
            if (reqid.equals(sesList[i])) {
                Date reqDate = (Date) requestList.get(reqid);
                if (d.getTime() >= (reqDate.getTime() + timeOutCount)) {

                    requestList.remove(reqid);
                    return true;
                } else {
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * Returns 1 when a reply for the id is queued, -1 on timeout or after close, and 0 after
     * sleeping 1s. The sleep holds this object's lock, so other synchronized sends wait.
     */
    private synchronized int checkSyncResponse(String reqid) {

        if (responseList == null || requestList == null) {
            return -1;
        }
        String[] resp = checkResponses();

        if (resp != null) {
            int length = resp.length;
            for (int i = 0; i < length; i++) {
                if (reqid.equals(resp[i])) {
                    return 1;
                }
            }
        }

        if (checkTimeout(reqid)) {
            return -1;
        }

        try {
            Thread.sleep(1000);
        } catch (InterruptedException ioe) {

        }

        return 0;
    }

    /**
     * Returns null rather than an empty array when no replies are queued, so checkSyncResponse
     * skips the scan.
     */
    private synchronized String[] checkResponses() {

        int size = responseList.size();
        if (size == 0) {
            return null;
        }

        String[] res = responseList.getIDList();

        return res;
    }

    /**
     * Stores the reply first and then removes the matching pending request, so the later timeout
     * check can no longer expire it.
     */
    private void enQ(String uniqueID, byte[] data) {
        responseList.add(uniqueID, data);

        int size = requestList.size();
        String[] sesList = requestList.getIDList();
        String id = null;

        for (int i = size - 1; i >= 0; i--) {
            id = sesList[i];
            if (uniqueID.equals(id)) {
                requestList.remove(uniqueID);
                break;
            }
        }
    }

    /**
     * The lookup goes through responseList, where enQ has queued the reply for this id.
     */
    private synchronized byte[] deQ(String reqid) {
        if (responseList == null) {
            return null;
        }
        int size = responseList.size();
        String[] sesList = responseList.getIDList();
        String id = null;
        for (int i = size - 1; i >= 0; i--) {
            id = sesList[i];
            if (reqid.equals(id)) {
                // The entry is removed as it is read, so each reply is handed out only once.
                byte[] data = (byte[]) responseList.get(reqid);
                responseList.remove(reqid);
                return data;
            }
        }
        return null;
    }

    /**
     * Folds a random int into a smaller positive range. For example, 2000000000 exceeds 1073741823
     * and becomes 926258177.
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
     * Lists are nulled, so a sync wait still in progress returns null after close.
     */
    private synchronized void close() {
        // Status 106 is reported only if a provider was still open, so a second close() does
        // nothing. The provider is nulled even when its close throws, which stops the reader loop.
        try {
            if (sessionProvider != null) {
                sessionProvider.close();
                responseList = null;
                requestList = null;
                UNIQUE_ID = null;
                SUMClientUtil.setProgressStatus(106);
            }
        } catch (Exception ie) {
            SUMLogManager.fail("Exception while closing connection", ie);
        }
        sessionProvider = null;
    }

}
