/*
 * Rebuilds the launcher's home layout off the UI thread and hands it to the views. doInBackground
 * fills the icons and pages fields from the item cache, the folders and the installed launcher
 * activities, writes every new slot back to the cache and loads icons. onPostExecute, and progress
 * code 0, then run publishPages on the UI thread, which turns each page array into a
 * PagedIconView. The worker writes these fields and the UI thread reads them afterwards. pages is
 * dropped after publishing, and onLoaded runs once at the end.
 */
package com.talnevel.launcher;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talnevel.launcher.data.ItemPair;
import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PageScrollView;
import com.talnevel.launcher.paging.PagedIconView;

import iandroid.callback.ResultCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Background loader that rebuilds the dock and the springboard pages from the item cache, the
 * resolved activities and the installed launcher activities, then binds them to the views on the
 * UI thread.
 */
class SpringboardLoader extends AsyncTask
{
	/**
	 * Held weakly so a pending load does not keep a destroyed activity alive; every entry point
	 * reads it again and stops on null.
	 */
	private WeakReference activityRef;
	/**
	 * Clamped in doInBackground to the page count, and multiplied by the page width in
	 * ScrollToPageRunnable to get the scroll offset.
	 */
	public int pageLimit;
	/**
	 * Set by the caller before execute. It is skipped when the activity is gone or finishing, or
	 * when no pages were built.
	 */
	public Runnable onLoaded;
	/**
	 * Decides how many pages get icons loaded in doInBackground and whether fadeOutOverlay
	 * animates the logo panel.
	 */
	private boolean animate;
	
	
	/**
	 * Dock cells, GridSpec.dockCellCount long; a null entry is an empty cell.
	 */
	private LauncherItem[] icons;
	/**
	 * Pages after the dock, each a LauncherItem[] of cellRows*cellColumns cells; vector index 0 is
	 * page 1 in IconCache slot numbers, because page 0 is the dock.
	 */
	private Vector pages;
	/**
	 * pageLimit stays 0 until the caller sets it. Without animation it must be at least 1 by then,
	 * because the bind loop starts at pageLimit-1.
	 */
	@SuppressWarnings("unchecked")
	public SpringboardLoader(LauncherActivity activity, boolean animate)
	{
	    activityRef = new WeakReference(activity);
	    this.animate = animate;
	}

	/**
	 * Builds the locked system item that opens PreferenceActivity; a null title falls back to the
	 * launcher_settings string. Returns null once the activity is gone.
	 */
	LauncherItem createSettingsItem(String title) {
	    final LauncherActivity activity = (LauncherActivity) activityRef.get();
		if (activity == null) return null;
		
	    LauncherItem settingsItem = new LauncherItem();
        settingsItem.title = title != null ? title : activity.getString( R.string.launcher_settings );
        settingsItem.type = 6; // settings item
        settingsItem.system = true;
        settingsItem.locked = true;
        
        settingsItem.setTarget( activity, PreferenceActivity.class, android.content.Intent.FLAG_ACTIVITY_NEW_TASK|
        		android.content.Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
        return settingsItem;
	}
	
	/**
	 * For a folder, searches inside it and returns the matching child; any other item is returned
	 * itself on a match, otherwise null.
	 */
	private LauncherItem filterItem(LauncherItem itm, String pkg,String cls )
	{
		// itm must not be null; both callers skip null cells first.
		if (itm instanceof FolderItem)
			itm = ((FolderItem) itm).findItem( pkg, cls );
		else if (!itm.matches( pkg, cls ))
			itm = null;
		return itm;
	}
	
	/**
	 * Searches the dock, then the pages in order, then extras; the first match wins, so a placed
	 * item is found before a queued one.
	 */
	private LauncherItem findItem(Vector extras, String pkg, String cls)
	{
		LauncherItem result;
		Iterator iter;
		
        // icons and pages must already be built, and only doInBackground builds them.
        for (LauncherItem itm : this.icons)
        {
        	if (itm == null) continue;
      	    result = filterItem( itm, pkg, cls );
      	    if (result != null) return result;
        }
        
        iter = this.pages.iterator();
        while( iter.hasNext() )
        {
            for (LauncherItem itm : (LauncherItem[])iter.next())
            {
            	if (itm == null) continue;
      	        result = filterItem( itm, pkg, cls );
      	        if (result != null) return result;
            }
        }
        
        iter = extras.iterator();
        while( iter.hasNext() )
        {
      	    LauncherItem itm = (LauncherItem) iter.next();
      	    if (itm == null) continue;
      	    result = filterItem( itm, pkg, cls );
      	    if (result != null) return result;
        }
        return null; 
	}

	/**
	 * slot is an IconCache slot: pageOf gives 0 for the dock or n for pages[n-1], cellOf the
	 * cell. A non-negative folderId sends the item into that folder instead. Returns false when
	 * the folder is unknown, the slot is negative, the cell is out of range or already taken;
	 * callers then queue the item in extras.
	 */
	final boolean placeItem(long folderId, int slot, HashMap items, LauncherItem item)
	{
		int pgIndex = IconCache.pageOf( slot );
		int iconIndex = IconCache.cellOf( slot );
		if (folderId >= 0)
		{
			// Only a folder already present in items can take the item; a missing folder is not
			// created here.
			FolderItem target = (FolderItem) items.get( folderId );
			if (target != null)
			{
				// Inside a folder, the page and cell come from the same slot decoding, and the
				// folder is refreshed after each insert.
				target.setItemAt( pgIndex, iconIndex, item );
				target.refresh();
				return true;
			}
		}
		else if (slot >= 0)
		{
			if (pgIndex == 0)
			{
				// A taken cell is never overwritten: a second item stored for the same dock cell
				// is rejected and so queued.
				if (iconIndex < this.icons.length && icons[iconIndex] == null)
				{
					icons[iconIndex] =  item;
					return true;
				}
			}
			else
			{
				// Grows the page list on demand so a stored slot on a later page is kept even
				// while earlier pages are still empty.
				this.ensurePageCount( pgIndex );
    			// pgIndex is at least 1 here, and ensurePageCount has grown the vector to pgIndex
    			// pages, so index pgIndex-1 exists.
    			LauncherItem[] page = (LauncherItem[]) this.pages.get( pgIndex-1 );
    			if (iconIndex < page.length && page[iconIndex] == null)
    			{
    				page[iconIndex] =  item;
    				return true;
    			}
			}
		}
		return false;
	}
	
	/**
	 * Returns the first null cell, or -1 when the page is full.
	 */
	private int indexOfEmptySlot(LauncherItem[] page)
	{
		for( int s = 0; s < page.length; s++ )
		{
			if (page[s] == null) return s;
		}
		
		return -1;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... params) {
        // From here on the activity is held strongly for the rest of this run.
        final LauncherActivity activity = (LauncherActivity) activityRef.get();

    	if (activity == null || activity.isFinishing())
    		return null;

        // The rank store supplies the favorite, locked, sticky and pinned tests that put apps on
        // page 1, and its enabled flag becomes skipHidden.
        AppRankStore rankStore = activity.workspaceController.getRankStore();
        // PositionCallback writes ranks reported by the cache into the rank store.
        activity.itemCache.loadSlots( new PositionCallback( this, rankStore ) );
    	// Holds items that have no valid stored slot; they are placed on pages further down, in
    	// list order.
    	Vector extras = new Vector();
    	// Maps folder id to FolderItem. It is shared with the resolve and shortcut callbacks and
    	// cleared once every folder is repacked.
    	HashMap folders = new HashMap();
    	// The resolve callback fills this with package and class pairs; installed activities on
    	// this list are not added as new icons.
    	final Vector<String[]> skippedActivities = new Vector<String[]>();
    	final boolean skipHidden = rankStore.isEnabled();
    	
    	boolean loadedSettingsItem = false;
    	// Read back after resolveActivities returns; this keeps the settings item to at most one.
    	Object[] loadedSettingsItemRef = new Object[1]; // Shared with the resolve callback
    	loadedSettingsItemRef[0] = Boolean.FALSE;
    	
    	// Load stored items into the dock and the pages
    	
    	this.icons = new LauncherItem[GridSpec.dockCellCount];
        this.pages = new Vector();
        // Page 1 always exists, so pages.get(0) below cannot fail.
        ensurePageCount( 1 );
        // Each pair carries a folder and its stored slot.
        for (ItemPair pair : (Vector<ItemPair>) activity.itemCache.loadFolders( activity.workspaceController ))
        {
            // Cancellation and finishing are checked once per stored folder, between whole items.
            if (activity.isFinishing() || isCancelled()) return null;
        	int index = (Integer) pair.second;
        	// Reuses a folder already registered under the same key, so repeated rows collapse
        	// into one object. Every stored entry is cast to FolderItem.
        	FolderItem folder = (FolderItem) folders.get( (( (FolderItem) pair.first).id));
        	if (folder == null)
        		folder = (FolderItem) pair.first;
        	// A stored item whose slot is taken or invalid is queued and placed later.
        	if (!placeItem( -1, index, folders, folder ))
        		extras.add( folder );
            // The folder is registered even when it was queued in extras, so later lookups by id
            // still find it.
            folders.put( folder.id, folder );
        }

        final PackageManager pm = activity.getPackageManager();
        
        ResultCallback callback = new ActivityResolveCallback(this, activity, skippedActivities, rankStore, skipHidden, loadedSettingsItemRef,
        		pm, folders, extras);
        // The read below depends on the callback having run before resolveActivities returns.
        activity.itemCache.resolveActivities( callback );
        loadedSettingsItem =
        	((Boolean) loadedSettingsItemRef[0]).booleanValue();
        // In case the settings item was not loaded from db, add it to the extras list
        if (!loadedSettingsItem)
        	extras.insertElementAt( this.createSettingsItem( null ), 0 );
        
        IconFactory factory = activity.workspaceController.getIconFactory();
        ResultCallback iconCb = new IconReadyCallback( this, factory, folders, extras);
        // Shortcut rows go to the icon callback, with the same folders map and extras queue.
        activity.itemCache.loadShortcuts( iconCb );

        // Query launchable activities
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		// Only activities with MAIN and LAUNCHER are listed, the set a home screen shows.
		List<ResolveInfo> installedAppList = pm.queryIntentActivities(mainIntent, 0);
		if (installedAppList == null)
			return null;
	    
	    // Load application items
	    for (ResolveInfo ri : installedAppList)
	    {
            if (activity.isFinishing() || isCancelled()) return null;
	    	String pkg = ri.activityInfo.applicationInfo.packageName;
	    	String cls = ri.activityInfo.name;
	        // The launcher's own activity never becomes an icon.
	        if (pkg.equals(activity.getPackageName()) && cls.equals(activity.getClass().getName()))
	            continue;
	        
	        // A linear scan over the skipped pairs for each installed activity; both package and
	        // class must match.
	        boolean skip = false;
	        for (String[] itm : skippedActivities)
	        	if (itm[0].equals( pkg ) && itm[1].equals( cls ))
	        	{
	        		skip = true;
	        		break;
	        	}
	        if (skip)
	        	continue;
	        
	    	// An app already in the dock, a page, a folder or extras is not added again; only its
	    	// resolved flag is cleared.
	    	LauncherItem unresolved = this.findItem( extras, pkg, cls );
	    	if (unresolved != null)
	    	{
	    		// The app stays wherever it already sits, and nothing about it is queued.
	    		unresolved.resolved = false;
	    		continue;
	    	}
	    	
	    	LauncherItem item = activity.createAppEntry( ri, pm, false );
	    	// Kind 8 entries are dropped when skipHidden is set, the same rule
	    	// ActivityResolveCallback applies to stored rows.
	    	if ( skipHidden && item.type == 8)
	    		continue;
	    	
	    	// New apps go to the end of extras, after the settings item and anything queued
	    	// earlier.
	    	extras.add( item );
	    }

		// Finish folder layouts
	    
		skippedActivities.clear();
		
        for (Object value : folders.values())
        {
        	final FolderItem folder = ((FolderItem) value);
        	for (IconPage page : (Iterable<IconPage>) folder)
        	{
        		// Each folder page is compacted and marked clean before the folder lays itself
        		// out.
        		page.removeNulls();
        		page.setMessed( false );
        	}
        	folder.repack();
        }
        // Only the id map is emptied; folder objects placed in the dock or on pages stay there.
        folders.clear();

        // Only with a ready cache: the dock is rebound and its items rewritten to slots 0..n-1 in
        // array order. Null cells do not advance index, so gaps close; for example items in cells
        // 0 and 3 are saved to slots 0 and 1.
        if (activity.itemCache.isReady())
        {
    		// The dock's item list goes to dockBar before the slots are rewritten from this.icons.
    		activity.dockBar.bindItems( extras, this.icons, rankStore, activity.itemCache );
	        activity.itemCache.beginUpdate();
	        try
	        {
	        	int index = 0;
	        	for (LauncherItem itm : this.icons )
	        	{
	        		if (itm == null) continue;
	        		int slot = IconCache.encode( 0, index++ );
	        		activity.itemCache.saveItem( itm, slot );
	        	}
	        	// An exception while saving skips commitUpdate, but endUpdate in finally still
	        	// closes the batch.
	        	activity.itemCache.commitUpdate();
	        }
	        finally
	        {
		        activity.itemCache.endUpdate();
	        }
	    }
        
        // endUpdate runs in finally, so the batch also ends on the early return after cancellation.
        activity.itemCache.beginUpdate();
        try
        {
        	// Starts at vector index 1 (page 2): page 1 is filled only through the priority branch
        	// below. index carries over between items, so full pages are not scanned again.
        	int index = 1;
 	        for (Iterator iter = extras.iterator(); iter.hasNext();)
 	        {
 	    		LauncherItem item = (LauncherItem) iter.next();
 	        	// This early return skips commitUpdate, so nothing from the batch is committed;
 	        	// endUpdate still runs.
 	        	if (activity.isFinishing() || isCancelled()) return null;
 				if (item == null)
 					continue;
 				
 				String pkg = item.getPackageName();
 				String cls = item.getClassName();
 				// -1 marks an item that is not yet placed; both placement branches test it.
 				int slot = -1;
 				
 				// Apps with a nonzero type, or marked favorite, locked, sticky or pinned, go onto
 				// page 1 while it has room; folders and drawables never take this path.
 				if (!(item instanceof DrawableItem) && !(item instanceof FolderItem) &&
 						(item.type != 0 ||
 						rankStore.isFavorite( pkg ) || rankStore.isLocked( pkg ) || rankStore.isSticky( pkg, cls) || rankStore.isPinned( pkg )))
 				{
 					// Add to first page first
 					LauncherItem[] page = (LauncherItem[]) this.pages.get( 0 );
 					// The lowest free cell of page 1 is used, so priority items fill it in list
 					// order.
 					int slot_index =
 							indexOfEmptySlot( page );
 					if (slot_index >= 0)
 					{
 						page[slot_index] = item;
 						// Slot page numbers are the vector index plus one.
 						slot = IconCache.encode( 1, slot_index );
 					}
 				}
 				// Reached for every item that page 1 did not take, priority or not.
 				if (slot < 0)
 				{
 					// Add to first empty slot
 					for (; index < this.pages.size() ; index++)
 					{
 						LauncherItem[] page = (LauncherItem[]) this.pages.get( index );
 						int slot_index =
 								indexOfEmptySlot( page );
 						if (slot_index >= 0)
 						{
 							page[slot_index] = item;
 							// The slot page is the vector index plus one: with index 2 and free
 							// cell 5, the slot is page 3, cell 5.
 							slot = IconCache.encode( index+1, slot_index );
 							break;
 						}
 					}
 					if (slot < 0)
 					{
 						// Create a new page if there were no more room
 						LauncherItem[] newPage = this.addPage();
 						newPage[0] = item;
 						// After addPage, size() is the new page's slot number; for example with 3
 						// pages the new page is vector index 3 and slot page 4. The next scan
 						// resumes at that page.
 						slot = IconCache.encode( this.pages.size(), 0 );
 						index = pages.size()-1;
 					}
 						
 				}
 				
 				// Every queued item, the settings item included, is saved with its new slot in
 				// this batch.
 				activity.itemCache.saveItem( item, slot );
	 			// Only app entries that carry a version code also store their label.
	 			if (item.versionCode >= 0 && !(item instanceof FolderItem) && !(item instanceof DrawableItem))
	 				activity.itemCache.saveTitle( item.getPackageName(),
	 															item.getClassName(),
	 															item.title.toString(),
	 															item.versionCode );
 	        }
 	        
 	        activity.itemCache.commitUpdate();
        }
        finally
        {
	        activity.itemCache.endUpdate();
        }


        // The queued items now live only in the page arrays.
        extras.clear();
        
        // Load and bind icon images
        for (int i = 0; i < this.icons.length; i++)
        {
        	if (activity.isFinishing() || isCancelled()) return null;
        	LauncherItem itm = this.icons[i];
        	if (itm == null) continue;
        	itm.loadIcon( factory );
        }
        
        // If animating, bind all pages. Otherwise only the page to show:
        this.pageLimit = Math.min( this.pageLimit, this.pages.size() );
        // For example pageLimit 5 with 3 pages clamps to 3, so without animation only vector index
        // 2 is bound. With animation every page is bound, and pages from startPage+3 on are
        // released right after.
        int startPage =  animate ? 0 : this.pageLimit-1;
        int endPage = animate ? this.pages.size() : this.pageLimit;
        
        // Pages outside startPage..endPage-1 are not touched here.
        for( int iIndex = startPage; iIndex < endPage; iIndex++  )
        {
            LauncherItem[] page = (LauncherItem[]) this.pages.get( iIndex );
            for( int jIndex = 0; jIndex < page.length; jIndex++ )
            {
            	// Cancellation is checked per cell, so a stop can leave some icons on a page
            	// loaded and others not.
            	if (activity.isFinishing() || isCancelled()) return null;
            	LauncherItem itm = page[jIndex];
            	if (itm == null) continue;
            	itm.loadIcon( factory );
            	if (iIndex >= startPage + 3 ) // Release icons beyond the first three pages
            		itm.releaseIcon();
            }
        }
        
		return null;
	}
	
	/**
	 * Appends empty pages until there are count of them; never removes any.
	 */
	private void ensurePageCount(int count) {
		// A count of 0 or less adds nothing.
		while( this.pages.size() < count )
		{
			this.addPage();
		}
	}


	// Append an empty page
	private LauncherItem[] addPage() {
		// Every page has the same fixed cell count, cellRows*cellColumns, with every cell starting
		// null.
		LauncherItem[] page = new LauncherItem[GridSpec.cellRows*GridSpec.cellColumns];
		this.pages.add( page );
		return page;
	}

	// Bind the loaded pages to the views
	@SuppressWarnings("deprecation")
	private void publishPages()
	{
		// Runs on the UI thread, from onProgressUpdate or onPostExecute, and reads the arrays that
		// doInBackground built.
		final LauncherActivity activity = (LauncherActivity) activityRef.get();
		if (activity == null)
			return;
		

		// The dock array built in the background is handed over as it is.
		activity.dockBar.setIcons( this.icons );
		activity.dockBar.setMessed( false );
		
		// The indicator gets one dot per page and starts on the first.
		activity.pageIndicator.setPageCount( this.pages.size() );
		activity.pageIndicator.setCurrentPage( 0 );
		
		final int width = activity.pageWidth;
		final PageScrollView scroller = activity.scrollContainer;
		
    	// Views are appended to the scroller in vector order, so view n shows pages[n]. Each view
    	// is passed to onSpringboardReady before its icons are set.
    	for (int pageIndex = 0; pageIndex < this.pages.size(); pageIndex++ )
    	{
			LauncherItem[] page = (LauncherItem[]) this.pages.get( pageIndex );
    		PagedIconView view = new PagedIconView( activity );
    		activity.onSpringboardReady( view );
            view.setIcons( page );
        	view.setMessed( false );

        	// With the animator API, page views are added invisible and stay hidden until other
        	// code shows them.
        	if (Application.hasAnimatorApi)
        		view.setVisibility(View.INVISIBLE);
        	
            scroller.addContent( view );
    	}
        BitmapUtils.memoryTrimmer = activity.memoryTrimmer;
        
        // Replays the broadcasts queued while loaderTask was set; the receiver's queue is nulled
        // afterwards, so later events are handled at once.
        activity.packageReceiver.flushPendingEvents();
        activity.externalAppsReceiver.flushPending();
        activity.scheduleRestartTimeout();

        // Skip to page once it is ready-to-scroll-to
		scroller.post( new ScrollToPageRunnable(this, activity, scroller, width  ) );
        
        activity.dockBar.invalidate();
	}

	@SuppressLint("NewApi")
	void fadeOutOverlay(final LauncherActivity activity) {
		// Fade out overlay
		final boolean zoomIn = activity.isZoomEnabled();
		// The loading view is hidden at once; only the logo panel fades.
		activity.loadingView.setVisibility( View.INVISIBLE );
		if (animate)
		{
			if (Application.hasAnimatorApi)
			{
	            // Fades the logo panel's alpha to 0 over 400 ms. Without the animator API, the
	            // fade_out view animation is used instead.
	            ObjectAnimator animation = ObjectAnimator.ofFloat(activity.logoPanel, "alpha", 0);
				animation.addListener(new AnimationEndListener(this, activity, zoomIn));
				animation.setDuration(400);
				animation.start();
			}
			else
			{
				Animation anim = AnimationUtils.loadAnimation(activity.getApplicationContext(),
						R.anim.fade_out);
				anim.setAnimationListener( new FadeOutListener(this, activity, zoomIn ) );
                activity.logoPanel.startAnimation(anim);
			}
		}
		else
			finishOverlay( activity, zoomIn );
	}

	/**
	 * Removes the logo panel and clears the field. The follow-up runnable waits for layout while
	 * an app is launching.
	 */
	final void finishOverlay(final LauncherActivity activity, final boolean zoomIn) {
		// Expects logoPanel to be set. It is removed from the frame and nulled here, so each panel
		// is finished once.
		activity.workspaceController.bindStatusBar();
		activity.frame.removeView( activity.logoPanel );
		activity.logoPanel = null;
		
		Runnable r = new PostOverlayRunnable(this, zoomIn, activity);
		if (activity.workspaceController.isLaunching())
			activity.runWhenLayoutReady( r );
		else
			r.run(); // run immediately if no app is launching
			
	}

	@Override
    protected void onProgressUpdate(Object... params)
	{
        final LauncherActivity activity = (LauncherActivity) activityRef.get();
    	// Progress events that arrive after the activity is gone or finishing are dropped.
    	if (activity == null || activity.isFinishing()) return;
		  // Code 0 republishes all pages, code 1 invalidates the page whose index is in params[1];
		  // other codes are ignored.
		  switch ((Integer)params[0])
		  {
			  case 0: // Pages updated
				  this.publishPages();
				  break;
			  case 1: // Update single icon
				  // params[1] is a page index passed to getPage, and only that page is redrawn.
				  activity.getPage( ((Integer)params[1]).intValue() ).invalidate();
				  break;
		  }
	}
	
    @Override
    protected void onCancelled() {
        final LauncherActivity activity = (LauncherActivity) activityRef.get();
    	// After cancellation onPostExecute does not run, so loaderTask is cleared here and
    	// onLoaded never runs.
    	if (activity != null)
    		activity.loaderTask = null;
    }

	@Override
    protected void onPostExecute(Object result)
	{
        // onLoaded is taken and cleared first, so it runs at most once, and only after the pages
        // are published.
        Runnable r = this.onLoaded;
        this.onLoaded = null;
        final LauncherActivity activity = (LauncherActivity) activityRef.get();
    	if (activity != null)
		{
    		// loaderTask is cleared before the finishing check, so it is reset even for a
    		// finishing activity.
    		activity.loaderTask = null;
	    	if (activity.isFinishing()) return;

			// pages is null when doInBackground returned before building them.
			if (this.pages == null) { return; }
	        if( this.pages.size() == 0)
	        {
	        	activity.finish();
	        }
	        else
	        {
		        this.publishPages();
		        // After publishing, the views hold the page arrays; clearing and nulling the
		        // vector drops the loader's references to them.
		        this.pages.clear();
	            this.pages = null;
		        
	            if (r != null) { r.run(); } 
	        }
		}
	}
}
