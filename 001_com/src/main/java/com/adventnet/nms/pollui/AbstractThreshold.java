package com.adventnet.nms.pollui;

import java.util.Properties;

import javax.swing.JPanel;

/**
 * A tab of the threshold configuration screen, the form of one kind of threshold (long, string,
 * percentage). The screen gives every tab the same ThresholdDetails; each tab writes its edits
 * into it.
 */
public abstract class AbstractThreshold extends JPanel
{
    /** Shows the properties of a threshold of this kind. */
    public abstract void setProperties(Properties props);

    /** The threshold's properties as edited. */
    public abstract Properties getProperties();

    /** The threshold the form edits. */
    public abstract void setThreshold(ThresholdDetails threshold);

    /** Empties the form. */
    public abstract void clearValues();

    /** Whether the fields the kind needs are filled in. */
    public abstract boolean getTextValue();

    /** Stops all editing. */
    public abstract void setDisable();
}
