/*
 * Hosts the launcher's settings fragment.
 */
package com.talnevel.launcher;

import android.os.Bundle;

import iandroid.preference.PreferenceHostActivity;

/**
 * The settings screen, opened from the settings item on the home screen.
 */
public class PreferenceActivity extends PreferenceHostActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped when the activity is recreated from saved state, so showFragment runs only on a
		// fresh start.
		if (savedInstanceState == null) {
			showFragment(new LauncherPrefsFragment());
		}
	}
}
