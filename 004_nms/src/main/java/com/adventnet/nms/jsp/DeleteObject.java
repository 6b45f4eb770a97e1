package com.adventnet.nms.jsp;

import com.adventnet.nms.fe.common.ModuleNotInitializedException;
import com.adventnet.nms.fe.topo.TopoFE;
import com.adventnet.nms.fe.topo.TopoSessionBean;

import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Deletes managed objects for a client, with their sub-elements, through the front end's topology
 * session: the objects named by "objName" (several separated by commas), as the user "userName".
 */
public class DeleteObject
{
    public DeleteObject()
    {
    }

    /**
     * @return the result shown to the user: the objects deleted and those that could not be
     */
    public String deleteObject(Properties props) throws ModuleNotInitializedException
    {
        TopoSessionBean session = TopoFE.getTopoSession();
        String userName = props.getProperty("userName");
        String names = props.getProperty("objName");
        if (names == null || names.trim().length() == 0)
        {
            return "No object to delete";
        }
        StringBuffer deleted = new StringBuffer();
        StringBuffer failed = new StringBuffer();
        for (StringTokenizer st = new StringTokenizer(names, ","); st.hasMoreTokens();)
        {
            String name = st.nextToken().trim();
            if (name.length() == 0)
            {
                continue;
            }
            try
            {
                session.deleteObjectAndSubElements(userName, name);
                deleted.append(deleted.length() == 0 ? "" : ", ").append(name);
            }
            catch (Exception e)
            {
                failed.append(failed.length() == 0 ? "" : ", ").append(name).append(" (").append(e.getMessage()).append(')');
            }
        }
        StringBuffer result = new StringBuffer();
        if (deleted.length() > 0)
        {
            result.append("Deleted: ").append(deleted);
        }
        if (failed.length() > 0)
        {
            result.append(result.length() == 0 ? "" : "\n").append("Not deleted: ").append(failed);
        }
        return result.toString();
    }
}
