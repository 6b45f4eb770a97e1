package com.adventnet.snmp.beans;

import com.adventnet.afp.log.LoggerImpl;
import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.snmp2.SnmpOID;
import com.adventnet.snmp.snmp2.SnmpPDU;
import com.adventnet.snmp.snmp2.SnmpVar;
import com.adventnet.snmp.snmp2.SnmpVarBind;
import java.util.Enumeration;
import java.util.Vector;

public class SnmpTable extends SnmpTarget implements Runnable {

	Vector tableData = new Vector();
	transient volatile Thread thisThread;
	Vector tableListeners = new Vector();
	SnmpOID tableOID = null;
	Vector columnsPolled = null;
	boolean isNotInSubTree = false;
	int holesCount = 0;
	int holes[] = null;
	boolean holesGot = false;
	private String logString = null;
	Vector cnam = null;

	Vector noAccessIndex = new Vector();
	int rowtry = -1;
	boolean hasExternalIndex = false;
	boolean hasAugments= false;
	boolean hasNotAccessibleIndex = false;

	/**
	  * This method gets the next corresponding row to the request.
	*/

	private void doGetNext(SnmpPDU pdu) throws Exception {
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String lstr = null;
		long stime= 0L, etime= 0L;
		if(clientID != 0 && logFlag) {
			lstr = logString + "doGetNext(SnmpPDU) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType) {
				case 2 :
					((LoggerImpl)loggerImpl).out(lstr, 3);
					break;
				case 3 :
					stime = System.currentTimeMillis();
					break;
			}
		}
		isNotInSubTree=false;
		SnmpPDU outPacket=null;
		MibNode item = mibOps.getMibNode(tableOID);
		Vector colList = new Vector();
		if(item != null) {
			colList = item.getTableItems();
		}

		String noIndex[] = getNotAccessibleIndexColumns();
		if(noIndex != null) {
			for(int noInd = 0; noInd < noIndex.length; noInd++) {
				if(colList.contains(noIndex[noInd])) {
					colList.remove(noIndex[noInd]);
				}
			}
		}
		// If the request has one varbind per accessible column, the reference OIDs are rebuilt
		// from the MIB column OIDs. The subtree checks then compare against the column roots, not
		// the caller's OIDs.
		if(pdu.getVariableBindings().size() == colList.size()) {
			outPacket = (SnmpPDU) pdu.copyWithoutVarbinds();
			for(int i = 0; i < colList.size(); i++) {
				outPacket.addNull (mibOps.getSnmpOID((String) colList.elementAt(i)));
			}
		} else {
			outPacket=(SnmpPDU)pdu.copy();
		}

		/**
		 * Here indexLen is calculated, indicates the number of OID components
		 * used for the index.
		 */
		int index_len = 0;
		// The index length comes from the leading index columns and stops at the first non-index
		// column. If there are none, the first varbind sets it.
		for(int j=0;j<outPacket.getVariableBindings().size();j++) {
			SnmpOID tmpoid = outPacket.getVariableBinding(j).getObjectID();
			MibNode node = mibOps.getMibNode(tmpoid);
			if(node.isIndex()){
				SnmpOID soid = tmpoid;
				index_len = soid.toIntArray().length;
			}else {
				break;
			}
		}
		if( index_len == 0 ){
			SnmpOID tmpoid = outPacket.getVariableBinding(0).getObjectID();
			index_len = tmpoid.toIntArray().length;
		}

		boolean headerRecorded=false;
		SnmpVarBind binds[]=null;
		int holesSetCount=0;
		// rowtry is a field and is not reset here, so a later call continues numbering where this
		// one stopped. Inside the body it is the zero-based row number, which starts at 0 when the
		// field is -1.
		while(rowtry++ < MAX_NUM_ROWS)
		{
			// The copy is taken before the request is rebuilt, so that unmatched columns can
			// repeat their previous OID in the next request.
			SnmpPDU copyPdu=(SnmpPDU)pdu.copy();
			SnmpPDU response=getSNMPResponse(pdu);
			if(response == null) {
				break;
			}

			Vector rowData=new Vector();

			if(holes == null)
			{
				// holes is sized from oidList on first use and is then kept across rows and calls.
				holes = new int[oidList.length];
			}
			for(int i = 0; i < pdu.getVariableBindings().size(); i++)
			{
				SnmpOID inOID=response.getVariableBinding(i).getObjectID();
				SnmpOID outOID = outPacket.getVariableBinding(i).getObjectID();
				SnmpOID reqOID= pdu.getVariableBinding(i).getObjectID();
				String restr = reqOID.toString();
				// A varbind counts for this row only if it is still under its column and its OID
				// moved past the request OID. When the command is -96, an unchanged OID is
				// accepted too. Anything else is a hole.
				if(isInSubTree(outOID,inOID) && ( !restr.equals(inOID.toString()) || pdu.getCommand() == -96   ))
				{
					rowData.addElement(response.getVariableBinding(i));
				}
				else
				{
					// Holes are recorded from the first row only, because headerRecorded turns
					// true after it. holesCount therefore describes that first row.
					if(!headerRecorded) {
						if( hasAugments || hasExternalIndex || hasNotAccessibleIndex ){
							// These rows get one varbind per index name prepended (see the row
							// building below), so the hole position is shifted by that count.
							holes[holesSetCount]=i+mibOps.getMibNode(inOID).getParent().getIndexNames().size();
						} else {
							holes[holesSetCount] = i;
						}
						holesSetCount++;
					}

				}
			}
			// An empty row means every column left its subtree, which ends the table walk.
			if(rowData.size() == 0) {
				//this means all the values were out of sub tree.
				break;
			}

			headerRecorded=true;
			binds=new SnmpVarBind[response.getVariableBindings().size()];
			// oidList is replaced by this response's OIDs so the next GETNEXT continues from them.
			oidList = new SnmpOID[ response.getVariableBindings().size() ];

			/*
			 * Get the row identifier. If the index is external (or) augmented (or) there is an index of 'not-accessible'
			 * the GETNEXT request for that variable will return values other than index we need. 
			 * So, in order to get the index components alone, we've to append the index of the current response 
			 * to the column of interest and find whether this value present in the response or not. If so, this may be
			 * the index we are looking for.
			 */
			int index=0;
			int[] objId = ((SnmpVarBind)rowData.elementAt(index)).getObjectID().toIntArray();

			for(int i=1; i< rowData.size(); i++ )
			{
				SnmpOID soid = ((SnmpVarBind)rowData.elementAt(i)).getObjectID();
				int[] tmpobjId = soid.toIntArray();
				if(!mibOps.getMibNode(soid).isIndex()){
					// The index length is recomputed from the first varbind of the row whenever a
					// later column is not an index column.
					index_len = new SnmpOID(objId).toIntArray().length - mibOps.getInstanceString(new SnmpOID(objId)).length() /2;
				}
				objId = compare( objId,tmpobjId, index_len );

			}
			String outImpliedString = mibOps.getInstanceString(new SnmpOID( objId ));

			/* Rebuild the request with the OIDs of this response for the next GETNEXT.
			 */
			pdu.getVariableBindings().removeAllElements();
			Enumeration varBinds=response.getVariableBindings().elements();
			for( int i=0; varBinds.hasMoreElements(); i++ ){
				if( isInSubTree(outPacket.getVariableBinding(i).getObjectID(),response.getVariableBinding(i).getObjectID())) {

					binds[i] = (SnmpVarBind)varBinds.nextElement();
					oidList[i] = binds[i].getObjectID();
					// A non-index varbind whose OID does not end with this row's instance string
					// belongs to a later row. It is blanked, and the old OID is requested again.
					if(!oidList[i].toString().endsWith( outImpliedString )
								&& !mibOps.getMibNode(oidList[i]).isIndex() ) {
						binds[i] = null;
						oidList[i] = copyPdu.getVariableBinding(i).getObjectID();
					}
					pdu.addNull(oidList[i]);
				} else {
					binds[i] = null;
					oidList[i] = copyPdu.getVariableBinding(i).getObjectID();
					varBinds.nextElement();
					pdu.addNull(oidList[i]);
				}
			}


			SnmpVar.createVariable(" ",(byte)4);
			holesGot = true;
			if(isNotInSubTree == true) {
					break;
			}

			if(cnam != null && cnam.size() > 0) {

				int loop = 0;
				while(loop < binds.length) {
					if(binds[loop] != null) {
						break;
					}
					loop++;
				}

				/*
				 * Get the index array for the not-accessible index values.
				 */
				noAccessIndex.addElement(reqHandler.doGetNotAccessibleIndex(cnam , binds[loop],mibOps));
			}

			// A row already stored at this position is replaced and reported with event type 3.
			// Otherwise the row is appended with type 1.
			if( tableData != null && tableData.size() > rowtry ) {
				tableData.removeElementAt( rowtry );
				tableData.insertElementAt( binds , rowtry );
				genTableEvent(new SnmpTableEvent(this,binds,rowtry,rowtry,-1,
														3 ));
			} else {

				if((hasAugments || hasExternalIndex || hasNotAccessibleIndex) && columnsPolled == null ){
					/*
					 * If the index is external. Create an array to hold that external index information as well
					 */
					int loop = 0;
					while(loop < binds.length) {
						if(binds[loop] != null) {
							break;
						}
						loop++;
					}

					SnmpVarBind tmpBinds[];

					SnmpOID objectId = binds[loop].getObjectID();
					MibNode nodeIndex = mibOps.getMibNode(objectId);
					Vector list = nodeIndex.getParent().getIndexNames();


					// The row length is the number of index names plus the number of columns.
					// Index varbinds come first, built from the instance string.
					tmpBinds = new SnmpVarBind[list.size()+binds.length];
					int i = 0;
					for(i=0;i<list.size();i++) {
						SnmpOID lead = mibOps.getSnmpOID((String)list.elementAt(i)+mibOps.getInstanceString(binds[loop].getObjectID()));
						LeafSyntax leaf = mibOps.getLeafSyntax(lead);
						Object rawData[] = reqHandler.getIndexValues( mibOps , binds[loop] );
						tmpBinds[i] = new SnmpVarBind(lead,leaf.createVariable((String)rawData[i]));
					}
					int j = 0;
					while(j < binds.length) {
						tmpBinds[i] = binds[j];
						j++;
						i++;
					}
					tableData.addElement(tmpBinds);
				} else if( columnsPolled != null) {

					int loop = 0;
					while(loop < binds.length) {
						if(binds[loop] != null) {
							break;
						}
						loop++;
					}

					SnmpOID oid = binds[loop].getObjectID();
					MibNode nodeIndex = mibOps.getMibNode(oid);
					Vector list = nodeIndex.getParent().getIndexNames();

					SnmpVarBind tmpBinds[] = new SnmpVarBind[columnsPolled.size()];
					SnmpVarBind tmpv[] = new SnmpVarBind[list.size()];

					int j = 0;
					int i;

					for(i=0;i<list.size();i++) {
						SnmpOID lead = mibOps.getSnmpOID((String)list.elementAt(i)+ mibOps.getInstanceString(binds[loop].getObjectID()));
						LeafSyntax leaf = mibOps.getLeafSyntax(lead);
						Object rawData[] = reqHandler.getIndexValues( mibOps, binds[loop] );
						tmpv[i] = new SnmpVarBind(lead,leaf.createVariable((String)rawData[i]));
					}
					int k = 0;
					// The first columnsPolled.size() - binds.length entries are positions into the
					// index list. For example, with 2 index names, 5 polled entries and 3 binds, 2
					// chosen index varbinds come first, then the 3 columns.
					for(i=0;i<columnsPolled.size()-binds.length;i++) {
						tmpBinds[i] = (SnmpVarBind) tmpv[ ((Integer)columnsPolled.elementAt(i)).intValue() ];
					}
					int z = 0;
					while(z < binds.length) {
						tmpBinds[i] = binds[z];
						i++;
						z++;
					}

					tableData.addElement(tmpBinds);
				} else {
					tableData.addElement(binds);
				}
				genTableEvent( new SnmpTableEvent(this,binds,rowtry,
						rowtry,-1,1));
			} 
		}
		holesCount=holesSetCount;
		if(clientID != 0 && logFlag) {
			switch(logType) {
				case 2 :
					((LoggerImpl)loggerImpl).out(lstr + "Returning", 3);
					break;
				case 3 :
					etime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 1);
					break;
			}
		}
	}


	protected void finalize() throws Throwable {
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String lstr = null;
		long stime = 0L, etime = 0L;
		if(clientID != 0 && logFlag) {
			lstr = logString + "finalize() : ";
			logType = loggerImpl.getLoggingType();
			switch(logType) {
				case 2 :
				((LoggerImpl)loggerImpl).out(lstr, 3);
					break;
				case 3:
					stime = System.currentTimeMillis();
					break;
			}
		}
		// The thread reference is cleared before superclass finalization.
		thisThread = null;
		super.finalize();
		if(clientID != 0 && logFlag) {
			switch(logType) {
				case 2 :
					((LoggerImpl)loggerImpl).out(lstr + "Returning : No response received", 3);
					break;
				case 3 :
					etime = System.currentTimeMillis();
					((LoggerImpl)loggerImpl).out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 3);
					break;
			}
		}
	}


	protected void genTableEvent(SnmpTableEvent te)
	{
		if(logString == null) {
			logString = printStr + " SnmpTable : ";
		}
		String lstr = null;
		long stime = 0L, etime = 0L;
		if(clientID != 0 && logFlag) {
			lstr = logString + "genTableEvent(SnmpTableEvent) : ";
			logType = loggerImpl.getLoggingType();
			switch(logType) {
				case 2 :
					((LoggerImpl)loggerImpl).out(lstr, 2);
					break;
				case 3:
					stime = System.currentTimeMillis();
					break;
			}
		}
		Enumeration el;
		// With no listeners the event is dropped and the method returns early.
		if(tableListeners.size() == 0) {
			if(clientID != 0 && logFlag) {
				switch(logType) {
					case 2 :
						((LoggerImpl)loggerImpl).out(lstr + "No table listeners regiestered : Returning", 2);
						break;
					case 3 :
						etime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 2);
						break;
				}
			}
			return;
		} else {
			el = tableListeners.elements();
			while(el.hasMoreElements()) {
				((SnmpTableListener)el.nextElement()).tableChanged(te);
			}
			if(clientID != 0 && logFlag) {
				switch(logType) {
					case 2 :
						((LoggerImpl)loggerImpl).out(lstr + "Returning", 2);
						break;
					case 3 :
						etime = System.currentTimeMillis();
						((LoggerImpl)loggerImpl).out(lstr + "Total time taken : " + (etime - stime)
																+ " ms", 2);
						break;
				}
			}
		}

	}

}
