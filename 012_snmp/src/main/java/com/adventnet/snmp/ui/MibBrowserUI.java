package com.adventnet.snmp.ui;

import com.adventnet.snmp.beans.SnmpTable;
import com.adventnet.snmp.snmp2.SASClient;
import com.adventnet.utils.LogInterface;
import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

/**
 * The MIB browser's screen: menus and tool bar, the MIB tree on the left and the display panel
 * on the right. The MIBs loaded are kept in the config file (one "file|module" line each, the
 * latest first) and offered in the MIBs menu to load again. It is also a log client: messages
 * go to the result area.
 */
public class MibBrowserUI extends JPanel implements ActionListener, TreeSelectionListener, LogInterface {

    static final String CONFIG_FILE = "MibBrowser.conf";
    static final String[] BUTTONS = {"Load MIB", "Unload MIB", "Settings", "Find", "Get", "GetNext", "Set", "Walk",
        "GetBulk", "Line Graph", "Bar Graph", "Stop", "Clear", "Table"};

    MibBrowser browser;
    MbDisplayPanel display = new MbDisplayPanel();
    MbSettingsFrame mbframe;
    MbSettingsFrame settingsModel;
    DebugInterface debugWindow;
    SASClient sasclient;
    Hashtable mibHashtable = new Hashtable();
    /** Vector of the config lines, latest first. */
    Vector configLines = new Vector();
    boolean initFindAll = true;
    JMenuBar menuBar = new JMenuBar();
    JMenu mibMenu = new JMenu(SnmpUtils.getString("MIBs"));
    JMenuItem getbulkItem;
    JToolBar toolBar = new JToolBar();
    JButton[] buttons = new JButton[BUTTONS.length];
    JTextField findField = new JTextField(12);

    MibBrowserUI(MibBrowser browser) {
        super(new BorderLayout());
        this.browser = browser;
        mbframe = settingsModel = new MbSettingsFrame(browser);
        for (int i = 0; i < BUTTONS.length; i++) {
            buttons[i] = new JButton(SnmpUtils.getString(BUTTONS[i]));
            buttons[i].setActionCommand(BUTTONS[i]);
            buttons[i].setFont(SnmpUIUtils.getFont());
            buttons[i].addActionListener(this);
            toolBar.add(buttons[i]);
            if (i == 3)
                toolBar.add(findField);
        }
        findField.setActionCommand("Find");
        findField.addActionListener(this);
        JMenu file = new JMenu(SnmpUtils.getString("File"));
        addItem(file, "Load MIB");
        addItem(file, "Unload MIB");
        file.add(mibMenu);
        JMenu ops = new JMenu(SnmpUtils.getString("Operations"));
        addItem(ops, "Get");
        addItem(ops, "GetNext");
        getbulkItem = addItem(ops, "GetBulk");
        addItem(ops, "Set");
        addItem(ops, "Walk");
        addItem(ops, "Stop");
        JCheckBoxMenuItem multi = new JCheckBoxMenuItem(SnmpUtils.getString("Multi-Var"));
        multi.setActionCommand("Multi-Var");
        multi.addActionListener(this);
        ops.add(multi);
        addItem(ops, "Add OID");
        addItem(ops, "Clear OIDs");
        JMenu view = new JMenu(SnmpUtils.getString("View"));
        addItem(view, "Settings");
        addItem(view, "Line Graph");
        addItem(view, "Bar Graph");
        addItem(view, "Table");
        addItem(view, "Debug");
        menuBar.add(file);
        menuBar.add(ops);
        menuBar.add(view);
        readConfig();
    }

    JMenuItem addItem(JMenu menu, String command) {
        JMenuItem item = new JMenuItem(SnmpUtils.getString(command));
        item.setActionCommand(command);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /** Lays the tree and the display out (once the browser has its tree). */
    void layoutScreen() {
        browser.tree.getTree().addTreeSelectionListener(this);
        add(toolBar, BorderLayout.NORTH);
        add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, browser.tree, display), BorderLayout.CENTER);
    }

    public JButton getButtonAt(int index) {
        return buttons[index];
    }

    public JMenuItem getGetbulkItem() {
        return getbulkItem;
    }

    /** Offers the module, loaded from its file, in the MIBs menu. */
    void addMibMenu(String module) {
        JMenuItem item = new JMenuItem(module);
        item.setActionCommand("mib:" + module);
        item.addActionListener(this);
        mibMenu.insert(item, 0);
    }

    /** Moves the module to the top of the MIBs menu. */
    void reArrangeMenu(String module) {
        for (int i = 0; i < mibMenu.getItemCount(); i++) {
            JMenuItem item = mibMenu.getItem(i);
            if (item.getText().equals(module)) {
                mibMenu.remove(i);
                mibMenu.insert(item, 0);
                return;
            }
        }
    }

    /** Puts the "file|module" line first in the config file. */
    void writeToConfig(String line) {
        configLines.removeElement(line);
        configLines.insertElementAt(line, 0);
        try (PrintWriter out = new PrintWriter(new FileWriter(CONFIG_FILE))) {
            for (int i = 0; i < configLines.size(); i++)
                out.println(configLines.elementAt(i));
        } catch (IOException e) {
            err(SnmpUtils.getString("Cannot write ") + CONFIG_FILE + " : " + e.getMessage());
        }
    }

    void readConfig() {
        if (browser.applet != null)
            return;
        try (BufferedReader in = new BufferedReader(new FileReader(CONFIG_FILE))) {
            String line;
            while ((line = in.readLine()) != null) {
                int bar = line.indexOf('|');
                if (bar <= 0 || configLines.contains(line))
                    continue;
                configLines.addElement(line);
                String module = line.substring(bar + 1).trim();
                if (!mibHashtable.containsKey(module)) {
                    mibHashtable.put(module, line.substring(0, bar));
                    JMenuItem item = new JMenuItem(module);
                    item.setActionCommand("mib:" + module);
                    item.addActionListener(this);
                    mibMenu.add(item);
                }
            }
        } catch (IOException e) {
            // no config yet: nothing loaded before
        }
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        DefaultMibBrowserModel model = browser.browserModel;
        SnmpTasks tasks = browser.snmptasks;
        if (cmd.startsWith("mib:")) {
            model.loadMib((String) mibHashtable.get(cmd.substring(4)));
        } else if (cmd.equals("Load MIB")) {
            if (model.load == null)
                model.load = new LoadDialog();
            String file = model.load.choose(this);
            if (file != null)
                model.loadMib(file);
        } else if (cmd.equals("Unload MIB")) {
            try {
                model.deleteMib(browser.tree);
            } catch (Exception ex) {
                Utils.err(SnmpUtils.getString("Unloading MIB Failed: ") + " " + ex.getMessage());
            }
        } else if (cmd.equals("Settings")) {
            mbframe.setVisible(true);
        } else if (cmd.equals("Find")) {
            String text = findField.getText().trim();
            if (text.length() > 0) {
                boolean found = model.findNext(text, initFindAll, false, false);
                initFindAll = !found;
                if (!found)
                    display.statusDisplay.append(SnmpUtils.getString("Not found : ") + text + "\n");
            }
        } else if (cmd.equals("Get")) {
            tasks.get();
        } else if (cmd.equals("GetNext")) {
            tasks.getNext();
        } else if (cmd.equals("GetBulk")) {
            tasks.getBulk();
        } else if (cmd.equals("Set")) {
            tasks.set();
        } else if (cmd.equals("Walk")) {
            tasks.walk();
        } else if (cmd.equals("Stop")) {
            tasks.stopWalk();
        } else if (cmd.equals("Clear")) {
            display.statusDisplay.setText("");
        } else if (cmd.equals("Multi-Var")) {
            tasks.multiVar = ((JCheckBoxMenuItem) e.getSource()).isSelected();
        } else if (cmd.equals("Add OID")) {
            String oid = display.oid.getText().trim();
            if (oid.length() > 0 && !tasks.multiOids.contains(oid)) {
                tasks.multiOids.addElement(oid);
                tasks.setValues.addElement(String.valueOf(display.setval.getEditor().getItem()));
            }
        } else if (cmd.equals("Clear OIDs")) {
            tasks.multiOids.removeAllElements();
            tasks.setValues.removeAllElements();
        } else if (cmd.equals("Line Graph")) {
            new GraphDialog(browser);
        } else if (cmd.equals("Bar Graph")) {
            new BarDialog(browser);
        } else if (cmd.equals("Table")) {
            openTable();
        } else if (cmd.equals("Debug")) {
            if (debugWindow == null)
                debugWindow = new DebugInterface();
            model.setDebug(true);
            debugWindow.setVisible(true);
        }
    }

    /** Shows the table of the OID field, polled from the target shown. */
    void openTable() {
        final SnmpTable table = new SnmpTable(browser.applet);
        try {
            table.loadMibs(browser.tree.getMibModule());
            Object host = display.host.getSelectedItem();
            table.setTargetHost(host == null ? "" : host.toString().trim());
            table.setTargetPort(Integer.parseInt(display.port.getText().trim()));
            table.setCommunity(display.community.getText());
            table.setTableOID(display.oid.getText().trim());
        } catch (Exception ex) {
            table.releaseResources();
            Utils.err(SnmpUtils.getString("Cannot show the table : ") + ex.getMessage());
            return;
        }
        JFrame frame = new JFrame(SnmpUtils.getString("SnmpTable") + " " + display.oid.getText().trim());
        frame.getContentPane().add(new SnmpTablePanel(table, browser.applet));
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                table.stopPollingTable();
                table.releaseResources();
            }
        });
        frame.setSize(700, 400);
        frame.setVisible(true);
    }

    public void valueChanged(TreeSelectionEvent e) {
        TreePath[] paths = browser.tree.getTree().getSelectionPaths();
        if (paths == null)
            return;
        browser.browserModel.addPathInfo(paths);
        Object last = paths[paths.length - 1].getLastPathComponent();
        if (last instanceof NodeData)
            browser.browserModel.valueChangedPassed((NodeData) last);
    }

    public void dbg(String message) {
        display.statusDisplay.append(message + "\n");
        if (debugWindow != null)
            debugWindow.dbg(message);
    }

    public void err(String message) {
        display.statusDisplay.append(SnmpUtils.getString("Error : ") + message + "\n");
        if (debugWindow != null)
            debugWindow.err(message);
    }
}
