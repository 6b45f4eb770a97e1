package com.adventnet.management.client.xml;

/**
 * A page of a table result: its rows and their numbers; isEndOfTable is 1 on the last page.
 */
public class MCTableResult
{
    public int isEndOfTable;
    public int firstRowCntVal;
    public int lastRowCntVal;
    public Object[][] rowArray;
}
