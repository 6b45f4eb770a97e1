/*
 * Turns the request parameters of an HTML management web interface into page text, as GET and POST
 * handling on one object. Each entry point first works out who the user is through HtmlAdaptor. It
 * then builds a ServerOperations for that user against the adaptor's MBeanServer, loads page
 * properties and creates a fresh DynamicHtml. After that it sends the request on by the "fname"
 * value and the other form fields. Error pages come from a DynErrorInterface, which is created on
 * first use if none was registered. Saved views sit in a static table shared by every instance.
 * Several POST outcomes call processGetRequest again with the same parameters, and the paging
 * flags set by processPostRequest are read there.
 */
package com.adventnet.html.dynamic;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.adaptors.html.HtmlAuthTable;
import com.adventnet.adaptors.html.HtmlPageProp;
import com.adventnet.adaptors.html.ServerOperations;
import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.servlet.http.HttpSession;

public class DynamicMain {

    private static MBeanServer server = null;

    /**
     * Replaced by a new DynamicHtml at the start of every request, including the nested
     * processGetRequest call from processPostRequest. Start and end indices set on it in a POST
     * are therefore not seen by that nested GET.
     */
    private DynamicHtml dynamic;
    private Log log;
    private HtmlInterface htmlIntf;
    /**
     * Comes from registerErrorInterface or, failing that, is created as a DynamicError on the
     * first request. Its page properties are refreshed on every request.
     */
    private DynErrorInterface htmlErrIntf;

    //Saved views, shared by all instances
    private static Hashtable viewTable = null;
    /**
     * Kept between requests on the same instance. With authentication on, it is overwritten by the
     * per-user lookup each time. Without authentication, the defaults read from file on first use
     * stay in place.
     */
    private HtmlPageProp htmlPageProp = null;

    public boolean getFromPost = false;
    private Object searchAttrbValue=null;
    private String searchAttrb=null;
    /**
     * Set by processPostRequest when setAttributeValue reports NEXT_ROW or PREV_ROW, just before
     * it calls processGetRequest. That method turns either flag into a next- or previous-row
     * request on the new DynamicHtml.
     */
    private boolean nextRowFlag=false;
    private boolean prevRowFlag=false;

    private static int count=0;

    //Constants for the error pages

    public int FORBIDDEN=403;
    /**
     * HTTP status codes handed to createErrorHtmlPage to pick the error page: 403 for FORBIDDEN
     * (declared just above), 404 for NOT_FOUND, 401 for NOT_AUTHORISED and 409 for CONFLICT.
     */
    public int NOT_FOUND=404;
    public int NOT_AUTHORISED=401;
    public int CONFLICT=409;

    /**
     * Gets the "HTML" logger and makes sure the shared view table exists.
     */
    public DynamicMain(){

        try{
            log = LogFactory.getInstance("HTML");
        }catch(InstantiationException exc){
            // If the logger cannot be created, the stack trace is printed and log stays null.
            exc.printStackTrace();
        }

        // The table is created only by the first instance; later instances reuse it, so a view
        // saved through one DynamicMain is visible to all.
        if (viewTable == null) {
            viewTable = new Hashtable();
        }

    }

    /**
     * Builds the page for a GET. params carries "fname" (the page or MBean name), "Session" (the
     * HttpSession), paging keys, attribute keys, "operations" and "view". The checks run in this
     * order: session validity, user info, the admin-only guard, logout, paging setup, attribute
     * redirection, operations, named pages, saved views, domain pages and finally MBean pages.
     */
    public String processGetRequest(Hashtable params) {

        String page = null;

        // These ints act as booleans. At most one of HashtableType, VectorType and UserDefinedType
        // is set, and only when "attrbArrayList" is present.
        int HashtableType = 0;
        int VectorType = 0;
        String UserDefinedType = null;
        String userName=null;

        log.debug("@@@@@ Inside processGetRequest @@@@@"); 

        String fileName = (String) params.get("fname");

        log.debug("The Get Request was for the file "+fileName);

        HttpSession httpSession = (HttpSession) params.get("Session");

        // A null auth table means authentication is off. In that case loggedIn stays false and
        // isAdminUser stays true, so every admin-only branch below is open.
        HtmlAuthTable authFlag = HtmlAdaptor.getHtmlAuth();

        MBeanServer mbsHtml = HtmlAdaptor.getMBeanServer();

        ServerOperations so = new ServerOperations(mbsHtml);

        boolean isAdminUser=true;
 
        boolean loggedIn=false;

        if (authFlag != null){
            boolean auth = authFlag.getAuthorisation();
            // With authentication on, a "Session" entry must be present, because its id is used to
            // find the user.
            userName = HtmlAdaptor.getUserName(httpSession.getId());

            so.setUserName(userName);
            so.setAuthorisation(auth);
  
            loggedIn=true;
            isAdminUser = authFlag.isAdminUser(userName);

            // Per-user page properties; a null result falls back to the defaults read from file
            // just below.
            htmlPageProp = HtmlAdaptor.getHtmlPageProp(userName);

        } else {
            so.setUserName(null);
            so.setAuthorisation(false);

        }


        if (htmlPageProp == null) {
            htmlPageProp = new HtmlPageProp();
            // Reads the defaults with a null user name.
            htmlPageProp.readFromFile(null);
        }


        // A new generator per request, bound to the ServerOperations that carries this request's
        // user name and authorisation.
        dynamic = new DynamicHtml (so);
        dynamic.setHtmlInterface(htmlIntf);
        // htmlIntf must already have been set through registerHtmlInterface, since it is used here
        // without a check.
        htmlIntf.setHtmlPageProp(htmlPageProp);
        dynamic.setHtmlPageProp(htmlPageProp);

        if (htmlErrIntf == null) {
            htmlErrIntf = new DynamicError(htmlPageProp);
        } else {
            htmlErrIntf.setHtmlPageProp(htmlPageProp);
        }

        // A request with no "fname" is served as the configured index page.
        if (fileName == null) {
            fileName = new String(htmlPageProp.indexFileName);
        }

        if (loggedIn){
            // Calling updateClientInfo with no name or password only checks the session, and false
            // is treated as an unknown or expired session. Requests for login or the index page
            // then get a fresh login page. Any other page gets the session-expired page.
            if (!HtmlAdaptor.updateClientInfo(httpSession.getId(), null, null)) {
                if (fileName.equals("login.html") || fileName == null ||
                (fileName.equals(htmlPageProp.indexFileName))){
                    return dynamic.generateLoginPage(true);
                } else {
                    log.trace("Session Expired");
                    return dynamic.generateSessionExpirePage();
                }
            }


            if (fileName.equals("userInfo.html")) {
                return dynamic.generateUserInfoFile();
            }

            // With authentication on, only admin users may open the "Admin" and "Services" pages;
            // others get a 401 page.
            if ((fileName.equals("Admin") || fileName.equals("Services")) && !isAdminUser) {
                //send an error page
                htmlErrIntf.setFileName(fileName);
                return htmlErrIntf.createErrorHtmlPage(NOT_AUTHORISED);
            }
        }

        // Logout saves this user's page properties to file before the session's client info is
        // removed. The user then gets a new login page.
        if (fileName.equals("logout.html") && loggedIn) {
            if (htmlPageProp != null) {
                htmlPageProp.writeIntoFile(userName);
            }
            HtmlAdaptor.deleteClientInfo(httpSession.getId(), null);
            return dynamic.generateLoginPage(true);
        }

        // Paging values are parsed with Integer.parseInt, so a non-numeric value throws
        // NumberFormatException out of this method.
        String startRow = (String) params.get("stIndex");
        String endRow = (String) params.get("endIndex");
        String nextIndex = (String) params.get("nextRow");
        String prevIndex = (String) params.get("prevRow");

        if (startRow != null) {
            dynamic.setStartIndex(Integer.parseInt(startRow));
        } 
        if (endRow != null) {
            dynamic.setEndIndex(Integer.parseInt(endRow));
        }

        // A next-row request comes either from a "nextRow" parameter or from the flag left by
        // processPostRequest.
        if (nextIndex != null || nextRowFlag) {
            dynamic.setNextRowFlag(true);
        }

        if (prevIndex != null || prevRowFlag) {
            dynamic.setPrevRowFlag(true);
        } 

        log.debug("Start Index is "+startRow);
        log.debug("End  Index is "+endRow);
        log.debug("Next Row Link is "+nextIndex);
        log.debug("Prev Row Link is "+prevIndex);

        String attrbArrayList = null;


        // An "attrbName" parameter replaces fileName, so the rest of the routing works on the
        // attribute name. Otherwise "attrbArrayList" picks the array kind. Hashtable wins over
        // Vector, and Vector wins over the named user-defined type, which may itself be null and
        // then means a plain array.
        if (params.get("attrbName") != null) {
            fileName = (String) params.get("attrbName");
        } else if ((params.get("attrbArrayList") != null)) {
            attrbArrayList = (String) params.get("attrbArrayList");

            if (params.get("HashtableType") != null) {
                HashtableType = 1;
            } else if (params.get("VectorType") != null) {
                VectorType = 1;
            } else {
                UserDefinedType = (String) params.get("UserDefinedType");
            }
        }


        // An operations request is answered before any page lookup; an empty result becomes a 409
        // page.
        if ((String) params.get("operations") != null) {
            String view = (String) params.get("view");
            String operationsHtml = dynamic.generateOperationsHtmlFile(fileName, view);
            if (operationsHtml.equals("")) {
                htmlErrIntf.setFileName(fileName);
                return htmlErrIntf.createErrorHtmlPage(CONFLICT);
            }
            return operationsHtml;
        }

        if (fileName.equals("searchpage.html")) {
            return dynamic.generateSearchFile();
        } else if (fileName.equals("aboutus.html")) {
            return dynamic.generateAboutUsFile();
        } else if (fileName.equals("register.html") || fileName.equals("unregister.html")) {                
            if (loggedIn) {
                if (!isAdminUser) {
                    log.debug ("Ordinary Users not authorised to register/Unregister");
                    htmlErrIntf.setFileName(fileName);
                    return htmlErrIntf.createErrorHtmlPage(NOT_AUTHORISED);
                } else {
                    if (fileName.equals("register.html")) {
                        return dynamic.generateRegisterFile();
                    } else if (fileName.equals("unregister.html")) {
                        return dynamic.generateUnRegisterFile();
                    }
                }
            } else { 
                if (fileName.equals("register.html")) {
                    return dynamic.generateRegisterFile();
                } else if (fileName.equals("unregister.html")) {
                    return dynamic.generateUnRegisterFile();
                }
            }
        }      

        // Of the three view-management pages, only the delete form needs the shared view table, to
        // list the saved views.
        if (fileName.equals("viewoptions.html") || fileName.equals("newview.html") || fileName.equals("deleteview.html")) {
            if (fileName.equals("viewoptions.html")) {
                return dynamic.generateViewOptions();
            } else if (fileName.equals("newview.html")) {
                return dynamic.generateNewView();
            } else if (fileName.equals("deleteview.html")) {
                return dynamic.generateDeleteView(viewTable);
            }
        }

        // A saved view name wins over the built-in page names below and over MBean names. If the
        // generator returns an empty view, an error page is shown instead, with the view name
        // HTML-escaped.
        if (viewTable.get(fileName) != null) {
            String viewHtml = dynamic.generateViewForViewName(fileName, viewTable);
            if (viewHtml.equals("")) {
                viewHtml = htmlErrIntf.createHtmlPage("Error in displaying the view "+escapeHtml(fileName),"Invalid View !!!");
            }
            return viewHtml;
        } 

        if (fileName.equals("options.html")) {
            return dynamic.generateOptionsHtmlFile();
        } else if (fileName.equals("pageproperties.html")) {
            return dynamic.generatePageProperties();
        } else if (fileName.equals("notif.html")) {
            String buff = null;
            String tempStartIndex = (String) params.get("stIndex");
            String tempEndIndex = (String) params.get("endIndex");
            // With no start index the first page of notifications is shown from 0 to numRows-1;
            // for example, numRows 10 gives rows 0 to 9.
            if (tempStartIndex == null) {
                buff = dynamic.generateNotificationFile(0, htmlPageProp.numRows-1);
            } else {
                buff = dynamic.generateNotificationFile(Integer.parseInt(tempStartIndex), Integer.parseInt(tempEndIndex));
            }
            // A null result means there is nothing to list, which gets its own message page rather
            // than an error code.
            if (buff == null) {
                return htmlErrIntf.createHtmlPage("There are no notificatinons generated by the agent.", "No Notifications !!!");
            } else {
                return buff;
            }
        } else if (fileName.equals(htmlPageProp.indexFileName) || (fileName.equals("top.html")) || (fileName.equals("mainpage.html"))) {
            return dynamic.generateIndexFile(fileName, loggedIn, isAdminUser, viewTable);
        }else if(fileName.indexOf(":")==-1){

           // A name without a colon is treated as a domain, because a JMX ObjectName always has a
           // colon between domain and key properties. A null result gives a 404 page.
           log.debug("Request for generating Index File"); 
           String domainHtml=dynamic.generateDomainIndexFile(fileName);
           if(domainHtml==null){
   
              htmlErrIntf.setFileName(fileName);
              return htmlErrIntf.createErrorHtmlPage(NOT_FOUND);

           }else{
               
               return domainHtml;

           }

       
        }else if (!fileName.equals(htmlPageProp.indexFileName)) {
            // Names with a colon are MBean object names. An attribute-array request is sent by the
            // type chosen earlier, and each kind gets the "view" parameter.
            if(fileName.indexOf(":")!= -1){
                if (attrbArrayList != null){

                    if (HashtableType != 0) {
                        String view = (String) params.get("view");

                        return dynamic.generateHashtableHtmlFile(fileName, attrbArrayList, view);
                    } else if (VectorType != 0){
                        String view = (String) params.get("view");


                        return dynamic.generateVectorHtmlFile(fileName, attrbArrayList, view);
                    } else if (UserDefinedType != null){
                           
                        String view = (String) params.get("view");

                        return dynamic.generateUserDefinedTypeHtmlFile(fileName, attrbArrayList, view, UserDefinedType);
                    } else {
                        String view = (String) params.get("view");
                        return dynamic.generateAttrbArrayHtmlFile(fileName, attrbArrayList, false, false, view);
                    }
                } else {
                    try {
                        String buffer = "";
                        String view = (String) params.get("view");
                        // Otherwise the MBean is shown as a table or as scalar attributes. An
                        // empty result, or any exception (which is logged), gives a 403 page.
                        if (!dynamic.isTable(fileName)) {
                            buffer = dynamic.generateScalarHtmlFile(fileName, view);
                        } else {
                            buffer = dynamic.generateTableHtmlFile(fileName, view);
                        }

                        if (buffer.equals("")) {
                            htmlErrIntf.setFileName(fileName);
                            return htmlErrIntf.createErrorHtmlPage(FORBIDDEN);
                        } else {
                            return buffer;
                        }

                    } catch (Exception e){
                        log.error(e.getMessage(), e);
                        htmlErrIntf.setFileName(fileName);
                        return htmlErrIntf.createErrorHtmlPage(FORBIDDEN);
                    }
                }
            }
        }
        // Returns null if no branch above produced a page.
        return page;
    }

    /**
     * Handles a POST and returns page text, or "" when no branch produces one. Besides "fname" and
     * "Session", the form may carry "user" and "passwd" for login, view fields, page-property
     * fields, paging, button names and attribute values.
     */
    public String processPostRequest(Hashtable postParams){
        String userName = null;
        String page = "";

        log.debug("@@@@@ Inside processPostRequest @@@@@");

        String fileName = (String) postParams.get("fname");

        log.debug("The Post Request was for the file "+fileName);

        HttpSession httpSession = (HttpSession) postParams.get("Session");

        HtmlAuthTable authFlag = HtmlAdaptor.getHtmlAuth();

        MBeanServer mbsHtml = HtmlAdaptor.getMBeanServer();

        ServerOperations so = new ServerOperations(mbsHtml);

        boolean isAdminUser = true;

        boolean loggedIn = false;

        if (authFlag != null) {
            boolean auth = authFlag.getAuthorisation();
            userName = HtmlAdaptor.getUserName(httpSession.getId());

            so.setUserName(userName);
            so.setAuthorisation(auth);

            loggedIn = true;
            isAdminUser = authFlag.isAdminUser(userName);
            // During a login POST the session has no user yet, so the page properties are looked
            // up by the posted "user" field instead.
            String userNameTemp = (String) postParams.get("user");

            if (userName == null) {
                htmlPageProp = HtmlAdaptor.getHtmlPageProp(userNameTemp);
            } else {
                htmlPageProp = HtmlAdaptor.getHtmlPageProp(userName);
            }

        }else {
            so.setUserName(null);
            so.setAuthorisation(false);
        }

        if (htmlPageProp == null) {
            htmlPageProp = new HtmlPageProp();
            htmlPageProp.readFromFile(null);
        }


        dynamic = new DynamicHtml (so);

        dynamic.setHtmlInterface(htmlIntf);
        dynamic.setHtmlPageProp(htmlPageProp);

        if (htmlErrIntf == null) {
            htmlErrIntf = new DynamicError(htmlPageProp);
        } else {
            htmlErrIntf.setHtmlPageProp(htmlPageProp);
        }


        String name = null;
        String passwd = null;

        name = (String) postParams.get("user");
        passwd = (String) postParams.get("passwd");

        // A login.html POST without the "login" field counts as an expired session. A real login
        // POST skips the session check, because it sets up the session itself. Every other page
        // needs the session to pass updateClientInfo.
        if(loggedIn) {
            if (fileName.equals("login.html") && (postParams.get("login")==null)) {
                log.trace("Session Expired");
                return dynamic.generateSessionExpirePage();
            } else if (!fileName.equals("login.html")) {
                if (!HtmlAdaptor.updateClientInfo(httpSession.getId(), null, null)) {
                    log.trace("Session Expired");
                    return dynamic.generateSessionExpirePage();
                } 

            }
        } 

        if (loggedIn){            
            if (fileName.equals("login.html")) {
                // If the user or password field is missing, the login form is shown again, this
                // time not as a fresh login page.
                if ((name==null) || (passwd==null)) {
                    return dynamic.generateLoginPage(false);
                } else {
                    HtmlAuthTable htmlAuth = HtmlAdaptor.getHtmlAuth();
                    // Binding the posted credentials to this session decides the login. On
                    // success, the admin flag is taken from the posted name, not the session user,
                    // and the index page is returned.
                    boolean remLogin = HtmlAdaptor.updateClientInfo(httpSession.getId(), name, passwd);
                    if (remLogin == true) {
                        String check = (String) postParams.get("chLogin");
                        isAdminUser = authFlag.isAdminUser(name);
                        return dynamic.generateIndexFile(htmlPageProp.indexFileName, loggedIn, isAdminUser, viewTable);
                    } else {
                        return dynamic.generateLoginPage(false);
                    }
                }
            }

            // Works as the GET logout: saves the user's page properties, then drops the session's
            // client info.
            if (fileName.equals("logout.html")) {
                // Write into File 

                if (htmlPageProp != null) {
                    htmlPageProp.writeIntoFile(userName);
                }

                //Delete information from Hashtable

                HtmlAdaptor.deleteClientInfo(httpSession.getId(), null);
                return dynamic.generateLoginPage(true);
            }

            if ((fileName.equals("Admin") || fileName.equals("Services")) && !isAdminUser) {
                //send an error page
                htmlErrIntf.setFileName(fileName);
                return htmlErrIntf.createErrorHtmlPage(NOT_AUTHORISED);
            }

        }


        // View management. newview.html returns the view-builder page, or a no-name error if the
        // result is empty. listmbeans.html saves a view into the shared table. deleteview.html
        // removes the view named in "cboDelete".
        if (fileName.equals("newview.html") || fileName.equals("deleteview.html") || fileName.equals("listmbeans.html")) {
            if (fileName.equals("newview.html")) {
                String newViewHtml = dynamic.processNewView(postParams);
                if (newViewHtml.equals("")) {
                    return htmlErrIntf.createHtmlPage("Error !!! You have not provided any name for the view !!!", "Invalid View !!!");
                } else {
                    return newViewHtml;
                }
            } else if (fileName.equals("listmbeans.html")) {
                if (dynamic.processSaveView(postParams, viewTable)) {
                    String viewName = (String) postParams.get("viewname");
                    // The view name is first URL-encoded for the query string and then
                    // HTML-escaped for the href attribute. For example, "a b&c" becomes "a+b%26c"
                    // in the link and "a b&amp;c" in the visible text.
                    return (new DynamicError(htmlPageProp)).createHtmlPage("Your view </font>&nbsp;&nbsp;<a href=\""+htmlPageProp.servletName+"?fname="+escapeHtml(encodeUrlParam(viewName))+"\"><font face=\""+htmlPageProp.fontFace+"\" size = \""+htmlPageProp.fontSize+"\">"+escapeHtml(viewName)+"</font></a>&nbsp;&nbsp; <font face=\""+htmlPageProp.fontFace+"\" color = \""+htmlPageProp.fontColor+"\" size = \""+htmlPageProp.fontSize+"\"> is successfully saved !!!", "ViewCreation Successful");
                } else {
                    return htmlErrIntf.createHtmlPage("Error in creating a view !!!", "Invalid View");
                }
            } else if (fileName.equals("deleteview.html")){
                if (dynamic.processDeleteView(postParams, viewTable)) {
                    // escapeHtml turns a missing "cboDelete" value into the text "null".
                    return htmlErrIntf.createHtmlPage("The view "+escapeHtml(postParams.get("cboDelete"))+"is sucessfully deleted. ", "Delete Successful");
                } else {
                    return htmlErrIntf.createHtmlPage("Warning !!! The view "+escapeHtml(postParams.get("cboDelete"))+"is not deleted. ", "Delete UnSuccessful");
                }
            }
        }


        // A null result from the property form gives a 403 page. Otherwise the new properties are
        // stored under the user name, or "" without a user, and given to the generator. They are
        // written to file here only when the name is ""; named users' properties are written at
        // logout.
        if (fileName.equals("pageproperties.html")) {
            HtmlPageProp temphtmlPageProp = dynamic.processPageProperties(postParams);
            if (temphtmlPageProp == null) {
                htmlErrIntf.setFileName(fileName);
                return htmlErrIntf.createErrorHtmlPage(FORBIDDEN);
            } else {
                if (userName == null) {
                    userName = "";
                }
                HtmlAdaptor.setHtmlPageProp(userName, temphtmlPageProp);
                dynamic.setHtmlPageProp(temphtmlPageProp);
                if (userName.equals("")) {
                    temphtmlPageProp.writeIntoFile(userName);
                }

                return dynamic.generatePageProperties();
            }
        }

        // POST paging defaults run from 1 to numRows; for example, numRows 10 gives 1 to 10. This
        // differs from the 0-based default of the GET notification page.
        String stIndex = (String) postParams.get("stIndex");
        String endIndex = (String) postParams.get("endIndex");


        if (stIndex != null) {
            dynamic.setStartIndex(Integer.parseInt(stIndex));
        } else {
            dynamic.setStartIndex(1);
        }

        if (endIndex != null) {
            dynamic.setEndIndex(Integer.parseInt(endIndex));
        } else {
            dynamic.setEndIndex(htmlPageProp.numRows);
        }


        String arrType = (String) postParams.get("arrayType");

        // For register and unregister, "cancel" goes back to the main page and "operationOk" shows
        // the form again. Any other submit is handled by processAdminRequest, whose page is read
        // from dynamic.page. With authentication on, only admins get this far.
        if ((fileName.equals("register.html") || (fileName.equals("unregister.html")))){
            if (loggedIn) {    
                if (isAdminUser) {
                    if ((String)postParams.get("cancel")==null) {
                        String finishButton = (String)postParams.get("operationOk");
                        if (finishButton != null) {
                            if (fileName.equals("register.html")) {
                                return dynamic.generateRegisterFile();
                            } else if (fileName.equals("unregister.html")) {
                                return dynamic.generateUnRegisterFile();
                            }
                        }
                        dynamic.processAdminRequest(postParams);
                        return dynamic.page;
                    } else {
                        //return index page
                        return dynamic.generateIndexFile("mainpage.html", loggedIn, isAdminUser, viewTable);
                    }
                } else {
                    htmlErrIntf.setFileName(fileName);
                    return htmlErrIntf.createErrorHtmlPage(NOT_AUTHORISED);
                }
            } else {

                if ((String)postParams.get("cancel")==null) {
                    String finishButton = (String)postParams.get("operationOk");
                    if (finishButton !=null) {

                        if (fileName.equals("register.html")) {
                            return dynamic.generateRegisterFile();
                        } else if (fileName.equals("unregister.html")) {

                            return dynamic.generateUnRegisterFile();
                        }

                    }
                    dynamic.processAdminRequest(postParams);
                    return dynamic.page;

                } else {
                    //return index page
                    return dynamic.generateIndexFile("mainpage.html", loggedIn, isAdminUser, viewTable);
                }
            }
        } else if (fileName.equals("searchpage.html")) {
            // The search generator gets the admin flag along with the form.
            return dynamic.processSearchRequest(postParams, isAdminUser);
        } else {
            String fname = (String)postParams.get("fname");

            // For array attributes, the posted keys are scanned. Any key containing "$chrow$" sets
            // a local flag that shadows the field of the same name. The first key with a comma
            // after its first character gives firstToken, the text before that comma; for example,
            // "Items,3" gives "Items". Hashtable enumeration order decides which comma key is
            // found first.
            if (arrType != null) {
                Enumeration postKeys = postParams.keys();
                String key = null;
                String firstToken = null;
            
                // set when a "$chrow$" key is posted
                int prevRowFlag = 0;

                while (postKeys.hasMoreElements()){
                    key = (postKeys.nextElement()).toString();
                    if (key.indexOf("$chrow$") != -1) {
                        prevRowFlag = 1;
                        continue;
                    }
                    if (key.indexOf(",")>0){
                        firstToken = new StringTokenizer(key,",").nextToken(",");
                        break;
                    }

                }

                // If no comma key was posted, the array name comes from the "arrayList" field.
                if (firstToken == null) {
                    firstToken = (String) postParams.get("arrayList");
                }

                if (fname != null) {
                    // Buttons are checked in this order: new row, refresh or cancel, delete row
                    // (only when no "$chrow$" key was seen), then a plain value update.
                    // setAttributeValue returns POST_ERROR for a 403 page and DO_OPER to redraw
                    // the array; any other result gives "".
                    if (postParams.get("newRowButton") !=null) {
                        return dynamic.generateAttrbArrayHtmlFile(fname, firstToken, true, false, (String) postParams.get("view"));
                    } else if ((postParams.get("refreshButton") != null) || (postParams.get("cancelButton") != null)) {
                        return dynamic.generateAttrbArrayHtmlFile(fname, firstToken, false, false, (String) postParams.get("view"));
                    } else if ((postParams.get("deleteRowButton") != null) && (prevRowFlag == 0)) {
                        return dynamic.generateAttrbArrayHtmlFile(fname, firstToken, false, true, (String) postParams.get("view"));
                    } else {
                        int ret = dynamic.setAttributeValue(postParams);
                        if (ret == dynamic.POST_ERROR) {
                            htmlErrIntf.setFileName(fname);
                            return htmlErrIntf.createErrorHtmlPage(FORBIDDEN);
                        } else if (ret == dynamic.DO_OPER) {
                            return dynamic.generateAttrbArrayHtmlFile(fname, firstToken, false, false, (String) postParams.get("view"));
                       }  else {
                            return page;
                       }
                    }

               
                
                } else {
                    return page;
                }
               
            } else if (arrType == null) {
                // For plain attributes, the return code of setAttributeValue decides the reply.
                // REFRESH, CANCEL, NEXT_ROW and PREV_ROW all call processGetRequest again with the
                // same POST parameters, so "fname", "view" and the paging keys drive the GET
                // routing.
                int retVal = dynamic.setAttributeValue(postParams);
                if (retVal == dynamic.NEW_ROW) {
                    String attrb = (String) postParams.get("attrbName");
                    if (attrb != null) {
                        String view = (String) postParams.get("view");
                        // NEW_ROW shows the new-row form for "attrbName"; an empty result gives a
                        // 403 page, and a missing attrbName falls through to "".
                        String tempBuf = dynamic.generateNewRowHtmlFile(attrb, view);
                        if (tempBuf.equals("")) {
                            htmlErrIntf.setFileName(attrb);
                            return htmlErrIntf.createErrorHtmlPage(FORBIDDEN);
                        } else {
                            return tempBuf;
                        }
                    }

                } else if (retVal == dynamic.REFRESH) {
                    return processGetRequest(postParams);
                } else if (retVal == dynamic.CANCEL) {
                    return processGetRequest(postParams);
                } else if (retVal == dynamic.NEXT_ROW) {
                    nextRowFlag = true;
                    return processGetRequest(postParams);
                } else if (retVal == dynamic.PREV_ROW) {
                    prevRowFlag = true;
                    return processGetRequest(postParams);
                } else if (retVal == dynamic.POST_ERROR) {
                    htmlErrIntf.setFileName(fname);
                    return htmlErrIntf.createErrorHtmlPage(FORBIDDEN);
                } else if (retVal == dynamic.DO_OPER) {
                    // After an operation on "Admin:type=HtmlAuth", the session is checked again,
                    // and the session-expired page is returned if it no longer passes.
                    if (fname.equals("Admin:type=HtmlAuth")) {

                        if (!HtmlAdaptor.updateClientInfo(httpSession.getId(), null, null)) {
                            log.trace("Session Expired");
                            return dynamic.generateSessionExpirePage();
                        }

                    }
                    // Returns the page text held in dynamic.page after the operation.
                    return dynamic.page;
                }
            }
            return page;

        }
       
    }



    /**
     * Replaces the error-page generator used by both request methods. Page properties are pushed
     * into it on each request.
     */
    public void registerErrorInterface(DynErrorInterface errIntf) {
        this.htmlErrIntf = errIntf;
    }

    /**
     * Must be called before processGetRequest, which passes page properties to this interface
     * without a null check.
     */
    public void registerHtmlInterface(HtmlInterface intf) {
        this.htmlIntf = intf;
    }

    /**
     * Replaces the five characters < > & " and ' with HTML entities and copies all other
     * characters as they are. For example, <a href='x'> becomes &lt;a href=&#39;x&#39;&gt;. A null
     * value becomes the text "null" through String.valueOf.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Form-encodes the value as UTF-8, so a space becomes "+" and "&" becomes "%26". A null value
     * is encoded as the text "null". Every Java platform must support UTF-8, so the fallback to
     * the raw value is there only to satisfy the checked exception.
     */
    private static String encodeUrlParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
