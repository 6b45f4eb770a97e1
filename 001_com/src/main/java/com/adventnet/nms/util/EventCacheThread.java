/*
 * Replays result events that GenericSession queued before the main panel was ready. It polls every
 * 10 ms until the panel exists and is initialized, then fires the queued events oldest first.
 */
package com.adventnet.nms.util;

class EventCacheThread extends Thread
{
GenericSession genericSession = null;
				
	public EventCacheThread(GenericSession genericSession)
	{
		this.genericSession =  genericSession;
	}

public void run()
	{		
		while((NmsClientUtil.getMainPanel() == null || !NmsClientUtil.getMainPanel().isInitialized)) 
			{

			   try
				{			
					Thread.sleep(10);
				}
				catch(Exception exe)
				{
				}
			}

		if(genericSession.cacheEventVector != null)
		{

			while (genericSession.cacheEventVector.size() != 0) 
			{
				ResultEventObject rObject = (ResultEventObject)genericSession.cacheEventVector.firstElement();
				genericSession.fireResultEvent(rObject);
				genericSession.cacheEventVector.removeElement(rObject);
			}
			// Once this is set, receive fires new events directly instead of queuing them.
			genericSession.isMainPanelInstantiated = true;
		 	
		}
	}

}
