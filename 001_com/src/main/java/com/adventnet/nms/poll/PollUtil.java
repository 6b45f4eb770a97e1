package com.adventnet.nms.poll;

import java.util.StringTokenizer;

/**
 * Helpers of the poll module.
 */
public class PollUtil
{
	/**
	 * The parts of a PolledData key (name, agent, oid and owner, separated by tabs) as the store
	 * searches them; the owner is "NULL" when the key has none. Null for a key of fewer parts.
	 */
	public static String[] getSearchKeys(String key)
	{
		if (key == null)
		{
			return null;
		}
		StringTokenizer st = new StringTokenizer(key, "\t");
		int n = st.countTokens();
		if (n < 3)
		{
			return null;
		}
		String[] keys = new String[4];
		for (int i = 0; i < 4; i++)
		{
			keys[i] = st.hasMoreTokens() ? st.nextToken() : "NULL";
		}
		return keys;
	}
}
