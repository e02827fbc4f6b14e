/*
 * Handles a pick in the item type dialog: the picked row's tag is read as an Integer type. When
 * that type differs from the item's current one, the item's location is removed and then set again
 * under the new type.
 */
package com.talnevel.launcher;

import android.content.DialogInterface;

import com.talnevel.launcher.applist.AppListAdapter;
import com.talnevel.launcher.applist.AppListItem;
import com.talnevel.launcher.model.LauncherItem;

class AppTypeDialogListener implements DialogInterface.OnClickListener {

	private final AppListAdapter adapter;
	private final LauncherItem item;

	final LauncherActivity activity;

	AppTypeDialogListener(LauncherActivity activity, AppListAdapter adapter, LauncherItem item) {
		this.activity = activity;
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int type = (Integer) ((AppListItem) adapter.getItem(which)).getTag();
		// Picking the item's current type changes nothing.
		if (item.type != type) {
			activity.workspaceController.removeItemLocation(item);
			activity.workspaceController.setItemLocation(item, type);
		}
	}
}
