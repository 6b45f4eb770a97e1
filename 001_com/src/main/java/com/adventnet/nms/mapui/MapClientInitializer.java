package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

/**
 *The MapClientInitializer is the entry point for the Map module on the
 *client side.It initializes the client connection, gets the list of maps
 *available, loads the files, constructs a model and notifies the listeners.
 *This class sends requests to the server and takes appropriate action for the
 *responses received from the server.
 *
 *
 * @see DefaultMapModel
 * @see MASClient
 * @see MapApplet
 * @see AutoLayout
 *
 */

public class MapClientInitializer {
	/**
	 * The table which caches the maps
	 */
	static Hashtable cacheMapTable = new Hashtable(25);

	static MapClientInitializer mapClientInitializer = null;

	static MASClient masclient = null;
	static MapApplet mapp = null;
	static Properties groupProperties = new Properties();

        static JApplet applet;
	static String               mapGroupSeverity = null;

        /**
         * This hashtable contains the layout implementations.
         * The name of the layout is the key and the value is the
         * layout instance.
         */

        static Hashtable      mapLayouts = null;

	static AppletLoader aloader = null;

	boolean connected = false;

	protected Vector modelListeners = new Vector();

	Vector mapFileTextVector = new Vector();

	public MapClientInitializer(JApplet applet) {
		masclient = new MASClient(this);
		mapClientInitializer = this;
		this.applet = applet;
		masclient.open();
		initializeStaticMembers();
		connected= true;
	}

	public MapClientInitializer(final MapApplet mapp, final JApplet applet) {
		this.mapp = mapp;
		mapClientInitializer = this;
		this.applet = applet;
		masclient = new MASClient(mapp,this);
		masclient.open();
		connected= true;
		initializeStaticMembers();
		DefaultMapModel model = new DefaultMapModel();
		model.setBackground(Color.lightGray);
		final String rootImage = applet.getParameter("MAP_ROOT_IMAGE");
		model.setName("Maps");
		if(rootImage!= null){
			model.setBackgroundImage(rootImage);
		}
		if(rootImage!= null){
			model.setBackgroundImage(rootImage);
		}
		MapClientInitializer.cacheMapTable.put("Maps",model);
		mapp.model = model;
		mapp.emap.setModel(model);

	}

	/**
	 * Queues the received map data and parses it later on the Swing event thread. Each setupMap
	 * call consumes the oldest entry, so entries are handled first in, first out.
	 */
	void setMapFile(Vector mapFile)
	{
		mapFileTextVector.addElement(mapFile);
		SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                                setupMap();
                        }
                });
	}
	public synchronized void run()
	{
		setupMap();
	}

	synchronized void setupMap()
	{
		loadMapFile();
		// The entry is removed even when parsing failed, so a bad map file does not block the ones
		// queued after it.
		mapFileTextVector.removeElementAt(0);
	}
	public void addModelListener (MapModelListener mmodel)
	{
		if (!(modelListeners.contains(mmodel)))
			modelListeners.addElement(mmodel);
	}

	public void updateModelListeners (MapModelEvent mevent)
	{
		genModelEvent(mevent);
	}

	protected void
		genModelEvent (MapModelEvent mevent)
	{
		if(modelListeners.size() == 0) return;
		Enumeration ev = modelListeners.elements();
		for(;ev.hasMoreElements();) {
			MapModelListener mml = (MapModelListener)ev.nextElement();
			mml.changeModel(mevent);
		}
	}

	synchronized void loadMapFile(){
		Object o = mapFileTextVector.firstElement();
		if(o instanceof Vector) {
			try {
				Vector data = (Vector)o;
				DefaultMapModel model = constructModel(data,false);
				// constructModel already caches the model, so this only covers a name change.
				if(cacheMapTable.containsKey(model.getName()) == false){
					cacheMapTable.put(model.getName(),model);
				}
				MapModel [] models = new MapModel[1];
				models[0] = model;
				updateModelListeners(new MapModelEvent(this,models,1));
			}
			catch(Exception e ) {
				System.err.println(NmsClientUtil.GetString("Exception parsing  map file: ")+e);
				e.printStackTrace();
			}

		}
	}
	// Notifies the listeners that the map has been deleted.
	void deleteMapModel(String mapName){
		Properties details = new Properties();
		details.put("mapName",mapName);
		updateModelListeners(new MapModelEvent(this,details,3));
	}

	private void readMapGroupsConf(){
		try {
			InputStream    is = null;
			// The file is looked up per user relative to the applet's document base. A missing
			// file leaves groupProperties empty.
			URL configurl  = new URL(applet.getDocumentBase()+"../users/"+NmsClientUtil.getUserName()+"/MapGroups.conf");
			is         = configurl.openStream();
			if (is != null){groupProperties.load(is);}
		}
		catch (MalformedURLException | FileNotFoundException et) {
			// The groups file is optional
		}
		catch(IOException e) {
			System.err.println(NmsClientUtil.GetString("Exception raised when reading groupProperties\n ")+ e);
		}
	}

	DefaultMapModel constructModel(Vector data,boolean called){
		DefaultMapModel model = null;
		// The groups file is reread for every map, so changes to it take effect on the next load.
		groupProperties = new Properties();
		readMapGroupsConf();
		Properties bprop = null;
		String  mapName = null;
		if(data.size()==0)
		{
			return model;
		}
		bprop = (Properties)data.firstElement();
		mapName = bprop.getProperty("name");
		model = (DefaultMapModel)cacheMapTable.get(mapName);
		if(model != null)
			model.clearAll();
		if(model == null) {
			String className = bprop.getProperty("modelClassName");
			if(bprop == null || className == null || className.equals("null") || className.equals("")){
				model = new DefaultMapModel();
			}
			else {
				try {
					model = (DefaultMapModel)(Class.forName(className).newInstance());
				}
				catch(ClassNotFoundException  | InstantiationException  | IllegalAccessException cfe) {
					model = new DefaultMapModel();
				}
			}
		}
		model.setBackground(Color.lightGray);
		Properties critProps = null;
		// The element at index 1 is removed, not read, so later loops see only the base properties
		// at index 0 followed by symbols and links. When the flag is "1", the criteria Properties
		// then sits at index 1 and is removed as well. A vector with only the base properties
		// throws here.
		String critFlag = (String)data.remove(1);
		if(critFlag!=null && critFlag.equals("1")){
			critProps = (Properties)data.remove(1);
			if(critProps!=null) ((MapModel)model).setMapCriteriaProperties(critProps);
		}

		String tempWindowWidth = null,tempWindowHeight = null,zoomRatio = null;
		tempWindowWidth = bprop.getProperty("windowWidth");
		tempWindowHeight = bprop.getProperty("windowHeight");
		double tempZoomRatio = 1.0;
		if(tempWindowWidth != null){
			try{
				((MapModel)model).windowWidth = Integer.parseInt(tempWindowWidth);
			}catch(Exception ex){
			}
		}
		if(tempWindowHeight != null){
			try{
				((MapModel)model).windowHeight = Integer.parseInt(tempWindowHeight);
			}catch(Exception ex){
			}
		}
		zoomRatio = bprop.getProperty("zoomRatio");
		if(zoomRatio != null){
			// An unparsable ratio leaves 1.0, so the virtual size equals the window size. For
			// example, a width of 800 with a ratio of 1.5 gives a virtual width of 1200.
			try{
				tempZoomRatio = Double.parseDouble(zoomRatio);
			}catch(Exception ex){
			}
			((MapModel)model).virtualHeight = (int)(((MapModel)model).windowHeight * tempZoomRatio);
			((MapModel)model).virtualWidth = (int)(((MapModel)model).windowWidth * tempZoomRatio);
		}else{
			((MapModel)model).virtualHeight = ((MapModel)model).windowHeight;
			((MapModel)model).virtualWidth = ((MapModel)model).windowWidth;
			((MapModel)model).zoomRatio = tempZoomRatio;
		}
		// The colour is taken out before setProperties, so the model never receives the raw
		// "r,g,b" text as a property.
		String tempBgColor = (String)bprop.remove("backgroundColor");
		((MapModel)model).setProperties(bprop);
		if(tempBgColor != null){
			model.setBackground(parseAndReAssign(tempBgColor));
		}
		// The entry is dropped here and put back at the end under model.getName(), which may
		// differ once setProperties has run.
		String mapNameKey = mapName;
		if(mapNameKey != null)
			cacheMapTable.remove(mapNameKey);
		String nooseproperty = null;
		{
			int nooseproperty_int_value = 0;
			nooseproperty = (String)groupProperties.get(mapNameKey);
			if(nooseproperty != null){
				try{
					nooseproperty_int_value = Integer.parseInt(nooseproperty.trim());
					model.setNoOfSymbolsInEachGroup(nooseproperty_int_value);
				}catch (NumberFormatException ne){
					System.err.println(NmsClientUtil.GetString("Exception raised when parsing noOfSymbolsInEachGroup ")+"\n "+ne);
				}
			}else{
				model.setNoOfSymbolsInEachGroup(0);
			}

			// Zero means no limit, which is also the value used when the groups file has no entry
			// or the entry does not parse.
			if(nooseproperty_int_value == 0){
			/*
			 * No limit on the number of symbols in a group.
			 * Symbols are added to the model straight away; only those naming
			 * a group are also put into that group. Links are added to the model
			 * and to the group they belong to.
			 */
				model.setCurrentView(MapConstants.DEFAULT_VIEW);
				model.setCurrentGroup(null);
				int countSymbols;
				for (countSymbols = 1;countSymbols<data.size();countSymbols++)
				{
					Properties objProps;
					objProps = (Properties)data.elementAt(countSymbols);
					/*
					 *   A Datavector is a Vector of Properties where the first element
					 *   is a Map Object which is represented as a Properties object.
					 */
					if( objProps.containsKey("className") != true||!(getTheClientClassName((String)objProps.get("className")).equals("com.adventnet.nms.mapui.MapGroupComponent"))){
						continue;
					}
					// Removing the group entry shifts the next element into this index, so the
					// counter steps back to revisit it. This leaves the later loops with only
					// symbols and links.
					data.removeElementAt(countSymbols);
					countSymbols--;
					objProps.remove("className");
					objProps.remove("isMapGroup");
					MapGroupComponent gSymbol = new MapGroupComponent();
					gSymbol.setProperties(objProps);
					model.addGroup(gSymbol);
					model.setCurrentView(MapConstants.MIXED_VIEW);
				}

				// Groups were added by the previous loop, so a symbol naming an existing group
				// joins it instead of creating a duplicate.
				for ( countSymbols = 1;countSymbols<data.size();countSymbols++)
				{
					Properties objProps;
					objProps = (Properties)data.elementAt(countSymbols);
					/*
					 *   A Datavector is a Vector of Properties where the first element
					 *   is a Map Object which is represented as a Properties object.
					 */
					if( objProps.containsKey("dest") == true){
						continue;
					}
					String clientClassName = getTheClientClassName((String)objProps.remove("className"));
					try{
						MapSymbolComponent symObj = (MapSymbolComponent)Class.forName(clientClassName.trim()).newInstance();
						symObj.setProperties(objProps);
						if(model.addObject(symObj)){
							String groupNameOfTheSymbol=null;
							if(((groupNameOfTheSymbol=symObj.getGroupName()) != null)&&(!(groupNameOfTheSymbol.trim().equals("")))&&(!groupNameOfTheSymbol.trim().equals("null"))){
								MapGroupComponent tempGroup = model.getGroupByName(groupNameOfTheSymbol);
								if(tempGroup == null){
									// Group is not Present , Need to add the group to the Map
									MapGroupComponent group = new MapGroupComponent();
									group.setLabel(symObj.getGroupName());
									group.setName(symObj.getGroupName());
									model.addGroup(group);
									model.setCurrentView(MapConstants.MIXED_VIEW);
									group.addSymbol(symObj);
								}else {
									tempGroup.addSymbol(symObj);
								}
							}
						}
					} catch(Exception ex) {
						System.err.println(NmsClientUtil.GetString("Unable to create an corresponding client class instance for ")+clientClassName);
						ex.printStackTrace();
					}
				}//Completed adding all the symbolcomponents in to the group.
				// Now we need to add the links in to the group.
				int czCount;
				// Links are handled after every symbol is in the model, so addLinkToGroup can look
				// up both endpoints by name.
				for ( czCount = 1;czCount<data.size();czCount++)
				{
					Properties objProps = (Properties)data.elementAt(czCount);
					if(objProps.containsKey("dest") != true){
						continue;
					}
					Object link = null;
					if(!(((MapModel)model).layout.equals("ethernet"))){
						link = new MapLinkComponent();
					}else{
						link = new EthernetInterface();
					}
					objProps.remove("className");
					((MapLinkComponent)link).setProperties(objProps);
					//add into the model.
					model.addLinkObject((MapLinkComponent)link);
					// get destination and source and if present add to the group
					addLinkToGroup(model,(MapLinkComponent)link);
				}//Completed adding all the Link Components in to the model or the group.
			}else{
			/*
			 *  Symbols are distributed into groups of limited size.
			 */
				//Adding the Group NoofSymbols Property.
				model.setNoOfSymbolsInEachGroup(nooseproperty_int_value);
				Vector symList = new Vector();
				Vector linkList = new Vector();
				int countSumbols;
				for ( countSumbols = 1;countSumbols<data.size();countSumbols++)
				{
					Properties objProps = (Properties)data.elementAt(countSumbols);
					/*
					 *   A Datavector is a Vector of Properties where the first element
					 *   is a Map Object which is represented as a Properties object.
					 */
						if( objProps.containsKey("className") != true||!(getTheClientClassName((String)objProps.get("className")).equals("com.adventnet.nms.mapui.MapGroupComponent"))){
							continue;
						}
					data.removeElementAt(countSumbols);
					countSumbols--;
					objProps.remove("className");
					objProps.remove("isMapGroup");
					MapGroupComponent gSymbol = new MapGroupComponent();
					gSymbol.setProperties(objProps);
					model.addGroup(gSymbol);
					model.setCurrentView(MapConstants.GROUP_VIEW);
				}
				for ( countSumbols = 1;countSumbols<data.size();countSumbols++)
				{
					Properties objProps;
					objProps = (Properties)data.elementAt(countSumbols);
					String clientClassName=getTheClientClassName((String)objProps.remove("className"));
					if( objProps.containsKey("dest") != true){
						MapSymbolComponent symObj = null;
						try {
							symObj = (MapSymbolComponent)Class.forName(clientClassName.trim()).newInstance();
						}
						catch (Exception e) {
							System.err.println(NmsClientUtil.GetString("Error while loading Map :")+e);
						}
						symObj.setProperties(objProps);
						symList.addElement(symObj);
						model.addObject(symObj);
					}else{//LinkComponent
						Object link = null;
						if(!(((MapModel)model).layout.equals("ethernet"))){
							link = new MapLinkComponent();
						}else{
							link = new EthernetInterface();
						}
						// Set Properties
						((MapLinkComponent)link).setProperties(objProps);
						linkList.addElement(link);
						model.addLinkObject((MapLinkComponent)link);
					}
				}//Completed adding all the Symbol and Link Components in to the model.

				//  Symbols and links that name a group are put into that group.
				int currentElementsSymbolIndex = 0 ;
				// Symbols placed into a named group are removed from symList, so only ungrouped
				// symbols remain for automatic grouping. The index steps back after each removal
				// so that no element is skipped.
				for(currentElementsSymbolIndex = 0; currentElementsSymbolIndex<symList.size();currentElementsSymbolIndex++){
					if(addSymbolToGroup(model,(MapSymbolComponent)symList.elementAt(currentElementsSymbolIndex))){
						symList.removeElementAt(currentElementsSymbolIndex);
						currentElementsSymbolIndex--;
					}
				}// completed adding all the symbolcomponents in to the group.

				for(int fcountset=0; fcountset<linkList.size(); fcountset++){
					if(addLinkToGroup(model,(MapLinkComponent)linkList.elementAt(fcountset))){
						linkList.removeElementAt(fcountset);
						fcountset--;
					}
				}//completed adding all the linkcomponents in to the group.

				// The remaining symbols either all fit into one new group or are spread over
				// several groups of at most the configured size.
				if(symList.size() != 0){
					// The remaining symbols either all fit into one new group
					// or are spread over several groups of at most the configured size.
					if(nooseproperty_int_value >= symList.size()){
						// The symList fits into the first group
						MapGroupComponent tempGroup;
						tempGroup = new MapGroupComponent();
						model.addGroup(tempGroup);
						int currentElement ;
						for(currentElement = 0;currentElement<symList.size();currentElement++){
							tempGroup.addSymbol((MapSymbolComponent)symList.elementAt(currentElement));
						}
						for(int fcount=0; fcount<linkList.size(); fcount++){
							addLinkToGroup(model,(MapLinkComponent)linkList.elementAt(fcount));
						}
					}else{
						// symList is distributed into various groups depending on the numberofsymbols that fits into group.
						MapGroupComponent tempGroup = new MapGroupComponent();
						model.addGroup(tempGroup);
						model.setCurrentView(MapConstants.GROUP_VIEW);
						// Fills each group up to the configured size before starting another. For
						// example, seven symbols with a limit of three give groups of 3, 3 and 1.
						for(int currentElement = 0;currentElement<symList.size();currentElement++){
							MapSymbolComponent symbolComp = (MapSymbolComponent)symList.elementAt(currentElement);
							if(tempGroup.getSymbolCount() < nooseproperty_int_value){
								// The symbol can be added to the group.
								tempGroup.addSymbol(symbolComp);
							}else{
								// This group has been filled.So create new group.
								tempGroup = new MapGroupComponent();
								model.addGroup(tempGroup);
								tempGroup.addSymbol(symbolComp);
							}
						}
						for(int fcount=0; fcount<linkList.size(); fcount++){
							addLinkToGroup(model,(MapLinkComponent)linkList.elementAt(fcount));
						}
					}
				}
			}

		}
		constructParent(model);
		constructLink(model);
		cacheMapTable.put(model.getName(),model);
		constructLinkHash(model);
		return model;
	}

	/**
	 * To add a Loaded Symbols into the group .
	 * depending on the groupName the Group under which the symbol be included will be formulated.
	 * If a group already exist the it will be return otherwise we have to create the group and then
	 * add the symbol to it.
	 */
	private boolean addSymbolToGroup(DefaultMapModel model,MapSymbolComponent sym){
		String groupName = sym.getGroupName();
		if(groupName == null || groupName.equals("")){
			return false;
		}else{
			MapGroupComponent tempGroup = model.getGroupByName(groupName);
			if(tempGroup != null){
				tempGroup.addSymbol(sym);
			}else{
				// The Group to which the symbol has to be added is not present.so need to create the group also
				MapGroupComponent group = new MapGroupComponent();
				group.setLabel(groupName);
				group.setName(groupName);
				model.addGroup(group);
				model.setCurrentView(MapConstants.MIXED_VIEW);
				group.addSymbol(sym);
			}
			return true;
		}
	}

	private boolean addLinkToGroup(DefaultMapModel model,MapLinkComponent tempLink){
		if(tempLink.getGroupName() != null && !tempLink.getGroupName().trim().equals("")&&!tempLink.getGroupName().trim().equals("null")){
			MapGroupComponent tempGroup1 = model.getGroupByName(tempLink.getGroupName());
			if(tempGroup1 == null){
				//add a group with the groupname specifoed in the groupname of the link.
				tempGroup1 = new MapGroupComponent();
				tempGroup1.setLabel(tempLink.getGroupName());
				tempGroup1.setName(tempLink.getGroupName());
				model.addGroup(tempGroup1);
				model.setCurrentView(MapConstants.MIXED_VIEW);
			}
			tempGroup1.addLink(tempLink);
			return true;
		}
		MapSymbolComponent srcSym=model.getSymbolByName(tempLink.getSource());
		MapSymbolComponent destSym=model.getSymbolByName(tempLink.getDest());
		if((srcSym == null && destSym == null)||
				(srcSym!=null && destSym == null)||
				(srcSym!=null && destSym !=null &&(srcSym.getGroupName() != null)&&
				 (srcSym.getGroupName().equals(destSym.getGroupName())))){
			//(if the source and destination are in the same group, the link is added to that group)
			MapGroupComponent group=null;
			if((srcSym != null)&&(srcSym.getGroupName()!=null)){
				//group belonging to this destination or the source should be obtained
				group = model.getGroupByName(srcSym.getGroupName());
			}else{
				if((destSym != null)&&(destSym.getGroupName()!=null)){
					group = model.getGroupByName(srcSym.getGroupName());
				}else{
				}
			}
			if(group !=null){
				group.addLink(tempLink);
				return true;
			}
		}
		return false;
	}

	void constructParent(DefaultMapModel model)
	{
                // Clone the symbols vector so that we dont face the
                // concurrent problem
		Vector newsymbols = (Vector)((MapContainerComponent)model).symbols.clone();
		int siz = newsymbols.size();
		if(siz == 0) return;
		(((MapContainerComponent)model).symbols).removeAllElements();
		for(int i=0;i<newsymbols.size();i++){
			for(int j=0;j<newsymbols.size();j++)
				if(!(newsymbols.elementAt(i) instanceof MapGroupComponent)&&((MapSymbolComponent)newsymbols.elementAt(i)).getParentName() != null &&newsymbols.elementAt(j) instanceof MapContainerComponent){
					if(((MapSymbolComponent)newsymbols.elementAt(i)).getParentName().equals(((MapContainerComponent)newsymbols.elementAt(j)).getName()))
						((MapSymbolComponent)newsymbols.elementAt(i)).setParent((MapContainerComponent)newsymbols.elementAt(j));
				}
		}

		// Only the symbols without a parent are added to the model directly
		for(int i=0;i<siz;i++)
		{
			// Starting from "null" treats a missing parent name the same as a literal "null" or a
			// blank name.
			String pname = "null";
			if(((MapSymbolComponent)newsymbols.elementAt(i)).getParentName() != null)
				pname = ((MapSymbolComponent)newsymbols.elementAt(i)).getParentName().trim();
			if("".equals(pname.trim()) || "null".equals(pname.trim()))
				model.addedSymbol((MapSymbolComponent)newsymbols.elementAt(i));

		}
		constructChild(newsymbols);
	}

	public void constructChild(Vector children)
	{
		int siz = children.size();
		siz = children.size();
		for(int i=0;i<siz;i++){
			for(int j=0;j<siz;j++){
				if(((MapSymbolComponent)children.elementAt(i)).getParentName() == null) continue;
				if(children.elementAt(j) instanceof MapContainerComponent)
				{

					if(((MapSymbolComponent)children.elementAt(i)).getParentName().equals(((MapContainerComponent)children.elementAt(j)).getName())){
						((MapContainerComponent)children.elementAt(j)).addSymbol((MapSymbolComponent)children.elementAt(i));
						// Stopping at the first match keeps a symbol from being added to two
						// containers that share a name.
						break;
					}
				}
			}
		}
	}

	void constructLink(DefaultMapModel model)
	{
                // Clone the vector so that we dont encounter any concurrent problems
		Vector newlinks = (Vector)((MapContainerComponent)model).links.clone();
		Vector vs       = model.getAllSymbols();
		// Every link is initialised first, so that getSourceObj and getDestObj return resolved
		// symbols in the second pass.
		for(int i=0;i<newlinks.size();i++){
			MapLinkComponent lc = (MapLinkComponent)newlinks.elementAt(i);
			if(lc != null)
				lc.init(model,vs);
		}
		Enumeration linkEnum =  newlinks.elements();
		while(linkEnum.hasMoreElements())
		{
			MapLinkComponent lc =  ((MapLinkComponent)linkEnum.nextElement());
			MapSymbolComponent srcparent =  lc.getSourceObj();
			MapSymbolComponent destparent =  lc.getDestObj();

			if(srcparent != null && srcparent.getParent() != null )
			{
				srcparent.getParent().addLink(lc);
			}

			if(destparent != null && destparent.getParent() != null )
			{
				destparent.getParent().addLink(lc);
			}

			if(srcparent != null)
			{
				if(srcparent.getParent() != null)
				{
					model.deletedLink(lc);
				}
			}
			else if( destparent != null)
			{
				if(destparent.getParent() != null)
				{
					model.deletedLink(lc);
				}
			}
		}
	}

	public void constructLinkHash (DefaultMapModel model)
	{
		Enumeration linkEnum = ((Vector)((MapContainerComponent)model).links.clone()).elements();
		MapLinkComponent link;
		while(linkEnum.hasMoreElements()){
			link = (MapLinkComponent)linkEnum.nextElement();
			Vector tempvect = null;
			String name = link.getSource();
			String destname = link.getDest();
			MapSymbolComponent   srcObj = link.getSourceObj();
			MapSymbolComponent destObj = link.getDestObj();
			if(name != null && srcObj == null){
				if(((MapModel)model).linkHashSource.containsKey(name))
					tempvect = (Vector)((MapModel)model).linkHashSource.get(name);
				else
					tempvect = new Vector();
				tempvect.addElement(link);
				((MapModel)model).linkHashSource.put(name,tempvect);
			}

			if(destname != null && !(destname.equals("null")) && destObj == null){
				if(((MapModel)model).linkHashDest.containsKey(destname))
					tempvect = (Vector)((MapModel)model).linkHashDest.get(destname);
				else
					tempvect = new Vector();
				tempvect.addElement(link);
				((MapModel)model).linkHashDest.put(destname,tempvect);
			}
		}

	}

	private String getTheClientClassName(String name){
		if( name != null && name.equals("com.adventnet.nms.mapdb.MapSymbol") == true){
			return "com.adventnet.nms.mapui.MapSymbolComponent";
		}else if(name != null && name.equals("com.adventnet.nms.mapdb.MapLink")== true){
			return "com.adventnet.nms.mapui.MapLinkComponent";
		}else if(name != null && name.equals("com.adventnet.nms.mapdb.MapContainer") == true){
			return "com.adventnet.nms.mapui.MapContainerComponent";
		}else if(name != null && name.equals("com.adventnet.nms.mapdb.MapGroup") == true){
			return "com.adventnet.nms.mapui.MapGroupComponent";
		}
		// Anything else is shown as a plain symbol.
		return "com.adventnet.nms.mapui.MapSymbolComponent";
	}

	public Vector getMapNames()
	{
		return masclient.sendSyncRequestForMapNames();
	}

	public void saveMap(String mapName, Properties mapProperties)
	{
		masclient.saveMap(mapName, mapProperties);
	}

	public void saveMap (String mapName)
	{
		MapModel model = (DefaultMapModel)cacheMapTable.get(mapName);
		if (model != null)
		{
			Properties mapProp = model.getProperties();
			masclient.saveMap (mapName, mapProp);
		}
		else
		{
			System.err.println (NmsClientUtil.GetString("No model present for : ")+mapName);
		}
	}

	// Method to reload the specific map; a map not yet cached is only loaded if isSym is set
	public DefaultMapModel reLoadMap(String mapName,boolean isSym)
	{
		DefaultMapModel dmodel = (DefaultMapModel)cacheMapTable.get(mapName);
		if (dmodel == null)
		{
			if(isSym)
				return masclient.sendSyncRequestForMapFile(mapName,"mapdata/");
			else
			{
				System.err.println (
						MessageFormat.format (NmsClientUtil.GetString("Map {0} not loaded: "), new String[] {mapName}));
				return null;
			}
		}
		return masclient.sendSyncRequestForMapFile(mapName,"mapdata/");
	}
	//Requests the map file from the server without waiting for it
	public void refreshMap(String mapName)
	{
		masclient.sendRequestForMapFile(mapName,"mapdata/");
	}

	//Returns the model if its there in the cached table, else fetches it from the server when connected
	public DefaultMapModel getMapModel(String mapName,boolean isSym)
	{
		DefaultMapModel tempModel = (DefaultMapModel)cacheMapTable.get(mapName);
		if (masclient.connected &&(tempModel == null))
		{
			tempModel = masclient.sendSyncRequestForMapFile(mapName,"mapdata/");
		}
		return tempModel;
	}

	//Call this method to load the map model, from the cache if present or else from the server
	public DefaultMapModel loadMap(String mapName)
	{
		return getMapModel(mapName,true);
	}

	public void deleteMap(String mapName)
	{
		masclient.sendRequestForDeleteMap(mapName);
	}
	public void updateMap()
	{
	}

	public void updateMap(String mapName,Properties mapDetails,Properties critDetails)
	{
		masclient.updateMapProperties(mapName,mapDetails,critDetails);
	}

	public void addNewMap(String mapName,String mapKey, int refreshRate,Properties props,Properties critDetails){
		addNewMap( mapName, mapKey,  refreshRate,props, critDetails,false);
	}


	public boolean addNewMap(String mapName,String mapKey, int refreshRate,Properties props,Properties critDetails,boolean sync){
		// A new map under anything but the root "Maps" records its parent key in props, so props
		// must not be null in that case.
		if( mapKey != null &&! mapKey.equals("Maps"))
		{
			props.put("parentMapKey",mapKey);
		}
		if(critDetails!=null && critDetails.size()>0)
			return masclient.addNewMap(mapName,mapKey,refreshRate,props,critDetails,sync);
		else return masclient.addNewMap(mapName,mapKey,refreshRate,props,null,sync);
	}
	protected Vector getSyncProperty(Vector properties){
		return masclient.getSyncProperty(properties);
	}

	protected Properties  getManagedObjectProperties(String properties){
		return MASClient.sendSyncReqManagedObjectProperties(properties);
	}
	protected void setManagedObjectProperties (Properties properties){
		masclient.setManagedObjectProperties(properties);
	}

	protected void doStatusPoll(Vector obj){
		masclient.doStatusPoll(obj);
	}
	protected void doStatusPoll(String obj){
		masclient.doStatusPoll(obj);
	}
	protected void updateStatus(Vector symbols)
	{
		if((symbols != null) && (symbols.size()!= 0)) {
			showStatusOnLabel(NmsClientUtil.GetString("Request has been sent for status update"), null, false);
			masclient.doStatusPoll(symbols);
		}
	}
	protected void manage_the_symbols(Vector symbols,String mapName){
		if((symbols != null) && (symbols.size() != 0)){
			Properties prop = new Properties();
			prop.put("managed","true");
			prop.put("mapName",mapName);
			prop.put("objNames",symbols);
			mapClientInitializer.setManagedObjectProperties(prop);
		}
	}

	protected void unmanage_the_symbols(Vector symbols,String mapName){
		if((symbols != null) && (symbols.size() != 0)){
			Properties prop = new Properties();
			prop.put("managed","false");
			prop.put("mapName",mapName);
			prop.put("objNames",symbols);
			mapClientInitializer.setManagedObjectProperties(prop);
		}
	}
	void setPropertiesOfMapObject(String name,Properties props){
		masclient.setPropertiesOfMapObject(name, props);
	}
	void sendReqManagedObjectProperties(String name,String mapName){
		masclient.sendReqManagedObjectProperties(name,mapName);
	}

	/**
	 * When the topology changes, the map is laid out again before listeners are notified, and the
	 * window size keys are dropped before the properties are applied.
	 */
	void updateMapProperties(String mapName,Properties mapDetails,Properties critProps,Properties otherProperties){
		mapDetails.put("mapName",mapName);
		MapModelEvent event = new MapModelEvent(this,mapDetails,otherProperties,4);
		DefaultMapModel  model  = (DefaultMapModel)cacheMapTable.get(mapName);
		if(model == null)
			return;
		String layout = ((MapModel)model).layout;
		String tmpLayout = (String)mapDetails.get("currentTopology");

		if(tmpLayout!=null&&!tmpLayout.equals("")&&!(layout.equals(tmpLayout))) {
			((MapModel)model).layout = tmpLayout;
			((MapContainerComponent)model).setLayout(tmpLayout);
			model.reLayoutMap();
		}
		updateModelListeners(event);
		if(critProps != null)
			((MapModel)model).setMapCriteriaProperties(critProps);
		mapDetails.remove("objName");
		mapDetails.remove("windowWidth");
		mapDetails.remove("windowHeight");
		((MapModel)model).setProperties(mapDetails);
		cacheMapTable.put(mapName,model);
		model.updateListeners();
	}

	/**
	 * This method initializes the hashtable of layouts.
	 * MAP_LAYOUT_CLASSES is assumed to be of the form
	 *       Classname1,Classname2,...
	 */
	private void
		initializeStaticMembers(){
			aloader = new AppletLoader(applet);
			mapGroupSeverity = applet.getParameter("MAP_GROUP_SEVERITY");
			if (mapLayouts == null){
				mapLayouts =  new Hashtable();
				String layoutclasses = applet.getParameter("MAP_LAYOUT_CLASSES");
				StringTokenizer st5 = new StringTokenizer((layoutclasses == null) ? "" : layoutclasses, ",");
				while(st5.hasMoreTokens()){
					String classname = st5.nextToken();
					AutoLayout autolayout = (AutoLayout)((Loader)aloader).getClassInstance(classname.trim());
					if(autolayout != null)
						mapLayouts.put(autolayout.getName(),autolayout);
				}
			}
		}


	static AutoLayout
		getLayoutInstance(String name){
			// Matches by full class name, not by the key used in mapLayouts.
			AutoLayout layout = null;
			for(Enumeration layoutEnum = mapLayouts.elements();layoutEnum.hasMoreElements();){
				layout = (AutoLayout)layoutEnum.nextElement();
				if(name.trim().equals(layout.getClass().getName()))
					return layout;
			}
			return null;
		}
	static AutoLayout
		getLayoutInstanceByKeyName(String name){
			return (AutoLayout)mapLayouts.get(name);
		}

	/*
	 *  Enables updating the message on the lower end label through Map Components.
	 */
	void
		showStatusOnLabel(String msg,String msgtype,boolean add){
			updateModelListeners(new MapModelEvent(this,msg,msgtype,add,5));
		}

	static Loader getImageLoader(){
		return Loader.currentLoader;
	}
	/**
	 * Parses "r,g,b" into a Color. Missing or unparsable parts default to 255, so "10,x" gives
	 * (10,255,255). More than three parts overflow the array.
	 */
	private Color parseAndReAssign(String color){
		StringTokenizer st = new StringTokenizer(color,",");
		int [] colorValues={255,255,255};
		String component;
		int index=0;
		while(st.hasMoreTokens()){
			component = st.nextToken();
			try{
				colorValues[index] = Integer.parseInt(component);
			}catch(NumberFormatException ex){
				colorValues[index] = 255;
			}
			index++;
		}
		return new Color(colorValues[0],colorValues[1],colorValues[2]);
	}

	void updateMenuBarIfNeeded(){
		updateModelListeners(new MapModelEvent(this,6));
	}
}
