package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.agent.tl1.TL1MessageFormatter;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1Message;

import java.util.Hashtable;
import java.util.Vector;

/** This class is used to create autonomous Response
 * 
 */


class SecurityAutonomousCreator
{

	private TL1MessageFormatter formatter=null;
	private TL1AgentResponseInfo respInfo=null;
	private SecurityLogHandler handler=null;

	/**
	 * Creates the message formatter and the shared response info
	 */

	SecurityAutonomousCreator(SecurityLogHandler handler,TL1Agent agent)
	{
		this.handler=handler;
		formatter=new TL1MessageFormatter(agent);
		// A single respInfo is shared and overwritten by every create*Info method, so each result
		// must be turned into a message before the next create*Info call.
		respInfo=new TL1AgentResponseInfo();
	}

	/**
	 * Message that building when the password or user is aging 
	 * @param security
	 * @return TL1AgentResponseInfo
	 */
	TL1AgentResponseInfo createReportInfo(TL1UserSecurity security)
	{
		String[] respKeys={"Records"};
		String[] respTypes= {"java.lang.String" } ;
		boolean[] nameEqualsValue= {false};
		// Line 0 is the quoted status record and line 1 is a comment that carries the warning
		// text.
		Hashtable[] respLines=new Hashtable[2];
		String[] lineTypes=new String[2];
		lineTypes[0]="Quoted";
		lineTypes[1]="Comment";

		String userName=security.getUserName();
		String newStr=userName+":"+"NO";


		// The aging details are added only once the getPageSeconds time is in the past; until then
		// the record is userName:NO.
		if(security.getPageSeconds()< System.currentTimeMillis()/1000)
		{
			if(!security.isPcnn())
			{
				long secRemain=security.getPcndSeconds()- System.currentTimeMillis()/1000;
				// Remaining seconds are converted to days and rounded; for example, 129600 seconds
				// is 1.5 days, which rounds to 2. A deadline already passed gives zero or a
				// negative value.
				float daysRemain=secRemain/(24*60*60f);
				int dayVal=Math.round(daysRemain);
				newStr=userName+":"+"YES"+","+(new Integer(dayVal).toString())+"-"+"DAY";
			}
			else
				newStr=userName+":"+"YES"+","+(new Integer(security.getPcnnAvailable()).toString())+"-"+"SESSION";
		}
		respLines[0]=new Hashtable();
		respLines[0].put(respKeys[0],newStr);

		respLines[1]=new Hashtable();
		String warning=handler.getWarningMessage();
		respLines[1].put(respKeys[0],warning);

		respInfo.setResponseLineTypes(lineTypes);
		respInfo.setResponseLines(respLines);
		respInfo.setNameEqualsValue(nameEqualsValue);
		respInfo.setResponseKeys(respKeys);
		respInfo.setCommandCode("REPT EVT SESSION");

		return respInfo;
	}


	/**
	 * Message that building when the password or user is aging
	 * @param respInfo
	 * @return TL1Message
	 */


	TL1Message createReportMessage(TL1AgentResponseInfo respInfo,double aTag,TL1Session sess)
	{
		return formatter.autonomousMessageCreator(respInfo,aTag,sess);
	}

	/**
	 * Message that building when unauthorized user tries to login
	 * @param channel
	 * @return TL1AgentResponseInfo
	 */


	TL1AgentResponseInfo createIntruAutonomousInfo(String channel)
	{
		String[] respKeys = {"aid","ntfcncde","secualmtype"};
		String[] respTypes = {"java.lang.String","java.lang.String","java.lang.string"};
		boolean[] nameEqualsValue  = {false,false,false};
		String respDelimiters[]={":",","};

		String respValues[][]=new String[1][];
		Hashtable[] respLines=new Hashtable[1];
		String[] lineTypes=new String[1];
		lineTypes[0]="Quoted";

		respLines[0]=new Hashtable();
		respValues[0]=new String[]{channel,"CR","INTRUSION"};
		for(int i=0;i<respKeys.length;i++)
			respLines[0].put(respKeys[i],respValues[0][i]);

		respInfo.setResponseLineTypes(lineTypes);
		respInfo.setResponseLines(respLines);
		respInfo.setNameEqualsValue(nameEqualsValue);
		respInfo.setResponseKeys(respKeys);
		respInfo.setResponseDelimiters(respDelimiters);
		respInfo.setCommandCode("REPT ALM SECU");

		return respInfo;
	}

	/**
	 * Message that building when unauthorized user tries to login
	 * @param respInfo
	 * @return TL1Message
	 */


	TL1Message createIntruAutonomous(TL1AgentResponseInfo respInfo,double aTag, TL1Session sess)
	{
		return formatter.autonomousMessageCreator(respInfo,aTag,sess);
	}

	/**
	 * Message that building when user IDs have aged out
	 * @param expiryVector
	 * @return TL1AgentResponseInfo
	 */

	TL1AgentResponseInfo createUserExpiryInfo(Vector expiryVector)
	{

		String[] respKeys = {"aid","ntfcncde","secualmtype"};
		String[] respTypes = {"java.lang.String","java.lang.String","java.lang.string"};
		boolean[] nameEqualsValue  = {false,false,false};
		String respDelimiters[]={":",","};

		// One quoted line per aged-out user, in the same order as expiryVector. An empty vector
		// gives zero lines.
		String respValues[][]=new String[expiryVector.size()][];
		String lineTypes[] = new String[expiryVector.size()];
		Hashtable[] respLines=new Hashtable[expiryVector.size()];


		for(int i=0;i<expiryVector.size();i++)
		{
			lineTypes[i]="Quoted";
			TL1UserSecurity sec=(TL1UserSecurity)expiryVector.elementAt(i);
			respValues[i]=new String[]{sec.getUserName(),"MJ","T-UIDAGE"};
		}

		for(int j=0;j<expiryVector.size();j++)
		{
			respLines[j]=new Hashtable();
			for(int k=0;k<respKeys.length;k++)
				respLines[j].put(respKeys[k],respValues[j][k]);
		}

		respInfo.setResponseLineTypes(lineTypes);
		respInfo.setResponseLines(respLines);
		respInfo.setNameEqualsValue(nameEqualsValue);
		respInfo.setResponseKeys(respKeys);
		respInfo.setResponseDelimiters(respDelimiters);
		respInfo.setCommandCode("RTRV ALM SECU");

		return respInfo;
	}


	/**
	 * Message builds when user IDs have aged out
	 * @param respInfo
	 * @return TL1Message
	 */

	TL1Message createUserExpiryAutonomous(TL1AgentResponseInfo respInfo,double aTag,TL1Session sess)
	{
		return formatter.autonomousMessageCreator(respInfo,aTag,sess);
	}

	/**
	 * Message that building when log buffer overflow happens
	 * @param logStatus
	 * @return TL1AgentResponseInfo
	 *
	 */

	TL1AgentResponseInfo createBufferOverFlowInfo(String logStatus)
	{
		String[] respKeys = {"aid","ntfcncde","secualmtype"};
		String[] respTypes = {"java.lang.String","java.lang.String","java.lang.string"};
		boolean[] nameEqualsValue  = {false,false,false};
		String respDelimiters[]={":",","};

		String respValues[][]=new String[1][];
		String lineTypes[] = new String[1];
		Hashtable[] respLines=new Hashtable[1];
		respLines[0]=new Hashtable();

		// The aid is always SECURITY-LOG; only the alarm type varies, through logStatus.
		respValues[0]=new String[]{"SECURITY-LOG","MJ",logStatus};

		for(int i=0;i<respKeys.length;i++)
			respLines[0].put(respKeys[i],respValues[0][i]);

		lineTypes[0]="Quoted";

		respInfo.setResponseLineTypes(lineTypes);
		respInfo.setResponseLines(respLines);
		respInfo.setNameEqualsValue(nameEqualsValue);
		respInfo.setResponseKeys(respKeys);
		respInfo.setResponseDelimiters(respDelimiters);
		respInfo.setCommandCode("RTRV ALM SECU");

		return respInfo;

	}


	/**
	 * Message that building when log buffer overflow happens
	 * @param respInfo
	 * @return TL1Message
	 *
	 */



	TL1Message createBufferOverFlowAutonomous(TL1AgentResponseInfo respInfo,double aTag,TL1Session sess)
	{
		return formatter.autonomousMessageCreator(respInfo,aTag,sess);
	}

	/**
	 * Message that building when channel through which the user logged in has expired
	 * @param security
	 * @return TL1AgentResponseInfo
	 */

	TL1AgentResponseInfo createChannelExpiryInfo(TL1UserSecurity security)
	{
		String[] respKeys={"channelExpiry"};
		String[] respTypes= {"java.lang.String" } ;
		boolean[] nameEqualsValue= {false};
		String lineTypes[]=new String[1];
		lineTypes[0]="Quoted";

		Hashtable[] respLines=new Hashtable[1];
		String[] values=new String[1];

		values[0]=security.getUserName();

		respLines[0]=new Hashtable();
		respLines[0].put(respKeys[0],values[0]);


		respInfo.setResponseLineTypes(lineTypes);
		respInfo.setResponseLines(respLines);
		respInfo.setNameEqualsValue(nameEqualsValue);
		respInfo.setResponseKeys(respKeys);
		respInfo.setCommandCode("CANC");
		// Only this message sets an alarm code; the other builders leave whatever the shared
		// respInfo already holds.
		respInfo.setAlarmCode("A ");

		return respInfo;
	}


	/**
	 * Message that building when channel through which the user logged in has expired
	 * @param respInfo
	 * @return TL1Message
	 */

	TL1Message createChannelExpiryAutonomous(TL1AgentResponseInfo respInfo,double aTag, TL1Session sess)
	{
		return formatter.autonomousMessageCreator(respInfo,aTag,sess);
	}

}
