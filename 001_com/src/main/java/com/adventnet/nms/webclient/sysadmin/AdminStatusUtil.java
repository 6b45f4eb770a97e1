/*
 * Turns the asynchronous back-end channel into blocking calls: a request goes out through
 * BEDataFetcher, and the calling thread polls responseQ until a reply under the same key appears.
 * Replies come in through addToQueue, which stores them and wakes every thread waiting on the
 * shared lockObj; each waiter then rechecks only its own key. A per-key lock serializes calls for
 * one key, so they cannot take each other's reply, while calls for different keys run in parallel.
 */
package com.adventnet.nms.webclient.sysadmin;

import java.util.Hashtable;
import java.util.Vector;

public class AdminStatusUtil {

    private static AdminStatusUtil statusUtil = null;
    private AdminStatusUtil() {

    }

    public static AdminStatusUtil getInstance() {
        if(statusUtil == null) {
            statusUtil = new AdminStatusUtil();
        }
        return statusUtil;
    }

    Hashtable responseQ = new Hashtable();
    /**
     * Upper bound on polls: 72000 waits of 50 ms each come to 3,600,000 ms, one hour, before a
     * call returns null; a notifyAll from addToQueue can end each wait early.
     */
    int retries = 72000;
    Object lockObj = new Object();
    private final Hashtable keyLocks = new Hashtable();

    /**
     * Creates the lock object for a key on first use and reuses it after that; holding the map's
     * lock makes the lookup and insert atomic, so two threads asking for the same new key get the
     * same object.
     */
    private Object lockFor(String key) {
        synchronized(keyLocks) {
            Object l = keyLocks.get(key);
            if(l == null) {
                l = new Object();
                keyLocks.put(key,l);
            }
            return l;
        }
    }

    public void addToQueue(String key,Object response) {
        responseQ.put(key,response);
        synchronized(lockObj) {
                   lockObj.notifyAll();
        }

    }

    public Object getResponseFromBE(String reqObj) {
            return getResponseFromBE(reqObj,null);
    }

    public Object getResponseFromBE(String reqObj,Vector args) {
        Object obj = null;
        synchronized(lockFor(reqObj)) {
        // Clears any reply left under this key by an earlier timed-out call before sending, so the
        // loop only accepts an answer to this request.
        responseQ.remove(reqObj);
        BEDataFetcher.getInstance().sendRequest(reqObj,args);

        for(int i=0;i<retries;i++) {
            if(responseQ.get(reqObj) !=null ) {
                obj = responseQ.remove(reqObj);
                i=retries;
            }else {
                try{
                    synchronized(lockObj){
                        lockObj.wait(50);
                    }
                }catch(InterruptedException ex) {
                    System.err.println("Error while waiting ");
                    lockObj.notify();
                }
            }
        }

        }
        return obj;

    }

    /**
     * Follows the same blocking flow as getResponseFromBE, but sends a raw byte payload that
     * BEDataFetcher frames with its length.
     */
    public Object sendRequestToBE(String reqObj,byte[] msg) {
        Object obj = null;
        synchronized(lockFor(reqObj)) {
        responseQ.remove(reqObj);
        BEDataFetcher.getInstance().sendRequest(reqObj,msg);
        for(int i=0;i<retries;i++) {
            if(responseQ.get(reqObj) !=null ) {
                obj = responseQ.remove(reqObj);
                i=retries;
            }else {
                try{
                    synchronized(lockObj){
                        lockObj.wait(50);
                    }
                }catch(InterruptedException ex) {
                    System.err.println("Error while waiting ");
                    lockObj.notify();
                }
            }
        }

        }
        return obj;


    }


}
