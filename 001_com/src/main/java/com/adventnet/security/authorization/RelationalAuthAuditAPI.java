package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.util.Properties;

/**
 * Records the login attempts in the audit table: user, operation, status and time.
 */
public class RelationalAuthAuditAPI extends RelationalAuthObject
{
	public RelationalAuthAuditAPI()
	{
	}

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
	}

	public void audit(Properties props) throws AuthorizationException
	{
		update("insert into AuditTable (USERNAME, OPERATION, STATUS, AUDITTIME) values (?,?,?,?)",
			new Object[]{props.getProperty("USERNAME"), props.getProperty("OPERATION"), props.getProperty("STATUS"), props.getProperty("AUDITTIME")});
	}
}
