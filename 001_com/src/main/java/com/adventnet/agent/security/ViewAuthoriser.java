package com.adventnet.agent.security;

/**
 * The view authoriser MBean that the adaptors ask (checkObjectName, checkAttribute,
 * checkOperation) before they let a user reach an MBean.
 */
public class ViewAuthoriser
{
	/** The object name the view authoriser is registered under. */
	public static String ObjectName = "Services:type=authoriser";
}
