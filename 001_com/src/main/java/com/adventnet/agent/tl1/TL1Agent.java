package com.adventnet.agent.tl1;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.agent.tl1.security.ChannelSecurityHandler;
import com.adventnet.agent.tl1.security.CommandSecurityHandler;
import com.adventnet.agent.tl1.security.OperationSecurityHandler;
import com.adventnet.agent.tl1.security.ResourceSecurityHandler;
import com.adventnet.agent.tl1.security.SecurityLogHandler;
import com.adventnet.agent.tl1.security.SecurityView;
import com.adventnet.agent.tl1.security.UserSecurityHandler;
import com.adventnet.agent.utilities.scheduler.Scheduler;
import com.adventnet.tl1.TL1API;
import com.adventnet.tl1.TL1Client;
import com.adventnet.tl1.TL1ServerSession;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1AckMessage;
import com.adventnet.tl1.message.TL1AutonomousMessage;
import com.adventnet.tl1.message.TL1Date;
import com.adventnet.tl1.message.TL1GeneralBlock;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1ResponseID;
import com.adventnet.tl1.message.TL1ResponseMessage;
import com.adventnet.tl1.message.TL1Time;
import com.adventnet.tl1.transport.ConnectionDownException;
import com.adventnet.tl1.transport.tcp.TcpServerTransportImpl;
import com.adventnet.utils.tl1.TL1Utils;

import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the main framework interface for the TL1 Agent. The other
 * Callback Interface is {@link #processModule processModule()}
 * This method will be called when any TL1 Message is received. The processModule 
 * method is defined in TL1Client interface. The Implementation of the 
 * TL1Client interface is responsible to parse, decode, process Request 
 * Message from the TL1 Manager and send the response back to the client. 
 * The TL1 Agent Tool will handle transport (creating server socket) and(starting tcp server) 
 * and also in creating an instance of Listener Class implementing the TL1Client Interface. 
 * However it is up to the user to implement the TL1 ProcessModule function required for a Particular Agent
 * There are six parts of TL1 Command Mode - Access Identifiers,Command Code,Frame Header,
 * GeneralBlock,GeneraBlock and Control Information Field.
 * Access Identifiers, Command Code, and Frame Header are associated with 
 * TL1RequestHandler interface. Developers are left free to design their own application 
 * from these TL1 req Handler Interface...
 * The GeneralBlock(TimeStamp),GeneralBlock(OrderNo), and Control Information Field 
 * are more specific to the TL1 Agent Tool, where the Developer has to manage 
 * these elements of TL1 Messages.
 */
public class TL1Agent implements TL1Client
{
	/* Variable Declaration */
	TL1ServerSession[] server = null;

	boolean authFlag = false;

	boolean securityFlag = false;

	TL1API api = new TL1API();

	private int port = 9099;

	private int[] ports = null;

	private Hashtable commandRegistry = null;

	private Vector rrVector = null;

	private Vector secModifiersVec = null;

	public String vendorName = "adventnet";

	TL1BuiltInCommand builtCommands = null;

	String builtCommandsName = null;

	static MonitorData monitor = null;

	SelfMonitor selfMonitor = null;

	private double alarmSequenceNumber = 0;

	private Hashtable sessAtagTable = null;

	static boolean isAutoAlreadySent = false;

	boolean ackSenderFlag = true;

	boolean isSent = false;

	static boolean isResponseSent = false;

	long ackTime = 2000;

	Vector requestVector = null;

	volatile AutoAcknowledge acknow = null;

	boolean ackFlag = false;

	static TL1Session craftSession = null;

	boolean isCraftSessionAlive = true;

	DelayActivation delay = null;

	TL1MessageFormatter formatter = null;

	Vector autoVec = null;

	private SessionTimeOutMaintainer sessionThread = null;

	Hashtable autoTable = null;

	boolean inhibitFlag = false;

	boolean builtInFlag = false;

	boolean monitorFlag = false;

	int timeOutSeconds = 900;

	Hashtable sessionTimeOutTable = null;

	boolean channelFlag = false;

	private boolean isTargetCheckRequired = true;

	private static Scheduler scheduler = null;

	private static int MAX_THREADS = 4;

	private boolean asyncMode = false;

	private final int THREAD_LIMIT = 20;

	boolean standAloneFlag = true;

	public SecurityView mainView = null;

	private SecurityLogHandler logHandler = null;

	public static Log tl1Log = null;

	private int respPacketSize = 4096;

	private Vector multiVector = null;

	private Hashtable tl1TcpTable = null;

	static
	{
		try
		{
			tl1Log = LogFactory.getInstance("TL1");
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setDebugLevel(int debug)
	{
		tl1Log.setLoggingLevel(debug);
	}

	public int getDebugLevel()
	{
		return tl1Log.getLoggingLevel();
	}

	/* Public Constructor */
	public TL1Agent()
	{
		isAutoAlreadySent = false;
		formatter = new TL1MessageFormatter(this);
		autoVec = new Vector();

		monitor = new MonitorData();

		requestVector = new Vector();

		if (!channelFlag)
		{
			sessionTimeOutTable = new Hashtable();
			sessionThread = new SessionTimeOutMaintainer(this);
			sessionThread.start();
		}

		ackFlag = true;
		acknow = new AutoAcknowledge(this);
		acknow.start();

		commandRegistry = new Hashtable();
	}

	String[] getBuiltInCommands()
	{
		String[] bltInCommands =
		{ "ACT-DA", "CANC-DA", "RTRV-DA", "INH-AUTMSG", "ALW-AUTMSG", "CLR-ALARM",
				"SET-SID", "GET-CMD-BLTIN", "GET-CMD-REG" };
		return bltInCommands;
	}

	boolean isBuiltIncommand(String command)
	{
		String[] bltInCommands = getBuiltInCommands();
		for (int i = 0; i < bltInCommands.length; i++)
		{
			if (command.equalsIgnoreCase(bltInCommands[i]))
				return true;
		}
		return false;
	}

	/**
	 * This method is used to enable the built in commands.
	 * 
	 * @param tl1BulitInStatus true to enable builtin commands false to disable
	 */
	public void enableBuiltInCommands(boolean tl1BulitInStatus)
	{
		if (tl1BulitInStatus)
		{
			builtCommands = new TL1BuiltInCommand(this);
			String[] bltInCommands = getBuiltInCommands();
			for (int i = 0; i < bltInCommands.length; i++)
			{
				commandRegistry.put(bltInCommands[i], builtCommands);
			}
			return;
		}
	}

	/**
	 * This method is used to enable Self Monitoring builtin commands.
	 * 
	 * @param selfMonitorStatus true to enable false to disable
	 */
	public void enableSelfMonitorSupport(boolean selfMonitorStatus)
	{
		if (selfMonitorStatus)
		{
			selfMonitor = new SelfMonitor(this);
			commandRegistry.put("GET-SM-MSGOUT", selfMonitor);
			commandRegistry.put("GET-SM-MSGIN", selfMonitor);
			commandRegistry.put("GET-SM-ALRMSENT", selfMonitor);
			commandRegistry.put("GET-SM-MSGACK", selfMonitor);
			commandRegistry.put("GET-SM-MSGDA", selfMonitor);
		}
	}

	/**
	 * This method is used to register the given command with the corresponding
	 * TL1RequestHandler.
	 * 
	 * @param command TL1 command
	 * @param instance object of TL1RequestHandler
	 */
	public void registerWithCommandRegistry(String command, TL1RequestHandler instance)
	{
		commandRegistry.put(command.toUpperCase(), instance);
	}

	/**
	 * This method is used to register the given command with the corresponding
	 * TL1RequestHandler.
	 * 
	 * @param verb command verb
	 * @param firstModifier command's first modifier
	 * @param rrCommand command in one command modifier
	 */
	public void registerRRCommandsWithCommandRegistry(String verb, String firstModifier,
			String rrCommand)
	{
		if (rrVector == null)
		{
			rrVector = new Vector();
		}
		String command = null;
		if (firstModifier != null)
		{
			command = new StringBuffer().append(verb).append("-").append(firstModifier).append("-")
					.append(rrCommand).toString();
		}
		else
		{
			command = new StringBuffer().append(verb).append("-").append(rrCommand).toString();
		}

		rrVector.add(command);
	}

	/**
	 * This method is used to register the given command with the corresponding
	 * TL1RequestHandler.
	 * 
	 * @param verb command verb.
	 * @param firstModifier command's first modifier.
	 * @param secondModifier command's second modifier.
	 */
	public void registerSecondModifierWithCommandRegistry(String verb, String firstModifier,
			String secondModifier)
	{
		if (secModifiersVec == null)
		{
			secModifiersVec = new Vector();
		}
		String command = new StringBuffer().append(verb).append("-").append(firstModifier)
				.append("-").append(secondModifier).toString();

		secModifiersVec.add(command);
	}

	public void callback(TL1Session session, String mtag, TL1Message message)
	{
		tl1Log.trace("Inside callback() .................");
		// Until the first autonomous message goes out, each incoming message rebuilds the ATag
		// table from the current session list with every counter at 0. After that, counters
		// persist and new sessions start from 0 on lookup.
		if (!isAutoAlreadySent)
		{
			setSessionsWithATag(api.getSessionList());
		}

		// The idle deadline is pushed forward on every received message, unless channel security
		// has disabled session timeouts.
		if (!channelFlag)
		{
			setSessionTimeTable(session);
		}
		/* Increment the Input Count for every New Input Message */
		monitor.incInput();
		processModule(session, message);
	}

	public void error(TL1Session session, byte type, String mtag, Object obj)
	{
	}

	public void rawcallback(TL1Session session, String unparsedMsg)
	{
	}

	public void processErrorMessage(TL1Session session, String errorMesg)
	{
		tl1Log.info(errorMesg);
	}

	private boolean processAsynchronousMessage(TL1InputMessage message, TL1Session session)
	{
		tl1Log.trace("Inside processAsynchronousMessage() .............");
		if (asyncMode)
		{
			scheduler.scheduleTask(new TL1AsyncHandler(this, session, message), null);
			return true;
		}
		return false;
	}

	/**
	 * This method is used to set Asynchronous Message Handling.
	 * 
	 * @param mode true for Asynchronous
	 */
	public void setAsyncMode(boolean mode)
	{
		asyncMode = mode;
		if (asyncMode)
		{
			if (scheduler == null)
			{
				scheduler = Scheduler.createScheduler("TL1_ASYNCHRONOUS_PROCESSING", MAX_THREADS);
				((Thread) scheduler).start();
			}
			else
			{
				scheduler.cleanUp();
				((Thread) scheduler).stop();
				scheduler = Scheduler.createScheduler("TL1_ASYNCHRONOUS_PROCESSING", MAX_THREADS);
				((Thread) scheduler).start();
			}
		}
	}

	/**
	 * This method returns a boolean value to check whether asynchronous mode is
	 * enabled or not
	 * 
	 * @return boolean true if enabled
	 */
	public boolean getAsyncMode()
	{
		return asyncMode;
	}

	/**
	 * This method is used to set nnumber of Threads to be used when running
	 * asynchronously.
	 * 
	 * @param noOfThreads number of threads
	 * @return true if asynchronous mode is enabled, otherwise false
	 */
	public boolean setMaxThreads(int noOfThreads)
	{
		if (asyncMode)
		{
			MAX_THREADS = noOfThreads;
			if (scheduler != null)
			{
				scheduler.cleanUp();
				((Thread) scheduler).stop();
				scheduler = Scheduler.createScheduler("TL1_ASYNCHRONOUS_PROCESSING", MAX_THREADS);
				((Thread) scheduler).start();
			}
			return true;
		}
		return false;
	}

	public Vector getAllSession()
	{
		return api.getSessionList();
	}

	public int getMaxThreads()
	{
		return MAX_THREADS;
	}

	public void setResponsePacketSize(int packetSize)
	{
		respPacketSize = packetSize;
	}

	public int getResponsePacketSize()
	{
		return respPacketSize;
	}

	public void addMultiProtocolCommand(String command)
	{
		if (multiVector == null)
		{
			multiVector = new Vector();
		}
		multiVector.add(command);
	}

	public Vector getMultiProtocolCommand()
	{
		return multiVector;
	}

	/**
	 * TL1Client entry point. It rejects anything that is not a TL1InputMessage. In async mode the
	 * message is handed to the scheduler and true is returned at once. Otherwise it is processed
	 * on the caller's thread with messageType 1.
	 */
	public boolean processModule(TL1Session session, TL1Message message)
	{
		tl1Log.debug("Message Received :");
		tl1Log.debug(message.toString());
		if (!(message instanceof TL1InputMessage))
		{
			tl1Log.warn("The received message is not an Input Message !!!");
			tl1Log.warn("Hence dropping the message !\n");
			return false;
		}

		TL1InputMessage inputMsg = (TL1InputMessage) message;
		if (asyncMode)
			return processAsynchronousMessage(inputMsg, session);
		return processMessage(session, message, (byte)1, null);
	}

	/**
	 * Request pipeline order: syntax and CTAG checks, then security, then delayed activation, then
	 * ack and handler dispatch. Each earlier stage that answers the request returns early, so
	 * later stages never run for it. A null responseInfo, from a non-TL1AgentException failure, is
	 * still passed to the formatter.
	 */
	boolean processMessage(TL1Session sess, TL1Message message, byte messageType,
			TL1AgentResponseInfo autoInfo)
	{
		TL1AgentRequestInfo requestInfo = null;
		TL1AgentResponseInfo responseInfo = null;
		TL1InputMessage inputMessage = null;
		TL1AutonomousMessage autoMessage = null;
		TL1AckMessage ackMessage = null;
		String ackStr = null;
		TL1Message mess = null;
		if (messageType == 1)
		{
			inputMessage = (TL1InputMessage) message;
			new TL1ResponseMessage();
			try
			{
				requestInfo = formatter.makeRequestInfo(inputMessage, sess);

				// A syntax or missing-CTAG failure answers with DENY and stops. If makeRequestInfo
				// itself throws a non-TL1AgentException, the error is only logged and processing
				// continues with a null requestInfo.
				if (!isValidSyntax(inputMessage))
					throw new TL1AgentException("Invalid syntax", 57);

				if (inputMessage.getCorrelationTag() == null)
					throw new TL1AgentException("CTag is missing ", 53);
			} catch (Exception e)
			{
				if (e instanceof TL1AgentException)
				{
					responseInfo = exceptionToResponseInfo((TL1AgentException) e);
					mess = formatter.responseMessageCreator(responseInfo, requestInfo);
					sendMessage(sess, mess, requestInfo);
					return true;
				}
				else
				{
					tl1Log.error("Exception while handling TL1InputMessage ", e);
				}

			}

			// The security check runs only when authentication is enabled. It relies on mainView
			// having been created by setSecurityEnabled.
			if (authFlag && sendErrorIfNotSecured(inputMessage, sess))
				return true;

			if (processDelayActivation(inputMessage, sess))
			{
				return true;
			}

			try
			{
				String commandCode = inputMessage.getCommandCode().toString();
				// The request is queued for AutoAcknowledge before dispatch, so a handler that
				// takes longer than ackTime can be acknowledged automatically.
				if (ackSenderFlag)
					addIntoAckVector(requestInfo);

				TL1RequestHandler tl1ReqHandler = getInstanceOfCommand(commandCode);

				if (tl1ReqHandler == null)
				{
					if (standAloneFlag)
					{
						throw new TL1AgentException("Invalid command ", 68);
					}
					else
					{
						int index = commandCode.indexOf('-');
						if (index != -1)
							commandCode = commandCode.substring(0, index);

						tl1ReqHandler = getInstanceOfCommand(commandCode);
						if (tl1ReqHandler == null)
							throw new TL1AgentException("Invalid command code ", 68);

					}
				}
				// The handler decides the acknowledgment. Only a null ack, or IP or PF (in
				// progress or printout follows), leads to doAction. Any other valid code, such as
				// OK, NA, NG or RL, ends the request with the acknowledgment alone and no response
				// message.
				ackStr = tl1ReqHandler.getAck(requestInfo);
				sendAckMessage(ackStr, requestInfo);

				if (ackStr == null || ackStr.equals("IP") || ackStr.equals("PF"))
					responseInfo = tl1ReqHandler.doAction(requestInfo);
				else
					return true;

			} catch (Exception e)
			{
				if (e instanceof TL1AgentException)
				{
					responseInfo = exceptionToResponseInfo((TL1AgentException) e);
				}
				else
				{
					tl1Log.error("Error occured", e);
				}
			}
		}
		if (messageType == 1)
			mess = formatter.responseMessageCreator(responseInfo, requestInfo);

		isSent = sendMessage(sess, mess, requestInfo);
		return isSent;
	}

	/**
	 * ATags are kept per session. The counter is incremented and stored before the message is
	 * formatted, so the first autonomous message on a session carries tag 1. Unauthenticated
	 * sessions are silently skipped while authentication is on. Inhibited sessions have the
	 * message stored for later instead of sent.
	 */
	public boolean processAutonomous(TL1AgentResponseInfo autoInfo, TL1Session sess)
	{
		TL1Message mess = null;

		if (authFlag && mainView != null)
		{
			if (!mainView.isAuthenticatedSession(sess))
				return true;
		}

		/* To check whether Auto messages are Inhibited */
		if (isAutoInhibitMode(sess))
		{
			storeAutoInfo(autoInfo, sess);
			return true;
		}

		if (sessAtagTable == null)
			sessAtagTable = new Hashtable();

		alarmSequenceNumber = getATag(sess) + 1;
		setATag(sess, alarmSequenceNumber);

		mess = formatter.autonomousMessageCreator(autoInfo, alarmSequenceNumber, sess);
		isSent = sendMessage(sess, mess, null);
		return isSent;
	}

	private void addIntoAckVector(TL1AgentRequestInfo requestInfo)
	{
		requestVector.add(requestInfo);
		if (acknow == null)
		{
			ackFlag = true;
			acknow = new AutoAcknowledge(this);
			acknow.start();
		}
	}

	/**
	 * Counts colons in the encoded message and accepts it only if at least three are present. For
	 * example, "RTRV-ALM:TID:AID:CTAG;" has exactly three and passes. No other structure is
	 * checked.
	 */
	public boolean isValidSyntax(TL1InputMessage inputMessage)
	{
		int status = 0, begin = 0;
		for (int i = 0; i < 3;)
		{
			if ((begin = inputMessage.toString().indexOf(':', begin)) != -1)
			{
				status++;
				begin++;
				i++;
				continue;
			}
			else
				break;
		}
		if (status == 3)
			return true;
		return false;
	}

	/**
	 * Returns true when it has already sent a DENY response. Every failure, whether isSecured
	 * returned false, an unwrapped InvocationTargetException, or any other exception, leads to
	 * DENY. An exception without its own text produces an empty denial.
	 */
	private boolean sendErrorIfNotSecured(TL1InputMessage inputMessage, TL1Session sess)
	{
		TL1AgentRequestInfo requestInfo = null;
		TL1AgentResponseInfo responseInfo = null;
		TL1Message mess = null;
		try
		{
			requestInfo = formatter.makeRequestInfo(inputMessage, sess);
			if (!mainView.isSecured(sess, inputMessage))
			{
				throw new TL1AgentException(null, null, null);
			}
		} catch (Exception e)
		{
			TL1AgentException ie = null;
			if (e instanceof InvocationTargetException)
			{
				InvocationTargetException it = (InvocationTargetException) e;
				Throwable target = it.getTargetException();
				if (target instanceof TL1AgentException)
				{
					ie = (TL1AgentException) target;
				}
				else
				{
					tl1Log.error("Error occured", target);
				}
			}
			else if (e instanceof TL1AgentException)
			{
				ie = (TL1AgentException) e;
			}
			else
			{
				tl1Log.error("Error occured", e);
			}
			if (ie == null)
			{
				ie = new TL1AgentException(null, null, null);
			}
			responseInfo = exceptionToResponseInfo(ie);
			mess = formatter.responseMessageCreator(responseInfo, requestInfo);
			sendMessage(sess, mess, requestInfo);
			return true;
		}
		return false;
	}

	/**
	 * Delayed activation is triggered when the general block carries an order number, a time or a
	 * date. A general block of the wrong type is answered with DENY. Returns true whenever this
	 * method has already answered the request.
	 */
	private boolean processDelayActivation(TL1InputMessage inputMessage, TL1Session sess)
	{
		tl1Log.trace("Inside processDelayActivation() ...........");
		TL1AgentRequestInfo requestInfo = null;
		TL1AgentResponseInfo responseInfo = null;
		TL1Message mess = null;
		TL1ResponseMessage resp = new TL1ResponseMessage();
		TL1GeneralBlock block = null;
		try
		{
			requestInfo = formatter.makeRequestInfo(inputMessage, sess);
			block = (TL1GeneralBlock) (Object) inputMessage.getGeneralBlock();
		} catch (Exception e)
		{
			if (e instanceof ClassCastException)
			{
				responseInfo = exceptionToResponseInfo(new TL1AgentException(
						"Invallid GeneralBlock Parameters", 57));
				mess = formatter.responseMessageCreator(responseInfo, requestInfo);
				sendMessage(sess, mess, requestInfo);
				return true;
			}
			else
			{
				tl1Log.error("Error occured", e);
			}
		}

		TL1Time tltime = null;
		TL1Date tldate = null;
		int order = -1;

		if (block != null)
		{
			tltime = block.getTime();
			tldate = block.getDate();
			order = block.getOrderNo();
		}

		if (order != -1 || tltime != null || tldate != null)
		{
			try
			{
				boolean checkFlag = TL1Utils.validDateTimeCheck(tltime, tldate);
				if (!checkFlag)
					throw new TL1AgentException("Invalid time or date", 177);

				if (delay == null)
				{
					delay = new DelayActivation(this);
				}

				// The DelayActivation instance is rebuilt if its queue is null, so a stale
				// instance is never reused.
				if (delay.queue == null)
				{
					delay = new DelayActivation(this);
				}
				// The order number is accepted outright when nothing is pending. Otherwise
				// checkForValidOrderNo must approve it for this session. A rejected order number
				// is answered with DENY.
				if ((delay.table.size() == 0 && delay.objVec.size() == 0)
						|| delay.checkForValidOrderNo(order, sess))
				{

					// The DELAY response is sent first. After that, the request is either parked
					// for manual activation (an order number with no time and no date) or queued
					// to fire after the number of seconds computed from the given date and time.
					TL1ResponseID reid = new TL1ResponseID();
					String complcode = "DELAY";
					reid.setCompletionCode(complcode);
					resp.setResponseId(reid);
					reid.setCorrelationTag(inputMessage.getCorrelationTag());
					resp.setHeader(formatter.makeHeader());
					sendMessage(sess, resp, requestInfo);

					if (tltime == null && tldate == null)
					{
						delay.storeManualActRequest(requestInfo);
						return true;
					}
					long sec = delay.convertToSeconds(tldate, tltime);
					delay.makeQueue(requestInfo, sec);
					return true;
				}
				else
				{
					responseInfo = exceptionToResponseInfo(new TL1AgentException(
							"Order no already exists", 87));
					mess = formatter.responseMessageCreator(responseInfo, requestInfo);
					sendMessage(sess, mess, requestInfo);
					return true;
				}
			} catch (Exception e)
			{
				if (e instanceof TL1AgentException)
				{
					responseInfo = exceptionToResponseInfo((TL1AgentException) e);
					mess = formatter.responseMessageCreator(responseInfo, requestInfo);
					sendMessage(sess, mess, requestInfo);
					return true;
				}
				else
				{
					tl1Log.error("Error occured", e);
				}
			}
		}
		return false;
	}

	/**
	 * Broadcasts to every open session. A null command code defaults to REPT, and the same
	 * autoInfo object is reused for every session.
	 */
	public void sendAutonomousMessage(TL1AgentResponseInfo autoInfo)
	{
		tl1Log.trace("Inside sendAutonomousMessage() .........");
		Vector sessions = api.getSessionList();
		int size = sessions.size();
		TL1Session autoSession = null;
		if (autoInfo.getCommandCode() == null)
			autoInfo.setCommandCode("REPT");

		for (int i = 0; i < size; i++)
		{
			autoSession = (TL1Session) sessions.get(i);

			processAutonomous(autoInfo, autoSession);
		}
	}

	/**
	 * This method is used to get the instance of the registered TL1RequestHandler.
	 * 
	 * @param commandCode Command Code
	 * @return TL1RequestHandler 
	 */
	public TL1RequestHandler getInstanceOfCommand(String commandCode)
	{
		TL1RequestHandler reqHandler = null;
		if (commandRegistry != null)
		{
			reqHandler = (TL1RequestHandler) commandRegistry.get(commandCode.toUpperCase());
			// Keys are matched in upper case, because registerWithCommandRegistry stores them
			// upper-cased. The built-in and self-monitor names are already upper case.
			if (reqHandler == null && (commandCode.lastIndexOf('-') != -1))
			{
				String trimmedCCode = commandCode.substring(0, commandCode.lastIndexOf('-'));
				reqHandler = (TL1RequestHandler) commandRegistry.get(trimmedCCode.toUpperCase());
			}

			if (reqHandler == null && (commandCode.lastIndexOf('-') != -1))
			{
				String trimmedCCode = commandCode.substring(0, commandCode.lastIndexOf('-'));
				reqHandler = (TL1RequestHandler) commandRegistry.get(trimmedCCode.toUpperCase());
			}
		}

		if (reqHandler == null && secModifiersVec != null)
		{
			for (int i = 0; i < secModifiersVec.size(); i++)
			{
				if (commandCode.equalsIgnoreCase(secModifiersVec.get(i).toString()))
				{
					commandCode = commandCode.substring(0, commandCode.lastIndexOf('-'));
					break;
				}
			}
			reqHandler = (TL1RequestHandler) commandRegistry.get(commandCode.toUpperCase());
		}

		if (reqHandler == null && rrVector != null)
		{
			int size = rrVector.size();
			for (int i = 0; i < size; i++)
			{
				if (commandCode.equalsIgnoreCase(rrVector.get(i).toString()))
				{
					commandCode = commandCode.substring(0, commandCode.lastIndexOf('-'));
					break;
				}
			}
			reqHandler = (TL1RequestHandler) commandRegistry.get(commandCode.toUpperCase());
			return reqHandler;
		}
		return reqHandler;
	}

	Hashtable getCommandRegistry()
	{
		return commandRegistry;
	}

	public void setStandAlone(boolean standAloneFlag)
	{
		this.standAloneFlag = standAloneFlag;
	}

	public boolean getStandAlone()
	{
		return standAloneFlag;
	}

	/**
	 * This method is used to enable the craft interface.
	 * 
	 * @param craftFlag true to enable the craft interface.
	 */
	public void setCraftFlag(boolean craftFlag)
	{
		if (craftFlag)
		{
			enableCraftInterface();
		}
	}

	void enableCraftInterface()
	{

		TL1Session session = null;

		try
		{
			TL1ServerSession server = new TL1ServerSession(api);
			server.setSessionClassifier("CRAFT");
			server.addTL1Client(this);

			ServerCraftInterface serverCraftImpl = new ServerCraftInterface();
			// Setting my own ServerTransport Implementation
			server.setTL1ServerTransportProvider(serverCraftImpl);

			server.open(null);
			server.start();
		} catch (Exception e)
		{
			tl1Log.error("Error occured", e);
		}
	}

	static void setCraftSession(TL1Session sess)
	{
		craftSession = sess;
	}

	/**
	 * Compares by identity with the single static craft session, which is shared across agents.
	 */
	public static boolean isCraftSession(TL1Session sess)
	{
		if (sess == craftSession)
		{
			return true;
		}
		return false;
	}

	public boolean isCraftSessionAlive()
	{
		return isCraftSessionAlive;
	}

	/**
	 * This method is used to return the reference of MonitorData object.
	 * 
	 * @return MonitorData object.
	 */
	public MonitorData getMonitorDataReference()
	{
		return monitor;
	}

	/**
	 * Retrieves the Target Identifier of the Agent.
	 * 
	 * @return <code>TargetId</code> for particular Agent.
	 */
	public String getTargetId()
	{
		String target = null;
		if (formatter != null)
		{
			target = formatter.target;
		}
		return target;

	}

	/**
	 * Sets the Target Identifier for the Agent.
	 * 
	 * @param target for particular Agent.
	 */
	public void setTargetId(String target)
	{
		if (formatter != null)
		{
			formatter.target = target;
		}
	}

	/**
	 * Checks if the Authentication is enabled for the Agent.
	 * 
	 * @return true if Authentication enabled
	 */
	public boolean isAuthenticationEnabled()
	{
		return authFlag;
	}

	void setSessionTimeTable(TL1Session sess)
	{
		if (sessionTimeOutTable == null)
			sessionTimeOutTable = new Hashtable();

		// Deadline in epoch seconds. For example, with timeOutSeconds 900 and a current time of
		// 1000000 s, the session expires at 1000900 s, 15 minutes after its last message.
		long seconds = System.currentTimeMillis() / 1000 + timeOutSeconds;
		sessionTimeOutTable.put(sess, new Long(seconds));
	}

	boolean sendAckMessage(String ackStr, TL1AgentRequestInfo requestInfo)
	{
		tl1Log.trace("Inside sendAckMessage() .........");
		String commandCode = requestInfo.getCommandCode();
		TL1AckMessage ackMsg = null;
		if (ackStr != null)
		{
			if (checkValidAckCode(ackStr))
			{
				ackMsg = new TL1AckMessage(ackStr);
				ackMsg.setCorrelationTag(requestInfo.getCorrelationTag());
				requestInfo.setAckFlag(true);
				return sendMessage(requestInfo.getSession(), ackMsg, null);
			}
			else
			{
				tl1Log.info(new StringBuffer().append("Invallid Ack code received from  <")
						.append(commandCode).append(">! ").toString());
			}
		}
		return false;
	}

	/**
	 * Accepts only the six acknowledgment codes IP, PF, OK, NA, NG and RL, case-sensitive.
	 */
	public boolean checkValidAckCode(String ackCode)
	{
		if (!(ackCode.equals("IP") || ackCode.equals("PF") || ackCode.equals("OK")
				|| ackCode.equals("NA") || ackCode.equals("NG") || ackCode.equals("RL")))
			return false;
		return true;
	}

	/**
	 * This method is used to inhibit Autonomous message to a session. Until this
	 * session is enabled for autonomous messsges, all autonomous messages to this
	 * session will be stored and displayed later.
	 * 
	 * @param session TL1Session being inhibited
	 */
	public void setAutoInhibitMode(TL1Session session)
	{
		if (autoTable == null)
		{
			autoTable = new Hashtable();
		}
		autoTable.put(session, new Vector());
	}

	/**
	 * This method is used to check whether autonomous mode is inhibited for a given 
	 * session.
	 * 
	 * @param session The TL1Session which is checked for inhibition.
	 * @return true if inhibited, false if not
	 */
	public boolean isAutoInhibitMode(TL1Session session)
	{
		if (autoTable != null)
		{
			if (autoTable.get(session) != null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Relies on setAutoInhibitMode having registered a Vector for this session. processAutonomous
	 * calls this only after isAutoInhibitMode has confirmed that.
	 */
	public void storeAutoInfo(TL1AgentResponseInfo info, TL1Session sess)
	{
		if (autoTable != null)
		{
			Vector autoInfoVec = (Vector) (autoTable.get(sess));
			autoInfoVec.add(info);
		}
	}

	/**
	 * Flushes the stored messages with fresh ATags, then removes the entry, which ends inhibition
	 * for the session. The session must be inhibited, or the lookup yields null.
	 */
	void displayAutoMessages(TL1Session sess)
	{
		if (autoTable != null)
		{
			TL1Session session = null;
			Vector autoInfoVec = (Vector) (autoTable.get(sess));
			int size = autoInfoVec.size();
			TL1AgentResponseInfo respInf = null;
			TL1Message mess = null;

			for (int i = 0; i < size; i++)
			{
				respInf = (TL1AgentResponseInfo) (autoInfoVec.get(i));
				alarmSequenceNumber = getATag(sess) + 1;
				setATag(sess, alarmSequenceNumber);
				mess = formatter.autonomousMessageCreator(respInf, alarmSequenceNumber, sess);
				sendMessage(sess, mess, null);
			}
			autoTable.remove(sess);
		}
	}

	/**
	 * Discards the stored messages but keeps the session inhibited. Returns false if the session
	 * was not inhibited.
	 */
	boolean clearAutoMessages(TL1Session session)
	{
		if (autoTable != null)
		{
			Vector autoVec = (Vector) autoTable.get(session);
			if (autoVec == null)
				return false;
			autoVec.clear();
			return true;
		}
		return false;
	}

	public void setPort(int port) throws Exception
	{
		int[] ports = { port };
		startAgents(ports);
	}

	public void setPorts(int[] ports) throws Exception
	{
		startAgents(ports);
	}

	/**
	 * Servers are rebuilt only when none exist or a different array object is passed. Passing the
	 * same array again does nothing, even if its contents have changed.
	 */
	public void startAgents(int[] ports) throws Exception
	{
		Vector portVec = null;
		Vector stateVec = null;
		if (server == null || this.ports != ports)
		{
			stopAgents();
			this.ports = ports;
			server = new TL1ServerSession[ports.length];
			for (int i = 0; i < ports.length; i++)
			{
				try
				{
					server[i] = new TL1ServerSession(api);
					server[i].setSessionClassifier("TCP");
					server[i].addTL1Client(this);

					TcpServerTransportImpl serverTransportImpl = new TcpServerTransportImpl();
					server[i].setTL1ServerTransportProvider(serverTransportImpl);

					Hashtable parameters = new Hashtable();
					parameters.put("PORT", new Integer(ports[i]).toString());
					server[i].open(parameters);
					server[i].start();
					System.out.println(new StringBuffer().append("TL1 Server started on ")
							.append(ports[i]).toString());
					// In non-stand-alone mode each started port is recorded with state 1 in
					// tl1TcpTable, together with the local host address.
					if (!standAloneFlag)
					{
						if (portVec == null)
						{
							portVec = new Vector();
						}

						portVec.add(new Integer(ports[i]));
						if (stateVec == null)
						{
							stateVec = new Vector();
						}

						stateVec.add(new Integer(1));
					}
				} catch (ConnectionDownException cde)
				{
					System.out.println("The specified port is already in use. Hard Luck!. "
							+ "Please try some other port. ");
					throw cde;
				} catch (Exception e)
				{
					tl1Log.error("Exception occured ", e);
				}
			}
			if (!standAloneFlag)
			{
				if (tl1TcpTable == null)
				{
					tl1TcpTable = new Hashtable();
				}
				try
				{
					tl1TcpTable.put("IP", InetAddress.getLocalHost().getHostAddress());
					tl1TcpTable.put("PORT", portVec);
					tl1TcpTable.put("STATE", stateVec);
				} catch (Exception e)
				{
					tl1Log.error("Exception occured ", e);
				}
			}
		}
	}

	/**
	 * This method is used to stop all the running TL1 Agents.
	 */
	public void stopAgents()
	{
		if (server != null)
		{
			for (int i = 0; i < server.length; i++)
			{
				if (server[i] != null)
				{
					try
					{
						server[i].close();
						server[i] = null;
						System.out.println(new StringBuffer()
								.append("TL1 Server stopped at port ").append(ports[i]).toString());
					} catch (Throwable ee)
					{
						tl1Log.error("Exception occured", ee);
					}
				}
			}

			server = null;
		}
	}

	/**
	 * Closes the matching server but leaves it in the array, so isActive and getServerSession
	 * still report that port.
	 */
	public void stopAgent(int port)
	{
		if (server != null)
		{
			for (int i = 0; i < ports.length; i++)
			{
				try
				{
					if (port == ports[i]) server[i].close();
				} catch (Throwable th)
				{
					tl1Log.error("Error occured", th);
				}
			}
		}
	}

	public Hashtable getTL1TcpTableInfo()
	{
		return tl1TcpTable;
	}

	public TL1ServerSession getServerSession(int port)
	{
		if (server == null)
			return null;

		for (int i = 0; i < server.length; i++)
		{
			if (server[i] != null && port == ports[i])
				return server[i];
		}
		return null;
	}

	/**
	 * Requires startAgents to have run. It returns the server for the first configured port.
	 */
	public TL1ServerSession getServerSession()
	{
		return server[0];
	}

	public boolean isActive(int port)
	{
		if (server == null) return false;

		for (int i = 0; i < server.length; i++)
		{
			if (server[i] != null && port == ports[i])
				return true;
		}
		return false;
	}

	void setSessionsWithATag(Vector sessions)
	{
		sessAtagTable = new Hashtable();
		int size = sessions.size();
		TL1Session session = null;
		for (int i = 0; i < size; i++)
		{
			session = (TL1Session) sessions.get(i);
			sessAtagTable.put(session, new Double(0));
		}
	}

	/**
	 * Unknown sessions read as 0. With no table yet, the exception is logged and 0 is returned.
	 */
	public double getATag(TL1Session sess)
	{
		try
		{
			Double tag = (Double) sessAtagTable.get(sess);
			if (tag == null)
				return 0;
			return tag.doubleValue();
		} catch (Exception e)
		{
			tl1Log.error("Error occured", e);
		}
		return 0;
	}

	/**
	 * Requires sessAtagTable to exist. It is created by callback or processAutonomous.
	 */
	public void setATag(TL1Session sess, double tag)
	{
		sessAtagTable.put(sess, new Double(tag));
	}

	public Vector getSessionList()
	{
		return api.getSessionList();
	}

	/**
	 * This method is used to set the session timeout period in seconds.
	 * 
	 * @param seconds value in seconds.
	 */
	public void setSessionTimeOutInSeconds(int seconds)
	{
		timeOutSeconds = seconds;
	}

	/**
	 * This method is used to set the user security information file.
	 * 
	 * @param fileName name of the user security file.
	 */
	public void setUserSecurityFile(String fileName)
	{
		UserSecurityHandler userHandle = new UserSecurityHandler(fileName);
		Hashtable userTable = userHandle.getUserViewTable();
		mainView.setUserTable(userTable);
	}

	/**
	 * This method is used to set the security flags.
	 * 
	 * @param user Sets the user security flag.
	 * @param chann Sets the channel security flag.
	 * @param command Sets the command security flag.
	 * @param oper Sets the operation security flag.
	 * @param resource Sets the resource security flag. 
	 */
	public void setSecurityFlags(boolean user, boolean chann, boolean command, boolean oper,
			boolean resource)
	{
		channelFlag = chann;
		mainView.setSecurityFlags(user, chann, command, oper, resource);
	}

	/**
	 * This method is used to set the command security information file.
	 * 
	 * @param fileName name of the command security file.
	 */
	public void setCommandSecurityFile(String fileName)
	{
		CommandSecurityHandler commandHandle = new CommandSecurityHandler(fileName);
		Hashtable commandTable = commandHandle.getCommandViewTable();
		mainView.setCommandTable(commandTable);
	}

	/**
	 * This method is used to set the operation security information file.
	 * 
	 * @param fileName name of the operation security file.
	 */
	public void setOperationSecurityFile(String fileName)
	{
		OperationSecurityHandler operationHandle = new OperationSecurityHandler(fileName);
		Hashtable operTable = operationHandle.getOperationViewTable();
		mainView.setOperationTable(operTable);
	}

	/**
	 * This method is used to set the resource security information file.
	 * 
	 * @param fileName name of the resource security file.
	 */
	public void setResourceSecurityFile(String fileName)
	{
		ResourceSecurityHandler resourceHandle = new ResourceSecurityHandler(fileName);
		Hashtable resourceTable = resourceHandle.getResourceViewTable();
		mainView.setResourceTable(resourceTable);
	}

	/**
	 * This method is used to set the Channel security information file.
	 * 
	 * @param fileName name of the channel security file.
	 */
	public void setChannelSecurityFile(String fileName)
	{
		ChannelSecurityHandler channelHandle = new ChannelSecurityHandler(fileName);
		Hashtable channelTable = channelHandle.getChannelViewTable();
		mainView.setChannelTable(channelTable);
	}

	/**
	 * This method is used to set the security log information file.
	 * 
	 * @param fileName name of the security log file.
	 */
	public void setSecurityLogFile(String fileName)
	{
		logHandler = new SecurityLogHandler(fileName, mainView);
		mainView.setSecurityLogReference(logHandler);
	}

	/**
	 * This method is used to set the log file size.
	 * 
	 * @param size set the Size.
	 */
	public void setSecurityLogSize(int size)
	{
		logHandler.setSecurityLogSize(size);
	}

	/**
	* This method is used to set the operation handler file name.
	* 
	* @param fileName name of the operation handler file.
	*/
	public void setOperationHandlerFileName(String fileName)
	{
		mainView.setOperationHandlerFileName(fileName);
	}

	/**
	* This method is used to set the resource handler file name.
	* 
	* @param fileName name of the resource handler file.
	*/
	public void setResourceHandlerFileName(String fileName)
	{
		mainView.setResourceHandlerFileName(fileName);
	}

	/**
	 * This method is used to setSecurityEnabled for the agent.
	 * 
	 * @param authFlag true if security is enabled.
	 */
	public void setSecurityEnabled(boolean authFlag)
	{
		this.authFlag = authFlag;
		mainView = new SecurityView(this);
	}

	/**
	 * This method is used to return the reference of TL1MessageFormatter object.
	 * 
	 * @return TL1MessageFormatter object.
	 */
	public TL1MessageFormatter getTL1MessageFormatterReference()
	{
		return formatter;
	}

	/**
	 * This method is used to set Acknowledgement time.
	 * 
	 * @param ackTime Acknowledgement time.
	 */
	public void setAckTime(long ackTime)
	{
		this.ackTime = ackTime;
	}

	public long getAckTime()
	{
		return ackTime;
	}

	/**
	 * This method is used to set Enabling or Disabling of Automatic
	 * Acknowledgement Responses.
	 * 
	 * @param ackFlag true to enable, false to disable.
	 */
	public void setAutoAckEnabled(boolean ackFlag)
	{
		ackSenderFlag = ackFlag;
	}

	/**
	 * This method is used to check whether automatic acknowledgement is enabled
	 * or not.
	 * 
	 * @return true if enabled, otherwise false.
	 */
	public boolean isAutoAckEnabled()
	{
		return ackSenderFlag;
	}

	/**
	 * Converts an exception into a DENY response. With both the error code and the description
	 * null, the response has no lines. Otherwise it has one unquoted line holding the code and one
	 * quoted line holding the description, each under the key "param".
	 */
	public TL1AgentResponseInfo exceptionToResponseInfo(TL1AgentException exception)
	{
		tl1Log.trace("Inside exceptionToResponseInfo() .........");

		TL1AgentResponseInfo respInfo = null;
		TL1AgentException tae = exception;
		String unquoted = tae.getErrorCode();
		String quoted = tae.getDescription();
		String[] respLineTypes = null;
		Hashtable respLines[] = null;
		if (unquoted == null && quoted == null)
		{
			respLineTypes = new String[0];
			respLines = new Hashtable[0];
		}
		else
		{
			respLineTypes = new String[2];
			respLines = new Hashtable[2];
		}
		boolean nameEqualsValue[] = new boolean[1];
		nameEqualsValue[0] = false;
		String responseKeys[] = { "param" };
		if (respLines.length != 0)
		{
			respLineTypes[0] = "Unquoted";
			respLineTypes[1] = "Quoted";
			respLines[0] = new Hashtable();
			respLines[1] = new Hashtable();
			if (unquoted != null)
				respLines[0].put("param", unquoted);
			if (quoted != null)
				respLines[1].put("param", quoted);
		}
		respInfo = new TL1AgentResponseInfo();
		respInfo.setResponseLineTypes(respLineTypes);
		respInfo.setResponseLines(respLines);
		respInfo.setNameEqualsValue(nameEqualsValue);
		respInfo.setResponseKeys(responseKeys);
		respInfo.setCompletionCode("DENY");
		return respInfo;
	}

	/**
	 * This method is used to send the encoded message to the TL1 Manager.
	 * 
	 * @param session session to send the message on
	 * @param mess message to be sent
	 * @param request request the message answers, or null
	 * @return true if the message was sent
	 */
	public static boolean sendMessage(TL1Session session, TL1Message mess, TL1AgentRequestInfo request)
	{
		tl1Log.trace("Inside sendMessage() .............");
		try
		{
			if (session == null)
				return false;

			if (!session.isConnected())
				return false;

			session.send(mess.encode(), false);

			if (mess instanceof TL1ResponseMessage)
			{
				TL1ResponseMessage respMsg = (TL1ResponseMessage) mess;
				String completionCode = respMsg.getResponseId().getCompletionCode();
				if (completionCode != null)
				{
					if (completionCode.equals("COMPLD"))
						monitor.incCompld();
					if (completionCode.equals("PRTL"))
						monitor.incPRTL();
					if (completionCode.equals("DELAY"))
						monitor.incDelay();
					if (completionCode.equals("RTRV"))
						monitor.incRTRV();
					if (completionCode.equals("DENY"))
						monitor.incDeny();
				}
				// Marking the request as answered tells the auto-acknowledge logic not to
				// acknowledge it again.
				if (request != null)
					request.setAckFlag(true);
			}
			else if (mess instanceof TL1AutonomousMessage)
			{
				monitor.incAutonomous();
				// Once any autonomous message is sent, callback stops resetting the ATag table.
				isAutoAlreadySent = true;
			}
			else
			{
				monitor.incAcknowledge();
			}
			// The message is encoded a second time only for the debug log. LF is shown as <LF>,
			// and CR as <CR> followed by a real line break.
			String msgSend = new String(mess.encode());
			msgSend = TL1Utils.findReplace(msgSend, "\n", "<LF>");
			msgSend = TL1Utils.findReplace(msgSend, "\r", "<CR>\n");

			tl1Log.debug("Message Send :");
			tl1Log.debug(msgSend);
			return true;
		} catch (Exception ex)
		{
			System.out.println("Error occured");
		}
		return false;
	}

	/**
	 * Background thread that closes sessions idle past their deadline in sessionTimeOutTable. It
	 * scans every 60 seconds and runs only while channelFlag is false. Setting channelFlag to true
	 * through setSecurityFlags ends the loop after its current sleep.
	 */
	static class SessionTimeOutMaintainer extends Thread
	{
		int size;

		long secVal;

		Long seconds;

		TL1Session session;

		boolean isAdminSession;

		private final TL1Agent agent;

		SessionTimeOutMaintainer(TL1Agent agent)
		{
			this.agent = agent;
			isAdminSession = false;
		}

		public void run()
		{
			while (!(agent.channelFlag))
			{
				Vector sessionList = agent.api.getSessionList();

				size = sessionList.size();

				for (int i = 0; i < size; i++)
				{
					session = (TL1Session) sessionList.get(i);

					// With authentication on, sessions listed by mainView as admin sessions are
					// skipped, so they never time out here.
					if (agent.authFlag)
					{
						isAdminSession = false;
						ArrayList list = agent.mainView.getAdminSessions();
						if (list != null)
						{
							for (int j = 0; j < list.size(); j++)
							{
								if (session == (TL1Session) list.get(j))
								{
									isAdminSession = true;
								}
							}
						}
						if (isAdminSession)
							continue;
					}

					// An empty table means no session has sent a message yet, so nothing can be
					// expired on this pass.
					if (!agent.sessionTimeOutTable.isEmpty())
					{
						seconds = (Long) agent.sessionTimeOutTable.get(session);
						// A session with no deadline yet, such as one that connected but stayed
						// silent, gets a fresh full timeout period starting now.
						if (seconds == null)
						{
							agent.setSessionTimeTable(session);
						}
						else
						{
							secVal = seconds.longValue();

							// Deadlines are held in whole seconds since the epoch, matching
							// setSessionTimeTable.
							if (secVal < (System.currentTimeMillis() / 1000))
							{
								try
								{
									// The craft session is never closed. It is only marked not
									// alive, dropped from the security session table, and has its
									// ATag counter reset to 0.
									if (!isCraftSession(session))
									{
										session.close();
										size--;
									}
									else
									{
										agent.isCraftSessionAlive = false;
										if (agent.authFlag)
										{
											Hashtable table = agent.mainView.getSessionTable();
											table.remove(session);
										}
										agent.setATag(session, 0);
									}
								} catch (Exception e)
								{
									tl1Log.error("Error occred", e);
								}
								// The entry is removed after a timeout even if close threw, so the
								// next pass sees no deadline and grants a new one.
								agent.sessionTimeOutTable.remove(session);
							}
						}
					}
				}

				try
				{
					Thread.sleep(60000);
				} catch (InterruptedException ie)
				{
					tl1Log.error("Error occred", ie);
				}
			}
		}
	}
}
