/*
 * Maps Network topology objects to relational rows. The first call to init, for the whole class,
 * registers SQL for reading, inserting, updating and deleting Network rows, plus three lookups
 * keyed by a network's key, and keeps the returned IDs in static fields that all instances share.
 * The add, update and delete builders take the parent's statement list and append one bound
 * Network statement. getCustomStatements appends the three lookups, and fillCustomProperties later
 * matches each result set to its lookup by ID to fill the network's node list, address list and
 * child subnet/netmask lists. init must run before the other methods, because the statement IDs
 * are set there.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.Network;
import com.adventnet.nms.util.NetWatchUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

public class RelationalNetwork extends RelationalTopoObject
{
 /**
  * Class-wide guard, so the SQL below is registered only by the first init of any instance; every
  * later instance reuses the same static IDs.
  */
 static boolean initialized= false;
 static int psIDForGet;
 static int psIDForAdd;
 static int psIDForUpdate;
 static int psIDForDelete;
 static int psIDForCustomStatement1;
 static int psIDForCustomStatement2;
 static int psIDForCustomStatement3;
 /**
  * Held per instance and recomputed on every init, but the select list of custom statement 2 is
  * fixed by the value it had during the first init.
  */
 boolean appendDomainName=false;

	public RelationalNetwork()
	{
    }

    public void init(RelationalAPI api)
    {
        super.init(api);

        // Read before the initialized check, so each instance gets the flag even when the
        // statements already exist.
        appendDomainName    =   NetWatchUtil.isDomainNameColumnExist ();

        if ( initialized ) return;

        // One query matches the same name and owner pair in all three tables; parameters 1 to 6
        // alternate name and owner, as getStatementsForGet binds them.
        psIDForGet =api.getPreparedStatementID( new String ( "select * from " +"ManagedObject,TopoObject,Network "+" where ( "+ "ManagedObject."+RelationalUtil.getAlias("name")+" = ? "+" AND ManagedObject."+RelationalUtil.getAlias("ownerName")+" = ? "+" AND TopoObject."+RelationalUtil.getAlias("name")+" = ? "+" AND TopoObject."+RelationalUtil.getAlias("ownerName")+" = ? "+" AND Network."+RelationalUtil.getAlias("name")+" = ? "+" AND Network."+RelationalUtil.getAlias("ownerName")+" = ? )" ) );

        // Positional insert with no column list: the six values must follow the Network table's
        // column order, which getStatementsForAdd binds as name, discover, discoveryStatus,
        // ownerName, parentNetwork, parentNetmask.
        psIDForAdd =api.getPreparedStatementID("insert into Network "+ " values (?,?,?,?,?,?)");

        psIDForUpdate =api.getPreparedStatementID( new String ( "update Network set "+RelationalUtil.getAlias("discover")+" = ?,"+RelationalUtil.getAlias("discoveryStatus")+" = ?,"+RelationalUtil.getAlias("parentNetwork")+" = ?,"+RelationalUtil.getAlias("parentNetmask")+" = ?"+" where ("+RelationalUtil.getAlias("name")+" = ? "+" AND "+ RelationalUtil.getAlias("ownerName")+ "= ? )" ) );

        psIDForDelete =api.getPreparedStatementID( "delete from Network "+  " where ("+RelationalUtil.getAlias("name")+"= ?"+" AND "+ RelationalUtil.getAlias("ownerName")+" = ? )" );

        // Lists the parentNode of every IpAddress row whose parentNet is the bound network key;
        // fillCustomProperties reads these as the network's nodes.
        psIDForCustomStatement1 =api.getPreparedStatementID( "select "+RelationalUtil.getAlias("parentNode")+ "  from " + "IpAddress " +" where  ( "+RelationalUtil.getAlias("parentNet")+" = ?" +")");

        // Column 1 is the address and column 2 the owner; a third column, the domain name, is
        // added only when appendDomainName holds, and fillCustomProperties reads it under the same
        // flag.
        String  selectClause    =   "select TopoObject." + RelationalUtil.getAlias("ipAddress")+", TopoObject." + RelationalUtil.getAlias("ownerName")  ;

        if( appendDomainName )
        {
            selectClause        =   selectClause + ", TopoObject."+ RelationalUtil.getAlias("domainName");
        }
        
        // Joins TopoObject and IpAddress on both name and owner, so each IpAddress row in the
        // bound network yields the address stored on its TopoObject row.
        psIDForCustomStatement2 =api.getPreparedStatementID( selectClause
                                                             + "  from "
                                                             + " TopoObject , IpAddress"
                                                             + " where ( "
                                                             + " TopoObject."+ RelationalUtil.getAlias("name") +" = IpAddress."+ RelationalUtil.getAlias("name")
                                                             +" AND "
                                                             + " TopoObject."
                                                             + RelationalUtil.getAlias("ownerName")
                                                             +" = IpAddress."
                                                             + RelationalUtil.getAlias("ownerName")
                                                             + " AND "+" IpAddress."
                                                             + RelationalUtil.getAlias("parentNet")   +" = ? "+ ")" );

        // Finds child networks: the Network rows whose parentNetwork is the bound key, each with
        // the netmask taken from its own TopoObject row.
        psIDForCustomStatement3 =api.getPreparedStatementID( "select  Network." + RelationalUtil.getAlias("name")+"," +" TopoObject." + RelationalUtil.getAlias("netmask")+" from Network, TopoObject " +" where  ( Network." + RelationalUtil.getAlias("parentNetwork") + " = ? " + " AND TopoObject." + RelationalUtil.getAlias("name")+" = Network." +RelationalUtil.getAlias("name") + " AND " + " TopoObject." + RelationalUtil.getAlias("ownerName")+" = Network." +RelationalUtil.getAlias("ownerName")+" )");

       
        initialized = true;
    }

	/**
	 * Dispatches on the ID of the statement that produced rs; any other ID goes to the parent.
	 * Each branch installs fresh vectors before reading, so after a logged read error the object
	 * keeps only the rows read before the failure.
	 */
	public void fillCustomProperties( DBInterface obj,ResultSet rs, int ID )
    {
		Network tmpObj =(Network)obj;
		if(ID ==psIDForCustomStatement1)
		{
			String temp="";
			tmpObj.setNodes(new Vector());
			try
			{
				while (rs.next())
				{
					temp =rs.getString(1);
					// Skips SQL NULL, the text "null" in any case, and blank values: for rows
					// "n1", null, "NULL", " " only "n1" is added.
					if(temp!=null && !temp.equalsIgnoreCase("null") && (!temp.trim().equals("")))
						tmpObj.getNodes().addElement(temp);
				}
			}
			catch(Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomproperties relnet Exception")+e,e);
			}
			return;
		}

		if(ID ==psIDForCustomStatement2)
		{
			try
			{
				tmpObj.setIpaddrs(new Vector());
				String ipAddr="";

				while(rs.next())
				{
				    ipAddr  =   rs.getString(1) ;
				    
                    if( appendDomainName )
                    { 
                        // Column 3 is the domain name appended in init under the same flag;
                        // getRealName combines it with the address.
                        ipAddr  =   NetWatchUtil.getRealName( ipAddr, rs.getString(3)  );
                    }

                    tmpObj.getIpaddrs().addElement( ipAddr );
                }
			}
			catch(Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomProperties relnet Exception")+e,e);
			}
			return;
		}

		if(ID ==psIDForCustomStatement3)
		{
			try
			{
				tmpObj.setSubNets(new Vector());
				tmpObj.setSubNetMasks(new Vector());
				String ipAddr="";
				String netmask="";

				while(rs.next())
				{
					ipAddr =rs.getString(1);
					netmask =rs.getString(2);
					// Added in pairs, so index i of the subnet list and index i of the subnet-mask
					// list describe the same child network.
					tmpObj.getSubNets().addElement(ipAddr);
					tmpObj.getSubNetMasks().addElement(netmask);
				}
			}
			catch(Exception e)
			{
				NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("fillCustomProperties relnet Exception")+e,e);
			}
			return;
		}

		super.fillCustomProperties(obj, rs,ID);
	}

	public void fillCustomProperties( DBInterface obj,ResultSet rs, PreparedStatement ps )
	{
		super.fillCustomProperties(obj, rs, ps);
	}

	public void fillCustomProperties( DBInterface obj,ResultSet rs, String statement )
	{
		super.fillCustomProperties(obj, rs, statement);
	}

	/**
	 * Starts from the parent's list and appends lookups 1, 2 and 3 in that order. Each is bound to
	 * the key NmsUtil.getKey builds from acKeys[0] and the object's own owner name, not acKeys[1].
	 * A lookup whose PreparedStatement is null, or whose binding throws, is left out, so fewer
	 * than three may be added.
	 */
	public  Vector getCustomStatements( DBInterface inObj,String[] acKeys)
    {
    	Network obj  =(Network)inObj;
    	Vector customStatements=super.getCustomStatements( obj, acKeys );

    	PreparedStatementWrapper stmt =
    				relapi.fetchPreparedStatement(psIDForCustomStatement1);
    	PreparedStatement ps =stmt.getPreparedStatement();

    	if(ps != null)
    	{
			try{
    			ps.setString(1, db2str(NmsUtil.getKey(acKeys[0], obj.getOwnerName())));
				customStatements.addElement(stmt);
			}
			catch (SQLException e)
			{
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK:"),e );
            }
		}

		PreparedStatementWrapper stmt2 	=
					relapi.fetchPreparedStatement(psIDForCustomStatement2);

		ps =stmt2.getPreparedStatement();

    	if(ps != null)
    	{
			try{
    			ps.setString(1, db2str(NmsUtil.getKey(acKeys[0], obj.getOwnerName())));
				customStatements.addElement(stmt2);
			}
			catch (SQLException e)
			{
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK:"),e );
            }
		}

		PreparedStatementWrapper stmt3 =
					relapi.fetchPreparedStatement(psIDForCustomStatement3);

		ps =stmt3.getPreparedStatement();

    	if(ps != null)
    	{
			try{
    			ps.setString(1, db2str(NmsUtil.getKey(acKeys[0], obj.getOwnerName())));
				customStatements.addElement(stmt3);
			}
			catch (SQLException e)
			{
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK:"),e );
            }
		}
		return customStatements;
	}

    /**
     * The parent is not asked for statements, because the single join query reads the
     * ManagedObject, TopoObject and Network rows together. Keys {"n","o"} bind n, o, n, o, n, o,
     * passed as given without db2str.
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
                ps.setString(1 , acKeys[0]);
                ps.setString(2 , acKeys[1]);
                ps.setString(3 , acKeys[0]);
                ps.setString(4 , acKeys[1]);
                ps.setString(5 , acKeys[0]);
                ps.setString(6 , acKeys[1]);
                statements.addElement(stmt);
            }catch (SQLException e)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK ")+acKeys[0],e );
            }
        }
        return statements;
    }

	/**
	 * Accepts only non-null properties that contain "name"; otherwise it returns false and leaves
	 * the object unchanged.
	 */
	public boolean fillProperties( DBInterface obj, Properties prop )
	{
		Network net =(Network)obj;
		if((prop!=null) && prop.getProperty("name")!=null)
		{
			net.setName(prop.getProperty("name"));
			net.setProperties(prop);
			return true;
		}
		return false;
	}

	public  Vector getStatementsForAdd( DBInterface obj )
    {
        Network tmpObj =(Network)obj;
        // The parent's statements come first, so the Network insert follows them in the returned
        // list.
        Vector statements =super.getStatementsForAdd( tmpObj );
        PreparedStatementWrapper stmt=relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps= stmt.getPreparedStatement();
		Properties prop=null;
        if( ps != null )
        {
            try
            {
                prop=tmpObj.getProperties();
                ps.setString(1 , db2str(prop.getProperty("name")));
                ps.setString(2 , db2str(prop.getProperty("discover")));
                // Integer.parseInt throws NumberFormatException for a missing or non-numeric
                // discoveryStatus; only SQLException is caught here, so that exception leaves the
                // method.
                ps.setInt(3, Integer.parseInt(prop.getProperty("discoveryStatus")) );
                ps.setString(4 , db2str(prop.getProperty("ownerName")));
                ps.setString(5 , db2str(prop.getProperty("parentNetwork")));
                ps.setString(6 , db2str(prop.getProperty("parentNetmask")));

				statements.addElement(stmt);
            }
			catch (SQLException e)
			{
	     		NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK:")+e,e);
            }
        }
        return statements;
    }
    
	public  Vector getStatementsForDelete( DBInterface obj )
    {
		Network tmpObj =(Network)obj;
		Vector statements =super.getStatementsForDelete(obj );
        // The delete keys come from the object's getters, while add and update read name and owner
        // from its properties.
        String key =tmpObj.getName();

		PreparedStatementWrapper stmt=relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps= stmt.getPreparedStatement();
        if( ps != null)
        {
            try
            {
                    ps.setString(1 , db2str(key));
                    ps.setString(2 , db2str(tmpObj.getOwnerName()));
					statements.addElement(stmt);
            }
            catch(SQLException e)
            {
     			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK:"),e );
            }
        }
        return statements;
    }

	public Vector getStatementsForUpdate( DBInterface obj )
    {
	    Network tmpObj =(Network)obj;
        Vector statements =super.getStatementsForUpdate( tmpObj );

		PreparedStatementWrapper stmt=relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps= stmt.getPreparedStatement();
        Properties prop=null;

        if( ps != null)
        {
        	try
			{
                prop	=tmpObj.getProperties();
                // Binding follows the SET list and then the WHERE clause: discover,
                // discoveryStatus (parsed as in add), parentNetwork, parentNetmask, then name and
                // ownerName.
                ps.setString(1 , db2str(prop.getProperty("discover")));
				ps.setInt(2, Integer.parseInt(prop.getProperty("discoveryStatus")) );
                ps.setString(3 , db2str(prop.getProperty("parentNetwork")));
				ps.setString(4 , db2str(prop.getProperty("parentNetmask")));
                ps.setString(5 , db2str(prop.getProperty("name")));
                ps.setString(6 , db2str(prop.getProperty("ownerName")));
                
                statements.addElement(stmt);
            }
			catch(SQLException e)
            {
     			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for NETWORK:")+e,e );
            }
        }
        return statements;
    }
    
}
