/*
 * Builds a DrawableItem for each cached icon reported through ResultCallback and offers it to
 * SpringboardLoader.placeItem. onResult only casts its six arguments in order to folder id,
 * bitmap, item id, raw icon bytes, slot and title.
 */
package com.talnevel.launcher;

import android.graphics.Bitmap;

import com.talnevel.launcher.model.DrawableItem;

import iandroid.callback.ResultCallback;

import java.util.HashMap;
import java.util.Vector;

class IconReadyCallback implements ResultCallback {
	private final IconFactory iconFactory;
	private final HashMap itemsByKey;
	private final Vector pendingItems;
	final SpringboardLoader task;
	IconReadyCallback(SpringboardLoader task, IconFactory iconFactory, HashMap itemsByKey, Vector pendingItems) {
		this.task = task;
		this.iconFactory = iconFactory;
		this.itemsByKey = itemsByKey;
		this.pendingItems = pendingItems;
	}

	@Override
	public Object onResult(Object p0, Object p1, Object p2, Object p3,
			Object p4, Object p5) {
		return onIconReady((Long)p0, (Bitmap)p1, (Long)p2, (byte[])p3, (Integer)p4, (String)p5);
	}
	
	/**
	 * Each cached icon becomes a DrawableItem scaled to the icon size; when its slot is taken or
	 * invalid it is queued in pendingItems.
	 */
	public Boolean onIconReady(Long folderId, Bitmap icon, Long id, byte[] data, Integer slot, String title) {
    	DrawableItem item = new DrawableItem();
    	item.id = id;
    	item.title = title;

    	// The bitmap is resized by iconFactory for display, while the raw bytes in data are stored
    	// separately through setIconData.
    	item.setIcon( iconFactory.fitToIconSize( icon ) );
    	item.setIconData( data );
    	
    	if (!task.placeItem( folderId, slot, itemsByKey, item ))
    		pendingItems.add( item );
    	return true;
	}
}
