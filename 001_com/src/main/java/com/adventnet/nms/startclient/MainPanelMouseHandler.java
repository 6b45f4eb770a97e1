/*
 * Handles mouse events from three parts of MainPanel, whose fields it reads and changes directly.
 * A click on the logo label opens the logo link in a new browser window through the applet
 * context. A click on the toolbar checkbox shows or hides the toolbar. Hovering over the checkbox
 * swaps its icon according to the action command that the click set. A right-button release on the
 * explorer tree builds a popup from the node's panel menu and queues it on the Swing event thread.
 */
package com.adventnet.nms.startclient;

import com.adventnet.nms.mapui.CustomPopupMenu;
import com.adventnet.nms.util.NmsClientUtil;
import com.adventnet.nms.util.XMLNode;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

class MainPanelMouseHandler extends MouseAdapter
{
  final MainPanel mainPanel; 

  MainPanelMouseHandler(MainPanel mainPanel)
  {
    this.mainPanel = mainPanel;
  }

    public void mouseClicked(MouseEvent e) 
    { 
	final Object source = e.getSource();

        // Logo clicks are handled only when MainPanel has a logo image.
        if( (source instanceof JLabel) && (mainPanel.imageIcon !=null)) 
	    { 			
		mainPanel.setCursor(new Cursor(Cursor.WAIT_CURSOR));              
		try {  
		  if(mainPanel.applet == null) {
                    NmsClientUtil.err(null,MessageFormat.format(NmsClientUtil.GetString("Show Document Error. Cannot get Applet.Doc: {0}"), mainPanel.logoURL));
 		    return;
		  }   

		  if(mainPanel.logoURL != null) { 
		    String protocol = NmsClientUtil.getProtocolName(); 
		    // logoURL is stored without a scheme, so the client's protocol name and "://" are put
		    // in front of it.
		    URL imageURL = new URL(protocol+"://"+mainPanel.logoURL);
		    mainPanel.applet.getAppletContext().showDocument(imageURL,"_blank");
                }
		}catch(MalformedURLException murle) {
		    System.err.println(NmsClientUtil.GetString("Cannot open new document:")+murle);
                }				
		mainPanel.setCursor(NmsClientUtil.normal_cursor);
	    }
	    if(source instanceof JCheckBox){
		// The checkbox is already toggled when the click arrives, so selected means the toolbar
		// must be shown again.
		if(mainPanel.removetbar.isSelected()){
		    if(mainPanel.showToolbar!= null) {
			 mainPanel.showToolbar.setSelected(true);
		    }
		    if(mainPanel.removetbar != null) {
			 // When shown, the toggle is a narrow vertical strip of 9x40 beside the toolbar, and
			 // its command becomes "HideToolbar" so the hover handlers choose the matching icons.
			 mainPanel.removetbar.setPreferredSize(new Dimension(9,40));
                         mainPanel.removetbar.setIcon(mainPanel.toremove);
                         mainPanel.removetbar.setActionCommand("HideToolbar");
                         mainPanel.removetbar.setToolTipText(NmsClientUtil.GetString("Hide Toolbar"));
		    }
		    if(mainPanel.toolbarPanel != null) {
			 mainPanel.toolbarPanel.add(mainPanel.tbar,BorderLayout.CENTER);
			 mainPanel.toolbarPanel.add(mainPanel.logoLabel,BorderLayout.EAST);
			 mainPanel.toolbarPanel.repaint();
		    }
		}
		else{
		    if(mainPanel.showToolbar!= null){
			 mainPanel.showToolbar.setSelected(false);
		    }
		    if(mainPanel.removetbar != null) {
			// When hidden, the toggle becomes a flat 60x8 strip, and its command becomes
			// "ShowToolbar".
			mainPanel.removetbar.setPreferredSize(new Dimension(60,8));
			mainPanel.removetbar.setIcon(mainPanel.afterremoved);
                        mainPanel.removetbar.setActionCommand("ShowToolbar");
                        mainPanel.removetbar.setToolTipText(NmsClientUtil.GetString("Show Toolbar")); 
		    }
		    if(mainPanel.toolbarPanel != null) {
			// The toolbar and logo are taken out of the panel instead of being made invisible, and
			// the selected branch adds them back.
			mainPanel.toolbarPanel.remove(mainPanel.tbar);
			mainPanel.toolbarPanel.remove(mainPanel.logoLabel);
			mainPanel.toolbarPanel.repaint();
		    }
		}
	    }
    }

    public void mouseEntered(MouseEvent e) {

        final Object source = e.getSource();

        if( (source instanceof JLabel) && (mainPanel.imageIcon !=null) && (mainPanel.logoURL != null)) {
	    ((JLabel)source).setCursor(NmsClientUtil.hand_cursor);	
        }
	// The action command set in mouseClicked chooses between the hover icons for the shown and
	// hidden toolbar states.
	if ((source instanceof JCheckBox)&&(mainPanel.removetbar.getActionCommand()=="HideToolbar")) {
	    mainPanel.removetbar.setIcon(mainPanel.toremovemo);
	}
	if ((source instanceof JCheckBox)&&(mainPanel.removetbar.getActionCommand()=="ShowToolbar")) {
	    mainPanel.removetbar.setIcon(mainPanel.afterremovedmo);
	}
    }

    public void mouseExited(MouseEvent e) {

        final Object source = e.getSource();

        if(source instanceof JLabel) 
	{
	}
	if ((source instanceof JCheckBox)&&(mainPanel.removetbar.getActionCommand()=="HideToolbar")) {

	    mainPanel.removetbar.setIcon(mainPanel.toremove);
	}

	if ((source instanceof JCheckBox)&&(mainPanel.removetbar.getActionCommand()=="ShowToolbar")) {
	    mainPanel.removetbar.setIcon(mainPanel.afterremoved);
	}
    }

	public void mouseReleased(MouseEvent evt) {

	    // isMetaDown is true for the right mouse button, so only right-button releases on the tree
	    // open a popup.
	    if((evt.getSource() instanceof JTree) && evt.isMetaDown())  { 
		    TreePath path = mainPanel.tree.getPathForLocation(evt.getX(), evt.getY());
		    
		    // A release away from any tree row gives no path.
		    if(path==null) return;
		    
		    XMLNode explorerNode = (XMLNode)path.getLastPathComponent();
		    
		    if(explorerNode == null ) return;
		    		
		    String nodeKey = explorerNode.getAttribute("ID");
		    		
		    String panelKey = (String) mainPanel.keyTreeList.get(nodeKey);
		    		
		    // Tree nodes that have no entry in keyTreeList have no panel and get no popup.
		    if(panelKey == null) return;
		    
		    boolean getPopMenu = true;
		    
		    //Make sure the right menu is being shown for the webmap popup
		    
		    if(nodeKey.indexOf(".netmap")!=-1) {
			getPopMenu = false;
			if(mainPanel.nmsPanelNames.contains(nodeKey)) {
			    getPopMenu = true;
			}
		    }
		    
		    // The row is selected and its panel initialized before panelList is read, so the panel
		    // for panelKey can be fetched.
		    mainPanel.tree.setSelectionPath(path);
		    
		    mainPanel.InitializePanel(nodeKey);
		    
		    NmsPanel appStart = (NmsPanel)mainPanel.panelList.get(panelKey);
		    
		    JMenu pop =null;
		    
		    // A panel that is shown in an external frame gets no tree popup.
		    if(mainPanel.getExternalFrameForName(appStart.key())!=null) return;
		    
		    if(appStart instanceof AbstractBaseNmsPanel) {
			if(getPopMenu) pop = ((AbstractBaseNmsPanel)appStart).getTreePopupMenu();
			// This also returns when getPopMenu was false, since pop then stays null.
			if(pop == null) return;
			mainPanel.popup=new CustomPopupMenu();
			int count=pop.getMenuComponentCount();
			// Adding an item moves it out of the menu, so index 0 is always the next one.
			for(int k=0;k<count;k++) {
			    mainPanel.popup.add(pop.getMenuComponent(0));
			}
			// The popup is filled now, and the event is handed to MainPanelPopupRunnable to run
			// later on the event queue.
			EventQueue.invokeLater(new MainPanelPopupRunnable(this,evt));
			return;
                    } 
	    }
	}	

}
