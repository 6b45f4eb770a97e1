/*
 * Supports a challenge-response login and two simple string transforms. getChallenge makes a
 * random challenge, and getChallengeKey hashes the username, password and challenge into a
 * response key; both turn bytes into text with convertToString. encryptString and decryptString
 * XOR two strings character by character after doPadding makes their lengths equal.
 */
package com.adventnet.security;

import com.adventnet.management.i18n.AdventNetResourceBundle;
import com.adventnet.security.authentication.AuthenticationException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ResourceBundle;

public class AuthUtil {

	/**
	 * Charset used to turn each string into bytes; if getBytes with it fails, the platform default
	 * charset is used instead.
	 */
	private static final String ENC = "ISO8859_1";

	AuthUtil()
	{
	}

	/**
	 * One "SHA" digest is fed the username, password and challenge in that order, so a key only
	 * matches one computed the same way. The null-parameter exception is thrown inside the try, so
	 * the catch below rethrows it with the digest-error text in front.
	 */
	public static String getChallengeKey(String username,String password, String challenge) throws AuthenticationException
	{

		MessageDigest dig = null ;
		try
		{
			dig = MessageDigest.getInstance("SHA");
			if(username == null || password == null || challenge == null) {
				throw new AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Parameters are null"));
			}

			byte [] usernameBytes=null;
			try
			{
				usernameBytes=username.getBytes(ENC);
			}
			catch(Exception e)
			{
				usernameBytes=username.getBytes();
			}
			dig.update(usernameBytes);

			byte [] passwordBytes=null;
			try
			{
				passwordBytes=password.getBytes(ENC);

			}catch(Exception e)
			{
				passwordBytes=password.getBytes();
			}
			dig.update(passwordBytes);

			byte[] challengeBytes=null;
			try
			{
				challengeBytes = challenge.getBytes(ENC);
			}catch(Exception e)
			{
				challengeBytes = challenge.getBytes();
			}
			dig.update(challengeBytes);

			byte [] digest = dig.digest();

			return convertToString(digest);

		}catch (Exception e)
		{
			throw new  AuthenticationException(((ResourceBundle)AdventNetResourceBundle.getInstance()).getString("Exception while calculating the digest :")+e.getMessage());
		}
	}

	/**
	 * Joins each byte's signed decimal value with no separator, e.g. {5, -3, 120} gives "5-3120".
	 */
	private static String convertToString(byte [] ar)
	{
		String str="";
		for(int i=0;i< ar.length;i++)
		{
			str+=Byte.toString(ar[i]);
		}
		return str;
	}

	/**
	 * Uses the default SecureRandom if SHA1PRNG is unavailable; the result is 10 signed decimals
	 * joined together.
	 */
	public static String getChallenge()
	{
		SecureRandom sr = null;
		try
		{
			sr=SecureRandom.getInstance("SHA1PRNG");
		}catch(NoSuchAlgorithmException e)
		{
			sr=new SecureRandom();
		}
		byte[] raninit = new byte[10];
		sr.nextBytes(raninit);
		// convert the random bytes to a string of integers
		return convertToString(raninit);
	}


	/**
	 * Pads the shorter string on the right with spaces up to the longer length, e.g. "ab" and
	 * "wxyz" give "ab  " and "wxyz". Equal lengths go to the else branch unchanged.
	 */
	private static String[] doPadding(String str1,String str2)
	{
        String[] strArr = new String[2];
        char[] strr1 = null;
		char[] strr2 = null;
		if(str1.length() > str2.length())
		{
			strr1 = str1.toCharArray();
			strr2=  new char[strr1.length];
			for(int i = 0 ; i< strr1.length;i++)
			{
				if(i >= str2.length())
					strr2[i] = ' ';
				else
					strr2[i] = str2.charAt(i);
			}
   		}
		else
		{
			strr2 = str2.toCharArray();
			strr1 =  new char[strr2.length];
			for(int i = 0 ; i< strr2.length;i++)
			{
				if(i >= str1.length())
					strr1[i] = ' ';
				else
					strr1[i] = str1.charAt(i);
			}
		}

		strArr[0] = new String(strr1);
		strArr[1] = new String(strr2);

		return strArr;
	}

	/**
	 * Both inputs are trimmed before padding, so the result is as long as the longer trimmed
	 * string.
	 */
	public static String encryptString(String str1,String str2)
	{

		str1 = str1.trim();
		str2 = str2.trim();

		String final_str="";
		
		String[] strArr = doPadding(str1,str2);
		str1 = strArr[0];
		str2 = strArr[1];
		char[] strr1 = str1.toCharArray();
		char[] strr2 = str2.toCharArray();
		char[] result = new char[strr1.length];

		for(int i = 0; i< strr1.length; i++)
		{
			result[i] = (char)(strr1[i] ^ strr2[i]);

		}
		final_str = new String(result);

		return final_str;
	}

	public static String decryptString(String str1,String str2)
	{
		String[] strArr = doPadding(str1,str2);
		str1 = strArr[0];
		str2 = strArr[1];

        char[] strr1 = str1.toCharArray();
		char[] strr2 = str2.toCharArray();
		char[] result = new char[strr2.length];

		for(int i = 0; i< strr2.length; i++)
		{
			int j = strr1[i];
			result[i] = (char)(strr2[i] ^ j);
		}

		String result1 = new String(result);
		// Trimming removes leading and trailing characters at or below a space, which can include
		// padding.
		result1 = result1.trim();
        return result1;
	}

/*
This will check for the character limit to be alphabetical characters, numbers, dash, underscore
*/

	public static boolean isValid(String str){
		// An empty string returns true because the loop never runs.
		int len = str.length();
		char ch;

		for(int i = 0; i < len; i ++){
			ch = str.charAt(i);
			if(((ch < 'A' || ch > 'Z') && (ch < 'a' || ch > 'z')) &&
			(ch < '0' || ch > '9') &&
			ch != '_' && ch != '-')  {
				return false;
			}
		}
		return true;
	}
}
