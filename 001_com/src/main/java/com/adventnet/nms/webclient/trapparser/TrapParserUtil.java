package com.adventnet.nms.webclient.trapparser;

import com.adventnet.nms.eventdb.TrapAPI;
import com.adventnet.nms.eventdb.TrapParser;
import com.adventnet.nms.util.NmsLogMgr;
import com.adventnet.nms.util.NmsUtil;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * This is Utility class which does the operations on the trap parsers. This
 * class can get the list of the parser.
 */

public class TrapParserUtil
{

    private static TrapParserUtil trapParserUtil = null;

    private static TrapAPI trapAPI = null;

    /**
     * Holds the name of the parser that isDuplicate last matched, and modifyTrapParser returns it
     * under "duplicateParser". The field is static, so it keeps the value of the most recent
     * check.
     */
    private static String duplicateParser = null;

    /**
     * Built on the first getInstance call; trapAPI is fetched once and shared by all later
     * callers.
     */
    private TrapParserUtil()
    {
        if (trapAPI == null)
        {
            trapAPI = (TrapAPI) NmsUtil.getAPI("TrapAPI");
        }
    }

    /**
     * This method is used to get the instance of the <code>TrapParserUtil</code>.
     * This method returns <code>TrapParserUtil</code>.
     */
    public static TrapParserUtil getInstance()
    {
        if (trapParserUtil == null)
        {
            trapParserUtil = new TrapParserUtil();
        }
        return trapParserUtil;
    }

    /**
     * This method is used to get the list of the trap parsers. This method
     * returns <code>Vector</code>, which is having the list of the parsers.
     */
    public Vector getTrapParserList()
    {
        // Each element is a one-entry Hashtable mapping a parser name to its enabled flag, in the
        // order getAllTrapParsers returns them. On an error, the error is logged and the entries
        // gathered so far are returned.
        Vector result = new Vector();
        try
        {
            TrapParser[] parsers = trapAPI.getAllTrapParsers();
            String parserName = null;
            Hashtable parserDetails = null;
            boolean enable;
            for (int i = 0, count = parsers.length; i < count; i++)
            {
                parserDetails = new Hashtable();
                TrapParser parser = parsers[i];
                parserName = parser.getTrapParserName();
                enable = parser.getEnable();
                parserDetails.put(parserName, new Boolean(enable));
                result.add(parserDetails);
            }
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.trapparser.getparsers.exception"), e);

        }
        return result;
    }

    /**
     * This method is used to enable the parser. This method enables the parser
     * which is specified in the argument.
     * 
     * @param parserNames Array of parsername.
     */
    public void enableTheParser(String[] parserNames)
    {
        try
        {
            // Errors are logged here and not passed on, so callers learn nothing of the outcome.
            trapAPI.enableParsers(parserNames, true);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.trapparser.enableparsers.exception"), e);
        }
    }

    /**
     * This method is used to disable the parser. This method disables the
     * parser which is specified in the argument.
     * 
     * @param parserNames Array of parsername.
     */
    public void disableTheParser(String[] parserNames)
    {
        try
        {
            trapAPI.enableParsers(parserNames, false);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.trapparser.enableparsers.exception"), e);
        }
    }

    /**
     * This method is used to delete the trap parser. This method deletes the
     * parser which is specified in the argument. This method removes the parser
     * from repository.
     * 
     * @param parserNames Array of parsername.
     */
    public boolean deleteTheParser(String[] parserNames)
    {
        boolean success = false;
        try
        {
            // Stays false when the call throws, so false covers both a refused delete and an
            // error.
            success = trapAPI.deleteTrapParsers(parserNames);
        }
        catch (Exception e)
        {
            NmsLogMgr.EVENTERR.fail (NmsUtil.GetString("webclient.fault.trapparser.deleteparsers.exception"), e);
        }
        return success;
    }

    /**
     * This method is used to add the trap parser. This method adds
     * the parser which is specified in the argument. This method saves the
     * parser to the repository.
     * 
     * @param parserName Name of the parser to be added.
     * @param parserProperties Properties of the parser to be added.
     * @param userProps User properties to be added to the parser.
     */
    public Hashtable addTrapParser(String parserName, Properties parserProperties, Properties userProps)
            throws Exception
    {
        Hashtable parserHashtable = new Hashtable();
        TrapParser parser = new TrapParser();
        String[] parserNames = new String[1];
        parserNames[0] = parserName;
        TrapParser[] trapParser;
        int count = 0;
        // The name is checked first. An existing name is rejected with the samename message before
        // match criteria are compared.
        trapParser = trapAPI.getTrapParsers(parserNames);
        if ((trapParser == null) || (trapParser.length == 0))
        {
            parser.setProperties(parserProperties);
            parser.setUserProperties(userProps);
            // A null name means every stored parser is compared, since no stored name equals null.
            if (!isDuplicate(parser, null))
            {
                if (trapAPI.setTrapParser(parser))
                {
                    // Passing the one-element parserNames array as the argument array fills {0}
                    // with the parser name.
                    String successMessage = MessageFormat.format(NmsUtil
                            .GetString("webclient.fault.trapparser.operations.add.success"),
                            parserNames);
                    parserHashtable.put("Success", successMessage);
                }
                else
                {
                    String failureMessage = MessageFormat.format(NmsUtil
                            .GetString("webclient.fault.trapparser.operations.add.failure"),
                            parserNames);
                    parserHashtable.put("Failure", failureMessage);
                }
            }
            else
            {
                String failureMessage = MessageFormat.format(NmsUtil
                        .GetString("webclient.fault.trapparser.operations.add.samematchcriteria"),
                        parserName);
                parserHashtable.put("Failure", failureMessage);
            }
        }
        else
        // parser name already present
        {
            String failureMessage = MessageFormat.format(NmsUtil
                    .GetString("webclient.fault.trapparser.operations.add.samename"),
                    parserName);
            parserHashtable.put("Failure", failureMessage);
        }
        return parserHashtable;
    }

    /**
     * This method is used to modify the trap parser. This method
     * modifiesthe parser which is specified in the argument. This method saves
     * the parser to the repository.
     * 
     * @param parserName Name of the parser to be modified.
     * @param parserProperties Properties of the parser to be modified.
     * @param userProps User properties to be added to the parser.
     */
    public Hashtable modifyTrapParser(String parserName, Properties parserProperties,
            Properties userProps) throws Exception
    {
        Hashtable parserHashtable = new Hashtable();
        TrapParser parser = new TrapParser();        
        parser.setProperties(parserProperties);
        // Null userProps leaves user properties unset on the new TrapParser; the stored ones are
        // not carried over.
        if (userProps != null)
        {
            parser.setUserProperties(userProps);
        }
        String[] parserNames = new String[1];
        parserNames[0] = parserName;
        int count = 0;
        // The stored parser with this name is left out of the comparison, so a parser never
        // clashes with its own stored version.
        if (!isDuplicate(parser, parserName))
        {
            if (trapAPI.setTrapParser(parser))
            {
                String successMessage = MessageFormat.format(NmsUtil
                        .GetString("webclient.fault.trapparser.operations.modify.success"),
                        parserNames);
                parserHashtable.put("Success", successMessage);
            }
            else
            {
                String failureMessage = MessageFormat.format(NmsUtil
                        .GetString("webclient.fault.trapparser.operations.modify.failure"),
                        parserNames);
                parserHashtable.put("Failure", failureMessage);
            }
        }
        else
        {
            String failureMessage = NmsUtil
                    .GetString("webclient.fault.trapparser.operations.modify.samematchcriteria");
            parserHashtable.put("Failure", failureMessage);
            // Names the other parser that already has the same match criteria.
            parserHashtable.put("duplicateParser", duplicateParser);
        }
        return parserHashtable;
    }
    
/**
 * This method is used to See if a parser is duplicate or not
 * without considering the name 
 * @param name the parser name
 * @param code the parser type( v1 or v2)
 * @param props properties of the parser
 * @param parserName name of the stored parser to compare with
 */
    public boolean checkIfDuplicateParser(String name, String code, Properties props,String parserName)
    {
        // Compares the given values with the stored parser named parserName. Returns false when
        // the types differ, and also when the stored parser is missing or a value fails to parse,
        // since every exception ends in false.
        try{
        TrapParser[] parserInfo = trapAPI.getTrapParsers(new String[]{parserName});
        TrapParser trapParser = parserInfo[0];
        // Code 0 compares GT, ST and enterprise; code 1 compares only trapOid.
        if(trapParser.getType() == 0 && Integer.parseInt(code) == 0)
        {
          int gt =  Integer.parseInt((String)props.get("GT"));
          int st =  Integer.parseInt((String)props.get("ST"));
          Object enterprise =  props.get("enterprise");
          if(gt ==  trapParser.getGT() && st ==  trapParser.getST() && enterprise.equals( trapParser.getEnterprise()))
              return true;
        }
        else if(Integer.parseInt(code) == 1 && trapParser.getType() == 1 )
        {
            Object oid = props.get("trapOid"); 
            if(oid.equals(trapParser.getTrapOID()))
        return true;
            }
        }catch(Exception e){
        System.err.println("Error : "+e);
        }
        return false;
        
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before the comparison, so a name
     * such as "../x" cannot reach past baseDir by its spelling alone.
     */
    private static boolean isInsideDirectory(String baseDir, String path) throws IOException
    {
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        // The trailing separator keeps a sibling directory with a longer name from passing. For
        // example, base /opt/mibs does not accept /opt/mibsold/a, because the prefix tested is
        // "/opt/mibs/".
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    private boolean isDuplicate(TrapParser parser, String name) throws RemoteException
    {
        TrapParser[] parserArray = trapAPI.getAllTrapParsers();
        String parserName = null;
        if (parserArray == null)
        {
            return false;
        }
        int count = parserArray.length;
        if (count != 0)
        {
            int st, gt;
            String ent, id;
            // Walks from the last parser to the first, so with several matches the name recorded
            // is the one listed last.
            for (int i = parserArray.length - 1; i > -1; i--)
            {
                parserName = parserArray[i].getTrapParserName();
                if (!parserName.equals(name))
                {
                    // Type 0 parsers match on GT, ST and enterprise together; type 1 parsers match
                    // on trap OID alone. Other types never count as duplicates.
                    if (parserArray[i].getType() == 0)
                    {
                        gt = parserArray[i].getGT();
                        st = parserArray[i].getST();
                        ent = parserArray[i].getEnterprise();

                        int newGT, newST;
                        String newENT = null;
                        newGT = parser.getGT();
                        newST = parser.getST();
                        newENT = parser.getEnterprise();

                        if ((gt == newGT) && (st == newST) && (ent.equals(newENT)))
                        {
                            duplicateParser = parserArray[i].getTrapParserName();
                            return true;
                        }
                    }
                    else if (parserArray[i].getType() == 1)
                    {
                        id = parserArray[i].getTrapOID();

                        String newID = null;
                        newID = parser.getTrapOID();

                        if (id.equals(newID))
                        {
                            duplicateParser = parserArray[i].getTrapParserName();
                            return true;
                        }
                    }
                }
            }
        }
        else
            return false;
        return false;
    }

    /**
     * This method is used to get the parser properties and user properties.
     * This method returns <code>Hashtable</code>, which is having the
     * parserproperties and user parser properties.
     * 
     * @param parserNames Name of the parser which needs to be fetched.
     */
    public Hashtable getTrapParsers(String[] parserNames) throws Exception
    {
        TrapParser[] trapParser = trapAPI.getTrapParsers(parserNames);
        TrapParser parser = new TrapParser();
        Hashtable parserHashtable = new Hashtable();
        Properties parserProperties = new Properties();
        Properties userProperties = new Properties();
        if ((trapParser == null) || (trapParser.length == 0))
        {
            return null;
        }
        // Only the first parser found is used, even when several names are given. Returns null
        // when none is found.
        parser = trapParser[0];
        parserProperties = parser.getProperties();
        userProperties = parser.getUserProperties();
        parserHashtable.put("props", parserProperties);
        // The userProps key is left out rather than stored as null, since a Hashtable cannot hold
        // null values.
        if (userProperties != null)
            parserHashtable.put("userProps", userProperties);
        return parserHashtable;
    }

    /**
     * This method we need to load the parsers from MIB. This method returns
     * <code>Properties</code> which holds the success message or failure
     * message.
     * 
     * @param selectedMib Name of the MIB from which the parsers needs to be
     *            shown.
     * @param overWriteOption Overwrite the existing parsers.
     */
    public Properties loadParsersFromMIB(String selectedMib, String overWriteOption)
    {
        Properties loadFromMib = new Properties();
        int loadedParsers = 0;
        try
        {
            // selectedMib is appended to MIBDIR as given, with no separator added.
            String mibFulPath = NmsUtil.MIBDIR + selectedMib;
            // The path is checked before any repository access, so a rejected name changes nothing
            // and reports the load failure message.
            if (!isInsideDirectory(NmsUtil.MIBDIR, mibFulPath))
            {
                String failureMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.failure"), selectedMib);
                loadFromMib.setProperty("Failure", failureMsg);
                return loadFromMib;
            }
            TrapParser[] trapParserArrayInFile = null;
            TrapParser[] trapParserArrayInDB = trapAPI.getAllTrapParsers();

            trapParserArrayInFile = trapAPI.getTrapParsersFromMib(mibFulPath);
            // Null means no parsers came from the MIB; an empty array goes on to the merge.
            if (trapParserArrayInFile == null)
            {
            	String  failureMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.noparsers"), selectedMib) ; 
                 loadFromMib.setProperty("Failure",failureMsg ); 
                 return loadFromMib ;
            }
            // An empty array replaces null because newTrapParsersList reads the length of both
            // arrays.
            if (trapParserArrayInDB == null)
            {
                trapParserArrayInDB = new TrapParser[0];
            }
            // The merged list holds the stored parsers as well as the loaded ones, and the whole
            // list is written back in one call.
            TrapParser[] mergerdParserList = newTrapParsersList(trapParserArrayInDB,
                    trapParserArrayInFile, overWriteOption);

			if (mergerdParserList == null) 
			{	
				String  failureMsg = NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.error") ; 
				loadFromMib.setProperty("Failure",failureMsg );
				return loadFromMib ;
			}
			
			if (trapAPI.setTrapParsers(mergerdParserList, true))
			{
				String successMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.success"), selectedMib);
				loadFromMib.setProperty("Success",successMsg);
				return loadFromMib;
			} 
			else
			{
				String  failureMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.failure"), selectedMib);
				loadFromMib.setProperty("Failure",failureMsg);
				return loadFromMib ;
			}
        }
        catch (Exception e)
        {           	         	               
            // The caller gets an empty Properties here, with neither a Success nor a Failure key.
            return loadFromMib;
        }           
    }

    /**
     * This method we need to load the parsers from File. This method returns
     * <code>Properties</code> which holds the success message or failure
     * message.
     * 
     * @param fileName Name of the file from which the parsers needs to be
     *            loaded.
     * @param overWriteOption Overwrite the existing parsers.
     */
    public Properties loadParsersFromFile(String fileName, String overWriteOption)
    {
        Properties loadFromFile = new Properties();
        int loadedParsers = 0;
        try
        {
            TrapParser[] trapParserArrayInFile = null;
            // Same steps as loadParsersFromMIB, except that an exception is logged before the
            // empty result is returned.
            TrapParser[] trapParserArrayInDB = trapAPI.getAllTrapParsers();
            
            trapParserArrayInFile = trapAPI.getTrapParsersFromFile(fileName);
            if (trapParserArrayInFile == null)
            {
            	String  failureMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.noparsers"), fileName) ; 
                 loadFromFile.setProperty("Failure",failureMsg ); 
                 return loadFromFile ;
            }

            if (trapParserArrayInDB == null)
            {
                trapParserArrayInDB = new TrapParser[0];
            }
            TrapParser[] mergerdParserList = newTrapParsersList(trapParserArrayInDB,
                    trapParserArrayInFile, overWriteOption);
			if (mergerdParserList == null) 
			{	
				String  failureMsg = NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.error") ; 
				loadFromFile.setProperty("Failure",failureMsg );
				return loadFromFile ;
			}
			
			if (trapAPI.setTrapParsers(mergerdParserList, true))
			{
				String successMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.success"), fileName);
				loadFromFile.setProperty("Success",successMsg);
				return loadFromFile;
			} 
			else
			{
				String  failureMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.operations.loadfile.failure"), fileName);
				loadFromFile.setProperty("Failure",failureMsg);
				return loadFromFile ;
			}
        }
        catch (Exception e)
        {            	
        	NmsLogMgr.EVENTERR.fail(NmsUtil.GetString("webclient.fault.trapparser.loadmib.exception"),e); 
            return loadFromFile;
        }           
    }

    /**
     * This method returns the merged parser list. if duplicate compares the
     * parsernames.
     * 
     * @param baseParsers Array of TrapParsers from Database.
     * @param minorParsers Array of TrapParsers from the file having parsers
     *            which needs to be loaded from File/MIB.
     * @param overWriteOption Overwrite the existing parsers.
     */
    public TrapParser[] newTrapParsersList(TrapParser[] baseParsers, TrapParser[] minorParsers,
            String overWriteOption)
    {
        // Stored parsers keep their positions. With overwrite, a loaded parser replaces the stored
        // one of the same name in place; without it, the loaded one is dropped. New names are
        // appended in file order. Example: stored [A, B] and loaded [B', C] give [A, B', C] with
        // overwrite and [A, B, C] without.
        int baseCount = baseParsers.length;
        int minorCount = minorParsers.length;
        Vector parsersVector = new Vector();
        // Names come only from stored parsers, so an index found here is also that parser's
        // position in parsersVector.
        Vector parsernamesVector = new Vector();
        for (int i = 0; i < baseCount; i++)
        {
            TrapParser baseParser = baseParsers[i];
            String baseParserName = baseParser.getTrapParserName();
            parsersVector.addElement(baseParser);
            parsernamesVector.addElement(baseParserName);
        }

        // Any non-null option counts as overwrite; its value is never read.
        if (overWriteOption != null)
        {
            for (int j = 0; j < minorCount; j++)
            {
                TrapParser minorParser = minorParsers[j];
                int index = parsernamesVector.indexOf(minorParser.getTrapParserName());
                if (index > -1)
                    parsersVector.setElementAt(minorParser, index);
                else
                    parsersVector.addElement(minorParser);
            }
        }
        else
        {
            for (int j = 0; j < minorCount; j++)
            {
                TrapParser minorParser = minorParsers[j];
                if (!parsernamesVector.contains(minorParser.getTrapParserName()))
                    parsersVector.addElement(minorParser);
            }
        }
        int totalParsers = parsersVector.size();
        // Null only when both lists are empty; both loaders report it as a load error.
        if (totalParsers == 0)
        {
            return null;
        }
        TrapParser[] mergedParsers = new TrapParser[totalParsers];
        int i = 0;
        for (Enumeration e = parsersVector.elements(); e.hasMoreElements();)
        {
            TrapParser parser = (TrapParser) e.nextElement();
            mergedParsers[i++] = parser;
        }
        return mergedParsers;
    }
    /**
     * This method is used to save the trap parsers to file.
     * 
     * @param fileName Name of the file to which the selected parsers needs to
     *            be saved.
     * @param trapParserNames Name of the parsers which needs to be saved to the
     *            file.
     */

    public Properties saveParsersToFile(String fileName, String[] trapParserNames) throws Exception
    {
    	Properties saveTofile  = new Properties() ; 
        // Repository exceptions propagate to the caller. The result holds exactly one of Success
        // or Failure.
        TrapParser[] trapParserArray = trapAPI.getTrapParsers(trapParserNames);
        if (trapAPI.saveTrapParsersToFile(trapParserArray, fileName))
        {
            String successMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.savetofile.success"), fileName); 
            saveTofile.setProperty("Success",successMsg);
             
        }
        else
        {
            String  failureMsg = MessageFormat.format(NmsUtil.GetString("webclient.fault.trapparser.savetofile.failure"), fileName); 
            saveTofile.setProperty("Failure",failureMsg);       
          }
         return saveTofile;
        }
      	
    }
