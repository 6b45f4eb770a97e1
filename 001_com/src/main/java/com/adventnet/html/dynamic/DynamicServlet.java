package com.adventnet.html.dynamic;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet "Jmx_dynamic" of the HTML adaptor's web server: hands the parameters of a request,
 * and its HTTP session as "Session", to DynamicMain and answers with the page it makes.
 */
public class DynamicServlet extends HttpServlet
{
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		answer(response, dynamicMain().processGetRequest(parameters(request)));
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException
	{
		answer(response, dynamicMain().processPostRequest(parameters(request)));
	}

	private static DynamicMain dynamicMain()
	{
		DynamicMain main = new DynamicMain();
		main.registerHtmlInterface(new HtmlInterface());
		return main;
	}

	private static Hashtable parameters(HttpServletRequest request)
	{
		Hashtable params = new Hashtable();
		for(Enumeration names = request.getParameterNames(); names.hasMoreElements();)
		{
			String name = (String)names.nextElement();
			params.put(name, request.getParameter(name));
		}
		params.put("Session", request.getSession());
		return params;
	}

	private static void answer(HttpServletResponse response, String page) throws IOException
	{
		if(page == null)
		{
			response.sendError(HttpServletResponse.SC_NOT_FOUND);
			return;
		}
		response.setContentType("text/html; charset=UTF-8");
		response.getWriter().write(page);
	}
}
