/*
 * Sends the regional session's buffered high- and low-priority batches to the NOC server. The
 * object is run as a task on a one-thread Scheduler rather than started as its own thread, and it
 * reschedules itself after every run. Each pass refreshes the batch counts and sends the
 * high-priority batches first, then the low-priority ones in chunks. Every batch goes through
 * write, which either writes directly or uses a helper Write thread bounded by writeWaitTime. A
 * failed write reports to the session's comm handler and blocks on commLock until another thread
 * notifies it.
 */
package com.adventnet.nms.extranet.remote.communication.fw.probe;

import com.adventnet.management.scheduler.Scheduler;
import com.adventnet.nms.extranet.remote.communication.fw.DataObject;
import com.adventnet.nms.extranet.remote.communication.fw.DataObjectUtil;
import com.adventnet.nms.extranet.remote.communication.fw.SPPCommParser;
import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.server.buffer.BatchBuffer;
import com.adventnet.nms.util.NmsUtil;

import java.io.NotSerializableException;
import java.util.Vector;

public class RegionalWriteThread extends Thread {
	/**
	 * Periodically sends the buffered high and low priority data of the
	 * regional session to the NOC server.
	 */

	private String errorMessage = null;
	/**
	 * Reset to true by each write; the Write helper thread can also set it to false.
	 */
	private boolean writeStatus = true;
	private SPPRegionalSession regSession = null;
	private Scheduler myscheduler = null;
	/**
	 * Measured in seconds, since schedule multiplies it by 1000.
	 */
	private int dataUpdateInterval = 100;
	private boolean twoway = false;
	/**
	 * True only when a positive WriteInterval is configured; this selects fixed-interval
	 * scheduling over immediate rescheduling in two-way mode.
	 */
	private boolean writeIntGTZero = false;
	private String regionID = null;
	/**
	 * Measured in milliseconds, 60000 by default; DMS_SOCKET_WRITE_TIMEOUT overrides it.
	 */
	private long writeWaitTime = 1000*60;

	public RegionalWriteThread(SPPRegionalSession instance, boolean twoway)
	{
		regSession = instance;
		this.twoway = twoway;
		int t = -1;
		try
		{
			// A missing or unparsable property leaves t at -1.
			t = Integer.parseInt(SPPCommParser.getInstance().getMainProperty("WriteInterval"));
		}catch(Exception ei){}
		// For example, WriteInterval=30 gives a 30-second fixed schedule, while 0 in one-way mode
		// falls back to 300 seconds.
		if(t > 0)
		{
			dataUpdateInterval = t;
			writeIntGTZero = true;
		}
		else if(!twoway)//Default write interval in seconds for one way communication
		{
			dataUpdateInterval = 300;
			DistributedLogManager.DISTOUT.log("Invalid Write Interval for One way communication. Taking the Default Write Interval 300 seconds",1);
		}
		regionID = NOCServerCommAPI.getInstance().getRegionID();
		if(twoway)
		{
			// The returned handler is not kept; it is requested only in two-way mode.
			DMSDataAckHandler.getInstance();
		}
		String maxWtm = NmsUtil.getParameter("DMS_SOCKET_WRITE_TIMEOUT");
		try
		{
			if(maxWtm != null)
			{
				// A non-numeric value is logged below and the 60000 ms default stays.
				writeWaitTime = Long.parseLong(maxWtm);
			}
			DistributedLogManager.DISTOUT.log(" [RegionalWriteThread] : DMS_SOCKET_WRITE_TIMEOUT="+writeWaitTime+" ms.", 1);
		}
		catch(NumberFormatException numberFormat)
		{
			DistributedLogManager.DISTERR.fail(" [RegionalWriteThread] Invalid DMS_SOCKET_WRITE_TIMEOUT Value : "+maxWtm+" given.",numberFormat);
		}
		// Scheduling comes last, so every setting above is in place before the first run.
		initializeScheduler();
	}

	public void initializeScheduler(){
		if(myscheduler == null){
			// A single worker thread means two runs of this task never overlap.
			myscheduler = Scheduler.createScheduler("WriteThread",1);
			myscheduler.start();
		}
		schedule(false);
	}

	/**
	 * Immediate scheduling (now + 10 ms) first removes any pending entry, so only one stays
	 * queued. The fixed path adds dataUpdateInterval * 1000, so 300 gives now + 300000 ms.
	 */
	void schedule(boolean returnOnFailure){
		long schedule = 0;
		if(returnOnFailure)
		{
			schedule = System.currentTimeMillis()+10;
			myscheduler.removeTask(this);
			myscheduler.scheduleTask(this,schedule);
		}
		else
		{
			if(twoway && !writeIntGTZero)
			{
				schedule = System.currentTimeMillis()+10;
				myscheduler.removeTask(this);
				myscheduler.scheduleTask(this,schedule);
			}
			else
			{
				schedule = System.currentTimeMillis()+dataUpdateInterval*1000;
				myscheduler.scheduleTask(this,schedule);
			}
		}
	}

	public void run(){
		try
		{
			// In two-way mode with no interval set, a pass that finds both buffers empty waits on
			// writeLock until notified; otherwise the 10 ms rescheduling would spin.
			if(twoway && !writeIntGTZero){
				noofLPFiles = ((BatchBuffer)regSession.objLowPriority).transferData();
				noofHPFiles = ((BatchBuffer)regSession.objHighPriority).transferData();
				if(noofHPFiles <= 0 && noofLPFiles <= 0)
				{
					synchronized(regSession.writeLock)
					{
						regSession.writeLock.wait();
					}
				}
			}
			updateServerWithHPObject();
			updateServerWithLPObject();
		}
		catch(Throwable th)
		{
			DistributedLogManager.DISTERR.fail("Exception while sending Data",th);
		}
		// Rescheduling runs even after a Throwable, so the send loop keeps going.
		schedule(false);
	}

	synchronized boolean write(DataObject dataObject)
	{
		return write(dataObject,false);
	}

	/**
	 * Being synchronized, write lets only one write go through at a time.
	 */
	synchronized boolean write(DataObject dataObject, boolean returnOnFailure){
		// This method is used to send the data to the NOC Server. If the parameter returnOnFailure is false
		// the data is written in a separate thread with a timeout, otherwise it is written directly.

		if(SPPRegionalSession.SHUTDOWN || SPPRegionalSession.BLOCK_WRITE)  return false;
		if(dataObject != null)
			dataObject.setRegionID(regionID);

		writeStatus = true;

		// The direct path marks the data with priority 0 and publishes any response that comes
		// back.
		if(returnOnFailure)
		{
			try
			{
				dataObject.setDataPriority(0);
				if(regSession.commImpl != null){
					DataObject dob =  regSession.commImpl.write(dataObject);
					if(dob != null)
						{NOCServerCommAPI.getInstance().publish(dob);}
					}
				else
					writeStatus = false;

			}catch(Exception e)
			{
				e.printStackTrace();
				DistributedLogManager.DISTERR.fail("Exception in Write Data and the exception is "+e.getMessage(),null);
				writeStatus = false;
			}

		}
		else
		{
			// The helper writes on its own thread so that the caller waits at most writeWaitTime.
			Write w = new Write(this,dataObject);

			long currentTime = System.currentTimeMillis();
			w.start();

			try{
				w.join(writeWaitTime);
				// A timeout is detected from elapsed time. With 60000 ms, a join that ends at
				// 60000 ms or later stops the helper and marks the write as failed.
				if(System.currentTimeMillis() >= currentTime+writeWaitTime)
				{
					w.stop();
					writeStatus = false;
					DistributedLogManager.DISTERR.fail("Connection timed out with the Central Server while writing the data",null);
					DistributedLogManager.DISTERR.fail("[RegionalWriteThread] : WARNING !! Write DATA to Central Server, TIMED OUT after ["+writeWaitTime+" ms]",null);
				}
			}catch(Exception e){e.printStackTrace();}
			// writeSucess also stays false when the helper threw an exception.
			if(!w.writeSucess)
				writeStatus =  false;
		}
		// After a failure the caller blocks here until commLock is notified, so no further batches
		// are sent until then.
		if(!writeStatus && !SPPRegionalSession.SHUTDOWN)
		{
			regSession.commHandler.generalFailure();
			if(regSession.communicationStatus && SPPRegionalSession.ID_REQUEST_STATUS && SPPRegionalSession.probeStarted)
				regSession.communicationMessage(true, errorMessage);
			synchronized(regSession.commLock){
				try{
					regSession.commLock.wait();
				}catch(Exception e){}
			}
		}
		return writeStatus;
	}

	/**
	 * These counts are shared by run and the two update methods, and each pass overwrites them.
	 */
	int noofLPFiles = 0;
	int noofHPFiles = 0;
	private void updateServerWithHPObject(){
		try
		{
			if(SPPRegionalSession.ID_REQUEST_STATUS){
				// Both counts are refreshed here, so the low-priority pass that follows works from
				// current numbers.
				noofLPFiles = ((BatchBuffer)regSession.objLowPriority).transferData();
				noofHPFiles = ((BatchBuffer)regSession.objHighPriority).transferData();
				for(int index = 0; noofHPFiles > index; index++)
				{
					try
					{
						// The file count is read before the batch is taken. When the ack handler
						// is initialized, the data ID is "H\t" plus that count and the read count
						// advances, and the batch is kept after the write; otherwise a successful
						// write deletes it with deleteFirst.
						int fileCount = ((BatchBuffer)regSession.objHighPriority).readFileCount();
						Vector elementData = ((BatchBuffer)regSession.objHighPriority).getNextBatch();
						if(elementData != null && elementData.size() > 0)
						{
							DataObject dataObject = null;
							try{
								dataObject = DataObjectUtil.getDataObject(elementData);
							}
							catch(NotSerializableException ne){}

							if(DMSDataAckHandler.initialized){
								dataObject.setDataID("H\t"+fileCount);
								((BatchBuffer)regSession.objHighPriority).updateReadFileCount();
							}
							// Buffered data is sent with priority -1, while the direct path uses
							// 0.
							dataObject.setDataPriority(-1);
							if(write(dataObject)){
								if(!DMSDataAckHandler.initialized)
									((BatchBuffer)regSession.objHighPriority).deleteFirst();
							}
						}
					}catch(Throwable e)
					{DistributedLogManager.DISTERR.fail("Error while sending the data : ",e);break;}
				}
			}
		}catch(Exception e)
		{e.printStackTrace();}
	}

	private void updateServerWithLPObject(){
		try
		{
			// Low-priority batches go in chunks of at most 25. With 60 files the chunks are 25, 25
			// and 10, and the loop moves on to the next chunk only while the high-priority buffer
			// is empty.
			int countL = 25;
			if(SPPRegionalSession.ID_REQUEST_STATUS){
				while(true)
				{
					if(noofLPFiles < countL)
						countL =  noofLPFiles;
					for(int i = 0; countL > i; i++)
					{
						try
						{
							int fileCount = ((BatchBuffer)regSession.objLowPriority).readFileCount();
							Vector elementData = ((BatchBuffer)regSession.objLowPriority).getNextBatch();
							//No more batches to send
							if(elementData == null)  	return;
							if(elementData != null && elementData.size() > 0)
							{
								DataObject dataObject = null;
								try{dataObject = DataObjectUtil.getDataObject(elementData);
								}
								catch(NotSerializableException ne){}

								if(DMSDataAckHandler.initialized){
									dataObject.setDataID("L\t"+fileCount);
									((BatchBuffer)regSession.objLowPriority).updateReadFileCount();
								}
								dataObject.setDataPriority(-1);
								if(write(dataObject)){
									if(!DMSDataAckHandler.initialized)
										((BatchBuffer)regSession.objLowPriority).deleteFirst();
								}
							}
						}catch(Throwable e)
						{DistributedLogManager.DISTERR.fail("Error while sending the data : ",e);break;}
					}
					// Subtracts the chunk just sent, even if the loop broke early on an error.
					noofLPFiles = noofLPFiles-countL;
					if(noofLPFiles > 0 && ((BatchBuffer)regSession.objHighPriority).isEmpty()) //go on only while no high priority data is waiting
						continue;
					else
						break;
				}
			}
		}catch(Exception e)
		{e.printStackTrace();}
	}

	/**
	 * The helper is a static nested class that writes through its owner's session and sets its
	 * owner's private status fields directly.
	 */
	static class Write extends Thread
	{
		private DataObject data;
		boolean writeSucess;
		private final RegionalWriteThread owner;

		public Write(RegionalWriteThread ow, DataObject d)
		{
			owner = ow;
			data = null;
			writeSucess = false;
			data = d;
		}

		public void run(){
			try
			{
				// On success writeSucess is set; on an exception the owner's status and
				// errorMessage are set, and that message is later passed to communicationMessage.
				DataObject resDO = owner.regSession.commImpl.write(data);
				if(resDO != null)
					NOCServerCommAPI.getInstance().publish(resDO);
				writeSucess = true;
			}
			catch(Exception e)
			{
				DistributedLogManager.DISTERR.fail("Exception in Write "+e.getMessage(),null);
				owner.writeStatus = false;
				owner.errorMessage = e.getMessage();
			}
		}
	}
}
