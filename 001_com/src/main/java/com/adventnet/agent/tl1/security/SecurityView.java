/*
 * Holds the agent's in-memory security tables for users, channels, commands, operations and
 * resources, and decides whether each incoming TL1 command on a session may run. The user log-in
 * step is expected to record an authenticated session in sessionTable; isSecured then looks that
 * session up and checks, in a fixed order, the dural lock-out, channel state, command state, user
 * state, shared privileges, channel access and optional reflective handlers. Two background
 * threads share the same tables: one expires idle sessions against timeOutTable every second, and
 * one reports expired user accounts to root sessions every hour. Changes to the tables reach
 * storage only when the matching addInto...File method is called.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentException;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Most tables are plain Hashtables read and written both by request handling and by the two inner
 * threads through package-level fields.
 */
public class SecurityView implements SecurityVariables
{
	
	/**
	 * Keyed by user name; values are TL1UserSecurity entries.
	 */
	private Hashtable userTable=null;
	private Hashtable channelTable=null;
	/**
	 * Two levels: view name maps to a Hashtable of operation id to TL1OperationSecurity.
	 */
	private Hashtable operationTable=null;
	private Hashtable commandTable=null;
	private Hashtable resourceTable=null;
	
	private TreeSet userIndexTable=null;
	private TreeSet channelIndexTable=null;
	private TreeSet operationIndexTable=null;
	private TreeSet commandIndexTable=null;
	private TreeSet resourceIndexTable=null;
	
	/**
	 * Maps an authenticated TL1Session to the user name logged in on it; a session missing here is
	 * treated as not logged in.
	 */
	Hashtable sessionTable=null;
	/**
	 * Session to the epoch second at which its dural lock-out ends; created lazily on first use.
	 */
	Hashtable duralTable=null;
	/**
	 * Session to the epoch second at which it times out; created only when channel security is
	 * switched on.
	 */
	Hashtable timeOutTable=null;

	private com.adventnet.agent.tl1.security.TL1UserSecurity userDetails=null;
	com.adventnet.agent.tl1.TL1Agent agent=null;
	private static StringTokenizer tokens=null;

	private EncrypterMD5 encrypter=null;
	SecurityLogHandler logHandler=null;
	private String operationHandler=null;
	private String resourceHandler=null;
	private ChannelInspectingThread channelThread=null;
	private UoutExpiryCheckThread expiryThread=null;
	
	/**
	 * These flags switch individual checks in isSecured on or off; channelFlag and adminFlag also
	 * keep the two inner threads looping.
	 */
	boolean userFlag=false;
    boolean channelFlag=false;
	boolean operationFlag=false;
    boolean commandFlag=false;
    boolean resourceFlag=false;
	boolean adminFlag=false;
	
	private int intruAttempts;
	
	/**
	 * Leaves every table, the agent and the encrypter null, so only the setters and static helpers
	 * are usable on such an instance.
	 */
	public SecurityView()
	{	
	}
	public SecurityView(com.adventnet.agent.tl1.TL1Agent agent)
	{
		this.agent=agent;
		this.sessionTable=new Hashtable();
		this.encrypter=new EncrypterMD5();
		// The index sets are created here only when the agent is not stand-alone; otherwise they
		// stay null until a setter supplies them.
		if(!agent.getStandAlone())
		{
			this.userIndexTable=new TreeSet();
			this.channelIndexTable=new TreeSet();
			this.resourceIndexTable=new TreeSet();
			this.operationIndexTable=new TreeSet();
			this.commandIndexTable=new TreeSet();
		}	
	}
	
	/**
	 * Each call with chann true creates a fresh timeOutTable and starts another inspecting thread,
	 * which then runs until channelFlag is set false. The same flags are passed on to the command
	 * register.
	 */
	public void setSecurityFlags(boolean user,boolean chann,boolean command,boolean oper,boolean resource)
	{
		this.userFlag=user;
		this.channelFlag=chann;
		if(this.channelFlag)
		{
			this.timeOutTable=new Hashtable();
			ChannelInspectingThread channelThread=new ChannelInspectingThread(this);
			channelThread.start();
		}
		this.operationFlag=oper;
		this.commandFlag=command;
		this.resourceFlag=resource;
		TL1SecurityCommandsRegister commandRegister=new TL1SecurityCommandsRegister(agent);
		commandRegister.setSecurityFlags(user,chann,command,oper,resource);

	}
	public void setUserTable(Hashtable table)
	{
		this.userTable=table;
	}
	
	public Hashtable getUserTable()
	{
		return userTable;
	}
	
	public void setUserIndexTable(TreeSet table)
	{
		this.userIndexTable=table;
	}
	public TreeSet getUserIndexTable()
	{
		return userIndexTable;
	}
	
	public Hashtable getChannelTable()
	{
		return channelTable;
	}
	public void setChannelTable(Hashtable table)
	{
		this.channelTable=table;
	}
	
	public TreeSet getChannelIndexTable()
	{
		return channelIndexTable;
	}
	public void setChannelIndexTable(TreeSet table)
	{
		this.channelIndexTable=table;
	}
	
	public Hashtable getCommandTable()
	{
		return commandTable;
	}
	public void setCommandTable(Hashtable table)
	{
		this.commandTable=table;
	}
	public TreeSet getCommandIndexTable()
	{
		return commandIndexTable;
	}
	public void setCommandIndexTable(TreeSet table)
	{
		this.commandIndexTable=table;
	}
	
	public Hashtable getOperationTable()
	{
		return operationTable;
	}
	public void setOperationTable(Hashtable table)
	{
		this.operationTable=table;
	}
	public TreeSet getOperationIndexTable()
	{
		return operationIndexTable;
	}
	public void setOperationIndexTable(TreeSet table)
	{
		this.operationIndexTable=table;
	}
	
	public Hashtable getResourceTable()
	{
		return resourceTable;
	}
	public void setResourceTable(Hashtable table)
	{
		this.resourceTable=table;
	}
	
	public TreeSet getResourceIndexTable()
	{
		return resourceIndexTable;
	}
	public void setResourceIndexTable(TreeSet table)
	{
		this.resourceIndexTable=table;
	}
	
	/**
	 * Updates memory only; addIntoUserFile must be called to persist the change.
	 */
	public void addIntoUserTable(TL1UserSecurity sec)
	{
		this.userTable.put(sec.getUserName(),sec);
	}
	
	void addIntoUserFile()
	{
		UserSecurityHandler.writeIntoFile(userTable.elements());
	}
	
	public void addIntoChannelTable(TL1ChannelSecurity sec)
	{
		channelTable.put(sec.getChannelId(),sec);
	}
	
	void  addIntoChannelFile()
	{
		ChannelSecurityHandler.writeIntoFile(channelTable.elements());
	}
	
	public void addIntoCommandTable(TL1CommandSecurity sec)
	{
		commandTable.put(sec.getCommand(),sec);
	}
	
	void addIntoCommandFile()
	{
		CommandSecurityHandler.writeIntoFile(commandTable.elements());
	}
	
	public void addIntoResourceTable(TL1ResourceSecurity sec)
	{
		resourceTable.put(sec.getResource(),sec);
	}

	void addIntoResourceFile()
	{
		ResourceSecurityHandler.writeIntoFile(resourceTable.elements());
	}
	

	/**
	 * Creates the per-view inner table on the first operation added for that view, so later adds
	 * for the same view share it.
	 */
	public void addIntoOperationTable(String view,TL1OperationSecurity security)
	{
		Hashtable table=(Hashtable)operationTable.get(view);
		if(table!=null)
		{
			table.put(security.getOperId(),security);
		}
		else
		{
			table=new Hashtable();
			table.put(security.getOperId(),security);
			operationTable.put(view,table);
		}
	}

	void addIntoOperationFile()
	{
		OperationSecurityHandler.writeIntoFile(operationTable);
	}

	/**
	 * Stores an absolute deadline rather than a duration, e.g. a DURAL of "00-05-00" at epoch
	 * second 1000 stores 1300.
	 */
	void addIntoDuralTable(TL1ChannelSecurity sec,TL1Session sess)
	{
	    if(duralTable==null)
	    {
			duralTable=new Hashtable();
	    }
	    long seconds=getSecondsFromDural(sec.getDURAL())+System.currentTimeMillis()/1000;
	    duralTable.put(sess,new Long(seconds));
	}
	
	/**
	 * Expects three dash-separated integer fields, hours-minutes-seconds; e.g. "01-30-15" gives
	 * 3600 + 1800 + 15 = 5415. Fewer fields make nextElement throw and a non-numeric field makes
	 * parseInt throw.
	 */
	private long getSecondsFromDural(String duralStr)
	{
	    StringTokenizer tokenizer=new StringTokenizer(duralStr,"-");
	    int hh=Integer.parseInt(tokenizer.nextElement().toString());
	    int mm=Integer.parseInt(tokenizer.nextElement().toString());
	    int ss=Integer.parseInt(tokenizer.nextElement().toString());
	    
		return(hh*60*60+mm*60+ss);	    
	}
	
	public void removeFromUserTable(String userName)
	{
		userTable.remove(userName);
	}
	
	/**
	 * Matches case-insensitively and removes only the first key found, stopping at that point.
	 */
	public void removeFromChannelTable(String channel)
	{
		Enumeration keys =this.channelTable.keys();
		while(keys.hasMoreElements())
		{
			String chName = (String)keys.nextElement();
			if(chName.equalsIgnoreCase(channel))
			{
				channelTable.remove(chName);
				break;
			}	
		}	
	}
	
	public void removeFromCommandTable(String command)
	{
		Enumeration keys = this.commandTable.keys();
		while(keys.hasMoreElements())
		{
			String cmd = (String)keys.nextElement();
			if(cmd.equalsIgnoreCase(command))
			{
				commandTable.remove(cmd);
				break;
			}	
		}	
	}
	
	public void removeFromResourceTable(String resource)
	{
		resourceTable.remove(resource);
	}
	
	public void setSecurityLogReference(SecurityLogHandler handler)
	{
		this.logHandler=handler;
	}
	
	public void setOperationHandlerFileName(String opHandler)
	{
		this.operationHandler=opHandler;
	}
	
	public void setResourceHandlerFileName(String resHandler)
	{
		this.resourceHandler=resHandler;
	}	

	public TL1UserSecurity selectUserSecurity(String name)
	{	
		TL1UserSecurity userDetails=(TL1UserSecurity)userTable.get(name);
		return userDetails;
	}
	
	/**
	 * Case-insensitive scan with no early exit, so if several keys differ only by case, the one
	 * enumerated last wins. Returns null when no channel table has been set.
	 */
	TL1ChannelSecurity  selectChannelSecurity(String channel)
	{
		TL1ChannelSecurity channelSec=null;
		if(this.channelTable==null)
		{
			return null;
		}
		Enumeration keys = this.channelTable.keys();
		while(keys.hasMoreElements())
		{
			String chName = (String)keys.nextElement();
			if(chName.equalsIgnoreCase(channel))
			{
				channelSec=(TL1ChannelSecurity)channelTable.get(chName);
			}	
		}
			
		return channelSec;
	}
	
	/**
	 * Tries an exact key first and falls back to a case-insensitive scan only on a miss; returns
	 * null if neither finds an entry.
	 */
	public TL1CommandSecurity selectCommandSecurity(String command)
	{
		TL1CommandSecurity commandDetails=(TL1CommandSecurity)commandTable.get(command);

		if(commandDetails==null)
		{
			Enumeration commandKeys=this.commandTable.keys();
			while(commandKeys.hasMoreElements())
			{
				String commandKey=commandKeys.nextElement().toString();
				if(commandKey.equalsIgnoreCase(command))
				{
					command=commandKey;
				}
			}
			commandDetails=(TL1CommandSecurity)commandTable.get(command);
			return commandDetails;
		}
		return commandDetails;
	}
	
	public Hashtable selectOperSecurityTable(String view)
	{
		return ((Hashtable)operationTable.get(view));
	 
	}
	
	public TL1ResourceSecurity selectResourceSecurity(String resource)
	{
		return ((TL1ResourceSecurity)resourceTable.get(resource));
	}
	/**
	 * The stored value is split on "$" and its first piece is passed to the encrypter as the salt;
	 * the fresh result must equal the whole stored string, so stored values are expected to embed
	 * that salt, e.g. "abc$..." uses "abc".
	 */
	public boolean isPasswordValid(com.adventnet.agent.tl1.security.TL1UserSecurity security,String password)
	{
		String realPw=security.getEncryptedPassword();
		StringTokenizer tokenizer=new StringTokenizer(realPw,"$");
		String currentPw=encrypter.encryptPassword(password,tokenizer.nextElement().toString());
		if(realPw.equals(currentPw))
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * The user named root never expires; for others the stored expiry in epoch seconds is compared
	 * with the current second.
	 */
	boolean isUoutExpired(TL1UserSecurity security)
	{
		if(security.getUserName().equals("root"))
		{
			return false;
		}
		if(security.getUoutSeconds()<System.currentTimeMillis()/1000)
		{
			return true;	
		}
		else
		{	
			return false;
		}	
	}	
	
	boolean isPasswordExpired(TL1UserSecurity security)
	{
		if(security.getUserName().equals("root"))
		{
			return false;
		}
		
		// Two expiry modes: without Pcnn the password expires at a fixed epoch second, and with
		// Pcnn it expires once the remaining count drops below zero.
		if(!security.isPcnn())
		{	if(security.getPcndSeconds()<System.currentTimeMillis()/1000)
			{
				return true;	
			}
		}	
		else
		{	
			if(security.getPcnnAvailable()<0)
			{
				return true;
			}	
		}
		return false;
	}	
	
	/**
	 * Sets adminFlag before starting the thread, since run loops only while that flag is true; a
	 * second call while a thread exists starts none.
	 */
	public void  startUoutExpiryCheckThread()
	{
		this.adminFlag=true;
		if(expiryThread==null)
		{
			expiryThread=new UoutExpiryCheckThread(this);	
			expiryThread.start();
		}
	}
	
	/**
	 * The running thread sees the cleared flag only at its next loop check, which can be up to an
	 * hour later because of its sleep.
	 */
	public void  stopUoutExpiryCheckThread()
	{
		this.adminFlag=false;
		expiryThread=null;
	}
	
	public void setSessionTable(String userName,TL1Session sess)
	{
		sessionTable.put(sess,userName);
	}
	public Hashtable getSessionTable()
	{
		return sessionTable;
	}

	public String getUserLogged(TL1Session sess)
	{
		return (String)sessionTable.get(sess);
	}
	
	void setTimeInUserDetails(String time)
	{
		userDetails.setLastLoginTime(time);
	}
	
	String getLastLoginTime()
	{
		return userDetails.getLastLoginTime();
	}

	/**
	 * Returns false instead of throwing when the session table has not been created.
	 */
	public boolean isAuthenticatedSession(TL1Session session)
	{
		if(sessionTable==null || sessionTable.get(session) ==null)
		{
			return false;
		}
		return true;
		
	}
	
	/**
	 * Throws TL1AgentException with a distinct code for each rejection, returns false when a
	 * reflective handler denies or cannot be loaded, and returns true otherwise. ACT-USER passes
	 * before the authentication check so that a session can log in at all; root passes once the
	 * channel and command checks are done, skipping every later check.
	 */
	public boolean isSecured(TL1Session sess,TL1InputMessage message) throws TL1AgentException,Exception
	{
		TL1Agent.tl1Log.trace("Inside isSecured() in SecurityView .......");
 		String commandCode = message.getCommandCode().toString();
		boolean amISecured=false;
		String privilege=null;
		String channel=null;
		TL1UserSecurity userSec = null;
		TL1CommandSecurity commandSec = null;
		TL1ChannelSecurity channelSec = null;
		ArrayList list = null;
		channel = sess.getSessionClassifier();  // getting the given channel
		
			// Checked before anything else so that a session under lock-out cannot even run
			// ACT-USER.
			if(isUnderDuralPeriod(sess))
			{
				throw new TL1AgentException("Dural period is existing ",178);	
			}

			if(commandCode.equalsIgnoreCase("ACT-USER"))  // check for ACT-USER cmd
			{
				return true;
			}
		
			if(!sessionTable.containsKey(sess))
			{
				throw new TL1AgentException("Authentication Failed",175); 
			}
			String name=(String)sessionTable.get(sess);
			if(channelFlag && channelFlag)
			{

				channelSec = selectChannelSecurity(channel);  // getting the channel entry
				if(channelSec == null)
				{
					throw new TL1AgentException("Channel entry is not there",1); // channel is not present in channel table
				}
				if(channelSec.getState().equals("OOS"))  
				{
					throw new TL1AgentException("channel out of service ",107); // channel is OOS state
				}			
			}
			
			if(commandFlag)
			{
				// Rewrites the incoming code to the stored key's spelling so the lookup below is
				// case-insensitive; if several keys match, the last one enumerated is used.
				Enumeration commandKeys=this.commandTable.keys();
				while(commandKeys.hasMoreElements())
				{
					String commandKey=commandKeys.nextElement().toString();
					if(commandKey.equalsIgnoreCase(commandCode))
					{
						commandCode=commandKey;
					}
				}
				commandSec = (TL1CommandSecurity)commandTable.get(commandCode);     // retriving command
				if(commandSec == null)
				{
					throw new TL1AgentException("Command not found in command table",105);   // command is not present in command table
				}
				if(commandSec.getState().equals("OOS"))             // command is OOS state
				{
					throw new TL1AgentException("Command not in service ",128);  
				}
			}
			if(name.equals("root"))
			{
				return true;
			}
			if(name!=null)
			{
				userSec = (TL1UserSecurity)userTable.get(name);
				if(userSec.getState().equals("OOS"))  //  user account is not in service
				{
					throw new TL1AgentException("User account not in service ",128);
				}
				else if(isPasswordExpired(userSec))
				{
					throw new TL1AgentException(null,null,null);   //  password expiry
				}
			}
			if(commandFlag)
			{
				// The list holds the user privileges also granted to the command; when command
				// security is off it stays null, which makes isValidChannel check the user's
				// channel list instead.
				list = getCommonPrivilege(userSec,commandSec);    // getting common privilege between user and command entries
				if(list.size()==0)
				{
					throw new TL1AgentException("Privilege doen't match",88);    // privilege does'nt match
				}
			}
			if(channelFlag)
			{	
				// Each command accepted so far refreshes the session's idle deadline before
				// channel access is judged.
				addIntoTimeOutTable(channelSec,sess);  // adding channel in the timeout table
				if(isUnderDuralPeriod(sess))
				{
					throw new TL1AgentException("Dural period is existing ",178);	
				}	
				amISecured = isValidChannel(channelSec,userSec,list);   // checking for user and channel extended for the command
				
				if(!amISecured)
				{
					throw new TL1AgentException("Privilege doen't match",88);   // privilege does'nt match
				}
			}
			// Without command security there is no privilege table, so the built-in list of
			// security-admin commands is kept for root alone.
			if(!commandFlag)
			{
				boolean adminCmd = isAdminCommand(commandCode);
				if(adminCmd)
				{
					if(!name.equals("root"))
					{
						throw new TL1AgentException("User is not permitted to access this cmd",1);
					}
				}
			}
			// The handler class is loaded by name and instantiated on every check, so it needs a
			// public no-argument constructor.
			if((operationFlag) && (operationHandler != null))
			{
				Class operClass = null;
				Method[] methods = null;
				try
				{
					operClass = Class.forName(operationHandler);
					Object object = operClass.newInstance();
					methods = operClass.getMethods();
					boolean operStatus = handlerMethodsInvoker(methods,object,userSec,channelSec,commandSec,sess,message, true);
					if(!operStatus)
					{
						return false;
					}
				}
				catch(Exception e)
				{
					// Exceptions thrown inside the handler's own methods reach the caller, while
					// loading or reflection failures are logged and count as a denial.
					if(e instanceof InvocationTargetException)
					{
						throw e;
					}
					else
					{
						TL1Agent.tl1Log.debug("Error occured",e);
						return false;
					}
				}
				
			}
			if(resourceFlag && (resourceHandler != null))
			{
				Class resourceClass = null;
				Method[] methods = null;
				try
				{
					resourceClass = Class.forName(resourceHandler);
					Object object = resourceClass.newInstance();
					methods = resourceClass.getMethods();
					boolean resourceStatus = handlerMethodsInvoker(methods,object,userSec,channelSec,commandSec,sess,message,false);
					if(!resourceStatus)
					{
						 return false;
					}
				}
				catch(Exception e)
				{
					if(e instanceof InvocationTargetException)
					{
						throw e;
					}
					else
					{
						TL1Agent.tl1Log.debug("Error occured",e);
						return false;
					}
				}
				
			}		
			return true;
			
	}
	
	/**
	 * Scans the handler's public methods, feeds the user, channel and command entries to any
	 * matching setters, then calls the check method with (message, session, table) and returns its
	 * Boolean. If both check methods exist, whichever getMethods lists later is called; if neither
	 * exists lastInvokeMeth stays null.
	 */
	private boolean handlerMethodsInvoker(Method[] methods, Object object, TL1UserSecurity userSec, TL1ChannelSecurity channelSec, TL1CommandSecurity commandSec, TL1Session sess, TL1InputMessage message, boolean isOperation) throws Exception
	{
		
		Object[] paramObj = new Object[1];
		Method lastInvokeMeth = null;
		for(int i=0; i< methods.length; i++)
		{
			if(methods[i].getName().equals("setTL1UserSecurity"))
			{
				paramObj[0] = userSec;
				methods[i].invoke(object,paramObj);
			}
			if(methods[i].getName().equals("setTL1ChannelSecurity"))
			{
				paramObj[0] = channelSec;
				methods[i].invoke(object,paramObj);
			}
			if(methods[i].getName().equals("setTL1CommandSecurity"))
			{
				paramObj[0] = commandSec;
				methods[i].invoke(object,paramObj);
			}
			if(methods[i].getName().equals("checkPostForOperationSecurity"))
			{
				lastInvokeMeth = methods[i];
			}
			if(methods[i].getName().equals("checkPostForResourceSecurity"))
			{
				lastInvokeMeth = methods[i];
			}
		}
		paramObj = new Object[3];
		paramObj[0] = message;
		paramObj[1] = sess;
		if(isOperation)
		{
			// Operation checks receive the whole view-keyed operation table, resource checks the
			// resource table.
			paramObj[2] = operationTable;
		}
		else
		{
			paramObj[2] = resourceTable;
		}
		Boolean isSecuredOper = (Boolean)lastInvokeMeth.invoke(object,paramObj);
		return isSecuredOper.booleanValue();
	}
	
	
	/**
	 * Expired entries are removed lazily here, so a session's lock-out ends on the first check
	 * after its deadline passes.
	 */
	boolean isUnderDuralPeriod(TL1Session sess)
	{
		if(duralTable!=null)
		{
			Long seconds=(Long)duralTable.get(sess);
			if(seconds==null)
			{
				return false;
			}	
			long sec=seconds.intValue();
		        if(sec<System.currentTimeMillis()/1000)
			{
				duralTable.remove(sess);
				return false;

			}
			return true;
		}
		else
			return false;
	}
	
	void addIntoTimeOutTable(TL1ChannelSecurity chSec,TL1Session sess)
	{
		// TMOUT is taken in minutes, e.g. 5 at epoch second 1000 gives a deadline of 1300.
		long sec=chSec.getTMOUT()*60+System.currentTimeMillis()/1000;
		timeOutTable.put(sess,new Long(sec));
	}
	
	/**
	 * For each user privilege, the first case-insensitive match among the command's privileges
	 * adds the user's spelling once; e.g. user [A,B] and command [b,c] give [B]. An empty result
	 * means no shared privilege.
	 */
	ArrayList getCommonPrivilege(TL1UserSecurity userSec,TL1CommandSecurity commandSec)
	{
		ArrayList arrList = new ArrayList();
		String privilege = null;
		boolean found = false;
		for(int i=0;i<userSec.getUap().size();i++)
		{
			
			for(int j=0;j<commandSec.getCap().size();j++)
			{
				if(userSec.getUap().get(i).toString().equalsIgnoreCase(commandSec.getCap().get(j).toString()))
				{
					privilege = userSec.getUap().get(i).toString();
					arrList.add(privilege);
					found = true;
					break;
				}
			}
		}
		return arrList;
	}	

	/**
	 * With a privilege list, access needs any channel privilege equal, ignoring case, to any
	 * listed privilege; without one, the channel id must appear in the user's own channel list.
	 */
	boolean isValidChannel(TL1ChannelSecurity chSec,TL1UserSecurity userSec,ArrayList privList)
	{

		boolean valid=false;
		String channel = chSec.getChannelId();
		int size=0;
		
		if(privList!=null)
		{
			size = chSec.getChap().size();
			int listSize=privList.size();
			
			for(int i=0;i<size;i++)
			{
				for(int j=0;j<listSize;j++)
				{	
					if(chSec.getChap().get(i).toString().equalsIgnoreCase(privList.get(j).toString()))
					{
						valid = true;
						break;
					}	
				}
				if(valid)
				{	
					return valid;
				}	
			}
			return valid;
		}
		else
		{
			size=userSec.getChannels().size();
			for(int i=0;i<size;i++)
			{
				if(userSec.getChannels().get(i).toString().equalsIgnoreCase(channel))
				{
					valid = true;
					break;
				}		
			}
			return valid;
		}			
		
	}
	
	/**
	 * Same test as isAuthenticatedSession, except that it does not handle a null session table.
	 */
	boolean isAlreadyLogged(TL1Session session)
	{
		if((sessionTable.size()!=0) && (sessionTable.containsKey(session)))
		{
			 return true;
		}
		return false;
	}

	/**
	 * Compared ignoring case against a fixed list of twenty security-administration commands.
	 */
	boolean isAdminCommand(String command)
	{
		String adminCommands[] = {"ENT-USER-SECU","ED-USER-SECU","DLT-USER-SECU",
	                          	"ENT-CID-SECU","ED-CID-SECU","DLT-CID-SECU","ENT-CMD-SECU",
				  			  	"ED-CMD-SECU","DLT-CMD-SECU","ENT-SECU","ED-SECU",
				  			 	"DLT-SECU","ENT-RSC-SECU","ED-RSC-SECU","DLT-RSC-SECU","ALW-LOG-SECU","INH-LOG-SECU",
				  				"RTRV-ATTR-SECULOG","RTRV-AUDIT-SECULOG","SET-ATTR-SECULOG"};
		
		for(int i=0;i<adminCommands.length;i++)
		{
			if(adminCommands[i].equalsIgnoreCase(command))
			{
				return true;
			}
		}
		return false;  // not an admin command
	}
		
	/**
	 * Splits on "&", e.g. "a&b&c" gives [a, b, c]; empty tokens are dropped. The tokenizer is kept
	 * in a static field shared by every caller.
	 */
	public static Vector makeVector(String channel)
	{
		tokens = new StringTokenizer(channel,"&");
		Vector infoVector = new Vector();
		while(tokens.hasMoreElements())
		{
 			infoVector.add(tokens.nextElement());
		}
 		return infoVector;
	} 

	/**
	 * Inverse of makeVector: joins with "&" and trims the trailing separator, so [a, b] gives
	 * "a&b" and an empty vector gives "".
	 */
	public static String makeString(Vector vec)
	{
		StringBuffer strBuff = new StringBuffer();
		for(int i=0;i<vec.size();i++)
		{
			strBuff.append(vec.elementAt(i).toString());
			strBuff.append("&");
		}
		if(vec.size()!=0)
		{	
 			strBuff.deleteCharAt(strBuff.length()-1);
		}	

 		return strBuff.toString();
	}
	
	/**
	 * Polls the agent's sessions about once a second while channelFlag is true, seeding and
	 * enforcing idle deadlines from timeOutTable.
	 */
	static class ChannelInspectingThread extends Thread
	{
		private final SecurityView securityView;
		SecurityAutonomousCreator creator;
		ChannelInspectingThread(SecurityView securityView)
		{
			this.securityView = securityView;
			this.creator=new SecurityAutonomousCreator(this.securityView.logHandler,this.securityView.agent);
		}
		public void run()
		{
			while(securityView.channelFlag)
			{
			    try
			    {
				   	Vector sessionList=this.securityView.agent.getSessionList();
				   	int size=sessionList.size();
				   	for(int i=0;i<size;i++)
				   	{
						TL1Session sess=(TL1Session)sessionList.get(i);
						// A session with no deadline yet gets one from its channel entry; sessions
						// on channels with no entry are left untimed.
						if(this.securityView.timeOutTable.get(sess)==null)    // eventhough the session exist there may not be any timeout entry
						{
					
							String channel=sess.getSessionClassifier();
							TL1ChannelSecurity chSec=this.securityView.selectChannelSecurity(channel);    // getting the channel entry if it entry is null
							if(chSec!=null)
							{
								this.securityView.addIntoTimeOutTable(chSec,sess); // adding in time out table
							}
						}
						else
						{
							long sec=((Long)this.securityView.timeOutTable.get(sess)).longValue();
							
					        if(sec<System.currentTimeMillis()/1000)
					        {
								// Nothing is logged in, so the expired entry is left for a later
								// pass.
								if(this.securityView.sessionTable.size()==0)
								{	
									continue;
								}	
								String name=(String)this.securityView.sessionTable.get(sess);
								if(name!=null)
								{
									// Root sessions are skipped and keep their stale deadline, so
									// they are never timed out.
									if(name.equals("root"))
									{	
										continue;
									}	
									TL1UserSecurity userSec=this.securityView.selectUserSecurity(name);
									TL1AgentResponseInfo info=creator.createChannelExpiryInfo(userSec);
									// When autonomous output is inhibited the report is stored on
									// the session instead, and the ATag is not advanced.
									if(!this.securityView.agent.isAutoInhibitMode(sess))
									{
										double aTag=this.securityView.agent.getATag(sess)+1;
										this.securityView.agent.setATag(sess,aTag);
										TL1Message mess=creator.createChannelExpiryAutonomous(info,aTag,sess);
										TL1Agent.sendMessage(sess,mess,null);
									}	
									else
									{
										this.securityView.agent.storeAutoInfo(info,sess);
									}
								}	
								// Ordinary sessions are closed; craft sessions stay open with
								// their ATag reset to 0, but still lose their login and deadline
								// below.
								if(!TL1Agent.isCraftSession(sess))
								{
									sess.close();
									size--;  
								}	
								else
								{
									this.securityView.agent.setATag(sess,0);
								}	
								this.securityView.sessionTable.remove(sess);
								this.securityView.timeOutTable.remove(sess);
					        }	
						}	
				   	}	
				   	// The sleep sits inside the try, so after an exception the next pass starts
				   	// without the one-second pause.
				   	this.sleep(1000);   // sleep for one sec
			    }
			    catch(Exception e)
			    {
					TL1Agent.tl1Log.error("Error occured",e);	
			    }
			    
			}
		}
	}

	/**
	 * Every hour while adminFlag is true, gathers all user accounts whose expiry has passed and
	 * sends one combined report to each root session.
	 */
	static class UoutExpiryCheckThread extends Thread
	{
		private final SecurityView securityView;
		SecurityAutonomousCreator autoCreator;
		UoutExpiryCheckThread(SecurityView securityView)
		{
			this.securityView = securityView;
			this.autoCreator = null;
		}
		
		public void run()
		{
			autoCreator =new SecurityAutonomousCreator(this.securityView.logHandler,this.securityView.agent);
			while(securityView.adminFlag)
			{
			    try
			    {
			    	Vector expireVec = new Vector();
					ArrayList sessions = securityView.getAdminSessions();
					Enumeration elements = securityView.userTable.elements();
					while(elements.hasMoreElements())
					{
					    TL1UserSecurity security = (TL1UserSecurity)elements.nextElement();
					    if(this.securityView.isUoutExpired(security))
					    {
							expireVec.add(security);
					    }
					}
					// Nothing is sent when no root session is open or no account has expired; the
					// scan repeats after the sleep.
					if(sessions!=null && expireVec.size()!=0)
					{ 
						TL1AgentResponseInfo info=this.autoCreator.createUserExpiryInfo(expireVec);
						
						int size=sessions.size();
						for(int i=0;i<size;i++)
						{
							TL1Session adminSess=(TL1Session)sessions.get(i);
							if(!securityView.agent.isAutoInhibitMode(adminSess))
							{

								double aTag=securityView.agent.getATag(adminSess)+1;
								securityView.agent.setATag(adminSess,aTag);
								TL1Message mess=this.autoCreator.createUserExpiryAutonomous(info,aTag,adminSess);
								TL1Agent.sendMessage(adminSess,mess,null);  // sending the admin messages
							}	
							else
							{
								securityView.agent.storeAutoInfo(info,adminSess);
							}
						}	
					}
					Thread.sleep(3600000);   // sleep for one hr
			    }
			    catch(InterruptedException e)
			    {					
					TL1Agent.tl1Log.error("Error occured",e);
			    }
			}	
		}
	}
	
	/**
	 * Returns null rather than an empty list when no root session exists, which callers must
	 * check.
	 */
	public ArrayList getAdminSessions()
	{
		Enumeration keys=this.sessionTable.keys();
		ArrayList list=new ArrayList();
		while(keys.hasMoreElements())
		{
			TL1Session session=(TL1Session)keys.nextElement();
			String userName=(String)sessionTable.get(session);
			if(userName.equals("root"))
			{
				list.add(session);
			}
		}	
		if(list.size()>0)
		{	
			return list;
		}
		else
			return null;
	}
}
