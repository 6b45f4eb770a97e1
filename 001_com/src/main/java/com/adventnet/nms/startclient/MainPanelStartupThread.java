package com.adventnet.nms.startclient;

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
    // The frame is shown before the first panel loads; any exception from loading is ignored.
    this.mainPanel.frame.setVisible(true);
    
    try {
        this.mainPanel.showFirstNmsPanel();
    } catch (Exception e) { 
    }
  }
}
