package com.talnevel.launcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Lets the user pick an image for the item the launcher named ("app" extra, mode 1); the picked
 * image goes to the settings fragment, which scales it and gives it to the item.
 */
public class IconChangerActivity extends Activity {
	private LauncherPrefsFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra("mode", 0) != 1 || getIntent().getStringExtra("app") == null) {
			finish();
			return;
		}
		fragment = new LauncherPrefsFragment();
		getFragmentManager().beginTransaction().add(fragment, "icon").commit();
		getFragmentManager().executePendingTransactions();
		if (savedInstanceState == null && !isFinishing()) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
		finish();
	}
}
