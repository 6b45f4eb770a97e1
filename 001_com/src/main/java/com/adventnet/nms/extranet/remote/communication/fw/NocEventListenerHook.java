package com.adventnet.nms.extranet.remote.communication.fw;

import com.adventnet.nms.eventdb.Event;

/**
 * This interface is an implementation base for different modules to provide 
 * their own input criterion validation for the Noc Event Listener. This 
 * enables a module to have module specific filtering functionality.
 */ 

public interface NocEventListenerHook
{
	/**
     * Examines the given Event.
     * @param ae The Event to be examined.
	 * @return boolean The actual validation status of the action. The event should be considered for 
	 * performing actions on the modules only if this method returns true.
     */ 
	boolean filterAction(Event ae);
}
