package com.adventnet.nms.util;

import java.awt.Event;
import java.util.Properties;

/**
 * An object whose properties are shown and edited in a form: it gives the form (PropForm),
 * and FormView hands it the buttons pressed on the form and the closing of the form
 * (arg "&lt;Close&gt;"). The event's arg is the name of the FormView.
 */
public interface PropComponent
{
    PropForm getPropForm();

    /**
     * @param evt target is the button pressed (or the FormView when it closes), arg the name
     *        of the FormView
     * @param arg the label of the button, or "&lt;Close&gt;"
     * @return true when the form is done and may close
     */
    boolean PropAction(Event evt, Object arg);

    void setValues();

    Properties getProperties();

    void setProperties(Properties props);
}
