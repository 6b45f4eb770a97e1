package com.adventnet.html.dynamic;

import com.adventnet.adaptors.html.HtmlPageProp;

/**
 * Makes the error and message pages of the dynamic HTML adaptor pages.
 */
public interface DynErrorInterface
{
	public void setHtmlPageProp(HtmlPageProp prop);

	/** The file (page) whose request failed. */
	public void setFileName(String fileName);

	/** The page for an HTTP error code (401, 403, 404, 409 ...). */
	public String createErrorHtmlPage(int errorCode);

	/** A page showing the message under the title. */
	public String createHtmlPage(String message, String title);
}
