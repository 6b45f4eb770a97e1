/*
 * Handles the ENT, ED, DLT and RTRV-CMD-SECU requests against the agent's shared SecurityView.
 * doAction branches on the command code and splits the first access-ID element into command names.
 * It checks each name by parsing it as an empty TL1 message with the inner CommandParser. A
 * failing name counts as invalid, though a single-name request rethrows most failures. ENT, ED and
 * DLT then persist the table with addIntoCommandFile, and every branch ends with an error when all
 * names were invalid, PRTL when some were, or a plain result otherwise.
 */
package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentException;
import com.adventnet.agent.tl1.TL1AgentRequestInfo;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.agent.tl1.TL1RequestHandler;
import com.adventnet.tl1.TL1API;
import com.adventnet.tl1.TL1Session;
import com.adventnet.tl1.parser.TL1Parser;
import com.adventnet.tl1.parser.TL1ParserException;

import java.util.Hashtable;
import java.util.Vector;

public class CommandSecurityCommands implements TL1RequestHandler
{
	private TL1Agent agent=null;
	private SecurityView secView=null;

	public CommandSecurityCommands (TL1Agent agent)
	{
		this.agent=agent;
		secView=agent.mainView;
	}

	/**
	 * Returns null for every request.
	 */
	public String getAck(TL1AgentRequestInfo reqInfo)
	{
		String ack=null;
		return ack;
	}

	/**
	 * In the ENT, ED and DLT branches a null return means every named command succeeded; a
	 * response object comes back only for partial success or retrieval.
	 */
	public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo)
	throws TL1AgentException
	{

		TL1Agent.tl1Log.trace("Inside doAction() of CommandSecurityCommands ..........");
		Vector aid=reqInfo.getAccessId();
		CommandParser comParser=new CommandParser();
		TL1AgentResponseInfo respInfo=null;
		int invalidCommands=0;
		Vector capVec=null;
		Vector commandVector=null;
		TL1CommandSecurity commSec=null;

		if(reqInfo.getCommandCode().equalsIgnoreCase("ENT-CMD-SECU"))
		{
			Vector[] requestValues=reqInfo.getMessagePayload();

			// Shared payload rules: no payload (42), more than two blocks (41), no blocks, or an
			// empty first item (62) all fail before any command is touched.
			if(requestValues==null)
			{
				throw new TL1AgentException("MPB missing", 42);
			}
			if(requestValues.length>2)
			{
				throw new TL1AgentException("Block extra " ,41);
			}
			if(requestValues.length==0)
			{
				throw new TL1AgentException("Parameter missing",62);
			}
			if(requestValues.length>0)
			{
				if(requestValues[0].size()==0||(requestValues[0].get(0)).toString().equals(""))
					throw new TL1AgentException("Parameter missing",62);
			}
			// Capabilities come only from the first item of the first block; a second block, if
			// present, is not read.
			capVec=SecurityView.makeVector(requestValues[0].elementAt(0).toString());

			if(aid!=null)
			{
				// Only the first access-ID element is used, and it may name several commands.
				commandVector=SecurityView.makeVector(aid.elementAt(0).toString());
				for(int i=0;i<commandVector.size();i++)
				{
					try
					{
						String command= commandVector.elementAt(i).toString();
						// Wraps the name as a bare message, e.g. "RTRV-HDR" becomes
						// "RTRV-HDR:::::;", so the parser checks only the command code.
						String buildString = new StringBuffer().append(command).append(":").append(":").append(":").append(":").append(":").append(";").toString();
						comParser.parseCommand(buildString);
						SecurityUtils.isValidCommand(command);
						commSec=secView.selectCommandSecurity(command);
						if(commSec!=null)
						{
							// An existing entry fails with code 49 only when it is the sole
							// command; in a list it just counts as invalid.
							if(commandVector.size()==1)
								throw new TL1AgentException("The command already exists ", 49);
							invalidCommands++;
						}
						else
						{
							commSec=new TL1CommandSecurity();
							commSec.setCommand(command);
							commSec.setCap(capVec);
							// The privilege check runs before addIntoCommandTable, so an invalid
							// capability list throws and the new entry is never added.
							SecurityUtils.isValidPrivilege(capVec);
							secView.addIntoCommandTable(commSec);
						}

					}
					catch(TL1AgentException age)
					{
						if(commandVector.size()==1)
							throw age;
						invalidCommands++;
					}
					catch(Exception e)
					{
						// Parser rejections count as invalid; other exceptions are only logged and
						// not counted, so they cannot trigger the all-invalid error.
						if(e instanceof TL1ParserException)
							invalidCommands++;
						else
							TL1Agent.tl1Log.error("Error occured ",e);
					}
				}
				secView.addIntoCommandFile();
				// Example: three names with one duplicate give invalidCommands 1 and a PRTL
				// response; three duplicates give 3 and code 47.
				if(invalidCommands==commandVector.size())
					throw new TL1AgentException("All the command are invalid",47);
				if(invalidCommands>0)
				{
					respInfo=new TL1AgentResponseInfo();
					respInfo.setCompletionCode("PRTL");
					return respInfo;
				}
				else
					return null;
			}
			else
			{
				throw new TL1AgentException("aid missing",51);
			}
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("ED-CMD-SECU"))
		{
			Vector[] requestValues=reqInfo.getMessagePayload();
			if(requestValues==null)
			{
				throw new TL1AgentException("MPB missing",42);
			}
			if(requestValues.length>2)
			{
				throw new TL1AgentException("Block extra ",41);
			}
			if(requestValues.length==0)
			{
				throw new TL1AgentException("Parameter missing",62);
			}
			if(requestValues.length>0)
			{
				if(requestValues[0].size()==0||(requestValues[0].get(0)).toString().equals(""))
					throw new TL1AgentException("Parameter missing",62);
			}
			capVec=SecurityView.makeVector(requestValues[0].elementAt(0).toString());

			if(aid!=null)
			{
				commandVector=SecurityView.makeVector(aid.elementAt(0).toString());
				for(int i=0;i<commandVector.size();i++)
				{
					try
					{
						String command=commandVector.elementAt(i).toString();
						String buildString = new StringBuffer().append(command).append(":").append(":").append(":").append(":").append(":").append(";").toString();
						comParser.parseCommand(buildString);

						commSec=secView.selectCommandSecurity(command);
						if(commSec==null)
						{
							if(commandVector.size()==1)
								throw new TL1AgentException("The command is not there ", 50);
							invalidCommands++;
						}
						else
						{
							// Checked before setCap, so an invalid capability list throws and
							// leaves the existing capabilities unchanged.
							SecurityUtils.isValidPrivilege(capVec);
							commSec.setCap(capVec);
						}
					}
					catch(TL1AgentException e)
					{
						if(commandVector.size()==1)
						{
							throw e;
						}
						invalidCommands++;
					}
					catch(Exception e)
					{
						if(e instanceof TL1ParserException)
							invalidCommands++;
						else
							TL1Agent.tl1Log.error("Error occured",e);
					}
				}
				secView.addIntoCommandFile();
				if(invalidCommands==commandVector.size())
					throw new TL1AgentException("All the command are invalid",47);
				if(invalidCommands>0)
				{
					respInfo=new TL1AgentResponseInfo();
					respInfo.setCompletionCode("PRTL");
					return respInfo;
				}
				else
					return null;
			}
			else
				throw new TL1AgentException("aid is missing",51);
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("DLT-CMD-SECU"))
		{
			Vector[] requestValues=reqInfo.getMessagePayload();
			// DLT takes no parameters: any non-empty first payload block is rejected with code 61.
			if(requestValues!=null&&requestValues.length>0&&requestValues[0].size()!=0)
				throw new TL1AgentException("Invalid command",61);
			if(aid!=null)
			{
				commandVector=SecurityView.makeVector(aid.elementAt(0).toString());
				for(int i=0;i<commandVector.size();i++)
				{
					String command=commandVector.elementAt(i).toString();
					String buildString = new StringBuffer().append(command).append(":").append(":").append(":").append(":").append(":").append(";").toString();
					try
					{
						comParser.parseCommand(buildString);
					}
					catch(Exception e)
					{
						// Parser rejections skip the lookup via continue; any other exception is
						// logged and the lookup still runs for that name.
						if(e instanceof TL1ParserException)
						{
							invalidCommands++;
							continue;
						}
						else
							TL1Agent.tl1Log.error("Error occured",e);
					}

					commSec=secView.selectCommandSecurity(command);
					if(commSec==null)
					{
						if(commandVector.size()==1)
							throw new TL1AgentException("No such command",50);
						invalidCommands++;
					}
					else
					{
						secView.removeFromCommandTable(command);
					}
				}
				secView.addIntoCommandFile();
				// The all-invalid code here is 169, not the 47 used by ENT and ED.
				if(invalidCommands==commandVector.size())
					throw new TL1AgentException("All the command are invalid",169);
				if(invalidCommands>0)
				{
					respInfo=new TL1AgentResponseInfo();
					respInfo.setCompletionCode("PRTL");
					return respInfo;
				}
				else
					return null;
			}
			else
				throw new TL1AgentException("aid is missing",51);
		}
		else if(reqInfo.getCommandCode().equalsIgnoreCase("RTRV-CMD-SECU"))
		{
			Vector[] requestValues=reqInfo.getMessagePayload();
			Hashtable[] respLines=null;
			String[] responseKeys={"aid","cap"};
			boolean[] nameEqualsValue={false,false};
			String respDelimiters[]={":"};
			String lineTypes[]=null;
			Vector matches=new Vector();

			if(requestValues!=null&&requestValues.length>0&&requestValues[0].size()!=0)
				throw new TL1AgentException("Invalid command",61);

			if(aid!=null)
			{
				commandVector=SecurityView.makeVector(aid.elementAt(0).toString());
				for(int i=0;i<commandVector.size();i++)
				{
					try
					{
						String command=commandVector.elementAt(i).toString();
						String buildString = new StringBuffer().append(command).append(":").append(":").append(":").append(":").append(":").append(";").toString();
						comParser.parseCommand(buildString);
						commSec=secView.selectCommandSecurity(command);
						// A missing entry is counted, never thrown, even for one name; one unknown
						// name makes the count equal the size, so error 169 follows.
						if(commSec==null)
							invalidCommands++;
						else
						{
							matches.add(commSec);
						}
					}
					catch(Exception e)
					{
						if(e instanceof TL1ParserException)
							invalidCommands++;
						else
							TL1Agent.tl1Log.error("Error occured ",e);
					}
				}

				if(invalidCommands==commandVector.size())
					throw new TL1AgentException("All the commands are invalid",169);
				// Only found entries become response lines, each typed Quoted, so a PRTL response
				// lists just the matches.
				respLines=makeResponseLines(matches);
				lineTypes=new String[matches.size()];
				for(int k=0;k<matches.size();k++)
				{
					lineTypes[k]="Quoted";
				}


				respInfo=new TL1AgentResponseInfo();
				respInfo.setResponseLineTypes(lineTypes);
				respInfo.setResponseKeys(responseKeys);
				respInfo.setResponseLines(respLines);
				respInfo.setNameEqualsValue(nameEqualsValue);
				respInfo.setResponseDelimiters(respDelimiters);

				// Retrieval always returns a response object: PRTL if any name was invalid,
				// otherwise RTRV.
				if(invalidCommands>0)
					respInfo.setCompletionCode("PRTL");
				else
					respInfo.setCompletionCode("RTRV");
				return respInfo;
			}
			else
				throw new TL1AgentException("Aid is missing",51);
		}
		else
			throw new TL1AgentException("Invalid command",44);
	}

	/**
	 * Builds one Hashtable per entry, mapping "aid" to the command name and "cap" to the
	 * capabilities joined by SecurityView.makeString; an empty vector gives an empty array, and
	 * the keys match responseKeys in the RTRV branch.
	 */
	private Hashtable[] makeResponseLines(Vector vec)
	{
		String[] responseKeys={"aid","cap"};
		Hashtable[] responseLines=new Hashtable[vec.size()];
		String[][] responseValues=new String[vec.size()][];
		for(int i=0; i<vec.size();i++)
		{
			TL1CommandSecurity security=(TL1CommandSecurity) vec.elementAt(i);
			responseValues[i]= new String[]{ security.getCommand(), SecurityView.makeString(security.getCap()) };
		}

		for(int j=0; j<vec.size();j++)
		{
			responseLines[j]=new Hashtable();
			for(int k=0; k<responseKeys.length; k++)
			{
				responseLines[j].put(responseKeys[k],responseValues[j][k]);
			}
		}
		return responseLines;
	}

	/**
	 * Each instance makes its own TL1API and session just to reach a parser; parseCommand discards
	 * the built message and is used only for the exceptions it throws.
	 */
	class CommandParser
	{
		private TL1Parser parser=null;

		CommandParser()
		{
			TL1API api=new TL1API();
			TL1Session sess=new TL1Session(api);
			parser=sess.getParser();
		}
		void parseCommand(String command)throws Exception
		{
			parser.createTL1Message(command);
		}
	}
}
