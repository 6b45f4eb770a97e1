package com.adventnet.nms.webclient.sysadmin;

import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Vector;

/**
 * Returns the tail of a log file under the installation root by reading it backwards one byte at a
 * time.
 */
public class LogParserUtil {
	RandomAccessFile raf = null;
	long fileLength = 0;
	String path = null;

	public LogParserUtil() throws Exception{
	}

/**
 * This function returns the specified number of lines of particular file
 */
public Vector getLines(String logFileName, int lines) throws Exception {

	readFile(logFileName);

	int linecounter = 0;
	// add a line to the counter to compensate
	lines = lines + 1;

	//lines collected from the end of the file, oldest first
	Vector vecLines = new Vector();
	//start before the last byte of the file so the file is read in reverse order
	String strLine = new String();
	// Worked example: "a\nb\n" with lines=1 yields ["b", ""]. The extra counted break covers the
	// empty text after the trailing newline.
	fileLength = fileLength - 1;
	try{
	do{
		raf.seek(fileLength);
		byte readByte = raf.readByte();
		//determine a  new line
		if(((char)readByte == '\r')||((char)readByte == '\n')) {
			// A "\r\n" pair counts as one break. Near the start of the file this seek can go
			// negative.
			raf.seek(fileLength - 1);
			if(((char)readByte == '\n') && ((char)raf.readByte() == '\r')) {
				fileLength--;
			}

				linecounter++;
				if(!(strLine.equals(null)))
				vecLines.add(0,strLine);
				strLine = "";
			}
			else {
		 // Each byte maps to one char, so the output follows the file's bytes and not a charset
		 // decoding.
		 strLine = ((char)readByte) + strLine;
		}
		// Once past byte 0, the next seek throws IOException, which ends the loop without adding
		// the text collected so far.
		fileLength--;
	}while(linecounter < lines);
	}catch(IOException ioe){
//ignore : used for breaking out of the loop for the last line

	}catch(Exception e){
		throw e;
	}finally{
		raf.close();
	}
	return vecLines;
} //end of method getLines

private void readFile(String fileName) throws Exception {

	setPathOfFile(fileName);
	// Canonical paths resolve ".." and links. The trailing separator keeps "/opt/app2" from
	// matching the root "/opt/app".
	String basePath = new File(NmsUtil.getAIM_ROOT() + File.separator).getCanonicalPath();
	if(!basePath.endsWith(File.separator)) {
		basePath = basePath + File.separator;
	}
	String targetPath = new File(path).getCanonicalPath();
	if(!targetPath.startsWith(basePath)) {
		throw new IOException("Log file is outside the installation directory: " + fileName);
	}
	raf = new RandomAccessFile(path,"r");
	fileLength = raf.length();
	raf.seek(fileLength); // added to move the pointer to end of the file
}

private void setPathOfFile(String fileName)
{
    String aimRoot = NmsUtil.getAIM_ROOT();
    path = aimRoot + File.separator + fileName;

} //end of method setPathOfFile

}
