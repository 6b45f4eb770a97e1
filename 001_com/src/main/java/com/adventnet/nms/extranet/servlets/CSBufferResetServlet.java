/*
 * Serves an HTTP endpoint that asks the shared NOC handler to reset its listener registration and
 * reports the outcome as plain text.
 */
package com.adventnet.nms.extranet.servlets;

import com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 *  This Servlet is used to reset the Buffer.
 * @see  com.adventnet.nms.extranet.remote.communication.fw.noc.SPPNOCHandler
 *
 */
public class CSBufferResetServlet extends HttpServlet
{

	HttpServletRequest req=null;

	/**
	 * POST is answered exactly as GET.
	 */
	public void doPost(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
	{
		doGet(req,res);
	}

	/**
	 * Synchronized so that, on this servlet instance, only one reset runs at a time; the
	 * explanatory text is written before the reset starts, whatever its outcome.
	 */
	public synchronized void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException,IOException
	{
		PrintWriter out = res.getWriter();
		out.println("******************* CS ListenerRegistration RESET Invoked *******************");
		out.println("The ListenerRegistration Reset have been invoked by CSBufferResetServlet ."+
				" This will stop the data  fetching from state/buffer for a while, " +
				"will publish the residual DMS data from the ListenerNotifier instances and will reset the BufferSize Value to Zero."+
				" Please look in to the CS logs/distout.txt on the details of the reset.");
		
		int sbufs=0;
		
		SPPNOCHandler nocHandler = SPPNOCHandler.getInstance();
		// The boolean result alone picks the completion or failure line; the response carries no
		// further detail.
		if (nocHandler.resetListenerRegistration())
		{
			out.println("******************* CS ListenerRegistration RESET Completed *******************");
		}
		else
		{
			out.println(" ISSSSSUEEE in RESET .. Please look in to CS logs/distout.txt for the details. Please contact nms-support with the logs for more details.");
		}
		
	}

}
