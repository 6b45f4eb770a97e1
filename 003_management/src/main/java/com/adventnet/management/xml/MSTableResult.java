package com.adventnet.management.xml;

import com.adventnet.management.ManagementServerResultEvent;
import com.adventnet.management.Property;

import java.util.Properties;

/**
 * Puts the rows of a table request (operation type 7) in the form the client reads a table
 * page from: an array whose first element is a Properties object with isEndOfTable,
 * firstRowCntVal, lastRowCntVal and the rows as TableEntry.
 */
public class MSTableResult
{
    private Property property;

    public MSTableResult(Property property)
    {
        this.property = property;
    }

    /**
     * Sets the rows of the event (an Object[][], or an Object[] taken as one row) as the table
     * page that starts at row firstRow.
     */
    public ManagementServerResultEvent setResult(ManagementServerResultEvent event, int firstRow)
    {
        Object result = event.getResult();
        Object[][] rows;
        if (result instanceof Object[][])
        {
            rows = (Object[][])result;
        }
        else if (result instanceof Object[])
        {
            rows = new Object[][] {(Object[])result};
        }
        else
        {
            return event;
        }
        Properties page = new Properties();
        page.put("isEndOfTable", event.isInProgress() ? "0" : "1");
        page.put("firstRowCntVal", Integer.toString(firstRow));
        page.put("lastRowCntVal", Integer.toString(firstRow + rows.length - 1));
        page.put("TableEntry", rows);
        event.setResult(new Object[] {page});
        return event;
    }
}
