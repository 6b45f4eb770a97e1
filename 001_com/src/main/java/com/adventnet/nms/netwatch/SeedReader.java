/*
 * Loads network-discovery settings from a seed file into this object's fields and writes them back
 * as an XML SEED document. The constructor first resets defaults. It then reads an XML file
 * through SeedParser and getData(Vector, SeedParser), which dispatches on each top-level section,
 * or reads a plain-text file line by line through getData(String). Both paths fill shared tables,
 * and several of these are parallel vectors that must stay index-aligned, such as inNets with
 * netmasks or range bounds with per-range SNMP entries. createXmlTree rebuilds a tree from those
 * fields, and dumpSeedInfo writes it to conf/seed.file, which the constructor always does last.
 */
package com.adventnet.nms.netwatch;

import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.util.SeedParser;
import com.adventnet.nms.util.WatchUtil;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;
import com.adventnet.security.authorization.Coding;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SeedReader {
    /**
     * Set only on the XML path before reading. The constructor's finally block re-creates it from
     * the file name after the tree is written, and dumpSeedInfo() hands it the new tree as
     * rootNode.
     */
    SeedParser parser= null;
    /**
     * Comment nodes found directly under the XML root. createXmlTree reuses them instead of the
     * generated comment text, so a file's own comments survive the rewrite.
     */
    Vector commentNodeVect =  new Vector();

    /**
     * False turns discovery off. It is set from DISCOVER in XML or from a lone "!" line in text.
     */
    boolean discover = true;
    /**
     * Domain names are recorded in domainNames only while this is true. The DISCOVERY section must
     * therefore come before TO_DISCOVER or DOMAIN_NAMES in the file for their names to be kept.
     */
    boolean appendDomainName=false;//Append domain names to nodes
    public boolean snmp_discovery = true;
    public boolean icmp_discovery = true;
    public boolean dhcp_discovery = false;
    /**
     * Static, so every SeedReader shares it. Each constructor call resets it to true through
     * initSeedFileDefault before the file can turn it off.
     */
    static boolean discoverLocalNet = true;

    /**
     * Maps a network id to a domain name. createXmlTree writes ids that also appear in inNets as
     * DOMAIN_NAME on their net elements, and all other ids in a separate DOMAIN_NAMES section.
     */
    protected Hashtable domainNames = new Hashtable(5);
    /**
     * Networks to discover. netmasks holds the mask at the same index, and createXmlTree reads
     * both with one counter, so entries must be added in pairs.
     */
    Vector inNets =  new Vector(5);
    Vector netmasks = new Vector(5);
    /**
     * Single addresses to discover, paired by index with nodemasks in the same way as inNets and
     * netmasks.
     */
    public Vector inNodes = new Vector(5);
    public Vector nodemasks = new Vector(5);
    /**
     * Two-level table: the network address that WatchUtil.getNetAddr computes from an ip and its
     * mask maps to a table of ip to community string. snmpport, snmpUserName, snmpContextName and
     * snmpVersion below use the same layout.
     */
    public Hashtable netCommuns = new Hashtable(5);


    /**
     * Networks and single addresses excluded from discovery. createXmlTree writes each id vector
     * out paired with its mask vector by walking both in step.
     */
    Vector outNets =  new Vector(5);
    Vector outNetMasks = new Vector(5);
    Vector outNodes = new Vector(5);
    Vector outNodeMasks = new Vector(5);
    /**
     * Read community strings, holding just "public" after initSeedFileDefault. An XML
     * READ_COMMUNITY attribute replaces the whole list, while a text READ_COMMUNITY line adds to
     * it.
     */
    public Vector readComm = new Vector(5);
    /**
     * Write community strings. Both the XML and text readers append to this list, and
     * initSeedFileDefault does not clear it.
     */
    public Vector writeComm = new Vector(5);

    /**
     * Allow and disallow criteria: each criterion key maps to a space-joined string of values,
     * extended rather than replaced when the same key appears again.
     */
    Hashtable inFilter = new Hashtable(5);
    Hashtable outFilter = new Hashtable(5);

    /**
     * Maps a network id to the START_IP and END_IP vectors of its plain (non-DHCP) ranges. The two
     * vectors grow together, so index k of each forms one range.
     */
    Hashtable low_val = new Hashtable(5);
    Hashtable high_val = new Hashtable(5);
    /**
     * Maps a network address from WatchUtil.getNetAddr to the DISCOVER_PARENTNET value gathered
     * from the TO_DISCOVERIP entries in that network.
     */
    public Hashtable discoverParentNet = new Hashtable();
    /**
     * Same layout as low_val and high_val, for ranges marked DHCP.
     */
    Hashtable dhcpLow = new Hashtable(5);
    Hashtable dhcpHigh = new Hashtable(5);
        /**
         * Read only from a text POLL_INTERVAL line; createXmlTree does not write it back.
         */
        int poll_int = 300;
        /**
         * Discovery interval. A negative or unparsable XML value becomes 10.
         */
        int disc_int = 1;
        /**
         * Rediscovery interval in seconds. XML gives it as H, H:M or H:M:S through
         * intervalSeconds, text gives it as a plain number, and -1 is kept as it is.
         */
        int re_disc_int = 86400;
        /**
         * Schedule strings copied verbatim from HOUR and DAY_OF_THE_WEEK. DAY_OF_THE_MONTH is
         * checked in getData and falls back to "-1".
         */
        String hours = "17,9";
        String weekDays = "MON,TUE";
        String monthDays = "-1";
        /**
         * SNMP timeout. Whenever a reader sets it from the file, it also copies the value into the
         * global NmsUtil.SNMP_TIMEOUT.
         */
        int snmp_timeout = 2;
        int snmp_retries = 0;
        int ping_retries = 0;
        int ping_timeout = 1;
        boolean rediscoverAlreadyDiscovered = false;

        /**
         * Per-ip SNMP settings from TO_DISCOVERIP entries or text ip lines, keyed the same way as
         * netCommuns.
         */
        public Hashtable snmpport = new Hashtable(5);
        Hashtable snmpUserName = new Hashtable(5);
        Hashtable snmpContextName = new Hashtable(5);
        Hashtable snmpVersion = new Hashtable(5);
        /**
         * Filled from the DISCOVERY attributes SNMP_PORTS, SNMPV3_USERNAMES and SNMPV3_CONTEXTNAME
         * and left null when these are absent. createXmlTree writes each attribute back only when
         * its field is non-null.
         */
        Vector snmpPortsOnNodes = null;
        Vector snmpUserNamesVector = null;
        String snmpCommonContextName = null;

        /**
         * ICMP settings of the NATIVE_PING section. getNativePingData resets any missing or
         * unparsable value to the default shown here.
         */
        int icmp_timeout = 2;
        int icmp_retries = 2;
        int icmp_sweep_packets = 10;
        int icmp_sweep_sleep_interval = 2;
        int icmp_debug_level = 1;
        boolean pingSweep = false;

        /**
         * Set once an INITIAL_PARAMETERS section has been read. Only then does createXmlTree write
         * that section, using the *_start values below.
         */
        boolean initial_parameters_present;
        int disc_int_start = 1;
        int re_disc_int_start = 86400;
        int ping_retries_start = 0;
        int ping_timeout_start = 1;
        int snmp_timeout_start = 2;
        int snmp_retries_start = 0;
        int icmp_timeout_start = 2;
        int icmp_retries_start = 2;
        /**
         * Both start false here, but initSeedFileDefault, which runs first in the constructor,
         * sets enableLog to true and enable_snmpv3 to false.
         */
        boolean enableLog = false;
        boolean enable_snmpv3 = false;

        /**
         * The netRange* tables map a network id to a vector with one entry per START_IP/END_IP
         * range: the plain ranges in low_val's order, then the DHCP ranges in dhcpLow's order.
         * The net* tables below hold a single value for networks that have no range.
         */
        Hashtable netRangeSnmpVersions = new Hashtable(5);
        Hashtable netRangeUserNames = new Hashtable(5);
        Hashtable netRangeContextNames = new Hashtable(5);
        Hashtable netRangeSnmpPorts = new Hashtable(5);
        Hashtable netRangeSnmpCommunities = new Hashtable(5);
        /**
         * Single per-network SNMP values for TO_DISCOVER nets without a START_IP/END_IP range. A
         * later net entry for the same id overwrites the earlier value.
         */
        Hashtable netSnmpVersions = new Hashtable(5);
        Hashtable netUserNames = new Hashtable(5);
        Hashtable netContextNames = new Hashtable(5);
        Hashtable netSnmpPorts = new Hashtable(5);
        Hashtable netSnmpCommunities = new Hashtable(5);

        //IPv6 specific elements
        public Vector IPV6MulticastAddresses = new Vector();
        /**
         * Addresses from the MULTICAST and UNICAST children of TO_DISCOVERIPV6, appended in file
         * order and returned live by the getters at the end.
         */
        public Vector IPV6UnicastAddresses = new Vector();

        /**
         * Reads filename and leaves every setting in the fields; nothing is thrown, because all
         * failures are caught and logged. Whatever was read before a failure stays, and the
         * defaults from initSeedFileDefault cover the rest. The finally block always writes the
         * result to conf/seed.file under PureUtils.rootDir, even when filename names another file.
         */
        public SeedReader(String filename){

            BufferedReader reader = null;
            StringBuffer docBuffer = new StringBuffer();
            String line = null;
            // Defaults are set first so that any setting the file omits or gets wrong still has a
            // usable value.
            initSeedFileDefault();

            try{
		        reader = new BufferedReader(new InputStreamReader(CommonUtil.openFile(
                        new File(filename))));
	            // Marks the start so the text path can rewind after peeking at the first line.
	            // BufferedReader only promises that reset works within the 100-character
	            // read-ahead limit given here.
	            reader.mark(100);
	            String xmlDecl = reader.readLine();
	            if(xmlDecl != null)
	                xmlDecl = xmlDecl.trim();

	            // For an empty file readLine returned null, so this call throws
	            // NullPointerException. The handler below treats that as a format error: it backs
	            // up the file and logs.
	            if(xmlDecl.startsWith("<?"))//XML format
	            {
	                // The reader is closed here because the XML path passes the file name to
	                // SeedParser and XMLDataReader instead of reusing this stream.
	                reader.close();
	                parser = new SeedParser(filename);
                    XMLNode seedNode = new XMLDataReader(filename, false, true).getRootNode();

                    // A null root means the XML could not be read. The file is backed up and
                    // nothing is loaded, so the finally block writes the defaults.
                    if(seedNode == null) {
                       backupSeedFile(filename);
                       DiscoveryAPI.println(NmsUtil.GetString("Error Reading from Seed file ! File Empty or XML format error"));
                    }
                    else{
                       Enumeration seedEnumeration = seedNode.getChildNodes().elements();
                       Vector seedChildVector = null;
                       XMLNode childNode = null;
                       boolean discoveryNodePresent = false;
                       boolean nativePingNodePresent = false;
                       while (seedEnumeration.hasMoreElements()){
                           childNode = (XMLNode) seedEnumeration.nextElement();
                           // Comments are saved for createXmlTree so the rewritten file keeps
                           // them.
                           if( childNode.getNodeType() == XMLNode.COMMENT_NODE ){
                               commentNodeVect.addElement(childNode);
                           }
                           String nodename = childNode.getNodeName();
                           if( nodename == null ){
                               continue;
                           }
                           if( nodename.equals ("DISCOVERY" ) ){
                               discoveryNodePresent = true;
                           } else if (nodename.equals ("NATIVE_PING" )){
                               nativePingNodePresent = true;
                           }
                       }
                       // A missing DISCOVERY or NATIVE_PING section only produces a log line and a
                       // console message; those settings keep their defaults.
                       if( !discoveryNodePresent){
                           NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("DISCOVERY Tag not present in Seed file.Initializing default parameters "),2);
                           DiscoveryAPI.println(NmsUtil.GetString("DISCOVERY tag not present in Seed file. "));
                       }
                       if( !nativePingNodePresent){
                           NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("NATIVE_PING Tag not present in Seed file.Initializing default parameters "),2);
                           DiscoveryAPI.println(NmsUtil.GetString("NATIVE_PING tag not present in Seed file. "));
                       }

                       // getData walks the child names that the parser returns for SEED, in order.
                       // DISCOVERY sets appendDomainName, so where it appears relative to
                       // TO_DISCOVER decides whether domain names are kept.
                       getData(parser.getChildNodeList("SEED"), parser);
                    }
                }//end of XML format
                else
                {
                   // Rewinds so the first line, which was only peeked at, is read again as data.
                   reader.reset();
                   line = reader.readLine();
	               while(line != null) {
		             // Blank lines and lines starting with # are skipped, and every other line
		             // goes to getData(String). Its false result for a bad line is not checked, so
		             // reading goes on to the next line.
		             if (!line.trim().equals("") && !line.startsWith("#"))
                                getData(line);

		             line = reader.readLine();
	               }

                   reader.close();
                   // The text file is copied to conf/backup before it is replaced by its XML form.
                   PureServerUtils.backupFile(new File(filename), new File(PureUtils.rootDir+"conf/backup"));
                   // Writes the XML form now; the finally block writes it again from the same
                   // fields.
                   dumpSeedInfo();
                }//end of plain text format.
	        } catch (IOException ioe) {
                  NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Seed File I/O Error: ")+filename+": "+ioe,2);
	        } catch (NullPointerException e) {
                   backupSeedFile(filename);
                   NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Seed File Format Error: ")+filename+": "+e,2);
                   e.printStackTrace();
        } catch(Exception e){
                   backupSeedFile(filename);
                   NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Seed File Format Error: ")+filename+": "+e,2);
        } finally {
            // Always runs, so conf/seed.file is rewritten from the current fields even after an
            // error.
            dumpSeedInfo();
            // The parser is rebuilt from filename after the write, replacing any parser made
            // during reading.
            parser = new SeedParser(filename);
        }
    }

    /**
     * Copies the seed file into conf/backup under PureUtils.rootDir. The constructor calls it
     * before giving up on a file it cannot parse.
     */
    private void backupSeedFile(String filename){
        PureServerUtils.backupFile(new File(filename), new File(PureUtils.rootDir+"conf/backup"));
    }

    /**
     * Returns the live table, so changes a caller makes affect what createXmlTree writes.
     */
    public Hashtable getDomainNames() {
 	return domainNames;
    }


    /**
     * Replaces the whole table. A null argument is ignored and the current table is kept.
     */
    public void setDomainNames(Hashtable domainNames){
        if(domainNames!=null)
        this.domainNames=domainNames;
    }


    /**
     * Replaces one top-level section of the XML file filename with new nodes and writes the file
     * back. A fresh root of the same name gets the generated comment first, then every existing
     * child, old comments included. If vdoc is null the method returns there without writing. The
     * first node's name decides which existing children are removed, and every vdoc node is then
     * appended at the end. For example, a vdoc holding one new TO_DISCOVER element drops the old
     * TO_DISCOVER and adds the new one last.
     */
    public static void dumpSeedInfo(Vector vdoc, String filename){
        // When the reader returns no root, a case the constructor also checks for, the next call
        // throws NullPointerException.
        XMLNode rootNode = new XMLDataReader(filename, false, true).getRootNode();
        XMLNode child = null;
        XMLNode seed = new XMLNode();
        seed.setNodeName(rootNode.getNodeName());
        seed.setNodeType(XMLNode.ELEMENT_NODE);
        String commentStr = getComment();
        XMLNode comment = new XMLNode();
        comment.setNodeValue(commentStr);
        comment.setNodeType(XMLNode.COMMENT_NODE);
        seed.addChildNode(comment);
        XMLNode discoveryNode = null;
        Vector vecNodeChildNodes = rootNode.getChildNodes();
        if ( vecNodeChildNodes != null && vecNodeChildNodes.size() > 0){
            for( int i = 0; i < vecNodeChildNodes.size(); i++){
                  child = (XMLNode) vecNodeChildNodes.elementAt(i);
                  seed.addChildNode(child);
            }
        }
        if(vdoc == null) return;
        for(int i=0; i<vdoc.size(); i++){
               XMLNode xmlNode = (XMLNode) vdoc.elementAt(i);
               // Only the first element's name is used for removal. Later elements are appended
               // next to any children that already carry their names.
               if( xmlNode.getNodeName() != null && i == 0 ){
                   seed = deleteNodeOfName( seed, xmlNode.getNodeName() );
               }
               seed.addChildNode(xmlNode);
        }
        // The finished tree, the target file and the DTD name are handed to an XMLDataWriter;
        // nothing else in this method writes the file.
        XMLDataWriter xmlWriter = new XMLDataWriter(filename, seed, "seed.file.dtd");
    }

    /**
     * Deletes the children of node whose name equals nodename and returns the same node, which
     * callers reassign. A node without children comes back untouched.
     */
    private static XMLNode deleteNodeOfName( XMLNode node, String nodename ){
        XMLNode tempNode = null;
        Vector vecNodeChildNodes = node.getChildNodes();
        if( vecNodeChildNodes == null ||  vecNodeChildNodes.size() == 0){
              return ( node );
        }
        for( int i = 0; i < vecNodeChildNodes.size(); i++ ){
             tempNode = (XMLNode) vecNodeChildNodes.elementAt(i);
             if( tempNode.getNodeName() != null  && tempNode.getNodeName().equals ( nodename ) ){
                 node.deleteChildNode( tempNode );
             }
        }
        return( node );
    }

    /**
     * Builds the tree from the current fields and writes it to conf/seed.file under
     * PureUtils.rootDir, whatever file the reader was built from. When a parser exists it receives
     * the new tree as its rootNode. On the text path parser is still null both times this runs.
     */
    void dumpSeedInfo(){
        XMLNode node = createXmlTree();
        if (parser!=null) {
          parser.rootNode= node;
        }
        String filename = PureUtils.rootDir + "conf/seed.file";
        XMLDataWriter xmlWriter = new XMLDataWriter( filename, node, "seed.file.dtd" );
    }

    /**
     * Reads the XML seed data: topElements lists the names of the SEED children, and parser
     * supplies their attributes. Each name is dispatched in turn, and later sections can depend on
     * values set by earlier ones, as with appendDomainName. The method returns true in every case.
     * Bad entries are logged through entryError and skipped, while exceptions such as a
     * non-numeric port list leave the method and reach the constructor's handler.
     */
    private boolean getData(Vector topElements, SeedParser parser)
    {
        // One flag per list-like section. Once a section has been read, a repeat of its name in
        // topElements is skipped. DISCOVERY, NATIVE_PING, INITIAL_PARAMETERS, DOMAIN_NAMES and
        // TO_DISCOVERIPV6 have no such guard.
        boolean flag_for_allow = true;
        boolean flag_for_disallow = true;
        boolean flag_for_to_discover = true;
        boolean flag_for_to_not_discover = true;
        boolean flag_for_to_discoverip = true;
        boolean flag_for_to_not_discoverip = true;
        Enumeration thisEnum = topElements.elements();
        while(thisEnum.hasMoreElements()) {
           String topElm = (String) thisEnum.nextElement();
           if ((topElm == null) || (topElm.equals("")))
              continue;
           if(topElm.equals("DISCOVERY"))
           {
                // Each attribute below is applied only when present, so an absent one keeps the
                // default from initSeedFileDefault.
                Properties discAttrList =parser.getPropertiesOfNode(topElm);
                Vector snmpPortVector = null;
                String discover_str =  discAttrList.getProperty("DISCOVER");
                try{
                    // Boolean.valueOf returns true only for "true" in any letter case and false
                    // for anything else, without throwing. So "yes" or "1" turns the flag off.
                    if(discover_str != null)
                        discover = (Boolean.valueOf(discover_str)).booleanValue();
                } catch(NumberFormatException nfe) {
                   discover = true  ;
                }

                String append_domain_name =  discAttrList.getProperty("APPEND_DOMAIN_NAME");
                try{
                    if(append_domain_name != null)
                        appendDomainName = (Boolean.valueOf(append_domain_name)).booleanValue();
                }
		catch(Exception e) {
                   appendDomainName  = false  ;

		}
		String discoverLocalNet_str =  discAttrList.getProperty("DISCOVER_LOCALNET");

		try{
                    if(discoverLocalNet_str != null)
                        discoverLocalNet = (Boolean.valueOf(discoverLocalNet_str)).booleanValue();
                }
		catch(NumberFormatException nfe) {
                   discoverLocalNet = true  ;

                }

				//now for the new seed file entries for snmp discovery and icmp discovery
                String enable_snmp_discovery =  discAttrList.getProperty("ENABLE_SNMP_DISCOVERY");
                try{
                    if(enable_snmp_discovery != null)
                        snmp_discovery = (Boolean.valueOf(enable_snmp_discovery)).booleanValue();
                }
				catch(NumberFormatException nfe) {
                   snmp_discovery  = true  ;
				}
				String enable_icmp_discovery =  discAttrList.getProperty("ENABLE_ICMP_DISCOVERY");
                try{
                    if(enable_icmp_discovery != null)
                        icmp_discovery = (Boolean.valueOf(enable_icmp_discovery)).booleanValue();
				}
				catch(NumberFormatException nfe) {
                   icmp_discovery  = true  ;
				}

				String enable_dhcp_discovery =  discAttrList.getProperty("ENABLE_DHCP_DISCOVERY");
				try{
                    if(enable_dhcp_discovery != null)
                        dhcp_discovery = (Boolean.valueOf(enable_dhcp_discovery)).booleanValue();
				}
				catch(NumberFormatException nfe) {
                   dhcp_discovery  = false  ;
				}



				//end of the new seed file entries for snmp and icmp discovery

                String discoveryinterval_str =  discAttrList.getProperty("DISCOVERY_INTERVAL");
                try{
                    if(discoveryinterval_str != null)
                    {
                        // Example: "5" gives 5, "-3" becomes 10, and "x" also gives 10 through the
                        // catch. An absent attribute leaves the default 1.
                        disc_int = Integer.parseInt(discoveryinterval_str);
                        if(disc_int < 0)
                            disc_int = 10;
                     }

                } catch(NumberFormatException nfe) {
                    disc_int = 10;
                }
                String rediscoverinterval_str =  discAttrList.getProperty("REDISCOVER_INTERVAL");
                try{
                    if(rediscoverinterval_str !=null )
                        re_disc_int = intervalSeconds(rediscoverinterval_str);

                } catch(NumberFormatException nfe) {
                    re_disc_int = 86400;
                }
                String redisc_already_str =  discAttrList.getProperty("REDISCOVER_ALREADY_DISCOVERED");
                try{
                    if(redisc_already_str != null)
                        rediscoverAlreadyDiscovered = (Boolean.valueOf(redisc_already_str)).booleanValue();
                } catch(NumberFormatException nfe) {
                   rediscoverAlreadyDiscovered  = false  ;
                }
                String ping_retries_str =  discAttrList.getProperty("PING_RETRIES");
                try{
                    if(ping_retries_str != null)
                        ping_retries = Integer.parseInt(ping_retries_str);
                } catch(NumberFormatException nfe) {
                    ping_retries = 0;
                }
                String ping_timeout_str =  discAttrList.getProperty("PING_TIMEOUT");
                try{
                    if(ping_timeout_str != null)
                        ping_timeout = Integer.parseInt(ping_timeout_str);
                } catch(NumberFormatException nfe) {
                    ping_timeout = 1;
                }
                String snmp_timeout_str =  discAttrList.getProperty("SNMP_TIMEOUT");
                try{
                    if(snmp_timeout_str != null)
			{
                        // The parsed value is also copied to NmsUtil.SNMP_TIMEOUT. An unparsable
                        // value sets both to 5, not to the default 2.
                        snmp_timeout = Integer.parseInt(snmp_timeout_str);
						NmsUtil.SNMP_TIMEOUT=snmp_timeout;
				}
                } catch(NumberFormatException nfe) {
                    snmp_timeout = 5;
							NmsUtil.SNMP_TIMEOUT=snmp_timeout;

            }
                String snmp_retries_str =  discAttrList.getProperty("SNMP_RETRIES");
                try{
                    if(snmp_retries_str != null)
                        snmp_retries = Integer.parseInt(snmp_retries_str);
                } catch(NumberFormatException nfe) {
                    snmp_retries = 0;
                }
                String hour_str =  discAttrList.getProperty("HOUR");
                if(hour_str !=null)
                    hours = hour_str;
                 String dayofweek_str =  discAttrList.getProperty("DAY_OF_THE_WEEK");
                 if(dayofweek_str !=null)
                    weekDays = dayofweek_str;
                 String monthdays_str =  discAttrList.getProperty("DAY_OF_THE_MONTH");
                 if(monthdays_str !=null)
                    monthDays = monthdays_str;
                 // Unless the value is "*", DAY_OF_THE_MONTH must split on "-" into whole numbers.
                 // "1-15" and "-1" pass, while "1,15" or "last" reset it to "-1".
                 if( !monthDays.equals("*")){
                     StringTokenizer st  = new StringTokenizer(monthDays,"-");
                     while( st.hasMoreTokens()){
                           String token = st.nextToken().trim();
                           if ( token == null ){
                                 break;
                           }
                           try{
                                Integer.parseInt(token);
                           }catch(NumberFormatException nfe){
                           	    monthDays = "-1";
                                break;
                           }
                     }
                 }


                 String rdcomn = discAttrList.getProperty("READ_COMMUNITY");
                 String wrcomn = discAttrList.getProperty("WRITE_COMMUNITY");
		 // decrypt the read and write communities when they are stored in encrypted format

	   	 if( NmsUtil.isStoreEncryptedFormat()) 	
		 {
		     if(rdcomn != null && rdcomn.startsWith("0x"))
		     {
                 		try{
                     rdcomn = Coding.convertFromBase(rdcomn.substring(2));
                 		}catch(Exception e){
                      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("server.discovery.readcommunity.decrypt"),e);
                 		}
		     }
		 }

	   	 if( NmsUtil.isStoreEncryptedFormat()) 	
		 {
		     if(wrcomn != null && wrcomn.startsWith("0x"))
		     {	
                 		try{
                     wrcomn = Coding.convertFromBase(wrcomn.substring(2));
                 } catch(Exception e){
                      NmsLogMgr.TOPOERR.fail(NmsUtil.GetString("server.discovery.writeommunity.decrypt"),e);
		 }
	     }
		}


		 StringTokenizer st = null;
                 if( rdcomn != null )
                 {
                     // A present READ_COMMUNITY replaces the whole list, including the default
                     // "public", with its whitespace-separated tokens. An empty value leaves the
                     // list empty.
                     readComm = new Vector();
                     st  = new StringTokenizer(rdcomn," \t\n\r\f");
                     while( st.hasMoreTokens()){
                         readComm.addElement(st.nextToken());
                     }
                 }
                 if( wrcomn != null )
                 {
                    // WRITE_COMMUNITY tokens are added after whatever writeComm already holds.
                    st  = new StringTokenizer(wrcomn," \t\n\r\f");
                    while( st.hasMoreTokens()){
                        writeComm.addElement(st.nextToken());
                    }
                }

                String snmpPorts = discAttrList.getProperty("SNMP_PORTS");
                if(snmpPorts!=null){
                  // Ranges such as "161-163" are expanded there, and the values add to any ports
                  // already read.
                  getSnmpPortsForNodes(snmpPorts);
                }

                String enablev3 =  discAttrList.getProperty("ENABLE_SNMPV3_DISCOVERY");
                try{
                    if(enablev3 != null)
                        enable_snmpv3 = (Boolean.valueOf(enablev3)).booleanValue();
                } catch(NumberFormatException nfe) {
                   enable_snmpv3  = false  ;
				}
                String snmpunames = discAttrList.getProperty("SNMPV3_USERNAMES");
		if(snmpunames!=null){
                    // Comma-separated names are appended to snmpUserNamesVector without trimming.
                    getSnmpUserNamesVector(snmpunames);
                }
                String snmpContextName = discAttrList.getProperty("SNMPV3_CONTEXTNAME");
		if(snmpContextName!=null){
                    snmpCommonContextName = snmpContextName;
                }
				//added for enable log flag.
                String enablelog =  discAttrList.getProperty("ENABLE_LOG");
                try{
                    if(enablelog != null)
                        this.enableLog = (Boolean.valueOf(enablelog)).booleanValue();
                } catch(NumberFormatException nfe) {
                   enableLog  = false  ;
				}
            }
         else
           if (topElm.equals("NATIVE_PING")){
                Properties nativepingAttrList =parser.getPropertiesOfNode(topElm);
                // Missing attributes arrive as null, which Integer.parseInt rejects, so
                // getNativePingData falls back to the default for each of them.
                getNativePingData(nativepingAttrList.getProperty("ICMP_TIMEOUT"),
                                  nativepingAttrList.getProperty("ICMP_RETRIES"),
                                  nativepingAttrList.getProperty("ICMP_SWEEP_PACKETS"),
                                  nativepingAttrList.getProperty("ICMP_SWEEP_SLEEP_INTERVAL"),
                                  nativepingAttrList.getProperty("ICMP_DEBUG_LEVEL"));

                String ping_sweep_str =  nativepingAttrList.getProperty("PING_SWEEP");
				try{
					// Boolean.valueOf accepts null, so an absent PING_SWEEP gives false.
					pingSweep = (Boolean.valueOf(ping_sweep_str)).booleanValue();
				} catch(Exception nfe) {
                                        entryError("PING_SWEEP=\""+nativepingAttrList.getProperty("PING_SWEEP")+"\"");
                                }
          }else
            if( topElm.equals("INITIAL_PARAMETERS") ){

                // The flag makes createXmlTree write this section back. The values below are kept
                // apart from the running settings taken from DISCOVERY and NATIVE_PING.
                initial_parameters_present = true;
                Properties initParamAttrList =parser.getPropertiesOfNode(topElm);
                String discoveryinterval_str =  initParamAttrList.getProperty("DISCOVERY_INTERVAL");
                try{
                    if(discoveryinterval_str != null)
                        disc_int_start = Integer.parseInt(discoveryinterval_str);
                } catch(NumberFormatException nfe) {
                    disc_int_start = 1;
                }
                String rediscoverinterval_str =  initParamAttrList.getProperty("REDISCOVER_INTERVAL");
                try{
                    // Uses the same H:M:S parsing and fallback as REDISCOVER_INTERVAL in
                    // DISCOVERY. Unlike there, a negative DISCOVERY_INTERVAL is kept as given.
                    if(rediscoverinterval_str != null )
                        re_disc_int_start = intervalSeconds(rediscoverinterval_str);

                } catch(NumberFormatException nfe) {
                    re_disc_int_start = 86400;
                }
                String ping_retries_str =  initParamAttrList.getProperty("PING_RETRIES");
                try{
                    if(ping_retries_str != null)
                        ping_retries_start = Integer.parseInt(ping_retries_str);
                } catch(NumberFormatException nfe) {
                    ping_retries_start = 0;
                }
                String ping_timeout_str =  initParamAttrList.getProperty("PING_TIMEOUT");
                try{
                    if(ping_timeout_str != null)
                        ping_timeout_start = Integer.parseInt(ping_timeout_str);
                } catch(NumberFormatException nfe) {
                        ping_timeout_start = 1;
                }
                String snmp_retries_str =  initParamAttrList.getProperty("SNMP_RETRIES");
                try{
                    if(snmp_retries_str != null)
                        snmp_retries_start = Integer.parseInt(snmp_retries_str);
                } catch(NumberFormatException nfe) {
                    snmp_retries_start = 0;
                }
                String snmp_timeout_str =  initParamAttrList.getProperty("SNMP_TIMEOUT");
                try{
                    if(snmp_timeout_str != null)
                        snmp_timeout_start = Integer.parseInt(snmp_timeout_str);
                } catch(NumberFormatException nfe) {
                    snmp_timeout_start = 2;
                }
                String icmp_retries_str = initParamAttrList.getProperty("ICMP_RETRIES");
                try{
                    if(icmp_retries_str != null)
                        icmp_retries_start = Integer.parseInt(icmp_retries_str);
                } catch(NumberFormatException nfe) {
                    icmp_retries_start = 2;
                }
                String icmp_timeout_str =  initParamAttrList.getProperty("ICMP_TIMEOUT");
                try{
                    if(icmp_timeout_str != null)
                        icmp_timeout_start = Integer.parseInt(icmp_timeout_str);
                } catch(NumberFormatException nfe) {
                        icmp_timeout_start = 2;
                }

            }
           else
           if( topElm.equals("TO_DISCOVER") ){
                  if(!flag_for_to_discover) continue;
                  // Each net either carries START_IP and END_IP together, which adds one range
                  // plus its per-range SNMP entries, or it sets the single per-network SNMP
                  // values.
                  Properties toDiscoverAttrList =parser.getPropertiesOfNode(topElm,"net",null);
                  // A Vector holding one Properties per net element of the section.
                  Vector netNodeVect = (Vector) toDiscoverAttrList.get("net");
                  Enumeration netNodeElem = netNodeVect.elements();
                  while( netNodeElem.hasMoreElements() ){
                      Properties netNode = (Properties) netNodeElem.nextElement();
                      String networkId = (netNode.getProperty("NETWORK_ID"));
                      // If WatchUtil.getAddrArray returns null for the network id or the mask, the
                      // entry is logged and skipped whole, ranges included.
                      if(WatchUtil.getAddrArray(networkId) == null  )
                      {
                             entryError("NETWORK_ID="+"\""+networkId+"\"");
                             continue;
                      }

                      String domain_name = (netNode.getProperty("DOMAIN_NAME"));
                      String mask = (netNode.getProperty("NETMASK"));
                      if(WatchUtil.getAddrArray(mask) == null  )
                      {
                             entryError("NETMASK="+"\""+mask+"\"");
                             continue;
                      }
                      // A network is listed once, with the mask of its first entry. Later entries
                      // for the same id add ranges or SNMP values but cannot change the mask. The
                      // domain name is taken only from that first entry, and only when
                      // appendDomainName is already true.
                      if( !inNets.contains(networkId) ){
                          inNets.addElement(networkId);
						  if(appendDomainName && domain_name != null)
							domainNames.put(networkId, domain_name);
                          netmasks.addElement(mask);
                   }
                       String dhcpStr = (netNode.getProperty("DHCP"));
                       String tmp1 = (netNode.getProperty("START_IP"));
                       String endIp = (netNode.getProperty("END_IP"));
					   if(tmp1!=null && endIp!=null){
                         // The range's SNMP entries go at index at: a plain range's at its index
                         // among the plain ranges, a DHCP range's after all of those, as
                         // createXmlTree, NetWatcher and TopoDB read them.
                         int at;
                         // Only the text "true", ignoring case and surrounding spaces, marks a
                         // DHCP range; any other DHCP value makes it a plain range.
                         if(dhcpStr != null && dhcpStr.trim().equalsIgnoreCase("true")){
                           Vector tmpVector = null;
		          Object obj2 = dhcpLow.get(networkId);
			  if ( obj2 != null ){
                              tmpVector = (Vector) obj2;
			  }else{
			      tmpVector = new Vector();
			  }
		          tmpVector.addElement(tmp1);
                          dhcpLow.put( networkId, tmpVector );
                          tmpVector = null;
			  Object obj = dhcpHigh.get(networkId);
			  if ( obj != null ){
			      tmpVector = (Vector) obj;
			  } else {
			      tmpVector = new Vector();
			  }
			  tmpVector.addElement(endIp);
			  dhcpHigh.put( networkId, tmpVector );
			  // Worked example for one network: plain range A gives at 0, DHCP range B then gives
			  // 0 + 1 = 1, and a second plain range C gives at 1, which pushes B to 2. The entries
			  // then read A, C, B: plain ranges first, DHCP after.
			  at = tmpVector.size() - 1 + ((low_val.get(networkId) == null) ? 0 : ((Vector) low_val.get(networkId)).size());
		      }else{
		          Vector tmpVector = null;
			  Object obj = low_val.get(networkId);
			  if ( obj != null ){
			      tmpVector = (Vector) obj;
			  }else{
			      tmpVector = new Vector();
			  }
			  tmpVector.addElement(tmp1);
			  low_val.put( networkId, tmpVector );
			  tmpVector = null;
			  obj = high_val.get(networkId);
			  if ( obj != null ){
			      tmpVector = (Vector) obj;
			  } else {
			      tmpVector = new Vector();
			  }
			  tmpVector.addElement(endIp);
			  high_val.put( networkId, tmpVector );
			  at = tmpVector.size() - 1;
		     }

                       // Absent per-range values are stored as empty strings or empty vectors, so
                       // every range keeps a slot and the indexes stay aligned.
                       tmp1 = (netNode.getProperty("SNMP_VERSION"));
                       Vector tmpVector = null;
                       tmpVector = (Vector)netRangeSnmpVersions.get(networkId);
                       if(tmpVector == null)
                           tmpVector = new Vector();
                       if (tmp1 == null) tmp1 = "";
                       // insertElementAt shifts any DHCP entries already stored at or after this
                       // slot one place to the right.
                       tmpVector.insertElementAt(tmp1, at);
                       netRangeSnmpVersions.put(networkId, tmpVector);

 		       tmp1 = (netNode.getProperty("SNMPV3_USERNAMES"));
                       tmpVector = new Vector();
                       Vector outerTmpVector = (Vector) netRangeUserNames.get(networkId);
                       if(outerTmpVector == null)
                           outerTmpVector = new Vector();
                       if (tmp1 == null) tmp1 = "";
                       // getInnerValues splits on whitespace, so "u1 u2" becomes a two-element
                       // vector and an empty value an empty one.
                       outerTmpVector.insertElementAt(getInnerValues(tmp1, tmpVector), at);
                       netRangeUserNames.put(networkId, outerTmpVector);

                       tmp1 = (netNode.getProperty("SNMPV3_CONTEXTNAME"));
                       tmpVector = null;
                       tmpVector = (Vector) netRangeContextNames.get(networkId);
                       if(tmpVector == null)
                           tmpVector = new Vector();
                       if (tmp1 == null) tmp1 = "";
                       tmpVector.insertElementAt(tmp1, at);
                       netRangeContextNames.put(networkId, tmpVector);

 		       tmp1 = (netNode.getProperty("SNMPAGENTPORTS"));
                       tmpVector = new Vector();
                       Vector outerTmpVectorTwo = (Vector) netRangeSnmpPorts.get(networkId);
                       if(outerTmpVectorTwo == null)
                           outerTmpVectorTwo = new Vector();
                       if (tmp1 == null) tmp1 = "";
                       // Ports must be whole numbers. A non-numeric token throws
                       // NumberFormatException out of getData to the constructor's handler.
                       outerTmpVectorTwo.insertElementAt(getInnerPortValues(tmp1, tmpVector), at);
                       netRangeSnmpPorts.put(networkId, outerTmpVectorTwo);

                       tmp1 = (netNode.getProperty("READ_COMMUNITY"));
                       tmpVector = new Vector();
                       Vector outerTmpVectorThree = (Vector) netRangeSnmpCommunities.get(networkId);
                       if(outerTmpVectorThree == null)
                           outerTmpVectorThree = new Vector();
                       if (tmp1 == null) tmp1 = "";
                       outerTmpVectorThree.insertElementAt(getInnerValues(tmp1, tmpVector), at);
                       netRangeSnmpCommunities.put(networkId, outerTmpVectorThree);

		   }else{
                        // Without a range, each attribute is stored only if present, and a later
                        // net entry for the same id overwrites it.
                        tmp1 = (netNode.getProperty("SNMP_VERSION"));
                        if(tmp1!=null)
                          netSnmpVersions.put(networkId,tmp1);
 			tmp1 = (netNode.getProperty("SNMPV3_USERNAMES"));
                        if(tmp1!=null)
                          netUserNames.put(networkId,getInnerValues(tmp1, new Vector()));
                        tmp1 = (netNode.getProperty("SNMPV3_CONTEXTNAME"));
                        if(tmp1!=null)
                          netContextNames.put(networkId,tmp1);
 			tmp1 = (netNode.getProperty("SNMPAGENTPORTS"));
                        if(tmp1!=null)
                          netSnmpPorts.put(networkId,getInnerPortValues(tmp1, new Vector()));
                        tmp1 = (netNode.getProperty("READ_COMMUNITY"));
                        if(tmp1!=null)
                          netSnmpCommunities.put(networkId,getInnerValues(tmp1, new Vector()));
                   }
                  }
                  flag_for_to_discover = false;
             }//end of TO_DISCOVER else if
          else
           if( topElm.equals("DOMAIN_NAMES")) {

			      // Records domain names for networks that need not be in TO_DISCOVER. As above,
			      // this happens only while appendDomainName is true, and a later entry for the
			      // same id replaces the name.
			      Properties toDiscoverAttrList =parser.getPropertiesOfNode(topElm, "network", null);
                  Vector netVect = (Vector) toDiscoverAttrList.get("network");
                  Enumeration netElem = netVect.elements();
                  while( netElem.hasMoreElements() ){
                      Properties netNode = (Properties) netElem.nextElement();
                      String networkId = (netNode.getProperty("NETWORK_ID"));
                      if(WatchUtil.getAddrArray(networkId) == null  )
                      {
                             entryError("NETWORK_ID="+"\""+networkId+"\"");
                             continue;
                      }

                      String domain_name = (netNode.getProperty("DOMAIN_NAME"));
					  if(appendDomainName && domain_name != null)
							domainNames.put(networkId, domain_name);

				  }
			   }
		     else
           if( topElm.equals("NOT_TO_DISCOVER") ){
                  if(!flag_for_to_not_discover) continue;
                  Properties notToDiscoverAttrList =parser.getPropertiesOfNode(topElm,"net",null);
                  Vector netNodeVect = (Vector) notToDiscoverAttrList.get("net");
                  Enumeration netNodeElem = netNodeVect.elements();
                  while( netNodeElem.hasMoreElements() ){
                      Properties netNode = (Properties) netNodeElem.nextElement();
                      String networkId = (netNode.getProperty("NETWORK_ID"));
                      if(WatchUtil.getAddrArray(networkId) == null  )
                      {
                             entryError("NETWORK_ID="+"\""+networkId+"\"");
                             continue;
                      }

                      String mask = (netNode.getProperty("NETMASK"));
                      if(WatchUtil.getAddrArray(mask) == null  )
                      {
                             entryError("NETMASK="+"\""+mask+"\"");
                             continue;
                      }

                      // Appended without a duplicate check, so a repeated network is written back
                      // twice.
                      outNets.addElement(networkId);
                      outNetMasks.addElement(mask);
                  }
                  flag_for_to_not_discover = false;

             }else
           if( topElm.equals("TO_DISCOVERIP") ){
                  if(!flag_for_to_discoverip) continue;
                  Properties toDiscoverIpAttrList =parser.getPropertiesOfNode(topElm,"ip",null);
                  Vector nodeVect = (Vector) toDiscoverIpAttrList.get("ip");
                  Enumeration nodeElem = nodeVect.elements();
                  while( nodeElem.hasMoreElements() ){
                      Properties ipNode = (Properties) nodeElem.nextElement();

					String dp = (ipNode.getProperty("DISCOVER_PARENTNET"));
                    String netId  = (ipNode.getProperty("NODE_ID"));
                    String mask   = (ipNode.getProperty("NETMASK"));
                    String commun = (ipNode.getProperty("COMMUNITY"));
		     // The community is decoded as for READ_COMMUNITY, before the node id is validated. A
		     // decode failure is logged with the node id and the raw value is kept.
		     if( NmsUtil.isStoreEncryptedFormat()) 	
			 {
		     if(commun != null && commun.startsWith("0x"))
		     {
                 		try{
                     commun = Coding.convertFromBase(commun.substring(2));
                 		}catch(Exception e){
                      NmsLogMgr.TOPOERR.fail(MessageFormat.format(NmsUtil.GetString("server.discovery.seedfile.decrypt"),new String[] {netId}),e);
                        }
				}
			}
			String portString = (ipNode.getProperty("SNMPAGENTPORT"));
            String userName = (ipNode.getProperty("USERNAME"));
            String contextName = (ipNode.getProperty("CONTEXT_NAME"));
            String snmpVer = (ipNode.getProperty("SNMP_VERSION"));
                      if(WatchUtil.getAddrArray(netId) == null  )
                      {
                             entryError("NODE_ID="+"\""+netId+"\"");
                             continue;
                      }

                      if(WatchUtil.getAddrArray(mask) == null  )
                      {
                             entryError("NETMASK="+"\""+mask+"\"");
                             continue;
                      }

                      // An address is listed once, with its first mask. Its per-ip values below
                      // are still stored for every entry, so a later entry can overwrite them.
                      if( !inNodes.contains(netId) ){
                          inNodes.addElement(netId);
                          nodemasks.addElement(mask);
                      }
					  // Per-ip settings are grouped first by the network address computed from the
					  // ip and its mask, then by the ip itself.
					  String key = WatchUtil.getNetAddr(netId,mask);
					  // Worked example for one network: ip1 "true" then ip2 "false" leaves "true",
					  // and "false" then "true" ends as "true". Any other text is stored as given
					  // unless "true" is already there.
					  if (dp!=null) {
					     if (!dp.trim().equals("")) {  //if no empty string - only then
					        String dpIsPresent = (String)discoverParentNet.get(key); //if a no already exists there
					        if (dpIsPresent!=null && (dpIsPresent.equalsIgnoreCase("true"))) //and the value is set to true
					            discoverParentNet.put(key, "true"); //an ip that is false should not overwrite that
					        else
					            discoverParentNet.put(key,dp);
					     }
					  }
					  if (commun!=null) {
					     if (!commun.trim().equals("")) {
					          Hashtable netIps = (Hashtable)netCommuns.get(key);
					          if (netIps==null) { //no entries so brand new
					              netIps = new Hashtable();
					          }
					          netIps.put(netId, commun);
					          netCommuns.put(key, netIps);
					     }
					  }
					  // Unlike the other per-ip values, the port is stored even when it is blank.
					  if (portString != null) {
					      Hashtable netIps = (Hashtable) snmpport.get(key);
					      if (netIps==null) { //no entries so brand new
					          netIps = new Hashtable();
					      }
					      netIps.put(netId, portString);
					      snmpport.put(key, netIps);
					  }
             // User name, context name and SNMP version are stored only when non-blank, in the
             // same two-level layout.
             if (userName != null && !userName.trim().equals("")) 
             {
                 Hashtable netIps = (Hashtable) snmpUserName.get(key); 
                 if (netIps==null) { //no entries so brand new 
                     netIps = new Hashtable(); 
                 } 
					      netIps.put(netId, userName); 
					      snmpUserName.put(key, netIps); 
					  } 
             if (contextName != null && !contextName.trim().equals(""))
             {
                 Hashtable netIps = (Hashtable) snmpContextName.get(key);
                 if (netIps==null) { //no entries so brand new
                     netIps = new Hashtable();
                 }
					      netIps.put(netId, contextName);
					      snmpContextName.put(key, netIps);
					  }
             if (snmpVer != null && !snmpVer.trim().equals(""))
             {
                 Hashtable netIps = (Hashtable) snmpVersion.get(key);
                 if (netIps==null) { //no entries so brand new
                     netIps = new Hashtable();
                 }
					      netIps.put(netId, snmpVer);
					      snmpVersion.put(key, netIps);
					 }
                  }
                  flag_for_to_discoverip = false;
            }//end of TO_DISCOVERIP else if
          else
           if( topElm.equals("NOT_TO_DISCOVERIP") ){
                  if(!flag_for_to_not_discoverip) continue;
                  Properties notToDiscoverIpAttrList =parser.getPropertiesOfNode(topElm,"ip",null);
                  Vector ipNodeVect = (Vector) notToDiscoverIpAttrList.get("ip");
                  Enumeration ipNodeElem = ipNodeVect.elements();
                  while( ipNodeElem.hasMoreElements() ){
                      Properties ipNode = (Properties) ipNodeElem.nextElement();
                      String nodeId = (ipNode.getProperty("NODE_ID"));
                      if(WatchUtil.getAddrArray(nodeId) == null  )
                      {
                             entryError("NODE_ID="+"\""+nodeId+"\"");
                             continue;
                      }

                      String mask = (ipNode.getProperty("NETMASK"));
                      if(WatchUtil.getAddrArray(mask) == null  )
                      {
                             entryError("NETMASK="+"\""+mask+"\"");
                             continue;
                      }

                      // Duplicates are dropped here, unlike in NOT_TO_DISCOVER.
                      if( !outNodes.contains(nodeId) ){
                          outNodes.addElement(nodeId);
                          outNodeMasks.addElement(mask);
                      }
                  }
                  flag_for_to_not_discoverip = false;
             }//end of NOT_TO_DISCOVERIP else if
          else
           if( topElm.equals("ALLOW_CRITERIA") ){
                  if(!flag_for_allow) continue;
                  Properties allowCriteriaAttrList = null;
                  // Under the section name, the result holds a Vector of Properties whose keys
                  // become filter keys.
                  allowCriteriaAttrList = parser.getPropertiesOfNode(topElm,"",null);
                  Enumeration netNodeElem = ((Vector)allowCriteriaAttrList.get(topElm)).elements();
                  while( netNodeElem.hasMoreElements() ){
                      allowCriteriaAttrList = (Properties) netNodeElem.nextElement();
                      Enumeration thisEnum5 = allowCriteriaAttrList.keys();
                      while( thisEnum5.hasMoreElements() ){
                            String ky    = (String) thisEnum5.nextElement();
                            String value = (String)allowCriteriaAttrList.get(ky);
                            // A key seen again has its value appended after a space, so "A" then
                            // "B" gives "A B". Keys come in Hashtable order, which need not match
                            // the file.
                            Object obj = inFilter.get(ky);
                            if ( obj != null ){
                                value  = obj + " " +value;
                            }
                            inFilter.put(ky,value);
                      }
                  }
                  flag_for_allow = false;
             }
        else
            if( topElm.equals("DISALLOW_CRITERIA") ){
                  if(!flag_for_disallow) continue;
                  Properties disallowCriteriaAttrList = null;
                  disallowCriteriaAttrList = parser.getPropertiesOfNode(topElm,"",null);
                  Enumeration netNodeElem1 = ((Vector)disallowCriteriaAttrList.get(topElm)).elements();
                  while( netNodeElem1.hasMoreElements() ){
                      disallowCriteriaAttrList = (Properties) netNodeElem1.nextElement();
                      Enumeration thisEnum6 = disallowCriteriaAttrList.keys();
                      while( thisEnum6.hasMoreElements() ){
                            String ky    = (String) thisEnum6.nextElement();
                            String value = (String)disallowCriteriaAttrList.get(ky);

                            Object obj = outFilter.get(ky);
                            if ( obj != null ){
                                value  = obj + " " +value;
                            }
                            outFilter.put(ky,value);
                        }
                  }
                  flag_for_disallow = false;
             }else
             if( topElm.equals("TO_DISCOVERIPV6") ){
                     // MULTICAST and UNICAST children each carry an ADDRESS attribute. If the
                     // section lacks either kind, nothing is added for that kind.
                     Properties toDiscoverIpAttrList = parser.getPropertiesOfNode(topElm,"MULTICAST",null);
                     Vector ipV6Vect = (Vector) toDiscoverIpAttrList.get("MULTICAST");
                    
                     if(ipV6Vect!=null){
					     Enumeration ipV6Elm = ipV6Vect.elements();
					     while(ipV6Elm.hasMoreElements()){
					         Properties ipAttr = (Properties) ipV6Elm.nextElement();
					         String address = ipAttr.getProperty("ADDRESS");
							 IPV6MulticastAddresses.addElement(address);
					     }
                     }

                    toDiscoverIpAttrList = parser.getPropertiesOfNode(topElm,"UNICAST",null);
                    ipV6Vect = (Vector) toDiscoverIpAttrList.get("UNICAST");
                    
                    if(ipV6Vect!=null){
						Enumeration ipV6Elm = ipV6Vect.elements();
						while(ipV6Elm.hasMoreElements()){
                            Properties ipAttr = (Properties) ipV6Elm.nextElement();
                            String address = ipAttr.getProperty("ADDRESS");
                            IPV6UnicastAddresses.addElement(address);
						}
					}
              }
                else {
			// Unknown section names are reported and skipped, and reading continues with the next
			// name.
			DiscoveryAPI.println(NmsUtil.GetString("Invalid seed file entry (construct invalid)"));
			continue;
		}

        } //end while elements comp.

        return(true);
    }//end of getData

    /**
     * Rebuilds the full SEED tree from the fields in a fixed order. Comments, DISCOVERY and
     * NATIVE_PING come first, then INITIAL_PARAMETERS, TO_DISCOVER, DOMAIN_NAMES, NOT_TO_DISCOVER,
     * TO_DISCOVERIP, NOT_TO_DISCOVERIP, ALLOW_CRITERIA, DISALLOW_CRITERIA and TO_DISCOVERIPV6,
     * each only when it has data. The attribute names and formats are the ones getData(Vector,
     * SeedParser) reads.
     */
    private XMLNode createXmlTree()
    {
        XMLNode node = null;
        XMLNode child = null;
        node = new XMLNode();
        node.setNodeName("SEED");
        node.setNodeType(XMLNode.ELEMENT_NODE);
        String commentStr, discoveryIntString;
        // The file's own comments are reused when any were read; otherwise a generated comment
        // from SeedReaderComments is written.
        if(commentNodeVect != null && commentNodeVect.size()!= 0)
        {
            Enumeration commentNodeVectElements = commentNodeVect.elements();
            while(commentNodeVectElements.hasMoreElements()){
                child = (XMLNode)commentNodeVectElements.nextElement();
                if( child.getNodeType() == XMLNode.COMMENT_NODE )
                    node.addChildNode(child);
            }
        }
        else{
             commentStr = formatComment();
             child = new XMLNode();
             child.setNodeValue(commentStr);
             child.setNodeType(XMLNode.COMMENT_NODE);
             node.addChildNode(child);
             child = null;
        }
        child = new XMLNode();
        child.setNodeName("DISCOVERY");
        child.setNodeType(XMLNode.ELEMENT_NODE);
        child.setAttribute("DISCOVER",(new Boolean(discover)).toString());
        // APPEND_DOMAIN_NAME is written only when true; leaving it out reads back as false.
        if(this.appendDomainName)
		   child.setAttribute("APPEND_DOMAIN_NAME",(new Boolean(appendDomainName)).toString());
		child.setAttribute("DISCOVER_LOCALNET",(new Boolean(discoverLocalNet)).toString());
        child.setAttribute("ENABLE_SNMP_DISCOVERY",(new Boolean(snmp_discovery)).toString());
        child.setAttribute("ENABLE_ICMP_DISCOVERY",(new Boolean(icmp_discovery)).toString());
        child.setAttribute("ENABLE_DHCP_DISCOVERY",(new Boolean(dhcp_discovery)).toString());
        child.setAttribute("ENABLE_SNMPV3_DISCOVERY",(new Boolean(enable_snmpv3)).toString());
        child.setAttribute("DISCOVERY_INTERVAL",(new Integer(disc_int)).toString());

        // Splits re_disc_int into hours, minutes and seconds. 5415 gives 1, 30 and 15, written
        // "1:30:15"; 86400 gives 24 with no remainder, written just "24"; 5400 gives "1:30:0". All
        // three read back to the same seconds through intervalSeconds.
        int re_dint_hour = re_disc_int/3600  ;
        int re_dint_minute = 0  ;
        int re_dint_second = 0  ;

        int remainder = 0 ;
        remainder = re_disc_int - (re_dint_hour * 3600 );
        if(remainder != 0 )
            re_dint_minute = remainder /60;

        re_dint_second = remainder - ( re_dint_minute * 60 );

        discoveryIntString = null;

        if(re_dint_minute == 0 && re_dint_second== 0 )
            discoveryIntString = ((new Integer(re_dint_hour)).toString());
        else
            discoveryIntString =((new Integer(re_dint_hour)).toString())+":"+
                              ((new Integer(re_dint_minute)).toString())+":"+
                              ((new Integer(re_dint_second)).toString());

        // For -1, integer division gives 0 hours, 0 minutes and -1 seconds, so the string would be
        // "0:0:-1". This replaces it with "-1", which intervalSeconds maps back to -1.
        if(re_dint_second == -1)
            discoveryIntString = (new Integer(re_dint_second)).toString();

        child.setAttribute("REDISCOVER_INTERVAL",discoveryIntString);
        child.setAttribute("HOUR",hours);
        child.setAttribute("DAY_OF_THE_MONTH",monthDays);
        child.setAttribute("DAY_OF_THE_WEEK",weekDays);
        child.setAttribute("REDISCOVER_ALREADY_DISCOVERED",new Boolean(rediscoverAlreadyDiscovered).toString());
        child.setAttribute("PING_RETRIES",(new Integer(ping_retries)).toString());
        child.setAttribute("PING_TIMEOUT",(new Integer(ping_timeout)).toString());
        child.setAttribute("SNMP_TIMEOUT",(new Integer(snmp_timeout)).toString());
        child.setAttribute("SNMP_RETRIES",(new Integer(snmp_retries)).toString());
        String portString = "";
        // Ports are written space-separated after expansion, so a "161-163" read earlier comes
        // back as "161 162 163".
        if(snmpPortsOnNodes != null){
		Enumeration portStringElements = snmpPortsOnNodes.elements();
		while(portStringElements.hasMoreElements()){
		    portString+=((Integer)portStringElements.nextElement()).toString()+" ";
		}
		child.setAttribute("SNMP_PORTS",portString.trim());
        }
        String unameString = "";
        // User names are joined with commas, matching the comma split in getSnmpUserNamesVector.
        if(snmpUserNamesVector != null){
            Enumeration usernamesElements = snmpUserNamesVector.elements();
            while(usernamesElements.hasMoreElements()){
                unameString+=(String)usernamesElements.nextElement();
                if(usernamesElements.hasMoreElements())
                    unameString+=",";
            }
            child.setAttribute("SNMPV3_USERNAMES",unameString.trim());
        }
        if(snmpCommonContextName != null){
            child.setAttribute("SNMPV3_CONTEXTNAME",snmpCommonContextName.trim());
        }
        // Vector.toString gives "[public, private]". The commas become spaces and the brackets are
        // cut, leaving "public  private", which the reader splits on whitespace again. An empty
        // list gives an empty string.
        String rvals = readComm.toString().replace(',',' ');
		String rv  = rvals.substring(1,rvals.length()-1);
		//added for storing encrypted read and write community strings into the seedfile
		if( NmsUtil.isStoreEncryptedFormat()) 
		{
			// In the encrypted storage format the joined string is stored as "0x" plus
			// Coding.convertToNewBase of it, the form getData decodes with convertFromBase.
			rv=new StringBuffer().append("0x").append(Coding.convertToNewBase(rv)).toString();
		}
        child.setAttribute("READ_COMMUNITY",rv);
        rv = writeComm.toString().replace(',',' ');
		rv  = rv.substring(1,rv.length()-1);	
		//added for storing encrypted read and write community strings into the seedfile
		if( NmsUtil.isStoreEncryptedFormat())   //store encrypted format
		{
			rv=new StringBuffer().append("0x").append(Coding.convertToNewBase(rv)).toString();
		}
        child.setAttribute("WRITE_COMMUNITY",rv);
		//incorporate the log enable flag in here.
 		child.setAttribute("ENABLE_LOG",new Boolean(enableLog).toString());
        node.addChildNode(child);

        child = new XMLNode();
        child.setNodeName("NATIVE_PING");
        child.setNodeType(XMLNode.ELEMENT_NODE);
        child.setAttribute("ICMP_RETRIES",(new Integer(icmp_retries)).toString());
        child.setAttribute("ICMP_TIMEOUT",(new Integer(icmp_timeout)).toString());
        child.setAttribute("ICMP_DEBUG_LEVEL",(new Integer(icmp_debug_level)).toString());
        child.setAttribute("ICMP_SWEEP_PACKETS",(new Integer(icmp_sweep_packets)).toString());
        child.setAttribute("ICMP_SWEEP_SLEEP_INTERVAL",(new Integer(icmp_sweep_sleep_interval)).toString());
        child.setAttribute("PING_SWEEP",new Boolean(pingSweep).toString());
        node.addChildNode(child);

        // Uses the same hour, minute and second formatting as DISCOVERY, applied to
        // re_disc_int_start.
        if(initial_parameters_present ){
           child = new XMLNode();
           child.setNodeName("INITIAL_PARAMETERS");
           child.setNodeType(XMLNode.ELEMENT_NODE);
           child.setAttribute("DISCOVERY_INTERVAL",(new Integer(disc_int_start)).toString());

           re_dint_hour = re_disc_int_start/3600  ;
           re_dint_minute = 0  ;
           re_dint_second = 0  ;

           remainder = 0 ;
           remainder = re_disc_int_start - (re_dint_hour * 3600 );
           if(remainder != 0 )
               re_dint_minute = remainder /60;

           re_dint_second = remainder - ( re_dint_minute * 60 );

            discoveryIntString = null;

            if(re_dint_minute == 0 && re_dint_second== 0 )
                discoveryIntString = ((new Integer(re_dint_hour)).toString());
             else
                discoveryIntString =((new Integer(re_dint_hour)).toString())+":"+
                                   ((new Integer(re_dint_minute)).toString())+":"+
                                   ((new Integer(re_dint_second)).toString());

            if(re_dint_second == -1)
                discoveryIntString = (new Integer(re_dint_second)).toString();


                child.setAttribute("REDISCOVER_INTERVAL",discoveryIntString);
                child.setAttribute("PING_RETRIES",(new Integer(ping_retries_start)).toString());
                child.setAttribute("PING_TIMEOUT",(new Integer(ping_timeout_start)).toString());
                child.setAttribute("SNMP_TIMEOUT",(new Integer(snmp_timeout_start)).toString());
                child.setAttribute("SNMP_RETRIES",(new Integer(snmp_retries_start)).toString());
                child.setAttribute("ICMP_TIMEOUT",(new Integer(icmp_timeout_start)).toString());
                child.setAttribute("ICMP_RETRIES",(new Integer(icmp_retries_start)).toString());
                node.addChildNode(child);
            }

        // Each network in inNets is written as one or more net elements. There is one per plain
        // range, then one per DHCP range, or a single element with the per-network values when the
        // network has neither. The counter i pairs each network with its mask in netmasks.
        if(!inNets.isEmpty()){
            child = new XMLNode();
            child.setNodeName("TO_DISCOVER");
            child.setNodeType(XMLNode.ELEMENT_NODE);
            node.addChildNode(child);
            int i = 0;
            Enumeration inNetsElements = inNets.elements();
            while(inNetsElements.hasMoreElements()){
                String inNet = (String)inNetsElements.nextElement() ;
                String mask = (String)netmasks.elementAt(i);
				// The domain name, if any, is repeated on every net element of the network.
				String domainNameHere = (String)domainNames.get(inNet);
				Vector lows = (Vector)low_val.get(inNet);
				Vector highs = (Vector)high_val.get(inNet);
				Vector dhcpLows = (Vector) dhcpLow.get(inNet);
                                Vector dhcpHighs = (Vector) dhcpHigh.get(inNet);

                                // Per-range and single-value SNMP tables for this network; any of
                                // them may be null.
                                Vector snmpVersions = (Vector) netRangeSnmpVersions.get(inNet);
                                Vector userNames = (Vector) netRangeUserNames.get(inNet);
                                Vector contextNames = (Vector) netRangeContextNames.get(inNet);
                                Vector snmpPorts = (Vector) netRangeSnmpPorts.get(inNet);
                                Vector snmpCommunities = (Vector) netRangeSnmpCommunities.get(inNet);

                                String snmpVersionOne = (String)netSnmpVersions.get(inNet);
                                Vector userNamesOne = (Vector) netUserNames.get(inNet);
                                String contextNameOne = (String)netContextNames.get(inNet);
                                Vector snmpPortsOne = (Vector) netSnmpPorts.get(inNet);
                                Vector snmpCommunitiesOne = (Vector) netSnmpCommunities.get(inNet);

			       // A network's plain ranges are written first, then its DHCP ranges; one with
			       // neither gets its single per-network values.
			       if(lows!=null && highs!=null){
         		    for(int k=0; k<lows.size(); k++) {
						XMLNode toDisNode = new XMLNode();
                		toDisNode.setNodeName("net");
  		        toDisNode.setNodeType(XMLNode.ELEMENT_NODE);
                		toDisNode.setAttribute("NETWORK_ID",inNet);
				if (domainNameHere != null )
				   toDisNode.setAttribute("DOMAIN_NAME", domainNameHere);
                   		toDisNode.setAttribute("NETMASK",mask);
	       	   		toDisNode.setAttribute("START_IP",(String)lows.elementAt(k));
     		   		toDisNode.setAttribute("END_IP",(String)highs.elementAt(k));
                   		String rvalLocalString = "";
                   		if(snmpVersions!=null){
				    // Index k assumes the per-range vectors hold the plain ranges' entries first,
				    // which TO_DISCOVER fills so. Ranges read from text lines have no SNMP
				    // entries, so the vectors would be shorter.
				    String snmpVersionValue = snmpVersions.elementAt(k).toString();
				    // Range SNMP attributes are written only when the range has a non-empty
				    // SNMP_VERSION. V3 gets user names and context name, any other version gets
				    // the read community, and every versioned range gets its ports.
				    if(snmpVersionValue!=null && !snmpVersionValue.equals("")){
					toDisNode.setAttribute("SNMP_VERSION",snmpVersionValue);
					if(snmpVersionValue.equalsIgnoreCase("V3")){
					    if(userNames!=null){
						toDisNode.setAttribute("SNMPV3_USERNAMES",setInnerValues((Vector)userNames.elementAt(k)));
					    }
					    if(contextNames!=null){
 						toDisNode.setAttribute("SNMPV3_CONTEXTNAME",contextNames.elementAt(k));
					    }
					}else{
					    if(snmpCommunities!=null){
						toDisNode.setAttribute("READ_COMMUNITY",setInnerValues((Vector)snmpCommunities.elementAt(k)));
					    }
					}
                                    if(snmpPorts!=null){
				        toDisNode.setAttribute("SNMPAGENTPORTS",setInnerPortValues((Vector)snmpPorts.elementAt(k)));
                                    }
				    }
                              }
			          child.addChildNode(toDisNode);
        		    }  //for in a range
			   } //end of non-dhcp stuff
			// Together with the test below, this picks the case: DHCP ranges exist, or the network
			// has no plain ranges. A network with plain ranges and no DHCP ranges gets nothing
			// more here.
			if(dhcpLows != null || lows == null || highs == null){       //start of dhcp ranges
 			     if ( dhcpLows != null && dhcpHighs != null) {
				// A DHCP range's entries follow those of the plain ranges.
				int d = (lows != null) ? lows.size() : 0;
				for(int k=0; k<dhcpLows.size(); k++) {
					   XMLNode toDisNode = new XMLNode();
			                toDisNode.setNodeName("net");
			  	        toDisNode.setNodeType(XMLNode.ELEMENT_NODE);
		        	        toDisNode.setAttribute("NETWORK_ID",inNet);
					if (domainNameHere != null)
								toDisNode.setAttribute("DOMAIN_NAME",domainNameHere);
				        toDisNode.setAttribute("NETMASK",mask);
					toDisNode.setAttribute("START_IP",(String)dhcpLows.elementAt(k));
					toDisNode.setAttribute("END_IP",(String)dhcpHighs.elementAt(k));
					toDisNode.setAttribute("DHCP","true");
                   		String rvalLocalString = "";
                   		// The bound check skips the SNMP attributes when the per-range vectors
                   		// have no slot for this range, as with ranges read from text lines.
                   		if(snmpVersions!=null && d + k < snmpVersions.size()){
				    String snmpVersionValue = snmpVersions.elementAt(d + k).toString();
				    if(snmpVersionValue!=null && !snmpVersionValue.equals("")){
					toDisNode.setAttribute("SNMP_VERSION",snmpVersionValue);
					if(snmpVersionValue.equalsIgnoreCase("V3")){
					    if(userNames!=null){
						toDisNode.setAttribute("SNMPV3_USERNAMES",setInnerValues((Vector)userNames.elementAt(d + k)));
					    }
					    if(contextNames!=null){
 						toDisNode.setAttribute("SNMPV3_CONTEXTNAME",contextNames.elementAt(d + k));
					    }
					}else{
					    if(snmpCommunities!=null){
						toDisNode.setAttribute("READ_COMMUNITY",setInnerValues((Vector)snmpCommunities.elementAt(d + k)));
					    }
					}
                                    if(snmpPorts!=null){
				        toDisNode.setAttribute("SNMPAGENTPORTS",setInnerPortValues((Vector)snmpPorts.elementAt(d + k)));
                                    }
				    }
                              }
		        	        child.addChildNode(toDisNode);


			         }
			     } //no ranges - just set the properties
			else{
                            XMLNode toDisNode = new XMLNode();
                            toDisNode.setNodeName("net");
                            toDisNode.setNodeType(XMLNode.ELEMENT_NODE);
                	    toDisNode.setAttribute("NETWORK_ID",inNet);
			    if (domainNameHere != null)
					toDisNode.setAttribute("DOMAIN_NAME",domainNameHere);
                            toDisNode.setAttribute("NETMASK",mask);
                   	    if(snmpVersionOne!=null){
        			toDisNode.setAttribute("SNMP_VERSION",snmpVersionOne);
	        		if(snmpVersionOne.equalsIgnoreCase("V3")){
					    if(userNamesOne!=null){
						toDisNode.setAttribute("SNMPV3_USERNAMES",setInnerValues(userNamesOne));
					    }
					    if(contextNameOne!=null){
						toDisNode.setAttribute("SNMPV3_CONTEXTNAME",contextNameOne);
					    }
					}else{
					    if(snmpCommunitiesOne!=null){
						toDisNode.setAttribute("READ_COMMUNITY",setInnerValues(snmpCommunitiesOne));
					    }
					}
                                     if(snmpPortsOne!=null){
				           toDisNode.setAttribute("SNMPAGENTPORTS",setInnerPortValues(snmpPortsOne));
                                     }
				    }
                            child.addChildNode(toDisNode);


			}//start of else for no dhcp
                }
                // Advances the mask index in step with the network enumeration.
                i++;
            }
        }

		//domain names..

		if(!domainNames.isEmpty()){
            // Domain names for networks not in inNets go into a DOMAIN_NAMES section, created at
            // the first such network. Names of listed networks were already written on their net
            // elements.
            boolean rootNodeCreated = false;
			Enumeration e= domainNames.keys();
			while (e.hasMoreElements()){
				String idkey = (String) e.nextElement();
				if (!inNets.contains(idkey)){
					if (!rootNodeCreated){
					    child = new XMLNode();
						child.setNodeName("DOMAIN_NAMES");
                    	child.setNodeType(XMLNode.ELEMENT_NODE);
                        node.addChildNode(child);
                        rootNodeCreated = true;
					}
					String domname = (String)domainNames.get(idkey);
					XMLNode toDisNode = new XMLNode();
					toDisNode.setNodeName("network");
        	        toDisNode.setNodeType(XMLNode.ELEMENT_NODE);
                	toDisNode.setAttribute("NETWORK_ID",idkey);
					toDisNode.setAttribute("DOMAIN_NAME",domname);
				    child.addChildNode(toDisNode);
				 }
			}

		}

        // Network ids and masks are walked in step, so each excluded network is paired with the
        // mask added alongside it.
        if(!outNets.isEmpty()){
            child = new XMLNode();
            child.setNodeName("NOT_TO_DISCOVER");
            child.setNodeType(XMLNode.ELEMENT_NODE);
            node.addChildNode(child);
            Enumeration outnetmasksElements = outNetMasks.elements();
            Enumeration outnetsElements = outNets.elements();
            while(outnetsElements.hasMoreElements()){
                String outNet = (String)outnetsElements.nextElement() ;
                XMLNode notToDisNode = new XMLNode();
                notToDisNode.setNodeName("net");
                notToDisNode.setNodeType(XMLNode.ELEMENT_NODE);
                notToDisNode.setAttribute("NETWORK_ID",outNet);
                notToDisNode.setAttribute("NETMASK",(String)outnetmasksElements.nextElement());
                child.addChildNode(notToDisNode);
            }
        }

		// Each single address gets one ip element with its mask. The per-ip settings are looked up
		// by the network address from WatchUtil.getNetAddr and then by the address itself.
		if(!inNodes.isEmpty()){
            child = new XMLNode();
            child.setNodeName("TO_DISCOVERIP");
            child.setNodeType(XMLNode.ELEMENT_NODE);
            node.addChildNode(child);
            int i = 0;

            Enumeration inNodesElements = inNodes.elements();
            while(inNodesElements.hasMoreElements()){
                XMLNode toDisNode = new XMLNode();
                toDisNode.setNodeType(XMLNode.ELEMENT_NODE);
                toDisNode.setNodeName("ip");
                child.addChildNode(toDisNode);
	        String ip = (String)inNodesElements.nextElement() ;
                toDisNode.setAttribute("NODE_ID",ip);
	        String mask = (String)nodemasks.elementAt(i);
                toDisNode.setAttribute("NETMASK",mask);
		String key = WatchUtil.getNetAddr(ip,mask);

		String discParentval = (String)discoverParentNet.get(key);
		if (discParentval!=null ) {
		    toDisNode.setAttribute("DISCOVER_PARENTNET", discParentval);
		}
                //for the community strings..
                    Hashtable netcommun = (Hashtable)netCommuns.get(key);
                    if (netcommun!=null) {
                        String commun = (String)netcommun.get(ip);
                        if (commun!=null)
                        {
			 //store the community string encrypted when the encrypted format is in use
		         if( NmsUtil.isStoreEncryptedFormat())   
					commun=new StringBuffer().append("0x").append(Coding.convertToNewBase(commun)).toString();
                         toDisNode.setAttribute("COMMUNITY",commun);
                        }
                    }
		Hashtable snmpPortHash = (Hashtable) snmpport.get(key);
		if ( snmpPortHash != null ) {
		    String snmpPortStr = (String) snmpPortHash.get(ip);
		    if(snmpPortStr != null ) {
			toDisNode.setAttribute("SNMPAGENTPORT",snmpPortStr);
		    }
		}
         Hashtable unHTable = (Hashtable) snmpUserName.get(key);
         if (unHTable != null)
         {
           String userStr = (String) unHTable.get(ip);
           if (userStr != null)
           {
             toDisNode.setAttribute("USERNAME", userStr);
           }
         }
         Hashtable cnHTable = (Hashtable) snmpContextName.get(key);
         if (cnHTable != null) 
         {
           String contextStr = (String) cnHTable.get(ip);
           if (contextStr != null)
           {
             toDisNode.setAttribute("CONTEXT_NAME", contextStr);
           }
         }
         Hashtable vTable = (Hashtable) snmpVersion.get(key);
         if (vTable != null)
         {
           String vStr = (String) vTable.get(ip);
           if (vStr != null)
           {
             toDisNode.setAttribute("SNMP_VERSION", vStr);
           }
         }   
         i++;
        }
    }

    if(!outNodes.isEmpty()) {
         XMLNode notdiscoverip = new XMLNode();
        notdiscoverip.setNodeName("NOT_TO_DISCOVERIP");
        notdiscoverip.setNodeType(XMLNode.ELEMENT_NODE);
        node.addChildNode(notdiscoverip);
        Enumeration outnodemasksElements = outNodeMasks.elements();
        Enumeration outnodesElements = outNodes.elements();
        while(outnodesElements.hasMoreElements()){
                XMLNode notdirectdiscoverip = new XMLNode();
                notdirectdiscoverip.setNodeName("ip");
                notdirectdiscoverip.setNodeType(XMLNode.ELEMENT_NODE);
                String inNet = (String)outnodesElements.nextElement() ;
                notdirectdiscoverip.setAttribute("NODE_ID",inNet);
                notdirectdiscoverip.setAttribute("NETMASK",(String)outnodemasksElements.nextElement());
                notdiscoverip.addChildNode(notdirectdiscoverip);

        }

   }


	// Criteria are written as attributes of the section element itself, each key with its
	// space-joined values, which is where the reader takes them from.
	if(!inFilter.isEmpty()){
            child = new XMLNode();
            child.setNodeName("ALLOW_CRITERIA");
            child.setNodeType(XMLNode.ELEMENT_NODE);
            node.addChildNode(child);
            Enumeration inFilterElements = inFilter.keys();
            while(inFilterElements.hasMoreElements()){
                String ky = (String)inFilterElements.nextElement();
                String value = (String) (inFilter.get(ky));
				child.setAttribute(ky,value);
		    }
        }

		if(!outFilter.isEmpty()){
            child = new XMLNode();
            child.setNodeName("DISALLOW_CRITERIA");
            child.setNodeType(XMLNode.ELEMENT_NODE);
            node.addChildNode(child);
            Enumeration outElements = outFilter.keys();
            while(outElements.hasMoreElements()){
                String ky = (String)outElements.nextElement();
                String value = (String) (outFilter.get(ky));
                child.setAttribute(ky,value);
            }
        }

		// Written when either IPv6 list has entries; multicast addresses come first, then unicast.
		if(!IPV6MulticastAddresses.isEmpty() || !IPV6UnicastAddresses.isEmpty()){
            //code to write the ipv6 addresses!
            child = new XMLNode();
            child.setNodeName("TO_DISCOVERIPV6");
            child.setNodeType(XMLNode.ELEMENT_NODE);
            node.addChildNode(child);
            Enumeration addressElements = IPV6MulticastAddresses.elements();

                    while(addressElements.hasMoreElements()){
                        String addr = (String)addressElements.nextElement();
                        XMLNode multicastAddr = new XMLNode();
                        multicastAddr.setNodeName("MULTICAST");
                        multicastAddr.setNodeType(XMLNode.ELEMENT_NODE);
                        multicastAddr.setAttribute("ADDRESS",addr);
                        child.addChildNode(multicastAddr);
                    }
                    addressElements = IPV6UnicastAddresses.elements();

                    while(addressElements.hasMoreElements()){
                        String addr = (String)addressElements.nextElement();
                        XMLNode unicastAddr = new XMLNode();
                        unicastAddr.setNodeName("UNICAST");
                        unicastAddr.setNodeType(XMLNode.ELEMENT_NODE);
                        unicastAddr.setAttribute("ADDRESS",addr);
                        child.addChildNode(unicastAddr);
                    }
		}

		return(node);
    }


    /**
     * Parses one text seed line and returns true if it was understood. The first token picks the
     * entry by prefix, so "filterX" counts as "filter". Entries other than the filter, community
     * and nativeping ones are then chosen by the total token count. A false result comes from
     * entryError, which has already logged the line.
     */
    boolean getData(String istr)
    {
        StringTokenizer st = new StringTokenizer(istr);
        int ntoks = st.countTokens();

        // Lines from the constructor are never blank, so this only matters for other callers.
        if (ntoks < 1)
        {
            return false;
        }

        String id = st.nextToken();
        if (id.startsWith("filter"))
        {
            // filter key value...: every token after the key joins the value. For example, "filter
            // type router switch" stores "router switch", appended after a space to any earlier
            // value for type.
            if (ntoks < 3)
                return entryError(istr);
            String ky    = st.nextToken();
            String value = st.nextToken();
            while(st.hasMoreTokens())
                value += " " + st.nextToken();
            if (inFilter.containsKey(ky))
            {
                value = inFilter.get(ky) + " " + value;
                inFilter.put(ky,value);
            }
            else
                inFilter.put(ky,value);
            return true;
        }
        else if (id.startsWith("!filter"))
        {
            if (ntoks < 3)
                return entryError(istr);
            String ky    = st.nextToken();
            String value = st.nextToken();
            while(st.hasMoreTokens())
                value += " " + st.nextToken();
            if (outFilter.containsKey(ky))
            {
                value = outFilter.get(ky) + " " + value;
                outFilter.put(ky,value);
            }
            else
                outFilter.put(ky,value);
            return true;
        }
        else if(id.startsWith("READ_COMMUNITY"))
        {
            // Adds the tokens to readComm, after the "public" set by initSeedFileDefault.
            if (ntoks < 2)
                return entryError(istr);
            while(st.hasMoreTokens())
               readComm.addElement(st.nextToken());
            return true;
        }
        else if (id.startsWith("WRITE_COMMUNITY"))
        {
            if (ntoks < 2)
                return entryError(istr);
            while(st.hasMoreTokens())
               writeComm.addElement(st.nextToken());
            return true;
        }
        else if(id.startsWith("nativeping"))
         {
           // Reads exactly five values: ICMP timeout, retries, sweep packets, sweep sleep interval
           // and debug level. With fewer, nextToken throws NoSuchElementException, which ends
           // reading in the constructor's general handler. Extra tokens are ignored.
           String ict = st.nextToken();
           String irc = st.nextToken();
           String isp = st.nextToken();
           String iss = st.nextToken();
           String idl = st.nextToken();
           getNativePingData(ict,irc,isp,iss,idl);
           return true;
         }
        else if (ntoks == 1)
        {
            // Single-token lines: "!" turns discovery off and "!localnet" turns local-network
            // discovery off; anything else is an error.
            if (id.equals("!"))
                discover = false;
            else if (id.equals("!localnet"))
                     discoverLocalNet = false;
            else
                return entryError(istr);
            return true;
        }
        else if (ntoks == 2 )
        {
            if (id.startsWith("!net"))
            {
                String netId = st.nextToken();
                if(WatchUtil.getAddrArray(netId) == null  )
                    return entryError(istr);
                outNets.addElement(netId);
            }
            else if (id.startsWith("!ip"))
                 {
                     String netId = st.nextToken();
                     if(WatchUtil.getAddrArray(netId) == null  )
                         return entryError(istr);
                     outNodes.addElement(netId);
                 }
                 else if (id.startsWith("POLL_INTERVAL"))
                 {
                     // Unparsable values fall back to the same defaults as on the XML path, except
                     // that DISCOVERY_INTERVAL is not checked for negatives here.
                     String ntok = st.nextToken();
                     try{
                         poll_int = Integer.parseInt(ntok);
                     } catch(NumberFormatException nfe) {
                            poll_int = 300;
                     }
                 }//end POLL_INTERVAL
                 else if ( id.startsWith("DISCOVERY_INTERVAL") )
                 {
                     String ntok = st.nextToken();
                     try{
                         disc_int = Integer.parseInt(ntok);
                     } catch(NumberFormatException nfe) {
                         disc_int = 10;
                     }
                 } //end DISCOVERY_INTERVAL
                else if ( id.startsWith("REDISCOVER_INTERVAL") )
                {
                    String ntok = st.nextToken();
                    try{
                        // In text form the rediscovery interval is a plain number of seconds, such
                        // as "3600", not H:M:S.
                        re_disc_int = Integer.parseInt(ntok);
                    } catch(NumberFormatException nfe) {
                        re_disc_int = 86400;
                    }
                } //end REDISCOVERY_INTERVAL
                else if ( id.startsWith("HOUR") )
                {
                    hours = st.nextToken();
                } //end HOUR
                else if ( id.startsWith("DAY_OF_THE_WEEK") )
                {
                    weekDays = st.nextToken();
                } //end DAY_OF_THE_WEEK
                else if ( id.startsWith("DAY_OF_THE_MONTH") )
                {
                    monthDays = st.nextToken();
                } //end DAY_OF_THE_MONTH
                else if ( id.startsWith("SNMP_TIMEOUT") )
                {
                   String ntok = st.nextToken();
                   try{
                        snmp_timeout = Integer.parseInt(ntok);
			// The timeout is also copied to NmsUtil.SNMP_TIMEOUT, which becomes 5 for an
			// unparsable value.
			NmsUtil.SNMP_TIMEOUT=snmp_timeout;
                   } catch(NumberFormatException nfe) {
                        snmp_timeout =5;
			NmsUtil.SNMP_TIMEOUT=5;
                   }
                } //end SNMP_TIMEOUT
                else if ( id.startsWith("SNMP_RETRIES") )
                {
                    String ntok = st.nextToken();
                    try{
                        snmp_retries = Integer.parseInt(ntok);
                    } catch(NumberFormatException nfe) {
                        snmp_retries = 0;
                    }
                } //end SNMP_RETRIES
                else if ( id.startsWith("PING_RETRIES")  ) {
                    String ntok = st.nextToken();
                    try{
                        ping_retries = Integer.parseInt(ntok);
                    } catch(NumberFormatException nfe) {
                        ping_retries = 0;
                    }
                } //end PING_RETRIES
                else if ( id.startsWith("PING_TIMEOUT")) {
                    String ntok = st.nextToken();
                    try{
                        ping_timeout = Integer.parseInt(ntok);
                    } catch(NumberFormatException nfe) {
                        ping_timeout = 1;
                    }
                } //end PING_TIMEOUT
                else if ( id.startsWith("REDISCOVER_ALREADY_DISCOVERED"))
                {
                      String ntok = (st.nextToken()).trim();
                      try{
					      // Boolean.valueOf gives true only for "true" in any letter case.
					      rediscoverAlreadyDiscovered = Boolean.valueOf(ntok);
                      } catch(Exception e) {
                             rediscoverAlreadyDiscovered = false;
                      }

                }//end for REDISCOVER_ALREADY_DISCOVERED
                else if ( id.startsWith("pingsweep"))
                {
                    String ntok = st.nextToken();
                    try{
                       // new Boolean(String) yields false for anything but "true" and does not
                       // throw.
                       pingSweep = (new Boolean(ntok)).booleanValue() ;
                    } catch(Exception nfe) {
                           return entryError(istr);
                    }
                } //end pingsweep
                else
                return entryError(istr);
            return true;
        }

         else if (ntoks == 3 )
         {
            // Three-token lines: "net id mask" or "ip addr mask" include, while "!net" or "!ip"
            // with an id and mask exclude. For the include forms only the mask must pass
            // WatchUtil.getAddrArray.
            if (id.startsWith("net"))
            {
                String netId = st.nextToken();
                WatchUtil.getAddrArray(netId);

                String mask = st.nextToken();
                if(WatchUtil.getAddrArray(mask) == null  )
                    return entryError(istr);

                // No duplicate check here, unlike the XML TO_DISCOVER reader.
                inNets.addElement(netId);
                netmasks.addElement(mask);
             }
            else if (id.startsWith("ip"))
            {
                String name_net = st.nextToken();
                WatchUtil.getAddrArray(name_net);
                String mask = st.nextToken();
                if(WatchUtil.getAddrArray(mask) == null  )
                    return entryError(istr);

               inNodes.addElement(name_net);
               nodemasks.addElement(mask);

			   String netAddr = WatchUtil.getNetAddr(name_net,mask);
               Hashtable netips = (Hashtable)netCommuns.get(netAddr);
               if (netips==null) { //no entries so brand new
                  netips = new Hashtable();
               }
               // A bare ip line gives the address the community "public".
               netips.put(name_net,"public");
               netCommuns.put(netAddr,netips);
            }
            else if (id.startsWith("!net"))
            {
                String netId = st.nextToken();
                if(WatchUtil.getAddrArray(netId) == null  )
                    return entryError(istr);
                String mask = st.nextToken();
                if(WatchUtil.getAddrArray(mask) == null  )
                    return entryError(istr);
                outNets.addElement(netId);
                outNetMasks.addElement(mask);
             }
            else if (id.startsWith("!ip"))
            {
                String netId = st.nextToken();
                if(WatchUtil.getAddrArray(netId) == null  )
                    return entryError(istr);

                String mask = st.nextToken();
                if(WatchUtil.getAddrArray(mask) == null  )
                    return entryError(istr);

                outNodes.addElement(netId);
                outNodeMasks.addElement(mask);
			 }
             else
                 return entryError(istr);
             return true;
          }

          else if (ntoks == 4)
          {
              // Only "ip addr mask community" is handled with four tokens. Any other four-token
              // line returns true without changing anything.
              if (id.startsWith("ip"))
              {
                  String name_net = st.nextToken();
                  WatchUtil.getAddrArray(name_net);
                  String mask = st.nextToken();
				  if(WatchUtil.getAddrArray(mask) == null  )
                      return entryError(istr);

				  inNodes.addElement(name_net);
                  nodemasks.addElement(mask);
                  String netAddr = WatchUtil.getNetAddr(name_net,mask);
				  Hashtable netips = (Hashtable)netCommuns.get(netAddr);
        if (netips==null) { //no entries so brand new          
           netips = new Hashtable();
        }
        netips.put(name_net,st.nextToken());
				  netCommuns.put(netAddr,netips);

			   }

			   return true;
			}
			else if (ntoks==5||ntoks==6){
               // The five-token ip form expects a community and then a port; the user name and
               // context name are read only when more tokens follow.
               if (id.startsWith("ip") && ntoks==5){
                   // Five tokens: ip, address, mask, community and port.
                   String name_net = st.nextToken();
                   WatchUtil.getAddrArray(name_net);
                   String mask = st.nextToken();
                   if(WatchUtil.getAddrArray(mask) == null  )
                       return entryError(istr);
                   inNodes.addElement(name_net);
                   nodemasks.addElement(mask);
                   String netAddr = WatchUtil.getNetAddr(name_net,mask);
                   Hashtable netips = (Hashtable)netCommuns.get(netAddr);
                   if (netips==null) { //no entries so brand new
                      netips = new Hashtable();
                   }
                   netips.put(name_net,st.nextToken());
                   netCommuns.put(netAddr,netips);
		   String portWanted = st.nextToken();
		   Hashtable netportips = (Hashtable)snmpport.get(netAddr);
		   if (netportips==null) {
		       netportips = new Hashtable();
		   }
		   netportips.put(name_net,portWanted);
		   snmpport.put(netAddr,netportips);

           if (st.hasMoreTokens()) {
           String userWanted = st.nextToken();
		   Hashtable netuserips = (Hashtable)snmpUserName.get(netAddr);
		   if (netuserips==null) {
		       netuserips = new Hashtable();
		   }
		   netuserips.put(name_net,userWanted);
		   snmpUserName.put(netAddr,netuserips);

           String contextWanted = st.nextToken();
           Hashtable netcontextips = (Hashtable)snmpContextName.get(netAddr);
           if (netcontextips ==null) {
             netcontextips = new Hashtable();
           }
           netcontextips.put(name_net,contextWanted);
           snmpContextName.put(netAddr,netcontextips);
           }

               }
               else if(id.startsWith("net")){
               //only interest is in the to_discover part..
                    String inNet = st.nextToken();
                    String mask = st.nextToken();
                    if( !inNets.contains(inNet) ){
                         inNets.addElement(inNet);
                         netmasks.addElement(mask);
                     }
					 else {
						 int index = inNets.indexOf(inNet);
						 //if the netmask values are different for the same value of inNet store the entry again
						 if (!netmasks.elementAt(index).toString().equals(mask)) {
						     inNets.addElement(inNet);
						     netmasks.addElement(mask);
						 }
					}
      			String ky = st.nextToken();
      			String value = st.nextToken();
					if (ntoks == 5){

			    Vector tmpVector = null;
			    Object obj = low_val.get(inNet);
			    if ( obj != null ){
			       tmpVector = (Vector) obj;
			    }else{
			       tmpVector = new Vector();
			    }
			    tmpVector.addElement(ky);
			    low_val.put(inNet, tmpVector);
			    tmpVector = null;
			    obj = high_val.get(inNet);
			    if ( obj != null ){
			       tmpVector = (Vector) obj;
		            }else{
			       tmpVector = new Vector();
			    }
			    tmpVector.addElement(value);
                 	    high_val.put(inNet,tmpVector);
			}
			// With six tokens the range counts only when the last token is DHCP in any case.
			// Otherwise the network stays listed but the range is dropped.
			if(ntoks == 6){
				if ((st.nextToken()).equalsIgnoreCase("DHCP")){

			    Vector tmpVector = null;
			    Object obj = dhcpLow.get(inNet);
			    if ( obj != null ){
			       tmpVector = (Vector) obj;
			    }else{
			       tmpVector = new Vector();
			    }
			    tmpVector.addElement(ky);
			    dhcpLow.put(inNet, tmpVector);
			    tmpVector = null;
			    obj = dhcpHigh.get(inNet);
			    if ( obj != null ){
			       tmpVector = (Vector) obj;
		            }else{
			       tmpVector = new Vector();
			    }
			    tmpVector.addElement(value);
                 	    dhcpHigh.put(inNet,tmpVector);
				}
			}
		}
	 else{
            return entryError(istr);
         }
            return true;
       }
       else
           return entryError(istr);
    }

    /**
     * Appends the comma-separated names to snmpUserNamesVector, creating it on first use. Tokens
     * are not trimmed, so "a, b" gives "a" and " b".
     */
    void getSnmpUserNamesVector(String usernames){
        if(snmpUserNamesVector==null)
            snmpUserNamesVector = new Vector();
        StringTokenizer commaToks = new StringTokenizer(usernames,",");
        while(commaToks.hasMoreTokens())
            snmpUserNamesVector.addElement(commaToks.nextToken());
    }


    /**
     * The seconds of a REDISCOVER_INTERVAL, given as H, H:M or H:M:S: for example "1:30:15" gives
     * 3600 + 1800 + 15 = 5415 seconds. A bare "-1" gives -1, and any other negative total falls
     * back to 86400.
     */
    static int intervalSeconds(String interval) throws NumberFormatException {
        StringTokenizer st = new  StringTokenizer(interval,":");
        // Hour defaults to 24, so an interval with no tokens, such as "" or "::", gives 86400.
        int hour = 24;
        int minute = 0;
        int second = 0;
        if(st.hasMoreTokens())
           hour = Integer.parseInt(st.nextToken());
        if(st.hasMoreTokens())
           minute = Integer.parseInt(st.nextToken());
        if(st.hasMoreTokens())
           second = Integer.parseInt(st.nextToken());

        int seconds = (hour * 3600) + (minute * 60) + second ;

        // Any interval whose hour part is -1 gives -1, whatever follows; for example "-1:30" gives
        // -1.
        if(hour == -1)
            seconds = -1;

        // For example, "-2" gives -7200 and becomes 86400.
        if( seconds < -1 )
            seconds = 86400;
        return seconds;
    }

    /**
     * Adds SNMP ports from a whitespace-separated list to snmpPortsOnNodes, creating the vector on
     * first use. For example, "161 8001-8003" adds 161, 8001, 8002 and 8003. A token that is not
     * numeric, or does not split into exactly two parts on "-", is logged and skipped, and the
     * remaining tokens are still read.
     */
    void getSnmpPortsForNodes(String portString){
       if(snmpPortsOnNodes==null)
          snmpPortsOnNodes = new Vector();
       StringTokenizer portsTok = new StringTokenizer(portString);
       // The try is the whole loop body, so a bad token ends only its own iteration.
       while(portsTok.hasMoreTokens())
       try{
          String portnumber = portsTok.nextToken();
          if(portnumber.indexOf("-")!=-1){
                StringTokenizer rangeTok = new StringTokenizer(portnumber,"-");
                if(rangeTok.countTokens()!=2) {
                   NmsLogMgr.TOPOERR.fail((new StringBuffer()).append(NmsUtil.GetString("Invalid no of Seed.file entry for SNMP ports ")).append(portString).toString(),null);
                   continue;
                }
                Integer portstart = new Integer(rangeTok.nextToken());
                Integer portend = new Integer(rangeTok.nextToken());
                // A reversed range such as "200-100" is logged, and the loop below then adds
                // nothing for it.
                if(portstart.intValue() > portend.intValue())
                {
                      NmsLogMgr.TOPOERR.fail((new StringBuffer()).append(NmsUtil.GetString("Invalid Seed.file range for SNMP ports ")).append(portString).toString(),null);
                }
                for(int port= portstart; port<=portend.intValue();port++)
                     snmpPortsOnNodes.addElement(new Integer(port));

          } else
             snmpPortsOnNodes.addElement(new Integer(portnumber));
        }catch(NumberFormatException nfe){
             NmsLogMgr.TOPOERR.fail((new StringBuffer()).append(NmsUtil.GetString("Invalid Seed.file entry for SNMP ports ")).append(portString).toString(),null);
        }
    }

    /**
     * Appends the whitespace-separated tokens of u to v and returns v itself. A null u returns v
     * unchanged, and "" adds nothing.
     */
    public Vector getInnerValues(String u,Vector v){
	if(u!=null){
	    StringTokenizer st = new StringTokenizer(u);
	    while(st.hasMoreTokens()){
	        String inner = st.nextToken();
	        inner = inner.trim();
	        v.addElement(inner);
	    }
	    return v;
	}
	else
	    return v;
    }

    /**
     * Same as getInnerValues but stores each token as an Integer. A non-numeric token throws
     * NumberFormatException, after the tokens before it have been added.
     */
    public Vector getInnerPortValues(String u,Vector v){
        if(u!=null){
            StringTokenizer st = new StringTokenizer(u);
            while(st.hasMoreTokens()){
                String inner = st.nextToken();
                inner = inner.trim();
                v.addElement(new Integer(inner));
            }
            return v;
        }
        else
            return v;
    }


    /**
     * Joins the String elements of v with single spaces, skipping nulls, so ["a", "b"] gives "a
     * b". A null or empty v gives "". This reverses getInnerValues.
     */
    public String setInnerValues(Vector v){
        String rv = "";
        if(v!=null){
            Enumeration enumInner = v.elements();
            while(enumInner.hasMoreElements()){
                String str = "";
                Object obj = null;
                if((obj=enumInner.nextElement()) != null ) {
                    str = ((String)obj).toString();
                    rv+=(str+" ");
                }
	    }
	}

        return rv.trim();
    }


    /**
     * Joins Integer elements the same way, reversing getInnerPortValues.
     */
    public String setInnerPortValues(Vector v){
        String rv = "";
        if(v!=null){
            Enumeration enumInner = v.elements();
            while(enumInner.hasMoreElements()){
                String str = "";
                Object obj = null;
                if((obj=enumInner.nextElement()) != null ) {
                    str = ((Integer)obj).toString();
                    rv+=(str+" ");
		}
	    }
        }

        return rv.trim();
    }


    /**
     * Logs and prints the rejected entry and returns false, so callers can write return
     * entryError(line).
     */
    boolean entryError(String istr)
    {
        NmsLogMgr.TOPOUSER.log(NmsUtil.GetString("Invalid Seed File Entry Line. ") + istr,2);
        DiscoveryAPI.println(NmsUtil.GetString("Invalid Seed File Entry Line. ") + istr);
        return false;
    }

    /**
     * Parses the five ICMP settings independently. A null or non-numeric value makes that one
     * setting fall back to its default without affecting the others.
     */
    void getNativePingData(String icmp_timeout_str,String icmp_retries_str,String icmp_sweep_packets_str,String icmp_sweep_sleep_interval_str,String icmp_debug_level_str)
    {
           try{
                 icmp_timeout = Integer.parseInt(icmp_timeout_str);
             } catch(NumberFormatException nfe) {
                  icmp_timeout = 2;
             }
             try{
                 icmp_retries = Integer.parseInt(icmp_retries_str);
             } catch(NumberFormatException nfe) {
                  icmp_retries = 2;
             }
             try{
                icmp_sweep_packets = Integer.parseInt(icmp_sweep_packets_str);
             } catch(NumberFormatException nfe) {
                icmp_sweep_packets = 10;
             }
             try{
                  icmp_sweep_sleep_interval = Integer.parseInt(icmp_sweep_sleep_interval_str);
             } catch(NumberFormatException nfe) {
                icmp_sweep_sleep_interval = 2;
             }
             try{
               icmp_debug_level = Integer.parseInt(icmp_debug_level_str);
            } catch(NumberFormatException nfe) {
		      icmp_debug_level = 1;
		    }
     }

	/**
	 * Both return the generated header comment; the static one serves the static dumpSeedInfo.
	 */
	private String formatComment(){
		SeedReaderComments src = new SeedReaderComments();
		return src.getComments();
	}

    private static String getComment(){
        SeedReaderComments src = new SeedReaderComments();
        return src.getComments();
    }


	/**
	 * Resets the discovery and ICMP settings before a file is read. Some defaults differ from the
	 * field initializers: rediscoverAlreadyDiscovered and enableLog become true. readComm is
	 * replaced by a list holding only "public". writeComm, the network and address lists and the
	 * INITIAL_PARAMETERS values are left as they are.
	 */
	void initSeedFileDefault(){
        discover  = true ;
		appendDomainName     =  false;
		discoverLocalNet     =  true;
        disc_int             =  1;
        re_disc_int          =  86400;
        hours                =  "17,9";
        weekDays             =  "MON,TUE";
        monthDays            =  "-1";
        rediscoverAlreadyDiscovered  = true;

        ping_retries         = 0;
        ping_timeout         = 1;
        snmp_timeout         = 2;
        snmp_retries         = 0;
        readComm             = new Vector();
        readComm.addElement("public");
		enable_snmpv3        = false;
		enableLog			 = true;

        icmp_timeout              = 2;
        icmp_retries              = 2;
        icmp_sweep_packets        = 10;
        icmp_sweep_sleep_interval = 2;
        icmp_debug_level          = 1;
        pingSweep                = false;
	}
    /**
     * Both getters return the live vectors, not copies.
     */
    public Vector getIPV6MulticastAddresses(){
        return IPV6MulticastAddresses;
    }
    public Vector getIPV6UnicastAddresses(){
        return IPV6UnicastAddresses;
    }
}
