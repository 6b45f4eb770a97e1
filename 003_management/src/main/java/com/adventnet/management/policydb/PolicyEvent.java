package com.adventnet.management.policydb;

import java.io.Serializable;

/**
 * The event on which a policy executes its action.
 */
public class PolicyEvent implements Serializable
{
}
