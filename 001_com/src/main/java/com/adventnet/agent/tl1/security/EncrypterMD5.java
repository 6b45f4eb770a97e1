/*
 * Builds a salted MD5 password hash of the form $salt$digest, cut to 32 characters. The password
 * and salt go through two digests and 1000 MD5 rounds, and ap_to64 encodes the final bytes;
 * getSalt supplies a random 8-character salt when none is given.
 */
package com.adventnet.agent.tl1.security;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class EncrypterMD5
{
	/**
	 * Encodes the low 6n bits of v as n itoa64 characters, lowest bits first; v 65 with n 2 gives
	 * "//".
	 */
	private char[] ap_to64 (long v,int n)
	{
		String  itoa64 = "./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
		int i = 0;
		char[] s = new char[n];
		while (--n >= 0)
		{
			s[i] = itoa64.charAt ((int)v & 0x3f);
			v >>= 6;
			i++;
		}
		return s;
	}

	/**
	 * This method makes hashed password in MD5 format. This hashed password is used
	 * for authentication.
	 */
	public String encryptPassword(String passwd, String salty)
	{
		byte[] fin=null;
		byte[] fin1=null;
		MessageDigest md=null;
		MessageDigest md1=null;

		String salt=salty;
		if(salt==null)
			salt=getSalt();

		try{
			md=MessageDigest.getInstance("MD5");
			md.update(passwd.getBytes());
			md.update(salt.getBytes());
			md1=MessageDigest.getInstance("MD5");
		}catch(Exception e){}

		md1.update(passwd.getBytes());
		md1.update(salt.getBytes());
		md1.update(passwd.getBytes());
		fin=md1.digest();

		// Feeds the second digest in 16-byte chunks until the password length is covered; a
		// 20-character password adds all 16 bytes, then the first 4.
		for(int pl=passwd.length();pl>0;pl-=16)
		{
			if(pl<=16)
			{
				fin1=new byte[pl];
				for(int i = 0; i < pl; i++)
				{
					fin1[i]=fin[i];
				}
				md.update(fin1);
			}
			else
			{
				md.update(fin);
			}
		}

		for(int i = 0; i < 16; i++)
		{
			fin[i]=0;
		}

		fin1=new byte[1];
		fin1[0]=fin[0];

		byte[] pin=passwd.getBytes();
		byte[] pin1=new byte[1];
		pin1[0]=pin.length>0 ? pin[0] : 0;

		// fin was zeroed above, so for each bit of the length from lowest, a set bit adds a zero
		// byte and a clear bit adds the first password byte; an empty password adds nothing.
		for (int i=passwd.length(); i!=0; i>>=1)
		{
			if ((i&1) != 0)
			{
				md.update(fin1);
			}
			else
			{
				md.update(pin1);
			}
		}
		StringBuffer strbuf=new StringBuffer();
		strbuf.append("$");
		strbuf.append(salt);
		strbuf.append("$");

		fin=md.digest();

		// Each round re-digests the previous result with the password and salt, choosing the parts
		// by whether i is odd, a multiple of 3 or a multiple of 7.
		for(int i = 0; i < 1000; i++)
		{
			try
			{
				md1=MessageDigest.getInstance("MD5");
			}
			catch(Exception e){}
			if((i&1)!=0)
			{
				md1.update(passwd.getBytes());
			}
			else
			{
				md1.update(fin);
			}

			if(i%3!=0)
			{
				md1.update(salt.getBytes());
			}

			if(i%7!=0)
			{
				md1.update(passwd.getBytes());
			}

			if((i&1)!=0)
			{
				md1.update(fin);
			}
			else
			{
				md1.update(passwd.getBytes());
			}

			fin=md1.digest();

		}

		int l=fin[0]<<16 | fin[6]<<8 | fin[12];
		char[] ary = ap_to64(l,4);
		strbuf.append(new String(ary));

		l=fin[1]<<16 | fin[7]<<8 | fin[13];
		ary=ap_to64(l,4);
		strbuf.append(new String(ary));

		l=fin[2]<<16 | fin[8]<<8 | fin[14];
		ary=ap_to64(l,4);
		strbuf.append(new String(ary));

		l=fin[3]<<16 | fin[9]<<8 | fin[15];
		ary=ap_to64(l,4);
		strbuf.append(new String(ary));

		l=fin[4]<<16 | fin[10]<<8 | fin[5];
		ary=ap_to64(l,4);
		strbuf.append(new String(ary));

		l=fin[11];
		ary=ap_to64(l,4);
		strbuf.append(new String(ary));

		// With an 8-character salt the prefix takes 10 characters and the six groups 24, so the
		// cut to 32 keeps 22 encoded characters.
		return new String(strbuf).substring(0,32);
	}

	/**
	 * This method generates the salt.
	 */
	private String getSalt()
	{
		char[] slt=null;
		SecureRandom rd=new SecureRandom();
		slt=ap_to64(rd.nextInt() , 8);
		return new String(slt);
	}
}
