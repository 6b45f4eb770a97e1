package com.adventnet.html.dynamic;

import com.adventnet.adaptors.html.HtmlPageProp;

/**
 * The frame of the pages the HTML adaptor generates: the head (title, colours, fonts and
 * refresh of the page properties) and the foot (footer message, mail link). An application
 * registers a subclass with DynamicMain to give its pages another frame.
 */
public class HtmlInterface
{
	protected HtmlPageProp prop = null;

	public void setHtmlPageProp(HtmlPageProp prop)
	{
		this.prop = prop;
	}

	public String getHeader(String title, boolean refresh)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<html><head><title>").append(DynamicHtml.escape(title)).append("</title>");
		if(refresh && prop != null && prop.refreshTime > 0)
			sb.append("<meta http-equiv=\"refresh\" content=\"").append(prop.refreshTime).append("\">");
		sb.append("</head>\n<body");
		if(prop != null)
		{
			attr(sb, "bgcolor", prop.backGroundColor);
			attr(sb, "background", prop.backGroundImage);
			attr(sb, "link", prop.linkColor);
			attr(sb, "vlink", prop.vlinkColor);
			attr(sb, "alink", prop.alinkColor);
		}
		sb.append(">\n<font");
		if(prop != null)
		{
			attr(sb, "face", prop.fontFace);
			attr(sb, "color", prop.fontColor);
			attr(sb, "size", prop.fontSize);
		}
		sb.append(">\n<h2>").append(DynamicHtml.escape(title)).append("</h2>\n");
		return sb.toString();
	}

	public String getFooter()
	{
		StringBuffer sb = new StringBuffer("<hr>\n");
		if(prop != null && prop.footerMsg != null)
			sb.append(DynamicHtml.escape(prop.footerMsg)).append("<br>\n");
		if(prop != null && prop.mailTo != null && prop.mailTo.length() > 0)
			sb.append("<a href=\"mailto:").append(DynamicHtml.escape(prop.mailTo)).append("\">").append(DynamicHtml.escape(prop.mailTo)).append("</a>\n");
		sb.append("</font></body></html>\n");
		return sb.toString();
	}

	private static void attr(StringBuffer sb, String name, String value)
	{
		if(value != null && value.length() > 0)
			sb.append(' ').append(name).append("=\"").append(DynamicHtml.escape(value)).append('"');
	}
}
