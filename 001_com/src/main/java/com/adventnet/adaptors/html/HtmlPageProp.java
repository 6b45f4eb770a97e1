/*
 * Holds the display settings an HTML adaptor uses for its pages, such as colors, fonts, links,
 * paging and refresh, and exposes them as a JMX dynamic MBean. readFromFile loads an XML settings
 * file through getConfTable, which flattens it into one Hashtable, and then copies each entry into
 * a field, with defaults where keys are absent. writeIntoFile rebuilds the same XML layout from
 * the fields. JMX attribute reads, writes and operations are handed, together with this object, to
 * Utilities, and the MBeanInfo is built once in the constructor. Domain elements and table headers
 * are written back only if an earlier readFromFile loaded them into domainTable and headerTable.
 */
package com.adventnet.adaptors.html;

import com.adventnet.agent.utilities.xml.XMLDataReader;
import com.adventnet.agent.utilities.xml.XMLDataWriter;
import com.adventnet.agent.utilities.xml.XMLNode;
import com.adventnet.utils.jmx.Utilities;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.ReflectionException;
import org.w3c.dom.Node;

public class HtmlPageProp implements DynamicMBean
{
	public String backGroundColor = null;
	public String backGroundImage = null;
	public String footerMsg;
	/**
	 * Used until readFromFile parses a refreshtime key; readFromFile also falls back to 60 when
	 * the file gives a value below 1.
	 */
	public int refreshTime = 60;
	public String servletName;
	public String listStringName;
	public String vlinkColor;
	public String alinkColor;
	public String linkColor;
	public String tableHeaderColor;
	public String tableRowColor;
	public String tabIndexColor;
	public String fontColor;
	public String fontFace;
	public String mailTo;
	public String fontSize;
	public String indexFileName;    
	public String author;
	/**
	 * Starting value, and also the fallback readFromFile uses when the file's maxDispChar is below
	 * 1.
	 */
	public int maxDispChar = 45;
	public boolean copyRightNeeded;
	public int backTagLocation;
	public int homePageLocation = 1;
	public String filter;
	public int headerSize;	    
	/**
	 * Position codes 0 to 5; only BOTTOM_RIGHT is static, so the other five are read through an
	 * instance.
	 */
	public int TOP_LEFT = 0;
	public int TOP_RIGHT = 1;
	public int TOP_CENTER = 2;
	public int BOTTOM_LEFT = 3;
	public static int BOTTOM_RIGHT = 4;
	public int BOTTOM_CENTER = 5;
	/**
	 * Column header entries from the file's TableHeaders element; writeIntoFile only checks which
	 * of the keys name, type, access, value and description are present.
	 */
	private Hashtable headerTable=null;
	/**
	 * Flat view of the settings file: GeneralSettings values by name, the TableHeaders map under
	 * that key and each Domain's map under its name. It is created empty in the constructor,
	 * filled by getConfTable and then replaced by readFromFile with whatever getConfTable
	 * returned.
	 */
	public Hashtable table = null;
	public boolean isRefreshButtonNeeded = true;
	public boolean isNextButtonNeeded = false;
	public boolean isPrevButtonNeeded = false;
	public boolean isJavaScript = true;
	public boolean limitRestrictFlag = true;
	public boolean isOperationsLinkNeeded = false;
	public boolean isOperations = false;
	public boolean isTextDecoration = false;
	public int stIndex = 0;
	public int endIndex = 0;
	/**
	 * Rows per page; readFromFile also restores 10 when the file has no numrows key.
	 */
	public int numRows = 10;
	public boolean  isDomainLinkNeeded = true;
	/**
	 * Built once by makeMBeanInfo in the constructor and returned unchanged by getMBeanInfo, so it
	 * describes the fixed attribute list rather than current values.
	 */
	private MBeanInfo mbeanInfo = null;
	private boolean isHomeLinkNeeded = true;
	private boolean isTopLinkNeeded = true;
	/**
	 * Set by readFromFile to the whole configuration table, so it also holds plain string settings
	 * and the TableHeaders map; writeIntoFile keeps only the other Hashtable values as Domain
	 * elements.
	 */
	private Hashtable domainTable;
	private boolean isDomainDescriptionNeeded;
	private boolean displayName;
	
	public HtmlPageProp()
	{
		// makeMBeanInfo reads none of the settings fields, so building it before table exists and
		// before any file is read is enough.
		makeMBeanInfo();
		table = new Hashtable();
	}
	
	
	
	
	public java.lang.String getAlinkColor()
	{
		return alinkColor;
	}
	
	/**
	 * Each read is handed with this object to Utilities; no attribute-specific handling happens
	 * here.
	 */
	public Object getAttribute(String attr)
		throws AttributeNotFoundException,
			   MBeanException, ReflectionException	
	{
		return Utilities.getAttribute(this,attr);
	}
	
	/**
	 * Describes the eleven attributes advertised to JMX clients, each readable and writable and
	 * none using an is-getter. RefreshTime and NumRows are typed java.lang.Integer to match
	 * setRefreshTime and setNumRows, which take Integer, while the flags use primitive boolean.
	 */
	private MBeanAttributeInfo[] getAttributes()
	{
		MBeanAttributeInfo[] m = new MBeanAttributeInfo[11];
		m[0] = new MBeanAttributeInfo("Author", "java.lang.String" , "Author of all the Html Page." , true , true , false);
		m[1] = new MBeanAttributeInfo("BackGroundColor", "java.lang.String" , "BackGround color of all the Html Pages." , true , true , false);
		m[2] = new MBeanAttributeInfo("BackGroundImage", "java.lang.String" , "BackGroundImage of all the Html Pages. It will overwrite the BackGroundColor." , true , true , false);
		m[3] = new MBeanAttributeInfo("FooterMessage", "java.lang.String" , "Footer for the Html Pages." , true , true , false);
		m[4] = new MBeanAttributeInfo("IndexFileName", "java.lang.String" , "Index FileName for the Html Pages." , true , true , false);
		m[5] = new MBeanAttributeInfo("OperationsLinkNeeded", "boolean" , "Enables or disables Link for Operations.", true , true , false);
		m[6] = new MBeanAttributeInfo("RefreshTime", "java.lang.Integer" , "Refresh time for all the Html Pages" , true , true , false);
		m[7] = new MBeanAttributeInfo("ServletName", "java.lang.String" , "The current Servlet Name of the Dynamic Html Pages." , true , true , false);
		m[8] = new MBeanAttributeInfo("TextDecoration", "boolean" , "Enables or Disables Text Decoration for all the Html Pages." , true , true , false);
		m[9] = new MBeanAttributeInfo("CopyRightNeeded", "boolean" , "Enables or Disables Copy Right" , true , true , false);
		m[10] = new MBeanAttributeInfo("NumRows", "java.lang.Integer" , "Number of Rows displayed in a page. Default value is 10. If value <= 0 is set the value will be 10." , true , true , false);
		return m;
	}
	
	/**
	 * Unlike the private no-argument getAttributes, which builds metadata, this returns the
	 * current values of the named attributes through Utilities.
	 */
	public AttributeList getAttributes(String[] str)
	{
		return Utilities.getAttributes(this,str);
	}
	
	public String getAuthor()
	{
		return author;
	}
	
	public java.lang.String getBackGroundColor()
	{
		return backGroundColor;
	}
	
	public java.lang.String getBackGroundImage()
	{
		return backGroundImage;
	}
	
	/**
	 * The path is <parent>/conf/HtmlAdaptor.prp when adaptorName is null and
	 * <parent>/conf/HtmlAdaptor.<adaptorName> otherwise, so the name main gives
	 * conf/HtmlAdaptor.main under the adaptor's parent directory. Entries go into the existing
	 * table field rather than a new map, so keys from an earlier read stay unless the file repeats
	 * them.
	 */
	public Hashtable getConfTable(String adaptorName)
	{		
		String filePath = null;
		if(adaptorName == null)
		{
			filePath = new StringBuffer(String.valueOf(HtmlAdaptor.getParentDirectory())).append(File.separator).append("conf").append(File.separator).append("HtmlAdaptor.prp").toString();
		}
		else
		{
			filePath = new StringBuffer(String.valueOf(HtmlAdaptor.getParentDirectory())).append(File.separator).append("conf").append(File.separator).append("HtmlAdaptor.").append(adaptorName).toString();
		}
		
		try
		{
			// Any failure from here on, including a missing or unreadable file, lands in the catch
			// block below.
			XMLDataReader xdr  = new XMLDataReader(filePath,false);
			Enumeration keys = null;
			XMLNode xmlnode  = null;
			keys = xdr.getRootChildNodes().elements();
			while(keys.hasMoreElements())
			{
				Hashtable t = null;
				String key= null;
				String val= null;
				xmlnode =(XMLNode)keys.nextElement();
				
				// Only element children are read; text and other node kinds between elements are
				// skipped.
				if(xmlnode.getNodeType()==Node.ELEMENT_NODE)
				{
					// Element names are matched ignoring case, so generalsettings and
					// GENERALSETTINGS are both accepted.
					if(xmlnode.getNodeName().equalsIgnoreCase("GeneralSettings")) 
					{
						t = xmlnode.getAttributeList();
						key = (String)t.get("name");
						val = (String)t.get("value");
						// Hashtable rejects null keys and values, so a GeneralSettings element
						// lacking its name or value attribute throws here and the whole read falls
						// back to the catch block.
						table.put(key,val);
					}
					else if((xmlnode.getNodeName()).equalsIgnoreCase("TableHeaders"))
					{

						// Header children are gathered into a nested map stored under the fixed
						// key TableHeaders, in the same key space as the setting names.
						Hashtable tHeader=new Hashtable();
						Enumeration headerEnum=xmlnode.children();
						while(headerEnum.hasMoreElements())
						{
							XMLNode headernode=(XMLNode)headerEnum.nextElement();
							Hashtable h=headernode.getAttributeList();
							String headerkey=(String)h.get("name");
							String headervalue=(String)h.get("value");
							tHeader.put(headerkey,headervalue);
						}// end of while
						
						table.put("TableHeaders",tHeader);
					}
					else if(xmlnode.getNodeName().equalsIgnoreCase("Domain"))
					{
						// Each Domain element becomes a nested map stored under the domain's name
						// attribute. A domain named like a general setting, or a later Domain with
						// the same name, replaces the earlier entry.
						t = xmlnode.getAttributeList();
						Hashtable tHeader=new Hashtable();
						Enumeration headerEnum=xmlnode.children();
						while(headerEnum.hasMoreElements())
						{
							XMLNode headernode=(XMLNode)headerEnum.nextElement();
							Hashtable h=headernode.getAttributeList();
							String headerkey=(String)h.get("name");
							String headervalue=(String)h.get("value");
							tHeader.put(headerkey,headervalue);
						}// end of while
						table.put(t.get("name"),tHeader);
					}
				}
				
			}
		}
		catch(Exception e)
		{
			// On any exception the adaptor-wide table from HtmlAdaptor is returned instead.
			// Entries already put into the table field before the failure stay there until
			// readFromFile replaces the field with this returned table.
			return HtmlAdaptor.getConfTable();
		}
		return table;	
		
	}
	
	/**
	 * Advertises the single no-argument constructor; MBeanConstructorInfo accepts a null signature
	 * as meaning no parameters.
	 */
	private MBeanConstructorInfo[] getConstructors()
	{
		MBeanConstructorInfo[] m = new MBeanConstructorInfo[1];
		m[0] = new MBeanConstructorInfo(this.getClass().getName() , "Default Constructor" , null);
		return m;
	}
	
	public boolean getCopyRightNeeded()
	{
		return copyRightNeeded;
	}
	/**
	 * Returns the shared map itself, so changes a caller makes to it are seen by writeIntoFile.
	 */
	public Hashtable getDomainTable()
	{
		return domainTable;
	}
	public java.lang.String getFontColor()
	{
		return fontColor;
	}
	
	public java.lang.String getFontFace()
	{
		return fontFace;
	}
	
	public java.lang.String getFontSize()
	{
		return fontSize;
	}
	
	public java.lang.String getFooterMessage()
	{
		return footerMsg;
	}
	
	/**
	 * Returns the shared map itself; writeIntoFile reads presence of keys from this same object.
	 */
	public Hashtable getHeaderTable()
	{
		return headerTable;
	}
	
	
	
	public java.lang.String getIndexFileName()
	{
		return indexFileName;
	}
	
	public boolean getJavaScript()
	{
		return isJavaScript;
	}
	
	public boolean getLimitRestrictFlag()
	{
		return limitRestrictFlag;
	}
	
	public java.lang.String getLinkColor()
	{
		return linkColor;
	}
	
	public MBeanInfo getMBeanInfo()
	{
		return mbeanInfo;
	}
	
	public java.lang.String getMailTo()
	{
		return mailTo;
	}
	
	public int getMaxDispChar()
	{
		return maxDispChar;
	}
	
	/**
	 * MBeanInfo treats a null array as empty, so the bean advertises no notifications.
	 */
	private MBeanNotificationInfo[] getNotifications()
	{
		return null;
	}
	
	public int getNumRows()
	{
		return numRows;
	}
	
	/**
	 * As with notifications, the null result means the MBeanInfo lists no operations.
	 */
	private MBeanOperationInfo[] getOperations()
	{
		return null;
	}
	
	public boolean getOperationsLinkNeeded()
	{
		return isOperationsLinkNeeded;
	}
	
	
	public int getRefreshTime()
	{
		return refreshTime;
	}
	
	
	public java.lang.String getServletName()
	{
		return servletName;
	}
	
	
	public java.lang.String getTabIndexColor()
	{
		return tabIndexColor;
	}
	
	
	public java.lang.String getTableHeaderColor()
	{
		return tableHeaderColor;
	}
	
	
	public java.lang.String getTableRowColor()
	{
		return tableRowColor;
	}
	
	public boolean getTextDecoration()
	{
		return isTextDecoration;
	}
	
	public java.lang.String getVlinkColor()
	{
		return vlinkColor;
	}
	
	/**
	 * Operation calls are handed to Utilities unchanged, even though the MBeanInfo lists none.
	 */
	public Object invoke(java.lang.String operationName,java.lang.Object[] params,java.lang.String[] signature)
		throws MBeanException,
			   ReflectionException
	{
		return Utilities.invoke(this,operationName,params,signature);
	}
	
	public boolean isDomainDescriptionNeeded(){
		return isDomainDescriptionNeeded;
	}

	public boolean  isDomainLinkNeeded(){
		return isDomainLinkNeeded;
	}

	public boolean  isHomeLinkNeeded(){
		return isHomeLinkNeeded;
	}
	
	public boolean isMBeanDisplayName(){
		return displayName;
	}
	public boolean isTopLinkNeeded(){
		return isTopLinkNeeded;
	}
	private void makeMBeanInfo()
	{
		// Runs once from the constructor, so a change to the attribute list affects only instances
		// created afterwards.
		String className = this.getClass().getName();
		String description = "This mbean acts as a Html Page Properties for Html Adaptor";
		MBeanAttributeInfo[] attrInfo = getAttributes();
		MBeanOperationInfo[] opInfo = getOperations();
		MBeanNotificationInfo[] notInfo = getNotifications();
		MBeanConstructorInfo[] conInfo = getConstructors();
		mbeanInfo = new MBeanInfo(className , description , attrInfo , conInfo , opInfo , notInfo);
	}
    /** This method reads from the Attributes from a File
     *   @param <tt> adaptorName </tt> The AdaptorName ... The Html Adaptor
     *                                   creates the file with the Adaptor Name
     */
	public void readFromFile(String adaptorName)
	{
		
		// Keys are read one after another from the flat table built by getConfTable.
		// Integer.parseInt on numrows, maxDispChar or refreshtime throws on non-numeric text and
		// nothing here catches it, so such a value stops the method part way and leaves every
		// later field with its previous value.
		Hashtable confTable =null;
			confTable  = getConfTable(adaptorName);	
		
		// The field is replaced even when confTable is null, and in that case no other field
		// changes.
		table = confTable;
		
		if(confTable != null)
		{
			String isHomeLink = (String)confTable.get("isHomeLinkNeeded");
			if(isHomeLink!=null )
			{
				// An absent key leaves the current value untouched, unlike isTopLinkNeeded below,
				// which becomes true when absent.
				if(isHomeLink.equals("null")) 
					isHomeLinkNeeded = true;
				else if(isHomeLink.equals("false")) 
					isHomeLinkNeeded = false;
				else 
					isHomeLinkNeeded = true;// any value other than false is also treated as true
			}
			
			String isDomainLink = (String)confTable.get("isDomainLinkNeeded");
			if(isDomainLink != null)
			{           
				// Same rule as the home link: an absent key leaves the field as it was, initially
				// true.
				if(isDomainLink.equals("null"))
					isDomainLinkNeeded = true;
				else if(isDomainLink.equals("false"))
					isDomainLinkNeeded = false;
				else                       // any value other than false is also treated as true
					isDomainLinkNeeded = true;  
			}
			
			String isDispName = (String)confTable.get("isMBeanDisplayName");
			if(isDispName!=null )
			{
				// Only the exact text true enables display names; a missing key or other text,
				// such as TRUE, gives false, because equals is case-sensitive.
				if(isDispName.equals("true")) 
					displayName = true;
				else 
					displayName = false;
			}
			else
			{
				displayName = false;
			}
			
			String isTopLink = (String)confTable.get("isTopLinkNeeded");
			if(isTopLink != null )
			{
				// Resolves to false only for the exact text false; any other text and a missing
				// key both give true.
				if(!isTopLink.equals("null") && isTopLink.equals("false"))
				{
					isTopLinkNeeded = false;
				}
				else
				{
					isTopLinkNeeded = true;
				}
			}
			else
			{
				isTopLinkNeeded = true;
			}
			
			
			String isDomainDescriptionNeededStr = (String)confTable.get("isDomainDescriptionNeeded");
			if(isDomainDescriptionNeededStr!=null )
			{
				// Only the exact text true enables domain descriptions; a missing key gives false.
				if(isDomainDescriptionNeededStr.equals("true")) 
					isDomainDescriptionNeeded = true;
				else 
					isDomainDescriptionNeeded = false;
			}
			else
			{
				isDomainDescriptionNeeded = false;
			}
			
			
			String copyrightneeded = (String)confTable.get("copyrightneeded");
			if(copyrightneeded!=null)
			{
				// A present value gives true only when it is exactly true, yet a missing key also
				// gives true, so deleting the key and setting it to false behave differently.
				if(!copyrightneeded.equals("null") && copyrightneeded.equals("true"))
				{
					copyRightNeeded = true;
				}
				else
				{
					copyRightNeeded = false;
				}
			}
			else
			{
				copyRightNeeded = true;
			}
			
			String istd = (String)confTable.get("isTextDecoration");
			if(istd != null)
			{
				// Only the exact text true enables text decoration; a missing key gives false.
				if(istd.equals("true"))
					isTextDecoration = true;
				else
					isTextDecoration = false;
			}
			else
			{
				isTextDecoration = false;
			}
			
			String isjs = (String)confTable.get("isJavaScript");
			if(isjs != null)
			{
				// A missing key gives false even though the field starts as true.
				if(isjs.equals("true"))
					isJavaScript = true;
				else
					isJavaScript= false;
			}
			else
			{
				isJavaScript= false;
			}
			
			String limitRestFlag = (String)confTable.get("limitRestrictFlag");
			if(limitRestFlag != null)
			{
				// As with isJavaScript, a missing key gives false although the field's initial
				// value is true.
				if(limitRestFlag.equals("true"))
					limitRestrictFlag = true;
				else
					limitRestrictFlag= false;
			}
			else
			{
				limitRestrictFlag= false;
			}
			
			String  isOnl= (String)confTable.get("isOperationsLinkNeeded");
			if(isOnl != null)
			{
				// A missing key gives true, while any present value other than true gives false.
				if(isOnl .equals("true"))
					isOperationsLinkNeeded = true;
				else
					isOperationsLinkNeeded = false;
			}
			else
			{
				isOperationsLinkNeeded = true;
			}
			
			String nr = (String)confTable.get("numrows");
			if(nr != null)
			{
				// The parsed value is kept as is, without the greater-than-zero check setNumRows
				// applies, so 0 from the file is stored; a missing key restores 10.
				numRows = Integer.parseInt(nr);
			}
			else
			{
				numRows = 10;
			}
			
			// Null when the file had no TableHeaders element. writeIntoFile then writes an empty
			// TableHeaders element.
			headerTable=(Hashtable)confTable.get("TableHeaders");
			
			// The whole configuration table is kept, not just its Domain maps; writeIntoFile
			// filters it when saving.
			domainTable = confTable ;
			
			
			// A missing author key gives a fixed default name.
			String authorStr =(String)confTable.get("author");
			if(authorStr!=null)
			{
				if(authorStr.equals("null") && authorStr.equals(""))
				{
					author="Multi-Protocol Agent";
				}
				else
				{
					author=authorStr;
				}
			}
			else
			{
				author="Multi-Protocol Agent";
			}
			
			// A present value is used even when empty or the text null; only a missing key gives
			// dynamic_index.html.
			String indexFileStr =(String)confTable.get("indexfile");
			if(indexFileStr!=null)
			{
				indexFileName=indexFileStr;
			}
			else
			{
				indexFileName = new String("dynamic_index.html");
			}
			
			// A missing bgcolor key gives the default #FFFFFF.
			String bgColorStr =(String)confTable.get("bgcolor");
			if(bgColorStr!=null)
			{
				if(bgColorStr.equals("null") && bgColorStr.equals(""))
				{
					backGroundColor="#FFFFFF";
					
				}
				else
				{
					backGroundColor=bgColorStr;
				}
			}
			else
			{
				backGroundColor = "#FFFFFF";
			}
			
			// The link, table and font colors below follow the same pattern: a missing key gives
			// the default code in the outer else branch.
			String vlinkColorStr =(String)confTable.get("vlinkColor");
			if(vlinkColorStr!=null)
			{
				if(vlinkColorStr.equals("null") && vlinkColorStr.equals(""))
				{
					vlinkColor="#0000FF";
					
				}
				else
				{
					vlinkColor=vlinkColorStr;
				}
				
			}
			else
			{
				vlinkColor = "#0000FF";
			}
			
			String linkColorStr =(String)confTable.get("linkColor");
			if(linkColorStr!=null)
			{
				if(linkColorStr.equals("null") && linkColorStr.equals(""))
				{
					linkColor="#0000FF";
					
				}
				else
				{
					linkColor=linkColorStr;
				}
				
			}
			else
			{
				linkColor = "#0000FF";
			}
			
			String alinkColorStr =(String)confTable.get("alinkColor");
			if(alinkColorStr!=null)
			{
				if(alinkColorStr.equals("null") && alinkColorStr.equals(""))
				{
					alinkColor="#0000FF";
					
					
				}
				else
				{
					alinkColor=alinkColorStr;
				}
			}
			else
			{
				alinkColor = "#0000FF";
			}
			
			
			String tableHeaderColorStr =(String)confTable.get("tableHeaderColor");
			if(tableHeaderColorStr!=null)
			{
				if(tableHeaderColorStr.equals("null") && tableHeaderColorStr.equals(""))
				{
					tableHeaderColor="#C0C0C0";
				}
				else
				{
					tableHeaderColor=tableHeaderColorStr;
				}
				
			}
			else
			{
				tableHeaderColor = "#C0C0C0";
			}
			
			String tableRowColorStr =(String)confTable.get("tableRowColor");
			if(tableRowColorStr!=null)
			{
				if(tableRowColorStr.equals("null") && tableRowColorStr.equals(""))
				{
					tableRowColor="#E0E0E0";
				}
				else
				{
					tableRowColor=tableRowColorStr;
				}
				
			}
			else
			{
				tableRowColor = "#E0E0E0";
			}
			
			String trd = (String)confTable.get("tabIndexColor");
			if(trd !=null)
			{
				if(trd.equals("null") && trd.equals(""))
				{
					tabIndexColor = "#0000FF";
				}
				else
				{
					tabIndexColor = trd;
				}
			}
			else
			{
				tabIndexColor = "#0000FF";
			}
			
			String fC = (String)confTable.get("fontColor");
			if(fC != null)
			{
				if(fC.equals("null") && fC.equals(""))
				{
					fontColor = "#000000";
				}
				else
				{
					fontColor = fC;
				}
			}
			else
			{
				fontColor = "#000000";
			}
			
			String fF = (String)confTable.get("fontFace");
			if(fF != null)
			{
				if(fF.equals("null") && fF.equals(""))
				{
					fontFace = "Arial, Helvetica, Verdana";
				}
				else
				{
					fontFace = fF;
				}
			}
			else
			{
				fontFace = "Arial, Helvetica";
			}
			
			String mt =(String)confTable.get("mailTo");
			if(mt != null)
			{
				if(mt.equals("null") && mt.equals(""))
				{
					mailTo = "support@helpdesk.example";
				}
				else
					mailTo = mt;
			}
			else
			{
				mailTo = "support@helpdesk.example";
			}
			
			String fS = (String)confTable.get("fontSize");
			if(fS != null)
			{
				if(fS.equals("null") && fS.equals(""))
				{
					fontSize = "-1";
				}
				else
				{
					fontSize = fS;
				}
			}
			else
			{
				fontSize = "-1";
			}
			
			// A missing key leaves the current value, as with refreshtime, whereas numrows resets
			// to 10.
			String maxDC =(String) confTable.get("maxDispChar");
			if(maxDC != null)
			{
				maxDispChar = Integer.parseInt(maxDC);
				// Values below 1 fall back to 45: the text 0 or -5 gives 45, while 30 gives 30.
				if(maxDispChar < 1)
				{
					maxDispChar = 45;
				}
			}
			
			String bgImageStr =(String)confTable.get("bgimage");
			if(bgImageStr!=null)
			{
				// The text null and a missing key both give an empty string, so writeIntoFile
				// later writes an empty bgimage rather than null.
				if(!bgImageStr.equals("null"))
				{
					backGroundImage=(String)confTable.get("bgimage");
				}
				else
				{
					backGroundImage="";
				}
			}
			else
			{
				backGroundImage="";
			}
			
			
			
			String footerMsgStr =(String)confTable.get("footermsg");
			if(footerMsgStr!=null)
			{
				// The text null and a missing key both give the built-in footer text.
				if(!footerMsgStr.equals("null"))
				{
					footerMsg=footerMsgStr;
				}
				else
				{
					footerMsg="Copyright (c) 1996-2002 Example Corp. All Rights Reserved.";
				}
				
			}
			else
			{
				footerMsg="Copyright (c) 1996-2002 Example Corp. All Rights Reserved.";
			}
			
			String servletNameStr =(String)confTable.get("servletname");
			if(servletNameStr!=null)
			{
				// The text null and a missing key both give Jmx_dynamic.
				if(!servletNameStr.equals("null"))
				{
					servletName=servletNameStr;
				}
				else
				{
					servletName = "Jmx_dynamic";
				}
				
			}
			else
			{
				servletName = "Jmx_dynamic";
			}
			
			String refreshTimeStr = (String)confTable.get("refreshtime");
			if(refreshTimeStr!=null)
			{
				refreshTime=Integer.parseInt(refreshTimeStr);
				// Values below 1 fall back to 60, so 0 gives 60 and 120 gives 120; a missing key
				// keeps the current value.
				if(refreshTime < 1)
				{
					refreshTime = 60;
				}
			}
			
			
			
		}
		
	}
	
	
	
	public void setAlinkColor(String value)
	{
		// value must not be null, since equals is called on it; the same holds for
		// setBackGroundColor, setFontColor, setLinkColor, setMailTo, setTabIndexColor,
		// setTableHeaderColor, setTableRowColor and setVlinkColor.
		if(value.equals("null") && value.equals(""))
		{
			alinkColor="#0000FF";
		}
		else
		{
			alinkColor=value;
		}
		
	}
	
	public void setAttribute(Attribute attr)
		throws AttributeNotFoundException,
			   InvalidAttributeValueException,
			   MBeanException,
			   ReflectionException
	{
		// Each write is handed with this object to Utilities; no attribute-specific checks happen
		// here.
		Utilities.setAttribute(this,attr);
	}
	
	public AttributeList setAttributes(AttributeList list)
	{
		return Utilities.setAttributes(this,list);
	}
	
	public void setAuthor(String value)
	{
		// Stores the value as given, including null; unlike readFromFile, no default name is
		// substituted.
		author=value;
	}
	
	public void setBackGroundColor(java.lang.String value)
	{
		
		if(value.equals("null") && value.equals(""))
		{
			backGroundColor="#FFFFFF";
			
		}
		else
		{
			backGroundColor=value;
		}
	}
	
	public void setBackGroundImage(java.lang.String value)
	{
		
		// A null value is ignored and the current image kept, while the text null clears the image
		// to an empty string.
		if(value!=null)
		{
			if(!value.equals("null"))
			{
				backGroundImage=value;
			}
			else
			{
				backGroundImage="";
			}
		}
	}
	
	public void setCopyRightNeeded(boolean value)
	{
		copyRightNeeded = value;
	}
	public void setDomainDescriptionNeeded(boolean value){
		isDomainDescriptionNeeded = value;
	}
	public void setDomainLinkNeeded(boolean value){
		isDomainLinkNeeded = value;
	}
	
	public void setFontColor(java.lang.String value)
	{
		if(value.equals("null") && value.equals(""))
		{
			fontColor="#000000";
		}
		else
		{
			fontColor=value;
		}
	}
	
	public void setFontFace(java.lang.String value)
	{
		
		if(fontColor.equals("null") && fontColor.equals(""))
		{
			fontFace="Arial, Helvetica";
		}
		else
		{
			fontFace=value;
		}
		
	}
	
	
	public void setFontSize(java.lang.String value)
	{
		// An empty string is ignored and the previous size kept; a null value throws because
		// equals is called on it.
		if(!value.equals(""))
			fontSize=value;
	}
	
	public void setFooterMessage(java.lang.String value)
	{
		footerMsg=value;
	}
	
	public void setHomeLinkNeeded(boolean value){
		isHomeLinkNeeded = value;
	}
	
	public void setIndexFileName(java.lang.String value)
	{
		// An empty name is ignored so the previous index file stays; null throws because equals is
		// called on it.
		if(!value.equals(""))
		{
			indexFileName=value;
		}
		
	}
	
	public void setJavaScript(boolean value)
	{
		isJavaScript = value;
	}
	
	public void setLimitRestrictFlag(boolean value)
	{
		limitRestrictFlag = value;
	}
	
	public void setLinkColor(java.lang.String value)
	{
		if(value.equals("null") && value.equals(""))
		{
			linkColor="#0000FF";
		}
		else
		{
			linkColor=value;
		}
	}
    /**  This method sets whether DisplayName is needed or the Bean name needed 
     *   @param <tt>value<tt>
     */
	public void setMBeanDisplayName(boolean value){
		displayName = value;
	}
	
	public void setMailTo(java.lang.String value)
	{
		if(value.equals("null") && value.equals(""))
		{
			mailTo = "support@helpdesk.example";
		}
		else
		{
			mailTo=value;
		}
		
	}
	
	public void setMaxDispChar(Integer value)
	{
		// No range check is applied here, so 0 or a negative value is stored as given, while
		// readFromFile resets file values below 1 to 45. A null Integer throws on intValue.
		maxDispChar = value.intValue();
	}
	
	public void setNumRows(Integer integer) throws Exception
	{
		// Zero and negative values throw and leave numRows unchanged: 0 throws, 25 is stored.
		if(integer.intValue() <= 0)
		{
			throw new Exception("The Number of Rows value must be greater than zero");
		}
		else
		{
			numRows = integer.intValue();
		}
		
	}
	
	public void setOperationsLinkNeeded(boolean value)
	{
		isOperationsLinkNeeded = value;
	}
	
	public void setRefreshTime(Integer value)
	{
		// Stored without the lower bound readFromFile applies, so 0 set here is kept, while a 0
		// read from the file would become 60.
		refreshTime=value.intValue();
	}
	
	public void setServletName(java.lang.String value)
	{
		// An empty name is ignored so the previous servlet name stays; null throws because equals
		// is called on it.
		if(!value.equals(""))
		{
			servletName=value;
		}
	}
	
	
	
	public void setTabIndexColor(java.lang.String value)
	{
		if(value.equals("null") && value.equals(""))
		{
			tabIndexColor="#0000FF";
		}
		else
		{
			tabIndexColor=value;
		}
	}
	
	
	public void setTableHeaderColor(java.lang.String value)
	{
		if(value.equals("null") && value.equals(""))
		{
			tableHeaderColor="#C0C0C0";
		}
		else
		{
			tableHeaderColor=value;
		}
	}
	
	public void setTableRowColor(java.lang.String value)
	{
		if(value.equals("null") && value.equals(""))
		{
			tableRowColor="#EAEAEA";
		}
		else
		{
			tableRowColor=value;
		}
	}
	
	public void setTextDecoration(boolean value)
	{
		isTextDecoration = value;
	}
    /**  This method sets whether TopLink is needed 
     *   @param <tt>value<tt>
     */
	public void setTopLinkNeeded(boolean value){
		isTopLinkNeeded = value;
	}
	
	public void setVlinkColor(java.lang.String value )
	{
		if(value.equals("null") && value.equals(""))
		{
			vlinkColor="#0000FF";
		}
		else
		{
			vlinkColor=value;
		}
	}
    /** This method writes the Attributes into a File
     *   @param <tt> adaptorName </tt> The AdaptorName ... The Html Adaptor
     *                                   creates the file with the Adaptor Name
     */	
	public void writeIntoFile(String adaptorName)
	{
		// Writes each setting as a name/value pair in the element layout getConfTable parses and
		// under the keys readFromFile looks up, so values saved here are found again on the next
		// read. adaptorName must not be null because equals is called on it; the empty string
		// selects HtmlAdaptor.prp, the file readFromFile selects with null, and any other name
		// gives HtmlAdaptor.<name>.
		String filePath =null;
		if(adaptorName.equals(""))
		{
			filePath = new StringBuffer(String.valueOf(HtmlAdaptor.getParentDirectory())).append(File.separator).append("conf").append(File.separator).append("HtmlAdaptor.prp").toString();
		}
		else
		{
			filePath = new StringBuffer(String.valueOf(HtmlAdaptor.getParentDirectory())).append(File.separator).append("conf").append(File.separator).append("HtmlAdaptor.").append(adaptorName).toString();
		}
		XMLNode parentNode = new XMLNode();
		XMLNode child=new XMLNode();
		// getConfTable does not check the root element's name; it reads only the root's children.
		parentNode.setNodeName("HtmlAdaptorSettings");
		parentNode.setNodeType(1);
		
		child=new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","isJavaScript");
		// Booleans are written as the text true or false, the exact strings readFromFile compares
		// against.
		child.setAttribute("value",(new Boolean(isJavaScript)).toString());
		parentNode.addChildNode(child);
		
		child=new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","limitRestrictFlag");
		child.setAttribute("value",(new Boolean(limitRestrictFlag).toString()));
		parentNode.addChildNode(child);
		
		child=new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","maxDispChar");
		// Numbers are written in decimal so Integer.parseInt in readFromFile can read them back.
		child.setAttribute("value",(new Integer(maxDispChar).toString()));
		parentNode.addChildNode(child);
		
		child=new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","mailTo");
		child.setAttribute("value",mailTo);
		parentNode.addChildNode(child);
		
		child=new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","isOperationsLinkNeeded");
		child.setAttribute("value",new Boolean(isOperationsLinkNeeded).toString());
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","indexfile");
		child.setAttribute("value",indexFileName);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","refreshtime");
		child.setAttribute("value",(new Integer(refreshTime).toString()));
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","servletname");
		child.setAttribute("value",servletName);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","author");
		child.setAttribute("value",author);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","isTextDecoration");
		child.setAttribute("value",(new Boolean(isTextDecoration).toString()));
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","bgcolor");
		child.setAttribute("value",backGroundColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","bgimage");
		child.setAttribute("value",backGroundImage);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","vlinkColor");
		child.setAttribute("value",vlinkColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","alinkColor");
		child.setAttribute("value",alinkColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","linkColor");
		child.setAttribute("value",linkColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","tableHeaderColor");
		child.setAttribute("value",tableHeaderColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","tableRowColor");
		child.setAttribute("value",tableRowColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","tabIndexColor");
		child.setAttribute("value",tabIndexColor);
		parentNode.addChildNode(child);
		
		child = new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","numrows");
		child.setAttribute("value",(new Integer(numRows).toString()));
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","fontColor");
		child.setAttribute("value",fontColor);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","fontFace");
		child.setAttribute("value",fontFace);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","fontSize");
		child.setAttribute("value",fontSize);
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","copyrightneeded");
		child.setAttribute("value",new Boolean(copyRightNeeded).toString());
		parentNode.addChildNode(child);
		
		child	= new XMLNode();
		child.setNodeName("GeneralSettings");
		child.setNodeType(1);
		child.setAttribute("name","footermsg");
		child.setAttribute("value",footerMsg);
		parentNode.addChildNode(child);
		
		//headertable
		XMLNode headerRoot	= new XMLNode();
		child				= new XMLNode();
		// The TableHeaders element is always added, with no children when headerTable is null or
		// holds none of the five known keys.
		headerRoot.setNodeName("TableHeaders");
		headerRoot.setNodeType(1);
		parentNode.addChildNode(headerRoot);
		// Only the presence of each known key is carried over and the written value is always the
		// fixed label, so a header map {name=Nom} is saved as name=Attribute Name. Other keys in
		// headerTable are not written.
		if(headerTable!=null && headerTable.get("name")!=null)
		{
			child	= new XMLNode();
			child.setNodeName("Attribute");
			child.setNodeType(1);
			
			child.setAttribute("name","name");
			child.setAttribute("value","Attribute Name");
			headerRoot.addChildNode(child); 
		}
		if(headerTable!=null && headerTable.get("type")!=null)
		{
			child	= new XMLNode();
			child.setNodeName("Attribute");
			child.setNodeType(1);
			child.setAttribute("name","type");
			child.setAttribute("value","Attribute Type");
			headerRoot.addChildNode(child); 
		}
		
		if(headerTable!=null && headerTable.get("access")!=null)
		{
			child = new XMLNode();
			child.setNodeName("Attribute");
			child.setNodeType(1);
			child.setAttribute("name","access");
			child.setAttribute("value","Attribute Access");
			headerRoot.addChildNode(child); 
		}
		
		if(headerTable!=null && headerTable.get("value")!=null)
		{
			child = new XMLNode();
			child.setNodeName("Attribute");
			child.setNodeType(1);
			child.setAttribute("name","value");
			child.setAttribute("value","Attribute Value");
			headerRoot.addChildNode(child); 
		}
		
		if(headerTable!=null && headerTable.get("description")!=null)
		{
			child = new XMLNode();
			child.setNodeName("Attribute");
			child.setNodeType(1);
			child.setAttribute("name","description");
			child.setAttribute("value","Attribute Description");
			headerRoot.addChildNode(child); 
		}
		
		// The two arrays are paired by index, so a new flag must go into both at the same
		// position. None of these five flags has an entry in the MBean attribute list.
		String[] flagNames = {"isHomeLinkNeeded","isDomainLinkNeeded","isTopLinkNeeded","isMBeanDisplayName","isDomainDescriptionNeeded"};
		boolean[] flagValues = {isHomeLinkNeeded,isDomainLinkNeeded,isTopLinkNeeded,displayName,isDomainDescriptionNeeded};
		for(int i=0;i<flagNames.length;i++)
		{
			child = new XMLNode();
			child.setNodeName("GeneralSettings");
			child.setNodeType(1);
			child.setAttribute("name",flagNames[i]);
			child.setAttribute("value",String.valueOf(flagValues[i]));
			parentNode.addChildNode(child);
		}
		
		// domainTable stays null until readFromFile has run, and then no Domain elements are
		// written.
		if(domainTable!=null)
		{
			Enumeration domains = domainTable.keys();
			while(domains.hasMoreElements())
			{
				Object domainName = domains.nextElement();
				Object entries = domainTable.get(domainName);
				// The shared table also holds plain string settings and the TableHeaders map;
				// skipping them leaves only maps that came from Domain elements, so general
				// settings are not written twice.
				if(!(entries instanceof Hashtable) || "TableHeaders".equals(domainName))
				{
					continue;
				}
				XMLNode domainNode = new XMLNode();
				domainNode.setNodeName("Domain");
				domainNode.setNodeType(1);
				domainNode.setAttribute("name",(String)domainName);
				// Hashtable enumeration order is unspecified, so Domain and Attribute elements may
				// come out in a different order on each write.
				Enumeration entryKeys = ((Hashtable)entries).keys();
				while(entryKeys.hasMoreElements())
				{
					String entryKey = (String)entryKeys.nextElement();
					child = new XMLNode();
					child.setNodeName("Attribute");
					child.setNodeType(1);
					child.setAttribute("name",entryKey);
					// Each entry value is cast to String, as getConfTable stored it from an
					// attribute; a non-string value put into the map by a caller would throw
					// ClassCastException here.
					child.setAttribute("value",(String)((Hashtable)entries).get(entryKey));
					domainNode.addChildNode(child);
				}
				parentNode.addChildNode(domainNode);
			}
		}
		
		// The writer is created with the path and the finished tree and is not kept afterwards.
		new XMLDataWriter(filePath,parentNode);	
		
	}
	
}
