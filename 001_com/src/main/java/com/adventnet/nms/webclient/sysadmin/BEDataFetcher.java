/*
 * Carries admin status requests to the back end and their replies back over the front-end client
 * socket, using SERVER_STATUS as the update ID in both directions. The single instance registers
 * itself for updates when it is constructed, so the first getInstance call needs
 * PureServerUtilsFE.clientSocketFE to be set up already. Outgoing requests are framed with
 * DataOutputStream and sent to the ADMIN_ID destination. Incoming replies arrive through send, are
 * decoded and passed to AdminStatusUtil.addToQueue, which releases the thread waiting on that key.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.startnms.UpdateClient;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.PureServerUtilsFE;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class BEDataFetcher implements UpdateClient {

    private String updateID = "SERVER_STATUS";
    private static BEDataFetcher dataFetcher = null;
    private BEDataFetcher() {
        registerForBEResponse();
    }

    public static BEDataFetcher getInstance() {
        if(dataFetcher == null) {
            dataFetcher = new BEDataFetcher();
        }
        return dataFetcher;
    }

    private void registerForBEResponse() {
        PureServerUtilsFE.clientSocketFE.registerForUpdates(updateID,this);
    }


    /**
     * Socket callback for SERVER_STATUS updates; it expects a modified-UTF key, a four-byte
     * length, then that many bytes of a serialized object, so a length of 120 makes it read
     * exactly 120 bytes. A short or malformed frame throws, the exception is printed and nothing
     * is queued, so the waiting caller keeps polling until its retry limit.
     */
    public void send(String destination, String eventType, byte[] eventData){
        ByteArrayInputStream byteArrayIn = null;
        DataInputStream dataInStream = null;

        try{
            byteArrayIn = new ByteArrayInputStream(eventData);
            dataInStream = new DataInputStream(byteArrayIn);
            String key = null;
            Object response = null;

            key = dataInStream.readUTF();
            byte[] responsebyte = new byte[dataInStream.readInt()];
            dataInStream.readFully(responsebyte);
            response = CommonUtil.deSerializeObject(responsebyte);
            dataInStream.close();

           AdminStatusUtil.getInstance().addToQueue(key,response);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the request name, then each argument as a UTF string with no count in front; a null
     * Vector sends only the name. Every element has to be a String, otherwise the cast throws, the
     * exception is printed and nothing is sent.
     */
    public void sendRequest(String requestObj,Vector v) {
        ByteArrayOutputStream byteArrayOut = null;
        DataOutputStream dataOutStream = null;
        try{
            byteArrayOut = new ByteArrayOutputStream();
            dataOutStream = new DataOutputStream(byteArrayOut);
            dataOutStream.writeUTF(requestObj);
            if(v != null) {
            for(int i=0;i<v.size();i++) {
                dataOutStream.writeUTF((String)v.get(i));
            }
            }
            dataOutStream.flush();
            byte[] reqbyte = byteArrayOut.toByteArray();
            dataOutStream.close();
            byteArrayOut.reset();
            byteArrayOut.close();
            PureServerUtilsFE.clientSocketFE.send("ADMIN_ID",updateID,reqbyte);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Frames a raw payload as the name, a four-byte length and then the bytes, the same layout
     * send reads for replies; a null msg throws at msg.length, the exception is printed and
     * nothing is sent.
     */
    public void sendRequest(String requestObj,byte[] msg) {
        ByteArrayOutputStream byteArrayOut = null;
        DataOutputStream dataOutStream = null;
        try{
            byteArrayOut = new ByteArrayOutputStream();
            dataOutStream = new DataOutputStream(byteArrayOut);
            dataOutStream.writeUTF(requestObj);
            int length = msg.length;
            dataOutStream.writeInt(length);
            dataOutStream.write(msg,0,length);
            dataOutStream.flush();
            byte[] reqbyte = byteArrayOut.toByteArray();
            dataOutStream.close();
            byteArrayOut.reset();
            byteArrayOut.close();

            PureServerUtilsFE.clientSocketFE.send("ADMIN_ID",updateID,reqbyte);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
        finally {
           try {
               if (dataOutStream != null) {
               dataOutStream.close();
               }
           }
           catch (Exception e) {
           }
           try {
               if (byteArrayOut != null) {
               byteArrayOut.reset();
               byteArrayOut.close();
               }
           }
           catch (Exception e) {
           }
        }
    }
}
