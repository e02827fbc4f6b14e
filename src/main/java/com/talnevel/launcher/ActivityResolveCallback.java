/*
 * Turns each stored launcher entry reported through ResultCallback into a LauncherItem and places
 * it on the springboard that SpringboardLoader is building. onResult casts its six arguments in
 * order to package, class, folder id, slot, stored title and stored version code, then passes them
 * to onItemResolved. Each entry is recorded as skipped, dropped, or built and offered to
 * task.placeItem, and items it rejects go into pendingItems. The collections and loadingFlags come
 * from the caller and are changed in place, so one instance serves every result of a load.
 */
package com.talnevel.launcher;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talnevel.launcher.model.LauncherItem;

import iandroid.callback.ResultCallback;

import java.util.HashMap;
import java.util.Vector;

class ActivityResolveCallback implements ResultCallback {
	
	private final AppRankStore ranks;
	private final boolean skipHidden;
	private final LauncherActivity activity;
	private final Vector skippedActivities;
	/**
	 * Element 0 must already hold a Boolean before the first kind 6 entry arrives, because it is
	 * unboxed; it is set to true once one settings item is built.
	 */
	private final Object[] loadingFlags; 
	private final PackageManager packageManager;
	private final HashMap itemsByKey;
	private final Vector pendingItems;
	
	final SpringboardLoader task;
	ActivityResolveCallback(SpringboardLoader task,
			final LauncherActivity activity, final Vector skippedActivities,
			final AppRankStore ranks, final boolean skipHidden, final Object[] loadingFlags, 
			final PackageManager packageManager, final HashMap itemsByKey, final Vector pendingItems) {
		this.task = task;
		this.activity = activity;
		this.skippedActivities = skippedActivities;
		this.ranks = ranks;
		this.skipHidden = skipHidden;
		this.loadingFlags = loadingFlags;
		this.packageManager = packageManager;
		this.itemsByKey = itemsByKey;
		this.pendingItems = pendingItems;
	}

	@Override
	public Object onResult(Object p0, Object p1, Object p2, Object p3,
			Object p4, Object p5) {
		return onItemResolved((String)p0, (String)p1, (Long)p2, (Integer)p3, (String)p4, (Integer)p5);
	}
	
	public Boolean onItemResolved(String pkg, String cls, Long folderId, Integer slot, String title, Integer storedVersionCode) {
		// This is the only path that returns false, and on it nothing is built or recorded.
		if (activity.isFinishing() || task.isCancelled()) return false;
		// Negative slot: the activity is skipped
		if (slot < 0)
		{
			// Skipped entries are kept as two-element arrays of package and class for the loader
			// to use later.
			this.skippedActivities.add( new String[] { pkg, cls } );
			return true;
		}
        int type = ranks.getKind( pkg, cls );
        if (this.skipHidden && type == 8)
        {
        	// With skipHidden set, kind 8 entries are not built, and their whole package is
        	// dropped from the item cache.
        	activity.itemCache.removePackage( pkg );
			return true;
        }
		LauncherItem item = null;
		if (type == 6)
		{
			// Only the first kind 6 entry yields a settings item; any later one returns without
			// placing anything.
			if ((Boolean) loadingFlags[0])
				return true;
			loadingFlags[0] = true;
			item = task.createSettingsItem( title );
		}
		else
		{
			item = ranks.createItem( type, pkg, cls, activity.itemCache );
	    	item.setComponent( pkg, cls );
	    	
		    item.resolved = true;
		    
		    ActivityInfo info = null;
		    try {
		    	// A missing activity leaves info null, so system keeps its default and the title
		    	// step below may drop the package.
		    	info = packageManager.getActivityInfo(item.intent.getComponent(), PackageManager.GET_META_DATA);
		    } catch (PackageManager.NameNotFoundException nnfe) {
		    }
	    	if (info != null)
	    		item.system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	    	// An item is locked only when it is a system app and ranks marks it as a default for
	    	// this kind.
	    	item.locked = item.system && ranks.isDefault( type, pkg, cls );
	    	
	    	item.loadIcon(packageManager);
	    	
	    	// The stored title is kept unless both version codes are set and differ. In that case
	    	// the label is reloaded from the package, and an activity without ActivityInfo has its
	    	// package removed from the cache.
	    	if (title != null && (item.versionCode < 0 || storedVersionCode < 0 || item.versionCode == storedVersionCode))
	    	{
	    		item.title = title;
	    	}
	    	else
	    	{
	    		if (info == null)
	    		{
			    	activity.itemCache.removePackage( pkg );
	    			return true;
	    		}
	    		// For example, a stored code of 11 against an installed 12 reloads the label, and
	    		// since 12 is not negative it is saved with code 12; a null stored title also
	    		// takes this path.
	    		String t =  info.loadLabel(packageManager).toString();
	    		item.title = t;
	    		if (item.versionCode >= 0)
	    		{
		    		activity.itemCache.saveTitle( pkg, cls, t, item.versionCode );
	    		}
	    	}
	    	activity.extendItem( item );
		}
    	// placeItem returns false when the folder and slot cannot take the item, and the item is
    	// then queued in pendingItems rather than lost.
    	if (!task.placeItem( folderId, slot, itemsByKey, item ))
    		pendingItems.add( item );
    	return true;
	}
}
