package com.adventnet.snmp.ui;

import com.adventnet.snmp.snmp2.SnmpAPI;
import com.adventnet.utils.SnmpUIUtils;
import com.adventnet.utils.SnmpUtils;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * The MIB browser's settings: SNMP version, timeout and retries, the v3 user and context, and
 * the database the v3 tables are kept in. OK hands them to the browser.
 */
public class MbSettingsFrame extends JFrame implements ActionListener {

    /** The general settings. */
    static class GeneralPanel extends JPanel {
        JRadioButton v1Radio = new JRadioButton("v1", true);
        JRadioButton v2Radio = new JRadioButton("v2c");
        JRadioButton v3Radio = new JRadioButton("v3");
        JTextField timeoutField = new JTextField("5", 5);
        JTextField retriesField = new JTextField("0", 5);
        JTextField userField = new JTextField(12);
        JComboBox authProtocol = new JComboBox(new String[] {"NO_AUTH", "MD5", "SHA"});
        JPasswordField authPasswordField = new JPasswordField(12);
        JPasswordField privPasswordField = new JPasswordField(12);
        JTextField contextNameField = new JTextField(12);

        GeneralPanel() {
            super(new GridLayout(0, 2, 4, 2));
            ButtonGroup group = new ButtonGroup();
            JPanel versions = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JRadioButton[] radios = {v1Radio, v2Radio, v3Radio};
            for (int i = 0; i < radios.length; i++) {
                group.add(radios[i]);
                versions.add(radios[i]);
            }
            add(label("SNMP Version"));
            add(versions);
            add(label("Timeout (sec.)"));
            add(timeoutField);
            add(label("Retries"));
            add(retriesField);
            add(label("User Name"));
            add(userField);
            add(label("Auth Protocol"));
            add(authProtocol);
            add(label("Auth Password"));
            add(authPasswordField);
            add(label("Priv Password"));
            add(privPasswordField);
            add(label("Context Name"));
            add(contextNameField);
        }
    }

    /** Where the v3 tables are kept. */
    static class JdbcPanel extends JPanel {
        JTextField driverPath = new JTextField(20);
        JTextField driverClass = new JTextField("org.mariadb.jdbc.Driver", 20);
        JTextField url = new JTextField("jdbc:mysql://127.0.0.1/?permitMysqlScheme&useMysqlMetadata=true&user=root", 20);
        JTextField database = new JTextField(20);

        JdbcPanel() {
            super(new GridLayout(0, 2, 4, 2));
            add(label("JDBC Driver Path"));
            add(driverPath);
            add(label("JDBC Driver Class"));
            add(driverClass);
            add(label("JDBC URL"));
            add(url);
            add(label("Database"));
            add(database);
        }
    }

    MibBrowser browser;
    GeneralPanel generalPanel = new GeneralPanel();
    JdbcPanel jdbcPanel = new JdbcPanel();

    public MbSettingsFrame(MibBrowser browser) {
        super(SnmpUtils.getString("Settings"));
        this.browser = browser;
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        String[] commands = {"OK", "Cancel"};
        for (int i = 0; i < commands.length; i++) {
            JButton b = new JButton(SnmpUtils.getString(commands[i]));
            b.setActionCommand(commands[i]);
            b.addActionListener(this);
            buttons.add(b);
        }
        getContentPane().add(generalPanel, BorderLayout.NORTH);
        getContentPane().add(jdbcPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    static JLabel label(String text) {
        JLabel l = new JLabel(SnmpUtils.getString(text));
        l.setFont(SnmpUIUtils.getFont());
        return l;
    }

    /** Shows or hides the database settings. */
    void hideJdbc(boolean hide) {
        jdbcPanel.setVisible(!hide);
        pack();
    }

    /** Marks the version ("v1", "v2" or "v3") chosen. */
    void setSnmpVersion(String version) {
        if (version.equals("v1"))
            generalPanel.v1Radio.setSelected(true);
        else if (version.equals("v2"))
            generalPanel.v2Radio.setSelected(true);
        else if (version.equals("v3"))
            generalPanel.v3Radio.setSelected(true);
        browser.browserModel.setVersionString(version);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("OK")) {
            DefaultMibBrowserModel model = browser.browserModel;
            try {
                model.setTimeout(generalPanel.timeoutField.getText().trim());
                model.setRetries(generalPanel.retriesField.getText().trim());
            } catch (NumberFormatException ex) {
                Utils.err(SnmpUtils.getString("Invalid number : ") + ex.getMessage());
                return;
            }
            int version = generalPanel.v1Radio.isSelected() ? SnmpAPI.SNMP_VERSION_1 : generalPanel.v2Radio.isSelected() ? SnmpAPI.SNMP_VERSION_2C : SnmpAPI.SNMP_VERSION_3;
            model.setSnmpVersion(version);
            model.setContextName(generalPanel.contextNameField.getText().trim());
            if (version == SnmpAPI.SNMP_VERSION_3) {
                model.setPrincipal(generalPanel.userField.getText().trim());
                int auth = 20 + generalPanel.authProtocol.getSelectedIndex();
                model.setAuthProtocol(auth);
                model.setAuthPassword(new String(generalPanel.authPasswordField.getPassword()));
                model.setPrivPassword(new String(generalPanel.privPasswordField.getPassword()));
                model.setSecurityLevel((auth == SnmpAPI.NO_AUTH ? SnmpAPI.NOAUTH_NOPRIV : generalPanel.privPasswordField.getPassword().length > 0 ? SnmpAPI.AUTH_PRIV : SnmpAPI.AUTH_NOPRIV));
                if (jdbcPanel.isVisible() && jdbcPanel.database.getText().trim().length() > 0) {
                    try {
                        model.initJdbcParams(jdbcPanel.driverPath.getText().trim(), jdbcPanel.driverClass.getText().trim(),
                                jdbcPanel.url.getText().trim(), jdbcPanel.database.getText().trim());
                        model.setV3DatabaseFlag(true);
                    } catch (Exception ex) {
                        Utils.err(SnmpUtils.getString("Database settings failed : ") + ex.getMessage());
                    }
                }
                if (model.create_v3_tables() < 0)
                    Utils.err(SnmpUtils.getString("Discovery failed for the user ") + model.getPrincipal());
            }
        }
        setVisible(false);
    }
}
