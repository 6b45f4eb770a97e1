/*
 * Builds two NAR packages from one Studio project workspace, a DMS package and then a central
 * server package, by reshaping the workspace for each target and restoring it afterwards. main
 * gathers the project, NMS, DMS and output paths from five arguments or from prompts, copies the
 * project to a backup folder, then runs createDMSNar followed by createCentralNar. Each build
 * applies ConfFileChanges.xml upgrades and extra files, edits Packager.xml and the
 * CommandLinePackager properties and XML, runs CommandLinePackager, prunes the NAR, then reverts
 * using recorded backups and flags. Per-target rules come from ./conf/DMSPackager.xml or
 * ./conf/CentralServerPackager.xml in the working directory.
 */
package com.adventnet.nms.tools.extranet;

import com.adventnet.nms.tools.confchanges.ConfUpgradeManager;
import com.adventnet.nms.util.PureUtils;
import com.adventnet.studio.framework.CommandLinePackager;
import com.adventnet.studio.framework.CreateCommandLineProperties;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * Create Central server Nar and DMS nar for _Distributed Extranet_ architecture
 *
 */
public class DistributedNarPackager
{

  /**
   * Central server install root, derived in main; its dms/conf and conf folders supply the
   * ConfFileChanges.xml and schema files for the Central build.
   */
  private String centralHome=null;
  /**
   * DMS install root, stored with a trailing separator; it takes the place of centralHome for the
   * DMS build and must contain conf and bin.
   */
  private String probeHome=null;
  /**
   * Trimmed project name; the project folder is projectHome+projectName and its descriptor is
   * projectHome+projectName+".proj".
   */
  private String projectName=null;
  /**
   * Folder where the NARs are written and later rebuilt; it ends with a separator only when it was
   * given as an argument.
   */
  private String outputDir=null;
  private String confChangesFileName = "ConfFileChanges.xml";
  private String FS = File.separator;
  /**
   * The project's WebNMS folder, projectHome/projectName/WebNMS; every workspace edit and revert
   * happens below it.
   */
  private String workSpaceNmsHome = null;
  private String schemaChangesFileName="SchemaChanges.xml";
  private String schemaChangesFileDtd = "SchemaChanges.dtd";
  /**
   * Folder holding the project folder and its .proj file; it always ends with a separator, so
   * plain concatenation with projectName gives a valid path.
   */
  private String projectHome=null;
  /**
   * Last upgrade manager created; reverting walks confUMVector instead of using this field.
   */
  private ConfUpgradeManager confUM = null;
  private boolean debug=false;
  /**
   * Upgrade managers whose update completed in the current build, in the order they were applied;
   * reset at the start of each build and walked backwards when reverting.
   */
  private Vector confUMVector = new Vector();
  /**
   * NMS installation passed as -nmshome and used for -studiohome; derived from the project
   * location, or taken from the user when that fails.
   */
  private String nmsHome = null;
/**
 * Set only when copyMenuDtd placed menu.dtd into the workspace, so deleteMenuDTD removes a file
 * only if the tool added it.
 */
private boolean isMenuCopiedByTool=false;
/**
 * True when conf/probe did not exist before the RTA files were copied; the revert then deletes the
 * whole folder instead of single files.
 */
private boolean isProbeDirCreatedByTool=false;
/**
 * Destinations that did not exist before copyRTAFile wrote them; when the probe folder already
 * existed, these are the only files deleted on revert.
 */
private Vector rtaFilesCopied = new Vector();

  /**
   * Entry point; every validation failure prints a message and ends the JVM through
   * System.exit(0), so no build starts on bad input.
   */
  public static void main(String[] args)
  {

    DistributedNarPackager dnp = new DistributedNarPackager();
    // The central home is two levels above PureUtils.rootDir as an absolute path: CENTRALHOME
    // for the default ./ when run in CENTRALHOME/dms. The slash-converted value is
    // overwritten on the next line, so the platform separator form is the one used.
    String webNmsHome = PureUtils.rootDir;
    File file = new File(webNmsHome).getAbsoluteFile();
    file = file.getParentFile();
    String parent = file.getParent();
    String  centHome = parent.replace (File.separatorChar, '/');
    dnp.centralHome = centHome;
    dnp.centralHome = parent;
    dnp.debug ("centralHome  "+dnp.centralHome);


    try{
      int na = args.length;

      // With no arguments the paths are read interactively; otherwise exactly five are required.
      if(na > 0)
      {
        if(na == 5)
        {
          // A trailing separator is added so that projectHome+projectName forms the project path
          // directly.
          dnp.projectHome = args[0] + File.separator;
          if(!existsCheck(dnp.projectHome))
          {
            System.err.println("ERROR: The Specified Project Home directory does not exist");
            System.exit(0);
          }
          // validateProjectHome may already fill nmsHome from the project location; only when it
          // does not is the third argument checked and used.
          dnp.validateProjectHome(args[1]);

          if(dnp.nmsHome == null)
          {
            dnp.nmsHome = args[2];
            if(!dnp.checkWhetherNmsHome(dnp.nmsHome))
            {
              System.err.println("ERROR: The Specified WebNmsHome Home is invalid.");
              System.exit(0);
            }
          }

          dnp.probeHome= args[3] + File.separator;
          dnp.validateDMSHome(dnp.probeHome);

          dnp.outputDir = args[4] + File.separator;
          dnp.validateOpDir(dnp.outputDir);
        }
        else
        {
          System.err.println("USAGE: java com.adventnet.nms.tools.extranet.DistributedNarPackager "+
              "PROJECTHOMEDIR PROJECTNAME PROJECTNMSHOMEDIR DMSHOMEDIR OUTPUTDIR");
          System.err.println("");
          System.err.println("***** DIRECTORY specification should be in absolute path ***");
          System.exit(0);
        }
      }
      else
      {
        // Prompts follow the argument order, and the NMS home is asked for only when it could not
        // be derived. At end of input readLine returns null, and the resulting exception lands in
        // the catch below.
        BufferedReader br = new BufferedReader ( new InputStreamReader(System.in) );

        System.out.println("Enter absolute path of Project Home");
        System.out.println("");
        dnp.projectHome = br.readLine().trim();
        dnp.projectHome = dnp.projectHome + File.separator;

        System.out.println("");
        if(!existsCheck(dnp.projectHome))
        {
          System.err.println("ERROR: The Specified Project Home directory does not exist");
          System.exit(0);
        }

        System.out.println("Enter Project Name");
        System.out.println("");
        dnp.validateProjectHome(br.readLine());

        if(dnp.nmsHome == null)
        {
          System.out.println("Your project is not present in the <WebNmsHome>/StudioTools/Studio/project");
          System.out.println("Enter your  WebNmsHome (from which the project was built)");
          dnp.nmsHome = br.readLine().trim();
          dnp.nmsHome = dnp.nmsHome + File.separator;
          if(!dnp.checkWhetherNmsHome(dnp.nmsHome))
          {
            System.err.println("ERROR: The Specified WebNmsHome Home is invalid.");
            System.exit(0);
          }
        }

        System.out.println("Enter absolute path of DMS home");
        System.out.println("");
        dnp.probeHome = br.readLine().trim();
        dnp.probeHome = dnp.probeHome + File.separator;
        System.out.println("");
        dnp.validateDMSHome(dnp.probeHome);

        System.out.println("Enter absolute path of Output Directory");
        System.out.println("");
        // Unlike the argument path, no separator is appended here; later paths add FS themselves.
        dnp.outputDir = br.readLine().trim();
        System.out.println("");
        dnp.validateOpDir(dnp.outputDir);

      }
    }catch(Exception ex)
    {
      // Any exception while reading or validating input ends the run before the workspace is
      // touched.
      ex.printStackTrace();
      System.exit(0);
    }
    // Example: projectHome /work/ and project Demo give /work//Demo/WebNMS; java.io.File
    // normalizes the doubled separator.
    dnp.workSpaceNmsHome = dnp.projectHome + File.separator + dnp.projectName +  File.separator + "WebNMS";



    System.out.println("Taking the project backup .... ");
    // A full copy of the project goes to projectHome/backup/projectName before any edits; copyFile
    // skips files that are not both readable and writable, so those are left out of the copy.
    dnp.copyDirectory(dnp.projectHome + File.separator + dnp.projectName,
                      dnp.projectHome + File.separator +"backup"+ File.separator + dnp.projectName);

    // A BaseVersion folder left in the workspace is deleted before the first build;
    // revertWorkspaceToOriginal passes the same name to revertConfChanges.
    String baseFile = dnp.workSpaceNmsHome+File.separator+"conf"+File.separator+"backup"+File.separator+"BaseVersion";

    File baseDir = new File(baseFile);

     if(baseDir.exists())
    {
      System.out.println("directory  "+baseFile+" exists in the project");
      dnp.deleteDirectory(baseFile);
    }



    dnp.createDMSNar();
     // Deleted again between builds, so the Central build does not start with a BaseVersion folder
     // left by the DMS build.
     if(baseDir.exists())
    {
      System.out.println("directory  "+baseFile+" exists in the project");
      dnp.deleteDirectory(baseFile);
    }


    // The Central build runs after the DMS build has been reverted, and runs even if the DMS build
    // failed, since its result is ignored.
    dnp.createCentralNar();



  }


  /**
   * Checks the name, sets projectName, and exits unless projectHome+projectName has config and
   * Source entries; it then tries to derive nmsHome from the project location.
   */
  private void validateProjectHome(String pn)
  {
    if(pn == null || pn.trim().equals(""))
      {
        System.err.println("ERROR: invalid Project Name");
          System.exit(0);
        }
        projectName = pn.trim();
        if(!checkIsProjectDir(projectHome + projectName))
        {
          System.err.println("ERROR: The Specified Project does not exist");
          System.exit(0);
        }

        try
        {
          // Example: projectHome /opt/WebNMS/StudioTools/Studio/project/ becomes
          // /opt/WebNMS/StudioTools/Studio/project as a File, and three getParentFile calls reach
          // /opt/WebNMS, kept as nmsHome if it has conf and bin.
          File candidateHome = new File( projectHome);
          candidateHome =   candidateHome.getParentFile();
          candidateHome =   candidateHome.getParentFile();
          candidateHome =   candidateHome.getParentFile();
          // With fewer than three parents an earlier getParentFile call yields null and the next
          // call throws; the empty catch below swallows that, leaving nmsHome null so it is asked
          // for.
          if(candidateHome!=null)
          {
            if(checkWhetherNmsHome(candidateHome.getAbsolutePath() ))
            {
                nmsHome = candidateHome.getAbsolutePath();

            }

          }
        }catch(Exception ex)
        {

        }




  }

/**
 * The DMS home must exist and contain conf and bin entries; otherwise the run ends.
 */
private void validateDMSHome(String pn)
  {
        if(!existsCheck(pn))
        {
          System.err.println("ERROR: The Specified DMS Home does not exist");
          System.exit(0);
        }

        if(!checkWhetherNmsHome(pn))
        {
          System.err.println("ERROR: The Specified DMS Home is invalid.");
          System.exit(0);
        }


  }

 /**
  * A missing output directory is created with all its parents; an existing path must be a
  * directory, and failure in either case ends the run.
  */
 private void validateOpDir(String pn)
  {
        if(!existsCheck(pn))
        {
          File oFile = new File(pn);
          if(oFile.mkdirs())
          {
            System.out.println("The directory "+pn+ " was created ");
          }
          else
          {
            System.out.println("Output Directory can not be created ...");
            System.exit(0);
          }
        }
        else if(!new File(pn).isDirectory())
        {
          System.err.println("ERROR: The Specified Output Directory is not a directory.");
          System.exit(0);
        }


  }



  /**
   * Runs one Central build: workspace upgrade, packaging, then a revert that runs whether or not
   * packaging succeeded. It returns true only when createNar succeeded; the upgrade result only
   * changes the printed message.
   */
  private boolean createCentralNar()
  {
    System.out.println("Creating Central Server Nar.......");
    try{

    boolean b=updateConfigurationFilesInWP("Central");
    if(b)
    {
      System.out.println("Upgraded Project work space for Central server Nar creation");
    }
    System.out.println("**************************************************");
    System.out.println();
    b=createNar("Central");
    if(b)
    {
      System.out.println("Created CentralServer Nar");
    }
    else
    {
      System.out.println("Problem in Creating Central Server nar");
    }
    System.out.println("**************************************************");
    System.out.println();
    // Reverting before returning leaves the project as it was before this build, and also removes
    // the backup folders the build created.
    revertWorkspaceToOriginal();
    System.out.println("Restored Workspace to original");

    if(b)
    {
      System.out.println("Successfully completed Central Server Nar Creation");
      System.out.println("**************************************************");
      System.out.println();
      return true;
    }
    return false;
   }
   catch(Exception ex)
   {
     ex.printStackTrace();
     return false;
   }

  }


  /**
   * Same sequence as createCentralNar, using the DMS rules and probeHome as the source of the
   * change documents.
   */
  private boolean createDMSNar()
  {
        System.out.println("Creating DMS Nar......");
    try{
    boolean b=updateConfigurationFilesInWP("DMS");
    if(b)
    {
        System.out.println("Upgraded Project work space for DMS Nar creation ");
    }



    System.out.println("**************************************************");
    System.out.println();
    b=createNar("DMS");
    if(b)
    {
        System.out.println("Created DMS Nar");
    }
    else
    {
      System.out.println("Problem in Creating DMS nar");
    }
    System.out.println("**************************************************");
    System.out.println();
    // This revert must finish before createCentralNar starts, because both builds edit the same
    // workspace files and use the same backup folders.
    revertWorkspaceToOriginal();
    System.out.println("Restored Workspace to original");
     if(b)
    {
      System.out.println("Successfully completed DMS Nar Creation");
      System.out.println("*******************************************");
      System.out.println();
      return true;

    }
    return false;
     }catch(Exception ex)
     {
       ex.printStackTrace();
       return false;
     }

  }



  /**
   * Undoes one build: upgrade managers first, then the copied files, and finally the services XML
   * and Packager.xml are restored from their backups. A failure while reverting the upgrades is
   * printed and the file cleanup still runs.
   */
  private void revertWorkspaceToOriginal()
  {
    System.out.println("Trying to restore to original workspace");

    try{

    System.out.println("  [DistributedNarPackager] revertConf confUMVector Size "+confUMVector.size());
    // Managers are reverted from the last applied back to the first, the reverse of the order in
    // updateConfigurationFilesInWP.
    for(int i=confUMVector.size()-1; i >=0 ; i--)
    {
      ConfUpgradeManager confUM = (ConfUpgradeManager) confUMVector.elementAt(i);
      confUM.revertConfChanges("BaseVersion");
    }
    }catch(Exception ex)
    {
      System.out.println("Exception while reverting Project Work space");
      ex.printStackTrace();
    }


    // Each cleanup step relies on its own flag or backup folder, so steps with nothing recorded do
    // nothing.
    deleteSeedAndPollBackups();//deleting  the backup file of seed file and polling conf
    deleteAddedFilesFromProject();
    deleteMenuDTD();
    deleteRTAFilesCopied();// deleting the RTA files copied under conf/probe
    this.restoreServicesXml();
       restorePackagerXml();



  }

  /**
   * Removes the .backup copies made by copySeedAndPollingToBackup; missing files are skipped.
   */
  private void deleteSeedAndPollBackups(){
      String confdir=workSpaceNmsHome+FS+"conf"+FS+"probe"+FS+"defaultToNewProbes"+FS+"conf";
      File seed=new File(confdir+FS+"seed.file.backup");
      if(seed.exists())seed.delete();
      File poll=new File(confdir+FS+"Polling.conf.backup");
      if(poll.exists())poll.delete();
    }

  /**
   * Runs the Studio packaging tools for one target. The working directory serves as narDirectory,
   * where CommandLinePackager.properties and CommandLinePackager.xml are read and rewritten.
   * Returns false on any exception, including the RuntimeException thrown by
   * updateCommandLinePackager.
   */
  private boolean createNar(String serverType)
  {
    try{
      String narDirectory = new File(".").getAbsolutePath();
      // Example: projectHome /work/ and name Demo give /work/Demo.proj.
      String projectpath = projectHome+projectName+".proj";
      String[] commandlinearguments = new String[4];
      commandlinearguments[0]="-proj";
      commandlinearguments[1]=projectpath;
      commandlinearguments[2]="-d";
      commandlinearguments[3]=narDirectory;

      String[] packagerArgs = new String[12];
      packagerArgs[0] = "-proj";
      packagerArgs[1] = projectpath;
      packagerArgs[2] = "-pack";
      packagerArgs[3] = "selective";
      packagerArgs[4] = "-prop";
      packagerArgs[5] = narDirectory+FS+"CommandLinePackager.properties";
      packagerArgs[6] = "-xml";
      packagerArgs[7] = narDirectory+FS+"CommandLinePackager.xml";
      packagerArgs[8] = "-nmshome";
      packagerArgs[9] = nmsHome;
      packagerArgs[10] = "-studiohome";
      packagerArgs[11] = nmsHome+FS+"StudioTools"+FS+"Studio";


     // Order matters: the seed and polling backups must exist before CommandLinePackager packs the
     // resources that point at them, Packager.xml is trimmed before CreateCommandLineProperties
     // runs, and the files in narDirectory are edited only after it has run.
     copySeedAndPollingToBackup();
    System.out.println("Started Creating "+serverType+" Nar..");
   updateStudioPackagerXml(serverType);
   CreateCommandLineProperties.main(commandlinearguments);
   if(debug)
   {
     // In debug mode the two files are copied to outputDir before updateCommandLinePackager edits
     // them, named with the target as prefix, e.g. DMSCommandLinePackager_copy.xml.
     this.copyFile(packagerArgs[5],  outputDir + FS +serverType+"CommandLinePackager_copy.properties");
     this.copyFile(packagerArgs[7],  outputDir + FS +serverType+"CommandLinePackager_copy.xml");
   }

    updateCommandLinePackager(serverType, narDirectory);
       updateServicesXml(serverType);
    CommandLinePackager.main(packagerArgs);

     // After packaging, the REMOVE-FILES entries of the target are stripped out of the finished
     // NAR.
     postNarCreation(serverType);
     return true;
    }catch(Exception ex)
    {
      ex.printStackTrace();
      return false;
    }

  }



  /**
   * Copies seed.file and Polling.conf in defaultToNewProbes/conf to .backup siblings; the Central
   * build lists these copies as extra resources, and revert deletes them.
   */
  private void copySeedAndPollingToBackup(){
      String confdir=workSpaceNmsHome+FS+"conf"+FS+"probe"+FS+"defaultToNewProbes"+FS+"conf";

      File f=new File(confdir+FS+"seed.file");
       if(f.exists()) copyFile(new File(confdir+FS+"seed.file"),new File(confdir+FS+"seed.file.backup"));

       f=new File(confdir+FS+"Polling.conf");
       if(f.exists()) copyFile(new File(confdir+FS+"Polling.conf"),new File(confdir+FS+"Polling.conf.backup"));
    }

   /**
    * If copyRTAFilesTodefaultToNewProbes created conf/probe, the whole tree is removed; otherwise
    * only the files it newly created are deleted, and files already present stay.
    */
   private void deleteRTAFilesCopied(){
       if(isProbeDirCreatedByTool)
       {
         deleteDirectory(workSpaceNmsHome+FS+"conf"+FS+"probe");
         return;
       }
       for(int i=0;i<rtaFilesCopied.size();i++)
       {
         ((File)rtaFilesCopied.get(i)).delete();
       }
    }




  /**
   * For each service under REMOVE-SERVICE-FILES, backs up services/SERVICE_<name>.xml into
   * services/backup and marks the listed sources as not packaged. Example: serviceName FAULT edits
   * SERVICE_FAULT.xml. Services without an XML file are skipped, and any other serverType leaves
   * serv empty.
   */
  private void updateServicesXml(String serverType){

    String serviceDir = projectHome+projectName+File.separator+"services"+File.separator;

    File xml=new File (serviceDir+"backup");
    xml.mkdirs();
    System.out.println("Created services backup directory");
    Hashtable files = null;
    Hashtable serv = new Hashtable();
    if(serverType.equals("Central"))
    {
        files=getFileList("./conf/CentralServerPackager.xml");
        serv = (Hashtable)files.get("REMOVESERVICE_FILES");
    }
    if(serverType.equals("DMS"))
    {
        files=getFileList("./conf/DMSPackager.xml");
        serv = (Hashtable)files.get("REMOVESERVICE_FILES");
    }

    for(Enumeration servKeys=serv.keys();servKeys.hasMoreElements();)
    {
      String key=(String)servKeys.nextElement();
      Vector sources = (Vector)serv.get(key);
      String xmlFile=serviceDir+"SERVICE_"+key+".xml";
      File sfile= new File(xmlFile);
      if(sfile.exists())
      {
               copyFile(sfile,  new File(xml+FS+"SERVICE_"+key+".xml"));
                updatePackageProperty(xmlFile,sources);
        }



    }



  }

  /** Updates the PACKAGE property of the packager xml  service files accordingly
   ** which is already taken backup
   */
  private void updatePackageProperty(String file, Vector files){
      Element fileNd;
      Document doc=parseAndCreateDocument(file);

      for(int i=0;i<files.size();i++){

          // Only direct children of the root are searched, and only the first whose SOURCE equals
          // the listed path; a match that is not a FILE element is left unchanged.
          fileNd=getNodeWithAttributeValue(doc.getDocumentElement(),"SOURCE",(String)files.get(i));
          if(fileNd!=null){
              if(fileNd.getNodeName().equals("FILE")){
              System.out.println("Unpackaging "+ files.get(i));
              fileNd.setAttribute("PACKAGE","false");
          }}
          else debug("++++ File "+files.get(i)+" is not present in "+ file);
       }
      // The document is written back in place; updateServicesXml has already saved the original.
      writeToXML(doc,file);

    }

    /**
     * Copies every backed-up SERVICE_*.xml back over the edited one, then deletes the backup
     * folder; services that were never backed up keep their current file.
     */
    private void restoreServicesXml(){
        System.out.println("Trying to restore original servicexml");
        String serviceDir = projectHome+projectName+File.separator+"services";
        String backup = serviceDir+File.separator+"backup";
        copyDirectory(backup,serviceDir);
        deleteDirectory(backup);
        System.out.println("Deleted service backup directory");

       }



    /**
     * Rewrites the properties and XML in narDirectory for one target: output folder, application
     * name, database URL, deselected services and client NARs, added probe resources for Central,
     * and entries removed through REMOVE-OTHER-FILES. Any failure is printed and rethrown as
     * RuntimeException.
     */
    private void updateCommandLinePackager(String serverType, String narDirectory)
  {
  try{
   File file = new File(narDirectory+File.separator+"CommandLinePackager.properties");
   Properties pro = new Properties();
   pro.load(new FileInputStream(file));
   // Property keys carry the project name as prefix; project Demo uses DemooutputDir and
   // DemoapplicationName.
   pro.setProperty(projectName+"outputDir", outputDir);
   String key = projectName+"applicationName";

   String dbUrlKey="MYSQLurl";
   String val = pro.getProperty("MYSQLurl");
   if(val != null)
   {
     try{

       String dir  = val.substring( 0, val.lastIndexOf("/") + 1 );
       if(serverType.equals("Central"))
       {
         pro.setProperty(dbUrlKey, dir +"CentralDB");
       }
       if(serverType.equals("DMS"))
       {
         pro.setProperty(dbUrlKey, dir +"DMSDB");
       }

      }catch(Exception e)
      {

        // If deriving the URL throws, a fixed localhost URL with the target database name is used.
        if(serverType.equals("Central"))
        {
          pro.setProperty(dbUrlKey, "jdbc:mysql://localhost/CentralDB");
        }
        else if(serverType.equals("DMS"))
        {

            pro.setProperty(dbUrlKey, "jdbc:mysql://localhost/DMSDB");
        }

      }

   }
   String prop=null;
   Hashtable files = null;

   if(serverType.equals("Central"))
   {

     files=getFileList("./conf/CentralServerPackager.xml");

     Vector rservice = (Vector)files.get("REMOVED_SERVICES");
     for(int i= 0;i<rservice.size();i++)
     {
        debug("From Central : Service removed "+ rservice.get(i));
        String service = (String)rservice.get(i);
        // Each service named under REMOVE-SERVICES gets its <name>selected property set to false;
        // blank names are skipped.
        if(service != null && !service.trim().equals(""))pro.setProperty(service.trim()+"selected", "false");
     }

     pro.setProperty(key, projectName+"Central");

      // Counts existing ADDITIONAL_RESOURCES…name keys to pick fresh indices. Example: three such
      // keys give count 3, the increment makes it 4, so the first new entry uses
      // ADDITIONAL_RESOURCES4name and ADDITIONAL_RESOURCES4targetDir.
      int count=0;
      for(Enumeration keyPro=pro.propertyNames();keyPro.hasMoreElements();)
      {
          prop=(String)keyPro.nextElement();
          if(prop.indexOf("ADDITIONAL_RESOURCES")>=0 && prop.indexOf("name")>=0){
              debug("property "+prop+"  i value "+count);
              debug("value "+pro.getProperty(prop));
              count++;
          }
      }
      count++;


      String fileLoc=narDirectory+File.separator+"CommandLinePackager.xml";
        debug("Absolute path of CommandLinePackage.xml "+fileLoc);
       Document xmldoc=parseAndCreateDocument(fileLoc);
       // Only the first ADDITIONAL_RESOURCES element receives the new FILE entries, each referring
       // to its properties by key with a leading $.
       Element parentEle = (Element)(xmldoc.getElementsByTagName("ADDITIONAL_RESOURCES").item(0));
       if(parentEle==null)debug("Element ADDITIONAL_RESOURCES  is null ");

        String seefileLoc = new File(workSpaceNmsHome+FS+"conf"+FS+"probe"+FS+"defaultToNewProbes"+FS+"conf").getAbsolutePath();

       // DISCOVERY adds seed.file and its backup, PERFORMANCE adds Polling.conf and its backup,
       // and FAULT on an SNMP project adds trap.parsers and event.parsers, all from the absolute
       // defaultToNewProbes/conf folder and all targeted at ./conf/probe/defaultToNewProbes/conf.
       if(isServiceSelected("DISCOVERY")){
        Element fileEle = xmldoc.createElement("FILE");
        fileEle.setAttribute("name", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"name");
        fileEle.setAttribute("targetDir", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir");
        parentEle.appendChild(fileEle);
        pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"name",seefileLoc+FS+"seed.file");
        pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir","./conf/probe/defaultToNewProbes/conf");
        count++;


         // Add the seed.file.backup
        Element fileEle1 = xmldoc.createElement("FILE");
        fileEle1.setAttribute("name", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"name");
        fileEle1.setAttribute("targetDir", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir");
        parentEle.appendChild(fileEle1);
        pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"name",seefileLoc+FS+"seed.file.backup");
        pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir","./conf/probe/defaultToNewProbes/conf");
        count++;
       }

       if(isServiceSelected("PERFORMANCE")){
            Element fileEle = xmldoc.createElement("FILE");
            fileEle.setAttribute("name", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"name");
            fileEle.setAttribute("targetDir", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir");
            parentEle.appendChild(fileEle);
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"name",seefileLoc+FS+"Polling.conf");
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir","./conf/probe/defaultToNewProbes/conf");
            count++;

             // Add the Polling.conf.backup
            Element fileEle1 = xmldoc.createElement("FILE");
            fileEle1.setAttribute("name", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"name");
            fileEle1.setAttribute("targetDir", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir");
            parentEle.appendChild(fileEle1);
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"name",seefileLoc+FS+"Polling.conf.backup");
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir","./conf/probe/defaultToNewProbes/conf");
            count++;
       }

      if(isServiceSelected("FAULT") &&  isProtocolSNMP()){
            Element fileEle = xmldoc.createElement("FILE");
            fileEle.setAttribute("name", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"name");
            fileEle.setAttribute("targetDir", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir");
            parentEle.appendChild(fileEle);
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"name",seefileLoc+FS+"trap.parsers");
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir","./conf/probe/defaultToNewProbes/conf");
            count++;

            // Add the event.parsers file
            Element fileEle1 = xmldoc.createElement("FILE");
            fileEle1.setAttribute("name", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"name");
            fileEle1.setAttribute("targetDir", "$ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir");
            parentEle.appendChild(fileEle1);
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"name",seefileLoc+FS+"event.parsers");
            pro.setProperty("ADDITIONAL_RESOURCES"+String.valueOf(count)+"targetDir","./conf/probe/defaultToNewProbes/conf");

       }


         // If CLIENT nars are specified not to be packaged initialize
            String clientvalue=(String)files.get("PACKAGE_CLIENTNARS");
            // PACKAGE_CLIENTNARS defaults to "true" in getFileList, so client NARs are deselected
            // only when CLIENT-NARS carries package="false".
            if(clientvalue!=null && clientvalue.trim().equals("false"))
            {
                for(Enumeration key1Pro=pro.propertyNames();key1Pro.hasMoreElements();)
                {
                    prop=(String)key1Pro.nextElement();
                    if(prop.indexOf("CLIENT_NARS")>=0 && prop.indexOf("SELECTED")>=0)                 pro.setProperty(prop,"false");
                }
            }

        // The XML is saved here, before the properties are stored; the removal step below loads it
        // again.
        writeToXML(xmldoc,fileLoc);




   }
   if(serverType.equals("DMS"))
   {
      // The DMS build sets the application name to <project>DMS, deselects the listed services,
      // and sets every CLIENT_NARS…SELECTED property to false whatever CLIENT-NARS says.
      pro.setProperty(key, projectName+"DMS");

       files=getFileList("./conf/DMSPackager.xml");

     Vector rservice = (Vector)files.get("REMOVED_SERVICES");
     for(int i= 0;i<rservice.size();i++)
     {
        debug("From DMS : Service removed "+ rservice.get(i));
        String service = (String)rservice.get(i);
        if(service != null && !service.trim().equals(""))pro.setProperty(service.trim()+"selected", "false");

     }

     for(Enumeration keyPro=pro.propertyNames();keyPro.hasMoreElements();)
      {
          prop=(String)keyPro.nextElement();
         if(prop.indexOf("CLIENT_NARS")>=0 && prop.indexOf("SELECTED")>=0)pro.setProperty(prop,"false");
      }

   }
   // Properties are stored before the removal step, which edits only the XML; the keys of removed
   // entries stay in the file, with no FILE element referring to them.
   pro.store(new FileOutputStream(file), null);

   Vector removeOtherFiles = new Vector();

     if(serverType.equals("Central"))
   {

     files=getFileList("./conf/CentralServerPackager.xml");
     removeOtherFiles = (Vector)files.get("REMOVEOTHER");

   }
  if(serverType.equals("DMS"))
   {
      files=getFileList("./conf/DMSPackager.xml");
      removeOtherFiles = (Vector)files.get("REMOVEOTHER");
  }
  Vector v = new Vector();
  // Each REMOVE-OTHER-FILES source is matched as a substring of the paths held in
  // ADDITIONAL_RESOURCES…name properties, so one source can match several entries, including ones
  // added above for Central.
  for(int i= 0;i<removeOtherFiles.size();i++)
  {
    String resource = (String)removeOtherFiles.get(i);
    System.out.println("Trying to remove Additional Resource "+ resource);
    for(Enumeration keyPro=pro.propertyNames();keyPro.hasMoreElements();)
    {
        prop=(String)keyPro.nextElement();
        if(prop.indexOf("ADDITIONAL_RESOURCES")>=0
           && prop.indexOf("name")>=0
           && ((String)pro.get(prop)).indexOf(resource) >=0)
        {
          v.addElement(prop);
          debug("other file removed  from packaging "+prop);
        }
    }

    }
    String fileLoc=narDirectory+File.separator+"CommandLinePackager.xml";
    Document xmldoc=parseAndCreateDocument(fileLoc);
    Element addRes = (Element)(xmldoc.getElementsByTagName("ADDITIONAL_RESOURCES").item(0));
    for(int i=0;i <v.size();i++)
    {
      prop=(String)v.get(i);
      // The FILE element is found by its name attribute, which holds $ plus the property key; a
      // key matched twice is found only once and the second lookup yields null and is skipped.
      Element ele=getNodeWithAttributeValue(addRes,"name","$"+prop);
      if(ele!=null)addRes.removeChild(ele);
    }
    writeToXML(xmldoc,fileLoc);



 }

 catch(Exception e)
  {
   e.printStackTrace();
   throw new RuntimeException(e);
  }

  }

  /**
   * Recursively copies sourceDir into destinationDir, creating folders as needed. Files go through
   * copyFile, so they are copied as text lines, and a file that is not readable and writable is
   * skipped. A missing source gives a null listing, so only the destination folder is created.
   */
  public void copyDirectory(String sourceDir, String destinationDir)
  {

        File file = new File(sourceDir),
             dir = new File(destinationDir);


         if(!dir.exists())
                      dir.mkdirs();
        String[] fileNames = file.list();
        File nextfile;
        String ndir;
        int length;
        if(fileNames != null)
        {
          length = fileNames.length;
          for(int i =0;i<length;i++)
          {
                ndir = sourceDir + File.separator + fileNames[i];
                nextfile = new File(ndir);
                // For a subfolder copyFile is still called afterwards, but it returns at once
                // because isEveryThingOk rejects anything that is not a regular file.
                if(nextfile.isDirectory())copyDirectory(ndir, destinationDir + File.separator + fileNames[i]);
                copyFile(nextfile,  new File(destinationDir + File.separator + fileNames[i]));
         }
       }
  }

  /**
   * Deletes depth first, since File.delete fails on a non-empty directory. A missing path is
   * ignored, and a plain file path is deleted directly because its listing is null.
   */
  public void deleteDirectory(String fileName)
  {
        File file = new File(fileName);
        String[] fileNames;
        int len;
        String str;
        File fl;
        if(file.exists())
        {
         fileNames= file.list();
        if(fileNames != null)
        {
          len = fileNames.length;
          for(int i = 0;i<len;i++)
          {
                str = fileName + File.separator + fileNames[i];
                fl=new File(str);
                if(fl.isDirectory())deleteDirectory(str);
                fl.delete();
            }
                 }
        file.delete();
        }
  }


  /**
   * Parses a packager rule file into a table keyed MODIFY, REMOVE, REMOVEOTHER,
   * REMOVESERVICE_FILES, REMOVED_SERVICES, RDBMS_SUPPORTED and PACKAGE_CLIENTNARS. Only direct
   * children of the root are read. Repeated sections add to the same vector, except that a later
   * REMOVE-SERVICE-FILES with the same serviceName replaces the earlier list. Callers parse the
   * file again on each call.
   */
  private Hashtable getFileList(String fileDir)
  {
    Document document = null;
    Element element = null;
    Vector mod = new Vector();
    Vector remove = new Vector();
    Vector removeOther = new Vector();
    Hashtable removeService = new Hashtable();
    Hashtable files = new Hashtable();

    Vector services= new Vector();

    Vector rdbms = new Vector();
    String client="true";

    try{
     document= parseAndCreateDocument(fileDir);
     NodeList list  =document.getDocumentElement().getChildNodes();
     NodeList childList = null;
     int length = list.getLength();
     int childCount;
     String name;
     Vector v ;

     for(int i=0;i<length;i++)
     {
        if(list.item(i).getNodeType() == Node.ELEMENT_NODE)
        {
             element =  (Element)list.item(i);
           // For MODIFY-WORKSPACE, REMOVE-FILES and REMOVE-OTHER-FILES each child element
           // contributes its source attribute, an empty string when that attribute is absent.
           if(element.getNodeName().equals("MODIFY-WORKSPACE"))
           {
             childList=element.getChildNodes();
             childCount=childList.getLength();
             for(int j=0;j<childCount;j++)
             {
               if(childList.item(j).getNodeType() == Node.ELEMENT_NODE)
                   mod.add( ((Element)childList.item(j)).getAttribute("source") );
             }
           }

           if(element.getNodeName().equals("REMOVE-FILES"))
           {
             childList=element.getChildNodes();
             childCount=childList.getLength();
             for(int j=0;j<childCount;j++)
               {
                 if(childList.item(j).getNodeType() == Node.ELEMENT_NODE)
                 remove.add( ((Element)childList.item(j)).getAttribute("source") );
               }
           }
           if(element.getNodeName().equals("REMOVE-SERVICE-FILES"))
           {
             // Maps the serviceName attribute to a Vector of source paths; updateServicesXml turns
             // each key into a SERVICE_<key>.xml name.
             name=element.getAttribute("serviceName");
             v=new Vector();
             childList=element.getChildNodes();
             childCount=childList.getLength();
             for(int j=0;j<childCount;j++)
               {
                 if(childList.item(j).getNodeType() == Node.ELEMENT_NODE)
                 v.add( ((Element)childList.item(j)).getAttribute("source") );
               }
               removeService.put(name,v);
           }
           if(element.getNodeName().equals("REMOVE-OTHER-FILES"))
           {
             childList=element.getChildNodes();
             childCount=childList.getLength();
             for(int j=0;j<childCount;j++)
               {
                 if(childList.item(j).getNodeType() == Node.ELEMENT_NODE)
                 removeOther.add( ((Element)childList.item(j)).getAttribute("source") );
               }
           }
           // REMOVE-SERVICES children contribute their name attribute, which
           // updateCommandLinePackager turns into a <name>selected key.
           if(element.getNodeName().equals("REMOVE-SERVICES"))
           {
             childList=element.getChildNodes();
             childCount=childList.getLength();
             for(int j=0;j<childCount;j++)
               {
                 if(childList.item(j).getNodeType() == Node.ELEMENT_NODE)
                 services.add( ((Element)childList.item(j)).getAttribute("name") );
               }
           }
           if(element.getNodeName().equals("RDBMS-SUPPORTED"))
           {
             Element dbElement;
             // Unlike the other sections, DB elements are collected at any depth below
             // RDBMS-SUPPORTED.
             childList = element.getElementsByTagName("DB");
             childCount = childList.getLength();
             String val;
             for(int j=0;j<childCount;j++)
             {
               dbElement = (Element)childList.item(j);
               val = dbElement.getAttribute("name");
               debug ("db dupported  "+val);
                rdbms.add(val);

             }
           }
           // Stays "true" unless a CLIENT-NARS element carries a package attribute.
           if(element.getNodeName().equals("CLIENT-NARS"))
           {
              if(element.hasAttribute("package"))
                client=element.getAttribute("package");
            }
        }
     }
    }catch(Exception e){

    // A missing or malformed file makes parseAndCreateDocument return null, getDocumentElement
    // then throws, and the run ends here with status 0.
    System.out.println("ERROR: Wrong Configuration File Format "+fileDir);
    e.printStackTrace();
    System.exit(0);
   }


   files.put("MODIFY",mod);
    files.put("REMOVE",remove);

    files.put("REMOVEOTHER",removeOther);
    files.put("REMOVESERVICE_FILES",removeService);

    files.put("REMOVED_SERVICES",services);
   files.put("RDBMS_SUPPORTED",rdbms);
    files.put("PACKAGE_CLIENTNARS",client);
   return files;
  }

  private void copyFile(String fileName, String dest)
  {

    File source = new File(fileName);
    File target = new File(dest);
    copyFile(source, target);

  }

  /**
   * Copies text line by line, so each line ends with the platform line separator and a last line
   * without one gains it. The copy is silently skipped when isEveryThingOk rejects the source; I/O
   * errors are printed, not thrown.
   */
  public void copyFile(File source, File target)
  {
    debug ( "source  "+source.toString() +"   dest  "+target.toString() );
    if(source==null || target==null)
    {
      debug("from copyFile   source file  or destination file is null");
      return;
    }

        if(!isEveryThingOk(source))
        {
          return;
        }
        try{
                BufferedReader br = new BufferedReader ( new FileReader(source) );
                PrintWriter pw = new PrintWriter( new BufferedWriter( new FileWriter(target) ) );
                String readLine;

                while ( (readLine = br.readLine()) != null)
                {
                    pw.println(readLine);
                }
                br.close();
               pw.flush();
                pw.close();
        }
         catch(Exception e)
          {
           e.printStackTrace();
          }
  }

  /**
   * Accepts only an existing regular file the process can both read and write; the write check
   * applies to the source, so a read-only source is rejected.
   */
  public boolean isEveryThingOk(File file)
  {
    if(!file.exists())
    {
       return false;
    }
    if(!file.isFile())
    {
      return false;
    }
    if(!file.canRead())
    {
       return false;
    }
    if(!file.canWrite())
    {
      return false;
    }
    return true;
  }

  /**
   * Returns null after printing the stack trace when the file cannot be read or parsed; callers
   * that use the result without a check then throw.
   */
  public Document parseAndCreateDocument(String fileLocation)
 {
   Document document = null;
   try{

     DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
     document = builder.parse(fileLocation);
     }
     catch(Exception e)
     {
        e.printStackTrace();
        }
      return document;
     }

   /**
    * Serializes the whole DOM over the file with a default Transformer; failures are printed only.
    */
   public void writeToXML(Document doc, String fileLocation)
  {
      try{

      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.transform( new DOMSource(doc), new StreamResult(fileLocation));
     }catch(Exception e)
     {
      e.printStackTrace();
      }
  }

  /**
   * Returns the first direct element child whose attribute equals value, or null. DOM getAttribute
   * yields an empty string for a missing attribute, so an empty value matches children that lack
   * it.
   */
  public Element getNodeWithAttributeValue(Element parentEle, String attr, String value)
    {
      Element element = null;
      NodeList list = parentEle.getChildNodes();
      int sLength = list.getLength();
      for(int i=0;i<sLength;i++)
      {
        if(list.item(i).getNodeType() == Element.ELEMENT_NODE)
        {
          element = (Element)list.item(i);

           if(element.getAttribute(attr).equals(value))
          {
            return element;
          }
        }
      }
      return null;
    }

private static boolean existsCheck(String str)
  {
    File file = new File(str);
    if(file.exists())
    {
      return true;
    }
    return false;
  }

 /**
  * Treats a path as an NMS home when conf and bin entries exist below it; only existence is
  * checked, not whether they are folders.
  */
 private  boolean checkWhetherNmsHome(String whome)
  {
    String confDir = whome + File.separator + "conf";
    String binDir = whome + File.separator + "bin";

    if(existsCheck(confDir) && existsCheck(binDir))
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   * Removes the target's REMOVE-FILES entries from the finished NAR at
   * outputDir/<project>Central.nar or outputDir/<project>DMS.nar by extracting it, deleting the
   * entries, and zipping it again under the same name.
   */
  private void postNarCreation(String serverType)
  {
    Vector filetoBeRemoved = new Vector();
    String narName = null;

    if(serverType.equals("Central"))
    {
      Hashtable ht = getFileList("./conf/CentralServerPackager.xml");
      filetoBeRemoved  = (Vector) ht.get("REMOVE");
      narName = outputDir+FS+projectName +"Central.nar";
    }
    else if(serverType.equals("DMS"))
    {
      Hashtable ht = getFileList("./conf/DMSPackager.xml");
      filetoBeRemoved  = (Vector) ht.get("REMOVE");
      narName = outputDir+FS+projectName +"DMS.nar";
    }
    // With nothing to remove the NAR is left untouched and no temporary folder is created.
    if(filetoBeRemoved.size() == 0)
    {
      debug("no REMOVE-FILES  for the nar "+serverType);
      return;
    }

    File nardir = new File(outputDir+File.separator + "backupnar"  );
    nardir.mkdirs();
    System.out.println("Created"+nardir.getAbsolutePath());

    System.out.println("Started Unzipping "+ narName);
    // Every entry is extracted into outputDir/backupnar before anything is deleted.
    UnzipTool unzip = new UnzipTool(narName, "jar");
    Vector zipEntries = unzip.getZipEntries();
    JarEntry entry = null;
    int size = zipEntries.size();
    for(int j = 0;j < size;j++)
    {
      entry = new JarEntry((String)zipEntries.elementAt(j));
      unzip.unzip(entry, nardir.getAbsolutePath());
    }
    String name = null;
    File narfile = null;
    for(int k = 0; k < filetoBeRemoved.size(); k++)
    {
      name = (String)filetoBeRemoved.get(k);
      // REMOVE entries are paths relative to the NAR root; folders are deleted recursively and
      // missing paths are skipped.
      narfile = new File( outputDir+File.separator + "backupnar" + File.separator  + name );
      if(narfile.exists())
      {
        if(narfile.isDirectory())
        {
          deleteDirectory(narfile.getAbsolutePath());
          System.out.println("Deleted the directory  "+ narfile.getAbsolutePath());
        }
        else if(narfile.exists())
        {
          narfile.delete();
          System.out.println("Deleted "+narfile.getName());
        }
      }
    }
    // The NAR is rebuilt under the same name from the pruned folder, which is deleted afterwards.
    ZipTool zt =new ZipTool(narName, "jar");
    zt.addDirectory(nardir.getAbsolutePath(),true, "*");
   zt.stopZipProcess();
    System.out.println("Zipped "+ narName);
   deleteDirectory(nardir.getAbsolutePath());
    System.out.println("Deleted  "+nardir.getAbsolutePath());
  }


  /**
   * Applies the target's ConfFileChanges.xml documents, first <home>/dms/conf and then
   * <home>/conf, where home is centralHome or probeHome. A missing first file ends the run; a
   * missing second one only stops the loop. Returns the result of the last updateConfChanges call
   * that returned, or false if none did.
   */
  private boolean updateConfigurationFilesInWP(String nssVal)
  {
    boolean b = false;
    String tempHome = null;
    String[] confFileLocation = new String[2];


    if(nssVal.equals("Central"))
    {
      confFileLocation[0] = centralHome+FS+"dms" + FS+"conf" + FS+confChangesFileName;
      confFileLocation[1] = centralHome+FS+"conf" + FS+confChangesFileName;
      tempHome = centralHome;
    }
    else if(nssVal.equals("DMS"))
    {
      confFileLocation[0] = probeHome+FS+"dms"+ FS+"conf" + FS+confChangesFileName;
      confFileLocation[1] = probeHome+FS+"conf" + FS+confChangesFileName;
      tempHome = probeHome;
    }

       if(!(new File(confFileLocation[0])).exists())
       {
         System.out.println("ERROR: File "+confFileLocation[0] + " was not present. "+
                           nssVal+" nar creation was aborted.... ");
          System.exit(0);

       }
     // A fresh vector per build, so revertWorkspaceToOriginal undoes only this build's managers.
     confUMVector = new Vector();
     Document document=null;
      // menu.dtd and the RTA files are copied in before pruning, so document entries pointing at
      // them survive the existence check below.
      copyMenuDtd();
      copyRTAFilesTodefaultToNewProbes();

   for(int i =0;i<2;i++)
   {

    if(!(new File(confFileLocation[i])).exists())
       {

         System.out.println("ERROR: File "+confFileLocation[i] + " was not present. "+
                           nssVal+" nar creation was aborted.... ");
         break;

       }
    System.out.println("         ***************          ");
    System.out.println(" ConfFile "+confFileLocation[i].toString() );
    System.out.println("         ***************          ");

    document=parseAndCreateDocument(confFileLocation[i].toString());
    // Pruning drops entries for files the workspace lacks; DatabaseSchema.conf is exempt because
    // addFilesTheProject copies it in right after.
    document=removeUnncessaryFilesFromTheDocument(document, workSpaceNmsHome);
    addFilesTheProject(nssVal);


   confUM  = new ConfUpgradeManager(document);

    // The install home and the workspace are passed through static setters on every iteration,
    // before updateConfChanges runs.
    ConfUpgradeManager.setProductHome(tempHome);
    ConfUpgradeManager.setProductConfHome(workSpaceNmsHome);
    try{
        b =  confUM.updateConfChanges();
    }catch(Exception e)
    {
      System.out.println("Exception while updating the configuration files in the project work space ");
      e.printStackTrace();
      try{

        // A failed update is reverted at once and never added to confUMVector, and any remaining
        // document is skipped.
        confUM.revertConfChanges("BaseVersion");
        break;
      }catch(Exception ee)
      {
        ee.printStackTrace();
        break;
      }
    }

    // Only managers whose update completed are recorded for revertWorkspaceToOriginal.
    confUMVector.add(confUM);
  }

    debug("status of project workspace upgradation for  "+nssVal + "   "+b);
    return b;

}

  /**
   * Copies seed.file, seed.file.dtd, Polling.conf, trap.parsers and event.parsers from workspace
   * conf into conf/probe/defaultToNewProbes/conf. Whether conf/probe existed is recorded before
   * mkdirs, which would otherwise hide that.
   */
  private void copyRTAFilesTodefaultToNewProbes(){

     String confdir=workSpaceNmsHome+FS+"conf";

     File probeDir=new File(workSpaceNmsHome+FS+"conf"+FS+"probe"+FS+"defaultToNewProbes"+FS+"conf");
     isProbeDirCreatedByTool=!(new File(confdir+FS+"probe")).exists();
     rtaFilesCopied = new Vector();
     probeDir.mkdirs();

     copyRTAFile(new File(confdir+FS+"seed.file"),new File(probeDir+FS+"seed.file"));

     copyRTAFile(new File(confdir+FS+"seed.file.dtd"),new File(probeDir+FS+"seed.file.dtd"));

     copyRTAFile(new File(confdir+FS+"Polling.conf"),new File(probeDir+FS+"Polling.conf"));
      copyRTAFile(new File(confdir+FS+"trap.parsers"),new File(probeDir+FS+"trap.parsers"));
     copyRTAFile(new File(confdir+FS+"event.parsers"),new File(probeDir+FS+"event.parsers"));


    }

  private void copyRTAFile(File src, File dest){
     // Checked before copying so only files the tool creates are listed; the entry is added even
     // when the source is missing and nothing gets copied.
     if(!dest.exists()) rtaFilesCopied.add(dest);
     copyFile(src,dest);
    }

 /**
  * Removes configuration_file entries whose file is absent from the workspace, and the
  * process_unit entries named NewConfigurationFiles.xml or InvokeNewCompileJSP, before the
  * document reaches ConfUpgradeManager.
  */
 private Document removeUnncessaryFilesFromTheDocument(Document doc,String str)
  {
    NodeList mainList = doc.getElementsByTagName("configuration_file");
    int len = mainList.getLength();
    // Walks backwards because the NodeList is live and each removal shifts later indices.
    for(int m = len-1;m >=0 ; m--)
    {
      Element element = (Element)mainList.item(m);

      // The workspace path is converted to '/' separators and joined with the path and name
      // attributes using the platform separator.
      File file = new File(replaceBackSlash(str) + FS + element.getAttribute("path") + FS+element.getAttribute("name"));

       if(!file.exists() && !((element.getAttribute("name")).trim()).equalsIgnoreCase("DatabaseSchema.conf"))
       {
         doc.getDocumentElement().removeChild(element);
       }

    }
     NodeList list = doc.getElementsByTagName("process_unit");
     len = list.getLength();
     Element ele;
     String proName = null;
     for(int i = 0;i<len;i++)
     {
       ele = (Element)list.item(i);
       if(ele != null)
       {
          proName = null;
          if(ele.hasAttribute("name"))
          {
            proName = ele.getAttribute("name");
          }

        if(proName != null && !proName.trim().equals(""))
        {
          if((proName.trim()).equals("NewConfigurationFiles.xml") || (proName.trim()).equals("InvokeNewCompileJSP"))
          {
            doc.getDocumentElement().removeChild(ele);
          }
        }
       }
     }

      return doc;
  }

  private String replaceBackSlash(String source)
  {
    if(source != null)
    {
      return source.replace(File.separatorChar, '/');
    }
    return null;
  }

  /**
   * With add true, copies the first database-specific DatabaseSchema.conf found under workspace
   * conf to conf/DatabaseSchema.conf for Central or DMS; any other nss copies nothing. With add
   * false it deletes that file whatever nss is.
   */
  private void addRemoveFilesTotheProject( String nss, boolean add)
  {
    String conf = workSpaceNmsHome + FS +"conf"+FS;

    String dbSchemaFile = getSchemaFile(workSpaceNmsHome + FS +"conf"+FS);
    String schemaFile = null;
    String schemaDtd = null;

    if(nss.equals("Central"))
    {
      schemaFile =   centralHome+File.separator+"dms"+File.separator+"conf"+
                              File.separator+schemaChangesFileName;
      schemaDtd = centralHome+File.separator+"dms"+File.separator+"conf"+
                              File.separator+schemaChangesFileDtd;
      if(add)
      {
        copyFile(dbSchemaFile,  conf + "DatabaseSchema.conf");
      }
    }
    else if(nss.equals("DMS"))
    {
        schemaFile = probeHome + File.separator+"dms"+ File.separator+"conf"+
                                File.separator + schemaChangesFileName;
        schemaDtd = probeHome + File.separator+"dms"+ File.separator+"conf"+
                                File.separator + schemaChangesFileDtd;
      if(add)
      {
        copyFile(dbSchemaFile,  conf + "DatabaseSchema.conf");
      }
    }

     if(!add)
    {
      deleteFile(conf+"DatabaseSchema.conf");
      return;
    }
  }

  /**
   * Probes conf/<db>/DatabaseSchema.conf in a fixed order. Example: if only
   * conf/Oracle/DatabaseSchema.conf exists, its absolute path is returned; if none exists, null.
   */
  private String getSchemaFile(String path)
  {
    String[] data = { "MySQL", "Oracle", "sybase", "MSSQL", "solid", "TimesTen" };
    File file = null;
    for(int i=0;i<data.length;i++)
    {
      file = new File(path+data[i]+FS+"DatabaseSchema.conf");
      if(file.exists())
        return file.getAbsolutePath();
    }
    return null;
  }
  /**
   * A failed delete, such as a missing file, is only reported in debug mode.
   */
  private void deleteFile(String str)
  {
    if(!(new File(str)).delete())
    {
      debug("File "+str+"  not deleted ");
    }
  }

  private void addFilesTheProject( String nss )
  {
    addRemoveFilesTotheProject(nss,true);
  }

  private void deleteAddedFilesFromProject()
  {
    // nss is ignored when add is false, so an empty string is enough.
    addRemoveFilesTotheProject("",false);
  }

  /**
   * Prints only when the debug field is true.
   */
  private  void debug(String str)
  {
    if(debug)
    {
      System.out.println( "--- ---  " +str);
    }
  }


  /**
   * Reads the project's config/Packager.xml and returns true when a SERVICE in the first SERVICES
   * element has a NAME containing serviceName and selected="true". The match is a case-sensitive
   * substring test, and later matches are still checked when an earlier one is not selected. A
   * parse failure gives false.
   */
  private boolean isServiceSelected(String serviceName)
  {
       Document doc=null;
       try {
            doc=parseAndCreateDocument(projectHome+FS+projectName+FS+"config"+FS+"Packager.xml");
             if(doc!=null)
            {
                Element elem=(Element)doc.getDocumentElement().getElementsByTagName("SERVICES").item(0);
                if(elem!=null)
                {
                    String packageToken=null;
                    NodeList services=elem.getElementsByTagName("SERVICE");
                    int serviceLen=services.getLength();

                    Element tmpEle=null;
                    for(int i=0;i<serviceLen;i++)
                    {
                        tmpEle=(Element)services.item(i);
                        if(tmpEle.getAttribute("NAME").indexOf(serviceName)!=-1)
                        {
                                   debug("service  "+serviceName+"was selected in the project");
                           packageToken=tmpEle.getAttribute("selected");
                            if(packageToken.trim().equals("true"))
                            {
                                debug("service selected for packaging :"+serviceName+"package: "+packageToken);
                                return true;
                            }
                        }
                    }
                }
            }
        }
         catch(Exception ex)
        {
           System.out.println("ERROR: Problem in the  Packager.xml  parsing ");
           ex.printStackTrace();
          }
        System.out.println("Service  "+serviceName+" was not selected in the project");
        return false;
    }

   /** To check whether the protocol of the project is SNMP. Returns true if protocol
    * is SNMP or the parsing of protocol type in proj file fails, otherwise false
    */
    private boolean isProtocolSNMP()
    {
        Document doc=null;
        Element elem=null;
        String projFile=projectHome+projectName+".proj";
        String protocolToken=null;
       try {
               doc=parseAndCreateDocument(projFile);
              // Only the first STUDIO_PROJECT below the root and its first protocol element are
              // read; a missing element throws, which also yields true. The type comparison
              // ignores case.
              elem=(Element)doc.getDocumentElement().getElementsByTagName("STUDIO_PROJECT").item(0);
             elem=(Element)elem.getElementsByTagName("protocol").item(0);

             protocolToken=elem.getAttribute("type");
             if(protocolToken.trim().equalsIgnoreCase("SNMP"))return true;
        }
        catch(Exception ex)
           {
             System.out.println("Problem while parsing "+projFile);
             if(debug)ex.printStackTrace();
             return true;
            }

               debug("Project protocol is not SNMP.  Protocol  "+protocolToken);
               return false;
       }

       /**
        * Copies the Packager.xml saved by updateStudioPackagerXml back into config and deletes the
        * backup folder; if no backup exists, copyFile skips and the current file stays.
        */
       private void restorePackagerXml(){
         System.out.println("restoring Packager.xml  ");
        String configDir=projectHome+FS+projectName+FS+"config"+FS;

        String backup=configDir+FS+"backup";

       copyFile(new File(backup+FS+"Packager.xml"),new File(configDir+FS+"Packager.xml"));
       deleteDirectory(backup);

      }

      /**
       * Saves config/Packager.xml to config/backup, then removes DATABASE entries not listed under
       * RDBMS-SUPPORTED for the target. getFileList always returns a list, so an empty
       * RDBMS-SUPPORTED removes every DATABASE entry; only an unknown server type leaves vec null
       * and the file unchanged.
       */
      private void updateStudioPackagerXml(String server){

           Vector vec=null;
           if(server.equals("DMS"))vec=(Vector)getFileList("./conf/DMSPackager.xml").get("RDBMS_SUPPORTED");

           else if(server.equals("Central"))vec=( Vector)getFileList("./conf/CentralServerPackager.xml").get("RDBMS_SUPPORTED");

           String configDir=projectHome+FS+projectName+FS+"config"+FS;
           String packagerXmlFile=configDir+"Packager.xml";
           File file=new File(configDir+"backup");
           file.mkdirs();
           copyFile(new File(packagerXmlFile),new File(file+FS+"Packager.xml"));


         if(vec!=null)removeNotSupportedDbsFromPackager(packagerXmlFile,vec);



        }

    /** Remove the Dbs in the packager xml which are not in the supported list. */
    private void removeNotSupportedDbsFromPackager(String packagerXml,Vector vec){

        Document doc=parseAndCreateDocument(packagerXml);
        Element dbSettingsEle=(Element)doc.getDocumentElement().getElementsByTagName("DATABASE_SETTINGS").item(0);
        NodeList dbList=dbSettingsEle.getElementsByTagName("DATABASE");

        int len=dbList.getLength();
        Element dbEle=null;
        // Walks backwards over the live list so removals do not shift unvisited items. Example:
        // with MySQL and Oracle supported, a DATABASE named " oracle" is kept after trimming and
        // case-insensitive comparison, and one named Sybase is removed.
        for(int i=len-1;i>=0;i--){
            dbEle=(Element)dbList.item(i);
            if(!isSupportedDb(dbEle.getAttribute("name").trim(),vec))
            dbSettingsEle.removeChild(dbEle);
         }

         //rewrite the Packger.xml with the required attributes.
        writeToXML(doc,packagerXml);
    }

     /** Compares the input DB with the supported dbs list in the packger
        and returns true if the DB is supported otherwise returns false. */
    private boolean isSupportedDb(String db,Vector vec)
    {
        int len=vec.size();
        for(int i=0;i<len;i++)
        {
            // List entries are trimmed here; the caller trims the database name.
            if(((String)vec.get(i)).trim().equalsIgnoreCase(db))return true;
        }
        return false;
    }

    private void deleteMenuDTD()
    {
       // menu.dtd is deleted only if this tool copied it in, so a dtd that was already in the
       // project stays.
       if(isMenuCopiedByTool)
       {
        File toDel = new File(workSpaceNmsHome + FS+ "mapdata"+FS+"menus" + FS+"menu.dtd");
        toDel.delete();
       }

    }


    /**
     * Copies menu.dtd from nmsHome into the workspace menus folder only when that folder exists
     * and has no menu.dtd; the flag lets the revert remove exactly that copy.
     */
    private void copyMenuDtd() {
       String menusDirectory = workSpaceNmsHome + FS+ "mapdata"+FS+"menus"+FS+"menu.dtd";
       String menuDirectory = workSpaceNmsHome + FS+ "mapdata"+FS+"menus";
       if((new File(menuDirectory)).exists()) {
	   if(!(new File(menusDirectory)).exists())
       {
		String webNmsHomeMenuDtd = nmsHome+FS+ "mapdata"+FS+"menus"+FS+"menu.dtd";
		   if((new File(webNmsHomeMenuDtd)).exists())
	       {
           copyFile(new File(webNmsHomeMenuDtd), new File(menusDirectory));
		   isMenuCopiedByTool=true;
		   }
      }

 } }

/**
 * A project folder must exist and contain config and Source entries.
 */
private boolean checkIsProjectDir(String fileName)
  {
    if(existsCheck(fileName))
    {
      if(existsCheck(fileName + File.separator+"config") &&
         existsCheck(fileName + File.separator+"Source"))
      return true;
    }
    return false;
  }
}
