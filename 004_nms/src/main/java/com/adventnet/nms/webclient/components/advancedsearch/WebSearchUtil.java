package com.adventnet.nms.webclient.components.advancedsearch;

import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Gives the search keys of each advanced search view, read from
 * webclient/common/conf/AdvancedSearch.xml:
 * <pre>
 * &lt;AdvancedSearch&gt;
 *   &lt;SearchView name="..."&gt;
 *     &lt;SearchKey name="..." type="STRING|NUMBER|BOOLEAN|DATE"/&gt;
 *   &lt;/SearchView&gt;
 * &lt;/AdvancedSearch&gt;
 * </pre>
 * The file is read once; the keys of a view keep the order of the file.
 */
public class WebSearchUtil
{
    private static WebSearchUtil searchUtil = null;

    private Hashtable searchViews = null;

    private WebSearchUtil()
    {
    }

    public static synchronized WebSearchUtil getInstance()
    {
        if (searchUtil == null)
        {
            searchUtil = new WebSearchUtil();
        }
        return searchUtil;
    }

    public SearchData[] getSearchProps(String searchView) throws SearchDataRetrievalException
    {
        SearchData[] data = (SearchData[])getSearchViews().get(searchView == null ? "" : searchView);
        if (data == null)
        {
            throw new SearchDataRetrievalException("No search keys for the view " + searchView);
        }
        return data;
    }

    private synchronized Hashtable getSearchViews() throws SearchDataRetrievalException
    {
        if (searchViews != null)
        {
            return searchViews;
        }
        File file = new File(PureUtils.rootDir + "webclient" + File.separator + "common" + File.separator
                             + "conf" + File.separator + "AdvancedSearch.xml");
        Hashtable views = new Hashtable();
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
            NodeList viewList = root.getElementsByTagName("SearchView");
            for (int i = 0; i < viewList.getLength(); i++)
            {
                Element view = (Element)viewList.item(i);
                NodeList keyList = view.getElementsByTagName("SearchKey");
                SearchData[] data = new SearchData[keyList.getLength()];
                for (int j = 0; j < data.length; j++)
                {
                    Element key = (Element)keyList.item(j);
                    String type = key.getAttribute("type");
                    data[j] = new SearchData(key.getAttribute("name"), type.equals("") ? "STRING" : type.toUpperCase());
                }
                views.put(view.getAttribute("name"), data);
            }
        }
        catch (Exception e)
        {
            throw new SearchDataRetrievalException("Cannot read " + file, e);
        }
        searchViews = views;
        return searchViews;
    }
}
