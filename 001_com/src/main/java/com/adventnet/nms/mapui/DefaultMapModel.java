/*
 * Holds one map's top-level symbols, links and groups in Vectors and answers queries about them
 * according to the current view mode: group, expanded, mixed or default. Most changes come in
 * pairs: a local method edits the Vectors, updates the layout and passes a MapEvent to the
 * registered MapListeners through genEvent, while a remoteCall overload, when true, only checks
 * for duplicates or existence and sends a synchronous request through
 * MapClientInitializer.masclient instead of editing the Vectors. Symbols nested in containers are
 * found by breadth-first walks in getAllChilds and getAllSymbols. Links whose source or
 * destination symbol is not yet present wait in linkHashSource and linkHashDest until checkForLink
 * attaches them. layoutMap runs the configured AutoLayout over the top level and then recursively
 * over containers, tracking maxX and maxY so the map can grow to fit.
 */
package com.adventnet.nms.mapui;

import com.adventnet.nms.util.NmsClientUtil;

import java.awt.Color;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>
 * This class is the model which has all components and subcomponents that represent the map.
 * It holds the symbol, link and group objects.
 *  Additionally, it  can take care of updating, adding, deleting symbols or link,groups.
 * It will have references to various views like group/expanded, changing the views.
 * When the model is changed, it will take care of layout of symbols, links.
 * getSymbol(int i), getSymbolByName( String name), getSymbolCount(), etc.
 * <p>
 */
public class DefaultMapModel extends MapModel{

	/**
	 * MapModel.
	 */
	public DefaultMapModel()
	{
		super();
		initMapModel();
	}

	/**
	 * MapModel.
	 * @param props Properties.
	 */
	public DefaultMapModel( Properties props)
	{
		// The empty collections are created first, and only then are the given properties applied
		// on top of them.
		super();
		initMapModel();
		setProperties( props);
	}

	/**
	 * MapModel.
	 * @param name String.
	 */
	public DefaultMapModel( String name)
	{
		super();
		initMapModel();

		// A Properties object holding only the "name" key lets this constructor name the model
		// through the same setProperties path that the Properties constructor uses.
		Properties props = new Properties();
		props.put( "name", name);
		setProperties( props);
	}


	/**
	 * Replaces the symbol, link, group and selection Vectors with new empty ones and marks the
	 * model as new and in need of repositioning, so every constructor starts from the same empty
	 * state.
	 */
	private void initMapModel()
	{
		symbols = new Vector();
		links = new Vector();

		groups = new Vector();
		selectedSymbols = new Vector();

		repositionObjects = true;
		newMap = true;
	}
	/**
	 * getSymbolCount.
	 * @return int
	 */
	public int getSymbolCount()
	{
		// Follows the same per-view rules as getSymbols but counts instead of building a Vector;
		// in group view each group counts as one entry.
		if( currentView == MapConstants.GROUP_VIEW)
			return getGroupCount();

		//size of all symbols in all expanded groups
		if( currentView == MapConstants.EXPANDED_VIEW){

			// Expanded view adds up the member counts of every currently open group, so with two
			// open groups of 4 and 6 symbols the result is 10.
			int count = 0;
			for( int i=0; i < currentlyOpenGroupSymbols.size(); ++i)
				count += ( ( MapGroupComponent)currentlyOpenGroupSymbols.elementAt( i)).getSymbolCount();

			return count;
		}

		if( currentView == MapConstants.MIXED_VIEW){

			// Mixed view counts every group as one entry and adds each top-level symbol that has
			// no group; with 2 groups and 5 symbols, 3 of them ungrouped, the count is 5.
			int count = groups.size();
			//now add symbols not belonging to that group
			for( int i=0; i < symbols.size(); ++i){

				String grpName = ( ( MapSymbolComponent)symbols.elementAt( i)).getGroupName();

				// A group name that is null, empty or the literal text "null" all mean the symbol
				// belongs to no group.
				if( grpName == null || grpName.equals( "") || grpName.equals( "null"))
					//this symbol is not belonging to any group
					++count;
			}

			return count;
		}

		// Default view counts only top-level symbols; symbols nested inside containers are not
		// included.
		return symbols.size();
	}

	/**
	 * getSymbols.
	 * @return Vector
	 */
	public Vector getSymbols()
	{
		// In group view the model's own groups Vector is returned, not a copy, so a caller that
		// changes it changes the model.
		if( currentView == MapConstants.GROUP_VIEW)
			return groups;

		if( currentView == MapConstants.EXPANDED_VIEW){

			//get symbols of all expanded groups
			Vector v = new Vector();

			for( int i=0; i < currentlyOpenGroupSymbols.size(); ++i){

				Vector symbolsOfGroup = ( ( MapGroupComponent)currentlyOpenGroupSymbols.elementAt( i)).getSymbols();

				for( int j=0; j < symbolsOfGroup.size(); ++j)
					v.addElement( symbolsOfGroup.elementAt( j));
			}

			return v;
		}

		if( currentView == MapConstants.MIXED_VIEW){

			// The groups are cloned so that ungrouped symbols can be appended without adding them
			// to the model's real group list.
			Vector v = ( Vector)groups.clone();

			//now add symbols not belonging to that group
			for( int i=0; i < symbols.size(); ++i){

				String grpName = ( ( MapSymbolComponent)symbols.elementAt( i)).getGroupName();

				if( grpName == null || grpName.equals( "") || grpName.equals( "null"))
					//this symbol is not belonging to any group
					v.addElement( ( MapSymbolComponent)symbols.elementAt( i));
			}

			return v;
		}

		// Default view returns the live symbols Vector itself.
		return symbols;
	}

	/**
	 * getLinks.
	 * @return Vector
	 */
	public Vector getLinks()
	{
		// Group and mixed views start from a copy of the top-level links and strip out every link
		// that any group holds. For example, with links A, B and C where a group holds B, the
		// result is A and C.
		if( currentView == MapConstants.GROUP_VIEW || currentView == MapConstants.MIXED_VIEW){

			//create a clone because the contents might get deleted from these vector variables

			Vector groupsCopy = ( Vector)groups.clone();

			Vector ungroupedLinks = ( Vector)links.clone();

			for( int i=0; i < groupsCopy.size(); ++i){

				MapGroupComponent gr = ( MapGroupComponent)groupsCopy.elementAt( i);

				if( gr != null){

					Vector v = gr.getLinks();

					if( v != null){
						for( int j=0; j < v.size(); ++j)
							ungroupedLinks.removeElement( ( MapLinkComponent)v.elementAt( j));
					}
				}
			}

			return ungroupedLinks;
		}

		// Expanded view returns every link held by an open group, plus each connected link of an
		// open group's symbols that turns up a second time.
		if( currentView == MapConstants.EXPANDED_VIEW){

			//get links of all groups expanded
			//a connected link of the group symbols is added once it has been seen a second time

			Vector v = new Vector();
			// seenLinks records first sightings. A link whose two ends both sit in open groups is
			// reported once by each end, so the second sighting adds it; a link with only one end
			// in an open group is seen once and left out.
			Vector seenLinks = new Vector();

			for( int i=0; i < currentlyOpenGroupSymbols.size(); ++i){

				Vector groupLinks = ( ( MapGroupComponent)currentlyOpenGroupSymbols.elementAt( i)).getLinks();
				// This local Vector hides the symbols field and holds only the members of the
				// group being scanned.
				Vector symbols = ( ( MapGroupComponent)currentlyOpenGroupSymbols.elementAt( i)).getSymbols();

				for( int j=0; j < groupLinks.size(); ++j)
					v.addElement( groupLinks.elementAt( j));

				for( int l=0; l < symbols.size(); ++l){
					Vector conLinks = ( ( MapSymbolComponent)symbols.elementAt(l)).getConnectedLinks();

					for( int k=0; k < conLinks.size(); ++k){
						if( !v.contains(conLinks.elementAt(k)) && seenLinks.contains( conLinks.elementAt(k)))
							v.addElement( conLinks.elementAt(k));
						else
							seenLinks.addElement(conLinks.elementAt(k));
					}
				}
			}

			return v;
		}

		// Default view returns the live top-level links Vector.
		return links;
	}

	/**
	 * getGroups.
	 * @return Vector
	 */
	public Vector getGroups()
	{
		return groups;
	}

	/**
	 * getSymbol.
	 * @param index int
	 * @return MapSymbolComponent
	 */
	public MapSymbolComponent getSymbol( int index)
	{
		//returns group if in group or expanded view

		if( currentView == MapConstants.GROUP_VIEW){

			// The index refers to the same list getSymbols returns for the view; an index past the
			// end gives null instead of an exception.
			if( index < groups.size())
				return( ( MapSymbolComponent)groups.elementAt( index));
			else
				return null;
		}

		if( currentView == MapConstants.EXPANDED_VIEW){

			// Expanded and mixed views rebuild the view list on each call to getSymbols, so it is
			// built twice here.
			if( index < getSymbols().size())
				return( ( MapSymbolComponent)getSymbols().elementAt( index));
			else
				return null;
		}

		if( currentView == MapConstants.MIXED_VIEW){

			if( index < getSymbols().size())
				return( ( MapSymbolComponent)getSymbols().elementAt( index));
			else
				return null;
		}

		if( index < symbols.size())
			return( ( MapSymbolComponent)symbols.elementAt( index));
		else
			return null;
	}

	/**
	 * getSymbolByName.
	 * @param name String
	 * @return MapSymbolComponent
	 */
	public MapSymbolComponent getSymbolByName( String name){

		// Scans the top-level symbols in order. When a top-level symbol does not match and is a
		// container, its whole subtree from getAllChilds is searched before moving on, so the
		// first match in this depth-first-by-top-level order wins. Groups are not searched.
		if( name == null) 
		{
			return null;
		}
		else
		{

			String n="";
			for( int i=0; i < symbols.size(); ++i){

				n = ( ( MapSymbolComponent)symbols.elementAt( i)).getName();

				if( n != null && n.equals( name))
					return( ( MapSymbolComponent)symbols.elementAt( i)); 
				else if( symbols.elementAt( i) instanceof MapContainerComponent)
				{
					// getAllChilds puts the container itself first, so that element is checked
					// again before its descendants.
					Vector v = getAllChilds( ( (MapContainerComponent)symbols.elementAt( i)));
					for( int j=0; j < v.size(); j++)
					{

						n = ( ( MapSymbolComponent)v.elementAt( j)).getName();
						if( n != null && n.equals( name))
							return( ( MapSymbolComponent)v.elementAt( j)); 
					}
				}
			}
			return null;
		}
	}

	/**
	 * Returns a match only when the symbol found by name is itself a container; a plain symbol
	 * with that name gives null.
	 */
	public MapContainerComponent getContainerByName( String name){

		MapSymbolComponent c = getSymbolByName( name);

		if( c != null && c instanceof MapContainerComponent){

			return ( MapContainerComponent)c;
		}
		else
			return null;
	}

	/**
	 * Walks the same top-level-then-subtree order as getSymbolByName but matches on getKey; the
	 * key-based update, delete and existence checks all rely on it.
	 */
	MapSymbolComponent getSymbolByKey( String key)
	{

		if( key == null) 
		{
			return null;
		}
		else
		{

			String n="";
			for( int i=0; i < symbols.size(); ++i){

				n = ( ( MapSymbolComponent)symbols.elementAt( i)).getKey();

				if( n != null && n.equals( key))
					return( ( MapSymbolComponent)symbols.elementAt( i)); 
				else if( symbols.elementAt( i) instanceof MapContainerComponent)
				{
					Vector v = getAllChilds( ( (MapContainerComponent)symbols.elementAt( i)));
					for( int j=0; j< v.size(); j++)
					{

						n = ( ( MapSymbolComponent)v.elementAt( j)).getKey();
						if( n != null && n.equals( key))
							return( ( MapSymbolComponent)v.elementAt( j)); 
					}
				}
			}
			return null;
		}
	}


	/**
	 * getLinkCount.
	 * @return int
	 */
	public int getLinkCount()
	{
		// Counts the view-dependent list from getLinks, so in group or mixed view links held
		// inside groups are not counted.
		Vector v = getLinks();
		if(  v != null)
			return v.size();
		else
			return 0;
	}

	/**
	 * getLink.
	 * @param index int
	 * @return MapLinkComponent
	 */
	public MapLinkComponent getLink( int index)
	{
		// In any non-default view the index applies to the list getLinks builds, and that list is
		// rebuilt for each of the up to three getLinks calls here.
		if( currentView == MapConstants.GROUP_VIEW || currentView == MapConstants.EXPANDED_VIEW || currentView == MapConstants.MIXED_VIEW)
		{
			if( getLinks() != null)
			{
				if( index < getLinks().size())
					return( ( MapLinkComponent)getLinks().elementAt( index));
				else
					return null;
			}
			else
				return null;
		}

		if( links != null)
		{
			if( index < links.size())
				return( ( MapLinkComponent)links.elementAt( index));
			else
				return null;
		}
		return null;
	}

	/**
	 * getLinkByName.
	 * @param name String
	 * @return MapLinkComponent
	 */
	public MapLinkComponent getLinkByName( String name){

		// Searches every link in the tree, top-level and container-held, regardless of the current
		// view; the first link whose name equals the argument is returned.
		Vector allLinks = getAllLinks();

		for( int i=0; i < allLinks.size(); ++i)
			if( ( ( MapLinkComponent)allLinks.elementAt( i)).getName().equals( name))
				return( ( MapLinkComponent)allLinks.elementAt( i));

		return null;
	}

	/**
	 * getGroupCount.
	 * @return int
	 */
	public int getGroupCount()
	{
		return groups.size();
	}

	/**
	 * getGroup.
	 * @param index int
	 * @return MapGroupComponent
	 */
	public MapGroupComponent getGroup( int index)
	{
		return( ( MapGroupComponent)groups.elementAt( index));
	}

	/**
	 * getGroupByName.
	 * @param name String
	 * @return MapGroupComponent
	 */
	public MapGroupComponent getGroupByName( String name){

		// Linear search by exact name; the first matching group wins.
		for( int i=0; i < getGroupCount(); ++i)
			if( ( ( MapGroupComponent)groups.elementAt( i)).getName().equals( name))
				return ( ( MapGroupComponent)groups.elementAt(i));

		return null;
	}

	/**
	 * groups, currentGroup (in MapModel), currentlyOpenGroupSymbols and currentlyOpenGroupLinkSymbols are used for group/expanded views.
	 */

	Vector currentlyOpenGroupSymbols = new Vector();
	/**
	 * Replaced by a new empty Vector whenever setCurrentGroup, clearAll or deleteAllGroups runs.
	 */
	Vector currentlyOpenGroupLinkSymbols = new Vector();

	/**
	 * getCurrentView.
	 * @return int
	 */
	int getCurrentView()
	{
		return currentView;
	}

	/**
	 * setCurrentView.
	 * @param view int
	 */
	void setCurrentView( int view)
	{
		// Only the four view constants are accepted; any other value is reported on standard error
		// and the current view stays as it was.
		if( view == MapConstants.GROUP_VIEW || view == MapConstants.EXPANDED_VIEW || view == MapConstants.DEFAULT_VIEW || view == MapConstants.MIXED_VIEW)
			currentView = view;
		else
			System.err.println(NmsClientUtil.GetString( "Cannot set view. Invalid view ") + view);
	}

	/**
	 * isInGroupView.
	 * @return boolean
	 */
	public boolean isInGroupView()
	{
		if( currentView == MapConstants.GROUP_VIEW)
			return true;
		else
			return false;
	}

	/**
	 * isInExpandedView.
	 * @return boolean
	 */
	public boolean isInExpandedView()
	{
		if( currentView == MapConstants.EXPANDED_VIEW)
			return true;
		else
			return false;
	}

	public boolean isInMixedView()
	{
		if( currentView == MapConstants.MIXED_VIEW)
			return true;
		else
			return false;
	}

	/**
	 * getCurrentGroup.
	 * @return MapGroupComponent
	 */
	public MapGroupComponent getCurrentGroup()
	{
		return currentGroup;

	}

	/**
	 * setCurrentGroup.
	 * @param gr MapGroupComponent
	 */
	public void setCurrentGroup( MapGroupComponent gr)
	{
		// Besides remembering the group, the open-group list is reset to contain only this group,
		// which is what expanded view then shows.
		currentGroup = gr;

		currentlyOpenGroupSymbols = new Vector();
		currentlyOpenGroupSymbols.addElement( gr);

		currentlyOpenGroupLinkSymbols = new Vector();
	}

	/**
	 * setNoOfSymbolsInEachGroup.
	 * @param size int
	 */
	public void setNoOfSymbolsInEachGroup( int size)
	{
		// The size is also written as a string into the static
		// MapClientInitializer.groupProperties under this map's name, so it is kept per map;
		// takeCareOfGroupsOnAddLink uses it as the capacity of a group.
		noOfSymbolsInEachGroup = size;

		//remember the group size for this map
		MapClientInitializer.groupProperties.put( getName(), String.valueOf( size));
	}

	/**
	 * getNoOfSymbolsInEachGroup.
	 * @return int
	 */
	public int getNoOfSymbolsInEachGroup()
	{
		return noOfSymbolsInEachGroup;
	}


	/** MapListener is used in this class so any views or other object listening to the changes of model can take appropriate action.
	 * @param listener MapListener
	 */

	public void addMapListener( MapListener listener)
	{
		// Duplicate registrations are ignored, so a listener receives each event once.
		if( !listeners.contains( listener))
			listeners.addElement( listener);
	}

	/**
	 * removeMapListener.
	 * @param listener MapListener
	 */
	public void removeMapListener( MapListener listener)
	{
		listeners.removeElement( listener);
	}

	/**
	 * getBackground.
	 * @return Color
	 */
	public Color getBackground()
	{
		return backgroundColor;
	}

	/**
	 * setBackground.
	 * @param backColor Color
	 */
	public void setBackground( Color backColor)
	{
		backgroundColor = backColor;
	}

	/**
	 * getBackgroundImage.
	 * @return String
	 */
	public String getBackgroundImage()
	{
		// In expanded view with exactly one open group, that group's "groupBackgroundImage" user
		// property, when set, takes the place of the map's own background image.
		if( getCurrentView() == MapConstants.EXPANDED_VIEW && currentlyOpenGroupSymbols.size() == 1){

			String groupBackground = (( MapGroupComponent)currentlyOpenGroupSymbols.elementAt(0)).getUserProperty("groupBackgroundImage");

			if( groupBackground != null)

				return groupBackground;
		}

		return backgroundImage;
	}

	/**
	 * setBackgroundImage.
	 * @param imageFileName String
	 */
	public void setBackgroundImage( String imageFileName)
	{
		backgroundImage = imageFileName;
	}

	/**
	 * getTitle.
	 * @return String
	 */
	public String getTitle()
	{
		return mapTitle;
	}

	/**
	 * setTitle.
	 * @param title String
	 */
	public void setTitle( String title)
	{
		mapTitle = title;
	}

	/**
	 * getSelectedSymbols.
	 * @return Vector
	 */
	public Vector getSelectedSymbols()
	{
		Vector v = new Vector();

		// Covers all symbols in the tree plus the groups, but no links; those with their selected
		// flag set are collected.
		Vector allSymbols = getMapObjects( true, true, false);

		for( int i=0; i < allSymbols.size(); ++i)
			if( ( ( MapSymbolComponent)allSymbols.elementAt( i)).getSelected())
				v.addElement( allSymbols.elementAt( i));

		return v;
	}

	/**
	 * getSelectedLinks.
	 * @return Vector
	 */
	public Vector getSelectedLinks()
	{
		Vector v = new Vector();
		// Covers top-level links and the links held by every container in the tree.
		Vector allSymbols = getAllLinks();

		for( int i=0; i < allSymbols.size(); ++i)
			if( ( ( MapLinkComponent)allSymbols.elementAt( i)).getSelected())
				v.addElement( allSymbols.elementAt( i));

		return v;
	}

	/**
	 * setSymbolProperties.
	 * @param index int
	 * @param props Properties
	 */
	public void setSymbolProperties( int index, Properties props)
	{
		// The index is resolved against the current view through getSymbol, so the same index can
		// name different symbols in different views.
		getSymbol( index).setProperties( props);
	}

	/**
	 * setLinkProperties.
	 * @param index int
	 * @param props Properties
	 */
	public void setLinkProperties( int index, Properties props)
	{
		getLink( index).setProperties( props);
	}



	/**
	 * addedSymbol.
	 * @param symbolComp MapSymbolComponent
	 */
	public void addedSymbol( MapSymbolComponent symbolComp)
	{
		// Appends with no duplicate check, layout or event, unlike addSymbol.
		symbols.addElement( symbolComp);
	}

	/**
	 * addedLink.
	 * @param linkComp MapLinkComponent
	 */
	public void addedLink( MapLinkComponent linkComp)
	{
		// Appends with no duplicate check or event, then passes this model to the link's init, as
		// addLink and updateLink also do.
		links.addElement( linkComp);

		linkComp.init( this);
	}

	/**
	 * deletedSymbol.
	 * @param symbolComp MapSymbolComponent
	 */
	public void deletedSymbol( MapSymbolComponent symbolComp)
	{
		// Removes with no layout or event; deleteGroup uses it to clear a group's members from the
		// top level.
		symbols.removeElement( symbolComp);
	}

	/**
	 * deletedLink.
	 * @param linkComp MapLinkComponent
	 */
	public void deletedLink( MapLinkComponent linkComp)
	{
		links.removeElement( linkComp);
	}

	/**
	 * doubleClick.
	 * @param symbolComp MapSymbolComponent
	 */
	public void doubleClick( MapSymbolComponent symbolComp)
	{
	}

	/**
	 * addSymbol.
	 * @param symbolComp MapSymbolComponent
	 * @return boolean
	 */
	public boolean addSymbol( MapSymbolComponent symbolComp)
	{

		// addAndLayoutObject does the placement, layout and event; only after it succeeds are the
		// symbol's connected links given this symbol as a missing end. It fails for null or for a
		// top-level name that is already taken.
		if( symbolComp == null)
			return false;



		if(  addAndLayoutObject( symbolComp)){
			handleConLinksOnChangeOfSymbol( "add", symbolComp );

			return true;
		}
		else{
			System.err.println(NmsClientUtil.GetString( "Duplication of symbol: ") + symbolComp.getName());
			return false;
		}
	}

	/**
	 * addSymbol.
	 * @param symbolComp MapSymbolComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean addSymbol( MapSymbolComponent symbolComp, boolean remoteCall)

	{
		// With remoteCall true the model is not changed here: existence is checked by key, then
		// the symbol's properties are sent as a "mapsymbol" request and that request's result is
		// returned.
		if ( remoteCall){

			if( symbolExists( symbolComp)){

				System.err.println(NmsClientUtil.GetString( "Duplication of symbol: ") + symbolComp.getName());
				return false;
			}

			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapsymbol", symbolComp.getProperties());
		}
		else
			return addSymbol( symbolComp);
	}

	/**
	 * addSymbols.
	 * @param syms Vector
	 */
	void addSymbols( Vector syms)
	{
		// Adds a batch with a single event instead of one per symbol. Note that the caller's
		// Vector is changed: rejected symbols are removed from it.
		if( syms == null || syms.size() == 0)
			return;

		for( int i=0; i < syms.size(); ++i){

			// addObject rejects a symbol whose name matches an existing top-level symbol; the
			// rejected one still has its waiting links resolved by checkForLink.
			boolean symbolAdded = addObject( ( MapSymbolComponent)syms.elementAt( i));

			if ( !symbolAdded){
				checkForLink( ( MapSymbolComponent)syms.elementAt( i));
				// The i-- keeps the loop on the element that moved into the freed slot. For [A, B,
				// C] with B rejected, i goes from 1 back to 0 and then to 1, so C is checked next.
				syms.removeElementAt( i--);
			}

		}

		// Accepted symbols get no layout call here; repositionObjects is set and one event with
		// code 1 carries all of them.
		if( syms.size() > 0){

			MapSymbolComponent comps[] = new MapSymbolComponent[ syms.size()];

			for( int i=0; i < syms.size(); ++i)
				comps[i] = ( MapSymbolComponent)syms.elementAt( i);

			repositionObjects = true;
			genEvent( new MapEvent( this, comps, 1));
		}
	}

	/**
	 * addLink.
	 * @param linkComp MapLinkComponent
	 * @return boolean
	 */
	public boolean addLink( MapLinkComponent linkComp)
	{

		// Just a sanity check		
		if( linkExists( linkComp)){

			System.err.println(NmsClientUtil.GetString( "Duplication of link: ") + ( ( MapSymbolComponent)linkComp).getName());
			return false;
		}

		// Ends are resolved by name. The link is stored in the source symbol's container if it has
		// one, else in the destination's container, else among the top-level links.
		MapSymbolComponent sourceSymbol = getSymbolByName( linkComp.getSource());
		MapSymbolComponent destSymbol = getSymbolByName( linkComp.getDest());

		if ( sourceSymbol != null && sourceSymbol.getParent() != null ){

			sourceSymbol.getParent().addLink( linkComp);
		}
		else if( destSymbol != null && destSymbol.getParent() != null ) {

			destSymbol.getParent().addLink( linkComp);
		}
		else{
			links.addElement( linkComp);
		}


		// Group membership is settled after storage, then the link is initialised with this model
		// and an event with code 4 is raised.
		takeCareOfGroupsOnAddLink( linkComp,sourceSymbol,destSymbol);

		linkComp.init( this);

		repositionObjects = true;

		MapSymbolComponent comps[] = new MapSymbolComponent[1];
		comps[0] = linkComp;
		genEvent( new MapEvent( this, comps, 4));

		return true;
	}

	/**
	 * Only runs when groups exist. A positive group capacity together with the "ethernet" layout
	 * follows the fill-the-last-group rule; in every other case a link joins a group only when
	 * both ends share that group.
	 */
	private void takeCareOfGroupsOnAddLink( MapLinkComponent linkComp, MapSymbolComponent sourceSymbol, MapSymbolComponent destSymbol ){

		if ( groups.size() > 0 ){
			if ( noOfSymbolsInEachGroup > 0 ){

				if(super.layout != null && super.layout.equals( "ethernet")){       

					//	If source is not null then add link to sources parent group
					//	Else add to last group. If last group's size exceeds symsInEachGroup then create a new group 
					if ( sourceSymbol != null ){

						// With the "ethernet" layout, a link that has a source goes into the
						// source's group whatever its destination.
						getGroupByName( sourceSymbol.getGroupName()).addLink( linkComp);
					}
					else{
						MapGroupComponent grp = ( MapGroupComponent)groups.lastElement();

						// With no source, the link goes into the last group while it has room.
						// With a capacity of 10 and a last group already holding 10 symbols, a new
						// group is created, named and given the link.
						if ( grp.getSymbolCount() < noOfSymbolsInEachGroup )	{
							grp.addLink( linkComp);
						}
						else{
							MapGroupComponent newGroup = new MapGroupComponent();
							groups.addElement( newGroup);
							setDefaultGroupName( newGroup);
							newGroup.addLink( linkComp);

							// Creating the second group switches the model to group view and
							// clears the current group, so the map opens at group level from then
							// on.
							if( groups.size() == 2){
								currentView = MapConstants.GROUP_VIEW;

								currentGroup = null;
							}
						}
					}
				}
				else if ( sourceSymbol != null && destSymbol != null && sourceSymbol.getGroupName().equals( destSymbol.getGroupName())){

					getGroupByName( sourceSymbol.getGroupName()).addLink( linkComp);
				}
			}
			else if ( sourceSymbol != null && destSymbol != null && sourceSymbol.getGroupName() != null && sourceSymbol.getGroupName().equals( destSymbol.getGroupName())){

				MapGroupComponent grp = getGroupByName( sourceSymbol.getGroupName());
				if ( grp != null )
					grp.addLink( linkComp);
			}
		}
	}

	/**
	 * addLink.
	 * @param linkComp MapLinkComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean addLink( MapLinkComponent linkComp, boolean remoteCall)
	{

		// With remoteCall true the link is only checked for a duplicate key and sent as a
		// "maplink" request; the model is not changed here.
		if ( remoteCall){

			if( linkExists( linkComp)){

				System.err.println(NmsClientUtil.GetString( "Duplication of link: ") + ( ( MapSymbolComponent)linkComp).getName());
				return false;
			}
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "maplink", linkComp.getProperties());
		}
		else{

			return addLink( linkComp);
		}
	}

	// adds a group without notifying the listeners
	boolean addedGroup( MapGroupComponent component)
	{

		// Same as addGroup but raises no event. Duplicates are judged by name, and the map name is
		// copied onto the group.
		if( groupExists( component))
			return false;

		( ( MapSymbolComponent)component).setMapName( ( ( MapModel)this).getMapName());

		// The group is appended before setDefaultGroupName runs, so the default-name index counts
		// the new group: the first group added to an empty list becomes "Group1".
		groups.addElement( component);
		setDefaultGroupName( component);

		repositionObjects = true;


		return true;
	}

	/**
	 * addGroup.
	 * @param groupComp MapGroupComponent
	 * @return boolean
	 */
	public boolean addGroup( MapGroupComponent groupComp)
	{

		// Same steps as addedGroup, followed by an event with code 9 carrying the group.
		if( groupExists( groupComp))
			return false;

		( ( MapSymbolComponent)groupComp).setMapName( ( ( MapModel)this).getMapName());

		groups.addElement( groupComp);
		setDefaultGroupName( groupComp);

		repositionObjects = true;

		MapSymbolComponent gr[] = new MapSymbolComponent[1];
		gr[0] = groupComp;
		genEvent( new MapEvent( this, gr, 9));

		return true;
	}

	/**
	 * addGroup.
	 * @param groupComp MapGroupComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean addGroup( MapGroupComponent groupComp, boolean remoteCall)
	{

		if ( remoteCall){

			if( groupExists( groupComp))
				return false;

			// Here the default name is set before the group is in the list, so for an empty list
			// the index starts at 0 rather than 1.
			setDefaultGroupName( groupComp);

			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapgroup", groupComp.getProperties());
		}
		else
			return addGroup( groupComp);
	}

	/**
	 * addContainer.
	 * @param containerComp MapContainerComponent
	 * @return boolean
	 */
	public boolean addContainer( MapContainerComponent containerComp)
	{
		// A container is stored in the symbols Vector like any other symbol, so every symbol
		// lookup also finds containers.
		return addSymbol( containerComp);

	}


	/**
	 * addContainer.
	 * @param containerComp MapContainerComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean addContainer( MapContainerComponent containerComp, boolean remoteCall)
	{

		// With remoteCall true, existence is checked by key and then the container and its whole
		// subtree are sent through saveContainer.
		if ( remoteCall){

			if( containerExists( containerComp)){

				System.err.println(NmsClientUtil.GetString( "Duplication of MapContainerComponent: ") + ( ( MapSymbolComponent)containerComp).getName());
				return false;
			}

			//	saves the container and, recursively, its children
			return saveContainer( containerComp, false);
		}
		else{

			return addContainer( containerComp);
		}
	}

	/**
	 * Sends the container as "mapcontainer", then each direct child: containers recursively, links
	 * as "maplink" and other symbols as "mapsymbol". The result is that of the last request sent,
	 * so an earlier failure can be hidden by a later success.
	 */
	private boolean saveContainer( MapContainerComponent c, boolean status){

		boolean created = MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapcontainer", c.getProperties());

		if( c.getSymbolCount() == 0)
			return created;


		for( int i=0; i < c.getSymbolCount(); ++i){

			MapSymbolComponent child = c.getSymbol( i);
			// The link test must come before the general symbol test, because a link is also a
			// MapSymbolComponent and would otherwise be sent as "mapsymbol".
			if( child instanceof MapContainerComponent)
				created = saveContainer( ( MapContainerComponent)child, created);
			else if( child instanceof MapLinkComponent)
				created = MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "maplink", child.getProperties());
			else if( child instanceof MapSymbolComponent)
				created = MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapsymbol", child.getProperties());
		}

		return created;
	}

	/**
	 * deleteSymbol.
	 * @param symbolComp MapSymbolComponent
	 * @return boolean
	 */
	public boolean deleteSymbol( MapSymbolComponent symbolComp)
	{
		// Deletion goes by key, so the symbol is found wherever it sits in the tree; false means
		// null input or no symbol with that key.
		if( symbolComp == null)
			return false;

		if( deleteAndLayoutObject( symbolComp.getKey())){

			return true;
		}
		else
			return false;
	}


	/**
	 * For "add", each connected link gets this symbol as its first missing end: the source if that
	 * is unset, otherwise the destination; a link with both ends set is left alone. For "delete",
	 * every end that is this very object is cleared, so a link from a symbol to itself loses both
	 * ends.
	 */
	private void handleConLinksOnChangeOfSymbol( String action, MapSymbolComponent s ){

		if ( s == null || action == null )
			return;

		Vector conLinks = s.getConnectedLinks();

		if ( conLinks == null )
			return;

		int size = conLinks.size();

		for ( int i = 0; i < size; i++ ){
			MapLinkComponent  link = (MapLinkComponent)conLinks.elementAt( i );
			if ( action.equals( "add") ){
				if ( link != null && link.getSourceObj() == null ){
					link.setSource( s.getName() );          	
					link.setSourceObj( s );
				}
				else if ( link != null && link.getDestObj() == null ){
					link.setDest( s.getName() );            
					link.setDestObj( s );
				}
			}
			else if ( action.equals( "delete") ){
				if ( link != null && link.getSourceObj() != null && link.getSourceObj() == s ){
					link.setSource( null);
					link.setSourceObj( null );
				}

				if ( link != null && link.getDestObj() != null && link.getDestObj() == s ){
					link.setDest( null);
					link.setDestObj( null );
				}
			}

		}

	}
	/**
	 * deleteSymbol.
	 * @param symbolComp MapSymbolComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean deleteSymbol( MapSymbolComponent symbolComp, boolean remoteCall)
	{
		// With remoteCall true, the delete is only sent as a "mapsymbol" request after the key is
		// confirmed; the model is not changed here.
		if( remoteCall){

			if( !symbolExists( symbolComp))
				return false;

			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete( "mapsymbol", symbolComp.getProperties());
		}
		else
			return deleteSymbol( symbolComp);
	}

	/**
	 * deleteLink.
	 * @param linkComp MapLinkComponent
	 * @return boolean
	 */
	public boolean deleteLink( MapLinkComponent linkComp)
	{
		// The ends are read first because each later step needs them: the link is dropped from
		// each end's group and each end's connected list, then removal is tried among the
		// top-level links and then in each end's parent container.
		MapSymbolComponent source = linkComp.getSourceObj();
		MapSymbolComponent dest = linkComp.getDestObj();

		deleteLinkFromGroup( linkComp,source);
		deleteLinkFromGroup( linkComp,dest);

		if ( source != null)
			source.removeConnectedLink( linkComp);

		if ( dest != null)
			dest.removeConnectedLink( linkComp);

		boolean isContainedDirectly = links.removeElement( linkComp);

		// A link that is not in the top-level list counts as removed if either end's parent
		// container held it.
		if ( !isContainedDirectly ){

			boolean removedFromSource = false;
			boolean removedFromDest = false;
			if ( source != null && source.getParent() != null ){

				removedFromSource = source.getParent().deleteLink( linkComp);
			}
			if ( dest != null && dest.getParent() != null ){

				removedFromDest  = dest.getParent().deleteLink( linkComp);		 		
			}
			if ( removedFromSource || removedFromDest  ){

				isContainedDirectly = true;
			}
		}

		// The event with code 5 and the true result happen only when some list actually held the
		// link; otherwise false is returned, even though the group and connected-link removal has
		// already taken place.
		if( isContainedDirectly ){

			repositionObjects = true;
			MapSymbolComponent comps[] = new MapSymbolComponent[1];
			comps[0] = linkComp;
			genEvent( new MapEvent( this, comps, 5));

			return true;
		}
		else{
			return false;
		}
	}




	/**
	 * Removes the link from the group named by the symbol, if that group exists; a null symbol or
	 * group name does nothing.
	 */
	private void	deleteLinkFromGroup( MapLinkComponent link, MapSymbolComponent s){

		if ( s != null && s.getGroupName() != null ){
			MapGroupComponent grp = getGroupByName( s.getGroupName());
			if ( grp != null )
				grp.deleteLink( link);
		}

	}

	/**
	 * deleteLink.
	 * @param linkComp MapLinkComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean deleteLink( MapLinkComponent linkComp, boolean remoteCall)
	{

		if( remoteCall){

			if( !linkExists( linkComp))
				return false;

			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete( "maplink", linkComp.getProperties());
		}

		else{

			return deleteLink( linkComp);
		}
	}

	/**
	 * deleteGroup.
	 * @param groupComp MapGroupComponent
	 * @return boolean
	 */
	public boolean deleteGroup( MapGroupComponent groupComp)
	{

		// The group's symbols and links are first removed from the top-level Vectors without
		// events, then the group itself. If the group was not in the list, its members are still
		// gone but false is returned and no event is raised.
		Vector symbols = groupComp.getSymbols();

		for( int i=0; i < symbols.size(); ++i)
			deletedSymbol( ( MapSymbolComponent)symbols.elementAt( i));

		Vector links = groupComp.getLinks();

		for( int i=0; i < links.size(); ++i)
			deletedLink( ( MapLinkComponent)links.elementAt( i));

		if( groups.removeElement( groupComp)){

			repositionObjects = true;
			MapSymbolComponent gr[] = new MapSymbolComponent[1];
			gr[0] = groupComp;
			genEvent( new MapEvent( this, gr, 10));

			return true;
		}
		else{

			return false;
		}
	}

	/**
	 * deleteGroup.
	 * @param groupComp MapGroupComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean deleteGroup( MapGroupComponent groupComp, boolean remoteCall)
	{

		// With remoteCall true, only a group that exists by name is sent as a "mapgroup" delete
		// request.
		if( remoteCall){

			if( !groupExists( groupComp))
				return false;


			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete( "mapgroup", groupComp.getProperties());
		}
		else
			return deleteGroup( groupComp);
	}

	/**
	 * deleteContainer.
	 * @param containerComp MapContainerComponent
	 * @return boolean
	 */
	public boolean deleteContainer( MapContainerComponent containerComp)
	{
		// Containers are removed through the same key-based path as symbols.
		return deleteSymbol( containerComp);
	}


	/**
	 * deleteContainer.
	 * @param containerComp MapContainerComponent
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean deleteContainer( MapContainerComponent containerComp, boolean remoteCall)
	{

		// With remoteCall true, existence is checked by key and the delete is sent as a
		// "mapcontainer" request.
		if( remoteCall){

			if( !containerExists( containerComp))
				return false;


			return MapClientInitializer.masclient.sendSyncRequestForObjectDelete( "mapcontainer", containerComp.getProperties());
		}
		else
			return deleteContainer( containerComp);
	}

	/**
	 * updateSymbol.
	 * @param objectKey String
	 * @param props Properties
	 * @return boolean
	 */
	public boolean updateSymbol( String objectKey, Properties props)
	{

		// Returns false, doing nothing, for an unknown key or null properties. The group name and
		// parent are read before setProperties overwrites them, because the later steps compare
		// old values with new ones.
		MapSymbolComponent symbolComp = getSymbolByKey( objectKey);
		if( symbolComp == null)
			return false;
		if( props == null)
			return false;

		// A label given as the literal text "null" is replaced by the symbol's name from the same
		// properties.
		if(	props.getProperty( "label") != null && props.getProperty( "label").equals( "null"))
			props.put( "label", props.getProperty( "name"));

		String oldGrpName = symbolComp.getProperty( "groupName"); 
		String newGrpName = props.getProperty( "groupName"); 

		String status = props.getProperty( "status");


		MapContainerComponent parent = null;

		String newParent =  props.getProperty( "parentName");

		// A missing old parent is written as "null" so it can be compared with the incoming text.
		// An old parent of null with an incoming "rack" triggers a move; an incoming "null" does
		// not.
		String  oldParent = symbolComp.getParentName();		

		if ( oldParent == null )
			oldParent = "null"; 
		else 
			oldParent = oldParent.trim();

		if ( newParent != null && !oldParent.equals( newParent) ) {

			parent = symbolComp.getParent();

			MapSymbolComponent p = null;
			// The parent name "null" means the top level, with this model acting as the target
			// container.
			if ( newParent.trim().equals( "null") )
				p = this;
			else 
				p = getSymbolByName( newParent);


			// When the target is missing or not a container, the error is printed and the
			// properties are not applied, but layoutMap still runs and the update event is still
			// raised below.
			if ( p == null || !( p instanceof MapContainerComponent) ){

				System.err.println( MessageFormat.format( NmsClientUtil.GetString( "MAP : Parent MapContainerComponent {0} doesn't exist ."), new String[]{ newParent }));

			}
			else{

				symbolComp.setProperties( props);
				( ( MapContainerComponent)p).addSymbol( symbolComp);

				// A top-level symbol is recorded with a null parent and the parent name "null",
				// matching the test in addAndLayoutObject.
				if ( p instanceof DefaultMapModel ){

					symbolComp.setParent( null);
					symbolComp.setParentName( "null" );
				}
				else{
					symbolComp.setParent( ( MapContainerComponent)p);
					symbolComp.setParentName( p.getName() );
				}

				// A null old parent means the symbol sat at the top level. Removing it goes
				// through deleteSymbol, which also raises an event with code 2 and clears the
				// symbol from the ends of its connected links.
				if ( parent == null ){

					deleteSymbol( symbolComp);

					AutoLayout myLayout;
					// The map layout is fetched again from its key because layoutChildrenMap
					// overwrites currentLayout with a container's layout.
					if(super.layout != null){
						super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
					}

					myLayout = super.currentLayout;

					if ( myLayout != null ){

						myLayout.removeLayoutObject( symbolComp, parent, 0);
					}

				}
				else{

					parent.deleteSymbol( symbolComp);
					AutoLayout myLayout = getMyLayout( parent );
					if ( myLayout != null ){

						myLayout.removeLayoutObject(symbolComp, parent, findMyDepth(symbolComp) );
						myLayout.removeLayoutObject( symbolComp,  parent, findMyDepth(symbolComp) );
					}


				}

				// The new parent's layout receives the symbol at a depth worked out after
				// setParent, so the depth reflects its new place.
				AutoLayout myLayout = getMyLayout( ( MapContainerComponent)p );
				if ( myLayout != null ){

					myLayout.addLayoutObject( symbolComp, ( MapContainerComponent)p, findMyDepth( symbolComp) );
				}				 
			}

			layoutMap();         
		}
		else{

			// Without a parent change, the properties are applied and the symbol is updated in
			// place, either in its parent's layout or in the map layout at depth 0.
			symbolComp.setProperties( props);

			parent = symbolComp.getParent();

			if( parent != null)
			{
				AutoLayout myLayout = getMyLayout( parent );

				if ( myLayout != null )
					myLayout.updateLayoutObject( symbolComp, parent, findMyDepth( symbolComp) );
			}
			else
			{
				if(super.layout != null){
					super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
				}	       

				if( super.currentLayout != null ){

					super.currentLayout.updateLayoutObject( symbolComp, this , 0);
				}

			}
		}

		// A changed group name moves the symbol between groups; otherwise a status change only
		// asks the symbol's current group to refresh its status.
		if( newGrpName != null && !newGrpName.equals( oldGrpName))
			updateSymbolOnChangeOfGroupName( symbolComp, oldGrpName, newGrpName);
		else if( status != null){

			MapGroupComponent grp  = null;

			if ( oldGrpName != null && !oldGrpName.equals( "null") && !oldGrpName.equals( "") )
				grp = getGroupByName( oldGrpName);

			if( grp != null )
				grp.updateStatus( symbolComp);
		}

		MapSymbolComponent comps[] = new MapSymbolComponent[1];
		comps[0] = symbolComp;
		// An event with code 3 carries the symbol on every path that gets this far.
		genEvent( new MapEvent( this, comps, 3));

		return true;
	}



	/**
	 * Both names are turned into groups, with "null", empty or unknown names giving null; when old
	 * and new resolve to the same group, including both null, nothing changes.
	 */
	private void updateSymbolOnChangeOfGroupName( MapSymbolComponent symbolComp, String oldGroupName, String newGroupName){

		MapGroupComponent oldGrp = null;

		if ( oldGroupName != null && !oldGroupName.equals( "null") && !oldGroupName.equals( "") )
			oldGrp = getGroupByName( oldGroupName);

		MapGroupComponent newGrp = null;

		if ( newGroupName != null && !newGroupName.equals( "null") && !newGroupName.equals( "") )
			newGrp = getGroupByName( newGroupName);

		if ( oldGrp == newGrp )
			return;

		if ( oldGrp != null ){

			// Leaving a group takes the symbol's connected links out of that group as well.
			oldGrp.deleteSymbol( symbolComp);
			oldGrp.deleteLinks( symbolComp.getConnectedLinks() );
		}

		if ( newGrp == null ){

			// With no target group the symbol's group name is set to empty, which the views treat
			// as ungrouped.
			symbolComp.setGroupName( "");
		}
		else{

			symbolComp.setGroupName( newGrp.getName() );

			newGrp.addSymbol( symbolComp);

			Vector newGrpSymbols = newGrp.getSymbols();

			Vector conLinks = symbolComp.getConnectedLinks() ;

			if ( newGrpSymbols == null || conLinks == null )
				return;

			// A connected link joins the new group when its source is a member and its destination
			// is a member or unresolved. For a link X to Y where Y is already in the group, moving
			// X in adds the link.
			for ( int i = 0; i < conLinks.size(); i++ ){

				MapLinkComponent link = ( MapLinkComponent)conLinks.elementAt( i ); 
				if ( link != null && newGrpSymbols.contains( link.getSourceObj() ) && newGrpSymbols.contains( link.getDestObj() ) ){
					newGrp.addLink( link);
				}
				else if ( link != null && newGrpSymbols.contains( link.getSourceObj() ) && link.getDestObj() == null  ){
					newGrp.addLink( link);
				}

			}
		}
	}


	/**
	 * updateSymbol.
	 * @param objectKey String
	 * @param props Properties
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean updateSymbol( String objectKey, Properties props, boolean remoteCall)
	{

		// The caller's properties get the symbol's name and map name written into them before
		// being sent as a "mapsymbol" request; the model is not changed here.
		if( remoteCall){

			MapSymbolComponent symbolComp = getSymbolByKey( objectKey);
			if( symbolComp == null)
				return false;


			props.setProperty( "name", symbolComp.getName());
			props.setProperty( "mapName", symbolComp.getMapName());
			return 	MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapsymbol", props);

		}
		else
			return updateSymbol( objectKey, props);
	}


	/**
	 * updateLink.
	 * @param objectKey String
	 * @param props Properties
	 * @return boolean
	 */
	public boolean updateLink( String objectKey, Properties props)
	{
		// Old and new ends are resolved only for the ends the properties mention, so an end absent
		// from the properties is passed on as null on both sides.
		MapLinkComponent linkComp = getLinkByKey( objectKey);
		if( linkComp == null)
			return false;

		if(	props.getProperty( "label") != null && props.getProperty( "label").equals( "null"))
			props.put( "label", props.getProperty( "name"));

		String source = null;
		String oldSource = null;
		if ( props.getProperty( "source" ) != null){

			source = props.getProperty( "source" );
			oldSource = linkComp.getProperty( "source" ); 
		}

		MapSymbolComponent comp1 = null;
		MapSymbolComponent comp2 = null;
		if ( oldSource != null )
			comp1 = getSymbolByName( oldSource.trim() ); 
		if ( source != null )
			comp2 = getSymbolByName( source.trim() );

		String dest = null;
		String oldDest = null;
		if ( props.getProperty( "dest" ) != null){

			dest = props.getProperty( "dest" );
			oldDest = linkComp.getProperty( "dest" ); 
		}

		MapSymbolComponent comp3 = null;
		MapSymbolComponent comp4 =  null;

		if ( oldDest != null )
			comp3 = getSymbolByName( oldDest.trim() ); 
		if ( dest !=  null )
			comp4 = getSymbolByName( dest.trim() );

		// A source counts as changed when it is newly given or differs from the stored one; only
		// then does the connected-link registration move from the old symbol to the new one. The
		// destination is handled the same way.
		if ( ( oldSource == null && source != null ) || ( oldSource != null && !oldSource.equals( source) ) ){

			updateLinkOnChangeOfSrcOrDest( linkComp, comp1, comp2);	  		
		}

		if ( ( oldDest==null && dest != null)|| ( oldDest != null && !oldDest.equals( dest )  )){

			updateLinkOnChangeOfSrcOrDest( linkComp, comp3, comp4 );
		}


		// Group membership is settled from the old and new ends before the properties are applied,
		// then the link is initialised again with this model and an event with code 6 is raised.
		updateLinkOnChangeOfGroup( linkComp, comp1, comp2, comp3, comp4);
		linkComp.setProperties( props);
		linkComp.init( this);  


		MapSymbolComponent comps[] = new MapSymbolComponent[1];
		comps[0] = linkComp;
		genEvent( new MapEvent( this, comps, 6));

		return true;
	}

	/**
	 * Moves the link from the old end symbol's connected list to the new one's; a null end on
	 * either side is skipped.
	 */
	private void updateLinkOnChangeOfSrcOrDest( MapLinkComponent link, MapSymbolComponent oldEnd, MapSymbolComponent newEnd ){

		if ( oldEnd != null )
			oldEnd.removeConnectedLink( link );


		if ( newEnd != null )
			newEnd.setConnectedLink( link);
	}

	/**
	 * A link belongs to a group when exactly one of its known ends is non-null, or when both ends
	 * have the same group name; the group comes from the start's name, else the end's. If the old
	 * and new groups differ, the link is moved. For example, old ends both in G1 and new ends in
	 * G1 and G2 give G1 and null, so the link is removed from G1.
	 */
	private void updateLinkOnChangeOfGroup( MapLinkComponent link, MapSymbolComponent oldStart, MapSymbolComponent newStart, MapSymbolComponent oldEnd, MapSymbolComponent newEnd ){

		MapGroupComponent oldGrp = null;
		MapGroupComponent newGrp = null;
		String oldStartGrpName = null;

		if ( oldStart != null )
			oldStartGrpName = oldStart.getGroupName() ;

		String newStartGrpName = null;
		if ( newStart != null )
			newStartGrpName = newStart.getGroupName() ;

		String oldEndGrpName = null;
		if ( oldEnd != null )
			oldEndGrpName = oldEnd.getGroupName() ;

		String newEndGrpName = null;
		if ( newEnd != null )
			newEndGrpName = newEnd.getGroupName() ;



		if ( (oldStart != null && oldEnd == null) ||   ( oldStart == null && oldEnd != null ) || ( oldStartGrpName != null && oldEndGrpName != null && oldStartGrpName.equals( oldEndGrpName ) ) ){

			if ( oldStartGrpName != null )
				oldGrp = getGroupByName( oldStartGrpName );
			else if ( oldEndGrpName != null )
				oldGrp = getGroupByName( oldEndGrpName);
		}


		if ( (newStart != null && newEnd == null) ||  ( newStart == null && newEnd != null ) || ( newStartGrpName != null && newEndGrpName != null && newStartGrpName.equals( newEndGrpName) )){

			if ( newStartGrpName != null )
				newGrp = getGroupByName( newStartGrpName );
			else if ( newEndGrpName != null )
				newGrp  = getGroupByName( newEndGrpName);
		}

		if ( ( oldGrp == null && newGrp != null ) || ( oldGrp != null && newGrp == null) || ( oldGrp != null && !oldGrp.equals( newGrp)) ){

			if ( oldGrp != null )
				oldGrp.deleteLink( link);

			if ( newGrp != null )
				newGrp.addLink( link);
		}
	}

	/**
	 * updateLink.
	 * @param objectKey String
	 * @param props Properties
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean updateLink( String objectKey, Properties props, boolean remoteCall)
	{

		// The link is found by key, its name and map name are written into the caller's
		// properties, and they are sent as a "maplink" request; the model is not changed here.
		if( remoteCall){

			MapSymbolComponent symbolComp = ( MapSymbolComponent)getLinkByKey( objectKey);
			if( symbolComp == null)
				return false;


			props.setProperty( "name", symbolComp.getName());
			props.setProperty( "mapName", symbolComp.getMapName());

			return 	MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "maplink", props);
		}
		else
			return updateLink( objectKey, props);
	}

	/**
	 * updateContainer.
	 * @param objectKey String
	 * @param props Properties
	 * @return boolean
	 */
	public boolean updateContainer( String objectKey, Properties props)
	{
		// Follows the same parent-move and in-place steps as updateSymbol, but rejects keys that
		// do not name a container, and refreshes group status before the properties are applied.
		MapSymbolComponent containerComp = getSymbolByKey( objectKey);

		if( containerComp == null || !(containerComp instanceof MapContainerComponent)){

			System.err.println(NmsClientUtil.GetString( "MapContainerComponent not found for update: ") + objectKey);
			return false;
		}


		if(	props.getProperty( "label") != null && props.getProperty( "label").trim().equals( "null"))
			props.put( "label", props.getProperty( "name"));

		// When the properties name an existing group, that group is asked to refresh its status
		// for the container.
		if ( props.getProperty( "groupName") != null ){

			String newGrpName = props.getProperty( "groupName"); 
			String oldGrpName = containerComp.getProperty( "groupName"); 
			MapGroupComponent grp  = null;

			if ( newGrpName != null && !newGrpName.equals( "null") && !newGrpName.equals( "") )
				grp = getGroupByName( newGrpName);

			if( grp != null )
				grp.updateStatus( containerComp);
		}

		String oldParent = null;
		String newParent =  props.getProperty( "parentName");
		MapContainerComponent parent = null;

		oldParent = containerComp.getParentName();


		if ( oldParent == null )
			oldParent = "null"; 
		else 
			oldParent = oldParent.trim();

		if ( newParent != null && !oldParent.equals( newParent) ) {

			parent = containerComp.getParent();
			MapSymbolComponent p = null;
			if ( newParent.equals( "null") )
				p = this;
			else 
				p = getSymbolByName( newParent);

			if ( p == null || !( p instanceof MapContainerComponent) ){

				System.err.println( MessageFormat.format( NmsClientUtil.GetString( "MAP : Parent MapContainerComponent {0} doesn't exist ."), new String[]{ newParent }));

			}
			else{

				containerComp.setProperties( props);
				( ( MapContainerComponent)p).addSymbol( containerComp);

				if ( p instanceof DefaultMapModel ){

					containerComp.setParent( null);
					containerComp.setParentName( "null" );
				}
				else{
					containerComp.setParent( ( MapContainerComponent)p);
					containerComp.setParentName( p.getName() );
				}

				// A container leaving the top level is removed through deleteSymbol and the map
				// layout, just as a symbol is in updateSymbol.
				if ( parent == null ){

					deleteSymbol( containerComp);

					AutoLayout myLayout;
					if(super.layout != null){
						super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
					}

					myLayout = super.currentLayout;

					if ( myLayout != null ){

						myLayout.removeLayoutObject( containerComp, parent, 0);
					}

				}
				else{

					parent.deleteSymbol( containerComp);
					AutoLayout myLayout = getMyLayout( parent );
					if ( myLayout != null ){

						myLayout.removeLayoutObject( containerComp, parent, findMyDepth( containerComp) );

					}

				}

				AutoLayout myLayout = getMyLayout( ( MapContainerComponent)p );
				if ( myLayout != null ){

					myLayout.addLayoutObject( containerComp, ( MapContainerComponent)p, findMyDepth( containerComp) );
				}				 
			}

			layoutMap();         
		}
		else{

			// The layout keys are stored as the text "null" when absent, so the before and after
			// values can be trimmed and compared without null checks.
			String oldLayout = "null";
			if (( ( MapContainerComponent)containerComp).getLayout() != null ){

				oldLayout = (( MapContainerComponent)containerComp).getLayout();
			}

			containerComp.setProperties( props);

			String newLayout = "null";
			if (( ( MapContainerComponent)containerComp).getLayout() != null ){

				newLayout = (( MapContainerComponent)containerComp).getLayout();
			}

			parent = containerComp.getParent();

			if( parent != null)
			{
				AutoLayout myLayout = getMyLayout( parent );

				if ( myLayout != null ){

					myLayout.updateLayoutObject( containerComp, parent, findMyDepth( containerComp) );


					// A nested container whose layout key changed makes its parent's children be
					// laid out again at the parent's depth.
					if ( !oldLayout.trim().equals( newLayout.trim() ) ){

						layoutChildrenMap( parent, findMyDepth( parent) );
					}
				}
			}
			else
			{
				if(super.layout != null){
					super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
				}	       

				if( super.currentLayout != null ){

					// At the top level the container is updated in the map layout and its own
					// children are laid out again.
					super.currentLayout.updateLayoutObject( containerComp, ( MapContainerComponent)containerComp, findMyDepth( containerComp) );
					layoutChildrenMap( ( MapContainerComponent)containerComp, findMyDepth( ( MapContainerComponent)containerComp) );
				}

			}
		}

		MapSymbolComponent comps[] = new MapSymbolComponent[1];
		comps[0] = containerComp;
		genEvent( new MapEvent( this, comps, 3));

		return true;
	}


	/**
	 * updateContainer.
	 * @param objectKey String
	 * @param props Properties
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean updateContainer( String objectKey, Properties props, boolean remoteCall)
	{

		if( remoteCall){


			MapSymbolComponent symbolComp = getSymbolByKey( objectKey);
			if( symbolComp == null || !(symbolComp instanceof MapContainerComponent))
				return false;

			props.setProperty( "name", symbolComp.getName());
			props.setProperty( "mapName", symbolComp.getMapName());
			// Besides name and map name, the container's current "topology" property is copied
			// into the outgoing "mapcontainer" request.
			props.setProperty( "topology", ( symbolComp.getProperties().getProperty( "topology")));

			return 	MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapcontainer", props);

		}
		else
			return updateContainer( objectKey, props);
	}


	/**
	 * updateGroup.
	 * @param objectKey String
	 * @param props Properties
	 * @return boolean
	 */
	public boolean updateGroup( String objectKey, Properties props)
	{
		// Groups are found by key among the top-level groups only; the properties are applied and
		// an event with code 11 is raised.
		MapGroupComponent groupComp = getGroupByKey( objectKey);
		if( groupComp == null)
			return false;

		groupComp.setProperties( props);

		MapSymbolComponent comps[] = new MapSymbolComponent[1];
		comps[0] = groupComp;
		genEvent( new MapEvent( this, comps, 11));


		return true;
	}

	/**
	 * updateGroup.
	 * @param objectKey String
	 * @param props Properties
	 * @param remoteCall boolean
	 * @return boolean
	 */
	public boolean updateGroup( String objectKey, Properties props, boolean remoteCall)
	{

		// The group's name and map name are written into the caller's properties before they are
		// sent as a "mapgroup" request.
		if( remoteCall){

			MapSymbolComponent symbolComp = getGroupByKey( objectKey);
			if( symbolComp == null )
				return false;

			props.setProperty( "name", symbolComp.getName());
			props.setProperty( "mapName", symbolComp.getMapName());

			return 	MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapgroup", props);

		}
		else
			return updateGroup( objectKey, props);
	}

		/**
		 * Set by layoutMapAfterZoom and cleared once the zoom scaling has been applied, so symbols
		 * are scaled only once per zoom.
		 */
		boolean afterZoom = false;
		/**
		 * The zoom ratio in force before the latest zoom; positions and sizes scale by zoomRatio
		 * divided by this value.
		 */
		double oldZoomRatio;

		/**
		 * Furthest right and bottom extent found during a layout pass, offset included; reset at
		 * the start of each layoutMap.
		 */
		int maxX; 
		int maxY;


		/**
		 * layoutMapAfterZoom.
		 * @param ratio double
		 */
		public void layoutMapAfterZoom(double ratio)
		{
				// Records the previous ratio and raises the flag before laying out, so that
				// layoutMap knows to scale by the new ratio over the old one.
				this.oldZoomRatio = ratio;
				this.afterZoom = true;
				layoutMap();				
		}
		
		
		public void layoutMap()
		{

				maxX=0;
				maxY=0;


				// With auto placement on, the map layout is fetched again, the map is sized to the
				// view times the zoom ratio, and the hierarchy is laid out, which also fills maxX
				// and maxY.
				if( super.autoPlacement){

						if(super.layout != null){
								super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
						}	       						

						setWidth( (int)(getViewWidth() * super.zoomRatio));
						setHeight( (int)(getViewHeight() * super.zoomRatio));

						layoutMapForHierarchy();

				}
				else if( afterZoom == true) // to position anchored symbols after zooming
				{	
								Vector symbols = getAllSymbols();
								
							// A zero ratio is replaced by 1 so the scaling factor stays finite.
							if ( oldZoomRatio==Double.NaN || oldZoomRatio==0)
								oldZoomRatio =1; 
							if ( super.zoomRatio==Double.NaN || super.zoomRatio==0)
								super.zoomRatio =1; 
	    		
							// Without auto placement, every symbol in the tree is scaled after a
							// zoom. Going from 1.0 to 1.5 gives a factor of 1.5, so x 100 becomes
							// 150 and width 32 becomes 48.
							float zoomingFactor=new Float(super.zoomRatio/oldZoomRatio).floatValue();
							this.afterZoom=false;
								if( symbols != null) {
										for( int i = 0; i < symbols.size(); i++) {
												MapSymbolComponent symbolComp = ( MapSymbolComponent)symbols.elementAt( i);
												symbolComp.p.x = (int)(symbolComp.p.x * zoomingFactor);
												symbolComp.p.y = (int)(symbolComp.p.y * zoomingFactor);


												symbolComp.dim.height=(int)(symbolComp.dim.height * zoomingFactor);
                        						symbolComp.dim.width= (int)(symbolComp.dim.width * zoomingFactor);
												
										}
								}


				}
								
				// Only an auto-placement pass sets maxX, so otherwise the size stays unchanged.
				// The width grows to maxX when maxX exceeds both the scaled view and window
				// widths, or when maxX minus 40 times the ratio still exceeds the view width while
				// maxX is below the window width. At ratio 1 with view 800 and window 1000, maxX
				// 900 gives width 900, while maxX 830 leaves it.
				if( this.maxX > (this.getViewWidth() * super.zoomRatio) && this.maxX > ( this.getWindowWidth() * super.zoomRatio))
				{
						setWidth( this.maxX);
	    				}
    				else if( this.maxX - (int)(40 * super.zoomRatio)  > (this.getViewWidth() * super.zoomRatio) && this.maxX < ( this.getWindowWidth() * super.zoomRatio))
    				{
	    					setWidth( this.maxX);
    				}	

    				if( this.maxY > (this.getViewHeight() * super.zoomRatio) && this.maxY > ( this.getWindowHeight() * super.zoomRatio))
	    			{
	    					setHeight( this.maxY);
	    			}
					else if( this.maxY - (int)(40 * super.zoomRatio)  > (this.getViewHeight() * super.zoomRatio) && this.maxY < ( this.getWindowHeight() * super.zoomRatio))
    				{
    			    			setHeight( this.maxY);
	    				}


  					// Scroll bars are reset on the applet registered under this map's name when
  					// several maps may be open, otherwise on the first applet instance; with no
  					// registered applet nothing happens.
  					MapApplet ma = ( MapApplet)( MapApplet.mapAppletObjects.get( ( ( MapModel)this).getMapName()));

    				if( ma != null)
    				{
						if ( MapApplet.openMultipleMaps )
    					{
    							ma.emap.setupScrollBars();
    					}
						else
						{
    							MapApplet.firstInstance.emap.setupScrollBars();
    					}
  					}

		}
		
		/**
		 * The map layout runs at depth 0, then each symbol in the current view list is scaled if
		 * anchored after a zoom, counted toward maxX and maxY, and, if it is a container, laid out
		 * recursively at depth 1.
		 */
		public void layoutMapForHierarchy(){

				if( super.currentLayout != null ){

						super.currentLayout.layoutMap( this, 0);
				}

				Vector symbols = getSymbols();
				if( symbols == null)
						return;

				for( int i = 0; i < symbols.size(); i++) {


												MapSymbolComponent symbolComp = ( MapSymbolComponent)symbols.elementAt( i);

												if(this.afterZoom && ( ( MapSymbolComponent)symbols.elementAt( i)).getAnchored() == true)
												{
													if ( oldZoomRatio==Double.NaN || oldZoomRatio==0)
														oldZoomRatio =1; 
													if ( super.zoomRatio==Double.NaN || super.zoomRatio==0)
														super.zoomRatio =1; 
		    		
														symbolComp.p.x = (int)(symbolComp.p.x *(super.zoomRatio/oldZoomRatio));
														symbolComp.p.y = (int)(symbolComp.p.y *(super.zoomRatio/oldZoomRatio));

														// Sizes go through a double and are rounded rather
														// than truncated: width 33 at factor 1.5 is 49.5,
														// which becomes 50.
														symbolComp.tempWidth =symbolComp.dim.width *(super.zoomRatio/oldZoomRatio);
														symbolComp.tempHeight =symbolComp.dim.height *(super.zoomRatio/oldZoomRatio);
														symbolComp.dim.width =(int)Math.round(symbolComp.tempWidth);
														symbolComp.dim.height=(int)Math.round(symbolComp.tempHeight);
															
												}
												
												// The "offSet" user property must be an integer
												// string for Integer.parseInt, and defaults to 40
												// pixels at ratio 1.
												String value = (String)( ( ( MapModel )this ).getUserProperties().get("offSet"));
    											    																							
				int offSet;
												if(value!=null)
												{
														offSet=Integer.parseInt( value);					
												}
												else 
														offSet=40; 

												int symbolXValue=symbolComp.getX();
												int symbolYValue=symbolComp.getY();
												int symbolValueWidth=symbolComp.getWidth();
												int symbolValueHeight=symbolComp.getHeight();

												// The extent is x plus width plus the offset times
												// the zoom ratio. Example: x 100, width 32, offset
												// 40, ratio 1.5 gives 100 + 32 + 60 = 192.
												int addWidth=symbolValueWidth + (int)(offSet*super.zoomRatio);
												int addHeight=symbolValueHeight + (int)(offSet*super.zoomRatio);
												int maxXValue=symbolXValue + addWidth ;
												int maxYValue=symbolYValue + addHeight ;
												if(maxXValue > this.maxX)
														this.maxX=maxXValue;
												if(maxYValue > this.maxY)
														this.maxY=maxYValue;

												if ( symbols.elementAt( i) instanceof MapContainerComponent ){

														layoutChildrenMap((MapContainerComponent)symbols.elementAt( i), 1);
												}	

										}//end of for
										// The flag is cleared only after the whole tree is done,
										// because the nested layoutChildrenMap calls also read it.
										this.afterZoom=false;
		}



		/**
		 * Uses the container's own layout key, else the nearest ancestor's, else the map's, and
		 * turns it into an AutoLayout instance through MapClientInitializer.
		 */
		private AutoLayout getMyLayout( MapContainerComponent l ){

				Object parent = null;
				String myLayout = l.getLayout();

				if( myLayout == null){

						parent = l;
						while ( ( parent = ((MapSymbolComponent)parent).getParent()) != null ){

								if ( ((MapContainerComponent)parent).getLayout() != null ){

										myLayout = ((MapContainerComponent)parent).getLayout();
										break;
								}
						}

						if ( myLayout != null ){
								return MapClientInitializer.getLayoutInstanceByKeyName( myLayout );
						}

						return MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
				}
				else{
						return MapClientInitializer.getLayoutInstanceByKeyName( myLayout );
				}
		}

		/**
		 * layoutChildrenMap.
		 * @param c MapContainerComponent
		 */
		public void layoutChildrenMap( MapContainerComponent c ){

				// Starts at depth 1, the level of children of a top-level container.
				layoutChildrenMap( c, 1);

		}

		/**
		 * @param c MapContainerComponent
		 * @param depth int
		 */
		public void layoutChildrenMap( MapContainerComponent c, int depth ){

				// Replaces the shared currentLayout with this container's layout, which is why
				// map-level code fetches the map layout again before using it.
				Vector symbols = c.getSymbols();

				if( symbols == null)
						return;

						AutoLayout myLayout = getMyLayout( c );

						super.currentLayout = myLayout;	       
						if ( super.currentLayout != null ){

								super.currentLayout.layoutMap( c, depth);
						}
						for( int i = 0; i < symbols.size(); i++) {

								MapSymbolComponent symbolComp = ( MapSymbolComponent)symbols.elementAt( i);

								// With containment on, layout positions for non-anchored children
								// are taken as relative and shifted by the container's position; a
								// container at (200, 100) moves a child placed at (10, 20) to
								// (210, 120).
								if ( c.containment == true && !symbolComp.getAnchored() ){

										symbolComp.p.x = symbolComp.p.x + ( ( MapSymbolComponent) c).p.x;
										symbolComp.p.y = symbolComp.p.y + ( ( MapSymbolComponent) c).p.y;
								}

								// Under auto placement each child's base size and its base
								// position minus the zoom origin are stored in d0 and p0.
								if ( super.autoPlacement ){

										symbolComp.d0.width = symbolComp.dim.width;
										symbolComp.d0.height = symbolComp.dim.height;

										symbolComp.p0.setLocation( symbolComp.p.x, symbolComp.p.y);

										symbolComp.p0.x -= super.zoomX;
										symbolComp.p0.y -= super.zoomY;

								}

									if( symbolComp.getAnchored() &&  this.afterZoom==true)
                                              {
													if ( oldZoomRatio==Double.NaN || oldZoomRatio==0)
														oldZoomRatio =1; 
													if ( super.zoomRatio==Double.NaN || super.zoomRatio==0)
														super.zoomRatio =1; 
      		
													symbolComp.p.x = (int)(symbolComp.p.x * (super.zoomRatio/oldZoomRatio));
													symbolComp.p.y = (int)(symbolComp.p.y * (super.zoomRatio/oldZoomRatio));

													symbolComp.tempWidth=symbolComp.dim.width * (super.zoomRatio/oldZoomRatio);
													symbolComp.tempHeight=symbolComp.dim.height * (super.zoomRatio/oldZoomRatio);
													symbolComp.dim.width =(int)Math.round(symbolComp.tempWidth);
													symbolComp.dim.height=(int)Math.round(symbolComp.tempHeight);

											}
                
							String valueOffSet = (String)( ( ( MapModel )this ).getUserProperties().get("offSet"));
                            																	
											int offSetValueOfSymbol;
											if(valueOffSet!=null)
											{
												offSetValueOfSymbol=Integer.parseInt( valueOffSet);					
											}
											else 
												offSetValueOfSymbol=40; 

												int xValueOfSymbol=symbolComp.getX();
												int yValueOfSymbol=symbolComp.getY();
												int widthValueOfSymbol=symbolComp.getWidth();
												int heightValueOfSymbol=symbolComp.getHeight();

												int addingWidth=widthValueOfSymbol + (int)(offSetValueOfSymbol*super.zoomRatio);
												int addingHeight=heightValueOfSymbol + (int)(offSetValueOfSymbol*super.zoomRatio);
												int sumOfXValueAndWidth=xValueOfSymbol + addingWidth;
												int sumOfYValueAndHeight=yValueOfSymbol + addingHeight;
												if(sumOfXValueAndWidth > this.maxX)
														this.maxX=sumOfXValueAndWidth;
												if(sumOfYValueAndHeight > this.maxY)
														this.maxY=sumOfYValueAndHeight;

						}//end of for

						// Nested containers are handled only after all siblings are placed, so
						// each container's position is final before its children are shifted by
						// it.
						for( int i = 0; i < symbols.size(); i++){

								if ( symbols.elementAt( i) instanceof MapContainerComponent ){

										layoutChildrenMap(  (MapContainerComponent)symbols.elementAt( i ), depth+1 );
								}
						}//for		
		}


		/**
		 * Searches each top-level container's subtree, itself included, for a container whose name
		 * equals the symbol's parent name; the first one found receives the symbol and becomes its
		 * parent. When no container matches, null is returned and the symbol is added nowhere.
		 */
		public MapContainerComponent findMyParentAndAddToIt( MapSymbolComponent symbolComp ){


				for( int i = 0; i < symbols.size(); i++) {

						if ( !( symbols.elementAt( i) instanceof  MapContainerComponent ) ) continue;

						Vector children = getAllChilds( ( ( MapContainerComponent)symbols.elementAt( i) ) );

						for( int j = 0; j < children.size(); j++) {

								if ( children.elementAt( j) instanceof MapContainerComponent && ((MapContainerComponent)children.elementAt( j)).getName().equals( symbolComp.getParentName() )){

										( (MapContainerComponent)children.elementAt( j) ).addSymbol( symbolComp);

										symbolComp.setParent( ( MapContainerComponent)children.elementAt(j) );
										symbolComp.setParentName( ((MapContainerComponent)children.elementAt( j)).getName() );
										return ((MapContainerComponent)children.elementAt( j));
								}
						}
				}

				return null;
		}

		/**
		 * getAllChilds.
		 * @param c MapContainerComponent
		 * @return Vector
		 */
		public Vector getAllChilds( MapContainerComponent c ){

				// Breadth-first walk that starts with the container itself and appends each
				// container's children through getSymbol(0), getSymbol(1) and so on until null. A
				// container holding A and container B, where B holds D, gives [c, A, B, D]. A
				// container whose symbol list is null gives null.
				int index=0;
				Vector v = new Vector();

				if ( c.getSymbols()==null){

						return null;
				}

				v.addElement( c);

				do{

						if ( !( v.elementAt( index) instanceof MapContainerComponent ) ) {

								index++;
								continue;
						}

						MapContainerComponent m = ( MapContainerComponent)v.elementAt( index);

						int sym=0;
						MapSymbolComponent sym1 = m.getSymbol( sym++);

						while( sym1 != null ){

								v.addElement( sym1);
								sym1 = m.getSymbol( sym++ ) ;
						}

						index++;

				}while( index < v.size() );

				return v;
		}



		/**
		 * Symbols with no parent name, whether null, empty or "null", go to the top level, where a
		 * duplicate name fails and the map layout gets them at depth 0. Others are attached to
		 * their named container, whose own layout, if any, gets them. Either way, waiting links
		 * are resolved, the whole map is laid out and an event with code 1 is raised.
		 */
		boolean addAndLayoutObject( MapSymbolComponent symbolComp){

				if( symbolComp == null){

						return false;
				}

				repositionObjects = true;

				if ( symbolComp.getParentName() == null || symbolComp.getParentName().trim().equals( "") || symbolComp.getParentName().trim().equals( "null") ) {

						if( !addObject( symbolComp)){

								System.err.println(NmsClientUtil.GetString( "Duplication of symbol :") + symbolComp.getName());
								return false;
						}

						if(super.layout != null){
								super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
						}	       				
						if ( super.currentLayout != null ){

								super.currentLayout.addLayoutObject( symbolComp, this, 0 );
						}
				}
				else{

						// The nested path returns true even when no container with the parent name
						// was found.
						MapContainerComponent parent =  findMyParentAndAddToIt( symbolComp);

						if ( parent != null && parent.getLayout() != null && MapClientInitializer.getLayoutInstanceByKeyName( parent.getLayout() ) != null  ){


								MapClientInitializer.getLayoutInstanceByKeyName( parent.getLayout() ).addLayoutObject( symbolComp, symbolComp.getParent(),
																		this.findMyDepth(symbolComp) );
						}
				}

				checkForLink( symbolComp);

				layoutMap();


				MapSymbolComponent comps[] = new MapSymbolComponent[1];
				comps[0] = symbolComp;
				updateListeners( new MapEvent( this, comps, 1));

				return true;
		}

		/**
		 * Attaches every waiting link that names this symbol: as source for links in the source
		 * table and as destination for links in the destination table. Only the destination entry
		 * is removed afterwards; source entries stay in their table.
		 */
		public void checkForLink( MapSymbolComponent symbolComp ){

				if ( super.linkHashSource != null && super.linkHashSource.containsKey( symbolComp.getName() ) ){

						Vector v = (Vector)super.linkHashSource.get( symbolComp.getName() );

						for ( int i = 0; i < v.size(); i++ ){

								( (MapLinkComponent)v.elementAt( i ) ).setSourceObj( symbolComp );
						}
				}

				if ( super.linkHashDest != null && super.linkHashDest.containsKey( symbolComp.getName() ) ){

						Vector v = (Vector)super.linkHashDest.get( symbolComp.getName() );

						for ( int i = 0; i < v.size(); i++ ){

								( (MapLinkComponent)v.elementAt( i ) ).setDestObj( symbolComp );
						}
						removeFromLinkDestHash( symbolComp.getName() );
				}

		}


		/**
		 * The model itself is depth 0, a top-level symbol with no parent is 1, and each ancestor
		 * adds 1, so a symbol inside a top-level container is depth 2.
		 */
		private int findMyDepth( MapSymbolComponent symbolComp){

				if ( symbolComp instanceof DefaultMapModel  )
						return 0;

				int count = 1;
				Object parent = symbolComp.getParent();

				while( parent != null ){
						count++;
						parent = ( ( MapSymbolComponent ) parent).getParent();
				}

				return count;
		}

		/**
		 * Finds the symbol by key anywhere in the tree. A top-level one is dropped from the
		 * symbols Vector and the map layout; a nested one from its parent and, if the parent has
		 * its own layout key, from that layout. True is returned whenever the key is found.
		 */
		boolean deleteAndLayoutObject( String key ){

				MapSymbolComponent symbolComp  = getSymbolByKey( key );

				if( symbolComp == null)
						return false;

				repositionObjects = true;
				if( ( symbols != null)  && ( symbols.contains( symbolComp) ) ) {

						symbols.removeElement( symbolComp);


       				if(super.layout != null){
								super.currentLayout = MapClientInitializer.getLayoutInstanceByKeyName( super.layout );
						}	       

						if( super.currentLayout != null ){

								super.currentLayout.removeLayoutObject( symbolComp, this , 0);
						}
				}
				else if( symbolComp.getParent() != null ){

						MapContainerComponent parent = symbolComp.getParent();

						parent.deleteSymbol( symbolComp);

						if ( parent.getLayout() != null && MapClientInitializer.getLayoutInstanceByKeyName( parent.getLayout() ) != null  ){

								MapClientInitializer.getLayoutInstanceByKeyName( parent.getLayout() ).removeLayoutObject( symbolComp, symbolComp.getParent(), findMyDepth(symbolComp) );
						}
				}

				MapSymbolComponent comps[] = new MapSymbolComponent[1];
				comps[0] = symbolComp;
				// The event with code 2 goes out before the connected links lose this symbol as an
				// end, so listeners still see the links attached.
				updateListeners( new MapEvent( this, comps, 2));
				handleConLinksOnChangeOfSymbol( "delete", symbolComp );
				return true;
		}

	/**
	 * reLayoutMap.
	 */
	public void reLayoutMap(){

		// Switches auto placement on, unanchors every symbol and group, resets the zoom origin and
		// ratio and the size to the view, lays out again and raises an event with code 21.
		super.autoPlacement = true;

		Vector allSymbols = getMapObjects( true, true, false);

		if( allSymbols != null){
			for( int i = 0; i < allSymbols.size(); i++)
				( ( MapSymbolComponent)allSymbols.elementAt( i)).setAnchored( false);
		}

		super.zoomX = 0;
		super.zoomY = 0;
		super.zoomRatio = 1.0;

		setWidth( super.viewWidth);
		setHeight( super.viewHeight);

		layoutMap();

		genEvent( new MapEvent( this, null, 21));
	}

	
	/**
	 * updateListeners.
	 */
	public void updateListeners()
	{
		// Raises an event with code 8 that carries no symbols.
		genEvent( new MapEvent( this, 8));
	}
	
	/**
	 * updateListeners.
	 * @param event MapEvent
	 */
	public void updateListeners( MapEvent event)
	{
		genEvent( event);
	}

	/**
	 * updateSelectionListeners.
	 * @return boolean
	 */
	boolean updateSelectionListeners()
	{
		// Selected symbols come first, then selected links, in one array for an event with code
		// 14.
		Vector selectedComps = getSelectedSymbols();
		Vector selectedLinks = getSelectedLinks();

		for( int i=0; i < selectedLinks.size(); ++i)
			selectedComps.addElement( selectedLinks.elementAt( i));

		return updateSelectionListeners( selectedComps);
	}

	/**
	 * updateSelectionListeners.
	 * @param syms Vector
	 * @return boolean
	 */
	boolean updateSelectionListeners( Vector syms)
	{
		// With nothing given, no event is raised and false is returned.
		if( syms == null || syms.size() == 0)
			return false;

		MapSymbolComponent symbolsSelected[] = new MapSymbolComponent[syms.size()];

		for( int i=0; i < syms.size(); ++i)
			symbolsSelected[i] = ( MapSymbolComponent)syms.elementAt( i);

		genEvent( new MapEvent( this, symbolsSelected, 14));

		return true;
	}

	/**
	 * genEvent.
	 * @param event MapEvent
	 */
	protected void genEvent( MapEvent event){

		// Listeners are called one after another, in registration order, on the calling thread.
		if( listeners.size() == 0)
			return;

		for( Enumeration e = listeners.elements(); e.hasMoreElements(); ){

			MapListener listener = ( MapListener)e.nextElement();

			listener.changeMap( event);
		}

	}

	/**
	 * Resets the contents, title, background, layout and auto placement. Listeners, selection,
	 * view mode, group capacity and the waiting-link tables are left as they are.
	 */
	public void clearAll(){

		symbols = new Vector();
		links = new Vector();

		groups = new Vector();
		currentlyOpenGroupSymbols = new Vector();
		currentlyOpenGroupLinkSymbols = new Vector();
		currentGroup = null;

		mapTitle = "";
		backgroundColor = Color.lightGray;
		autoPlacement = false;
		layout = null;

		backgroundImage = "";
		currentLayout =  null;
	}

	/**
	 * Drops every group and the open-group state and sets the group capacity to 0; the group names
	 * stored on symbols are not touched.
	 */
	public void deleteAllGroups(){

		groups = new Vector();
		currentGroup = null;

		currentlyOpenGroupSymbols = new Vector();
		currentlyOpenGroupLinkSymbols = new Vector();

		noOfSymbolsInEachGroup = 0;
	}

	/**
	 * addObject.
	 * @param symbolComp MapSymbolComponent
	 * @return boolean
	 */
	public boolean addObject( MapSymbolComponent symbolComp ){

		// Names must be unique only among top-level symbols; a nested symbol with the same name
		// does not block the add.
		String name = symbolComp.getName();

		for( int i=0; i < symbols.size(); ++i)
			if( ( ( MapSymbolComponent)symbols.elementAt( i)).getName().equals( name) ){

				return false;
			}

		symbols.addElement( symbolComp);	  
		return true;
	}

	/**
	 * addLinkObject.
	 * @param l MapLinkComponent
	 * @return boolean
	 */
	boolean addLinkObject( MapLinkComponent l)
	{

		// Rejects a link whose name matches a top-level link; links held by containers are not
		// checked.
		MapSymbolComponent lc = ( MapSymbolComponent)l;
		String name = lc.getName();

		for( int i=0; i < links.size(); ++i)
			if( ( ( MapLinkComponent)links.elementAt( i)).getName().equals( name))
				return false;

		links.addElement( l);
		return true;
	}

	/**
	 * toString.
	 * @return String
	 */
	public String toString()
	{
		return "Name : " + ( ( MapSymbolComponent)this).name +
			" Virtual [" + virtualWidth + "," + virtualHeight +
			"] Window [" + windowWidth + "," + windowHeight +
			"] zoom [" + zoomX + "," + zoomY + "] Factor " + zoomFactor +
			" Ratio " + zoomRatio;
	}

	/**
	 * Both flags are set to true in initMapModel; repositionObjects is also set by each structural
	 * change here, and nothing in this class sets it back to false.
	 */
	protected boolean newMap;
	protected boolean repositionObjects;

	protected Vector selectedSymbols = new Vector();

	/**
	 * setSelectedSymbols.
	 * @param symbols Vector
	 */
	public void setSelectedSymbols( Vector symbols){

		// The selection lives in the MapApplet registered under this map's name; with none,
		// nothing happens at all.
		MapApplet ma = ( MapApplet)( MapApplet.mapAppletObjects.get( ( ( MapModel)this).getMapName()));
		if ( ma == null )
			return;

		// The applet's list is cleared, but symbols that were selected before keep their selected
		// flag here; each new symbol gets the flag set.
		ma.selectedSymbols.clear();

		if( symbols == null || symbols.size() == 0){

			updateListeners();
			return;
		}

		for( int i = 0; i < symbols.size(); i++){

			MapSymbolComponent c = ( MapSymbolComponent)symbols.elementAt( i);
			ma.selectedSymbols.addElement( c);
			c.setSelected( true);
		}

		// An event with code 8 always follows, and the selection event with code 14 follows only
		// when symbols were given.
		updateListeners();
		updateSelectionListeners( symbols);
	}


	/**
	 * getLinkByKey.
	 * @param key String
	 * @return MapLinkComponent
	 */
	MapLinkComponent getLinkByKey( String key){

		// Looks at top-level links first, then walks every container in the tree starting from
		// this model, calling getLink(0), getLink(1) and so on until null.
		if ( key == null )
			return null;

		if ( links != null && links.size() > 0 ){

			for( int i=0; i < links.size(); ++i){

				MapLinkComponent link = ( MapLinkComponent)links.elementAt( i);

				if( key.equals( ( ( MapSymbolComponent)link).getKey())){

					return link;
				}
			}
		}

		// The first element of the walk is this model itself, so its view-dependent getLink
		// decides which top-level links are scanned again.
		Vector v = getAllChilds( ( MapContainerComponent)this );

		if ( v != null && v.size() != 0 ){

			for( int i=0; i < v.size(); ++i){

				if( !( v.elementAt( i) instanceof MapContainerComponent ) ) continue;

				MapContainerComponent cc = (MapContainerComponent)v.elementAt( i);

				int l = 0;

				MapLinkComponent  lc= cc.getLink( l++ );

				while( lc != null ){

					if( key.equals( ((MapSymbolComponent)lc).getKey()))
						return lc;

					lc = cc.getLink( l++ );
				}
			}

			return null;
		}
		else
			return null;
	}


	/**
	 * getAllSymbols.
	 * @return Vector
	 */
	Vector getAllSymbols(){

		// Copies the top-level symbols, then appends the children of each container in the list,
		// including newly appended ones, which gives a breadth-first listing of the whole tree. It
		// returns null, not an empty Vector, when there are no top-level symbols.
		Vector v = new Vector();

		for( int i=0; i < symbols.size(); ++i){

			v.addElement( ( MapSymbolComponent)symbols.elementAt( i));
		}

		if ( v.size() <= 0 )
			return null;

		for( int i=0; i < v.size(); ++i){

			if( !( v.elementAt( i) instanceof MapContainerComponent )) 

				continue;
			MapContainerComponent c = ( ( MapContainerComponent)v.elementAt( i));
			int j = 0;
			MapSymbolComponent s = c.getSymbol( j++ );

			while( s != null ){

				v.addElement( s);
				s = c.getSymbol( j++);
			}
		} 

		return v;
	}

	/**
	 * getMapObjects.
	 * @param symbols boolean
	 * @param groups boolean
	 * @param links boolean
	 * @return Vector
	 */
	Vector getMapObjects( boolean symbols, boolean groups, boolean links){

		// The parameters hide the fields of the same names, so the fields are reached through
		// this. The result lists symbols, then links, then groups; top-level and container-held
		// links are included, and nested symbols are found through getAllSymbols.
		Vector v = new Vector();

		Vector allSymbols = null;

		if ( symbols || links){

			allSymbols = getAllSymbols();
		}

		if( allSymbols != null && symbols){

			v = (Vector)allSymbols.clone();
		}


		if( links){

			for( int i=0; i < this.links.size(); ++i)
				v.addElement( ( MapLinkComponent)this.links.elementAt( i));

			if ( allSymbols != null ){

				for( int j=0; j < allSymbols.size(); j++ ){

					if ( allSymbols.elementAt( j) instanceof MapContainerComponent ){

						MapContainerComponent c = (MapContainerComponent)allSymbols.elementAt( j);

						Vector conLinks = new Vector();

						conLinks = c.getLinks();

						for( int i=0; i < conLinks.size(); ++i)
							v.addElement( conLinks.elementAt( i));

					}
				}
			}		
		}

		if( groups)		{
			for( int i=0; i < this.groups.size(); ++i)
				v.addElement( ( MapGroupComponent)this.groups.elementAt( i));

		}

		return v;
	}

	/**
	 * getAllLinks.
	 * @return Vector
	 */
	Vector getAllLinks(){

		// Top-level links come first, followed by the links held by each container in the tree, in
		// breadth-first order.
		Vector conLinks = new Vector();

		Vector allSymbols = getAllSymbols();	 
		Vector v = new Vector();

		for( int i = 0; i < links.size(); i++ ){

			v.addElement( (MapLinkComponent)links.elementAt( i ) );
		}

		if ( allSymbols != null ){

			for( int j=0; j < allSymbols.size(); j++ ){

				if ( allSymbols.elementAt( j) instanceof MapContainerComponent ){

					MapContainerComponent c = (MapContainerComponent)allSymbols.elementAt( j);

					conLinks = new Vector();
					conLinks = c.getLinks();

					for( int i=0; i < conLinks.size(); ++i)
						v.addElement( conLinks.elementAt( i));

				}
			}
			return v;
		}

		return v;
	}

	/**
	 * Existence is judged by key anywhere in the tree, through getSymbolByKey.
	 */
	private boolean symbolExists( MapSymbolComponent c ){

		if ( c == null )
			return false;

		MapSymbolComponent sym = getSymbolByKey( c.getKey() );

		if ( sym != null )
			return true;

		return false;
	}

	/**
	 * Existence is judged by key among top-level links and container-held links.
	 */
	private boolean linkExists( MapLinkComponent link ){

		if ( link == null )
			return false;

		MapLinkComponent l = getLinkByKey( ( ( MapSymbolComponent )link).getKey() );

		if ( l != null )
			return true;

		return false;
	}

	/**
	 * Groups are compared by name, not by key.
	 */
	private boolean groupExists( MapGroupComponent g ){

		if ( g == null )
			return false;

		String name = ( g).getName();

		for( int i=0; i < groups.size(); i++)
			if( ( ( MapGroupComponent)groups.elementAt( i)).getName().equals( name))
				return true;

		return false; 
	}

	private boolean containerExists( MapContainerComponent c ){

		return symbolExists( c );
	}


	private String grName=null;
	/**
	 * Leaves its answer in grName. It tries "Group" plus the index and, on a match with any
	 * group's trimmed name, tries the next index; with Group1 and Group2 present, starting at 1
	 * gives Group3.
	 */
	private void getUniqueGroupName( int index ){

		grName = "Group"+index;

		boolean isUnique = true;

		for( int i=0; i < groups.size(); i++){

			String prevName  = "";

			if ( ((MapSymbolComponent)groups.elementAt(i) ).getName() != null )
				prevName = ((MapSymbolComponent)groups.elementAt(i) ).getName().trim();

			if(  grName.equals( prevName)){

				isUnique = false;
			}
		}
		if ( !isUnique )
			getUniqueGroupName( index +1);
	}

	/**
	 * A unique name is always computed, but it is assigned only when the current name is blank or
	 * "null"; a blank label then takes the group's name, which may be the new one.
	 */
	void setDefaultGroupName( MapGroupComponent g ){

		if ( g != null ){

			String name = g.getName();

			getUniqueGroupName( groups.size()  );

			if ( name == null || name.trim().length() == 0 || name.trim().equals( "null") )
				(g).setName( grName);

			String label = g.getLabel();

			if ( label == null || label.trim().length() == 0 || label.trim().equals( "null") )
				g.setLabel( g.getName() );
		} 
	}


	/**
	 * Looks only at top-level groups and compares by key.
	 */
	private MapGroupComponent getGroupByKey( String key ){

		for( Enumeration ee = groups.elements(); ee.hasMoreElements(); ){

			MapGroupComponent  l = (MapGroupComponent)ee. nextElement();
			if( l.getKey().equals( key) ) {

				return l ;
			}
		}

		return null;
	}

	/**
	 * With remoteCall true the map's properties are sent as a "mapdb" request and its result
	 * returned; otherwise masclient.saveMap is called and true is returned without checking.
	 */
	public boolean saveMap( boolean remoteCall )
	{

		if ( remoteCall )
			return MapClientInitializer.masclient.sendSyncRequestForObjectUpdate( "mapdb", ( (MapModel)this ).getProperties() );
		else 
		{
			MapClientInitializer.masclient.saveMap( ( (MapModel)this ).getMapName(), ( (MapModel)this ).getProperties() );
			return true;
		}
	}


	public Properties getSymbolRendererProps(){

		// Returns the superclass's Properties object itself, so changes made by callers reach the
		// model.
		return super.symbolRendererProperties;
	}

	public Properties getLinkRendererProps(){

		return super.linkRendererProperties;
	}

	/**
	 * Records a link as waiting when an end object is unresolved but its name is known: under its
	 * source name, and under its destination name unless that is "null". Each call appends, so
	 * registering the same link twice lists it twice.
	 */
	public void checkLink( MapLinkComponent l ){

		String source = l.getSource();
		String dest = l.getDest();
	
		MapSymbolComponent sourceComp = l.getSourceObj();
		MapSymbolComponent destComp = l.getDestObj();

		if ( sourceComp == null && source != null ){

			Vector linksAttached = new Vector();
			if ( super.linkHashSource.containsKey( source ) )
				linksAttached = (Vector)super.linkHashSource.get( source );

			linksAttached.addElement( l);
			super.linkHashSource.put( source, linksAttached);
		}

		if ( dest != null && dest != null  && !dest.equals( "null") )
			if ( destComp == null ) {


				Vector linksAttached = new Vector();
				if ( super.linkHashDest.containsKey( dest ) )
					linksAttached = (Vector)super.linkHashDest.get( dest );

				linksAttached.addElement( l);
				super.linkHashDest.put( dest, linksAttached);
			}

	}

	public void checkLinkSourceForUpdate( MapLinkComponent l ){

		// The source object is cleared and the link removed from the waiting list under its
		// current source name, so this must run while that name is still the old one; a list left
		// empty is removed.
		l.setSourceObj( null );
		if ( super.linkHashSource.containsKey( l.getSource() ) ){

			Vector v = (Vector)super.linkHashSource.get( l.getSource() );
			v.remove( l);

			if ( v.size() == 0 ){

				super.linkHashSource.remove( l.getSource() ); 
			}
		}
	}

	public void checkLinkDestForUpdate( MapLinkComponent l ){

		// Mirror of the source version for the destination end and its table.
		l.setDestObj( null );					
		if ( super.linkHashDest.containsKey( l.getDest() ) ){

			Vector v = (Vector)super.linkHashDest.get( l.getDest() );
			v.remove( l);

			if ( v.size() == 0 ){

				super.linkHashDest.remove( l.getDest() ); 
			}
		}
	}

	Hashtable getLinkHashSource(){

		// Returns the live table of links waiting for a source symbol, keyed by symbol name.
		return super.linkHashSource;
	}

	Hashtable getLinkHashDest(){

		// Returns the live table of links waiting for a destination symbol, keyed by symbol name.
		return super.linkHashDest;
	}

	void removeFromLinkSourceHash( String s ){		
		// Drops every waiting entry under that name at once.
		super.linkHashSource.remove( s);
	}

	void removeFromLinkDestHash( String s ){		
		super.linkHashDest.remove( s);
	}
}
