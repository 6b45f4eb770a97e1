/*
 * Implements the TL1 request handler for channel security entries, dispatching on the command code
 * to create (ENT-CID-SECU), edit (ED-CID-SECU), delete (DLT-CID-SECU) or retrieve (RTRV-CID-SECU)
 * entries held in the agent's main SecurityView. The three modifying commands follow one pattern:
 * a permission check, payload validation, and a loop over the channel IDs from the first AID
 * element that counts failures. Each then calls addIntoChannelFile to persist the table and picks
 * a completion from the failure count. makeChannelSecurity applies the optional MXINV, DURAL and
 * TMOUT name-defined parameters for ENT and ED, and makeResponseLines turns retrieved entries into
 * keyed response lines.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentException;
import com.adventnet.agent.tl1.TL1AgentRequestInfo;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.agent.tl1.TL1RequestHandler;
import com.adventnet.tl1.TL1Session;
import com.adventnet.utils.tl1.TL1Utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class handles the ENT, ED, DLT and RTRV commands for the
 * channel security information.
 * 
 */

public class ChannelSecurityCommands implements TL1RequestHandler,
		SecurityVariables {

	private TL1Agent agent = null;

	/**
	 * Security view taken from agent.mainView; every command branch reads the session-to-user
	 * table, the channel table and the event log handler through it.
	 */
	private SecurityView secView = null;

	public ChannelSecurityCommands(TL1Agent agent) {
		this.agent = agent;
		this.secView = agent.mainView;
	}

	/**
	 * Always returns null, so no acknowledgment text is supplied for these commands.
	 */
	public String getAck(TL1AgentRequestInfo reqInfo) {
		String ack = null;
		return ack;
	}

	/**
	 * Returns null for a fully successful ENT, ED or DLT, a response with completion code PRTL
	 * when only some AID channels failed, and a RTRV response holding the matched entries. Throws
	 * TL1AgentException when every channel fails, the AID is missing, the payload is malformed or
	 * the command code is unknown (44).
	 */
	public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo)
			throws TL1AgentException {

		TL1Agent.tl1Log.trace("Inside doAction() of ChannelSecurityCommands ......");
		Vector aid = reqInfo.getAccessId();
		TL1AgentResponseInfo respInfo = null;
		int invalidCount = 0;
		Vector chapVec = null;
		Vector channelVector = null;
		TL1ChannelSecurity channelSec = null;
		Hashtable channelTable = null;
		String user = null;
		TL1Session sess = null;
		String channel = null;

		if (reqInfo.getCommandCode().equalsIgnoreCase("ENT-CID-SECU")) {
			/*
			 * Checking for permission
			 */
			sess = reqInfo.getSession();
			// The session's user is looked up in sessionTable; only root may modify channel
			// security unless secView.commandFlag is set, otherwise the exception with null text
			// is thrown.
			user = (secView.sessionTable.get(sess).toString());
			if (!(user.equals("root")) && !secView.commandFlag)
				throw new TL1AgentException(null, null, null);

			// Payload rules: no payload gives 42, more than two blocks 41, no blocks or an empty
			// first value 62, more than one value in the first block 61. The first block carries
			// the access privilege list and the optional second block the MXINV, DURAL and TMOUT
			// parameters.
			Vector[] requestValues = reqInfo.getMessagePayload();
			if(requestValues == null)
			throw new TL1AgentException("MPB missing", 42);
			if(requestValues.length > 2)
			throw new TL1AgentException("Block extra ", 41);
			if(requestValues.length == 0)
			throw new TL1AgentException("Parameter missing", 62);
			if (requestValues.length > 0) 
			{
				if(requestValues[0].size() == 0 || (requestValues[0].get(0).toString()).equals(""))
				throw new TL1AgentException("Parameter missing", 62);
			}
			if(requestValues[0].size() > 1)
			throw new TL1AgentException("Parameter extra", 61);

			/*
			 * Making the Channel Access Privilege into Vector.
			 */
			chapVec = SecurityView.makeVector(requestValues[0].elementAt(0).toString());
			// The second block's name=value pairs become a table that is applied to each new entry
			// through makeChannelSecurity.
			if (requestValues.length > 1) {
				channelTable = TL1Utils.splitNameDefinedObjects(requestValues[1]);
			}
			if (aid != null) {
				channelVector = SecurityView.makeVector(aid.elementAt(0).toString());

				// Each channel in the first AID element is handled on its own: an ID that fails
				// isValidID is only counted as invalid, so the remaining channels can still be
				// created.
				for (int i = 0; i < channelVector.size(); i++) {
					channel = channelVector.get(i).toString();
					try 
					{
						SecurityUtils.isValidID(channel);
					} 
					catch (Exception e) 
					{
						invalidCount++;
						continue;
					}
					// An existing entry aborts the whole request (49) only when it is the sole
					// channel; in a multi-channel request it is counted and skipped.
					if (secView.selectChannelSecurity(channel) != null) {
						if(channelVector.size() == 1)
						throw new TL1AgentException("Channel entry already exists",49);
						else invalidCount++; 
					} else {
						channelSec = new TL1ChannelSecurity();
						channelSec.setChannelId(channel);
						// A privilege list rejected here throws out of the loop, so later channels
						// are not created and addIntoChannelFile is not reached.
						SecurityUtils.isValidPrivilege(chapVec);
						channelSec.setChap(chapVec);
						if (channelTable != null) {
							channelSec = makeChannelSecurity(channelSec, channelTable);
						}
						secView.addIntoChannelTable(channelSec);
					}
				}
				
				// The table is persisted before the outcome is decided, so channels added during a
				// partial request are kept.
				secView.addIntoChannelFile();
				// Outcome from the counter: with three AID channels and one already present,
				// invalidCount is 1 and the reply is PRTL; with all three invalid it throws 47;
				// with none invalid, null means plain success.
				if(invalidCount == channelVector.size())
				throw new TL1AgentException("All the command are invalid",47);
				else if(invalidCount > 0)
				{
					respInfo = new TL1AgentResponseInfo();
					respInfo.setCompletionCode("PRTL");
				    return respInfo;
				}
				else return null;

			}
			else 
            throw new TL1AgentException("aid missing",51);
		} 
		else if (reqInfo.getCommandCode().equalsIgnoreCase("ED-CID-SECU")) {
			/*
			 * Checking for permission
			 */
			sess = reqInfo.getSession();
			user = (secView.sessionTable.get(sess).toString());
			// The session classifier is recorded as the channel name in the ECSP security events
			// below.
			String channelName =sess.getSessionClassifier();
			if (!(user.equals("root")) && !secView.commandFlag)
				throw new TL1AgentException(null, null, null);

			Vector[] requestValues = reqInfo.getMessagePayload();
			if(requestValues == null)
			throw new TL1AgentException("MPB missing", 42);
			if(requestValues.length > 2)
			throw new TL1AgentException("Block extra ", 41);
			if(requestValues.length == 0)
			throw new TL1AgentException("Parameter missing", 62);
			if (requestValues.length > 0) {
				if(requestValues[0].size() == 0 || (requestValues[0].get(0).toString()).equals(""))
				throw new TL1AgentException("Parameter missing", 62);
			}
			if(requestValues[0].size() > 0)
			{
				if( requestValues[0].size() > 1)
				throw new TL1AgentException("Parameter extra ",61);
				
			/*
			 * Making the Channel Access Privilege into Vector.
			 */
			
				try {
					// If makeVector fails, the stack trace is printed and chapVec stays null, so
					// the privilege list is left unchanged below.
					chapVec = SecurityView.makeVector(requestValues[0].elementAt(0).toString());
				} 
				catch (Exception e) {
					e.printStackTrace();
				}
			}	
			if (requestValues.length > 1) {
				channelTable = TL1Utils.splitNameDefinedObjects(requestValues[1]);
			}
			if (aid != null) {
				channelVector = SecurityView.makeVector(aid.elementAt(0).toString());

				// All IDs are validated before any entry is touched, so one bad ID fails the
				// request with nothing changed.
				for (int i = 0; i < channelVector.size(); i++)
					SecurityUtils.isValidID(channelVector.elementAt(i).toString());
				for (int i = 0; i < channelVector.size(); i++) {
					channel = channelVector.elementAt(i).toString();
					SecurityUtils.isValidID(channel);
					channelSec = secView.selectChannelSecurity(channel);
					
					if (channelSec == null) {
						// A missing entry is logged as a failed ECSP event when that event type is
						// stored. It then fails the request (50) if it is the only channel, and is
						// counted otherwise.
						if(secView.logHandler.isEventStoreEnabled("ECSP"))
						 secView.logHandler.createSecurityEvents(user,channelName, "ECSP", "NO");
						if(channelVector.size() == 1)
						throw new TL1AgentException("The chennel entry is not present",50);
						else invalidCount++; 
					} 
					else {
						// The privilege list is validated before the parameters are applied, so a
						// rejected list leaves this entry unmodified.
						if (chapVec != null)
							SecurityUtils.isValidPrivilege(chapVec);
								
						if (channelTable != null) {
							try{
								// A bad parameter is logged as a failed ECSP event and rethrown
								// before the stored object is changed.
								makeChannelSecurity(new TL1ChannelSecurity(), channelTable);
								channelSec = makeChannelSecurity(channelSec, channelTable);
							}
							catch(TL1AgentException age)
							{
								if(secView.logHandler.isEventStoreEnabled("ECSP"))
								secView.logHandler.createSecurityEvents(user,channelName, "ECSP", "NO");
								throw age;
							}
						}
						// The new privilege list replaces the old one only after the parameters
						// were accepted; each successfully edited channel is logged as an ECSP YES
						// event.
						if (chapVec != null)
						{
							channelSec.setChap(chapVec);
						}
						if(secView.logHandler.isEventStoreEnabled("ECSP"))
						secView.logHandler.createSecurityEvents(user,channelName, "ECSP", "YES");
					}
				}
				
				secView.addIntoChannelFile();
				// Same outcome rule as ENT, but the all-invalid code here is 169.
				if(invalidCount == channelVector.size())
				throw new TL1AgentException("All the command are invalid",169);
				else if(invalidCount > 0)
				{
					respInfo = new TL1AgentResponseInfo();
					respInfo.setCompletionCode("PRTL");
				      return respInfo;
				}
				else return null;
			}
			else 
			throw new TL1AgentException("aid is missing",51);
		} 
		else if (reqInfo.getCommandCode().equalsIgnoreCase("DLT-CID-SECU")) {
			/*
			 * Checking for permission
			 */
			sess = reqInfo.getSession();
			user = (secView.sessionTable.get(sess).toString());
			if (!(user.equals("root")) && !secView.commandFlag)
				throw new TL1AgentException(null, null, null);

			Vector[] requestValues = reqInfo.getMessagePayload();
			// DLT takes no parameters: a first payload block with any value is rejected with 61,
			// while a missing or empty payload is accepted.
			if (requestValues != null)
			{
				if( requestValues.length > 0)
				{	
					if(requestValues[0].size()!=0)
					throw new TL1AgentException("Invalid command",61);
				}			
			}

			if (aid != null) {
				channelVector = SecurityView.makeVector(aid.elementAt(0).toString());
				for (int i = 0; i < channelVector.size(); i++) {
					channel = channelVector.elementAt(i).toString();
					// Unknown channels are counted rather than rejected, and IDs are not checked
					// with isValidID; all unknown gives 169, some unknown gives PRTL.
					if ((channelSec = secView.selectChannelSecurity(channel)) == null) 
					invalidCount++;
					else 
					secView.removeFromChannelTable(channel);
				}

				secView.addIntoChannelFile();
				if(invalidCount == channelVector.size())
				throw new TL1AgentException("All the command are invalid",169);
				else if(invalidCount > 0)
				{
					respInfo = new TL1AgentResponseInfo();
					respInfo.setCompletionCode("PRTL");
				      return respInfo;
				}
				else return null;
			} 
			else {
				throw new TL1AgentException("aid is missing", 51);
			}
		} 
		else if (reqInfo.getCommandCode().equalsIgnoreCase("RTRV-CID-SECU")) {
			sess = reqInfo.getSession();
			user = (secView.sessionTable.get(sess).toString());
			Vector[] requestValues = reqInfo.getMessagePayload();
			Hashtable[] respLines = null;
			// Five keys name the columns of each line; nameEqualsValue is true only for MXINV,
			// DURAL and TMOUT, and respDelimiters holds four entries for the five keys.
			String responseKeys[] = { "aid","chap","MXINV", "DURAL", "TMOUT" };
			boolean nameEqualsValue[] = { false, false,true, true, true };
			String respDelimiters[] = { ":", ":", "," ,"," };
			String lineTypes[] = null;
			Vector matches=new Vector();
			
			// RTRV has no root-or-commandFlag check; instead, non-root users are restricted to
			// their own channels below.
			if (requestValues != null) {
				if (requestValues.length > 0) {
					if (requestValues[0].size() != 0)
					throw new TL1AgentException("Invalid command",61);
				}
			}
			if (aid != null) {

				channelVector = SecurityView.makeVector(aid.elementAt(0).toString());
				int size = channelVector.size();

				// Non-root users only get channels that appear in their TL1UserSecurity channel
				// list, matched case-insensitively, and that also have an entry in the view.
				if (!(user.equals("root"))) {
					boolean isValidChannel = false;
					TL1UserSecurity userSec = secView.selectUserSecurity(user);
					Vector cidList = userSec.getChannels();
										
					for (int i = 0; i < size; i++) {
						channel = channelVector.get(i).toString();

						for (int j = 0; j < cidList.size(); j++) {
							if (channel.equalsIgnoreCase((cidList.get(j).toString()))) {
								channelSec=secView.selectChannelSecurity(channel);
								if(channelSec!=null)
								{
								matches.add(channelSec);
									break;
								}
							}
								// Reaching the last list index without a break counts the channel
								// as invalid. With list [C1, C2] and a request for C1 and C3, C1
								// breaks at j=0 and C3 is counted at j=1, giving one line and
								// PRTL.
								if(j==(cidList.size()-1))
								invalidCount++;						
						}
					}
				}
				else
				{

					for (int i = 0; i < size; i++) {
						channel = channelVector.get(i).toString();
						channelSec=secView.selectChannelSecurity(channel);
						if(channelSec!=null)
						matches.add(channelSec);
						else
						invalidCount++;
					}
				}
				// RTRV fails (169) only when no channel produced an entry; otherwise the matched
				// entries are returned, and any misses make the completion PRTL instead of RTRV.
				if(invalidCount == channelVector.size())
				throw new TL1AgentException("All the commands are invalid",169);
			}
			else
			throw new TL1AgentException("Aid is missing",51);

			respLines = makeResponseLines(matches);
			lineTypes = new String[matches.size()];

			// One Quoted line type is set per matched entry.
			for (int i = 0; i < matches.size(); i++) {
				lineTypes[i] = "Quoted";
			}
			respInfo = new TL1AgentResponseInfo();
			respInfo.setResponseLineTypes(lineTypes);
			respInfo.setResponseKeys(responseKeys);
			respInfo.setResponseLines(respLines);
			respInfo.setNameEqualsValue(nameEqualsValue);
			respInfo.setResponseDelimiters(respDelimiters);
			if(invalidCount > 0)
			respInfo.setCompletionCode("PRTL");
			else
			respInfo.setCompletionCode("RTRV");

		} 
		else
			throw new TL1AgentException("Invalid command", 44);

		return respInfo;
	}

	/**
	 * This metod is used to generate the response lines
	 */

	private Hashtable[] makeResponseLines(Vector vec) {
		// Keys must stay in the same order as the values built below, since each value is stored
		// under the key at the same index.
		String[] responseKeys = { "aid", "chap", "MXINV", "DURAL", "TMOUT" };
		Hashtable[] responseLines = new Hashtable[vec.size()];
		String[][] responseValues = new String[vec.size()][];
		for (int i = 0; i < vec.size(); i++) 
		{
			TL1ChannelSecurity security = (TL1ChannelSecurity) vec.get(i);
			// Chap is turned back into a string with SecurityView.makeString, and the numbers are
			// rendered in decimal, e.g. MXINV 3 becomes "3".
			responseValues[i] = new String[] { security.getChannelId(),
					SecurityView.makeString(security.getChap()),
					Integer.valueOf(security.getMXINV()).toString(),
					(security.getDURAL()).toString(),
					Integer.valueOf(security.getTMOUT()).toString() };
		}
		for (int j = 0; j < vec.size(); j++) 
		{
			responseLines[j] = new Hashtable();

			for (int k = 0; k < responseKeys.length; k++)
				responseLines[j].put(responseKeys[k], responseValues[j][k]);
		}

		return responseLines;
	}

	/**
	 * For setting the value in the cid-security object
	 */
	private TL1ChannelSecurity makeChannelSecurity(TL1ChannelSecurity sec,Hashtable table) throws TL1AgentException {
		// Applies each name-defined parameter to sec in Hashtable key order, which is unspecified;
		// keys are matched case-insensitively, and any other key fails with 64. Values already
		// applied stay on sec when a later key throws, which is why ED first runs this on a
		// throwaway object.
		Enumeration keys=table.keys();
        int value;
		while(keys.hasMoreElements()) 
		{
			 String key=keys.nextElement().toString();
			 
			 // MXINV must be numeric (else 47) and at most 9 (else 48); e.g. MXINV=12 fails with
			 // 48, while MXINV=5 is set.
			 if (key.equalsIgnoreCase("MXINV")) 
			 {
				if(!(SecurityUtils.isNumeric(table.get(key).toString())))
				throw new TL1AgentException("It should be numeric",47);				
				value = Integer.parseInt(table.get(key).toString());
				if(value>9)
				throw new TL1AgentException("Exceeds 9",48);
				sec.setMXINV(value);
			 } 
			 else if (key.equalsIgnoreCase("DURAL")) 
			 {
				String duralStr=table.get(key).toString();
				// DURAL is set only when isValidDural returns true; otherwise the previous value
				// is kept.
				if(SecurityUtils.isValidDural(duralStr))
				sec.setDURAL(duralStr);
			 } 
			 else if (key.equalsIgnoreCase("TMOUT")) 
			 {
				if(!(SecurityUtils.isNumeric(table.get(key).toString())))
				throw new TL1AgentException("The value should be numeric ",47);				value = Integer.parseInt(table.get(key).toString());
				// TMOUT follows the MXINV rules, with a limit of 99.
				if(value>99)
				throw new TL1AgentException("Exceeds 99",48);				
				sec.setTMOUT(value);				
			 } 
			 else 
			 throw new TL1AgentException("Invalid parameter",64);
        }
	// Returns the same object it was given, now modified.
	return sec;
	}
}
