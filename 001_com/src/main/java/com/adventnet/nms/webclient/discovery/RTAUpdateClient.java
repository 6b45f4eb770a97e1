/*
 * Registers itself with the front-end socket client for RTA_DISCOVERY_NOAUTH updates on
 * construction and passes each payload to RTAProxyConnection.receive.
 */
package com.adventnet.nms.webclient.discovery;

import com.adventnet.nms.startnms.MainSocketClientFE;
import com.adventnet.nms.startnms.UpdateClient;

public class RTAUpdateClient implements UpdateClient {

String updateID = "RTA_DISCOVERY_NOAUTH";
	public RTAUpdateClient(MainSocketClientFE clientSocketFE) {
		clientSocketFE.registerForUpdates(updateID, this);
	}
        public void send(String sourceId, String updateId, byte[] obj) {
		RTAProxyConnection.getInstance().receive(obj);
        }
        
}
