/*
 * Keeps the primary server's heartbeat alive. Each run increments the shared lastCount in
 * BEServerData and reschedules itself on the failover scheduler after the failover interval. The
 * first run also starts an inner DBUpdater. That updater writes the latest count into this host's
 * PRIMARY row in BEFailOver on the same interval, so a standby can still read the count when the
 * remote call fails.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.SQLException;

class HeartBeat implements Runnable {
	private long lastCount = 0L;
	private BEServerData primaryData = null;
	private RelationalAPI relapi = null;
	private DBUpdater dbUpdater = null;
	private int updateId = -1;
	
	HeartBeat (BEServerData data) {
		primaryData = data;
		relapi = NmsUtil.relapi;
		
		
		// The host address is inlined into the statement text. Only the count is a bind parameter,
		// so the statement is prepared once here and reused on every update.
		String updateQuery =  "update BEFailOver set "+
			RelationalUtil.getAlias("LASTCOUNT") +
			" = ? where "+ RelationalUtil.getAlias("HOSTADDRESS")  +
			" = '"+primaryData.getHostAddress()+ "' AND "+ RelationalUtil.getAlias("SERVERROLE")+
			" = 'PRIMARY'"; 
		
		updateId = relapi.getPreparedStatementID(updateQuery);
	}
	
	public void run() {
		// The counter is local and shared: this field is what DBUpdater binds, and BEServerData
		// carries the same value for the remote heartbeat check.
		lastCount  = primaryData.getLastCount()  +1L;
		primaryData.setLastCount(lastCount);
		// Rescheduling happens before any further work, so the heartbeat keeps ticking even if
		// later steps fail.
		NmsUtil.schedulerForFailOver.scheduleTask(this, System.currentTimeMillis() + primaryData.getFailOverInterval());
		
		// Only the first run creates and starts the updater, and it then reschedules itself, so
		// exactly one updater chain exists per HeartBeat.
		if (dbUpdater == null) {
			dbUpdater = new DBUpdater();
			NmsUtil.schedulerForFailOver.scheduleTask(dbUpdater, System.currentTimeMillis());
		}
	}
	
	/* 
	   Private class that will have to do the job of keeping
	   the DB updated with the latest lastcount.
	*/
	private class DBUpdater implements Runnable {
		public void run() {
			// The wrapper is always handed back in the finally block, whatever the update outcome.
			PreparedStatementWrapper pwrap = relapi.fetchPreparedStatement(updateId); 
			PreparedStatement ps = pwrap.getPreparedStatement();
			try
			{
				ps.setLong(1, lastCount);
				int count = relapi.executeUpdate(ps);
				// Zero updated rows means BEFailOver has no PRIMARY row for this host, so the
				// process stops with exit status 10.
				if (count == 0) {
					SystemUtil.cerr.println("No entries for this Server in DB as Primary");
					System.err.println("No entries for this Server in DB as Primary");
					System.exit(10);
				}
			}
			catch(NmsStorageException ne) {
				ne.printStackTrace();
			}
			catch(SQLException se) {
				se.printStackTrace();
			}
			catch(UserTransactionException e) {
				e.printStackTrace();
			} finally {
			    relapi.returnPreparedStatement(pwrap);
			}
			// Reached after any caught exception as well, so a failed update is retried on the
			// next interval.
			NmsUtil.schedulerForFailOver.scheduleTask(this, System.currentTimeMillis() + primaryData.getFailOverInterval());
		}	
	}
}
