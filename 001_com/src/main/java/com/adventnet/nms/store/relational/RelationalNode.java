/*
 * Maps Node topology objects to relational rows. A one-time, class-wide init registers get,
 * insert, update and delete SQL for the Node table, plus one lookup of the node's IP addresses,
 * and keeps the IDs in static fields. The add, update and delete builders append one bound Node
 * statement after the parent's statements. getCustomStatements appends the lookup, and
 * fillCustomProperties recognises its result set by ID to set the node's parallel lists of
 * addresses and parent networks.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.Node;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalNode extends RelationalTopoObject
{
 /**
  * Class-wide guard: only the first init of any instance registers the SQL, and all instances
  * share the resulting IDs.
  */
 static boolean initialized = false;
 static int psIDForGet;
 static int psIDForAdd;
 static int psIDForUpdate;
 static int psIDForDelete;
 static int psIDForCustomStatement1;
 /**
  * Recomputed on every init, though the lookup's select list keeps the shape chosen at the first
  * init.
  */
 boolean appendDomainName=false;

	public RelationalNode()
	{}

    public void init(RelationalAPI api)
    {
        super.init(api);

        /* check whether the domainName column exists */
        appendDomainName    =   NetWatchUtil.isDomainNameColumnExist ();

        if ( initialized ) return;

        // The same name and owner are matched in all three tables; parameters alternate name and
        // owner, as getStatementsForGet binds them.
        psIDForGet =api.getPreparedStatementID( new String ( "select * from " +"ManagedObject,TopoObject,Node "+" where ( "+ "ManagedObject."+RelationalUtil.getAlias("name")+" = ? "+" AND ManagedObject."+RelationalUtil.getAlias("ownerName")+" = ? "+" AND TopoObject."+RelationalUtil.getAlias("name")+" = ? "+" AND TopoObject."+RelationalUtil.getAlias("ownerName")+" = ? "+" AND Node."+RelationalUtil.getAlias("name")+" = ? "+" AND Node."+RelationalUtil.getAlias("ownerName")+" = ? )" ) );

        // Positional insert, so the three values must follow the Node table's column order: name,
        // isRouter, ownerName.
        psIDForAdd =api.getPreparedStatementID(new String("insert into Node "+ " values (?,?,?)"));

		psIDForUpdate =api.getPreparedStatementID( new String ( "update Node set"+" "+RelationalUtil.getAlias("isRouter")+" = ?"+" where ("+RelationalUtil.getAlias("name")+"= ?"+" AND "+ RelationalUtil.getAlias("ownerName")+" = ? )"));

        psIDForDelete =api.getPreparedStatementID( new String ( "delete from Node "+  " where ("+RelationalUtil.getAlias("name")+"= ?"+" AND "+ RelationalUtil.getAlias("ownerName")+" = ? )" ));

        // Fixed column positions: 1 address, 2 owner, 3 parentNet, and 4 the domain name only when
        // appendDomainName holds.
        String  selectClause     =   "select TopoObject." + RelationalUtil.getAlias("ipAddress")+", TopoObject."+ RelationalUtil.getAlias("ownerName")+" , IpAddress."+ RelationalUtil.getAlias("parentNet");
        if( appendDomainName ) selectClause=selectClause+", TopoObject."+ RelationalUtil.getAlias("domainName");

        // Selects every IpAddress row whose parentNode is the bound node key, joined to TopoObject
        // on both name and owner.
        psIDForCustomStatement1   =api.getPreparedStatementID( selectClause+ "  from "
                        +"IpAddress,TopoObject "
                        +" where ( "
                        +" TopoObject."+ RelationalUtil.getAlias("name") +" = IpAddress."+ RelationalUtil.getAlias("name") 
                        +" AND " 
                        +" TopoObject."+ RelationalUtil.getAlias("ownerName") +" = IpAddress."+ RelationalUtil.getAlias("ownerName")
                        +" AND "+" IpAddress."+ RelationalUtil.getAlias("parentNode")   +" = ?"+")" );

        initialized = true;
    }

	/**
	 * The casts in this and the next overload throw ClassCastException for a non-Node object
	 * before the parent is reached.
	 */
	public void fillCustomProperties( DBInterface obj,ResultSet rs, String str )
	{
		Node tmpObj =(Node)obj;
		super.fillCustomProperties(obj, rs, str);
	}

public void fillCustomProperties( DBInterface obj,ResultSet rs, PreparedStatement ps )
	{
		Node tmpObj =(Node)obj;
		super.fillCustomProperties(obj, rs, ps);
	}

    /**
     * Handles only the address lookup's result set; every other statement ID goes to the parent.
     */
    public void fillCustomProperties(  DBInterface obj,ResultSet rs,int ID)
    {
    	Node tmpObj	=(Node)obj;
        if(ID ==psIDForCustomStatement1)
        {
        	try
            {
                String curr=null;
                // Built locally and installed only after the whole result set is read, so a read
                // error leaves the node's earlier lists in place.
                Vector ipaddr = new Vector();
                Vector parentNet = new Vector();
                while(rs.next())
                {
                    curr = rs.getString(1);
                    // Column 4 exists only when the domain name was appended in init; getRealName
                    // combines it with the address.
                    if( appendDomainName )  curr   =   NetWatchUtil.getRealName( curr, rs.getString(4)  );
                    ipaddr.addElement(curr);
                    // Parallel lists: a row (addrA, owner, netX) puts addrA and netX at the same
                    // index in the two vectors.
                    parentNet.addElement(rs.getString(3));
                }
                tmpObj.setIpaddrs( ipaddr );
                tmpObj.setParentNets(parentNet);
		    }
            catch (Exception e)
            {
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomProperties relnode Exception")+e,e);
		    }
            return;
        }

        super.fillCustomProperties(obj, rs,ID);
        return;
    }

	/**
	 * Appends the single lookup, bound to the key built from acKeys[0] and the node's own owner
	 * name. It is left out when its PreparedStatement is null or binding throws.
	 */
	public  Vector getCustomStatements( DBInterface inObj,String[] acKeys)
    {
    	Node obj  =(Node)inObj;
    	Vector customStatements=super.getCustomStatements( obj, acKeys);

    	PreparedStatementWrapper stmt =relapi.fetchPreparedStatement(psIDForCustomStatement1);
    	PreparedStatement ps =stmt.getPreparedStatement();

        if(ps != null)
    	{
			try{
    			ps.setString(1, db2str(NmsUtil.getKey(acKeys[0],obj.getOwnerName())));
				customStatements.addElement(stmt);
			}
			catch (SQLException e)
			{
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NODE:"),e );
	        }
		}
		return customStatements;
	}

    /**
     * Does not ask the parent, because the join reads all three tables at once. Keys {"n","o"}
     * bind n, o, n, o, n, o without db2str.
     */
    public Vector getStatementsForGet( String[] acKeys)
    {
        Vector statements = new Vector();
        PreparedStatementWrapper stmt =relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps= stmt.getPreparedStatement();
        if(ps != null)
        {
            try
            {
                ps.setString(1 ,acKeys[0]);
                ps.setString(2 , acKeys[1]);
                ps.setString(3 ,acKeys[0]);
                ps.setString(4 , acKeys[1]);
                ps.setString(5 ,acKeys[0]);
                ps.setString(6 , acKeys[1]);
                statements.addElement(stmt);
            }catch (SQLException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NODE ")+acKeys[0],e );
            }
        }
        return statements;
    }

	/**
	 * Requires non-null properties that contain "name"; otherwise it returns false and leaves the
	 * node untouched.
	 */
	public boolean fillProperties( DBInterface obj, Properties prop )
	{
		Node tmpObj =(Node)obj;
		if((prop!=null) && prop.getProperty("name")!=null)
		{
			tmpObj.setName(prop.getProperty("name"));
			tmpObj.setProperties(prop);
			return true;
		}
		return false;
	}

    public   Vector getStatementsForAdd( DBInterface obj )
    {
        Node tmpObj =(Node)obj;
        // The parent's statements come first, so the Node insert follows them.
        Vector statements=super.getStatementsForAdd( tmpObj );
        PreparedStatementWrapper stmt =relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps= stmt.getPreparedStatement();
        Properties prop=null;

        if( ps != null)
        {
            try{
    			prop	=tmpObj.getProperties();
    			ps.setString(1 ,db2str(prop.getProperty("name")));
                // isRouter is stored as the property's text, not converted to a number or boolean.
                ps.setString(2 ,db2str(prop.getProperty("isRouter")));
    			ps.setString(3 ,db2str(prop.getProperty("ownerName")));
				statements.addElement(stmt);

			}catch (SQLException e)
             {
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NODE:")+e,e );
             }
        }
        return statements;
     }

	public  Vector getStatementsForDelete( DBInterface obj )
    {
    	Node tmpObj =(Node)obj;
    	Vector statements=super.getStatementsForDelete(obj );
        PreparedStatementWrapper stmt =relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps= stmt.getPreparedStatement();
        if( ps != null)
        {

             try
             {
    			// The delete keys come from the node's getters, while add and update read them
    			// from its properties.
    			ps.setString(1 , db2str(tmpObj.getName()));
    			ps.setString(2 , db2str(tmpObj.getOwnerName()));
                statements.addElement(stmt);
			}catch (SQLException e)
			{
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NODE:"),e );
             }
        }
        return statements;
    }

	public  Vector getStatementsForUpdate( DBInterface obj )
    {
		Node tmpObj =(Node)obj;
        Vector statements =super.getStatementsForUpdate( tmpObj );
        PreparedStatementWrapper stmt =relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps= stmt.getPreparedStatement();
        Properties prop=null;

        if( ps != null)
        {
            try{
    			prop =tmpObj.getProperties();
    			// Binding follows the SET list and then the WHERE clause: isRouter, then name,
    			// then ownerName.
    			ps.setString(1 ,db2str(prop.getProperty("isRouter")));
    			ps.setString(2 ,db2str(prop.getProperty("name")));
    			ps.setString(3 ,db2str(prop.getProperty("ownerName")));
				statements.addElement(stmt);
            }catch (SQLException e)
            {
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NODE:")+e,e );
            }
        }
        return statements;
    }
}
