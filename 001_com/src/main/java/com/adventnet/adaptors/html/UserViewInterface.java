package com.adventnet.adaptors.html;

/**
 * The user views of the HTML adaptor: set on the adaptor by the application that keeps the
 * views each user sees (HtmlAdaptor.setUserView) and handed out by HtmlAdaptor.getUserViewIntf.
 */
public interface UserViewInterface
{
}
