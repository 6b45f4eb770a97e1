package com.adventnet.nms.alertui;

import com.adventnet.nms.alertdb.DAlert;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Takes the note the user adds to an alarm (its annotation); OK sends it through the alarm's
 * details window, Cancel drops it.
 */
public class NotesDialog extends JDialog implements ActionListener
{
    private DAlert alert;
    private AlertDialog details;
    private JTextArea notes = new JTextArea(8, 40);
    private JButton okButton;
    private JButton cancelButton;

    public NotesDialog(DAlert alert, AlertDialog details)
    {
	super(details, NmsClientUtil.GetString("Annotate"), true);
	this.alert = alert;
	this.details = details;
	notes.setLineWrap(true);
	notes.setWrapStyleWord(true);
	okButton = new JButton(NmsClientUtil.GetString("OK"));
	cancelButton = new JButton(NmsClientUtil.GetString("Cancel"));
	okButton.addActionListener(this);
	cancelButton.addActionListener(this);
	JPanel buttons = new JPanel();
	buttons.add(okButton);
	buttons.add(cancelButton);
	getContentPane().setLayout(new BorderLayout(4, 4));
	getContentPane().add(new JLabel(NmsClientUtil.GetString("Notes")), BorderLayout.NORTH);
	getContentPane().add(new JScrollPane(notes), BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	pack();
    }

    public void actionPerformed(ActionEvent e)
    {
	if (e.getSource() == okButton)
	{
	    String text = notes.getText().trim();
	    if (text.length() == 0)
	    {
		NmsClientUtil.showError(NmsClientUtil.GetString("No notes entered"));
		return;
	    }
	    setVisible(false);
	    dispose();
	    details.updateNotes(alert, text);
	}
	else
	{
	    setVisible(false);
	    dispose();
	}
    }
}
