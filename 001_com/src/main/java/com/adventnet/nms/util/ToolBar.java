/*
 * Builds a non-floating Swing tool bar on the west side of this panel from parallel arrays, and
 * lets callers enable, disable or listen to its buttons by name. Each constructor walks the arrays
 * by index, adding a vertical separator where the flag is set and otherwise a button through
 * addButton. addButton styles the button, makes this panel its mouse listener and stores it in
 * ButtonTable, the shared state that the enable, disable, listener and removal methods work
 * through. Mouse entry and exit swap a button between its mouse-over and normal icons.
 */
package com.adventnet.nms.util;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class ToolBar extends JPanel implements MouseListener
{
	JToolBar bar;
	Border etched;
	/**
	 * Keyed by button name; a later button with the same name replaces the earlier one here,
	 * though both stay on the bar.
	 */
	Hashtable ButtonTable = new Hashtable(10);

	public ToolBar(Image[] image, String[] name, String[] tip,boolean[] enable,boolean[] separator) {
		this(image, name, tip,enable,null,null,separator);
	}
	
	/**
	 * Every array is read at index i up to name.length, so each non-null array must be at least
	 * that long; a null pageref or msg passes null to every button. Example: separator
	 * {false,true,false} with names {"a",null,"b"} gives button a, a separator, then button b.
	 */
	public ToolBar(Image[] image, String[] name, String[] tip,boolean[] enable,String[] pageref,String[] msg,boolean[] separator) {

		setLayout(new BorderLayout());
		Container toolbarcont = new JPanel();
		bar = new JToolBar();
		etched = BorderFactory.createEtchedBorder();
		bar.setFloatable(false);
		bar.setBorder(etched);

		for( int i = 0; i < name.length; i++ ) {
			if (separator[i])
			{
			  JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
			  bar.add(sep);
			}
			else if ( name[i] != null )
				addButton(image[i], null, name[i], tip[i],enable[i],
						pageref == null ? null : pageref[i],
						msg == null ? null : msg[i]);
		}

		toolbarcont.add(bar);
		add(toolbarcont, "West");
	}

	/**
	 * Unlike the constructor above, alt_image, pageref and msg are indexed directly here, so none
	 * of them may be null.
	 */
	public ToolBar(Image[] image,Image[] alt_image, String[] name, String[] tip,boolean[] enable,String[] pageref,String[] msg,boolean[] separator) {

		setLayout(new BorderLayout());
		Container toolbarcont = new JPanel();
		bar = new JToolBar();
		etched = BorderFactory.createEtchedBorder();
		bar.setFloatable(false);
		bar.setBorder(etched);

		for( int i = 0; i < name.length; i++ ) {
			if (separator[i])
			{
			  JSeparator sep = new JSeparator(SwingConstants.VERTICAL);
			  bar.add(sep);
			}
			else if ( name[i] != null )
				addButton(image[i], alt_image[i], name[i], tip[i],enable[i],pageref[i],msg[i]);
		}

		toolbarcont.add(bar);
		add(toolbarcont, "West");
	}

	/**
	 * Buttons added here are always enabled and no separator flags are checked.
	 */
	public void addIcons(Image[] image, String[] name,String[] tip) {
		for( int i = 0; i < name.length; i++ )
			addButton(image[i], null,name[i], tip[i],true,null,null);
	}

	public void addIcon(Image image,String name, String tip) {
			addButton(image, null, name, tip,true,null,null);
	}

	/**
	 * name must not be null, since equalsIgnoreCase is called on it. With no alternate image the
	 * normal icon is reused, so hovering shows no change; with no image at all the button is built
	 * from the name instead.
	 */
	void addButton(Image img, Image alt_img, String name,String tip,boolean enabled,String pageref,String msg) {
		ToolBarButton b = null;
		ImageIcon icon_img  = null ;
		ImageIcon icon_alt_img  = null ;
		if (img != null) {
                        icon_img = new ImageIcon(img);
		    if (alt_img != null) {
                        icon_alt_img = new ImageIcon(alt_img);
		    } else {
 icon_alt_img = icon_img;
                    }
		    b = new ToolBarButton(icon_img, icon_alt_img, pageref, msg);
		} else {
			b = new ToolBarButton(name, pageref, msg);
		}
		// Matched case-insensitively; the disabled icon is loaded relative to the applet's
		// document base and set only if loading returns an image.
		if(name.equalsIgnoreCase("back"))
		{
		    Image disabledimg = null;
		    disabledimg =NmsClientUtil.getImage(NmsClientUtil.applet.getDocumentBase()+"../images/goback_dis.png");
		    if( disabledimg != null )
			b.setDisabledIcon(new ImageIcon(disabledimg));
		}
		if(name.equalsIgnoreCase("forward"))
		{
		    Image disabledimg = null;
		    disabledimg =NmsClientUtil.getImage(NmsClientUtil.applet.getDocumentBase()+"../images/goforward_dis.png");
		    if( disabledimg != null )
			b.setDisabledIcon(new ImageIcon(disabledimg));
		}
		b.setEnabled(enabled);
		// All size settings are fixed at 35x35, so the tool bar layout neither stretches nor
		// shrinks the button.
		b.setPreferredSize(new Dimension(35,35));
		b.setMinimumSize  (new Dimension(35,35));
		b.setMaximumSize  (new Dimension(35,35));
		b.setSize         ( 35,35);
		// The etched border is set but not painted until mouseEntered turns painting on.
		b.setBorderPainted(false);
		b.setFocusPainted (false);
		b.setContentAreaFilled(false);
		b.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
		b.setToolTipText(tip);
		b.setActionCommand(name);
		b.addMouseListener(this);
		bar.add(b);
		ButtonTable.put(name,b);
        
		// A button named "stop" is also published through NmsClientUtil.stop_button.
		if(name.equalsIgnoreCase("stop")) NmsClientUtil.stop_button = b;
	}
	public void addComponent(JComponent component,int index)
	{
		// A negative index appends; any exception from an indexed add becomes
		// IllegalArgumentException. Components added here are not in ButtonTable, so the name and
		// listener methods skip them.
		try
		{
		if (index<0)
		    bar.add(component);
		else
		  bar.add(component,index);
		}
	    catch(Exception e)
		{
		    throw new IllegalArgumentException("Index out of range  : "+index);
		}
    }
	public void removeAllIcons()
	{
		// Clears the bar, which stays on this panel, and empties ButtonTable, so name lookups no
		// longer reach the removed buttons.
		bar.removeAll() ;
		ButtonTable.clear();
		bar.revalidate();
		bar.repaint();
	}
	public void disableAllIcons()
	{
	Enumeration enu = ButtonTable.elements();
	while( enu.hasMoreElements() ) {
			JButton b = (JButton) enu.nextElement();
			b.setEnabled(false) ;
		}
	}

	public void enableIcon( String name )
	{
	// Null or unknown names are ignored without error.
	if(name == null)
	    {
	    return;
	    }
	JButton b =(JButton)ButtonTable.get(name);
	if(b==null) return;
	if (!b.isEnabled()) b.setEnabled(true);
	}


	public void disableIcon( String name )
	{
	if(name == null)
	    {
	    return;
	    }
	JButton b =(JButton)ButtonTable.get(name);
	if(b==null) return;
	if (b.isEnabled()) b.setEnabled(false);
	}



	public void addActionListener(ActionListener al)
	{
		if ( al == null )
			return ;
		Enumeration enu = ButtonTable.elements();
		while( enu.hasMoreElements() ) {
			JButton b = (JButton)enu.nextElement();
			// Removing first keeps a repeated call from registering the same listener twice;
			// buttons added after this call do not get it.
			b.removeActionListener(al);
			b.addActionListener(al);
		}
	}

	public void removeActionListener( ActionListener al ) {

		if ( al == null )
			return ;
		Enumeration enu = ButtonTable.elements();
		while( enu.hasMoreElements() ) {
			JButton b = (JButton)enu.nextElement();
			b.removeActionListener(al);
		}
	}
	public void mouseEntered( MouseEvent evnt )
	{
		if ( evnt.getSource() instanceof ToolBarButton ) {
			ToolBarButton tbb = (ToolBarButton) evnt.getSource();
			// The border is shown only on enabled buttons, but the icon is swapped either way.
			if( tbb.isEnabled() )
				tbb.setBorderPainted(true) ;
			tbb.setIcon(tbb.getMouseOverImage());

		}
	}
	public void mouseClicked( MouseEvent Evnt )
	{
	}
	public void mouseExited( MouseEvent evnt )
	{
		if ( evnt.getSource() instanceof ToolBarButton ) {
			  ((ToolBarButton)evnt.getSource()).setBorderPainted(false);
			  ToolBarButton tbb = (ToolBarButton) evnt.getSource();
			  tbb.setIcon(tbb.getNormalImage());
			}
	}

	public void mousePressed( MouseEvent evnt) {
	}
	public void mouseReleased( MouseEvent evnt )
	{
	}
}
