/*
 * Manages custom view scopes, which are named sets of property filters tied to a group, through
 * several dispatch methods that share one form. The show methods check the privilege and reset the
 * form. They then set a single blank row or load a stored scope's properties with setCVSForm, and
 * forward to the "customview" page with the name of the save method to call next. The save methods
 * read the form's parallel name and value arrays through getCVSProperties and pass them to
 * UserAdminUtil. removeCustomView deletes one or more scopes, and all three forward to
 * "reloadModifyGroup" with a success or failure text.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.jsp.JspUtility;
import com.adventnet.nms.util.GenericUtility;
import com.adventnet.nms.util.NmsUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

/**
 * Action Class used for creating custom view scope for a group.
 *
 */
public class CustomViewScopeAction extends DispatchAction{

    /**
     * Opens an empty scope form for a group and a named custom view, and offers the page the
     * property names known for that view.
     */
    public ActionForward customViewForm(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
        throws Exception {
        String userName = (String)request.getSession().getAttribute("userName");
        boolean isAuthorized = GenericUtility.isAuthorized(userName,"Scope Settings",false);
        if(!isAuthorized){
            request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
            return mapping.findForward("messagePage");
        }
        DynaActionForm dynForm = (DynaActionForm)form;
        // Clears values left from an earlier request so the new scope starts empty.
        dynForm.reset(mapping, request);
        String groupName = request.getParameter("groupName");            
        String customViewName = request.getParameter("customView");
        Hashtable propertyNamesTable = UserAdminUtil.getInstance().getPropertyNamesForCustomViewScope();
        // Starts the form with one blank name and value row.
        dynForm.set("rowCount",1+"");
        // Yields null when the view name is not a key of the table.
        request.setAttribute("customViewKeys",propertyNamesTable.get(customViewName));
        request.setAttribute("groupName",groupName);
        request.setAttribute("customView",customViewName);
	request.setAttribute("toPerform","addCustomView");
        return mapping.findForward("customview");
    }

    /**
     * Saves the submitted rows as a scope of the named custom view. The operation name is passed
     * as null, the reverse of updateCVS, which passes a null custom view name.
     */
    public ActionForward addCustomView(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)
        throws Exception {
        String userName = (String)request.getSession().getAttribute("userName");
        boolean isAuthorized = GenericUtility.isAuthorized(userName,"Create Scope For Group");
        if(!isAuthorized){
            request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
            return mapping.findForward("messagePage");
        }
        DynaActionForm dynForm = (DynaActionForm)form;
        Map formattedTable = dynForm.getMap();
        String groupName = request.getParameter("groupName");
        String cvsName = request.getParameter("cvsName");            
        String customViewName = request.getParameter("customView");
        
        request.setAttribute("groupName",groupName);
        Properties parsedMultipleSelectDropDownValues = getCVSProperties(formattedTable);
        boolean failure = true;
        // The helper's result is true on failure, so the first branch below reports the error.
        failure = UserAdminUtil.getInstance().createCustomViewScope(groupName,null,cvsName,customViewName,parsedMultipleSelectDropDownValues);
        if(failure){
		request.setAttribute("failure",NmsUtil.GetString("webclient.admin.cvs.update.error"));
        }else{
		request.setAttribute("success",NmsUtil.GetString("webclient.admin.cvs.update.success"));
        }   
        return mapping.findForward("reloadModifyGroup"); 
    }

    /**
     * Reopens an existing scope, named by "cvsName", for editing. It loads the stored properties
     * into the form rows and also puts them on the request.
     */
    public ActionForward showCustomView(ActionMapping mapping,
                                        ActionForm form,
                                        HttpServletRequest request,
                                        HttpServletResponse response)
        throws Exception {
        String userName = (String)request.getSession().getAttribute("userName");
        boolean isAuthorized = GenericUtility.isAuthorized(userName,"Scope Settings",false);
        if(!isAuthorized){
            request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
            return mapping.findForward("messagePage");
        }
        DynaActionForm dynForm = (DynaActionForm)form;
        dynForm.reset(mapping, request);
        
        String groupName = request.getParameter("groupName");            
        String customViewName = request.getParameter("customView");
        String cvsName = request.getParameter("cvsName");
        Hashtable propertyNamesTable = UserAdminUtil.getInstance().getPropertyNamesForCustomViewScope();
        
        SecurityXMLParserUtil parserUtil = new SecurityXMLParserUtil();
        
        Properties props = parserUtil.getViewProperties(cvsName);
        
        // Must run after the reset above, which would otherwise wipe the loaded rows.
        setCVSForm(dynForm,props);
        
        dynForm.set("cvsName",cvsName);
        request.setAttribute("cvsName",cvsName);
        request.setAttribute("CVSProps",props);
        request.setAttribute("customViewKeys",propertyNamesTable.get(customViewName));
        request.setAttribute("groupName",groupName);
        request.setAttribute("customView",customViewName);
	request.setAttribute("toPerform","addCustomView");
        return mapping.findForward("customview");
    }
    
    /**
     * Deletes scopes for a group and custom view. "selectedCVSList" is a comma-separated list of
     * scope names; when it is absent or empty, only the scope named by the "cvsName" parameter is
     * removed.
     */
    public ActionForward removeCustomView(ActionMapping mapping,
                                             ActionForm form,
                                             HttpServletRequest request,
                                             HttpServletResponse response)
        throws Exception {
        String userName = (String)request.getSession().getAttribute("userName");
        boolean isAuthorized = GenericUtility.isAuthorized(userName,"Scope Settings");
        if(!isAuthorized){
            request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
            return mapping.findForward("messagePage");
        }
        DynaActionForm dynForm = (DynaActionForm)form;
        dynForm.reset(mapping, request);
        String groupName = request.getParameter("groupName");
        String customViewName = request.getParameter("customView");
        String cvsName = request.getParameter("cvsName");            
        String selectedCVSList = request.getParameter("selectedCVSList");
        Vector cvsVector = new Vector();
        if(selectedCVSList != null && !(selectedCVSList.equals(""))){
            // Empty entries are dropped; for example, "s1,,s2" yields s1 and s2.
            StringTokenizer tokenizer = new StringTokenizer(selectedCVSList,",");
            String token = null;
            while(tokenizer.hasMoreTokens()){
                token = tokenizer.nextToken();
                if(token != null && !(token.equals("")))
                    cvsVector.add(token);
            }
        }else{
            cvsVector.add(cvsName);
        }
        boolean failure = true;
        failure = UserAdminUtil.getInstance().removeCustomViewScope(groupName,customViewName,cvsVector);
        if(failure){
		request.setAttribute("failure",NmsUtil.GetString("webclient.admin.cvs.remove.error"));
        }else{
		request.setAttribute("success",NmsUtil.GetString("webclient.admin.cvs.remove.success"));
        }
        return mapping.findForward("reloadModifyGroup"); 
    }
    
    
    /**
     * Opens the scope that limits one operation for a group, looked up by a derived name instead
     * of a submitted one.
     */
    public ActionForward showCVS(ActionMapping mapping,
                                      ActionForm form,
                                      HttpServletRequest request,
                                      HttpServletResponse response)
        throws Exception {
        String userName = (String)request.getSession().getAttribute("userName");
        boolean isAuthorized = GenericUtility.isAuthorized(userName,"Scope Settings",false);
        if(!isAuthorized){
            request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
            return mapping.findForward("messagePage");
        }
        DynaActionForm dynForm = (DynaActionForm)form;
        dynForm.reset(mapping, request);
        
        String groupName = request.getParameter("groupName");
        String operationName = request.getParameter("operationName");
        
        // For group "Admins" and operation "Delete" the name is "Admins Delete Scope"; updateCVS
        // derives the same name when none is submitted.
        String cvsName = groupName+" "+operationName+" Scope";
        
        SecurityXMLParserUtil parserUtil = new SecurityXMLParserUtil();
        
        Properties props= parserUtil.getViewProperties(cvsName);
        
        setCVSForm(dynForm,props);
        
        dynForm.set("cvsName",cvsName);
        request.setAttribute("cvsName",cvsName);
        request.setAttribute("CVSProps",props);
        
        request.setAttribute("groupName",groupName);
        request.setAttribute("operationName",operationName);
	// Unlike the custom view path, saving here goes to updateCVS.
	request.setAttribute("toPerform","updateCVS");
        return mapping.findForward("customview");
    }

    /**
     * Saves an operation scope, passing the operation name and a null custom view name to the same
     * helper that addCustomView uses.
     */
    public ActionForward updateCVS(ActionMapping mapping,
                                       ActionForm form,
                                       HttpServletRequest request,
                                       HttpServletResponse response)
        throws Exception {
        String userName = (String)request.getSession().getAttribute("userName");
        boolean isAuthorized = GenericUtility.isAuthorized(userName,"Create Scope For Group",false);
        if(!isAuthorized){
            request.setAttribute("unauthorized", NmsUtil.GetString("webclient.admin.useradmin.unauthorized"));
            return mapping.findForward("messagePage");
        }
        DynaActionForm dynForm = (DynaActionForm)form;
        Map formattedTable = dynForm.getMap();
        String groupName = request.getParameter("groupName");
        String operationName = request.getParameter("operationName");
        String cvsName = request.getParameter("cvsName");
        // Falls back to the derived name only when the parameter is missing entirely; an empty
        // string is used as given.
        if(cvsName == null){
            cvsName = groupName+" "+operationName+" Scope";
        }

        request.setAttribute("groupName",groupName);
        Properties parsedMultipleSelectDropDownValues = getCVSProperties(formattedTable);
        boolean failure = true;
        failure = UserAdminUtil.getInstance().createCustomViewScope(groupName,operationName,cvsName,null,parsedMultipleSelectDropDownValues);
        if(failure){
		request.setAttribute("failure",NmsUtil.GetString("webclient.admin.cvs.update.error"));
        }else{
		request.setAttribute("success",NmsUtil.GetString("webclient.admin.cvs.update.success"));
        }   
        return mapping.findForward("reloadModifyGroup"); 
    }

    
    /**
     * Copies scope properties into the form as two parallel arrays, with names in "cvsPropsName",
     * values in "cvsPropsValue" and "rowCount" set to the number of pairs. The order follows the
     * Properties enumeration, which is not sorted.
     */
    public void setCVSForm(DynaActionForm dynForm,Properties CVSProps){
        
        int size = CVSProps.size();
        // An empty scope still shows one blank row.
        if(size == 0){
            dynForm.set("rowCount",1+"");
            return;
        }
        dynForm.set("rowCount",(new Integer(size).toString())); 
        String[] keySet = new String[size];
        String[] valueSet = new String[size];
        int count = 0;
        Enumeration props = CVSProps.keys();
        while(props.hasMoreElements()){
            String key = (String) props.nextElement();
            String value = CVSProps.getProperty(key);
            keySet[count] = key;
            // Only the severity value is converted, with JspUtility.getName, before it reaches the
            // form; getCVSProperties applies JspUtility.getValue to it on save.
            if(key.equals("severity")){
                value = JspUtility.getName(value);
            }
            valueSet[count]=value;
            count++;
        }
        dynForm.set("cvsPropsName",keySet);
        dynForm.set("cvsPropsValue",valueSet);
        
        
    }

    /**
     * Builds the scope properties from the form's parallel arrays, pairing cvsPropsName[i] with
     * cvsPropsValue[i]. Rows with a null name or a null or blank value are skipped. The three form
     * entries are removed from the given map, and a later row with the same name overrides an
     * earlier one.
     */
    private Properties getCVSProperties(Map formattedTable){
        Properties retProps = new Properties();
        String[] cvsName = (String[])formattedTable.remove("cvsPropsName");
        String[] cvsValue = (String[])formattedTable.remove("cvsPropsValue");
        String rowCount = (String)formattedTable.remove("rowCount");  
        if(cvsName != null){
            int size = cvsName.length;
            for(int i=0;i<size;i++){
                if((cvsName[i] != null)&&(cvsValue[i] != null)&&(!cvsValue[i].trim().equals("")))
                    {
                        // A severity that parses as an integer is kept in normalized form, so "07"
                        // becomes "7". Any other text, such as a name set by setCVSForm, goes
                        // through JspUtility.getValue.
                        if( cvsName[i].equals("severity")){
                            try{
                                int test = Integer.parseInt(cvsValue[i])	;
                                cvsValue[i] = test+"";
                            }catch(Exception e){
                                cvsValue[i] = JspUtility.getValue(cvsValue[i]);
                            }
                        }
                        retProps.setProperty(cvsName[i],cvsValue[i]);
                    }
            }
        }
        // An absent name array gives an empty Properties.
        return retProps;
    }
    
        
    
}
