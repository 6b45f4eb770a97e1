/*
 * Reads conf/FailOver.xml once, with DTD validation, and exposes its contents to the failover
 * code. The role comes from the first element's name. Its attributes become the main values, and a
 * non-primary file also supplies BACKUP attributes, SEND_EMAIL entries and hot-standby process
 * names. SERVER_PARAMS entries go into commonValues. Any parse or structure failure is caught and
 * printed, which leaves the defaults: primary role, empty getter results and no processes.
 */
package com.adventnet.nms.admin;

import com.adventnet.management.log.SystemUtil;
import com.adventnet.nms.smtp.SmtpMailer;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

class FailOverXMLReader implements ErrorHandler {
	/**
	 * Lazily created singleton. The constructor performs the whole parse, so the first getInstance
	 * call reads the file.
	 */
	private static FailOverXMLReader reader = null;
	
	private boolean primaryRole = true;
	private Hashtable mainValues = null;
	private Hashtable backUpValues = null;
	private Vector emailValues = null;
	/**
	 * Filled only for a non-primary file, and never null, so callers can iterate over it without a
	 * check.
	 */
	private Vector hotStandbyProcesses = new Vector();
	
	private Properties commonValues = new Properties();
	
	static FailOverXMLReader getInstance() {
		if (reader == null) {
			reader = new FailOverXMLReader();
		}
		
		return reader;
	}
		
	
	private FailOverXMLReader() {
		parseXMLFile();
	}
	
	private void parseXMLFile () {
		File f = new File(PureUtils.rootDir + "conf/FailOver.xml");
		
		try {
			DocumentBuilderFactory dbf =DocumentBuilderFactory.newInstance();
			// Validation problems go to the error, fatalError and warning methods below. Those
			// methods only print, so a non-fatal validity error does not stop the parse.
			dbf.setValidating(true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			db.setErrorHandler(this);
			Document doc = db.parse( f );
			Element docElement = doc.getDocumentElement();
			// "*" returns every descendant element in document order, so item 0 is the first child
			// element of the root.
			NodeList list = docElement.getElementsByTagName("*");
			Node mainNode = list.item(0);
			
			// A count above 1 means the file has more than one element. Only then is the
			// SERVER_PARAMS lookup attempted, and it returns early when that tag is absent.
			if(list.getLength()>1) {
				initializeCommonParameters(docElement);
			}
			
			// Any name other than PRIMARY, in any case, makes this server a standby.
			primaryRole = mainNode.getNodeName().equalsIgnoreCase("PRIMARY");
			mainValues = getAttributes(mainNode.getAttributes());
			
			if(!primaryRole) {
				Element e = (Element) mainNode;
				NodeList l = e.getElementsByTagName("BACKUP");
				// A standby file without a BACKUP element makes item(0) null. The resulting
				// exception is caught below, so the email and process lists are never read.
				NamedNodeMap map = l.item(0).getAttributes() ;	
				backUpValues = getAttributes( map ); 
				
				l = e.getElementsByTagName("SEND_EMAIL");
				int i = 0;
				int size = l.getLength();
				// Sized exactly to the SEND_EMAIL count, since every entry is added in this loop.
				emailValues = new Vector(size);   // No default growth required.
				for(i = 0 ; i < size ; i++) {
					map = l.item(i).getAttributes();			
					emailValues.add( getAttributes( map ) );
				}
				initializeHotStandByProcesses(e);
			}		
		}
		catch(Exception e) {
			System.err.println("Parse Exception during parsing FailOver configuration file");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null for a missing map or a map with no attributes, rather than an empty table. The
	 * getters below turn that null into an empty collection.
	 */
	private Hashtable getAttributes(NamedNodeMap map) {
		if(map == null) {
			return null;
		}
		int count = map.getLength();
		if(count == 0) {
			return null;
		}
		
		Hashtable table = new Hashtable(5);
		
		int type = Node.ATTRIBUTE_NODE;
		Node n = null;
		for(int i = 0 ; i < count ; i++) {
			n = map.item(i);
			type = n.getNodeType();
			if(type == Node.ATTRIBUTE_NODE) {
				table.put(n.getNodeName(), n.getNodeValue());
			}
		}
		return table;
	}

	/**
	 * Returns a fresh empty table when nothing was parsed, so callers never receive null.
	 */
	Hashtable getMainValues () {
		return ((mainValues == null) ? new Hashtable(1) : mainValues );
	}
	
	Hashtable getBackUpValues () {
		return ((backUpValues == null) ? new Hashtable(1) : backUpValues );
	}
	
	Vector getEmailValues () {
		return ((emailValues == null) ? new Vector(1) : emailValues );
	}
	
	boolean isPrimaryRole () {
		return primaryRole;
	}
	
	public void error (SAXParseException e) {
		SystemUtil.cerr.println("Error : " + e.getMessage());
	}
	
	public void fatalError (SAXParseException e) {
		SystemUtil.cerr.println(" Fatal Error : " + e.getMessage());
	}
	
	public void warning (SAXParseException e) {
		SystemUtil.cerr.println(" Warning : " + e.getMessage());
	}
	
	/**
	 * Test entry point. It sets the root from the first argument, prints the parsed values and
	 * sends the configured mails.
	 */
	public static void main(String args[]) {
		// the server root as the argument, else the working directory
		if (args.length > 0) PureUtils.rootDir = args[0] + File.separator;
		FailOverXMLReader reader = FailOverXMLReader.getInstance();
		System.out.println(" role " + reader.isPrimaryRole());
		System.out.println(" main values " + reader.getMainValues());
		System.out.println("backup values "+ reader.getBackUpValues());
		System.out.println(" email values " + reader.getEmailValues());
		reader.sendMailToAdministrator();
	}  
	
	/**
	 * Sends one mail per SEND_EMAIL entry through SmtpMailer. A send failure is printed and the
	 * loop moves on to the next entry.
	 */
	private void sendMailToAdministrator () {
		if(emailValues == null) {
			return;
		}
		Hashtable table = null;
		int count = emailValues.size();
		for(int i = 0 ; i < count ; i++ ) {
			table = (Hashtable) emailValues.elementAt(i); 
			
			String smtpServer = (String) table.get("SMTP_SERVER");
			String toAddress = (String) table.get("TO_ADDRESS");
			// Splits the recipient list on commas. For example, "a,b" gives 2 tokens and an array
			// of length 2.
			StringTokenizer st = new StringTokenizer(toAddress, ",");
			int tocount = st.countTokens();
			System.out.println("total count is "+ tocount);
			// An entry with no recipients returns from the whole method, so the entries after it
			// are not sent either.
			if(tocount == 0) {
				System.err.println("Cannot send mails without To Address.");
				return;
			}
			String[] toAddresses = new String[tocount];
			int index = 0;
			while(st.hasMoreTokens()) {
				toAddresses[index++] = st.nextToken();
			}
			System.out.println("The array to size is "+ toAddresses.length+ " values are ");
			for(int j = 0 ; j < toAddresses.length ; j++) {
				System.out.println(toAddresses[j]);
			}
			
			String fromAddress = (String) table.get("FROM_ADDRESS");	
			String subject = (String) table.get("SUBJECT");
			String body = (String) table.get("BODY");
			
			try {
				SmtpMailer smp = new SmtpMailer(smtpServer, fromAddress, toAddresses, subject);
				
				System.out.println("Preparing to send mail "+ smp);
				smp.sendMessage(body);
				System.out.println("message sent " + body);
				smp.close();
			}
			catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Only the first HOTSTANDBY_PROCESSES element is used. Each PROCESS name under it that is not
	 * blank is appended in document order.
	 */
	private void initializeHotStandByProcesses(Element e) {
		NodeList list = e.getElementsByTagName("HOTSTANDBY_PROCESSES");
		if(list.getLength()==0) {
			return;
		}
		
		list = ((Element)list.item(0)).getElementsByTagName("PROCESS");
		int count = list.getLength();
		String str = null;
		for( int i = 0 ; i < count; i++ ) {
			e = (Element)list.item(i);
			str = e.getAttribute("NAME");
			// A blank or whitespace-only name is dropped. DOM gives an empty string for a missing
			// attribute, so a PROCESS without NAME is skipped here.
			if( str != null && str.trim().length()!=0 ) {
				hotStandbyProcesses.addElement(str);
			}
		}
	}
	
	Vector getHotStandbyProcesses() {
		return hotStandbyProcesses;
	}
	
	/**
	 * Only the first SERVER_PARAMS block is read. A later PARAM with the same NAME overwrites the
	 * earlier value.
	 */
	private void initializeCommonParameters(Element e) {
		NodeList list = e.getElementsByTagName("SERVER_PARAMS");
		if(list.getLength()==0) {
			return;
		}
		
		list = ((Element)list.item(0)).getElementsByTagName("PARAM");
		int count = list.getLength();
		
		String name = null;
		String value = null;
		Element element = null;
		
		for( int i = 0 ; i < count; i++ ) {
			element = (Element)list.item(i);
			name  = element.getAttribute("NAME");
			value = element.getAttribute("VALUE");
			// Because DOM returns an empty string rather than null for a missing attribute, a
			// PARAM without VALUE is still stored, with an empty value.
			if(name != null && value != null) {
				commonValues.setProperty(name, value);
			}
		}
	}
	
	Properties getCommonValues() {
		return commonValues;
	}
}
