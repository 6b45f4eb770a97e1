package com.adventnet.snmp.ui;

import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A file picker for the files of a folder kept for applet users: the files of the chosen type
 * are listed; Open and Close are told to the action listeners ("Open": getSelectedFileUrl gives
 * the file picked).
 */
public class SasFileDialog extends JPanel implements ActionListener {

    Applet applet;
    String directory = ".";
    String extension = "";
    JComboBox FileType = new JComboBox();
    DefaultListModel files = new DefaultListModel();
    JList list = new JList(files);
    Vector actionListeners = new Vector();

    public SasFileDialog() {
        this(null);
    }

    public SasFileDialog(Applet applet) {
        super(new BorderLayout());
        this.applet = applet;
        FileType.setFont(SnmpUIUtils.getFont());
        FileType.addActionListener(this);
        add(FileType, BorderLayout.NORTH);
        add(new JScrollPane(list), BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        String[] commands = {"Open", "Close"};
        for (int i = 0; i < commands.length; i++) {
            JButton b = new JButton(SnmpUtils.getString(commands[i]));
            b.setActionCommand(commands[i]);
            b.addActionListener(this);
            buttons.add(b);
        }
        add(buttons, BorderLayout.SOUTH);
    }

    public void addActionListener(ActionListener listener) {
        actionListeners.addElement(listener);
    }

    public void setDirectory(String directory) {
        this.directory = directory;
        listFiles();
    }

    /** Lists only the files ending with the extension (e.g. ".parser"). */
    public void setFileExtension(String extension) {
        this.extension = extension;
        FileType.removeActionListener(this);
        FileType.removeAllItems();
        FileType.addItem(SnmpUtils.getString("All Files") + "(*.*)");
        FileType.addItem("(*" + extension + ")");
        FileType.setSelectedIndex(1);
        FileType.addActionListener(this);
        listFiles();
    }

    /** The path of the file picked, or null. */
    public String getSelectedFileUrl() {
        Object name = list.getSelectedValue();
        return name == null ? null : directory + "/" + name;
    }

    void listFiles() {
        files.clear();
        String[] names = new File(directory).list();
        if (names == null)
            return;
        Arrays.sort(names);
        boolean all = FileType.getSelectedIndex() == 0;
        for (int i = 0; i < names.length; i++)
            if (all || names[i].endsWith(extension))
                files.addElement(names[i]);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == FileType) {
            listFiles();
            return;
        }
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand());
        Vector copy = (Vector) actionListeners.clone();
        for (int i = 0; i < copy.size(); i++)
            ((ActionListener) copy.elementAt(i)).actionPerformed(event);
    }
}
