/*
 * Renders pages for an HTML adaptor of a JMX MBean server and expands server-side-include style
 * tags in them into values from MBeans, files, the clock or an external command. parse reads a
 * page from disk through openFile, or from the classpath when HtmlAdaptor.readFromJarFile is set,
 * and hands each line of a .shtml page to parseLine. parseLine splits the line on whitespace,
 * recognises tag keywords through SSITags and dispatches to the run*Tag helpers. Variables from
 * var tags go into the per-parse hashtable, which exec and get-table tags later read. filterSearch
 * copies a search template and replaces its $FILTERSEARCH$ lines with links to MBeans matched by
 * wildcard queries.
 */
package com.adventnet.html.staticssi;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;
import com.adventnet.utils.agent.utils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * Keeps the state of the current parse in instance fields (htmlFileName, hashtable, substFlag), so
 * one instance runs one parse at a time. The directory and index names are static and shared by
 * every instance.
 */
public class HtmlParser {

    /**
     * Base directory of the pages, set only while still null. parseForSubstitutes and the file=
     * form of indexArgs append names to it with no separator in between, whereas filterSearch
     * inserts File.separator itself.
     */
    private static String directory = null;
    private static String indexFileName = null;
    private static String indexMainFileName = null;
    /**
     * Source of MBean attribute values and of the notification table. It stays null until
     * setUtilsObject is called, and exec, get and get-table tags need it.
     */
    private StaticUtil staticUtil = null;
    private boolean defaultIndexFile = true;
    /**
     * Path of the page being parsed, set at the start of parse. echoValue reads it for FILE_NAME
     * and LAST_MODIFIED.
     */
    private String htmlFileName;
    /**
     * Variables from var tags, keyed by name. parse replaces this with a fresh table on every
     * call, so a table given to setHashtable lasts only until the next parse. A normal parse
     * clears it at the end, while a substitution parse leaves it filled for getHashtable.
     */
    private Hashtable hashtable = null;
    /**
     * While true, parse only records var tags: parseLine writes no output and parse returns an
     * empty string. parseForSubstitutes sets it for the length of one parse.
     */
    private boolean substFlag = false;
    private int refreshTime = 60;
    private String serverName = new String("JMX Agent for AGENT-SAMPLE-MIB"); //No I18N
    Log log;

    /**
     * Fetches the logger for the HTML category. Every error path below logs through this field.
     */
    public HtmlParser(){
        try {
            log = LogFactory.getInstance( "HTML" ); //No I18N
        }
        catch (InstantiationException ie) {
            ie.printStackTrace();
        }
    }
    
    /**
     * Appends to buf two table rows: a header with the match count, and a cell with one link per
     * ObjectName pointing at its .shtml page. A null list appends nothing. Admin-domain entries
     * appear only when admin is true, and Services entries never appear. A domain heading is
     * written only when the domain differs from the previous heading. For example, [A:type=x,
     * A:type=y, B:type=z] gives heading A, two links, heading B and one link.
     */
    public void appendResult(StringBuffer buf, Vector list, boolean admin) {
        if (list != null) {
            buf.append("<tr><td>\n"); //No i18N
            buf.append("<table BORDER=0 CELLSPACING=0 CELLPADDING=0 WIDTH=\"100%\">\n"); //No i18N
            buf.append("<tr>\n"); //No i18N
            buf.append("<td width=\"50%\" background=\"images/bline1.jpg\">\n"); //No i18N
            buf.append("Search Results :  "); //No i18N
            buf.append("</td>\n");
            buf.append("<td align=center width=\"50%\" background=\"images/bline1.jpg\">\n"); //No i18N
            buf.append (new StringBuffer("Number of Matches : ").append(list.size()).append("</td>\n").toString()); //No i18N
            buf.append("</tr>\n");
            buf.append("</table>\n");
            buf.append("</tr></td>\n");
            buf.append("<tr>\n");
            buf.append("<td>\n"); //No i18N
            // With an empty list the header still shows "Number of Matches : 0", followed by this
            // message.
            if (list.size() == 0) {
                buf.append ("<br>"); //No i18N
                buf.append ("<font face=\"Arial, Helvetica\" color=\"#000000\" size=-1>"); //No i18N
                buf.append ("Your Search did not match any documents.<br>"); //No i18N
                buf.append ("No matches were found for your search in the registered MBeans"); //No i18N
                buf.append ("<br><br><b>Suggestions:</b><ul><li>Make sure all words are spelled correctly.<li>Try different keywords.</ul>"); //No i18N
                buf.append ("<br>"); //No i18N
            }
            String old = null;
            // The heading for the first element is written before the loop, so inside the loop a
            // heading appears only on a change of domain.
            if (list.size() != 0) {
                ObjectName objNam = (ObjectName) list.elementAt(0);
                old = objNam.getDomain();
                buf.append(new StringBuffer("<p>The Domain is ").append(old).append("<br>").toString()); //No i18N
            }

            for (int i=0;i<list.size();i++) {
                ObjectName obj = (ObjectName) list.elementAt(i);
                String type = obj.getKeyProperty("type"); //No i18N
                String domain = obj.getDomain();
                if (admin || !domain.equals("Admin")) {
                    // Services names neither print a heading nor update old, so they never split a
                    // run of another domain.
                    if (!domain.equals(old)  &&  !domain.equals("Services")) {
                        buf.append(new StringBuffer("<p>The Domain is ").append(domain).append("<br>").toString()); //No i18N
                        old = domain;
                    }
                    // Pages of these two domains are named after the lower-cased type and all
                    // others after the type as given. For example, type=Foo gives foo.shtml in
                    // Adaptors but Foo.shtml elsewhere.
                    if (domain.equals("Adaptors") || domain.equals("JMImplementation")) { //No i18N
                        String ty = type.toLowerCase ();
                        buf.append(new StringBuffer("<p>&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"Jmx_static?fname=").append(ty.toLowerCase()).append(".shtml\">").append(type).append("<br></a>").toString()); //No i18N
                    }
                    else if (!domain.equals("Services")) { //No i18N
                        buf.append(new StringBuffer("<p>&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"Jmx_static?fname=").append(type).append(".shtml\">").append(type).append("<br></a>").toString()); //No i18N
                    }
                }
            }
            buf.append("</td>\n"); //No i18N
            buf.append("</tr>\n"); //No i18N
        }
    }

    /**
     * Maps an echo keyword to its text. An unknown keyword gives null, and parseLine then aborts
     * the parse.
     */
    private String echoValue(String val) {
        String key = val.trim();
        if (key.compareTo("FILE_NAME") == 0) {      // FileName //No i18N
            // FILE_NAME is the part after the last '/', so "./html/index.shtml" gives
            // "index.shtml". A path without '/' gives null.
            int index = htmlFileName.lastIndexOf("/");
            if (index == -1) {
                return null;
            }
            return htmlFileName.substring(index+1, htmlFileName.length());
        }
        if (key.compareTo("SERVER_NAME") == 0) {    //Server Name //No i18N
            return serverName;
        }
        if (key.compareTo("LOCAL_DATE") == 0) {     //Local Date //No i18N
            Date dt = new Date();
            return dt.toString();
        }
        if (key.compareTo("GMT_DATE") == 0) {       //GMT Date //No i18N
            Date dt = new Date();
            return dt.toGMTString();
        }
        if (key.compareTo("LAST_MODIFIED") == 0) {  //Last Modified //No i18N
            // File.lastModified returns 0 for a file it cannot read, so a missing page shows the
            // epoch date in local time.
            File f = new File(htmlFileName);
            long lastModified = f.lastModified();
            Date dt = new Date(lastModified);
            return dt.toString();
        }
        if (key.compareTo("NOTIF_TABLE") == 0) {  //Notification table // No i18N
            return staticUtil.getNotifTable();
        }
        return null;
    }

    /**
     * Replaces only the first $name$ pair with its value from hash and returns null when there are
     * fewer than two '$'. For example, "x=$obj$:Status" with obj mapped to "D:type=T" gives
     * "x=D:type=T:Status". A name missing from hash is concatenated as the text "null", and any
     * later $...$ pairs stay as they are.
     */
    public String expandSSITags(String result, Hashtable hash) {

        log.trace("@@@@@ Inside expandSSITags() @@@@@"); //No i18N
        //Replace the first $name$ with its value from the table
        String actualResult;
        int index = result.indexOf('$');
        int nextDollar = result.indexOf('$',index+1);
        String variable = null;
        if (index != -1  && nextDollar != -1) {
            variable = result.substring(index+1, nextDollar);
            String tempStr = result.substring(0, index);
            tempStr += (String)hash.get(variable);
            tempStr += result.substring(nextDollar+1, result.length());
            actualResult = tempStr;
            return actualResult;
        }
        return null;
    }

    /**
     * Builds a search page from the template named by the fname parameter. Lines are copied
     * without their line breaks, and each line containing $FILTERSEARCH$ in any case is replaced
     * as a whole by the results listing. Without txtFilterDomains the template is copied
     * unchanged. Empty params give "".
     */
    public String filterSearch (Hashtable params, boolean admin) throws ParseException {

        boolean tableReq = false;
        boolean scalarReq = false;

        StringBuffer result = new StringBuffer();
        Vector list = new Vector();

        if (params.size()!=0) {
            if (params.get("table") != null) {
                //Table is requested
                tableReq = true;
            }
            if (params.get("scalar") != null) {
                //Scalar is requested
                scalarReq = true;
            }
            String searchString = (String) params.get("txtFilterDomains");
            String name = (String) params.get("fname");
            RandomAccessFile raf = null;

            try {
                // When fname is absent, raf stays null, so the read below fails and is reported as
                // a ParseException.
                if (name != null ) {
                    //First add the directory
                    String base = String.valueOf(getDirectoryName());
                    String path = new StringBuffer(base).append(File.separator).append(name).toString(); //No i18N
                    // Both paths are resolved canonically, so a name whose ".." segments or links
                    // lead outside the base directory is refused before the file is opened.
                    if (!isInsideDirectory(base.concat(File.separator), path)) {
                        throw new ParseException("Error in opening file: ".concat(name).concat("\n")); //No i18N
                    }
                    raf = openFile(path);
                }
            }
            catch (Exception ie){
                log.error (ie.toString());
                throw (ParseException)ie;
            }

            try {
                long len = raf.length();
                // Loops while the file pointer is short of the length read at the start.
                // RandomAccessFile.readLine maps each byte to one character and drops the line
                // terminator.
                while (len > raf.getFilePointer()) {
                    String str = raf.readLine();
                    if (searchString != null) {
                        if (str.toUpperCase().indexOf("$FILTERSEARCH$") != -1) {  //No i18N
                            // An empty search string lists every MBean through the single pattern
                            // "*:*=*".
                            if (searchString.equals("")) {
                                resultsFound ("*:*=*",scalarReq,tableReq,list);  //No i18N
                                appendResult (result, list,admin);
                                continue;
                            }

                            // The twelve patterns place the text at the start or end of the
                            // domain, key or value, or around them. For example, "Agent" gives
                            // "Agent*:*=*", "*Agent*:*=*" and so on. All queries add to the same
                            // list, and resultsFound skips names already present. A pattern that
                            // ObjectName rejects makes getMbeansTable fall back to every
                            // registered name.
                            resultsFound (searchString.concat ("*:*=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*".concat (searchString).concat ("*:*=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*".concat (searchString).concat (":*=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:".concat (searchString).concat ("*=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:*".concat (searchString).concat ("*=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:*".concat (searchString).concat ("=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:*=".concat (searchString).concat ("*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:*=*".concat (searchString).concat ("*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:*=*".concat (searchString),scalarReq,tableReq,list);  //No i18N
                            resultsFound (searchString.concat (":*=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:".concat (searchString).concat ("=*"),scalarReq,tableReq,list);  //No i18N
                            resultsFound ("*:*=".concat (searchString),scalarReq,tableReq,list);  //No i18N
                            // The listing is built once, after all queries have added to list.
                            appendResult (result, list,admin);
                            continue;
                        }
                        result.append(str);
                   } else {
                       result.append(str);
                   }
                }
                return result.toString();
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new ParseException("Problem occured while parsing the file: ".concat(e.toString()).concat("\n") ); //No i18N
            }
            finally {
                // Runs on success and on failure, so the template file is closed either way.
                close(raf);
            }
        }
        return "";
    }

    public String getDirectoryName() {

        return HtmlParser.directory;
    }

    public Hashtable getHashtable () {
        return hashtable;
    }

    public String getIndexFileName() {
        return HtmlParser.indexFileName;
    }

    public String getIndexMainFileName() {
        return HtmlParser.indexMainFileName;
    }

    /**
     * Queries the server and groups the resulting ObjectNames into a Vector per domain, keyed by
     * domain name. If the pattern cannot be parsed or queried, it retries with no pattern, which
     * returns every registered name. Any other exception, including the cast of the result to
     * HashSet, is printed and gives null.
     */
    private Hashtable getMbeansTable (String query) {

        try {
            //retrieve the list of ObjectNames
            ObjectName name = null;
            MBeanServer server = HtmlAdaptor.getMBeanServer();
            HashSet names = null;
            try {
                names = (HashSet) server.queryNames(new ObjectName(query), null);
            }
            catch (Exception e) {
                names = (HashSet) server.queryNames(null, null);
            }
            Iterator i = names.iterator();
            Hashtable hashVar = new Hashtable();
            try {
                while (i.hasNext()) {
                    name = (ObjectName) i.next();
                    String key = name.getDomain();
                    Object o = hashVar.get(key);
                    if (o == null) {
                        Vector v = new Vector();
                        v.addElement(name);
                        hashVar.put(key,v);
                    }
                    else {
                        ((Vector)o).add(name);
                    }
                }
                return hashVar;
            }
            catch (Exception l) {
                l.printStackTrace();
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getServerName () {
        return serverName;
    }

    public StaticUtil getUtilsObject() {
        return staticUtil;
    }

    /**
     * Splits a key="value" token at its first '='. part2 drops the '=' and the character after it,
     * plus the last character, which removes the quotes. file="a.html" gives the directory name +
     * "a.html", and virtual="a.html" gives "./a.html", relative to the working directory. Any
     * other key, such as var="LOCAL_DATE", gives "LOCAL_DATE". A token without '=' gives null, and
     * at least two characters must follow the '=' or substring throws.
     */
    private String indexArgs(String str){
        int index;
        String tempStr = null;

        index= str.indexOf('=');
        if (index == -1) {
            return null;
        }
        String part1 = str.substring(0, index);
        String part2 = str.substring(index+2, str.length()-1);
        if (part1.trim().equals("virtual")) {   //No i18N
            tempStr = "".concat(".").concat(File.separator).concat(part2);  //No i18N
        }
        else {
            if (part1.trim().equals("file")) {  //No i18N
                tempStr = String.valueOf(getDirectoryName()).concat(part2);  //No i18N
            }
            else {
                return part2;
            }
        }
        return tempStr;
    }

    /**
     * Compares canonical forms with a separator appended to the base. For example, base
     * "/srv/html" and file "/srv/html2/x" fail because the prefix checked is "/srv/html/". An
     * IOException while resolving counts as outside.
     */
    private boolean isInsideDirectory(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath.concat(File.separator);
            return filePath.startsWith(prefix);
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Checks read permission through utils.checkFilePerms before opening the file read-only.
     * Either failure becomes a ParseException whose message holds the path and the cause. The
     * caller owns the returned file and closes it.
     */
    private RandomAccessFile openFile(String fname) throws ParseException {
        RandomAccessFile raf = null;

        try {
            utils.checkFilePerms(fname, "r");
        } catch (Exception e) {
            log.error (e.toString());
            throw new ParseException("File ".concat(fname).concat(" is not having proper access").concat("\n").concat(e.toString()).concat("\n"));  //No i18N
        }

        try {
            raf = new RandomAccessFile(fname, "r");
        }
        catch (Exception ie){
            log.error (ie.toString());
            throw new ParseException("Error in opening file: ".concat(fname).concat("\n").concat(ie.toString()).concat("\n") ); //No i18N
        }
        return raf;

    }

    /**
     * Opens the page, then copies it into a buffer line by line, expanding tags only when the name
     * contains ".shtml" anywhere. Before rethrowing, it records an error class in StaticError:
     * NOT_FOUND for a ParseException from openFile, and FORBIDDEN for any other open failure or
     * any failure while reading or expanding. Both sources are closed in finally, whichever one
     * was opened.
     */
    public String parse(String filename) throws Exception {
        log.trace("@@@@@ Inside parse() @@@@@"); //No i18N
        StringBuffer parseBuffer = null;
        RandomAccessFile raf = null;
        this.htmlFileName = filename;
        InputStream is = null;
        BufferedReader strIS = null;
        try {
            if(HtmlAdaptor.readFromJarFile) {
                is = getClass().getResourceAsStream(filename);
                strIS = new BufferedReader(new InputStreamReader(is));
            }
            else {
                raf = openFile(filename);
            }            
        }
        catch (ParseException pe) {
            log.error(pe.toString());
            StaticError.setErrorNumber (StaticError.NOT_FOUND);
            throw pe;
        }
        catch (Exception e) {
            log.error(e.getMessage(),e);
            StaticError.setErrorNumber (StaticError.FORBIDDEN);
            throw e;
        }
        // A fresh variable table for each parse, so var tags from an earlier page are not seen.
        hashtable = new Hashtable();
        try {
            boolean ssiFlowSwitch = false;
            if (this.htmlFileName.indexOf(".shtml") != -1) {  //No i18N
                ssiFlowSwitch = true;
            }
            // In substitution mode no buffer is created. parseLine appends nothing while substFlag
            // is set, so for .shtml pages the buffer is never touched.
            if (!substFlag) {
                parseBuffer = new StringBuffer ();
            }
            if(!HtmlAdaptor.readFromJarFile) {
                long len = raf.length();
                while (len > raf.getFilePointer()) {
                    String line = raf.readLine();
                    if (ssiFlowSwitch) {
                        parseLine(line, parseBuffer);
                    } else {
                        //no ssi flow
                        parseBuffer.append(line);
                    }
                    // Restores the line break that readLine removed. Plain text tokens inside SSI
                    // lines are also padded with spaces by parseLine.
                    if (!substFlag) {
                        parseBuffer.append("\n"); //No i18N
                    }
                }
            }
            else {
                String line = "";
                while ((line = strIS.readLine()) != null) {
                    if (ssiFlowSwitch) {
                        parseLine(line, parseBuffer);
                    } else {
                        //no ssi flow
                        parseBuffer.append(line);
                    }
                    if (!substFlag) {
                        parseBuffer.append("\n"); //No i18N
                    }
                }
            }
        }
        catch (Exception iexp) {
            log.error(iexp.getMessage(), iexp);
            StaticError.setErrorNumber (StaticError.FORBIDDEN);
            throw iexp;
        }
        finally {
            close(raf);
            close(strIS);
        }
        if (substFlag) {
            return "";
        }
        else {
            //For gc
            hashtable = null;
            return parseBuffer.toString();
        }
    }

    /**
     * Parses directory + indexFile only to collect var values into hashtable, with no separator
     * added between the two. Errors are only logged, and substFlag is reset after parse returns or
     * throws.
     */
    public void parseForSubstitutes(String indexFile) {
        log.trace("@@@@@ Inside parseForSubstitutes() @@@@@"); //No i18N
        try {
            substFlag = true;
            parse(new StringBuffer(String.valueOf(directory)).append(indexFile).toString());
        }
        catch (Exception e) {
            log.error(e.toString());
        }
        substFlag = false;
    }

    /**
     * Tokens are split on whitespace, so each tag keyword and its argument must be separate
     * tokens, and an argument is a single token. A token that does not start a tag is copied with
     * a space on each side, so "a b" becomes " a  b ". An exception from any tag is logged and
     * rethrown, which ends the whole parse.
     */
    private void parseLine(String line, StringBuffer parseBuffer) throws Exception {
        String backup = null;
        StringTokenizer st = new StringTokenizer(line);
        try {
            while ( st.hasMoreElements() ) {
                String tok = st.nextToken();
                boolean tagFound = false;
                if (SSITags.isSSIStartTag(tok)) {
                    //function name [string token]
                    String fNameArg = new String();
                    //the argument of the function tag [HTML Page], [*.shtml pageName]
                    String funcArg = new String();
                    boolean cmdFlow = false;

                    // Consumes tokens up to the end tag. Each keyword takes the next token as its
                    // argument, and a later keyword overwrites an earlier one. An unknown token
                    // stops the scan with tagFound false, and a line that ends before the end tag
                    // also leaves it false. Either way the tokens consumed here produce no output.
                    while (st.hasMoreElements()) {
                        tok = st.nextToken();
                        if (SSITags.isSSIEndTag(tok)) {
                            tagFound = true;
                            break;
                        }
                        else if (SSITags.isSSIIncludeTag(tok)) {
                            fNameArg = "include";       //No i18N
                            // st.nextToken throws NoSuchElementException if the keyword is the
                            // last token on the line, and that exception aborts the parse.
                            funcArg = st.nextToken().trim();
                        }
                        else if (SSITags.isSSIVarTag(tok)) {
                            fNameArg = "var";           //No i18N
                            funcArg = st.nextToken().trim();
                        }
                        else if (SSITags.isSSIEchoTag(tok)) {
                            fNameArg = "echo";          //No i18N
                            funcArg = st.nextToken().trim();
                        }
                        else if (SSITags.isSSIExecTag(tok)) {
                            fNameArg = "exec";          //No i18N
                            String tempStr = st.nextToken();
                            String tempTstr = tempStr.trim();
                            int index = tempTstr.indexOf('=');
                            if (index == -1) {
                                break;
                            }
                            String part1 = tempTstr.substring(0, index);
                            tempTstr.substring(index+2, tempTstr.length());
                            if (part1.trim().equals("var")) {  //No i18N
                                funcArg = tempStr.trim();
                            }
                            else if (part1.trim().equals("cmd")) {  //No i18N
                                //the command is the quoted part of the line
                                backup = line.substring(line.indexOf("\"")+1, line.lastIndexOf("\"")); //No i18N
                                // tagFound is set here, and the token after the cmd token is
                                // consumed. When that token is "-->", the scan stops at once with
                                // the tag accepted.
                                tagFound = true;
                                cmdFlow = true;

                                funcArg = st.nextToken();

                                if (funcArg.trim().equals("-->") ) { //No i18N
                                    break;
                                }
                            }
                        }
                        else if (SSITags.isSSIFSizeTag(tok)) {
                            fNameArg = "fsize";
                            funcArg = st.nextToken().trim();
                        }
                        else if (SSITags.isSSIFLastModTag(tok)) {
                            fNameArg = "flastmod";
                            funcArg = st.nextToken().trim();
                        }
                        else if (SSITags.isSSIGetTableTag(tok.toLowerCase())) {
                            fNameArg = "get-table";
                            funcArg = st.nextToken().trim();
                        }
                        else if (SSITags.isSSIGetTag(tok.toLowerCase())) {
                            fNameArg = "get";
                            funcArg = st.nextToken().trim();
                        }
                        else if (tok.equals("FILENAME")) {
                            fNameArg = "error";
                        }
                        else {  //No i18N
                            tagFound = false;
                            break;
                        }
                     }
                        //Actual work goes here
                     String result = null;
                     // Both strings start as empty strings and are never set to null, so this test
                     // reduces to tagFound. A start tag followed directly by an end tag keeps
                     // fNameArg empty, leaves result null and so throws below.
                     if (tagFound && (fNameArg != null) && (funcArg != null)) {
                         if (fNameArg.equals("var")) {  //No i18N
                             // Splits at the first '=' into name and value, and the value keeps
                             // any quotes. For example, x=D:type=T stores x mapped to "D:type=T".
                             // An argument without '=' skips the tag and resumes with the next
                             // token of the line.
                             int index = funcArg.trim().indexOf("=");  //No i18N
                             if (index == -1) {
                                 continue;
                             }
                             String variableName = funcArg.substring(0, index);
                             String variableValue = funcArg.substring(index+1, funcArg.length());
                             // The whole original line becomes the result, so a var line is copied
                             // into the output in normal mode.
                             result = line;
                             hashtable.put(variableName, variableValue);
                        }
                        // In substitution mode only var values are recorded, and no command,
                        // attribute or file is read.
                        if (substFlag) {
                            continue;
                        }
                        if (fNameArg.equals("exec")) {  //No i18N
                            if (cmdFlow == true) {
                                result = runExecCmdType(backup);
                            }
                            else {
                                result = runExecTag(funcArg,false);
                            }
                        }
                        else if (fNameArg.equals("get-table")) {  //No i18N
                            result = runGetTableTag(funcArg);
                        }
                        else if (fNameArg.equals("get")) {  //No i18N
                            result = runGetTag(funcArg);
                        }
                        else if (fNameArg.equals("echo")) {  //No i18N
                            result = runEchoTag(funcArg);
                        }
                        else if (fNameArg.equals("include")) {  //No i18N
                            result = runIncludeTag(funcArg);
                        }
                        else if (fNameArg.equals("var")) {  //No i18N
                            //ignore
                        }
                        else if (fNameArg.equals("fsize")) {  //No i18N
                            result = runFSizeTag(funcArg);
                        }
                        else if (fNameArg.equals("error")) {  //No i18N
                            result = StaticError.getErrorFileName();
                        }
                        else if (fNameArg.equals("flastmod")) {  //No i18N
                            result = runFLastMod(funcArg);
                        }
                        // A null or empty result aborts the whole page. parse catches the
                        // exception, sets FORBIDDEN and rethrows.
                        if ((result != null) && !result.equals("")) {
                            parseBuffer.append(result);
                        }
                        else {
                            throw new Exception("The Object Name or the Attribute Name is invalid !!!");
                        }
                    }
                }
                else {  //No i18N
                    // Plain text is dropped while only variables are being collected.
                    if (substFlag) { //No i18N
                        continue;
                    }
                    parseBuffer.append(" ").append(tok).append(" ");
                }
            }
        }
        catch (Exception e) {
            log.error(e.toString());
            throw e;
        }
    }

    /**
     * Adds to list the names that match searchString and are not already in it. With both flags or
     * neither, every name is added. With only scalarReq, names that StaticUtil.isTable rejects are
     * added, and with only tableReq, names it accepts. Within one call the names of a domain are
     * added together, which keeps appendResult's headings grouped. Failures for a domain are
     * logged and the remaining domains are still scanned.
     */
    public void resultsFound(String searchString, boolean scalarReq, boolean tableReq, Vector list) {
        Hashtable hashVar = getMbeansTable (searchString);
         if (hashVar != null && hashVar.size()!=0) {
                Enumeration keys = hashVar.keys();
                boolean found = false;
                while (keys.hasMoreElements()) {
                    Vector v  = (Vector)hashVar.get(keys.nextElement());
                    if (v != null && v.size() != 0) {
                        ObjectName obj = (ObjectName) v.elementAt(0);
                        try {
                            for (int i=0; i < v.size(); i++) {
                                found = true;
                                ObjectName objName = (ObjectName) v.elementAt(i);
                                if (!list.contains(objName) ) {
                                    if ((!tableReq && !scalarReq) || (scalarReq && tableReq)){
                                        list.add(objName);
                                    }
                                    else if (!tableReq && scalarReq) {
                                        if (!StaticUtil.isTable(objName.toString())) {
                                            list.add(objName);
                                        }
                                    }
                                    else if (!scalarReq && tableReq) {
                                        if (StaticUtil.isTable(objName.toString())) {
                                            list.add(objName);
                                        }
                                    }
                                }
                            }
                          }
                          catch (Exception ie) {
                              log.error(ie.getMessage(), ie);
                          }
                      }
               }
          }
   }

    /**
     * Writes a domain heading and one link per name straight into buff, skipping the DefaultDomain
     * group. Returns true only if at least one name was written, and false for no matches or a
     * failed query.
     */
    public boolean resultsFound(StringBuffer buff, String searchString) {
        Hashtable hashVar = getMbeansTable (searchString);
        if (hashVar != null && hashVar.size()!=0) {
                Enumeration keys = hashVar.keys();
                boolean found = false;
                while (keys.hasMoreElements()) {
                    Vector v  = (Vector)hashVar.get(keys.nextElement());
                    if (v != null && v.size() != 0) {
                        ObjectName obj = (ObjectName) v.elementAt(0);
                        if (!obj.getDomain().equals("DefaultDomain")) {
                          buff.append("<p> The Domain is ") ;
                          buff.append(obj.getDomain());
                          for (int i=0; i < v.size(); i++) {
                              found = true;
                              ObjectName objName = (ObjectName) v.elementAt(i);
                              String type = objName.getKeyProperty("type"); //No i18N
                              String domain = objName.getDomain();
                              if (domain.equals("Adaptors") || domain.equals("JMImplementation")) { //No i18N
                                   String ty = type.toLowerCase();
                                   buff.append(new StringBuffer("<p>&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"Jmx_static?fname=").append(ty.toLowerCase()).append(".shtml\">").append(type).append("<br></a>").toString()); //No i18N
                              }
                              else {
                                  buff.append(new StringBuffer("<p>&nbsp;&nbsp;&nbsp;&nbsp;<a href=\"Jmx_static?fname=").append(type).append(".shtml\">").append(type).append("<br></a>").toString()); //No i18N
                              }

                          }
                        }
                    }
                }
                if (found == false) {
                    return false;
                }
            return true;
        }
        else {
           return false;
        }
    }

    /**
     * indexArgs strips the key and quotes first, so var="LOCAL_DATE" reaches echoValue as
     * LOCAL_DATE.
     */
    private String runEchoTag(String funcArg){
        log.trace("@@@@@ Inside runEchoTag() @@@@@"); //No i18N
        String actualResult = null;

        actualResult = echoValue(indexArgs(funcArg));
         return actualResult;
    }

    /**
     * Runtime.exec splits the command on whitespace and starts it without a shell. Its standard
     * output lines are joined without line breaks. The method does not wait for the process to
     * exit and does not read standard error, and failures are only logged.
     */
    private String runExecCmdType(String cmd) {
        log.trace("@@@@@ Inside runExecCmdType @@@@@"); //No i18N
        StringBuffer strBuf = null;
        try {
            Process p = Runtime.getRuntime().exec(cmd);
            InputStream is = p.getInputStream();
            if (is==null) {
                return null;
            }
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            String inputLine = null;
            strBuf = new StringBuffer();
            while ((inputLine = br.readLine()) != null) {
                strBuf.append(inputLine);
            }
        }
        catch (Exception e) {
            log.error(e.toString());
        }
        return new String(strBuf);
    }

    /**
     * Expands the first $name$ from hashtable, splits at the first '=' and then splits the rest at
     * its last ':' into object name and attribute. For example, "x=$obj$:Status" with obj mapped
     * to "D:type=T" becomes "x=D:type=T:Status", so getAttributeValue receives "D:type=T" and
     * "Status". The text after '=' must contain ':' or substring throws.
     */
    private String runExecTag(String funcArg, boolean flag2BPrinted) throws Exception {
        log.trace("@@@@@ Inside runExecTag @@@@@");  //No i18N
        int index;
        String actualResult = null;
        String tempStr = null;

        // The table is null only after setHashtable(null). The empty string returned here makes
        // parseLine abort the parse.
        if (hashtable == null) {
            return "";
        }
        tempStr = expandSSITags(funcArg, hashtable);
        if (tempStr != null) {
            funcArg = tempStr;
        }

        index = funcArg.indexOf('=');  //No i18N
        if (index == -1) {
            return null;
        }
        String variable = funcArg.substring(0, index);
        String part2 = funcArg.substring(index+1, funcArg.length());
        if (index == -1) {
            return null;
        }
        int actualIndex = part2.lastIndexOf(":");  //No i18N
        String actualFunc = part2.substring(actualIndex+1, part2.length());
        String objName = part2.substring(0, actualIndex);
        try {
            actualResult = staticUtil.getAttributeValue(objName, actualFunc, null, false, false, false);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
        return new String(actualResult);
    }

    /**
     * Returns the last-modified time of the path resolved by indexArgs. A missing file reports 0,
     * so the result is the epoch date in local time.
     */
    private String runFLastMod(String funcArg){
        String fileName = indexArgs(funcArg);
        Date dt = null;
        log.trace("@@@@@@ Inside runFLastMod @@@@@"); //No i18N
        try {
            File f = new File(fileName);
            if (f != null) {
                Long fileSizeLong = new Long(f.lastModified());
                dt = new Date (fileSizeLong.longValue());
            }
        }
        catch (Exception e) {
            log.error(e.toString());
        }
        return dt.toString();
    }

    /**
     * Uses available() on a freshly opened stream as the file size. Open failures are only logged.
     */
    private String runFSizeTag(String funcArg){
        String fileName = indexArgs(funcArg);
        Integer fileSizeInt = null;
        log.trace("@@@@@ runFSizeTag @@@@@"); //No i18N
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileName);
            fileSizeInt = new Integer(fis.available());
        }
        catch (Exception e) {
            log.error(e.toString());
        }
        finally {
            close(fis);
        }
        return fileSizeInt.toString();
    }

    /**
     * Accepts three argument forms. With a '$', it is handled exactly like an exec var argument.
     * With a ':', it is name=Domain:key=value:Attribute and is split the same way, and without '='
     * it gives null. Otherwise exactly one variable must be stored, its value is taken as the
     * object name, and the text after the first '=' is the attribute. For example, {obj mapped to
     * "D:type=T"} with "a=Status" reads Status of D:type=T.
     */
    public String runGetTableTag(String funcArg) throws Exception {
        log.trace("@@@@@ Inside runGetTableTag @@@@@"); //No i18N
        int index;
        String actualResult = null;

        index = funcArg.indexOf("$");  //No i18N
        if (index != -1) {
            try {
                actualResult = runExecTag(funcArg, false);
                return actualResult;
            }
            catch (Exception e) {
                log.error(e.getMessage(), e);
                throw e;
            }
        }
        index = funcArg.indexOf(":");  //No i18N
        if (index != -1) {
            index = funcArg.indexOf('=');  //No i18N
            if (index == -1) {
                return null;
            }
            String variable = funcArg.substring(0, index);
            String part2 = funcArg.substring(index+1, funcArg.length());
            if (index == -1) {
                return null;
            }
            int actualIndex = part2.lastIndexOf(":");  //No i18N
            String actualFunc = part2.substring(actualIndex+1, part2.length());
            String objName = part2.substring(0, actualIndex);

            try {
                actualResult = staticUtil.getAttributeValue(objName, actualFunc, null, false, false, false);
                return actualResult;
            }
            catch (Exception e) {
                log.error(e.getMessage(), e);
                throw e;
            }
        }
        else {
            funcArg = funcArg.trim();
            // Zero or several stored variables give null, because the object name cannot be
            // chosen, and parseLine then aborts.
            if (hashtable.size() > 1 || hashtable.size() == 0) {
                return null;
            }
            else {
                //the single stored value is the object name
                String objectName = (String) hashtable.elements().nextElement();
                if (funcArg.indexOf("=") != -1) {
                    funcArg = funcArg.substring(funcArg.indexOf("=")+1, funcArg.length());  //No i18N
                }
                try {
                    actualResult = staticUtil.getAttributeValue(objectName, funcArg, null, false, false, false);
                    return actualResult;
                }
                catch (Exception e) {
                    log.error(e.getMessage(), e);
                    throw e;
                }
            }
        }
    }

    /**
     * get tags go through the same parsing as get-table, so both accept the same three argument
     * forms.
     */
    public String runGetTag(String funcArg) throws Exception {
        String actualResult = null;
        log.trace("@@@@@ Inside runGetTag @@@@@"); //No i18N
        try {
            actualResult = runGetTableTag(funcArg);
        }
        catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
        return actualResult;
    }

    /**
     * Concatenates the lines of the path resolved by indexArgs without line breaks. On a read
     * failure the text gathered so far is returned, and an empty result makes parseLine abort.
     */
    private String runIncludeTag(String funcArg){
        String fileName = indexArgs(funcArg);
        StringBuffer strBuf = new StringBuffer();
        log.trace("@@@@@ Inside runIncludeTag @@@@@"); //No i18N
        DataInputStream dis = null;
        try {
            String inputLine;
            dis = new DataInputStream(new FileInputStream(fileName));
            if (dis != null)
                while ((inputLine = dis.readLine()) != null) {
                     strBuf.append(inputLine);
                }
        }
        catch (Exception e) {
            log.error(e.toString());
        }
        finally {
            close(dis);
        }
        return new String(strBuf);
    }

    public static void setDirectoryName(String name) {
        // Only the first non-null name takes effect, and later calls are ignored.
        if (HtmlParser.directory == null) {
            HtmlParser.directory = name;
        }
    }

    public void setHashtable(Object obj) {
        // Throws ClassCastException for anything that is not a Hashtable. The next parse replaces
        // this table with a fresh one.
        this.hashtable = (Hashtable)obj;
    }

    public static void setIndexFileName (String index) {
        // Like setDirectoryName, takes effect only while the name is still null.
        if (HtmlParser.indexFileName == null) {
            HtmlParser.indexFileName = index;
        }
    }

    public static void setIndexMainFileName (String index) {
         // Unlike the two setters above, this one overwrites the value on every call.
         HtmlParser.indexMainFileName = index;
     }

    public void setRefreshTime (int refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setServerName (String name) {
        this.serverName = name;
    }

    public void setUtilsObject(StaticUtil object) {
        this.staticUtil = object;
    }

    /** Closes a file opened for a tag; a failure to close is logged. */
    private void close(java.io.Closeable c)
    {
        // A null argument is ignored, so callers can pass a source that was never opened.
        if (c != null) {
            try {
                c.close();
            }
            catch (IOException ioe) {
                log.error(ioe.toString());
            }
        }
    }
}
