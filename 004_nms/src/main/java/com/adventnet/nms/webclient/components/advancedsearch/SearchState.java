package com.adventnet.nms.webclient.components.advancedsearch;

/**
 * The state of an advanced search form: rows of criteria, each a key, a
 * condition and a value at the same index of the three arrays, the number of
 * rows in use and how the rows are combined ("1" OR, "2" AND).
 */
public interface SearchState
{
    public String[] getSelectedKeys();

    public void setSelectedKeys(String[] selectedKeys);

    public String[] getSelectedConditions();

    public void setSelectedConditions(String[] selectedConditions);

    public String[] getCriteriaValues();

    public void setCriteriaValues(String[] criteriaValues);

    public String getRows();

    public void setRows(String rows);

    public String getLogicalCondition();

    public void setLogicalCondition(String logicalCondition);
}
