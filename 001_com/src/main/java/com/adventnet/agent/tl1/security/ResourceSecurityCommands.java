package com.adventnet.agent.tl1.security;

import com.adventnet.agent.tl1.TL1Agent;
import com.adventnet.agent.tl1.TL1AgentException;
import com.adventnet.agent.tl1.TL1AgentRequestInfo;
import com.adventnet.agent.tl1.TL1AgentResponseInfo;
import com.adventnet.agent.tl1.TL1RequestHandler;
import com.adventnet.tl1.TL1Session;

import java.util.Hashtable;
import java.util.Vector;

/** This class include methods for 
 * Enter Resource Security,
 * Edit		Resource Security,
 * Delete	Resource Security,
 * Retrieve Resource Security
 * 
 */
public class ResourceSecurityCommands implements TL1RequestHandler,SecurityVariables
											
										    {
	private TL1Agent agent=null;
	private SecurityView secView=null;



	public ResourceSecurityCommands(TL1Agent agent) 
	{
		this.agent=agent;
		secView= agent.mainView;
		
	}

	/**
	 * @param reqInfo is request message
	 * No acknowledgement is sent, so it always returns null
	 *
	 * 
	 */

	public String getAck(TL1AgentRequestInfo reqInfo) 
	{
		String ack=null;
		return ack;
	}

	/**
	 * @param reqInfo is request message
	 * It returns response
	 *executes the given command
	 * 
	 */


	public TL1AgentResponseInfo doAction(TL1AgentRequestInfo reqInfo) throws TL1AgentException 
	{
	 
		TL1Agent.tl1Log.trace("Inside doAction() of ResourceSecurityCommands .............");
		
		Vector aid=reqInfo.getAccessId();
		TL1AgentResponseInfo respInfo=null;
		int invalidCount=0;
		Vector rapVec=null;
		Vector resourceVector=null;
		TL1ResourceSecurity resourceSec =null;
		TL1Session sess=null;
		String name=null;

		/**
		 * ENT RESOURCE SECURITY Command
		 * 
		 * Command Name	ENT-RSC-SECU
		 * Access ID 	Mandatory field		Resource Name eg. "/SHELF-1"
		 * Message Payload Block Mandatory field 	RAP List Length Required, eg.,"cgd-crs"
		 * 
		 * 
		 */

		if (reqInfo.getCommandCode().equalsIgnoreCase("ENT-RSC-SECU")) 
		{
			// messagepayload is neither empty nor has extra block
			Vector[] requestValues = reqInfo.getMessagePayload();
			if (requestValues==null)
				throw new TL1AgentException("MPB missing" ,42);
			
			// Up to two blocks are accepted, but any second block is never read.
			if (requestValues.length>2)
				throw new TL1AgentException("Block extra ",41);
			
			if (requestValues.length==0)
				throw new TL1AgentException("Parameter missing",62);
			
			// Only the first element of the first block is read as the RAP list; an empty block or
			// an empty first value is rejected here, before makeVector is called.
			if(requestValues.length>0 && (requestValues[0].size()==0 || (requestValues[0].get(0).toString()).equals("")))
				throw new TL1AgentException("Parameter missing",62);
			
			// building rap list
			rapVec=secView.makeVector(requestValues[0].elementAt(0).toString());

			if(aid != null)
			{			
				sess=reqInfo.getSession();
				// The session must already be in sessionTable; if it is absent, get returns null
				// and toString throws before any permission check is made.
				name=secView.sessionTable.get(sess).toString();
				// validating security

				if (name.equals("root") || secView.commandFlag)
				{
					// splitting the aid into resources
					resourceVector=secView.makeVector(aid.elementAt(0).toString());

					// One AID can name several resources. A bad ID throws from isValidID and stops
					// the loop, while an existing resource only counts as invalid unless it is the
					// only one named.
					for(int i=0;i<resourceVector.size();i++) 
					{
						String resource=resourceVector.elementAt(i).toString();

						//checking whether the resource ID is valid or not
						SecurityUtils.isValidID(resource);

						// checking whether the resource has exist or not
						if(secView.selectResourceSecurity(resource) != null)
						{
							// With a single resource, a duplicate is a hard error (code 49); with
							// several, it only counts toward a partial result.
							if (resourceVector.size()==1)
								throw new TL1AgentException("Already present",49);
							else
								invalidCount++;
						}

						//creating new TL1ResourceSecurity object
						else
						{
							resourceSec=new TL1ResourceSecurity();

							resourceSec.setResource(resource);

							// checking whether rap is valid

							SecurityUtils.isValidPrivilege(rapVec);

							// Every resource created by this command receives the same rapVec
							// instance.
							resourceSec.setRapList(rapVec);

							//adding resource to hashTable
							secView.addIntoResourceTable(resourceSec);

						}
					}

					//writing resources into file
					secView.addIntoResourceFile();

					// For example, naming 3 resources that all exist gives invalidCount 3 and
					// error 169; if only 1 of the 3 exists, the result is PRTL with 2 added.
					if (invalidCount==resourceVector.size())
						throw new TL1AgentException("All the command are invalid",169);

					if (invalidCount>0)
					{
						respInfo=new TL1AgentResponseInfo();
						respInfo.setCompletionCode("PRTL");
						return respInfo;
					}

					else
						return null;
				}
				else
					throw new TL1AgentException(null,null,null);
			}
			else
				throw new TL1AgentException("aid missing",51);	
			
		}

		/**
		 * ED RESOURCE SECURITY Command
		 *            
		 * Command Name	ED-RSC-SECU
		 * Access ID 	Mandatory field		Resource Name eg. "/SHELF-1"
		 * Message Payload Block Mandatory field 	RAP List Length Required, eg.,"cgd-crs"
		 *              
		 */


		else if (reqInfo.getCommandCode().equalsIgnoreCase("ED-RSC-SECU")) 
		{
			
			// messagepayload is neither empty nor has extra block
			Vector[] requestValues = reqInfo.getMessagePayload();
			if (requestValues==null)
				throw new TL1AgentException("MPB missing" ,42);
			
			if (requestValues.length>2)
				throw new TL1AgentException("Block extra ",41);
			
			if (requestValues.length==0)
				throw new TL1AgentException("Parameter missing",62);
			
			if(requestValues.length>0 && (requestValues[0].size()==0 || (requestValues[0].get(0).toString()).equals("")))
				throw new TL1AgentException("Parameter missing",62);
			

			// building Rap list
			
			rapVec=secView.makeVector(requestValues[0].elementAt(0).toString());
			
			if(aid != null)
			{
				sess=reqInfo.getSession();
				name=secView.sessionTable.get(sess).toString();
				// The channel name is used only to tag the ERSP security events below.
				String channelName = sess.getSessionClassifier();
				// validating security
				if (name.equals("root") || secView.commandFlag)
				{
					// splitting the aid into resources
					resourceVector=secView.makeVector(aid.elementAt(0).toString());

					for(int i=0;i<resourceVector.size();i++) 
					{
						String resource=resourceVector.elementAt(i).toString();

						//checking whether the resource ID is valid or not
						SecurityUtils.isValidID(resource);

						//check whether the resource is present in the hashTable

						resourceSec= secView.selectResourceSecurity(resource);

						if(resourceSec == null) 
						{
							if (resourceVector.size()==1)
								throw new TL1AgentException("It is not present",50);
							else
							{
								// An ERSP event is logged as NO for each missing resource, and
								// only in the multi-resource case, because the single-resource
								// case throws first.
								if (secView.logHandler.isEventStoreEnabled("ERSP"))
									secView.logHandler.createSecurityEvents(name,channelName,"ERSP","NO");
								invalidCount++;
							}
						}

						else
						{
							if (secView.logHandler.isEventStoreEnabled("ERSP"))
								secView.logHandler.createSecurityEvents(name,channelName,"ERSP","YES");
	
							// validating rap list length
							SecurityUtils.isValidPrivilege(rapVec);

							// The existing table entry is updated in place, so addIntoResourceFile
							// persists the new RAP list.
							resourceSec.setRapList(rapVec);

						}
					}

					//writing to file when a resource has been modified

					secView.addIntoResourceFile();	

					if (invalidCount==resourceVector.size())
						throw new TL1AgentException("All the command are invalid",169);

					if (invalidCount>0)
					{
						respInfo=new TL1AgentResponseInfo();
						respInfo.setCompletionCode("PRTL");
						return respInfo;
					}

					else
						return null;	
				}
				else
					throw new TL1AgentException(null,null,null);
			}

			else
				throw new TL1AgentException("aid is missing",51);	
			
		}

		/**
		 * DLT RESOURCE SECURITY Command
		 * 
		 * Command Name	DLT-RSC-SECU
		 * Access ID 	Mandatory field		Resource Name eg. "/SHELF-1"
		 * Message Payload Block Null field     
		 * 
		 * 
		 */


		else if (reqInfo.getCommandCode().equalsIgnoreCase("DLT-RSC-SECU")) 
		{
			// messagepayload must be empty
			Vector[] requestValues = reqInfo.getMessagePayload();
			// Delete takes no payload. Any non-empty first block is rejected, but a null payload
			// or an empty array is accepted.
			if (requestValues!=null && requestValues.length>0 && requestValues[0].size()!=0)
				throw new TL1AgentException("Invalid command", 61);

			if(aid!=null)
			{
				sess=reqInfo.getSession();
				name=secView.sessionTable.get(sess).toString();
				// validating security
				if (name.equals("root") || secView.commandFlag)
				{ 
					// splitting the aid into resources
					resourceVector=secView.makeVector(aid.elementAt(0).toString());

					// Resource IDs are not validated here, so an ID that is not in the table
					// simply counts as not present.
					for(int i=0;i<resourceVector.size();i++) 
					{
						String resource=resourceVector.elementAt(i).toString();

						//check whether the resource is present in the hashTable

						resourceSec= secView.selectResourceSecurity(resource);
						if(resourceSec==null) 
						{
							if (resourceVector.size()==1)
								throw new TL1AgentException("Not present",50);
							else
								invalidCount++;
						}

						else
							secView.removeFromResourceTable(resource);
					}

					//writing into file
					secView.addIntoResourceFile();

					if (invalidCount==resourceVector.size())
						throw new TL1AgentException("All the command are invalid",169);	

					if (invalidCount>0)
					{
						respInfo=new TL1AgentResponseInfo();
						respInfo.setCompletionCode("PRTL");
						return respInfo;
					}
					else
						return null;
				}
				else
					throw new TL1AgentException(null,null,null);
			}
			else
				throw new TL1AgentException("aid is missing",51);	

			
		}

		/**RETRIEVE RESOURCE SECURITY Command
		 * 
		 * Command Name	RTRV-RSC-SECU
		 * Access ID 	Mandatory field		Resource Name eg. "/SHELF-1"
		 * Message Payload Block Null field      
		 *                                    
		 */


		else if (reqInfo.getCommandCode().equalsIgnoreCase("RTRV-RSC-SECU")) 
		{
			// messagepayload must be empty
			Vector[] requestValues = reqInfo.getMessagePayload();
			Hashtable[] respLines=null;
			String responseKeys[] = {"aid","rap"};
			boolean nameEqualsValue[] = {false,false};
			String respDelimiters[]={":"};
			String[] lineTypes=null;
			Vector matches=new Vector();

			if (requestValues!=null && requestValues.length>0 && requestValues[0].size()!=0)
				throw new TL1AgentException("Invalid command", 61);


			if(aid != null)
			{
				sess=reqInfo.getSession();
				name=secView.sessionTable.get(sess).toString();

				// validating security
				if (name.equals("root") || secView.commandFlag)
				{

					// splitting the aid into resources

					resourceVector=secView.makeVector(aid.elementAt(0).toString());

					for(int i=0;i<resourceVector.size();i++) 
					{
						String resource=resourceVector.elementAt(i).toString();

						//check whether the resource is present in the hashTable

						resourceSec= secView.selectResourceSecurity(resource);

						// A missing resource never throws on its own, even when it is the only one
						// named; it throws 169 only because every resource named is then invalid.
						if(resourceSec==null)
							invalidCount++;

						else
							matches.add(resourceSec);


					}

					if (invalidCount==resourceVector.size())
						throw new TL1AgentException("All the commands are invalid",169);
					// Only the resources that were found produce lines, so a PRTL response lists
					// just the existing ones.
					respLines=makeResponseLines(matches);

					lineTypes=new String[matches.size()];
					// One line type per response line; its length must match respLines.
					for(int k=0;k<matches.size();k++)
						lineTypes[k]="Quoted";


					respInfo=new TL1AgentResponseInfo();
					respInfo.setResponseLineTypes(lineTypes);
					respInfo.setResponseKeys(responseKeys);
					respInfo.setResponseLines(respLines);
					respInfo.setNameEqualsValue(nameEqualsValue);
					respInfo.setResponseDelimiters(respDelimiters);

					if (invalidCount>0)
						respInfo.setCompletionCode("PRTL");
					else
						respInfo.setCompletionCode("RTRV");
				}
				else
					throw new TL1AgentException(null,null,null);
			}
			else
				throw new TL1AgentException("Aid is missing",51);
			
			
		}
		else
			throw new TL1AgentException("Invalid command",44);
		// Only the RTRV branch reaches this point; every other branch returns or throws earlier.
		return respInfo;
	}

	/**
	 * Builds one response line with aid and rap list per resource
	 * @param vec 
	 * @return Hashtable[]
	 * 
	 */



	private Hashtable[] makeResponseLines(Vector vec)
	{
		String[] responseKeys={"aid","rap"};
		TL1ResourceSecurity security=null;

		// Each line maps "aid" to the resource name and "rap" to the RAP list joined by
		// makeString, matching responseKeys in doAction.
		Hashtable[] responseLines=new Hashtable[vec.size()];
		String[][] responseValues=new String[vec.size()][];

		for(int i=0;i<vec.size();i++)
		{
			security=(TL1ResourceSecurity)vec.elementAt(i);
			responseValues[i]=new String[]{security.getResource(),secView.makeString(security.getRapList())};
		}

		for(int j=0;j<vec.size();j++)
		{
			responseLines[j]=new Hashtable();
			for(int k=0;k<responseKeys.length;k++)
				responseLines[j].put(responseKeys[k],responseValues[j][k]);
		}
		return responseLines;
	}

}
