package com.adventnet.nms.store.relational;
import com.adventnet.management.transaction.UserTransactionException;
import com.adventnet.nms.poll.Collector;
import com.adventnet.nms.store.NmsStorageException;
import com.adventnet.nms.store.PersistenceAPI;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureServerUtils;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stores poll data in per-day tables. Each table name is a base name with its '%' replaced by a
 * date. The tables are read back under names of the form prefix plus M_D_YYYY.
 */
public class CommonPollToRelational implements PersistenceAPI{	
	// Table names; "s_" and "l_" prefixes mark string and stats data tables
	private static Vector alltablesvect = new Vector();
	private static String quot = "";
	
        private PollToRelationalAPI commonRel = null;
        
        /**
         * Holds the dateString of the last createTableResetPreparedStatement call.
         */
        private String currentdate = null;
        
        /**
         * Keyed by table name. Only the text after the first '>' of each value is used, as the
         * column part of the create statement.
         */
        private Hashtable createSchemas = new Hashtable();
        
        String statsDataTableName = new String("STATSDATA%");
        String innoDB = null;

        // set when a table create fails, i.e. on a warm start of the server
        private boolean tableAlreadyExists = false;
        
    /**
     * Creates the dated stats-data and string-data tables and the tables listed in alltablesvect
     * for dateString. Each name is substituted into the "STATSDATA%" or "STRINGDATA%" create
     * template.
     */
    private boolean createTableResetPreparedStatement(String dateString) throws Exception {
        String tableCreateString = "";
        Statement createTableStatement_S = null;
        Statement createTableStatement_L = null;
        String L_String = parseAndGetCreateStringForStatsData();
        String S_String = parseAndGetCreateStringForStringData();
        
        String replaceString = "";
        try{
            // A failure here jumps to the catch and also skips the string-data create below. That
            // covers both the create and building the string. The template must contain
            // "STATSDATA%", or the substring call throws.
            if (!L_String.equals("")) {
                String fileToBeReplaced = new String("STATSDATA%");
                int percentIndex = fileToBeReplaced.indexOf('%');
                // Example: dateString "5_7_2024" turns "STATSDATA%" into STATSDATA5_7_2024 in the
                // template.
                replaceString = new StringBuffer().append(fileToBeReplaced.substring(0,percentIndex)).append(dateString).toString();
                int startBox = L_String.indexOf("STATSDATA%");
                int endBox   = startBox + "STATSDATA%".length();
                String s1 = L_String.substring(0,startBox);
                String s2 = replaceString;
                String s3 = L_String.substring(endBox);
                tableCreateString = new StringBuffer().append(s1).append(s2).append(s3).toString();
                // When innoDB is set, it is appended as a suffix to every create statement built
                // in this method.
                if(innoDB != null){
                    createTableStatement_L = commonRel.query(new StringBuffer().append(tableCreateString).append(innoDB).toString(),true);
                }
                else {
                    createTableStatement_L = commonRel.query(tableCreateString,true);
                }
            }
            if (!S_String.equals("")) {
                String fileToBeReplaced = new String("STRINGDATA%");
                int percentIndex = fileToBeReplaced.indexOf('%');
                replaceString =    new StringBuffer().append(fileToBeReplaced.substring(0,percentIndex)).append(dateString).toString();
                int startBox = S_String.indexOf("STRINGDATA%");
                int endBox   = startBox + "STRINGDATA%".length();
                String s1 = S_String.substring(0,startBox);
                String s2 = replaceString;
                String s3 = S_String.substring(endBox);
                tableCreateString = new StringBuffer().append(s1).append(s2).append(s3).toString();
                if(innoDB != null){
                    createTableStatement_S = commonRel.query(new StringBuffer().append(tableCreateString).append(innoDB).toString(),true);
                }
                else {
                    createTableStatement_S = commonRel.query(tableCreateString,true);
                }
            }
        }
        catch(Exception ex){
            // Any exception sets this flag, not only an existing table. Nothing in this class
            // clears it, and while it is set getReportLastRunTime returns the current time.
            this.tableAlreadyExists = true;
            NmsLogMgr.POLLUSER.log(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server"),1);
        }
        finally {
            if (createTableStatement_L != null) {
                closeStatement(createTableStatement_L);
            }

            if (createTableStatement_S != null) {
                closeStatement(createTableStatement_S);
            }
        }


                        // Entries 0 and 1 of alltablesvect are never created by this loop. Each
                        // later entry gets its own statement and its own try, so one failed create
                        // does not stop the rest.
                        for(int i=2;i<alltablesvect.size();i++){
                        String tableName = (String)alltablesvect.elementAt(i);
                        int endIndex = tableName.indexOf('%');
                        String fileToBeReplaced = "STRINGDATA%";
                        if(endIndex != -1){
                                        // endIndex includes the two-character prefix
                                        if(tableName.startsWith("s_"))
                                        {
                                                    // Example: for "s_FOO%" endIndex is 5, actName is
                                                    // "FOO%" and subName is "FOO". With dateString
                                                    // "5_7_2024" the string-data template then creates
                                                    // FOO5_7_2024.
                                                    String actName     = tableName.substring(2,tableName.length());
                                                    String subName     = actName.substring(0,endIndex-2);
                                                    String runString   = new StringBuffer().append(subName).append(dateString).toString();
                                                    String rString     = runString;
                                                    fileToBeReplaced   = S_String;
                                                    int startBox = fileToBeReplaced.indexOf("STRINGDATA%");
                                                    int endBox   = startBox + "STRINGDATA%".length();
                                                    String s1    = fileToBeReplaced.substring(0,startBox);
                                                    String s2    = rString;
                                                    String s3    = fileToBeReplaced.substring(endBox);
                                                    tableCreateString = new StringBuffer().append(s1).append(s2).append(s3).toString();
                                        }
                                        else if(tableName.startsWith("l_"))
                                        {
                                                            String actName     = tableName.substring(2,tableName.length());
                                                            String subName     = actName.substring(0,endIndex-2);
                                                            String runString   = new StringBuffer().append(subName).append(dateString).toString();
                                                            String rString     = runString;
                                                            fileToBeReplaced = L_String;
                                                            int startBox = fileToBeReplaced.indexOf("STATSDATA%");
                                                        int endBox   = startBox + "STATSDATA%".length();
                                                        String s1    = fileToBeReplaced.substring(0,startBox);
                                                        String s2    = rString;
                                                        String s3    = fileToBeReplaced.substring(endBox);
                                                        tableCreateString = new StringBuffer().append(s1).append(s2).append(s3).toString();
                                       }
                                        else if(!tableName.equals("STATSDATA%") && !tableName.equals("STRINGDATA%"))
                                        {
                                                            if(createSchemas.size() > 0){
                                                                String t = (String)createSchemas.get(tableName);
  	  	                                                     // The last character of tableName is dropped, so the
  	  	                                                     // dated name is only right when '%' ends the name.
  	  	                                                     // The schema's text after its first '>' supplies the
  	  	                                                     // rest of the statement. Example: "X%" with
  	  	                                                     // "5_7_2024" gives "create table X5_7_2024" followed
  	  	                                                     // by that text.
  	  	                                                     tableCreateString = new StringBuffer().append("create table ")
                                                                                                         .append(tableName.substring(0,tableName.length() - 1))
                                                                                                          .append(dateString).append(t.substring(t.indexOf('>')+1)).toString(); 
                                                            }
                                        }
                        }
                        else if(tableName.startsWith("s_"))
                                        {
                                tableName = tableName.substring(2,tableName.length());
                                fileToBeReplaced = S_String;
                                int startBox = fileToBeReplaced.indexOf("STRINGDATA%");
                                            int endBox   = startBox + "STRINGDATA%".length();
                                            String s1    = fileToBeReplaced.substring(0,startBox);
                                            String s2    = tableName;
                                            String s3    = fileToBeReplaced.substring(endBox);
                                            tableCreateString = new StringBuffer().append(s1).append(s2).append(s3).toString();         
                                        }
                        else if(tableName.startsWith("l_"))
                                        {
                        tableName = tableName.substring(2,tableName.length());
                        int startBox = L_String.indexOf("STATSDATA%");
                        int endBox   = startBox + "STATSDATA%".length();
                                            String s1    = L_String.substring(0,startBox);
                                            String s2    = tableName;
                                            String s3    = L_String.substring(endBox);
                                            tableCreateString = new StringBuffer().append(s1).append(s2).append(s3).toString();
                                    }
                        Statement createTableStatement = null;
                        try {
                                        if(innoDB != null){
                                                    createTableStatement = commonRel.query(new StringBuffer().append(tableCreateString).append(innoDB).toString(),true);
                                        }
                                        else {
                                                    createTableStatement = commonRel.query(tableCreateString,true);
                                        }
                        }
                        catch(Exception ex){
                                    this.tableAlreadyExists = true;
                                    NmsLogMgr.POLLUSER.log(new StringBuffer().append(NmsUtil.GetString("Table Already Exists . Assuming Warm Start of server")).append(ex).toString(),1);
                        }
                        finally {
                                    closeStatement(createTableStatement);
                        }
        }
        // This is recorded even when creates failed. The method returns true unless an exception
        // escapes outside the try blocks.
        this.currentdate = dateString;
        return true;
    }
    
    /**
     * Returns one more than the larger maximum id of PollIDToKeyMap and PolledData, e.g. 40 and 57
     * give 58. Returns 1 when both are empty or on any error.
     */
    public long getMaxId() {
        long maxid = 0;
        String query = new StringBuffer().append("select max(").append(RelationalUtil.getAlias("id")).append(")  from PollIDToKeyMap").toString();
        ResultSet rs = null;
        Statement stmt = null;
        try{
            stmt = commonRel.query(query,true);
            rs = stmt.getResultSet();
            if (rs.next()) {
                // On TIMESTEN the maximum is read as text. An empty table may yield null or the
                // word "null", and both leave the value at 0. Elsewhere getLong returns 0 for SQL
                // NULL.
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
                    String id = rs.getString(1);
                    if (id != null && !id.equalsIgnoreCase("null")) {
                        maxid = Long.parseLong(id);
                    }
                }
                else{
                    maxid  = rs.getLong(1);
                }
                if(maxid != 0L)
                    close(rs);
            }

            query = new StringBuffer().append("select max(").append(RelationalUtil.getAlias("id")).append(")  from PolledData").toString();
            close(rs);
            closeStatement(stmt);
            stmt = commonRel.query(query,true);
            rs = stmt.getResultSet();
            long maxid2 = 0;
            if (rs.next()) {
                if(PureServerUtils.getDatabaseName().equalsIgnoreCase("TIMESTEN")){
                   String id = rs.getString(1);
                   if (id != null && !id.equalsIgnoreCase("null")) {
                    maxid2 = Long.parseLong(id);
                   }
                }
                else{
                    maxid2  = rs.getLong(1);
                }
            }

            if(maxid2 >maxid )
               maxid = maxid2;

            if(maxid != 0L){
                close(rs);
                return  (maxid + 1L);
            }
            else
                return 1;
        }catch(Exception e){
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("CommonPollToRelational getMaxId  exception")).append(e).toString(), e);
            return 1;
        }	
        finally{
            close(rs);
            closeStatement(stmt);
        }
    }

    /**
     * Nothing is stored here. getReportLastRunTime derives the last run from the dated table names
     * instead.
     */
    public void saveReportLastRunTime(java.util.Date endDate) {
       // Do nothing.
    }

    /**
     * Takes the last run as midnight of the latest dated table other than today's. Returns the
     * current time on a warm start, when only one table matches, when no date parses, or on an
     * error.
     */
    public java.util.Date getReportLastRunTime() {
        java.util.Date previoustime = new java.util.Date();
        ResultSet rs = null;
        try{
            if (tableAlreadyExists){
                return previoustime;
            }
            rs = commonRel.getMetaData().getTables(null, null, "", new String[]{"TABLE"});
            Vector tables = new Vector();
            String tname = "";
            while(rs.next()){
                tname = rs.getString(3);
                // statsDataTableName is overwritten by getData and getInstances, so the prefix
                // matched here depends on which of those ran last.
                if(tname.startsWith(statsDataTableName)){
                    tables.addElement(tname);
                }
            }
            int prefixLength = statsDataTableName.length();
            if(tables.size() == 1)
                return previoustime;
            java.util.Date maxDate = new java.util.Date(0);
            StringTokenizer st = null;
            Calendar cal = Calendar.getInstance();
            cal.setTime(Collector.currentDate);
            // Built unpadded to match the table suffixes, e.g. 7 May 2024 gives "5_7_2024".
            // Calendar months start at 0, hence the +1 here and the -1 below.
            String currentDate  = new StringBuffer().append(cal.get(Calendar.MONTH)+1).append("_").append(cal.get(Calendar.DAY_OF_MONTH)).append("_").append(cal.get(Calendar.YEAR)).toString();
            String temp = null;
            long lastRunTime = -1;
            for(int i=0;i<tables.size();i++){
                temp = ((String)tables.elementAt(i)).substring(prefixLength);
                if(!temp.equals(currentDate)){
                    st = new StringTokenizer(temp, "_");
                    // A suffix that does not split into three "_" parts is logged and skipped. A
                    // part that is not a number throws, and the current time is returned.
                    if(st.countTokens() != 3){
                        NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString("StatsData invalid date format ")).append(temp).append(NmsUtil.GetString(" .Valid format is MM-DD-YYYY ")).toString(), null);
                    }
                    else {
                        int month = Integer.parseInt(st.nextToken())-1;
                        int dates = Integer.parseInt(st.nextToken());
                        int year  = Integer.parseInt(st.nextToken());
                        cal = Calendar.getInstance();
                        cal.set(year, month, dates, 0, 0, 0);
                        lastRunTime = cal.getTime().getTime();
                        java.util.Date rundate = new java.util.Date(lastRunTime);
                        if(rundate.after(maxDate)){
                            maxDate = rundate;
                        }
                    }
                }
            }
            previoustime = maxDate;
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        finally{
            close(rs);
        }
        // Epoch means no table date was parsed, so fall back to now.
        if(previoustime.equals(new java.util.Date(0))){
            previoustime = new java.util.Date();
        }
        return previoustime;
    }
    
    /**
     * Reads one day's rows for pollid and instance. A null or empty inst means "-1", and "current"
     * means today. A base name with '%' becomes its prefix plus the date. For example,
     * "STATSDATA%" and "5-7-2024" give STATSDATA5_7_2024 after extractData swaps '-' for '_'.
     * Without '%', the base name is used as is and the date is only validated.
     */
    public Vector getData(long pollid, String inst, String startDate, String basetableName) throws NmsStorageException, UserTransactionException {
       if(inst == null || inst.equals(""))
           inst = new String("-1");
       String tablename = getDateString(startDate);
       if(tablename == null){
          return null;
       }
       // Overwrites the shared prefix that getReportLastRunTime also reads.
       this.statsDataTableName = basetableName;
       int index = this.statsDataTableName.indexOf("%");
       if(index != -1){
           this.statsDataTableName = this.statsDataTableName.substring(0,index);
       }
       else
           tablename = "";
       return extractData(new StringBuffer().append(this.statsDataTableName).append(tablename).toString(), pollid, inst, 0, 0);
    }
    
    public Vector getData(long pollid,String inst,java.util.Date startDate,String basetableName) throws NmsStorageException,UserTransactionException{
        if(inst == null || inst.equals(""))
            inst = new String("-1");
        String tablename = getDateString(startDate);
        if(tablename == null){
            return null;
        }
        this.statsDataTableName = basetableName;
        int index = this.statsDataTableName.indexOf("%");
        if(index != -1){
            this.statsDataTableName = this.statsDataTableName.substring(0,index);
        }
        else
            tablename = "";
        return extractData(new StringBuffer().append(this.statsDataTableName).append(tablename).toString(),pollid,inst,0,0);
    }

    
    private String getDateString(java.util.Date date) {
        if(date == null){
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "), null);
            return null;
        }
        // Parsing each part through int drops leading zeros. For example, "05-07-2024" becomes
        // "5-7-2024", matching the unpadded names from the other overloads.
        String s = new SimpleDateFormat("MM-dd-yyyy").format(date);
        StringTokenizer st = new StringTokenizer(s,"-");
        String dateString = "";
        while(st.hasMoreTokens()){
            int temp = Integer.parseInt((String)st.nextElement());
            dateString = new StringBuffer().append(dateString).append(String.valueOf(temp)).append("-").toString();
        }
        return dateString.substring(0,dateString.length()-1);
    }

    /**
     * Returns the instances stored for pollid in the dated table. The fallback applies if that
     * table is missing or has none, and the base name has '%'. Then the other tables starting with
     * the same prefix are tried in metadata order, and the first non-empty result is returned.
     */
    public Vector getInstances(String baseTableName, long pollid, String startDate) throws NmsStorageException, UserTransactionException {
        String tablename = getDateString(startDate);
        if(tablename == null){
            return null;
        }
        this.statsDataTableName = baseTableName;
        int index = this.statsDataTableName.indexOf("%");
        if(index != -1)
            this.statsDataTableName = this.statsDataTableName.substring(0,index);
        else
            tablename = "";
        tablename = new StringBuffer().append(this.statsDataTableName).append(tablename).toString();
        tablename = tablename.replace('-','_');           
        Vector inst = isKnownTable(tablename) ? extractInstances(tablename, pollid) : new Vector();
        if(inst.size() == 0 && index != -1){
            // fall back to the other dated tables of the same base name
            Vector tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
            Vector shortlisted = new Vector();
            String string = null;
            for(int i=0;i<tables.size();i++){
                string = (String)tables.elementAt(i);
                string = string.toUpperCase();
                if(string.startsWith(this.statsDataTableName.toUpperCase())){
                    shortlisted.addElement(string);
                }
            }
            shortlisted.remove(tablename);
            for(int i=0;i<shortlisted.size();i++){
                inst = this.extractInstances((String)shortlisted.elementAt(i), pollid);
                if(inst.size() != 0){
                    return inst;
                }
            }
        } 
        return inst;
    }
    
    /**
     * Only checks for three '-' separated parts. The string is returned unchanged, so leading
     * zeros are kept and name a different table than the unpadded form.
     */
    private String getDateString(String startDateString) {
        if(startDateString == null){
            NmsLogMgr.POLLERR.fail(NmsUtil.GetString(" Cannot get statsdata . date is null "), null);
            return null;
        }
        if(startDateString.equalsIgnoreCase("current")){
            java.util.Date date = new java.util.Date();
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return new StringBuffer().append(cal.get(Calendar.MONTH)+1)
                .append("-").append(cal.get(Calendar.DATE)).append("-").append(cal.get(Calendar.YEAR)).toString();
        }
        else {
            StringTokenizer st = new StringTokenizer(startDateString,"-");
            if(st.countTokens() != 3){
                NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString(" Cannot get StatsData invalid date format ")).append(startDateString).append(NmsUtil.GetString(" .Valid format is MM-DD-YYYY ")).toString(), null);
                return null;
            }
            return startDateString;
        }
    }
    
    /**
     * Compares without case against a fresh table list on every call.
     */
    private boolean isKnownTable(String tablename) throws NmsStorageException, UserTransactionException {
        Vector tables = MetaDataInfo.getTables(commonRel.relapi.getConnection());
        for(int i=0;i<tables.size();i++){
            if(tablename.equalsIgnoreCase((String)tables.elementAt(i))){
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the local time zone with no zero padding, e.g. "5-7-2024".
     */
    private String getDateString(long startDate) {
        Calendar cal = Calendar.getInstance();
        java.util.Date date = new java.util.Date(startDate);
        cal.setTime(date);
        return new StringBuffer().append(cal.get(Calendar.MONTH)+1)
            .append("-").append(cal.get(Calendar.DATE)).append("-").append(cal.get(Calendar.YEAR)).toString();
    }
   
    /**
     * A startTime of 0 means no time bound. Otherwise the time must lie BETWEEN startTime and
     * endTime, both ends included. Returns null for an empty name, an unknown table or no result
     * set.
     */
    private Vector extractData(String tablename, long pollid, String inst, long startTime, long endTime) throws NmsStorageException, UserTransactionException {
       
        if(tablename.equals("")) {
            return null;
        }

        // Dates arrive with '-', while table names use '_'.
        tablename = tablename.replace('-','_');
        if(!isKnownTable(tablename)) {
            NmsLogMgr.POLLERR.fail(new StringBuffer().append(NmsUtil.GetString(" Cannot get statsdata . no such table ")).append(tablename).toString(), null);
            return null;
        }
        String query = null;
        // quote the instance for use inside the SQL string literal
        String quotedInst = inst == null ? null : inst.replace("'", "''");
       
        Statement statement = null;
        ResultSet rs = null;
        if(startTime == 0){
            query = new String(new StringBuffer().append("select * from ").append(tablename)
                .append(" where (").append(quot).append(RelationalUtil.getAlias("POLLID")).append(quot).append(" = ").append(pollid).append(" AND ")
                .append(quot).append(RelationalUtil.getAlias("INSTANCE")).append(quot).append(" = ").append("'").append(quotedInst).append("' ) order by TTIME").toString());
        }
        else{
            query = new String(new StringBuffer().append("select * from ").append(tablename)
                .append(" where (").append(quot).append(RelationalUtil.getAlias("POLLID")).append(quot).append(" = ").append(pollid).append(" AND ")
                .append(quot).append(RelationalUtil.getAlias("INSTANCE")).append(quot).append(" = ").append("'").append(quotedInst).append("' AND ")
                .append(quot).append(RelationalUtil.getAlias("time")).append(quot).append(" BETWEEN ").append(" ").append(startTime).append("  AND ")
                .append(" ").append(endTime).append(" ) order by TTIME").toString());
        }
        Vector out = null;
        try{
            statement = commonRel.query(query,true);
            rs = statement.getResultSet();
            if(rs != null){
                out = new Vector();
                Vector timevect = new Vector();
                while(rs.next()){
                    // Column 3 holds the value and column 4 the time, and rows come ordered by
                    // TTIME.
                    out.addElement(rs.getString(3));
                    timevect.addElement(rs.getString(4));
                }
                return processTimesValVector(out, timevect);
            }
        }catch(SQLException se) {
            throw new NmsStorageException(se.getMessage(),se);
        }
        finally{
            close(rs);
            try{
                if(statement != null)
                    statement.close();
            }catch(SQLException sqlEx){
                NmsLogMgr.POLLUSER.log(NmsUtil.GetString("CommonPollToRelational problem in extracting the data "),1);
                sqlEx.printStackTrace();
            }
        }
        return out;
    }
}
