package com.adventnet.security.authorization;

import com.adventnet.nms.store.relational.RelationalAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes the security tables to securitydbData.xml in the security configuration folder, as
 * SecurityDataFetcher builds them. The file written before is kept in backup/ of that folder.
 */
public class AuthXMLWriter
{
	static final String FILE_NAME = "securitydbData.xml";

	private RelationalAPI relapi = null;
	private String confPath = ".";

	public AuthXMLWriter(RelationalAPI relapi, String confPath)
	{
		this.relapi = relapi;
		if(confPath != null)
			this.confPath = confPath;
	}

	public synchronized void writer() throws Exception
	{
		if(!RelationalAuthObject.persistDataInXML)
			return;
		SecurityDataFetcher fetcher = new SecurityDataFetcher(relapi);
		org.w3c.dom.Node root = fetcher.getRootNode();
		File file = new File(confPath, FILE_NAME);
		if(file.exists())
		{
			File backup = new File(new File(confPath, "backup"), FILE_NAME);
			backup.getParentFile().mkdirs();
			backup.delete();
			file.renameTo(backup);
		}
		Transformer tr = TransformerFactory.newInstance().newTransformer();
		tr.setOutputProperty(OutputKeys.INDENT, "yes");
		OutputStream out = new FileOutputStream(file);
		try
		{
			tr.transform(new DOMSource(root.getOwnerDocument()), new StreamResult(out));
		}
		finally
		{
			out.close();
		}
	}
}
