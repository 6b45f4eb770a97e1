package com.adventnet.nms.mapdb;

import com.adventnet.nms.topodb.CommonSaveDB;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * Saves the state of the map store in the background (CommonSaveDB); nothing is saved until
 * a save is asked for.
 */
public class SaveMapDB extends CommonSaveDB
{
	private MapManager mgr;

	public SaveMapDB(MapManager mgr)
	{
		super("SaveMapDB", false);
		this.mgr = mgr;
		start();
	}

	protected void save()
	{
		try
		{
			mgr.saveMapManagerState();
		}
		catch (Exception e)
		{
			NmsLogMgr.MAPERR.fail(NmsUtil.GetString("Exception while saving the maps: ") + e, e);
		}
	}
}
