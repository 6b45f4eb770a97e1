/*
 * Maps ManagedObject instances to rows of the ManagedObject and GroupTable tables through prepared
 * statements that are registered once with RelationalAPI. init builds the SQL for get, add, update
 * and delete, plus three relationship queries, and keeps the returned IDs in static fields shared
 * by every instance. The getStatementsFor* methods and getCustomStatements fetch those statements
 * by ID, bind parameters from the object or key array, and return them in a Vector.
 * fillCustomProperties, given a result set and the ID of a relationship query, sets group names,
 * group members or children keys on the object. init must run first, because the IDs hold no
 * registered statement until then.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ContainerInterface;
import com.adventnet.nms.topodb.GroupInterface;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalManagedObject extends RelationalObject
{
     /**
      * Set only at the very end of init, so if init throws partway, the next call registers all
      * statements again. Static because the statement IDs are shared across instances.
      */
     static boolean initialized = false;
    /**
     * IDs returned by relapi.getPreparedStatementID; the other methods pass them to
     * relapi.fetchPreparedStatement to get the statement to bind.
     */
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForUpdate;
    static int psIDForDelete;
    static int psIDForGettingParentGroups;
    static int psIDForGettingGroupChilds;
    static int psIDForGettingContainedChildrenKeys;
    //need some synchronization here to avoid double initialization;
    public void init(RelationalAPI relapi)
    {
        // super.init runs on every call, even when the statements were already registered by an
        // earlier instance.
        super.init(relapi);
        if(initialized)
        {
            return;
        }
         String strBase;

	// Setup strings for prepared statements

        strBase = "select * from ManagedObject ";
        // Create a where clause and attach it to the preparedStatement strBase
        strBase += " where ( " + RelationalUtil.getAlias("name") + " = ? " + " AND " + RelationalUtil.getAlias("ownerName")+" = ? " +  ")" ;
        // Get a unique ID for the statement built in the previous step
        psIDForGet = relapi.getPreparedStatementID(strBase);

	// The insert has 19 placeholders and no column list, so the binding order in
	// getStatementsForAdd must follow the table's column order: name is 1, ownerName is 16 and
	// isGroup is 19.
	strBase = "insert into ManagedObject  values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
	psIDForAdd = relapi.getPreparedStatementID(strBase);

	// Sets 17 columns; parameters 18 and 19 are name and ownerName in the where clause, and
	// getStatementsForUpdate binds them in that order.
	strBase = "update ManagedObject set "
	+ RelationalUtil.getAlias("displayName")+ " = ?," 
	+ RelationalUtil.getAlias("parentKey")+ " = ?,"
	+ RelationalUtil.getAlias("type")+ " = ?,"
	+ RelationalUtil.getAlias("managed")+ " = ?,"
	+ RelationalUtil.getAlias("status")+ " = ?,"
	+ RelationalUtil.getAlias("failureThreshold")+ " = ?,"
	+ RelationalUtil.getAlias("failureCount")+ " = ?,"
	+ RelationalUtil.getAlias("pollInterval")+ " = ?,"
	+ RelationalUtil.getAlias("statusChangeTime")+ " = ?,"
	+ RelationalUtil.getAlias("statusUpdateTime")+ " = ?,"
	+ RelationalUtil.getAlias("tester")+ " = ?,"
	+ RelationalUtil.getAlias("uClass")+ " = ?,"
	+ RelationalUtil.getAlias("classname")+ " = ?,"
	+ RelationalUtil.getAlias("webNMS")+ " = ?,"
	+ RelationalUtil.getAlias("statusPollEnabled")+ " = ?,"
	+ RelationalUtil.getAlias("isContainer")+ " = ?,"
	+ RelationalUtil.getAlias("isGroup")+ " = ?"

	+ " where ("
	+ RelationalUtil.getAlias("name") +"= ?" + " AND "+ RelationalUtil.getAlias("ownerName")+" = ? )";

	psIDForUpdate = relapi.getPreparedStatementID(strBase);

	strBase = "delete from ManagedObject ";
	strBase += " where (" + RelationalUtil.getAlias("name") 
                + "= ?" + " AND " +RelationalUtil.getAlias("ownerName")+" = ? " +")";

	psIDForDelete = relapi.getPreparedStatementID(strBase);


	int temppsID = -1;
	// Finds the groups that contain an object: it matches GroupTable rows where the object is the
	// member and returns each group's name and owner.
	strBase = "select "+RelationalUtil.getAlias("name")+"," + RelationalUtil.getAlias("ownerName") + " from GroupTable where  " +
                "( " +RelationalUtil.getAlias("memberName")+" = ?" + " AND " + RelationalUtil.getAlias("memberOwnerName") + "= ?" + ")";
	temppsID = relapi.getPreparedStatementID(strBase);
	psIDForGettingParentGroups = temppsID;

	// The reverse lookup: it matches rows by group name and owner and returns the members.
	strBase = "select " +RelationalUtil.getAlias("memberName")+","+ RelationalUtil.getAlias("memberOwnerName") + " from GroupTable ";
	strBase += "where ( " + RelationalUtil.getAlias("name") + " = ?"+" AND " + RelationalUtil.getAlias("ownerName")+ " = ?"+")";
	
	temppsID = relapi.getPreparedStatementID(strBase);
	psIDForGettingGroupChilds = temppsID;

	// Finds contained objects by their parentKey column; getCustomStatements builds the matching
	// key from name and owner.
	strBase = "select " +RelationalUtil.getAlias("name")+","+RelationalUtil.getAlias("ownerName")+" from ManagedObject where "+ RelationalUtil.getAlias("parentKey") + " = ?";
	temppsID = relapi.getPreparedStatementID(strBase);
	psIDForGettingContainedChildrenKeys = temppsID;

	initialized = true;    
    }
   /**
    * Returns false and leaves the instance untouched when prop is null or has no name. Otherwise
    * it sets the name and then the whole property set.
    */
   public boolean fillProperties(DBInterface instance, Properties prop)
   {
       ManagedObject m = (ManagedObject) instance;
       if( (prop == null) || (prop.getProperty("name") == null))
       {
         return false;
       }
       m.setName(prop.getProperty("name"));
       m.setProperties(prop);
       return true;
   }

    /**
     * keys[0] is the name and keys[1] the owner. Unlike the other methods, they are bound without
     * db2str. If the statement is null or binding throws, the Vector comes back empty rather than
     * null.
     */
    public  Vector getStatementsForGet(String[] keys)
    {
        Vector preparedStatements = new Vector();
        PreparedStatementWrapper preparedStatement = relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement pStmt= preparedStatement.getPreparedStatement();
        if (pStmt!=null)
        {
            try
            {
                pStmt.setString(1,keys[0]);
                pStmt.setString(2,keys[1]);
                preparedStatements.addElement(preparedStatement);
            }
            catch (SQLException e)
            {
                NmsLogMgr.TOPOERR.fail (NmsUtil.GetString ("Exception setting prepared statement for ManagedObject ")+ keys[0], e);
            }
        }
        return preparedStatements;
    }

    /**
     * Always adds the parent-group query. It adds the member query only for groups and the
     * children query only for containers. The result order is parent groups, then members, then
     * children. The group queries take the owner from the object, not from keys[1].
     */
    public Vector getCustomStatements( DBInterface instance,String[] keys)
    {
        ManagedObject m = (ManagedObject)instance;
        Vector prepStmts = new Vector();

        PreparedStatementWrapper preparedStatement;
        PreparedStatement pStmt;

        preparedStatement = relapi.fetchPreparedStatement(psIDForGettingParentGroups);
        pStmt = preparedStatement.getPreparedStatement();
        if (pStmt!=null)
        {
            try
            {
                pStmt.setString(1, db2str(keys[0]));
                pStmt.setString(2, db2str(m.getOwnerName()));
                prepStmts.addElement(preparedStatement);
            }
            catch(SQLException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RelationalManagedObject :"),e); 
            }
        }


        // The object counts as a group either by type or by its isGroup flag, so a plain
        // ManagedObject with the flag set is also queried for members.
        if( (m instanceof GroupInterface) || (m.getIsGroup()) )
        {
            preparedStatement = relapi.fetchPreparedStatement(psIDForGettingGroupChilds);
            pStmt = preparedStatement.getPreparedStatement();
            if (pStmt!=null)
            {
                try
                {
                    pStmt.setString(1, db2str(keys[0]));
                    pStmt.setString(2, db2str(m.getOwnerName()));
                    prepStmts.addElement(preparedStatement);
                }
                catch(SQLException e)
                {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RelationalManagedGroupObject:"),e); 
                }
            }
        }
        if( (m instanceof ContainerInterface) || (m.getIsContainer()) )
        {
            preparedStatement = relapi.fetchPreparedStatement(psIDForGettingContainedChildrenKeys);
            pStmt = preparedStatement.getPreparedStatement();
            if (pStmt!=null)
            {
                try
                {				

                    // the parent key is the name, followed by a tab and the owner name when present
                    String parentkey = db2str(keys[0]);
                    // Example: owner "admin" gives the name, a tab, then "admin". An owner that is
                    // null or "NULL" in any case gives the name alone. This matches how
                    // fillCustomProperties builds child keys.
                    if( (keys[1] != null) && (!keys[1].equalsIgnoreCase("NULL")) )
                        parentkey += "\t" + db2str(keys[1]);
                    pStmt.setString(1,parentkey);
                    prepStmts.addElement(preparedStatement);
                }
                catch(SQLException e)
                {
                    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for RelationalManagedObject:"),e); // NO I18N
                }
            }
        }
        return prepStmts;
    }//End of method

    public void fillCustomProperties( DBInterface instance,ResultSet rs, String querystring)
    {
    }

    public void fillCustomProperties( DBInterface instance,ResultSet rs, PreparedStatement preparedStatement)
    {
    }

    /**
     * Picks the branch by comparing psID with the stored IDs, so only a result set from one of the
     * three relationship queries has any effect. The parent-group branch runs for any object; the
     * other two also need the group or container check.
     */
    public void fillCustomProperties( DBInterface instance,ResultSet rs, int psID)
    {
           ManagedObject m = (ManagedObject)instance;
	  
			
            if(psID == psIDForGettingParentGroups)
            {
		String groupnames = "";
		Vector oneGroup = new Vector(10);
      
		try {

		    while (rs.next())
			{
			    String gname = rs.getString(1);
			    // A row whose owner column is null or "NULL" contributes just the group name. A
			    // row ("core", "admin") becomes "core", a tab, then "admin". This is the same key
			    // format used for parentKey.
			    if ((rs.getString(2) != null) && !(rs.getString(2).equalsIgnoreCase("NULL")))
				gname = gname + "\t"+ rs.getString(2);
			    oneGroup.addElement(gname);
			}
		    // An empty result set yields a zero-length array, not null, so setGroupNames still
		    // clears earlier names.
		    String tempgroups[] = new String[oneGroup.size()];
		    for (int i=0;i<oneGroup.size();i++)
			{
			    String g = (String ) oneGroup.elementAt(i);
			    tempgroups[i] = g;
			}
		    m.setGroupNames(tempgroups);
                    
		} catch(Exception e) {
		    // If reading the rows fails, setGroupNames is never reached and the object keeps its
		    // previous group names.
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomproperties RelationalManagedGroupObject Exception")+
                                e,e);
                }
	    }
            // Both conditions must hold: the ID must be the member query, and the object must be a
            // group by type or flag.
            if( ((m instanceof GroupInterface) || (m.getIsGroup())) && (psID == psIDForGettingGroupChilds))
            {
		String members = "";
		Vector oneChild= new Vector();
		int i = 0;
		try {
		    while (rs.next())
			{
			    String refname = rs.getString(1);
			    // A missing or "NULL" owner leaves the member key as the bare name.
			    if ((rs.getString(2) != null) && (!(rs.getString(2).equalsIgnoreCase("NULL"))))
				refname = refname + "\t" + rs.getString(2);
			    oneChild.addElement(refname);
			}
		    String onemember[] = new String[oneChild.size()];
		    for (i=0;i<oneChild.size();i++)
			{
			    String s = (String ) oneChild.elementAt(i);
			    onemember[i] = s;
			}
		    m.setGroupMembers(onemember);
		} catch(Exception e) {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomproperties RelationalManagedGroupObject Exception")+
                                e,e);
                }
	    }
            // Runs only for containers, by type or flag, and only for the result of the
            // contained-children query.
            if( ((m instanceof ContainerInterface) || (m.getIsContainer())) && (psID == psIDForGettingContainedChildrenKeys))
            {
		String children = "";
		Vector key= new Vector();
		try {
		    while (rs.next())
			{
			    String cname = rs.getString(1);
			    // Child keys use the same name, tab, owner format as the parent key bound in
			    // getCustomStatements.
			    if ((rs.getString(2) != null) && !(rs.getString(2).equalsIgnoreCase("NULL")))
				cname = cname + "\t" + rs.getString(2);
			    key.addElement(cname);
			}
		    String onechild[] = new String[key.size()];
		    for (int i=0;i<key.size();i++)
			{
			    String tc = (String ) key.elementAt(i);
			    onechild[i] = tc;
			}
		    // Reached only after every row is read, so a failure midway leaves the previous
		    // children keys in place.
		    m.setChildrenKeys(onechild);

		} catch(Exception e) {
		    NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomproperties RelationalManagedObject Exception")+ 
                                e,e); 
                }
	    }
    }

    /**
     * All 19 values are read from the object's Properties, not from its getters. Status,
     * failureThreshold, failureCount and pollInterval go through Integer.parseInt. A missing or
     * non-numeric value throws NumberFormatException, which escapes this method because only
     * SQLException is caught.
     */
    public Vector getStatementsForAdd(DBInterface instance)
    {
        ManagedObject m = (ManagedObject)instance;
        Vector prepStmts = new Vector();
        PreparedStatementWrapper preparedStatement = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement pStmt = preparedStatement.getPreparedStatement();
        if (pStmt!=null)
        {
            Properties prop = m.getProperties();

            try
            {	
                // Each index must match the insert's column position; ownerName at 16 sits between
                // webNMS and statusPollEnabled.
                pStmt.setString(1,db2str(prop.getProperty("name")));
                pStmt.setString(2,db2str(prop.getProperty("displayName")));
                pStmt.setString(3,db2str(prop.getProperty("parentKey")));
                pStmt.setString(4,db2str(prop.getProperty("type")));
                pStmt.setString(5,db2str(prop.getProperty("managed")));
                // Example: status "3" binds the integer 3. A property of "abc" or null throws
                // before the statement is added to the Vector.
                pStmt.setInt(6,Integer.parseInt(prop.getProperty("status")));
                pStmt.setInt(7,Integer.parseInt(prop.getProperty("failureThreshold")));
                pStmt.setInt(8,Integer.parseInt(prop.getProperty("failureCount")));
                pStmt.setInt(9,Integer.parseInt(prop.getProperty("pollInterval")));
                pStmt.setString(10,db2str(prop.getProperty("statusChangeTime")));
                pStmt.setString(11,db2str(prop.getProperty("statusUpdateTime")));
                pStmt.setString(12,db2str(prop.getProperty("tester")));
                pStmt.setString(13,db2str(prop.getProperty("uClass")));
                pStmt.setString(14,db2str(prop.getProperty("classname")));
                pStmt.setString(15,db2str(prop.getProperty("webNMS")));
                pStmt.setString(16,db2str(prop.getProperty("ownerName")));
                pStmt.setString(17,db2str(prop.getProperty("statusPollEnabled")));
                pStmt.setString(18,db2str(prop.getProperty("isContainer")));
                pStmt.setString(19,db2str(prop.getProperty("isGroup")));
                
                prepStmts.addElement(preparedStatement);
            }
            catch (SQLException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ManagedObject:")+e,e);
            }
        }
        return prepStmts;
    }

    public  Vector getStatementsForDelete(DBInterface instance)
    {
        // Identifies the row by the object's getName and getOwnerName, not by its Properties, so
        // both must be set before the call.
        ManagedObject m = (ManagedObject)instance;
        Vector prepStmts = new Vector();
        PreparedStatementWrapper preparedStatement = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement pStmt = preparedStatement.getPreparedStatement();
        if (pStmt!=null)
        {
            try
            {
                // Name and owner bind in the same order as the where clause built in init.
                pStmt.setString(1,db2str(m.getName()));
                pStmt.setString(2,db2str(m.getOwnerName()));
                prepStmts.addElement(preparedStatement);
            }
            catch (SQLException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ManagedObject:"),e);
            }
        }
        return prepStmts;
    }

    /**
     * The SET values come first, in the column order listed in init, followed by the two
     * where-clause keys. Reordering either list would write values into the wrong columns.
     */
    public  Vector getStatementsForUpdate(DBInterface instance)
    {
        ManagedObject m = (ManagedObject)instance;
        Vector prepStmts = new Vector();
        PreparedStatementWrapper preparedStatement = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement pStmt = preparedStatement.getPreparedStatement();
      
        if (pStmt!=null)
        {
            Properties prop = m.getProperties();
            try
            {

                pStmt.setString(1,db2str(prop.getProperty("displayName")));
                pStmt.setString(2,db2str(prop.getProperty("parentKey")));
                pStmt.setString(3,db2str(prop.getProperty("type")));
                pStmt.setString(4,db2str(prop.getProperty("managed")));
                // As in the add, these four numeric fields must parse as integers, or
                // NumberFormatException leaves the method.
                pStmt.setInt(5,Integer.parseInt(prop.getProperty("status")));
                pStmt.setInt(6,Integer.parseInt(prop.getProperty("failureThreshold")));
                pStmt.setInt(7,Integer.parseInt(prop.getProperty("failureCount")));
                pStmt.setInt(8,Integer.parseInt(prop.getProperty("pollInterval")));
                pStmt.setString(9,db2str(prop.getProperty("statusChangeTime")));
                pStmt.setString(10,db2str(prop.getProperty("statusUpdateTime")));
                pStmt.setString(11,db2str(prop.getProperty("tester")));
                pStmt.setString(12,db2str(prop.getProperty("uClass")));
                pStmt.setString(13,db2str(prop.getProperty("classname")));
                pStmt.setString(14,db2str(prop.getProperty("webNMS")));
                pStmt.setString(15, db2str(prop.getProperty("statusPollEnabled")));
                pStmt.setString(16,db2str(prop.getProperty("isContainer")));
                pStmt.setString(17,db2str(prop.getProperty("isGroup")));

                // Name and ownerName come from Properties here, while the delete reads the
                // getters. If the two disagree, the update can target a different row.
                pStmt.setString(18,db2str(prop.getProperty("name")));
                pStmt.setString(19,db2str(prop.getProperty("ownerName")));

                prepStmts.addElement(preparedStatement);
            }
            catch(SQLException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for ManagedObject:")+e,e);
            }
        }
        return prepStmts;
    }

}
