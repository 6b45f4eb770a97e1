/*
 * Serves the static SSI pages of the HTML adaptor for servlet GET and POST requests. Each request
 * first builds a ServerOperations for the session's user and a StaticUtil holding the user's page
 * properties. It then takes the parser from that StaticUtil and sets the parser's directory and
 * index names, and displayFile renders a page under the adaptor's ssi directory or an error page.
 * POST handles login, array-attribute edits, search and attribute sets, and array edits and
 * ordinary sets finish by calling processGetRequest to render the page. The flag and search fields
 * stay on the instance across calls.
 */
package com.adventnet.html.staticssi;

import com.adventnet.adaptors.html.HtmlAdaptor;
import com.adventnet.adaptors.html.HtmlAuthTable;
import com.adventnet.adaptors.html.HtmlPageProp;
import com.adventnet.adaptors.html.ServerOperations;
import com.adventnet.agent.logging.Log;
import com.adventnet.agent.logging.LogFactory;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Handles the get and post requests for the static SSI pages.
 */

public class StaticMain
{
	/**
	 * Replaced on every request, so paging and row settings never carry over from an earlier
	 * request.
	 */
	private StaticUtil utils;
    /**
     * Set from the user's properties when an auth table exists; otherwise kept from an earlier
     * request, or created and loaded by readFromFile(null) while still null.
     */
    private HtmlPageProp htmlPageProp = null;
	private Log log;
    /**
     * Taken from utils on each request; displayFile uses it, so it is null until a request has set
     * it.
     */
    private HtmlParser parser;
    /**
     * Assigned only after updateClientInfo accepts a posted user and password.
     */
    private String currUser = null;
	/**
	 * This field and the ones below are set by array-edit POSTs and stay on the instance across
	 * later requests.
	 */
	private boolean getFromPost;
	private boolean newRowFlag;
	private boolean deleteRowFlag;
	private boolean nextRowFlag;
	private boolean prevRowFlag;
	private Object searchAttrbValue = null;
	private boolean forSet = false;
	private boolean addRow = false;
	private boolean deleteRow = false;
	private boolean modifyRow = false;
	private String  searchAttrb = null;
	private String  searchAttrbName = null;
	/**
	 * Constructor
	 */
	public StaticMain()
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
	* Display the specified file in the browser.
	* @param fileName containing the File to be displayed.
	* @return String containing the generated front page.
	*/
	public String displayFile(String fileName)
	{
		String page = null;
		StringBuffer headers = null;
		try 
		{
			// Pages are looked up under the ssi subdirectory of the adaptor's parent directory; a
			// null name renders static_index.html.
			String baseDir = HtmlAdaptor.getParentDirectory()+File.separator+"ssi";
			if (fileName == null)
				page = parser.parse(baseDir+File.separator+"static_index.html");
		    else
			{
				// Names that resolve outside baseDir, such as "../x.html", raise ParseException,
				// so the catch below renders an error page instead.
				if(!isWithinDirectory(baseDir, fileName))
					throw new ParseException("File not found : "+fileName);
				page = parser.parse(baseDir+File.separator+fileName);
			}
		}
		catch(Exception e)
		{
			// Every failure here, whether a rejected name or a parse error, produces the error
			// page for the number StaticError currently holds, which is OK (200) until something
			// sets it.
			StaticError error = new StaticError();
			log.error(e.getMessage(),e);
			StaticError.setErrorFileName(fileName);
			page = error.createErrorHtmlPage(StaticError.getErrorNumber());
		}
		return page;
	}

	/**
	* Checks whether the given file name resolves to a file inside the given directory.
	*/
	private static boolean isWithinDirectory(String baseDir, String fileName) throws IOException
	{
		// Canonical paths resolve "." and ".." segments, so the comparison is made on resolved
		// locations rather than raw text.
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(baseDir + File.separator + fileName).getCanonicalPath();
		// The separator is appended so that a sibling directory does not count as inside. With
		// base /a/ssi the prefix is /a/ssi/, so /a/ssi/x passes while /a/ssi2/x and /a/ssi itself
		// fail.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.startsWith(prefix);
	}

	/**
	* Returns the user that last logged in successfully.
	*/
	public String getCurrentUser()
	{
		return currUser;
	}

	/**
	* Function to set the static Html parameters.
    */
	private void initCustomHtmlParameters()
	{
		log.trace("@@@@@@ Inside initCustomHtmlParameters @@@@@");
 		// Directory and index names are static on HtmlParser and so apply to every parser; only
 		// the server name is set on this request's parser.
 		HtmlParser.setDirectoryName(HtmlAdaptor.getParentDirectory()+File.separator+"ssi"+File.separator);
		HtmlParser.setIndexFileName("static_index.html");
		parser.setServerName("JMX Agent ");
		HtmlParser.setIndexMainFileName("index.html");
	}

	/**
	* Handles the get request.
	* @param request Http servlet request object.
	* @param response Http servlet response object.
	*/
	public void processGetRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		int counter = 0;
		Object object = null;
		boolean auth = false;
		log.trace("@@@@@@ Inside processGetRequest @@@@@");
		response.setContentType("text/html");
		Object usrObject = null;
		boolean obtained = false;
		// Creates the session if it is absent; its id is the key for the user lookup and for the
		// client-info checks.
		HttpSession session = request.getSession(true);
		session.getId();
		HtmlAuthTable htmlAuth = HtmlAdaptor.getHtmlAuth();
		MBeanServer mbeanServer = HtmlAdaptor.getMBeanServer();
		ServerOperations ops = new ServerOperations(mbeanServer);
		boolean authorise = false;
		// With an auth table, the user comes from the session and the admin flag controls access
		// to htmlauth.shtml. Without one, operations run with no user and no authorisation, and no
		// login is required.
		if(htmlAuth != null)
		{
			authorise = htmlAuth.getAuthorisation();
			String userName = HtmlAdaptor.getUserName(session.getId());
			ops.setUserName(userName);
			ops.setAuthorisation(authorise);
			obtained = true;
			auth = htmlAuth.isAdminUser(userName);
            htmlPageProp = HtmlAdaptor.getHtmlPageProp(userName);
		}
		else
		{
			ops.setUserName(null);
			ops.setAuthorisation(false);
			obtained = false;
		}

        if(htmlPageProp == null)
        {
            htmlPageProp = new HtmlPageProp();
            htmlPageProp.readFromFile(null);
        }
		// The order matters: the parser is taken from utils, and initCustomHtmlParameters calls a
		// method on that parser.
		utils = new StaticUtil(ops);
        utils.setHtmlPageProp(htmlPageProp);
        parser = utils.getHtmlParser();
        initCustomHtmlParameters();
		PrintWriter out = response.getWriter();
		String fname = request.getParameter("fname");
		// With authentication on, updateClientInfo with null credentials checks the session; if it
		// returns false, the login page replaces the requested one.
		if(obtained == true && (!HtmlAdaptor.updateClientInfo(session.getId(),null,null)))
		{
			out.println(displayFile("login.html"));
			out.flush();
			out.close();
			return;
		}
		if(fname == null)
		{
			out.println(displayFile(null));
			out.flush();
			out.close();
			return;
		}
		else if(fname.equals("logout.html"))
		{
			String logoutPage = null;
			// Client info is removed and the login page is shown only when authentication is on;
			// otherwise the index is shown.
			if(obtained == true)
			{
				HtmlAdaptor.deleteClientInfo(session.getId(),null);
				logoutPage = displayFile("login.html");
			}
			else
				logoutPage = displayFile(null);
			out.println(logoutPage);
			out.flush();
			out.close();
			return;
		}
		else if(fname.equals("htmlauth.shtml"))
		{
			// Only admin users may view htmlauth.shtml; any other authenticated user gets the 401
			// error page.
			if((obtained == true) && (auth == false))//return errorpage.
			{
				StaticError error = new StaticError();
				StaticError.setErrorFileName(fname);
				out.println(error.createErrorHtmlPage(StaticError.NOT_AUTHORISED));
				out.flush();
				out.close();
				return;
			}
		}
		String arrayList = null;
		String attrbName = null;
		attrbName = request.getParameter("attrbName");
		// Both bounds must be present to set the paging range, otherwise it defaults to 1 to 3; a
		// non-numeric value makes parseInt throw NumberFormatException.
		if(request.getParameter("sIndex") != null && request.getParameter("eIndex") != null)
		{
			utils.setStartIndex(Integer.parseInt(request.getParameter("sIndex")));
			utils.setEndIndex(Integer.parseInt(request.getParameter("eIndex")));
		}
		else
		{
			utils.setStartIndex(1);
			utils.setEndIndex(3);
		}

		if(request.getParameter("nextRow") != null)
			utils.setNextRow(true);
		if(request.getParameter("prevRow") != null)
			utils.setPrevRow(true);
		// The parser receives this request's utils, with its range and row flags, before the page
		// is rendered.
		parser.setUtilsObject(utils);
		out.println(displayFile(fname));
		out.flush();
		out.close();
	}

	/**
	* Handles the post request.
	* @param request Http servlet request object.
	* @param response Http servlet response object.
	*/
	public void processPostRequest(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException
	{
		int counter = 0;
		Object object = null;
		boolean auth = false;
		log.trace("@@@@@ Inside processPostRequest @@@@@");
		response.setContentType("text/html");
		HttpSession session = request.getSession(true);
		HtmlAuthTable htmlAuth = HtmlAdaptor.getHtmlAuth();
		MBeanServer mbeanServer = HtmlAdaptor.getMBeanServer();
		ServerOperations ops = new ServerOperations(mbeanServer);
		boolean obtained = false;
		if(htmlAuth != null)
		{
			boolean authorise = htmlAuth.getAuthorisation();
			String userName = HtmlAdaptor.getUserName(session.getId());
			ops.setUserName(userName);
			ops.setAuthorisation(authorise);
			obtained = true;
			auth = htmlAuth.isAdminUser(userName);
            htmlPageProp = HtmlAdaptor.getHtmlPageProp(userName);
		}
		else
		{
			ops.setUserName(null);
			ops.setAuthorisation(false);
			obtained = false;
		}
        if(htmlPageProp == null)
        {
            htmlPageProp = new HtmlPageProp();
            htmlPageProp.readFromFile(null);
        }
		utils = new StaticUtil(ops);
        utils.setHtmlPageProp(htmlPageProp);
        parser = utils.getHtmlParser();
        initCustomHtmlParameters();

		String fname = request.getParameter("fname");
		String login = request.getParameter("login");
		// The login form is handled only when an auth table exists and the login parameter equals
		// login.html.
		if(obtained == true && login != null && login.equals("login.html"))
		{
			String user = request.getParameter("user");
			String passwd = request.getParameter("passwd");
			PrintWriter out = response.getWriter();
			Object usrObject = null;
			if(user != null && passwd != null)
			{
				HtmlAuthTable table = HtmlAdaptor.getHtmlAuth();
				String fileName = null;
				// Valid credentials show the index and record currUser; rejected ones show the
				// login page again.
				if(HtmlAdaptor.updateClientInfo(session.getId(),user,passwd))
				{
					currUser = user;
					fileName = displayFile(null);
				}
				else
					fileName = displayFile(login);
				out.println(fileName);
				out.flush();
				out.close();
			}
			else
				displayFile(login);
			return;
		}

		String arrayType = null;
		arrayType = request.getParameter("arrayType");
		// A non-null arrayType marks an array-attribute edit, which ends by re-rendering through
		// processGetRequest.
		if(arrayType != null)
		{
			forSet = true;
			if(request.getParameter("add") != null)
			{
				getFromPost = true;
				newRowFlag = true;
				addRow = true;
			}
			if(request.getParameter("delete") != null)
			{
				getFromPost = true;
				newRowFlag = true;
				deleteRow = true;
			}
			if(request.getParameter("modifyButton") != null)
			{
				modifyRow = true;
			}
			int len = 0;
			Enumeration params;
			params = request.getParameterNames();
			Object ao[] = null;
			StringBuffer value = new StringBuffer();
			String array = null;
			String mainSelectValue = null;
			if(request.getParameter("attrbName") != null)
			{
				try
				{
					// This only checks that attrbName parses as an ObjectName; a malformed name is
					// logged and processing goes on.
					ObjectName attName = new ObjectName(request.getParameter("attrbName"));
				}catch(Exception e)
				{
					log.error(e.toString());
				}
			}

			// Counts the "name,index" parameters and remembers the name part.
			while(params.hasMoreElements())
			{
				// For a name such as "vals,2" the count rises and array becomes "vals". indexOf >
				// 0 means a name that starts with a comma is not counted, and when several
				// prefixes occur, array keeps the last one seen.
				String s = params.nextElement().toString();
				if(s.indexOf(",") > 0)
				{
					len++;
					StringTokenizer tokens = new StringTokenizer(s,",");
					mainSelectValue = tokens.nextToken(",");
					array = mainSelectValue;
				}
			}
			String sval[] = new String[len];
			Object obj = null;

			for(int i = 0; i < len;i++)
			{
				// Values are read back as array+","+i, for example vals,0 vals,1 vals,2 when len
				// is 3, and a missing index yields null.
				sval[i] = request.getParameter(array+","+i);
			}
			searchAttrbValue = sval;
			// A delete value other than the button label "Delete" names the entry to drop. Entries
			// equal to it are left out of an array one shorter than sval.
			if(request.getParameter("delete") != null && (!request.getParameter("delete").equals("Delete")))
			{
				String delValues[] = new String[len-1];
				int j = 0;
				for(int i = 0; i < sval.length;i++)
				{
					if(!sval[i].equals(request.getParameter("delete")))
					{
						delValues[j] = sval[i];
						j++;
					}
				}
				searchAttrbValue = delValues;
				deleteRow = false;
				newRowFlag = false;
				forSet = true;
			}
			if(request.getParameter("modifyButton") != null && request.getParameter("modifyButton").equals("Modify"))
			{
				searchAttrbValue = sval;
				searchAttrb = request.getParameter("arrayList");
				newRowFlag = false;
				forSet = true;
			}
			// The same request is re-run as a GET, which repeats the user, utils and parser setup
			// before rendering fname.
			processGetRequest(request,response);
			return;
		}
		else if(arrayType == null)
		{

			// Copies every request parameter into a table, which then drives both the search and
			// the attribute set.
			Hashtable hash = new Hashtable();
			Enumeration params = request.getParameterNames();
			while(params.hasMoreElements())
			{
				Object o = params.nextElement();
				hash.put(o,request.getParameter(o.toString()));
			}
			String filename = request.getParameter("fname");
			if(filename.equals("searchindex.html"))
			{
				PrintWriter out = response.getWriter();
				String searchRes = null;
				try
				{
					// searchindex.html posts are answered with the search result, filtered
					// according to the admin flag, instead of a rendered page.
					searchRes = parser.filterSearch(hash,auth);
				}
				catch(ParseException e)
				{
					log.error(e.toString());
				}
				out.println(searchRes);
				out.flush();
				out.close();
				return;
			}
			else
			{
				if(request.getParameter("sIndex") != null && request.getParameter("eIndex") != null)
				{
					utils.setStartIndex(Integer.parseInt(request.getParameter("sIndex")));
					utils.setEndIndex(Integer.parseInt(request.getParameter("eIndex")));
				}

				// POST_ERROR shows the error page for StaticError's current number, DO_OPER writes
				// utils.page directly, and any other result re-renders through processGetRequest.
				int used = utils.setAttributeValue(hash);
				if(used == StaticUtil.POST_ERROR)
				{
					PrintWriter out = response.getWriter();
					StaticError error = new StaticError();
					int errorNum = StaticError.getErrorNumber();
					StaticError.setErrorFileName(filename);
					out.println(error.createErrorHtmlPage(errorNum));
					out.flush();
					out.close();
					return;
				}
				else if(used == StaticUtil.DO_OPER)
				{
					PrintWriter out = response.getWriter();
					out.println(utils.page);
					out.flush();
					out.close();
					return;
				}
				processGetRequest(request,response);
				return;
			}
		}

	}
}
