/*
 * Struts dispatch handlers for the trap parser admin pages. Each handler first checks the session
 * user against a permission ("Get Trap Parsers" to list MIB files, "Set Trap Parsers" for
 * everything else); if that fails it forwards to "messagePage" with an authorization message.
 * Otherwise it reads the selected parser names or a file name from request parameters and hands
 * the work to the TrapParserUtil singleton. It then sets a successMsg or failureMsg request
 * attribute. Every handler except loadParsers then reloads parsersList and both permission flags
 * and forwards to "parsers", so the page redraws from the current repository. The class keeps no
 * state between requests.
 */
package com.adventnet.nms.webclient.trapparser;

import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.text.MessageFormat;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.actions.DispatchAction;

/**
 * This class performs operations on trap parsers enables the parsers, disable
 * them, delete them from repository. Loads the parser from the MIB. Loads the
 * parsers from file to repository.
 */
public class TrapParserOperationsAction extends DispatchAction
{

    /**
     * Enables the particular parser.
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward enableTheParser(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
    {
        // getSession() creates a session if none exists; the user name stored under "userName" is
        // the only identity the permission checks below use.
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        // Authorization runs before any parameter is read, so a refused user never reaches
        // TrapParserUtil.
        if (!GenericUtility.isAuthorized(userName, "Set Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            // This handler resolves the message key to text through NmsUtil.GetString before
            // wrapping it. The other handlers give ActionMessage the raw key instead.
            messages.add("message", new ActionMessage(NmsUtil
                    .GetString("webclient.fault.trapparser.authorization.failure")));
            // The attribute name is the value of Struts' Globals.MESSAGE_KEY, which is where
            // Struts message tags on the forwarded page look for messages.
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }

        // "rowSelection" carries one value per checked row; the array is null when no row was
        // checked.
        String[] parserNames = request.getParameterValues("rowSelection");
        // This guard must stay ahead of the name-joining loop, which reads parserNames[0] and
        // would throw on an empty array.
        if (parserNames == null || parserNames.length == 0)
            return noParserSelected(mapping, request, userName);

        // TrapParserUtil.enableTheParser catches and logs any exception and returns nothing, so
        // this handler goes on to the success message whatever the outcome.
        TrapParserUtil.getInstance().enableTheParser(parserNames);
        // Joins the names for the message, seeded with the first element; for {"a","b","c"} the
        // loop runs for i = 1 and 2 and yields "a, b, c".
        int length = parserNames.length, i = 1;
        String names = parserNames[0];
        for (; i < length; ++i)
            names = new StringBuffer().append(names).append(", ").append(
                    parserNames[i]).toString();
        // MessageFormat fills the resource string's placeholder with the joined names, so the page
        // text lists every parser acted on.
        String successMsg = MessageFormat.format(NmsUtil
                .GetString("webclient.fault.trapparser.operations.enabled.success"),
                names);
        request.setAttribute("successMsg", successMsg);
        // The list is reread after the change, so the page shows each parser's new enabled flag
        // rather than the state from before this request.
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        // Both permission flags are recomputed on every request and passed as Boolean attributes
        // for the page to read.
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));
        return mapping.findForward("parsers");
    }

    /**
     * Disables the particular parser.
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward disableTheParser(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        if (!GenericUtility.isAuthorized(userName, "Set Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(

            "webclient.fault.trapparser.authorization.failure"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }

        String[] parserNames = request.getParameterValues("rowSelection");
        if (parserNames == null || parserNames.length == 0)
            return noParserSelected(mapping, request, userName);

        // Disabling uses the same TrapAPI call as enabling, with false as the flag. Exceptions are
        // logged inside the utility, as for enable.
        TrapParserUtil.getInstance().disableTheParser(parserNames);

        int length = parserNames.length, i = 1;
        String names = parserNames[0];
        for (; i < length; ++i)
            names = new StringBuffer().append(names).append(", ").append(
                    parserNames[i]).toString();
        String successMsg = MessageFormat.format(NmsUtil
                .GetString("webclient.fault.trapparser.operations.disabled.success"),
                names);
        request.setAttribute("successMsg", successMsg);
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));
        return mapping.findForward("parsers");
    }

    /**
     * Deletes the particular parser from the repository.
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward deleteTheParser(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        if (!GenericUtility.isAuthorized(userName, "Set Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(

            "webclient.fault.trapparser.authorization.failure"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }

        String[] parserNames = request.getParameterValues("rowSelection");
        if (parserNames == null || parserNames.length == 0)
            return noParserSelected(mapping, request, userName);

        // The names are joined before the delete, so both the success and the failure text can
        // list them.
        int length = parserNames.length, i = 1;
        String names = parserNames[0];
        for (; i < length; ++i)
            names = new StringBuffer().append(names).append(", ").append(
                    parserNames[i]).toString();

        // deleteTheParser returns false both when TrapAPI reports failure and when the call
        // throws, so either case leads to the failure message.
        if (TrapParserUtil.getInstance().deleteTheParser(parserNames))
        {
            String successMsg = MessageFormat.format(NmsUtil
                    .GetString("webclient.fault.trapparser.operations.delete.success"),
                    names);
            request.setAttribute("successMsg", successMsg);
         } else
        {
            String failureMsg = MessageFormat.format(NmsUtil
                    .GetString("webclient.fault.trapparser.operations.delete.failure"),
                    names);
            request.setAttribute("failureMsg", failureMsg);
        }
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));
        return mapping.findForward("parsers");
    }

    /**
     * This is the shared empty-selection path for enable, disable and delete. It sets a fixed
     * English failureMsg, not a resource string, and still reloads the list and flags so the
     * parsers page renders normally.
     */
    private ActionForward noParserSelected(ActionMapping mapping,
            HttpServletRequest request, String userName)
    {
        request.setAttribute("failureMsg", "No TrapParsers selected");
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));
        return mapping.findForward("parsers");
    }

    /**
     * Lists the files of the MIB directory on the page, If user want to load
     * parsers from the MIB.
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward loadParsers(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        // Listing MIB files needs only the read permission, unlike every other operation here.
        if (!GenericUtility.isAuthorized(userName, "Get Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(

            "webclient.fault.trapparser.authorization.failure"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }
        // File.list gives the bare entry names in the MIB directory, or null if the directory is
        // missing or cannot be read. The page receives whichever results.
        request.setAttribute("mibsList", (new File(NmsUtil.MIBDIR)).list());
        return mapping.findForward("loadparsers");
    }

    /**
     * Loads trap parsers from selected MIB File( which is located in the MIB
     * directory).
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward loadParsersFromMIB(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        if (!GenericUtility.isAuthorized(userName, "Set Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(
                    "webclient.fault.trapparser.authorization.failure"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }
        // selectedMib is a name relative to the MIB directory. The utility appends it to
        // NmsUtil.MIBDIR and refuses any path that resolves outside that directory.
        String selectedMib = request.getParameter("selectedMib");
        // Overwriting is on whenever this parameter is present, whatever its value, because
        // newTrapParsersList tests only for null.
        String overwrite = request.getParameter("overWriteParsers");
        Properties properties = TrapParserUtil.getInstance()
                .loadParsersFromMIB(selectedMib, overwrite);
        // If the utility hit an exception it returns empty Properties. In that case this else
        // branch stores a null failureMsg.
        if(properties.containsKey("Success")){
        request.setAttribute("successMsg",properties.getProperty("Success"));
        }else{
        request.setAttribute("failureMsg",properties.getProperty("Failure"));
        }
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));

        return mapping.findForward("parsers");
    }

    /**
     * Loads trap parsers from Parser File.
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward loadParsersFromFile(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response)
    {
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        if (!GenericUtility.isAuthorized(userName, "Set Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(
                    "webclient.fault.trapparser.authorization.failure"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }
        String parserFileName = request.getParameter("parserFileName");
        String overwrite = request.getParameter("overWriteParsers");
        Properties properties = TrapParserUtil.getInstance()
                .loadParsersFromFile(parserFileName, overwrite);
        // The else-if means that an empty Properties from the utility's exception path sets
        // neither message, so the page shows only the refreshed list.
        if(properties.containsKey("Success")){
        request.setAttribute("successMsg",properties.getProperty("Success"));
        }else if ( properties.containsKey("Failure")){
        request.setAttribute("failureMsg" , properties.getProperty("Failure"));
        }
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));

        return mapping.findForward("parsers");
    }

    /**
     * Saves the selected parser to the file.
     * 
     * @param mapping the <code>ActionMapping</code>.
     * @param form the <code>ActionForm</code>.
     * @param request the <code>HttpServletRequest</code>.
     * @param response the <code>HttpServletResponse</code>.
     * 
     * @return <code>Actionforward</code>.
     */
    public ActionForward saveParsersToFile(ActionMapping mapping,
            ActionForm form, HttpServletRequest request,
            HttpServletResponse response) throws Exception
    {
        // Exceptions from TrapParserUtil.saveParsersToFile are not caught here and propagate to
        // the Struts dispatcher.
        HttpSession session = request.getSession();
        String userName = (String) session.getAttribute("userName");
        if (!GenericUtility.isAuthorized(userName, "Set Trap Parsers"))
        {
            ActionMessages messages = new ActionMessages();
            messages.add("message", new ActionMessage(
                    "webclient.fault.trapparser.authorization.failure"));
            request.setAttribute("org.apache.struts.action.ACTION_MESSAGE",
                    messages);
            return mapping.findForward("messagePage");
        }

        // fileName is passed unchanged to TrapParserUtil.saveParsersToFile, which hands it to
        // TrapAPI along with the parsers looked up by the selected names.
        String fileName = request.getParameter("fileName");
        String[] trapParserNames = request.getParameterValues("rowSelection");
        // The list and flags are set before branching, so the save outcome and the empty-selection
        // case both render the same page.
        request.setAttribute("parsersList", TrapParserUtil.getInstance()
                .getTrapParserList());
        request.setAttribute("setTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Set Trap Parsers")));
        request.setAttribute("getTrapParsers", new Boolean(GenericUtility
                .isAuthorized(userName, "Get Trap Parsers")));
        // Saving is attempted only when at least one row was selected; otherwise the else branch
        // reports a fixed message.
        if ((trapParserNames != null) && (trapParserNames.length != 0))
        {
            Properties properties = TrapParserUtil.getInstance()
                    .saveParsersToFile(fileName, trapParserNames);
            // The utility's save path sets exactly one of the two keys, so one message attribute
            // is set here.
            if(properties.containsKey("Success")){
            request.setAttribute("successMsg",properties.getProperty("Success"));
            }else if ( properties.containsKey("Failure")){
            request.setAttribute("failureMsg" , properties.getProperty("Failure"));
            }
          return mapping.findForward("parsers");
        }else {
          // This is a fixed English string rather than a resource key, like the one
          // noParserSelected uses.
          request.setAttribute("failureMsg", "No TrapParsers to be saved to File" );
        return mapping.findForward("parsers");
        
        }
        
    }

}
