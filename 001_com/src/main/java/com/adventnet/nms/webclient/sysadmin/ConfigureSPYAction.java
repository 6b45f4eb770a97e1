/*
 * Applies a SPY configuration change sent from the admin page: the DynaActionForm's field map and
 * the two category parameters go to a new SPYConfigurator, and then the SPYFileUpdate forward is
 * returned.
 */
package com.adventnet.nms.webclient.sysadmin;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;

/**
 * This is a Action Class which updates the SPY configuration
 *
 */

public class ConfigureSPYAction extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) {
    Map spyConfigurationMap = ((DynaActionForm)form).getMap();
    SPYConfigurator configurator = new SPYConfigurator();
    // The include and exclude category lists come straight from the request rather than from the
    // form map; a missing parameter is passed on as null.
    configurator.update(spyConfigurationMap, request.getParameter(
        "includeCategories"), request.getParameter("excludeCategories"));
    return mapping.findForward("SPYFileUpdate");
  }
}
