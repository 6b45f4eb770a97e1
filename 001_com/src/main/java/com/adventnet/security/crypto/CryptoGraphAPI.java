package com.adventnet.security.crypto;

/**
 * Encryption of a password before it is sent to the server. The class to use is named by the
 * server parameter CRYPTO_CLASS; without one the challenge-response login is used.
 */
public interface CryptoGraphAPI
{
	public String enCrypt(String text);
}
