package com.adventnet.nms.webclient.components.advancedsearch;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;

import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionFormClass;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;
import org.junit.jupiter.api.Test;

import testsupport.Web;

/**
 * Advanced search: the rows of the search form (key, condition, value) become the criteria of a
 * custom view, and a view's criteria become the rows of the form again, with the keys and types of
 * webclient/common/conf/AdvancedSearch.xml.
 */
class SearchCriteriaUtilTest
{
    private static final String VIEW = "Network Database";

    /** The form as Struts makes it from its form-bean declaration. */
    static SearchForm newForm() throws Exception
    {
        FormBeanConfig config = new FormBeanConfig();
        config.setName("SearchForm");
        config.setType(SearchForm.class.getName());
        config.setDynamic(true);
        for (String name : new String[] {"selectedKeys", "selectedConditions", "criteriaValues"})
        {
            config.addFormPropertyConfig(new FormPropertyConfig(name, "java.lang.String[]", null));
        }
        config.addFormPropertyConfig(new FormPropertyConfig("rows", "java.lang.String", null));
        config.addFormPropertyConfig(new FormPropertyConfig("logicalCondition", "java.lang.String", null));
        return (SearchForm) DynaActionFormClass.createDynaActionFormClass(config).newInstance();
    }

    private static Set<String> rows(SearchState state)
    {
        Set<String> rows = new HashSet<>();
        for (int i = 0; i < Integer.parseInt(state.getRows()); i++)
        {
            rows.add(state.getSelectedKeys()[i] + " " + state.getSelectedConditions()[i] + " " + state.getCriteriaValues()[i]);
        }
        return rows;
    }

    @Test
    void formRowsBecomeCriteriaAndBack() throws Exception
    {
        SearchForm form = newForm();
        ActionMapping mapping = new ActionMapping();
        mapping.setParameter("method");
        mapping.addForwardConfig(new ActionForward("searchView", "/search.jsp", false));
        // a new search page starts with one empty row joined by AND
        new AdvancedSearchAction().execute(mapping, form, Web.request(Web.session(new Hashtable<>()), "/Search.do", null), Web.response());
        assertEquals("1", form.getRows());
        assertArrayEquals(new String[] {""}, form.getSelectedKeys());
        assertEquals("2", form.getLogicalCondition());

        form.setRows("4");
        form.setSelectedKeys(new String[] {"name", "status", "name", "managed"});
        form.setSelectedConditions(new String[] {"contains", "greaterthan", "notequals", "is"});
        form.setCriteriaValues(new String[] {"rtr", "3", "lo", "true"});

        Properties criteria = SearchCriteriaUtil.getInstance().getSearchCriteria("root", VIEW, form);

        assertEquals("*rtr*&&!lo", criteria.get("name"));
        assertEquals("<between> 3 and ", criteria.get("status"));
        assertEquals("true", criteria.get("managed"));

        SearchForm edit = newForm();
        SearchCriteriaUtil.getInstance().setSearchState("root", edit, VIEW, criteria, false);

        assertEquals("4", edit.getRows());
        assertEquals("2", edit.getLogicalCondition());
        assertEquals(Set.of("name contains rtr", "status greaterthan 3", "name notequals lo", "managed equals true"), rows(edit));
    }

    @Test
    void aVeryLargeRowsValueShowsTheFormWithTheMostRows() throws Exception
    {
        SearchForm form = newForm();
        form.setRows("2000000000");
        ActionMapping mapping = new ActionMapping();
        mapping.setParameter("method");
        mapping.addForwardConfig(new ActionForward("searchView", "/search.jsp", false));
        ActionForward shown = new AdvancedSearchAction().execute(mapping, form, Web.request(Web.session(new Hashtable<>()), "/Search.do", null), Web.response());
        assertEquals("searchView", shown.getName());
        assertEquals("100", form.getRows());
        assertEquals(100, form.getSelectedKeys().length);
    }

    @Test
    void restoredCriteriaGiveTheSameCriteriaAgain() throws Exception
    {
        // as TopoCVAction restores a saved view: its criteria become rows, and the rows criteria again
        Properties saved = new Properties();
        saved.put("name", "!*");
        saved.put("managed", "!true");
        saved.put("status", "!*");
        SearchForm edit = newForm();
        SearchCriteriaUtil.getInstance().setSearchState("root", edit, VIEW, saved, true);

        assertEquals(Set.of("name equals ", "managed notequals true", "status equals "), rows(edit));
        assertEquals(saved, SearchCriteriaUtil.getInstance().getSearchCriteria("root", VIEW, edit));
    }

    @Test
    void orJoinsRepeatedKeysWithCommaAndEmptyValueMeansAny() throws Exception
    {
        SearchForm form = newForm();
        form.setRows("3");
        form.setLogicalCondition("1");
        form.setSelectedKeys(new String[] {"type", "type", "name"});
        form.setSelectedConditions(new String[] {"startswith", "endswith", "equals"});
        form.setCriteriaValues(new String[] {"Cisco", "Router", ""});

        Properties criteria = SearchCriteriaUtil.getInstance().getSearchCriteria("root", VIEW, form);

        assertEquals("Cisco*,*Router", criteria.get("type"));
        assertEquals("!*", criteria.get("name"));
        assertThrows(SearchDataRetrievalException.class,
                     () -> SearchCriteriaUtil.getInstance().getSearchCriteria("root", "No Such View", form));
    }
}
