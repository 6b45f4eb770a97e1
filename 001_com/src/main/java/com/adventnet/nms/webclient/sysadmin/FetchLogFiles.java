/*
 * Collects the log files found under a set of directories relative to the installation root. It
 * maps each bare file name to its relative path, written with forward slashes. getLogFileNames
 * starts from the directories NmsLogMgr reports and adds three fixed ones when they are absent. It
 * then lists each directory plus one level of subdirectories, fills the htLogFileList field and
 * returns it.
 */
package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class FetchLogFiles {

	Vector getLogsDir = new Vector();
	Vector logFileList;
	/**
	 * Keyed by bare file name, so two files with the same name in different directories keep only
	 * the path put last; entries also accumulate across repeated calls on one instance.
	 */
	Hashtable htLogFileList = new Hashtable();

	/**
	 * Get log file names
	 * @return Hashtable
	 */
	public Hashtable getLogFileNames() {

		String newPath = "logs";
		String apachePath = "apache"+File.separator+"logs";
		String tomcatPath = "apache"+File.separator+"tomcat"+File.separator +"logs";

		getLogsDir = NmsLogMgr.getRelativelogDirectories();
		if(!getLogsDir.contains(newPath))
			getLogsDir.addElement(newPath);

		if(!getLogsDir.contains(apachePath))
			getLogsDir.addElement(apachePath);

		if(!getLogsDir.contains(tomcatPath))
			getLogsDir.addElement(tomcatPath);
		for(int i=0;i<getLogsDir.size();i++) {
			String strLogsDir = getLogsPath((String)getLogsDir.elementAt(i));
			File files[] = new File(strLogsDir).listFiles();
			// listFiles returns null when the path is missing or is not a directory, so such
			// entries are skipped.
			if(files == null)
				continue;
			String simpleLogFile = "";
			for(int j=0;j<files.length;j++) {
				if(files[j].isFile()) {
					simpleLogFile = (String)getLogsDir.elementAt(i) + File.separator + files[j].getName();
					// Rewrites separators, e.g. logs\sub\a.txt becomes logs/sub/a.txt; with no
					// backslash the loop never runs and the path is kept as built.
					int backslash = simpleLogFile.indexOf("\\");
					String filePath = "";
					int segmentStart = 0;
					// convert backslashes to forward slashes
					while(backslash != -1)
					{
						filePath = filePath+simpleLogFile.substring(segmentStart,backslash)+"/";
						segmentStart = backslash+1;
						backslash = simpleLogFile.indexOf("\\",segmentStart);
						if(backslash == -1)
						{
							filePath = filePath+simpleLogFile.substring(segmentStart,simpleLogFile.length());
							simpleLogFile = filePath;
						}
					}
					htLogFileList.put(files[j].getName(),simpleLogFile);
				} else if(files[j].isDirectory()) {
					File subDirFiles[] = files[j].listFiles();
					if(subDirFiles == null)
						continue;
					for(int k=0;k<subDirFiles.length;k++) {
						// Every entry of the subdirectory is recorded, whatever its type, and
						// deeper levels are not listed.
						simpleLogFile = (String)getLogsDir.elementAt(i) + File.separator + files[j].getName()+ File.separator + subDirFiles[k].getName();
						int backslash = 0;
						String filePath = "";
						backslash = simpleLogFile.indexOf("\\");
						int segmentStart = 0;
						while(backslash != -1)
						{
							filePath = filePath+simpleLogFile.substring(segmentStart,backslash)+"/";
							segmentStart = backslash+1;
							backslash = simpleLogFile.indexOf("\\",segmentStart);
							if(backslash == -1)
							{
								filePath = filePath+simpleLogFile.substring(segmentStart,simpleLogFile.length());
								simpleLogFile = filePath;
							}
						}
						htLogFileList.put(subDirFiles[k].getName(),simpleLogFile);
					}
				}
			}
		}
		return htLogFileList;
	}

	private String getLogsPath(String src) {
		String AIM_ROOT = NmsUtil.getAIM_ROOT();
		return AIM_ROOT + File.separator + src;
	}
}
