/*
 * Serves the web screens for polled statistics: show one for editing, open the add form, add,
 * modify and delete, plus the handlers that grow or shrink the user-property rows on the form.
 * Each handler reads request parameters and the DynaActionForm, then checks the session user's
 * permission (the three row handlers check none). It hands the work to the StatisticDetailsUtil
 * singleton or to PollAPI, puts the results on the request and returns a named forward. The form's
 * rowCount field and its userPropsName and userPropsValue arrays are shared by the row handlers
 * and by getUserStatistics. getUserStatistics pulls those arrays out before the rest of the form
 * map becomes the statistic's properties.
 */
package com.adventnet.nms.webclient.performance.details;

import com.adventnet.nms.poll.PollAPI;
import com.adventnet.nms.poll.PolledData;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

/**
 * DispatchAction calls the public method whose name comes from the request parameter set in the
 * Struts mapping, so each public ActionForward method here is one entry point.
 */
public class StatisticDetailsAction extends DispatchAction {

    /**
     * Sets rowCount to one more than the number of submitted property names, so the page draws one
     * extra empty row; three names give "4". This relies on the form always holding a
     * userPropsName array.
     */
    public ActionForward userProperties(ActionMapping mapping, ActionForm actionModel, HttpServletRequest request,
            HttpServletResponse response) {
        String statsOperation = request.getParameter("statsOperation");
        String actionToPerform = request.getParameter("actionToPerform");
        DynaActionForm pdModel = (DynaActionForm) actionModel;
        int totCount = ((String[]) pdModel.get("userPropsName")).length;
        pdModel.set("rowCount", String.valueOf((totCount + 1)));

        // statsOperation and actionToPerform are copied back onto the request so the statistics
        // page keeps its add or modify mode across the row round trip.
        request.setAttribute("statsOperation", statsOperation);
        request.setAttribute("actionToPerform", actionToPerform);
        request.setAttribute("showPage", "userProps");
        return mapping.findForward("statistics");
    }

    /**
     * rowCount is stored as a String, so it is parsed, raised by one and written back; "4" becomes
     * "5". A non-numeric value makes Integer.parseInt throw NumberFormatException.
     */
    public ActionForward more(ActionMapping mapping, ActionForm actionModel, HttpServletRequest request,
            HttpServletResponse response) {

        String actionToPerform = request.getParameter("actionToPerform");
        String statsOperation = request.getParameter("statsOperation");
        DynaActionForm pdModel = (DynaActionForm) actionModel;
        int numOfRows = Integer.parseInt((String) pdModel.get("rowCount"));
        numOfRows++;
        pdModel.set("rowCount",  String.valueOf(numOfRows));
        request.setAttribute("actionToPerform", actionToPerform);
        request.setAttribute("statsOperation", statsOperation);
        request.setAttribute("showPage", "userProps");
        return mapping.findForward("statistics");
    }

    /**
     * Mirror of more: "4" becomes "3". No lower bound is applied here, so "1" becomes "0".
     */
    public ActionForward fewer(ActionMapping mapping, ActionForm actionModel, HttpServletRequest request,
            HttpServletResponse response) {
        String actionToPerform = request.getParameter("actionToPerform");
        String statsOperation = request.getParameter("statsOperation");
        DynaActionForm pdModel = (DynaActionForm) actionModel;
        int numOfRows = Integer.parseInt((String) pdModel.get("rowCount"));
        numOfRows--;
        pdModel.set("rowCount",  String.valueOf(numOfRows));
        request.setAttribute("actionToPerform", actionToPerform);
        request.setAttribute("statsOperation", statsOperation);
        request.setAttribute("showPage", "userProps");
        return mapping.findForward("statistics");
    }

    public ActionForward modifyStatistics(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        // The user name comes from the session, not from the request, and it is passed both to the
        // permission check and to the update call.
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");

        if (!com.adventnet.nms.util.GenericUtility.isAuthorized(userName, "Modify Polling Units")) {
            ActionMessages actionMessages = new ActionMessages();
            actionMessages.add("message", new ActionMessage(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.unauthorized")));
            request.setAttribute(Globals.MESSAGE_KEY, actionMessages);
            return mapping.findForward("messagePage");
        }

        request.getParameter("lastCounterValu");
        request.getParameter("lastTimeValu");
        request.getParameter("timeValu");
        String agent = request.getParameter("agent");
        // getUserStatistics must run before putAll, because it removes userPropsName,
        // userPropsValue and rowCount from this map. That keeps those arrays and the row count out
        // of props and leaves them only in userProps.
        Map mapVal = ((DynaActionForm) actionForm).getMap();
        Properties props = new Properties();
        Properties userProps = new Properties();

        userProps = getUserStatistics(mapVal);
        props.putAll(mapVal);
        String name = props.getProperty("name");
        Hashtable outcome = new Hashtable();
        try {
            // An empty form map gives the modifyfail text with the name appended. The name is null
            // in that case, so StringBuffer appends the text "null".
            if (props != null && props.size() > 0) {
                // processStatisticsData and updateStatisticsDetails both get the same props
                // object, and they are called in that order.
                StatisticDetailsUtil.getInstance().processStatisticsData(request, props);
                StatisticDetailsUtil detailsUtil = StatisticDetailsUtil.getInstance();
                outcome = detailsUtil.updateStatisticsDetails(userName, props, userProps);
            } else {
                outcome.put("failure", (new StringBuffer()).append(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.modifyfail")).append(name).toString());
            }
        } catch (Exception e) {
            outcome.put("failure", (new StringBuffer()).append(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.modifyerror")).append(name).toString());
        }

        setOperationStatus(outcome, request);
        request.setAttribute("agentName", agent);
        return mapping.findForward("reLoadConfigCollection");
    }

    /**
     * Only one status is published. "success" is checked first and wins if both keys are present,
     * and if neither key is present no attribute is set. Both values are cast to String, so a
     * non-String value under either key throws ClassCastException.
     */
    public void setOperationStatus(Hashtable resultTable, HttpServletRequest request) {
        Object obj = null;
        if ((String) resultTable.get("success") != null) {
            obj = (String) resultTable.get("success");
            request.setAttribute("success", obj);
        } else if ((String) resultTable.get("failure") != null) {
            obj = (String) resultTable.get("failure");
            request.setAttribute("failure", obj);
        }

    }

    /**
     * Pairs names and values by index and keeps a pair only when both are non-null and the value
     * is not blank after trimming. The value is stored untrimmed. Names ["a","b"] with values
     * ["1"," "] give {a=1}. propValues is assumed to be at least as long as propNames. rowCount is
     * removed and dropped, so the returned Properties is empty when no names were sent.
     */
    private Properties getUserStatistics(Map mapVal) {
        Properties userProps = new Properties();
        String propNames[] = (String[]) mapVal.remove("userPropsName");
        String propValues[] = (String[]) mapVal.remove("userPropsValue");
        String rowCount = (String) mapVal.remove("rowCount");
        if (propNames != null) {
            for (int i = 0; i < propNames.length; i++) {
                if (propNames[i] != null && propValues[i] != null
                        && !propValues[i].trim().equals("")) {
                    userProps.setProperty(propNames[i], propValues[i]);
                }
            }
            return userProps;
        } else {
            return userProps;
        }
    }

    /**
     * selectedStatistics is a comma-separated list, and each entry's "|"-separated parts are
     * joined with tabs to form the polled-data key. For example, "cpu|host1|.1.3,mem|host1|.1.4"
     * deletes "cpu\thost1\t.1.3" and then "mem\thost1\t.1.4".
     */
    public ActionForward deleteStatistics(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        String selectedStatistics = request.getParameter("selectedStatistics");
        String agentName = request.getParameter("agent");
        // agentName is set before the permission check, so every outcome, including the
        // unauthorized one, can reload the collection for the same agent.
        request.setAttribute("agentName", agentName);
        
        Hashtable failedPolledData = new Hashtable();
        int count = -1;
        String resultstr = "";
        ArrayList successPolledData = new ArrayList();

        if (com.adventnet.nms.util.GenericUtility.isAuthorized(userName, "Remove Polling Units")) {
            StringTokenizer tk = new StringTokenizer(selectedStatistics, ",");
            while (tk.hasMoreTokens()) {
                String key = tk.nextToken();
                String displayKey = ""; 
                // StringTokenizer skips empty parts, so "a||b" yields "a\tb", not a key with an
                // empty field.
                StringTokenizer parts = new StringTokenizer(key, "|");
                while (parts.hasMoreTokens()) {
                    String token = parts.nextToken();
                    if (displayKey.equals("")) {

                        displayKey = token;
                    } else {
                        displayKey = displayKey + "\t" + token;
                    }
                }
                // deleteTheStatistic reports success only by returning the exact string "true".
                // Any other string is kept as that key's failure reason.
                resultstr = StatisticDetailsUtil.getInstance().deleteTheStatistic(userName, displayKey);
                if (!resultstr.equals("true")) {
                    failedPolledData.put(displayKey, resultstr);
                } else {
                    successPolledData.add(displayKey);
                }
            }
            // If even one delete failed, the page gets the list of deleted keys and the map of
            // failed keys to reasons. Only a complete success shows the single localized message.
            if (!failedPolledData.isEmpty()) {
                request.setAttribute("success", successPolledData);
                request.setAttribute("failure", failedPolledData);
                return mapping.findForward("responsePage");
            } else {
                request.setAttribute("success", com
                        .adventnet.nms.util.NmsUtil
                        .GetString("webclient.perf.statistics.delete.success"));
                return mapping.findForward("reLoadConfigCollection");
            }

        } else {
            // Unlike the other handlers, a refused delete does not go to messagePage. It sets a
            // fixed English "unauthorized" attribute and returns to the collection view.
            request.setAttribute("unauthorized", "Sorry ! You are not authorized to perform this operation");
            return mapping.findForward("reLoadConfigCollection");
        }
    }

    /**
     * Works like modifyStatistics but calls addStatisticsDetails and skips processStatisticsData.
     * It also tags the result with actionToPerform "addStatistics" so the reloaded page knows an
     * add just ran.
     */
    public ActionForward addStatistics(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");

        if (!com.adventnet.nms.util.GenericUtility.isAuthorized(userName, "Add Polling Units")) {
            ActionMessages actionMessages = new ActionMessages();
            actionMessages.add("message", new ActionMessage(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.unauthorized")));
            request.setAttribute(Globals.MESSAGE_KEY, actionMessages);
            return mapping.findForward("messagePage");
        }

        String agent = request.getParameter("agent");
        Map mapVal = ((DynaActionForm) actionForm).getMap();
        Properties props = new Properties();
        Properties userProps = new Properties();

        userProps = getUserStatistics(mapVal);
        props.putAll(mapVal);

        // The threshold selection is written after putAll, so a request value replaces any
        // thresholdList that came from the form map.
        String selectedThreshold = request.getParameter("selectedThreshold");
        if (selectedThreshold != null) {
            props.setProperty("thresholdList", selectedThreshold);
        }
        String name = props.getProperty("name");
        Hashtable outcome = new Hashtable();
        try {
            if (props != null && props.size() > 0) {
                StatisticDetailsUtil detailsUtil = StatisticDetailsUtil.getInstance();
                outcome = detailsUtil.addStatisticsDetails(userName, props, userProps);
            } else {
                outcome.put("failure", (new StringBuffer()).append(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.addfail")).append(name).toString());
            }
        } catch (Exception e) {
            outcome.put("failure", (new StringBuffer()).append(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.adderror")).append(name).toString());
        }
        setOperationStatus(outcome, request);
        request.setAttribute("agentName", agent);
        request.setAttribute("actionToPerform", "addStatistics");
        return mapping.findForward("reLoadConfigCollection");
    }

    public ActionForward addStatisticsForm(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) {

        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");

        // Uses the three-argument form of isAuthorized with false, unlike addStatistics, which
        // uses the two-argument form for the same permission name.
        if (!com.adventnet.nms.util.GenericUtility.isAuthorized(userName, "Add Polling Units", false)) {
            ActionMessages actionMessages = new ActionMessages();
            actionMessages.add("message", new ActionMessage(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.unauthorized")));
            request.setAttribute(Globals.MESSAGE_KEY, actionMessages);
            return mapping.findForward("messagePage");
        }

        String agentName = request.getParameter("agentName");
        DynaActionForm statDetailsModel = (DynaActionForm) actionForm;

        request.setAttribute("thresholdVector", StatisticDetailsUtil.getInstance().getAvailableThresholds());

        // The agent is set after reset, so the agent name from the request is the value the form
        // carries to the page.
        statDetailsModel.reset(mapping, request);
        statDetailsModel.set("agent", agentName);

        request.setAttribute("statsOperation", "add");
        request.setAttribute("actionToPerform", "addStatisticsForm");
        return mapping.findForward("statistics");
    }

    /**
     * The polled-data key comes from one of three sources, in this order of priority: a
     * "|"-separated selection with at least two parts, then the key parameter, then a tab-joined
     * pdName, agentName, oid and, when present, ownerName.
     */
    public ActionForward showStatistics(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request,
            HttpServletResponse response) throws Exception {

        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");

        if (!com.adventnet.nms.util.GenericUtility.isAuthorized(userName, "Get Polling Unit", false)) {
            ActionMessages actionMessages = new ActionMessages();
            actionMessages.add("message", new ActionMessage(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.unauthorized")));
            request.setAttribute(Globals.MESSAGE_KEY, actionMessages);
            return mapping.findForward("messagePage");
        }

        String selectedStatistics = request.getParameter("selectedStatistics");
        String agentName = request.getParameter("agentName");
        String oid = request.getParameter("oid");
        String pdName = request.getParameter("pdName");
        String context = request.getParameter("ownerName");
        String key = request.getParameter("key");
        request.setAttribute("agentName", agentName);

        // A "|"-separated selection of two or more parts overrides the given key
        if (selectedStatistics != null) {
            String displayKey = "";
            String token = "";
            StringTokenizer tk = new StringTokenizer(selectedStatistics, "|");
            int count = tk.countTokens();
            while (tk.hasMoreTokens()) {
                token = tk.nextToken();
                if (displayKey.equals("")) {
                    displayKey = token;
                } else {
                    displayKey = displayKey + "\t" + token;
                }
            }
            // A selection with one part, such as "cpu", gives count 1 and leaves key unchanged.
            // "cpu|host1|.1.3" gives count 3 and the key "cpu\thost1\t.1.3".
            if (count >= 2) {
                key = displayKey;
            }

        }
        // With no key, no ownerName and pdName "cpu", agentName "host1", oid ".1.3", the key is
        // "cpu\thost1\t.1.3". A missing part is appended as "null".
        if (key == null) {
            if (context == null) {
                key = (new StringBuffer()).append(pdName).append("\t").append(agentName).append("\t").append(oid).toString();
            } else {
                key = (new StringBuffer()).append(pdName).append("\t").append(agentName).append("\t").append(oid).append("\t").append(context).toString();
            }
        }

        PollAPI pollAPI = (PollAPI) com.adventnet.nms.util.NmsUtil.getAPI("PollAPI");
        PolledData polledData = pollAPI.getPolledData(key);

        // An unknown key leads to the message page with a link back to the configured-collection
        // list instead of an empty form.
        if (polledData == null) {
            ActionMessages actionMessages = new ActionMessages();
            actionMessages.add("message", new ActionMessage(com.adventnet.nms.util.NmsUtil.GetString("webclient.perf.statistics.pdata.invalid")));
            request.setAttribute(Globals.MESSAGE_KEY, actionMessages);
            request.setAttribute("actionURL", "/perf/ConfiguredCollection.do");
            request.setAttribute("msgForUrl", "Go Back");
            return mapping.findForward("messagePage");
        }

        Properties props = polledData.getProperties();
        // These three raw counter values are read before customizeDisplayProperties is called, so
        // anything that call changes in props does not affect them. modifyStatistics later
        // receives them back as request parameters with the same names.
        request.setAttribute("lastCounterValu", props.getProperty("lastCounterValue"));
        request.setAttribute("lastTimeValu", props.getProperty("lastTimeValue"));
        request.setAttribute("timeValu", props.getProperty("timeVal"));

        StatisticDetailsUtil detailsUtil = StatisticDetailsUtil.getInstance();
        detailsUtil.customizeDisplayProperties(props, userName);
        DynaActionForm statDetailsModel = (DynaActionForm) actionForm;
        // thresholdList is read after the display customization but before updateStatisticsForm,
        // and it is published on its own as selectedThreshold next to the list of all thresholds.
        String selThreshold = props.getProperty("thresholdList");
        detailsUtil.updateStatisticsForm(statDetailsModel, props);

        request.setAttribute("thresholdVector", detailsUtil.getAvailableThresholds());
        request.setAttribute("selectedThreshold", selThreshold);

        request.setAttribute("actionToPerform", "showStatistics");
        request.setAttribute("statsOperation", "modify");
        return mapping.findForward("statistics");
    }
}
