package com.adventnet.nms.poll;

import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.store.CommonDBStore;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.relational.CommonPollToRelational;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Date;
import java.util.Vector;

/**
 * The store of the data collection: the PolledData (kept through the common store, with a few
 * in memory) and the collected values, in the relational database through
 * CommonPollToRelational. Without a database nothing can be kept and the constructor fails.
 */
public class CommonPollAPI extends CommonDBStore
{
	public CommonPollToRelational comtorel = null;

	public CommonPollAPI(boolean isDB) throws NmsStorageException
	{
		super(Collector.POLLED_OBJECTS_IN_MEMORY);
		if (!isDB)
		{
			throw new NmsStorageException(NmsUtil.GetString("Data collection needs the relational database (POLL_JDBC true)"), null);
		}
		comtorel = new CommonPollToRelational();
		storage = comtorel;
		NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Number of PolledData in Memory is set to ") + numMemoryObjects + NmsUtil.GetString(" and Using RelationalDB"), 3);
	}

	/** Creates the table of today's collected values. */
	public void createStatsDataTable()
	{
		comtorel.createStatsDataTable();
	}

	public void setRecoverOldData(boolean recover)
	{
		comtorel.setRecoverOldData(recover);
	}

	public boolean cleanOldLogs(String oldLogNames, String currentLogName)
	{
		return comtorel.cleanOldLogs(oldLogNames, currentLogName);
	}

	public void deleteOldLogs(String logName)
	{
		comtorel.deleteOldLogs(logName);
	}

	/** The store takes the time the last reports ran from its dated tables. */
	public void saveShutDownTime(Date time)
	{
		comtorel.saveReportLastRunTime(time);
	}

	/** Groups (by agent, protocol and period) of the PolledData due in the time range. */
	public Vector getScheduledObjects(long afterTime, int interval, int numberToPoll) throws NmsStorageException, UserTransactionException
	{
		return comtorel.getScheduledObjects(afterTime, interval, numberToPoll);
	}

	/**
	 * Stores a collected value of the PolledData (a row of the day's table): numbers in its
	 * statistics table, text in the STRINGDATA tables when it uses the STATSDATA ones.
	 */
	public void saveData(PolledData pd, long time, String instance, Object value) throws NmsStorageException, UserTransactionException
	{
		String table = pd.getStatsDataTableName();
		if (value instanceof Long)
		{
			comtorel.saveData(time, ((Long) value).longValue(), pd.getId(), instance, table, null, false);
			return;
		}
		if (table.startsWith("STATSDATA"))
		{
			table = "STRINGDATA%";
		}
		comtorel.saveData(time, String.valueOf(value), pd.getId(), instance, table, null, false);
	}

	public void updateLastValues(Vector polledDatas) throws NmsStorageException, UserTransactionException
	{
		comtorel.updateLastValues(polledDatas);
	}
}
