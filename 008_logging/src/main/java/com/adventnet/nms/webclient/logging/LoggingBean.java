package com.adventnet.nms.webclient.logging;

import org.apache.struts.action.ActionForm;

/**
 * The form bean of the logging pages. For the log files, one entry per file
 * in each array: name, maximum lines, file count, lines cached and log level.
 * For the log users of nmsout.txt and nmserr.txt: their names, log levels and
 * whether they log.
 */
public class LoggingBean extends ActionForm
{
    private String[] fileName;
    private String[] maxLines;
    private String[] fileCount;
    private String[] cache;
    private String[] logLevel;
    private String[] nmsoutName;
    private String[] nmsoutLogLevel;
    private String[] nmsoutEnabled;
    private String[] nmserrName;
    private String[] nmserrLogLevel;
    private String[] nmserrEnabled;

    public String[] getFileName()
    {
        return fileName;
    }

    public void setFileName(String[] fileName)
    {
        this.fileName = fileName;
    }

    public String[] getMaxLines()
    {
        return maxLines;
    }

    public void setMaxLines(String[] maxLines)
    {
        this.maxLines = maxLines;
    }

    public String[] getFileCount()
    {
        return fileCount;
    }

    public void setFileCount(String[] fileCount)
    {
        this.fileCount = fileCount;
    }

    public String[] getCache()
    {
        return cache;
    }

    public void setCache(String[] cache)
    {
        this.cache = cache;
    }

    public String[] getLogLevel()
    {
        return logLevel;
    }

    public void setLogLevel(String[] logLevel)
    {
        this.logLevel = logLevel;
    }

    public String[] getNmsoutName()
    {
        return nmsoutName;
    }

    public void setNmsoutName(String[] nmsoutName)
    {
        this.nmsoutName = nmsoutName;
    }

    public String[] getNmsoutLogLevel()
    {
        return nmsoutLogLevel;
    }

    public void setNmsoutLogLevel(String[] nmsoutLogLevel)
    {
        this.nmsoutLogLevel = nmsoutLogLevel;
    }

    public String[] getNmsoutEnabled()
    {
        return nmsoutEnabled;
    }

    public void setNmsoutEnabled(String[] nmsoutEnabled)
    {
        this.nmsoutEnabled = nmsoutEnabled;
    }

    public String[] getNmserrName()
    {
        return nmserrName;
    }

    public void setNmserrName(String[] nmserrName)
    {
        this.nmserrName = nmserrName;
    }

    public String[] getNmserrLogLevel()
    {
        return nmserrLogLevel;
    }

    public void setNmserrLogLevel(String[] nmserrLogLevel)
    {
        this.nmserrLogLevel = nmserrLogLevel;
    }

    public String[] getNmserrEnabled()
    {
        return nmserrEnabled;
    }

    public void setNmserrEnabled(String[] nmserrEnabled)
    {
        this.nmserrEnabled = nmserrEnabled;
    }
}
