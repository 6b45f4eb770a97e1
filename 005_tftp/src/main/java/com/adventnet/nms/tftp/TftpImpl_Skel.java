/*
 * Server-side RMI skeleton that routes remote calls to a TftpImpl, whose only operation is
 * setTftpRoot(String). dispatch checks the call's hash, reads the single String argument, releases
 * the input stream before invoking the implementation, then opens a result stream to report a void
 * return.
 */
package com.adventnet.nms.tftp;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.RemoteCall;
import java.rmi.server.SkeletonMismatchException;

public final class TftpImpl_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation operations[] = {
        new java.rmi.server.Operation("void setTftpRoot(java.lang.String)")
    };

    private static final long interfaceHash = 9179884075480867821L;

    public java.rmi.server.Operation[] getOperations()
    {
        // Returns a copy so callers cannot alter the shared static table.
        return operations.clone();
    }

    public void dispatch(Remote remote, RemoteCall remotecall, int i, long l)
        throws Exception
    {
        // A negative operation number means the stub named the method by its method hash; the one
        // accepted hash maps to operation 0. Otherwise the interface hash must match.
        if(i < 0)
        {
            if(l != -2282191347938883457L)
                throw new UnmarshalException("invalid method hash");
            i = 0;
        } else
        if(l != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        TftpImpl tftpimpl = (TftpImpl)remote;
        switch(i)
        {
        case 0:
            String s;
            try
            {
                java.io.ObjectInput objectinput = remotecall.getInputStream();
                s = (String)objectinput.readObject();
            }
            catch(IOException ex)
            {
                throw new UnmarshalException("error unmarshalling arguments", ex);
            }
            catch(ClassNotFoundException classnotfoundexception)
            {
                throw new UnmarshalException("error unmarshalling arguments", classnotfoundexception);
            }
            finally
            {
                remotecall.releaseInputStream();
            }
            tftpimpl.setTftpRoot(s);
            try
            {
                // Passing true signals a normal return; a void method writes nothing more.
                remotecall.getResultStream(true);
            }
            catch(IOException ioexception1)
            {
                throw new MarshalException("error marshalling return", ioexception1);
            }
            break;

        default:
            throw new UnmarshalException("invalid method number");
        }
    }
}
