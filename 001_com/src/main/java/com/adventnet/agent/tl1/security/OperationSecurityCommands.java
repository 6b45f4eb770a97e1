/*
 * Creates, edits, deletes and retrieves operation security records for the TL1 commands ENT-SECU,
 * ED-SECU, DLT-SECU and RTRV-SECU. Each record is keyed by a view name and a record id and kept in
 * tables reached through the agent's SecurityView. doAction picks a branch by command code. Each
 * branch checks the message payload and the access id, and rejects users other than root unless
 * commandFlag is set. It then handles every record id that secView.makeVector derives from the
 * first access id. The three write commands save through addIntoOperationFile and return null when
 * every id succeeded, a PRTL response when only some did, and an exception when all failed.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentException;
import com.adventnet.agent.tl1.TL1AgentRequestInfo;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.agent.tl1.TL1RequestHandler;
import com.adventnet.tl1.TL1Session;
import com.adventnet.utils.tl1.TL1Utils;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class OperationSecurityCommands implements TL1RequestHandler {

    /**
     * Taken from the agent at construction; the main view gives the session table, the per-view
     * record tables and the file persistence.
     */
    private TL1Agent agent = null;
    private SecurityView secView = null;
    /**
     * Holds the id of the record being processed. It is overwritten on every loop pass and every
     * call, and is only meaningful inside one doAction run.
     */
    private String recordId = null;

    public OperationSecurityCommands(TL1Agent agent) {
        this.agent = agent;
        // Copies the reference once, so a later change to agent.mainView is not seen by this
        // handler.
        this.secView = agent.mainView;
    }

    /**
     * Always returns null, so this handler supplies no acknowledgment text.
     */
    public String getAck(TL1AgentRequestInfo reqInfo) {
        String ack = null;
        return ack;
    }

    public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo) throws TL1AgentException {
        TL1Agent.tl1Log.trace("Inside doAction() of OperationSecurityCommands ..................");

        Vector aid = reqInfo.getAccessId();
        String view = null;

        int invalidCount = 0;

        Vector rciList = null;
        Vector operVec = null;
        Hashtable fapList = null;

        TL1Session sess = null;
        TL1OperationSecurity security = null;
        StringBuffer buffer = null;
        TL1AgentResponseInfo respInfo = null;

        if (reqInfo.getCommandCode().equalsIgnoreCase("ENT-SECU")) {

            // For ENT-SECU, inp[0] must hold exactly two non-empty entries: the view name and the
            // RCI string. inp[1] may add name=value privilege entries.
            Vector[] inp = reqInfo.getMessagePayload();

            if (inp == null) {
                throw new TL1AgentException("MPB missing ", 42);
            }
            if (inp.length == 0) {
                throw new TL1AgentException("Parameter missing", 62);
            }
            if (inp[0].size() != 2) {
                throw new TL1AgentException("Parameter missing", 62);
            }
            if (inp[0].elementAt(0).toString().equals("") || inp[0].elementAt(1).toString().equals("")) {
                throw new TL1AgentException("Parameter missing", 62);
            }

            view = inp[0].get(0).toString();

            if (aid == null) {
                throw new TL1AgentException("aid is missing", 51);
            }

            //Only root may run this command unless commandFlag is set
            sess = reqInfo.getSession();
            String name = secView.sessionTable.get(sess).toString();
            // Any user other than root gets a TL1AgentException with no message or code, unless
            // the view's commandFlag allows all users.
            if (!name.equals("root") && !secView.commandFlag) {
                throw new TL1AgentException(null, null, null);
            }

            if (inp.length > 1) {
                // A null result means the entries were not in name=value form and is reported as
                // code 47.
                Hashtable fapTable = TL1Utils.splitNameDefinedObjects(inp[1]);
                if (fapTable == null) {
                    throw new TL1AgentException("It should be key=value ", 47);
                }
                fapList = splitPrivileges(fapTable);
            }

            // One access id can name several records; each element of operVec is handled
            // separately and counted toward partial or total failure.
            operVec = secView.makeVector(aid.elementAt(0).toString());

            if (fapList != null) {
                Enumeration fapElements = fapList.elements();
                while (fapElements.hasMoreElements()) {
                    // Every privilege list goes to SecurityUtils.isValidPrivilege before any
                    // record is created; its return value is not read here.
                    SecurityUtils.isValidPrivilege((Vector) fapElements.nextElement());
                }
            }

            for (int i = 0; i < operVec.size(); i++) {

                // The view's table is looked up again on each pass; a null table means the view
                // has no records yet, so the id counts as new.
                Hashtable hTable = secView.selectOperSecurityTable(view);
                recordId = operVec.get(i).toString();

                //To check whether the record is present or not
                if (hTable != null && hTable.get(recordId) != null) {
                    // A duplicate id is fatal only when it is the sole id. For ids a,b,c with b
                    // already stored, a and c are added, invalidCount becomes 1, and the call
                    // returns PRTL.
                    if (operVec.size() == 1) {
                        throw new TL1AgentException("RecId already presents", 49);
                    } else {
                        invalidCount++;
                        continue;
                    }
                } else {
                    security = new TL1OperationSecurity();
                    security.setOperId(recordId);

                    // The RCI vector is rebuilt for each record, so no two records share it. Every
                    // record created in this call, however, gets the same fapList Hashtable
                    // instance.
                    rciList = secView.makeVector(inp[0].get(1).toString());

                    security.setRciList(rciList);
                    security.setFapList(fapList);
                    secView.addIntoOperationTable(view, security);
                }
            }
            // Runs before the failure check, so the file is rewritten even when every id was a
            // duplicate.
            secView.addIntoOperationFile();

            // If operVec is empty, 0 == 0 also takes this error branch.
            if (invalidCount == operVec.size()) {
                throw new TL1AgentException("All the command are invalid", 169);
            } else if (invalidCount > 0) {
                respInfo = new TL1AgentResponseInfo();
                respInfo.setCompletionCode("PRTL");
                return respInfo;
            } else {
                return null;
            }

        } else if (reqInfo.getCommandCode().equalsIgnoreCase("ED-SECU")) {

            // For ED-SECU, inp[0] holds the view and an optional new RCI string; three or more
            // entries are rejected with code 61.
            Vector[] inp = reqInfo.getMessagePayload();
            if (inp == null) {
                throw new TL1AgentException("MPB missing ", 42);
            }
            if (inp.length == 0) {
                throw new TL1AgentException("Parameter missing", 62);
            }

            if ((inp[0].size() == 0) || (inp[0].get(0).toString().equals(""))) {
                throw new TL1AgentException("Parameter missing", 62);
            }

            if (inp[0].size() > 2) {
                throw new TL1AgentException("Parameter extra", 61);
            }
            view = inp[0].get(0).toString();

            if (aid == null) {
                throw new TL1AgentException("aid is missing", 51);
            }

            //Only root may run this command unless commandFlag is set
            sess = reqInfo.getSession();
            String name = secView.sessionTable.get(sess).toString();
            if (!name.equals("root") && !secView.commandFlag) {
                throw new TL1AgentException(null, null, null);
            }
            operVec = secView.makeVector(aid.elementAt(0).toString());
            for (int i = 0; i < operVec.size(); i++) {
                Hashtable hTable = secView.selectOperSecurityTable(view);
                recordId = operVec.get(i).toString();
                //To check whether the record is present or not
                if (hTable == null) {
                    throw new TL1AgentException("This record is not present", 50);
                }
                security = (TL1OperationSecurity) hTable.get(recordId);
                if (security == null) {
                    if (operVec.size() == 1) {
                        throw new TL1AgentException("This record is not present", 50);
                    } else {
                        invalidCount++;
                        continue;
                    }
                }

                // The RCI list is replaced only when a second entry was sent; leaving it out keeps
                // the stored list.
                if (inp[0].size() > 1) {
                    String rciStr = inp[0].get(1).toString();
                    if (rciStr.equals("")) {
                        throw new TL1AgentException("RCI should not be an empty string", 45);
                    }
                    rciList = secView.makeVector(rciStr);

                    security.setRciList(rciList);
                }
                // An absent or empty inp[1] leaves the stored privileges alone. Otherwise the
                // whole privilege table is replaced, so any privilege not resent is dropped.
                if (inp.length > 1) {
                    if (inp[1].size() > 0) {
                        Hashtable fapTable = TL1Utils.splitNameDefinedObjects(inp[1]);
                        if (fapTable == null) {
                            throw new TL1AgentException("It should be key=value ", 47);
                        }
                        // A fresh table is built for each record, so edited records do not share a
                        // privilege map.
                        Hashtable newFapTable = new Hashtable();
                        Enumeration keys = fapTable.keys();
                        while (keys.hasMoreElements()) {
                            String key = keys.nextElement().toString();
                            String elements = fapTable.get(key).toString();
                            Vector fapVec = secView.makeVector(elements);

                            SecurityUtils.isValidPrivilege(fapVec);
                            newFapTable.put(key, fapVec);
                        }
                        // The stored object is changed in place; addIntoOperationFile below writes
                        // the change to the file.
                        security.setFapList(newFapTable);
                    }
                }
            }

            secView.addIntoOperationFile();
            if (invalidCount == operVec.size()) {
                throw new TL1AgentException("All the command are invalid", 169);
            } else if (invalidCount > 0) {
                respInfo = new TL1AgentResponseInfo();
                respInfo.setCompletionCode("PRTL");
                return respInfo;
            } else {
                return null;
            }
        } else if (reqInfo.getCommandCode().equalsIgnoreCase("DLT-SECU")) {

            Vector[] inp = reqInfo.getMessagePayload();

            if (inp == null) {
                throw new TL1AgentException("MPB missing ", 42);
            }
            if (inp.length == 0) {
                throw new TL1AgentException("Parameter missing", 62);
            }

            if (inp[0].size() == 0 || inp[0].get(0).toString().equals("")) {
                throw new TL1AgentException("Parameter missing", 62);
            }
            view = inp[0].get(0).toString();

            if (aid == null) {
                throw new TL1AgentException("aid is missing", 51);
            }

            //Only root may run this command unless commandFlag is set
            sess = reqInfo.getSession();
            String name = secView.sessionTable.get(sess).toString();
            if (!name.equals("root") && !secView.commandFlag) {
                throw new TL1AgentException(null, null, null);
            }
            // Ids are removed one by one from the view's table; missing ids follow the same
            // single-id error and multi-id PRTL rules as the other commands.
            operVec = secView.makeVector(aid.elementAt(0).toString());
            for (int i = 0; i < operVec.size(); i++) {
                recordId = operVec.get(i).toString();

                Hashtable hTable = secView.selectOperSecurityTable(view);
                if (hTable == null) {
                    throw new TL1AgentException("No such table ", 50);
                }
                security = (TL1OperationSecurity) hTable.get(recordId);
                if (security == null) {
                    if (operVec.size() == 1) {
                        throw new TL1AgentException("This record is not present", 50);
                    } else {
                        invalidCount++;
                        continue;
                    }
                }
                // Removes the entry from the table returned by selectOperSecurityTable, which
                // addIntoOperationFile then saves.
                hTable.remove(recordId);
            }

            secView.addIntoOperationFile();
            if (invalidCount == operVec.size()) {
                throw new TL1AgentException("All the command are invalid", 169);
            } else if (invalidCount > 0) {
                respInfo = new TL1AgentResponseInfo();
                respInfo.setCompletionCode("PRTL");
                return respInfo;
            } else {
                return null;
            }
        } else if (reqInfo.getCommandCode().equalsIgnoreCase("RTRV-SECU")) {

            Hashtable respLines[] = null;
            // The response has one key, "Retrieve", whose value is written as a single unnamed
            // field with ":" as the delimiter.
            String[] responseKeys = new String[1];
            responseKeys[0] = "Retrieve";
            boolean[] nameEqualsValue = new boolean[1];
            nameEqualsValue[0] = false;

            String[] lineTypes = null;
            String responseDelimiter[] = new String[1];
            responseDelimiter[0] = ":";
            String[] respValues = new String[1];

            Vector[] inp = reqInfo.getMessagePayload();

            String aidStr = null;
            Vector recIdVec = null;
            if (inp == null) {
                throw new TL1AgentException("MPB missing ", 42);
            }
            if (inp.length == 0) {
                throw new TL1AgentException("Parameter missing", 62);
            }
            if (inp[0].size() == 0 || inp[0].get(0).toString().equals("")) {
                throw new TL1AgentException("Parameter missing", 62);
            }
            view = inp[0].get(0).toString();

            if (aid == null) {
                throw new TL1AgentException("aid is missing", 51);
            }
            aidStr = aid.get(0).toString();
            //Only root may run this command unless commandFlag is set
            sess = reqInfo.getSession();
            String name = secView.sessionTable.get(sess).toString();
            if (!name.equals("root") && !secView.commandFlag) {
                throw new TL1AgentException(null, null, null);
            }

            // Unlike ENT-SECU, an unknown view is an error here, reported with code 169.
            Hashtable hTable = secView.selectOperSecurityTable(view);
            if (hTable == null) {
                throw new TL1AgentException("This view is not present", 169);
            }
            recIdVec = secView.makeVector(aidStr);
            int size = Integer.valueOf(recIdVec.size()).intValue();
            Vector resultVector = new Vector();
            for (int i = 0; i < size; i++) {
                recordId = recIdVec.get(i).toString();
                security = (TL1OperationSecurity) hTable.get(recordId);
                if (security == null) {
                    invalidCount++;
                    // invalidCount is raised before this check, so a single missing id fails at
                    // once. With several ids, missing ones are skipped and lead to PRTL.
                    if (size == 1) {
                        throw new TL1AgentException("This record is not present", 169);
                    } else {
                        continue;
                    }
                }
                buffer = new StringBuffer();
                // For record ops1 the line starts "ops1:RCI=" followed by makeString of its RCI
                // list. Each privilege is then appended as ",key=values" in the Hashtable's
                // enumeration order, not in the order it was entered.
                buffer.append(recordId + ":" + "RCI=" + secView.makeString(security.getRciList()));
                fapList = security.getFapList();
                if (fapList != null) {
                    Enumeration keys = fapList.keys();
                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement().toString();
                        String entry = "," + key + "=" + secView.makeString((Vector) fapList.get(key));
                        buffer.append(entry);
                    }
                }
                resultVector.add(buffer);
            }

            // Reached only when several ids were given and none was found.
            if (invalidCount == size) {
                throw new TL1AgentException("All are Invalid aid's ", 169);
            }
            lineTypes = new String[resultVector.size()];
            respLines = new Hashtable[resultVector.size()];

            for (int j = 0; j < resultVector.size(); j++) {
                // Each found record becomes one quoted response line holding its built string
                // under the "Retrieve" key.
                lineTypes[j] = "Quoted";
                respLines[j] = new Hashtable();
                respLines[j].put(responseKeys[0], resultVector.get(j).toString());
            }

            respInfo = new TL1AgentResponseInfo();
            respInfo.setResponseLineTypes(lineTypes);
            respInfo.setResponseKeys(responseKeys);
            respInfo.setResponseLines(respLines);
            respInfo.setNameEqualsValue(nameEqualsValue);
            respInfo.setResponseDelimiters(responseDelimiter);

            // RTRV marks a full retrieval; PRTL marks that some requested ids were missing.
            if (invalidCount == 0) {
                respInfo.setCompletionCode("RTRV");
            } else {
                respInfo.setCompletionCode("PRTL");
            }
            return respInfo;

        } else {
            // Any other command code is rejected with code 44.
            throw new TL1AgentException("Invalid command", 44);
        }
    }

    /**
     * Turns each privilege value string into a Vector using makeVector and keeps the keys as
     * strings; an empty input gives an empty table.
     */
    private Hashtable splitPrivileges(Hashtable table) {
        Enumeration keys = table.keys();
        Hashtable newTable = new Hashtable(table.size());
        while (keys.hasMoreElements()) {
            String keyStr = keys.nextElement().toString();
            String fapStr = table.get(keyStr).toString();
            Vector vector = secView.makeVector(fapStr);
            newTable.put(keyStr, vector);
        }
        return newTable;
    }
}
