package com.adventnet.nms.fe.map;

import com.adventnet.nms.fe.common.CustomSessionBean;
import com.adventnet.nms.fe.common.CustomSessionForwarder;
import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.common.UpdateHandlerImpl;
import com.adventnet.nms.mapdb.MapAPI;
import com.adventnet.nms.mapdb.MapManager;
import com.adventnet.nms.startnms.MainSocketSessionFE;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * The front end's half of the clients' maps (MAP_CLIENT): the session opens on MapFE's session
 * bean (100, answered by nothing), a map is sent from the back end's MapAPI (15: the map's
 * properties, then its symbols and links), a map's changed properties are saved (33); other
 * requests go on to the back end.
 */
public class MapSessionForwarder extends CustomSessionForwarder
{
    static final String MAPID = "MAP_CLIENT";

    public MapSessionForwarder(MainSocketSessionFE parent)
    {
	super(parent, MAPID);
	moduleId = "Maps";
	updateModuleId = "map";
	primaryKey = "name";
    }

    protected CustomSessionBean getSession()
    {
	try
	{
	    return MapFE.getMapSession();
	}
	catch (ModuleNotInitializedException e)
	{
	    return null;
	}
    }

    public synchronized boolean receive(String uid, byte[] data)
    {
	try
	{
	    DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
	    if (dis.readInt() == 100)
	    {
		// the map client's open carries its user, if any, and waits for no answer
		userName = (dis.available() > 0) ? dis.readUTF() : null;
		if (userName != null)
		{
		    parent.setUserName(userName);
		}
		session = getSession();
		return true;
	    }
	}
	catch (java.io.IOException e)
	{
	    // not one of the map client's own requests
	}
	return super.receive(uid, data);
    }

    public boolean receiveTheData(String sessionKey, int mode, DataInputStream dis)
    {
	if (mode == 33)
	{
	    return updateMap(dis);
	}
	if (mode != 15)
	{
	    return false;
	}
	try
	{
	    String mapName = dis.readUTF();
	    String owner = dis.readUTF();
	    Object api = (MapManager.mapapi != null) ? MapManager.mapapi : NmsUtil.getAPI("MapAPI");
	    Properties map = (api instanceof MapAPI) ? ((MapAPI) api).getMapProperties(mapName) : null;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(15);
	    dos.writeUTF(mapName);
	    dos.writeUTF(owner);
	    dos.writeUTF("ok");
	    if (map == null)
	    {
		dos.writeInt(0);
	    }
	    else
	    {
		byte[] b = CommonUtil.serializeProperties(map);
		dos.writeInt(b.length);
		dos.write(b);
		dos.writeInt(0); // no criteria
		Vector names = ((MapAPI) api).getSymbolNamesOfMap(mapName);
		Vector symbols = new Vector();
		for (int i = 0; names != null && i < names.size(); i++)
		{
		    Properties p = ((MapAPI) api).getSymbolProperties(String.valueOf(names.elementAt(i)), mapName);
		    if (p != null)
		    {
			symbols.addElement(p);
		    }
		}
		dos.writeInt(symbols.size());
		for (int i = 0; i < symbols.size(); i++)
		{
		    b = CommonUtil.serializeProperties((Properties) symbols.elementAt(i));
		    dos.writeInt(b.length);
		    dos.write(b);
		}
		dos.writeUTF("over");
	    }
	    dos.flush();
	    sendDataToClient(MAPID, uniqueID, bos.toByteArray());
	}
	catch (Exception e)
	{
	    log(NmsUtil.GetString("Error sending the map ") + e);
	    sendErrorString(NmsUtil.GetString("Error sending the map ") + e.getMessage());
	}
	return true;
    }

    /**
     * 33: the map's properties changed in the client's form (password key, map name, the
     * properties, then 1 and the criteria or 0), saved through the map session as the web
     * client's change is; answered with the map's name and whether it was updated.
     */
    private boolean updateMap(DataInputStream dis)
    {
	String mapName = null;
	boolean updated = false;
	try
	{
	    dis.readUTF(); // the password key
	    mapName = dis.readUTF();
	    byte[] b = new byte[dis.readInt()];
	    dis.readFully(b);
	    Properties props = CommonUtil.deSerializeProperties(b);
	    Properties criteria = null;
	    if (dis.readInt() == 1)
	    {
		b = new byte[dis.readInt()];
		dis.readFully(b);
		criteria = CommonUtil.deSerializeProperties(b);
	    }
	    MapSessionBean maps = MapFE.getMapSession();
	    updated = (criteria != null && criteria.size() > 0) ? maps.updateMap(userName, mapName, props, criteria)
		: maps.updateMap(userName, mapName, props);
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    DataOutputStream dos = new DataOutputStream(bos);
	    dos.writeInt(33);
	    dos.writeUTF(mapName);
	    dos.writeBoolean(updated);
	    dos.flush();
	    sendDataToClient(MAPID, uniqueID, bos.toByteArray());
	}
	catch (Exception e)
	{
	    log(NmsUtil.GetString("Error updating the map ") + mapName + " " + e);
	    sendErrorString(NmsUtil.GetString("Error updating the map ") + e.getMessage());
	}
	return true;
    }

    protected void log(String s)
    {
	NmsLogMgr.MAPUSER.log(s, 3);
    }

    protected UpdateHandlerImpl getUpdateHandler()
    {
	return new UpdateHandlerImpl(this, session, userName, moduleId, latest);
    }
}
