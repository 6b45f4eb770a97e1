/*
 * Serves the details page for one event. execute takes the event id from the request and the user
 * name from the session, then fetches that event's properties through a shared event session. It
 * reshapes the properties into display-ready keys and forwards to "eventDetails", or to
 * "errorPage" when no properties come back. getEventSessionHandle must run before the other
 * methods, because it fills the static session and the severity-to-icon table that
 * getCustomizedProperties and customizedProperties read.
 */
package com.adventnet.nms.webclient.fault.event;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.event.EventFE;
import com.adventnet.nms.fe.event.EventSessionBean;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.webclient.common.StatusIconConfigurationPopulator;
import com.adventnet.nms.webclient.common.WebClientUtil;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EventDetailsAction extends Action{
    /**
     * Shared by every request and every instance of this action; it is set lazily on first use and
     * kept afterwards.
     */
    private static EventSessionBean eventSession = null;
    /**
     * Severity-to-icon table, loaded once along with the session and used to fill statusImg.
     */
    private static Properties statusVsIcon =null;

    public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse  response )
    throws ServletException, java.io.IOException, com.adventnet.nms.fe.common.ModuleNotInitializedException{
		String userName = (String)request.getSession().getAttribute("userName");
		
		String eventID = request.getParameter("id") ;
		try{
			eventSession = getEventSessionHandle();
		}
		catch( ModuleNotInitializedException mnie ){
			// The failure is only logged; the request goes on with whatever the static session
			// field already holds.
			NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.eventlist.exception.gettingeventsession"), mnie);
		}
		Properties customizedProp = getCustomizedProperties( userName, eventID );
		// A null result means either the lookup found nothing or the remote call failed; both
		// cases go to the error page.
		if(customizedProp == null){
			request.setAttribute("ActionException", NmsUtil.GetString("webclient.topo.actions.refreshnode.nonode"));
			return mapping.findForward("errorPage");
		}
		request.setAttribute("eventProp", customizedProp );
		return mapping.findForward("eventDetails");
    }

    public Properties  getCustomizedProperties( String userName, String objID ) {
		Properties eventProp = null;
		try{
			eventProp = ( (CustomSessionBean)eventSession ).getPropertiesOfObject( userName, objID );
		}
		catch ( RemoteException re ){
			NmsLogMgr.EVENTERR.fail( NmsUtil.GetString("webclient.fault.eventdetails.exception.gettingeventproperties"), re );
		}
		if( eventProp == null )
			return null;
		else
			return customizedProperties( userName, eventProp );
	}
    public EventSessionBean getEventSessionHandle() throws ModuleNotInitializedException {        
		if( eventSession== null)                    
			eventSession = EventFE.getEventSession();      
		if( statusVsIcon == null ){
			StatusIconConfigurationPopulator ps = StatusIconConfigurationPopulator.getInstance();
			statusVsIcon = ps.getStatusVsIconConfiguration();
		}
		return eventSession;    
    }
	/**
	 * Moves the known keys out of eventProp into a new Properties under display names, then copies
	 * whatever is left. Each key is removed as it is read, so the final copy loop cannot overwrite
	 * the renamed entries; for example, the raw "severity" and "time" are removed, so they never
	 * replace the display severity or the formatted time. Keys copied without a null check (id,
	 * stringseverity, text, category, entity, source) must be present, since Properties rejects
	 * null values.
	 */
	public  Properties customizedProperties( String userName, Properties eventProp ) {
		Properties custProp = new Properties();
		String eventID = null;
		custProp.setProperty("id",  (String)eventProp.remove("id") );		
		custProp.setProperty("severity",(String)eventProp.remove("stringseverity") );
		custProp.setProperty("message",(String)eventProp.remove("text") );
		custProp.setProperty("category",(String)eventProp.remove("category") );
		String domain = (String)eventProp.remove("domain");
		// A missing or empty domain, network, node, helpURL or groupName is shown as "-".
		custProp.setProperty("domain",( ( domain != null ) && !domain.equals("") ) ? domain : "-");
		String network = (String)eventProp.remove("network");
		custProp.setProperty("network",( ( network != null ) && !network.equals("") ) ? network : "-");
		String node = (String)eventProp.remove("node");
		custProp.setProperty("node",( ( node != null ) && !node.equals("") ) ? node : "-");
		custProp.setProperty("entity",(String)eventProp.remove("entity") );
		custProp.setProperty("source",(String)eventProp.remove("source") );
		String helpURL = (String)eventProp.remove("helpURL");
		custProp.setProperty("helpurl",( ( helpURL != null ) && !helpURL.equals("") ) ? helpURL : "-");
		
		// The raw severity is the key into the icon table, while stringseverity supplies the
		// displayed text.
		custProp.setProperty("statusImg", statusVsIcon.getProperty( (String)eventProp.remove("severity")));
		// The time value must parse as a long; WebClientUtil then formats it for this user.
		custProp.setProperty( "time", WebClientUtil.formatDate(userName, Long.parseLong((String)eventProp.remove("time"))));

		String groupName = (String)eventProp.remove("groupName");
		custProp.setProperty("groupName",( ( groupName != null ) && !groupName.equals("") ) ? groupName : "-");

		// copy the remaining properties unchanged
		for( Enumeration it = eventProp.propertyNames() ; it.hasMoreElements();){
			String property = (String)it.nextElement();
			custProp.setProperty(property, eventProp.getProperty(property));
		}
		return custProp;
	}
}
