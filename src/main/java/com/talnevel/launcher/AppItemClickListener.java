package com.talnevel.launcher;

import android.view.View;
import android.widget.AdapterView;

import com.talnevel.launcher.applist.LauncherAppItem;
import com.talnevel.launcher.model.LauncherItem;

/**
 * A click in the app list: a hidden app (mode 1) goes back on the home screen and leaves the list;
 * an item of the launcher (mode 2) is started.
 */
class AppItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityAppManagement management;

	AppItemClickListener(ActivityAppManagement management) {
		this.management = management;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LauncherAppItem row = (LauncherAppItem) management.adapter.getItem(position);
		LauncherItem item = row.getItem();
		if (management.mode == 1) {
			management.controller.placeItemAnywhere(item);
			management.adapter.remove(row);
			management.setResult(ActivityAppManagement.RESULT_OK);
		} else if (management.mode == 2) {
			// The launcher is stopped behind this screen, and launchItem acts only on a shown one.
			management.startActivity(item.intent);
		}
	}
}
