/*
 * Shortcut item whose intent is restored from stored bytes: setIconData keeps the URI text in tag
 * and parses it, and getKey names the item by id.
 */
package com.talnevel.launcher.model;

import android.content.Intent;

import java.net.URISyntaxException;

/**
 * A shortcut made by another app: its own title, icon and intent, kept in the item cache under id.
 * tag is the intent as a URI, which also names the shortcut in the cache.
 */
public class DrawableItem extends LauncherItem {
	public long id;
	public String tag;

	public DrawableItem() {
	}

	/**
	 * The stored intent of the shortcut, as the bytes of its URI.
	 */
	public void setIconData(byte[] data) {
		// The bytes are decoded with the platform default charset.
		tag = new String(data);
		try {
			intent = Intent.parseUri(tag, 0);
		} catch (URISyntaxException e) {
			// An unparsable URI leaves intent null, so the inherited package and class getters
			// return null.
			intent = null;
		}
	}

	@Override
	public String getKey() {
		return "shortcut/" + id;
	}
}
