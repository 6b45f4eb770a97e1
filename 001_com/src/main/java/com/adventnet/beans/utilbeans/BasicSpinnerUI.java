package com.adventnet.beans.utilbeans;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicArrowButton;

/** 
 * A Basic L&F implementation of SpinnerUI.
 * 
 * Code For Spinner
 */
public class BasicSpinnerUI extends SpinnerUI implements java.io.Serializable
{

	private Border defaultBorder =	BorderFactory.createEtchedBorder();
	private Font defaultFont = new Font ("SanSerif", Font.PLAIN, 14);

	protected Dimension d; 
	protected int ascent;
	protected FontMetrics fm;

	/**
	 * The instance createUI made most recently. Each spinner gets its own, because installUI keeps
	 * the spinner and its arrow buttons in fields.
	 */
	protected static SpinnerUI spinnerUI;

	private Spinner spinner;
	private ArrowActionListener arrowActionListener;
	private BasicArrowButton upArrowButton, downArrowButton;

	/**
	 * @param g The Graphics context.
	 * @param c The JComponent to be rendered.
	 *
	 * @return Rectangle
	 *
	 * This method returns the area where the value should be rendered
	 */
	private Rectangle GetRectangleFotCurrentValue(Graphics g , JComponent c)
	{
		int width		= c.getWidth();	
		int height		= c.getHeight();
		Insets border	= getInsets();
		int AWidth		= upArrowButton.getWidth();
		// The value area excludes the arrow column and the insets. For example, width 100, insets
		// of 2 and an arrow width of 19 give 100-(2+2+19) = 77. This needs installComponents to
		// have run first.
		return new Rectangle(border.left, border.top, width - (border.left + border.right + AWidth), height - ( border.top + border.bottom));
	}
	
	int fontHeight;

	/**
	 * @param g The Graphics context.
	 * @param rect The area of the current value.
	 * 
	 * Paints the currently rendered value
	 */
	private void PaintCurrentValue (Graphics g,  Rectangle rect, boolean HasFocus)
	{
		Insets border = getInsets();
		int y;
			
		int bordershift=0;
		// This reads d and fontHeight, which are set by getPreferredSize, so that method must run
		// before painting. Here y simplifies to fontHeight + 2*border.top. In the other branch it
		// centres vertically: height 30 and fontHeight 17 give 15+8+1 = 24.
		if (!spinner.getAdjustVariable())
			y = ((d.height)-(d.height-(fontHeight + border.top + border.top )));
		else 
		{
			y = ((d.height)/2 + fontHeight/2+1);
			bordershift=3;
		}
		if (spinner instanceof StringSpinner)
		{
			// Paint a string
			StringSpinner stringSpinner = (StringSpinner) spinner;
			String current = stringSpinner.getValueName(); 
			String typed	  = stringSpinner.getText();
			if(typed == null )
				typed ="";
			current += typed;
			// A non-null typed string switches to prefix highlighting. The substring below needs
			// it to be no longer than the value name plus text.
			String cmp = stringSpinner.getTypedString();
			if (cmp == null)
			{
				if( spinner.isEnabled())
					g.drawString(current, border.left+2+bordershift,y-4);
				else
				{
					g.setColor(Color.lightGray.darker());
					g.drawString(current, border.left+2+bordershift,y-4);
				}
				return;
			}
			
			// Paint the whole value gray, then the typed prefix in white over it
			g.setColor(Color.gray);
			g.drawString(current, border.left+2+bordershift,y-4);
			g.setColor(Color.white);
			g.drawString(current.substring(0,cmp.length()), border.left+2+bordershift,y-4);
		}
		else
		{
			String value = Integer.toString(spinner.getValue());
			// -1 means no padding. Otherwise the pad's decimal text is prepended until the value
			// reaches getDigits(): pad 0, 4 digits and value 7 give "0007". If the value is
			// already longer, pad is negative and nothing is added.
			if (spinner.getLeadingPad() != -1)
			{
				int pad =  spinner.getDigits() - value.length();
				String ldPad = Integer.toString(spinner.getLeadingPad());
				for (int i=0;i<pad;i++) value = ldPad+value;
			}
			String typedText = spinner.getText();
			if(typedText == null )
				typedText = "";
			value += typedText;
			g.drawString(value, border.right+2+bordershift,y);
		}
	}
	
	private void PaintCurrentValueBackground (Graphics g,  Rectangle rect, JComponent c)
	{
		Insets border = getInsets();
		g.setColor(spinner.getBackgroundColor());
		// The fill height is capped at the preferred height minus the top inset, so the background
		// does not run past the preferred area.
		g.fillRect(rect.x, rect.y, rect.width, Math.min(rect.height , getPreferredSize(c).height - border.top));		
		g.setColor(spinner.getForegroundColor());
		if (spinner.hasFocus())
		{
			if( spinner.isEnabled())
			{
				// The focus fill is inset 2 px on each side, leaving the outer background as a
				// frame.
				g.setColor(new Color(206,203,255));
				g.fillRect(rect.x+2, rect.y+2, rect.width-4, Math.min(rect.height , getPreferredSize(c).height - border.top)-4);		
				g.setColor(spinner.getForegroundColor());
			}
		}
		else
			g.setColor(spinner.getForegroundColor());
	}
	
	/**
	* Creates the layout manager that will be installed if
	* the UI defines a layout.
	*/
	protected LayoutManager createLayoutManager() 
	{
		return new SpinnerLayoutManager();
	}

	/** 
	* A new instance of BasicSpinnerUI is created for each component.
	*/
	public static ComponentUI createUI(JComponent c) {
		spinnerUI = new BasicSpinnerUI();
		return spinnerUI;
	}

	/**
	* Border insets
	*/
	public Insets getInsets()
	{
		// In adjust-variable mode there are no insets. Otherwise the border's insets are used, and
		// when there is no border the NullPointerException falls back to 2 on every side.
		if (!spinner.getAdjustVariable())
		{
			try {
				return (spinner).getBorder().getBorderInsets(spinner);
			} catch (NullPointerException exc)
			{
				// Default border = etched border with width 2
				return new Insets(2    , 2     , 2      , 2);
			}
		}
		else
			return new Insets (0,0,0,0);	
	}

	/**
	* @param c The JComponent to be rendered.
	*/
	public Dimension getMaximumSize(JComponent c) {
		Dimension d = getPreferredSize(c);
		// Only the width may grow. The maximum height stays at the preferred height.
		d.width = Short.MAX_VALUE;
		return d;
	}

	/**
	* returns the minimum size for the component.
	*/
	public Dimension getMinimumSize(JComponent c)
	{
		return new Dimension (100,30);
	}

	/**
	* returns the preferred size for the component given the string
	*/
	public Dimension getPreferredSize(JComponent c)
	{
		int w=0;

		Spinner sp = (Spinner) c;
		fm = sp.getFontMetrics(sp.getFont());
		
		if (sp instanceof StringSpinner)
		{
			String names[]=((StringSpinner)sp).getNameArray();
			// The width is that of the widest name, so any value fits without resizing.
			for (int i=names.length;--i>=0;)
				if (fm.stringWidth(names[i]) > w) 
					w = fm.stringWidth(names[i]);

		}
		else
		{
			// A numeric width is digits times the width of "0": 4 digits with an 8 px "0" gives
			// 32.
			w = sp.getDigits() * fm.stringWidth (new String("0"));
		}
		/**
		* Add the width of the trailing text
		*/
		if (sp.getText() != null)
	    		w += fm.stringWidth (sp.getText());

		Insets b = getInsets();
		
		// This also stores d, ascent and fontHeight, which PaintCurrentValue reads.
		d = new Dimension (w + b.left + b.right+4, fm.getHeight () + b.top + b.bottom+ 4);
		ascent = fm.getAscent ();
		fontHeight = fm.getHeight () ;

		// At least 30 pixels high
		d.height = Math.max(d.height,30);
		// In adjust-variable mode the preferred size is the current size. d is replaced as well,
		// so painting centres within the real height.
		if (sp.getAdjustVariable())
		{
			Dimension size = c.getSize();
			if(size != null){
				d = size; 
				return size;
			}
		}
		return d;
	}
	
	/** 
	 * Installs arrowbuttons on the spinner
	 */
	private void installComponents()
	{
		upArrowButton = new BasicArrowButton(SwingConstants.NORTH);
		downArrowButton = new BasicArrowButton(SwingConstants.SOUTH);
		// The arrows never take focus, so clicking them leaves keyboard input with the spinner.
		upArrowButton.setRequestFocusEnabled(false);
		downArrowButton.setRequestFocusEnabled(false);
		spinner.add(upArrowButton);
		spinner.add(downArrowButton);

	}
	private void installListeners()
	{
		if (arrowActionListener == null) arrowActionListener = new ArrowActionListener();
		upArrowButton.addActionListener(arrowActionListener);
		downArrowButton.addActionListener(arrowActionListener);
		// These strings must match the commands ArrowActionListener compares against.
		upArrowButton.setActionCommand("up");
		downArrowButton.setActionCommand("down");
	}

	/** 
	 * Installs UI on the component
	 */
	public void installUI(JComponent c)
	{
		spinner = (Spinner) c;
		installComponents();
		installListeners();
		spinner.setForegroundColor(Color.black);
		spinner.setBackgroundColor(Color.white);
		spinner.setFont(defaultFont);
		// The border is set only when none exists. uninstallUI removes it only if it is still this
		// exact instance.
		if (spinner.getBorder() == null)
		{
			spinner.setBorder(defaultBorder);
		}

		spinner.setLayout(createLayoutManager());
		spinner.setRequestFocusEnabled(true);

	}

	/** 
	 * Paints the spinner, draws arrows, background color of 
	 * the Spinner and the currently rendered value
	 */
	public void paint(Graphics g, JComponent c)
	{
		// Paint the value background
		Rectangle currentRect = GetRectangleFotCurrentValue(g,c);
		// Order matters: background first, then the text over it, then the border last.
		PaintCurrentValueBackground(g,currentRect, c);
		// Paint the currently selected value
		PaintCurrentValue(g,currentRect, c.hasFocus());
		((Spinner)c).paintBorder(g);
	}

	/** 
	 * Uninstalls the listeners and resets the borders if this UI had set 
	 * the border 
	 */
	public void uninstallUI(JComponent c)
	{
		c.resetKeyboardActions();
		if (c.getBorder() == defaultBorder)
		{
			c.setBorder(null);
		}
		upArrowButton.removeActionListener(arrowActionListener);
		downArrowButton.removeActionListener(arrowActionListener);
		upArrowButton = null;
		downArrowButton = null;
		// This removes the arrow buttons added in installComponents.
		spinner.removeAll();
	}	

	class ArrowActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			String actionCommand = e.getActionCommand();
			if (actionCommand.equalsIgnoreCase("up"))
			{
				spinner.requestFocus();
				// Going through setValue means the step is clamped or wrapped and listeners are
				// notified.
				spinner.setValue(spinner.getValue() + 1);
			}
			else if (actionCommand.equalsIgnoreCase("down"))
			{
				spinner.requestFocus();
				spinner.setValue(spinner.getValue() - 1);
			}
			else
			{
				System.out.println("ArrowActionListener. Invalid Command " + actionCommand);	
			}
		}
	}

	class SpinnerLayoutManager implements LayoutManager
	{
		public void addLayoutComponent(String name, Component comp)
		{

		}

		public void layoutContainer(Container parent)
		{
			JComponent spinnerComp = (JComponent)((Spinner)parent);
			int w =  spinnerComp.getWidth();
			int h =  spinnerComp.getHeight();
			Insets border = getInsets();
			int AWidth =(h - border.top-border.bottom)/2;
			int AHeight = Math.min(AWidth,Math.min(AWidth, 15-border.top)+3);

		}

		public Dimension minimumLayoutSize(Container parent)
		{
			// Minimum and preferred layout sizes both come from the spinner's preferred size.
			return ((Spinner)parent).getPreferredSize();	
		}

		public Dimension preferredLayoutSize(Container parent)
		{
			return ((Spinner)parent).getPreferredSize();	
		}

		public void removeLayoutComponent(Component comp)
		{

		}
	}
}
