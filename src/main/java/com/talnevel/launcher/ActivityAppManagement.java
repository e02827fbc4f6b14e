/*
 * Shows a list screen built from the running launcher activity's items: in mode 1 the hidden apps,
 * in mode 2 the workspace items other than folders and type-6 items. onCreate reads the "mode"
 * extra and closes the screen when that extra is missing or no live launcher activity exists.
 * Otherwise it stops page animations, then builds, sorts and wraps the items into an
 * AppListAdapter whose clicks go to AppItemClickListener. onDestroy releases icons before clearing
 * the adapter, and a TintHelper follows the start, stop and destroy callbacks.
 */
package com.talnevel.launcher;

import android.os.Bundle;
import android.widget.AdapterView;

import com.talnevel.launcher.applist.AppListAdapter;
import com.talnevel.launcher.applist.AppListItem;
import com.talnevel.launcher.applist.LauncherAppItem;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.app.BaseActivity;
import iandroid.ui.TintHelper;
import iandroid.widget.ListView;

import java.util.Collections;
import java.util.Vector;

public class ActivityAppManagement extends BaseActivity {
	
	WorkspaceController controller;
	AppListAdapter adapter;
	/**
	 * Value of the "mode" extra: 1 lists hidden apps, 2 lists workspace items, and -1 when the
	 * extra is absent.
	 */
	int mode;
	
	private LauncherActivity activity;
	private IconCache database;
	private TypefaceProvider typefaces;
	private GridSpec deviceProfile;
	private TintHelper preferenceHelper;
	private ListView listView;
	
	private AdapterView.OnItemClickListener itemClickListener = new AppItemClickListener(this);
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferenceHelper = PreferenceActivity.createTintHelper(this);
		mode = getIntent().getIntExtra("mode", -1);
		if(mode<0)
			finish();
		else {
			switch(mode) {
			case 1:
				setTitle(R.string.restore_hidden_apps);
				break;
			}
			setContentView(R.layout.list);
			listView = (ListView)findViewById(R.id.list);
			activity = ((Application)getApplication()).getLauncherActivity();
			// The screen reads its items, icon cache and grid spec from the launcher activity, so
			// it cannot run without a live one.
			if(activity==null||activity.isFinishing()) {
				finish();
				return;
			}
			// Every page, numbered from 1, stops animating; the dock is not touched.
			for(int i = 1; i<=activity.countPages(); i++)
				activity.getPage(i).stopAnimating(false);
			typefaces   = activity.getLauncherController().getTypefaceProvider();
			database    = activity.itemCache;
			deviceProfile = activity.gridSpec;
			controller = activity.getLauncherController();
			// The result is marked cancelled up front, so leaving with back reports
			// RESULT_CANCELED unless it is changed later.
			setResult(RESULT_CANCELED);
			Vector items = buildItems(activity);
			Collections.sort(items, new AppSortComparator(this));
			listView.setFastScrollEnabled(true);
			adapter = new AppListAdapter(this, typefaces, LauncherAppItem.wrapItems(this, controller.getIconFactory(), items));
			// Icons are sized at 42 dp, converted to pixels by the launcher's grid spec.
			adapter.setIconWidth(deviceProfile.dpToPx(42));
			adapter.setIconHeight(deviceProfile.dpToPx(42));
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);
		}
	}
	
	private Vector buildItems(LauncherActivity activity) {
		Vector items = null;
		switch(mode) {
		case 1:
			items = AppListItem.loadHiddenItems(activity, true);
			break;
		case 2:
			// Starts from the controller's collected workspace items, which are then filtered in
			// place below.
			items = controller.collectItems(true, false);
			// Compact the list in place, keeping only non-folder items whose type is not 6
			int count = 0;
			for(int i = 0; i<items.size(); ++i) {
				LauncherItem it = (LauncherItem)items.get(i);
				if(it!=null&&it.type!=6&&!(it instanceof FolderItem))
					items.set(count++, it);
			}
			// Cuts off the leftover tail after compaction; for example, 5 items with 2 kept gives
			// size 2.
			items.setSize(count);
			break;
		}
		return items;
	}
	
	protected void onDestroy() {
		preferenceHelper.onDestroy();
		if(adapter!=null) {
			// In mode 1 each entry is cast to AppListItem and its icon is released before the
			// adapter recycles its own icons and empties itself.
			if(mode==1) {
				AppListItem item;
				for(int i = 0; i<adapter.getCount(); ++i) {
					item = (AppListItem)adapter.getItem(i);
					item.releaseIcon();
				}
			}
			adapter.recycleIcons();
			adapter.clear();
		}
		// Drops the reference so this screen no longer holds the launcher activity after it is
		// destroyed.
		activity = null;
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
}
