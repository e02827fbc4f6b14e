package com.talnevel.launcher.applist;

import android.graphics.drawable.Drawable;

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
}
