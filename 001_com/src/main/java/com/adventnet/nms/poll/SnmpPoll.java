/*
 * Polls one SNMP agent for a batch of PolledData entries, or for a single expression entry, and
 * passes decoded values or errors to a CollectedInfo. The constructor configures an
 * SnmpRequestServer from the first entry, and addData adds more entries for the same target. init
 * registers an asynchronous result listener, and run builds the OID list, picks the SNMP version
 * and sends one GET. The listener routes the reply to getValues for plain versions or to
 * evaluateExprPds for "expression", then removes itself and calls DataCollector.setResult.
 * Counters become deltas or rates (delta × 1000 over the time gap) with 32- and 64-bit wrap
 * handling, and expression counters keep their previous values in the static exprHash shared by
 * every instance. init must run before run, and removeResultListener nulls the request server, so
 * nothing that uses requestSvr may follow it.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An instance cannot send again once removeResultListener has run, because requestSvr is never
 * reassigned after it is nulled.
 */
class SnmpPoll {

    /**
     * Nulled by removeResultListener, so any code reading host, error text or MIB formatting from
     * it must run before that call.
     */
    private SnmpRequestServer requestSvr;
    /**
     * Set by run and called from the listener and from run's send-failure path; it is not told
     * anything when Collector is not initialized.
     */
    private DataCollector dlist = null;
    /**
     * Static and shared by all instances: maps "dataKey:requestedOid" to the previous counter
     * reading as a decimal string, used for expression deltas.
     */
    static Hashtable exprHash = new Hashtable();
    /**
     * Entries polled in one request; their order must match the varbind order, because getValues
     * pairs them by position.
     */
    private Vector pdatas = new Vector();
    /**
     * Poll timestamp from the caller; rates divide by thisTime minus an entry's last time, and
     * $DELTA_TIME divides that same gap by 1000.
     */
    private long thisTime = 0;
    private CollectedInfo cinfo = null;
    private String agent = "";
    /**
     * The expression entry, set only when the constructor's data holds an expression OID; a
     * non-null expd makes setErrorMsg() report to it alone.
     */
    private PolledData expd = null;
    private ExpressionParser eparser;
    /**
     * A "v1", "v2..." or "v3" prefix selects the plain path and "expression" the expression path,
     * both in run and in the listener; any other value sends nothing.
     */
    private String type = "";
    private ResultListener listener = null;
    /**
     * Last error text, written before each setErrorMsg call that publishes it.
     */
    private String errorMsg = null;
    /**
     * The OIDs actually requested, suffixes included; the listener logs them and evaluateExprPds
     * indexes varbinds by this array.
     */
    private String[] oidNames = null;
    private static boolean useDynamicOid = false; 
    static {
	// Boolean.getBoolean is true only when the system property useDynamicOid equals "true",
	// ignoring case; it turns on appending each entry's suffix to its OID.
	useDynamicOid = Boolean.getBoolean("useDynamicOid");
	if(useDynamicOid) {
	    System.out.println("dynamic oid feature is enabled");
	}
    }

    /**
     * Only this first entry sets host, port, community and agent; entries added later with addData
     * go to the same target, and their own connection fields are not read.
     */
    public SnmpPoll(PolledData data,long timeVal,String type) {
        this.type = type;
        thisTime = timeVal;
	eparser = new ExpressionParser();
        requestSvr = new SnmpRequestServer();
        requestSvr.setRetries(DataCollectionConstants.snmpRetries);
        requestSvr.setTargetHost(data.getDnsName());
        requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);
        agent = data.getAgent();
        requestSvr.setTargetPort(data.getPort());
        String community = data.getCommunity();
	try{
	    // Under encrypted storage a community with a "0x" prefix has only the remainder passed to
	    // Coding.convertFromBase; if that throws, the stack trace is printed and the community is
	    // used as stored.
	    if(NmsUtil.isStoreEncryptedFormat() && community != null && community.startsWith("0x")){
		community = Coding.convertFromBase(community.substring(2));
	    } 
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
        requestSvr.setCommunity(community);
        // Timeout events are requested so that the listener also hears about requests that get no
        // answer.
        requestSvr.setSendTimeoutEvents(true);
        // An expression OID makes this an expression poll: the entry goes to expd and pdatas stays
        // empty.
        if(eparser.getIsExpression(data.getOid())) {
            expd = data;
        }
        else {
            pdatas.addElement(data); 
        }
    }

    int getPdatasSize() {
        return pdatas.size();
    }

    /**
     * Appends in request order with no duplicate check, so an entry added twice is requested
     * twice.
     */
    void addData(PolledData data) {
        pdatas.addElement(data);
    }
    
    /**
     * Must run before run: it stores cinfo, tags it with the agent and registers the listener that
     * processes the single response.
     */
    void init(CollectedInfo cinfo) {
        this.cinfo = cinfo;
        this.cinfo.setAgent(agent);
        ResultListener listener = new ResultListener() {
            public void setResult(ResultEvent evnt) {
                // When the collector is not initialized the response is dropped: the listener is
                // removed and dlist gets no result.
                if (Collector.isInitialized) {
                    String target=requestSvr.getTargetHost();
                    Date date=new Date();
                    int requestid = evnt.getRequestID();
                    int status = 0;
                    SnmpPDU pdu = evnt.getResponse ();
                    // For an unsuccessful event errorMsg is read from requestSvr before
                    // removeResultListener nulls it, and then every polled entry receives that
                    // error.
                    if (evnt.isSuccess() != true) {
                        if(DataCollectionConstants.DEBUGGING_MODE) {
                            NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("During Data Collection:Could ")) 
						   .append(NmsUtil.GetString("not get proper response from ")).append(target).append(NmsUtil.GetString(" at ")).append(date.toString()).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oidNames)).append(" ").append(evnt.getErrorString()).toString(),3);
                        }
                        errorMsg = requestSvr.getErrorString();
                        removeResultListener();
                        setErrorMsg();
                        dlist.setResult();
                    }
                    else {
                        // A missing PDU or one with a nonzero error status counts as a failure for
                        // all entries; when a PDU exists, errorMsg holds the text for its status.
                        if(pdu != null ) {
			    status = pdu.getErrstat();
			    errorMsg = com.adventnet.snmp.beans.ErrorMessages.getErrorString(status);
			}
                        String emg = "";
                        if(!((pdu != null ) && (pdu.getErrstat() == 0))) {
                            if(DataCollectionConstants.DEBUGGING_MODE) {
				NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("During Data Collection:Could ")).append(NmsUtil.GetString("not get proper response from ")).append(target).append(NmsUtil.GetString(" at ")).append(" ").append(date.toString()).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oidNames)).append(" ").append(errorMsg).toString(),3);
                            }
                            removeResultListener();
                            setErrorMsg();
                            dlist.setResult();
                        }
                        else {
                            Vector vbinds = pdu.getVariableBindings();
			    // With no varbinds the error is set, but control still falls through to the
			    // listener removal and the result report below.
			    if(vbinds == null) {
				errorMsg = "Varbind is null";
				if(DataCollectionConstants.DEBUGGING_MODE) {
				    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("During Data Collection:Could ")).append(NmsUtil.GetString("not get proper response from ")).append(target).append(NmsUtil.GetString(" at ")).append(date.toString()).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oidNames)).append(" ").append(errorMsg).toString(),3);
				}
				setErrorMsg();
			    }
			    else {
				// Plain versions go to getValues and "expression" goes to evaluateExprPds; any
				// other type evaluates nothing but still completes below.
				if (!type.startsWith("v1") && !type.startsWith("v2") && !type.startsWith("v3")) {
				    if(type.equals("expression")) {
					try {
	                                    evaluateExprPds(vbinds);
					}catch(Exception ex) {
					    errorMsg = ex.getMessage();
					    setErrorMsg();
					    NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception while obtaining values for  expression oids ")).append(Arrays.asList(oidNames)).append(NmsUtil.GetString(" for the agent ")).append(target).toString(),ex);
					}
				    }
				 }
                                 else {
					try {
					    getValues(vbinds);
					}catch(Exception ex) {
					    errorMsg = ex.getMessage();
					    setErrorMsg();
					    NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("Exception while obtaining values for oids")).append(Arrays.asList(oidNames)).append(NmsUtil.GetString(" for the agent ")).append(target).toString(),ex);
					}
				    }
			    }
			    // Removal comes after evaluation because getValues and evaluateExprPds still use
			    // requestSvr for host names and MIB formatting.
			    removeResultListener();
			    dlist.setResult();
			}
		    }
		}
                else {
                    removeResultListener();
                }
		}
	  // Left empty; responses are handled only in setResult.
	  public void setStringResult(String str) {
            }
	  public void setNumericResult(long i) {
            }
        };
        requestSvr.addResultListener(listener);
	this.listener = listener;
    }

    /**
     * Sends one asynchronous GET for every OID at once; the reply arrives through the listener
     * from init. A send that returns -1 is reported right away as an error for all entries.
     */
    void run(DataCollector dl) {
	int reqStatus = 0;
        // dlist must be set before sending because the listener calls dlist.setResult when the
        // reply comes.
        dlist = dl;
        String target=requestSvr.getTargetHost();
        Date date=new Date();
        // The version prefix of type selects this path, but the SNMP version is taken from the
        // first entry, so all entries in the batch share it.
        if (type.startsWith("v1") || type.startsWith("v2") || type.startsWith("v3")) {
	    int size = pdatas.size();
	    
	    // Requires at least one entry in pdatas.
	    PolledData firstData = (PolledData)pdatas.elementAt(0);
	    String[] oidArray = new String[size];
	    for (int ind = 0; ind < size; ind++) {
		PolledData value = (PolledData)pdatas.elementAt(ind);
		String suffix = value.getSuffix();
		// Nested ifs without braces: the suffix is appended only when useDynamicOid is on and the
		// suffix is non-empty, so OID ".1.2.3" with suffix ".4" becomes ".1.2.3.4"; otherwise the
		// bare OID is used.
		if(useDynamicOid)
		    if(suffix != null && !suffix.equals(""))
			oidArray[ind] = new StringBuffer().append(value.getOid()).append(suffix).toString();
		    else
			oidArray[ind] = value.getOid();
		else
		    oidArray[ind] = value.getOid();
	    }
	    oidNames = oidArray;
	    // "v3" needs the user and context settings; any "v2..." version maps to SNMPv2c, and
	    // everything else falls back to v1.
	    if(firstData.getSnmpVersion().equals("v3")) {
		setVersionThree(firstData);
	    }
	    else if (firstData.getSnmpVersion().startsWith("v2")) {
		requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
	    }
	    else {
		requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
	    }
	    requestSvr.setObjectIDList(oidNames);
	    // When the collector is not initialized nothing is sent and the listener is dropped;
	    // reqStatus stays 0, so the failure block below is skipped.
	    if (Collector.isInitialized) {
		if(DataCollectionConstants.DEBUGGING_MODE) {
		    printSendRequestMessage(oidArray);
		}
		reqStatus = requestSvr.sendGetRequestList();
	    }
	    else {
		removeResultListener();
	    }
	    // errorMsg is read before removeResultListener nulls the server; the error then goes to
	    // every entry and dlist learns that the poll has ended.
	    if(reqStatus == -1) {
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Could not send request to ")).append(requestSvr.getTargetHost()).append(" ").append(requestSvr.getErrorString()).toString(),2);
		errorMsg = requestSvr.getErrorString();
		setErrorMsg();
		removeResultListener();
		dlist.setResult();
	    }
	}

	 // Expression path: all OIDs named in the expression are requested together, and
	 // evaluateExprPds evaluates the reply.
	 if(type.equals("expression")) {
	     // expd is non-null here only when the constructor saw an expression OID.
	     String[] oidByExpr = eparser.getOIDsFromExpression(expd.getOid());
             String suffix = expd.getSuffix();
	     for (int ind = 0; ind < oidByExpr.length; ind++) {
		  String value = oidByExpr[ind];
		  // The same suffix rule as the plain path; evaluateExprPds strips the suffix again so the
		  // variable names match the expression text.
		  if(useDynamicOid)
		      if(suffix != null && !suffix.equals(""))
			  oidByExpr[ind] = new StringBuffer().append(value).append(suffix).toString();
		      else 
			  oidByExpr[ind] = value;
		  else
		      oidByExpr[ind] = value;
	     }
	     oidNames = oidByExpr;
	     if(expd.getSnmpVersion().equals("v3")) {
		 setVersionThree(expd);
	     }
	     else if(expd.getSnmpVersion().startsWith("v2")) {
		 requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);
	     }
	     else {
		 requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
	     }
	     requestSvr.setObjectIDList(oidByExpr);
	     if (Collector.isInitialized) {
		 if(DataCollectionConstants.DEBUGGING_MODE) {
		     printSendRequestMessage(oidByExpr);
		 }
		 reqStatus = requestSvr.sendGetRequestList();
	     }
	     else {
		 removeResultListener();
	     }
	     if(reqStatus == -1) {
		 NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Could not send request to ")).append(requestSvr.getTargetHost()).append(" ").append(requestSvr.getErrorString()).toString(),2);
		 errorMsg = requestSvr.getErrorString();
		 setErrorMsg();
		 removeResultListener();
		 dlist.setResult();
	    }
	    return;
	}
    }

    /**
     * Pairs the i-th varbind with the i-th entry of pdatas, so the agent must answer in request
     * order. Each entry receives either a value through manipulateSnmpVar or its own error, while
     * an entry whose variable is null has nothing recorded.
     */
    private void getValues(Vector vbinds) {
	if(vbinds == null) {
	    errorMsg = "Varbind is null";
	    if(DataCollectionConstants.DEBUGGING_MODE) {
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("During Data Collection:Could not get proper response from ")).append(requestSvr.getTargetHost()).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oidNames)).append(NmsUtil.GetString(" Reason is  ")).append(errorMsg).toString(),3);
	    }
	    setErrorMsg();
	    return;
	}
	int val = 0;
	SnmpVarBind vbind = null;
        SnmpVar var= null;
	PolledData currPData = null;
        for(Enumeration e = vbinds.elements();e.hasMoreElements();) {
	    // val counts the varbinds seen and is advanced on every path, which keeps entries aligned
	    // with varbinds.
	    currPData = (PolledData)pdatas.elementAt(val);
            vbind = (SnmpVarBind)e.nextElement();
            // For v2 and v3 only, a nonzero per-varbind error index marks just that entry as
            // failed, with the message text taken from ErrorMessages.
            if(type.startsWith("v2") || type.startsWith("v3"))
                if(vbind.getErrindex() != 0) {
                    errorMsg = com.adventnet.snmp.beans.ErrorMessages.getErrorString(vbind.getErrindex());
                    if(DataCollectionConstants.DEBUGGING_MODE) {
			NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("During Data Collection:Could not get proper response from ")).append(requestSvr.getTargetHost()).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oidNames)).append(" ").append(errorMsg).toString(),3);
                    }
                    setErrorMsg(currPData);
                    val++;
                    continue;
                }

            var = vbind.getVariable();
            val++;
            // A null variable leaves the entry with neither a value nor an error for this poll.
            if( var == null) {
		errorMsg = "Null variable in response";
		if(DataCollectionConstants.DEBUGGING_MODE) {
		    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Null variable in response.")).append(NmsUtil.GetString(" during data collection for ")).append(currPData.getAgent()).append(":").append(vbind.getObjectID().toString()).append(" ").append(errorMsg).append(":").toString(),2);
		}
		continue;
	    }
            manipulateSnmpVar(vbind,var,currPData);
        }
    } 

    /**
     * Stores one variable in cinfo according to its SNMP type. lastval and lastTime are read
     * before setLastCounterValue overwrites the counter, so deltas use the previous poll. When a
     * counter helper returns null there is no baseline yet, and the entry is passed to
     * cinfo.addPolledData instead of receiving a value.
     */
    private void manipulateSnmpVar(SnmpVarBind vbind, SnmpVar var, PolledData currPData) {
        long lastval = currPData.getLastCounterValue();
        long lastTime = currPData.getLastTimeValue();
	long val = 0;
	String str = null;
	// SnmpNull is recorded as its string form rather than as a number.
	if (var instanceof com.adventnet.snmp.snmp2.SnmpNull) {
	    str = var.toString();
	    cinfo.setValue(currPData, str,"-1");
	}
	else {
	    if (var.getType() == 2) { // INTEGER
		val = new Long(((Integer) var.toValue()).longValue()).longValue();
		currPData.setLastCounterValue(val);
		// For a time-averaged INTEGER the rate is (current − last) × 1000 / gap, so 1200 after
		// 1000 with a gap of 4000 gives 50; with no previous time the entry is only added to
		// cinfo.
		if (currPData.getTimeAvg()) {
		    if(lastTime != 0) {
			val = ((val - lastval) * 1000)/(thisTime-lastTime);
			cinfo.setValue(currPData,val,"-1");
		    }
		    else {
			cinfo.addPolledData(currPData); 
		    }
		}
		else {
		    cinfo.setValue(currPData,val,"-1");
		}
	    }
	    else if (var.getType() == 65) { // Counter32
		long snmpval = ((Long)var.toValue()).longValue();
		Long tempVal = handleCounterType(snmpval,lastval,lastTime,currPData.getSaveAbsolutes(),currPData.getTimeAvg(),currPData);
		// The raw counter becomes the next baseline whether or not a value was produced.
		currPData.setLastCounterValue(snmpval);
		if(tempVal != null) {
		    val = tempVal.longValue();
		    cinfo.setValue(currPData,val,"-1");
		}
		else {
		    cinfo.addPolledData(currPData); 
		}
		// val is reset to the raw counter only for the debug log below; cinfo has already received
		// the computed value.
		val = snmpval;
	    }
	    else if (var.getType() == 70) { // Counter64
		BigInteger snmpval = ((SnmpCounter64)var).toBigInteger();
		Long tempVal = handleCounter64Type(snmpval,lastval,lastTime,currPData.getSaveAbsolutes(),currPData.getTimeAvg(),currPData);
		// The 64-bit counter is saved through longValue, so readings of 2^63 and above become
		// negative longs; getLastVal turns them back into unsigned values on the next poll.
		currPData.setLastCounterValue(snmpval.longValue());
		if(tempVal != null) {
		    val = tempVal.longValue();
		    cinfo.setValue(currPData,val,"-1");
		}
		else {
		    cinfo.addPolledData(currPData); 
		}
		val = snmpval.longValue();
	    }
	    else if(var.getType() == 4) { // OCTET STRING
		// Uses the MIB layer's text for the varbind and drops everything up to and including the
		// first colon; text without a colon is kept whole.
		str = requestSvr.getMibOperations().toString(vbind);
		int index = str.indexOf(":");
		if (index != -1) {
		    str = str.substring(index+1);
		}
		cinfo.setValue(currPData,str,"-1");
	    }
	    else {
		try {
		    // Other types whose value is a Long follow the INTEGER rule; a value of any other
		    // class throws ClassCastException and is stored as text.
		    val = ((Long)var.toValue()).longValue();
		    currPData.setLastCounterValue(val);
		    if (currPData.getTimeAvg()) {
			if(lastTime != 0) {
			    val = ((val - lastval) * 1000)/(thisTime-lastTime);
			    cinfo.setValue(currPData,val,"-1");
			}
			else {
			    cinfo.addPolledData(currPData); 
			}
		    }
		    else {
			cinfo.setValue(currPData,val,"-1");
		    }
		}catch(ClassCastException ex) {
		    str = var.toString();
		    cinfo.setValue(currPData,str,"-1");
		}
	    }
	}
	// A non-null str means a text value was stored; otherwise val holds the number that is logged.
	if(DataCollectionConstants.DEBUGGING_MODE) {
	    if(str == null) {
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Value obtained ")).append(NmsUtil.GetString(" during data collection for ")).append(currPData.getAgent()).append(": ").append(vbind.getObjectID().toString()).append(NmsUtil.GetString(" is ")).append(val).toString(),2);
	    }
	    else {
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Value obtained ")).append(NmsUtil.GetString(" during data collection for ")).append(currPData.getAgent()).append(":").append(vbind.getObjectID().toString()).append(NmsUtil.GetString(" is ")).append(str).toString(),2);
	    }
	}

    }

    /**
     * Turns a Counter32 reading into the value to store. With saveAbsolutes (reset) set, the raw
     * counter is returned unless averaging is on, which yields a rate instead. Without it, the
     * wrap-corrected delta or its rate is returned. Null means there is no previous time yet.
     * findCounterDiff runs first on every path, so a wrap is noted in cinfo even when the raw
     * value is returned.
     */
    private Long handleCounterType(long cval,long lastval,long lastTime,boolean reset,boolean average,PolledData data) {
        long dval = findCounterDiff(cval,lastval,data,data.getKey());
        
        Long returnValue = null;
        if(reset) {
            if(average) {
                if(lastTime != 0) {
                    // For example, a delta of 500 over a gap of 10000 gives 50.
                    returnValue = new Long((dval * 1000)/(thisTime-lastTime));
                }
		else {
		    returnValue = null;
		}
            }
            else {
                returnValue = new Long(cval);
            }
        }
        else { 
            if(lastTime != 0) {
                if(average) {
                    returnValue = new Long((dval * 1000)/(thisTime-lastTime));
                }
                else {
                    returnValue = new Long(dval);
                }
            }
	    else {
		returnValue = null;
	    }
        }
        return returnValue;
    }

    /**
     * Sets bit 63 on lval; called with Long.MAX_VALUE it yields 2^64 − 1, the largest Counter64
     * value.
     */
    private BigInteger getMax(long lval) {
        BigInteger bval = BigInteger.valueOf(1);  
        return BigInteger.valueOf(lval).or(bval.shiftLeft(63));
    }
    
    /**
     * Long.MAX_VALUE, used both as a mask that clears the sign bit and as the argument to getMax.
     */
    private long negatelastBit = Long.MAX_VALUE;
    /**
     * Reads a stored long as an unsigned 64-bit value: a negative long has its sign bit cleared
     * and bit 63 set again in a positive BigInteger, so -1 becomes 2^64 − 1 and 5 stays 5.
     */
    private BigInteger getLastVal(long val) {
        BigInteger lastVal = null;
        if(val >= 0) {
            lastVal = BigInteger.valueOf(val);
        }
        else {
            BigInteger mostbits = BigInteger.valueOf((val & negatelastBit));
                BigInteger bval = BigInteger.valueOf(1);
            lastVal = mostbits.or(bval.shiftLeft(63));
        }
        return lastVal;
    }

    /**
     * Uses the same decision table as handleCounterType, but takes the delta from
     * findCounter64Diff on BigIntegers, with the last value made unsigned again by getLastVal. The
     * raw result is returned through longValue, so counters at or above 2^63 come back negative.
     */
    private Long handleCounter64Type(BigInteger bval,long lastValue,long lastTime,boolean reset,boolean average, PolledData pdata) {
        long dval = findCounter64Diff(bval,getLastVal(lastValue),pdata,pdata.getKey());
        
        long snmpval = bval.longValue();
        Long returnValue = null;
        if(reset) {
            if(average) {
                if(lastTime != 0) {
                    returnValue = new Long((dval * 1000)/(thisTime-lastTime));
                }
		else {
		    returnValue = null;
		}
            }
            else {
                returnValue = new Long(snmpval);
            }
        }
        else { 
            if(lastTime != 0) {
                if(average) {
                    returnValue = new Long((dval * 1000)/(thisTime-lastTime));
                }
                else {
                    returnValue = new Long(dval);
                }
            }
	    else {
		returnValue = null;
	    }
        }
        return returnValue;
    }

    /**
     * Fills the parser's variable table with one value per requested OID, then evaluates the
     * postfix form of the expression and stores the result on expd. Counter variables become
     * deltas against the previous reading in exprHash unless saveAbsolutes is set. On the first
     * poll there is no previous reading, so evaluation is suppressed, but the current readings are
     * still saved as baselines. A null variable stops the method before evaluation and sets an
     * error.
     */
    private void evaluateExprPds(Vector vbinds) {
        PolledData data = expd;
        String exprOid = expd.getOid();
	String expr = eparser.convert_toPostFix(exprOid);
	boolean suppress = false;
	Hashtable table = eparser.getVariablesHash();
        String[] oids = oidNames;
        String suffix = expd.getSuffix();
        // suffixed repeats the rule run used for appending suffixes, so it tells whether the
        // suffix must be stripped.
        boolean suffixed = useDynamicOid && suffix != null && !suffix.equals("");
	if(vbinds == null) {
	    if(DataCollectionConstants.DEBUGGING_MODE) {
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("During Data Collection:Could not get proper response from ")).append(requestSvr.getTargetHost()).append(NmsUtil.GetString(" Reason is  ")).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oidNames)).append(" ").append(errorMsg).toString(),3);
	    }
	    setErrorMsg();
	    return;
	}
        SnmpVar var;
/**
*     The errIndex returned by the agent is not used to go on with the
*    subsequent varbinds. If one oid has no value, the entire expression
*    is not evaluated.
**/
        for(int ind = 0;ind<oids.length;ind++) {
            // Varbinds are read by position against oidNames; fewer varbinds than OIDs throws, and
            // the listener turns that into an error.
            var = ((SnmpVarBind)vbinds.elementAt(ind)).getVariable();
	    if(var == null ||( var instanceof com.adventnet.snmp.snmp2.SnmpNull)) {
		errorMsg = "Null variable in response";
		if(DataCollectionConstants.DEBUGGING_MODE) {
		    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Null variable in response.")).append(NmsUtil.GetString(" during data collection for ")).append(expd.getAgent()).append(":").append(oids[ind]).append(" ").append(errorMsg).append(":").toString(),2);
		}
		setErrorMsg();
		return;
	    }

            String value = var.toString();
            // Drops the appended suffix so the key matches the variable as written in the
            // expression; ".1.2.3.4" with suffix ".4" becomes ".1.2.3".
            String varOid = suffixed ? oids[ind].substring(0, oids[ind].length() - suffix.length()) : oids[ind];
	    boolean valid = true;
	    long dval = 0;	
	    String lastVal = null;
            if (var.getType() == 65) { // Counter32
		// The exprHash key joins the data key and the full requested OID, so each entry and each
		// suffix keeps its own baseline.
		lastVal = handleAndUpdateLastVal(new StringBuffer().append(data.getKey()).append(":").append(oids[ind]).toString(),var);
		if (lastVal != null) {
		    // The wrap message is keyed by the requested OID, so it reads "Counter is reset for"
		    // followed by that OID.
		    dval = findCounterDiff(Long.parseLong(value),Long.parseLong(lastVal),data,oids[ind]);
		}
		// With saveAbsolutes the raw reading feeds the expression; otherwise the delta does, and a
		// missing baseline makes this poll invalid.
		if(data.getSaveAbsolutes()){
		    table.put(varOid,value);
		}
		else {
		    if(lastVal == null) {
			valid = false;
		    }
		    else {
			table.put(varOid,String.valueOf(dval));
		    }
		}
            }
            else if (var.getType() == 70) { // Counter64
		lastVal = handleAndUpdateLastVal64(new StringBuffer().append(data.getKey()).append(":").append(oids[ind]).toString(),var);
		if (lastVal != null) {
		    // The previous reading is parsed back from its decimal string into a BigInteger.
		    dval = findCounter64Diff(((SnmpCounter64)var).toBigInteger(),new BigInteger(lastVal),data,oids[ind]);
		}
		if(data.getSaveAbsolutes()){
		    table.put(varOid,((SnmpCounter64) var).toBigInteger().toString());
		}
		else {
		    if(lastVal == null) {
			valid = false;
		    }
		    else {
			table.put(varOid,String.valueOf(dval));
		    }
		}
            }
	    else {
		// Non-counter values go in as their string form, with no delta.
		table.put(varOid,value);
	    }
	    if(!valid) {
		suppress = true;
	    }
        }
	// The special variables are filled only when the expression uses them: $POLL_PERIOD gets the
	// entry's period, and $DELTA_TIME gets the gap since the entry's last time divided by 1000, so
	// a gap of 300000 gives 300.
	if(table.containsKey("$POLL_PERIOD")) {
	    table.put("$POLL_PERIOD",String.valueOf(data.getPeriod()));
	}
	if(table.containsKey("$DELTA_TIME")) {
	    long time = data.getLastTimeValue();
	    long delta_time = (thisTime - time)/1000;
	    table.put("$DELTA_TIME",String.valueOf(delta_time));
	}
	eparser.setVariablesHash(table);
        if(!suppress) {
            // A non-null result is cut to a long and also kept as the entry's last counter value;
            // a null result becomes an error message on the entry.
            BigInteger val = eparser.evaluateExpr(expr);
	    long value = 0;
            if( val != null ) {
                value = val.longValue();
                cinfo.setValue(data,value,"-1");
                data.setLastCounterValue(value);
                if(DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Value obtained ")).append(NmsUtil.GetString(" during data collection for the Expression OID ")).append(data.getOid()).append(NmsUtil.GetString(" from ")).append(requestSvr.getTargetHost()).append(NmsUtil.GetString(" is :")).append(value).toString(),2);
                }
            }
            else {
                cinfo.setErrorMessage(data,"The evaluated expression value is null. The values might be invalid. ");
                if(DataCollectionConstants.DEBUGGING_MODE) {
                    NmsLogMgr.POLLERR.log(new StringBuffer().append(NmsUtil.GetString("Null value obtained ")).append(NmsUtil.GetString(" during data collection for the Expression OID ")).append(data.getOid()).append(NmsUtil.GetString(" from ")).append(requestSvr.getTargetHost()).toString(),2);
                }
            }
        }
    }

    /**
     * Computes the delta between two Counter32 readings. A negative difference is treated as a
     * wrap: the result becomes cval + 2^32 − lastval, and the entry's info message either starts
     * as "Counter is reset for <key>" or has ", <key>" appended. For example, last 4294967290 and
     * current 5 give 5 + 4294967295 − 4294967290 + 1 = 11. A result that is still negative, or
     * above 2147483647, is replaced by 0.
     */
    private long findCounterDiff(long cval,long lastval,PolledData data, String key) {
        long checkOne = 0xffffffffL;
        long temp = lastval;
        long dval = cval - temp;
        if(dval < 0) {
            String mesFlag = cinfo.getInfoMessage(data.getKey());
            if(mesFlag != null)  {
                cinfo.setInfoMessage(data,new StringBuffer().append(mesFlag).append(" , ").append(key).toString());
            }
            else {
                cinfo.setInfoMessage(data,new StringBuffer().append("Counter is reset for ").append(key).toString());
            }
            temp = lastval;
            dval = (cval + checkOne) - temp + 1;
        }
	if(dval < 0) {
	    dval = 0;
	}
	else if(dval > 2147483647L) {
	    dval =0;
	}
        return dval;
    }

    /**
     * Computes the delta between two Counter64 readings as BigIntegers. On a negative difference
     * the same info message is recorded and 2^64 − 1 from getMax is added, so last 2^64 − 2 and
     * current 3 give 3 + (2^64 − 1) − (2^64 − 2) = 4. The result is cut to a long with longValue,
     * with no clamping.
     */
    private long findCounter64Diff(BigInteger cval,BigInteger lastval,PolledData data, String key) {
        BigInteger temp = lastval;
        BigInteger dintval = cval.subtract(temp);
        if(dintval.compareTo(new BigInteger("0")) < 0) {
            String mesFlag = cinfo.getInfoMessage(data.getKey());
            if(mesFlag != null)  {
                cinfo.setInfoMessage(data,new StringBuffer().append(mesFlag).append(" , ").append(key).toString());
            }
            else {
                cinfo.setInfoMessage(data,new StringBuffer().append("Counter is reset for ").append(key).toString());
            }
            temp = lastval;
            dintval = cval.add(getMax(negatelastBit)).subtract(temp);
        }
        return dintval.longValue();
    }

    /**
     * Replaces the stored string for key with var's current text and returns the previous string;
     * it returns null the first time a key is seen.
     */
    private String handleAndUpdateLastVal(String key,SnmpVar var) {
        String lastVal = (String)exprHash.get(key);
        if (lastVal == null) {
            exprHash.put(key,var.toString());
            return null;
        }
        exprHash.put(key,var.toString());
	return lastVal;
    }

     /**
      * Works like handleAndUpdateLastVal, but stores the counter as a BigInteger decimal string so
      * that new BigInteger can parse it back.
      */
     private String handleAndUpdateLastVal64(String key,SnmpVar var) {
        String lastVal = (String)exprHash.get(key);
	String currVal = ((SnmpCounter64)var).toBigInteger().toString();
	exprHash.put(key,currVal);
	return lastVal;
	    
    }


    /**
     * Switches to SNMPv3 with the entry's user name and context name; a context engine ID is set
     * only when the entry's "contextEngineID" property is non-empty.
     */
    private void setVersionThree(PolledData data) {
	requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_3);
        requestSvr.setPrincipal(data.getUserName());
        requestSvr.setContextName(data.getContextName());
        String contextID = data.getUserProperty("contextEngineID");
        if(contextID != null && !contextID.equals("")) {   //No I18N
            requestSvr.setContextID(contextID);
        }
    }

    String getType() {
        return type;
    }


    /**
     * Detaches the listener and drops both the listener and the request server. Error text and
     * host names must be read before this call, and it can run only once per instance, because a
     * second call would dereference the null server.
     */
    void removeResultListener() {
	requestSvr.removeResultListener(listener);
        listener = null;
        requestSvr = null;
     }

    /**
     * Gives the current errorMsg to a single entry; used for per-varbind errors.
     */
    private void setErrorMsg(PolledData pd) {
        cinfo.setErrorMessage(pd,errorMsg);
    }

    /**
     * Publishes errorMsg to every entry in pdatas, or only to expd on an expression poll.
     */
    private void setErrorMsg() {
	Enumeration e = null;
	if(expd == null) {
	     for(e = pdatas.elements();e.hasMoreElements();) {
		 PolledData data = (PolledData)e.nextElement();
		 cinfo.setErrorMessage(data,errorMsg);
	     }
	}
	else {
	    PolledData data = expd;
	    cinfo.setErrorMessage(data,errorMsg);
	}
    }
    
    /**
     * Logs the outgoing request when debugging. The community is masked as "****", and for v3 the
     * context engine ID is shown only when set; any version other than v1 or v2c is labelled v3.
     */
    private void printSendRequestMessage(String[] oids) {
	int version = requestSvr.getSnmpVersion();
	String snmpVersion = "";
	if(version == SnmpAPI.SNMP_VERSION_1) {
	    snmpVersion = "v1"; //No I18N
	}
	else if (version == SnmpAPI.SNMP_VERSION_2C) {
	    snmpVersion = "v2"; //No I18N
	}
	else {
	    snmpVersion = "v3"; //No I18N
	}
	String target = requestSvr.getTargetHost();
	int port = requestSvr.getTargetPort();
	if(version == SnmpAPI.SNMP_VERSION_1 || version == SnmpAPI.SNMP_VERSION_2C) {
	    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Sending ")).append(snmpVersion).append(NmsUtil.GetString(" request to ")).append(target).append(NmsUtil.GetString(" at port = ")).append(port).append(NmsUtil.GetString(" with community = ")).append("****").append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oids)).toString(),3);
	}
	else {
	    String userName = requestSvr.getPrincipal();
	    String contextName = requestSvr.getContextName();
	    String contextID = requestSvr.getContextID();
	    if(contextID != null && !contextID.equals("")) {   //No I18N
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Sending ")).append(snmpVersion).append(NmsUtil.GetString(" request to ")).append(target).append(NmsUtil.GetString(" at port = ")).append(port).append(NmsUtil.GetString(" with userName = ")).append(userName).append(NmsUtil.GetString(" and contextName = ")).append(contextName).append(NmsUtil.GetString(" and contextEngineID = ")).append(contextID).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oids)).toString(),3);
	    }
	    else {
		NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Sending ")).append(snmpVersion).append(NmsUtil.GetString(" request to ")).append(target).append(NmsUtil.GetString(" at port = ")).append(port).append(NmsUtil.GetString(" with userName = ")).append(userName).append(NmsUtil.GetString(" and contextName = ")).append(contextName).append(NmsUtil.GetString(" for the oids ")).append(Arrays.asList(oids)).toString(),3);
	    }
	}
    }
}
