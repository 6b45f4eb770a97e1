/*
 * Runs on a standby server and blocks until the primary is judged down. It polls the primary's
 * heartbeat count over RMI every failover interval, and if that call fails it reads LASTCOUNT from
 * this primary's BEFailOver row instead. A changed count resets the miss counter and stores the
 * new value in BEServerData; an unchanged count adds a miss.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.commonbe.GenericBEAPI;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.RelationalAPI;
import com.adventnet.nms.store.relational.RelationalUtil;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;

import java.rmi.Naming;
import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class Monitor {
	private BEServerData primaryData = null;
	private RelationalAPI relapi = null;
	private GenericBEAPI api = null;
	
	private int checkId = -1; 
	
	Monitor(BEServerData data) throws Exception{
		primaryData = data;
		relapi = NmsUtil.relapi;
		
		api = (GenericBEAPI) Naming.lookup("//"+primaryData.getHostAddress() + ":" +primaryData.getRmiRegPort()+"/GenericBEAPI");
		
		// Filters on host, back-end port and the PRIMARY role, so the count read is the one the
		// primary's DBUpdater writes.
		String checkQuery = "select "+ RelationalUtil.getAlias("LASTCOUNT")+ " from BEFailOver "+
			"where " + RelationalUtil.getAlias("HOSTADDRESS")+ " = '"+ primaryData.getHostAddress()+ "'"+
			" AND "+RelationalUtil.getAlias("NMSBEPORT") + "  = "+ primaryData.getBePort() + 
			" AND " + RelationalUtil.getAlias("SERVERROLE")+" = 'PRIMARY'" ;
		
		checkId = relapi.getPreparedStatementID(checkQuery);
	}
	
	/**
	 * Returns true when failover should start; it never returns false. With a retryCount of 1, the
	 * first unchanged read gives a count of 1 and the second gives 2, which is above the limit, so
	 * failover follows two unchanged intervals.
	 */
	boolean startMonitor() {
		int retryCount = primaryData.getRetryCount();
		int count = 0;
		long lastCount = primaryData.getLastCount();
		while (true) {
			try {
				Thread.sleep(primaryData.getFailOverInterval());
			}
			catch(InterruptedException ie) {
				ie.printStackTrace();
			}
			try {
				// A successful remote call replaces the previous value, so the database is
				// consulted only when RMI fails.
				lastCount = api.checkHeartBeat();
			}
			catch(RemoteException e) {
				System.err.println("RMI Connection to the " +
						   "PRIMARY Server lost");

				System.err.println("Double checking with the DB before" +
						   " doing fail Over");
				
				PreparedStatementWrapper pwrap = relapi.fetchPreparedStatement(checkId);
				PreparedStatement ps = pwrap.getPreparedStatement();
				ResultSet rs = null;
				try {
					rs = relapi.executeQuery(ps);
					if (rs.next()) {
						// On TimesTen the column is read as text: a null becomes -1 and forces
						// failover below. Any text that is not a number throws
						// NumberFormatException, which none of the catch blocks handle.
						if(PureServerUtils.getDatabaseName().equalsIgnoreCase("timesten")) {
							String lcnt = rs.getString(1);
							if(lcnt != null) {
								lastCount = Long.parseLong(lcnt);
							}
							else {
								lastCount = -1L;
							}
						}
						else {
							// If the query returns no row or fails, lastCount keeps its last
							// value, which counts as an unchanged read.
							lastCount = rs.getLong(1);
						}
					}
				}
				catch(SQLException se) {
					se.printStackTrace();
				}
				catch(NmsStorageException ne) {
					ne.printStackTrace();
				}
				catch(UserTransactionException te) {
					te.printStackTrace();
				}
				finally {
					relapi.returnPreparedStatement(pwrap);
					try {
						if (rs != null) {
							rs.close();	
						}
					}
					catch(SQLException se2) {
						se2.printStackTrace();
					}
				}

			}
			
			// -1 is treated as an explicit signal and returns at once, without waiting for the
			// retry limit.
			if(lastCount == -1) {
				return true;
			}
			if (lastCount != primaryData.getLastCount()) {
				count = 0;
				primaryData.setLastCount(lastCount);	
			}
			else{
				count++;
				if(count > retryCount) {
					return true; 
				}
			}
		}
	}
}
