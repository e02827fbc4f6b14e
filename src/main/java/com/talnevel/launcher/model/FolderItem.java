/*
 * Holds a folder's items on pages and keeps them dense. Most edits collect the children in page
 * order into a Vector, change that list and pass it to fill. fill refills the pages nine at a
 * time, drops empty pages and clears the icon so the preview can be rebuilt. rebuildIcon draws the
 * background and then, through drawContents, the first page's items as small badges on a 3x3 grid
 * placed by measureContents. repack and onItemRemoved set pendingMove when exactly one child
 * remains.
 */
package com.talnevel.launcher.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import com.talnevel.launcher.BadgeStyle;
import com.talnevel.launcher.BitmapUtils;
import com.talnevel.launcher.DefaultIconPage;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconPage;
import com.talnevel.launcher.PageContainer;
import com.talnevel.launcher.WorkspaceController;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * A folder: pages of up to nine items, shown as a 3x3 preview of the first page on its icon. id is
 * its row in the item cache.
 */
public class FolderItem extends LauncherItem implements PageContainer {
	/**
	 * Items per page and cells in the 3x3 preview; fill, repack and measureContents all rely on
	 * it.
	 */
	public static final int PAGE_SIZE = 9;

	public long id;
	/**
	 * Set when the folder is left with a single item, which then takes the folder's place.
	 */
	public boolean pendingMove;

	private final WorkspaceController controller;
	/**
	 * Holds IconPage objects in display order; it is a raw Vector, so getPage casts.
	 */
	private final Vector pages = new Vector();
	/**
	 * Grows with every page made, so ids stay unique after pages are removed; findPageIndex maps
	 * an id back to a position.
	 */
	private int nextPageId;
	/**
	 * Clamped to an existing page by setFlags.
	 */
	private int pageIndex;
	private boolean expanded;

	public FolderItem(WorkspaceController controller, long id, String title) {
		this.controller = controller;
		this.id = id;
		this.title = title;
		// Type 0 is not one of the badge types, so getBadgeMode reports 0 for folders.
		this.type = 0;
	}

	/**
	 * Offset of the count-th preview badge from the preview's top left corner.
	 */
	public static void measureContents(GridSpec spec, int count, Point out) {
		// Counts past nine wrap onto the same grid, so count 10 uses cell 1. Example: cell 5 is
		// column 2, row 1, giving x = 2*(badgeWidth+gapX) and y = badgeHeight+gapY.
		int cell = count % PAGE_SIZE;
		out.x = (cell % 3) * (spec.badgeWidth + spec.gapX);
		out.y = (cell / 3) * (spec.badgeHeight + spec.gapY);
	}

	@Override
	public String getKey() {
		return "folder/" + id;
	}

	public int getPageCount() {
		return pages.size();
	}

	public IconPage getPage(int index) {
		// Out-of-range indexes give null rather than throwing.
		return index < 0 || index >= pages.size() ? null : (IconPage) pages.get(index);
	}

	public int indexOfPage(IconPage page) {
		return pages.indexOf(page);
	}

	public int findPageIndex(int pageId) {
		for (int i = 0; i < pages.size(); i++) {
			if (getPage(i).getPageId() == pageId) {
				return i;
			}
		}
		// -1 when no page has the id.
		return -1;
	}

	public IconPage newPage() {
		DefaultIconPage page = new DefaultIconPage();
		// The page takes the next id, is linked back to this folder and is appended as the last
		// page.
		page.setPageId(nextPageId++);
		page.setIconContainer(this);
		pages.add(page);
		return page;
	}

	@Override
	public Iterator iterator() {
		return pages.iterator();
	}

	public int getChildCount() {
		// Counts only filled cells, so pages with gaps give fewer children than cells.
		int count = 0;
		for (int i = 0; i < pages.size(); i++) {
			IconPage page = getPage(i);
			for (int j = 0; j < page.getCount(); j++) {
				if (page.getItem(j) != null) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * The children in page order, without empty cells.
	 */
	public void collectInto(Vector list) {
		for (int i = 0; i < pages.size(); i++) {
			getPage(i).collectItems(list, false);
		}
	}

	public LauncherItem getItem(int index) {
		// The index counts over all pages with gaps skipped, and each call rebuilds the list, so
		// every getItem costs a full collect.
		Vector list = new Vector();
		collectInto(list);
		return index < 0 || index >= list.size() ? null : (LauncherItem) list.get(index);
	}

	public LauncherItem findItem(String packageName, String className) {
		Vector list = new Vector();
		collectInto(list);
		for (int i = 0; i < list.size(); i++) {
			LauncherItem item = (LauncherItem) list.get(i);
			if (item.matches(packageName, className)) {
				return item;
			}
		}
		return null;
	}

	public void setItemAt(int pageIndex, int index, LauncherItem item) {
		// Missing pages up to pageIndex are created first, so a stored row may name any page.
		while (pages.size() <= pageIndex) {
			newPage();
		}
		IconPage page = getPage(pageIndex);
		// padTo makes sure the cell exists; an empty cell is filled in place, and an occupied one
		// goes through the page's insertItem.
		page.padTo(index);
		if (page.getItem(index) == null) {
			page.setItem(index, item);
		} else {
			page.insertItem(index, item);
		}
	}

	/**
	 * Inserts at a position counted over all pages; repack then spreads the items nine a page.
	 */
	public void insertItem(int index, LauncherItem item) {
		Vector list = new Vector();
		collectInto(list);
		// The index is clamped to 0..size, so -3 inserts first and a large index appends. Example:
		// with 9 children, index 20 makes the item the tenth, the first on page 2.
		list.add(Math.max(0, Math.min(index, list.size())), item);
		fill(list);
	}

	public void moveItem(int from, int to) {
		Vector list = new Vector();
		collectInto(list);
		// Out-of-range or equal positions leave the folder as it is, with no fill and no icon
		// reset.
		if (from >= 0 && from < list.size() && to >= 0 && to < list.size() && from != to) {
			// The removal comes first, so to counts in the shortened list: moving 0 to 2 in
			// a,b,c,d gives b,c,a,d.
			list.add(to, list.remove(from));
			fill(list);
		}
	}

	public int getNextIndex() {
		// The next free position is just after the last child.
		return getChildCount();
	}

	public int getSourceIndex() {
		// -1 for an empty folder.
		return getChildCount() - 1;
	}

	private void fill(List list) {
		for (int i = 0; i < pages.size(); i++) {
			// Pages are emptied but kept, so their ids survive; trimPages then removes those left
			// without items.
			getPage(i).clear();
		}
		for (int i = 0; i < list.size(); i++) {
			// Example: item 9 goes to page 1 (9/9). Since i rises by one, at most one page is
			// added per step.
			int p = i / PAGE_SIZE;
			if (p >= pages.size()) {
				newPage();
			}
			getPage(p).addItem((LauncherItem) list.get(i));
		}
		trimPages();
		// The old preview is dropped; setIcon also drops the cached bitmap.
		setIcon(null);
	}

	/**
	 * Closes the gaps the pages were left with, so every page but the last holds nine items, and
	 * drops pages left empty.
	 */
	public void repack() {
		boolean gaps = false;
		for (int i = 0; i < pages.size(); i++) {
			IconPage page = getPage(i);
			for (int j = 0; j < page.getCount(); j++) {
				// A page needs repacking when it has an empty cell, more than nine cells, or holds
				// fewer than nine while not being the last page.
				if (page.getItem(j) == null || (j >= PAGE_SIZE) || (i < pages.size() - 1 && page.getCount() < PAGE_SIZE)) {
					gaps = true;
				}
			}
			// An empty page also counts, so that fill drops it.
			if (page.getCount() == 0) {
				gaps = true;
			}
		}
		if (gaps) {
			Vector list = new Vector();
			collectInto(list);
			fill(list);
		}
		// Set even when no repack was needed.
		pendingMove = getChildCount() == 1;
	}

	public void trimPages() {
		// Walks backwards, so removing page i does not shift the pages still to visit.
		for (int i = pages.size() - 1; i >= 0; i--) {
			IconPage page = getPage(i);
			page.removeTrailingNulls();
			// A page whose count reaches 0 after the trim is dropped; cells inside a page are not
			// touched here.
			if (page.getCount() == 0) {
				pages.remove(i);
			}
		}
	}

	public boolean isMessed() {
		for (int i = 0; i < pages.size(); i++) {
			if (getPage(i).isMessed()) {
				return true;
			}
		}
		return false;
	}

	public boolean isRemoved() {
		// A folder with no filled cell counts as removed, even if empty pages remain.
		return getChildCount() == 0;
	}

	/**
	 * The single item left in the folder, which replaces it on its page.
	 */
	public LauncherItem getPendingItem() {
		// null unless exactly one child remains.
		return getChildCount() == 1 ? getItem(0) : null;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	/**
	 * Sets the page the folder opens on; the flags are not kept.
	 */
	public void setFlags(int pageIndex, int flags) {
		// Example: 3 pages and index 7 give 2; with no pages the min gives -1 and the max lifts it
		// to 0.
		this.pageIndex = Math.max(0, Math.min(pageIndex, pages.size() - 1));
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void collapse() {
		expanded = false;
	}

	public void releasePreviews() {
		// Frees every child's icon; drawContents asks the icon factory for them again on the next
		// preview.
		Vector list = new Vector();
		collectInto(list);
		for (int i = 0; i < list.size(); i++) {
			((LauncherItem) list.get(i)).releaseIcon();
		}
	}

	/**
	 * Draws the folder background with the first page's items as a 3x3 preview into a new icon.
	 */
	public void rebuildIcon() {
		GridSpec spec = controller.getLayoutConfig();
		// One cell in size, like the icons of other items.
		Bitmap bitmap = BitmapUtils.createBitmap(spec.cellWidth, spec.cellHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Bitmap background = controller.getRenderState().getFolderBitmap();
		// The background is stretched over the whole cell.
		canvas.drawBitmap(background, null, new Rect(0, 0, spec.cellWidth, spec.cellHeight), null);
		drawContents(canvas, 0, 0, null);
		setIcon(bitmap);
	}

	public void drawContents(Canvas canvas, int x, int y, Paint paint) {
		GridSpec spec = controller.getLayoutConfig();
		BadgeStyle style = controller.getRenderState();
		IconPage page = getPage(0);
		Point offset = new Point();
		Rect dst = new Rect();
		// Only the first page and at most its first nine cells show in the preview; an empty
		// folder draws only the background.
		for (int i = 0; page != null && i < page.getCount() && i < PAGE_SIZE; i++) {
			LauncherItem item = page.getItem(i);
			// Empty cells leave their spot blank rather than shifting the rest, because i keeps
			// the cell position.
			if (item == null) {
				continue;
			}
			// The icon may still be null after loading, in which case that badge is skipped.
			item.loadIcon(controller.getIconFactory());
			if (item.getIcon() != null) {
				measureContents(spec, i, offset);
				dst.left = x + spec.offsetX + offset.x;
				dst.top = y + spec.offsetY + offset.y;
				dst.right = dst.left + spec.badgeWidth;
				dst.bottom = dst.top + spec.badgeHeight;
				// A null paint falls back to the style's shared bitmap paint.
				canvas.drawBitmap(item.getIcon(), null, dst, paint == null ? style.bitmapPaint : paint);
			}
		}
	}

	@Override
	public int getBadgeCount() {
		// Sum of the children's counts, so children showing 3 and 4 give 7; the list is rebuilt on
		// every call.
		int count = 0;
		Vector list = new Vector();
		collectInto(list);
		for (int i = 0; i < list.size(); i++) {
			count += ((LauncherItem) list.get(i)).getBadgeCount();
		}
		return count;
	}

	public void onPageChanged(int pageIndex) {
		// Only page 0 feeds the preview, so changes to other pages keep the icon.
		if (pageIndex == 0) {
			setIcon(null);
		}
	}

	public void onItemAdded(LauncherItem item) {
		setIcon(null);
	}

	public void onItemRemoved(LauncherItem item) {
		// Recomputed here because a removal may leave a single child.
		pendingMove = getChildCount() == 1;
		setIcon(null);
	}
}
