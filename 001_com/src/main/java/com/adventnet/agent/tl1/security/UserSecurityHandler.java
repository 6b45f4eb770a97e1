package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.utils.tl1.TL1Utils;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads the user security entries from a file and writes them back. Each line holds one user:
 * name,password,state,channels,uap,page,pcnd,pcnn,isPcnn,pcnnAvailable,point,uout,pageSeconds,
 * pcndSeconds,pointSeconds,uoutSeconds,lstoi,lastLoginTime,invalidAttempts (lists joined by '&').
 * Only the first five fields are required; a missing or empty field keeps its default, and a
 * missing second count is reckoned from its number of days as of loading.
 */
public class UserSecurityHandler
{
	/** Static, so writeIntoFile rewrites the file read last. */
	private static String fileName = null;

	private Hashtable userViewTable = null;

	public UserSecurityHandler(String fileName)
	{
		userViewTable = new Hashtable();
		readFromFile(fileName);
	}

	private void readFromFile(String name)
	{
		try
		{
			fileName = name;
			RandomAccessFile raFile = new RandomAccessFile(name, "r");
			String line = null;
			while ((line = raFile.readLine()) != null)
			{
				if (line.trim().length() == 0)
					continue;
				TL1UserSecurity security = createUserSecurityObject(line.trim());
				userViewTable.put(security.getUserName(), security);
			}
			raFile.close();
		} catch (IOException e)
		{
			TL1Agent.tl1Log.error("Error occured", e);
		}
	}

	private TL1UserSecurity createUserSecurityObject(String line)
	{
		String[] f = line.split(",", -1);
		TL1UserSecurity sec = new TL1UserSecurity();
		sec.setUserName(f[0]);
		sec.setEncryptedPassword(f[1]);
		sec.setState(f[2]);
		sec.setChannels(SecurityView.makeVector(f[3]));
		sec.setUap(SecurityView.makeVector(f[4]));
		sec.setPage(number(f, 5, sec.getPage()));
		sec.setPcnd(number(f, 6, sec.getPcnd()));
		sec.setPcnn(number(f, 7, sec.getPcnn()));
		if (given(f, 8))
			sec.setIsPcnn(Boolean.valueOf(f[8]).booleanValue());
		sec.setPcnnAvailable(number(f, 9, sec.getPcnnAvailable()));
		sec.setPoint(number(f, 10, sec.getPoint()));
		sec.setUout(number(f, 11, sec.getUout()));
		sec.setPageSeconds(seconds(f, 12, sec.getPage()));
		sec.setPcndSeconds(seconds(f, 13, sec.getPcnd() + sec.getPage()));
		sec.setPointSeconds(seconds(f, 14, sec.getPoint()));
		sec.setUoutSeconds(seconds(f, 15, sec.getUout()));
		if (given(f, 16))
			sec.setLstoi(SecurityView.makeVector(f[16]));
		if (given(f, 17))
			sec.setLastLoginTime(f[17]);
		sec.setInvalidAttempts(number(f, 18, 0));
		return sec;
	}

	private static boolean given(String[] fields, int index)
	{
		return index < fields.length && fields[index].trim().length() > 0;
	}

	private static int number(String[] fields, int index, int otherwise)
	{
		return given(fields, index) ? Integer.parseInt(fields[index].trim()) : otherwise;
	}

	private static long seconds(String[] fields, int index, int days)
	{
		return given(fields, index) ? Long.parseLong(fields[index].trim()) : TL1Utils
				.getTotalSeconds(days);
	}

	public Hashtable getUserViewTable()
	{
		return userViewTable;
	}

	public static void writeIntoFile(Enumeration enumerator)
	{
		try
		{
			RandomAccessFile raFile = new RandomAccessFile(fileName, "rw");
			raFile.setLength(0);
			while (enumerator.hasMoreElements())
			{
				TL1UserSecurity s = (TL1UserSecurity) enumerator.nextElement();
				String line = new StringBuffer().append(s.getUserName()).append(',')
						.append(s.getEncryptedPassword()).append(',').append(s.getState())
						.append(',').append(SecurityView.makeString(s.getChannels())).append(',')
						.append(SecurityView.makeString(s.getUap())).append(',').append(s.getPage())
						.append(',').append(s.getPcnd()).append(',').append(s.getPcnn()).append(',')
						.append(s.isPcnn()).append(',').append(s.getPcnnAvailable()).append(',')
						.append(s.getPoint()).append(',').append(s.getUout()).append(',')
						.append(s.getPageSeconds()).append(',').append(s.getPcndSeconds())
						.append(',').append(s.getPointSeconds()).append(',')
						.append(s.getUoutSeconds()).append(',')
						.append(SecurityView.makeString(s.getLstoi())).append(',')
						.append(s.getLastLoginTime()).append(',').append(s.getInvalidAttempts())
						.toString();
				raFile.writeBytes(line + "\n");
			}
			raFile.close();
		} catch (Exception e)
		{
			TL1Agent.tl1Log.error("Error occured", e);
		}
	}
}
