/*
 * A Swing frame for editing an ordered list of event parsers, each held as a Properties set of
 * name, match, tokenizer and output strings for the message, category, domain, network, node,
 * failure object, source and severity fields, plus optional user-defined fields. It runs in two
 * modes. Opened from an EventBrowser, it asks the browser's client for the parsers and pushes the
 * list back with putParsers. Started through main, it reads ./conf/event.parsers and saves XML
 * files itself. Add or Modify unlocks the form, and Update or Cancel ends the edit; the form and
 * the Properties are converted by showEventParserDetails and getEventParserProperties.
 * eventParserUpdated tracks unsaved changes and is checked when the window closes.
 */
package com.adventnet.nms.eventui;

import com.adventnet.nms.eventdb.EventParser;
import com.adventnet.nms.eventdb.ParserList;
import com.adventnet.nms.startclient.NmsCustomPanel;
import com.adventnet.nms.util.CommonUtil;
import com.adventnet.nms.util.CommonUtilCarrier;
import com.adventnet.nms.util.FrameworkAPI;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.NmsCommonUtilClientImpl;
import com.adventnet.nms.util.NmsUtil;
import com.adventnet.nms.util.UserPropertyDialog;
import com.adventnet.nms.util.XMLDataReader;
import com.adventnet.nms.util.XMLDataWriter;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.w3c.dom.Node;

/**
 * Registered as the listener for every button and for the mouse, motion, key and selection events
 * of the parser list; each handler tells its sources apart by comparing the event source with the
 * fields.
 */
public class EventParserConfig extends JFrame implements ActionListener, MouseListener, MouseMotionListener, KeyListener, ListSelectionListener
{
	/**
	 * Stays null in standalone mode; in browser mode its client carries getParsers, putParsers and
	 * saveFile.
	 */
	EventBrowser evtBrowser = null;
	/**
	 * Its parsers Vector is the model, and list row i shows parser i, because
	 * fillEventParserListData rebuilds the list in Vector order.
	 */
	ParserList parserList = null;
	/**
	 * Set to true while an add or modify is in progress and handed to the user-property dialog
	 * opened by More. Update sets it back to true when the user declines to replace a duplicate.
	 */
	private boolean editFlag = false;
	/**
	 * Maps each extra field name to String[3] {match, tokenizer, output}. showEventParserDetails
	 * rebuilds it, Add sets it to null, and the More dialog's result replaces it.
	 */
	private Hashtable userPropertiesHash = null;	
	/**
	 * Help key to file path relative to the working directory; it is filled only in standalone
	 * mode.
	 */
	private Hashtable help = new Hashtable();
	/**
	 * Set by the no-arg constructor before jbInit, so layout, help loading and closing can branch
	 * on it.
	 */
	boolean standAlone = false;
	/**
	 * List indices for drag-reordering: startPoint comes from mousePressed, endPoint from the
	 * selection at mouseReleased.
	 */
	int startPoint ;
	int endPoint ;
	/**
	 * Set to true by the first mouseDragged event and cleared by mouseReleased.
	 */
	boolean dragged ;
	/**
	 * These two flags say which edit Update completes; Add sets the first, Modify the second, and
	 * Update or Cancel clears them.
	 */
	boolean eventParserAdd ;
	boolean eventParserModify  ;
	/**
	 * True after any add, modify, delete, reorder or load that has not yet been applied to the
	 * server or saved in standalone mode; the close handler checks it.
	 */
	boolean eventParserUpdated  ;
	private Font font =  NmsClientUtil.getFont("DIALOG") ;
	JButton AddEventButton = new JButton(NmsClientUtil.GetString("Add Event Parser")) ;
	JButton LoadEventFileButton = new JButton(NmsClientUtil.GetString("Load From File")) ;
	JButton ModifyEventButton = new JButton(NmsClientUtil.GetString("Modify Event Parser")) ;
	JButton ApplyEventParserButton = new JButton(NmsClientUtil.GetString("Update")) ;
	JButton DeleteEventButton = new JButton(NmsClientUtil.GetString("Delete Event Parser")) ;
	JButton SaveToEventFileButton = new JButton(NmsClientUtil.GetString("Save To File")) ;
	JButton CancelEventButton = new JButton(NmsClientUtil.GetString("Cancel")) ;
	JButton EParserHelpButton  = new JButton(NmsClientUtil.GetString("Help")) ;
	JButton ApplyEventParsersToServerButton = new JButton(NmsClientUtil.GetString("Apply")) ;
	JButton closeButton = new JButton(NmsClientUtil.GetString("Close")) ;	
	JButton moreButton = new JButton(NmsClientUtil.GetString("More")) ;
	JTextField EventParserNameTxt = new JTextField(10) ;

	JTextField MsgMatchTxt = new JTextField(10) ;
	JTextField CategoryMatchTxt = new JTextField(10) ;
	JTextField DomainMatchTxt = new JTextField(10) ;
	JTextField NetworkMatchTxt = new JTextField(10) ;
	JTextField NodeMatchTxt = new JTextField(10) ;
	JTextField FailObjMatchTxt = new JTextField(10) ;
	JTextField SourceMatchTxt = new JTextField(10) ;
	/**
	 * Both severity combo boxes are built in initSeverityValues. That method must run before
	 * jbInit, because jbInit adds them to the panel and enableEventTxtBoxes calls methods on them.
	 */
	JComboBox SeverityMatchCBox = null ;
	
	JTextField MsgTokenizerTxt = new JTextField(10) ;
	JTextField CategoryTokenizerTxt = new JTextField(10) ;
	JTextField DomainTokenizerTxt = new JTextField(10) ;
	JTextField NetworkTokenizerTxt = new JTextField(10) ;
	JTextField NodeTokenizerTxt = new JTextField(10) ;
	JTextField FailObjTokenizerTxt = new JTextField(10) ;
	JTextField SourceTokenizerTxt = new JTextField(10) ;

	JTextField MsgOutputTxt = new JTextField(10) ;
	JTextField CategoryOutputTxt = new JTextField(10) ;
	JTextField DomainOutputTxt = new JTextField(10) ;
	JTextField NetworkOutputTxt = new JTextField(10) ;
	JTextField NodeOutputTxt = new JTextField(10) ;
	JTextField FailObjOutputTxt = new JTextField(10) ;
	JTextField SourceOutputTxt = new JTextField(10) ;
	JComboBox SeverityOutputCBox = null ;
	
	JList EventParserList = new JList() ;
	DefaultListModel eventParserListModel = new DefaultListModel() ;
	/**
	 * When false, enableEventButtons and setEnabledButtons leave the Load button's state
	 * unchanged, so it keeps the disabled state jbInit gives it.
	 */
	public boolean authorized = true ;
	
//EventParserConfig Constructor, when invoked Thru EventBrowser
	public EventParserConfig(EventBrowser evtBrowser)
	{
		this.evtBrowser = evtBrowser ;
		try
		{
			initSeverityValues();
			jbInit();
			parserList = new ParserList(((NmsCustomPanel)evtBrowser).applet) ;		
			pack();		
			NmsClientUtil.centerWindow(this) ;
			this.show();
			this.evtBrowser.client.getParsers();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

//EventParserConfig Constructor, when invoked Stand-Alone
	public EventParserConfig()
	{
		try
		{
			standAlone = true ;
			NmsClientUtil.setScreenSize(Toolkit.getDefaultToolkit().getScreenSize());
			initSeverityValues();
			jbInit();
			parserList = new ParserList();
			parserList.loadParsers("./conf/event.parsers");
			if(parserList.parsers.size() > 0)
			{
				fillEventParserListData();
				EventParserList.setSelectedIndex(0);
				showEventParserDetails(0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

  	/**
  	 * Entry point for standalone use. The finally block installs the client-side utility and the
  	 * flags even if reading the server parameters or the resource bundle failed. Severity info is
  	 * created from ./conf/SeverityInfo.conf before the constructor runs, because
  	 * initSeverityValues reads NmsClientUtil.severityInfo. The frame is made 70 pixels taller than
  	 * its packed size.
  	 */
  	public static void main(String arg[])
  	{
  		try 
  		{
			NmsUtil.readServerParams();
			FrameworkAPI.initializeResourceBundle();
		} 
		catch(IOException ioe) 
		{
			ioe.printStackTrace();
		}
		finally
		{
			CommonUtilCarrier.setInstance(new NmsCommonUtilClientImpl());
			NmsClientUtil.serverSide = true;
			NmsClientUtil.forStandAlone = true;
		}
  		
  		try 
  		{
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} 
   	    catch(Exception gui)
		{
			System.out.println(NmsClientUtil.GetString("Error while trying to set System Look and Feel ")+gui);
		}
  		
  		NmsClientUtil.createSeverityInfo( "file:" + (new File("./conf/SeverityInfo.conf").getAbsolutePath()));

	    EventParserConfig evt = new EventParserConfig() ;
	    evt.pack();
        evt.setSize(new Dimension(evt.getSize().width,evt.getSize().height+70));        
	    NmsClientUtil.centerWindow(evt) ;
	    evt.show();	  
	}
	
	/**
	 * Builds both severity combo boxes from the configured severity names, with the unknown
	 * severity left out. Index 0 holds "All" for matching and "Unchanged" for output. For example,
	 * names {Critical, Major, Unknown} with Unknown as the unknown value give
	 * ["All","Critical","Major"] and ["Unchanged","Critical","Major"].
	 */
	private void initSeverityValues()
	{
		Vector sinfo = NmsClientUtil.severityInfo.getNames() ;
		int u_def = NmsClientUtil.severityInfo.getUnknown();

		String u_name = NmsClientUtil.severityInfo.getName(u_def) ;
		// removeElement drops only the first occurrence of the name.
		if(sinfo.contains(u_name)) sinfo.removeElement(u_name);
		
		String[] severities = new String[sinfo.size()+1] ;
		String[] severities2 = new String[sinfo.size()+1] ;
		severities[0] = "All" ;
		severities2[0] = "Unchanged";
		
		for(int i=0 ; i < sinfo.size() ; i++)
		{
			severities[i+1] = (String)sinfo.elementAt(i) ;
			severities2[i+1] = (String)sinfo.elementAt(i) ;
		}		
		SeverityMatchCBox = new JComboBox(severities) ;
		SeverityOutputCBox = new JComboBox(severities2) ;
	}
	
	/**
	 * Layout: Panel1 uses a BorderLayout, with the list on the west, the field grid in the centre
	 * and the button grid on the south, and the whole of it sits inside a scroll pane that becomes
	 * the content.
	 */
	private void jbInit() throws Exception
	{
		//Declaring components
		JPanel Panel3 = new JPanel(new GridBagLayout()) ;
		JPanel Panel1 = new JPanel(new BorderLayout()) ;
		JPanel Panel2 = new JPanel() ;
		JPanel Panel4 = new JPanel(new GridBagLayout()) ;		

		JScrollPane jScrollPane1 = new JScrollPane() ;
		
		setTitle(NmsClientUtil.GetString("AdventNet")+" "+NmsClientUtil.GetString("Event Parser Configuration"));
		// With the default close disabled, the window closes only through this_windowClosing,
		// which can refuse while an edit is pending.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent we)
			{
				 this_windowClosing();
			}
		});
		
		// Help keys are loaded from conf/help.conf only in standalone mode. A read failure leaves
		// the help table incomplete, and the rest of the frame is still built.
		if(standAlone)
		{
			String helpFile = ((new File("conf/help.conf")).getAbsolutePath() );
			try
			{
				XMLDataReader reader = new XMLDataReader(helpFile, false);
				Vector category = reader.getRootChildNodes(false);
				for(int cat= 0 ; cat<category.size();cat++)
				{
					if( ((XMLNode)category.elementAt(cat)).getNodeType() == Node.ELEMENT_NODE)
					{
						if( ((XMLNode)category.elementAt(cat)).getNodeName().equals("HELP_INVOKER"))
						{
							String className = ((XMLNode)category.elementAt(cat)).getAttribute("ClassName");		
						}
						else
						{
							Vector childNodeList = ((XMLNode)category.elementAt(cat)).getChildNodes();
							for(int ch = 0;ch<childNodeList.size();ch++)
							{
								if( ((XMLNode)childNodeList.elementAt(ch)).getNodeType() == Node.ELEMENT_NODE)
								{
									// Each element child gives one help entry from its key and
									// value attributes. If either attribute is missing,
									// Hashtable.put throws on the null, the catch below reports
									// it, and the remaining entries are not read.
									Hashtable hashChildNode = ((XMLNode)childNodeList.elementAt(ch)).getAttributeList();
									String key = (String)hashChildNode.get("key");
									String value =(String) hashChildNode.get("value");
									help.put(key,value);
								}
							}
						}
					}
				}
			}
			catch(Exception fe)
			{
				System.out.println(NmsClientUtil.GetString("Error while trying to read help.conf"));
				fe.printStackTrace();
			}
		}
		
		EParserHelpButton.setFont(this.font) ;
		EParserHelpButton.addActionListener(this) ;

		AddEventButton.setFont(this.font) ;
		AddEventButton.addActionListener(this) ;

		LoadEventFileButton.setFont(this.font) ;
		LoadEventFileButton.addActionListener(this) ;
		
		ModifyEventButton.setFont(this.font) ;
		ModifyEventButton.addActionListener(this) ;
		
		Panel3.setBorder(new TitledBorder("")) ;

		ApplyEventParserButton.setFont(this.font) ;
		// Update and Cancel stay disabled until Add or Modify turns them on through
		// enableEventButtons.
		ApplyEventParserButton.setEnabled(false) ;
		ApplyEventParserButton.addActionListener(this) ;
		
		DeleteEventButton.setFont(this.font) ;
		DeleteEventButton.addActionListener(this) ;

		SaveToEventFileButton.setFont(this.font) ;
		SaveToEventFileButton.addActionListener(this) ;
		
		CancelEventButton.setFont(this.font) ;
		CancelEventButton.setEnabled(false) ;
		CancelEventButton.addActionListener(this) ;

		moreButton.setFont(this.font) ;
		moreButton.addActionListener(this) ;

		closeButton.setFont(this.font);
		closeButton.addActionListener(this);
		
		// In standalone mode this button is never added to the frame, although other methods still
		// call setEnabled on it.
		if(!standAlone)
		{   
			ApplyEventParsersToServerButton.setFont(this.font) ;
			ApplyEventParsersToServerButton.addActionListener(this) ;
			ApplyEventParsersToServerButton.setEnabled(false) ;
		}   
		
		Panel2.setPreferredSize(new Dimension(200,27)) ;
		Font mfont = NmsClientUtil.getFont();
		TitledBorder configuredParsersTitle = new TitledBorder(NmsClientUtil.GetString("Configured Event Parsers")) ;
		configuredParsersTitle.setTitleFont(mfont);
		Panel2.setBorder(configuredParsersTitle) ;

		jScrollPane1.setPreferredSize(new Dimension(145,340)) ;
		jScrollPane1.setMinimumSize(new Dimension(145,340)) ;
		
		EventParserList.setModel(eventParserListModel) ;
		EventParserList.setFont(this.font) ;
		EventParserList.addMouseListener(this);
		EventParserList.addMouseMotionListener(this);
		EventParserList.addKeyListener(this);
		EventParserList.addListSelectionListener(this);
		EventParserList.setToolTipText(NmsClientUtil.GetString("Drag & Drop To ReOrder. Select and Press Del To Delete")) ;
		// The form is read-only until Add or Modify.
		enableEventTxtBoxes(false) ;

		Insets oneinset = new Insets(0,0,0,0),twoinset=new Insets(0,0,3,3) ;
		GridBagConstraints gbc = new GridBagConstraints() ;

		gbc.gridx = 0 ;
		gbc.gridy = 1 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.weightx = 1.0 ;
		gbc.weighty = 0.0 ;
		gbc.anchor = GridBagConstraints.CENTER ;
		gbc.fill = GridBagConstraints.BOTH ;
		gbc.insets = oneinset ;
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(Panel1 , null) ;
		
		Panel1.add(Panel3, BorderLayout.SOUTH);

		gbc.gridx = 1 ;
		gbc.gridy = 0 ;
		gbc.insets = new Insets(0,0,4,4) ;
		Panel3.add(ModifyEventButton, gbc) ;
		gbc.gridx = 2 ;		
		Panel3.add(DeleteEventButton, gbc) ;
		gbc.gridx = 0 ;
		gbc.gridy = 1 ;
		// Load starts disabled; enableEventButtons or setEnabledButtons turn it on later, but only
		// while authorized is true.
		LoadEventFileButton.setEnabled(false);
		Panel3.add(LoadEventFileButton, gbc) ;

		gbc.gridx = 1 ;
		Panel3.add(SaveToEventFileButton, gbc) ;
		gbc.gridx = 3 ;
		gbc.gridy = 0 ;
		Panel3.add(ApplyEventParserButton, gbc) ;
		gbc.gridy = 1 ;
		Panel3.add(CancelEventButton, gbc) ;

		gbc.gridx = 0 ;
		gbc.gridy = 0 ;
		Panel3.add(AddEventButton, gbc) ;

		gbc.gridx = 2 ;
		gbc.gridy = 1 ;
		Panel3.add(EParserHelpButton,gbc) ;
		
		// Column 4 holds Close across both rows in standalone mode. In browser mode it holds Apply
		// in row 0 and Close in row 1. Columns 0 to 3 hold Add/Modify/Delete/Update in row 0 and
		// Load/Save/Help/Cancel in row 1.
		gbc.gridx = 4 ;
		gbc.gridy = 0 ;
		gbc.gridheight = 2 ;		
		if(standAlone)
			Panel3.add(closeButton, gbc) ;
		else
		{
			gbc.gridheight = 1 ;
			Panel3.add(ApplyEventParsersToServerButton, gbc) ;
			gbc.gridx = 4 ;
			gbc.gridy = 1 ;
			gbc.gridheight = 1 ;
			Panel3.add(closeButton, gbc) ;
		}          
		Panel1.add(Panel2, BorderLayout.WEST);
		Panel2.add(jScrollPane1, null);
		jScrollPane1.getViewport().add(EventParserList, null);

		Panel1.add(Panel4, BorderLayout.CENTER);

		// Field grid: column 0 holds the row labels and More in row 10. Columns 1, 2 and 3 hold
		// the match, tokenizer and output fields, with their headers in row 1. Severity has match
		// and output boxes in row 9 but no tokenizer box.
		gbc.gridx = 0 ;
		gbc.gridy = 0 ;
		gbc.gridheight = 1 ;
		gbc.insets = new Insets(5,5,5,5);
		JLabel EventParsesEventNamelabel = new JLabel(NmsClientUtil.GetString("Name"));
		EventParsesEventNamelabel.setFont(this.font);
		Panel4.add(EventParsesEventNamelabel, gbc) ;

		gbc.gridy = 1 ;
		JLabel EventParsesFieldNamelabel = new JLabel(NmsClientUtil.GetString("Field Name"));
		EventParsesFieldNamelabel.setFont(this.font);
		Panel4.add(EventParsesFieldNamelabel, gbc) ;

		gbc.gridy = 2 ;
		JLabel EventParsesMessageLabel = new JLabel(NmsClientUtil.GetString("Message"));
		EventParsesMessageLabel.setFont(this.font);
		Panel4.add(EventParsesMessageLabel, gbc) ;

		gbc.gridy = 3 ;
		JLabel EventParsesCategoryLabel = new JLabel(NmsClientUtil.GetString("Category"));
		EventParsesCategoryLabel.setFont(this.font);
		Panel4.add(EventParsesCategoryLabel, gbc) ;

		gbc.gridy = 4 ;
		JLabel EventParsesDomainLabel = new JLabel(NmsClientUtil.GetString("Domain"));
		EventParsesDomainLabel.setFont(this.font);
		Panel4.add(EventParsesDomainLabel, gbc) ;

		gbc.gridy = 5 ;
		JLabel EventParsesNetworkLabel = new JLabel(NmsClientUtil.GetString("Network"));
		EventParsesNetworkLabel.setFont(this.font);
		Panel4.add(EventParsesNetworkLabel, gbc) ;
		
		gbc.gridy = 6 ;
		JLabel EventParsesNodeLabel = new JLabel(NmsClientUtil.GetString("Node"));
		EventParsesNodeLabel.setFont(this.font);
		Panel4.add(EventParsesNodeLabel, gbc) ;

		gbc.gridy = 7 ;
		JLabel EventParsesFailureObjectLabel = new JLabel(NmsClientUtil.GetString("Failure Object"));
		EventParsesFailureObjectLabel.setFont(this.font);
		Panel4.add(EventParsesFailureObjectLabel, gbc) ;

		gbc.gridy = 8 ;
		JLabel EventParsesSrcLabel = new JLabel(NmsClientUtil.GetString("Source"));
		EventParsesSrcLabel.setFont(this.font);
		Panel4.add(EventParsesSrcLabel, gbc) ;
		
		gbc.gridy = 9 ;
		JLabel EventParsesSevLabel = new JLabel(NmsClientUtil.GetString("Severity"));
		EventParsesSevLabel.setFont(this.font);
		Panel4.add(EventParsesSevLabel, gbc) ;

		gbc.gridy = 10 ;
		Panel4.add(moreButton,gbc) ;

		gbc.gridx = 1 ;
		gbc.gridy = 0 ;
		Panel4.add(EventParserNameTxt, gbc) ;
		gbc.gridy = 1 ;
		
		JLabel EventParsesMatchLabel = new JLabel(NmsClientUtil.GetString("Match String"));
		EventParsesMatchLabel.setFont(this.font);
		Panel4.add(EventParsesMatchLabel, gbc) ;
		
		gbc.gridy = 2 ;
		Panel4.add(MsgMatchTxt, gbc) ;
		gbc.gridy = 3 ;
		Panel4.add(CategoryMatchTxt, gbc) ;
		gbc.gridy = 4 ;
		Panel4.add(DomainMatchTxt, gbc) ;
		gbc.gridy = 5 ;
		Panel4.add(NetworkMatchTxt, gbc) ;
		gbc.gridy = 6 ;
		Panel4.add(NodeMatchTxt, gbc) ;
		gbc.gridy = 7 ;
		Panel4.add(FailObjMatchTxt, gbc) ;
		gbc.gridy = 8 ;
		Panel4.add(SourceMatchTxt, gbc) ;
		gbc.gridy = 9 ;
		Panel4.add(SeverityMatchCBox, gbc);
		
		gbc.gridx = 2 ;
		gbc.gridy = 1 ;
		JLabel EventParsesTokenzierlabel = new JLabel(NmsClientUtil.GetString("Tokenizer String"));
		EventParsesTokenzierlabel.setFont(this.font);
		Panel4.add(EventParsesTokenzierlabel, gbc) ;
		
		gbc.gridy = 2 ;
		Panel4.add(MsgTokenizerTxt, gbc) ;
		gbc.gridy = 3 ;
		Panel4.add(CategoryTokenizerTxt, gbc) ;
		gbc.gridy = 4 ;
		Panel4.add(DomainTokenizerTxt, gbc) ;
		gbc.gridy = 5 ;
		Panel4.add(NetworkTokenizerTxt, gbc) ;
		gbc.gridy = 6 ;
		Panel4.add(NodeTokenizerTxt, gbc) ;
		gbc.gridy = 7 ;
		Panel4.add(FailObjTokenizerTxt, gbc) ;
		gbc.gridy = 8 ;
		Panel4.add(SourceTokenizerTxt, gbc) ;

		gbc.gridx = 3 ;
		gbc.gridy = 1 ;
		JLabel EventParsesOutputLabel = new JLabel(NmsClientUtil.GetString("Output String"));
		EventParsesOutputLabel.setFont(this.font);
		Panel4.add(EventParsesOutputLabel, gbc) ;
		
		gbc.gridy = 2 ;
		Panel4.add(MsgOutputTxt, gbc) ;
		gbc.gridy = 3 ;
		Panel4.add(CategoryOutputTxt, gbc) ;
		gbc.gridy = 4 ;
		Panel4.add(DomainOutputTxt, gbc) ;
		gbc.gridy = 5 ;
		Panel4.add(NetworkOutputTxt, gbc) ;
		gbc.gridy = 6 ;
		Panel4.add(NodeOutputTxt, gbc) ;
		gbc.gridy = 7 ;
		Panel4.add(FailObjOutputTxt, gbc) ;
		// Grid position comes from gridy and not from the order of add, so adding row 9 before row
		// 8 is harmless.
		gbc.gridy = 9 ;
		Panel4.add(SeverityOutputCBox, gbc);
		gbc.gridy = 8 ;
		Panel4.add(SourceOutputTxt, gbc) ;
		
		if(NmsClientUtil.getFrameIcon()!=null)
		this.setIconImage(NmsClientUtil.getFrameIcon());

		this.getContentPane().add(scrollPane) ;
	}


	/**
	 * A pending add or modify blocks closing. Otherwise, if there are unsaved changes, the user is
	 * asked whether to apply them to the server (browser mode) or save them to a file (standalone
	 * mode). Answering Cancel or closing the prompt matches neither branch and keeps the window
	 * open. Browser mode clears EventBrowser.evtParserConfig after dispose; standalone mode ends
	 * the process.
	 */
	void this_windowClosing()
	{
		if(ApplyEventParserButton.isEnabled())
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Complete the Current Operation either by Updating or Cancelling"), 
							NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
		else if(!standAlone)
		{
			if(eventParserUpdated)
			{
				int opt= JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Apply Changes To Server ?   "),NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
				if(opt == JOptionPane.YES_OPTION)
				{
					evtBrowser.client.putParsers(parserList);
					dispose();
					EventBrowser.evtParserConfig = null ;
				}
				else if(opt == JOptionPane.NO_OPTION)
				{
					dispose();
					EventBrowser.evtParserConfig = null ;
				}
			}
			else
			{
				dispose();
				EventBrowser.evtParserConfig = null ;
			}
		}
		else
		{
			if(eventParserUpdated)
			{
				int opt= JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Do you want to Save Changes ?   "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Confirmation"), JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
				if(opt == JOptionPane.YES_OPTION)
				{
					showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Event Parsers To File"),"Event Parser","Save File"));
					setVisible(false) ;
					dispose();
					System.exit(0);
				}
				else if(opt == JOptionPane.NO_OPTION)
				{
					setVisible(false) ;
					dispose();
					System.exit(0);
				}
			}//if eventParserUpdated
			else
			{
				setVisible(false) ;
				dispose();
				System.exit(0);
			}
		}
	}

	/**
	 * The arguments are, in order, Add, Modify, Delete, Load, Save, Update and Cancel. For
	 * example, (false,false,false,false,false,true,true) is the editing state, where only Update
	 * and Cancel are live.
	 */
	void enableEventButtons(boolean one, boolean two, boolean three, boolean four, boolean five, boolean six , boolean seven)
	{
		AddEventButton.setEnabled(one) ;
		ModifyEventButton.setEnabled(two) ;
		DeleteEventButton.setEnabled(three) ;
		if(authorized)
		LoadEventFileButton.setEnabled(four) ;
		SaveToEventFileButton.setEnabled(five) ;
		ApplyEventParserButton.setEnabled(six) ;
		CancelEventButton.setEnabled(seven) ;
	}

	/**
	 * The text fields become non-editable but stay enabled, while the two severity combos are
	 * disabled as a whole. Their font is set again on every call.
	 */
	void enableEventTxtBoxes(boolean value)
	{
		EventParserNameTxt.setEditable(value) ;
		
		MsgMatchTxt.setEditable(value) ;
		MsgTokenizerTxt.setEditable(value) ;
		MsgOutputTxt.setEditable(value) ;

		CategoryMatchTxt.setEditable(value) ;
		CategoryTokenizerTxt.setEditable(value) ;
		CategoryOutputTxt.setEditable(value) ;

		DomainMatchTxt.setEditable(value) ;
		DomainTokenizerTxt.setEditable(value) ;
		DomainOutputTxt.setEditable(value) ;

		NetworkMatchTxt.setEditable(value) ;
		NetworkTokenizerTxt.setEditable(value) ;
		NetworkOutputTxt.setEditable(value) ;

		NodeMatchTxt.setEditable(value) ;
		NodeTokenizerTxt.setEditable(value) ;
		NodeOutputTxt.setEditable(value) ;

		FailObjMatchTxt.setEditable(value) ;
		FailObjTokenizerTxt.setEditable(value) ;
		FailObjOutputTxt.setEditable(value) ;

		SourceMatchTxt.setEditable(value) ;
		SourceTokenizerTxt.setEditable(value) ;
		SourceOutputTxt.setEditable(value) ;
		
		SeverityMatchCBox.setFont(font) ;
		SeverityMatchCBox.setEnabled(value);

		SeverityOutputCBox.setFont(font) ;
		SeverityOutputCBox.setEnabled(value);
	}

	/**
	 * The list is disabled so that valueChanged, which ignores a disabled list, cannot overwrite
	 * the form during the add. userPropertiesHash is set to null so the new parser starts with no
	 * extra fields. The output fields are prefilled with $-references such as $Message and
	 * $Source.
	 */
	void AddEventButton_actionPerformed()
	{
		editFlag = true ;
		userPropertiesHash = null ;
		eventParserAdd = true ;
		EventParserList.setEnabled(false) ;
		enableEventButtons(false,false,false,false, false, true,true);
		enableEventTxtBoxes(true);

		EventParserNameTxt.setText(NmsClientUtil.GetString("New Event Parser")) ;
		EventParserNameTxt.setSelectionStart(0) ;
		// Selects 16 characters, the length of the untranslated default "New Event Parser", so
		// that typing replaces the default name.
		EventParserNameTxt.setSelectionEnd(16) ;

		MsgMatchTxt.setText("") ;
		CategoryMatchTxt.setText("") ;
		DomainMatchTxt.setText("") ;
		NetworkMatchTxt.setText("") ;
		NodeMatchTxt.setText("") ;
		FailObjMatchTxt.setText("") ;
		SourceMatchTxt.setText("") ;

		MsgTokenizerTxt.setText("") ;
		CategoryTokenizerTxt.setText("") ;
		DomainTokenizerTxt.setText("") ;
		NetworkTokenizerTxt.setText("") ;
		NodeTokenizerTxt.setText("") ;
		FailObjTokenizerTxt.setText("") ;
		SourceTokenizerTxt.setText("") ;

		MsgOutputTxt.setText("$Message") ;
		CategoryOutputTxt.setText("$Category") ;
		DomainOutputTxt.setText("") ;
		NetworkOutputTxt.setText("") ;
		NodeOutputTxt.setText("$Source") ;
		FailObjOutputTxt.setText("$Entity") ;
		SourceOutputTxt.setText("$Source") ;

		SeverityMatchCBox.setSelectedIndex(0);
		// Index 0 is "All" for the match box and "Unchanged" for the output box.
		SeverityOutputCBox.setSelectedIndex(0);
		
		EventParserNameTxt.requestFocus() ;
	}

	/**
	 * Discards the form by showing parser 0 again, or an empty form when the list is empty, not by
	 * restoring the row that was being edited.
	 */
	void CancelEventButton_actionPerformed()
	{
		editFlag = false;

		eventParserAdd = false ;
		eventParserModify = false ;
		EventParserList.setEnabled(true) ;
		enableEventButtons(true,true, true, true, true,false,false) ;
		enableEventTxtBoxes(false) ;
		if(parserList.parsers.size() > 0)
		{
			EventParserList.setSelectedIndex(0);
			showEventParserDetails(0) ;
		}
		else
			showEventParserDetails(-1) ;
	}

	/**
	 * Needs a selected row. Update later writes into the parser at the list's selected index.
	 * Unlike Add, the list stays enabled here.
	 */
	void ModifyEventButton_actionPerformed()
	{
		editFlag = true ;
		if(parserList.parsers.size() > 0)
		{
			if(EventParserList.isSelectionEmpty())
				JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Select an Event Parser From the List   "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
			else
			{
				eventParserModify = true ;
				EventParserList.setEnabled(true) ;
				enableEventButtons(false,false, false,false, false, true,true) ;
				enableEventTxtBoxes(true) ;
				SeverityMatchCBox.setEnabled(true);
				SeverityOutputCBox.setEnabled(true);
				EventParserNameTxt.requestFocus() ;
			}
		}
		else
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("There are no Event Parsers to be Modified   "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
	}

	void DeleteEventButton_actionPerformed()
	{
		if(parserList.parsers.size() > 0)
		{
			if(EventParserList.isSelectionEmpty())
				JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Select the Event Parser(s) From The List   "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
			else if(JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Are You Sure To Delete Those Event Parser(s)    "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Delete Confirmation"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				// getSelectedIndices returns the indices in ascending order, which the index
				// adjustment below depends on. For example, selection {1,3} removes index 1 first,
				// then 3-1=2, which is the element that was originally at index 3.
				int[] temps = EventParserList.getSelectedIndices() ;
				// every removal shifts the later indices down by one
				for(int i =0 ; i< temps.length ; i++)
					parserList.parsers.removeElementAt(temps[i]-i);
				fillEventParserListData() ;
				if(parserList.parsers.size() > 0)
				{
					EventParserList.setSelectedIndex(0);
					showEventParserDetails(0) ;
				}
				else
					showEventParserDetails(-1) ;

				eventParserUpdated = true ;
				// This runs in both modes, although the button is only on screen in browser mode.
				ApplyEventParsersToServerButton.setEnabled(true) ;
			}
		}
		else
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("There are no Event Parsers to be Deleted    "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
		
	}

	/**
	 * Update refuses the default name and then looks for another parser with the same name; the
	 * row being modified is skipped, so keeping its own name is not a duplicate. If the user
	 * agrees to replace, the form's properties go into the existing parser and, in modify mode,
	 * the edited row is removed. For example, renaming row 2 to the name of row 0 updates row 0,
	 * removes row 2 and selects row 0.
	 */
	void ApplyEventParserButton_actionPerformed()
	{
		editFlag = false;
		if( EventParserNameTxt.getText().trim().equals(NmsClientUtil.GetString("New Event Parser")))
		{
			JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Give a Different Name to the New Event Parser    "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
			EventParserNameTxt.requestFocus() ;
			
			return ;
		}
		for(int i=0 ; i < parserList.parsers.size() ; i++)
		{  
		    if(!(eventParserModify && i == EventParserList.getSelectedIndex()))
		    {   
				EventParser ep = (EventParser)parserList.parsers.elementAt(i);
				if(ep.name.equals(EventParserNameTxt.getText().trim()))
				{
					if(  JOptionPane.showConfirmDialog(this, NmsClientUtil.GetString("Event Parser of the given name already exists.")+"   \n "+NmsClientUtil.GetString("Should that be replaced ?  "), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Replace Confirmation"), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE) == JOptionPane.YES_OPTION)
					{
						ep.setProperties(getEventParserProperties());
						if(eventParserModify)
							parserList.parsers.removeElementAt(EventParserList.getSelectedIndex());
						EventParserList.setEnabled(true);
						fillEventParserListData() ;
						eventParserUpdated = true ;
						EventParserList.setSelectedIndex(i);
						if(eventParserAdd)
							eventParserAdd = false;
						else if(eventParserModify)
							eventParserModify = false;
						enableEventButtons(true,true, true, true,true,false,false) ;
						enableEventTxtBoxes(false) ;
						ApplyEventParsersToServerButton.setEnabled(true);
						return;
					}
					else
					{
						EventParserNameTxt.requestFocus() ;
						// Declining the replacement restores editFlag and leaves the form in edit
						// mode, so the user can pick another name.
						editFlag = true ;
						return;
					}
				}
		    }
		}
		// Normal path: an add appends a new parser at the end, and a modify updates the selected
		// parser object in place.
		EventParser ep = null;
		if(eventParserAdd)
			ep = new EventParser();
		else if(eventParserModify)
			ep =(EventParser)parserList.parsers.elementAt(EventParserList.getSelectedIndex());

		ep.setProperties(getEventParserProperties());
		// Read before fillEventParserListData clears the model, which drops the selection.
		int slIndex = EventParserList.getSelectedIndex();
		if(eventParserAdd)
			parserList.parsers.addElement(ep);

		fillEventParserListData() ;
		eventParserUpdated = true ;
		if(eventParserAdd)
		{
			EventParserList.setSelectedIndex(parserList.parsers.size()-1);
			EventParserList.ensureIndexIsVisible(parserList.parsers.size()-1);
			eventParserAdd = false;
		}
		else if(eventParserModify)
		{
			EventParserList.setSelectedIndex(slIndex);
			EventParserList.ensureIndexIsVisible(slIndex);
			eventParserModify = false;
		}
		EventParserList.setEnabled(true);
		enableEventButtons(true,true, true, true, true,false,false) ;
		enableEventTxtBoxes(false) ;
		ApplyEventParsersToServerButton.setEnabled(true);
	}

	/**
	 * Packs the dialog, adds 20 pixels to each side, fixes the size, centres it and shows it.
	 */
	void showDialog(JDialog jdlg)
	{
		jdlg.pack();
		jdlg.setSize(jdlg.getSize().width+20,jdlg.getSize().height+20);
		jdlg.setResizable(false);
		NmsClientUtil.centerWindow(jdlg);
		jdlg.setVisible(true);
	}
	
	public void actionPerformed(ActionEvent ae)
	{
		if(ae.getSource()== AddEventButton)
			AddEventButton_actionPerformed();
		else if(ae.getSource()== LoadEventFileButton)
			showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Load Event Parsers From File"),"Event Parser","Load File"));			
		else if(ae.getSource()== ModifyEventButton)
			ModifyEventButton_actionPerformed();
		else if(ae.getSource()== DeleteEventButton)
			DeleteEventButton_actionPerformed();
		else if(ae.getSource()== ApplyEventParserButton)
			ApplyEventParserButton_actionPerformed();
		else if(ae.getSource()== SaveToEventFileButton)
			showDialog(new LoadSaveDialog(this,NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Save Event Parsers To File"),"Event Parser","Save File"));
		else if(ae.getSource()== CancelEventButton)
			CancelEventButton_actionPerformed();
		else if(ae.getSource()==ApplyEventParsersToServerButton)
			ApplyEventParsersToServerButton_actionPerformed();		
		else if(ae.getSource()==closeButton)
			this_windowClosing();
		else if(ae.getSource()== moreButton)
		{
			// An empty table is passed to the dialog as null. Whatever the dialog returns becomes
			// the extra-field table that getEventParserProperties writes out on the next Update.
			if(userPropertiesHash!=null && userPropertiesHash.size()==0)
			userPropertiesHash = null;
			String propOptions[]= {"Field Name","Match String","Tokenizer String","Output String"};
			UserPropertyDialog jdl = new UserPropertyDialog(this,4, propOptions ,NmsClientUtil.GetString("Event Parser Configuration") , "Specify User properties and Trap based Criterias",userPropertiesHash,editFlag,10,true);
 			userPropertiesHash = jdl.getProperties();
		}
		else if(ae.getSource()==EParserHelpButton)
		{
			// In standalone mode the help path comes from help.conf. A missing key joins null into
			// the string and gives "./null".
			if(!standAlone) NmsClientUtil.showHelpBasedOnKey("Events_Parser_Config_Details");
			else LoadSaveDialog.loadHelp("./"+help.get("Events_Parser_Config_Details"));
		}
	}

	/**
	 * Rebuilds the list names from the parser Vector in order. Clearing the model drops the
	 * selection, so callers select a row again afterwards.
	 */
	void fillEventParserListData()
	{
		eventParserListModel.clear();
		for(int i=0 ; i< parserList.parsers.size() ; i++)
			eventParserListModel.addElement( ((EventParser)parserList.parsers.elementAt(i)).name);
		validate() ;
	}

	/**
	 * Clears every text field, rebuilds userPropertiesHash, and fills the fields from parser i; -1
	 * only clears. Known keys go to fixed fields. Other keys are split by suffix (Match 5
	 * characters, Defn 4, Tok 3, Prop 4) into the extra-field table. For example,
	 * "ifIndexMatch"="2" and "ifIndexDefn"="$x" merge into ifIndex -> {"2","","$x"}, whatever
	 * order the properties come in.
	 */
	void showEventParserDetails(int i)
	{
		EventParserNameTxt.setText("") ;
		
		MsgMatchTxt.setText("") ;
		CategoryMatchTxt.setText("") ;
		DomainMatchTxt.setText("") ;
		NetworkMatchTxt.setText("") ;
		NodeMatchTxt.setText("") ;
		FailObjMatchTxt.setText("") ;
		SourceMatchTxt.setText("") ;

		MsgTokenizerTxt.setText("") ;
		CategoryTokenizerTxt.setText("") ;
		DomainTokenizerTxt.setText("") ;
		NetworkTokenizerTxt.setText("") ;
		NodeTokenizerTxt.setText("") ;
		FailObjTokenizerTxt.setText("") ;
		SourceTokenizerTxt.setText("") ;

		MsgOutputTxt.setText("") ;
		CategoryOutputTxt.setText("") ;
		DomainOutputTxt.setText("") ;
		NetworkOutputTxt.setText("") ;
		NodeOutputTxt.setText("") ;
		FailObjOutputTxt.setText("") ;
		SourceOutputTxt.setText("") ;
		
		userPropertiesHash  = new Hashtable(10) ;
		if(i != -1)
		{
			Properties  props= ((EventParser)parserList.parsers.elementAt(i)).getProperties() ;
		
			for(Enumeration e =props.propertyNames() ; e.hasMoreElements() ;)
			{
				 String prop = (String)e.nextElement();
				 String value = (String)props.get(prop);				 
				 if(prop.equals("name"))
					EventParserNameTxt.setText(value) ;
				 else if(prop.equals("severityMatch"))	
				 {
				 	SeverityMatchCBox.setEnabled(true) ;
				 	// On a non-editable JComboBox, a value that is not in the list leaves the
				 	// current selection as it was, and these boxes are not reset above.
				 	SeverityMatchCBox.setSelectedItem(value) ;
				 	SeverityMatchCBox.setEnabled(false) ;
				 }
				 else if(prop.equals("severityDefn"))	
				 {
				 	SeverityOutputCBox.setEnabled(true) ;
				 	SeverityOutputCBox.setSelectedItem(value) ;
				 	SeverityOutputCBox.setEnabled(false) ;
				 }
				 else if(prop.equals("textMatch"))
					MsgMatchTxt.setText(value) ;
				 else if(prop.equals("categoryMatch"))
					CategoryMatchTxt.setText(value) ;
				 else if(prop.equals("domainMatch"))
					DomainMatchTxt.setText(value) ;
				 else if(prop.equals("networkMatch"))
					NetworkMatchTxt.setText(value) ;
				 else if(prop.equals("nodeMatch"))
					NodeMatchTxt.setText(value) ;
				 else if(prop.equals("entityMatch"))
					FailObjMatchTxt.setText(value) ;
				 else if(prop.equals("sourceMatch"))
					SourceMatchTxt.setText(value) ;
				 else if(prop.equals("textTok"))
					MsgTokenizerTxt.setText(value) ;
				 else if(prop.equals("categoryTok"))
					CategoryTokenizerTxt.setText(value) ;
				 else if(prop.equals("domainTok"))
					DomainTokenizerTxt.setText(value) ;
				 else if(prop.equals("networkTok"))
					NetworkTokenizerTxt.setText(value) ;
				 else if(prop.equals("nodeTok"))
					NodeTokenizerTxt.setText(value) ;
				 else if(prop.equals("entityTok"))
					FailObjTokenizerTxt.setText(value) ;
				 else if(prop.equals("sourceTok"))
					SourceTokenizerTxt.setText(value) ;
				 else if(prop.equals("textDefn"))
					MsgOutputTxt.setText(value) ;
				 else if(prop.equals("categoryDefn"))
					CategoryOutputTxt.setText(value) ;
				 else if(prop.equals("domainDefn"))
					DomainOutputTxt.setText(value) ;
				 else if(prop.equals("networkDefn"))
					NetworkOutputTxt.setText(value) ;
				 else if(prop.equals("nodeDefn"))
					NodeOutputTxt.setText(value) ;
				 else if(prop.equals("entityDefn"))
					FailObjOutputTxt.setText(value) ;
				 else if(prop.equals("sourceDefn"))
				 	SourceOutputTxt.setText(value) ;
				 else if(prop.endsWith("Match"))//end with Match
				 {
				 	String mfieldName=prop.substring(0,prop.length()-5);
				 	String[] mfValues = (String[])userPropertiesHash.get(mfieldName);
				 	if(mfValues!=null)
				 	mfValues[0]=value;
				 	else
				 	{
				 		String[] nValues={value,"",""};
						userPropertiesHash.put(mfieldName,nValues);	
				 	}
				 }		
				 else if(prop.endsWith("Defn"))//end with Defn
				 {
				 	String mfieldName=prop.substring(0,prop.length()-4);
				 	String[] mfValues = (String[])userPropertiesHash.get(mfieldName);
				 	if(mfValues!=null)
				 	mfValues[2]=value;
				 	else
				 	{
				 		String[] nValues={"","",value};
						userPropertiesHash.put(mfieldName,nValues);	
				 	}
				 }
				 else if(prop.endsWith("Tok"))//end with Tok
				 {
				 	int rlen = prop.length();
				 	String mfieldName=prop.substring(0,rlen-3);
				 	String[] mfValues = (String[])userPropertiesHash.get(mfieldName);
				 	if(mfValues!=null)
				 	mfValues[1]=value;
				 	else
				 	{
				 		String[] nValues={"",value,""};
						userPropertiesHash.put(mfieldName,nValues);	
				 	}		 	
				 }		
				 else if(prop.endsWith("Prop"))//end with Prop
				 {
				 	int rlen = prop.length();
				 	String mfieldName=prop.substring(0,rlen-4);
				 	String[] mfValues = (String[])userPropertiesHash.get(mfieldName);
				 	// A "Prop" key adds an all-empty entry only when the field has not been seen
				 	// yet, so it never overwrites values that a Match, Tok or Defn key has already
				 	// set.
				 	if(mfValues==null)
				 	{
				 		String[] nValues={"","",""};
						userPropertiesHash.put(mfieldName,nValues);	
				 	}
				 }
			} //for
		} //if i !=-1
	}

	/**
	 * Converts the form back into Properties: trimmed text under the fixed keys and the selected
	 * severity items. Each extra field writes only its non-empty slots, as name+"Match",
	 * name+"Tok" or name+"Defn". For example, {"2","","$x"} for ifIndex gives ifIndexMatch=2 and
	 * ifIndexDefn=$x, which showEventParserDetails reads back into the same array.
	 */
	Properties getEventParserProperties()
	{
		Properties parserProps = new Properties();

		parserProps.put("name",EventParserNameTxt.getText().trim());

		parserProps.put("severityMatch",SeverityMatchCBox.getSelectedItem());
		parserProps.put("severityDefn",SeverityOutputCBox.getSelectedItem()); 

		parserProps.put("textMatch",MsgMatchTxt.getText().trim()) ;
		parserProps.put("categoryMatch",CategoryMatchTxt.getText().trim()) ;
		parserProps.put("domainMatch",DomainMatchTxt.getText().trim()) ;
		parserProps.put("networkMatch",NetworkMatchTxt.getText().trim()) ;
		parserProps.put("nodeMatch",NodeMatchTxt.getText().trim()) ;
		parserProps.put("entityMatch",FailObjMatchTxt.getText().trim()) ;
		parserProps.put("sourceMatch",SourceMatchTxt.getText().trim()) ;

		parserProps.put("textTok",MsgTokenizerTxt.getText().trim()) ;
		parserProps.put("categoryTok",CategoryTokenizerTxt.getText().trim()) ;
		parserProps.put("domainTok",DomainTokenizerTxt.getText().trim()) ;
		parserProps.put("networkTok",NetworkTokenizerTxt.getText().trim()) ;
		parserProps.put("nodeTok",NodeTokenizerTxt.getText().trim()) ;
		parserProps.put("entityTok",FailObjTokenizerTxt.getText().trim()) ;
		parserProps.put("sourceTok",SourceTokenizerTxt.getText().trim()) ;

		parserProps.put("textDefn",MsgOutputTxt.getText().trim()) ;
		parserProps.put("categoryDefn",CategoryOutputTxt.getText().trim()) ;
		parserProps.put("domainDefn",DomainOutputTxt.getText().trim()) ;
		parserProps.put("networkDefn",NetworkOutputTxt.getText().trim()) ;
		parserProps.put("nodeDefn",NodeOutputTxt.getText().trim()) ;
		parserProps.put("entityDefn",FailObjOutputTxt.getText().trim()) ;
		parserProps.put("sourceDefn",SourceOutputTxt.getText().trim());   
		if(userPropertiesHash!=null && userPropertiesHash.size()>0)
		{	
			for(Enumeration e=userPropertiesHash.keys();e.hasMoreElements();)
			{
				String fname =(String) e.nextElement();
				String[] values =(String[]) userPropertiesHash.get(fname);	

				if(!values[0].equals(""))
					parserProps.put(fname+"Match",values[0]);
				if(!values[1].equals(""))	
					parserProps.put(fname+"Tok",values[1]);
				if(!values[2].equals(""))
					parserProps.put(fname+"Defn",values[2]);
				// a field without any value is kept as a bare "Prop" entry
				if(values[0].equals("") && values[1].equals("")&& values[2].equals(""))
					parserProps.put(fname+"Prop",fname);				
			}	
		}
		return parserProps ;
	}

	/**
	 * Refused while an add or modify is pending. The updated flag is cleared before the list is
	 * sent, and the button is disabled until the next change enables it again.
	 */
	void ApplyEventParsersToServerButton_actionPerformed()
	{
		if(ApplyEventParserButton.isEnabled())
	 		 JOptionPane.showMessageDialog(this, NmsClientUtil.GetString("Please Complete the Current Operation either by Updating or Cancelling"), NmsClientUtil.GetString("AdventNet")+" -- "+NmsClientUtil.GetString("Error Message"), JOptionPane.ERROR_MESSAGE) ;
	 	else
		{
			eventParserUpdated = false ;
			evtBrowser.client.putParsers(parserList);
			ApplyEventParsersToServerButton.setEnabled(false) ;
		}
	}

	public void mouseClicked(MouseEvent me)
	{
	}

	/**
	 * Only the first drag event changes the cursor; later events see dragged already set.
	 */
	public void mouseDragged(MouseEvent me)
	{
		if(!dragged)
		{
			dragged = true ;
			((JList)me.getSource()).setCursor(new Cursor(Cursor.HAND_CURSOR));
		}
	}

	/**
	 * locationToIndex returns -1 only when the list is empty; otherwise it returns the nearest
	 * row.
	 */
	public void mousePressed(MouseEvent me)
	{
		startPoint = ((JList)me.getSource()).locationToIndex(me.getPoint()) ;
	}

	/**
	 * Moves the pressed parser to the row selected at release. For example, start 0 and end 2 on
	 * [A,B,C,D] removes A to give [B,C,D], then inserts it at 2 to give [B,C,A,D]. The moved
	 * parser's details are shown and the move counts as an unsaved change.
	 */
	public void mouseReleased(MouseEvent me)
	{
		if(dragged)
		{
			JList list = (JList)me.getSource() ;
			list.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			endPoint = list.getSelectedIndex() ;

			if(startPoint != -1 )
				if(endPoint != startPoint )
					if(me.getSource() == EventParserList)
					{
						if(parserList.parsers != null)
						{
							EventParser ep = (EventParser)parserList.parsers.elementAt(startPoint) ;
							parserList.parsers.removeElementAt(startPoint) ;
							parserList.parsers.insertElementAt(ep,endPoint);
							fillEventParserListData();
							showEventParserDetails(endPoint);
							eventParserUpdated = true ;
							ApplyEventParsersToServerButton.setEnabled(true) ;
						}					
					}
			list.setSelectedIndex(endPoint);
			dragged = false ;
		}
	}

	public void mouseEntered(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent me)
	{
	}

	public void mouseMoved(MouseEvent me)
	{
	}

	/**
	 * Ignored while the list is disabled (during Add) and when the selection is cleared to -1, as
	 * happens inside fillEventParserListData.
	 */
	public void valueChanged(ListSelectionEvent le)
	{
		if(((JList)le.getSource()).isEnabled())
			if(((JList)le.getSource()).getSelectedIndex()!=-1)
				if(le.getSource() == EventParserList)
					showEventParserDetails(EventParserList.getSelectedIndex());		
	}

	/**
	 * Up and Down show the newly selected parser again. Delete goes through the same checks and
	 * confirmation as the Delete button.
	 */
	public void keyReleased(KeyEvent ke)
	{
		Object source = ke.getSource() ;
		if(source instanceof JList)
		{
			JList list = (JList)source ;
			if(ke.getKeyCode() == ke.VK_UP || ke.getKeyCode() == ke.VK_DOWN)
			{
				if(list.isEnabled())
				if(ke.getSource() == this.EventParserList)
					showEventParserDetails(this.EventParserList.getSelectedIndex());
			}
			else if(ke.getKeyCode() == ke.VK_DELETE)
			{
				if(list.isEnabled())
				if(ke.getSource() == this.EventParserList)
					this.DeleteEventButton_actionPerformed();
			}
		}
	}

	public void keyTyped(KeyEvent ke)
	{
	}

	public void keyPressed(KeyEvent ke)
	{
	}

	/**
	 * Toggles Add, Modify, Delete and Save together. Load is enabled whenever authorized is true,
	 * whatever the value.
	 */
	public void setEnabledButtons(boolean value)
	{
		if(value)
		{
			AddEventButton.setEnabled(true);
			ModifyEventButton.setEnabled(true);
			DeleteEventButton.setEnabled(true);
			SaveToEventFileButton.setEnabled(true);
		}
		else
		{
			AddEventButton.setEnabled(false);
			ModifyEventButton.setEnabled(false);
			DeleteEventButton.setEnabled(false);
			SaveToEventFileButton.setEnabled(false);
		}
		if(authorized)
		LoadEventFileButton.setEnabled(true);
	}

	/**
	 * Marks the list as changed after parserList.loadParsers succeeds and shows its first parser.
	 * On an exception it only prints the trace, and the flag and button are not set.
	 */
	public void loadParsers(String fileName)
	{
		try
		{
			parserList.loadParsers(fileName);
			fillEventParserListData();
			if(EventParserList.getModel().getSize() > 0)
			{
				EventParserList.setSelectedIndex(0);
				showEventParserDetails(0);
			}
			eventParserUpdated = true ;
			ApplyEventParsersToServerButton.setEnabled(true);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * parserList.saveParsers builds the XML; a null result saves nothing. In browser mode the
	 * serialized node goes to the client's saveFile with both path and file. In standalone mode
	 * only the path is used, and an existing read-only file is reported instead of being written.
	 */
	public void saveParsers(String path,String file)
	{
		XMLNode node = parserList.saveParsers(path);
		if(node != null)
		{
			if(!standAlone)
			{
				try
				{
					byte[] content;
					content = CommonUtil.serializeObject(node);
					evtBrowser.client.saveFile(path,file,content,true);
				}
				catch(IOException ioe)
				{
					NmsClientUtil.err(NmsClientUtil.GetString("Error saving event parsers."));
				}
			}
			else
			{
				File f = new File(path);
				if(f.exists() && !f.canWrite())
					NmsClientUtil.err(NmsClientUtil.GetString("Cannot open file for writing Event Parsers: ")+path);
				else
				{
					new XMLDataWriter(path,node);

					// The updated flag is cleared only on the standalone path, and only when the
					// write was not refused as read-only.
					eventParserUpdated = false ;
				}
			}
		}
	}
}
