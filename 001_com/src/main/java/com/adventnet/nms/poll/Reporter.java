package com.adventnet.nms.poll;

/**
 * A report of the user's own (named by a ReportObject): run by the Collector when it is due,
 * with the date (M-d-yyyy) of the day it reports on.
 */
public interface Reporter
{
	void runReport(PollMgr mgr, String date);
}
