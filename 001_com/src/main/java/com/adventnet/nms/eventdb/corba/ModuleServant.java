package com.adventnet.nms.eventdb.corba;

import com.adventnet.nms.startnms.NmsCorbaMain;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ORB;
import org.omg.CORBA.ServerRequest;
import org.omg.PortableServer.DynamicImplementation;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;

/**
 * A CORBA servant (dynamic skeleton) for a module API: each operation without arguments is
 * answered by the subclass's call; others are refused with BAD_OPERATION. The reference is
 * made on the server's ORB (NmsCorbaMain).
 */
public abstract class ModuleServant extends DynamicImplementation
{
    private final String repositoryId;
    private org.omg.CORBA.Object ref = null;

    protected ModuleServant(String repositoryId)
    {
        this.repositoryId = repositoryId;
    }

    public String[] _all_interfaces(POA poa, byte[] objectId)
    {
        return new String[] {repositoryId};
    }

    public void invoke(ServerRequest request)
    {
        ORB orb = NmsCorbaMain.getInstance().getORB();
        NVList args = orb.create_list(0);
        request.arguments(args);
        Any result = orb.create_any();
        if (!answer(request.operation(), result)) {
            throw new BAD_OPERATION("Unknown operation " + request.operation());
        }
        request.set_result(result);
    }

    /**
     * Puts the result of the operation into result; false for an unknown operation.
     */
    protected abstract boolean answer(String operation, Any result);

    /**
     * The CORBA object reference of this servant, activated on the root POA.
     */
    public synchronized org.omg.CORBA.Object getTieRef()
    {
        if (ref == null) {
            try {
                ORB orb = NmsCorbaMain.getInstance().getORB();
                POA root = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
                root.the_POAManager().activate();
                ref = root.servant_to_reference(this);
            } catch (Exception e) {
                throw new org.omg.CORBA.INTERNAL("Cannot activate " + repositoryId + ": " + e);
            }
        }
        return ref;
    }
}
