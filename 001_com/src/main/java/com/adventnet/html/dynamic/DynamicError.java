package com.adventnet.html.dynamic;

import com.adventnet.adaptors.html.HtmlPageProp;

/**
 * The error and message pages of the dynamic HTML adaptor pages, in the frame of the page
 * properties, with a link back to the index page.
 */
public class DynamicError implements DynErrorInterface
{
	private HtmlPageProp prop = null;
	private String fileName = null;
	private HtmlInterface frame = new HtmlInterface();

	public DynamicError(HtmlPageProp prop)
	{
		setHtmlPageProp(prop);
	}

	public void setHtmlPageProp(HtmlPageProp prop)
	{
		this.prop = prop;
		frame.setHtmlPageProp(prop);
	}

	public void setFileName(String fileName)
	{
		this.fileName = fileName;
	}

	static String message(int code)
	{
		switch(code)
		{
			case 204: return "No information to send back.";
			case 400: return "The request could not be understood by the server due to malformed syntax.";
			case 401: return "You are not authorised to access this page.";
			case 403: return "The agent understood the request, but can't able to fulfil it.";
			case 404: return "The agent has not found anything matching the Request-URI.";
			case 405: return "The method is not allowed for this page.";
			case 409: return "The request could not be completed due to a conflict with the current state of the resource.";
			default: return "The request failed.";
		}
	}

	public String createErrorHtmlPage(int errorCode)
	{
		String text = "Error "+errorCode+": "+message(errorCode);
		if(fileName != null)
			text += "<br>Request: "+DynamicHtml.escape(fileName);
		return page(text, "Error "+errorCode);
	}

	public String createHtmlPage(String message, String title)
	{
		return page(message, title);
	}

	private String page(String body, String title)
	{
		String servlet = (prop == null || prop.servletName == null) ? "" : prop.servletName;
		String index = (prop == null || prop.indexFileName == null) ? "index.html" : prop.indexFileName;
		return frame.getHeader(title, false)+"<p>"+body+"</p>\n<a href=\""+servlet+"?fname="+DynamicHtml.url(index)+"\">Home</a>\n"+frame.getFooter();
	}
}
