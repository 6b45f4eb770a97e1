package com.adventnet.nms.extranet.remote.communication.datacustom;

import com.adventnet.nms.extranet.remote.services.common.DistributedLogManager;
import com.adventnet.nms.extranet.utils.common.XmlParseUtil;
import com.adventnet.nms.util.PureUtils;

import java.io.File;
import java.util.Properties;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads conf/DataCustomization.xml, whose MODULE elements name the ModuleDataCustomizer class of
 * a module: &lt;MODULE name="Event" customizer="..."/&gt;. Without the file no data is customized.
 */
public class DataCustomizationParser
{
    private static DataCustomizationParser handle = null;
    private final Properties customizers = new Properties();

    private DataCustomizationParser()
    {
        File file = new File(PureUtils.rootDir + "conf" + File.separator + "DataCustomization.xml");
        if (!file.exists())
        {
            return;
        }
        try
        {
            NodeList modules = XmlParseUtil.getXmlDocument(file, false).getElementsByTagName("MODULE");
            for (int i = 0; i < modules.getLength(); i++)
            {
                Element module = (Element) modules.item(i);
                String name = module.getAttribute("name").trim();
                String customizer = module.getAttribute("customizer").trim();
                if (name.length() > 0 && customizer.length() > 0)
                {
                    customizers.setProperty(name, customizer);
                }
            }
        }
        catch (Exception e)
        {
            DistributedLogManager.DISTERR.fail("Cannot read " + file, e);
        }
    }

    public static synchronized DataCustomizationParser getInstance()
    {
        if (handle == null)
        {
            handle = new DataCustomizationParser();
        }
        return handle;
    }

    /**
     * The customizer class of the module, or null.
     */
    public String getCustomizer(String moduleName)
    {
        return customizers.getProperty(moduleName);
    }
}
