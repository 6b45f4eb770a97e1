package com.adventnet.snmp.ui;

import com.adventnet.utils.FileUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Asks for the MIB file to load, from the mibs folder of the working folder.
 */
public class LoadDialog {

    JFileChooser chooser = new JFileChooser(new File(System.getProperty("user.dir"), "mibs"));

    LoadDialog() {
        chooser.setDialogTitle(SnmpUtils.getString("Load MIB"));
    }

    /** The file chosen, relative to the working folder when inside it; null when none was chosen. */
    String choose(Component parent) {
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
            return null;
        return FileUtils.getRelativePath(System.getProperty("user.dir"), chooser.getSelectedFile().getPath(), ".");
    }
}
