/*
 * AppListItem built from a drawable resource id, a fixed label and a tag. The icon is loaded on
 * demand, sized to a 42 dp square and cached behind a soft reference. After releaseIcon, or once
 * the collector clears the reference, the next getIcon loads it again.
 */
package com.talnevel.launcher.applist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import iandroid.graphics.drawable.SizedDrawable;

import java.lang.ref.SoftReference;

public class ResourceItem
	implements AppListItem
{

	private String label;
	private Resources resources;
	private int resId;
	private Object tag;
	private SoftReference iconRef;
	
	public ResourceItem(Context context, int resId, String label, Object tag)
	{
		resources = context.getResources();
		this.resId = resId;
		this.label = label;
		this.tag = tag;
	}
	
	@Override
	public Drawable getIcon()
	{
		Drawable icon = iconRef == null ? null : (Drawable) iconRef.get();
		if (icon == null)
		{
			// Example: 42 dp at density 3.0 gives 126 px; a fractional result is truncated by the
			// cast.
			int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, resources.getDisplayMetrics());
			// An id that names no resource throws Resources.NotFoundException here.
			icon = new SizedDrawable(resources.getDrawable(resId), px, px);
			iconRef = new SoftReference(icon);
		}
		return icon;
	}

	@Override
	public String getLabel()
	{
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
