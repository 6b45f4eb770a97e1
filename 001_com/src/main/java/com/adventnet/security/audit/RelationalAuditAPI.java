package com.adventnet.security.audit;

import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.RelationalAuthObject;

import java.util.Properties;
import java.util.Vector;

/**
 * The audit records in the database. A null user, operation or status given to clearAudit or
 * getAuditTrials matches every record.
 */
public class RelationalAuditAPI extends RelationalAuthObject
{
	private static final String WHERE = " where (? IS NULL OR USERNAME=?) AND (? IS NULL OR OPERATION=?) AND (? IS NULL OR STATUS=?)";

	public RelationalAuditAPI()
	{
	}

	public void init(RelationalAPI relapi)
	{
		super.init(relapi);
	}

	public void audit(Properties props) throws AuditException
	{
		try
		{
			update("insert into AuditTable (USERNAME, OPERATION, STATUS, AUDITTIME) values (?,?,?,?)",
				new Object[]{props.getProperty("USERNAME"), props.getProperty("OPERATION"), props.getProperty("STATUS"), props.getProperty("AUDITTIME")});
		}
		catch(AuthorizationException e)
		{
			throw new AuditException(e.getMessage());
		}
	}

	public void clearAudit(String user, String operation, String status) throws AuditException
	{
		try
		{
			update("delete from AuditTable"+WHERE, new Object[]{user, user, operation, operation, status, status});
		}
		catch(AuthorizationException e)
		{
			throw new AuditException(e.getMessage());
		}
	}

	/** Removes the one record given as getAuditTrials gives it. */
	public void clearRecord(Properties record) throws AuditException
	{
		try
		{
			update("delete from AuditTable where USERNAME=? AND OPERATION=? AND STATUS=? AND AUDITTIME=? limit 1",
				new Object[]{record.get("USERNAME"), record.get("OPERATION"), record.get("STATUS"), record.get("AUDITTIME")});
		}
		catch(AuthorizationException e)
		{
			throw new AuditException(e.getMessage());
		}
	}

	/** The matching records, each as Properties with USERNAME, OPERATION, STATUS and AUDITTIME. */
	public Vector getAuditTrials(String user, String operation, String status) throws AuditException
	{
		Vector rows;
		try
		{
			rows = query("select USERNAME, OPERATION, STATUS, AUDITTIME from AuditTable"+WHERE+" order by AUDITTIME", new Object[]{user, user, operation, operation, status, status});
		}
		catch(AuthorizationException e)
		{
			throw new AuditException(e.getMessage());
		}
		Vector out = new Vector();
		for(int i=0;i+3<rows.size();i+=4)
		{
			Properties p = new Properties();
			p.put("USERNAME", rows.elementAt(i));
			p.put("OPERATION", rows.elementAt(i+1));
			p.put("STATUS", rows.elementAt(i+2));
			p.put("AUDITTIME", rows.elementAt(i+3));
			out.addElement(p);
		}
		return out;
	}
}
