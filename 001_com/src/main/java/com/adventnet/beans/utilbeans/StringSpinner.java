package com.adventnet.beans.utilbeans;

import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

/**
 * A spinner over a list of names (months, AM/PM ...): its value is the index of the name shown.
 * Typing letters picks the first name that starts with what was typed; the letters typed so far
 * are highlighted (getTypedString) until the spinner loses the focus or a name no longer matches.
 */
public class StringSpinner extends Spinner
{
    private String[] names;
    private String typed = null;

    public StringSpinner(int value, String text, String[] names)
    {
	super(value, text);
	this.names = (names == null) ? new String[0] : names;
	setMinimum(0);
	setMaximum(Math.max(0, this.names.length - 1));
    }

    public String[] getNameArray()
    {
	return names;
    }

    /** The name of the value. */
    public String getValueName()
    {
	return (value >= 0 && value < names.length) ? names[value] : "";
    }

    /** The letters typed to pick a name, or null when none are. */
    public String getTypedString()
    {
	return typed;
    }

    public void keyPressed(KeyEvent evt)
    {
	char c = evt.getKeyChar();
	if (evt.isActionKey() || !Character.isLetter(c))
	{
	    typed = null;
	    super.keyPressed(evt);
	    return;
	}
	String prefix = ((typed == null) ? "" : typed) + c;
	int index = find(prefix);
	if (index < 0)
	{
	    prefix = String.valueOf(c);
	    index = find(prefix);
	}
	if (index >= 0)
	{
	    typed = names[index].substring(0, prefix.length());
	    setValue(index);
	}
	else
	{
	    typed = null;
	}
	repaint();
    }

    private int find(String prefix)
    {
	for (int i = 0; i < names.length; i++)
	{
	    if (names[i].length() >= prefix.length() && names[i].regionMatches(true, 0, prefix, 0, prefix.length()))
	    {
		return i;
	    }
	}
	return -1;
    }

    public void focusLost(FocusEvent evt)
    {
	typed = null;
	super.focusLost(evt);
    }
}
