package com.adventnet.beans.utilbeans;

import java.awt.Insets;

import javax.swing.plaf.ComponentUI;

/**
 * The look of a Spinner: it paints the value area and the arrow buttons; the insets are those of
 * the value area's border.
 */
public abstract class SpinnerUI extends ComponentUI
{
    public abstract Insets getInsets();
}
