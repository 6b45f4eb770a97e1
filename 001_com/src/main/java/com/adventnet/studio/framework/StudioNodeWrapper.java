package com.adventnet.studio.framework;

import com.adventnet.builder.framework.utils.tree.NMDefaultTreeNode;

/**
 * A component of a studio project shown in the project tree: the wrapper is the user object of
 * its tree node, added under the given parent.
 */
public class StudioNodeWrapper
{
    protected final StudioProjectNodeWrapper projectNodeWrapper;
    protected final NMDefaultTreeNode node;
    protected int componentType;
    protected final String source;

    public StudioNodeWrapper(NMDefaultTreeNode parent, String source, StudioProjectNodeWrapper spnw, int componentType)
    {
        this.projectNodeWrapper = spnw;
        this.source = source;
        this.componentType = componentType;
        this.node = new NMDefaultTreeNode(this);
        if (parent != null)
        {
            parent.add(node);
        }
    }

    public int getComponentType()
    {
        return componentType;
    }

    public StudioProjectNodeWrapper getProjectNodeWrapper()
    {
        return projectNodeWrapper;
    }

    public NMDefaultTreeNode getNode()
    {
        return node;
    }

    /** The component's path in the project, with forward slashes. */
    public String getSource()
    {
        return source;
    }

    public String toString()
    {
        int slash = source.lastIndexOf('/');
        return (slash < 0) ? source : source.substring(slash + 1);
    }
}
