/*
 * Renders one map symbol as a Swing label. getRendererComponent copies its arguments into fields,
 * reads the symbol's property map for the view, and sets the label text, the icon and a fixed 80
 * by 90 size before returning itself. The other methods read that symbolProps field, so
 * getRendererComponent must run before getImage, getStatusColor, getStatusIcon or painting.
 * paintComponent draws the label, then draws a severity icon chosen from the symbol's "status"
 * entry, placed using the icon size recorded during setup.
 */
package com.adventnet.nms.webclient.map;

import com.adventnet.nms.severity.SeverityInfo;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.nms.webclient.map.util.MapWebClientUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.File;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import org.jgraph.JGraph;
import org.jgraph.graph.CellView;

public class DefaultSymbolRenderer extends JLabel implements WebUISymbolRenderer {

	/**
	 * Color of severity 5, read once when the class loads; getStatusColor falls back to it when
	 * the severity lookup gives no color.
	 */
	static Color defaultBg = SeverityInfo.getInstance().getColor(5);
	JGraph graph = null;
	CellView view = null;
	boolean sel = false;
	boolean focus = false;
	boolean preview = false;
	Map uiProps = null;
	Map symbolProps = null;
	int iconWidth = 0;
	int iconHeight = 0;
	private boolean group = false;

	public DefaultSymbolRenderer() {
		super();
	}

	public Component getRendererComponent(
		JGraph graph,
		CellView view,
		boolean sel,
		boolean focus,
		boolean preview,
		Map uiProps) {
		this.graph = graph;
		this.view = view;
		this.sel = sel;
		this.focus = focus;
		this.preview = preview;
		this.uiProps = uiProps;
		
		this.symbolProps = JGraphUtil.getInstance().getSymbolProps(view);
		
		// Text comes from "smartLabel"; a missing "type" entry makes the equals call below throw
		// NullPointerException.
		String lbl = (String) symbolProps.get("smartLabel");
		if ( ((String) symbolProps.get("type")).equals("group") ) {
			this.group = true;
		}
		setText(lbl);
		
		int w = 80;
		int h = 90;
		// Resizes the rectangle from getBounds to 80 by 90 at the same x and y, and stores the
		// same size in symbolProps as strings.
		view.getBounds().setRect(view.getBounds().getX(), view.getBounds().getY(), w, h);
		symbolProps.put("width", String.valueOf(w));
		symbolProps.put("height", String.valueOf(h));
		
		// getImage returns null when "iconName" is missing or blank, and the symbol then has no
		// icon.
		Icon image = getImage();
		// The icon size is kept in fields because paintComponent positions the status icon against
		// it; with no icon both are 0.
		iconWidth = image == null ? 0 : image.getIconWidth();
		iconHeight = image == null ? 0 : image.getIconHeight();
		this.setIcon(image);

		// Set text at center of the cell.
		this.setVerticalAlignment(SwingConstants.CENTER);
		this.setHorizontalAlignment(SwingConstants.CENTER);
		this.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.setHorizontalTextPosition(SwingConstants.CENTER);
		return this;
	}

	protected Icon getImage() {
		ImageIcon icon = null;
		
		String iconName = (String) symbolProps.get("iconName");
		if (iconName != null && iconName.trim().length() != 0) {
			String iconPath =
				PureUtils.rootDir + iconName;
	
			File iconFile = new File(iconPath);
			icon = new ImageIcon(iconPath);
		}
		return icon;
	}

	protected Border getSymbolBorder() {
		return BorderFactory.createMatteBorder(2, 2, 2, 2,getStatusColor());
	}
	
	protected Color getStatusColor() {
		String status = (String)symbolProps.get("status");
		// A missing status or the text "null" falls back to severity 5; any other non-numeric
		// value makes parseInt throw NumberFormatException.
		if (status == null || status.trim().equals("null")) {
			status = "5";
		}
		int intSev = Integer.parseInt(status);
		Color sevColor = SeverityInfo.getInstance().getColor(intSev);
		if ( sevColor == null ) {
			sevColor = DefaultSymbolRenderer.defaultBg;
		}
		return sevColor;
	}

	protected Icon getStatusIcon() {
		String status = (String)symbolProps.get("status");
		if ( status == null || status.trim().equals("null")) {
			status = "5";
		}
		int intSev = Integer.parseInt(status);
		// The severity number is turned into its name and then into an icon file name; a null or
		// blank file name yields a null icon.
		String statusIconName = MapWebClientUtility.getIconForSeverity(SeverityInfo.getInstance().getName(intSev));
		
		ImageIcon icon = null;
		if (statusIconName != null && statusIconName.trim().length()!=0) {
			String iconPath =
				PureUtils.rootDir + statusIconName;
	
			File iconFile = new File(iconPath);
			icon = new ImageIcon(iconPath);
		}
		return icon;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		Icon statusIcon = getStatusIcon();
		int statusIconWidth = statusIcon.getIconWidth();
		int statusIconHeight = statusIcon.getIconHeight();
		
		Dimension d = getSize();

		// The status icon's centre sits on the main icon's left edge, raised above it: with an 80
		// by 90 label, a 24 by 24 icon and a 12 by 12 status icon, x = 40 - (12 + 6) = 22 and y =
		// 45 - (24 + 12) = 9.
		int statusX = d.width/2  - (iconWidth/2 + statusIconWidth/2);
		int statusY = d.height/2 - (iconHeight + statusIconHeight);
		g.drawImage(((ImageIcon) statusIcon).getImage(), statusX, statusY, this);

		if (!this.group) {
			String menuIconName = PureUtils.rootDir + "/webclient/common/images/menuicon.gif";
			File menuIconFile = new File(menuIconName);
			Icon menuIcon = new ImageIcon(menuIconName);
			int menuIconWidth = menuIcon.getIconWidth();
			int menuIconHeight = menuIcon.getIconHeight();
	
			int menuX = d.width/2  + (menuIconWidth/2 + menuIconWidth/2);
			int menuY = d.height/2 + (menuIconHeight/2 + menuIconHeight/2);
		}
	}
}
