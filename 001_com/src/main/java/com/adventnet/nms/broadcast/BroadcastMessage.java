/*
 * Builds a fixed-size frame where the user types a message and sends it through the
 * BroadcastClient singleton. The constructor copies NmsClientUtil.CHOICE_FOR_BROADCAST into the
 * static needforchoice. When that value is "true", an extra panel with two grouped radio buttons
 * appears, and actionPerformed turns the selected button into the target "FECLIENTS" or
 * "ALLCLIENTS"; otherwise "ALLCLIENTS" is sent. Before sending, the frame registers itself as the
 * response listener, so receiveAndShow later displays the reply, unregisters and disposes the
 * frame.
 */
package com.adventnet.nms.broadcast;

import com.adventnet.nms.startclient.NmsFrame;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class BroadcastMessage extends JFrame implements NmsFrame,ActionListener,BroadcastListener
{
    GridBagLayout gb;
    GridBagConstraints gbc;
    JButton image,stop;
    JDialog jd;
    JButton broadcast;
    JButton close;
    JLabel messagelabel1;
    JLabel messagelabel2;
    JLabel emptylabel;
    JTextField messageField;
    JRadioButton myclient;
    JRadioButton allclient;
    ButtonGroup bg;
    JPanel BroadcastMessage;
    JPanel two;
    JPanel three;
    JPanel four;
    Border etched; 
    /**
     * Static, so every newly built frame overwrites it and all instances share the last value
     * read; actionPerformed reads it again at send time.
     */
    public static String needforchoice; // "true" shows the Option panel
    static String BroadcastID = "BROADCAST_CLIENT";

    
    /**
     * Display the Broadcast Message box
     */ 
    public BroadcastMessage() 
    {   
        Font font = NmsClientUtil.getFont("DIALOG");
        gb = new GridBagLayout();
        gbc = new GridBagConstraints();
        setTitle(NmsClientUtil.GetString("AdventNet") + " "+ NmsClientUtil.GetString("Broadcast Message"));    
        // Both the panel layout below and the target choice in actionPerformed compare this copy
        // against "true".
        needforchoice = NmsClientUtil.CHOICE_FOR_BROADCAST;  
            
        BroadcastMessage = new JPanel ();
        BroadcastMessage.setLayout (new BorderLayout ());
         
        two = new JPanel ();
        two.setLayout (gb);
        // The single gbc object is changed and reapplied for each component; setConstraints keeps
        // a copy, so later changes leave components already added untouched.
        gbc.insets = new Insets (5, 5, 5, 5);  
        messagelabel1 = new JLabel(NmsClientUtil.GetString("Message      :"));
        messagelabel1.setFont(font);
        messagelabel1.setForeground(Color.black);
        gbc.fill = gbc.BOTH;
        gbc.anchor = gbc.CENTER;
        gb.setConstraints (messagelabel1, gbc);
        two.add (messagelabel1);
        messageField = new JTextField(20);
        // REMAINDER makes the text field the last cell of its row, so it sits to the right of the
        // label and takes the extra width through weightx 1.0.
        gbc.gridwidth = gbc.REMAINDER;
        gbc.weightx = 1.0;
        gb.setConstraints (messageField, gbc);
        two.add (messageField);
        etched = BorderFactory.createEtchedBorder();
        two.setBorder(etched);

        /*
         * needforchoice is true or false; based on this the Option panel will be
         * enabled.
         */
        
        if(needforchoice.equals("true") )
        {
            // The option panel reuses the same layout and constraints; weightx 1.0 carries over
            // from the message row, while fill, anchor, gridwidth and gridheight are set again
            // below.
            three = new JPanel ();
            three.setLayout (gb);
            messagelabel2 = new JLabel(NmsClientUtil.GetString("Option           :"));
            messagelabel2.setFont(font);
            messagelabel2.setForeground(Color.black);
            gbc.fill = gbc.BOTH;
            gbc.anchor = gbc.CENTER;
            gbc.gridwidth = 2;
            gbc.gridheight = 2;
            gb.setConstraints (messagelabel2, gbc);
            three.add (messagelabel2);
            myclient = new JRadioButton(NmsClientUtil.GetString("Send to my FE client only"));
            myclient.setFont(font);
            gbc.gridwidth = gbc.REMAINDER;
            gbc.gridheight = gbc.RELATIVE;
            gb.setConstraints (myclient, gbc);
            three.add (myclient);
            allclient = new JRadioButton(NmsClientUtil.GetString("Sent to all clients"));
            allclient.setFont(font);
            // With the option panel shown, a send without touching the buttons therefore goes to
            // "ALLCLIENTS".
            allclient.setSelected(true);
            gbc.gridwidth = gbc.REMAINDER;
            gbc.gridheight = gbc.REMAINDER;
            gb.setConstraints (allclient, gbc);
            three.add (allclient);
            // The ButtonGroup makes the two buttons mutually exclusive, so exactly one target
            // stays selected.
            bg = new ButtonGroup();
            bg.add(myclient);
            bg.add(allclient);
            three.setBorder(etched);
        }

        four = new JPanel ();
        four.setLayout (new FlowLayout ());
        broadcast = new JButton (NmsClientUtil.GetString("BroadCast"));
        broadcast.setFont(font);
        four.add (broadcast);

        close = new JButton (NmsClientUtil.GetString("Close"));
        close.setFont(font);
        four.add (close);

        close.addActionListener (this);
        broadcast.addActionListener (this);

        // With options, the message row moves to North so the option panel can take Center;
        // without them, the message row fills Center.
        if(needforchoice.equals("true") )
        {
            BroadcastMessage.add (two, "North");
            BroadcastMessage.add (three, "Center");
            BroadcastMessage.add (four, "South");
        }
        else
        {
            BroadcastMessage.add (two, "Center");
            BroadcastMessage.add (four, "South");
        }
        // The size is fixed before centering, and the frame cannot be resized.
        setSize (375, 200);
        NmsClientUtil.centerWindow(this);
        setResizable(false);
        Image frameIcon = NmsClientUtil.getFrameIcon();
        if (frameIcon != null)
        {
            setIconImage(frameIcon);
        }
        getContentPane().add (BroadcastMessage);
        // Closing from the title bar releases the frame just as the Close button does.
        setDefaultCloseOperation (javax.swing.JFrame.DISPOSE_ON_CLOSE);
    }
        
    /**
     * Required by NmsFrame; this frame needs nothing from the applet.
     */
    public void init (JApplet applet)
    {
    }

    /*
     * To handle the Broadcast and Close buttons
     */ 
    public void actionPerformed (ActionEvent ae) 
    {
        if(ae.getSource().equals(close))
        {
            setVisible(false);
            dispose();
        }
        if(ae.getSource().equals(broadcast))
        {
            // An empty message shows an error and keeps the frame open; nothing is registered or
            // sent.
            if((messageField.getText()==null) || (messageField.getText().length()== 0) )
            {
                NmsClientUtil.showError(this,NmsClientUtil.GetString("The message field is empty"));                
                return;
            }
            
            // The frame registers before sending, so the listener is in place when the reply
            // arrives.
            BroadcastClient.getInstance().registerForResponse (this); 
            // && short-circuits, so myclient and allclient are read only when the option panel was
            // built; in every other case the final else sends to "ALLCLIENTS".
            if( (needforchoice.equals("true")) && (myclient.isSelected()) )
            { 
                BroadcastClient.getInstance().send(messageField.getText(),"FECLIENTS");
            }
            else if( (needforchoice.equals("true")) && (allclient.isSelected()) )
            {
                BroadcastClient.getInstance().send(messageField.getText(),"ALLCLIENTS");
            }
            else
            {
                BroadcastClient.getInstance().send(messageField.getText(),"ALLCLIENTS");
            }
            // The frame is disposed right after sending, but it stays registered until
            // receiveAndShow unregisters it.
            setVisible(false);
            dispose();
        }
    }

    
    public void setVisible(boolean b)
    {
	 super.setVisible(b);
    }

    
    
    /**
     * To implement the broadcastListener (receiveAndShow) 
     * and display the message in the status bar or on the console.
     */ 

    public void receiveAndShow(String message) 
    {	
        // Uses the main panel's status bar in BROADCAST_COLOR when one is present; otherwise
        // prints to standard output, where the leading \r returns the cursor to the start of the
        // line.
        if(NmsClientUtil.getMainPanel().isStatusBarAdded()) 
        {
            NmsClientUtil.showStatusOnLabel(message,NmsClientUtil.BROADCAST_COLOR);
        } 
        else 
        {
            System.out.println("\r"+message);
        }
	// Unregistering after the first reply means later broadcasts no longer reach this frame.
	unRegisterFromBroadCastClient();
        dispose(); 
    }

    /**
     * Unregister from the BroadCast client
     */ 
    private void unRegisterFromBroadCastClient() 
    {
	BroadcastClient.getInstance().unRegisterForResponse(this);
    }
}
