package com.adventnet.nms.webclient.components.advancedsearch;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * The base of the advanced search actions. A request without a method
 * parameter shows the search form: unspecified makes the form's state whole,
 * so the page can draw every row (at most MAX_ROWS), whatever the subclass
 * already put in it.
 */
public class AdvancedSearchAction extends DispatchAction
{
    // the most rows a form shows; no page asks for anywhere near this many
    private static final int MAX_ROWS = 100;

    public ActionForward unspecified(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        SearchState state = (SearchState)form;
        int rows = 1;
        try
        {
            rows = Math.min(MAX_ROWS, Math.max(1, Integer.parseInt(state.getRows())));
        }
        catch (Exception e)
        {
            // no rows yet, or not a number: the form starts with one row
        }
        state.setRows(String.valueOf(rows));
        state.setSelectedKeys(fill(state.getSelectedKeys(), rows));
        state.setSelectedConditions(fill(state.getSelectedConditions(), rows));
        state.setCriteriaValues(fill(state.getCriteriaValues(), rows));
        String logicalCondition = state.getLogicalCondition();
        if (logicalCondition == null || logicalCondition.equals(""))
        {
            // AND, as in SearchCriteriaUtil
            state.setLogicalCondition("2");
        }
        return mapping.findForward("searchView");
    }

    /**
     * Returns the values with at least rows entries, the added ones empty.
     */
    private static String[] fill(String[] values, int rows)
    {
        if (values != null && values.length >= rows)
        {
            return values;
        }
        String[] filled = new String[rows];
        for (int i = 0; i < rows; i++)
        {
            filled[i] = (values != null && i < values.length && values[i] != null) ? values[i] : "";
        }
        return filled;
    }
}
