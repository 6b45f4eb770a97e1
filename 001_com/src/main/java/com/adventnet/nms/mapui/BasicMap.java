/*
 * Draws a map model (symbols, links and an optional background image) into an offscreen image and
 * copies that image onto a Swing component. Callers ask for a redraw through alterBuffer, which
 * can limit the area to the selected objects. Each alterBuffer call raises alterBufferCount and
 * schedules a repaint, and paintComponent rebuilds the offscreen image only while that count is
 * positive. The zoom methods and setBounds change the model's shared geometry: the zoomX/zoomY
 * scroll offsets, the virtual size, the window and view sizes, and zoomRatio. They then ask the
 * model to lay itself out again. Tooltips are found by hit-testing the same screen positions that
 * paintSymbols computes.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.startclient.AbstractBaseNmsPanel;
import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

public class BasicMap extends JComponent
{
    /**
     * Offscreen buffer that repaintTheMap draws into and paintComponent copies to the screen; it
     * is rebuilt whenever the component size differs from offGraphicsSize.
     */
    private Image offScreen;
    private Graphics offGraphics;
    private Dimension offGraphicsSize;
    /**
     * Union of the enlarged bounds of the objects to redraw; null means the whole component is
     * repainted.
     */
    private Rectangle clip;    
    private long startTime;
    private long time;
    
    /**
     * With no model, setBounds passes straight to the superclass and alterBuffer returns at once.
     */
    public BasicMap() 
    {
        initComponent();
    }

    /**
     * The model must be set before the background colour is read, because that lookup uses the
     * model's name.
     */
    public BasicMap(MapModel model) 
    {
        setModel(model);
        initComponent();
        setBackgroundColor();
    }

    /**
     * Turns on tooltip support so that getToolTipText(MouseEvent) is queried, rebuilds the buffer
     * on every resize, and creates the symbol that draws the ethernet bus, starting with fixed end
     * points.
     */
    void initComponent()
    {
        setDoubleBuffered(true);
        ToolTipManager.sharedInstance().registerComponent(this);
        addComponentListener(new ComponentAdapter()
            {
                public void componentResized(ComponentEvent e)
                    {
                        alterBuffer();
                    }
            });
        ethernetSnake = new EthernetSymbol();
        ethernetSnake.p = new Point(0,0);
        ethernetSnake.np = new Point(1,1);
    }

    /**
     * On a real size change, this rescales anchored symbols from the old view size stored in the
     * model to the new size, then lays out the map again and requests a redraw. Whenever a model
     * is set and the size changes, the component's grandparent must be an EditableMap, or the cast
     * fails.
     */
    public void setBounds(int x ,int y ,int w ,int h)
    {
        if (model == null)
        {
            super.setBounds(x, y, w, h);
            return;
        }
        int oldW = getWidth();
        int oldH = getHeight();
        if(( oldW != w) || (oldH  != h))
        {
            EditableMap eMap = (EditableMap)getParent().getParent();
            double doubleRatioX = 1.1;
            double doubleRatioY = 1.0;
            // The old view size is read from the model before super.setBounds runs, because lines
            // further down overwrite model.viewWidth and model.viewHeight with the new size.
            if ( getWidth() !=  0)
	    {
                doubleRatioX = model.viewWidth;
	    }
            double zoomMagnificationX = 1;
            double zoomMagnificationY = 1;
	    if ( getHeight() !=  0)
	    {
                doubleRatioY = model.viewHeight;
	    }
            if(model.virtualWidth != 0)
                zoomMagnificationX =   model.virtualWidth/model.windowWidth;
            if(model.virtualHeight != 0)
                zoomMagnificationY =   model.virtualHeight/model.windowHeight;
            super.setBounds(x,y,w,h);
            if (w < 0 || h < 0)
                return;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            model.viewWidth = viewWidth;
            model.viewHeight = viewHeight;
            // A resize resets scrolling to the top-left corner of the virtual map.
            model.zoomX = 0;
            model.zoomY = 0;
            // Rescale the anchored symbols to the new view size.
            Vector allsymbols = ((DefaultMapModel)model).getMapObjects(true,true,false);
            if( allsymbols != null)
            {
                for( int i = 0; i < allsymbols.size(); i++)
                {
                    if(((MapSymbolComponent)allsymbols.elementAt(i)).getAnchored())
                    {
                        if(((MapSymbolComponent)allsymbols.elementAt(i)).getAnchored())
                        {
                            if(((MapSymbolComponent)allsymbols.elementAt(i)).getWidth() != 0 && 
                                ((MapSymbolComponent)allsymbols.elementAt(i)).getHeight() != 0 )
                            {
                                MapSymbolComponent msc = (MapSymbolComponent)allsymbols.elementAt(i);
			        // Positions and sizes are scaled only when the current topology properties are
			        // empty. For example, growing the view from 400 to 800 wide moves a symbol at
			        // x=100 to x=200 and doubles its stored width.
			        if(((MapContainerComponent)model).getCurrentTopologyProperties().size() == 0)
			        {
                                msc.p.x = (int)((msc.p.x * viewWidth)/doubleRatioX);
                                msc.p.y = (int)((msc.p.y * viewHeight)/doubleRatioY);
                                }
                                // tempWidth and tempHeight hold the unrounded size so that
                                // repeated resizes do not build up rounding error; they start from
                                // the current size if they are not yet set.
                                if (msc.tempWidth < 1)
                                    msc.tempWidth = msc.getWidth();
                                if (msc.tempHeight < 1)
                                    msc.tempHeight = msc.getHeight();
			        if(((MapContainerComponent)model).getCurrentTopologyProperties().size() == 0)
			        {
                                    msc.tempWidth = (msc.tempWidth*viewWidth)/doubleRatioX;
                                    msc.tempHeight = (msc.tempHeight*viewHeight)/doubleRatioY;
                                }
                                msc.setWidth((int) Math.round(msc.tempWidth));
                                msc.setHeight((int) Math.round(msc.tempHeight));
                            }
                        }
                    }
                }
            }
            ((DefaultMapModel)model).layoutMap();
            // Each alterBuffer call raises alterBufferCount by one, so the next two paints both
            // rebuild the offscreen image.
            alterBuffer();
            alterBuffer();
            repaint();
        }
        else
        {
            super.setBounds(x, y, w, h);
        }
    }

   
    /**
     * Reads the BACKGROUND-COLOR property from the applet that owns this map. In multiple-map mode
     * the applet is looked up by the model's name; otherwise the first applet instance is used.
     */
    public void setBackgroundColor()
    {
        AbstractBaseNmsPanel mapApp = null;
        if (MapApplet.openMultipleMaps)
        {
            mapApp = (MapApplet)MapApplet.mapAppletObjects.get(((MapSymbolComponent)model).getName());
        }
        else
        {
            mapApp = MapApplet.firstInstance;
        }
        if (mapApp != null)
        {
            setBackgroundColor((String)mapApp.getCurrentNodeProperties().get("BACKGROUND-COLOR"));
        }
    }

    /**
     * Parses an "r,g,b" string. Missing or non-numeric channels become 255, and any non-numeric
     * token makes the method return false. For example, "0,x,10" gives (0,255,10) and returns
     * false, while "0,128" gives (0,128,255). The array has three slots, so at most three tokens
     * are expected. Values outside 0-255 make the Color constructor throw
     * IllegalArgumentException.
     */
    public boolean setBackgroundColor(String colorStr)
    {
        boolean nonError = true;
        if (colorStr != null)
        {
            StringTokenizer stk = new StringTokenizer( colorStr,",");
            int rgbArr[] = { 255, 255, 255};
            int count = 0;
            while( stk.hasMoreTokens())
            {
                try
                {
                    rgbArr[count] = Integer.parseInt(stk.nextToken());
                }
                catch ( NumberFormatException ee)
                {
                    nonError = false;
                    rgbArr[count] = 255;
                }
                count++;
            }
		    // The colour is set on the cached model registered under this model's name, not on the
		    // model field directly.
		    if (model != null)
            {
            	Color c1 = new Color(rgbArr[0], rgbArr[1], rgbArr[2]);
            	((DefaultMapModel)MapClientInitializer.cacheMapTable.get(((MapSymbolComponent)model).getName())).setBackground(c1);
            }
        }
        return nonError;
    }

    public void setModel(MapModel model)
    {
        this.model = model;
    }
    
    static long total = 0;
    static int n = 1;
    
    /**
     * Fraction of a rectangle's width and height that translateAndAddToClip adds on each side of
     * it.
     */
    private   double clipAllowanceFactor = 0.3;
            

    /**
     *Sets the allowance factor for setClip
     *@param s the string value associated with the property CLIP-ALLOWANCE-FACTOR
     */

   protected void setClipAllowanceFactor(String s)
   {
   
      // A null string is ignored, and an unparsable one keeps the previous factor after printing a
      // message.
      if( s != null )
      {
           try
              {
                     clipAllowanceFactor = Double.parseDouble(s);
              }   
            
                catch(NumberFormatException ne)
           {
                   System.err.println(NmsClientUtil.GetString(
                               "Parse Error occurred while assigning the CLIP-ALLOWANCE-FACTOR"));
           }
        
       }  
    
    }
    
        /**
     *Returns the allowance factor for setClip
     *@return double value associated with the property CLIP-ALLOWANCE-FACTOR
     */

   public double getClipAllowanceFactor()
   {
       
           return clipAllowanceFactor;
   }

    
   private Rectangle translateAndAddToClip(Rectangle rect)
   {
        double allowance = getClipAllowanceFactor();
        
        return  translateAndAddToClip(rect,allowance) ;
    }
    
    /**
     * Grows rect by allowance times its size on every side and merges the result into the clip
     * field. It returns the grown rectangle, or null for an empty rect, in which case clip is left
     * unchanged.
     */
    private Rectangle translateAndAddToClip(Rectangle rect,double allowance)
    {
    
        if (rect.getBounds().width <= 0 || rect.getBounds().height <= 0)
        {
            return null;
        }
		
        if( rect.getBounds().width <= 10 || rect.getBounds().height <= 10) // small areas get a doubled allowance
        {                                                                  
                allowance = 2*allowance;  
        }                                                                          
        // Example with allowance 0.3: the rect (100,100,40,20) grows by 12 horizontally and 6
        // vertically, giving (88,94,64,32). The left and top edges are clamped at 0, but the size
        // still grows by the full amount.
        Rectangle nrect = new Rectangle(rect);
        Point oldPoint = nrect.getLocation();
        Dimension oldSize = nrect.getSize();
        nrect.setLocation((oldPoint.x - allowance * oldSize.width < 0 )?  0  : (int)(oldPoint.x - allowance *oldSize.width),
        (oldPoint.y - allowance * oldSize.height < 0 )? 0 : (int)(oldPoint.y - allowance *oldSize.height));
        nrect.setSize((int)(oldSize.width + 2 * allowance * oldSize.width), (int)(oldSize.height + 2 * allowance * oldSize.height));
        if (clip != null)
        {
            clip.add(nrect);
        }
        else
        {
            clip = nrect;
        }
        return nrect;
    }

    /**
     * Replaces any previous clip with one built from selectedObjects.
     */
    public void createClip(Vector selectedObjects)
    {
        createClip(selectedObjects,false);
    }
   
   /**
    * Unless isMultipleClips is true, the clip starts empty. Each object adds its enlarged bounds.
    * A parent whose object type is 200, 201 or 202 is added too. A link adds the box around its
    * end points. A container adds itself, and if it has containment on, it also adds its child
    * symbols and links.
    */
   public void createClip(Vector selectedObjects,boolean isMultipleClips)
    {
		if ( !isMultipleClips )
	    {
            clip = null;
        }
        if ( selectedObjects != null)
        {
            for( int count = 0; count < selectedObjects.size(); count++ )
            {
                MapSymbolComponent component = (MapSymbolComponent)selectedObjects.elementAt(count);
				String parentName = component.getParentName();
				MapSymbolComponent parentObj = null;
				if ( parentName != null )
                {
        			parentObj = (MapContainerComponent)((MapContainerComponent)model).getSymbolByName(parentName);
				}
                if ( parentObj != null)
                {
					if ( parentObj.getObjType() == 200 || parentObj.getObjType() == 201 || parentObj.getObjType() == 202 )
					{
						addSymbolIntoClip(parentObj);
					}
                }
                if ( component == null )
                { 
                    continue; 
                }
                else if (component instanceof MapLinkComponent)
                {
                       addLinkIntoClip((MapLinkComponent)component);
                }
                else if ( component instanceof MapContainerComponent)
                {
                    MapContainerComponent container = (MapContainerComponent)component;
                    addSymbolIntoClip(container);
                    if ( container.getContainment() )
		            {
                        Vector components = container.getSymbols();
                        if(components != null)
                        {
                            for(int i = 0; i < components.size(); i++)
                            {
                                MapSymbolComponent msc = (MapSymbolComponent)components.elementAt(i);
                                addSymbolIntoClip(msc);
                            }
                        }
                        Vector comps = container.getLinks();
                        if ( comps != null)
                        {
                            for( int i = 0; i < comps.size(); i++)
                            {
                                MapLinkComponent mapLinkComp = (MapLinkComponent)comps.elementAt(i);
                                addLinkIntoClip(mapLinkComp);
                            }
                        }
                    }
                }
                else
                {
                    addSymbolIntoClip(component);
                }
            }
        }
        // A clip under 50 pixels in either dimension is grown once more by passing it back through
        // translateAndAddToClip, which unions the enlarged copy into the clip itself.
        if ( clip != null)
        {
            if(clip.getBounds().height < 50 ||(clip.getBounds().width < 50))
            {
                translateAndAddToClip(clip);
            }
        }
        return;
    }

    /**
     * Uses the label rectangle and the on-screen bounds p0/d0, which are the screen position and
     * size that paintSymbols last computed after subtracting the zoom offsets.
     */
    private void addSymbolIntoClip(MapSymbolComponent component)
    {
           
         translateAndAddToClip(component.labelSize);
         Rectangle rect =  new Rectangle( component.p0, component.d0);
         translateAndAddToClip( rect);  
        
     
    }
	
	/**
	 * Takes the bounding box of the two on-screen end points, widens it by the link thickness on
	 * every side (clamping at 0), and adds it along with the label rectangle. A link with no end
	 * points computed yet adds nothing.
	 */
	private void addLinkIntoClip( MapLinkComponent component)
	{
		Polygon polygon = new Polygon();
		if ( component.p0 == null || component.np0 == null)
        {
            return;
		}
        polygon.addPoint( component.p0.x, component.p0.y);
        polygon.addPoint( component.np0.x, component.np0.y);
        Rectangle rect = polygon.getBounds();
        int thickness = component.getThickness();
        // Widen the bounds by the link thickness
        if ( thickness >= 1)
        {
            Point oldPoint = rect.getLocation();
            Dimension oldSize = rect.getSize();
            rect.setLocation( (oldPoint.x-thickness) < 0 ?  0  : oldPoint.x-thickness, (oldPoint.y-thickness) <0 ? 0 : oldPoint.y-thickness);
            rect.setSize( oldSize.width + 2*thickness, oldSize.height + 2*thickness);
        }
        translateAndAddToClip(rect); 
        translateAndAddToClip(((MapSymbolComponent)component).labelSize);     
        return;
	}

    /**
     * Requests a full redraw with no clip.
     */
    public void alterBuffer()
    {
        alterBuffer(false,null,false);
    }

    /**
     * Requests a redraw limited to the given objects.
     */
    public void alterBuffer(Vector selectedObjects)
    {
        alterBuffer(true,selectedObjects,false);
    }    

    /**
     * Passing true limits the redraw to the symbols currently selected in the owning applet.
     */
    public void alterBuffer(boolean fromSelectedObjects)
    {
        alterBuffer(fromSelectedObjects ,null, false );
    }
    
    /**
     * Works out the clip and schedules the repaint. Whenever no selection is available, the clip
     * is cleared and the whole component is redrawn. With isMultipleClips set, the new objects are
     * added to the existing clip instead of replacing it.
     */
    public void alterBuffer(boolean fromSelectedObjects, Vector selectedObjects, boolean isMultipleClips)
    {
      if( model == null)
                return;  
        
      MapApplet mapObject = MapApplet.getMapAppletForUpdate(((MapSymbolComponent)model).getName());
      
      if (fromSelectedObjects)
        {   
          if (selectedObjects == null && mapObject!= null)
         	{
         		selectedObjects = mapObject.getSelectedSymbols();
            }
          if (selectedObjects != null)
            {
                createClip( selectedObjects,isMultipleClips);
            }
          else
            {
                clip = null;
            }
                  
        }
        else
        {
            clip = null;
        }
          
       repaintTheClip(clip);
    }

    /**
     * The counter is raised before the repaint is queued so that the resulting paintComponent call
     * knows it must rebuild the offscreen image rather than just copy it.
     */
    private void  repaintTheClip(Rectangle clip)
    {
        alterBufferCount++;
        if (clip != null)
        {
            repaint(clip.x, clip.y, clip.width, clip.height );                
        }
        else
        {
            repaint();
        }        
    }
    
    /**
     * Paints caused by anything other than alterBuffer, such as the window being uncovered, only
     * copy the existing offscreen image. If repaintTheMap throws IllegalArgumentException, the
     * counter is not lowered, so the next paint tries the rebuild again.
     */
    public void paintComponent(Graphics g)
    {
       {   try{ if (alterBufferCount >0)
            {
                  repaintTheMap(g);
            alterBufferCount--;
            }
        }catch(IllegalArgumentException ie)
           {
           }
        }
        
        if(offScreen != null)
        {
            g.drawImage(offScreen,0,0,null);
        }
        
    }
    
    /**
     * Rebuilds the offscreen image. A map still loading is shown as a plain grey fill on the
     * screen graphics, and the offscreen image is left as it was.
     */
    private void repaintTheMap(Graphics g)
    {
        if(model.virtualWidth==0)
        {
            model.virtualWidth = getSize().width;
            model.virtualHeight = getSize().height;
        }
        if (loadingMap)
        {
            g.setColor(Color.lightGray);
        	g.fillRect(0, 0, getWidth(), getHeight() );
        	return;
        }
        try  //to handle zooming ArithmeticException
         { 
        // If the zoom slider is above its maximum, the zoom is set to the maximum/minimum ratio,
        // which uses int division. The slider and scroll bars are reset, and a fresh redraw is
        // requested in place of this one. A zero minimum raises ArithmeticException, which the
        // surrounding catch absorbs.
        if (model.windowWidth != 0 && model.windowHeight != 0)
        {
            MapApplet mapObject = MapApplet.getMapAppletForUpdate(((MapSymbolComponent)model).getName());
            if ( mapObject !=null && (mapObject.emap.zoomSlider != null) && (mapObject.emap.zoomSlider.getValue() > (mapObject.emap.zoomSlider.getMaximum()))            )
            {
                Zoom(mapObject.emap.zoomSlider.getMaximum()/(mapObject.emap.zoomSlider.getMinimum()));
                ((EditableMap)getParent().getParent()).setZoomSliderValue( mapObject.emap.zoomSlider.getMaximum());
                ((EditableMap)getParent().getParent()).setupScrollBars();
                NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Cannot zoom more ..."),NmsClientUtil.ERROR_COLOR);                    
                alterBuffer();
		System.gc();
                return;
            }
        }
        }
        catch(ArithmeticException ae)
          {
          }
        Dimension d = getSize();
        
        if ((d.width == 0) || (d.height == 0))
            return;
        
        // The buffer is recreated only when its size no longer matches the component; the old
        // image and graphics are released first.
        if ((offScreen == null) || (d.width != offGraphicsSize.width)         || (d.height != offGraphicsSize.height))
        {                
            if (offScreen != null)
            {
                offScreen.flush();
                offGraphics.dispose();
            }
      
        offScreen = createImage(d.width ,d.height);
            offGraphicsSize = d;
        offGraphics = offScreen.getGraphics();
        }        
        if (offGraphics != null && g != null)
        {
            // Copying the screen clip limits offscreen drawing to the area that repaint was asked
            // to cover.
            offGraphics.setClip( g.getClip()); 
            if(model!=null && model.getSymbolCount() > 0)
            {
                // The label font shrinks as symbols get denser. For example, a virtual width of
                // 800 with 100 symbols gives 8, so the size is 11; with 1000 symbols the int
                // division gives 0, so the size is 7.
                int width = ((model.virtualWidth)/model.getSymbolCount());
                if(width < 1 ) 
                    labelFont.setSize(7); 
                else if(width < 2 )
                    labelFont.setSize(8);
                else if(width < 4)
                    labelFont.setSize(9);
             else if(width < 7)
                    labelFont.setSize(10);
                else if(width < 10)
                    labelFont.setSize(11);
                else
                    labelFont.setSize(12);
            }
            
            if ( model.getBackground() != null)
            {
                offGraphics.setColor( model.getBackground());
            }
            offGraphics.fillRect(0,0,model.windowWidth ,model.windowHeight);
            // In no-map mode, only the background image is drawn, onto both the screen and the
            // buffer, after any zero window size is filled in from the component. Symbols and
            // links are not painted.
            if (paintNoMap)
            {
                if(model.getWindowHeight() == 0)
                {
                    model.setWindowHeight(getHeight());
                    model.setViewHeight(getHeight());
                }
                                
                if(model.getWindowWidth() == 0)
                {
                    model.setWindowWidth(getWidth());
                    model.setViewWidth(getWidth());
                }
                
                if (bgImage != null)
                {
                    g.drawImage(bgImage ,0 ,0 ,model.windowWidth, model.windowHeight, null);
                    if(offGraphics != null)
                    {
                        offGraphics.drawImage(bgImage ,0 ,0 ,model.windowWidth, model.windowHeight, null);
                    }
                }       
                else
                {
                    currentBgImage = model.getBackgroundImage();
                    if ( currentBgImage != null && currentBgImage.trim().length() != 0 ) 
                        bgImage = Loader.currentLoader.getImage(currentBgImage,this);
                    if ( bgImage != null )
                    {
                        g.drawImage(bgImage ,0 ,0 ,model.windowWidth, model.windowHeight, null);
                        if(offGraphics != null)
                        {
                            offGraphics.drawImage(bgImage, 0, 0, model.windowWidth, model.windowHeight, null);
                        }
                    }               
                }
                return;
            }                
            paintMap(offGraphics);
            
            if( setNormalCursor )
            {
                NmsClientUtil.normalCursor(this);
            }    
        
            // In zoom mode, the zoom map gets the current background image and the scroll bars are
            // recalculated; any failure here is printed and does not stop the paint.
            try
            {
                if( zoomMode )
                {
                    
                    ((EditableMap)getParent().getParent()).zoomMap.setImage( currentBgImage);
                    ((EditableMap)getParent().getParent()).setupScrollBars();
                }
                
            } catch(Exception e){e.printStackTrace();}        
            
        }
        
    }

    /**
     * Name of the background image last read from the model; paintMap refreshes it before every
     * paint.
     */
    String currentBgImage = null ;
    /**
     * Number of alterBuffer requests not yet painted; paintComponent rebuilds the buffer and
     * lowers the count while it is positive.
     */
    int alterBufferCount = 0;
    /**
     * Draws the background image, then the links, then the symbols, so that symbols end up on top.
     */
    void paintMap(Graphics g)
    {
        if( g == null)
            return;
        currentBgImage = model.getBackgroundImage();
        if ( currentBgImage != null && currentBgImage.trim().length() != 0 )
        {   
            bgImage = Loader.currentLoader.getImage(currentBgImage,this);
        }
        else
            bgImage = null;
        if ( bgImage != null )
        {                
       int h=model.windowHeight, w=model.windowWidth,zx=0,zy=0;
           int h2=model.virtualHeight,i=0,j=0;
           // The source rectangle is the part of the image that matches the visible part of the
           // virtual map. For example, with an image 1000 wide, a virtual width of 2000, a window
           // width of 1000 and zoomX 500, this gives zx=250 and i=500. The image's middle half is
           // therefore stretched across the whole window.
           if (model.virtualHeight == model.windowHeight)
                       h2=model.virtualHeight;

           // Map the visible part of the virtual map onto the background image
           if (model.zoomX < 0)
           {
              zx=0;
              i=(int)(((double)(model.windowWidth-destX))*((double)bgImage.getWidth(null))/((double)model.virtualWidth));
           }
                else
           {
              zx=(int)(((double)model.zoomX)*((double)bgImage.getWidth(null))/((double)model.virtualWidth));
              i=(int)(((double)(model.windowWidth))*((double)bgImage.getWidth(null))/((double)model.virtualWidth));
           }
           if (model.zoomY < 0)
                  {   
              zy=0;
              j=(int)(((double)(h-destY))*((double)bgImage.getHeight(null))/((double)h2));
           }
           else
           {
              zy=(int)(((double)model.zoomY)*((double)bgImage.getHeight(null))/((double)model.virtualHeight));
              j=(int)(((double)(h))*((double)bgImage.getHeight(null))/((double)h2));
           }

           g.drawImage(bgImage ,destX ,destY ,w ,h,
                            zx, zy, zx+i, zy+j, null);
        }
        
        if ( !loadingMap )
        {
                     if( ((MapContainerComponent ) model).links != null )
                     {
                if (model.getLinkCount() != 0)
           		paintLinks(g);
            }
        // symbols are drawn after the links so they appear on top
            paintSymbols(g);
        }
    }
    
    /**
     * Turns each symbol's virtual position into a screen position by subtracting the zoom offsets.
     * Containers are always painted; other symbols are skipped unless their box overlaps the view.
     * For example, p.x=50 with zoomX=100 gives p0.x=-50, and a width of 40 leaves the right edge
     * at -10, so the symbol is not drawn.
     */
    void paintSymbols(Graphics g)
    {
        if( g == null)
            return;
        if (model.viewWidth != getWidth())
        {
            model.viewWidth = getWidth(); 
        }
        if (model.viewHeight != getHeight())
        {
            model.viewHeight = getHeight(); 
        }
        Vector symbols = ((DefaultMapModel)model).getSymbols();
        
        for ( int index = 0; index < symbols.size(); index++)
        {
            MapSymbolComponent mapItem = (MapSymbolComponent)symbols.elementAt(index);
            mapItem.d0.width = mapItem.dim.width;
            mapItem.d0.height = mapItem.dim.height;
            mapItem.p0.setLocation(mapItem.p.x, mapItem.p.y);
            mapItem.p0.x = mapItem.p0.x - model.zoomX;
            mapItem.p0.y = mapItem.p0.y - model.zoomY;
            if(mapItem instanceof MapContainerComponent)
            {
                mapItem.paintComponent(g, this, labelFont, (DefaultMapModel)model);
            }   
            else if( mapItem.p0.x + mapItem.d0.width > 0 && mapItem.p0.y + mapItem.d0.height > 0 &&
                mapItem.p0.x < model.viewWidth && mapItem.p0.y < model.viewHeight )
            {
                mapItem.paintComponent(g, this, labelFont, (DefaultMapModel)model);
            }
        }    
    }

    /**
     * Paints one item without culling. A link has its points recomputed from the model first;
     * other symbols get the same screen transform as in paintSymbols.
     */
    void paintSymbol(MapSymbolComponent mapItem, Graphics g)
    {
        if ( mapItem == null)
            return;
        if ( mapItem instanceof MapLinkComponent )
        {
            ((MapLinkComponent)mapItem).init_points (model);
            ((MapLinkComponent)mapItem).paintComponent(g, this, labelFont, (DefaultMapModel)model);
        }
        else
        {
            mapItem.d0.width = mapItem.dim.width;
            mapItem.d0.height = mapItem.dim.height;
            mapItem.p0.setLocation(mapItem.p.x, mapItem.p.y);
            mapItem.p0.x = mapItem.p0.x - model.zoomX;
            mapItem.p0.y = mapItem.p0.y - model.zoomY;
            
            mapItem.paintComponent(g, this, labelFont, (DefaultMapModel)model);
            
        }
    }

    /**
     * Under the ethernet layout, the bus is drawn first and then every link on top of it. Other
     * layouts paint single links directly and paint links that share end points as groups, passing
     * each link the group size and its index within the group. A link that throws
     * NullPointerException while painting is skipped.
     */
    void paintLinks(Graphics g)
    {
        if( g == null)
            return;
        if ( ((DefaultMapModel)model).layout != null && ((DefaultMapModel)model).layout.equals("ethernet"))
        {
            ethernetSnake.init_points(model);
            ethernetSnake.paintComponent(g, this, labelFont, (DefaultMapModel)model);
            // then draw the remaining links on top of the ethernet bus
            Vector links = ((DefaultMapModel)model).getLinks();
            for(int i=0; i < links.size(); i++)
            {
                MapLinkComponent mlc = (MapLinkComponent)links.elementAt(i);
                if ( mlc != null)
                {
                    mlc.init_points(model);
                }
                try{
	                mlc.paintComponent(g, this, labelFont, (DefaultMapModel)model);
                } catch(NullPointerException npe)
                {
                	// the link cannot be painted; skip it
                }
            }
        }
        else // other Layouts
        {
            Vector links = findMapLinksHavingSameSourceDest(g);
            for ( int i = 0; i < links.size(); i++)
            {
                Vector eachLink = (Vector)links.elementAt(i);
                for ( int j = 0; j < eachLink.size(); j++)
                {
                    MapLinkComponent mapItem = (MapLinkComponent)eachLink.elementAt(j);
                    mapItem.init_points(model);
                    try{
	                    mapItem.paintComponent(g, this, labelFont, (DefaultMapModel)model, eachLink.size(), j);
                    }catch(NullPointerException npe)
                    {
                    	// the link cannot be painted; skip it
                    }
                }
            }
        }
    }

    /**
     * Outer loop index shared by findMapLinksHavingSameSourceDest and checkWithOtherMapLinks; the
     * latter lowers it when it removes the current link, so the outer loop does not skip the entry
     * that moves into its slot.
     */
    private int itemp;
    // Paints single links directly and returns the groups of links that share their end points.
    private Vector findMapLinksHavingSameSourceDest(Graphics g)
    {
        Vector returnValue = new Vector(); 
        Vector eachLink = null;
        // The list is cloned because checkWithOtherMapLinks removes grouped links from it; the
        // model's own list is left unchanged. Links with no partner are painted here at once, and
        // only the groups are returned.
        Vector links = (Vector)(((DefaultMapModel)model).getLinks()).clone();
        for ( itemp = 0; itemp < links.size(); itemp++)
        {
            MapLinkComponent mapItem = (MapLinkComponent)links.elementAt(itemp);
            if ( mapItem != null)
            {
                eachLink = checkWithOtherMapLinks(mapItem, itemp+1,links);
                if ( eachLink != null)
                {
                    returnValue.addElement(eachLink);
                }
                else
                {
                    if(model == null)
                        System.out.println(NmsClientUtil.GetString("MapLinkComponent model is null"));
                    mapItem.init_points(model);
                    mapItem.paintComponent(g, this, labelFont, (DefaultMapModel)model);
                }
            }
        }    
        return returnValue;
     }
    
    /**
     * Collects link plus every later link in the list that joins the same two end points, in
     * either direction, either directly or through their group-based end points. Each match is
     * removed from the list so it is not grouped again. Returns null if there is no match. A link
     * with a null source or destination never matches.
     */
    private Vector checkWithOtherMapLinks(MapLinkComponent link, int index1, Vector links)
    {
        int counter = 0;
        Vector returnValue = new Vector();
        MapLinkComponent anotherMapLink;
        int itemp1 = index1;
        int itempSize = links.size();
        for ( int i = index1 ; i < itempSize; i++)
        {
            anotherMapLink = (MapLinkComponent)links.elementAt( itemp1);
            {
                if( link.getSource() ==null || link.getDest() == null )
                {
                    continue;
                }
                if( (( link.getSource().equals(anotherMapLink.getSource() ) && ( link.getDest().equals(anotherMapLink.getDest() ) ) ) ||
                    ( link.getSource().equals(anotherMapLink.getDest() ) && ( link.getDest().equals(anotherMapLink.getSource() ) ) ) ||
                    ( link.getSourceBasedOnGroup() != null && link.getDestBasedOnGroup() != null && ((( link.getSourceBasedOnGroup().equals(anotherMapLink.getSourceBasedOnGroup() ) && ( link.getDestBasedOnGroup().equals(anotherMapLink.getDestBasedOnGroup() ) ) ) ||
                    ( link.getSourceBasedOnGroup().equals(anotherMapLink.getDestBasedOnGroup() ) && ( link.getDestBasedOnGroup().equals(anotherMapLink.getSourceBasedOnGroup() ) ) ) )))))
                {
                    // On the first match, the outer link is moved into the group and removed from
                    // the list. Since it sat before index1, itemp1 and the outer itemp both step
                    // back by one. For example, with [A,B,C,D] where A matches C, the result is
                    // group [A,C] and the list becomes [B,D], so the outer loop continues with B.
                    if ( counter == 0)
                    {
                        returnValue.addElement(link);
                        links.removeElement(link);
                        itemp1--;
                        itemp--;
                    }
                    counter = 1;
                    returnValue.addElement(links.elementAt( itemp1));
                    links.removeElementAt(itemp1);
                    itemp1--;
                }
                itemp1++;
            }
        }
        if ( counter == 0)
        {
            return null;
        }                
        return returnValue;
    }        

    /**
     * Reports whether mapItem already sits in one of the groups, where each element of links is
     * itself a Vector.
     */
    private boolean alreadyTakenCare( Vector links, MapLinkComponent mapItem)
    {
        for ( int i = 0; i < links.size(); i++)
        {
            if ( ((Vector)links.elementAt(i)).contains( mapItem ) )
            {
                return true;
            }
        }
        return false;
    }
    
    public void changeMap(MapEvent e)
    {
        alterBuffer();
    }

    static boolean myzoom = false;
    /**
     * Sets zoomRatio to scaleFactor, counted from the unzoomed map. The scroll offsets are
     * recomputed so that the point at the centre of the view stays centred. They are then clamped
     * to 0 and to the far edge. If the result is smaller than the window in both directions, the
     * map is reset to no zoom. The model lays itself out again using the previous ratio.
     */
    protected void Zoom(double scaleFactor)
    {
        double zoomRatio = model.zoomRatio;
        model.zoomRatio = scaleFactor;
        NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done"));
        Dimension d = getSize();
        int vWidth = d.width; 
        int vHeight = d.height;
        // keep the centre of the view in place while scaling
        model.zoomX = (int)((model.zoomX + vWidth/2)*((model.windowWidth)*scaleFactor) /model.virtualWidth );
        model.zoomX = (model.zoomX - vWidth/2); 
        model.zoomY = (int)((model.zoomY + vHeight/2)*((model.windowHeight)*scaleFactor) /model.virtualHeight );
        model.zoomY = model.zoomY - vHeight/2;
        if (model.zoomX <= 0){
            model.zoomX = 0  ;
        }
        if (model.zoomY <= 0){
            model.zoomY = 0;  
        }
        model.virtualWidth = (int)(model.windowWidth*scaleFactor) ; 
        model.virtualHeight = (int)(model.windowHeight*scaleFactor); 
        if ( model.virtualHeight < model.windowHeight && model.virtualWidth < model.windowWidth)
        {
            model.virtualWidth = model.windowWidth;
            model.virtualHeight = model.windowHeight;
            model.zoomX = 0;
            model.zoomY = 0;
        }
        int exceedValueX = model.zoomX + vWidth - model.virtualWidth ;
        int exceedValueY = model.zoomY + vHeight  - model.virtualHeight ;

        // When the view would run past the right or bottom edge, the offset is set so that the
        // last window-sized stretch of the virtual map is shown.
        if( exceedValueX > 0 )
        {    
            model.zoomX = model.virtualWidth - model.windowWidth; 
        } 
        if( exceedValueY >0  )
        {
            model.zoomY =   model.virtualHeight -   model.windowHeight;    
        }
        ((DefaultMapModel)model).layoutMapAfterZoom(zoomRatio);
    }

    /**
     * Zooms so that the dragged area fills the view. The factor is the smaller of the view-to-area
     * ratios, raised from 1 to 2, and capped so that zoomRatio never exceeds the slider's
     * maximum/minimum. zoomFactor is updated even when a later range check returns early, and
     * zoomOut later divides by that stored factor.
     */
    public void zoomIn(int startX, int startY, int width, int height)
    {
        
        double zoomRatio = model.zoomRatio;
        NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Done"));
    
        if ( width == 0 || height == 0 )
        {
            // an empty area gives no zoom factor
        }
        else if ( (( model.viewWidth/width) < ( model.viewHeight/height)) && width != 0)
        {
            model.zoomFactor = model.viewWidth / width;
            model.zoomFactor = (model.zoomFactor == 1 ) ? model.zoomFactor+1 : model.zoomFactor;
        }
        else if ( height != 0)
        {
            model.zoomFactor = model.viewHeight / height;
            model.zoomFactor = (model.zoomFactor == 1 ) ? model.zoomFactor+1 : model.zoomFactor;
        }
        if ( startX < 0 || startY < 0 || startX > model.virtualWidth || startY > model.virtualHeight)
        {
            return;
        }
        if ( width <= 0 || height <= 0 || width > model.virtualWidth || height > model.virtualHeight)
        {
            return;
        }
        int zoomMax = ((EditableMap)getParent().getParent()).zoomSlider.getMaximum();
        int zoomMin = ((EditableMap)getParent().getParent()).zoomSlider.getMinimum();
        if( model.zoomRatio == (zoomMax/zoomMin) )
        {
            NmsClientUtil.showStatusOnLabel(NmsClientUtil.GetString("Cannot zoom more ..."),NmsClientUtil.ERROR_COLOR);
            return;
        }
        // For example, if zoomRatio is 4, the factor is 4 and the limit is 8, the factor is cut to
        // 2 so that the new ratio is exactly the limit.
        if (((model.zoomRatio*model.zoomFactor)) > zoomMax/zoomMin)
        {
            model.zoomFactor = (zoomMax/zoomMin)/model.zoomRatio ; 
        }
        // Scaling the area's virtual top-left corner by the factor makes it the new view origin.
        model.zoomX = (int)((model.zoomX + startX)*model.zoomFactor);        
        model.zoomY = (int)((model.zoomY + startY)*model.zoomFactor);          
        model.virtualWidth = (int)(model.virtualWidth * model.zoomFactor) ; 
        model.virtualHeight = (int)(model.virtualHeight * model.zoomFactor) ; 
        if ( model.virtualHeight < model.windowHeight && model.virtualWidth < model.windowWidth)
        {
            model.virtualWidth = model.windowWidth;
            model.virtualHeight = model.windowHeight;
            model.zoomX = 0;
            model.zoomY = 0;
        }        
        //Calculate the altered zoomRatio
        model.zoomRatio =  (double)model.virtualWidth/(double)model.windowWidth ;
        ((DefaultMapModel)model).layoutMapAfterZoom(zoomRatio);
    }

    /**
     * Undoes one zoomIn step by dividing the virtual size by the last zoomFactor, never going
     * below the window size. The offsets are clamped to the range 0 to (virtual size minus window
     * size). For example, with a window of 800, a virtual size of 1600, a factor of 2 and zoomX
     * 400, the virtual size becomes 800 and zoomX becomes (400-400)/2 = 0.
     */
    public void zoomOut(int mWheelPos)
    {
        double zoomRatio = model.zoomRatio;
        int temp = (int)(model.virtualHeight / model.zoomFactor);
        if ( temp < model.windowHeight)
        {
            model.virtualHeight = model.windowHeight;
        }
        else
            model.virtualHeight = temp;
        temp = (int)(model.virtualWidth / model.zoomFactor);
        if ( temp< model.windowWidth)
            model.virtualWidth = model.windowWidth;
        else
            model.virtualWidth = temp;
        
        model.zoomX = (int)((model.zoomX - (model.windowWidth/model.zoomFactor))/model.zoomFactor);
        if( ( model.zoomX + model.windowWidth) > model.virtualWidth)
            model.zoomX = model.virtualWidth - model.windowWidth;
        if ( model.zoomX < 0)
            model.zoomX = 0;
        model.zoomY = (int)((model.zoomY - model.windowHeight/model.zoomFactor)/model.zoomFactor);
        if( ( model.zoomY + model.windowHeight) > model.virtualHeight)
            model.zoomY = model.virtualHeight - model.windowHeight;
        if( model.zoomY < 0)
            model.zoomY = 0;
        model.zoomRatio = (double)model.virtualWidth/(double)model.windowWidth ; 
        ((DefaultMapModel)model).layoutMapAfterZoom(zoomRatio);
    }
    
    /**
     * Symbols are tested from last to first, the reverse of painting order, so the one drawn on
     * top wins; only symbols whose on-screen box overlaps the component are tested. Links are
     * tested next. The renderers receive the mouse position converted back to virtual map
     * coordinates by adding the zoom offsets.
     */
    public String getToolTipText(MouseEvent me)
    {
        if(model == null)
            return null;

        Vector symbols = model.getSymbols();
        for( int i = symbols.size()-1; i >= 0; i--)
        {
            MapSymbolComponent mapItem = (MapSymbolComponent)symbols.elementAt(i);
            if( mapItem.p0.x + mapItem.d0.width > 0 && mapItem.p0.y + mapItem.d0.height > 0 &&
                mapItem.p0.x < getWidth() && mapItem.p0.y < getHeight())
            {
                MapSymbolComponent msc = mapItem.downInObject(me.getX(), me.getY(), model);
                if ( msc != null)
                {
                    return (model.mapSymbolRenderer.getToolTipText(msc, me.getX()+model.getZoomX(), me.getY()+model.getZoomY()));
                }
            }
        }
        Vector links = model.getLinks();
        for ( int cnt = 0; cnt < links.size(); cnt++)
        {
            MapLinkComponent mapItem = (MapLinkComponent)links.elementAt(cnt);
            MapLinkComponent msc = (MapLinkComponent)mapItem.downInObject(me.getX(), me.getY(), model);
            if ( msc != null)
            {
                return (model.mapLinkRenderer.getToolTipText(msc, me.getX()+model.getZoomX(), me.getY()+model.getZoomY()));
            }
        }
        return null;
    }

    /**
     * The tooltip property is static, so setting it affects every map component.
     */
    public static void setToolTipProperty(String s)
    {
       toolTipText = s;
    }
    
    public static String getToolTipProperty()
    {
        return toolTipText;
    }

    MapModel model = null;
    boolean zoomMode = false;
    /**
     * Destination offset for the background image in paintMap; when a zoom offset is negative, it
     * also reduces the source width or height taken from the image.
     */
    int destX = 0;
    int destY = 0;
    int factor = 1;
    /**
     * Shared label font whose size repaintTheMap changes to suit symbol density before each full
     * paint.
     */
    CustomFont labelFont = new CustomFont(MapConstants.DEFAULT_FONT_FAMILY, MapConstants.DEFAULT_FONT_STYLE, MapConstants.DEFAULT_FONT_SIZE);
    /**
     * Background image loaded from the model's image name; paintMap reloads or clears it on every
     * paint.
     */
    Image bgImage = null;
    /**
     * Defaults to "name".
     */
    static String toolTipText = "name";
    EthernetSymbol ethernetSnake = null;
    /**
     * While true, repaintTheMap fills the screen grey and paintMap draws no links or symbols.
     */
    boolean loadingMap = false;
    /**
     * When true, the normal cursor is restored after each full map paint.
     */
    boolean setNormalCursor = false; 
    public  int spotx = -1; 
    public  int spoty = -1; 
    /**
     * When true, repaintTheMap draws only the background image and no symbols or links.
     */
    boolean paintNoMap = false;
}
