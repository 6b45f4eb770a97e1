package com.adventnet.nms.policyui;

import java.awt.Window;
import java.util.Properties;

/**
 * The editor of a policy's properties (a policy names its own with its policyObjectCustomizer
 * property). It is a PropertyEditorSupport: when the user applies the edit it fires a property
 * change, and the policy screen then reads getProperties.
 */
public interface PolicyObjectCustomizer
{
    /** Takes the policy's properties to edit. */
    public void init(Properties props);

    /** The window the user edits the properties in. */
    public Window getCustomizer();

    /** The properties as edited. */
    public Properties getProperties();
}
