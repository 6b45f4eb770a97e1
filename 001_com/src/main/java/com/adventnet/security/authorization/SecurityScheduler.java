package com.adventnet.security.authorization;

import java.util.Date;

/**
 * Periodic check of the user accounts: every AuthorizationAdminImpl.intervalForExpirationCheck
 * milliseconds the accounts whose expiry time has passed are marked 'userExpired'. The task
 * schedules itself again on AuthorizationAdminImpl.sch after each run.
 */
public class SecurityScheduler implements Runnable
{
	private AuthorizationAdminImpl admin = null;

	public SecurityScheduler(AuthorizationAdminImpl admin)
	{
		this.admin = admin;
		schedule();
	}

	private void schedule()
	{
		if(AuthorizationAdminImpl.sch != null && AuthorizationAdminImpl.intervalForExpirationCheck > 0L)
		{
			AuthorizationAdminImpl.sch.scheduleTask(this, new Date(System.currentTimeMillis()+AuthorizationAdminImpl.intervalForExpirationCheck));
		}
	}

	public void run()
	{
		try
		{
			admin.checkUsersExpired();
		}
		catch(Exception e)
		{
			System.err.println("[SecurityScheduler] : Exception while checking the user expiration : "+e.getMessage());
		}
		schedule();
	}
}
