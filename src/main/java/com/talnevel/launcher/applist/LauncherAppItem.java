/*
 * AppListItem backed by a LauncherItem. The label is the item's title and the tag is always null.
 * On every getIcon call the icon is reloaded from the item and wrapped to a 42 dp square.
 * wrapItems turns a list of launcher items into these wrappers in the same order.
 */
package com.talnevel.launcher.applist;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.talnevel.launcher.IconFactory;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.graphics.drawable.SizedDrawable;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class LauncherAppItem
	implements AppListItem
{

	private LauncherItem item;
	private Resources resources;
	private IconFactory iconFactory;
	
	public LauncherAppItem(Context context, IconFactory iconFactory, LauncherItem item)
	{
		resources = context.getResources();
		this.iconFactory = iconFactory;
		this.item = item;
	}
	
	@Override
	public Drawable getIcon()
	{
		// Example: 42 dp at density 2.0 gives 84 px, and at density 1.5 it gives 63.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, resources.getDisplayMetrics());
		item.loadIcon(iconFactory);
		// A new drawable wrapper is built on each call; nothing is cached here.
		return new SizedDrawable(new BitmapDrawable(resources, item.getIcon()), px, px);
	}

	@Override
	public String getLabel()
	{
		return item.getTitle();
	}

	@Override
	public Object getTag()
	{
		return null;
	}
	
	public LauncherItem getItem()
	{
		return item;
	}

	@Override
	public void releaseIcon()
	{
		// Recycles the wrapped item itself. getIcon calls loadIcon on every call before reading
		// the bitmap.
		item.releaseIcon();
	}

	public static List wrapItems(Context context, IconFactory iconFactory, List list)
	{
		List items = new Vector(list.size());
		
		// The loop body sits in the update clause. Each element is cast to LauncherItem, so any
		// other type throws ClassCastException.
		for (Iterator i = list.iterator(); i.hasNext(); items.add(new LauncherAppItem(context, iconFactory, (LauncherItem) i.next())));
		
		return items;
	}

}
