/*
 * Polls a batch of SNMP polled-data items for one agent by walking their OID subtrees with
 * repeated GETNEXT requests, and hands each value it gets to a CollectedInfo. The constructor
 * splits the items into plain OIDs and expression OIDs and sets up one SnmpRequestServer. run
 * sends the first request and installs a listener whose callback passes each good response to
 * manipulateTheVarbind. That method stores the values and sends the next GETNEXT with the returned
 * OIDs until no varbind stays in its subtree, then either starts the next pending expression
 * through run or ends with DataCollector.setResult. Counter and time-averaged values become deltas
 * or rates against earlier samples kept in the static lastValuesTable.
 */
package com.adventnet.nms.poll;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.Coding;
import com.adventnet.snmp.beans.ErrorMessages;
import com.adventnet.snmp.beans.ResultEvent;
import com.adventnet.snmp.beans.ResultListener;
import com.adventnet.snmp.beans.SnmpRequestServer;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpCounter64;
import com.adventnet.snmp.snmp2.SnmpNull;
import com.adventnet.snmp.snmp2.SnmpOID;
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
 * One instance serves one batch and one poll cycle: its fields hold the current walk's state
 * between the asynchronous responses, so a single instance must not run two walks at once.
 */
class MultipleSnmpPoll
{

	private SnmpRequestServer requestSvr = null;
	/**
	 * Shared by every instance: maps a polled-data key (or key plus ":" plus an operand OID for
	 * expressions) to a Hashtable from instance suffix to the last raw value as a String, so
	 * deltas survive from one poll cycle to the next.
	 */
	static Hashtable lastValuesTable = new Hashtable();
	private String tableid;
	/**
	 * Root OIDs of the current walk, in request order; entry j is matched against response varbind
	 * j, both for the subtree test and to cut off the instance suffix.
	 */
	private SnmpOID refsnmpoid[] = null;
	/**
	 * Time of this poll cycle, compared with each item's last poll time to get rates and
	 * $DELTA_TIME.
	 */
	private long timeVal = 0;
	private Date dnow = new Date();
	private CollectedInfo collinfo = null;
	private ExpressionParser eParser = new ExpressionParser();
	/**
	 * Varbinds of the latest successful response, set by the listener just before
	 * manipulateTheVarbind reads them.
	 */
	private Vector responseVarbind = null; //used in function manipulateTheVarbind***
	private Vector mpdsVect = new Vector();
	/**
	 * The expression item being walked now, or null while the plain OIDs are walked; once set it
	 * stays non-null for the rest of the batch.
	 */
	private PolledData expd = null;
	private Vector expdsVect = new Vector();
	private DataCollector dlist = null;
	/**
	 * Walk phase: "v3" for SNMPv3 plain OIDs, "v1" for every other plain batch (v2c included), or
	 * "expression"; it chooses both the value path and the error-index check.
	 */
	private String type = "";
	private ResultListener listener = null;
	/**
	 * Last error text, shared by the listener and the helpers and written to the items by
	 * setErrorMsg.
	 */
	private String errorMsg = null;
	/**
	 * OIDs of the request in flight, used only in log lines.
	 */
	private String oidNames[] = null;

	/**
	 * mpdsVect must hold at least one entry, since its first element is read at once; that
	 * element's agent, address, port and community serve the whole batch.
	 */
	public MultipleSnmpPoll(Vector mpdsVect, String tableid, CollectedInfo collinfo, long timeVal)
	{
		this.tableid = tableid;
		this.collinfo = collinfo;
		this.timeVal = timeVal;
		PolledData pollData = (MultiplePolledData)mpdsVect.elementAt(0);
		StringBuffer keyBuf = new StringBuffer();
		keyBuf.append(pollData.getAgent()).append("::");
		keyBuf.append(pollData.getPeriod()).append("::");
		keyBuf.append(pollData.getProtocol());
		String key = keyBuf.toString();
		collinfo.setAgent(pollData.getAgent());
		requestSvr = new SnmpRequestServer();
		requestSvr.setTimeout(DataCollectionConstants.SNMP_TIMEOUT);
		String community = pollData.getCommunity();

		try
		{
			// A community stored in encrypted form carries a "0x" prefix and is decoded from the
			// rest; if decoding throws, the trace is printed and the raw string is used.
			if(NmsUtil.isStoreEncryptedFormat())
			{
				if(community != null && community.startsWith("0x"))
					community = Coding.convertFromBase(community.substring(2));
			}
		}

		catch(Exception e)
		{
			e.printStackTrace();
		}

		requestSvr.setCommunity(community);
		requestSvr.setTargetHost(pollData.getDnsName());
		requestSvr.setTargetPort(pollData.getPort());
		requestSvr.setRetries(DataCollectionConstants.snmpRetries);
		requestSvr.setSendTimeoutEvents(true);
		PolledData pd = null;

		// Expression OIDs are kept apart from the plain OIDs. The plain OIDs are walked first, then
		// each expression in turn (expd, type "expression"); with no plain OIDs the first
		// expression is walked at once.
		for(int i = 0; i < mpdsVect.size(); i++)
		{
			pd = (PolledData)mpdsVect.elementAt(i);

			if(eParser.getIsExpression(pd.getOid()))
			{
				expdsVect.addElement(pd);
			}

			else
			{
				this.mpdsVect.addElement( pd);
			}
		}

		// With no plain OIDs the first expression is taken now; this reads from expdsVect, so the
		// batch must then hold at least one expression.
		if(this.mpdsVect.size() == 0)
		{
			expd = (PolledData)expdsVect.remove(0);
			type = "expression";
		}

		if(!type.equals("expression"))
		{
			// Only the first plain item's version decides the type, so the batch is expected to
			// share one SNMP version.
			if(((PolledData)mpdsVect.elementAt(0)).getSnmpVersion().equals("v3"))
			{
				type = "v3";
			}

			else
			{
				type = "v1";
			}
		}
	}

	/**
	 * This sends the GETNEXT for the plain OIDs or, when their walk is over (manipulateTheVarbind
	 * runs this again), for the operands of expression expd. All walks share one request server,
	 * one after the other. Each failure path removes the listener and calls dlist.setResult()
	 * exactly once.
	 */
	public void run(DataCollector d_list)
	{
		this.dlist = d_list;
		int sendRes = 0;
		ResultListener listen = new ResultListener()
			{
				public void setResult(ResultEvent revent)
				{
					// After the collector is shut down a late response is dropped: only the
					// listener is detached and dlist is not told.
					if(Collector.isInitialized)
					{
						String targethost = requestSvr.getTargetHost();
						SnmpPDU resp = revent.getResponse();

						if(!revent.isSuccess())
						{
							if(DataCollectionConstants.DEBUGGING_MODE)
							{
								NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+targethost+NmsUtil.GetString(" at ")+dnow.toString()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+" "+revent.getErrorString(), 3);
							}

							// A failed event (such as a timeout, as timeout events are switched
							// on) puts the server's error text on the items and ends the batch.
							errorMsg = requestSvr.getErrorString();
							setErrorMsg();
							removeResultListener();
							dlist.setResult();

							return ;
						}

						// The message for the error status is kept even when it is zero; it is
						// read only if a later step fails.
						if(resp != null)
						{
							int errstat = resp.getErrstat();
							errorMsg = ErrorMessages.getErrorString(errstat);
						}

						if((resp != null)&&(resp.getErrstat()==0))
						{
							Vector varb = resp.getVariableBindings();

							if(varb == null)
							{
								errorMsg = "Varbind is null";

								if(DataCollectionConstants.DEBUGGING_MODE)
								{
									NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+targethost+NmsUtil.GetString(" at ")+dnow.toString()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+" "+errorMsg, 3);
								}

								removeResultListener();
								setErrorMsg();
								dlist.setResult();
							}

							else
							{
								// Handing the varbinds over by field lets manipulateTheVarbind and
								// its helpers index them without passing them around.
								responseVarbind = varb;

								try
								{
									manipulateTheVarbind();
								}

								catch(Exception npe)
								{
									NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+targethost, npe);
									errorMsg = npe.getMessage();
									setErrorMsg();
									removeResultListener();
									dlist.setResult();
								}
							}
						} //end of if(resp != null)

						else
						{
							if(DataCollectionConstants.DEBUGGING_MODE)
							{
								NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could ")+NmsUtil.GetString("not get proper response from ")+targethost+NmsUtil.GetString(" at ")+dnow.toString()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+" "+errorMsg, 3);
							}

							removeResultListener();
							setErrorMsg();
							dlist.setResult();
						}
					} //end of if(Collector.isInitialized)

					else
					{
						removeResultListener();
					}
				} //end of setResult(ResultEvent)
				public void setNumericResult(long result) {}
				public void setStringResult(String result) {}
			};
		// The listener is kept in a field so it can be removed before run is called again for the
		// next expression, which installs a new one.
		requestSvr.addResultListener(listen);
		this.listener = listen;

		//Non-expression oids are polled together in a single request.
		if(!type.equals("expression"))
		{
			PolledData pollData=(PolledData)mpdsVect.elementAt(0);
			int size = mpdsVect.size();
			String oidList[] = new String[size];

			for(int i = 0; i < size; i++)
			{
				oidList[i] = ((MultiplePolledData)mpdsVect.elementAt(i)).getOid();
			}

			oidNames = oidList;
			// Reading the OID list back right after setting it keeps refsnmpoid in the same order
			// as the varbinds of the response.
			requestSvr.setObjectIDList(oidList);
			refsnmpoid = requestSvr.getSnmpOIDList();

			// The version is set on every run because the shared server may have been switched by
			// an earlier expression of another version.
			if(pollData.getSnmpVersion().equals("v3"))
			{
				setVersionThree(pollData);
			}

			else if(pollData.getSnmpVersion().startsWith("v2"))
				requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);

			else
				requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);

			if(Collector.isInitialized)
			{
				if(DataCollectionConstants.DEBUGGING_MODE)
				{
					printSendRequestMessage(oidList);
				}

				sendRes = requestSvr.sendGetNextRequestList();
			}

			else
			{
				removeResultListener();
			}

			// sendRes stays 0 when the collector is not initialized, so that path ends with no
			// error and no setResult.
			if(sendRes == -1)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not send request to ")+requestSvr.getTargetHost()+NmsUtil.GetString("at ")+dnow.toString()+" "+requestSvr.getErrorString(), 2);
				errorMsg = requestSvr.getErrorString();
				setErrorMsg();
				removeResultListener();
				dlist.setResult();
			}
		}

		// removeResultListener sets requestSvr to null, and this test keeps the expression send
		// from running on a server already released.
		if(type.equals("expression") && requestSvr != null)
		{
			MultiplePolledData pollDataMul = (MultiplePolledData)expd;

			if(pollDataMul.getSnmpVersion().equals("v3"))
			{
				setVersionThree(pollDataMul);
			}

			else if(pollDataMul.getSnmpVersion().startsWith("v2"))
				requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_2C);

			else
				requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);

			// An expression is walked through its operand OIDs, which the parser pulls out of the
			// expression text.
			evalOids = eParser.getOIDsFromExpression(expd.getOid());
			oidNames = evalOids;
			requestSvr.setObjectIDList(evalOids);
			refsnmpoid = requestSvr.getSnmpOIDList();

			if(Collector.isInitialized)
			{
				if(DataCollectionConstants.DEBUGGING_MODE)
				{
					printSendRequestMessage(evalOids);
				}

				sendRes = requestSvr.sendGetNextRequestList();
			}

			else
			{
				removeResultListener();
			}

			if(sendRes == -1)
			{
				NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not send request to ")+requestSvr.getTargetHost()+NmsUtil.GetString(" at ")+dnow.toString()+" "+requestSvr.getErrorString(), 2);
				errorMsg = requestSvr.getErrorString();
				setErrorMsg();
				removeResultListener();
				dlist.setResult();
			}
		}
	}

	private long currentValue = 0;
	private String stringVals = null;
	/**
	 * This method is used to extract requested varbinds one by one
	 * and update value in the hashtable
	 */
	private void manipulateTheVarbind()
	{
		// Stays true unless some varbind is still inside its root subtree and carries a value;
		// true then means this walk is over.
		boolean errorFlag = true;
		String[] valOID= new String[responseVarbind.size()];

		for(int j = 0; j < responseVarbind.size(); j++)
		{
			SnmpVarBind tVar = (SnmpVarBind)responseVarbind.elementAt(j);
			SnmpOID tSnmpOid = tVar.getObjectID();
			valOID[j] = tSnmpOid.toString();

			// The subtree test is a string prefix match of the returned OID against its root at
			// the same index.
			if(isInSubTree(refsnmpoid[j].toString(), valOID[j]))
			{
				// On a v1 or v3 walk a non-zero error index on the varbind marks only its own item
				// with the error, and the other varbinds are still read.
				if((type.startsWith("v1")||type.startsWith("v3")) && tVar.getErrindex() != 0)
				{
					errorMsg = ErrorMessages.getErrorString(tVar.getErrindex());

					if(DataCollectionConstants.DEBUGGING_MODE)
					{
						NmsLogMgr.POLLUSER.log(NmsUtil.GetString("During Data Collection:Could not get proper response from ")+requestSvr.getTargetHost()+NmsUtil.GetString(" for the oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" Reason is  ")+errorMsg, 3);
					}

					setErrorMsg(getPolledDataAt(j, this.type));

					continue;
				}

				// The instance is what follows the root: root 1.3.6.1.2.1.2.2.1.10 and returned
				// 1.3.6.1.2.1.2.2.1.10.3 give ".3", which keys both the stored value and the
				// last-value entry.
				String instance = valOID[j].substring(refsnmpoid[j].toString().length());
				SnmpVar var = tVar.getVariable();

				if(var == null)
				{
					if(DataCollectionConstants.DEBUGGING_MODE)
					{
						NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response for the oid ")+tSnmpOid.toString()+NmsUtil.GetString(" for ")+requestSvr.getTargetHost()+NmsUtil.GetString(" at ")+dnow.toString(), 2);
					}

					continue;
				}

				errorFlag = false;

				// type "v1" also covers v2c batches, so this branch serves every plain walk.
				if(type.equals("v1")||type.equals("v3"))
				{
					try
					{
						getValueFromVar(tVar,instance,j,type);
					}

					catch(Exception npe)
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+requestSvr.getTargetHost(), npe);
						errorFlag = true;
						errorMsg = npe.getMessage();
						setErrorMsg();

						break;
					}

					if(DataCollectionConstants.DEBUGGING_MODE)
					{
						if(stringVals == null)
						{
							NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for ")+requestSvr.getTargetHost()+":"+tSnmpOid.toString()+NmsUtil.GetString(" is ")+currentValue, 2);
						}

						else
							NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained ")+NmsUtil.GetString(" during data collection for ")+requestSvr.getTargetHost()+":"+tSnmpOid.toString()+NmsUtil.GetString(" is ")+stringVals, 2);
					} //end of if(DataCollectionConstants.DEBUGGING_MODE)
				} //end of if(type.equals("v1"))

				else
				{
					try
					{
						// getValuesForEval reads all operand varbinds at once, so after the first
						// varbind in subtree the loop ends with break.
						getValuesForEval(instance);
					}

					catch(Exception npe)
					{
						NmsLogMgr.POLLERR.fail(NmsUtil.GetString("Exception while obtaining values for expression oids ")+Arrays.asList(oidNames)+NmsUtil.GetString(" for the agent ")+requestSvr.getTargetHost(), npe);
						errorFlag = true;
						errorMsg = npe.getMessage();
						setErrorMsg();

						break;
					}

					// valOID is refilled for every varbind so the next GETNEXT moves all operands
					// forward together, not just the first.
					for(int q = 0; q < responseVarbind.size(); q++)
					{
						SnmpVarBind tSVB = (SnmpVarBind)responseVarbind.elementAt(q);
						SnmpOID tSO = tSVB.getObjectID();
						valOID[q] = tSO.toString();
					}

					break;
				}
			}
		}

		if(errorFlag)
		{
			// This walk is over: the batch's next expression is walked in its turn.
			if(expdsVect.size() > 0)
			{
				// The listener is removed directly, not through removeResultListener, so
				// requestSvr stays set for the next run.
				requestSvr.removeResultListener(listener);
				expd = (PolledData)expdsVect.remove(0);
				type = "expression";
				run(dlist);

				return ;
			}

			removeResultListener();
			dlist.setResult();

			return ;
		}

		// The next GETNEXT starts from the OIDs just returned, so the walk moves one row per
		// response while refsnmpoid keeps the roots.
		requestSvr.setObjectIDList(valOID);
		oidNames = valOID;
		int sendRes = 0;

		if(Collector.isInitialized)
		{
			sendRes = requestSvr.sendGetNextRequestList();
		}

		else
		{
			removeResultListener();
		}

		if(sendRes == -1)
		{
			NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Could not send request to ")+requestSvr.getTargetHost()+NmsUtil.GetString("at ")+dnow.toString()+" "+requestSvr.getErrorString(), 2);
			errorMsg = requestSvr.getErrorString();
			setErrorMsg();
			removeResultListener();
			dlist.setResult();
		}
	}

	/**
	 * Picks the value path by the variable's type code and stores a number or a string for the
	 * item at index; stringVals stays null on number paths so the debug log prints currentValue.
	 */
	private void getValueFromVar(SnmpVarBind tVar,String instance,int index,String type)
	{
		SnmpVar var = tVar.getVariable();
		stringVals = null;
		MultiplePolledData pd = getPolledDataAt(index, type);

		if(var instanceof SnmpNull)
		{
			currentValue = 0;
			stringVals = var.toString();
			collinfo.setValue(pd, stringVals, instance);

			return ;
		}

		// Type 65 is treated as a counter, giving a delta or a rate through handleCounter.
		if(var.getType() == 65)
		{
			currentValue = ((Long)var.toValue()).longValue();
			handleCounter(currentValue, instance, pd);
		}

		else if(var.getType() == 2)
		{
			currentValue = ((Integer)var.toValue()).longValue();

			if(pd.getTimeAvg())
			{
				long lastValueTime = pd.getLastTimeValue();
				String lastCounterVal = handleAndUpdateLastVal(pd.getKey(), String.valueOf(currentValue), instance);

				if(lastCounterVal == null)
				{
					collinfo.addPolledData(pd);

					return ;
				}

				long num = Long.parseLong(lastCounterVal);
				currentValue = ((currentValue - num) * 1000) / (timeVal -lastValueTime);
			}

			collinfo.setValue(pd, currentValue, instance);
		}

		else if(var.getType() == 70)
		{
			BigInteger bigInt = ((SnmpCounter64) var).toBigInteger();
			handleCounter64(bigInt, instance, pd);
		}

		else if(var.getType() == 4)
		{
			// The value is printed through the MIB operations and anything up to and including the
			// first ':' is dropped, leaving just the value text.
			stringVals = requestSvr.getMibOperations().toString(tVar);
			int ind = stringVals.indexOf(":");

			if(ind != -1)
			{
				stringVals = stringVals.substring(ind + 1);
			}

			collinfo.setValue(pd, stringVals, instance);
		}

		else
		{
			try
			{
				//Values of other types may not be Long, which causes a ClassCastException here;
				//the value is then set to 0(zero) and the string form is stored
				currentValue = (Long)var.toValue();

				if(pd.getTimeAvg())
				{
					long lastValueTime = pd.getLastTimeValue();
					String lastCounterVal = handleAndUpdateLastVal(pd.getKey(), String.valueOf(currentValue), instance);

					if(lastCounterVal == null)
					{
						collinfo.addPolledData(pd);

						return ;
					}

					long num = Long.parseLong(lastCounterVal);
					currentValue = ((currentValue - num) * 1000) / (timeVal -lastValueTime);
				}

				collinfo.setValue(pd, currentValue, instance);
			}

			catch(ClassCastException cce)
			{
				currentValue = 0;
				stringVals = var.toString();
				collinfo.setValue(pd, stringVals, instance);

				return ;
			}
		}
	}

	/**
	 * Returns the previous value for key and instance, or null on the first sample, and always
	 * replaces it with currentVal, so calling it twice in one cycle loses the older sample.
	 */
	private String handleAndUpdateLastVal(String key, String currentVal, String instance)
	{
		Object prevVal = null;
		Hashtable valTable = (Hashtable)lastValuesTable.get(key);

		if(valTable == null)
		{
			valTable = new Hashtable();
		}

		prevVal = valTable.get(instance);
		valTable.put(instance, currentVal);
		// The inner table is put back each time because a new one is created when the key is seen
		// for the first time.
		lastValuesTable.put(key, valTable);

		return (String)prevVal;
	}

	/**
	 * The wrapped diff is worked out first; with saveAbsolutes the raw value is stored instead, or
	 * with time averaging the plain difference over time, and with neither the diff is stored once
	 * a previous sample exists.
	 */
	private void handleCounter(long currentVal, String instance, MultiplePolledData pd)
	{
		String lastValString = handleAndUpdateLastVal(pd.getKey(), String.valueOf(currentVal), instance);
		long lastValueTime = pd.getLastTimeValue();

		long diff = 0;
		long absoluteValCal = 0;

		if(lastValString != null)
		{
			diff = findCounterDiff(currentVal, Long.parseLong(lastValString), pd, pd.getOid(), instance);
		}

		// Time-averaged absolutes need a previous sample; on the first one the item is only added
		// to collinfo, with no value.
		if(pd.getSaveAbsolutes())
		{
			if(pd.getTimeAvg())
			{
				if(lastValString == null)
				{
					collinfo.addPolledData(pd);

					return ;
				}

				currentVal = ((currentVal - Long.parseLong(lastValString)) * 1000) / (timeVal-lastValueTime);
			}

			collinfo.setValue(pd, currentVal, instance);

			return ;
		}

		if(lastValString != null)
		{
			if(pd.getTimeAvg())
				diff = (diff * 1000) / (timeVal-lastValueTime);

			collinfo.setValue(pd, diff, instance);
		}

		else
			collinfo.addPolledData(pd);
	}

	/**
	 * Mask that clears bit 63, used by getLastVal to rebuild an unsigned 64-bit value.
	 */
	private long negatelastBit = Long.MAX_VALUE;
	private String evalOids[];
	/**
	 * The counter is stored as its long form, so values of 2^63 and above are kept as negative
	 * longs and are turned back by getLastVal before the diff.
	 */
	private void handleCounter64(BigInteger bigInt, String instance, MultiplePolledData pd)
	{
		String key = pd.getKey();
		long counterVal = bigInt.longValue();
		String lastValString = handleAndUpdateLastVal(key, Long.toString(counterVal), instance);
		long lastValueTime = pd.getLastTimeValue();
		currentValue = counterVal;
		long absoluteValCal = 0;
		long diff = 0;

		if(lastValString != null)
		{
			diff = findCounter64Diff(bigInt, getLastVal(Long.parseLong(lastValString)), pd, pd.getOid(), instance);
		}

		if(pd.getSaveAbsolutes())
		{
			if(pd.getTimeAvg())
			{
				if(lastValString == null)
				{
					collinfo.addPolledData(pd);

					return ;
				}

				counterVal = ((counterVal - Long.parseLong(lastValString)) * 1000) / (timeVal - lastValueTime);
			}

			collinfo.setValue(pd, counterVal, instance);

			return ;
		}

		if(lastValString != null)
		{
			if(pd.getTimeAvg())
				diff = (diff*1000) / (timeVal-lastValueTime);

			collinfo.setValue(pd, diff, instance);
		}

		else
			collinfo.addPolledData(pd);
	}

	/**
	 * Reads a stored long as unsigned 64 bits: -1 masks to Long.MAX_VALUE and gets bit 63 set
	 * again, giving 2^64 - 1, while a value of zero or more passes through unchanged.
	 */
	private BigInteger getLastVal(long intval)
	{
		BigInteger bint = null;

		if(intval >= 0)
			bint = BigInteger.valueOf(intval);
		else
		{
			bint = BigInteger.valueOf(intval & negatelastBit);
			bint = bint.or(BigInteger.valueOf(1).shiftLeft(63));

		}

		return bint;
	}

	/**
	 * Long.MAX_VALUE with bit 63 added, which is 2^64 - 1, used as the wrap amount for 64-bit
	 * counters.
	 */
	private BigInteger getMax()
	{
		BigInteger max = BigInteger.valueOf(Long.MAX_VALUE).or(BigInteger.valueOf(1).shiftLeft(63));

		return max;
	}

	/**
	 * During an expression every index maps to the single expression item; otherwise index j maps
	 * to plain item j, the same order as the OID list.
	 */
	private MultiplePolledData getPolledDataAt(int index,String type)
	{
		if(type.equals("expression"))
		{
			return (MultiplePolledData)expd;
		}

		return (MultiplePolledData)mpdsVect.elementAt(index);
	}

	private String postfix = "";
	private int exPdIndex = 0;
	/**
	 * Builds the parser's variable table from the operand varbinds, one per evalOids entry in
	 * order, and evaluates the postfix form; a null or SnmpNull operand marks an error and skips
	 * evaluation for this row.
	 */
	private void getValuesForEval(String instance)
	{
		boolean undefined = false;
		postfix = eParser.convert_toPostFix(expd.getOid());
		Hashtable vals = eParser.getVariablesHash();
		MultiplePolledData pd = getPolledDataAt(0, "expression");

		for(int i = 0; i < evalOids.length; i++)
		{
			SnmpVar var = ((SnmpVarBind)responseVarbind.elementAt(i)).getVariable();

			if(var == null)
			{
				errorMsg = "Null variable in response";

				if(DataCollectionConstants.DEBUGGING_MODE)
				{
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.")+NmsUtil.GetString(" during data collection for ")+expd.getAgent()+":"+evalOids[i]+" "+errorMsg+":", 2);
				}

				setErrorMsg();

				return ;
			}

			if(var instanceof SnmpNull)
			{
				errorMsg = "Null variable in response";

				if(DataCollectionConstants.DEBUGGING_MODE)
				{
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Null variable in response.")+NmsUtil.GetString(" during data collection for ")+expd.getAgent()+":"+evalOids[i]+" "+errorMsg+":", 2);
				}

				setErrorMsg();

				return ;
			}

			String str = var.toString();
			Long value = null;

			if(var.getType() == 65)
			{
				// Each operand keeps its own last value, keyed by the item key plus ":" plus the
				// operand OID, so operands never overwrite one another.
				String lastCounter = handleAndUpdateLastVal(pd.getKey()+":"+evalOids[i], str, instance);
				long calvalue = 0;

				if(lastCounter != null)
				{
					calvalue = findCounterDiff(Long.parseLong(str), Long.parseLong(lastCounter), pd, evalOids[i], instance);
				}

				if(pd.getSaveAbsolutes())
				{
					vals.put(evalOids[i], str);
				}

				else if(lastCounter == null)
				{
					// Without saveAbsolutes a first sample has no delta, so the row is not
					// evaluated, though the value was still recorded for the next cycle.
					undefined = true;
				}

				else
					vals.put(evalOids[i], String.valueOf(calvalue));
			}

			else if(var.getType() == 70)
			{
				BigInteger bigInt = ((SnmpCounter64) var).toBigInteger();
				str = bigInt.toString();
				// Here the full unsigned value is stored as decimal text, so it is read back with
				// new BigInteger rather than getLastVal.
				String lastCounter = handleAndUpdateLastVal(pd.getKey()+":"+evalOids[i], str, instance);
				long calvalue = 0;

				if(lastCounter != null)
				{
					calvalue = findCounter64Diff(((SnmpCounter64) var).toBigInteger(), new BigInteger(lastCounter), pd, evalOids[i] , instance);
				}

				if(pd.getSaveAbsolutes())
				{
					vals.put(evalOids[i], str);
				}

				else if(lastCounter == null)
					undefined = true;
				else
					vals.put(evalOids[i], String.valueOf(calvalue));
			}

			else
				vals.put(evalOids[i], str);
		}

		// The two special variables are filled only when the parsed expression put them in the
		// table; $DELTA_TIME is the gap divided by 1000.
		if(vals.containsKey("$POLL_PERIOD"))
			vals.put("$POLL_PERIOD", String.valueOf(pd.getPeriod()));

		if(vals.containsKey("$DELTA_TIME"))
		{
			long lastValueTime = pd.getLastTimeValue();
			vals.put("$DELTA_TIME", String.valueOf((timeVal-lastValueTime)/1000));
		}

		eParser.setVariablesHash(vals);

		if(!undefined)
		{
			BigInteger output = eParser.evaluateExpr(postfix);

			if(output != null)
			{
				// The result is cut to a long before it is stored.
				long out = output.longValue();
				collinfo.setValue(pd, out, instance);

				if(DataCollectionConstants.DEBUGGING_MODE)
					NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Value obtained during data collection for the ExpressionOID ")+pd.getOid()+NmsUtil.GetString(" for the instance ")+instance+NmsUtil.GetString(" from ")+this.requestSvr.getTargetHost()+NmsUtil.GetString(" is :")+out, 2);
			}

			else
			{
				collinfo.setErrorMessage(pd, "The evaluated expression value is null. The values might be invalid. ");

				if(DataCollectionConstants.DEBUGGING_MODE)
					NmsLogMgr.POLLERR.log(NmsUtil.GetString("Null value obtained ")+NmsUtil.GetString(" during data collection for the Expression OID ")+pd.getOid()+NmsUtil.GetString(" from ")+this.requestSvr.getTargetHost(), 2);
			}
		}
	}

	/**
	 * A drop counts as a 32-bit wrap and is noted in the item's info message, added to any note
	 * already there; last 4294967290 and current 5 give 5 + 4294967295 - 4294967290 + 1 = 11.
	 */
	private long findCounterDiff(long currentVal, long lastVal, MultiplePolledData pd, String oid, String instance)
	{
		long diff = currentVal - lastVal;

		if(diff < 0)
		{
			String errorMsg = collinfo.getInfoMessage(pd.getKey());

			if(errorMsg != null)
				collinfo.setInfoMessage(pd, errorMsg+" , "+oid+instance);
			else
				collinfo.setInfoMessage(pd, "Counter is reset for "+oid+instance);

			diff = currentVal + 4294967295L - lastVal + 1;
		}

		// A diff still negative or above 2147483647 is stored as 0, not as a jump of that size.
		if(diff < 0 || diff > 2147483647)
			diff = 0;

		return diff;
	}

	/**
	 * A negative difference is taken as a wrap and 2^64 - 1 is added: last 2^64 - 3 and current 5
	 * give 7; the result is cut to a long.
	 */
	private long findCounter64Diff(BigInteger currentVal, BigInteger lastVal, MultiplePolledData pd, String oid, String instance)
	{
		BigInteger biDiff = currentVal.subtract(lastVal);
		long diff = 0;
		BigInteger temp = new BigInteger("0");

		if(biDiff.compareTo(temp) < 0)
		{
			String errorMsg = collinfo.getInfoMessage(pd.getKey());

			if(errorMsg != null)
				collinfo.setInfoMessage(pd, errorMsg+" , "+oid+ instance);
			else
				collinfo.setInfoMessage(pd, "Counter is reset for "+oid+ instance);

			biDiff = currentVal.add(getMax()).subtract(lastVal);
		}

		diff = biDiff.longValue();

		return diff;
	}

	/**
	 * The context engine ID is set only when the item has a non-empty one, so otherwise the
	 * server's current setting is left as it is.
	 */
	private void setVersionThree(PolledData pdmul)
	{
		requestSvr.setSnmpVersion(SnmpAPI.SNMP_VERSION_3);
		requestSvr.setPrincipal(pdmul.getUserName());

		String cntxName = pdmul.getContextName();
		String cntxID = null;
		requestSvr.setContextName(cntxName);

		cntxID=pdmul.getUserProperty("contextEngineID");

		if((cntxID != null) && (!cntxID.equals("")))
		{
			requestSvr.setContextID(cntxID);
		}
	}

	private boolean isInSubTree(String rootOid,String oid)
	{
		if(oid.startsWith(rootOid))
		{
			return true;
		}

		return false;
	}

	String getType()
	{
		return this.type;
	}

	/**
	 * Also sets requestSvr to null, so nothing on the same path may use the server after this
	 * call.
	 */
	void removeResultListener()
	{
		requestSvr.removeResultListener(listener);
		listener = null;
		requestSvr = null;
	}

	private void setErrorMsg(PolledData pd)
	{
		collinfo.setErrorMessage(pd, errorMsg);
	}

	/**
	 * This reports the error on every plain polled item, or only on the expression data while an
	 * expression is walked.
	 */
	private void setErrorMsg()
	{
		// expd stays set once the first expression is taken, so from then on errors reach only
		// that expression and never the plain items.
		if(expd == null)
		{
			for(Enumeration e = mpdsVect.elements(); e.hasMoreElements();)
			{
				PolledData pd = (PolledData)e.nextElement();
				collinfo.setErrorMessage(pd, errorMsg);
			}
		}

		else
			collinfo.setErrorMessage(expd, errorMsg);
	}

	/**
	 * Builds one debug line before a send; any version other than v1 and v2c is reported as v3,
	 * which adds the user, context name and, when set, the context engine ID.
	 */
	private void printSendRequestMessage(String[] oidList)
	{
		String userPrefix = NmsUtil.GetString("Sending ");
		String userPostfix = NmsUtil.GetString(" request to ");
		String ofAt = NmsUtil.GetString(" at port = ");
		String connector = NmsUtil.GetString(" for the oids ");

		int version = requestSvr.getSnmpVersion();
		String v = "";

		if(version == SnmpAPI.SNMP_VERSION_1)
		{
			v = "v1";
		}

		else if(version == SnmpAPI.SNMP_VERSION_2C)
		{
			v = "v2";
		}

		else
			v = "v3";

		String targetHost = requestSvr.getTargetHost();
		int targetPort = requestSvr.getTargetPort();

		StringBuffer bf = new StringBuffer();
		bf.append(userPrefix).append(v).append(userPostfix);
		bf.append(targetHost).append(ofAt).append(targetPort);

		if(version == SnmpAPI.SNMP_VERSION_1 || version == SnmpAPI.SNMP_VERSION_2C)
		{
			String attribute = NmsUtil.GetString(" with community = ");
			//the community string is a credential and is not written to the log
			bf.append(attribute).append("*****").append(connector).append(Arrays.asList(oidList));
			NmsLogMgr.POLLUSER.log(bf.toString(), 3);
		}

		else  //For Version 3
		{
			String attribute = NmsUtil.GetString(" with userName = ");
			String connector1 = NmsUtil.GetString(" and contextName = ");
			String user = requestSvr.getPrincipal();
			String csn = requestSvr.getContextName();
			String cieString = NmsUtil.GetString(" and contextEngineID = ");
			String cie = requestSvr.getContextID();
			bf.append(attribute).append(user);
			bf.append(connector1).append(csn);

			if((cie != null) && (!cie.equals("")))
			{
				bf.append(cieString).append(cie);
			}

			bf.append(connector).append(Arrays.asList(oidList));
			NmsLogMgr.POLLUSER.log(bf.toString(), 3);
		}
	}
}
