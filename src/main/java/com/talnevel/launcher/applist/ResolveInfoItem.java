/*
 * AppListItem for a resolved activity, loading its icon and label from the package manager on
 * first use. The label is kept for the object's lifetime. The icon is held only through a soft
 * reference, which the collector may clear and releaseIcon drops.
 */
package com.talnevel.launcher.applist;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;

public class ResolveInfoItem
	implements AppListItem
{

	private String label;
	private Object tag;
	private PackageManager packageManager;
	private ResolveInfo resolveInfo;
	private SoftReference iconRef;
	
	public ResolveInfoItem(PackageManager packageManager, ResolveInfo info, Object tag)
	{
		this.packageManager = packageManager;
		resolveInfo = info;
		this.tag = tag;
	}
	
	@Override
	public Drawable getIcon()
	{
		Drawable icon = iconRef == null ? null : (Drawable) iconRef.get();
		if (icon == null)
		{
			// Reached on first use, after releaseIcon, or once the collector has cleared the
			// reference.
			icon = resolveInfo.loadIcon(packageManager);
			iconRef = new SoftReference(icon);
		}
		return icon;
	}

	@Override
	public String getLabel()
	{
		if (label == null)
		{
			// Loaded once and then reused.
			label = resolveInfo.loadLabel(packageManager).toString();
		}
		return label;
	}

	@Override
	public Object getTag()
	{
		return tag;
	}

	@Override
	public void releaseIcon()
	{
		iconRef = null;
	}
}
