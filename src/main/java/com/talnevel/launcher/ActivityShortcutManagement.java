/*
 * Lists the activities that answer ACTION_CREATE_SHORTCUT and turns the shortcut one of them
 * returns into a launcher item. onCreate fills the list, then sets the click listener and the
 * adapter on the listView and typefaces it inherits from AppListActivity. When request code 0
 * comes back with RESULT_OK and data, onActivityResult converts the data to ShortcutData, has the
 * launcher controller place a new shortcut item and shows a toast. Other request codes go to the
 * superclass.
 */
package com.talnevel.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.Toast;

import com.talnevel.launcher.applist.AppListActivity;
import com.talnevel.launcher.applist.AppListAdapter;
import com.talnevel.launcher.applist.ResolveInfoItem;

import iandroid.ui.TintHelper;

import java.util.Vector;

public class ActivityShortcutManagement extends AppListActivity {
	
	private TintHelper preferenceHelper;
	private AdapterView.OnItemClickListener itemClickListener = new ShortcutItemClickListener(this);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceHelper = PreferenceActivity.createTintHelper(this);
		// Mode defaults to 1, so a plain launch lists shortcut activities; any other mode leaves
		// the list empty and sets no click listener.
		int mode = getIntent().getIntExtra("mode", 1);
		Vector items = new Vector();
		switch(mode) {
		case 1:
			loadShortcutActivities(items);
			listView.setOnItemClickListener(itemClickListener);
			break;
		}
		adapter = new AppListAdapter(this, typefaces, items);
		listView.setAdapter(adapter);
	}
	
	protected void onDestroy() {
		preferenceHelper.onDestroy();
		super.onDestroy();
	}
	
	protected void onStart() {
		super.onStart();
		preferenceHelper.onStart();
	}
	
	protected void onStop() {
		super.onStop();
		preferenceHelper.onStop();
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// With no launcher activity the result is dropped entirely, and even the superclass call
		// is skipped.
		LauncherActivity activity = Application.getInstance().getLauncherActivity();
		if(activity!=null)
			switch(requestCode) {
			case 0:
				if(resultCode==RESULT_OK&&data!=null) {
					ShortcutData shortcutData = ShortcutData.fromIntent(data, activity.getLauncherController().getIconFactory());
					// fromIntent can return null, and then nothing is placed and no toast is
					// shown.
					if(shortcutData!=null) {
						// The item is created through the launcher's item cache, and
						// placeItemAnywhere chooses where it goes.
						activity.getLauncherController().placeItemAnywhere(activity.itemCache.createShortcutItem(shortcutData.title, shortcutData.intent, shortcutData.icon));
						// The shortcut's title fills the placeholder in the message string.
						Toast.makeText(this, String.format(getString(R.string.message_shortcut_created), new Object[] { shortcutData.title }), Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
	}
	
	private void loadShortcutActivities(Vector items) {
		final PackageManager packageManager = getPackageManager();
		final Intent shortcutsIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
		shortcutsIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Each matching activity becomes a ResolveInfoItem holding an explicit intent for that
		// exact package and class, so it starts that activity directly.
		for(ResolveInfo resolveInfo : packageManager.queryIntentActivities(shortcutsIntent, 0)) {
			String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
			String activityName = resolveInfo.activityInfo.name;
			Intent intent = new Intent(Intent.ACTION_CREATE_SHORTCUT);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setComponent(new ComponentName(packageName, activityName));
			items.add(new ResolveInfoItem(packageManager, resolveInfo, intent));
		}
	}
}
