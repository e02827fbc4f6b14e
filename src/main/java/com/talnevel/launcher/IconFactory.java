/*
 * Produces icon bitmaps sized to the grid cell for launcher items. For an item it tries a bundled
 * icon chosen by item type, then a bundled drawable named after the package and class, then the
 * activity icon from the package manager, composed with IconBuilder and scaled. IconCache entries
 * are keyed by package and class name and tagged with the item's version code. Folder and drawable
 * items take their icons from the cache through ensureItemIcon. The calendar type is drawn live
 * with today's weekday and day of month.
 */
package com.talnevel.launcher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;

import com.talnevel.launcher.model.DrawableItem;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.graphics.IconBuilder;
import iandroid.util.ValuePair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class IconFactory {
	private GridSpec iconSpec;
	private IconCache iconCache;
	private TypefaceProvider fonts;
	private IconBuilder iconBuilder;
	private Context context;
	private Paint paint;

	public IconFactory(Context context, GridSpec iconSpec, TypefaceProvider fontSet, IconCache iconCache) {
		// The application context lives as long as the process, so holding it does not keep the
		// caller's activity alive.
		this.context = context.getApplicationContext();

		this.iconSpec = iconSpec;
		this.fonts = fontSet;
		this.iconCache = iconCache;
		this.iconBuilder = new IconBuilder(context);
		this.paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	}

	/**
	 * Load a bundled icon from drawable. The resource name is "app_" followed by the
	 * package name with '.' as '_', or that name plus "__" and a suffix built from
	 * where the class name differs from the package name.
	 *
	 * @return Null if no such resource exists
	 */
	@SuppressLint("DefaultLocale")
	public Bitmap loadAppIcon(String packageName, String className) {
		Resources res = context.getResources();
		String pkgName = context.getPackageName();

		// Package p.q becomes app_p_q. getIdentifier returns 0 when no drawable of that name
		// exists.
		String name = "app_" + toResourceName(packageName);
		int id = res.getIdentifier(name, "drawable", pkgName);
		if (id == 0) {
			if (className == null) {
				return null;
			}

			// The second try appends the class suffix, e.g. app_p_q__2_ui_main for class
			// p.q.ui.Main.
			name += "__" + diffSuffix(packageName, className);
			id = res.getIdentifier(name, "drawable", pkgName);
			if (id == 0) {
				// Can not load normal style or diff style, drop it!
				return null;
			}
		}

		// Bundled drawables are scaled to the cell size unless they already match it.
		return fitToIconSize(BitmapUtils.decodeResource(context, id));
	}

	/**
	 * Compares dot-separated segments. Package p.q with class p.x.Main differs at segment 1 and
	 * gives 1_x_main. Class p.q.ui.Main gives 2_ui_main. Package p.q.r with class p.q gives 01,
	 * and identical names give 0.
	 */
	private static String diffSuffix(String packageName, String className) {
		String[] packages = packageName.split("\\.");
		String[] classes = className.split("\\.");

		for (int i = 0; i < packages.length && i < classes.length; i++) {
			if (packages[i].equals(classes[i])) {
				continue;
			}
			return buildSuffix(classes, i);
		}

		if (packages.length < classes.length) {
			return buildSuffix(classes, packages.length);
		} else if (packages.length > classes.length) {
			return "0" + (packages.length - classes.length);
		}

		return "0";
	}

	/**
	 * Writes the start position, then each remaining class segment lowercased with Locale.US and
	 * prefixed by an underscore.
	 */
	private static String buildSuffix(String[] classes, int pos) {
		StringBuilder sb = new StringBuilder();
		sb.append(pos);

		for (int i = pos; i < classes.length; i++) {
			sb.append('_').append(classes[i].toLowerCase(Locale.US));
		}

		return sb.toString();
	}

	/**
	 * @param packageOrClassName
	 * @return Translate all '.' into '_', and to lower case.
	 */
	private static String toResourceName(String packageOrClassName) {
		return packageOrClassName.replaceAll("\\.", "_").toLowerCase(Locale.US);
	}

	/**
	 * Load built-in resource icon from drawable.
	 */
	public Bitmap loadResourceIcon(int resId) {
		return fitToIconSize(BitmapUtils.decodeResource(context, resId));
	}

	/**
	 * Scale <strong>bitmap</strong> to the icon size if it differs.
	 *
	 * @param bitmap
	 * @return Bitmap
	 */
	public Bitmap fitToIconSize(Bitmap bitmap) {
		// A bitmap already at cell size is returned as the same instance. Any other size is scaled
		// to it.
		if (bitmap.getWidth() == iconSpec.cellWidth && bitmap.getHeight() == iconSpec.cellHeight) {
			return bitmap;
		}

		return BitmapUtils.scaleBitmap(bitmap, iconSpec.cellWidth, iconSpec.cellHeight, true);
	}

	/**
	 * Compose <strong>icon</strong> at the icon size.
	 */
	public Bitmap normalizeIcon(Bitmap icon) {
		return iconBuilder.compose(icon, iconSpec.cellWidth, iconSpec.cellHeight);
	}

	/**
	 * Load Android application icon.
	 */
	@SuppressLint("NewApi")
	public Bitmap loadActivityIcon(ResolveInfo resolveInfo, ComponentName component, PackageManager packageManager) {
		Bitmap icon = null;
		Drawable drawable = null;

		// With a ResolveInfo the package comes from its application info, otherwise from the
		// component.
		String packageName = (resolveInfo == null ? component.getPackageName() : resolveInfo.activityInfo.applicationInfo.packageName);

		// Get original drawable icon
		if (resolveInfo == null) {
			// Try icon density
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				// From API 15 the icon is drawn at extra-extra-high density for a sharper source
				// before scaling down. An activity without its own icon uses its application's
				// icon id.
				try {
					ActivityInfo actInfo = packageManager.getActivityInfo(component, 0);
					int iconId = (actInfo.icon != 0) ? actInfo.icon : packageManager.getApplicationInfo(packageName, 0).icon;

					try {
						drawable = packageManager.getResourcesForActivity(component).getDrawableForDensity(iconId, DisplayMetrics.DENSITY_XXHIGH);
					} catch (Throwable ex) {
						// Fallback to packageManager.getActivityIcon
						try {
							drawable = packageManager.getActivityIcon(component);
						} catch (Throwable ex2) {
							// Each failed lookup ends with null, leaving the caller to keep the
							// item's current icon.
							return icon;
						}
					}
				} catch (PackageManager.NameNotFoundException ex) {
					return icon;
				}
			} else {
				try {
					drawable = packageManager.getActivityIcon(component);
				} catch (Throwable ex2) {
					return icon;
				}
			}
		} else {
			drawable = resolveInfo.loadIcon(packageManager);
		}

		if (drawable != null) {
			// Composed at cell size by IconBuilder, then fitted to the cell.
			icon = fitToIconSize(normalizeIcon(BitmapUtils.drawableToBitmap(drawable)));
		}

		return icon;
	}

	public void loadItemIcon(LauncherItem item, boolean readCache) {
		PackageManager packageManager = context.getPackageManager();
		String packageName = item.getPackageName();
		String className = item.getClassName();

		// Try read from cache
		Bitmap cachedBitmap = null;
		Bitmap bitmap = null;
		// Only a cache hit can skip the package manager. The entry's tag is compared with the
		// item's version code.
		if (readCache) {
			ValuePair result = new ValuePair();
			if (this.iconCache.lookup(packageName, className, result)) {
				cachedBitmap = (Bitmap) result.first;
				int tag = (Integer) result.second;
				// A non-negative tag that disagrees with a non-negative version code, e.g. tag 12
				// and version 13, discards the entry. A negative tag skips every check here and
				// the cached bitmap is used as is.
				if (tag >= 0 && item.versionCode >= 0 && tag != item.versionCode) {
					// Cache entry does not match this item, drop it
					cachedBitmap = null;
				} else if (tag >= 0) {
					// First try load proper icon
					bitmap = this.loadIconForType(item.type, packageName, className);

					// Then try load package icon
					if (bitmap == null) {
						// A bundled icon takes precedence over a cached one, even when the cache
						// entry is current.
						bitmap = this.loadAppIcon(packageName, className);
					}

					if (bitmap == null) {
						// A cached bitmap is kept only at exactly the current cell size.
						if (cachedBitmap.getWidth() != iconSpec.cellWidth || cachedBitmap.getHeight() != iconSpec.cellHeight) {
							// Wrong size, drop it
							cachedBitmap = null;
						}
					} else {
						// Clear the cache entry and use the bundled icon
						this.iconCache.store(packageName, className, (Bitmap) null);
						cachedBitmap = fitToIconSize(bitmap);
					}
				}
			}
		}

		// Full load: type icon, then a bundled icon for the intent's component, then the activity
		// icon. Only the last result is written to the cache.
		if (cachedBitmap == null) {
			bitmap = this.loadIconForType(item.type, packageName, className);
			if (bitmap == null) {
				// The names come from the intent's component here, not from the item's package and
				// class.
				ComponentName component = item.intent.getComponent();
				bitmap = this.loadAppIcon(component.getPackageName(), component.getClassName());
				if (bitmap == null) {
					// A null result is stored as well when the item has a version code.
					bitmap = this.loadActivityIcon(null, component, packageManager);
					// Items with a negative version code are never cached.
					if (item.versionCode >= 0) {
						this.iconCache.store(packageName, className, bitmap, item.versionCode);
					}
				}
			}
		} else {
			// A cached bitmap is always fitted, which also covers entries with a negative tag.
			bitmap = fitToIconSize(cachedBitmap);
		}

		// Graying is applied after loading, so cached and bundled icons are stored in colour.
		if (item.grayed) {
			bitmap = BitmapUtils.toGrayscale(bitmap);
		}

		// With no bitmap the item keeps whatever icon it already had.
		if (bitmap != null) {
			item.setIcon(bitmap);
		}
	}

	public void ensureItemIcon(LauncherItem item) {
		// An item that already has an icon is left untouched.
		if (item.getIcon() != null) {
			return;
		}

		if (item instanceof FolderItem) {
			FolderItem folder = ((FolderItem) item);
			Bitmap bitmap = this.iconCache.getFolderIcon(folder.id);
			// A cached folder icon is rebuilt when missing or when its height is not the grid's
			// content height.
			if (bitmap == null || bitmap.getHeight() != iconSpec.contentHeight) {
				folder.rebuildIcon();
			} else {
				folder.setIcon(bitmap);
			}
		} else if (item instanceof DrawableItem) {
			DrawableItem di = (DrawableItem) item;
			// Drawable items are looked up by id only, with no fallback to loading.
			item.setIcon(this.iconCache.getDrawableIcon(di.id));
		} else {
			this.loadItemIcon(item, true);
		}
	}

	public Bitmap loadIconForType(int itemType, String packageName, String className) {
		int resId;

		// Types 7 and 8 share one drawable, and type 3 is drawn live. Any unlisted type returns
		// null, so loadItemIcon falls back to the package-based lookup.
		switch (itemType) {
			case 7:
			case 8:
				resId = R.drawable.app__settings;
				break;
			case 9:
				resId = R.drawable.app__gallery;
				break;
			case 2:
				resId = R.drawable.app__text;
				break;
			case 10:
				resId = R.drawable.app__clock;
				break;
			case 3:
				return this.createDateIcon(fonts);
			case 5:
				resId = R.drawable.app__contacts;
				break;
			case 11:
				resId = R.drawable.app__music;
				break;
			case 16:
				resId = R.drawable.app__mail;
				break;
			case 12:
				resId = R.drawable.app__camera;
				break;
			case 4:
				resId = R.drawable.app__browser;
				break;
			case 15:
				resId = R.drawable.app__weather;
				break;
			case 1:
				resId = R.drawable.app__dialer;
				break;
			case 13:
				resId = R.drawable.app__videos;
				break;
			case 18:
				resId = R.drawable.app__notes;
				break;
			case 19:
				resId = R.drawable.app__reminders;
				break;
			case 14:
				resId = R.drawable.app__stock;
				break;
			case 17:
				resId = R.drawable.app__calculator;
				break;
			case 6:
				resId = R.drawable.icon;
				break;
			case 22:
				resId = R.drawable.app__gamecenter;
				break;
			case 23:
				resId = R.drawable.app__newsstand;
				break;
			default:
				return null;
		}

		// Bundled drawables are fitted to the cell size like every other source.
		return this.loadResourceIcon(resId);
	}

	/**
	 * The bundled icon of an app type, e.g. today's date for the calendar type 3.
	 */
	public Bitmap resolve(int itemType) {
		return this.loadIconForType(itemType, null, null);
	}

	/**
	 * Forgets the item's icon, and with fromCache its cached copy too, so the next load reads the
	 * app again.
	 */
	public void remove(LauncherItem item, boolean fromCache) {
		item.releaseIcon();
		if (fromCache) {
			this.iconCache.remove(item);
		}
	}

	public Context getContext() {
		return context;
	}

	public Bitmap createDateIcon(TypefaceProvider fontSet) {
		// Built fresh on each call, so the icon always shows the day it was created.
		Bitmap result = BitmapUtils.createBitmap(iconSpec.cellWidth, iconSpec.cellHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		// The IconBuilder mask is drawn first as the background, stretched to the whole bitmap.
		Drawable back = iconBuilder.getMask();
		back.setBounds(0, 0, result.getWidth(), result.getHeight());
		back.draw(canvas);

		Calendar time = new GregorianCalendar();
		// The weekday name uses the device locale's full form, e.g. Monday in English.
		String dayName = (new SimpleDateFormat("EEEE", Locale.getDefault())).format(time.getTime());

		Paint paint = new Paint();
		// Locales that need system glyphs get the default typeface, because the secondary font may
		// not cover them.
		if (!iandroid.util.LocaleUtils.needsSystemFont(Locale.getDefault())) {
			paint.setTypeface(fontSet.getSecondaryTypeface());
		} else {
			paint.setTypeface(Typeface.DEFAULT);
		}

		paint.setAntiAlias(true);
		// Sizes and baselines are given in a fixed icon scale and converted through the grid spec:
		// 9 with baseline 14 for the weekday, 38 with baseline 46 for the day.
		paint.setTextSize(iconSpec.scaleCellHeight(9.0F));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setSubpixelText(true);
		paint.setColor(0xFFFF3434);

		int centerX = iconSpec.cellWidth / 2;
		canvas.drawText(dayName, centerX, iconSpec.scaleCellHeight(14.0F), paint);

		// Reset so no weekday setting carries over to the day number.
		paint.reset();
		paint.setTypeface(fontSet.getPrimaryTypeface());
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(iconSpec.scaleCellHeight(38.0F));
		paint.setSubpixelText(true);
		paint.setColor(Color.BLACK);

		int date = time.get(Calendar.DAY_OF_MONTH);
		canvas.drawText(Integer.toString(date), centerX, iconSpec.scaleCellHeight(46.0F), paint);

		return result;
	}
}
