/*
 * Reads the launcher's settings from the app's default preference file, the one named after the
 * package with a _preferences suffix, and lets callers listen for changes. Every value, the on/off
 * flags included, is read as a string and trimmed before use.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The launcher's settings, as the settings screen (xml/pref) stores them.
 */
public class LauncherSettings {
	private final SharedPreferences prefs;

	public LauncherSettings(Context context) {
		prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Only the text true, in any case and after trimming, reads as on. Any other stored text reads
	 * as off, and a missing key gives def.
	 */
	private boolean isOn(String key, boolean def) {
		return Boolean.parseBoolean(prefs.getString(key, String.valueOf(def)).trim());
	}

	/**
	 * auto, white or black.
	 */
	public String getFontColor() {
		return prefs.getString("fontColor", "auto").trim();
	}

	/**
	 * 5 for the 4x5 grid, else 4.
	 */
	public int getLayoutRows() {
		// A stored " 4x5 " is trimmed and gives 5; 4x4, a missing key or any other text gives 4.
		return "4x5".equals(prefs.getString("layout", "4x4").trim()) ? 5 : 4;
	}

	public boolean isAnimated() {
		return isOn("animation", true);
	}

	public boolean isLabelHidden() {
		return isOn("hideLabels", false);
	}

	public boolean isShortcutEnabled() {
		return isOn("shortcuts", true);
	}

	public boolean isShowingHome() {
		return isOn("showHome", false);
	}

	public boolean isTransitionEnabled() {
		return isOn("transitions", true);
	}

	public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}
}
