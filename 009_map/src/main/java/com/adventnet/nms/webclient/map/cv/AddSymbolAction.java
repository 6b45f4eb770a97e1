/*
 * Adds a symbol to a map view from the properties popup form. After a permission check it turns
 * the form fields into Properties and passes them to the map session bean's addSymbol. It then
 * forwards to "MapView" with the view id, the view's display label and a success or failure
 * message on the request. getMapAsProperties does the form-to-Properties conversion and, being
 * protected, can be overridden by subclasses.
 */
package com.adventnet.nms.webclient.map.cv;

import com.adventnet.nms.fe.map.MapFE;
import com.adventnet.nms.fe.map.MapSessionBean;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;

public class AddSymbolAction extends Action {

	/**
	 * execute method
	 * This method handles Add symbol action in propsconfig popup.
	 *
	 * Forwards to MapView.
	 *
	 * @param mapping an <code>ActionMapping</code> value
	 * @param form an <code>ActionForm</code> value
	 * @param request an <code>HttpServletRequest</code> value
	 * @param response an <code>HttpServletResponse</code> value
	 * @return an <code>ActionForward</code> value
	 * @throws Exception if an error occurs
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		MapSessionBean mapBean = MapFE.getMapSession();
		
		DynaActionForm mapForm = (DynaActionForm) form;
		Map map = mapForm.getMap();

		// mapName names the target view; removing it from the form's map keeps it out of the new
		// symbol's properties.
		String viewName = (String)map.remove("mapName");
		
		String userName = (String) request.getSession().getAttribute("userName");
		ActionMessages msgs = new ActionMessages();
		// Users without the "Map Editing Operations" permission get the no-privilege message page,
		// and nothing is added.
		boolean access = GenericUtility.isAuthorized(userName,"Map Editing Operations");
		if(!access){
			msgs.add("message", new ActionMessage("webclient.admin.useradmin.noprivilege"));
			request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",msgs);
		    return mapping.findForward("messagePage");
		}
		
		String label = (String)map.get("label");
		// An empty or missing label defaults to the symbol's name.
		if(label == null || label.equals("")){
			String name = (String)map.get("name");
			map.put("label", name);
		}
		Properties mapProps = getMapAsProperties(map);
		boolean success = mapBean.addSymbol(userName, viewName, mapProps);
		String displayName = "";
		// The view's own label becomes displayName; if the bean returns no properties, displayName
		// is not set on the request.
		Properties viewProps = mapBean.getPropertiesOfObject(userName, viewName);
		if(viewProps != null){
			displayName = viewProps.getProperty("label");
			viewProps.clear();
			request.setAttribute("displayName",displayName);
		}
		request.setAttribute("selectedNode", viewName);
		request.setAttribute("viewId", viewName);
		mapProps = null;
		if(success) {
			request.setAttribute("success", NmsUtil.GetString("webclient.map.propsconfig.addsymbol.success"));
		} else {
			String failureMessage= NmsUtil.GetString("webclient.map.propsconfig.addsymbol.failure");
			// Only failures are logged; mapPropConfigResult carries the outcome as "true" or
			// "false".
			NmsLogMgr.MAPUSER.log(failureMessage,4);
			request.setAttribute("failure", failureMessage);
		}
		request.setAttribute("mapPropConfigResult",success+"");	
		
		return mapping.findForward("MapView");
	}
	
	/**
	 * Copies every entry with its key and value cast to String, so a non-String key or value
	 * throws ClassCastException, and a null key or value makes setProperty throw
	 * NullPointerException.
	 */
	protected Properties getMapAsProperties(Map map) {
		Properties info = new Properties();
		Set keys = map.entrySet();
		Iterator entries = keys.iterator();
		Map.Entry entry = null;
		while (entries.hasNext()) {
			entry = (Map.Entry) entries.next();
			info.setProperty((String) entry.getKey(), (String) entry.getValue());
		}
		return info;
	}

}
