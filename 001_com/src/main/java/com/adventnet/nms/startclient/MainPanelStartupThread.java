package com.adventnet.nms.startclient;

import javax.swing.SwingUtilities;

/** 
 * Class to implement the first panel display. 
*/
class MainPanelStartupThread extends Thread
{
  private final MainPanel mainPanel;

  MainPanelStartupThread(MainPanel mainPanel)
  {
    this.mainPanel = mainPanel;
  }

  public void run()
  {
    // The frame is shown, then the first panel loads, in the Swing event thread as a click on
    // the tree does; any exception from loading is ignored.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        mainPanel.frame.setVisible(true);
        try {
            mainPanel.showFirstNmsPanel();
        } catch (Exception e) { 
        }
      }
    });
  }
}
