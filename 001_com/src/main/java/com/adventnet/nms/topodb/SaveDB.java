package com.adventnet.nms.topodb;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

/**
 * Saves the state of the topology database in the background (CommonSaveDB); the first save
 * is asked for from the start.
 */
public class SaveDB extends CommonSaveDB
{
	private TopoDB topodb;

	public SaveDB(TopoDB topodb)
	{
		super("SaveTopoDB", true);
		this.topodb = topodb;
		start();
	}

	protected void save()
	{
		try
		{
			topodb.saveTopoDBState();
		}
		catch (Exception e)
		{
			NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("Exception in saveTopoDBState: ") + e, e);
		}
	}
}
