package com.adventnet.studio.framework;

import com.adventnet.builder.beanbuilder.frame.JFCUTILS;
import com.adventnet.builder.framework.utils.constants.BuilderVariables;

import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The "New File" dialog: a name and a kind (XML, server Java, client Java, other); the empty file
 * is made in the project's otherfiles folder.
 */
public class NewFile
{
    private static final String[] KINDS = { "XML", "Server Java", "Client Java", "Other" };
    private static final int[] TYPES = { 222, 220, 223, 221 };
    private static int componentType = 221;

    /**
     * @return the path of the new file, or null when cancelled or not made
     */
    public static String openNewFileDialog()
    {
        StudioProjectNodeWrapper spnw = (StudioProjectNodeWrapper) JFCUTILS.getCurrentProjNodeWrapper();
        if (spnw == null)
        {
            return null;
        }
        JTextField name = new JTextField(20);
        JComboBox kind = new JComboBox(KINDS);
        JPanel panel = new JPanel();
        panel.add(new JLabel("Name"));
        panel.add(name);
        panel.add(kind);
        if (JOptionPane.showConfirmDialog(BuilderVariables.getTopFrame(), panel, "New File", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
        {
            return null;
        }
        String fileName = name.getText().trim();
        if (fileName.length() == 0)
        {
            return null;
        }
        componentType = TYPES[kind.getSelectedIndex()];
        File file = new File(spnw.getProjectInfo().getProjectAbsPath() + File.separator + "otherfiles", new File(fileName).getName());
        try
        {
            file.getParentFile().mkdirs();
            if (!file.createNewFile())
            {
                JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(), file + " exists already");
                return null;
            }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(BuilderVariables.getTopFrame(), "Cannot create " + file + " : " + e.getMessage());
            return null;
        }
        return file.getPath();
    }

    /** The kind of the file last made. */
    public static int getComponentType()
    {
        return componentType;
    }
}
