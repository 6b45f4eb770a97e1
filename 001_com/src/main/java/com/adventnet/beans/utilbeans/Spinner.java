/*
 * An integer spin field that is also an Adjustable: the up and down arrow keys, typed digits,
 * minus, backspace and delete all change its value through setValue. setValue either clamps the
 * value into [minimum, maximum] or wraps it when wrapping is on, and only an actual change
 * repaints and notifies listeners. Listeners are AdjustmentListeners and ListSelectionListeners,
 * stored in the inherited listenerList under lazily loaded Class keys. The component registers
 * itself for its own focus, mouse and key events, and updateUI installs a BasicSpinnerUI that
 * draws the value and adds the arrow buttons.
 */
package com.adventnet.beans.utilbeans;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

//Code for Spinner

public class Spinner extends JComponent implements Adjustable,AdjustmentListener,FocusListener,KeyListener,MouseListener
{

	protected String txt;
	protected Dimension d;
	protected int ascent;
	protected int value;
	protected boolean haveFocus =  false;
	/**
	 * minValue starts at 0, and both bounds are inclusive.
	 */
	protected int minValue, maxValue = 8388607;
	protected FontMetrics fm;
	protected int nDigits = 4;
	/**
	 * Counts the digits entered since focus was gained; the first digit replaces the value instead
	 * of extending it.
	 */
	protected int digitsTyped;
	protected boolean wraps = false;
	protected boolean borderPainted = false;
	protected Color backgroundColor = Color.white;
	protected int leadingPad = -1;
	/**
	 * Set by setValue only while wrapping is on: true when the requested value was outside the
	 * range and had to wrap.
	 */
	public boolean wrapped = false;
	protected Color selectionColor;
	protected Color  foregroundColor;
	/**
	 * Read by BasicSpinnerUI: when true, the insets become zero, the preferred size follows the
	 * current size and the text is centred vertically.
	 */
	private boolean adjustVariable;
	/**
	 * Filled on first use by loadClass and then reused as the listenerList key.
	 */
	static Class listSelectionListenerClass;
	static Class adjustmentListenerClass;

	public Spinner(int value)
	{
		 init(value, null);
	}

	public Spinner(int value, String name)
	{
		 init(value, name);
	}

	/**
	* Adds an AdjustmentListener to the list of listeners
	*/
	public void addAdjustmentListener(AdjustmentListener l)
	{
		listenerList.add((adjustmentListenerClass == null ? ( adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")) : adjustmentListenerClass),l);
	}

	/**
	* Registers a ListSelectionEventListener object in order to get selection
	* event notifications.
	*/
	public void addListSelectionListener(ListSelectionListener l)
	{
		listenerList.add((listSelectionListenerClass == null ? (listSelectionListenerClass  = loadClass("javax.swing.event.ListSelectionListener")) : listSelectionListenerClass), l);
	}

 	/**
 	 * Lets the spinner follow another Adjustable; that source's value goes through the normal
 	 * clamping or wrapping.
 	 */
 	public void adjustmentValueChanged(AdjustmentEvent ae)
	{
		setValue(ae.getValue());
	}

	/**
	 * A missing class is rethrown as NoClassDefFoundError.
	 */
	static Class loadClass(String className)
	{
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	/**
	* Send a AdjustmentEvent on the set of listeners listening for changes
	*/
	protected void fireAdjustmentValueChanged(AdjustmentEvent evt)
	{
		Object[] listeners = listenerList.getListenerList(); 
		AdjustmentEvent e = null;
		// listenerList stores (class, listener) pairs, so the loop steps by two from the end and
		// checks each key.
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]==(adjustmentListenerClass == null ? (adjustmentListenerClass  = loadClass("java.awt.event.AdjustmentListener")) : adjustmentListenerClass))
			{
				// A single event is shared by all matching listeners; it carries evt's value, or
				// the current value when evt is null.
				if (e == null)
				e = new AdjustmentEvent(this, 0, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, evt != null ? evt.getValue() : value);
				((AdjustmentListener)listeners[i+1]).adjustmentValueChanged(e);
			}
		}
	}

	/**
	* Send ListSelectionEvent notification to registered listeners
	*/
	protected void fireSelectionValueChanged(int firstIndex,
			int lastIndex, boolean isAdjusting)
	{
		Object[] listeners = listenerList.getListenerList();
		ListSelectionEvent e = null;
		for (int i = listeners.length-2; i>=0; i-=2)
		{
	    		if (listeners[i]== (listSelectionListenerClass == null ? (listSelectionListenerClass  = loadClass("javax.swing.event.ListSelectionListener")) : listSelectionListenerClass) )
			{
	    			if (e == null)
				e = new ListSelectionEvent(this, getMinimum(), getMaximum(),true);
			((ListSelectionListener)listeners[i+1]).valueChanged(e);
	    		}
		}
    	}

	public void focusGained(FocusEvent evt)
	{
		// haveFocus backs hasFocus(). Clearing digitsTyped makes the first digit typed after focus
		// start a new number.
		haveFocus = true;
		digitsTyped = 0;
		repaint();
	}
	
	public void focusLost(FocusEvent evt)
	{
		haveFocus = false;
		repaint();
	}
	public boolean getAdjustVariable()
	{
		return adjustVariable;
	}
	public Color getBackgroundColor()
	{
		return backgroundColor;
	}
	public int getBlockIncrement()
	{
		return 1;
	}
	public int getDigits()
	{
		return nDigits;
	}
	public Color getForegroundColor()
	{
		return foregroundColor;
	}
	public int getLeadingPad()
	{
		return leadingPad;
	}
	public int getMaximum()
	{
		return maxValue;
	}
	public int getMinimum()
	{
		return minValue;
	}
	public int getOrientation()
	{
		return Adjustable.HORIZONTAL;
	}
	public Color getSelectionColor()
	{
		return selectionColor;
	}
	public String getText()
	{
		return txt;
	}
	public SpinnerUI getUI()
	{
		return ( SpinnerUI)ui;
	}
	public String getUIClassID()
	{
		return "SpinnerUI";
	}
	public int getUnitIncrement()
	{
		return 1;
	}
	public int getValue()
	{
		return value;
	}

	public int getVisibleAmount()
	{
		return 1;
	}
	public boolean getWrap()
	{
		return wraps;
	}
	/**
	 * Returns the flag kept by the focus listener methods; BasicSpinnerUI uses it to draw the
	 * focus highlight.
	 */
	public boolean hasFocus()
	{
		return haveFocus;
	}
	private void init(int value, String name)
	{ 
		txt = name; 
		this.value = value;
		addFocusListener(this);
		addMouseListener(this);
		addKeyListener(this);
		// Runs after the listeners are registered; installing the UI also sets black foreground,
		// white background, the default font and the arrow buttons.
		updateUI();
	}
	public boolean isBorderPainted()
	{
		return borderPainted;
	}

	/** 
	 * We're always focus traversable.
	 *
	 * @return 	returns true
	 */
	public boolean isFocusTraversable()
	{
		return true;
	}
	public void keyPressed(KeyEvent evt)
	{
		// The arrow keys step the value by one, so wrapping or clamping applies at the ends.
		if (evt.isActionKey())
		{
			switch (evt.getKeyCode())
			{
				case KeyEvent.VK_UP: 
					setValue(value+1);
					break;
				case KeyEvent.VK_DOWN:
					setValue(value-1);
					break;
			}
		} else
		{
			char code = evt.getKeyChar();
			if (code >= '0'&& code <= '9')
			{
				if (digitsTyped < nDigits)
				{
					// Example: after focus, typing 4 then 2 gives 4, then 4*10+2 = 42, with
					// nDigits capping the count.
					if (digitsTyped == 0) value = 0;
					int newValue = (value*10) + ((int) code-(int)'0');
					/**
					* See if the value is within limits if not then skip
					*/
					if (!(newValue > maxValue || newValue < minValue))
					{
						// A digit that would leave the range is dropped and is not counted.
						setValue(newValue);
						digitsTyped++;
					}
				}
			}
			else switch (code)
			{
				/** 
				* When minus is pressed negate the current
				* value 
				*/
				case KeyEvent.VK_MINUS:
					// The key char is compared against key codes; VK_MINUS, VK_BACK_SPACE and
					// VK_DELETE equal the '-', backspace and delete characters.
					setValue(-value);
					break;
				case KeyEvent.VK_BACK_SPACE:
				case KeyEvent.VK_DELETE:
					// Dropping the last digit: 42 becomes 4.
					setValue(value/10);
					digitsTyped--;
           				 break;
			}
		}
	}

	public void keyReleased(KeyEvent evt)
	{
	}

	public void keyTyped(KeyEvent evt)
	{
	}

	public void mouseClicked(MouseEvent evt)
	{
	}

	public void mouseEntered(MouseEvent evt)
	{
	}

	public void mouseExited(MouseEvent evt)
	{
	}

	public void mousePressed(MouseEvent evt)
	{
		// Clicking takes focus, which also resets digitsTyped through focusGained.
		requestFocus();
	}

	public void mouseReleased(MouseEvent evt)
	{
	}

	public void paintBorder(Graphics g)
	{
		// borderPainted defaults to false, so the border is drawn only after
		// setBorderPainted(true).
		if (isBorderPainted()) 
		super.paintBorder(g);
	}

	public void removeAdjustmentListener(AdjustmentListener l)
	{
		listenerList.remove((adjustmentListenerClass == null ? ( adjustmentListenerClass = loadClass("java.awt.event.AdjustmentListener")) : adjustmentListenerClass),l);
	}
	/**
	* Removes a ListSelectionEventListener object so that it no longer gets
	* selection event notifications.
	*/
	public void removeListSelectionListener(ListSelectionListener l)
	{
		listenerList.remove((listSelectionListenerClass == null ? (listSelectionListenerClass  = loadClass("javax.swing.event.ListSelectionListener")) : listSelectionListenerClass), l);
	}
	public void setAdjustVariable( boolean adjust)
	{
		adjustVariable = adjust;
	}
	public void setBackgroundColor(Color bg)
	{
		super.setBackground(bg);
		backgroundColor = bg;
	}
	public void setBlockIncrement(int block)
	{
	}
	public void setBorderPainted(boolean paint)
	{
		borderPainted = paint;
		invalidate();
	}
	public void setDigits(int ndigits)
	{
		nDigits = ndigits;
	}

	public void setFont(Font font)
	{
		 // The comparison is by reference. The cached size d is cleared so the layout is measured
		 // again.
		 if (font != getFont())
		{
			super.setFont(font);
			d = null;
			invalidate();
		}
	}
	
	public void setForegroundColor(Color fg)
	{
		super.setForeground(fg);
		foregroundColor = fg;
	}
	
	public void setLeadingPad(int ch)
	{
		leadingPad = ch;
	}
	
	public void setMaximum(int max)
	{
		maxValue  = max;
		// The current value is passed through setValue again so it stays inside the new bounds.
		setValue(value);
	}
	
	public void setMinimum(int min)
	{
		minValue  = min;
		setValue(value);
	}
	
	public void setPreferredSize(Dimension d)
	{
		super.setPreferredSize(d);
	}
	
	public void setSelectionColor(Color selcol)
	{
		selectionColor = selcol;
	}
	
	public void setText(String text)
	{
		txt = text;
		// The text is drawn after the value by the UI and counts toward its preferred width.
		if (isShowing())
		{
			repaint(20);
		}
	}
	
	public void setUI(SpinnerUI ui)
	{
		super.setUI(ui);		
	}
	
	public void setUnitIncrement(int inc)
	{
	}
	
	public void setValue(int val)
	{
		if (wraps)
			if (!(val >= minValue && val <= maxValue))
				wrapped = true;
			else
				wrapped = false;
		// Worked wrap with range 0..9: -1 becomes 9+1-0-1 = 9. Without wrapping, the value becomes
		// the nearer bound.
		while(val < minValue) 
			if (wraps)	val = maxValue+1-minValue + val; 
			else		val = minValue;
		// With range 0..9, 10 becomes 0-1+10-9 = 0.
		while(val > maxValue)
			if (wraps)	val =  minValue-1 + val - maxValue;
			else		val = maxValue;
		// If clamping leaves the value unchanged, there is no repaint and no event.
		if (value != val)
		{
			value = val;
			if (isShowing())
			{
				repaint(20);
			}
			// The adjustment event goes out before the selection event, and both come after value
			// is stored.
			fireAdjustmentValueChanged( new AdjustmentEvent(this, 0, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,val));
			fireSelectionValueChanged (getMinimum(), getMaximum(), true);
		}
	}
	
	public void setVisibleAmount(int vis)
	{
	}

	public void setWrap(boolean wrp)
	{
		wraps = wrp;
	}

	/**
	 * Also called from init, so each Spinner gets its own UI instance holding its arrow buttons.
	 */
	public void updateUI()
	{
		 // A new BasicSpinnerUI is built directly, not through createUI.
		 setUI((SpinnerUI) new BasicSpinnerUI());
	}

}
