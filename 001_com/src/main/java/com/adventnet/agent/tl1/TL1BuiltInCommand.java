/*
 * Runs the agent's built-in TL1 commands, picking the branch in doAction from the request's
 * command code. ACT-DA, CANC-DA and RTRV-DA work on the agent's shared delay store, where timed
 * requests sit in objVec with their times at the same indices of timeVec, and manual ones sit in
 * table, keyed by session and then by order number. RTRV-DA parses its payload with
 * processMPBOfRtrv, selects entries with filterRequestInfo (which uses getSeconds for time bounds)
 * and formats them with buildResponseLines. The other commands change autonomous-message state for
 * the session, set the formatter target or list commands, and every failure is thrown as a
 * TL1AgentException with a numeric code.
 */
package com.adventnet.agent.tl1;

import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1Date;
import com.adventnet.tl1.message.TL1GeneralBlock;
import com.adventnet.tl1.message.TL1Param;
import com.adventnet.tl1.message.TL1Time;
import com.adventnet.utils.tl1.TL1Utils;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This is the class which Handles the builtin commands like ALW-AUTMSG,INH-AUTMSG,ACT-DA,
 * RTRV-DA and CANC-DA. This class associates the ACT-DA with the activation thread and
 * gives roles like getting,and canceling the object.
 * The important method is doAction(TL1AgentRequestInfo) which will perform the specific
 * action based on the received command
 * @see TL1AgentRequestInfo for obtaining the parameters specified in the request
 **/


public class TL1BuiltInCommand implements TL1RequestHandler{

	/**
	 * Filled by RTRV-DA with the lines of the last retrieval; the GET-CMD branches build local
	 * arrays of the same name instead.
	 */
	Hashtable[] responseLines = null;

	Object[] defaultRespVals  = new Object[]{};
	String[] secondModifiers = new String[]{};
	/**
	 * Empty, so getAidElements gets no separators and the RTRV-DA size check accepts at most one
	 * AID element.
	 */
	String[] aidSeparators = new String[]{};
	String str = null;
	TL1GeneralBlock generalBlock = null;
	/**
	 * requestInfo, generalBlock and orderNo are scratch values that doAction overwrites on every
	 * call, so they only hold whatever the previous call left behind.
	 */
	TL1AgentRequestInfo requestInfo = null;
	TL1AgentResponseInfo responseInfo = null;
	TL1Agent tl1Agent = null;
	int orderNo;
	
	/**
	 *Creates a handler for the given agent
	 *@param tl1Agent the agent
	 *
	 */
	
	public TL1BuiltInCommand(TL1Agent tl1Agent){
		// Every branch of doAction reads the agent's state through this reference: its delay
		// store, formatter, inhibit mode and command registry.
		this.tl1Agent = tl1Agent;
	}
	
	
	/**
	 * Mandatory method implemented from TL1Agent RequestHandler interface.
	 * @param  TL1AgentRequestInfo
	 * @return java.lang.String
	 */
	public String getAck(TL1AgentRequestInfo reqInfo){
		// No acknowledgment text is produced; the method returns null in every case.
		String ack = null;
		return ack;
	}
	
	/**
	 *mandatory method implemented from TL1Agent RequestHandler interface.
	 *@param TL1AgentRequestInfo
	 *@return TL1AgentResponseInfo
	 **/
	
	public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo)throws TL1AgentException{
		
		TL1Agent.tl1Log.trace("Inside doAction() of TL1BuiltInCommand .............");
		// The access identifier vector; the delay commands require it and the other commands
		// reject it when it is present.
		Vector aid = reqInfo.getAccessId();

		// ACT-DA runs pending delayed requests at once and removes them from the store; the AID
		// ALL means every activation of the caller's session, anything else is read as one order
		// number.
		if(reqInfo.getCommandCode().equalsIgnoreCase("ACT-DA")){

			// With no delay store at all the command fails with code 169 before the AID is looked
			// at.
			if (tl1Agent.delay == null){
				throw new TL1AgentException("No such object",169);
			}
			if(aid == null){
				throw new TL1AgentException("Invalid aid",51);
			}
			// Only the first AID element is used.
			String order = aid.elementAt(0).toString();

			if(order.equalsIgnoreCase("ALL")){

				boolean isAnyObjectsPresent = false;
				
				Long curSeconds = new Long(System.currentTimeMillis() / 1000);

				// Both stores empty is reported before any scan.
				if((tl1Agent.delay.objVec.size() == 0) && (tl1Agent.delay.table.size() == 0)){

					throw new TL1AgentException("No objects in the queue ",169);

				}

				/*delay act's of type TIME associated with particular session are
				 *executed, after executing the task they are removed from timeVec and
				 *from objVec
				 */

				int size = tl1Agent.delay.timeVec.size();

				// Bounded by the size of timeVec, whose indices match objVec. Removing index k
				// shifts later entries down, so k and size step back to look at the same index
				// again. Example: with sessions A, B, A and caller A, index 0 is run and removed,
				// B moves to 0 and is skipped, then the second A at index 1 is run, leaving size
				// 1.
				for(int k=0;k<size;k++){
					requestInfo = (TL1AgentRequestInfo)tl1Agent.delay.objVec.get(k);
					if(requestInfo.getSession() == reqInfo.getSession()){
						isAnyObjectsPresent = true;
						tl1Agent.delay.executeDelayAct(requestInfo);
						// Both vectors lose the same index so that the times stay aligned with
						// their requests.
						tl1Agent.delay.objVec.remove(k);
						tl1Agent.delay.timeVec.remove(k); //removing the same objects
						k--;
						size--;
					}
				}
				/*delay activations of type MANUAL associated with particular session are
				 *executed  after executing the task they are removed from table
				 */
				size = tl1Agent.delay.table.size();
				// Walks every session's inner table and runs only the entries whose session is the
				// caller's, compared by reference; each run entry is removed, and the inner table
				// stays even when emptied.
				Enumeration sessKeys = tl1Agent.delay.table.keys(); //sessionkeys
				while(sessKeys.hasMoreElements()){	
					Hashtable manualTable = (Hashtable)tl1Agent.delay.table.get(sessKeys.nextElement());
					Enumeration orderKeys = manualTable.keys(); //orderkeys
					while(orderKeys.hasMoreElements()){
						Integer key = (Integer)orderKeys.nextElement();	
						requestInfo = (TL1AgentRequestInfo)manualTable.get(key);
						if(requestInfo.getSession() == reqInfo.getSession()){
							isAnyObjectsPresent = true;
							tl1Agent.delay.executeDelayAct(requestInfo);
							manualTable.remove(key);
						}
					}
				}
                                // Fails if nothing belonged to the session; success returns null,
                                // so no response lines are sent.
                                if(!isAnyObjectsPresent)
				  throw new TL1AgentException("No such object ",169);
				return null;
			}

			try{
				// A non-numeric AID such as a name is reported as no such object.
				orderNo = Integer.parseInt(order);
			}
			catch(NumberFormatException ne){
				throw new TL1AgentException("No such object ",169);
			}

			/*some delay ACT'ses will be in table(according to session) and some in vector
			 * so for that check the ordernumber in both of them and get RequestInfo
			 */

			Integer key = new Integer(orderNo);
			// Manual activations in the caller's own table are tried first by Integer key; the
			// timed vector is scanned only when no manual entry has that number.
			Hashtable manualTable = (Hashtable) tl1Agent.delay.table.get(reqInfo.getSession());
			if(manualTable != null){
				requestInfo = (TL1AgentRequestInfo)manualTable.get(key);
				if(requestInfo != null){
					// Rejects with code 1 an entry found in the caller's table whose stored
					// session is a different object.
					if(requestInfo.getSession() != reqInfo.getSession()){
						throw new TL1AgentException("Access not supported",1);
					}
					tl1Agent.delay.executeDelayAct(requestInfo);
					manualTable.remove(key);
					return null;
				}
			}
			Vector delayedRequests = tl1Agent.delay.objVec;
			// An empty timed vector fails here when no manual entry matched.
			if(delayedRequests.size() == 0){
				throw new TL1AgentException("No such object",169);
			}
			// The first entry whose general block carries the order number decides the outcome;
			// the loop ends on return, so removing index i cannot skip anything.
			for(int i=0;i<delayedRequests.size();i++){
				requestInfo = (TL1AgentRequestInfo)delayedRequests.elementAt(i);
				generalBlock = requestInfo.getGeneralBlock();
				if(generalBlock.getOrderNo() == orderNo){
					// A matching number from another session fails the command instead of the scan
					// going on to later entries.
					if(requestInfo.getSession() != reqInfo.getSession()){
						throw new TL1AgentException("Access not supported",169);
					}
					tl1Agent.delay.executeDelayAct(requestInfo);
					tl1Agent.delay.objVec.remove(i);
					tl1Agent.delay.timeVec.remove(i); //removing the same objects from timeVec
					return null;
				}
			}
			// Reached when no timed entry has the number.
			throw new TL1AgentException("Order number doesn't exist ",169);
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("CANC-DA")){

			// CANC-DA removes pending activations without running them.
			TL1Session session = reqInfo.getSession();

			if(tl1Agent.delay == null){
				throw new TL1AgentException("No such object",169);
			}
			if(aid != null){
				String order = aid.elementAt(0).toString();
				if(!order.equalsIgnoreCase("ALL")){
					try{
						orderNo = Integer.parseInt(order);
					}
					catch(NumberFormatException ne){
						throw new TL1AgentException("No such object ",169);
					}

					/*some delay ACT'ses will be in table(according to session) and some in vector
					 * so for that check the ordernumber in both of them and get RequestInfo
					 */

					Integer key = new Integer(orderNo);
					// Same lookup order as ACT-DA: the caller's manual table first, then the timed
					// vector.
					Hashtable manualTable = (Hashtable) tl1Agent.delay.table.get(session);
					if(manualTable != null){
						requestInfo = (TL1AgentRequestInfo)manualTable.get(key);
						if(requestInfo != null){
							manualTable.remove(key);
							return null;
						}
					}
					Vector delayedRequests = tl1Agent.delay.objVec;

					if(delayedRequests.size() > 0){	
						for(int i=0;i<delayedRequests.size();i++){
							requestInfo = (TL1AgentRequestInfo)delayedRequests.elementAt(i);
							generalBlock = requestInfo.getGeneralBlock();
							// Here the session is part of the match, so another session's entry
							// with the same number is skipped rather than rejected as in ACT-DA.
							if((generalBlock.getOrderNo() == orderNo) && (session == requestInfo.getSession())){
								delayedRequests.remove(i);
								tl1Agent.delay.timeVec.remove(i); //removing the same objects from timeVec
								return null;
							}
						}
						// An empty vector and a vector without a match give the same error.
						throw new TL1AgentException("Order no dosen't exist",169);
					}
					else{
						throw new TL1AgentException("Order no dosen't exist",169);
					}
				}
				else{
					

					// ALL drops the caller's timed entries with the same index step-back as
					// ACT-DA, then removes the session's whole manual table; it succeeds even when
					// nothing was pending.
					int size = tl1Agent.delay.objVec.size();
					for(int i=0;i<size;i++){
						TL1AgentRequestInfo request = (TL1AgentRequestInfo)tl1Agent.delay.objVec.get(i);
						if(request.getSession() == session){
							tl1Agent.delay.objVec.remove(i);
							tl1Agent.delay.timeVec.remove(i);
							i--;
							size--;
						}
					}

					tl1Agent.delay.table.remove(session);

				}
				return null;

			 }
			else{
				// CANC-DA without an AID fails with code 51.
				throw new TL1AgentException("No such object",51);
			}
		}

		else if(reqInfo.getCommandCode().equalsIgnoreCase("RTRV-DA")){

			// RTRV-DA lists the caller's pending activations, one quoted line each.
			TL1Session session = reqInfo.getSession();
			
			String[][] requestTypes = {{"java.lang.String","java.lang.String","java.lang.String"}};

			String[] responseKeys = new String[] {"ORDERNUMBER","GB","OR_MESG"};
			
			String[] responseTypes = new String[]{"java.lang.String","java.lang.String","java.lang.String"};
			
			// One flag for each of the three keys ORDERNUMBER, GB and OR_MESG.
			boolean[] nameEqualsValue = new boolean[]{true,true,true};

			// Two delimiters separate the three fields of a line.
			String[] respDelimiters = new String[]{":",":"};
			
			// Both stay null unless a TIME payload supplies them; null means no bound in
			// filterRequestInfo.
			String gTime = null;
			String lTime = null;

			if (tl1Agent.delay == null){
				throw new TL1AgentException("No such object",169);
			}
			if(aid != null){
				
				Vector aidVector = null;
				try{
					// A StringIndexOutOfBoundsException while splitting is reported as an invalid
					// AID.
					aidVector = TL1Utils.getAidElements(aid,aidSeparators);
				}catch(StringIndexOutOfBoundsException siobe){
					throw new TL1AgentException("Invalid AID",51);
				}
				if(aidVector.size() > (aidSeparators.length+1)){
					throw new TL1AgentException("Invalid AID",51);
				}
				// With nos at 1 the loop stores the first element and never removes it.
				int nos = 1;
				String[] aidValues = new String[nos];
				for(int j=0;j<nos;j++){
					aidValues[j] = aidVector.elementAt(0).toString();
					if(j != (nos-1))
					    aidVector.removeElementAt(0);
				}
				// The order is taken from the raw AID, not from the split value in aidValues.
				String order = aid.elementAt(0).toString();

				TL1AgentRequestInfo[] request = null;

				// The order value -2 passed to filterRequestInfo means any order number.
				if(order.equalsIgnoreCase("ALL")){
					if(reqInfo.getMessagePayload() != null){

						Vector[] message =  reqInfo.getMessagePayload();
						if(message.length == 0){	
							// An empty payload array retrieves both kinds of activation.
							request = filterRequestInfo("BOTH",gTime,lTime,-2,session);
						}
						else if(message.length > 1){
							// More than one payload block is rejected for ALL.
							throw new TL1AgentException("MPB extra",41);
						}
						else if(message[0].size() != 0){
							// processMPBOfRtrv guarantees TTYPE is present. MANUAL selects manual
							// entries only; TIME reads TTIMEGE and TTIMELE, either of which may be
							// absent and then stays null.
							Hashtable splitTable = processMPBOfRtrv(message[0]);
							if(splitTable.get("TTYPE").toString().equalsIgnoreCase("MANUAL")){
								request = filterRequestInfo("MANUAL",gTime,lTime,-2,session);
							}
							else{
								gTime = (String)splitTable.get("TTIMEGE");
								lTime = (String)splitTable.get("TTIMELE");
								request = filterRequestInfo("TIME",gTime,lTime,-2,session);
							}
						}
						else{
							// An empty first block is handled like no payload.
							request = filterRequestInfo("BOTH",gTime,lTime,-2,session);
						}
					}
					else{
						request = filterRequestInfo("BOTH",gTime,lTime,-2,session);
					}
				}
				else{
					
					try{
						// Here a non-numeric AID gets code 51, where ACT-DA and CANC-DA use 169.
						orderNo = Integer.parseInt(order);
					}
					catch(NumberFormatException ne){
						throw new TL1AgentException("No such object ",51);
					}
					// Same payload handling as the ALL case with the order number passed through;
					// only the first block is read and no check is made for extra blocks.
					if(reqInfo.getMessagePayload() != null){
						Vector[] message =  reqInfo.getMessagePayload();
						if(message.length == 0){	
							request = filterRequestInfo("BOTH",gTime,lTime,orderNo,session);
						}
						else if(message[0].size() != 0){
							Hashtable splitTable = processMPBOfRtrv(message[0]);
							if(splitTable.get("TTYPE").toString().equalsIgnoreCase("MANUAL")){
								request = filterRequestInfo("MANUAL",gTime,lTime,orderNo,session);
							}
							else{
								gTime = (String)splitTable.get("TTIMEGE");
								lTime = (String)splitTable.get("TTIMELE");
								request = filterRequestInfo("TIME",gTime,lTime,orderNo,session);
							}
						}
						else{
							request = filterRequestInfo("BOTH",gTime,lTime,orderNo,session);
						}
					}
					else{
						request = filterRequestInfo("BOTH",gTime,lTime,orderNo,session);
					}
				}

				// An empty selection is an error rather than an empty response.
				if(request == null || request.length == 0){
					
					throw new TL1AgentException("No such object",169);
				}

				// Each selected request becomes one line, and every line type is Quoted.
				responseLines = buildResponseLines(request);

				String[] lineTypes = new String[request.length];
				for(int i=0 ;i< lineTypes.length;i++){
					lineTypes[i] = "Quoted";
				}

				// This local responseInfo hides the field of the same name.
				TL1AgentResponseInfo responseInfo = new TL1AgentResponseInfo();
				responseInfo.setResponseLineTypes(lineTypes);
				responseInfo.setResponseLines(responseLines);
				responseInfo.setNameEqualsValue(nameEqualsValue);
				responseInfo.setResponseKeys(responseKeys);
				responseInfo.setResponseDelimiters(respDelimiters);
				return responseInfo;
			}
			else{
				throw new TL1AgentException("Invalid aid",51);
			}

		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("INH-AUTMSG")){
			// Fails with code 92 if the session is already inhibited, otherwise marks it inhibited
			// on the agent.
			TL1Session session = reqInfo.getSession();

			if(aid != null){
				throw new TL1AgentException("Should not have aid ",51);
			}
			if(tl1Agent.isAutoInhibitMode(session)){
				throw new TL1AgentException("Already inhibited",92);
			}
			else{
				tl1Agent.setAutoInhibitMode(session);
			}
			return null;
		}

		else if(reqInfo.getCommandCode().equalsIgnoreCase("ALW-AUTMSG")){
			// Needs the session to be inhibited, else code 86; the allowed path hands the session
			// to displayAutoMessages on the agent.
			TL1Session session = reqInfo.getSession();

			if(aid != null){
				throw new TL1AgentException("Should not have aid ",51);
			}
			if(!tl1Agent.isAutoInhibitMode(session)){
				throw new TL1AgentException("Already allowed",86);
			}
			else{
				tl1Agent.displayAutoMessages(session);
			}
			return null;
		}

		else if(reqInfo.getCommandCode().equalsIgnoreCase("CLR-ALARM")){
			// A false result from clearAutoMessages is code 169; success falls through to the
			// final return of null.
			if(aid != null){
				throw new TL1AgentException("Should not have aid ",51);
			}
			if(!tl1Agent.clearAutoMessages(reqInfo.getSession())){
				throw new TL1AgentException("No autonomous to be cleraed",169);
			}
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("SET-SID")){
			// The first element of the first payload block becomes the formatter's target; with no
			// payload the target is left unchanged.
			if(aid != null){
				throw new TL1AgentException("Should not have aid ",51);
			}
			if(reqInfo.getMessagePayload() != null){
				String sid = null;
				Vector[] message = reqInfo.getMessagePayload();
				// An empty first block is code 45.
				if(message[0].size() == 0){
					throw new TL1AgentException("Data missing",45);
				}
				sid = (String)message[0].elementAt(0);
				tl1Agent.formatter.target = sid;
			}
		}

		else if(reqInfo.getCommandCode().equalsIgnoreCase("GET-CMD-BLTIN")){

			if(aid != null){
				throw new TL1AgentException("Should not have aid ",51);
			}
			// Nine keys, all with nameEqualsValue false.
			String[] responseKeys = new String[] {"CMD1","CMD2","CMD3","CMD4","CMD5","CMD6","CMD7","CMD8","CMD9"};
			String[] responseTypes = new String[]{"java.lang.String"};
			String[] secondModifiers = new String[] {"BLTIN"};
			boolean[] nameEqualsValue = new boolean[]{false,false,false,false,false,false,false,false,false};

			String[] builtCommands = tl1Agent.getBuiltInCommands();
			Hashtable[] responseLines = new Hashtable[builtCommands.length];
			String[] lineTypes = new String[builtCommands.length];

			for(int i=0 ;i< responseLines.length;i++){
				responseLines[i] = new Hashtable();
				responseLines[i].put(responseKeys[i],builtCommands[i]);
				lineTypes[i] = "Quoted";
			}

			TL1AgentResponseInfo responseInfo = new TL1AgentResponseInfo();
			responseInfo.setResponseLineTypes(lineTypes);
			responseInfo.setResponseLines(responseLines);
			responseInfo.setNameEqualsValue(nameEqualsValue);
			responseInfo.setResponseKeys(responseKeys);
			return responseInfo;
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("GET-CMD-REG")){

			if(aid != null){
				throw new TL1AgentException("Should not have aid ",51);
			}
			// Lists the command registry's keys; their order follows Hashtable enumeration, which
			// is not sorted.
			Vector regdCommands = new Vector();
			Hashtable regdTable = tl1Agent.getCommandRegistry();
			Enumeration keys = regdTable.keys();
			while(keys.hasMoreElements()){
				String command = keys.nextElement().toString();
				regdCommands.add(command);
			}
			Hashtable[] responseLines = new Hashtable[regdCommands.size()];
			boolean[] nameEqualsValue = new boolean[regdCommands.size()];
			String[] responseKeys = new String[regdCommands.size()];
			String[] lineTypes = new String[regdCommands.size()];

			for(int i=0 ;i<regdCommands.size();i++){
				responseLines[i] = new Hashtable();
				// Keys are the line indices as text: a registry with two commands gives keys "0"
				// and "1".
				responseKeys[i] = new String((new Integer(i)).toString());
				responseLines[i].put(responseKeys[i],regdCommands.elementAt(i).toString());
				lineTypes[i] = "Quoted";
				nameEqualsValue[i] = false;
			}
			TL1AgentResponseInfo responseInfo = new TL1AgentResponseInfo();
			responseInfo.setResponseLineTypes(lineTypes);
			responseInfo.setResponseLines(responseLines);
			responseInfo.setResponseKeys(responseKeys);
			responseInfo.setNameEqualsValue(nameEqualsValue);

			return responseInfo;
		}
		// Reached by unknown command codes and by the CLR-ALARM and SET-SID branches, all with no
		// response lines.
		return null;
	}
	
	/**
	 *retrieves splitted message payload block as hash table
	 *@param message payload block as vector
	 *@return message payload block as hash table
	 *@throws TL1AgentException
	 */
	private Hashtable processMPBOfRtrv(Vector mpbVec) throws TL1AgentException {

		// Splits name=value pairs; a null result is code 47 and more than three pairs code 61.
		Hashtable newTable = TL1Utils.splitNameDefinedObjects(mpbVec);
		Hashtable processedTable= new Hashtable();

		if(newTable == null){
			throw new TL1AgentException("Data Not Valid",47);
		}
		if(newTable.size() > 3){
			throw new TL1AgentException("Parameter extra",61);
		}

		Enumeration keys = newTable.keys();
		while(keys.hasMoreElements()){
			String keyName = keys.nextElement().toString();
			// Only ttype, ttimele and ttimege are accepted, in any case, and each is stored under
			// its upper-case name; any other name is code 64.
			if(keyName.equalsIgnoreCase("ttype") || keyName.equalsIgnoreCase("ttimele") ||
					keyName.equalsIgnoreCase("ttimege")){
				if(keyName.equalsIgnoreCase("ttype")){
					if((newTable.get(keyName).toString().equalsIgnoreCase("MANUAL")) ||
							(newTable.get(keyName).toString().equalsIgnoreCase("TIME"))){
						if(newTable.get(keyName).toString().equalsIgnoreCase("MANUAL")){
							// MANUAL must stand alone; the check uses the size of the whole table,
							// so the result does not depend on which key the enumeration yields
							// first.
							if(newTable.size() >1){
								throw new TL1AgentException("Extra parameters in MPB",61);
							}
							processedTable.put(keyName.toUpperCase(),newTable.get(keyName));
							newTable.clear();
							return processedTable;
						}
						else{
							processedTable.put(keyName.toUpperCase(),newTable.get(keyName));
						}
					}
					else{
						// A ttype value other than MANUAL or TIME is code 47.
						throw new TL1AgentException("Data not valid",47);
					}
				}
				else{
					processedTable.put(keyName.toUpperCase(),newTable.get(keyName));
				}
			}
			else{
				throw new TL1AgentException("Not valid parameter",64);
			}	
		}
		// Time bounds without ttype are code 62.
		if(processedTable.get("TTYPE") == null){
			throw new TL1AgentException("Parameter missing",62);

		}
		newTable.clear();
		return processedTable;
	}

	/*Mapping RequestInfo's into response lines so that it can be formated in the right
	 * format
	 */

	private Hashtable[] buildResponseLines(TL1AgentRequestInfo[] reqInfo){

		// For each request builds ORDERNUMBER, GB (date and time) and OR_MESG (command code)
		// values, then copies them into one Hashtable per line.
		TL1GeneralBlock genBlock = null;
		String[] block = new String[reqInfo.length];
		Object[][] respValues = new Object[reqInfo.length][];
		String[] responseKeys = new String[] {"ORDERNUMBER","GB","OR_MESG"};
		Hashtable[] responseLines = new Hashtable[reqInfo.length];

		
		
		for(int j=0;j<reqInfo.length;j++){
			genBlock = reqInfo[j].getGeneralBlock();
			TL1Time time = genBlock.getTime();
			TL1Date date = genBlock.getDate();
			String timeStr = "";
			String dateStr = "";

			if(time != null){
				timeStr = ((TL1Param)time).toString();
			}
			if(date != null){
				dateStr  = ((TL1Param)date).toString();
			}
			// These are reference comparisons with the literal "", which hold here because timeStr and
			// dateStr start as that very literal and are only reassigned when a value exists.
			if(timeStr == "" && dateStr == ""){
				block[j] = "";
			}
			else{
				// If only one of the two exists the other side is empty, so a block with a time
				// but no date gives a comma followed by the time.
				block[j] = dateStr+","+timeStr;
			}
			int order = genBlock.getOrderNo();
			String val = new Integer(order).toString();
			// Order number -1 is shown as an empty field.
			if(order == -1){
				val = "";
			}
			respValues[j] = new Object[]{val,block[j],reqInfo[j].getCommandCode()};
		}

		// Values are put under the keys by index, so respValues must follow the order of
		// responseKeys.
		for(int k=0;k<reqInfo.length;k++){
			responseLines[k] = new Hashtable();
			for(int i=0;i<responseKeys.length;i++){
				responseLines[k].put(responseKeys[i],respValues[k][i]);
			}
		}
		return responseLines;
	}
	
	/**
	 * retrieves seconds for given time
	 * @param time as string
	 * @return seconds as long
	 * @throws TL1AgentException
	 */
	private long getSeconds(String givenTime)throws TL1AgentException{

		// Reads yy-mm-dd-hh-mi split on '-', with hour and minute defaulting to 0 and seconds
		// always 0; for example "5-3-9-14-30" gives yy 5, mm 3, dd 9, hh 14, mi 30, while "5-3-9"
		// means midnight.
		int hh;
		int mi;
		int ss = 0;
		int dd;
		int mm;
		int yy;

		TL1Date date = null;
		TL1Time time = null;
		StringTokenizer st = null;
		st = new StringTokenizer(givenTime,"-");

		int[] elements = {-1,-1,-1,0,0};
		int i=0;

		while(st.hasMoreTokens()){
			try{
				// A sixth token overflows the five-slot array and is code 47; a non-numeric token
				// raises NumberFormatException, which is not caught here.
				elements[i] = Integer.parseInt(st.nextElement().toString());
				i++;
			}catch(ArrayIndexOutOfBoundsException aiobe){
				throw new TL1AgentException("Data not valid",47);
			}
		}
		yy = elements[0];
		mm = elements[1];
		dd = elements[2];
		hh = elements[3];
		mi = elements[4];
		
		// Fewer than three tokens leave a date part at -1 and give code 45.
		if(yy !=-1 && mm != -1 && dd != -1){
			date = new TL1Date((byte)2,yy,mm,dd);

			time = new TL1Time((byte)3, (byte) 2,hh,mi,ss);

			// A date or time that fails the utility check is code 177.
			boolean checkFlag = TL1Utils.validDateTimeCheck(time,date);

			if(!checkFlag){
				throw new TL1AgentException("Invalid Date or time ",177);
			}
			// The checked date and time are turned into seconds by a new DelayActivation.
			return new DelayActivation().convertToSeconds(date,time);
		}
		else{
			throw new TL1AgentException("Date should be in yy-mm-dd",45);
		}
	}

	/*
	 * Filtering of request infos based on range,order number and type
	 */

	private TL1AgentRequestInfo[] filterRequestInfo(String type,String gTime,String lTime,int order,TL1Session session)throws TL1AgentException{

		// type is compared by reference, which matches because every caller passes the same string
		// literals "TIME", "BOTH" or "MANUAL". Order -2 accepts every order number, any other
		// value must equal the entry's order number, and only entries of the given session are
		// kept.
		TL1AgentRequestInfo[] reqArr=null;
		long minSec = 0;
		long maxSec = 0;
		Vector vec = new Vector();
		TL1AgentRequestInfo reqInf = null;
		int oldOrder;

		// maxSec comes from ttimege and minSec from ttimele, and a value of 0 means that bound is
		// absent.
		if(type == "TIME"){
			Vector delayTimes = tl1Agent.delay.timeVec;
			if(gTime != null){	
				maxSec = getSeconds(gTime);
			}
			if(lTime != null){
				minSec = getSeconds(lTime);
			}

			for(int i=0;i<delayTimes.size();i++){
				Long value = (Long)delayTimes.elementAt(i);
				reqInf = (TL1AgentRequestInfo)tl1Agent.delay.objVec.elementAt(i);

				if(reqInf.getSession() == session){
	
					oldOrder = reqInf.getGeneralBlock().getOrderNo();

					// With both bounds, ttimege must not be later than ttimele, otherwise code 47,
					// and entries in the inclusive range are kept; for example bounds of 1000 and
					// 2000 keep 1500. The check only runs when the session has a timed entry.
					if(maxSec != 0 && minSec != 0){
						if(minSec < maxSec){
							throw new TL1AgentException("ttimele should be less than ttimege",47);
						}
						if(value >= maxSec && value <= minSec){
							if(order == -2){
								vec.add(tl1Agent.delay.objVec.elementAt(i));
							}
							else if(order == oldOrder){
								vec.add(tl1Agent.delay.objVec.elementAt(i));
							}
						}
					}
					else if((maxSec != 0) && (minSec == 0)){
						if(value >= maxSec){
							if(order == -2){
								vec.add(tl1Agent.delay.objVec.elementAt(i));
							}
							else if(order == oldOrder){
								vec.add(tl1Agent.delay.objVec.elementAt(i));
							}
						}
					}
					else if((maxSec == 0) && (minSec != 0)){
						if(value <= minSec){
							if(order == -2){
								vec.add(tl1Agent.delay.objVec.elementAt(i));
							}
							else if(order == oldOrder){
								vec.add(tl1Agent.delay.objVec.elementAt(i));
							}
						}
					}
					else{
						if(order == -2){
							vec.add(tl1Agent.delay.objVec.elementAt(i));
						}
						else if(order == oldOrder){
							vec.add(tl1Agent.delay.objVec.elementAt(i));
						}
					}
				}
			}
			// TIME returns here, so manual activations are never added for TIME.
			reqArr = new TL1AgentRequestInfo[vec.size()];
			for(int i=0;i<vec.size();i++){
				reqArr[i] = (TL1AgentRequestInfo)vec.elementAt(i);
			}
			return reqArr;
		}
		
		// BOTH first collects the session's timed entries, then falls through to add the manual
		// ones.
		if(type == "BOTH"){
			if(tl1Agent.delay.objVec != null){
				for(int i=0;i<tl1Agent.delay.objVec.size();i++){
					reqInf = (TL1AgentRequestInfo)tl1Agent.delay.objVec.elementAt(i);
					if(reqInf.getSession() == session){
						oldOrder = reqInf.getGeneralBlock().getOrderNo();
						if(order == -2){
							vec.add(tl1Agent.delay.objVec.elementAt(i));
						}
						else if(order == oldOrder){
							vec.add(tl1Agent.delay.objVec.elementAt(i));
						}
					}
				}
			}
		}
			
		// manual activations are included for both MANUAL and BOTH
		if(tl1Agent.delay.table != null){
			// The manual lookup uses the caller's session as key; value order follows the
			// Hashtable.
			Hashtable manualTable = (Hashtable) tl1Agent.delay.table.get(session);
			if(manualTable != null){
				Collection coll = manualTable.values();
				Object[] object = coll.toArray();
	
				for(int i=0;i<object.length;i++){
					reqInf = (TL1AgentRequestInfo)object[i];
					oldOrder = reqInf.getGeneralBlock().getOrderNo();
					if(order == -2){	
						vec.add(object[i]);
					}
					else if(order == oldOrder){
						vec.add(object[i]);
					}
				}
			}
		}
		if(reqArr == null){
			reqArr = new TL1AgentRequestInfo[vec.size()];
			for(int i=0;i<vec.size();i++){
				reqArr[i] = (TL1AgentRequestInfo)vec.elementAt(i);
			}
			return reqArr;
		}
		return reqArr;
	}
}
