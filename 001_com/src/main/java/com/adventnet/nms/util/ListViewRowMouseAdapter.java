/*
 * Turns mouse events on a ListView's table into calls on its handler. A press records the current
 * selection and detects a control-click that deselects the only selected row, and the matching
 * release then just clears the table selection. Otherwise a release routes right-clicks,
 * double-clicks and plain clicks to the handler or the view.
 */
package com.adventnet.nms.util;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListViewRowMouseAdapter extends MouseAdapter 
{
	
	private final ListView listView;
	boolean rowDeSelection;   
	ListViewRowMouseAdapter(ListView listView)
	{
		this.listView = listView; 
		rowDeSelection = false;
	}	


	public void mousePressed(MouseEvent e)
	{
		// selectedRows is filled only when null, so later checks compare against the selection
		// recorded at that press.
		if(listView.selectedRows == null)
			listView.selectedRows = listView.getSelectedRows();

		if(e.isControlDown() && ( listView.selectedRows.length == 1) )
		{

			int row_right = listView.table.rowAtPoint(new Point(e.getX(), e.getY()));

			if(! listView.table.isRowSelected(row_right))
			{
				listView.handler.handleRowDeselection(row_right ); 
				rowDeSelection = true;  
			}	 
		}	
	}

       
	public void mouseReleased ( MouseEvent e )
	{

		if(listView.handler == null) return;

		int row = listView.table.rowAtPoint(new Point(e.getX(), e.getY()));

		if( row == -1) return;

		try
		{
			
			if(rowDeSelection)
			{
				listView.table.clearSelection() ;
				rowDeSelection = false;  
				return;
			}	
			/* ****** for the right click in the row *************** */
			if(e.isMetaDown())
			{
				int row_right = listView.table.rowAtPoint(new Point(e.getX(), e.getY()));

				if(row_right == -1) return;

				boolean newrowrightselect = true;

				// A right-click on a row outside the recorded selection counts as a new selection
				// and goes to handleRowSelection before handleRightClick.
				for(int i = 0; i < listView.selectedRows.length; i++ )
				{ 
					if(row_right == listView.selectedRows[i])
					{
						newrowrightselect = false; 
						break; 
					}
				}

				listView.selectRow(row_right, newrowrightselect); 

				int rowright = listView.getSelectedRow();
				
				if(newrowrightselect) 
					listView.handler.handleRowSelection(rowright );

				listView.handler.handleRightClick(rowright, e.getComponent(), e.getX(), e.getY());

				return;

			}

			if(e.getClickCount() == 2)
			{
				// A double-click acts on the first recorded selected row, and -1 there means
				// nothing was selected.
				if(listView.selectedRows[0] == -1) return;
				listView.handler.handleDoubleClick(listView.selectedRows[0]);
					
			}
			else
			{
				listView.handleSelectionOfRows();  
			}	
		}	

		catch(Exception ex)
		{
		}
	}
}
