package com.adventnet.security.authorization;

/**
 * Reversible encoding of the secrets kept in the database and configuration files (passwords,
 * community strings): the UTF-8 bytes of the value written as hexadecimal digits. Callers put
 * "0x" before an encoded value to mark it.
 */
public class Coding
{
	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String convertToNewBase(String value)
	{
		if(value == null)
			return null;
		byte[] bytes = value.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		StringBuffer sb = new StringBuffer(bytes.length*2);
		for(int i=0;i<bytes.length;i++)
		{
			sb.append(DIGITS[(bytes[i]>>4)&0xf]).append(DIGITS[bytes[i]&0xf]);
		}
		return sb.toString();
	}

	public static String convertFromBase(String encoded)
	{
		if(encoded == null)
			return null;
		int len = encoded.length()/2;
		byte[] bytes = new byte[len];
		for(int i=0;i<len;i++)
		{
			int hi = Character.digit(encoded.charAt(2*i),16);
			int lo = Character.digit(encoded.charAt(2*i+1),16);
			if(hi < 0 || lo < 0)
				throw new IllegalArgumentException("Not an encoded value");
			bytes[i] = (byte)((hi<<4)|lo);
		}
		return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
	}
}
