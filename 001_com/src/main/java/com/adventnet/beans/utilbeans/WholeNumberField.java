package com.adventnet.beans.utilbeans;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
* WholeNumberField is a lightweight component that allows input of only numeric
* characters (no decimal point). The value is checked against the allowed minimum
* and maximum values.
*/
public class WholeNumberField extends JTextField {

	// Used to beep when the text can't be parsed
	public Toolkit toolkit;

	// Parses and formats the integer value
	public NumberFormat integerFormatter;
	public int maxValue;
	public int minValue;

	public WholeNumberField(int min, int max)
	{
		super();
		maxValue = max;
		minValue = min;
		toolkit = Toolkit.getDefaultToolkit();
		// US formatting groups thousands with commas, so 1234 becomes "1,234".
		integerFormatter = NumberFormat.getNumberInstance(Locale.US);
		integerFormatter.setParseIntegerOnly(true);
	}

	// JTextField overides createDefaultModel method to use WholeNumberDocument 
	// object instead of default PlainDocument 
	protected Document createDefaultModel() 
	{
		return new WholeNumberDocument(this);
	}

	/** 
	 * Returns the maximum value for the valid range. 
 	 */ 
	public int getMaximumValue() 
	{ 
		return maxValue; 
	} 

	/** 
	 * Returns the minimum value for the valid range. 
	 */
	public int getMinimumValue() 
	{
		return minValue; 
	} 

	/** 
	 * Returns the current value as an int. 
	 */ 
	public int getValue() 
	{ 
		int retVal = 0; 
		try 
		{ 
			// Unparsable or empty text beeps and returns 0.
			retVal = integerFormatter.parse(getText()).intValue(); 
		} 
		catch (ParseException e) 
		{ 
			// Beep when the text isn't a number
			toolkit.beep(); 
		} 
		return retVal; 
	} 

	/** 
	 * Sets the maximum value for the valid range.
	 */
	public void setMaximumValue(int value)
	{ 
		maxValue = value; 
	} 

	/** 
	 * Sets the minimum value for the valid range.
	 */
	public void setMinimumValue(int value) 
	{ 
		minValue = value; 
	} 

	/**
	* Call this method instead of setText when setting a value for the component
	*/

	public void setValue(int value) 
	{ 
		setText(integerFormatter.format(value)); 
	} 

	protected static class WholeNumberDocument extends PlainDocument 
	{ 

		private final WholeNumberField numberField;

		protected WholeNumberDocument(WholeNumberField wc) 
		{ 
			numberField = wc; 
		} 

		// We override insertString to provide our own restrictions 
		public void insertString(int offs, String str,AttributeSet a)throws BadLocationException 
		{ 
			int num = 0;
			char[] ch = str.toCharArray();
			char tmpArray[] = new char[ch.length];
			int count = 0;
			// Build the resulting text from the existing text and the digits of the input
			String existingString = getText(0, getLength());
			int len = existingString.length();
			String newString = "";
			if(len > 0)
				newString = existingString.substring(0,offs);
			for(int i=0; i<ch.length;i++)
			{
				if(Character.isDigit(ch[i]))
				{
					newString += (ch[i]) + "";
				}
			}
                	if(len > 0)     
			newString += existingString.substring(offs);
			// Past two characters, the digits of the input are inserted at any offset, but
			// only if the number they form is at most maxValue.
			if(newString.length() > 2)
			{
				if(newString.length() <= 18 && Long.parseLong(newString) <= numberField.maxValue)
				{
					for(int i=0;i<ch.length;i++)
					{
						if(Character.isDigit(ch[i]))
						{
							tmpArray[count] = ch[i];
							count++;
						}
					}
				}
			}
			else
			{
				// For up to two characters, the digits of the input are inserted when the digits-only
				// result differs from the existing text and is at most maxValue.
				if(!(newString.equals(existingString)))
				if(Integer.parseInt(newString) <= numberField.maxValue)
				{
					for(int i=0;i<ch.length;i++)
					{
						if(Character.isDigit(ch[i]))
						{
							tmpArray[count] = ch[i];
							count++;
						}
					}
				}
			}
		// Rejected input reaches here as an empty string.
		super.insertString(offs, new String(tmpArray,0,count), a);	
		}	
	}
}
