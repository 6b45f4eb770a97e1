/*
 * Runs the client side of a service-pack update conversation in which each server reply arrives as
 * a serialized byte array and is answered with the next request. process reads an int message code
 * from the reply and dispatches to a handler, and that handler builds the next outgoing message,
 * which begins with its own int code. The exchange goes from a status query, to a server verdict
 * with user or automatic choices, to a file download in offset-addressed frames, and ends at
 * install or revert exit statuses. State shared across calls tracks the last request, the current
 * file offset and size, and retry counts, and a temp list file written by one step drives later
 * downloads.
 */
package com.adventnet.tools.sum.client.session;

import com.adventnet.tools.sum.client.util.SUMClientUtil;
import com.adventnet.tools.sum.common.api.SUMAPIManager;
import com.adventnet.tools.sum.common.util.SUMUtil;
import com.adventnet.tools.sum.log.SUMLogManager;
import com.adventnet.tools.sum.transport.session.SUMIOAndDataAnalyzer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

public class SUMClientIOAndDataAnalyzer implements SUMIOAndDataAnalyzer
{

	/**
	 * Chunk size sent with each download request; init may replace it, and each file-info reply
	 * (code 4) overwrites it with the server's value.
	 */
	private int BUFFER_SIZE = 8192;

	/**
	 * Retries allowed per frame; since the check is retryCount <= MAX_RETRY_COUNT, the default 5
	 * permits six resends of the same offset before giving up.
	 */
	private int MAX_RETRY_COUNT = 5;

	private boolean diskSpaceCheckEnabled = true;

	/**
	 * Full local path of the file being downloaded; downloadNextFrame writes into it and
	 * downloadNext takes its last path segment to find the next list entry.
	 */
	private String patchFileName = null;

	/**
	 * Count of frames written, used only to number frames in log messages.
	 */
	private long downloadedFrame = 0l;;

	private long startTime = 0l;

	/**
	 * Byte offset of the next frame to request and write; it is reset to 0 per file and advanced
	 * by each frame's length.
	 */
	private long filePos = 0l;

	private long fileSize = 0l;

	/**
	 * Code of the last outgoing request, which decides how a null reply is handled; frame requests
	 * leave it at 5 because startDownLoad sets it once.
	 */
	private int lastRequest = -1;

	/**
	 * Resend count for the current frame, reset to 0 whenever a frame arrives.
	 */
	private int retryCount = 0;

	private boolean autoUpdate = false;

	private boolean smartRevert = false;

	private boolean autoRevert = false;

	/**
	 * Initializes the buffer size and other parameters.
	 */
	public void init(Properties props)
	{
		// Values are read as Strings, so a missing key yields null, which makes parseInt throw and
		// Boolean.valueOf return false.
		String frameSize = (String) props.get("BufferSize");
		String retryCount = (String) props.get("MaxRetryCount");
		String dsCheck = (String) props.get("DiskSpaceCheckEnabled");
		String auto = (String) props.get("AutoUpdate");
		String revert = (String) props.get("SmartRevert");
		String autoRev = (String) props.get("AutoRevert");
		int size = 0;
		// Both parses share one try, so a non-numeric BufferSize also skips the MaxRetryCount
		// parse and leaves its default.
		try
		{
			size = Integer.parseInt(frameSize);
			MAX_RETRY_COUNT = Integer.parseInt(retryCount);
		}
		catch (NumberFormatException excp)
		{
		}
		// A zero or unparsable size keeps the 8192 default and only logs a failure.
		if (size > 0)
		{
			BUFFER_SIZE = size;
		}
		else
		{
			SUMLogManager.fail("The buffer size value in conf file is 0. Using default buffer size 8192 bytes");
		}
		// Boolean.valueOf is true only for "true" in any case, so an absent DiskSpaceCheckEnabled
		// key turns the check off despite the field's true default.
		diskSpaceCheckEnabled = Boolean.valueOf(dsCheck);
		autoUpdate = Boolean.valueOf(auto);
		smartRevert = Boolean.valueOf(revert);
		autoRevert = Boolean.valueOf(autoRev);
	}

	/**
	 * process the data and the return the server's response.
	 * 
	 * @return byte [ ] a byte array of data what server should get(protocol data) null is returned if any exception occurred
	 */
	public synchronized byte[] process(byte data[])
	{
		ObjectInputStream ois = null;
		try
		{
			// A null reply means the server sent nothing for the previous request, so handling
			// depends on lastRequest rather than on a message code.
			if (data == null)
			{
				if (lastRequest == 2)
				{
					SUMClientUtil.showError("Unable to get Service Pack details from server", "DownLoad Error");
					SUMLogManager.fail("Unable to get Service Pack details from server");
					SUMClientUtil.setExitStatus(100);
					return null;
				}
				else if (lastRequest == 3)
				{
					SUMClientUtil.showError("Unable to download Service Pack from server", "DownLoad Error");
					SUMLogManager.fail("Unable to download Service Pack from server");
					SUMClientUtil.setExitStatus(100);
					return null;
				}
				else if (lastRequest == 5)
				{
					// Resends the request for the same filePos; downloadNextFrame(null) writes
					// nothing and rebuilds a code 5 message at the unchanged offset.
					if (retryCount <= MAX_RETRY_COUNT && filePos != fileSize)
					{
						SUMLogManager.fail("Unable to download frame " + (downloadedFrame + 1) + "of Service Pack from server. Retrying");
						retryCount++;
						return downloadNextFrame(null);
					}
					else
					{
						SUMLogManager.fail("Unable to download frame " + downloadedFrame + "of Service Pack from server. Retry also failed");
						// Retries are exhausted, so a revert is requested instead of an exit
						// status.
						SUMClientUtil.setRevert(true);
						return null;
					}
				}
				else if (lastRequest == 7)
				{
					SUMClientUtil.showError("Unable to get install details from server", "No Install Details");
					SUMLogManager.fail("Unable to get install details from server");
					SUMClientUtil.setExitStatus(100);
					return null;
				}

			}
			// The reply is decoded through a stream that only resolves String, ArrayList and
			// String[], which are the only object types the branches below read.
			ois = createObjectInputStream(data);
			int read = ois.readInt();
			// Code 1 asks the client to report its current patch state.
			if (read == 1)
			{
				return sendPatchStatus();
			}
			else if (read == 2)
			{
				// Fields must be read in exactly the order the server wrote them: status, message,
				// download flag, pack list, patch type status.
				int status = ois.readInt();
				String message = (String) ois.readObject();
				boolean downloadEnabled = ois.readBoolean();
				ArrayList list = (ArrayList) ois.readObject();
				int patchTypeStatus = ois.readInt();
				message = getDetailedMessage(status, message, list, patchTypeStatus);
				// Writes the pack list to a temp file before deciding, because the download path
				// later reads that file to pick file names.
				dumpPPMInfo(list, patchTypeStatus);
				return processPatchStatus(status, message, downloadEnabled);
			}
			else if (read == 4)
			{
				// Status 10 and 12 end the exchange with an error dialog and no further request.
				int fileStatus = ois.readInt();
				if (fileStatus == 10)
				{
					SUMClientUtil.showError("Service Pack file not found in server", "File not found in Server");
					return null;
				}
				if (fileStatus == 12)
				{
					SUMClientUtil.showError("Unable to get the Service Pack file.Permission denied", "Permission denied");
					return null;
				}
				long filesize = ois.readLong();
				long numOfPDU = ois.readLong();
				// The server's frame size replaces the local one, so the download details shown
				// and logged use the server's value.
				BUFFER_SIZE = ois.readInt();
				String fileName = (String) ois.readObject();
				return startDownLoad(filesize, numOfPDU, fileName);
			}
			else if (read == 6)
			{
				// Code 6 carries one frame, prefixed by its length; a received frame resets the
				// retry counter for the next frame.
				int fileLen = ois.readInt();
				byte[] contents = new byte[fileLen];
				ois.readFully(contents);
				retryCount = 0;
				return downloadNextFrame(contents);
			}
			else if (read == 8)
			{
				// Code 8 carries install details as a String array, and the exchange ends with an
				// exit status and no reply.
				String[] details = (String[]) ois.readObject();
				writeInstallDetails(details);
			}

			ois.close();

		}
		catch (Exception excp)
		{
			// Any decode or handler failure requests a revert and sets exit status 100, and no
			// reply is sent.
			SUMClientUtil.setRevert(true);
			SUMLogManager.fail("Exception while getting file contents", excp);
			SUMClientUtil.setExitStatus(100);
		}
		return null;
	}

	/**
	 * Builds an ObjectInputStream that only resolves class descriptors for String, ArrayList and
	 * String[], and throws InvalidClassException for any other class and for every proxy class.
	 * Primitive reads such as readInt do not pass through resolveClass. ArrayList contents must
	 * also be of these types, or deserialization fails inside process's catch.
	 */
	private static ObjectInputStream createObjectInputStream(byte data[]) throws IOException
	{
		return new ObjectInputStream(new ByteArrayInputStream(data))
		{
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				String name = desc.getName();
				if (!"java.lang.String".equals(name) && !"java.util.ArrayList".equals(name) && !"[Ljava.lang.String;".equals(name))
				{
					throw new InvalidClassException(name, "Unexpected class in server response");
				}
				return super.resolveClass(desc);
			}

			protected Class resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
			{
				throw new InvalidClassException("Unexpected proxy class in server response");
			}
		};
	}

	/**
	 * Builds request code 2 from the product data held by SUMAPIManager; lastRequest is set so
	 * that a null reply shows the service pack details error.
	 */
	private byte[] sendPatchStatus() throws Exception
	{
		byte clientPatchStatus[] = null;
		SUMAPIManager apimgr = SUMAPIManager.getInstance();
		String latestVersion = apimgr.getCurrentPatchVersion();
		String displayVersion = apimgr.getCurrentPatchDisplayVersion();
		String productName = apimgr.getProductName();
		String productVersion = apimgr.getProductVersion(productName);
		String productContext[] = apimgr.getCurrentPatchContexts();
		String moduleName = apimgr.getModuleName(productName, productVersion);
		String[] fpVersions = apimgr.getFeaturePackVersions();
		String[] indfpVersions = apimgr.getIndependentFeaturePackVersions();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oop = null;
		oop = new ObjectOutputStream(baos);
		oop.writeInt(2);
		lastRequest = 2;
		// The order of these eight objects is the wire layout the server expects and must not be
		// changed.
		oop.writeObject(productName);
		oop.writeObject(productVersion);
		oop.writeObject(latestVersion);
		oop.writeObject(productContext);
		oop.writeObject(moduleName);
		oop.writeObject(displayVersion);
		oop.writeObject(fpVersions);
		oop.writeObject(indfpVersions);
		oop.flush();
		clientPatchStatus = baos.toByteArray();
		if (oop != null)
			oop.close();
		if (baos != null)
			baos.close();
		return clientPatchStatus;
	}

	/**
	 * Turns the server's verdict into a user or automatic decision. Status 0 means no update, 1 a
	 * compatible newer pack, 2 an incompatible newer pack, and 3 a pack the server does not know.
	 * Option 402 is the accepting answer (auto modes force it), while 405 and 406 are internal
	 * markers for download and revert. Every branch that does not end on 405 or 406 returns null
	 * and leaves only an exit status.
	 */
	private byte[] processPatchStatus(int status, String message, boolean downloadEnabled) throws Exception
	{
		int option = -1;
		String mes = null;
		String det = null;
		SUMClientUtil.setDownloadStatus(502);
		if (status == 0)
		{
			SUMClientUtil.deleteInstallTmpFile(); // no updates just delete the file
			SUMLogManager.log(message);
			return null;
		}
		else if (status == 1)
		{
			SUMLogManager.log(message);
			if (!downloadEnabled)
			{
				mes = "The Service Pack version in the server is different but compatible. Start with current setup ?";
				det = SUMUtil.getString("The Service Pack in the current application is older than that in the server but they are compatible. i.e. you will not have any problem in running the application due to the difference in the Service Pack versions. Now you can either continue starting the client or stop here. If you stop here you can update the Service Pack manually and then restart the application.") + "\n" + SUMUtil.getString("Reason:") + "\n" + message;

				if (!autoUpdate)
				{
					option = SUMClientUtil.confirmMessage(mes, det, "Compatible Service Pack Version", 401);
				}
				else
				{
					option = 402;
				}

				// For a compatible pack with no download, accepting keeps the install temp file
				// and exits with 101, while declining deletes it and exits with 102.
				if (option == 402)
				{

					SUMClientUtil.setExitStatus(101);
					return null;
				}
				else
				{
					SUMClientUtil.deleteInstallTmpFile();
					SUMClientUtil.setExitStatus(102);
					return null;
				}
			}
			else
			{
				mes = "The Service Pack version in the server is different but compatible. Download and apply the new version ?";
				det = SUMUtil.getString("The Service Pack in the current application is older than that in the server but they are compatible. i.e. you will not have any problem in running the application due to the difference in the Service Pack versions. Now you can either download and apply the Service Pack in the application or continue with the current setup. If you opt to download and apply, it will be done automatically by the update manager. If you opt not to download, the client will be started.") + "\n" + SUMUtil.getString("Reason:") + "\n" + message;
				if (!autoUpdate)
				{
					option = SUMClientUtil.confirmMessage(mes, det, "Download New Service Pack", 401);
				}
				else
				{
					option = 402;
				}

				// Declining the optional download starts the client as it is (101), and accepting
				// goes on to the download below.
				if (option != 402)
				{
					SUMClientUtil.deleteInstallTmpFile();
					SUMClientUtil.setExitStatus(101);
					return null;
				}
				else
				{
					option = 405;
				}

			}

		}
		else if (status == 2)
		{
			SUMLogManager.log(message);
			if (!downloadEnabled)
			{
				mes = "The Service Pack version in the server is different and not compatible.";
				det = SUMUtil.getString("The Service Pack in the current application is older than that in the server and they are not compatible. i.e. you will have some problems in running the application due to the difference in the Service Pack versions. You must apply the Service Pack manually and restart the application.") + "\n" + SUMUtil.getString("Reason:") + "\n" + message;
				// The user's answer is ignored because with no download allowed the only outcome
				// is exit status 102.
				option = SUMClientUtil.confirmMessage(mes, det, "Incompatible Service Pack Version", 400);

				SUMClientUtil.setExitStatus(102);
				return null;

			}
			else
			{
				mes = "The Service Pack version in the server is different and not compatible. Download and apply the new version ?";
				det = SUMUtil.getString("The Service Pack in the current application is older than that in the server and they are not compatible. i.e. you will have some problems in running the application due to the difference in the Service Pack versions. Now you can either download and apply the Service Pack in the application or quit the application. If you opt to download and apply, it will be done automatically by the update manager. If you opt not to download, the client will quit. Then you must apply the Service Pack manually and restart the application.") + "\n" + SUMUtil.getString("Reason:") + "\n" + message;
				if (!autoUpdate)
				{
					option = SUMClientUtil.confirmMessage(mes, det, "Download New Service Pack", 401);
				}
				else
				{
					option = 402;
				}

				// Declining a required download quits with 102, unlike the compatible case, which
				// exits with 101.
				if (option != 402)
				{
					SUMClientUtil.deleteInstallTmpFile();
					SUMClientUtil.setExitStatus(102);
					return null;
				}
				else
				{
					option = 405;
				}

			}
		}
		else if (status == 3)
		{
			SUMLogManager.log(message);
			// Without smartRevert an unknown pack is only reported, in a dialog or on standard
			// output in auto mode, and both temp files are removed.
			if (!smartRevert)
			{
				mes = "The server cannot recognize the Service Pack in the application.";
				det = message;
				if (!autoUpdate)
				{
					SUMClientUtil.showMessage(mes, det, "Unknown Service Pack");
				}
				else
				{
					System.out.println(SUMUtil.getString(mes) + " " + SUMUtil.getString(det));

				}
				SUMClientUtil.deleteInstallTmpFile();
				SUMClientUtil.deleteRevertTmpFile();
				SUMClientUtil.setExitStatus(102);
				return null;
			}
			else
			{
				mes = "The Service Pack version in the server is different and of lower version. Uninstall the Service Pack in the Application ?";
				det = SUMUtil.getString("The Service Pack in the current application is higher than that in the server and they are not compatible. i.e. you will have some problems in running the application due to the difference in the Service Pack versions. Now you can either uninstall the Service Pack in the application or quit the application. If you opt to uninstall, it will be done automatically by the update manager. If you opt not to download, the client will quit. Then you must uninstall the Service Pack manually and restart the application.") + "\n" + SUMUtil.getString("Reason:") + "\n" + message;

				// autoRevert, not autoUpdate, decides whether the uninstall is confirmed.
				if (!autoRevert)
				{
					option = SUMClientUtil.confirmMessage(mes, det, "Uninstall Service Pack", 401);
				}
				else
				{
					option = 402;
				}

				if (option != 402)
				{

					SUMClientUtil.deleteInstallTmpFile();
					SUMClientUtil.deleteRevertTmpFile();
					SUMClientUtil.setExitStatus(102);
					return null;
				}
				else
				{
					option = 406;
				}
			}

		}

		if (option == 405)
		{

			// getPPMSToDownload returns the insdet.tmp entries in reverse line order, so get(0) is
			// the file's last line; for lines "A,x" then "B,y" the first download is B.
			ArrayList ppmToDownload = getPPMSToDownload(true);
			return requestForDownLoad((String) ppmToDownload.get(0));

		}
		else if (option == 406)
		{
			return startReverting();
		}

		return null;
	}

	/**
	 * Builds request code 3 asking for one file by name, sending the current BUFFER_SIZE as the
	 * wanted frame size; the server answers with code 4 file details.
	 */
	private byte[] requestForDownLoad(String fileName) throws Exception
	{
		byte downloadRequest[] = null;
		SUMAPIManager apimgr = SUMAPIManager.getInstance();
		String productName = apimgr.getProductName();
		String productVersion = apimgr.getProductVersion(productName);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oop = null;
		oop = new ObjectOutputStream(baos);
		oop.writeInt(3);
		oop.writeObject(productName);
		oop.writeObject(productVersion);
		oop.writeInt(BUFFER_SIZE);
		oop.writeObject(fileName);
		oop.flush();
		lastRequest = 3;
		downloadRequest = baos.toByteArray();
		if (oop != null)
			oop.close();
		if (baos != null)
			baos.close();
		return downloadRequest;
	}

	/**
	 * Prepares the local file and sends the first frame request (code 5 at offset 0). It resets
	 * the offset, validates the path, handles an existing file, shows the details, checks disk
	 * space, and then creates the file. It returns null to stop when disk space is refused, or
	 * goes straight to the next file when an existing copy is kept.
	 */
	private byte[] startDownLoad(long fs, long nopdu, String filename) throws Exception
	{
		byte firstRequestData[] = null;
		fileSize = fs;
		filePos = 0l;
		String fileName = filename;
		String rootDir = SUMUtil.getSUMHome();
		rootDir = rootDir + File.separator + "Patch";
		File file = new File(rootDir + File.separator + fileName);
		// Canonical paths are compared so that a server-given name resolving outside the Patch
		// directory, for example one with "..", is rejected with exit status 100.
		if (!file.getCanonicalPath().startsWith(new File(rootDir).getCanonicalPath() + File.separator))
		{
			SUMClientUtil.setExitStatus(100);
			throw new Exception("Invalid Service Pack file name");
		}

		patchFileName = rootDir + File.separator + fileName;

		if (file.exists())
		{
			int selectedOption = -1;
			if (!autoUpdate)
			{
				selectedOption = SUMClientUtil.confirmMessage("File already exists. Do you want to overwrite it?", "", "File Already Exists", 401);
			}
			else
			{
				selectedOption = 402;
			}
			// Keeping the existing file skips its download entirely and moves to the next list
			// entry or to installing.
			if (selectedOption == 402)
			{
				file.delete();
			}
			else
			{
				return downloadNext();
			}
		}

		RandomAccessFile raf = null;
		StringBuffer stb = new StringBuffer();
		stb.append(SUMUtil.getString("File Name           :") + "  " + filename + "\n");
		stb.append(SUMUtil.getString("File Size           :") + "  " + fs + " " + SUMUtil.getString("bytes") + "\n");
		stb.append(SUMUtil.getString("Number of Buffers   :") + "  " + nopdu + "\n");
		stb.append(SUMUtil.getString("Size of Each Buffer :") + "  " + BUFFER_SIZE + SUMUtil.getString("bytes") + "\n");
		SUMLogManager.log(SUMUtil.getString("Service Pack File Details") + stb.toString());
		if (!autoUpdate)
		{
			SUMClientUtil.showMessage("Select \"Details\" to view the Service Pack information.", stb.toString(), "Service Pack Details");
		}
		if (diskSpaceCheckEnabled)
		{
			long availableSpace = SUMUtil.getDiskFreeSpace(SUMUtil.getSUMHome());
			// Requires the file size plus 256000 bytes; a 1,000,000 byte file needs 1,256,000
			// bytes free. Each accepting answer re-measures the space and loops until it is
			// enough.
			long requiredSpace = fs + 256000;
			while (requiredSpace > availableSpace)
			{
				String message = "There is not enough free space. To continue downloading, free-up the required space and select yes.";
				String details = SUMUtil.getString("Free Space required:") + " " + requiredSpace + " " + SUMUtil.getString("bytes") + "\n" + SUMUtil.getString("Available Free Space:") + " "
						+ availableSpace + " " + SUMUtil.getString("bytes");
				SUMLogManager.log(message);
				SUMLogManager.log(details);
				int option = SUMClientUtil.confirmMessage(message, details, "Insufficient Disk Space", 401);
				if (option == 402)
				{
					availableSpace = SUMUtil.getDiskFreeSpace(SUMUtil.getSUMHome());
				}
				else
				{
					SUMClientUtil.showError("There is not enough free space. Download Aborted", "Download Aborted");
					SUMLogManager.fail("There is not enough free space. Download Aborted");
					return null;
				}

			}
		}
		boolean mkdir = SUMUtil.createParentDirsIfNeeded(file);
		if (!mkdir)
		{
			SUMClientUtil.setExitStatus(100);
			throw new Exception("Unable to create the Patch directory");
		}
		file.createNewFile();
		SUMClientUtil.setDownloadFileDetails(filename, file.getPath(), fs, BUFFER_SIZE);

		startTime = System.currentTimeMillis();

		SUMClientUtil.setDownloadStatus(500);
		SUMClientUtil.setCancelOperation(true);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oop = null;
		oop = new ObjectOutputStream(baos);
		oop.writeInt(5);
		oop.writeLong(filePos);
		oop.flush();
		// Later frame requests come from downloadNextFrame, which leaves lastRequest at 5 so null
		// replies during the download take the retry path.
		lastRequest = 5;
		firstRequestData = baos.toByteArray();
		baos.close();
		if (oop != null)
			oop.close();
		return firstRequestData;
	}

	/**
	 * Writes a received frame at filePos and then either requests the next offset or finishes the
	 * file. With a null argument nothing is written and the same offset is requested again, which
	 * is how retries work. Example with fileSize 20000 and 8192-byte frames: offsets 0 and 8192
	 * are requested, then 16384, and a final 3616-byte frame brings filePos to 20000, which calls
	 * downloadNext.
	 */
	private byte[] downloadNextFrame(byte contents[]) throws Exception
	{
		byte nextFrameData[] = null;
		if (contents != null)
		{
			int fileLen = contents.length;
			// The file is opened for each frame and written at the tracked offset, so frames must
			// arrive in request order.
			RandomAccessFile raf = new RandomAccessFile(patchFileName, "rw");
			raf.seek(filePos);
			raf.write(contents);
			filePos += fileLen;
			raf.close();
			downloadedFrame++;
			SUMClientUtil.setDownloadAmount(filePos, fileSize);
		}
		if (filePos < fileSize)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream oop = null;
			oop = new ObjectOutputStream(baos);
			oop.writeInt(5);
			oop.writeLong(filePos);
			oop.flush();
			nextFrameData = baos.toByteArray();
			baos.close();
			if (oop != null)
				oop.close();
			return nextFrameData;
		}
		else
		{
			return downloadNext();
		}

	}

	/**
	 * Logs the finished file and advances to the entry after it in the download list. With list
	 * [B, A], finishing B (index 0) requests A, and finishing A (index 1, size 2) calls
	 * startInstalling. A name not in the list gives index -1, so the first entry is requested.
	 */
	private byte[] downloadNext() throws Exception
	{
		ArrayList ppmsToDownload = getPPMSToDownload(true);
		String patchName = patchFileName.substring(patchFileName.lastIndexOf(File.separator) + 1);
		int index = ppmsToDownload.indexOf(patchName);
		int size = ppmsToDownload.size();
		long endTime = System.currentTimeMillis();
		SUMLogManager.log("Service Pack File was successfuly downloaded.");
		SUMLogManager.log(SUMUtil.getString("Total time taken for download") + " " + ((endTime - startTime) / 1000) + " " + SUMUtil.getString("Seconds"));
		if (size > (index + 1))
		{
			return requestForDownLoad((String) ppmsToDownload.get(index + 1));
		}
		else
		{
			return startInstalling();
		}
	}

	private byte[] getInstallDetails() throws Exception
	{
		byte installDetailsRequest[] = null;
		SUMAPIManager apimgr = SUMAPIManager.getInstance();
		String productName = apimgr.getProductName();
		String productVersion = apimgr.getProductVersion(productName);
		String moduleName = apimgr.getModuleName(productName, productVersion);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oop = null;
		oop = new ObjectOutputStream(baos);
		oop.writeInt(7);
		oop.writeObject(productName);
		oop.writeObject(productVersion);
		oop.writeObject(moduleName);
		oop.flush();
		lastRequest = 7;
		installDetailsRequest = baos.toByteArray();
		if (oop != null)
			oop.close();
		if (baos != null)
			baos.close();
		return installDetailsRequest;
	}

	/**
	 * Writes each detail string on its own line to insdet.tmp and sets exit status 103; a null or
	 * empty array writes nothing and also sets progress status 106. DataOutputStream.writeBytes
	 * keeps only the low byte of each char.
	 */
	private byte[] writeInstallDetails(String[] details) throws Exception
	{
		int size = 0;

		if (details != null && (size = details.length) > 0)
		{
			String rootDir = SUMUtil.getSUMHome();
			rootDir = rootDir + File.separator + "Patch";
			String fileName = rootDir + File.separator + "insdet.tmp";
			File file = new File(fileName);
			if (!SUMUtil.createParentDirsIfNeeded(file))
			{
				SUMClientUtil.setExitStatus(100);
				SUMLogManager.fail("Unable to create file for storing the installation details");
				return null;
			}

			FileOutputStream fos = new FileOutputStream(file);

			DataOutputStream dos = new DataOutputStream(fos);
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < size; i++)
			{
				strBuf.append(details[i]);
				strBuf.append("\n");
			}
			dos.writeBytes(strBuf.toString());
			dos.close();
			fos.close();
			SUMClientUtil.setExitStatus(103);
			return null;
		}
		SUMLogManager.log("Installation details are null");
		SUMClientUtil.setProgressStatus(106);
		SUMClientUtil.setExitStatus(103);
		return null;

	}



	/**
	 * Builds the session-ending message, code 9 with no payload; it returns null if serialization
	 * fails.
	 */
	public byte[] close()
	{
		byte[] closeData = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		try
		{
			oos = new ObjectOutputStream(baos);
			oos.writeInt(9);
			oos.flush();
			closeData = baos.toByteArray();
		}
		catch (Exception e)
		{
			SUMLogManager.fail("Exception in sending CLOSE  to UMS Server", e);
			return null;
		}
		finally
		{
			try
			{
				baos.close();
				if (oos != null)
					oos.close();
			}
			catch (Exception ioe)
			{
				SUMLogManager.fail("Exception while closing connection");
			}
		}
		return closeData;
	}

	/**
	 * Patch type status 3 stores the list as revert details instead. Otherwise each String[] entry
	 * becomes one comma-joined line in insdet.tmp, whose first token getPPMSToDownload later reads
	 * as the file name. A null or empty list writes nothing and leaves any existing file
	 * untouched.
	 */
	private byte[] dumpPPMInfo(ArrayList details, int status) throws Exception
	{
		if (status == 3)
		{
			writeRevertDetails(details);
			return null;
		}
		int size = 0;

		if (details != null && (size = details.size()) > 0)
		{

			String rootDir = SUMUtil.getSUMHome();
			rootDir = rootDir + File.separator + "Patch";
			String fileName = rootDir + File.separator + "insdet.tmp";
			File file = new File(fileName);
			if (!SUMUtil.createParentDirsIfNeeded(file))
			{
				SUMClientUtil.setExitStatus(100);
				SUMLogManager.fail("Unable to create file for storing the installation details");
				return null;
			}

			FileOutputStream fos = new FileOutputStream(file);

			DataOutputStream dos = new DataOutputStream(fos);
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < size; i++)
			{
				String[] strArray = (String[]) details.get(i);
				int len = strArray.length;
				for (int j = 0; j < len; j++)
				{
					strBuf.append(strArray[j]);
					if (j != (len - 1))
					{
						strBuf.append(",");/* No I18N */
					}

				}
				strBuf.append("\n");
			}
			dos.writeBytes(strBuf.toString());
			dos.close();
			fos.close();
			return null;
		}
		return null;
	}

	/**
	 * Reads insdet.tmp and returns the first comma-separated token of each non-blank line,
	 * inserted at index 0 so the result is in reverse file order. A missing file returns null, and
	 * when install is true it also sets exit status 100. A read error prints the trace and returns
	 * whatever was collected so far.
	 */
	private ArrayList getPPMSToDownload(boolean install)
	{

		String rootDir = SUMUtil.getSUMHome();
		rootDir = rootDir + File.separator + "Patch";
		String fileName = rootDir + File.separator + "insdet.tmp";
		File file = new File(fileName);
		if (!(file.exists()))
		{
			if (install)
			{
				SUMClientUtil.setExitStatus(100);
				SUMLogManager.fail("Unable to read the file insdet.tmp");
				return null;
			}
			return null;
		}
		ArrayList list = new ArrayList();

		try
		{
			String ver = null;
			InputStreamReader finp = new InputStreamReader(new FileInputStream(file));
			BufferedReader lData = new BufferedReader(finp);
			String dataBuffer;
			while ((dataBuffer = lData.readLine()) != null)
			{

				if ((dataBuffer.trim()).equals(""))
				{
					continue;
				}
				String string = dataBuffer.trim();
				StringTokenizer stoken = new StringTokenizer(string, ",");
				ver = stoken.nextToken();
				list.add(0, ver);
			}
			finp.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Ends the exchange by setting exit status 103 without sending a reply.
	 */
	private byte[] startInstalling() throws Exception
	{

		SUMClientUtil.setExitStatus(103);
		return null;
	}

	/**
	 * Removes the install list and sets exit status 107 so the revert is handled after this
	 * session.
	 */
	private byte[] startReverting() throws Exception
	{
		SUMClientUtil.deleteInstallTmpFile();
		SUMClientUtil.setExitStatus(107);
		return null;
	}

	/**
	 * Writes each list element, cast to String, as one line of revdet.tmp; an empty or null list
	 * creates an empty file instead. Both paths set exit status 103.
	 */
	private byte[] writeRevertDetails(ArrayList list) throws Exception
	{
		int size = 0;
		String rootDir = SUMUtil.getSUMHome();
		rootDir = rootDir + File.separator + "Patch";
		String fileName = rootDir + File.separator + "revdet.tmp";
		File file = new File(fileName);
		if (list != null && (size = list.size()) > 0)
		{
			if (!SUMUtil.createParentDirsIfNeeded(file))
			{
				SUMClientUtil.setExitStatus(100);
				SUMLogManager.fail("Unable to create file for storing the uninstallation details");
				return null;
			}

			FileOutputStream fos = new FileOutputStream(file);

			DataOutputStream dos = new DataOutputStream(fos);
			StringBuffer strBuf = new StringBuffer();
			for (int i = 0; i < size; i++)
			{
				strBuf.append((String) list.get(i));
				strBuf.append("\n");
			}
			dos.writeBytes(strBuf.toString());
			SUMClientUtil.setExitStatus(103);
			return null;
		}

		file.createNewFile();
		SUMClientUtil.setExitStatus(103);
		return null;

	}

	/**
	 * Appends the names of the packs to download to the server message, except for patch type
	 * status 3, status 3, or an empty list, which return the message unchanged. Only the first
	 * element of each String[] is used, cut at its first comma. For entries {"SP2,extra"} and
	 * {"FP1"}, the added text is "SP2\nFP1".
	 */
	private String getDetailedMessage(int status, String message, ArrayList list, int patchTypeStatus)
	{

		String addMessage;
		if (patchTypeStatus == 3)
		{
			return message;
		}
		if ((list == null) || (list.isEmpty()))
		{
			return message;
		}
		int size = list.size();
		addMessage = "";
		for (int i = 0; i < size; i++)
		{
			String[] str = (String[]) list.get(i);
			int len = 1;
			for (int j = 0; j < len; j++)
			{
				String s = str[j];
				int index = s.indexOf(",");
				if (index != -1) // Message item contains , inbetween.
				{
					s = s.substring(0, index);
				}
				if (i == 0)
				{
					addMessage = s;
				}
				else
				{
					addMessage = addMessage + "\n" + s;
				}

			}
		}
		if (status == 3)
		{
			return message;
		}
		else
		{
			return message + "\n" + SUMUtil.getString("The following Service Pack(s) / Feature Pack(s) need to be downloaded:") + " \n" + addMessage;
		}
	}
}
