package com.adventnet.nms.util;

import java.awt.Component;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * A user class that shows and edits the fields of a form (the properties of an object, the
 * criteria of a custom view) in its own way, in place of the client's form. The client gives
 * it the form's name and fields (FormObjects) and listens to it: when the user is done it
 * fires a property change, and the client reads the fields back.
 */
public interface DataFormCustomizer extends GroupedDataFormCustomizer
{
    void setFormName(String name);

    String getFormName();

    void setFormProperties(Vector formObjects);

    /** The fields as the user left them. */
    Vector getFormProperties();

    /** The fields of a custom view form (CustomViewObjects) as the user left them. */
    Vector getCustomViewProperties();

    void setParentFrame(JFrame frame);

    void setParentPanel(Component panel);

    /** The component (a window, or what the client puts in a dialog) that shows the form. */
    Component getCustomizer();

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);
}
