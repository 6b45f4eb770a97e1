/*
 * Routes studio menu commands for the current project to the screens and component-creation
 * helpers that handle them, and imports outside files into the project tree. actionPerformed trims
 * the command and passes it to executeCommand, which does nothing when there is no current project
 * node wrapper and otherwise branches on the exact command string. Create and modify commands fill
 * in a fresh ProjectComponentsActionListener with the project's package, path, name and node
 * wrapper before delegating to it. The Open File path runs getFileToOpen, classifies each file
 * with getComponentTypeForFile, may copy the file into the project's otherfiles folder, and ends
 * in openFile, which adds and records a tree node.
 */
package com.adventnet.studio.framework;

import com.adventnet.apiutils.Utility;
import com.adventnet.builder.beanbuilder.frame.FrameUtility;
import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;
import com.adventnet.builder.framework.utils.errorhandling.ERR;
import com.adventnet.builder.framework.utils.general.BuilderUtils;
import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;
import com.adventnet.builder.utils.file.BuilderFileChooser;
import com.adventnet.builder.utils.general.GeneralUtility;
import com.adventnet.management.i18n.tools.I18NMain;
import com.adventnet.nms.runtimeconfig.ProtocolScreen;
import com.adventnet.nms.tools.discoveryconfig.DiscoveryConfigSession;
import com.adventnet.nms.tools.utils.FileUtil;
import com.adventnet.nms.tools.utils.XmlUtil;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.security.ui.AuthMain;
import com.adventnet.studio.components.TipsData;
import com.adventnet.studio.services.tools.DiscoveryConfiguratorFrame;
import com.adventnet.studio.tool.importnar.InstallerWizard;
import com.adventnet.studio.tools.rebranding.RebrandingTool;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class StudioMenuActionListener implements java.awt.event.ActionListener, ProjectComponentType{

    /**
     * Lazily created by getInstance; once set, every later getInstance call returns this same
     * object.
     */
    private static StudioMenuActionListener smal = null;

    /**
     * Replaced by a new AuthMain each time the Security command runs.
     */
    private AuthMain securityAdmin = null;
    /**
     * Unlike the other tool screens, the I18N window is created once and then shown again on later
     * I18N commands.
     */
    private I18NMain i18n = null;
    private InstallerWizard importNar = null;
    TipsData tipsD = new TipsData();

    private RebrandingTool rebrandingScreen = null;
	/**
	 * Set to true when the I18N window is first built; nothing in this class sets it back to
	 * false.
	 */
	private boolean i18nOpen = false;

	/**
	 * Wrapper of the file most recently added by openFile, overwritten on every call.
	 */
	StudioFileNodeWrapper sfnw = null;
	/**
	 * Parsed XML of the file most recently opened by openFile, or null when that file was not an
	 * existing XML file.
	 */
	private Document  doc = null;

    public void actionPerformed(java.awt.event.ActionEvent ae)
    {
		// A null command is ignored, and surrounding blanks are trimmed so that the exact string
		// comparisons in executeCommand still match.
		String actionCommand = ae.getActionCommand();
        if(actionCommand == null) return ;
        actionCommand = actionCommand.trim();
        executeCommand(actionCommand);
    }

     public void executeCommand(String actionCommand)
    {
        // Every branch below needs a project, so nothing happens when no project is current.
        StudioProjectNodeWrapper spnw = (StudioProjectNodeWrapper)JFCUTILS.getCurrentProjNodeWrapper();
        if(spnw == null) return;

		// Only the filter and poller commands read this, to pick a protocol-specific type code.
		String selectedProtocol = spnw.getProjectInfo().getProtocolType();

		if(actionCommand.equals("New ManagedResource")){
			createNewManagedResource(spnw, 3);
		}
		else if(actionCommand.equals("New ExtendedEvent")){
			createNewManagedResource(spnw, 7);
		}
		else if(actionCommand.equals("New ExtendedAlert")){
			createNewManagedResource(spnw, 8);
		}
		else if(actionCommand.equals("New ExtendedPoll")){
			createNewManagedResource(spnw, 9);
		}
		else if(actionCommand.equals("New MapFilter")){
			createNewFilter(202, spnw);
		}else if(actionCommand.equals("New TrapFilter")){
			createNewFilter(203, spnw);
		}else if(actionCommand.equals("New DiscoveryFilter")){
			// Only SNMP, TL1, CLI and CORBA projects get a discovery filter; any other protocol
			// type falls through and nothing is created.
			if(selectedProtocol.equals("SNMP"))
			createNewFilter(201, spnw);
			else if(selectedProtocol.equals("TL1"))
			createNewFilter(211, spnw);
			else if(selectedProtocol.equals("CLI"))
			createNewFilter(214, spnw);
			else if(selectedProtocol.equals("CORBA"))
			createNewFilter(217, spnw);
		}else if(actionCommand.equals("New PollFilter")){
			if(selectedProtocol.equals("SNMP"))
			createNewFilter(204, spnw);
			else if(selectedProtocol.equals("TL1"))
			createNewFilter(213, spnw);
			else if(selectedProtocol.equals("CLI"))
			createNewFilter(216, spnw);
			else if(selectedProtocol.equals("CORBA"))
			createNewFilter(219, spnw);
		}else if(actionCommand.equals("New StatusPoller")){
			if(selectedProtocol.equals("SNMP"))
			createNewFilter(207, spnw);
			 else if(selectedProtocol.equals("TL1"))
			createNewFilter(212, spnw);
			else if(selectedProtocol.equals("CLI"))
			createNewFilter(215, spnw);
			else if(selectedProtocol.equals("CORBA"))
			createNewFilter(218, spnw);
		}else if(actionCommand.equals("Modify ManagedResource")){

			// Modify commands work on the tree selection rather than the current project: spnw is
			// reassigned from the selected node's own project before the listener is set up.
			NMDefaultTreeNode selectedNode = (NMDefaultTreeNode)FrameUtility.getProjectTree().getTree().getLastSelectedPathComponent();
			if(selectedNode == null) {
				ERR.showStatusWithBeep("Kindly select the Node to Modify.");
				return ;
			}
			// Folder and other nodes whose user object is not a StudioNodeWrapper are ignored
			// without a message.
			if(!(selectedNode.getUserObject() instanceof StudioNodeWrapper)) return ;

			StudioNodeWrapper snw = (StudioNodeWrapper)selectedNode.getUserObject();
			ProjectComponentsActionListener pcal = new ProjectComponentsActionListener();

			spnw = snw.getProjectNodeWrapper();
			pcal.setProjectPackage(spnw.getProjectInfo().getPackageName());
			pcal.setProjectPath(spnw.getProjectInfo().getProjectAbsPath());
			pcal.setProjectName(spnw.getProjectInfo().getProjectName());
			pcal.setProjectNodeWrapper(spnw);
			pcal.setProjectType(snw.getComponentType());
			pcal.modifyExistingManagedResource(snw.getComponentType());
		}
		else if(actionCommand.equals("Modify Filters")){
			NMDefaultTreeNode selectedNode = (NMDefaultTreeNode)FrameUtility.getProjectTree().getTree().getLastSelectedPathComponent();
			if(selectedNode == null) {
				ERR.showStatusWithBeep("Kindly select the Node to Modify.");
				return ;
			}
			if(!(selectedNode.getUserObject() instanceof StudioNodeWrapper)) return ;

			StudioNodeWrapper snw = (StudioNodeWrapper)selectedNode.getUserObject();
			ProjectComponentsActionListener pcal = new ProjectComponentsActionListener();

			spnw = snw.getProjectNodeWrapper();
			pcal.setProjectPackage(spnw.getProjectInfo().getPackageName());
			pcal.setProjectPath(spnw.getProjectInfo().getProjectAbsPath());
			pcal.setProjectName(spnw.getProjectInfo().getProjectName());
			pcal.setProjectNodeWrapper(spnw);
			pcal.setProjectType(snw.getComponentType());
			pcal.modifyExistingFilter(snw.getComponentType());
		}
		else if(actionCommand.equals("Modify Services")){
			// Opens the project property form on its services page; the meaning of 2 and false is
			// defined by showPropertyForm.
			spnw.showPropertyForm(2, false);
		}
        else if(actionCommand.equals("Security")) {
            Properties props = new Properties();
            props.put("projPath",spnw.getProjectInfo().getProjectAbsPath());
            // Resource bundle name and current builder locale are set as parameters before
            // AuthMain is constructed, so the security screen is built with them.
            Utility.parseAndSetParameters(new String[0],new String[]{"-RESOURCE_PROPERTIES","SecurityAdministrationResources","-RESOURCE_LOCALE",BuilderUtils.getLocale().toString()});
            securityAdmin = new AuthMain("com.adventnet.security.ui.StandAloneSecurityModel","com.adventnet.studio.security.CommonBuilderStandAloneImpl",props);
            securityAdmin.pack();
			securityAdmin.setVisible(true);
        }
        else if(actionCommand.equals("Rebranding")) {
            // The last argument is the project's WebNMS subfolder, for example /proj/WebNMS for a
            // project at /proj.
            rebrandingScreen = new RebrandingTool(BuilderVariables.getTopFrame(),true,spnw.getProjectInfo().getMultiUserHandler().getWebNMSHome(),spnw.getProjectInfo().getProjectAbsPath()+File.separator+"WebNMS");
			rebrandingScreen.setVisible(true);
        }
       else if(actionCommand.equals("I18N"))
    		{
    		// Only the first I18N command creates the window; later commands restore it from
    		// minimized and show it again.
    		if (i18n==null)
    			{
    			i18n = new I18NMain(spnw.getProjectInfo().getProjectAbsPath(),false);
    			i18nOpen=true;
    			}
    		i18n.setState(Frame.NORMAL);
    		i18n.setVisible(true);
    		// Since i18nOpen stays true after creation, the file-open prompt appears on every I18N
    		// command, not only the first.
    		if (i18nOpen)
    			i18n.showFileOpen();
    		}
		else if(actionCommand.equals("ImportNar"))
		{
			importNar = new InstallerWizard(BuilderVariables.getTopFrame(),spnw.getProjectInfo().getProjectAbsPath(),spnw.getProjectInfo().getWebNMSHome());
			importNar.setVisible(true);
			// A cancelled wizard leaves the project untouched and skips the modified flag.
			if(importNar.cancelled())
				return ;

			// Element 1 of the imported details is the value placed in the success messages.
			String importedDetails[] = importNar.getImportedDetails();
			int returnCode = spnw.getProjectInfo().getMultiUserHandler().setClientNarsForUser(importedDetails);

			// Return code 0 shows the import message and 1 the update message; any other code
			// shows nothing, but the project is still marked modified below.
			if(returnCode == 0)
			{
				JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),
				MessageFormat.format(BuilderUtils.getString("ImportNar.Succeeded.dialog.text"),new String[] {importedDetails[1]}),
				BuilderUtils.getString("ImportNar.Succeeded.dialog.title"), JOptionPane.INFORMATION_MESSAGE);
			}
			else if(returnCode == 1)
			{
				JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),
				MessageFormat.format(BuilderUtils.getString("ImportNar.UpdateSucceeded.dialog.text"),new String [] {importedDetails[1]}),
				BuilderUtils.getString("ImportNar.UpdateSucceeded.dialog.title"), JOptionPane.INFORMATION_MESSAGE);
			}
			spnw.getProjectInfo().setModified(true);
		}

		else if(actionCommand.equals("DiscoveryConfigurator"))
		{
			// Three option and value pairs: resource directory under WEBNMSHOME/html, resource
			// bundle name, and a fixed en_US locale.
			String args[] = new String[6];
			args[0] = "-NMS_RESOURCE_DIRECTORY";
			args[1] = System.getProperty("WEBNMSHOME")+File.separator+"html";
			args[2] = "-RESOURCE_PROPERTIES";
			args[3] = "RuntimeAdministrationResources";
			args[4] = "-RESOURCE_LOCALE";
			args[5] = "en_US";
			// Both static settings must be made before the frame is constructed so that it picks
			// up the protocol list and the project's WebNMS/conf seed file folder.
			ProtocolScreen.setProtocolList(getNotNeededProtocol());
			DiscoveryConfigSession.setSeedFileDir(spnw.getProjectInfo().getProjectAbsPath()+File.separator+"WebNMS"+File.separator+"conf"+File.separator);
			DiscoveryConfiguratorFrame discoveryConfiguratorFrame = new DiscoveryConfiguratorFrame(args,BuilderVariables.getTopFrame()); //No I18N
			discoveryConfiguratorFrame.setModal(true);
			discoveryConfiguratorFrame.setSize(575,535);
			discoveryConfiguratorFrame.setLocationRelativeTo(BuilderVariables.getTopFrame());
			// The frame is modal, so this call returns only after the user closes it;
			// deregistration and disposal then release it.
			discoveryConfiguratorFrame.setVisible(true);
			discoveryConfiguratorFrame.deRegister();
			discoveryConfiguratorFrame.dispose();
		}
		else if(actionCommand.equals("New File")){
			// A null path means the new-file dialog was dismissed.
			String filePath = NewFile.openNewFileDialog();
			if(filePath==null)
				return;
			openFile(getNode("OTHERFILES",JFCUTILS.getCurrentProjNodeWrapper().getNode()),filePath,NewFile.getComponentType());
		}
		else if(actionCommand.equals("Server Java"))
		{
				// Changes the type of the selected file node; 220 and 223 are the same codes
				// getComponentTypeForFile returns for server and client Java.
				updateComponentTypeForFile(220);
		}
		else if(actionCommand.equals("Client Java"))
		{
				updateComponentTypeForFile(223);
        }
		else if(actionCommand.equals("Open File"))
		{
			// getFileToOpen returns a comma-joined list that may start with a comma or be empty;
			// StringTokenizer skips empty tokens, so both cases just yield fewer files.
			String filesToOpen = getFileToOpen() ;
			if (filesToOpen == null)
				return;
			StringTokenizer st = new StringTokenizer(filesToOpen,",");
			while(st.hasMoreTokens())
			{
				String filePath = st.nextToken();
				String fileName = (new File(filePath)).getName();
				String parentDir = (new File(filePath)).getParent();
				String sourceDirPath = new StringBuffer().append(spnw.getProjectInfo().getProjectAbsPath()).append(File.separator).append("Source").toString();
				// A file that sits directly in the project's Source folder is reported as already
				// open and skipped.
				if(parentDir.equals(sourceDirPath))
				{
					JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),MessageFormat.format(BuilderUtils.getString("OpenFile.AlreadyOpenDialog.text"),new String[] {filePath}),BuilderUtils.getString("OpenFile.AlreadyOpenDialog.title"),JOptionPane.INFORMATION_MESSAGE);
					continue;
				}

				// Computed before the location checks because every branch below needs it, and for
				// Java files this may show a dialog.
				int componentType = getComponentTypeForFile(filePath);

				// Files outside a folder ending in otherfiles are either mapped to an editable
				// WebNMS file or copied into the project; files already in such a folder are
				// opened where they are.
				if(!(parentDir.trim().endsWith("otherfiles")))
				{
					StudioProjectInfo newProjInfo  = spnw.getProjectInfo();
					// A file under the project's own WebNMS tree is not copied; it can only be
					// opened if a service or the default download lists it as hidden but editable.
					if(filePath.startsWith(new StringBuffer().append(newProjInfo.getProjectAbsPath()).append(File.separator).append("WebNMS").toString()))
					{
						String editableFileName = null;
						Element studioElement = newProjInfo.getStudioTree();
						HashMap serviceHash=newProjInfo.getMultiUserHandler().getServiceHash();
						Iterator itr = serviceHash.keySet().iterator();
						// When several services list a match, the last one iterated wins, and the
						// DEFAULTDOWNLOAD check after the loop overrides them all.
						while (itr.hasNext()) {
							String serviceName = (String)itr.next();
							Document serviceDoc = (Document)serviceHash.get(serviceName);
							NodeList filesList;
							Element serviceRootElt = serviceDoc.getDocumentElement();
							filesList = serviceRootElt.getElementsByTagName("FILE"); //No I18N
							String name;
							if ((name= editableFileFromList(filesList,newProjInfo,filePath))!= null) {
								editableFileName = name;
							}
						}
						NodeList filesList;
						// Only the first DEFAULTDOWNLOAD element of the studio tree is searched.
						Element defaultDownLoad = (Element)studioElement.getElementsByTagName("DEFAULTDOWNLOAD").item(0); //No I18N
						filesList = defaultDownLoad.getElementsByTagName("FILE"); //No I18N
						String name;
						if ((name= editableFileFromList(filesList,newProjInfo,filePath))!= null) {
							editableFileName = name;
						}
						if (editableFileName != null)
							openFile(getNode("OTHERFILES",JFCUTILS.getCurrentProjNodeWrapper().getNode()),editableFileName,componentType);
						else
							JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),BuilderUtils.getString("OpenFile.PointToolsEditable.WarningDialog.text"),BuilderUtils.getString("OpenFile.PointToolsEditable.WarningDialog.title"),JOptionPane.INFORMATION_MESSAGE);
						// Whether opened or refused, a WebNMS file never reaches the copy step
						// below.
						continue;
					}
					if(fileName != null)
					{
						// XML files need their DTD next to them; the DTD is copied into otherfiles
						// before the file itself, and a file that fails to parse or whose DTD is
						// missing is skipped.
						if(componentType == 222) {
							Document xmldoc =  XmlUtil.parseAndCreateDocument(filePath,false);
							DocumentType docType = null ;
							if(xmldoc == null) {
								JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),BuilderUtils.getString("OpenFile.xml.NoDtdFilePresent.MessageDialog.text"),BuilderUtils.getString("OpenFile.xml.NoDtdFilePresent.MessageDialog.title"),JOptionPane.INFORMATION_MESSAGE);
								continue ;
							}
							docType = xmldoc.getDoctype() ;
							if(docType != null) {
								String tempDTDName = docType.getSystemId().trim() ;
								// Everything after the first slash of the system id is kept, for
								// example dtds/sub/a.dtd becomes sub/a.dtd; an id without a slash
								// is kept whole because indexOf returns -1.
								String dtdFileName = tempDTDName.substring(tempDTDName.indexOf('/')+1,tempDTDName.length());
								dtdFileName = dtdFileName.replace('/',File.separatorChar);
								if(!(new File(parentDir+File.separatorChar+dtdFileName)).exists())
								{
									JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),BuilderUtils.getString("OpenFile.xml.NoDtdFilePresent.MessageDialog.text"),BuilderUtils.getString("OpenFile.xml.NoDtdFilePresent.MessageDialog.title"),JOptionPane.INFORMATION_MESSAGE);
									continue ;
								}
								else
								{
									// The DTD keeps its relative path under otherfiles, so
									// sub/a.dtd lands at otherfiles/sub/a.dtd as seen from the XML
									// copy.
									String newdtdFilePath = new StringBuffer().append(spnw.getProjectInfo().getProjectAbsPath()).append(File.separator).append("otherfiles").append(File.separator).append(dtdFileName).toString();
									FileUtil.copyFile(new StringBuffer().append(parentDir).append(File.separatorChar).append(dtdFileName).toString(),newdtdFilePath);
								}
							}
						}

						String newFilePath = new StringBuffer().append(spnw.getProjectInfo().getProjectAbsPath()).append(File.separator).append("otherfiles").append(File.separator).append(fileName).toString();
						// An existing copy in otherfiles is overwritten only when its name is
						// already in the project, where the user confirmed the overwrite.
						if(!(new File(newFilePath)).exists() || spnw.containsFileName(fileName))
							FileUtil.copyFile(filePath,newFilePath);
						// The node is added for the copy inside the project, not for the path the
						// user picked.
						openFile(getNode("OTHERFILES",JFCUTILS.getCurrentProjNodeWrapper().getNode()),newFilePath,componentType);
					}

				}
				else
				{
					openFile(getNode("OTHERFILES",JFCUTILS.getCurrentProjNodeWrapper().getNode()),filePath,componentType);
				}
			}
		return ;
		}
	}
	/**
	 * Returns the first hidden and editable FILE entry whose WebNMS path ends with the picked
	 * file's name, or null when none matches.
	 */
	private String  editableFileFromList(NodeList filesList, StudioProjectInfo projInfo,String filePath){
		String fileName = (new File(filePath)).getName();

		for (int i=0; i<filesList.getLength(); i++) {
			Element file = (Element)filesList.item(i);
			String visible = file.getAttribute("VISIBLE");
			String editable = file.getAttribute("EDITABLE");
			// Both attributes must match after trimming; an absent attribute reads as an empty
			// string and therefore fails.
			if (visible.trim().equals("false")&& editable.trim().equals("true")) {
				String name = new StringBuffer().append(projInfo.getProjectAbsPath()).append(File.separator)
				.append("WebNMS").append(File.separator)
						.append(file.getAttribute("SOURCE")).toString();
				// The match is by name suffix only, so a picked a.xml also matches an entry whose
				// SOURCE ends in ba.xml.
				if (name.trim().endsWith(fileName))
					return name;
			}
		}
		return null;
	}

	/**
	 * XML is checked first, so a .java file whose content begins like XML is still typed 222;
	 * anything neither XML nor Java gets 221.
	 */
	private int getComponentTypeForFile(String filePath)
	{
		if(isXMLFile(filePath))
		{
				return 222;
		}
		if(filePath.endsWith(".java"))
		{
			JRadioButton serverBtn = new JRadioButton (BuilderUtils.getString("OpenFile.ServerJava.txt"));
			JRadioButton clientBtn = new JRadioButton (BuilderUtils.getString("OpenFile.ClientJava.txt"));
			// Server is preselected, so closing the dialog without a choice gives 220.
			serverBtn.setSelected(true);
			ButtonGroup Btngrp = new ButtonGroup();
			Btngrp.add(serverBtn);
			Btngrp.add(clientBtn);
			JRadioButton[] javaOption = new JRadioButton[2];
			javaOption[0] = serverBtn;
			javaOption[1] = clientBtn;
			// The message dialog is modal, so the button states are read only after the user
			// closes it.
			JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),javaOption,BuilderUtils.getString("OpenFile.Title.txt"),JOptionPane.INFORMATION_MESSAGE);
			if(serverBtn.isSelected()) return 220;
			else return 223;
		}
		else  return 221;
	}

	private void updateComponentTypeForFile(int componentType) {

			// Works on the current tree selection and changes it only when it holds a file node.
			StudioProjectNodeWrapper spnw = (StudioProjectNodeWrapper)JFCUTILS.getCurrentProjNodeWrapper();
			StudioMultiUserHandler sMuh = spnw.getProjectInfo().getMultiUserHandler();
			NMDefaultTreeNode selectedNode = (NMDefaultTreeNode)FrameUtility.getProjectTree().getTree().getLastSelectedPathComponent();
			Object userObject = selectedNode.getUserObject();
			if(userObject instanceof StudioFileNodeWrapper)
			{
				StudioFileNodeWrapper sfnw = (StudioFileNodeWrapper )userObject;
				// Class files are deleted before the type changes, then the tree is repainted and
				// the new type is saved for the user through the multi-user handler.
				sfnw.classFileDelete();

				sfnw.setComponentType(componentType);
				FrameUtility.getProjectTree().getTree().repaint();

				sMuh.changeOtherFilesToUser(sfnw.getFileAbsPath(),componentType);
			}
		}

	/**
	 * A file counts as XML when its name ends in .xml in any letter case, or when its content
	 * starts with an XML declaration after leading whitespace.
	 */
	private boolean isXMLFile(String URL)
	{
		String header = new String();
		byte b[] = new byte[4] ;
		FileInputStream fin = null ;
		/* extension check */
		if(URL.toLowerCase().endsWith(".xml"))
			return true ;
		/* else for double checking, look inside the file */
		try {
			fin = new FileInputStream(URL) ;
			while(isWhiteSpace((char)fin.read()));
			/* ignoring white space characters */
			fin.read(b);
			header = new String(b) ;
			/* now header will have the first four characters(non white space) of the
				file and will be "?xml" in case of an xml file */
			if(header.compareTo("?xml") == 0)
			{
				fin.close();
				return true ;
			}
			fin.close();
		}catch(Exception e){
					e.printStackTrace();
				}
		return false ;
	}

	private boolean isWhiteSpace(char c)
	{
		// Only space, tab, newline and carriage return count; end of file reads as -1, which is
		// not among them and ends the skip loop.
		if(c==' '||c=='\t'||c=='\n'||c=='\r')
			return true ;
		return false ;
	}

	/**
	 * Adds a file node under parent and records it in the project; the stored source path is
	 * relative to the project with forward slashes.
	 */
	public void openFile(NMDefaultTreeNode parent, String filePath,int type){
		StudioProjectNodeWrapper spnw = (StudioProjectNodeWrapper)JFCUTILS.getCurrentProjNodeWrapper();
		String displayName = (new File(filePath)).getName();
		File fileToOpen = new File(filePath);
		String sourceAttribute = null;

		// A file outside the project is recorded as otherfiles/ plus its name, for example
		// /tmp/a.txt becomes otherfiles/a.txt; one inside /proj, such as /proj/otherfiles/a.txt,
		// also becomes otherfiles/a.txt.
		if(!filePath.startsWith(spnw.getProjectInfo().getProjectAbsPath())){
			sourceAttribute = new StringBuffer().append("otherfiles/").append(displayName).toString();
		}
		else{
			sourceAttribute =GeneralUtility.replaceBackSlash(filePath.substring(spnw.getProjectInfo().getProjectAbsPath().length()+1));
		}


		sfnw  = new StudioFileNodeWrapper(parent, sourceAttribute, spnw, type);

		// The parsed document is kept in a field; it is parsed for existing XML files and cleared
		// for any other file.
		if((new File(filePath)).exists() && type == 222){
				doc =  XmlUtil.parseAndCreateDocument(filePath.toString(),false);
		}
		else
			doc = null;


        sfnw.setDocument(doc);
		// The wrapper gets its document before syncing, and the studio element is updated before
		// the node is selected and the main tab pane refreshed.
		sfnw.sync(false);
		sfnw.enableDelete();

		ProjectComponentsActionListener pcal = new ProjectComponentsActionListener();
		pcal.updateStudioFileElement(spnw,sourceAttribute,type);
		com.adventnet.builder.beanbuilder.frame.NTreeAction.selectNode(sfnw,true);
		FrameUtility.getCommonFrameInterface().setMainTabPane();

	}
	/**
	 * Linear search of direct children by display text; returns null when no child matches.
	 */
	public NMDefaultTreeNode getNode(String name,NMDefaultTreeNode parent)
	{
		Enumeration en = parent.children();
		NMDefaultTreeNode curNode;
		while(en.hasMoreElements()){
			curNode = (NMDefaultTreeNode)en.nextElement();
			if(curNode.toString().equals(name))
				return curNode;
		}
		return null;
	}
    /**
     * Returns the chosen files that are not already open as a comma-joined string, null when the
     * chooser is dismissed or there is no project.
     */
    public String getFileToOpen()
	{
		BuilderFileChooser bfc = BuilderFileChooser.getBuilderFileChooser("Open");
		String defaultPath = ".";

		StudioProjectNodeWrapper spnw = (StudioProjectNodeWrapper)JFCUTILS.getCurrentProjNodeWrapper();
		if(spnw == null)
			return null;
		defaultPath = new StringBuffer().append(spnw.getProjectInfo().getProjectAbsPath()).append(File.separator).append("otherfiles").toString();
		String filesToOpen = bfc.showDialog(BuilderVariables.getTopFrame(),0,0,true,true,"NTreeAction_OpenFile",defaultPath); //No I18N

		if(filesToOpen == null)
			return null;
		String validFilesToOpen = "";
		StringTokenizer st = new StringTokenizer(filesToOpen,",");
		while(st.hasMoreTokens()){
			String fileAbsolutePath = st.nextToken();
			File file = new File(fileAbsolutePath);
			// The missing-file message is shown, but the path still goes through the checks below.
			if(!file.exists())
				JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),MessageFormat.format(BuilderUtils.getString("OpenFile.FileDoesNotExist.MessageDialog.text"),new String [] {fileAbsolutePath}));
			if(spnw.containsFileNode(fileAbsolutePath)){
				JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(),MessageFormat.format(BuilderUtils.getString("OpenFile.FileAlreadyOpen.MessageDialog.text"),new String [] {fileAbsolutePath}),BuilderUtils.getString("OpenFile.FileAlreadyOpen.MessageDialog.title"),JOptionPane.INFORMATION_MESSAGE);
				continue;
			}
			// A name clash with an existing project file needs confirmation; answering no skips
			// the file, and a yes later lets the copy overwrite the one in otherfiles.
			if(spnw.containsFileName(file.getName())){
				int i = JOptionPane.showConfirmDialog(BuilderVariables.getTopFrame(),MessageFormat.format(

							BuilderUtils.getString("OpenFile.OverwriteExisting.ConfirmDialog.text"),new String [] {file.getName()}),

						BuilderUtils.getString("OpenFile.OverwriteExisting.ConfirmDialog.title"),JOptionPane.YES_NO_OPTION);

				if(i == 1)


					continue;

			}
			// Each kept path is appended after a comma, so the result starts with a comma, for
			// example ",/a.txt,/b.xml".
			validFilesToOpen = new StringBuffer().append(validFilesToOpen).append(",").append(fileAbsolutePath).toString();
		}

		return validFilesToOpen;
	}
	/**
	 * Always lists XML and adds TL1 unless the project is a TL1 project, in which case the TL1
	 * root directory is pointed at the project's WebNMS folder instead.
	 */
	private Vector getNotNeededProtocol()
	{
		Vector notNeededProtocol = new Vector(2) ;
		notNeededProtocol.addElement("XML");
		StudioProjectNodeWrapper spnw = (StudioProjectNodeWrapper)JFCUTILS.getCurrentProjNodeWrapper();
		String protocolType = spnw.getProjectInfo().getProtocolType();
		if(!(protocolType.equals("TL1")))
			notNeededProtocol.addElement("TL1") ;
		else  PureUtils.rootDir = spnw.getProjectInfo().getProjectAbsPath()+File.separator+"WebNMS"+File.separator; // to set root directory for TL1
        return notNeededProtocol ;
	}
	/**
	 * Sets up a fresh listener from the project and passes the same code as both project type and
	 * filter type.
	 */
	private void createNewFilter(int filterType, StudioProjectNodeWrapper spnw){

		ProjectComponentsActionListener pcal = new ProjectComponentsActionListener();
		if(spnw == null){
			return ;
		}
        pcal.setProjectPackage(spnw.getProjectInfo().getPackageName());
        pcal.setProjectPath(spnw.getProjectInfo().getProjectAbsPath());
        pcal.setProjectNodeWrapper(spnw);
		pcal.setProjectType(filterType);
        pcal.setProjectName(spnw.getProjectInfo().getProjectName());
		pcal.createNewFilter(filterType);
	}

	/**
	 * Same setup as createNewFilter, ending in creation of a managed resource of moType.
	 */
	void createNewManagedResource(StudioProjectNodeWrapper spnw, int moType){
		ProjectComponentsActionListener pcal = new ProjectComponentsActionListener();
		if(spnw == null){
			return ;
		}
		pcal.setProjectPackage(spnw.getProjectInfo().getPackageName());
        pcal.setProjectPath(spnw.getProjectInfo().getProjectAbsPath());
        pcal.setProjectNodeWrapper(spnw);
		pcal.setProjectType(moType);
        pcal.setProjectName(spnw.getProjectInfo().getProjectName());
		pcal.createNewManagedResource(moType);
	}

    /**
     * Creates the shared instance on first call; later calls return it unchanged.
     */
    public static StudioMenuActionListener getInstance(){
		if(smal == null){
			smal = new StudioMenuActionListener();
		}
		return smal;
	}
}
