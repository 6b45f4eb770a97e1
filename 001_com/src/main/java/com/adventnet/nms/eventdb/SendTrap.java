/*
 * Sends an SNMP trap to a configured peer each time the action runs on an Event or an Alert, and
 * lets that configuration be saved and restored. Each setting is kept as a string and is passed
 * through parseStr with the current event or alert just before use. Each varbinds triple becomes
 * an SnmpVarBind, checked against the MIB where a node is known. The send goes through one static
 * SnmpTarget shared by every instance, which is given host, community, port and version on each
 * run. encodeObj/decodeObj and getProperties/setProperties are two separate persistence forms, and
 * each pair must agree on field order or key names.
 */
package com.adventnet.nms.eventdb;

import com.adventnet.nms.alertdb.Alert;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.snmp.beans.DataException;
import com.adventnet.snmp.beans.SnmpTarget;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.snmp.snmp2.SnmpException;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/*
 * Encapsulates sending of Generic traps to an SNMP target
 * Filter Code for SendTrap.
 *
 */

public class SendTrap extends FilterAction
{
    /**
     * Shared by every SendTrap instance and filled from TrapInput the first time either runAction
     * runs. getVarBind reads its MIB operations, so it relies on a runAction having set this
     * first.
     */
    static SnmpTarget target=null;

    /**
     * Each setting is held as text and parsed only at send time, so a bad number or OID is logged
     * by runAction rather than rejected when it is configured.
     */
    String enterprise = "11";
    String peername = "localhost";
    String community = "public";
    String trap_port = "162";
    /**
     * Compared after trimming. "v1" uses enterprise, generic and specific, and "v2c" uses trapOid.
     * Any other value sends nothing.
     */
    String version = "v1"; 
    String generic = "6";
    String specific = "1001";
    String trapOid = "";
    String timeticks = "0";

    /**
     * Each element is a String[3] of {OID, type name, value}. The type name must be one that
     * getVarBind recognises.
     */
    Vector varbinds = new Vector();

    /** Run the action on the Event. 
     */
    public Event runAction(Event event) {
        // Lazy fetch of the shared target. Once set, it is never refreshed.
        if (target == null)
            target=TrapInput.getSnmpTarget();

        /* Form the OID list */
        Vector oidList= new Vector();
        SnmpVarBind vb = null;

        // A bad binding is logged and skipped, so the trap is still sent with the bindings that
        // remain.
        for(int i = 0; i < varbinds.size(); i++){
            String [] vbind = (String[]) varbinds.elementAt(i);
            SnmpOID oid = null;

            try{
                // 6 is the ASN.1 OBJECT IDENTIFIER type
                oid = (SnmpOID)SnmpVar.createVariable(this.parseStr(vbind[0],event,true),
                        (byte) 6);
            }
            catch(SnmpException se) {
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument in Send Trap Action in Event Filter for Variable Binding:")+vbind[0]);
                continue;
            }

            // Parsing did not throw, but a null value still means no usable OID, so the entry is
            // dropped.
            if (oid.toValue() == null) 
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument in Send Trap Action for Variable Binding:")+ parseStr(vbind[0],event,true));
            else {
                vb = getVarBind(oid, vbind[1], parseStr(vbind[2],event,true));
                if (vb != null)
                    oidList.addElement(vb);
            }
        }

        int nport =0;
        try{
            // A port that is not a number stops the whole action before the target is changed, and
            // the event is returned as it came in.
            nport=Integer.parseInt(parseStr(trap_port,event,true));
        }catch (NumberFormatException nfe){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap (converting trap port) in Event Action: ")+ nfe.getMessage());
            return event;
        }

        // These settings stay on the shared target after this call and are overwritten by the next
        // run.
        target.setTargetHost(parseStr(peername,event,true));
        target.setCommunity(parseStr(community,event,true));
        target.setTargetPort(nport);

        // Parallel arrays in binding order. Only values goes into the send call; the OIDs are
        // handed to the target as its OID list.
        SnmpOID oids[]=new SnmpOID[oidList.size()];
        SnmpVar  values[]=new SnmpVar[oidList.size()];

        for(int i=0;i<oidList.size();i++){
            oids[i]=((SnmpVarBind)oidList.elementAt(i)).getObjectID();
            values[i]=((SnmpVarBind)oidList.elementAt(i)).getVariable();
        }

        target.setSnmpOIDList(oids);

        SnmpOID oid=null;
        int gen=0, spec=0;
        long ttick=0;

        oid = null;
        // For a version other than v1 or v2c, both branches are skipped and no trap is sent.
        if(version.trim().equals("v1")){
        try{
            oid =(SnmpOID) SnmpVar.createVariable(this.parseStr(enterprise,event,true),
                    (byte) 6);
        }
        catch(SnmpException se){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Enterprise OID while sending trap in Event Filter: ")+ se.getMessage());
            return event;
        }
        if (oid != null){
            try{
                // Generic 6 is the SNMPv1 enterpriseSpecific type, so the defaults produce
                // enterprise-specific trap 1001 under the enterprise OID. A non-numeric value for
                // any of the three is caught below and no trap is sent.
                gen=Integer.parseInt(parseStr(generic,event,true));
                spec=Integer.parseInt(parseStr(specific,event,true));
                ttick=Long.parseLong(parseStr(timeticks,event,true));
                target.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
                // The agent address in the v1 trap is this host's own name, not the peer.
                target.snmpSendTrap(oid, InetAddress.getLocalHost().getHostName(), gen, spec, ttick,
                        values);
            }catch (NumberFormatException nfe){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap in Event Action:")+ nfe.getMessage());
            }catch (DataException de){   
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Event Action:")+de.getMessage());
            }catch (UnknownHostException ue){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("UnknownHostException thrown while sending trap in Event Action:")+ue.getMessage());
            }catch (Exception e){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Event Action:")+ e.getMessage());
            }
        }
        else
            CommonUtilCarrier.getInstance().err("Error while sending trap to" + peername + " with invalid enterprise oid "+ enterprise);
    }
    else if(version.trim().equals("v2c")){
        try{
            // SNMPv2c carries no enterprise, generic or specific fields. The trap is identified
            // only by trapOid, with timeticks as the uptime.
            oid= (SnmpOID) SnmpVar.createVariable(this.parseStr(trapOid,event,true), (byte) 6);
        }
        catch(SnmpException se){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Trap OID while sending trap in Event Filter: ")+ se.getMessage());
            return event;
        }

        if(oid != null){
            try{
                ttick=Long.parseLong(parseStr(timeticks,event,true));
                target.setSnmpVersion(SnmpTarget.VERSION2C);
                target.snmpSendNotification(ttick, oid, values);
            }catch (NumberFormatException nfe){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap in Event Action:")+ nfe.getMessage());
            }catch (DataException de){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Event Action:")+de.getMessage());
            }catch (Exception e){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Event Action:")+ e.getMessage());
            }
        }
        else
            CommonUtilCarrier.getInstance().err("Error while sending trap to" + peername + " with invalid trap oid "+trapOid);
    }
        // The event is returned unchanged on every path. This variant only sends and does not
        // annotate the event.
        return event;
    }

    public byte[] encodeObj()
    {
        ByteArrayOutputStream barray=new ByteArrayOutputStream(100);
        DataOutputStream dout=new DataOutputStream(barray);
        byte [] data=null;

        try{

            // The write order must match decodeObj field for field: name, peer, community, port,
            // then the version-specific block, then timeticks, count and triples.
            dout.writeUTF(super.name);
            dout.writeUTF(peername);
            dout.writeUTF(community);
            dout.writeUTF(trap_port);
            // The version string is written only inside these branches. Any other version leaves
            // out both the version and its fields.
            if(version.trim().equals("v1")){
                dout.writeUTF(version);
                dout.writeUTF(enterprise);
                dout.writeUTF(generic);
                dout.writeUTF(specific);
            }
            else if(version.trim().equals("v2c")){
                dout.writeUTF(version);
                dout.writeUTF(trapOid);
            }
            dout.writeUTF(timeticks);
            int size=varbinds.size();
            // The count comes before the triples so that the decoder knows how many groups of
            // three strings to read.
            dout.writeInt(size);
            for(int i=0;i< size;i++){
                String [] str =(String[]) varbinds.elementAt(i);
                dout.writeUTF(str[0]);
                dout.writeUTF(str[1]);
                dout.writeUTF(str[2]);
            }

            dout.flush();
            // The bytes are copied here, before the finally block resets the buffer. If an
            // IOException occurs, data stays null and null is returned.
            data=barray.toByteArray();

        }catch(IOException ie){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error encoding Parsers:")+ie);
        }finally{
            try{
                barray.reset();
                barray.close();
                dout.close();
            }catch(IOException e){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Error in resetting IO Streams:")+e);
            }
        }
        return data;
    }
    public void decodeObj(byte [] data)throws IOException
    {

        // Reads the fields in the same order that encodeObj wrote them.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));

        super.name = dis.readUTF();
        peername = dis.readUTF();
        community = dis.readUTF();
        trap_port = dis.readUTF();

        version = dis.readUTF();

        // The version just read decides which optional fields follow, just as it did when they
        // were written.
        if(version.trim().equals("v1")){
            enterprise = dis.readUTF();
            generic = dis.readUTF();
            specific = dis.readUTF();
        }
        else if(version.trim().equals("v2c"))
            trapOid = dis.readUTF();

        timeticks = dis.readUTF();

        int size = dis.readInt();

        // Decoded triples are appended to the existing vector and it is not cleared first, unlike
        // setProperties, which clears it.
        for(int i =0 ;i < size;i++)  {

            String [] vstr= new String[3];

            vstr[0]= dis.readUTF();
            vstr[1]= dis.readUTF();
            vstr[2]= dis.readUTF();

            varbinds.addElement(vstr);
        }
        dis.close();
    }

    /**
     * Turns one configured binding into an SnmpVarBind, or logs the problem and returns null if
     * any step fails. The returned value is never partly valid.
     */
    static SnmpVarBind getVarBind(SnmpOID oid, String type, String vals) {
        // ASN.1 / SNMP type tags
        int val_type=0;
        // Names are matched exactly and are case-sensitive. For example, "Integer" falls through
        // to the error branch.
        if (type.equals("INTEGER"))
            val_type=2;
        else if (type.equals("STRING"))
            val_type=4;
        else if (type.equals("GAUGE"))
            val_type=66;
        else if (type.equals("TIMETICKS"))
            val_type=67;
        else if (type.equals("OPAQUE"))
            val_type=68;
        else if (type.equals("IPADDRESS"))
            val_type=64;
        else if (type.equals("COUNTER"))
            val_type=65;
        else if (type.equals("OID"))
            val_type=6;
        else {
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid variable type:")+ type);
            return null;
        }

        // The type is checked only when the MIB knows the OID. An unknown OID skips this check and
        // is built with the configured type as it stands.
        MibNode node = target.getMibOperations().getMibNode(oid);
        if (node != null) {
            // A node without syntax is not a leaf, so it cannot carry a value.
            if (node.getSyntax() == null) {
                CommonUtilCarrier.getInstance().err("Invalid MIB node - not leaf node: " + oid);
                return null;
            }
            // Example: a node whose syntax tag is 2 configured as "STRING" (tag 4) is rejected
            // here, and the binding is dropped.
            if (val_type != node.getSyntax().getType()){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("MIB and variable type mismatch:")+ node.getSyntax().getType() + type);
                return null;
            }
        }

        SnmpVarBind var = null;
        try{
            // The value text is parsed according to the chosen tag. For example, "abc" under
            // INTEGER throws, and the binding is dropped.
            var = new SnmpVarBind(oid,SnmpVar.createVariable(vals, (byte)val_type));
        }
        catch (SnmpException ae){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Cannot create variable:")+ oid + " with value: " +vals);
            return null;
        }
        return var;
    }

    public Properties getProperties(){
        Properties propfile=new Properties();
        // The key names must match those read in setProperties.
        propfile.put("name",super.name);
        propfile.put("peername",peername);
        propfile.put("community",community);
        propfile.put("trap_port",trap_port);
        // As in encodeObj, the version and its fields are stored only for "v1" or "v2c".
        if(version.trim().equals("v1")){
            propfile.put("version",version);
            propfile.put("enterprise",enterprise);
            propfile.put("generic",generic);
            propfile.put("specific",specific);
        }
        else if(version.trim().equals("v2c")){
            propfile.put("version",version);
            propfile.put("trapOid",trapOid);
        }
        propfile.put("timeticks",timeticks);

        for(int i=0; i<varbinds.size(); i++){
            String[] str = (String[])varbinds.elementAt(i);
            // Binding i is stored under three keys. For example, the OID of the third binding goes
            // under "vb[0]2", its type under "vb[1]2" and its value under "vb[2]2".
            propfile.put ("vb[" + 0 + "]"+ i, str[0]);
            propfile.put ("vb[" + 1 + "]"+ i, str[1]);
            propfile.put ("vb[" + 2 + "]"+ i, str[2]);
        }
        return propfile;
    }

    public void setProperties(Properties propfile){
        String rname,rvalue;
        // Unrecognised keys are ignored, and a field whose key is absent keeps its current value.
        Enumeration en=propfile.propertyNames();
        while (en.hasMoreElements()){
            rname=(String) en.nextElement();
            rvalue=(String) propfile.get(rname);
            if (rname.equals("name"))
                super.name=rvalue;
            else if (rname.equals("peername"))
                peername=rvalue;
            else if (rname.equals("community"))
                community=rvalue;
            else if (rname.equals("trap_port"))
                trap_port=rvalue;
            else if (rname.equals("version"))
                version=rvalue;
            else if (rname.equals("enterprise"))
                enterprise=rvalue;
            else if (rname.equals("generic"))
                generic=rvalue;
            else if (rname.equals("specific"))
                specific=rvalue;
            else if(rname.equals("trapOid"))
                trapOid=rvalue;
            else if (rname.equals("timeticks"))
                timeticks=rvalue;
        }
        int size=0;
        // Counts only consecutive indexes from 0. With vb[0]0, vb[0]1 and vb[0]3 present, size
        // becomes 2 and the third binding is not loaded.
        while(propfile.get("vb[" + 0 + "]" +size) != null)
            size++;

        // Bindings are replaced, not merged. A property set with no vb keys leaves this action
        // with no bindings.
        varbinds.removeAllElements();
        String[] str=null;
        for(int i=0; i<size; i++){
            str=new String[3];
            // A missing type or value key leaves a null in that slot.
            str[0]=(String)propfile.get("vb[" + 0 +"]"+ i);
            str[1]=(String)propfile.get("vb[" + 1 +"]"+ i);
            str[2]=(String)propfile.get("vb[" + 2 +"]"+ i);
            varbinds.addElement(str);
        }
    }

    /** Run the action on the Alert. 
     */
    public Alert runAction(Alert alert) {
        // Same steps as the Event variant, except that parseStr takes only the alert and the
        // alert's notes are extended after a successful send.
        if (target == null)
            target=TrapInput.getSnmpTarget();

        /* Form the OID list */
        Vector oidList= new Vector();
        SnmpVarBind vb = null;

        for(int i = 0; i < varbinds.size(); i++){
            String [] vbind = (String[]) varbinds.elementAt(i);
            SnmpOID oid = null;

            try{
                oid = (SnmpOID)SnmpVar.createVariable(this.parseStr(vbind[0],alert),
                        (byte) 6);
            }
            catch(SnmpException se) {
                // Logs the unparsed configured text, while the null-value branch below logs the
                // text after parseStr.
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument in Send Trap Action in Alert Filter for Variable Binding OID :")+vbind[0]);
                continue;
            }

            if (oid.toValue() == null) 
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Invalid OID argument:")+ parseStr(vbind[0],alert));
            else {
                vb = getVarBind(oid, vbind[1], parseStr(vbind[2],alert));
                if (vb != null)
                    oidList.addElement(vb);
            }
        }

        int nport =0;
        try{
            // As in the Event variant, a bad port returns the alert before the shared target is
            // changed.
            nport=Integer.parseInt(parseStr(trap_port,alert));
        }catch (NumberFormatException nfe){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Number Format Exception while sending trap (converting trap port) in Alert Action:")+ nfe.getMessage());
            return alert;
        }

        target.setTargetHost(parseStr(peername,alert));
        target.setCommunity(parseStr(community,alert));
        target.setTargetPort(nport);

        // Bindings that failed above are left out, so the arrays can be shorter than varbinds.
        SnmpOID oids[]=new SnmpOID[oidList.size()];
        SnmpVar  values[]=new SnmpVar[oidList.size()];

        for(int i=0;i<oidList.size();i++){
            oids[i]=((SnmpVarBind)oidList.elementAt(i)).getObjectID();
            values[i]=((SnmpVarBind)oidList.elementAt(i)).getVariable();
        }

        target.setSnmpOIDList(oids);

        SnmpOID oid=null;
        int gen=0, spec=0;
        long ttick=0;

        if(version.trim().equals("v1")){
        try{
            // A failure to build the enterprise OID returns the alert at once, so its notes are
            // not updated.
            oid =(SnmpOID) SnmpVar.createVariable(this.parseStr(enterprise,alert),
                    (byte) 6);
        }
        catch(SnmpException se){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Enterprise OID while sending trap in Alert Filter: ")+ se.getMessage());
            return alert;
        }
        if (oid != null){
            try{
                gen=Integer.parseInt(parseStr(generic,alert));
                spec=Integer.parseInt(parseStr(specific,alert));
                ttick=Long.parseLong(parseStr(timeticks,alert));
                target.setSnmpVersion(SnmpAPI.SNMP_VERSION_1);
                target.snmpSendTrap(oid, InetAddress.getLocalHost().getHostName(), gen, spec, ttick,
                        values);
                // Reached only if snmpSendTrap did not throw. The note shows the raw peername and
                // trap_port settings, not the values after parseStr.
                alert.setNotes(alert.getNotes() + "Sent trap to: " + peername + " port: " + trap_port);
            }catch (NumberFormatException nfe){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("NumberFormat exception while sending Trap in Alert Action:")+ nfe.getMessage());
            }catch (DataException de){   
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Alert Action:")+de.getMessage());
            }catch (UnknownHostException ue){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("UnKnownHostException thrown while sending trap in Alert Action:")+ue.getMessage());
            }catch (Exception e){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Alert Action:")+ e.getMessage());
            }
        }
        else
            CommonUtilCarrier.getInstance().err("Error while sending trap to " + peername + " with invalid enterprise oid "+ enterprise);
    }
    else if(version.trim().equals("v2c")){
        try{
            // As in the Event variant, v2c uses only trapOid and timeticks.
            oid= (SnmpOID) SnmpVar.createVariable(this.parseStr(trapOid,alert), (byte) 6);
        }
        catch(SnmpException se){
            CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception in forming Trap OID while sending trap in Alert Filter: ")+ se.getMessage());
            return alert;
        }

        if(oid != null){
            try{
                ttick=Long.parseLong(parseStr(timeticks,alert));
                target.setSnmpVersion(SnmpTarget.VERSION2C);
                target.snmpSendNotification(ttick, oid, values);
                // Appended only after the notification call returns without throwing. Any
                // exception skips the note and is only logged.
                alert.setNotes(alert.getNotes() + "Sent trap to: " + peername + " port: " + trap_port);
            }catch (NumberFormatException nfe){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("NumberFormat exception while sending Trap in Alert Action:")+ nfe.getMessage());
            }catch (DataException de){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Data Exception thrown while sending trap in Alert Action:")+de.getMessage());
            }catch (Exception e){
                CommonUtilCarrier.getInstance().err(CommonUtilCarrier.getInstance().GetString("Exception thrown while sending trap in Alert Action:")+ e.getMessage());
            }
        }
        else
            CommonUtilCarrier.getInstance().err("Error while sending trap to " + peername + " with invalid trap oid "+trapOid);
    }
        // The same alert object is returned on every path; only a successful send changes its
        // notes.
        return alert;
    }

    /**
     * Returns the live vector, not a copy, so a caller that changes it changes what is sent and
     * what is encoded.
     */
    public Vector getVarBinding()
    {
        return varbinds;
    }

}
