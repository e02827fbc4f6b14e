/*
 * Listens for package added, removed and changed broadcasts and updates the launcher workspace and
 * its item cache. onReceive takes the package name as the text after the first ':' in the intent
 * data. While the activity's loaderTask is set and pendingEvents still exists, events are queued
 * as PendingPackage records instead of being handled. flushPendingEvents replays them in arrival
 * order and then drops the queue, so afterwards each event is handled at once. Removal clears the
 * cache and visits workspace items with a PackageMatchVisitor, and add and change both go through
 * handlePackage with update false or true.
 */
package com.talnevel.launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;

import com.talnevel.launcher.drag.RendererFactory;
import com.talnevel.launcher.model.LauncherItem;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

class PackageChangeReceiver extends BroadcastReceiver {
	final LauncherActivity activity;
	/**
	 * Set to null by flushPendingEvents, and onReceive checks for null, so events can be queued
	 * only before the first flush.
	 */
	private Vector pendingEvents = new Vector();
	PackageChangeReceiver( LauncherActivity activity ) 
	{
		this.activity = activity;
	}

    /**
     * With update false, each launcher activity not skipped by the cache is placed at its cached
     * slot, either into a folder through a FolderDropHandler visit or directly onto a page;
     * otherwise the item is discarded. With update true, each activity is passed to a
     * PackageUpdateVisitor.
     */
    final void handlePackage(final String packageName, boolean update) {

		PackageManager packageManager = activity.getPackageManager();
	    final Intent mainIntent = new Intent(Intent.ACTION_MAIN);
	    mainIntent.setPackage(packageName);
	    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    // Only activities of this package that declare both MAIN and LAUNCHER are returned, and an
	    // empty list means nothing is added or updated.
	    List installedApps = packageManager.queryIntentActivities(mainIntent, 0);
	    
	    if (!update)
	    {
	    	// lastTimestamp is refreshed only on the add path, before any item is placed.
	    	activity.lastTimestamp = SystemClock.elapsedRealtime();
	    	for (Iterator iter = installedApps.iterator(); iter.hasNext();)
	    	{
	    		ResolveInfo ri = (ResolveInfo) iter.next();
	            String name = ri.activityInfo.name;
	            
		        if (activity.itemCache.isSkipped( packageName, name )) continue;
		        
		        // Otherwise prepare new icon
		    	LauncherItem item = activity.createAppEntry( ri, packageManager, true );
		        boolean positioned = false;
		    	
		    	// Items created while the workspace is in editing mode get a renderer built from
		    	// gridSpec before they are placed.
		    	if (activity.workspaceController.isEditing())
		    		item.setRenderer( RendererFactory.create(activity.gridSpec) );

		        SlotPosition pos = activity.itemCache.findSlot( item );
		        if (pos != null && pos.position >= 0)
		        {
		        	// The cached position packs a page and a cell, which IconCache.pageOf and
		        	// cellOf split apart.
		        	int pgIndex = IconCache.pageOf( pos.position );
		        	int iconIndex = IconCache.cellOf( pos.position );
		        	// A non-negative key means the slot is inside a folder; that placement counts
		        	// only when visitItems returns non-null.
		        	if (pos.key >= 0)
		        	{
		        		final FolderDropHandler dropHandler = new FolderDropHandler(this, pos, pgIndex, iconIndex, item);
						positioned = activity.workspaceController.visitItems( false, dropHandler ) != null;
		        	}
		        	else
		        	{
			        	// If that page does not exist, positioned stays false and the item falls
			        	// through to placeItemAnywhere.
			        	if (activity.getPage( pgIndex ) != null)
			        	{
			        		activity.workspaceController.placeItemAt( pgIndex, iconIndex, item );
			        		activity.getPage( pgIndex ).invalidate();
			        		activity.itemCache.addPending(item);
			        		positioned = true;
			        	}
		        	}
		        }
		        // Items that could not take their cached slot, or had none, are handed to
		        // placeItemAnywhere.
		        if (!positioned) {
		        	activity.workspaceController.placeItemAnywhere( item );
		        }
		        activity.itemCache.saveTitle( packageName, name, item.getKey(), item.versionCode );
		        activity.itemCache.saveTitle( packageName, name, item.title.toString(), item.versionCode );
	    	}
	    	return;
	    }
	    
        for( Iterator iter = installedApps.iterator(); iter.hasNext(); )
        {
            ResolveInfo ri = ( ResolveInfo ) iter.next();
            
        	LauncherItem item = activity.createAppEntry( ri,packageManager, true );
	        
	    	if (activity.workspaceController.isEditing())
	    		item.setRenderer( RendererFactory.create(activity.gridSpec) );
	    	final String name = item.getClassName();
	    	// Updates have no skip check, so each launcher activity of the package is offered to
	    	// the visitor with the package and class name.
	    	activity.workspaceController.visitItems( true, new PackageUpdateVisitor(this, packageName, name, item ));
        }
	}

	private void handlePackageRemoved( final String packageName)
	{
		activity.itemCache.removePackage( packageName );
		// The cache entries go first, so the visitor runs after the item cache no longer holds the
		// package.
		activity.workspaceController.visitItems( true, new PackageMatchVisitor(this, packageName) );
	}

    public void flushPendingEvents()
    {
    	for (Iterator iter = this.pendingEvents.iterator(); iter.hasNext();)
		{
			PendingPackage pendingItem = (PendingPackage) iter.next();
			String operation = pendingItem.action;
			// Actions are compared as full strings, and any other action is ignored.
			if (operation.equals( "android.intent.action.PACKAGE_REMOVED" )) {
                this.handlePackageRemoved( pendingItem.packageName );
            } else if (operation.equals( "android.intent.action.PACKAGE_ADDED" )) {
                this.handlePackage( pendingItem.packageName, false );
            } else if (operation.equals( "android.intent.action.PACKAGE_CHANGED" )) {
                this.handlePackage( pendingItem.packageName, true );
            }
		}
		this.pendingEvents = null;
    }
		
    @Override
	public void onReceive(Context context, Intent intent)
	{
	    // For example, data of package:com.example.app yields com.example.app.
	    final String data = intent.getData().toString();
	    final String packageName = data.substring(data.indexOf(':') + 1);
	    final String operation = intent.getAction(); 
	    
        // Queue events while the loader task is running
        if (activity.loaderTask != null && this.pendingEvents != null)
        {
        	PendingPackage pendingItem = new PendingPackage(this);
        	pendingItem.packageName = packageName;
        	pendingItem.action = operation;
        	this.pendingEvents.add( pendingItem );
        	return;
        }

        if (operation.equals( "android.intent.action.PACKAGE_REMOVED" )) {
        	
            this.handlePackageRemoved( packageName );

        } else if (operation.equals( "android.intent.action.PACKAGE_ADDED" )) {
        	
        	this.handlePackage( packageName, false );

        } else if (operation.equals( "android.intent.action.PACKAGE_CHANGED" )) {
        	
            this.handlePackage( packageName, true );
        }
        // The keyboard is hidden unless in edit mode.
        if (!activity.workspaceController.isEditing())
        	activity.hideKeyboard();
	}
}
