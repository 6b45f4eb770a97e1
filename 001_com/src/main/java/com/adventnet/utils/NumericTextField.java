package com.adventnet.utils;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes digits only: typed or pasted text with any other character is refused.
 */
public class NumericTextField extends JTextField
{
	public NumericTextField(int columns)
	{
		super(new DigitsDocument(), null, columns);
	}

	static class DigitsDocument extends PlainDocument
	{
		public void insertString(int offset, String text, AttributeSet attributes)
				throws BadLocationException
		{
			if (text == null)
				return;
			for (int i = 0; i < text.length(); i++)
			{
				if (!Character.isDigit(text.charAt(i)))
					return;
			}
			super.insertString(offset, text, attributes);
		}
	}
}
