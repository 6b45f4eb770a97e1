/*
 * Handles TL1 user-security commands by their command code: ACT-USER logs a user in on a session,
 * CANC-USER logs it out, ENT-, ED-, DLT- and RTRV-USER-SECU create, edit, delete and list user
 * accounts, and ED-PID changes a password. Each branch reads the access identifier and message
 * payload from the request, checks and updates the shared SecurityView (user table, session table,
 * user file), and then returns a response, returns null, or throws TL1AgentException with a
 * message and code. Failed logins with channel security on are counted per session, and reaching
 * the channel's MXINV limit raises intrusion autonomous messages to admin sessions.
 * makeUserSecurity parses the optional name=value block for create and edit, and makeResponseLines
 * formats retrieval output.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentException;
import com.adventnet.agent.tl1.TL1AgentRequestInfo;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.agent.tl1.TL1RequestHandler;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.utils.tl1.TL1Utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One handler object serves every request passed to it, so its fields keep their values from one
 * request to the next; the intrusion counts in particular build up across calls.
 */
public class UserSecurityCommands implements TL1RequestHandler,SecurityVariables {
	
	private SecurityView secView = null;
	private TL1AgentResponseInfo responseInfo = null;
	private int intruAttempts = 0;
	private SecurityAutonomousCreator autoCreator = null;
	private TL1Agent agent = null;
	/**
	 * Maps each session to an Integer count of failed ACT-USER attempts; a session's entry is
	 * removed once its count reaches the channel limit, so counting then starts again at 1.
	 */
	private Hashtable intruTable = null;
	/**
	 * Collects "channel:CR,INTRUSION" strings when the limit is reached but there are no admin
	 * sessions to notify.
	 */
	private Vector intruVector = null;
	private EncrypterMD5 encryptMD5 = null;
	/**
	 * Set by any failed login check while channel security is on, so that all checks still run and
	 * the attempt is counted; it is cleared before the failure is thrown.
	 */
	private boolean intruFlag = false;
	private TL1ChannelSecurity chSec = null;
	/**
	 * The security view is taken from the agent's mainView, and the autonomous-message creator
	 * shares that view's log handler so its events go to the same store.
	 */
	public UserSecurityCommands(TL1Agent agent){
		this.agent = agent;
		secView = agent.mainView;
		autoCreator = new SecurityAutonomousCreator(secView.logHandler,agent);
		intruTable = new Hashtable();
		intruVector = new Vector();
		encryptMD5 = new EncrypterMD5();
        
	}
	/**
	 * Returns null for every request.
	 */
	public String getAck(TL1AgentRequestInfo reqInfo){
		String ack = null;
		return ack;
	}
	/**
	 * Dispatches on the command code, ignoring case; an unknown code throws with code 52, and
	 * branches that do not return a response fall through to the final null.
	 */
	public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo) throws TL1AgentException{
		TL1Agent.tl1Log.trace("Inside doAction() of UserSecurityCommands ......");
		Vector aid = reqInfo.getAccessId();
		String userName =null;
		TL1Session sess = null;
		TL1UserSecurity security = null;
		TL1Message mess = null;
		TL1AgentResponseInfo info = null;
		
		if(reqInfo.getCommandCode().equalsIgnoreCase("ACT-USER")){
			Vector requestValues[] = reqInfo.getMessagePayload();
			if(requestValues == null)
				throw new TL1AgentException("MPB missing",42);
			// The first payload block must be present and non-empty, since its first value is
			// taken as the password.
			if(requestValues.length == 0 || requestValues[0].size() == 0)
				throw new TL1AgentException("Invalid command",62);
			
			// The single expected value is checked as a String; responseKeys and respValues share
			// indexes, so respValues[0] is the aid, [1] the date and [2] the invalid attempt
			// count.
			String requestTypes[][] = {{"java.lang.String"}};//String Type.
			String responseKeys[] = {"aid","date","invalidAttempts"};
			String respValues[] = new String[3];
			boolean nameEqualsValue[] = {false,false,false};
			String respDelimiters[] = {":",","};
			String lineTypes[] = new String[1];
			if(!TL1Utils.validateRequest(requestValues,requestTypes))
				throw new TL1AgentException("Invalid MPB",47);
			sess = reqInfo.getSession();
			// The session classifier acts as the channel name for channel-security lookups and
			// security events.
			String channelName = sess.getSessionClassifier();
			if(aid != null){
				userName = aid.elementAt(0).toString();
				String passWord = requestValues[0].elementAt(0).toString();
				// Only one user may be logged in per session, so a second ACT-USER on the same
				// session fails with 176.
				if(secView.isAlreadyLogged(sess)){
					if(secView.logHandler.isEventStoreEnabled("EIUA")){
						secView.logHandler.createSecurityEvents(userName,channelName,"EIUA","NO");
					}
					throw new TL1AgentException("Already logged in",176);
				}
				security = secView.selectUserSecurity(userName);// comp with Users table
				ArrayList sessions = secView.getAdminSessions();
				
				// An unknown user or an expired UOUT fails at once when channel security is off;
				// when it is on, the flag is set and the later checks still run so the attempt is
				// counted below.
				if(security == null || secView.isUoutExpired(security)){
					if(secView.logHandler.isEventStoreEnabled("EIUA")){
						secView.logHandler.createSecurityEvents(userName,channelName,"EIUA","NO");
					}
					if(!secView.channelFlag)
						throw new TL1AgentException(null,null,null);
					
					intruFlag = true;
				}
				if(security != null){
					// An account in state OOS counts as an invalid attempt for that user.
					if(security.getState().equals("OOS")){
						security.incInvalidAttempts();
						if(secView.logHandler.isEventStoreEnabled("EIUA")){
							secView.logHandler.createSecurityEvents(userName,channelName,"EIUA","NO");
						}
						if(!secView.channelFlag)
							throw new TL1AgentException("Out of service ",128);
						intruFlag = true;
					}
					// root skips the command and channel checks done by isValidForOtherSecurities.
					if(!userName.equals("root")){
						if(!isValidForOtherSecurities(security,"ACT-USER",channelName,sess)){
							security.incInvalidAttempts();
							if(secView.logHandler.isEventStoreEnabled("EIUA")){
								secView.logHandler.createSecurityEvents(userName,channelName,"EIUA","NO");
							}
							if(!secView.channelFlag)
								throw new TL1AgentException(null,null,null);
							intruFlag = true;
						}
					}
					if (!secView.isPasswordValid(security,passWord)) {
						security.incInvalidAttempts();
						if(secView.logHandler.isEventStoreEnabled("EIUA")){
							secView.logHandler.createSecurityEvents(userName,channelName,"EIUA","NO");
						}
						if(!secView.channelFlag)
							throw new TL1AgentException(null,null,null);
						intruFlag = true;
						
					}
					if (!userName.equals("root")) {
						// getPageSeconds is compared with the current time in seconds; for example
						// a stored 1000 against a current 1500 means the deadline has passed, so a
						// PCNN count is lowered by one and an expired password puts the account
						// OOS.
						if(security.getPageSeconds() < (System.currentTimeMillis()/1000)){
							if(security.isPcnn())
								security.setPcnnAvailable(security.getPcnnAvailable()-1);
							if (secView.isPasswordExpired(security)) {
								security.setState("OOS");
								security.incInvalidAttempts();
								if(secView.logHandler.isEventStoreEnabled("EIUA")){
									secView.logHandler.createSecurityEvents(userName,channelName,"EIUA","NO");
								}
								if(!secView.channelFlag)
									throw new TL1AgentException(null,null,null);
								intruFlag = true;
							}
						}
					}
				}
				// Each failing attempt bumps the session's count; with MXINV 3, attempts one and
				// two only throw, while the third adds the session to the dural table and notifies
				// admins. A missing channel security record means no notification.
				if(intruFlag){
					int j = incIntruAttempts(sess);
					chSec = secView.selectChannelSecurity(channelName);
					if(chSec != null && j >= chSec.getMXINV()){
						secView.addIntoDuralTable(chSec, sess);
						if(sessions != null){
							int size = sessions.size();
							info = autoCreator.createIntruAutonomousInfo(channelName);
							// Each admin session gets its ATag raised by one before the message is
							// built; inhibited sessions have the report stored instead of sent.
							for(int i=0;i<size;i++){ 
								TL1Session adminSess = (TL1Session)sessions.get(i);
								if(!agent.isAutoInhibitMode(adminSess)){
									double aTag = agent.getATag(adminSess);
									aTag = aTag + 1;
									agent.setATag(adminSess,aTag);
									mess = autoCreator.createIntruAutonomous(info,aTag,adminSess);
									TL1Agent.sendMessage(adminSess,mess,null);
								}
								else{
									agent.storeAutoInfo(info,adminSess);
								}
							}
							intruTable.remove(sess);
						}
						else{
							intruTable.remove(sess);
							String intrusion = channelName+":CR,INTRUSION";
							intruVector.add(intrusion);
						}
					}
					// The flag must be cleared here because it lives on the shared handler and
					// would otherwise fail the next login.
					intruFlag = false;
					throw new TL1AgentException(null,null,null);
				}
				
				// From here the login has passed every check: the user is bound to the session,
				// and a root login starts the UOUT expiry thread.
				secView.setSessionTable(userName,sess);
				if(userName.equals("root")){
					secView.startUoutExpiryCheckThread();
				}
				responseInfo = new TL1AgentResponseInfo();
				Hashtable respLines[] = new Hashtable[1];//one table means one line.
				respLines[0] = new Hashtable();
				lineTypes[0]= "Quoted";
				respValues[0] = userName;
				respValues[1] = security.getLastLoginTime();
				// A user who has never logged in is reported with an empty date instead of the
				// "NoLogin" marker.
				if( respValues[1].equals("NoLogin")){
					respValues[1] = "";
				}
				// The invalid-attempt count is read before it is cleared below, so the response
				// shows the failures since the last successful login.
				respValues[2] = new Integer(security.getInvalidAttempts()).toString();
				
				for(int i=0;i<responseKeys.length;i++){
					respLines[0].put(responseKeys[i],respValues[i]);
				}
				responseInfo.setResponseLineTypes(lineTypes);
				responseInfo.setResponseLines(respLines);
				responseInfo.setNameEqualsValue(nameEqualsValue);
				responseInfo.setResponseKeys(responseKeys);
				responseInfo.setResponseDelimiters(respDelimiters);
				security.clearInvalidAttempts();
				// The new login time is saved only after the response was filled, so the response
				// carries the previous login time; the user file is then rewritten.
				String time = TL1Utils.getCurrentDateAndTime();
				security.setLastLoginTime(time);
				secView.addIntoUserFile();
				// With channel security on, the session is put in the timeout table of its
				// channel.
				if(secView.channelFlag){
					TL1ChannelSecurity channelSec = secView.selectChannelSecurity(channelName);
					secView.addIntoTimeOutTable(channelSec,sess);
				}
				// A report autonomous message goes to the session that just logged in, with its
				// ATag raised by one, or is stored if that session is auto-inhibited.
				info = autoCreator.createReportInfo(security);
				if(!agent.isAutoInhibitMode(sess)){
					double aTag = agent.getATag(sess);
					aTag = aTag + 1;
					agent.setATag(sess,aTag);
					mess = autoCreator.createReportMessage(info,aTag,sess);
					TL1Agent.sendMessage(sess,mess,null);
				}
				else{
					agent.storeAutoInfo(info,sess);
				}
				return responseInfo;
			}
			throw new TL1AgentException("aid missing",51);
			
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("CANC-USER")){
			Vector requestValues[] = reqInfo.getMessagePayload();
			// CANC-USER takes no parameters; any non-empty first payload block is rejected with
			// 61.
			if((requestValues != null) && (requestValues.length > 0) && (requestValues[0].size() > 0))
				throw new TL1AgentException("Parameter exta command",61);
			if(aid == null)
				throw new TL1AgentException("aid missing ",51);
			userName = aid.elementAt(0).toString();
			sess = reqInfo.getSession();
			if(!secView.isAlreadyLogged(sess))
				throw new TL1AgentException("Authentication failed",175);
			// The aid must name the user logged in on this session, otherwise 88 is thrown.
			Object name = secView.sessionTable.get(sess);
			if(!(name.toString().equals(userName)))
				throw new TL1AgentException("Aborted ",88);
			// Logging out root stops the UOUT expiry thread only when getAdminSessions returns
			// null.
			if(name.toString().equals("root") && (secView.getAdminSessions() == null))
				secView.stopUoutExpiryCheckThread();
			security = secView.selectUserSecurity(name.toString());// comp with Users table
			// The user's UOUT deadline is reset from its UOUT value at logout, and then the
			// session is unbound.
			int uout = security.getUout();              
			security.setUoutSeconds(TL1Utils.getTotalSeconds(uout));
			secView.sessionTable.remove(sess);
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("ENT-USER-SECU")){
			String name = null;
			Vector requestValues[] = reqInfo.getMessagePayload();
			if(requestValues == null)
				throw new TL1AgentException("MPB missing",42);
			// The first block must hold exactly three values, password, channel list and privilege
			// list, in that order; more gives "Parameter extra", fewer gives "Parameter missing".
			if((requestValues.length == 0) || (requestValues[0].size() > 3))
				throw new TL1AgentException("Parameter extra",62);
			if((requestValues.length == 0) || (requestValues[0].size() < 3))
				throw new TL1AgentException("Parameter missing",62);
			String password = (String)requestValues[0].elementAt(0);
			String channel = (String)requestValues[0].elementAt(1);
			String priv = (String)requestValues[0].elementAt(2);
			if(password == null || password.equals("") || channel == null || channel.equals("") || priv == null || priv.equals(""))
				throw new TL1AgentException("Invalid parameters",54);
			if( aid == null )
				throw new TL1AgentException("aid missing ",62);
			userName = aid.elementAt(0).toString();
			SecurityUtils.isValidUID(userName);
			sess = reqInfo.getSession();
			// The name logged in on this session is the acting user, which is handed on to
			// makeUserSecurity.
			name = secView.sessionTable.get(sess).toString();
			security = secView.selectUserSecurity(userName);
			// Creating a user name that already exists is refused with 179.
			if(security != null)
				throw new TL1AgentException("Illegal user identity ",179);
			String channelName = sess.getSessionClassifier();
			TL1UserSecurity userSec = new TL1UserSecurity();
			userSec.setUserName(userName);
			Vector vec = null;
			String passWord = password;
			SecurityUtils.isValidPID(passWord);
			// The password is kept only in the form returned by encryptPassword.
			userSec.setEncryptedPassword(encryptMD5.encryptPassword(passWord,null));
			// Channel and privilege strings are split into vectors by makeVector before
			// validation.
			vec = SecurityView.makeVector(channel);
			SecurityUtils.isValidCID(vec);
			userSec.setChannels(vec);
			vec = SecurityView.makeVector(priv);
			// Any privilege validation error is replaced by code 71 so callers see one error for
			// bad privileges.
			try{
				SecurityUtils.isValidPrivilege(vec); 
			}
			catch(TL1AgentException ae){
				throw new TL1AgentException("Invalid privilege",71);
			}
			userSec.setUap(vec);
			// An optional second block carries name=value settings; without it the default values
			// are turned into second deadlines here.
			if((requestValues.length > 1) && (requestValues[1].size() > 0)){
				makeUserSecurity(userSec,requestValues[1],false,name,channelName);//(,,Edit ? no)
			}
			else{
				userSec.setPageSeconds(TL1Utils.getTotalSeconds(userSec.getPage()));
				// The PCND deadline is computed from the sum of PCND and PAGE, not from PCND
				// alone.
				userSec.setPcndSeconds(TL1Utils.getTotalSeconds(userSec.getPcnd() + userSec.getPage()));
				userSec.setPointSeconds(TL1Utils.getTotalSeconds(userSec.getPoint()));
				userSec.setUoutSeconds(TL1Utils.getTotalSeconds(userSec.getUout()));
			}
			// The new user is added to the table and then the whole user file is rewritten.
			secView.addIntoUserTable(userSec);// userSec added to UserTable
			secView.addIntoUserFile();
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("ED-USER-SECU")){
			
			String name = null;
			Vector requestValues[] = reqInfo.getMessagePayload();
			if(requestValues == null)
				throw new TL1AgentException("MPB missing",42);
			// The first block must hold exactly four positional values: new user name, password,
			// channel list and privilege list; an empty value leaves that field unchanged.
			if((requestValues.length == 0) || (requestValues[0].size() > 4))
				throw new TL1AgentException("Parameter extra",62);
			if((requestValues.length == 0) || (requestValues[0].size() < 4))
				throw new TL1AgentException("Parameter missing",62);
			if( aid == null )
				throw new TL1AgentException("aid missing ",62);
			Vector vec = null;
			userName = aid.elementAt(0).toString();
			sess = reqInfo.getSession();
			name = secView.sessionTable.get(sess).toString();
            String channelName = sess.getSessionClassifier();
			security = secView.selectUserSecurity(userName);
			if(security == null){
				if(secView.logHandler.isEventStoreEnabled("EUSP")){
					secView.logHandler.createSecurityEvents(userName,channelName,"EUSP","NO");
				}
				throw new TL1AgentException("Illegal user identity",179);
			}
			String tempStr = (String)requestValues[0].elementAt(0);
			if(tempStr != null && !tempStr.equals("")){
				// root may not be renamed; only "root" itself is accepted as its new name.
				if(userName.equals("root") && !tempStr.equals("root")){
					throw new TL1AgentException("Parameter not valid ",88);
				}
				// A new name already used by another user is refused; giving the user's current
				// name again is allowed.
				if((secView.selectUserSecurity(tempStr) != null) && (!userName.equals(tempStr))){
					throw new TL1AgentException("The user name already present",179);
				}
				SecurityUtils.isValidUID(tempStr);
				security.setUserName(tempStr);
			}
			tempStr = (String)requestValues[0].elementAt(1);
			if(tempStr != null && !tempStr.equals("")){
				SecurityUtils.isValidPID(tempStr);
				security.setEncryptedPassword(encryptMD5.encryptPassword(tempStr,null));
			}
			tempStr = (String)requestValues[0].elementAt(2);
			if(tempStr != null && !tempStr.equals("")){
				vec = SecurityView.makeVector(tempStr);
				SecurityUtils.isValidCID(vec);
				security.setChannels(vec);
			}
			tempStr = (String)requestValues[0].elementAt(3);
			if(tempStr != null && !tempStr.equals("") ){
				vec = SecurityView.makeVector(tempStr);
				try{
					SecurityUtils.isValidPrivilege(vec);
				}
				catch(TL1AgentException ae){
					throw new TL1AgentException("Invalid privilege",71);
				}
				security.setUap(vec);
			}
			// A failure in the name=value settings logs a failed EUSP event before the same
			// exception is rethrown.
			if((requestValues.length > 1) && (requestValues[1].size() > 0)){
				try{
					makeUserSecurity(security,requestValues[1],true,name,channelName);//(,,Edit ? yes)
				}
				catch(TL1AgentException e){
					if(secView.logHandler.isEventStoreEnabled("EUSP")){
						secView.logHandler.createSecurityEvents(userName,channelName,"EUSP","NO");
					}
					throw e;
				}
			}
			// Success is logged under the acting user, not the edited one.
			if(secView.logHandler.isEventStoreEnabled("EUSP")){
				secView.logHandler.createSecurityEvents(name,channelName,"EUSP","YES");
			}
			// The entry is removed under the old name and added again, so a rename replaces the
			// table entry rather than adding a second one.
			secView.removeFromUserTable(userName);
			secView.addIntoUserTable(security);
			secView.addIntoUserFile();
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("DLT-USER-SECU")){
			
			if(aid != null){
				sess = reqInfo.getSession();
				secView.sessionTable.get(sess).toString();
				// The aid may name several users, split by makeVector; root is always counted
				// invalid and never deleted.
				Vector testVector = SecurityView.makeVector(aid.elementAt(0).toString());
				int invalidUser = 0;
				for(int i=0; i < testVector.size(); i++){
					userName = testVector.elementAt(i).toString();
					if(userName.equals("root"))
						invalidUser += 1;
					else{
						security = secView.selectUserSecurity(userName);
						if(security == null){
							invalidUser += 1;
							// When only one user is named and it does not exist, the request fails
							// at once.
							if(testVector.size() == 1)
								throw new TL1AgentException("no specified user",47);
						}
						else
							secView.removeFromUserTable(userName);
					}
				}
				// The user file is rewritten after the loop, and the result is decided from the
				// count of invalid names.
				secView.addIntoUserFile();
				// All names invalid throws 47; some invalid gives completion code PRTL; all valid
				// falls through to return null. For example, three names including root give one
				// invalid and PRTL.
				if(invalidUser == testVector.size())
					throw new TL1AgentException("no specified user",47);
				else if(invalidUser > 0){
					TL1AgentResponseInfo responseInfo = new TL1AgentResponseInfo();
					responseInfo.setCompletionCode("PRTL");
					return responseInfo;
				}
			}
			else
				throw new TL1AgentException("aid missing",62);
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("RTRV-USER-SECU")){
			String responseKeys[] = {"Retrive"};
			boolean nameEqualsValue[] = {false};
			// These delimiters and the single "Retrive" key describe the one quoted string each
			// user line holds.
			String  respDelimiters[] = {":",",",":",":",":",":",":",":"};
			int invalidUser = 0;
			Hashtable[] respLines = null;
			Vector userSecVec = new Vector();
			if(aid != null){
				sess = reqInfo.getSession();
				String name = secView.sessionTable.get(sess).toString();
				Vector testVector = SecurityView.makeVector(aid.elementAt(0).toString());
				// With several names, a caller other than root may retrieve only itself; other
				// names and unknown users are counted invalid rather than thrown.
				if(testVector.size() != 1){
					for(int i=0; i < testVector.size(); i++){
						userName = testVector.elementAt(i).toString();
						if(!(name.equals(userName)) && !(name.equals("root")))
							invalidUser += 1;
						else{
							security = secView.selectUserSecurity(userName);
							if(security == null)
								invalidUser += 1;
							else
								userSecVec.add(security);
						}
					}
				}
				else{
					// With one name, a refused or unknown user throws at once instead of giving a
					// partial result.
					userName = testVector.elementAt(0).toString();
					if (!(name.equals(userName)) && !(name.equals("root")))
						throw new TL1AgentException(null,null,null);
					else{
						security = secView.selectUserSecurity(userName);
						if(security == null)
							throw new TL1AgentException("no specified user",50);
						else
							userSecVec.add(security);
					}
				}
				// If every named user was invalid, the request fails with 169.
				if(invalidUser == testVector.size())
					throw new TL1AgentException("No such user entries",169);
				respLines= makeResponseLines(userSecVec);
				String lineTypes[] = new String[respLines.length];
				for(int n=0; n<lineTypes.length; n++){
					lineTypes[n] = "Quoted";
				}
				TL1AgentResponseInfo respInfo = new TL1AgentResponseInfo();
				respInfo.setResponseLineTypes(lineTypes);
				respInfo.setResponseLines(respLines);
				respInfo.setNameEqualsValue(nameEqualsValue);
				respInfo.setResponseKeys(responseKeys);
				// PRTL marks that some names were skipped; RTRV is used when every named user was
				// returned.
				if(invalidUser > 0)
					respInfo.setCompletionCode("PRTL");
				else
					respInfo.setCompletionCode("RTRV");         // when all valid aids are there.
				return respInfo;
			}
			else
				throw new TL1AgentException("aid missing",62);
		}
		else if (reqInfo.getCommandCode().equalsIgnoreCase("ED-PID")){
			String name = null;
			Vector requestValues[] = reqInfo.getMessagePayload();
			if(requestValues == null)
				throw new TL1AgentException("MPB missing",42);
			if((requestValues.length == 0)|| (requestValues[0].size() > 2))
				throw new TL1AgentException("Parameter extra",62);
			if((requestValues.length == 0)|| (requestValues[0].size() < 2))
				throw new TL1AgentException("Parameter missing",62);
			// Both the old and new password must be non-empty.
			if((requestValues[0].elementAt(0).toString().equals("")) || (requestValues[0].elementAt(1).toString().equals("")))
                throw new TL1AgentException("Parameter missing",62);
			if (aid == null)
				throw new TL1AgentException("aid is missing",62);
			userName = aid.elementAt(0).toString();
			security = secView.selectUserSecurity(userName);
			sess = reqInfo.getSession();
			name = secView.sessionTable.get(sess).toString();
			// Only the user itself or root may change a password.
			if((!name.equals(userName)) && (!name.equals("root")))
				throw new TL1AgentException("The opertaion is aborted",88);
			if(security == null)
				throw new TL1AgentException("Illegal user identity",179);
			// The old password is checked against the stored one even when root changes another
			// user's password.
			if(!secView.isPasswordValid(security,requestValues[0].elementAt(0).toString()))
				throw new TL1AgentException("Password is not valid one",64);
			String passWord = requestValues[0].elementAt(1).toString();
			SecurityUtils.isValidPID(passWord);
			security.setEncryptedPassword(encryptMD5.encryptPassword(passWord,null));
			// The updated object is added to the user table again and the user file is rewritten.
			secView.addIntoUserTable(security);
			secView.addIntoUserFile();
		}
		else
			throw new TL1AgentException("Invalid command",52);
				
		return null;
	}
	/**
	 * Parses the name=value block into the security object; keys match without case, and any other
	 * key rejects the whole request with 64. On create (isEdit false), absent keys still get their
	 * deadlines computed from current values; on edit, absent keys are left untouched.
	 */
	private TL1UserSecurity makeUserSecurity(TL1UserSecurity security,Vector mpbValues,boolean isEdit,String userName,String channelName) throws  TL1AgentException {
		
		Hashtable valueTable = TL1Utils.splitNameDefinedObjects(mpbValues);
		Enumeration keys = valueTable.keys();
		String page = null;
		String pcnd = null;
		String pcnn = null;
		String point = null;
		String uout = null;
		String lstoi = null;
		while(keys.hasMoreElements()){
			String name = keys.nextElement().toString();
			if(name.equalsIgnoreCase("PAGE")){
				page = valueTable.get(name).toString();
			}
			else if(name.equalsIgnoreCase("PCND")){
				pcnd = valueTable.get(name).toString();
			}
			else if(name.equalsIgnoreCase("PCNN")){
				pcnn = valueTable.get(name).toString();
			}
			else if(name.equalsIgnoreCase("POINT")){
				point = valueTable.get(name).toString();
			}
			else if(name.equalsIgnoreCase("UOUT")){
				uout = valueTable.get(name).toString();
			}
			else if(name.equalsIgnoreCase("LSTOI")){
				lstoi = valueTable.get(name).toString();
			}
			else
				throw new TL1AgentException("Parameter not valid",64);
		}
		// Each numeric setting must pass isNumeric and then lie in 0 to 999, otherwise codes 47
		// and 48; the stored deadline comes from getTotalSeconds of the value.
		if(page != null){
			int val = 0;
			if(SecurityUtils.isNumeric(page))
				val = (new Integer(page)).intValue();// string to integer
			else
			{
				throw new TL1AgentException("It should be numeric ",47);
			}
			if(val > 999 || val < 0)
			{
                throw new TL1AgentException("Page range should be from 0 to 999",48);
			}
			security.setPage(val);
			security.setPageSeconds(TL1Utils.getTotalSeconds(val));
		}
		else if(!isEdit)
			security.setPageSeconds(TL1Utils.getTotalSeconds(security.getPage()));
		if(pcnd != null ){
			int val = 0;
			if(SecurityUtils.isNumeric(pcnd))
				val =(new Integer(pcnd)).intValue(); // converting string into integer
			else
				{
				throw new TL1AgentException("It should be numeric ",47);
				}
			if(val > 999 || val < 0)
				throw new TL1AgentException("Pcnd range should be from 0 to 999",48);
			security.setPcnd(val);
			// PAGE is handled before PCND, so the sum uses a newly given PAGE; with PAGE=30 and
			// PCND=10 the deadline is getTotalSeconds(40).
			val = val + security.getPage();
			security.setPcndSeconds(TL1Utils.getTotalSeconds(val));
		}
		// Setting PCNN switches the user to counted mode: the flag is set, the available count
		// starts at the value and PCND becomes -1; only the upper bound 999 is checked here.
		if(pcnn != null ){
			int val = 0;
			if(SecurityUtils.isNumeric(pcnn))
				val = (new Integer(pcnn)).intValue(); // converting string into integer
			else
				throw new TL1AgentException("It should be numeric ",47);
			if(val > 999)
				throw new TL1AgentException("Pcnn range should be  from 0 to 999",48);
			security.setPcnn(val);
			security.setIsPcnn(true);
			security.setPcnnAvailable(val);
			security.setPcnd(-1);
		}
		else if(!isEdit)
			security.setPcndSeconds(TL1Utils.getTotalSeconds(security.getPcnd() + security.getPage()));
		if(point != null){
			int val = 0;
			if(SecurityUtils.isNumeric(point))
				val = (new Integer(point)).intValue(); // converting string into integer
			else
				throw new TL1AgentException("It should be numeric ",47);
			if(val > 999 || val < 0)
				throw new TL1AgentException("Point range should be from 0 to 999",48);
			security.setPoint(val);
			security.setPointSeconds(TL1Utils.getTotalSeconds(val));
		}
		else if(!isEdit)
			security.setPointSeconds(TL1Utils.getTotalSeconds(security.getPoint()));
		if(uout != null){
			int val = 0;
			if(SecurityUtils.isNumeric(uout))
				val = (new Integer(uout)).intValue();// converting string into integer
			else
				throw new TL1AgentException("It should be numeric ",47);
			if(val > 999 || val < 0)
				throw new TL1AgentException("Uout range should be from 0 to 999",48);
			security.setUout(val);
			security.setUoutSeconds(TL1Utils.getTotalSeconds(security.getUout()));
		}
		else if (!isEdit)
			security.setUoutSeconds(TL1Utils.getTotalSeconds(security.getUout()));
		// LSTOI is split into a vector and stored without further checks.
		if(lstoi != null){
			security.setLstoi(SecurityView.makeVector(lstoi));
		}
		return security;
	}
	/**
	 * Builds one response line per user, each a Hashtable holding the whole text under the
	 * "Retrive" key. For user joe with PAGE 30, PCND 10, POINT 5 and UOUT 15 the text is "joe:"
	 * then channels, a comma, privileges, then ":PAGE=30,PCND=10,POINT=5,UOUT=15,LSTOI=" and the
	 * LSTOI list.
	 */
	private Hashtable[] makeResponseLines(Vector userVec){
		String responseKeys[] = {"Retrive"};
		Hashtable[] responseLines = new Hashtable[userVec.size()];
		String[] responseValues = new String[userVec.size()];
		TL1UserSecurity sec = null;
		for(int i=0; i <userVec.size();i++){
			sec = (TL1UserSecurity)userVec.elementAt(i);
			String aid = sec.getUserName();
			String cid = SecurityView.makeString(sec.getChannels());
			String uap = SecurityView.makeString(sec.getUap());
			String lstoi = SecurityView.makeString(sec.getLstoi());
			Integer page = new Integer(sec.getPage());
			Integer pcnd = new Integer(sec.getPcnd());
			Integer pcnn = new Integer(sec.getPcnn());
			Integer point = new Integer(sec.getPoint());
			Integer uout = new Integer(sec.getUout());
			// Users in PCNN mode report PCNN in place of PCND, since PCND is -1 for them.
			if(!sec.isPcnn())
				responseValues[i] = new StringBuffer().append(aid).append(":")
				.append(cid).append(",")
				.append(uap).append(":").append("PAGE=")
				.append(page.toString()).append(",").append("PCND=")
				.append(pcnd.toString()).append(",").append("POINT=")
				.append(point.toString()).append(",").append("UOUT=")
				.append(uout.toString()).append(",").append("LSTOI=")
				.append(lstoi).toString();
			else 
				responseValues[i] = new StringBuffer().append(aid).append(":")
				.append(cid).append(",")
				.append(uap).append(":").append("PAGE=")
				.append(page.toString()).append(",").append("PCNN=")
				.append(pcnn.toString()).append(",").append("POINT=")
				.append(point.toString()).append(",").append("UOUT=")
				.append(uout.toString()).append(",").append("LSTOI=")
				.append(lstoi).toString();
		}// end one response ..
		for(int i=0; i <userVec.size();i++){
			responseLines[i] = new Hashtable();
			responseLines[i].put(responseKeys[0],responseValues[i]);
		}
		return responseLines;
	}
	/**
	 * Returns the session's failure count after this attempt: the first failure stores 1, and a
	 * stored 2 becomes 3.
	 */
	private int incIntruAttempts(TL1Session session){
		if(!intruTable.containsKey(session)){
			intruTable.put(session,new Integer(1));
			return 1;
		}
		Integer count = (Integer)intruTable.get(session);
		int intrusion = count.intValue();
		intrusion++; 
		intruTable.put(session,new Integer(intrusion));
		return intrusion;
	}
	/**
	 * Checks, in order, command security when commandFlag is on, then membership of the channel in
	 * the user's channel list, then channel security when channelFlag is on; any failed check
	 * returns false.
	 */
	boolean isValidForOtherSecurities(TL1UserSecurity userSec,String commandCode,String channel,TL1Session sess) throws TL1AgentException{
		
		TL1CommandSecurity commandSec = null;
		TL1ChannelSecurity channelSec = null;
		ArrayList list = null;
		boolean amISecured = false;
		if(secView.commandFlag){
			commandSec = secView.selectCommandSecurity(commandCode);
			if(commandSec == null)
				return false;
			// The user must share at least one privilege with the command's security entry; this
			// list is later passed to isValidChannel, and stays null when command security is off.
			list = secView.getCommonPrivilege(userSec,commandSec);
			if(list.size() == 0)
				return false;
		}
		Vector cidVec = userSec.getChannels();
		int i = 0;
		// Channel names match without case; the index reaches the list size only when no entry
		// matched.
		for(i =0; i < cidVec.size(); i++){
			if(channel.equalsIgnoreCase(((String)cidVec.elementAt(i))))
				break;
		}
		if(i == cidVec.size())
			return false;	// wrong channel.
		if(secView.channelFlag){
			channelSec = secView.selectChannelSecurity(channel);
			if(channelSec == null)
				return false;
			// A channel in state OOS refuses every login on it.
			if(channelSec.getState().equals("OOS"))
				return false;	// channel is OOS
			amISecured = secView.isValidChannel(channelSec,userSec,list);
			if(amISecured == false)
				return false;
		}
		return true;
	}
}
