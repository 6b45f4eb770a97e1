/*
 * Persists IpAddress objects as rows of name, parentNode, parentNet and ownerName, and reads them
 * back with a select across three tables. init registers the four statements once and keeps their
 * IDs in static fields. The get builder returns only its own statement, while add, update and
 * delete append theirs to the vectors from RelationalTopoObject. Reading result sets is left
 * entirely to the superclass.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.IpAddress;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

public class RelationalIpAddress extends RelationalTopoObject
{
    /**
     * Static and shared, so the SQL is registered only on the first init.
     */
    static boolean initialized = false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForUpdate;
    static int psIDForDelete;
    public void init(RelationalAPI relapi)
    {
        super.init(relapi);
        if(initialized)
        {
            return;
        }
        // All three tables are matched by comparing their name and ownerName to the same values,
        // so a row appears only when each table holds the object, and select * returns the columns
        // of all three.
        String getSql=new String("select * from ManagedObject,TopoObject,IpAddress  where ( "+
        "ManagedObject."+RelationalUtil.getAlias("name")+" = ? "+" AND "+
        "ManagedObject."+RelationalUtil.getAlias("ownerName")+" = ? "+" AND "+
        "TopoObject."+RelationalUtil.getAlias("name")+" = ? "+" AND "+
        "TopoObject."+RelationalUtil.getAlias("ownerName")+" = ? "+" AND "+
        "IpAddress."+RelationalUtil.getAlias("name")+" = ? "+" AND "+
        "IpAddress."+RelationalUtil.getAlias("ownerName")+" = ? )")
        ;

        psIDForGet=relapi.getPreparedStatementID(getSql);
        // Column order is name, parentNode, parentNet, ownerName, with ownerName last;
        // getStatementsForAdd binds in this order.
        String addSql=new String("insert into IpAddress  values (?,?,?,?)");
        psIDForAdd=relapi.getPreparedStatementID(addSql);
        // Only the two parent columns change; the key is bound last at positions 3 and 4.
        String updateSql=new String("update IpAddress set ")+
            RelationalUtil.getAlias("parentNode")+" = ?,"+
            RelationalUtil.getAlias("parentNet")+"  = ?"+
            " where ("+
            RelationalUtil.getAlias("name")+" = ?"+" AND "+
            RelationalUtil.getAlias("ownerName")+" = ? )";
        psIDForUpdate=relapi.getPreparedStatementID(updateSql);
        String deleteSql=new String("delete from IpAddress  where ("+
            RelationalUtil.getAlias("name")+" = ? "+" AND "+
            RelationalUtil.getAlias("ownerName")+" = ? )");
        psIDForDelete = relapi.getPreparedStatementID(deleteSql);
        initialized=true;
    }

    /**
     * Starts from an empty vector instead of calling super, so the three-table select is the only
     * statement. key[0] (name) fills parameters 1, 3 and 5, and key[1] (owner) fills 2, 4 and 6.
     */
    public Vector getStatementsForGet(String[] key)
    {
        Vector result= new Vector();
        PreparedStatementWrapper stmt=relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps=stmt.getPreparedStatement();
        if(ps!=null)
        {
            try
            {
                ps.setString(1,key[0]);
                ps.setString(2,key[1]);
                ps.setString(3,key[0]);
                ps.setString(4,key[1]);
                ps.setString(5,key[0]);
                ps.setString(6,key[1]);
                
                result.addElement(stmt);
            }
            catch(java.sql.SQLException sqle)
            {
                // On failure the returned vector is empty.
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress ")+key[0], sqle);
            }
        }

        return result;
    }

    /**
     * Returns false for null properties or a missing "name"; otherwise it sets the name and hands
     * the whole set to setProperties.
     */
    public boolean fillProperties(DBInterface obj,Properties publicProperties)
    {
        IpAddress dev = (IpAddress)obj;
        if((publicProperties!= null)&&(publicProperties.getProperty("name")!= null))
        {
            ((ManagedObject)dev).setName(publicProperties.getProperty("name"));
            dev.setProperties(publicProperties);
            return true;
        }
        return false;
    }

    public void fillCustomProperties(DBInterface obj,ResultSet rs,String colName)
    {
        IpAddress dev=(IpAddress)obj;
        super.fillCustomProperties(obj,rs,colName);
    }

    public void fillCustomProperties(DBInterface obj,ResultSet rs, PreparedStatement prepStmt)
    {
        IpAddress dev=(IpAddress)obj;
        super.fillCustomProperties(obj,rs,prepStmt);
    }

    /**
     * No IpAddress columns are read here. A non-IpAddress object throws ClassCastException, and
     * the result set is handled by RelationalTopoObject.
     */
    public void fillCustomProperties(DBInterface obj,ResultSet rs,int pStmtID)
    {
        IpAddress dev=(IpAddress)obj;
        super.fillCustomProperties(obj,rs,pStmtID);
    }

    /**
     * Adds no statements of its own beyond the superclass's.
     */
    public Vector getCustomStatements(DBInterface obj,String key[])
    {
        IpAddress dev = (IpAddress)obj;
        return super.getCustomStatements(obj,key);
    }

    /**
     * Appends the IpAddress insert after the superclass's insert statements.
     */
    public Vector getStatementsForAdd(DBInterface obj)
    {
        IpAddress dev = (IpAddress)obj;
        Vector result = super.getStatementsForAdd(dev);
        PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps = stmt.getPreparedStatement();
        if(ps!=null)
        {
            Properties props=dev.getProperties();
            try
            {
                // Values come from the property set, and each string passes through db2str.
                ps.setString(1,db2str(props.getProperty("name")));
                ps.setString(2,db2str(props.getProperty("parentNode")));
                ps.setString(3,db2str(props.getProperty("parentNet")));
                ps.setString(4,db2str(props.getProperty("ownerName")));
                result.addElement(stmt);
            }
            catch(java.sql.SQLException sqle)
            {
            	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress:")+sqle, sqle);
            }
        }
        return result;
    }

    /**
     * The key comes from the object's getters, not from its properties.
     */
    public Vector getStatementsForDelete(DBInterface obj)
    {
        ManagedObject dev = (IpAddress)obj;
        Vector result =super.getStatementsForDelete(obj);
        PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps = stmt.getPreparedStatement();
        if(ps!=null)
        {
            try
            {
                ps.setString(1,db2str(dev.getName()));
                ps.setString(2,db2str(dev.getOwnerName()));

                result.addElement(stmt);
            }
            catch(java.sql.SQLException sqle)
            {
            	NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress:"), sqle);
            }
        }
        return result;
    }

    public Vector getStatementsForUpdate(DBInterface obj)
    {
        // Every parameter, including the key at positions 3 and 4, is taken from the property set.
        IpAddress dev = (IpAddress)obj;
        Vector result = super.getStatementsForUpdate(dev);
        PreparedStatementWrapper stmt = relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps = stmt.getPreparedStatement();
        if(ps!=null)
        {
            Properties props=dev.getProperties();
            try
            {
                ps.setString(1,db2str(props.getProperty("parentNode")));
                ps.setString(2,db2str(props.getProperty("parentNet")));
                ps.setString(3,db2str(props.getProperty("name")));
                ps.setString(4,db2str(props.getProperty("ownerName")));
          
                result.addElement(stmt);
            }
            catch(java.sql.SQLException sqle)
            {
                NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception setting preparedStatement for IpAddress:")+sqle, sqle);
            }
        }
        return result;
    }
}
