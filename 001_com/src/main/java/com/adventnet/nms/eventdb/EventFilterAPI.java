package com.adventnet.nms.eventdb;

import java.rmi.Remote;

/**
 * The remote object of the event filters, published as "EventFilterAPI".
 */
public interface EventFilterAPI extends Remote
{
}
