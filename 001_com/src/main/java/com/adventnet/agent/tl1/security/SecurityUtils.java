package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1AgentException;

import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Checks of the values given to the security commands. The isValid... methods that return
 * nothing throw a TL1AgentException for a bad value.
 */
public class SecurityUtils
{
	private static final Pattern ID = Pattern.compile("[A-Za-z0-9-]{1,10}");

	private static final Pattern UID = Pattern.compile("[A-Za-z][A-Za-z0-9]{0,9}");

	private static final Pattern PRIVILEGE = Pattern.compile("[A-Za-z0-9]{1,10}");

	private static final Pattern COMMAND = Pattern.compile("[A-Za-z0-9]+(-[A-Za-z0-9]+){0,2}");

	/** True for a non-empty string of digits. */
	public static boolean isNumeric(String value)
	{
		if (value == null || value.length() == 0)
			return false;
		for (int i = 0; i < value.length(); i++)
		{
			if (!Character.isDigit(value.charAt(i)))
				return false;
		}
		return true;
	}

	/** A channel, resource or record identity: 1 to 10 letters, digits or '-'. */
	public static void isValidID(String id) throws TL1AgentException
	{
		if (id == null || !ID.matcher(id).matches())
			throw new TL1AgentException("Invalid identity " + id, 47);
	}

	/** Every channel in the list must be a valid identity. */
	public static void isValidCID(Vector channels) throws TL1AgentException
	{
		if (channels.size() == 0)
			throw new TL1AgentException("Channel missing", 62);
		for (int i = 0; i < channels.size(); i++)
			isValidID(channels.get(i).toString());
	}

	/** A user identity: a letter followed by at most 9 letters or digits. */
	public static void isValidUID(String uid) throws TL1AgentException
	{
		if (uid == null || !UID.matcher(uid).matches())
			throw new TL1AgentException("Illegal user identity", 179);
	}

	/**
	 * A password: 6 to 10 characters, at least two of them not letters, none of them a space or
	 * a TL1 delimiter (, : ; & = ").
	 */
	public static void isValidPID(String pid) throws TL1AgentException
	{
		if (pid == null || pid.length() < 6 || pid.length() > 10)
			throw new TL1AgentException("Password should have 6 to 10 characters", 64);
		int nonAlpha = 0;
		for (int i = 0; i < pid.length(); i++)
		{
			char c = pid.charAt(i);
			if (Character.isWhitespace(c) || ",:;&=\"".indexOf(c) != -1)
				throw new TL1AgentException("Password has an illegal character", 64);
			if (!Character.isLetter(c))
				nonAlpha++;
		}
		if (nonAlpha < 2)
			throw new TL1AgentException("Password needs two characters that are not letters", 64);
	}

	/** A command code VERB[-MOD1[-MOD2]]. */
	public static void isValidCommand(String command) throws TL1AgentException
	{
		if (command == null || !COMMAND.matcher(command).matches())
			throw new TL1AgentException("Invalid command", 52);
	}

	/** A non-empty list of privilege codes, each 1 to 10 letters or digits. */
	public static void isValidPrivilege(Vector privileges) throws TL1AgentException
	{
		if (privileges.size() == 0)
			throw new TL1AgentException("Privilege missing", 71);
		for (int i = 0; i < privileges.size(); i++)
		{
			if (!PRIVILEGE.matcher(privileges.get(i).toString()).matches())
				throw new TL1AgentException("Invalid privilege", 71);
		}
	}

	/** A lockout duration HH-MM-SS with minutes and seconds below 60. */
	public static boolean isValidDural(String dural)
	{
		String[] parts = (dural == null) ? new String[0] : dural.split("-", -1);
		if (parts.length != 3)
			return false;
		for (int i = 0; i < 3; i++)
		{
			if (!isNumeric(parts[i]) || (i > 0 && Integer.parseInt(parts[i]) > 59))
				return false;
		}
		return true;
	}
}
