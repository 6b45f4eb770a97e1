package com.adventnet.snmp.beans;
import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.beans.VetoableChangeListener;
import java.util.Enumeration;

public class SnmpTarget extends SnmpServer implements VetoableChangeListener, CustomizerTemplate {
    private String logString = null;

    /**
     * Returns the value of the object after oidList[0] as a string formatted through mibOps.
     * Returns null when no response arrives or the returned binding has no value. Advances
     * oidList[0] through the inner call.
     */
    public String snmpGetNext() {
        String cmdExecuted = this.logString + "snmpGetNext() : ";
        String value = null;

        long t1 = 0;
        long t2 = 0;

        // Logging runs only when clientID is nonzero and logFlag is set. Type 2 logs the call and
        // its result. Type 3 records t1 here and logs the elapsed time before each return. For any
        // other type t1 stays 0 and nothing is logged.
        if(clientID != 0 && logFlag)
        {
            /* get the logType: 2 logs the call sequence, 3 logs the time taken */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted,1);
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        // The inner call does its own logging and timing and reads logType again. With logging on,
        // both this method and snmpGetNextVariableBinding write entries for the same request.
        SnmpVarBind varBind = snmpGetNextVariableBinding();
        if (varBind != null)
        {
            SnmpVar v = varBind.getVariable();
            if (v != null)
                value = mibOps.toString(v,varBind.getObjectID()); //no i18n
            else
            {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : null in the value field of the varbind",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                            break;
                    }
                }
                return null;
            }
        }
        else
        {
            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : No response received",1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                        break;
                }
            }
            return null;
        }

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning : "+value,1);//No I18N
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                    break;
            }
        }

        return value;
    }

    /**
     * Sends a single get-next for the given OID without touching oidList, so the bean's walk
     * position does not move. Returns null when oid is null (errorCode 21) or when no response
     * arrives.
     */
    public SnmpVar snmpGetNext(SnmpOID oid) {
        String cmdExecuted = this.logString + "snmpGetNext(SnmpOID) : "; // No I18N
        // Reset at the start so a message left by an earlier call does not outlive a successful
        // one.
        userError = "No Error";

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+" OID : "+String.valueOf(oid),1);//No I18N
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        if (oid != null) {
            SnmpOID[] oidList = new SnmpOID[1] ;
            oidList[0] = oid ;
            // (byte) -95 is the get-next request type
            SnmpPDU msg = getSNMPResponse(oidList, null, (byte) -95) ;

            if (msg == null) {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : No response received",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                            break;
                    }
                }
                return null ;
            }

            // Only the first binding is read, since a get-next for one OID carries one binding.
            SnmpVar   snmpVar = (msg.getVariableBinding(0)).getVariable();
            // The response event fires only on success, and only after the value has been taken
            // from the PDU.
            genEvent(msg) ;

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning : "+snmpVar.toString(),1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }

            return snmpVar ;
        }

        // Code 21 is the "OID not specified" case. error is filled from the message table for that
        // code.
        errorCode = 21 ;

        error = ErrorMessages.getErrorString(errorCode);

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : OID not specified",1);
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                    break;
            }
        }
        return null;
    }

    /**
     * Returns one string per binding from snmpGetNextVariableBindings, in the same order. A null
     * binding or a binding without a value leaves null at that position rather than shortening the
     * array.
     */
    public String[] snmpGetNextList() {
        String cmdExecuted = this.logString + "snmpGetNextList(SnmpOID[]) : ";      //No I18N

        long t1=0;
        long t2=0;

        if(clientID != 0 && logFlag)
        {

            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    if(oidList != null){
                        StringBuffer list = new StringBuffer(oidList[0].toString());//No I18N
                        for (int i = 1; i<oidList.length; i++){
                            list.append(oidList[i].toString());
                        }
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+" OIDs : "+list.toString(),1);//No I18N
                    }
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        SnmpVarBind[] varBind = snmpGetNextVariableBindings();
        if (varBind != null)
        {
            String[] value = new String[varBind.length];
            for(int i=0; i<varBind.length;i++)
            {
                // Skipping keeps later values at their own index, so value[i] always belongs to
                // varBind[i].
                if(varBind[i] == null)
                    continue;

                SnmpVar v =varBind[i].getVariable();
                if (v != null)
                    value[i] = mibOps.toString(v,varBind[i].getObjectID());//No I18N
            }

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        StringBuffer strBuf = new StringBuffer(value[0]);
                        for(int i=1; i<value.length; i++){
                            strBuf.append(" ").append(value[i]);
                        }
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning : "+strBuf.toString(),1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return value;
        }
        else
        {
            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : No response received",1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Sends one get-next for all given OIDs in a single request. Returns the variables in the
     * order the response lists them and leaves oidList unchanged. A null or empty array sets
     * errorCode 21 and returns null.
     */
    public SnmpVar[] snmpGetNextList(SnmpOID[] oids){

        String cmdExecuted = this.logString + "snmpGetNextList(SnmpOID[]) : "; // No I18N
        userError = "No Error";

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    if(oids != null){
                        StringBuffer list = new StringBuffer(oids[0].toString()); //No I18N
                        for(int i=1; i<oids.length;i++)
                            list.append(oids[i].toString());
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+" OIDs : "+list.toString(),1);//No I18N
                    }
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        if (oids != null && oids.length>0) {
            SnmpPDU msg = getSNMPResponse(oids, null, (byte) -95) ;

            if (msg == null) {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : No response received",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                            break;
                    }
                }
                return null ;
            }

            // Sized from the response rather than from oids, so the result length follows what the
            // agent sent back.
            SnmpVar[] snmpVar = new SnmpVar[(msg.getVariableBindings()).size()] ;
            SnmpVarBind[] bindings = new SnmpVarBind[snmpVar.length];
            Enumeration enum1 = msg.getVariableBindings().elements();
            int i = 0;
            while (enum1.hasMoreElements())
            {
                bindings[i] = (SnmpVarBind) enum1.nextElement() ;
                // A null binding yields a null entry, keeping positions aligned with the response.
                if (bindings[i] == null)
                    snmpVar[i] = null;
                else
                    snmpVar[i] = bindings[i].getVariable();
                i++;
            }
            genEvent(msg) ;

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        StringBuffer strBuf = new StringBuffer(snmpVar[0].toString()); //No I18N
                        for(int k=1; k<snmpVar.length; k++){
                            strBuf.append(" ").append(snmpVar[k].toString());
                        }
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning : "+strBuf.toString(),1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return snmpVar ;
        }

        errorCode = 21 ;

        error = ErrorMessages.getErrorString(errorCode);

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : OID not specified",1);
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                    break;
            }
        }
        return null;
    }

    /**
     * Issues the same request as snmpGetNextVariableBinding, including the advance of oidList[0],
     * but returns only the variable. The variable can be null when the binding carries no value.
     */
    public SnmpVar snmpGetNextVariable() {
        String cmdExecuted = this.logString + "snmpGetNextVariable() : "; // No I18N

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted,1);
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        SnmpVarBind varBind = snmpGetNextVariableBinding();
        if (varBind != null)
        {
            SnmpVar snmpVar = varBind.getVariable();

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning : "+snmpVar.toString(),1);//No I18N
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                        break;
                }
            }
            return snmpVar;
        }
        else
        {
            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : No response received",1);
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                        break;
                }
            }
            return null;
        }
    }

    /**
     * Sends a get-next for the OIDs held in oidList and returns only the first binding of the
     * response. Needs oidList to hold at least one OID, otherwise it sets errorCode 21 and returns
     * null. On success it also rewrites oidList[0] and varList[0].
     */
    public SnmpVarBind snmpGetNextVariableBinding() {

        String cmdExecuted = this.logString + "snmpGetNextVariableBinding() : "; // No I18N
        userError = "No Error";

        long t1 = 0;
        long t2 = 0;
        if(clientID != 0 && logFlag)
        {
            /* get the logType */
            logType = loggerImpl.getLoggingType();
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted,1);
                    break;

                case 3:
                    t1 = System.currentTimeMillis();
                    break;
            }
        }

        if(oidList != null && oidList.length>0)
        {
            // No OID array is passed, so the request is built from the bean's own settings. (byte)
            // -95 marks it as a get-next.
            SnmpPDU msg = getSNMPResponse((byte) -95) ;

            if (msg == null) {
                if(clientID != 0 && logFlag) {
                    switch(logType) {
                        case 2:
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : No response received",1);
                            break;

                        case 3:
                            t2 = System.currentTimeMillis();
                            ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                            break;
                    }
                }
                return null ;
            }

            SnmpVarBind varBind = (msg.getVariableBinding(0));
            // Replaces the first requested OID with the OID the agent returned, so the next call
            // continues from there. Repeated calls walk the MIB one object at a time. For example,
            // asking for 1.3.6.1.2.1.1.1 may return 1.3.6.1.2.1.1.1.0, which becomes the starting
            // point of the following request.
            oidList[0] = varBind.getObjectID();
            // varList is created here only when absent. An existing array keeps its other entries
            // and only slot 0 is overwritten.
            if(varList == null){
                varList = new SnmpVar[1];
            }
            varList[0] = varBind.getVariable();
            genEvent(msg) ;

            if(clientID != 0 && logFlag) {
                switch(logType) {
                    case 2:
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning : "+varBind.toString(),1);//No I18N
                        break;

                    case 3:
                        t2 = System.currentTimeMillis();
                        ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);//No I18N
                        break;
                }
            }
            return varBind ;
        }
        errorCode = 21 ;

        error = ErrorMessages.getErrorString(errorCode);

        if(clientID != 0 && logFlag) {
            switch(logType) {
                case 2:
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Returning null : OID not specified",1);
                    break;

                case 3:
                    t2 = System.currentTimeMillis();
                    ((LoggerImpl) loggerImpl).out(cmdExecuted+"Total time taken : "+(t2-t1)+" ms ",1);
                    break;
            }
        }
        return null;
    }
}
