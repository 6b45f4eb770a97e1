/*
 * Keeps the zoom rectangle in step with the zoom panel: on each resize it maps the zoom origin and
 * main map size from virtual coordinates to panel pixels.
 */
package com.adventnet.nms.mapui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;

class ZoomMapResizeAdapter extends ComponentAdapter
{
        private final EditableMap editableMap;

        ZoomMapResizeAdapter( EditableMap map )
        {
          editableMap = map;
        }

        public void componentResized( ComponentEvent ce)
        {

          // Each value is scaled by panel size over virtual size, multiplying first; e.g. zoomX
          // 400, panel width 200 and virtual width 1600 give x 50.
          editableMap.zoomMap.currentView.setBounds( (editableMap.model.zoomX*((JComponent)editableMap.zoomMap).getWidth()/editableMap.model.virtualWidth),(editableMap.model.zoomY*((JComponent)editableMap.zoomMap).getHeight()/editableMap.model.virtualHeight), (editableMap.basicMap.getSize().width*((JComponent)editableMap.zoomMap).getWidth()/editableMap.model.virtualWidth),(editableMap.basicMap.getSize().height*((JComponent)editableMap.zoomMap).getHeight()/editableMap.model.virtualHeight) );

        }

}
