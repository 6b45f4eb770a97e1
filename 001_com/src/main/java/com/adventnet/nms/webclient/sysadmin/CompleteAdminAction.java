/*
 * Builds the system administration menu page for the session user. It checks twenty-one
 * permissions one at a time and stores each result as a Boolean request attribute, which the admin
 * view reads to show or hide its entries. If none of the tested permissions is granted, the
 * request goes to messagePage with a no-privilege message instead. Otherwise it reads the database
 * parameters file to tell the view whether the P6Spy driver is configured, then forwards to admin.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.GenericUtility;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * This displays a Page and set the Page Attributes.
 *
 */


public class CompleteAdminAction extends Action {
  public ActionForward execute(ActionMapping mapping, ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response){
                                 // Every check below uses this session user name; whatever value
                                 // the session holds, including null, is passed unchanged to
                                 // isAuthorized.
                                 String userName = (String)request.getSession().getAttribute("userName");
                                 // Only this check passes true as the third argument; every other
                                 // check passes false.
                                 boolean systemadmin = GenericUtility.isAuthorized(userName,"System Administration",true);
                                 // Each attribute name has to match the name the admin view reads,
                                 // and several differ from their local variables; for example
                                 // startbackup is stored as backup and shutdown as shutDown.
                                 request.setAttribute("adminStatus",new Boolean(systemadmin));
                                 boolean listofuser = GenericUtility.isAuthorized(userName,"Get List of Users",false);
                                 request.setAttribute("listOfUser",new Boolean(listofuser));
                                 boolean grouplist = GenericUtility.isAuthorized(userName,"Group Operations",false);
                                 request.setAttribute("groupList",new Boolean(grouplist));
                                 boolean setoperations = GenericUtility.isAuthorized(userName,"Operation Settings",false);
                                 request.setAttribute("setOperations",new Boolean(setoperations));
                                 boolean audittrails = GenericUtility.isAuthorized(userName,"Clear Audit Trails",false);
                                 request.setAttribute("auditTrails",new Boolean(audittrails));
                                 boolean addnetwork = GenericUtility.isAuthorized(userName,"Add Network",false);
                                 request.setAttribute("addNetwork",new Boolean(addnetwork));
                                 boolean addnode = GenericUtility.isAuthorized(userName,"Add Node",false);
                                 request.setAttribute("addNode",new Boolean(addnode));
                                 boolean refreshnode = GenericUtility.isAuthorized(userName,"Refresh Node",false);
                                 request.setAttribute("refreshNode",new Boolean(refreshnode));
                                 boolean shutdown = GenericUtility.isAuthorized(userName,"Shutdown Web NMS Server",false);
                                 request.setAttribute("shutDown",new Boolean(shutdown));
                                 boolean startbackup = GenericUtility.isAuthorized(userName,"Start Backup",false);
                                 request.setAttribute("backup",new Boolean(startbackup));
                                 boolean resumeNMS = GenericUtility.isAuthorized(userName,"Resume NMS",false);
                                 request.setAttribute("resumeNMS",new Boolean(resumeNMS));
                                  // Trap parser and event parser permissions are checked
                                  // separately for get and set, so the view can offer one without
                                  // the other.
                                  boolean gettrapparser = GenericUtility.isAuthorized(userName,"Get Trap Parsers",false);
                                 request.setAttribute("getTrapParser",new Boolean(gettrapparser));
                                  boolean settrapparser = GenericUtility.isAuthorized(userName,"Set Trap Parsers",false);
                                 request.setAttribute("setTrapParser",new Boolean(settrapparser));
                                  boolean setEventparser = GenericUtility.isAuthorized(userName,"Set Event Parsers",false);
                                 request.setAttribute("setEventParser",new Boolean(setEventparser));
                                  boolean getEventparser = GenericUtility.isAuthorized(userName,"Get Event Parsers",false);
                                 request.setAttribute("getEventParser",new Boolean(getEventparser));
                                 boolean runtimeadmin = GenericUtility.isAuthorized(userName,"Runtime Administration",false);
                                 request.setAttribute("runtimeAdmin",new Boolean(runtimeadmin));
                                 boolean logging = GenericUtility.isAuthorized(userName,"Configure Log Levels",false);
                                 request.setAttribute("logging",new Boolean(logging));
                                 // Event filter and alert filter permissions are likewise split
                                 // into set and get flags, each under its own attribute.
                                 boolean eventFilters = GenericUtility.isAuthorized(userName,"Set Event Filters",false);
                                         request.setAttribute("setEventFilters",new Boolean(eventFilters));
                                 boolean getEventFilters = GenericUtility.isAuthorized(userName,"Get Event Filters",false);
                                         request.setAttribute("getEventFilters",new Boolean(getEventFilters));
                                 boolean alertFilters = GenericUtility.isAuthorized(userName,"Set Alert Filters",false);
                                         request.setAttribute("setAlertFilters",new Boolean(alertFilters));
                                 boolean getAlertFilters = GenericUtility.isAuthorized(userName,"Get Alert Filters",false);
                                         request.setAttribute("getAlertFilters",new Boolean(getAlertFilters));

                                 // Twenty of the twenty-one results are tested here and
                                 // audittrails is not, so a user whose only permission is Clear
                                 // Audit Trails still gets the no-privilege page.
                                 if((systemadmin == false) && (listofuser == false) && (grouplist == false) && (setoperations == false) && (addnetwork == false) && (addnode == false) && (refreshnode == false) && (shutdown == false) && (startbackup == false) && (resumeNMS == false) && (setEventparser == false) && (gettrapparser == false) && (settrapparser == false) && (getEventparser == false) && (runtimeadmin == false) && (logging ==false)  && (eventFilters == false) && (getEventFilters == false) && (alertFilters == false) && (getAlertFilters == false))
                                 {
                                                ActionMessages messages = new ActionMessages();
                                            messages.add("message",
                                                          new ActionMessage("webclient.admin.completeadmin.noprivilege"));
                                            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE", messages);
                                      return mapping.findForward("messagePage");
                                    }
                                 else
                                 {
                     try{
                                                    // The path is relative to the server's working
                                                    // directory, giving ./conf/database_params.conf on
                                                    // Unix-like systems.
                                                    File file = new File("."+File.separator+"conf"+File.separator+"database_params.conf");
                                                    DBParamsParser parser = DBParamsParser.getInstance(file);
                                                   // enableP6SPY is the string true only when the
                                                   // configured JDBC driver is exactly the P6Spy driver
                                                   // class; any other driver sets it to false.
                                                   if(parser.getDriverName().equals("com.p6spy.engine.spy.P6SpyDriver")){
                                                request.setAttribute("enableP6SPY", "true");
                                             } else {
                                                 request.setAttribute("enableP6SPY", "false");
                                             }
                     }catch(IOException Ex){
                            // If the file cannot be read, the exception is printed and enableP6SPY
                            // stays unset, but the admin page is still shown.
                            Ex.printStackTrace();
                                }
                                          return mapping.findForward("admin");
                               }
  }
}
