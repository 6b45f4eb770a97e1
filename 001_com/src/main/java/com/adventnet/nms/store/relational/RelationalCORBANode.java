/*
 * Maps a CORBANode object to the CORBANode table through four prepared statements that are
 * registered once and then reused by ID. init registers the get, add, update and delete SQL with
 * the RelationalAPI and keeps the returned IDs in static fields shared by every instance, so it
 * must run before any statement builder. Each builder fetches the wrapper by ID, binds values from
 * the object, and appends it to the vector the superclass returns. When a result set comes back
 * for the get ID, fillCustomProperties copies its columns onto the object.
 */
package com.adventnet.nms.store.relational;

import com.adventnet.management.transaction.PreparedStatementWrapper;
import com.adventnet.nms.store.DBInterface;
import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.corba.CORBANode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.Vector;

public class RelationalCORBANode extends RelationalManagedObject
{
    /**
     * Static, so after the first init later calls still run super.init but skip building and
     * registering the SQL again.
     */
    static boolean initialized=false;
    static int psIDForGet;
    static int psIDForAdd;
    static int psIDForDelete;
    static int psIDForUpdate;

    public  void init(RelationalAPI relapi)
    {
        super.init(relapi);
        if(initialized)
        {
            return;
        }
        // Rows are keyed on name plus ownerName, with column names passed through
        // RelationalUtil.getAlias; update and delete use the same two-part key.
        String getSql="select * from CORBANode where ( ( "+
        RelationalUtil.getAlias("name")+" = ? ) AND "+
        "( "+
        RelationalUtil.getAlias("ownerName")+" = ? )"+
        ")";
        psIDForGet=relapi.getPreparedStatementID(getSql);
        // Eleven positional columns in table order: name, ownerName, then the nine fields that
        // fillCustomProperties reads back as columns 3 to 11.
        String addSql= "insert into CORBANode values (  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";
        psIDForAdd=relapi.getPreparedStatementID(addSql);
        // The nine non-key columns come first and the key comes last, so parameters 10 and 11
        // carry name and ownerName.
        String updateSql="update CORBANode set "+
        RelationalUtil.getAlias("orbClassName")+" = ?,"+
        RelationalUtil.getAlias("nameServiceHost")+" = ?,"+
        RelationalUtil.getAlias("nameServicePort")+" = ?,"+
        RelationalUtil.getAlias("nameRef")+" = ?,"+
        RelationalUtil.getAlias("interfaceName")+" = ?,"+
        RelationalUtil.getAlias("dictionary")+" = ?,"+
        RelationalUtil.getAlias("statusPollCommand")+" = ?,"+
        RelationalUtil.getAlias("statusPollIOR")+" = ?,"+
        RelationalUtil.getAlias("dataPollIOR")+" = ?"+
        " where ( "+
        "( "+
        RelationalUtil.getAlias("name")+" = ? ) AND "+
        "( "+
        RelationalUtil.getAlias("ownerName")+" = ? )"+
        ")";
        psIDForUpdate=relapi.getPreparedStatementID( updateSql );
        String deleteSql="delete from CORBANode where ( ( "+
        RelationalUtil.getAlias("name")+" = ? ) AND "+
        "( "+
        RelationalUtil.getAlias("ownerName")+" = ? )"+
        ")";
        psIDForDelete=relapi.getPreparedStatementID(deleteSql);
        initialized=true;
    }

    /**
     * Returns false and leaves the object untouched when there are no properties or no "name";
     * ownerName may still be null when the set is applied.
     */
    public boolean fillProperties(DBInterface dbi,Properties publicProperties)
    {
        CORBANode obj = (CORBANode)dbi;
        if((publicProperties!= null)&&(publicProperties.getProperty("name")!= null))
        {
            ((ManagedObject)obj).setName(publicProperties.getProperty("name"));
            ((ManagedObject)obj).setOwnerName(publicProperties.getProperty("ownerName"));
            obj.setProperties(publicProperties);
            return true;
        }
        return false ;
    }


    public Vector getStatementsForGet(String[] key)
    {
        return super.getStatementsForGet(key);
    }

    /**
     * Binds key[0] as name and key[1] as ownerName. A key with fewer than two entries throws
     * inside the try and is only printed by the generic catch, so the statement is left out.
     */
    public Vector getCustomStatements(DBInterface dbi,String key[])
    {
        Vector result=super.getCustomStatements(dbi,key);

        PreparedStatementWrapper pstmtWrapper=relapi.fetchPreparedStatement(psIDForGet);
        PreparedStatement ps=pstmtWrapper.getPreparedStatement();
        // With no statement from the wrapper, only the superclass's statements are returned.
        if(ps!=null)
        {
            try
            {
                ps.setString(1,key[0]);
                ps.setString(2,key[1]);
                result.addElement(pstmtWrapper);
            }
            catch(java.sql.SQLException sqle)
            {
                System.err.println("Exception setting prepared statement for  CORBANode "+key[0]+":"+sqle);
            }
            catch(Exception e)
            {
            	e.printStackTrace();
            }
        }

        return result;
    }

    public void fillCustomProperties(DBInterface dbi,ResultSet rs,String colName)
    {
        super.fillCustomProperties(dbi,rs,colName);
    }

    public void fillCustomProperties(DBInterface dbi,ResultSet rs,PreparedStatement stmt)
    {
        super.fillCustomProperties(dbi,rs,stmt);
    }

    public void fillCustomProperties(DBInterface dbi,ResultSet rs,int psID)
    {
        CORBANode obj = (CORBANode)dbi;
        // Only results of this class's own get statement are parsed here; any other ID goes to the
        // parent.
        if( psID==psIDForGet )
        {
            try
            {
                // Only the first row is read; columns 1 and 2 are the key, so copying starts at
                // column 3.
                if(rs.next())
                {
                    obj.setOrbClassName( rs.getString(3));
obj.setNameServiceHost( rs.getString(4));
obj.setNameServicePort( rs.getInt(5));
obj.setNameRef( rs.getString(6));
obj.setInterfaceName( rs.getString(7));
obj.setDictionary( rs.getString(8));
obj.setStatusPollCommand( rs.getString(9));
// IORs are stored as binary streams; the last line read is kept
java.io.InputStream ip=rs.getBinaryStream(10);

// An empty stream leaves the IOR already on the object unchanged. A SQL NULL column makes JDBC
// return null here, and the exception is caught below.
java.io.BufferedReader rd = new BufferedReader(new InputStreamReader(ip));
String line;
while((line = rd.readLine())!= null)
{
obj.setStatusPollIOR( line );
}
// Closed before ip is reused for column 11.
ip.close();
ip=rs.getBinaryStream(11);

rd = new BufferedReader(new InputStreamReader(ip));
while((line = rd.readLine())!= null)
{
obj.setDataPollIOR( line );
}
ip.close();
                }
            }
            catch(Exception e)
            {
            	// A failure part way through keeps whatever fields were set before it.
            	e.printStackTrace();
            }
        }
        else
        {
            super.fillCustomProperties(dbi,rs,psID);
        }
    }

    /**
     * Appends the CORBANode insert after the superclass's insert statements.
     */
    public Vector getStatementsForAdd(DBInterface dbi)
    {
        CORBANode  obj= (CORBANode  )dbi;
        Vector result=super.getStatementsForAdd(dbi);
        PreparedStatementWrapper pstmtWrapper=relapi.fetchPreparedStatement(psIDForAdd);
        PreparedStatement ps=pstmtWrapper.getPreparedStatement();
        if(ps!=null)
        {
            // Values come from the property set, not from the object's getters.
            Properties props=obj.getProperties();
            try
            {
                ps.setString(1,db2str(props.getProperty("name")));
ps.setString(2,db2str(props.getProperty("ownerName")));
ps.setString(3,db2str(props.getProperty("orbClassName")));
ps.setString(4,db2str(props.getProperty("nameServiceHost")));
// The port must parse as an integer, for example "900" binds 900. A missing or non-numeric value
// throws NumberFormatException, which this method does not catch.
ps.setInt(5,Integer.parseInt(props.getProperty("nameServicePort")));
ps.setString(6,db2str(props.getProperty("nameRef")));
ps.setString(7,db2str(props.getProperty("interfaceName")));
ps.setString(8,db2str(props.getProperty("dictionary")));
ps.setString(9,db2str(props.getProperty("statusPollCommand")));
// A missing IOR property is stored as an empty value.
String ior=props.getProperty("statusPollIOR","");
// StringBufferInputStream turns each char into one byte (its low eight bits), so ior.length()
// equals the byte count; "IOR:01" gives six bytes.
ps.setBinaryStream(10,new java.io.StringBufferInputStream(ior),ior.length());
ior=props.getProperty("dataPollIOR","");
ps.setBinaryStream(11,new java.io.StringBufferInputStream(ior),ior.length());


                result.addElement(pstmtWrapper);
            }
            catch(java.sql.SQLException sqle)
            {
                System.err.println("Exception setting preparedStatement for  CORBANode :"+sqle);
                sqle.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The delete key comes from the object's getters, not from its property set.
     */
    public Vector getStatementsForDelete(DBInterface dbi)
    {
        CORBANode  obj= (CORBANode  )dbi;
        Vector result=super.getStatementsForDelete(dbi);
        PreparedStatementWrapper pstmtWrapper=relapi.fetchPreparedStatement(psIDForDelete);
        PreparedStatement ps=pstmtWrapper.getPreparedStatement();
        if(ps!=null)
        {
            try
            {
                ps.setString(1,db2str(obj.getName()));
                ps.setString(2,db2str(obj.getOwnerName()));

                result.addElement(pstmtWrapper);
            }
            catch(java.sql.SQLException sqle)
            {
                System.err.println("Exception setting preparedStatement for  CORBANode :"+sqle);
            }
        }
        return result;
    }

    /**
     * Parameter order mirrors updateSql. The port has the same NumberFormatException risk as in
     * add.
     */
    public Vector getStatementsForUpdate(DBInterface dbi)
    {
        CORBANode  obj= (CORBANode  )dbi;
        Vector result=super.getStatementsForUpdate(dbi);
        PreparedStatementWrapper pstmtWrapper=relapi.fetchPreparedStatement(psIDForUpdate);
        PreparedStatement ps=pstmtWrapper.getPreparedStatement();
        if(ps!=null)
        {
            Properties props=obj.getProperties();
            try
            {
                ps.setString(1,db2str(props.getProperty("orbClassName")));
ps.setString(2,db2str(props.getProperty("nameServiceHost")));
ps.setInt(3,Integer.parseInt(props.getProperty("nameServicePort")));
ps.setString(4,db2str(props.getProperty("nameRef")));
ps.setString(5,db2str(props.getProperty("interfaceName")));
ps.setString(6,db2str(props.getProperty("dictionary")));
ps.setString(7,db2str(props.getProperty("statusPollCommand")));
// A missing IOR property writes an empty value over the stored one.
String ior=props.getProperty("statusPollIOR","");
ps.setBinaryStream(8,new java.io.StringBufferInputStream(ior),ior.length());

ior=props.getProperty("dataPollIOR","");
ps.setBinaryStream(9,new java.io.StringBufferInputStream(ior),ior.length());
// Name and ownerName come from properties and fill the WHERE clause.
ps.setString(10,db2str(props.getProperty("name")));
ps.setString(11,db2str(props.getProperty("ownerName")));

                result.addElement(pstmtWrapper);
            }
            catch(java.sql.SQLException sqle)
            {
                System.err.println("Exception setting preparedStatement for  CORBANode :"+sqle);
                sqle.printStackTrace();
            }
        }
        return result;
    }


}
