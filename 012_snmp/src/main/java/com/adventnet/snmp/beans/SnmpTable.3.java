package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Retrieves a table and stores it in to a vector of SNMP Varbinds.
 * @see com.adventnet.snmp.beans.SnmpTableEvent
 */

public class SnmpTable extends SnmpTarget implements Runnable
{
	/**
	 * The table with the variable bindings from the host's response pdu
	 */
	Vector tableData = new Vector(); //to store the resulting response in

        SnmpOID  tableOID       = null;
	
	Vector columnsPolled = null;  //to store the columns polles
	Vector colOIDs       = null;
	boolean isNotInSubTree = false;
	int holesCount 		 = 0;
	int[]  holes 	         = null;
	private String logString   = null;
	Vector cnam 		= null;
	Vector noAccessIndex 	= new Vector();
	int rowtry				= -1;
	boolean hasExternalIndex = false;
	boolean hasAugments		= false;
	boolean hasNotAccessibleIndex = false; 
	SnmpOID parentTableOID	= null;
	/**
	 * Polls the agent using getbulk
	 */
	private void doGetBulk( SnmpPDU pdu ) throws Exception 
	{ 
		if(logString == null)
			logString = ((((SnmpServer)this).printStr)+" SnmpTable : ");
		String logMessage = null;
		long startTime = 0 ;
		long endTime   = 0 ;
		
		if(((SnmpServer)this).clientID != 0)
		{
			if((((SnmpServer)this).logFlag))
			{	
				logMessage   = logString+"doGetBulk(SnmpPDU) : ";
				
				((SnmpServer)this).logType = ((SnmpServer)this).loggerImpl.getLoggingType();
				switch (((SnmpServer)this).logType)
				{
				case 2:
					((LoggerImpl)((SnmpServer)this).loggerImpl).out(logMessage, 3);
					break;
				case 3:
					startTime = System.currentTimeMillis();
					break;
				default:
					break;
				}	
			}
		}
		
		
		// GETBULK request
		pdu.setCommand((byte)-91);
		SnmpPDU tmpPdu = pdu.copy();
		
		// For GETBULK the error-index field carries max-repetitions, so this caps each request at
		// MAX_NUM_ROWS rows.
		if(((SnmpServer)this).MAX_NUM_ROWS < getMaxRepetitions())
			pdu.setErrindex(((SnmpServer)this).MAX_NUM_ROWS);
		
		int rowUpdate = 0;
		Vector allInst = new Vector();
		int hole = 0;
		int rowCount = 0;
		// rowtry is the index where the next row is stored. The post-increment here and the
		// decrement at the end of each pass cancel, so with MAX_NUM_ROWS 50 the loop stops once
		// rows 0..49 exist.
		while(rowtry++ < (((SnmpServer)this).MAX_NUM_ROWS - 1))
		{
			isNotInSubTree = false;
			rowCount++;
			SnmpPDU  polledPdu = null;
			polledPdu = ((SnmpServer)this).getSNMPResponse( pdu );
			if(polledPdu == null) break;
			
			Hashtable instances = new Hashtable();
			Vector allNewInstances = new Vector();
			SnmpVarBind[] tmp=null;
			if(holes==null)
				holes = new int[((SnmpServer)this).oidList.length];
			
			// Holes are found only from the first response. A column whose first answer already
			// lies outside the requested OID has no instances, and its index is recorded.
			if ( rowUpdate == 0 )
			{
				for( int varBind=0; varBind<pdu.getVariableBindings().size(); varBind++ )
					if(!isInSubTree(tmpPdu.getVariableBinding( varBind).getObjectID(), polledPdu.getVariableBinding( varBind).getObjectID()))
						holes[hole++] = varBind;
			}	
			rowUpdate = 1;
			
			// The parent node of the first non-index requested column is used to accept answers at
			// line 125.
			if(tableOID == null)
			{
				for ( int var = 0; var < tmpPdu.getVariableBindings().size(); var++ )
				{
					SnmpOID polledOID = tmpPdu.getVariableBinding( var).getObjectID();
					if( !(((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex()))
					{
						MibNode parent = ((SnmpServer)this).mibOps.getMibNode(tmpPdu.getVariableBinding( var).getObjectID());
						tableOID = new SnmpOID(parent.getParent().getOID());
						break;
					}		
				}		
			}
			
			for( int varBind=0; varBind<polledPdu.getVariableBindings().size(); varBind++ )
			{
				SnmpOID polledOID  = polledPdu.getVariableBinding( varBind).getObjectID();
    			if ((((SnmpServer)this).mibOps.getMibNode(polledOID) != null) && (isInSubTree (tableOID,polledOID) || ((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex()
					|| (parentTableOID != null && (isInSubTree(parentTableOID,polledOID) || ((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex())))) 
				{
					String instance = ((SnmpServer)this).mibOps.getInstanceString(polledPdu.getVariableBinding( varBind).getObjectID());

					// Each instance is counted once across all requests, and index columns never
					// start a row.
					if (!allNewInstances.contains(instance) && !allInst.contains(instance) && !((SnmpServer)this).mibOps.getMibNode(polledOID).isIndex())
					{
						allNewInstances.add(instance);
					}

					if (polledPdu.getVariableBinding( varBind).getErrindex() == 0 ) 
						instances.put(polledPdu.getVariableBinding( varBind),instance);
				} 	
			}

			// This sorts the new instances in ascending OID order by swapping whenever the later
			// one compares smaller.
			for (int i=0; i < allNewInstances.size()-1; i++)
			{
				for(int j=i ; j <= allNewInstances.size()-1; j++)
				{
					String instance1 = (String)allNewInstances.elementAt(i);
					int[] insIds1 = (new SnmpOID(instance1)).toIntArray();
					String instance2 = (String)allNewInstances.elementAt(j);
					int[] smallId = compare(insIds1,(new SnmpOID(instance2)).toIntArray(),0);
					SnmpOID smallOid = new SnmpOID(smallId);
					if (smallOid.toString().equals(instance2))
					{
						allNewInstances.remove(j);
						allNewInstances.add(j,instance1);
						allNewInstances.remove(i);
						allNewInstances.add(i,instance2);
					}
				}
			}

			// Only max-repetitions rows are kept per response. Dropped instances are asked for
			// again, because oidList advances only over rows that were kept.
			if (allNewInstances.size() > pdu.getMaxRepetitions())
			{
				int max_repeat = pdu.getMaxRepetitions();
				while (max_repeat < allNewInstances.size())
					allNewInstances.remove(max_repeat);
			}

			for (int count = 0; count < allNewInstances.size() ; count++ )
				allInst.addElement(allNewInstances.elementAt(count));

			for( int j=0; j<allNewInstances.size(); j++) { 
				String instance = (String)allNewInstances.elementAt(j);
				Vector currentRow = new Vector();
				Enumeration allVars = instances.keys();
				while (allVars.hasMoreElements())
				{ 
					SnmpVarBind var = (SnmpVarBind)allVars.nextElement();
					if ((var.getObjectID().toString()).endsWith(instance))
						currentRow.addElement(var);
				}

				SnmpVarBind[] newRow = new SnmpVarBind[((SnmpServer)this).oidList.length];
				for( int k=0; k<((SnmpServer)this).oidList.length; k++ )
				{ 
					for ( int l=0 ; l<currentRow.size() ; l++) 
					{ 
						// A varbind fills column k when it lies under the k-th originally
						// requested column.
						if(isInSubTree(tmpPdu.getVariableBinding(k).getObjectID(), ((SnmpVarBind)currentRow.elementAt(l)).getObjectID()))
						{
							newRow[k] = (SnmpVarBind)(currentRow.elementAt(l));
							((SnmpServer)this).oidList[k] = (newRow[k]).getObjectID();
							break;
						}
					}
				}
				int sVBNum = allNewInstances.size();
				SnmpVar endVar = SnmpVar.createVariable(" ",(byte)4);

				// Once the last column has left its subtree, the table end is reached. The row
				// loop stops, and isNotInSubTree ends the outer loop after the next request is
				// built.
				if (newRow[((SnmpServer)this).oidList.length-1]!= null)
				{
					if (!isInSubTree((int[])colOIDs.elementAt(((SnmpServer)this).oidList.length-1), newRow[((SnmpServer)this).oidList.length-1].getObjectID()))
					{
						isNotInSubTree = true;
						break;
					}
				}
				if (cnam != null && cnam.size() > 0)
				{	
					int fnb = 0;
					while(newRow[fnb]==null)
					{
						fnb++;
					}
					noAccessIndex.addElement(((SnmpServer)this).reqHandler.doGetNotAccessibleIndex(cnam,newRow[fnb],((SnmpServer)this).mibOps));
				}
				// A row already at this position is replaced and sent with event type 3. New rows
				// are appended with type 1.
				if (tableData !=null && tableData.size() > rowtry)		
				{
					tableData.removeElementAt(rowtry);
					tableData.insertElementAt(newRow,rowtry);
					SnmpTableEvent event = new SnmpTableEvent ((Object)this,newRow,rowtry,rowtry,-1,3);
					genTableEvent(event);
				}
				else
				{
					// The index values are prepended ahead of the columns. With 2 index names and
					// 3 columns, finalRow holds 5 varbinds.
					if ((hasAugments || hasExternalIndex || hasNotAccessibleIndex) && columnsPolled==null) 
					{
						int v1 = 0;
						while(newRow[v1]==null)
							v1++;
						SnmpOID smOID = newRow[v1].getObjectID();
						
						Vector dName    = ((SnmpServer)this).mibOps.getMibNode(smOID).getParent().getIndexNames();
						SnmpVarBind[] finalRow = new SnmpVarBind[dName.size()+newRow.length];
						int mSize = 0;
						int didx = 0;
						while(didx < dName.size())
						{						
							SnmpOID sOid 		  = ((SnmpServer)this).mibOps.getSnmpOID((String)dName.elementAt(didx)+((SnmpServer)this).mibOps.getInstanceString(newRow[v1].getObjectID()));
							LeafSyntax leaf       = ((SnmpServer)this).mibOps.getLeafSyntax(sOid);
							Object[] ret          = ((SnmpServer)this).reqHandler.getIndexValues(((SnmpServer)this).mibOps,newRow[v1]);
							finalRow[didx]     = new SnmpVarBind(sOid,leaf.createVariable((String)ret[didx])); 
							didx++;
						}
						int tmpIdx = 0;
						while(tmpIdx < newRow.length)
							finalRow[didx++] = newRow[tmpIdx++];

						tableData.addElement(finalRow);
						SnmpVarBind[] finalRows3 = (SnmpVarBind[])tableData.elementAt(0);
					}	

					else if(columnsPolled!=null)
					{
						int v1 = 0;
						while(newRow[v1]==null)
							v1++;
						SnmpOID smOID = newRow[v1].getObjectID();
						Vector dName    = ((SnmpServer)this).mibOps.getMibNode(smOID).getParent().getIndexNames();
						SnmpVarBind[] finalRow = new SnmpVarBind[columnsPolled.size()];
						SnmpVarBind[] tmpRow = new SnmpVarBind[dName.size()];
						int mSize = 0;
						int didx = 0;
						while(didx < dName.size())
						{						
							SnmpOID sOid = ((SnmpServer)this).mibOps.getSnmpOID((String)dName.elementAt(didx)+((SnmpServer)this).mibOps.getInstanceString(newRow[v1].getObjectID()));
							LeafSyntax leaf            = ((SnmpServer)this).mibOps.getLeafSyntax(sOid);  
							Object[] ret         = ((SnmpServer)this).reqHandler.getIndexValues(((SnmpServer)this).mibOps,newRow[v1]);
							tmpRow[didx]         = new SnmpVarBind(sOid,leaf.createVariable((String)ret[didx])); 
							didx++;
						}
						int tmpIdx = 0;
						// The leading columnsPolled entries are positions into tmpRow. With 4
						// entries and 3 columns, one index value comes before the 3 columns.
						while(tmpIdx < columnsPolled.size()-newRow.length)
						{
							finalRow[tmpIdx] = tmpRow[((Integer)columnsPolled.elementAt(tmpIdx)).intValue()];
							tmpIdx++;
						}
						int rowIdx = 0;
						while(rowIdx < newRow.length)
							finalRow[tmpIdx++] = newRow[rowIdx++];
						tableData.addElement(finalRow);
					}
					else
						tableData.addElement(newRow);
					// The event carries newRow, not the finalRow that was stored.
					SnmpTableEvent event = new SnmpTableEvent ((Object)this,newRow,rowtry,rowtry,-1,1);
					genTableEvent(event);
				}	
				++rowtry;
			} // end for allNewInstances.size
			pdu.getVariableBindings().removeAllElements();
			// Walking back from the newest row fills columns absent from the latest response with
			// their last seen OID. Row 0 is never consulted.
			for(int k=tableData.size()-1;k>0;k--)
			{			
				tmp = (SnmpVarBind[])tableData.elementAt(k);
				int counter=0;
				for (int n = 0 ; n < ((SnmpServer)this).oidList.length ; n++)
				{
					if ((tmp[n]!= null) && (((SnmpServer)this).oidList[n] == null))
						((SnmpServer)this).oidList[n] = tmp[n].getObjectID();
				}	
				for(int i=0 ; i < ((SnmpServer)this).oidList.length ; i++)
				{
					if(((SnmpServer)this).oidList[i]==null)
						counter=1;
				}
				if(counter==0)
					break;
			}
			// A short response ends polling. With max-repetitions 10, two requests and only 17
			// rows, the table is taken as complete.
			if(tableData.size() < rowCount * pdu.getMaxRepetitions())
				isNotInSubTree = true;

			// The next request is rebuilt before the break, so pdu always ends holding the
			// continuation OIDs.
			for( int k=0; k<((SnmpServer)this).oidList.length; ++k )
				pdu.addNull( ((SnmpServer)this).oidList[k] ); 
			if ( isNotInSubTree )
				break;
			--rowtry;
		} // end while

		holesCount = hole;
		
		if(((SnmpServer)this).clientID != 0)
		{
			if((((SnmpServer)this).logFlag))
			{	
				switch (((SnmpServer)this).logType)
				{
				case 2:
					((LoggerImpl)((SnmpServer)this).loggerImpl).out(logMessage+"Returning", 3);
					break;
				case 3:
					endTime = System.currentTimeMillis();
					((LoggerImpl)((SnmpServer)this).loggerImpl).out(logMessage+"Total time taken : "+(endTime - startTime)+" ms", 1);
					break;
				default:
					break;
				}
			}
		}	
	}//end getbulk
	
}
