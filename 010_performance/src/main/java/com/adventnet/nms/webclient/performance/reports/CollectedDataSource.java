package com.adventnet.nms.webclient.performance.reports;

import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * The data source of a report's graph: the data collected for each instance of
 * the polled data (instance to CollectedData) and the date format in which the
 * user reads its times.
 */
public class CollectedDataSource
{
    private Map collectedData;
    private SimpleDateFormat dateFormat;

    public CollectedDataSource(Map collectedData, SimpleDateFormat dateFormat)
    {
        this.collectedData = collectedData;
        this.dateFormat = dateFormat;
    }
}
