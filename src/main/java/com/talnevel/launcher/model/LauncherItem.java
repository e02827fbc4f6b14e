/*
 * Base model for one launcher icon: its intent, flags, title, label, icon and badge. Several
 * drawings are cached. label is shortened once by layoutLabel, badgeBitmap is made from badgeCount
 * on demand, and cachedBitmap holds a rendering tied to one IconPainter. setIcon, setBadgeCount,
 * refresh, detach and releaseIcon each drop the caches that their change makes stale. New state
 * that changes the drawing needs the same treatment. setRenderer links an IconRenderer back to the
 * item through its app field.
 */
package com.talnevel.launcher.model;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.animation.Animation;

import com.talnevel.launcher.BadgeStyle;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconFactory;
import com.talnevel.launcher.IconPainter;
import com.talnevel.launcher.drag.IconRenderer;

/**
 * One icon of the launcher: an installed activity, or the base of folders, shortcuts and
 * placeholders. type is the app type (1 dialer, 2 messages, 3 calendar, 6 settings item, ...),
 * slot the type slot the rank store binds it to (0 for none).
 */
public class LauncherItem {
	public int type;
	public int slot;
	public CharSequence title;
	public Intent intent;
	public boolean locked;
	public boolean system;
	public boolean removed;
	public boolean resolved;
	public boolean disabled;
	public boolean grayed;
	public boolean hideable;
	/**
	 * Set while the package is unavailable and the icon shown is a kept copy.
	 */
	public boolean unavailable;
	/**
	 * Tags the stored title and cached icon; a stored value that differs means the app changed.
	 */
	public int versionCode = -1;
	/**
	 * The text drawn under the icon, taken from the title on first draw; layoutLabel shortens it.
	 */
	public CharSequence label;
	/**
	 * Set by layoutLabel and cleared by refresh, so the label is shortened once per change.
	 */
	public boolean labelLaidOut;
	public Animation moveAnimation;

	/**
	 * When false, loadIcon leaves label null.
	 */
	protected boolean showLabel = true;
	private Bitmap icon;
	private IconRenderer renderer;
	private int pageIndex;
	private int badgeCount;
	private Bitmap badgeBitmap;
	private boolean externalBadge;
	/**
	 * Rendering of the whole item, valid only for cachedPainter.
	 */
	private Bitmap cachedBitmap;
	private IconPainter cachedPainter;

	public LauncherItem() {
	}

	public void setComponent(String packageName, String className) {
		// A launcher-category MAIN intent for the component, started in a new task and reset if
		// needed.
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, className));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	public void setTarget(Context context, Class<?> target, int flags) {
		intent = new Intent(context, target);
		intent.setFlags(flags);
	}

	public String getPackageName() {
		if (intent == null) {
			return null;
		}
		ComponentName component = intent.getComponent();
		// Falls back to the intent's package when no component is set; null without an intent.
		return component != null ? component.getPackageName() : intent.getPackage();
	}

	public String getClassName() {
		ComponentName component = intent == null ? null : intent.getComponent();
		return component == null ? null : component.getClassName();
	}

	public String getKey() {
		// Example: package a.b and class a.b.Main give a.b/a.b.Main; without an intent the key is
		// null/null.
		return getPackageName() + "/" + getClassName();
	}

	/**
	 * A null class name matches every activity of the package.
	 */
	public boolean matches(String packageName, String className) {
		// A null package never matches.
		return packageName != null && packageName.equals(getPackageName())
				&& (className == null || className.equals(getClassName()));
	}

	public String getTitle() {
		return title == null ? null : title.toString();
	}

	public void setTitle(String title) {
		this.title = title;
		// Clearing the label lets loadIcon take it from the new title.
		label = null;
		refresh();
	}

	public boolean isLocked() {
		return locked;
	}

	/**
	 * Locked items (the settings item, default system apps) cannot be removed, so they show no
	 * close mark.
	 */
	public boolean isEditable() {
		return !locked;
	}

	public boolean isHidden() {
		return grayed;
	}

	public int getId() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
		cachedBitmap = null;
	}

	public void loadIcon(IconFactory factory) {
		// The label is copied from the title only once; a label already set is kept.
		if (label == null && showLabel) {
			label = title;
		}
		// The factory decides whether an icon is made; this item only passes itself.
		factory.ensureItemIcon(this);
	}

	/**
	 * The stored row is taken as is; the package manager only tells whether the activity is
	 * switched off, which keeps its icon from being tapped.
	 */
	public void loadIcon(PackageManager packageManager) {
		ComponentName component = intent == null ? null : intent.getComponent();
		if (component != null) {
			// Only an explicitly disabled component counts, so the default state gives false;
			// without a component the flag keeps its old value.
			disabled = packageManager.getComponentEnabledSetting(component) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		}
	}

	public void releaseIcon() {
		icon = null;
		cachedBitmap = null;
	}

	public void layoutLabel(Paint paint, GridSpec spec) {
		// The label may spread into the horizontal spacing: a 96 cell plus 16 spacing allows 112
		// pixels before the ellipsis.
		int width = spec.cellWidth + spec.cellSpacingX;
		label = TextUtils.ellipsize(label, new android.text.TextPaint(paint), width, TextUtils.TruncateAt.END);
		labelLaidOut = true;
	}

	public void draw(IconPainter painter, Canvas canvas, int x, int y, Paint paint) {
		GridSpec spec = painter.getIconSpec();
		// Reuses the style's Rect instead of allocating one per draw, so it is overwritten on
		// every call.
		Rect dst = painter.getBadgeStyle().iconBounds;
		dst.set(x, y, x + spec.cellWidth, y + spec.cellHeight);
		canvas.drawBitmap(icon, null, dst, paint);
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public void setBadgeCount(int count) {
		// The same count is a no-op, so the badge bitmap survives repeated updates.
		if (count != badgeCount) {
			badgeCount = count;
			badgeBitmap = null;
			cachedBitmap = null;
		}
	}

	public Bitmap getBadgeBitmap(BadgeStyle style) {
		// Made lazily and only for a non-zero count; a zero count returns null.
		if (badgeBitmap == null && badgeCount != 0) {
			badgeBitmap = style.createBadge(badgeCount);
		}
		return badgeBitmap;
	}

	/**
	 * Dialer and messages items count their badge themselves (missed calls, unread messages).
	 */
	public int getBadgeMode() {
		// 1 and 2 are returned as the mode, and every other type gives 0.
		return type == 1 || type == 2 ? type : 0;
	}

	public boolean isExternalBadge() {
		return externalBadge;
	}

	public void setExternalBadge(boolean externalBadge) {
		this.externalBadge = externalBadge;
	}

	public Bitmap getCachedBitmap(IconPainter painter) {
		// A bitmap made for another painter is not handed out, so each painter renders its own.
		return painter == cachedPainter ? cachedBitmap : null;
	}

	public void setCachedBitmap(Bitmap bitmap, IconPainter painter) {
		cachedBitmap = bitmap;
		cachedPainter = painter;
	}

	public void setCacheValid(boolean valid) {
		// Passing true keeps the cache as it is.
		if (!valid) {
			cachedBitmap = null;
		}
	}

	/**
	 * Drops what was drawn from the old state, so the next draw uses the new one.
	 */
	public void detach() {
		cachedBitmap = null;
		badgeBitmap = null;
	}

	/**
	 * The item is drawn again from what it is now: its label, and its icon, which is loaded again
	 * for a changed type or chosen icon. An unavailable app keeps the copy of its icon.
	 */
	public void refresh() {
		labelLaidOut = false;
		// Only a label already in use is reset to the title; a null label waits for loadIcon.
		if (label != null) {
			label = title;
		}
		cachedBitmap = null;
		if (!unavailable) {
			// Clearing the icon lets it be loaded anew.
			icon = null;
		}
	}

	public IconRenderer getRenderer() {
		return renderer;
	}

	public void setRenderer(IconRenderer renderer) {
		this.renderer = renderer;
		if (renderer != null) {
			// The renderer draws this item through app, so the link is made here.
			renderer.app = this;
		}
	}

	public boolean isAnimating() {
		// True while an animation is set and has not ended.
		return moveAnimation != null && !moveAnimation.hasEnded();
	}

	public void startAnimation() {
		// Starts only once; an animation already started keeps running.
		if (moveAnimation != null && !moveAnimation.hasStarted()) {
			moveAnimation.startNow();
		}
	}

	public void stopAnimation() {
		// Dropping the reference makes isAnimating false; the Animation object itself is not
		// cancelled.
		moveAnimation = null;
	}

	public void copyTo(LauncherItem item) {
		// Copies identity, flags, page index, badge and icon. label, the caches, the renderer and
		// flags such as disabled or removed are not copied, and intent and icon are shared rather
		// than cloned.
		item.type = type;
		item.slot = slot;
		item.title = title;
		item.intent = intent;
		item.locked = locked;
		item.system = system;
		item.hideable = hideable;
		item.versionCode = versionCode;
		item.pageIndex = pageIndex;
		item.badgeCount = badgeCount;
		item.externalBadge = externalBadge;
		item.icon = icon;
	}
}
