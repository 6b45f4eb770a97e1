/*
 * Reads a host's RAM and disk size over SNMP and keeps them in two fields for the getters to
 * return. A caller passes either an interface IP, which is resolved to its node through the
 * topology API, or a managed object directly. A target is then set up from the node's community,
 * port, version and credentials. It fetches RAM first and then sums disk sizes by one of two
 * walks, chosen by the node's type string. Both sizes are rounded before they are stored, and any
 * failure leaves the fields at their earlier values.
 */
package com.adventnet.nms.webclient.topo.MOproperty;

import com.adventnet.nms.topodb.ManagedObject;
import com.adventnet.nms.topodb.SnmpNode;
import com.adventnet.nms.topodb.TopoAPI;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.snmp.beans.SnmpTarget;

/**
 * Retrieves the Disk and RAM size of the host using SNMP
 */

public class HostDetail {

    /**
     * RAM in MB after rounding; it keeps its value across calls until a later successful fetch
     * overwrites it.
     */
    private int ramSize = 0;
    /**
     * Disk size in GB, written only by the two disk walks.
     */
    private int diskSize = 0;
    private static final String[] DEVICETYPEOID = new String[] { ".1.3.6.1.2.1.25.3.2.1.2", ".1.3.6.1.2.1.25.3.2.1.1" };
    private static final String DEVICEDISKSTORAGE = ".1.3.6.1.2.1.25.3.1.6";
    private static final String HRDISKSTORAGEENTRY = ".1.3.6.1.2.1.25.3.6.1.4.";
    private static final String HRRAMSIZE = ".1.3.6.1.2.1.25.2.2.0";
    private long oneGB = 1024 * 1024 * 1024;

    /**
     * Static, so every instance shares the API handle and each constructor call reassigns it.
     */
    private static TopoAPI tApi = null;
    public HostDetail() {
        try {
            // A failed lookup is ignored and tApi keeps its earlier value, possibly null.
            tApi = (TopoAPI) NmsUtil.getAPI("TopoAPI");
        } catch (Exception ex) {
        }
    }

    /**
     * Method to get the RAM Size of the Host
     * @return RAMsize
     */
    public int getRAMSize() {
        return ramSize;
    }

    /**
     * Method to get the Disk Size of the Host
     * @return Disk size
     */
    public int getDiskSize() {
        return diskSize;
    }

    /**
     * Method to Get the Disk and RAM Size of the host that is specified
     * @param ipAddress IP address of an interface of the host
     */
    public void getHostDetail (String ipAddress) {
        ManagedObject mo = null;
        try {
            // Lookup failures are swallowed, so an unknown IP leaves mo null and the method
            // returns with both sizes unchanged.
            mo = tApi.getInterface(ipAddress);
        } catch (Exception ex) {
        }
        if(mo == null) {
            return;
        }
        ManagedObject mObj = null;
        // The interface name with its first three characters removed is used as the node name for
        // the next lookup.
        String hostName = mo.getName().substring(3);
        if(hostName == null) {
            return;
        }
        try {
            mObj = tApi.getByName(hostName);
        } catch (Exception ex) {
        }
        if(mObj == null) {
            return;
        }
        getHostDetail(mObj);
    }

    /**
     * mo must be an SnmpNode; the casts come before any try block, so another type throws
     * ClassCastException to the caller.
     */
    public void getHostDetail (ManagedObject mo) {
        String community = ((SnmpNode)mo).getCommunity();
        int snmpport = ((SnmpNode)mo).getSnmpport();
        SnmpTarget target = new SnmpTarget();
        target.setTargetHost(((SnmpNode)mo).getIpAddress());
        target.setTargetPort(snmpport);
        target.setCommunity(community);
        // SNMP version codes: 0 = v1, 1 = v2c, 3 = v3
        int snmpVersion = SnmpTarget.VERSION2C;
        String ver = ((SnmpNode)mo).getVersion();
        if(ver != null && !ver.equals("")){
            // An empty or unrecognised version string leaves the v2c default in place.
            if(ver.equals("v2")||ver.equalsIgnoreCase("v2c"))
                snmpVersion = SnmpTarget.VERSION2C;
            else if(ver.equals("v1"))
                snmpVersion = SnmpTarget.VERSION1;
            else if(ver.equals("v3"))
                snmpVersion = SnmpTarget.VERSION3;
        }
        target.setSnmpVersion(snmpVersion);
        String userName = ((SnmpNode)mo).getUserName();
        String contextName = ((SnmpNode)mo).getContextName();
        if(userName != null)
            target.setPrincipal(userName);
        if(contextName != null)
            target.setContextName(contextName);
        try{
            // Both settings share one try, so a missing or non-numeric SNMP_TIMEOUT also skips
            // setting the retries, and the target keeps its own values.
            target.setTimeout(Integer.parseInt(tApi.getDiscoveryParameters().getProperty("SNMP_TIMEOUT")));
            target.setRetries(Integer.parseInt(tApi.getDiscoveryParameters().getProperty("SNMP_RETRIES")));

        }
        catch(Exception ex){
            ex.printStackTrace();
        }        //RAM
        target.setObjectID(HRRAMSIZE);
        target.getMibOperations();
        try {
            String ramValue = target.snmpGet();
            // A reply of "NULL" or an empty string counts as no answer, and ramSize keeps its
            // earlier value.
            if( (ramValue != null) && !(ramValue.equalsIgnoreCase("NULL")) &&(ramValue.length()>0) ) {
                // A non-numeric reply throws here, and the catch below then skips the disk query
                // entirely.
                ramSize = Integer.parseInt(ramValue.trim());
                if (ramSize > 0) {
                    ramSize = getRamSizeInMB(ramSize);
                }
                else {
                    ramSize = 0;
                }
            }
            if(mo.getName() == null) {
                return;
            }
            String hostName = mo.getName();
            if(mo.getType() == null) {
                return;
            }
            String type = mo.getType();
            if(type == null) {
                return;
            }
            // Any type naming neither Linux nor Solaris takes the storage-table walk; the other
            // two take the disk-storage walk.
            if(type.indexOf("Linux") == -1 && type.indexOf("Solaris") == -1) {
                queryDeviceForWindowsDiskSize (hostName, snmpport, community, userName, contextName, snmpVersion);
            }
            else{
                queryDeviceForLinuxDiskSize(hostName, snmpport, community, userName, contextName, snmpVersion);
            }
        } catch (Exception ex) {
        }
        // Released on every path except the early returns for a null name or type, which skip this
        // release.
        if (target != null) {
            target.releaseResources();
        }
    }

    /**
     * For example, 4,000,000 KB leaves a remainder of 2304 against the 65536 KB step, which is
     * below half a step, so it rounds down to 3,997,696 KB, giving 3904 MB.
     */
    public int getRamSizeInMB(int size) {
        // rounds the size in KB to the nearest 64 MB step and converts it to MB
        int stepKB = 1024 * 64;
        int retSize = 0;
        int ram = size;
        int remainder = ram % stepKB;
        ram = ram - remainder;
        if (remainder >= (stepKB/2)) {
            retSize = (ram / 1024) + (stepKB / 1024);
        }
        else {
            retSize = ram / (1024);
        }
        return retSize;
    }

    /**
     * Rounds half up. For example, 3,670,016 with a divider of 1,048,576 leaves a remainder of
     * 524,288, exactly half, so the result is 4.
     */
    private int getHardDiskSizeInGB(long size, long divider) {
        long whole = size;
        long remainder = whole % divider;
        whole = whole - remainder;
        int diskSize = 0;
        if (remainder >= (divider / 2)) {
            diskSize = (int) (whole / divider) + 1;
        }
        else {
            diskSize = (int) (whole / divider);
        }
        return diskSize;
    }

    private String getLoginName () {
        if (tApi != null) {
            return "guest";
        }
        else {
            return "guest";
        }
    }
    private String getPassword () {
        if (tApi != null) {
            return "guest";
        }
        else {
            return "guest";
        }
    }

    /**
     * Sums every value in the walked column and stores the rounded total in diskSize; a parse
     * failure releases the target and rethrows to getHostDetail, whose catch swallows it.
     */
    private void queryDeviceForLinuxDiskSize (String host, int port, String community, String userName, String contextName, int snmpVersion) {
        long totalDiskSize = 0l;

        SnmpTarget target = new SnmpTarget();
        target.setTargetHost(host);
        target.setTargetPort(port);
        target.setCommunity(community);
        target.setSnmpVersion(snmpVersion);
        // Principal and context are set only for v3 here, unlike the RAM target, which sets them
        // whenever they are non-null.
        if(snmpVersion == SnmpTarget.VERSION3){
            target.setPrincipal(userName);
            target.setContextName(contextName);
        }
        try{
            target.setTimeout(Integer.parseInt(tApi.getDiscoveryParameters().getProperty("SNMP_TIMEOUT")));
            target.setRetries(Integer.parseInt(tApi.getDiscoveryParameters().getProperty("SNMP_RETRIES")));

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        target.setObjectID(".1.3.6.1.2.1.25.3.6.1.4");
        // Each row's first element holds the value that gets summed.
        String[][] strDiskSize = target.snmpGetAllList();
        if(strDiskSize != null){
            for (int i = 0; i < strDiskSize.length; i++) {
                try {
                    totalDiskSize = totalDiskSize + Long.parseLong(strDiskSize[i][0]);
                } catch (RuntimeException ex) {
                    target.releaseResources();
                    throw ex;
                }
            }
        }
        else {
            // When the walk returns nothing, diskSize keeps its earlier value.
            target.releaseResources();
            return;
        }

        if (totalDiskSize > 0) {
            // The walked values are divided by 1024 twice to give GB, so they are read as being in
            // KB.
            long divider = 1024 * 1024;
            diskSize = getHardDiskSizeInGB(totalDiskSize, divider);
        }
        else {
            diskSize = 0;
        }
        if (target != null) {
            target.releaseResources();
        }
    }

    /**
     * Walks three columns and pairs them by row position: the type, the allocation-unit size and
     * the unit count. The disk total is the sum of units times unit size over rows whose type
     * matches.
     */
    private void queryDeviceForWindowsDiskSize (String host, int port, String community, String userName, String contextName, int snmpVersion) {
        SnmpTarget target = new SnmpTarget();
        long totalDiskSize = 0l;
        target.setTargetHost(host);
        target.setTargetPort(port);
        target.setCommunity(community);
        target.setSnmpVersion(snmpVersion);
        if(snmpVersion == SnmpTarget.VERSION3){
            target.setPrincipal(userName);
            target.setContextName(contextName);
        }
        try{
            target.setTimeout(Integer.parseInt(tApi.getDiscoveryParameters().getProperty("SNMP_TIMEOUT")));
            target.setRetries(Integer.parseInt(tApi.getDiscoveryParameters().getProperty("SNMP_RETRIES")));

        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        target.setObjectID(".1.3.6.1.2.1.25.2.3.1.2");
        String[][] strDeviceIndex = target.snmpGetAllList();
        target.setObjectID(".1.3.6.1.2.1.25.2.3.1.4");
        String[][] strAuSize = target.snmpGetAllList();
        target.setObjectID(".1.3.6.1.2.1.25.2.3.1.5");
        String[][] strDiskSize = target.snmpGetAllList();
        if ((strDeviceIndex  != null) && (strAuSize  != null) && (strDiskSize  != null)) {
            int len = strDeviceIndex.length;
            for (int i = 0; i < len; i++) {
                // A row counts if its type value ends in the fixed-disk suffix or contains the
                // fixed-disk name.
                if ((strDeviceIndex[i][0].endsWith(".25.2.1.4")) || (strDeviceIndex[i][0].indexOf("hrStorageFixedDisk") != -1)) {
                    // Rows past the end of a shorter column are skipped rather than failing.
                    if((i < strAuSize.length) && (i < strDiskSize.length)){
                        // One null cell stops the whole sum, and diskSize keeps its earlier value.
                        if((strAuSize[i][0]  == null) || (strDiskSize[i][0]  == null)) {
                            target.releaseResources();
                            return;
                        }
                        try {
                            // For example, a 4096-byte unit times 262,144 units is 1,073,741,824
                            // bytes, which rounds to 1 GB below.
                            totalDiskSize = totalDiskSize + (Long.parseLong(strAuSize[i][0]) * Long.parseLong(strDiskSize[i][0]));
                        } catch (RuntimeException ex) {
                            target.releaseResources();
                            throw ex;
                        }
                    }
                }
            }
        }
        else {
            target.releaseResources();
            return;
        }
        if (totalDiskSize > 0) {
            // The product fits in an int before it is widened, and the sums here are in bytes, so
            // the divider is one GB.
            long divider = 1024 * 1024 * 1024;
            diskSize = getHardDiskSizeInGB(totalDiskSize, divider);
        }
        else {
            diskSize = 0;
        }
        if (target != null) {
            target.releaseResources();
        }
    }
}
