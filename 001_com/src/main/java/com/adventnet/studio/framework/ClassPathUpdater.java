/*
 * Collects server and client jar paths from a packaging wizard document and splices them into
 * three configuration documents under projectDir/WebNMS/conf: the launcher configuration, the
 * client parameters and the JNLP file. createClassPathList must run first, because it fills the
 * two instance lists that every updater reads; before that, the updaters add only the project's
 * own build jars. Each updater parses its file, appends list entries, and adds the project's
 * _Server or _Client build jar only when the matching classes directory holds files. The changed
 * document is returned but not written, and the zout argument is not read.
 */
package com.adventnet.studio.framework;

import com.adventnet.builder.utils.general.GeneralUtility;
import com.adventnet.nms.tools.utils.FileUtil;
import com.adventnet.nms.tools.utils.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.zip.ZipOutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ClassPathUpdater  {



	/**
	 * Each entry is targetDir, a separator and a jar file name. The lists only grow, so calling
	 * createClassPathList twice adds every entry twice.
	 */
	private ArrayList serverClassPathList=new ArrayList();
	private ArrayList clientClassPathList=new ArrayList();
	/**
	 * The void return type makes this an ordinary method named like the class, not a constructor,
	 * and its body is empty.
	 */
	public void ClassPathUpdater(){}
	
	public void createClassPathList(Document wizardDoc) {
		
		// Only the first PACKAGED_JARS element is read. Without one, both lists stay as they are.
		Element packagedJars= (Element) wizardDoc.getElementsByTagName("PACKAGED_JARS").item(0);
		if(packagedJars==null)
			return;
		NodeList files=packagedJars.getElementsByTagName("FILE");
		int packagedJarsLength=files.getLength();
		for(int i=0;i<packagedJarsLength;i++){
			Element jarFile=(Element) files.item(i);
			// Only the last path part of the name attribute is kept. For example, name
			// "lib/ext/foo.jar" with targetDir "lib" yields "lib" + separator + "foo.jar".
			File jarNameFile=new File(jarFile.getAttribute("name"));
			// A type other than server, client or both adds the file to neither list.
			if(jarFile.getAttribute("type").equals("server"))
				serverClassPathList.add(jarFile.getAttribute("targetDir")+File.separator+jarNameFile.getName());
			else if(jarFile.getAttribute("type").equals("client"))
				clientClassPathList.add(jarFile.getAttribute("targetDir")+File.separator+jarNameFile.getName());
			else if(jarFile.getAttribute("type").equals("both")){
				// For type "both", the same path goes into both lists.
				serverClassPathList.add(jarFile.getAttribute("targetDir")+File.separator+jarNameFile.getName());
				clientClassPathList.add(jarFile.getAttribute("targetDir")+File.separator+jarNameFile.getName());
			}
		}
	}
	
	// True when the project's classes/<server|client> directory holds no files
	boolean  isServerClientClassDirEmpty(String  serverclient,String projectDir){
		// projectDir is concatenated without a separator, so it must already end with one. For
		// example, "/p/" gives "/p/classes/server".
		File classesDir=new File(GeneralUtility.replaceBackSlash(projectDir+ "classes"+File.separator +serverclient));
		File[] files=FileUtil.filesInDir(classesDir,true);
		if(files.length==0){
			
			return true;
		}
		return false;
		
	}
	
	Document launcherConfUpdater(ZipOutputStream zout,Document wizardDoc,String projectDir, String projectName){
		
		boolean elementFound=false;
		// launcher_conf.txt is parsed as an XML document.
		Document launcherDoc=XmlUtil.parseAndCreateDocument(GeneralUtility.replaceBackSlash(projectDir+"WebNMS"+File.separator+ "conf"+File.separator+ "launcher_conf.txt"));
		NodeList  appList =launcherDoc.getElementsByTagName("application");
		int	appListLength=appList.getLength();
		
		// The first pass stops at the first application holding an InterfaceFile property with the
		// RDBMS mode customizer value. Its Classpath then receives the server jars.
		for(int i=0;i<appListLength && elementFound==false;i++){
			if (appList.item(i).getNodeType()==Node.ELEMENT_NODE){
				Element application=(Element)appList.item(i);
				// getElementsByTagName returns all descendant property elements, not only direct
				// children.
				NodeList propertyList=application.getElementsByTagName("property");
				int serverpropListLength=propertyList.getLength();
				for(int j=0;j<serverpropListLength ;j++){
					if(propertyList.item(j).getNodeType()==Node.ELEMENT_NODE){
						Element property=(Element)propertyList.item(j);
						if(property.getAttribute("name").equals("InterfaceFile") && property.getAttribute("value").equals("com.adventnet.launcher.nms.RDBMS_ModeCustomizer")){
							elementFound=true;
							updateElementWithClassPath("server",propertyList, wizardDoc, projectDir,projectName);
							break;
						}
					}
				}
			}
		}
		
		// The flag is reset so that the second pass searches on its own for the application whose
		// Classname is the client class. One application could match both passes.
		elementFound=false;
		for(int k=0;k<appListLength && elementFound==false;k++){
			if (appList.item(k).getNodeType()==Node.ELEMENT_NODE){
				Element application=(Element)appList.item(k);
				NodeList propertyList=application.getElementsByTagName("property");
				int clientpropListLength=propertyList.getLength();
				for(int l=0;l<clientpropListLength ;l++){
					if(propertyList.item(l).getNodeType()==Node.ELEMENT_NODE){
						Element property=(Element)propertyList.item(l);
						if(property.getAttribute("name").equals("Classname") && property.getAttribute("value").equals("com.adventnet.nms.startclient.WebNMSClient")){
							elementFound=true;
							updateElementWithClassPath("client",propertyList, wizardDoc, projectDir, projectName);
							break;
						}
					}
				}
			}
		}
		
		return launcherDoc;
	}
	

	// Appends the packaged jars and the project's build jars to the first "Classpath" property
	private void updateElementWithClassPath(String serverclient,NodeList propertyList,Document wizardDoc, String projectDir, String projectName){
		
		// Only the first property named Classpath is changed. The method returns straight after
		// writing it, and does nothing if there is none.
		for(int i=0;i<propertyList.getLength();i++){
			
			if(propertyList.item(i).getNodeType()==Node.ELEMENT_NODE){
				Element property=(Element)propertyList.item(i);
				if(property.getAttribute("name").equals("Classpath")){
					String classpath=property.getAttribute("value");
				
					if(serverclient.equals("server")){
						int serverClassPathListSize=serverClassPathList.size();
						for(int j=0;j<serverClassPathListSize;j++){
							  String jarOrZipFile=(String)serverClassPathList.get(j);
							  // Backslashes become slashes and a "./" prefix is added when
							  // missing. For example, "lib\foo.jar" is appended as
							  // ";./lib/foo.jar".
							  jarOrZipFile=jarOrZipFile.replace('\\','/');
							  if(!jarOrZipFile.startsWith( "./" ) )
							 		jarOrZipFile="./" + jarOrZipFile;
							 classpath=classpath +";"+jarOrZipFile;
						  }
						// The project's server jar is added only when classes/server holds at
						// least one file.
						if(!isServerClientClassDirEmpty(serverclient,projectDir))
							classpath=classpath +";"+ GeneralUtility.replaceBackSlash("."+ File.separator +"NetMonitor" +File.separator+"build"+File.separator+projectName+"_Server"
						  												+".jar");
						
					}
					else  if(serverclient.equals("client")){
						int clientClassPathListSize=clientClassPathList.size();
						for(int j=0;j<clientClassPathListSize;j++){
							 String jarOrZipFile=(String)clientClassPathList.get(j);
							 jarOrZipFile=jarOrZipFile.replace('\\','/');
							 if(!jarOrZipFile.startsWith( "./" ) )
							 	jarOrZipFile="./" + jarOrZipFile;
							 classpath=classpath +";"+jarOrZipFile;
						}
						if(!isServerClientClassDirEmpty(serverclient,projectDir))
							classpath=classpath +";"+ GeneralUtility.replaceBackSlash("."+ File.separator +"NetMonitor" +File.separator+"build"+File.separator+projectName+"_Client"
												  										+".jar");
						
						Element packagerRoot = wizardDoc.getDocumentElement();
						// The client classpath also gets the server build jar when the wizard
						// root's attribute is exactly "true" and classes/server holds files.
						if(packagerRoot.getAttribute("srvrJarInClientClasspath").equals("true")){
							if(!isServerClientClassDirEmpty("server",projectDir))
								classpath=classpath +";"+ GeneralUtility.replaceBackSlash("."+File.separator+"NetMonitor" +File.separator+"build"+File.separator+projectName+"_Server"
														  										+".jar");
						}
					}
					
					
					// The attribute is overwritten in the parsed launcher document, which
					// launcherConfUpdater returns to its caller.
					property.setAttribute("value",  classpath);
					return;
					
				}
			}
		}
	}

	Document  clientParametersConfUpdater(ZipOutputStream zout,Document wizardDoc,String projectDir, String projectName){
		
		boolean elementFound=false;
		Document clientparametersDoc=XmlUtil.parseAndCreateDocument(GeneralUtility.replaceBackSlash(projectDir+"WebNMS"+File.separator+ "conf"+File.separator+ "clientparameters.conf"));
		NodeList parameters=clientparametersDoc.getElementsByTagName("PARAMETERS");
		
		// Only the first PARAMETERS element is used. Its ARCHIVE attribute is a comma-separated
		// list.
		Element e=(Element)parameters.item(0);
		String classpath=e.getAttribute("ARCHIVE");
		
		int clientClassPathListSize=clientClassPathList.size();
		for(int j=0;j<clientClassPathListSize;j++){
				String jarOrZipFile=(String)clientClassPathList.get(j);
				jarOrZipFile=jarOrZipFile.replace('\\','/');
				// Entries get a "../" prefix here instead of "./". For example, "lib\foo.jar" is
				// appended as ",../lib/foo.jar".
				if(!jarOrZipFile.startsWith( "../" ) )
					jarOrZipFile="../" + jarOrZipFile;
				classpath=classpath +","+jarOrZipFile;
		 }
		if(!isServerClientClassDirEmpty("client",projectDir))
			classpath=classpath +","+ GeneralUtility.replaceBackSlash(".."+ File.separator +"NetMonitor" +File.separator+"build"+File.separator+projectName+"_Client"
	  												+".jar");
		
		Element packagerRoot = wizardDoc.getDocumentElement();
		// This is the same rule as the client launcher classpath: the server build jar joins the
		// client list only when the flag is "true" and classes/server holds files.
		if(packagerRoot.getAttribute("srvrJarInClientClasspath").equals("true")){
			if(!isServerClientClassDirEmpty("server",projectDir))
				classpath=classpath +","+ GeneralUtility.replaceBackSlash(".."+File.separator+"NetMonitor" +File.separator+"build"+File.separator+projectName+"_Server"
										  										+".jar");
		}
		e.setAttribute("ARCHIVE", classpath);
		return clientparametersDoc;
		
	}
	Document  webNMSJnlpUpdater(ZipOutputStream zout,Document wizardDoc,String projectDir, String projectName){
		
		boolean elementFound=false;

		Document  webnmsjnlpDoc=XmlUtil.parseAndCreateDocument(GeneralUtility.replaceBackSlash(projectDir+"WebNMS"+File.separator+ "conf"+File.separator+ "WebNMS.jnlp"));
		NodeList resources=webnmsjnlpDoc.getElementsByTagName("resources");

		// New jar elements are appended to the first resources element only.
		Element resourceElement=(Element)resources.item(0);
		int clientClassPathListSize=clientClassPathList.size();
		for(int j=0;j<clientClassPathListSize;j++){
			  String jarOrZipFile=(String)clientClassPathList.get(j);
			  // Unlike the other two updaters, hrefs get no "./" or "../" prefix. Only the
			  // backslashes are replaced.
			  jarOrZipFile=jarOrZipFile.replace('\\','/');
			  Element jarsFrmPackagerXML=webnmsjnlpDoc.createElement("jar");
			  jarsFrmPackagerXML.setAttribute("href",jarOrZipFile);
			  resourceElement.appendChild(jarsFrmPackagerXML);
				  
		 }
		// The client build jar becomes a jar element, placed after the packaged jars.
		if(!isServerClientClassDirEmpty("client",projectDir)){
			Element clientJarFrmStudioProject=webnmsjnlpDoc.createElement("jar");
			clientJarFrmStudioProject.setAttribute("href", GeneralUtility.replaceBackSlash("NetMonitor" +File.separator+"build"+File.separator+projectName+"_Client"
					  										+".jar"));
			resourceElement.appendChild(clientJarFrmStudioProject);
						
		 }
		Element packagerRoot = wizardDoc.getDocumentElement();
		// The server build jar is appended last, under the same flag and classes/server checks
		// used for the other client paths.
		if(packagerRoot.getAttribute("srvrJarInClientClasspath").equals("true")){
			if(!isServerClientClassDirEmpty("server",projectDir)){
				Element serverJarFrmStudioProject=webnmsjnlpDoc.createElement("jar");
				serverJarFrmStudioProject.setAttribute("href",GeneralUtility.replaceBackSlash("NetMonitor" +File.separator+"build"+File.separator+projectName+"_Server"+".jar"));
				resourceElement.appendChild(serverJarFrmStudioProject);
							
			}
		}
		return webnmsjnlpDoc;
		
	}
		
		
		 
		
	}
