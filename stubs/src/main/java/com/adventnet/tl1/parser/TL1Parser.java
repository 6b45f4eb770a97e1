// Stand-in for the TL1 library's message parser: a small working replacement.
package com.adventnet.tl1.parser;

import com.adventnet.tl1.message.TL1Date;
import com.adventnet.tl1.message.TL1GeneralBlock;
import com.adventnet.tl1.message.TL1InputMessage;
import com.adventnet.tl1.message.TL1Message;
import com.adventnet.tl1.message.TL1Time;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Parses input commands VERB[-MOD1[-MOD2]]:[TID]:[AID]:CTAG[:[GENERAL-BLOCK][:payload...]];
 * Blocks are split at ':' and items at ',' outside double quotes; quoted items lose their quotes.
 */
public class TL1Parser
{
	private static final Pattern COMMAND_CODE = Pattern
			.compile("[A-Za-z0-9]+(-[A-Za-z0-9]+){0,2}");

	public TL1Message createTL1Message(String text) throws TL1ParserException
	{
		if (text == null)
			throw new TL1ParserException("No message");
		String message = text.trim();
		if (message.endsWith(";"))
			message = message.substring(0, message.length() - 1);
		Vector blocks = split(message, ':');

		String commandCode = blocks.get(0).toString().trim();
		if (!COMMAND_CODE.matcher(commandCode).matches())
			throw new TL1ParserException("Invalid command code: " + commandCode);

		String tid = block(blocks, 1);
		String aidText = block(blocks, 2);
		Vector aid = null;
		if (aidText != null)
			aid = items(aidText);
		String ctag = block(blocks, 3);
		String gbText = block(blocks, 4);
		TL1GeneralBlock generalBlock = (gbText == null) ? null : parseGeneralBlock(gbText);

		Vector[] payload = null;
		if (blocks.size() > 5)
		{
			payload = new Vector[blocks.size() - 5];
			for (int i = 5; i < blocks.size(); i++)
			{
				String blockText = blocks.get(i).toString().trim();
				payload[i - 5] = blockText.length() == 0 ? new Vector() : items(blockText);
			}
		}
		return new TL1InputMessage(text.trim(), commandCode, tid, aid, ctag, generalBlock, payload);
	}

	private TL1GeneralBlock parseGeneralBlock(String text) throws TL1ParserException
	{
		int orderNo = -1;
		TL1Date date = null;
		TL1Time time = null;
		Vector parts = items(text);
		for (int i = 0; i < parts.size(); i++)
		{
			String part = parts.get(i).toString();
			int eq = part.indexOf('=');
			if (eq == -1)
				throw new TL1ParserException("General block item is not NAME=VALUE: " + part);
			String name = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if (name.equalsIgnoreCase("ON"))
			{
				try
				{
					orderNo = Integer.parseInt(value);
				} catch (NumberFormatException e)
				{
					throw new TL1ParserException("Order number is not numeric: " + value);
				}
			}
			else if (name.equalsIgnoreCase("DATE"))
			{
				if ((date = TL1Date.parse(value)) == null)
					throw new TL1ParserException("Invalid date: " + value);
			}
			else if (name.equalsIgnoreCase("TIME"))
			{
				if ((time = TL1Time.parse(value)) == null)
					throw new TL1ParserException("Invalid time: " + value);
			}
			else
				throw new TL1ParserException("Unknown general block item: " + name);
		}
		return new TL1GeneralBlock(orderNo, date, time);
	}

	/** The trimmed block at index, or null when it is missing or empty. */
	private static String block(Vector blocks, int index)
	{
		if (index >= blocks.size())
			return null;
		String value = blocks.get(index).toString().trim();
		return value.length() == 0 ? null : value;
	}

	/** Comma-separated items, trimmed and unquoted; empty items are kept as "". */
	private static Vector items(String text)
	{
		Vector parts = split(text, ',');
		for (int i = 0; i < parts.size(); i++)
		{
			String item = parts.get(i).toString().trim();
			if (item.length() >= 2 && item.startsWith("\"") && item.endsWith("\""))
				item = item.substring(1, item.length() - 1);
			parts.set(i, item);
		}
		return parts;
	}

	private static Vector split(String text, char separator)
	{
		Vector parts = new Vector();
		StringBuffer current = new StringBuffer();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c == '"')
				quoted = !quoted;
			if (c == separator && !quoted)
			{
				parts.add(current.toString());
				current.setLength(0);
			}
			else
				current.append(c);
		}
		parts.add(current.toString());
		return parts;
	}
}
