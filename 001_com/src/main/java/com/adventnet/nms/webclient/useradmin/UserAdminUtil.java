/*
 * Wraps the server's authorization admin API for the web client's user administration screens. The
 * API is looked up once by name through NmsUtil and used both as a CustomViewScopeAPI and, through
 * casts, as an AuthorizationAdmin. Callers take the shared instance from getInstance. They then
 * read groups, users, views and custom view scopes, or rewrite the view-to-group,
 * operation-to-view and user-to-group assignments, often by removing an assignment and adding it
 * again. Many methods catch every exception and report failure as false, null or a partly filled
 * result, while assignOperationsToView and removeOperationsFromView throw instead.
 */
package com.adventnet.nms.webclient.useradmin;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.security.authorization.AuthorizationAdmin;
import com.adventnet.security.authorization.AuthorizationException;
import com.adventnet.security.authorization.AuthorizedViewObject;
import com.adventnet.security.authorization.CustomViewScopeAPI;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Holds no per-instance state: every method works through the static authAdmin, which the
 * constructor sets, so no method can be used before getInstance has run once.
 */
public class UserAdminUtil
{
   /**
    * Created on the first getInstance call and returned by every later call.
    */
   private static UserAdminUtil handle = null;
   /**
    * Set by the constructor; each method reaches the authorization server through this one object,
    * casting it to AuthorizationAdmin for group, user, view and operation calls.
    */
   private static CustomViewScopeAPI authAdmin=null;


   //Access Definition
  private UserAdminUtil()
  {
     // The returned object must implement both CustomViewScopeAPI and AuthorizationAdmin, since
     // later methods cast it to each.
     authAdmin = (CustomViewScopeAPI)NmsUtil.getAPI("NmsAuthAdminAPI");
  }

  /**
   * Builds the instance, and so looks up the API, only when none exists yet.
   */
  public static UserAdminUtil getInstance()
  {
     if(handle == null)
     {
        handle = new UserAdminUtil();
     }
     return handle;
  }


  /**
   * For each group, maps each custom view scope name to the views the group and the scope share.
   * For example, group g with views [a,b] and scope s with [b,c] gives g -> {s -> [b]}. A scope
   * with no shared view maps to a one-element Vector holding "NULL" rather than to an empty one.
   * If an exception is thrown, the groups finished so far are returned.
   */
  public Hashtable getAllCustomViewScope1()
  {
     Hashtable ht = new Hashtable();

      try
      {
               Vector groups = ((AuthorizationAdmin)authAdmin).getAllGroups();
               Vector customViewScope = authAdmin.getAllCustomViewScope();
               for(int i=0;i<groups.size();i++)
               {
                       String groupName = (String)groups.elementAt(i);
                       // Read once per group and reused for every scope in the inner loop.
                       Vector viewsForOneGroup = ((AuthorizationAdmin)authAdmin).getAllViewNames(groupName);
                       Hashtable customViewScopeGroup=new Hashtable();
                       for(int j=0;j<customViewScope.size();j++)
                       {
                               String CVScopeName=(String)customViewScope.elementAt(j);
                               Vector viewsForOneCVSCope=this.authAdmin.getViewsForCVScope(CVScopeName);
                               Vector commonViews=get_Common(viewsForOneGroup,viewsForOneCVSCope);
                              // Callers get the string "NULL" instead of an empty Vector for a
                              // scope in which the group has no view.
                              if(commonViews.size() == 0)
                                         commonViews.addElement("NULL");
                              customViewScopeGroup.put(CVScopeName,commonViews);
                       }

                       ht.put(groupName,customViewScopeGroup);
               }

           return ht;
      }
    catch (Exception e)
    {
         e.printStackTrace();
         NmsLogMgr.MISCERR.fail
                              ( NmsUtil.GetString("UserAdminUtil : Exception while getting audit details ")+e.getMessage(),null);
    }

   return ht ;
  }


 /**
  * Returns false, after printing the stack trace, when the admin call throws; otherwise true.
  */
 public boolean removeOperation(String operation)
 {
    try
      {

         ((AuthorizationAdmin)authAdmin).removeOperation(operation);
      }
     catch(Exception e)
      {
         e.printStackTrace();
      return false;
      }
     return true;
  }

 public boolean addOperation(String operName,String operModuleName)
 {
   try
   {
     // Null and the empty string both reach the server as a null module name.
     if((operModuleName==null) || (operModuleName.equals("")))
       ((AuthorizationAdmin)authAdmin).addOperation(operName,null);
     else
      ((AuthorizationAdmin)authAdmin).addOperation(operName,operModuleName);
     return true;
   }
   catch(Exception e)
   {
     e.printStackTrace();
    return false;
   }
 }

  /**
   * Returns null when the call throws, so callers must check for null.
   */
  public Properties[] getCriteria(String selectedResourceId,String CVScopeName)
  {
         Properties [] propsArr=null;
             try
             {
                propsArr=authAdmin.getCriteria(selectedResourceId,CVScopeName);
             }
             catch(Exception e)
             {
                 e.printStackTrace();

             }
             return propsArr;
  }

  /**
   * Same call as getCVScopeForView, but a failure is only printed, not logged; returns null on
   * failure.
   */
  public Vector getCVScopeForView1(String viewName)
  {
    Vector views=null;
     try
     {
       views=authAdmin.getCVScopeForView(viewName);
     }
     catch(Exception e)
     {
        e.printStackTrace();
     }
     return views;
  }


  /**
   * Returns null when the call throws.
   */
  public Properties getPropertyNamesForCustomViewScope()
  {
    Properties props=null;
     try
     {
       props=authAdmin.getPropertyNamesForCustomViewScope();
     }
     catch(Exception e)
     {
        e.printStackTrace();
     }
     return props;
  }


  /**
   * Takes one of three paths. With viewName null, it hands over to methodForCVScope, which
   * receives authViewName as its view. With null or empty props, it runs a teardown block and
   * returns. Otherwise it assigns viewName to authViewName, reassigns authViewName to the group,
   * and recreates the authorized view with props. Each stage that throws logs the error and
   * returns false, leaving earlier stages applied.
   */
  public boolean createCustomViewScope(String groupName, String viewName, String authViewName,String CVScopeName,Properties props)
  {
        if(viewName == null)
        {
                boolean isSuccess = methodForCVScope(groupName,authViewName, CVScopeName, props);

                return isSuccess;
        }

        // For example, group "admins" and view "Maps" give "admins Maps Scope". The teardown block
        // below always uses this built form for removeOperationFromView, even when a different
        // authViewName was passed.
        if (authViewName == null)authViewName = groupName + " " + viewName + " " +
                "Scope";

        try
        {
           // Teardown: removes the authorized view by name, removes viewName from the "<group>
           // <view> Scope" view, assigns viewName to "default <group> View", and removes
           // authViewName from the group.
           if((props==null) || (props.size()==0))
           {

                 AuthorizedViewObject  avoOld = new AuthorizedViewObject();
                 avoOld.setAuthorizedViewName(authViewName);
                 avoOld.setViewProperties(null);
                 ((AuthorizationAdmin)authAdmin).removeAuthorizedView(avoOld);

                  ((AuthorizationAdmin)authAdmin).removeOperationFromView(viewName,groupName + " " + viewName + " " + "Scope");
                  ((AuthorizationAdmin)authAdmin).assignOperationToView(viewName,"default " + groupName + " " + "View");

                 ((AuthorizationAdmin)authAdmin).removeViewFromGroup(groupName,authViewName);
                // Returning here skips the three assignment stages below, so props reaching them
                // is never null or empty.
                return true;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while assigning view to group : ")+e.getMessage(),null);
        return false;
        }
        //Assigning Operation
        try
        {

           ((AuthorizationAdmin)authAdmin).removeOperationFromView(viewName, authViewName);
           ((AuthorizationAdmin)authAdmin).removeOperationFromView(viewName,"default " + groupName + " " + "View");
           ((AuthorizationAdmin)authAdmin).assignOperationToView(viewName, authViewName,false);

        }

        catch(Exception e)
        {
            e.printStackTrace();
            NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while assigning operation to view : ")+e.getMessage(),null);
        return false;
        }

         ////Assigning View to Group
        try
        {
            ((AuthorizationAdmin)authAdmin).removeViewFromGroup(groupName,authViewName);
            ((AuthorizationAdmin)authAdmin).assignViewToGroup(groupName,authViewName);

         }
        catch(Exception e)
        {
              e.printStackTrace();
             NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while assigning view to group : ")+e.getMessage(),null);
        return false;
        }

          // Removes any authorized view of this name, using an object carrying only the name,
          // before creating it again with props.
          try
        {
                 //Modification of the Authorized View
                  AuthorizedViewObject  avoOld = new AuthorizedViewObject();
                  avoOld.setAuthorizedViewName(authViewName);
                  avoOld.setViewProperties(null);
                  ((AuthorizationAdmin)authAdmin).removeAuthorizedView(avoOld);

                  if(props!=null)
                  {
                         AuthorizedViewObject avo = new AuthorizedViewObject();
                         avo.setAuthorizedViewName(authViewName);
                         avo.setViewProperties(props);
                        ((AuthorizationAdmin)authAdmin).createAuthorizedView(avo);
                  }
                return true;
        }
        catch(Exception e)
        {
            e.printStackTrace();
          NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while Creating Authorized View : ")+e.getMessage(),null);
        return false;
        }


 }

    /**
     * Adds the view to the group when the group's view list lacks it, sets the view's properties
     * to props, then puts the view into the scope through createCustomViews. Returns false if
     * either admin call throws; otherwise returns createCustomViews' result.
     */
    private boolean methodForCVScope(String groupName, String viewName,
                                 String CVScopeName, Properties props)
    {
        try
        {
           // An empty group name skips the group assignment, but the properties are still modified
           // below.
           if(groupName.equals(""))
           {

           }
           else
           {
                   Vector groupViews=((AuthorizationAdmin)authAdmin).getAllViewNames(groupName);
                   // The contains check avoids assigning a view the group already has; a null list
                   // also skips the assignment.
                   if(groupViews!=null && (!groupViews.contains(viewName)))
                          ((AuthorizationAdmin)authAdmin).assignViewToGroup(groupName,viewName);

           }

           authAdmin.modifyViewProperty(viewName, props);
        }
        catch(Exception e)
        {
             NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while Creating Authorized View : ")+e.getMessage(),null);
          return false;
        }
        // Wrapped in a one-element Vector because createCustomViews takes a list.
        Vector views=new Vector();
        views.add(viewName);
        return createCustomViews(groupName, CVScopeName, views);
    }


   /**
    * Returns true without calling the server when the group name is empty or the list is exactly
    * one empty string, so for an empty group the view is never put into the scope. Otherwise
    * returns true unless assignViewToCVScope throws.
    */
   private boolean  createCustomViews(String groupName, String CVScopeName, Vector views)
  {
    boolean isSuccess=true;

    try
    {
          if((views.size()==1 && views.elementAt(0).equals("")) || groupName.equals(""))
          {
                 return true;
          }
          authAdmin.assignViewToCVScope(CVScopeName, views);
     }
     catch(Exception e)
     {
           e.printStackTrace();
          NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while creating Custom Views : ")+e.getMessage(),null);
         isSuccess=false;
     }
     return isSuccess;
  }


  /**
   * Removes each named authorized view in order; groupName and CVScopeName are not read. The first
   * failure stops the loop, logs the error and returns false, leaving earlier views removed. An
   * empty Vector gives true.
   */
  public boolean  removeCustomViewScope(String groupName,String CVScopeName,Vector views)
  {
    boolean isSuccess=false;
    try
    {
      for(int i=0;i<views.size();i++)
                  {
                          String singleView=(String)views.elementAt(i);

                         authAdmin.removeAuthorizedView(singleView);
                  }
        isSuccess=true;
    }
    catch(Exception e)
    {
        NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while removing Authorized View : ")+e.getMessage(),null);
        isSuccess=false;
    }
    return isSuccess;
   }


  /**
   * Replaces the group's views within one scope: removes the views that are both in the scope and
   * in the group, then assigns the given views. For example, group views [a,b,c], scope [b,c,d]
   * and views [d] remove [b,c] and then assign [d]. A list holding only "" assigns nothing, so the
   * scope's views are just removed from the group.
   */
  public boolean  updateCustomViewScope(String groupName,String CVScopeName,Vector views)
  {
       boolean isSuccess=false;
       try
       {
                 Vector groupViews=((AuthorizationAdmin)authAdmin).getAllViewNames(groupName);
                 Vector views_ToBeRemoved=authAdmin.getViewsForCVScope(CVScopeName);
                 views_ToBeRemoved=get_Common(views_ToBeRemoved,groupViews);
                  authAdmin.removeViewFromGroup(groupName, views_ToBeRemoved);
                 if(views.size()!=1 || !views.elementAt(0).equals(""))
                 {
                       authAdmin.assignViewToGroup(groupName,views);
                 }
            isSuccess=true;
        }
       catch(Exception e)
       {
           NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while removing Authorized View : ")+e.getMessage(),null);
           isSuccess=false;
       }
       return isSuccess;
  }


  /**
   * Returns null when the call throws.
   */
  public Vector getAllCustomViewScope()
  {

      try
      {
       return authAdmin.getAllCustomViewScope();
     }
     catch (Exception e)
     {
           e.printStackTrace();
          NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while getting CustomViews details ")+e.getMessage(),null);
     }
     return null;
  }


  /**
   * Builds the same group-to-scope table as getAllCustomViewScope1, reading the scope list once
   * and handing it to the private getCVScopeForGroup. If that helper returns null for a group,
   * Hashtable.put throws NullPointerException. The catch below then ends the loop, and the groups
   * done so far are returned.
   */
  public Hashtable getCVScopeForAllGroup()
  {
    Hashtable ht=new Hashtable();
    try
    {
         Vector groups=((AuthorizationAdmin)authAdmin).getAllGroups();
         Vector customViewScope=authAdmin.getAllCustomViewScope();
         Hashtable customViewScopeGroup=new Hashtable();
         for(int i=0;i<groups.size();i++)
         {
              String groupName = (String)groups.elementAt(i);
              customViewScopeGroup=getCVScopeForGroup(customViewScope,groupName);
              ht.put(groupName,customViewScopeGroup);
         }
    }
    catch (Exception e)
    {
        e.printStackTrace();
       NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while getting CustomViewScope details of all groups ")+e.getMessage(),null);
    }
    return ht;
  }

  /**
   * Reads the scope list, then delegates to the private overload; returns null on failure.
   */
  public Hashtable getCVScopeForGroup(String groupName)
  {
      try
      {
         Vector customViewScope=authAdmin.getAllCustomViewScope();
         return getCVScopeForGroup(customViewScope,groupName);
     }
     catch (Exception e)
     {
           e.printStackTrace();
          NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while getting CustomViewScope details for group: "+ groupName)+e.getMessage(),null);
     }
     return null;
  }


  /**
   * Returns null for a null group name or on any exception, and fetches the scope list itself when
   * given null. Otherwise maps each scope to the views it shares with the group, or to ["NULL"]
   * when it shares none.
   */
  private Hashtable getCVScopeForGroup(Vector customViewScope /*CVScope*/,String groupName)
  {
     if(groupName==null)
     return null;
    Hashtable customViewScopeGroup=new Hashtable();
    try
    {
          if(customViewScope==null)
             customViewScope=authAdmin.getAllCustomViewScope();
          Vector viewsForOneGroup = ((AuthorizationAdmin)authAdmin).getAllViewNames(groupName);
          for(int j=0;j<customViewScope.size();j++)
          {
                  String CVScopeName=(String)customViewScope.elementAt(j);
                  Vector viewsForOneCVSCope=this.authAdmin.getViewsForCVScope(CVScopeName);
                  Vector commonViews=get_Common(viewsForOneGroup,viewsForOneCVSCope);
                 if(commonViews.size() == 0)
                            commonViews.addElement("NULL");
                 customViewScopeGroup.put(CVScopeName,commonViews);
          }

   return customViewScopeGroup;
 }
 catch(Exception e)
 {
        e.printStackTrace();
       NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while getting CustomViewScope details for group: "+ groupName)+e.getMessage(),null);
 }
        return null;
  }

 /**
  * Returns null when the call throws.
  */
 public Vector getCVScopeForView(String viewName)
 {
   try
   {
      return authAdmin.getCVScopeForView(viewName);
    }
    catch (Exception e)
   {
       e.printStackTrace();
      NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while getting CustomViewScope details for view: "+ viewName)+e.getMessage(),null);
   }
   return null;
 }



 /**
  * Asks the server directly for the group's scopes and returns its Vector, unlike
  * getCVScopeForGroup(String), which builds a scope-to-views table. Returns null on failure.
  */
 public Vector getCVScopeForGroup_old(String groupName)
  {
      try
      {
       return authAdmin.getCVScopeForGroup(groupName);
     }
     catch (Exception e)
     {
           e.printStackTrace();
          NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while getting audit details ")+e.getMessage(),null);
     }
     return null;
  }


  /**
   * Intersection that keeps vector1's order and duplicates. For example, [a,b,a] and [a] give
   * [a,a]. Elements of vector1 must be Strings and neither argument may be null. Each contains
   * call scans vector2, so the cost grows as the product of the two sizes.
   */
  private Vector get_Common(Vector vector1,Vector vector2)
  {
          Vector commonNos=new Vector();
          for(int i=0;i<vector1.size();i++)
           {
                  String obj=(String)vector1.elementAt(i);
                  if(vector2.contains(obj))
                           commonNos.addElement(obj);
           }
          return commonNos;
  }


  /**Group View Modification Functions Begins*/
  public boolean modifyOperationForUser(String groupName, String currentUser, String viewName,Hashtable operationProps)
  {

            // Each non-null pair of arguments triggers one step: re-adding the user to the group,
            // re-adding the view to the group, then replacing the view's operations. Returns false
            // after logging if any step throws, with earlier steps left applied.
            try
            {
                if(currentUser!=null && groupName!=null)
                {
                   ((AuthorizationAdmin)authAdmin).removeUserFromGroup(currentUser,groupName);
                   ((AuthorizationAdmin)authAdmin).assignUserToGroup(currentUser,groupName);
               }
               if(viewName!=null && groupName!=null)
               {
                    //rem group and assign
                   ((AuthorizationAdmin)authAdmin).removeViewFromGroup(groupName,viewName);//removing view....
                   ((AuthorizationAdmin)authAdmin).assignViewToGroup(groupName,viewName);
               }
               // Calls removeOperationFromView with a null operation for the view before assigning
               // operationProps through assignOperationsToView.
               if(viewName!=null && operationProps!=null)
              {
                   ((AuthorizationAdmin)authAdmin).removeOperationFromView(null, viewName);
                   assignOperationsToView(operationProps, viewName);
                }

                return true;
           }
           catch(Exception e)
           {
                NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while assigning user to group user : ")+e.getMessage(),null);
           }
           return false;
    }

   /**
    * Removes from the group every view that belongs to no custom view scope, so views bound to a
    * scope stay. It then adds selectedView and calls removeOperationFromView with a null operation
    * for it. When userViewHash is given, its operations are assigned as well. Both branches return
    * true; any exception logs the error and returns false.
    */
   public boolean modifyOperationForGroup(String groupName, String selectedView,  Hashtable userViewHash)
   {
       try
       {
                 //Removing CVS
                  Vector allGroupViews=((AuthorizationAdmin)authAdmin).getAllViewNames(groupName);
       for(int i=0;i<allGroupViews.size();i++)
                   {
                           String view=(String)allGroupViews.elementAt(i);
                           // A null result from the server would end in the catch and make the
                           // method return false.
                           Vector cvs=this.authAdmin.getCVScopeForView(view);
                          //deleting Non CVS Views
                            if(cvs.size()==0)
                            {
                                  ((AuthorizationAdmin)authAdmin).removeViewFromGroup(groupName,view);
                            }
                   }

             ((AuthorizationAdmin)authAdmin).assignViewToGroup(groupName,selectedView);

             if(userViewHash != null)
              {
                   ((AuthorizationAdmin)authAdmin).removeOperationFromView(null, selectedView);
                   assignOperationsToView(userViewHash, selectedView);
                  return true;
               }
              else if(userViewHash == null){
                    ((AuthorizationAdmin)authAdmin).removeOperationFromView(null, selectedView);
              }

              return true;
            }
            catch(Exception e)
            {
             NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while modifying authoperation for group : ")+e.getMessage(),null);
             return false;
            }
       }


  /**Group View Modification Function Ends*/

  public boolean createUser( String userName,String password)
  {
     // Returns the server's answer. An AuthorizationException is logged with the user name, any
     // other exception is dropped silently, and both give false.
     boolean isSuccess=false;
     try
     {
        return ((AuthorizationAdmin)authAdmin).createUser(userName, password);
     }
     catch(AuthorizationException ae)
     {
          NmsLogMgr.MISCERR.fail
              (NmsUtil.GetString(" : Exception while adding user: ")+ userName+"  "+ae.getMessage(),null);
     }
     catch(Exception e)
     {
     }
     return isSuccess;
   }

  /**
   * The failure is only printed; returns null, which getGroupBasedList checks for.
   */
  public Vector getAllGroups()//Groups Related Functions Begins here
  {
      try
      {
       return ((AuthorizationAdmin)authAdmin).getAllGroups();
     }
     catch (Exception e)
     {
           e.printStackTrace();
     }
     return null;
  }

  /**
   * Union of the users of all groups, each user once and in first-seen order. For example, groups
   * with [u1,u2] and [u2,u3] give [u1,u2,u3]. Any failure, including a null user list for a group,
   * logs the error and returns null rather than a partial list.
   */
  public Vector getAllUsers()
  {
      Vector allUsers=new Vector();
      try
      {
         Vector groups=((AuthorizationAdmin)authAdmin).getAllGroups();
         int sizeOfGroup=groups.size();
         for(int i=0;i<sizeOfGroup;i++)
         {
                String groupName=(String)groups.elementAt(i);
       Vector groupUsers=((AuthorizationAdmin)authAdmin).getUsers(groupName);
       int group_Size=groupUsers.size();
       for(int j=0;j<group_Size;j++)
       {
               // The linear contains check keeps a user who belongs to several groups from
               // appearing twice.
               if(!allUsers.contains(groupUsers.elementAt(j)))
                                     allUsers.addElement(groupUsers.elementAt(j));
       }
     }
         return allUsers;
    }
     catch(Exception e)
     {
        NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while assigning user to group user : ") +e.getMessage(),null);
     }
     return null;
  }

  /**
   * Returns null for a null name or when the call throws.
   */
  public Vector getUsersForGroup(String groupName)
  {
    if(groupName==null)
       return null;
    try
    {
       return ((AuthorizationAdmin)authAdmin).getUsers(groupName);
    }
    catch(Exception e)
    {
        NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while assigning user to group user : ") +e.getMessage(),null);
    }
    return null;
  }

  /**
   * Replaces the group's membership by removing all current users in one call, then adding
   * selectedUsers in one call. A null or empty selection leaves the group with no users. If the
   * second call throws, the removal has already happened and false is returned.
   */
  public boolean assignUsersToGroup(String groupName,Vector selectedUsers)
  {
      try
      {
          Vector existUsers=((AuthorizationAdmin)authAdmin).getUsers(groupName);
         if(existUsers==null || existUsers.size()==0)
         {
          }
          else
         {
                    ((AuthorizationAdmin)authAdmin).removeUserFromGroup(existUsers,groupName);
          }
         if(selectedUsers==null || selectedUsers.size()==0)
         {

          }
          else
          {
                    ((AuthorizationAdmin)authAdmin).assignUserToGroup(selectedUsers,groupName);
         }

         return true;
       }
      catch(Exception e)
      {
         NmsLogMgr.MISCERR.fail( NmsUtil.GetString("AuthSessionBE : Exception while assigning user to group user : ") +e.getMessage(),null);
      }
     return false;
  }

 /**
  * Returns true when the name is not an existing group. If the group list cannot be read, the
  * error is logged and the answer is still true.
  */
 public boolean checkGroupAvailability(String groupName)
 {
    try
    {
       Vector groups=((AuthorizationAdmin)authAdmin).getAllGroups();
       if(groups.contains(groupName))
         return false;
    }
    catch(Exception e)
    {
         e.printStackTrace();
         NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while adding view and operations: ")+ e.getMessage(),null);

    }
    return true;
 }

 /**
  * Adds the view to the group and calls removeOperationFromView with a null operation for it, then
  * assigns userViewHash's operations when present. This matches the tail of
  * modifyOperationForGroup but removes no other views.
  */
 public boolean addGroupAndOperation(String groupName, String viewName,    Hashtable userViewHash)
 {
          try
          {
                    ((AuthorizationAdmin)authAdmin).assignViewToGroup(groupName,viewName);
                    if(userViewHash != null)
                   {
                            ((AuthorizationAdmin)authAdmin).removeOperationFromView(null, viewName);
                            assignOperationsToView(userViewHash, viewName);
                            return true;
                    }
                    else if(userViewHash == null){
                               ((AuthorizationAdmin)authAdmin).removeOperationFromView(null, viewName);
                     }

                        return true;
            }
            catch(Exception e)
            {
                    e.printStackTrace();
                  NmsLogMgr.MISCERR.fail( NmsUtil.GetString("UserAdminUtil : Exception while adding view and operations: ")+e.getMessage(),null);
            }
            return false;
  }


    /**
     * Ignores element 0. If element 1 is not a Vector, every element from 1 on must be a Hashtable
     * passed to modifyView. Otherwise element 1 is [ {group -> view}, {key -> operation table} ]:
     * the pair is reassigned and the view's operations are refreshed from that table. Elements
     * from 2 on then go to modifyView. A size of 0 or 1 does nothing, and exceptions are only
     * printed.
     */
    private void  addOrModifyForUserOper(Vector operHashVector)
    {

      try
      {
         int len;
         if((len=operHashVector.size())>1)
         {
                   if(!(operHashVector.elementAt(1) instanceof Vector))
              {
                        for(int i=1;i<len;i++)
                     {
                                modifyView((Hashtable)operHashVector.elementAt(i));
                        }
                         return;
                    }
                else
                {
                     Vector operHashVectorNew=(Vector)operHashVector.elementAt(1);
                     Hashtable ht=(Hashtable)operHashVectorNew.elementAt(0);
                     // Only the first key is read, so this table is expected to hold a single
                     // group-to-view entry.
                     String groupName=(String)ht.keys().nextElement();
                     String viewName=(String)ht.get(groupName);
                     ((AuthorizationAdmin)authAdmin).removeViewFromGroup(groupName,viewName);
                     ((AuthorizationAdmin)authAdmin).assignViewToGroup(groupName,viewName);
                     // Takes the first value of the second table; Hashtable iteration order is
                     // unspecified, so with several entries which one is used is not fixed.
                     Hashtable operationsHash=(Hashtable)((Hashtable)operHashVectorNew.elementAt(1)).elements().nextElement();
                     removeOperationsFromView(operationsHash, viewName);
                     assignOperationsToView(operationsHash, viewName);
                     if(len>2)
                    {
                             for(int i=2;i<len;i++)
                      {
                                      modifyView((Hashtable)operHashVector.elementAt(i));
                      }
                              return;
                      }
               }
            }
         }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

    }


    /**
     * Splits the table by value: "1" goes to a list assigned with flag false, and any other value
     * goes to a list assigned with flag true. For example, {read=1, write=0} assigns [write] with
     * true and [read] with false. An empty list skips its call. Exceptions propagate to the
     * caller.
     */
    public void assignOperationsToView(Hashtable customViewHash, String opName) throws Exception
    {
        Vector forUserVec=new Vector();
        Vector forScopeVec=new Vector();
        Enumeration operationKeys=customViewHash.keys();
        while(operationKeys.hasMoreElements())
        {
                String singleKey=(String)operationKeys.nextElement();
                String singleValue=(String)customViewHash.get(singleKey);
                // Only an entry whose key and value are both empty is skipped; an empty key with a
                // non-empty value is still added.
                if((singleKey.equals(""))&&(singleValue.equals("")))
                   continue;
                else if(singleValue.equals("1"))
                      forUserVec.addElement(singleKey);
                else
                      forScopeVec.addElement(singleKey);
        }
        if(forScopeVec.size()!=0)
            ((AuthorizationAdmin)authAdmin).assignOperationToView(forScopeVec,opName,true);
        if(forUserVec.size()!=0)
            ((AuthorizationAdmin)authAdmin).assignOperationToView(forUserVec,opName,false);
    }

    /**
     * Removes every key of the table from the view in one call, whatever its value; an empty table
     * makes no call.
     */
    public void removeOperationsFromView(Hashtable customViewHash, String opName) throws Exception
    {
        Vector operationVector=new Vector();
        Enumeration operationKeys=customViewHash.keys();
        while(operationKeys.hasMoreElements())
        {
                String singleKey=(String)operationKeys.nextElement();
               operationVector.addElement(singleKey);
        }
        if(operationVector.size()!=0)
        ((AuthorizationAdmin)authAdmin).removeOperationsFromView(operationVector,opName);
    }


   /**
    * Each key is a view and each value its operation table. The listed operations are removed and
    * then assigned again, so each one ends up with the flag its value selects.
    */
   private void modifyView(Hashtable h)throws Exception
   {
       Enumeration viewEnum=h.keys();
       while(viewEnum.hasMoreElements())
        {
             String opName=(String)viewEnum.nextElement();
             Hashtable hash=(Hashtable)h.get(opName);
             removeOperationsFromView(hash, opName);
             assignOperationsToView(hash, opName);
        }
   }

    /**
     * Parses "key=value" pairs separated by ':' into a table. A token without '=' is ignored, and
     * a value of "-1" drops the pair. Values are trimmed but keys are not, and the "-1" test runs
     * before trimming. For example, "read=1:write=-1:view= 0" gives {read=1, view=0}. Splitting at
     * the first '=' keeps any later '=' inside the value.
     */
    public Hashtable convertOpStringAsHashtable(String qString)
    {
        StringTokenizer stk= new StringTokenizer( qString,":");
        Hashtable h=new Hashtable();
        while(stk.hasMoreTokens())
        {
                String str=stk.nextToken();
                if(str.indexOf("=")!= -1){
                        int pos=str.indexOf("=");
                        String key=str.substring(0,pos);
                        String value=str.substring(pos+1);
                        if(value == null || value.equals("-1")){
                        }else{
                               h.put( key,value.trim() );
                        }
                }
        }
        return h;
    }

    /**
     * The users of each group, group name to its users, for the group administration
     * page; the groups read so far when the security data cannot be read.
     */
    public Hashtable getGroupBasedList()
    {
        Hashtable groupUsers = new Hashtable();
        Vector groups = getAllGroups();
        // getAllGroups returns null on failure, which yields an empty table here.
        if (groups == null)
        {
            return groupUsers;
        }
        for (int i = 0; i < groups.size(); i++)
        {
            String groupName = (String)groups.elementAt(i);
            Vector users = getUsersForGroup(groupName);
            // Hashtable rejects null values, so a group whose users cannot be read gets an empty
            // Vector instead.
            groupUsers.put(groupName, (users == null) ? new Vector() : users);
        }
        return groupUsers;
    }

    /**
     * The users logged in to the web client of this server (each once), from the
     * sessions the web client keeps, session id to user name. Only this server's
     * sessions are known here, so the server arguments (null for this one) do not
     * change the answer.
     */
    public Vector getActiveUsersAcrossServer(Object host, Object port)
    {
        Vector activeUsers = new Vector();
        // Holds the session table's lock while enumerating it, so code synchronizing on the same
        // table cannot change it mid-loop. A user with several sessions is added once.
        synchronized (com.adventnet.nms.webclient.common.WebClientUtil.userSession)
        {
            for (Enumeration e = com.adventnet.nms.webclient.common.WebClientUtil.userSession.elements(); e.hasMoreElements();)
            {
                Object user = e.nextElement();
                if (!activeUsers.contains(user))
                {
                    activeUsers.addElement(user);
                }
            }
        }
        return activeUsers;
    }

    /**
     * Returns false for a null list or name; otherwise it is an equals-based contains test, so the
     * name must match exactly, case included.
     */
    public boolean isActiveUser(Vector activeUsers, String userName)
    {
        return activeUsers != null && userName != null && activeUsers.contains(userName);
    }
}
