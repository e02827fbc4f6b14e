package com.talnevel.launcher.applist;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import com.talnevel.launcher.LauncherActivity;

import java.util.List;
import java.util.Vector;

/*
 * This is an interface that defines the app item behavior.
 * Then, different classes implement this interface: LauncherAppItem, ResourceItem and ResolveInfoItem classes.
 * These classes are used by AppListAdapter and managed by the use of it's methods.
 */
public interface AppListItem
{

	public abstract Drawable getIcon();

	public abstract String getLabel();

	public abstract Object getTag();

	/**
	 * Implementations either drop a cached icon reference or recycle the underlying item.
	 */
	public abstract void releaseIcon();

	/**
	 * The hidden apps that are still installed, as launcher items; loadIcons loads their icons.
	 */
	public static Vector loadHiddenItems(LauncherActivity activity, boolean loadIcons)
	{
		Vector items = new Vector();
		PackageManager packageManager = activity.getPackageManager();
		Vector hidden = activity.getItemCache().loadHidden();
		for (int i = 0; i < hidden.size(); i++)
		{
			String[] component = (String[]) hidden.get(i);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setClassName(component[0], component[1]);
			List found = packageManager.queryIntentActivities(intent, 0);
			if (!found.isEmpty())
			{
				items.add(activity.createAppEntry((ResolveInfo) found.get(0), packageManager, loadIcons));
			}
		}
		return items;
	}
}
