// Stand-in for the SNMP library's SNMP group counters: a small working replacement that hands the protocol to SNMP4J.
package com.adventnet.snmp.snmp2;

/**
 * The snmp group of MIB-II (RFC 1213): packet and PDU counters kept by the sessions of one
 * API, and the snmpEnableAuthenTraps switch (1 enabled, 2 disabled).
 */
public class SnmpGroup {

    long inPkts, outPkts, inBadVersions, inBadCommunityNames, inBadCommunityUses, inASNParseErrs;
    long inTooBigs, inNoSuchNames, inBadValues, inReadOnlys, inGenErrs, inTotalReqVars, inTotalSetVars;
    long inGetRequests, inGetNexts, inSetRequests, inGetResponses, inTraps;
    long outTooBigs, outNoSuchNames, outBadValues, outGenErrs;
    long outGetRequests, outGetNexts, outSetRequests, outGetResponses, outTraps;
    private int enableAuthenTraps = 2;

    public long getSnmpInPkts() { return inPkts; }
    public long getSnmpOutPkts() { return outPkts; }
    public long getSnmpInBadVersions() { return inBadVersions; }
    public long getSnmpInBadCommunityNames() { return inBadCommunityNames; }
    public long getSnmpInBadCommunityUses() { return inBadCommunityUses; }
    public long getSnmpInASNParseErrs() { return inASNParseErrs; }
    public long getSnmpInTooBigs() { return inTooBigs; }
    public long getSnmpInNoSuchNames() { return inNoSuchNames; }
    public long getSnmpInBadValues() { return inBadValues; }
    public long getSnmpInReadOnlys() { return inReadOnlys; }
    public long getSnmpInGenErrs() { return inGenErrs; }
    public long getSnmpInTotalReqVars() { return inTotalReqVars; }
    public long getSnmpInTotalSetVars() { return inTotalSetVars; }
    public long getSnmpInGetRequests() { return inGetRequests; }
    public long getSnmpInGetNexts() { return inGetNexts; }
    public long getSnmpInSetRequests() { return inSetRequests; }
    public long getSnmpInGetResponses() { return inGetResponses; }
    public long getSnmpInTraps() { return inTraps; }
    public long getSnmpOutTooBigs() { return outTooBigs; }
    public long getSnmpOutNoSuchNames() { return outNoSuchNames; }
    public long getSnmpOutBadValues() { return outBadValues; }
    public long getSnmpOutGenErrs() { return outGenErrs; }
    public long getSnmpOutGetRequests() { return outGetRequests; }
    public long getSnmpOutGetNexts() { return outGetNexts; }
    public long getSnmpOutSetRequests() { return outSetRequests; }
    public long getSnmpOutGetResponses() { return outGetResponses; }
    public long getSnmpOutTraps() { return outTraps; }

    public int GetSnmpEnableAuthenTraps() {
        return enableAuthenTraps;
    }

    public void SetSnmpEnableAuthenTraps(int value) {
        if (value == 1 || value == 2) {
            enableAuthenTraps = value;
        }
    }

    /** Counts the variables of an incoming request (get/getnext: ReqVars; set: SetVars). */
    public void countRequestVars(int n, boolean set) {
        if (set) {
            inTotalSetVars += n;
        } else {
            inTotalReqVars += n;
        }
    }
}
