package com.adventnet.nms.poll;

import java.util.Vector;

/**
 * A data collection of the user's own (CUSTOMIZED_DATA_COLLECTOR of the Collector): it is given
 * the PolledData of protocols other than SNMP that are due, and the CollectedInfo to put their
 * values in; it calls the collector's setResult when it is done.
 */
public interface CustomDataCollection
{
	void collect(Vector polledDatas, CollectedInfo info, DataCollector collector);
}
