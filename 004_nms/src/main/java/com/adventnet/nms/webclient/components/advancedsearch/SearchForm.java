package com.adventnet.nms.webclient.components.advancedsearch;

import org.apache.struts.validator.DynaValidatorForm;

/**
 * The form bean of the advanced search pages. Its properties are declared in
 * struts-config.xml: selectedKeys, selectedConditions and criteriaValues
 * (String[]), rows and logicalCondition (String), and the page's own ones.
 */
public class SearchForm extends DynaValidatorForm implements SearchState
{
    public String[] getSelectedKeys()
    {
        return (String[])get("selectedKeys");
    }

    public void setSelectedKeys(String[] selectedKeys)
    {
        set("selectedKeys", selectedKeys);
    }

    public String[] getSelectedConditions()
    {
        return (String[])get("selectedConditions");
    }

    public void setSelectedConditions(String[] selectedConditions)
    {
        set("selectedConditions", selectedConditions);
    }

    public String[] getCriteriaValues()
    {
        return (String[])get("criteriaValues");
    }

    public void setCriteriaValues(String[] criteriaValues)
    {
        set("criteriaValues", criteriaValues);
    }

    public String getRows()
    {
        return (String)get("rows");
    }

    public void setRows(String rows)
    {
        set("rows", rows);
    }

    public String getLogicalCondition()
    {
        return (String)get("logicalCondition");
    }

    public void setLogicalCondition(String logicalCondition)
    {
        set("logicalCondition", logicalCondition);
    }
}
