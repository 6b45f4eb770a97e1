/*
 * Handles mouse input on the zoom overview frame, where the currentView rectangle marks the part
 * of the main map on screen. mouseMoved sets a corner resize cursor near the rectangle's corners,
 * and that cursor is what mousePressed and mouseDragged check to choose between resizing and
 * moving. Dragging a corner resizes the rectangle and sets mouseDragged, so mouseReleased then
 * derives a new zoom ratio, virtual size and zoom origin and re-lays out the map. Dragging inside
 * the rectangle, or pressing or dragging outside it, moves the view through the south and east
 * scrollbars. startx and starty carry the last pointer position between events.
 */
package com.adventnet.nms.mapui;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.event.MouseInputAdapter;

class ZoomMapMouseAdapter extends MouseInputAdapter
{

        /**
         * Last pointer position; it is updated after every resize or move step, so each drag event
         * works on the step since the previous one.
         */
        int startx, starty;
        /**
         * mouseDragged is set by a corner resize so that release recomputes the zoom. insideRect
         * is set by a press inside the rectangle.
         */
        boolean mouseDragged = false, insideRect = false;
        private final EditableMap editableMap;

        ZoomMapMouseAdapter( EditableMap map )
        {
           editableMap = map;
        }

        public void mouseReleased( MouseEvent me )
        {

         int height = (int)editableMap.zoomMap.currentView.getHeight();
         int width = (int)editableMap.zoomMap.currentView.getWidth();
         // The zoom is recomputed only after a resize drag; plain moves skip to the clamping
         // below.
         if( mouseDragged )                                                                   // When the rectangle is being resized
         {
            // Height is the divisor for the new ratio, so an empty rectangle leaves the zoom
            // unchanged.
            if(height > 0 && width > 0)
            {
               // The old ratio rescales the slider and is passed to layoutMapAfterZoom.
               double ratio = editableMap.model.zoomRatio;
               Dimension size = editableMap.zoomMapFrame.getSize();
               // New ratio is frame height over rectangle height; e.g. a 200 px frame and a 50 px
               // rectangle give 4.0.
               editableMap.model.zoomRatio = 1.0 * (size.height) /(height);
               // Slider scales by new over old ratio; e.g. 100 at ratio 1.0 becomes 400 at 4.0.
               editableMap.setZoomSliderValue( (int)Math.round( editableMap.zoomSlider.getValue()*1.0/ratio*editableMap.model.zoomRatio ) );
               editableMap.model.virtualWidth = (int)( editableMap.model.windowWidth*editableMap.model.zoomRatio );
               editableMap.model.virtualHeight = (int)( editableMap.model.windowHeight*editableMap.model.zoomRatio );
               // The zoom origin comes from the rectangle position, scaled by the ratio and by the
               // main map size relative to the frame, then rounded up.
               editableMap.model.zoomX = (int)Math.ceil( editableMap.zoomMap.currentView.getX()*editableMap.model.zoomRatio *3.14*(editableMap.basicMap.getSize().height/3.0/size.height));
               editableMap.model.zoomY = (int)Math.ceil(editableMap.zoomMap.currentView.getY()*editableMap.model.zoomRatio*3.45*(editableMap.basicMap.getSize().width/3.0/size.width));
               if( editableMap.model.zoomX<=0 )
                     editableMap.model.zoomX = 0;
               if( editableMap.model.zoomY<=0 )
                     editableMap.model.zoomY = 0;
               // When zoomed out below the window in both directions, e.g. ratio 0.5 on an 800x600
               // window giving 400x300, the view resets to window size at the origin.
               if( editableMap.model.virtualHeight<editableMap.model.windowHeight && editableMap.model.virtualWidth<editableMap.model.windowWidth )
               {
                  editableMap.model.virtualWidth = editableMap.model.windowWidth;
                  editableMap.model.virtualHeight = editableMap.model.windowHeight;
                  editableMap.model.zoomX = 0;
                  editableMap.model.zoomY = 0;
               }
               // Keeps the window inside the virtual area; e.g. virtual width 1600, window 800 and
               // zoomX 900 clamp zoomX to 800.
               if(editableMap.model.zoomX+editableMap.model.windowWidth>editableMap.model.virtualWidth)
                      editableMap.model.zoomX = editableMap.model.virtualWidth-editableMap.model.windowWidth;
               if(editableMap.model.zoomY+editableMap.model.windowHeight>editableMap.model.virtualHeight)
                      editableMap.model.zoomY = editableMap.model.virtualHeight-editableMap.model.windowHeight;                                      
               ((DefaultMapModel)editableMap.model).layoutMapAfterZoom( ratio );
               editableMap.basicMap.alterBuffer();
            }
            mouseDragged = false;
         }                    
         // Clamping runs on every release, including plain clicks and moves.
         int currentViewX = (int)editableMap.zoomMap.currentView.getX();
         int currentViewY = (int)editableMap.zoomMap.currentView.getY();
         int panelHeight = editableMap.zoomMapFrame.getSize().height;
         int panelWidth = editableMap.zoomMapFrame.getSize().width;
         boolean sizeSet = false;
         // Only the first violated edge in this chain is corrected per release, e.g. with x and y
         // both negative only x is reset. The right and bottom edges keep a 10 px margin.
         if( currentViewX < 0 )
         {
            currentViewX = 0;
            sizeSet = true;
         }
         else if( currentViewY < 0 )
         {
            currentViewY = 0;
            sizeSet = true;
         }
         else if( currentViewX + width > panelWidth-10 )
         {
            currentViewX = panelWidth-width-10;
            sizeSet = true;
         }
         else if( currentViewY + height > panelHeight-10 )
         {
            currentViewY = panelHeight-height-10;
            sizeSet = true;
         }
         // The rectangle is reapplied when a clamp happened at a zoom other than 1.0, or at 1.0
         // when the main map size differs from the window. Otherwise, at 1.0 it is reset to fill
         // the frame with a 2 px inset.
         if(( sizeSet && editableMap.model.zoomRatio!=1.0) || ( editableMap.model.zoomRatio==1.0 && ( editableMap.basicMap.getSize().height!=editableMap.model.windowHeight || editableMap.basicMap.getSize().width!=editableMap.model.windowWidth )))
         {
            editableMap.zoomMap.currentView.setLocation( currentViewX, currentViewY );
            editableMap.zoomMap.currentView.setSize( width, height );
            editableMap.zoomMapFrame.repaint();
         }
         else if(editableMap.model.zoomRatio==1.0)
         {
            editableMap.zoomMap.currentView.setBounds( 2, 2, editableMap.zoomMapFrame.getSize().width-10, editableMap.zoomMapFrame.getSize().height-10);
            editableMap.zoomMapFrame.repaint();
         }

        }

        public void mouseExited( MouseEvent me )
        {
                               
           // mousePressed relies on the default cursor to tell a move from a resize.
           editableMap.zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

        }


        public void mouseDragged( MouseEvent me )
        {
            // Coordinates are relative to the zoom frame.
            int x = me.getX( );
            int y = me.getY( );
            int ch = editableMap.zoomMapFrame.getCursor().getType();
            // The SW, SE, NW and NE resize cursors, set by mouseMoved.
            if( ch>=Cursor.SW_RESIZE_CURSOR && ch<=Cursor.NE_RESIZE_CURSOR )                   // A resize is being performed
            {
               int height = (int)editableMap.zoomMap.currentView.getHeight();
               int width = (int)editableMap.zoomMap.currentView.getWidth();
               int currentViewX = (int)editableMap.zoomMap.currentView.getX();
               int currentViewY = (int)editableMap.zoomMap.currentView.getY();
               double vX = 0;
               // Deltas are signed so that dragging away from the opposite corner is positive;
               // e.g. NW dragged from (50,40) to (45,38) passes (5,2).
               if( ch==Cursor.NW_RESIZE_CURSOR )                                              // NorthWest Resize
               {
                  editableMap.setSizeForRectangle( x, y, (startx-x), (starty-y) );
               }
               else if( ch==Cursor.NE_RESIZE_CURSOR )                                         // NorthEast Resize
               {
                  editableMap.setSizeForRectangle( currentViewX, y, (x-startx), (starty-y) );
               }
               else if( ch==Cursor.SE_RESIZE_CURSOR )                                         // SouthEast Resize
               {
                  editableMap.setSizeForRectangle( currentViewX, currentViewY, (x-startx),(y-starty) );
               }
               else                                                                           // SouthWest Resize
               {
                  editableMap.setSizeForRectangle( x, currentViewY, (startx-x),( y-starty ) );
               }
               // Storing the new point makes the next event pass only the further step.
               startx = x;
               starty = y;
               mouseDragged = true;
               return;
            }
            if( insideRect )                                                                  // When the currentView is being moved around within the rectangle
            {
               // Move steps are ignored while the pointer is outside the frame.
               if( editableMap.zoomMapFrame.contains( x, y ))
               {
                  int diffX = startx-x;
                  int diffY = starty-y;
                  // Frame pixels map to virtual pixels by virtual size over frame size,
                  // multiplying first; e.g. x 20 moved right 5 gives 25*1600/200 = 200.
                  int southScrollValue = (editableMap.zoomMap.currentView.x-diffX)*editableMap.model.virtualWidth/((JComponent)editableMap.zoomMap).getWidth();
                  int eastScrollValue = (editableMap.zoomMap.currentView.y-diffY)*editableMap.model.virtualHeight/((JComponent)editableMap.zoomMap).getHeight();
                  editableMap.southScroll.setValue( southScrollValue );
                  editableMap.eastScroll.setValue( eastScrollValue );
                  startx = x;
                  starty = y;
               }
            }
            else
            {
                // Outside the rectangle, the rectangle is centered on the pointer and the
                // scrollbars follow the same mapping.
                editableMap.zoomMap.currentView.setLocation( x-(int)editableMap.zoomMap.currentView.getWidth()/2, y-(int)editableMap.zoomMap.currentView.getHeight()/2 );
                int southScrollValue = (x-(int)editableMap.zoomMap.currentView.getWidth()/2)*editableMap.model.virtualWidth/((JComponent)editableMap.zoomMap).getWidth();
                int eastScrollValue = (y-(int)editableMap.zoomMap.currentView.getHeight()/2)*editableMap.model.virtualHeight/((JComponent)editableMap.zoomMap).getHeight();
                editableMap.southScroll.setValue( southScrollValue );
                editableMap.eastScroll.setValue( eastScrollValue );
            }

        }
       

        public void mousePressed( MouseEvent me )
        {
            int x = me.getX( ), y = me.getY( );

            // Reset on each press, so a move drag needs a fresh press inside the rectangle.
            insideRect = false;
            startx = x;
            starty = y;
            // A non-default cursor means a corner resize is starting, so only the start point is
            // recorded.
            if(!( editableMap.zoomMapFrame.getCursor().getType()==Cursor.DEFAULT_CURSOR ))
               return;
            if( editableMap.zoomMap.currentView.contains( x, y ))
                  insideRect = true;
            else
            {
                    // Centers the rectangle on the click; e.g. width 40 and a click at x 100 put
                    // it at x 80.
                    editableMap.zoomMap.currentView.setLocation( x-(int)editableMap.zoomMap.currentView.getWidth()/2, y-(int)editableMap.zoomMap.currentView.getHeight()/2 );
                    int southScrollValue = (x-(int)editableMap.zoomMap.currentView.getWidth()/2)*editableMap.model.virtualWidth/((JComponent)editableMap.zoomMap).getWidth();
                    int eastScrollValue = (y-(int)editableMap.zoomMap.currentView.getHeight()/2)*editableMap.model.virtualHeight/((JComponent)editableMap.zoomMap).getHeight();
                    editableMap.southScroll.setValue( southScrollValue );
                    editableMap.eastScroll.setValue( eastScrollValue );                   
            }

        }

        /**
         * Corner zones are about 6 px wide and up to 8 px tall at the bottom. They are tested in
         * NW, NE, SW, SE order, so on a tiny rectangle the first match wins.
         */
        public void mouseMoved( MouseEvent me )
        {
           int x = me.getX( ), y = me.getY( );
           int currentViewW = (int)editableMap.zoomMap.currentView.getWidth();
           int currentViewH = (int)editableMap.zoomMap.currentView.getHeight();
           Point loc = new Point(editableMap.zoomMap.currentView.getLocation());
           if( x>=loc.x && x<=loc.x+5 && y >= loc.y && y<=loc.y+5)
                     editableMap.zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
           else if( x>=loc.x+currentViewW-6 && x<=loc.x+currentViewW && y >= loc.y && y<=loc.y+5)
                     editableMap.zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
           else if( x>=loc.x && x<=loc.x+6 && y >= loc.y+currentViewH-7 && y<=loc.y+currentViewH)
                     editableMap.zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
           else if( x>=loc.x+currentViewW-6 && x<=loc.x+currentViewW && y >= loc.y+currentViewH-7 && y<=loc.y+currentViewH)
                     editableMap.zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
           else
                     editableMap.zoomMapFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }


}
