/*
 * On a list click, takes the ResolveInfoItem at that position from the activity's adapter and
 * starts the Intent held as its tag for a result with request code 0.
 */
package com.talnevel.launcher;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnevel.launcher.applist.ResolveInfoItem;

class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
	final ActivityShortcutManagement activity;
	
	ShortcutItemClickListener(ActivityShortcutManagement activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each adapter item must be a ResolveInfoItem whose tag is an Intent, or these casts
		// throw.
		Intent shortcut = (Intent) ((ResolveInfoItem) activity.adapter.getItem(position)).getTag();
		activity.startActivityForResult(shortcut, 0);
	}
}
