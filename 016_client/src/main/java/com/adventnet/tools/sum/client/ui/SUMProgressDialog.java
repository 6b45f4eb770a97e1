/*
 * Shows a download's progress in a Swing frame with an image, a file label, a percentage label, a
 * progress bar and a cancel button. getInstance lazily makes one shared frame and builds its
 * widgets once through init, which runs initVariables, setUpGUI, setUpProperties and
 * setUpConnections in that order. Other threads push updates through methods that queue the widget
 * changes with SwingUtilities.invokeLater. Hiding and closing depend on the shared progress status
 * in SUMClientUtil, which the cancel button's listener sets after confirmation. close tears the
 * widget tree down and clears the static instance, so the next getInstance builds a fresh frame.
 */
package com.adventnet.tools.sum.client.ui;

import com.adventnet.tools.sum.client.session.SUMHttpResponseHandler;
import com.adventnet.tools.sum.client.session.SUMTcpResponseHandler;
import com.adventnet.tools.sum.client.util.SUMClientUtil;
import com.adventnet.tools.sum.common.util.SUMParser;
import com.adventnet.tools.sum.common.util.SUMUtil;
import com.adventnet.tools.update.installer.BuilderResourceBundle;
import com.adventnet.tools.update.installer.ParameterChangeListener;
import com.adventnet.tools.update.installer.ParameterObject;
import com.adventnet.tools.sum.transport.SUMSessionInterface;
import com.adventnet.tools.update.installer.Utility;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.Serializable;
import java.net.Socket;
import java.util.EventListener;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Implements WindowListener so it can intercept the close button, and registers itself with the
 * ParameterObject through initializeParameters.
 */
public class SUMProgressDialog extends JFrame implements WindowListener, ParameterChangeListener
{

  /**
   * Set at the end of the first init, so later init calls only reload the resource bundle and do
   * not rebuild the widgets.
   */
  private boolean initialized = false;
  private Applet applet = null;
  private String localePropertiesFileName = "UpdateManagerResources";
  /**
   * Static, so all instances share it; init loads it from the parameters, then initVariables
   * replaces it whenever SUMUtil supplies a non-null bundle.
   */
  static BuilderResourceBundle resourceBundle = null;

  /**
   * These parameter names are parsed from the command line into both po and Utility in main.
   */
  private static final String[] param = {"RESOURCE_LOCALE", "RESOURCE_PROPERTIES", "HOST", "PORT"};

  /**
   * Toggled by start and stop, each of which returns early if the flag already has the wanted
   * value.
   */
  private boolean running = false;

  JPanel Top = null;
  JPanel JPanel1 = null;
  JPanel imagePanel = null;
  JLabel imageLabel = null;
  JPanel progressPanel = null;
  private JLabel fileLabel = null;
  private JLabel percentageLabel = null;
  private JProgressBar downLoadBar = null;
  JPanel JPanel2 = null;
  JButton cancelButton = null;

  /**
   * Static and consulted first by getParameter; set by main or setParameterObject and cleared by
   * removePanels.
   */
  private static ParameterObject po = null;

  /**
   * One constraints object reused for every GridBagLayout add; setConstraints overwrites all its
   * fields before each add.
   */
  GridBagConstraints cons = new GridBagConstraints();
  Insets inset;

  private static SUMProgressDialog proDialog = null;
  /**
   * Kept so close can detach exactly this listener from the cancel button.
   */
  private JButton1_JPanel2_conn tempConn = null;

  /**
   * A true argument builds the frame if needed (init) before showing it. A false argument clears
   * the running flag, but the frame stays on screen unless the status is 106.
   */
  public void setVisible(boolean param) {
    if (param) {
      init();
      start();
    }
    else {
      stop();
    }
    if (!param) {
      int progressStatus = SUMClientUtil.getProgressStatus();
      // the frame is only hidden once the download has been cancelled (status 106)
      if (progressStatus != 106) {
        return;
      }
    }
    super.setVisible(param);
    return;
  }

  public void stop() {
    if (!running) {
      return;
    }
    running = false;
    return;
  }

  public void start() {
    if (running) {
      return;
    }
    running = true;
    return;
  }

  /**
   * The bundle is reloaded on every call, even after the widgets are built, but the title is only
   * set on the first call.
   */
  public void init() {
    if (getParameter("RESOURCE_PROPERTIES")!=null) {
      localePropertiesFileName = getParameter("RESOURCE_PROPERTIES");
    }
    resourceBundle = Utility.getBundle(localePropertiesFileName,getParameter("RESOURCE_LOCALE"), applet);
    if( initialized ) return;
    // setUpProperties later fixes the size at 450 by 275, so this size only remains if building
    // fails before that step.
    setSize(getPreferredSize().width + 449, getPreferredSize().height + 286);
    setTitle(resourceBundle.getString("ScreenTitle"));
    Container container = getContentPane();
    container.setLayout( new BorderLayout() );
    try {
      initVariables();
      setUpGUI(container);
      setUpProperties();
      setUpConnections();
    }
    catch(Exception exception) {
      // A failure is only reported; init still marks itself initialized and goes on to centre the
      // frame and install the bar's UI.
      showStatus(resourceBundle.getString("Error in init method"), exception);
    }
    initialized = true;
    centerWindow(this);
    // setCellSpacing and setCellLength cast the bar's UI to this class, so they need init to have
    // run first.
    downLoadBar.setUI(new SUMProgressBarUI());
    return;
  }

  /**
   * Looks a name up in po first, then in the applet or in Utility, and only then falls back to
   * defaults. For example, with no po and no value for RESOURCE_LOCALE the result is "en_US". HOST
   * and PORT have no default and can come back null.
   */
  public String getParameter( String param) {
    if (po!=null && po.getParameter(param)!= null) { return po.getParameter(param); }
    String value = null;
    if (applet!=null) { value = applet.getParameter(param); }
    else { value = Utility.getParameter(param);}
    if (value == null) {
      if(param.equals("RESOURCE_LOCALE")) {
        value = "en_US";
      }
      if(param.equals("RESOURCE_PROPERTIES")) {
        value = "UpdateManagerResources";
      }
    }
    return value;
  }

  /**
   * Each widget is styled inside its own try block, so one failure is reported and the remaining
   * widgets are still set up.
   */
  public void setUpProperties(){
    setSize(new Dimension(450, 275));
    ImageIcon icon = Utility.findImage(
                "com/adventnet/tools/sum/client/images/sum_icon.png",
                applet,
                true);
    if (icon != null) {
      setIconImage(icon.getImage());
    }
    setResizable(false);
    try {
      JPanel1.setBorder(new EmptyBorder(5,5,5,5));
    }
    catch(Exception exception) {
      showStatus(resourceBundle
              .getString("Exception while setting properties for bean ")+JPanel1, exception);
    }
    try {
      imageLabel.setHorizontalAlignment(SwingConstants.LEFT);
      imageLabel.setFont(new Font("SansSerif", 0, 12));
      imageLabel.setForeground(new Color(0xff000000));
      imageLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
    }
    catch(Exception exception) {
      showStatus(resourceBundle
              .getString("Exception while setting properties for bean ")+imageLabel, exception);
    }
    try {
      fileLabel.setHorizontalAlignment(SwingConstants.LEFT);
      fileLabel.setFont(new Font("SansSerif", 0, 12));
      fileLabel.setForeground(new Color(0xff000000));
      fileLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      fileLabel.setText(resourceBundle.getString(""));
    }
    catch(Exception exception) {
      showStatus(resourceBundle
              .getString("Exception while setting properties for bean ")+fileLabel, exception);
    }
    try {
      percentageLabel.setHorizontalAlignment(SwingConstants.LEFT);
      percentageLabel.setFont(new Font("SansSerif", 0, 12));
      percentageLabel.setForeground(new Color(0xff000000));
      percentageLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
      percentageLabel.setText(resourceBundle.getString(""));
    }
    catch(Exception exception) {
      showStatus(resourceBundle
              .getString("Exception while setting properties for bean ")+percentageLabel, exception);
    }
    try {
      downLoadBar.setFont(new Font("SansSerif", 0, 12));
    }
    catch(Exception exception) {
      showStatus(resourceBundle
              .getString("Exception while setting properties for bean ")+downLoadBar, exception);
    }
    try {
      cancelButton.setFont(new Font("SansSerif", 0, 12));
      cancelButton.setHorizontalTextPosition(SwingConstants.RIGHT);
      cancelButton.setText(resourceBundle.getString("Cancel"));
    }
    catch(Exception exception) {
      showStatus(resourceBundle
              .getString("Exception while setting properties for bean ")+cancelButton, exception);
    }
    // Each preferred size is the widget's current preferred size plus a fixed amount. For example,
    // imageLabel grows by 433 wide and 73 high. This runs once only because of the initialized
    // guard.
    JPanel2.setPreferredSize(new Dimension(JPanel2.getPreferredSize().width + 301, JPanel2.getPreferredSize().height + 0));
    progressPanel.setPreferredSize(new Dimension(progressPanel.getPreferredSize().width + 229, progressPanel.getPreferredSize().height + 0));
    imageLabel.setPreferredSize(new Dimension(imageLabel.getPreferredSize().width + 433, imageLabel.getPreferredSize().height + 73));
    imagePanel.setPreferredSize(new Dimension(imagePanel.getPreferredSize().width + 10, imagePanel.getPreferredSize().height + 10));
    JPanel1.setPreferredSize(new Dimension(JPanel1.getPreferredSize().width + 10, JPanel1.getPreferredSize().height + 10));
    return; }

  /**
   * Must run before setUpGUI, which adds these new widgets to the frame. It also registers with
   * po, so setParameterObject has to be called before this for the registration to happen.
   */
  public void initVariables() {
    BuilderResourceBundle resourcebundle = SUMUtil.getResourceBundle();
    if(resourcebundle != null) {
      resourceBundle = resourcebundle;
    }
    Top = new JPanel();
    JPanel1 = new JPanel();
    imagePanel = new JPanel();
    imageLabel = new JLabel();
    progressPanel = new JPanel();
    fileLabel = new JLabel();
    percentageLabel = new JLabel();
    downLoadBar = new JProgressBar();
    JPanel2 = new JPanel();
    cancelButton = new JButton();
    initializeParameters();
    return;
  }

  /**
   * Nests content pane, Top and JPanel1, with imagePanel to the north, progressPanel in the centre
   * and JPanel2 (the cancel button) to the south. progressPanel stacks the file label, the
   * percentage label and the bar in grid rows 0, 1 and 2.
   */
  public void setUpGUI(Container contentPane) {
    contentPane.add(Top, "Center");
    Top.setLayout(new BorderLayout(5, 5));
    Top.add(JPanel1, "Center");
    JPanel1.setLayout(new BorderLayout(5, 5));
    JPanel1.add(imagePanel, "North");
    imagePanel.setLayout(new BorderLayout(5, 5));
    imagePanel.add(imageLabel, "North");
    JPanel1.add(progressPanel, "Center");
    progressPanel.setLayout(new GridBagLayout());
    inset = new Insets(5, 5, 5, 5);
    setConstraints(0, 0, 1, 1, 0.1D, 0.1D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 10);
    progressPanel.add(fileLabel, cons);
    inset = new Insets(5, 5, 5, 5);
    setConstraints(0, 1, 1, 1, 0.1D, 0.1D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 10);
    progressPanel.add(percentageLabel, cons);
    inset = new Insets(5, 5, 5, 5);
    // Unlike the two labels, the bar gets no horizontal weight and stretches only through
    // HORIZONTAL fill.
    setConstraints(0, 2, 1, 1, 0.0D, 0.1D, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, inset, 0, 10);
    progressPanel.add(downLoadBar, cons);
    JPanel1.add(JPanel2, "South");
    JPanel2.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
    JPanel2.add(cancelButton);
    return;
  }


  public void setUpConnections(){
    JButton1_JPanel2_conn JButton1_JPanel2_conn1 = new JButton1_JPanel2_conn();
    cancelButton.addActionListener(JButton1_JPanel2_conn1);
    tempConn =  JButton1_JPanel2_conn1;
    // Needed so windowClosing runs; without it the close button would fall back to the frame's
    // default close handling alone.
    addWindowListener(this);
  }

  public void setCancelEnabled(boolean enable){
    cancelButton.setEnabled(enable);
  }

  public void showStatus(String s){
    System.out.println("Internal Error :"+s);
  }

  public void showStatus(String s, Exception exception){
    System.out.println("Internal Error :"+s);
    exception.printStackTrace();
  }

  /**
   * Assigning the value does not repaint the bar by itself; the new spacing shows on the next
   * paint.
   */
  public void setCellSpacing(int cellSpace) {
      ((SUMProgressBarUI)downLoadBar.getUI()).setCellSpacing(cellSpace);
  }

  public void setCellLength(int celllength) {
      ((SUMProgressBarUI)downLoadBar.getUI()).setCellLength(celllength);
  }
  /**
   * Only schedules the change; the icon is loaded and set later on the event dispatch thread.
   */
  public synchronized void updateImage(final String imgPath) {
    Runnable r  = new Runnable() {
      public void run() {
         imageLabel.setIcon(Utility.findImage(imgPath, applet, true));
      }
    };
    SwingUtilities.invokeLater(r);
  }

  /**
   * Can be called from any thread; the bar value and the amount text are applied in one queued
   * task, so both change in the same update.
   */
  public void displayDownLoadStatus(final String s,final int count,final boolean stringPainted) {
    Runnable r  = new Runnable() {
      public void run() {
        updateProgress(count,stringPainted);
        updateDownloadAmount(s);
      }
    };
    SwingUtilities.invokeLater(r);
  }

  /**
   * Synchronized so two threads cannot each create a frame. Once close has cleared proDialog, the
   * next call builds and initializes a new one.
   */
  public static synchronized SUMProgressDialog getInstance() {
    if ( proDialog == null ){
      proDialog = new SUMProgressDialog();
      proDialog.init();
      return proDialog;
    }
    return proDialog;
  }

    /**
     * Centres the window on the screen and clamps to zero when it is larger than the screen. For
     * example, a 450 by 275 window on a 1920 by 1080 screen goes to 960-225=735 and 540-137=403.
     */
    private void centerWindow(Component var_window) {
      Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
      Point screenCenter = new Point(dim.width/2, dim.height/2);
      int x = screenCenter.x - var_window.getSize().width/2;
      int y = screenCenter.y - var_window.getSize().height/2;
      if(x<0) { x = 0;
      }
      if(y<0) { y = 0;
      }
      var_window.setLocation(x, y);
      return;
    }

  /**
   * The null check lets updates that were queued before close's teardown ran do nothing once the
   * fields are cleared.
   */
  private synchronized void  updateProgress( int value, boolean stringPainted) {
    if (downLoadBar != null) {
      downLoadBar.setStringPainted(stringPainted);
      downLoadBar.setValue(value);
    }
  }

  /**
   * Unlike the other update methods, this sets the text directly on the caller's thread instead of
   * queuing it.
   */
  public synchronized void  updateFileLabel( String text) {
    if (fileLabel != null) {
      fileLabel.setText(text);
    }
  }

  private synchronized void  updateDownloadAmount( String text) {
    if (percentageLabel != null) {
      percentageLabel.setText(text);
    }
  }

  private void paintNow(JComponent c) { // paints the component immediately
    c.paintImmediately(c.getVisibleRect());
    if (c.isVisible()) forceRepaint(c);
    return;
  }

  private void forceRepaint(Component c) { // forces a repaint by toggling visibility and enabled state
    boolean enabled = c.isEnabled();
    boolean visible = c.isVisible();
    c.setVisible(false);
    c.setEnabled(false);
    if (visible) c.setVisible(true);
    if (enabled) c.setEnabled(true);
    return;
  }

  /**
   * Runs on the event dispatch thread after any updates queued before it. resetValues and the
   * listener removal dereference widget fields, so removePanels, which nulls them, must come last.
   */
  public void close(){
    Runnable r = new Runnable(){
      public void run(){
        if (cancelButton != null) {
          cancelButton.removeActionListener(tempConn);
          cancelButton.removeNotify();
        }
        if (downLoadBar != null) {
          downLoadBar.setUI(null);
        }
        removeAll(getContentPane());
        removeFocusListeners();
        setRootPane(null);
        resetValues();
        proDialog.dispose();
        removeAll();
        removePanels();
      }
    };
    SwingUtilities.invokeLater(r);
  }

  /**
   * Reads all focus listeners into an array first, then removes them one by one.
   */
  private void removeFocusListeners() {
    EventListener listeners[] = cancelButton.getListeners(FocusListener.class);
    int len = listeners.length;
    for(int i=0;i<len;i++) {
      cancelButton.removeFocusListener((FocusListener)listeners[i]);
    }
  }

  /**
   * Empties the tree depth-first, always taking index 0, so the loop ends once the count drops to
   * zero.
   */
  private void removeAll(Container container) {
    while(container.getComponentCount() > 0) {
      Component inner = container.getComponent(0);
      if(inner instanceof Container) {
        removeAll((Container)inner);
      }
      container.remove(0);
    }
  }

  private void resetValues(){
    imageLabel.setIcon(null);
    percentageLabel.setText(null);
    setDialogTitle(null);
  }

  /**
   * Also clears the static po and proDialog, so no state from this frame is left for the next
   * instance.
   */
  private void removePanels(){
    applet = null;
    Top=JPanel1=imagePanel=null;
    imageLabel=null;
    progressPanel=null;
    fileLabel=percentageLabel=null;
    downLoadBar=null;
    JPanel2=null;
    cancelButton=null;
    po=null;
    cons=null;
    inset=null;
    proDialog=null;
    tempConn=null;
  }

  public void setDialogTitle(String title){
    setTitle(title);
  }

  /**
   * Does nothing until a ParameterObject has been set.
   */
  public void setProperties(Properties props){
    if(po != null) po.setParameters(props);
  }


  /**
   * Static, so the object is shared by all instances and also read by getParameter.
   */
  public void setParameterObject(ParameterObject paramObj){
    po = paramObj;
  }

  private void initializeParameters(){
    if(po != null){
      po.addParameterChangeListener(this);
    }
  }

  public void destroy(){
    if(po != null){
      po.removeParameterChangeListener(this);
    }
  }

  public void parameterChanged(ParameterObject paramObj){

  }

  public void setConstraints(int x, int y, int width, int height, double wtX, double wtY, int anchor, int fill, Insets inset, int padX, int padY){
    cons.gridx = x;
    cons.gridy = y;
    cons.gridwidth = width;
    cons.gridheight = height;
    cons.weightx = wtX;
    cons.weighty = wtY;
    cons.anchor = anchor;
    cons.fill = fill;
    cons.insets = inset;
    cons.ipadx = padX;
    cons.ipady = padY;
  }


  /**
   * During a download the close button leaves the frame shown, because the frame's default hide
   * goes through the overridden setVisible. Once the status is 106 the frame is hidden and torn
   * down.
   */
  public void windowClosing(WindowEvent evt) {
    int progressStatus = SUMClientUtil.getProgressStatus();
    if (progressStatus == 106) {
      setVisible(false);
      close();
      return;
    }
  }

  public void windowActivated(WindowEvent evt) { }

  public void windowClosed(WindowEvent evt) { }

  public void windowDeactivated(WindowEvent evt) { }

  public void windowDeiconified(WindowEvent evt) { }

  public void windowIconified(WindowEvent evt) { }

  public void windowOpened(WindowEvent evt) { }

  /**
   * Only packs; the widgets are built later by init.
   */
  public SUMProgressDialog(){
    pack();
  }

  public SUMProgressDialog(Applet jApplet){
    applet = jApplet;
    pack();
  }

  /**
   * If PORT is missing or not a number, parseInt throws and the catch shows the connection error
   * dialog.
   */
  public static void main(String[] args){
    po = new ParameterObject(param,args);
    Utility.parseAndSetParameters(param,args);
    // As the update manager starts the client: a session with the update server of HOST and PORT
    // over the protocol of conf/SUMClient.xml (tcp, else http). This dialog opens when a download
    // starts and closes when the session ends; a failure shows the error dialog.
    SUMClientUtil.setProgressStatus(104);
    try {
      String host = po.getParameter("HOST");
      int port = Integer.parseInt(po.getParameter("PORT"));
      // The Protocol property of the transport client settings picks tcp; any other value uses
      // http.
      if ("tcp".equalsIgnoreCase(SUMParser.getInstance().getTransportClientClassProps().getProperty("Protocol"))) {
        SUMTcpResponseHandler handler = new SUMTcpResponseHandler(new SUMSessionInterface(new Socket(host, port)));
        // The reader thread starts before sendHello so the reply can be read, and join keeps main
        // alive until the handler finishes.
        Thread reader = new Thread(handler);
        reader.start();
        handler.sendHello();
        reader.join();
      } else {
        // The http handler runs on the main thread itself.
        new SUMHttpResponseHandler(host, "1", port).run();
      }
    } catch (Exception e) {
      SUMClientUtil.showError("Problem in communicating with Update Manager Server", "Connection Refused");
    }
  }


  /**
   * Handles the cancel button. Clicks are ignored unless the download status is 500. It does not
   * hide the frame itself; the status it sets is what later lets setVisible(false) and
   * windowClosing take effect.
   */
  class JButton1_JPanel2_conn implements ActionListener,Serializable{
    public void actionPerformed( ActionEvent evt){
    int downLoadStatus = SUMClientUtil.getDownloadStatus();
    if (downLoadStatus == 500){

      int option = SUMClientUtil.confirmMessage(  "Do you really want to cancel the download process?", 
                                                            null, 
                                                            "Confirm Message", 
                                                            401);
      // 402 is the confirming answer; the download is then marked as cancelled
      if(option == 402) {
        
        SUMClientUtil.setRevert(true);
		    SUMClientUtil.setProgressStatus(106);
		    SUMClientUtil.setExitStatus(102);
      }
    }
  }
}

  /**
   * Paints the download bar with the cell sizes and colours held here; only the enclosing frame
   * can create it.
   */
  private static class SUMProgressBarUI extends BasicProgressBarUI{

    int cellSpacing ;
    int cellLength;
    Color fgcolour;
    Color bgcolour;

    /**
     * The colours are set before super.installUI, and the look and feel only replaces colours that
     * are null or UIResource instances, so these plain colours stay.
     */
    public void installUI(JComponent c) {
        c.setBackground(bgcolour);
        c.setForeground(fgcolour);
        super.installUI(c);
    }
    protected Color getSelectionBackground() {
        return Color.black;
    }

    protected Color getSelectionForeground() {
        return Color.white;
    }

    /**
     * BasicProgressBarUI reads these two values when it paints the bar's cells.
     */
    protected int getCellSpacing() {
        return cellSpacing;
    }

    protected int getCellLength() {
        return cellLength;
    }
    protected void setCellSpacing(int cellSpace) {
       cellSpacing = cellSpace;
    }

    protected void setCellLength(int celllength) {
       cellLength = celllength;
    }

    protected void setForegroundColour(Color colour) {
       fgcolour = colour;
    }

    protected void setBackgroundColour(Color colour) {
       bgcolour = colour;
    }
    protected void uninstallListeners() {
        super.uninstallListeners();
    }

    /**
     * Defaults of one-pixel cells and spacing, a blue bar and a grey background.
     */
    private SUMProgressBarUI(){
       cellSpacing = 1;
       cellLength  = 1;
       fgcolour = Color.blue;
       bgcolour = new Color(204,204,204);

    }


    }
}
