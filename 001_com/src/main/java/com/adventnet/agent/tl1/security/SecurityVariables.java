package com.adventnet.agent.tl1.security;

/**
 * Marks the classes that make up the TL1 agent's security: the SecurityView and the security
 * command handlers.
 */
public interface SecurityVariables
{
}
