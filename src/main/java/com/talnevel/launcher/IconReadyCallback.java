package com.talnevel.launcher;

import android.graphics.Bitmap;

import com.talnevel.launcher.model.DrawableItem;

import iandroid.callback.ResultCallback;

import java.util.HashMap;
import java.util.Vector;

class IconReadyCallback implements ResultCallback {
	private final IconFactory iconFactory;
	private final HashMap itemsByKey;
	private final Vector items;
	final SpringboardLoader task;
	IconReadyCallback(SpringboardLoader task, IconFactory iconFactory, HashMap shortcuts, Vector extras) {
		this.task = task;
		this.iconFactory = iconFactory;
		this.itemsByKey = shortcuts;
		this.items = extras;
	}

	@Override
	public Object onResult(Object p0, Object p1, Object p2, Object p3,
			Object p4, Object p5) {
		return onIconReady((Long)p0, (Bitmap)p1, (Long)p2, (byte[])p3, (Integer)p4, (String)p5);
	}
	
	/**
	 * Each cached icon becomes a DrawableItem scaled to the icon size; when its slot is taken or
	 * invalid it is queued in extras.
	 */
	public Boolean onIconReady(Long slot, Bitmap icon, Long id, byte[] data, Integer index, String title) {
    	DrawableItem node = new DrawableItem();
    	node.id = id;
    	node.title = title;

    	node.setIcon( iconFactory.fitToIconSize( icon ) );
    	node.setIconData( data );
    	
    	if (!task.placeItem( slot, index, itemsByKey, node ))
    		items.add( node );
    	return true;
	}
}
