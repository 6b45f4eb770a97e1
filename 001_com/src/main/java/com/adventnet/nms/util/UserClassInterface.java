package com.adventnet.nms.util;

/**
 * A user class a menu runs ("invokeclass"): it gets the arguments of the menu item and gives
 * the text to show.
 */
public interface UserClassInterface
{
    String getResultString(String[] args);
}
