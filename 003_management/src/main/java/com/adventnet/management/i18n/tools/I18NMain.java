package com.adventnet.management.i18n.tools;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Editor of the English to native translation files of a project: a table of English text
 * and its translation, read from and saved to a properties file.
 */
public class I18NMain extends JFrame
{
    private String projectDir;
    private File currentFile = null;
    private DefaultTableModel model = new DefaultTableModel(new Object[] {"English", "Native"}, 0);

    /**
     * @param projectDir where the file chooser starts
     * @param exitOnClose whether closing the window ends the program
     */
    public I18NMain(String projectDir, boolean exitOnClose)
    {
        super("I18N");
        this.projectDir = projectDir;
        setDefaultCloseOperation(exitOnClose ? JFrame.EXIT_ON_CLOSE : JFrame.DISPOSE_ON_CLOSE);
        getContentPane().add(new JScrollPane(new JTable(model)), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        JButton open = new JButton("Open");
        JButton save = new JButton("Save");
        open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { showFileOpen(); }
        });
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) { save(); }
        });
        buttons.add(open);
        buttons.add(save);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 400);
    }

    /**
     * Asks for a properties file and shows its entries.
     */
    public void showFileOpen()
    {
        JFileChooser chooser = new JFileChooser(projectDir);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        Properties props = new Properties();
        try
        {
            InputStream in = new FileInputStream(chooser.getSelectedFile());
            try { props.load(in); } finally { in.close(); }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, e.toString());
            return;
        }
        currentFile = chooser.getSelectedFile();
        setTitle("I18N - " + currentFile.getName());
        model.setRowCount(0);
        for (Enumeration keys = props.keys(); keys.hasMoreElements();)
        {
            String key = (String)keys.nextElement();
            model.addRow(new Object[] {key, props.getProperty(key)});
        }
    }

    private void save()
    {
        if (currentFile == null)
        {
            return;
        }
        Properties props = new Properties();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            Object key = model.getValueAt(i, 0);
            Object value = model.getValueAt(i, 1);
            if (key != null && value != null)
            {
                props.setProperty(key.toString(), value.toString());
            }
        }
        try
        {
            OutputStream out = new FileOutputStream(currentFile);
            try { props.store(out, null); } finally { out.close(); }
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(this, e.toString());
        }
    }
}
