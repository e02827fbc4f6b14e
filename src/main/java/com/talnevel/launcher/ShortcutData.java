/*
 * Turns a shortcut request from another app into a title, a target intent and a bitmap sized for
 * the launcher. fromIntent picks the icon in this order: a bitmap extra, then an icon resource
 * looked up in the sending app's resources, then the icon of the app the target resolves to, and
 * last the default activity icon. Every choice passes through normalizeIcon and then
 * fitToIconSize.
 */
package com.talnevel.launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;

/**
 * A shortcut as another app describes it with the standard shortcut extras: its name, the intent
 * it opens and its icon (a bitmap, or a resource of the app).
 */
class ShortcutData {
	public String title;
	public Intent intent;
	public Bitmap icon;

	/**
	 * Null when the name or the intent is missing. The icon is fitted to the launcher's icon size;
	 * a shortcut without one gets the icon of its intent's app, or the default activity icon.
	 */
	static ShortcutData fromIntent(Intent data, IconFactory factory) {
		String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
		Parcelable target = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		// A target extra of any other Parcelable type counts as missing.
		if (name == null || !(target instanceof Intent)) {
			return null;
		}
		ShortcutData shortcut = new ShortcutData();
		shortcut.title = name;
		shortcut.intent = (Intent) target;
		Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (bitmap instanceof Bitmap) {
			shortcut.icon = factory.fitToIconSize(factory.normalizeIcon((Bitmap) bitmap));
		} else {
			Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra instanceof Intent.ShortcutIconResource) {
				shortcut.icon = loadResource(factory, (Intent.ShortcutIconResource) extra);
			}
		}
		if (shortcut.icon == null) {
			PackageManager pm = factory.getContext().getPackageManager();
			ResolveInfo app = pm.resolveActivity(shortcut.intent, 0);
			Drawable icon = app != null ? app.loadIcon(pm) : pm.getDefaultActivityIcon();
			shortcut.icon = factory.fitToIconSize(factory.normalizeIcon(BitmapUtils.drawableToBitmap(icon)));
		}
		return shortcut;
	}

	private static Bitmap loadResource(IconFactory factory, Intent.ShortcutIconResource resource) {
		try {
			Resources res = factory.getContext().getPackageManager().getResourcesForApplication(resource.packageName);
			// With a null type and package, the name must be fully qualified as
			// package:type/entry. An unknown name gives 0 and therefore null here.
			int id = res.getIdentifier(resource.resourceName, null, null);
			return id == 0 ? null : factory.fitToIconSize(factory.normalizeIcon(BitmapUtils.drawableToBitmap(res.getDrawable(id))));
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
