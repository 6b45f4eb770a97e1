package com.adventnet.nms.webclient.sysadmin;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * This class does the filtering operation for the generated P6Spy log file and sends
 * the filtered data to the display JSP page.
 * 
 */

public class SPYLogParser {
    
    /**
     * Once set, this flag ends reading on this instance and every later call, because nothing
     * resets it.
     */
    boolean breakFlag = false;
    
    /*
     * returns the filtered datas based on the filter preferences.
     */
    
    public String getFilterDatas(String logPth,String filt,String connID,String startTime,String endTime)
    {
        BufferedReader br = null;
        try
        {
            br = new BufferedReader(new FileReader(logPth));
            String line=null;
            String filtDatas = null;
            String categoryDatas = null;
                        
            StringBuffer sb = new StringBuffer();
            
            // Each log line is expected to be pipe separated with the category between pipes, for
            // example |statement|.
            while((line=br.readLine()) != null && !breakFlag)
            {
            	//for all categories
                if(filt.equals("All"))
                {
                    if(line==null || line.equals(""))
                        continue;
                    filtDatas = getAllDatas(line,connID,startTime,endTime);
                    if(filtDatas!=null && !filtDatas.equals(""))
                        sb.append(filtDatas).append("\n");
                }
                else
                {
                    //for a category filter
                    int categoryIndex = line.indexOf("|"+filt+"|");
                    if(categoryIndex != -1)
                    {
                        if(line==null || line.equals(""))
                            continue;
                        categoryDatas = getCategoryDatas(categoryIndex,line,startTime,endTime,connID);
                        if(categoryDatas!=null && !categoryDatas.equals(""))
                            sb.append(categoryDatas).append("\n");
                    }
                }
            }
            if(sb.length() == 0)
            {
                // The caller gets this text, not an empty string, when nothing matches; null means
                // the file could not be read.
                sb.append("No data available for the specified filter preferences").append("\n");
            }
            
            return sb.toString();
        }
        
        catch(Exception e)
        {
            e.printStackTrace();
            return null;
        }
        finally
        {
            if(br != null)
            {
                try
                {
                    br.close();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
    
    
    /*
     * returns the datas for all categories.
     */
    
    public String getAllDatas(String line,String connID,String startTime,String endTime)
    {
        //if connectionId is specified.
        if(connID !=null && !connID.equals(""))
        {
            // if time interval is specified.
            if(startTime !=null && !startTime.equals(""))
            {
                return getTimeIntervalDatas(line,connID,startTime,endTime);
            }
            //if no time interval is specified.
            return getDatasConnectionId(line,connID);
        }
        //if connectionId is not specified and no time interval is specified.
        else if(startTime == null || startTime.equals(""))
            return line;        
        return getCategoryIntervalDatas(line,startTime,endTime);
        
    }
    
    /*
     * returns filtered datas for a category filter
     */
    
    public String getCategoryDatas(int index,String line,String startTime,String endTime,String connID)
    {
        //if connectionId is specified.
        if(connID !=null && !connID.equals(""))
        {
            // if time interval is specified.
            if(startTime !=null && !startTime.equals(""))
            {
                return getCategorySpecificDatas(index,line,startTime,endTime,connID);                    
            }
            //if no time interval is specified.
            return getConnectionIdDatas(index,line,connID);
        }
        //if connectionId is not specified and no time interval is specified.
        else if(startTime == null || startTime.equals(""))
            return line;        
        return getCategoryIntervalDatas(line,startTime,endTime);
    }
    
    /*
     * returns the datas for category specific with the connID and time interval.
     */
    
    
    public String getCategorySpecificDatas(int index,String line,String startTime,String endTime,String connID)
    {
        // The whole field between the previous pipe and the category's pipe is compared as the
        // connection id.
        String str = line.substring(line.lastIndexOf("|",index-1)+1,index);
        if(str.equals(connID))
        {
            return getCategoryIntervalDatas(line,startTime,endTime);
        }
        return null;        
    }
    
    /*
     * returns the filtered datas with a connectionId.
     */
    
    public String getConnectionIdDatas(int index,String line,String connID)
    {
        String str = line.substring(line.lastIndexOf("|",index-1)+1,index);
        if(str.equals(connID))
            return line;
        return null;
    }
    
    
    /*
     * returns the filtered data in the given time interval
     */
    
    public String getCategoryIntervalDatas(String line,String startTime,String endTime) 
    {
        if(line !=null)
        {
            // The timestamp is taken as 15 characters from the first '-', and start and end are
            // compared as strings, which only orders correctly for same-width fields.
            int dateIndex = line.indexOf("-");
            if(dateIndex == -1)
                return null;
            String str = line.substring(dateIndex,dateIndex+15);
            dateIndex = startTime.indexOf("-");
            if(dateIndex == -1)
                return null;
            String boundTime = startTime.substring(dateIndex,dateIndex+15);
            if(boundTime.compareTo(str) <= 0)
            {
                dateIndex = endTime.indexOf("-");
                // If endTime has no '-' this index is -1 and the substring throws, caught as a
                // null result by getFilterDatas.
                boundTime = endTime.substring(dateIndex,dateIndex+15);
                if(boundTime.compareTo(str) >= 0)
                {
                    return line;
                }
                else
                {
                    // Past the end time, reading stops unless the line is debug or info, which may
                    // sit out of order.
                    if((line.indexOf("|debug|") == -1) && (line.indexOf("|info|") == -1))
                    {
                        breakFlag = true;// past the end time: stop reading unless it is a debug/info line
                    }
                    return null;
                }
            }
            else
                return null;
        }
        else 
            return null;
    }
    
    /*
     * returns the datas with the time interval and a connectionId.
     */    
    
    public String getTimeIntervalDatas(String line,String connID,String startTime,String endTime)
    {
        // Categories are tried in fixed order, so a line naming several is judged by the first
        // found.
        int catBatIndex = line.indexOf("|batch|");
        if(catBatIndex != -1)
        {
           return getCategorySpecificDatas(catBatIndex,line,startTime,endTime,connID);
        }
        int catComIndex = line.indexOf("|commit|");
        if(catComIndex != -1)
        {
           return getCategorySpecificDatas(catComIndex,line,startTime,endTime,connID);
        }
        int catStaIndex = line.indexOf("|statement|");
        if(catStaIndex != -1)
        {
           return getCategorySpecificDatas(catStaIndex,line,startTime,endTime,connID);
        }
        int catResIndex = line.indexOf("|result|");
        if(catResIndex != -1)
        {
           return getCategorySpecificDatas(catResIndex,line,startTime,endTime,connID);
        }
        return null;                
    }
    
    /*
     * returns the datas for a particular connectionID.
     */
    
    public String getDatasConnectionId(String line,String connID)
    {
        int conBatIndex = line.indexOf("|batch|");
        if(conBatIndex != -1)
        {
            return getConnectionIdDatas(conBatIndex,line,connID);
        }
        int conComIndex = line.indexOf("|commit|");
        if(conComIndex != -1)
        {
            return getConnectionIdDatas(conComIndex,line,connID);
        }
        int conStaIndex = line.indexOf("|statement|");
        if(conStaIndex != -1)
        {
            return getConnectionIdDatas(conStaIndex,line,connID);
        }
        int conResIndex = line.indexOf("|result|");
        if(conResIndex != -1)
        {
            return getConnectionIdDatas(conResIndex,line,connID);
        }
        return null;           
    }
    
}
