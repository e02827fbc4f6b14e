/*
 * A LauncherItem whose constructor only records, in the inherited showLabel field, whether the
 * label is shown.
 */
package com.talnevel.launcher.model;

/**
 * Holds the place of an app type whose app is not the one the launcher tracks for it; it shows the
 * type's icon, with its label only when labels are shown.
 */
public class PlaceholderItem extends LauncherItem {
	public PlaceholderItem(boolean showLabel) {
		this.showLabel = showLabel;
	}
}
