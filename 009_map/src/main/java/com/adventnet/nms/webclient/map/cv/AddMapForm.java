package com.adventnet.nms.webclient.map.cv;

import com.adventnet.nms.webclient.components.advancedsearch.SearchForm;

/**
 * The form bean of the add and modify map pages: the map's properties (name,
 * label, imageName, menuName, ...) and, for a map built from criteria, the
 * advanced search rows. Its properties are declared in struts-config.xml.
 */
public class AddMapForm extends SearchForm
{
}
