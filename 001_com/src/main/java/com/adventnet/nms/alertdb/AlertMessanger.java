package com.adventnet.nms.alertdb;

/**
 * Reserved by the FaultMgr (field alertMessanger) for sending alert messages; the FaultMgr
 * creates none, so alerts reach listeners through its notifiers.
 */
public class AlertMessanger
{
}
