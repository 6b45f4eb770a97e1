package com.adventnet.nms.db;

import com.adventnet.nms.util.NmsUtil;

/**
 * The JDBC API the front end gives its session beans: the server's RelationalAPI (the
 * connections of its pool and the prepared statements on them); null before the database
 * access is set up.
 */
public class JdbcAPIImpl
{
    public static Object getAPI()
    {
	return NmsUtil.relapi;
    }
}
