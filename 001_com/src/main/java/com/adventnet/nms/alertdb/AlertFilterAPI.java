package com.adventnet.nms.alertdb;

import java.rmi.Remote;

/**
 * The remote object of the alert filters, published as "AlertFilterAPI".
 */
public interface AlertFilterAPI extends Remote
{
}
