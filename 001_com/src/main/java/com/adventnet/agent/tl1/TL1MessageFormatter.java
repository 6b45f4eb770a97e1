package com.adventnet.agent.tl1;

import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.message.TL1AutonomousMessage;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1ResponseID;
import com.adventnet.tl1.message.TL1ResponseMessage;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

/**
 * Turns input messages into TL1AgentRequestInfo and TL1AgentResponseInfo into response and
 * autonomous messages. target is the system identifier (SID) written in every header.
 */
public class TL1MessageFormatter
{
	String target = null;

	private TL1Agent agent = null;

	public TL1MessageFormatter(TL1Agent agent)
	{
		this.agent = agent;
		try
		{
			target = InetAddress.getLocalHost().getHostName();
		} catch (Exception e)
		{
			target = "TL1AGENT";
		}
	}

	/** The header line: SID, date YY-MM-DD and time HH:MM:SS. */
	public String makeHeader()
	{
		return new StringBuffer().append(target).append(' ')
				.append(new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date())).toString();
	}

	public TL1AgentRequestInfo makeRequestInfo(TL1InputMessage message, TL1Session session)
	{
		return new TL1AgentRequestInfo(session, message.getCommandCode(), message.getTargetId(),
				message.getAccessId(), message.getCorrelationTag(), message.getGeneralBlock(),
				message.getPayload());
	}

	/**
	 * The response to a request: its CTAG, the completion code of the info (COMPLD when the info
	 * or its code is null) and the info's lines.
	 */
	public TL1Message responseMessageCreator(TL1AgentResponseInfo info, TL1AgentRequestInfo request)
	{
		TL1ResponseMessage response = new TL1ResponseMessage();
		response.setHeader(makeHeader());
		TL1ResponseID id = new TL1ResponseID();
		id.setCorrelationTag(request == null ? null : request.getCorrelationTag());
		String code = (info == null) ? null : info.getCompletionCode();
		id.setCompletionCode(code == null ? "COMPLD" : code);
		response.setResponseId(id);
		String[] lines = formatLines(info);
		for (int i = 0; i < lines.length; i++)
			response.addResponseLine(lines[i]);
		return response;
	}

	/**
	 * An autonomous message carrying the info's command code (REPT when null), alarm code and
	 * lines, tagged with aTag.
	 */
	public TL1Message autonomousMessageCreator(TL1AgentResponseInfo info, double aTag,
			TL1Session session)
	{
		TL1AutonomousMessage message = new TL1AutonomousMessage();
		message.setHeader(makeHeader());
		if (info.getAlarmCode() != null)
			message.setAlarmCode(info.getAlarmCode());
		message.setAutonomousTag(aTag == Math.floor(aTag) ? String.valueOf((long) aTag) : String
				.valueOf(aTag));
		String command = info.getCommandCode();
		message.setCommandCode(command == null ? "REPT" : command.replace('-', ' '));
		String[] lines = formatLines(info);
		for (int i = 0; i < lines.length; i++)
			message.addTextLine(lines[i]);
		return message;
	}

	private String[] formatLines(TL1AgentResponseInfo info)
	{
		if (info == null || info.getResponseLines() == null || info.getResponseKeys() == null)
			return new String[0];
		Hashtable[] lines = info.getResponseLines();
		String[] types = info.getResponseLineTypes();
		String[] keys = info.getResponseKeys();
		boolean[] nameEqualsValue = info.getNameEqualsValue();
		String[] delimiters = info.getResponseDelimiters();
		String[] result = new String[lines.length];
		for (int i = 0; i < lines.length; i++)
		{
			StringBuffer text = new StringBuffer();
			boolean first = true;
			for (int k = 0; lines[i] != null && k < keys.length; k++)
			{
				Object value = lines[i].get(keys[k]);
				if (value == null)
					continue;
				if (!first)
					text.append((delimiters != null && k - 1 < delimiters.length) ? delimiters[k - 1]
							: ",");
				if (nameEqualsValue != null && k < nameEqualsValue.length && nameEqualsValue[k])
					text.append(keys[k]).append('=');
				text.append(value);
				first = false;
			}
			String type = (types != null && i < types.length) ? types[i] : "Quoted";
			if ("Quoted".equalsIgnoreCase(type))
				result[i] = "\"" + text.toString().replace("\"", "\\\"") + "\"";
			else if ("Comment".equalsIgnoreCase(type))
				result[i] = "/* " + text + " */";
			else
				result[i] = text.toString();
		}
		return result;
	}
}
