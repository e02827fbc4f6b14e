/*
 * Runs the delayed hover step for a DragHandler, reading the owner's page, zone and cell index and
 * writing its pendingItem. For reordering, it finds or makes an empty slot, asks the page to move
 * it toward the hovered cell, then calls owner.stop() so the hover is checked again against the
 * new order. For folding, pendingItem tells the two runs apart: null means the first run, which
 * marks an item and re-posts itself after 1000 ms.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.DragSource;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Delayed action for DragHandler. Zones 0 and 2 shift icons to open a gap. Zone 1 first starts the
 * hovered item's enter transition, then on a second run creates or opens a folder.
 */
class HoverRunnable implements Runnable {
	final DragHandler owner;

	HoverRunnable(DragHandler owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.getPage() != null) {
			switch (owner.getZone()) {
				case 0:
				case 2: {
					int pos = owner.getPage().getIndexNull();
					int count, previousCount;
					// With no gap, one is appended only when the layout reports full or the page
					// still has a free cell; otherwise the switch ends with nothing changed.
					if (pos < 0) {
						PageLayout layout = owner.getPage().getPageLayout();
						if (layout.isFull() || (owner.getPage().getCount() < layout.getCellCount())) {
							previousCount = owner.getPage().getCount();
							owner.getPage().addItem(null);
							count = owner.getPage().getCount();
							pos = count - 1;
						} else {
							break;
						}
					} else {
						count = owner.getPage().getCount();
						previousCount = count;
					}
					// For example, hovering cell 5 in zone 0 with the gap at 2 gives target 4.
					int target = DragHandler.adjustIndex(owner.getCellIndex(), owner.getZone(), pos);
					// A reorder is needed when the target holds an item or a slot was just
					// appended; an empty target with an existing gap needs no move.
					if ((owner.getPage().getItem(target) != null)||(count != previousCount)) {
						owner.getPage().reorderIcons(pos, target, count, previousCount);
						// stop() re-reads the icon position and may arm a new hover.
						owner.stop();
					} else {
						if (target >= owner.getPage().getCount()) {
							// Move the empty slot to the end.
							owner.getPage().moveIcon(pos, owner.getPage().getCount() - 1);
						}
						// With no reorder, the edge test still runs so a page turn can be armed.
						owner.checkPageTurn();
					}
					break;
				} case 1: {
					PagedIconView page = owner.getPage();
					boolean pageIsDock = page == owner.launcher.getDockBar();

					// A dragged folder never folds into another item; only non-folder icons go
					// further.
					if (!(owner.dragAnimator.getApp() instanceof FolderItem)) {
						if (owner.pendingItem == null) {
							LauncherItem item = page.getItem(owner.getCellIndex());
							if (item != null) {
								// On the dock, only unlocked folders qualify; on a page, any
								// non-folder item or any unlocked folder does.
								if ((pageIsDock && (item instanceof FolderItem)&&!item.isLocked()) || (!pageIsDock &&
									(!(item instanceof FolderItem)||!item.isLocked()))) {
									// First run: the dragged icon is parked, the hovered item gets
									// an enter transition, and it becomes pendingItem.
									owner.dragAnimator.park();
									TransitionRenderer renderer = new TransitionRenderer(item.getRenderer());
									renderer.startEnter(null);
									item.setRenderer(renderer);
									owner.pendingItem = item;
									owner.scheduleHover(1000);
								}
							}
						} else {
							int iconX, iconY;
							// Second run: the dragged icon is restored before any folder opens.
							owner.dragAnimator.restoreIcon();

							if (owner.pendingItem instanceof FolderItem) {
								IconRenderer r = owner.pendingItem.getRenderer();
								if (r != null) {
									r.onRemoved();
								}

								// The drop source is 12 dp in pixels plus one cell size; for
								// example, if dpToPx(12) is 24 and cellWidth is 100, iconX is 124.
								int size = owner.gridProfile.dpToPx(12);
								iconX = size + owner.gridProfile.cellWidth;
								iconY = size + owner.gridProfile.cellHeight;
								DragSource ds = new DragSource(iconX, iconY);
								owner.launcher.openFolderForDrop((FolderItem) owner.pendingItem, ds, null);
							} else if (!pageIsDock) {
								// The new folder holds the pending item and replaces it in the
								// hovered cell; the item's transition renderer is cancelled and
								// cleared, and ds.item carries the item into the open call.
								FolderItem fi = owner.createFolder(owner.pendingItem);
								if (owner.pendingItem.getRenderer() != null) {
									owner.pendingItem.getRenderer().onCancel();
									owner.pendingItem.setRenderer(null);
								}
								page.setItem(owner.getCellIndex(), fi);
								int size = owner.gridProfile.dpToPx(12);
								iconX = size + owner.gridProfile.cellWidth;
								iconY = size + owner.gridProfile.cellHeight;
								DragSource ds = new DragSource(iconX, iconY);
								ds.item = owner.pendingItem;
								owner.launcher.openFolderForDrop(fi, ds, null);
							}
						}
					}
					break;
				}
			}
		}
	}
}
