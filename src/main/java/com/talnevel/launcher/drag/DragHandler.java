package com.talnevel.launcher.drag;

import android.graphics.Point;
import android.os.Handler;

import com.talnevel.launcher.DockBar;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.LauncherApi;
import com.talnevel.launcher.R;
import com.talnevel.launcher.WorkspaceController;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Drop state for workspace pages and the dock. stop() tracks the moving icon and arms the hover
 * and page-turn callbacks; start() commits the drop. pendingItem is the item currently hovered
 * for folding.
 */
public class DragHandler extends DropState {
	GridSpec gridProfile;

	LauncherApi launcher;
	private WorkspaceController workspaceController;
	LauncherItem pendingItem;
	private Handler handler;

	private Point dragPosition;

	MovingIconController dragAnimator;

	public DragHandler(LauncherApi launcher, WorkspaceController workspaceController, GridSpec gridProfile, Handler handler) {
		super(launcher.getMovingIconController());

		this.launcher = launcher;
		this.workspaceController = workspaceController;
		this.gridProfile = gridProfile;
		this.handler = handler;

		this.dragAnimator = launcher.getMovingIconController();
		dragPosition = new Point();
	}

	@Override
	protected void onEnter() {
		// Cancels a pending hover target by reversing its enter transition and restoring the
		// moving icon.
		if (pendingItem != null) {
			IconRenderer r = pendingItem.getRenderer();
			if (r instanceof TransitionRenderer) {
				TransitionRenderer trr = (TransitionRenderer) r;
				trr.startExit(false, true, null);
			}
			dragAnimator.restoreIcon();
			pendingItem = null;
		}
	}

	@Override
	protected void onLeave() {
		// Both delayed callbacks must go, or a hover or page turn could still fire after this state
		// has ended.
		handler.removeCallbacks(hoverRunnable);
		handler.removeCallbacks(pageTurnRunnable);
	}

	void scheduleHover(long delay) {
		handler.postDelayed(hoverRunnable, delay);
	}

	private void scheduleHoverShort() {
		handler.postDelayed(hoverRunnable, 200);
	}

	private void schedulePageTurn() {
		handler.postDelayed(pageTurnRunnable, 800);
	}
	
	@Override
	public void start() {
		// Clears any armed hover or page turn before committing, so neither runs mid-drop.
		onLeave();
		if (pendingItem == null) {
			// Add item.
			dragAnimator.fillPosition(dragPosition);
			PagedIconView targetPage;
			// A y not less than getDockTop() targets the dock; anything above it goes to the
			// paged view.
			if (dragPosition.y >= launcher.getDockTop()) {
				targetPage = launcher.getDockBar();
			} else {
				targetPage = launcher.getRestingPage();
				if (targetPage == null) {
					if (launcher.isSpringboardShown()) {
						targetPage = launcher.getPage(launcher.getCurrentPageNumber());
					} else {
						workspaceController.addItem(false, null);
						return;
					}
				}
			}

			PagedIconView page = getPage();
			// When leaving another page, its reserved empty slot is cleared.
			if ((page != null) && (page != targetPage)) {
				page.removeNulls();
			}

			int index;
			// Reuses an empty slot if one exists. A full non-dock page hands the item to the
			// controller; otherwise a slot is appended if the page has room. A full dock retries
			// with the page at getCurrentPageNumber().
			while (true) {
				index = targetPage.getIndexNull();
				if (index >= 0) {
					break;
				} else {
					if ((targetPage != launcher.getDockBar())&&(targetPage.getCount() >= targetPage.getPageLayout().getCellCount())) {
						workspaceController.addItem(true, null);
						return;
					} else {
						if (targetPage.getCount() < targetPage.getPageLayout().getCellCount()) {
							index = targetPage.addItem(null);
							break;
						} else {
							targetPage = launcher.getPage(launcher.getCurrentPageNumber());
						}
					}
				}
			}
			page = targetPage;

			// Dock positions are relative to the dock, so its top is added to get drop
			// coordinates.
			int dy = (page == launcher.getDockBar()) ? page.getTop() : 0;
			page.getPageLayout().fillPosition(index, page.getCount(), dragPosition);
			dragAnimator.finishDrop(dragPosition.x, dragPosition.y + dy,  new EmptyPageDropCallback(this, index, page));
			int pi = launcher.indexOfPage(page);
			// Filling the slot can leave this page over its cell count; the surplus is pushed to
			// later pages.
			pushOverflow(pi);
		} else {
			// With no page under the hovered item, its renderer is told it is removed and the
			// controller takes the item.
			if (getPage() == null) {
				if (pendingItem.getRenderer() != null) {
					pendingItem.getRenderer().onRemoved();
				}
				workspaceController.addItem(false, null);
				return;
			} else if (pendingItem instanceof FolderItem) {
				FolderItem fi = (FolderItem) pendingItem;
				if ((fi.getRenderer() != null) && (fi.getRenderer() instanceof TransitionRenderer)) {
					TransitionRenderer trr = (TransitionRenderer) fi.getRenderer();
					PagedIconView page = getPage();
					int index = getPage().indexOfItem(pendingItem);
					if (index >= 0) {
						// Moving the empty slot to the end shifts the folder's position, so its
						// index is looked up again.
						int reservePos = getPage().getIndexNull();
						if (reservePos >= 0) {
							getPage().moveIcon(reservePos, getPage().getCount() - 1);
							index = getPage().indexOfItem(pendingItem);
						}

						page.getPageLayout().fillPosition(index, getPage().getCount(), dragPosition);
						if (page == launcher.getDockBar()) {
							dragPosition.y += launcher.getDockBar().getTop();
						}
						Point fp = new Point();
						FolderItem.measureContents(gridProfile, fi.getPage(0).getCount(), fp);
						trr.startExit(false, true, null);
						// Aims at the next free spot inside the folder preview, measured from the
						// folder's current item count.
						dragAnimator.returnTo(dragPosition.x + gridProfile.offsetX + fp.x, dragPosition.y + gridProfile.offsetY + fp.y, new FolderDropCallback(this, fi));
					}
				}
			} else {
				PagedIconView page = getPage();
				int index = getCellIndex();
				// Wraps the existing renderer so the hovered icon can animate out while a new
				// folder is built around it.
				TransitionRenderer trr = new TransitionRenderer(pendingItem.getRenderer());
				pendingItem.setRenderer(trr);
				trr.startExit(true, false, null);

				FolderItem fi = createFolder(pendingItem);

				// Move the reserved empty slot to the end of the page.
				int reservePos = getPage().getIndexNull();
				if (reservePos >= 0) {
					getPage().moveIcon(reservePos, getPage().getCount() - 1);
					index = getPage().indexOfItem(pendingItem);
				}
				page.getPageLayout().fillPosition(index, getPage().getCount(), dragPosition);
				Point fp = new Point();
				// The preview is measured for one item, since the new folder so far holds only the
				// hovered item.
				FolderItem.measureContents(gridProfile, 1, fp);
				dragAnimator.returnTo(dragPosition.x + gridProfile.offsetX + fp.x, dragPosition.y + gridProfile.offsetY + fp.y, new PageDropCallback(this, page, index, fi));
			}
			pendingItem = null;
		}
	}

	/**
	 * Builds a folder with the default name string, with item at index 0 and a folder icon
	 * renderer.
	 */
	FolderItem createFolder(LauncherItem item) {
		FolderItem fi = workspaceController.getItemCache().createFolder(workspaceController, launcher.getHostActivity().getString(R.string.folder));
		fi.insertItem(0, item);
		fi.setRenderer(RendererFactory.create(gridProfile));
		fi.refresh();
		return fi;
	}
	
	/**
	 * Runs as the drag moves. It picks the target by y, tidies the empty slot of the area being
	 * left, then updates the hover slot.
	 */
	@Override
	public void stop() {	
		getController().fillPosition(dragPosition);
		PagedIconView targetPage;
		if (dragPosition.y < launcher.getDockTop()) {
			DockBar dock = launcher.getDockBar();
			// When leaving the dock, its empty slot is moved to the end and removed.
			if (getPage() == dock) {
				int di = dock.getIndexNull();
				if (di >= 0) {
					int dc = dock.getCount();
					dock.reorderIcons(di, dc - 1, dc - 1, dc);
					dock.removeNulls();
				}
			}

			// No page target while a folder is open or the springboard is not shown.
			if (launcher.isFolderOpen()||!launcher.isSpringboardShown()) {
				return;
			}
			targetPage = launcher.getPage(launcher.getCurrentPageNumber());
		} else {
			if ((getPage() != null) && (getPage() != launcher.getDockBar())) {
				int pi = getPage().getIndexNull();
				if (pi >= 0) {
					getPage().moveIcon(pi, getPage().getCount() - 1);
					getPage().removeNulls();
				}
			}

			targetPage = launcher.getDockBar();
		}
		
		dragAnimator.fillPosition(dragPosition);
		// getPositionIndex packs a cell and its zone into one value; a negative value means no cell
		// is under the icon.
		int position = targetPage.getPageLayout().getPositionIndex(dragPosition.x, dragPosition.y);
		if (position >= 0) {
			int cell = PageLayout.unpackSlot(position);
			int zone = PageLayout.unpackZone(position);
			if ((cell < targetPage.getCount())&&(targetPage.getItem(cell) != null)) {
				// The short hover timer is armed only when updateIfChanged reports true.
				if (updateIfChanged(1, targetPage, cell, zone)) {
					scheduleHoverShort();
				}
				return;
			}
		}	
		
		// With no occupied cell under the icon, a page turn is tried first; otherwise the slot is
		// cleared with -1.
		if (!checkPageTurn()) {
			updateIfChanged(-1, targetPage, -1, -1);
		}
	}
	
	/**
	 * Returns true when the icon crosses the left or right page edge and the height test holds,
	 * setting slot kind 2 with 1 for right and 0 for left. It never applies on the dock.
	 */
	final boolean checkPageTurn() {
		if (getPage() != launcher.getDockBar()) {
			int width = launcher.getPageWidth();
			int left = dragAnimator.getCellLeft();
			int right = left + gridProfile.cellWidth;
			boolean leftDrag = left < 0;
			if (leftDrag||(right > width)) {
				int scrollX = launcher.getPagesScrollX();
				if ((leftDrag && (scrollX > width))||((right > width) && (scrollX < width * launcher.countPages()))) {
					if (updateIfChanged(2, getPage(), !leftDrag ? 1 : 0, -1)) {
						schedulePageTurn();
					}
					return true;
				}
			}
		}

		return false;
	}

	private final Runnable hoverRunnable = new HoverRunnable(this);
	private final Runnable pageTurnRunnable = new PageTurnRunnable(this);
	
	/**
	 * Animation restarts and views refresh only when the current page holds items.
	 */
	final void finishDrag() {
		if (launcher.getPage(launcher.countPages()).getCount() > 0) {
			launcher.addPage().startAnimating();
			launcher.refreshViews();
		}
	}

	/**
	 * Cascades overflow from page pi up to countPages(). Each page over its cell count moves
	 * its last item to index 0 of the next page, stopping at the first page within capacity. A pi
	 * below 1 or at or past the last page does nothing.
	 */
	private void pushOverflow(int pi) {
		int last = launcher.countPages();
		if ((pi < 1)||(pi >= last)) {
			return;
		}

		LauncherItem item = null;
		for (int i = pi; i <= last; i++) {
			PagedIconView pagedView = launcher.getPage(i);
			if (item != null) {
				pagedView.insertItem(0, item);
			}
			PageLayout layout = pagedView.getPageLayout();
			if (pagedView.getCount() > layout.getCellCount()) {
				item = pagedView.removeItem(pagedView.getCount() - 1);
			} else {
				return;
			}
		}
	}

	/**
	 * Zone 0 shifts src down when drop is below it; zone 2 shifts it up when drop is above it.
	 * For example, (5, 0, 2) gives 4 and (5, 2, 7) gives 6. Other zones return src.
	 */
	static int adjustIndex(int src, int zone, int drop) {
		switch (zone) {
			case 0:
				if (drop < src) {
					src--;
				}
				break;
			case 2:
				if (drop > src) {
					src++;
				}
				break;
		}
		return src;
	}
}
