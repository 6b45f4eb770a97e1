package com.adventnet.adaptors.html;

public interface HtmlPagePropMBean {

    void setServletName(String servletName);
    String getServletName();
    
	void setIndexFileName(String indexFileName);
	String getIndexFileName();
    
    void setOperationsLinkNeeded(boolean operationsLink);
	boolean getOperationsLinkNeeded();
	   
    void setTextDecoration(boolean status);
	boolean getTextDecoration();
        
   	void setAuthor(String author);
	String getAuthor();
    
   	void setFooterMessage(String footerMessage);
	String getFooterMessage();

   	void setcopyRightNeeded(boolean copyRightNeeded);
	boolean getcopyRightNeeded();

   	void setBackGroundColor(String backGroundColor);
	String getBackGroundColor();
    
   	void setBackGroundImage(String backGroundImage);
	String getBackGroundImage();    
    
    void setRefreshTime(int time);
	int getRefreshTime();

	void setNumRows(int numRows);
	int getNumRows();
}
