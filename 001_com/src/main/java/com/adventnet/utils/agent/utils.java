package com.adventnet.utils.agent;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.util.StringTokenizer;

/**
 * Helpers of the agent code: OID strings and int arrays, 64-bit counters, file paths and the
 * agent's debug level (3 prints everything).
 */
public class utils
{
	public static int debugLevel=0;

	public static int getDebugLevel()
	{
		return debugLevel;
	}

	public static void setDebugLevel(int level)
	{
		debugLevel=level;
	}

	/** The two arrays one after the other. */
	public static int[] addIntArrays(int[] a, int[] b)
	{
		if(a==null)
			return b;
		if(b==null)
			return a;
		int[] all=new int[a.length+b.length];
		System.arraycopy(a,0,all,0,a.length);
		System.arraycopy(b,0,all,a.length,b.length);
		return all;
	}

	/** A dotted OID ("1.3.6.1" or ".1.3.6.1") as its sub-identifiers. */
	public static int[] stringToIntArray(String oid)
	{
		StringTokenizer st=new StringTokenizer(oid.trim(),".");
		int[] ints=new int[st.countTokens()];
		for(int i=0;i<ints.length;i++)
			ints[i]=(int)Long.parseLong(st.nextToken().trim());
		return ints;
	}

	/** Each character of the string as its code, as an OCTET STRING index is encoded. */
	public static int[] stringToIntegerArray(String str)
	{
		int[] ints=new int[str.length()];
		for(int i=0;i<ints.length;i++)
			ints[i]=str.charAt(i);
		return ints;
	}

	/** The sub-identifiers in dotted form, "1.3.6.1"; empty for null. */
	public static String intArrayToString(int[] ints)
	{
		if(ints==null)
			return "";
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<ints.length;i++)
		{
			if(i>0)
				sb.append('.');
			sb.append(ints[i]&0xFFFFFFFFL);
		}
		return sb.toString();
	}

	/** A path written with '/' in the separator of this system. */
	public static String changeToSystemURL(String path)
	{
		return path.replace('/',File.separatorChar).replace('\\',File.separatorChar);
	}

	/**
	 * Throws when the file does not exist or lacks a permission asked for: "r" read, "w"
	 * write, "rw" both.
	 */
	public static void checkFilePerms(String fileName, String perms) throws IOException
	{
		File file=new File(fileName);
		if(!file.exists())
			throw new IOException("File not found: "+fileName);
		if(perms.indexOf('r')!=-1 && !file.canRead())
			throw new IOException("No read permission: "+fileName);
		if(perms.indexOf('w')!=-1 && !file.canWrite())
			throw new IOException("No write permission: "+fileName);
	}

	/**
	 * A 64-bit counter as a BigInteger: from a long[] {high 32 bits, low 32 bits}, a number or
	 * its decimal string.
	 */
	public static BigInteger getLongArray(Object obj)
	{
		if(obj instanceof long[])
		{
			long[] l=(long[])obj;
			if(l.length==1)
				return BigInteger.valueOf(l[0]);
			return BigInteger.valueOf(l[0]&0xFFFFFFFFL).shiftLeft(32).add(BigInteger.valueOf(l[1]&0xFFFFFFFFL));
		}
		if(obj instanceof BigInteger)
			return (BigInteger)obj;
		if(obj instanceof Number)
			return BigInteger.valueOf(((Number)obj).longValue());
		return new BigInteger(obj.toString().trim());
	}

	/** The value of a long[] {high 32 bits, low 32 bits} counter. */
	public static Number getLongFromArray(long[] l)
	{
		return getLongArray(l);
	}
}
