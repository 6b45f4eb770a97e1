package com.adventnet.beans.probeans;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field for a whole number between a minimum and a maximum (given as text, e.g. a year
 * from "1000" to "9999"): it takes digits only (a leading minus when the minimum is negative),
 * and no more of them than the maximum has; a value outside the range is refused as typed once
 * it has as many digits as the maximum.
 */
public class ProIntegerTextField extends JTextField
{
    private long minimum = Long.MIN_VALUE;
    private long maximum = Long.MAX_VALUE;

    public ProIntegerTextField()
    {
	super();
	setDocument(new IntegerDocument());
    }

    public void setMaximumValue(String max)
    {
	maximum = Long.parseLong(max.trim());
    }

    public void setMinimumValue(String min)
    {
	minimum = Long.parseLong(min.trim());
    }

    private int maxDigits()
    {
	return (maximum == Long.MAX_VALUE) ? 19 : String.valueOf(Math.abs(maximum)).length();
    }

    class IntegerDocument extends PlainDocument
    {
	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException
	{
	    if (str == null)
	    {
		return;
	    }
	    String current = getText(0, getLength());
	    String result = current.substring(0, offs) + str + current.substring(offs);
	    String digits = result.startsWith("-") ? result.substring(1) : result;
	    if (result.startsWith("-") && minimum >= 0)
	    {
		return;
	    }
	    for (int i = 0; i < digits.length(); i++)
	    {
		if (!Character.isDigit(digits.charAt(i)))
		{
		    return;
		}
	    }
	    if (digits.length() > maxDigits())
	    {
		return;
	    }
	    if (digits.length() == maxDigits())
	    {
		long v = Long.parseLong(result);
		if (v > maximum || v < minimum)
		{
		    return;
		}
	    }
	    super.insertString(offs, str, a);
	}
    }
}
