/*
 * Adapts one screen's node wrapper to the GuiScreenInterface. Most methods delegate to the
 * wrapper, its project node wrapper or that project's info. The object itself keeps only a
 * modified flag and a thread group named after the screen. The rename handlers rewrite bean and
 * screen names held in method editors and in each connector's extra-property table, so generated
 * code keeps matching. After dispose sets nw to null, any method that reaches through nw will
 * throw a NullPointerException.
 */
package com.adventnet.builder.beanbuilder;

import com.adventnet.builder.beanbuilder.frame.FrameUtility;
import com.adventnet.builder.beanbuilder.projecttree.NPanelNodeWrapper;
import com.adventnet.builder.buildergui.BeanUserObject;
import com.adventnet.builder.buildergui.GuiScreenInterface;
import com.adventnet.builder.buildergui.NodeUserObject;
import com.adventnet.builder.connection.Connector;
import com.adventnet.builder.connection.ConnectorBase;
import com.adventnet.builder.loader.ProxyLoader;
import com.adventnet.builder.source.MethodEditorInterface;
import com.adventnet.builder.utils.general.PureUtils;
import com.adventnet.builder.xmlparser.ParseHolder;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GuiScreenImpl implements GuiScreenInterface
{ 
	protected NPanelNodeWrapper nw ;
	
	private boolean modifiedFlag=false;
    private ThreadGroup tg;
  
    public GuiScreenImpl(NPanelNodeWrapper nw)
    {
        this.nw = nw ;
        // The group takes the screen's display name as its name.
        tg=new ThreadGroup(this.nw.toString());
    } 
    
	/**
 	 * Process for generating source.
 	 */
   	public boolean process(java.util.Hashtable hashtable)
   	{
		// Always reports success; the table is not read.
		return(true);
	}
      
    public void beanDeleted(String delbeanname)
    {
        Vector vec = nw.getMethodEditorInterfaceVec();
        if ((vec == null) || (vec.size() == 0))
        {
            return;
        }
        else
        {
            // Walks from the end so that removeElementAt does not shift elements that have not yet
            // been visited; each editor decides with the whole current vector.
            for (int i = vec.size()-1 ; i >= 0 ; i-- )
            {
                MethodEditorInterface mi = (MethodEditorInterface)vec.elementAt(i) ;
                boolean b = mi.canDelete(delbeanname,vec) ;
                if (b)
                {
                    vec.removeElementAt(i) ;
                }
            }
        }
    }
    
    public void processOtherProperties(BeanUserObject beanobj,Hashtable ht)
    {
    }
		
    public void beanInstanceNameChanged(String newBeanName , String oldBeanName)
    {
        Vector vec = nw.getMethodEditorInterfaceVec();
        if ((vec != null) && (vec.size() != 0))
        {
            for (int i = 0 ; i < vec.size() ; i++ )
            {
                MethodEditorInterface mi = (MethodEditorInterface)vec.elementAt(i) ;
                mi.beanInstanceNameChanged(newBeanName , oldBeanName);
            }
        }
		
        // Connectors come from the screen model's connection maintainer, keyed in a Hashtable;
        // only the values are walked.
        Hashtable ht = nw.getScreenModel().getConnectionMaintainer().getConnectionMaintainer().getConnectorHt();
        if (ht!=null)
        {
            Enumeration enm = ht.elements();
            while (enm.hasMoreElements())
            {
                Connector conn = (Connector) enm.nextElement() ;
                Hashtable extHt = conn.getExtraProperty() ;
                if (extHt != null)
                {
                    String str = ParseHolder.getString("BeanName",extHt,null);
                    // Only an exact match of the old name is replaced, so other beans' names are
                    // left alone.
                    if ((str != null) && (str.equals(oldBeanName)))
                    {
                        ParseHolder.putString("BeanName",newBeanName , extHt , false) ;
                    }
                    Vector vecs = (Vector)extHt.get("GroupInfomation");
                    // A connector with no group list skips to the next connector; its BeanName has
                    // already been handled above.
                    if((vecs == null) || (vecs.size() ==0))continue;   
                    for (int ctr=0,n=vecs.size();ctr<n;ctr++)
                    {
                        Hashtable gh=(Hashtable)vecs.elementAt(ctr);
                        String parentname=ParseHolder.getString("ParentName",gh,null);
                        // Each group entry is a Hashtable whose ParentName is renamed when it
                        // equals the old bean name.
                        if ((parentname != null) && (parentname.equals(oldBeanName)) )
                        {
                            ParseHolder.putString("ParentName",newBeanName,gh,false);
                        }   
                    }
                }
            }
        }
    }
	
    public void screenRenamed(String newScreenName)
    {
        Hashtable ht = nw.getScreenModel().getConnectionMaintainer().getConnectionMaintainer().getConnectorHt();
        if (ht!=null)
        {
            Enumeration enm = ht.elements();
            while (enm.hasMoreElements())
            {
                ConnectorBase conn = (Connector) enm.nextElement() ;
				String src = conn.getSrcString() ; 
                Hashtable extHt = conn.getExtraProperty() ; 
                if (extHt != null)
                {
					String srcScreenName = ParseHolder.getString("ScreenName",extHt,null);
					// Connectors with no stored ScreenName are left unchanged.
					if(srcScreenName!=null)
					{
						String newsrc = PureUtils.replaceStringBySpecifiedString(src , srcScreenName+".this" , newScreenName+".this");
						conn.setSrcString(newsrc);
						ParseHolder.putString("ScreenName",newScreenName,extHt,false);
					}
				}
            }
		}
	}
	
    public void addToUsedJars(String url)
    {
        nw.getProjectNodeWrapper().getProjectInfo().addToProjJarsHt(url);
    }
	
    public String[] getAllUsedJars()
    {
        return nw.getProjectNodeWrapper().getProjectInfo().getAllJars();
    }
    
    public boolean  isModified()
    { 
		return(modifiedFlag);
	}
		
    public void setModified(boolean newValue)
    {
        // Marking modified always flags the source for regeneration, even when the flag was
        // already set; passing false never clears it.
        if (newValue)
        {
            nw.setGenerateSource(true);
        }
	
        // An unchanged value returns early and skips the title refresh.
        if(modifiedFlag==newValue)
	        return;
        
		modifiedFlag=newValue;
		nw.setTitle();
	}
		
    /**
      * Sets modified status and updates the title with the given name.
      */
	public void setModified(boolean newValue,String fileName)
	{
		setModified(newValue);
		// Runs after setModified, so this title overrides the one set by the plain setTitle call.
		nw.setTitle(fileName);
	}
   
	/**
 	 * get the panel tab dimensions.
	 */
	public Dimension getMainTabDim()
	{
		return FrameUtility.getCommonFrameInterface().getMainTabSize();
	}
		
	/**
     * Gets the type of the screen.
     */
    public int getType()
    {
    	return nw.getType();
    }
    
    /**
     * Gets interface for editing code
     */
    public Vector getMethodEditorInterfaceVec()
    {
        return nw.getMethodEditorInterfaceVec();
    }
            
    public ThreadGroup getThreadGroup()
    {
   	 	return tg;
    }  

    public String getScreenName()
    {
        return nw.toString() ;
    }
    
    public String getClassName()
    {
        String name = nw.toString();
        // With package com.x and screen Main the result is com.x.Main; a null package gives just
        // Main.
        if (nw.getProjectNodeWrapper().getProjectInfo().getPackageName()!=null)
            name = nw.getProjectNodeWrapper().getProjectInfo().getPackageName()+'.'+name;

        return name;
    }
        
	/**
	 * Dispose this object so that it can be garbage collected properly
	 */
	public void dispose()
	{
        // The null check lets a second dispose skip the thread group, which was cleared on the
        // first call.
        if(tg!=null)
        {
            tg.stop();
            tg.destroy();
            tg = null;
        }	
	     nw = null;
	}
	
	
	public void actionPerformed(ActionEvent e)
	{
		String cmd = e.getActionCommand() ;
		// The two commands are checked independently and match different strings, so at most one
		// action runs.
		if(cmd.equals("Screen Properties"))
        {
            nw.showPropertyForm();
        }
		if(cmd.equals("Project Properties"))
        {
            showProjectPropertyForm();
        }		
	}	 
	public void showProjectPropertyForm()
	{
        nw.getProjectNodeWrapper().showPropertyForm();
    }
    
 	public ProxyLoader getLoader()
  	{ 
   		return nw.getProjectNodeWrapper().getProxyLoader() ;
  	}
  	
  	public void bringUpPropertyForm()
  	{
  		nw.showPropertyForm();
  	}
  	
  	public boolean canRemoveFromGui(BeanUserObject beanobj)
  	{
        // The cast requires beanobj to also be a NodeUserObject; a bean with connections or custom
        // code is never removable.
        if (beanobj.isConnectionInvolved() || ((NodeUserObject)beanobj).hasCustomCode())
  		{	
  			return false ;
  		}	
  		Vector vec = nw.getMethodEditorInterfaceVec();
        if ((vec == null) || (vec.size() == 0))
        {
            return true;
        }
        else
        {
            // Any editor attached to the bean's instance name blocks removal.
            for (int i = 0 ; i < vec.size() ; i++ )
            {
                MethodEditorInterface mi = (MethodEditorInterface)vec.elementAt(i) ;
                if (mi.isAttachedToBean(beanobj.getInstanceName()))
                {
                    return false ;
                }  
            }
            return true ;
        }
    }
}//class --
