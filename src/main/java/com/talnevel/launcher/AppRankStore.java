/*
 * Keeps slot bindings in a private preferences file: each key is "slot." plus the slot number, and
 * each value is "package/class". setRank writes one binding. getKind finds a component by scanning
 * every binding. Each boolean helper is either a package-prefix scan or a getKind result.
 * createItem and resolve turn a type into a fresh item whose type and slot both equal that type.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.model.PlaceholderItem;

import java.util.Iterator;
import java.util.Map;

/**
 * Which app stands for which app type. The types double as slots: the component bound to slot 1
 * is the dialer, to slot 2 the messages app, and so on (see WorkspaceController.buildDefaultApps).
 * The launcher's own settings item is always type 6.
 */
public class AppRankStore {
	private final Context context;
	private final SharedPreferences ranks;

	public AppRankStore(Context context) {
		this.context = context.getApplicationContext();
		ranks = this.context.getSharedPreferences("ranks", Context.MODE_PRIVATE);
	}

	/**
	 * 0 for anything that is not a number.
	 */
	public static int parseRank(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Binds the slot to the component; a null package clears the slot.
	 */
	public void setRank(int slot, String packageName, String className) {
		SharedPreferences.Editor editor = ranks.edit();
		if (packageName == null) {
			editor.remove("slot." + slot);
		} else {
			editor.putString("slot." + slot, packageName + "/" + className);
		}
		// commit writes the change to disk before returning.
		editor.commit();
	}

	public int getKind(String packageName, String className) {
		// The settings activity is matched by package and class before any binding is read, so it
		// answers 6 even if a binding also names it.
		if (context.getPackageName().equals(packageName) && PreferenceActivity.class.getName().equals(className)) {
			return 6;
		}
		String component = packageName + "/" + className;
		// Each lookup reads the whole preferences map. If one component is bound to several slots,
		// which slot comes back is not fixed, because getAll has no order.
		for (Iterator it = ranks.getAll().entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (component.equals(entry.getValue())) {
				// The key minus its five-character "slot." prefix is the slot: "slot.3" gives 3,
				// and a key whose rest is not a number gives 0.
				return parseRank(((String) entry.getKey()).substring(5));
			}
		}
		return 0;
	}

	/**
	 * The slot the item's app is bound to, 0 for none.
	 */
	public int getRank(LauncherItem item) {
		return item.getPackageName() == null ? 0 : getKind(item.getPackageName(), item.getClassName());
	}

	public boolean hasRank(String packageName) {
		for (Iterator it = ranks.getAll().values().iterator(); it.hasNext();) {
			// The "/" keeps package names apart: "com.a" does not match a binding of
			// "com.ab/Main".
			if (((String) it.next()).startsWith(packageName + "/")) {
				return true;
			}
		}
		return false;
	}

	public boolean isPinned(String packageName) {
		return hasRank(packageName);
	}

	public boolean isFavorite(String packageName) {
		return hasRank(packageName);
	}

	public boolean isLocked(String packageName) {
		return hasRank(packageName);
	}

	public boolean isSticky(String packageName, String className) {
		return getKind(packageName, className) != 0;
	}

	/**
	 * Whether the component is the app bound to the type, which locks a system app in place.
	 */
	public boolean isDefault(int type, String packageName, String className) {
		// Type 0 means no binding, so it is never a default even when getKind also gives 0.
		return type != 0 && getKind(packageName, className) == type;
	}

	/**
	 * The switch that keeps hidden apps (type 8) off the screen.
	 */
	public boolean isEnabled() {
		// The setting is stored as a string. Only "true", in any letter case, enables it, and a
		// missing value counts as enabled.
		return Boolean.parseBoolean(context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
				.getString("hiddenApps", "true"));
	}

	/**
	 * A clock type app the cache does not track is shown as a placeholder.
	 */
	public LauncherItem createItem(int type, String packageName, String className, IconCache cache) {
		// For example, type 10 for a component the cache has no binding for gives a
		// PlaceholderItem built with the inverse of the label-hidden setting. Any other type gives
		// a plain LauncherItem.
		LauncherItem item = type == 10 && !cache.isHome(packageName, className) ? new PlaceholderItem(!new LauncherSettings(context).isLabelHidden()) : new LauncherItem();
		item.type = type;
		item.slot = type;
		return item;
	}

	/**
	 * The item of the right class for the type, when the type needs its own class (the clock);
	 * null when the existing item can take the type.
	 */
	public LauncherItem resolve(int type, String packageName, String className, IconCache cache) {
		return type == 10 ? createItem(type, packageName, className, cache) : null;
	}
}
