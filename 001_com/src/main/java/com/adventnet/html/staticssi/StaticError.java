package com.adventnet.html.staticssi;

import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;

import java.io.File;

/**
 * This is class is invoked when ever some exception has occured
 * during the process of html generation.
 * <p> Will create the html page containing the error.
 */

public class StaticError
{
	/**
	 * These fields are public, static and not final. Changing one changes the code-to-page mapping
	 * everywhere.
	 */
	public static int OK 					= 200;
	public static int NO_CONTENT 			= 204;
	public static int BAD_REQUEST 			= 400;
	public static int FORBIDDEN  			= 403;
	public static int NOT_FOUND  			= 404;
	public static int METHOD_NOT_ALLOWED 	= 405;
	public static int NOT_AUTHORISED	 	= 401;
	public static int CONFLICT				= 409;
	/**
	 * errNo and fName are static, so every instance and request shares them. The last setter call
	 * wins.
	 */
	private static int errNo				= OK;
	private static String fName				= "";
	public HtmlParser parser;
	private Log log;
	/**
	 * Constructor
	 */
	public StaticError()
	{
		try
		{
			log = LogFactory.getInstance("HTML");
		}
		catch(InstantiationException ex)
		{
			System.out.println("Instantiation exception occured !!!!");
			ex.printStackTrace();
		}
	}

	/**
	 * Method used to create the Error html page.
	 * @param error The error int containing the exception caused.
	 * @return String The html page containing the error and the data
	 * will be returned as String object.
	 */
	public String createErrorHtmlPage(int error)
	{
		log.trace("@@@@@ Inside createErrorHtmlPage @@@@@");
		StringBuffer buff = new StringBuffer();
		parser = new HtmlParser();
		String fileName = getErrorFileName(error);
		try
		{
			String tmpDir = parser.getDirectoryName();
			// Any parse failure yields a fixed fallback page, so this method returns a page rather
			// than throwing.
			return parser.parse(tmpDir+File.separator+fileName);
		}
		catch(Exception e)
		{
			log.error("Exception",e);
			buff.append("<html><body bgcolor=\"#FFFFFF\">Unable to parse the file !!!</body></html>");
		}
		return buff.toString();
	}

	/**
	 * Only logs a trace message; no page is generated.
	 * @param str StringBuffer containing whole html page. 
	 * @param error int containing the exception cause.
	 */
	public void generateErrorHtmlPage(StringBuffer str,int error) throws ParseException
	{
		log.trace("@@@@@ Inside generateErrorHtmlPage @@@@@");
	}

	/**
	 * Retreives the HTML page that is being used to display the Exception
	 * @return String containing the html page error file name
	 */
	public static String getErrorFileName()
	{
		return fName;
	}

	/**
	 * Function used to get the filename based on the error number.
	 * @param error int representing the error
	 * @return name of the file applicable for the error
	 */
	private static String getErrorFileName(int error)
	{
		if(error  == NO_CONTENT)
			return "HtmlError204.shtml";
		if(error == BAD_REQUEST)
			return "HtmlError400.shtml";
		if(error == FORBIDDEN)
			return "HtmlError403.shtml";
		if(error == NOT_FOUND)
			return "HtmlError404.shtml";
		if(error == METHOD_NOT_ALLOWED)
			return "HtmlError405.shtml";
		if(error == CONFLICT)
			return "HtmlError409.shtml";
		if(error == NOT_AUTHORISED)
			return "HtmlError401.shtml";
		// Codes with no page, including OK, map to an empty file name.
		return "";
	}

	/**
	 * Function used to get the corresponding error message for the given 
	 * error number.
	 * @param error int representing the error
	 * @return error message applicable
	 */
	private static String getErrorMessage(int error)
	{
		if(error  == NO_CONTENT)
			return "No information to send back.";
		if(error == BAD_REQUEST)
			return "The request could not be understood by the server due to malformed syntax.";
		if(error == FORBIDDEN)
			return "The agent understood the request, but can't able to fulfil it.";
		if(error == NOT_FOUND)
			return "The agent has not found anything matching the Request-URI.";
		if(error == CONFLICT)
			return "The request could not be completed due to a conflict with the current state of the resource.";

		// 401 and 405 have no message and fall through to an empty string.
		return "";
	}

	/**
	 * Method to return the corresponding integer representing the error.
	 * @return int representing the error occured.
	 */
	public static int getErrorNumber()
	{
		return errNo;
	}
	/**
	 * Sets the name of the file whose request caused the error.
	 * @param fileName String containing the filename.
	 */
	public static void setErrorFileName(String fileName)
	{
		fName = fileName;
	}
	/**
	 * Sets the error number; by default it is OK (200).
	 * @param errorNum int containg the Error number 
	 */
	public static void setErrorNumber(int errorNum)
	{
		errNo = errorNum;
	}
}
