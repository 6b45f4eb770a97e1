package com.adventnet.adaptors.html;

/**
 *	<p> This interface has the methods that are needed to be present in the Http server.
 */

public interface HttpServerInterface {

	/**
	 *	startHttpServer method will start the http server.
	 *	@exception Exception
	 */
	public void startHttpServer() throws Exception;

	/**
	 *	stopHttpServer method will stop the http server.
	 *	@exception Exception
	 */
	public void stopHttpServer() throws Exception;

	/**
	 *	restartHttpServer method will restart the http server.
	 *	@exception Exception
	 */
	public void restartHttpServer() throws Exception;

	/**
	 *	setPort method will initialize the port number on which the http server is configured.
	 *	@param port integer type
	 */
	public void setPort( int port);

	/**
	 *	setConfigFileName method will initialize the configfilename on which the http server is configured.
	 *	@param configfileName name of the configuration file
	 */
	public void setConfigFileName( String configfileName);

	/**
	 * Returns the configuration file name, as set through setConfigFileName.
	 */
	public String getConfigFileName();

}
