/*
 * Maps P6Spy logging settings to spy.properties keys and rewrites that file. update first loads
 * the new values into the prop field. It then reads the file line by line and keeps comments and
 * other lines, replacing only the values whose keys it holds. The log4j.logger.p6spy line keeps
 * its existing appender list, with only the STDOUT appender added or removed. isSPYRunning reports
 * whether database_params.conf names the P6Spy driver class.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.DBParamsParser;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class configures database query logging. Configures the spy.properties file present
 * under ${AIM_ROOT}/conf. 
 * 
 */


        
public class SPYConfigurator {
    
    /**
     * Shared by every update call on the same instance; keys set by an earlier call stay in it.
     */
    Properties prop = new Properties(); 
    
    /*
     * updates the properties to the spy.properties file.
     */
    public void update(Map propsToWrite,String inclCat,String exclCat)
    {
        try{
        // The configuration file sits under the installation root's conf directory and is both
        // read and overwritten at this path.
        String SPY_CONF = NmsUtil.getAIM_ROOT()+"/conf/spy.properties";
        
        String realDriver = (String)propsToWrite.get("realDriver");
        prop.setProperty("realdriver",realDriver);
        
        // Every expected map entry must be present; a missing Boolean or a null String value
        // throws, so the catch ends the call before the file is touched.
        String deRegDriver = ((Boolean)propsToWrite.get("deRegDriver")).toString();
        prop.setProperty("deregisterdrivers",deRegDriver);
        
        String reloadInterval = (String)propsToWrite.get("reloadInterval");
        prop.setProperty("reloadpropertiesinterval",reloadInterval);
        
        String enableOutage = ((Boolean)propsToWrite.get("enableOutage")).toString();
        prop.setProperty("outagedetection",enableOutage);
        
        String outageInterval = (String)propsToWrite.get("outageInterval");
        prop.setProperty("outagedetectioninterval",outageInterval);
        
        String inFilter = (String)propsToWrite.get("inFilter");	
        prop.setProperty("include",inFilter);
        
        String exFilter = (String)propsToWrite.get("exFilter");
        prop.setProperty("exclude",exFilter);
        
        String sqlExpression = (String)propsToWrite.get("sqlExpression");
        prop.setProperty("sqlexpression",sqlExpression);
        
        String stringMatcher = (String)propsToWrite.get("stringMatcher");
        prop.setProperty("stringmatcher",stringMatcher);
        
        String enStackTrace = ((Boolean)propsToWrite.get("enStackTrace")).toString();
        prop.setProperty("stacktrace",enStackTrace);
        
        String stackTraceClass = (String)propsToWrite.get("stackTraceClass");
        prop.setProperty("stacktraceclass",stackTraceClass);
        
        String enableLog = ((Boolean)propsToWrite.get("enableLog")).toString();
        // Holds "true" or "false" here; the rewrite loop turns it into the logger's appender list
        // instead of writing it out as is.
        prop.setProperty("log4j.logger.p6spy",enableLog);
        
        String logPath = (String)propsToWrite.get("logPath");
        prop.setProperty("log4j.appender.STDOUT.File",logPath);
        
        String fileBackUp = (String)propsToWrite.get("FileBackUp");
        prop.setProperty("log4j.appender.STDOUT.MaxBackupIndex",fileBackUp);
        
        //set the include categories to property
        
        prop.setProperty("includecategories",inclCat);
         
        //set the exclude categories to property
        
        prop.setProperty("excludecategories",exclCat);        
        
        
        //line by line reading, properties setting.
        
        FileInputStream fin=new FileInputStream(SPY_CONF); 
        
        // Collects the whole new file content, which is written out only after every line has been
        // read.
        StringBuffer buff=new StringBuffer();

        
        BufferedInputStream bufIn = new BufferedInputStream(fin);

        
        InputStreamReader in = new InputStreamReader(bufIn);
            
        BufferedReader bufReader = new BufferedReader(in);
        
        String line = null ;
            while((line=bufReader.readLine()) != null)
            {
                // Lines are trimmed before they are stored, so leading and trailing spaces are
                // lost on every line.
                line = line.trim();
                
                if(line.startsWith("#"))
                { 
                    buff.append(line).append("\n"); //comment lines needs to preserve.
                    continue;
                }
                int index = line.indexOf("=");
                if(index == -1)
                {
                    buff.append(line).append("\n"); //other lines are preserved.
                    continue;
                }
                // The key is everything before the first '=', so "realdriver = x" gives the key
                // "realdriver " and that line keeps its old value.
                String key = line.substring(0,index);
                if(prop.containsKey(key))
                {
                    String str = (String)prop.get(key);
                    // Only the logger line is merged; every other known key simply gets its new
                    // value.
                    if(key.equals("log4j.logger.p6spy"))
                    {
                        line = line.substring(line.indexOf("=")+1);
                        if(str.equals("false"))
                        {
                            // Turning logging off removes STDOUT from the appender list; for
                            // example, "info,STDOUT" becomes "info".
                            if(line.indexOf("STDOUT") != -1)
                            {
                                str ="";
                                StringTokenizer st = new StringTokenizer(line,",");
                                while(st.hasMoreTokens())
                                {
                                    String pr = (String)st.nextElement();
                                    if(!pr.equals("STDOUT"))
                                    {                                        
                                        if(!str.equals("")){                                        
                                            str = str+",";}                                        
                                        str=str+pr;
                                    }
                                }
                            }
                            else 
                            {
                                // When STDOUT is not in the list, logging is already off and the
                                // list is kept as it is.
                                str = line;
                            }
                        }
                        else 
                        {    
                            if(line.equals(""))
                            {                                
                                // An empty appender list with logging turned on becomes ",STDOUT".
                                str = ",STDOUT";
                            }
                            else if(line.indexOf("STDOUT") == -1)
                            {
                                // Turning logging on appends STDOUT; for example, "info" becomes
                                // "info,STDOUT", and a list that already has STDOUT is left
                                // unchanged.
                                if(!line.equals("")){
                                    line = line+",";}
                                str = line+"STDOUT";
                            }
                            else 
                            {
                                str=line;
                            }
                        }
                    }
                                        
                    buff.append(key+"="+str).append("\n");
                }
                else buff.append(line).append("\n");
            }
            
            // Trimming removes the final newline, so the rewritten file ends without one.
            String fileContent = buff.toString().trim();
            FileWriter writer = new FileWriter(SPY_CONF);
            writer.write(fileContent);
            writer.flush();
            writer=null;
        } catch(Exception e) {e.printStackTrace();}
    }
    
    /*
     * checks whether P6Spy is running.
     */
    public static boolean isSPYRunning()
    {
        try
        {
            // database_params.conf is read from the root directory, and P6Spy counts as running
            // only when its driver class is the configured driver.
            DBParamsParser dbParams = DBParamsParser.getInstance(new File(PureUtils.rootDir+"conf"+File.separator+"database_params.conf"));
            
            if(dbParams.getDriverName().equals("com.p6spy.engine.spy.P6SpyDriver"))
            {
                return true;
            }            
            return false;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            // Any failure while reading the parameters is reported as not running.
            return false;
        }
    }
}
