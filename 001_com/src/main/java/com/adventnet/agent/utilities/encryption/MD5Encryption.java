package com.adventnet.agent.utilities.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Salted MD5 password hashes, written $salt$hex-digest, the digest taken over the salt followed
 * by the password. The same password and salt always give the same hash, so a password is checked
 * by hashing it again with the salt of the stored hash.
 */
public class MD5Encryption
{
	private static final String SALT_CHARS =
			"./0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	private static final SecureRandom RANDOM = new SecureRandom();

	/** Hashes the password with a new random salt. */
	public static String encryptPassword(String password)
	{
		StringBuffer salt = new StringBuffer();
		for (int i = 0; i < 8; i++)
			salt.append(SALT_CHARS.charAt(RANDOM.nextInt(SALT_CHARS.length())));
		return encryptPassword(password, salt.toString());
	}

	/** Hashes the password with the given salt (a new random one when null). */
	public static String encryptPassword(String password, String salt)
	{
		if (salt == null)
			return encryptPassword(password);
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(salt.getBytes(StandardCharsets.UTF_8));
			byte[] digest = md.digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuffer hash = new StringBuffer().append('$').append(salt).append('$');
			for (int i = 0; i < digest.length; i++)
				hash.append(Character.forDigit((digest[i] >> 4) & 0xf, 16)).append(
						Character.forDigit(digest[i] & 0xf, 16));
			return hash.toString();
		} catch (NoSuchAlgorithmException e)
		{
			throw new IllegalStateException("MD5 is not available", e);
		}
	}
}
