/*
 * Handles drops onto pages run by the launcher's folder controller, a PageController. stop()
 * converts the icon position to coordinates inside the icon band, records cell or edge hovers
 * through updateIfChanged, and posts one of three delayed runnables on the shared Handler. start()
 * cancels them, picks a page, reserves a slot, animates the icon there and cascades overflow to
 * later pages. inScrollZone remembers that the icon has been in the band so leaving it can arm the
 * folder close.
 */
package com.talnevel.launcher.drag;

import android.graphics.Point;
import android.os.Handler;

import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.LauncherApi;
import com.talnevel.launcher.PageController;
import com.talnevel.launcher.WorkspaceController;
import com.talnevel.launcher.model.LauncherItem;
import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Drop state for pages under PageController. stop() tracks the icon inside the icon band and arms
 * reorder, page-turn and folder-close callbacks; start() commits the drop.
 */
public class ScreenDragHandler extends DropState {
	LauncherApi launcher;

	private WorkspaceController workspaceController;
    private GridSpec gridProfile;
    private Handler handler;

    /**
     * A reused scratch point; stop() and start() both overwrite it, so it carries nothing between
     * calls.
     */
    private Point position;
    /**
     * Only clearScrollZone() resets this, so once set, each stop() outside the band calls
     * updateIfChanged(3, ...).
     */
    private boolean inScrollZone = false;

    public ScreenDragHandler(LauncherApi launcher, WorkspaceController workspaceController, GridSpec gridProfile, Handler handler) {
        super(launcher.getMovingIconController());

        this.launcher = launcher;
        this.workspaceController = workspaceController;
        this.gridProfile = gridProfile;
        this.handler = handler;

        position = new Point();
    }

    @Override
    protected void onEnter() {

    }

    @Override
    protected void onLeave() {
        // All three runnables are cancelled so none fires after the state ends or during a drop.
        handler.removeCallbacks(reorderRunnable);
        handler.removeCallbacks(pageTurnRunnable);
        handler.removeCallbacks(folderCloseRunnable);
    }

    public void clearScrollZone() {
        inScrollZone = false;
    }

    @Override
    public void start() {
        onLeave();

        MovingIconController controller = getController();
        PageController pageController = launcher.getFolderController();
        PagedIconView page = pageController.getScrollingPage();
        // With no scrolling page, an idle controller hands the item to workspaceController; while
        // it is animating, the page at the current index is used.
        if (page == null) {
            if (!pageController.isAnimating()) {
                workspaceController.addItem(false, null);
                return;
            } else {
                page = pageController.getPageView(pageController.getCurrentPageIndex());
            }
        }

        PagedIconView prev = getPage();
        // The page hovered before loses its gaps when the drop lands elsewhere.
        if ((prev != null) && (prev != page)) {
            prev.removeNulls();
        }

        // Slot choice: reuse a gap, append below cell count, or insert a gap before the last item
        // when the layout reports full. For example, cellCount 20 with count 20 inserts null at
        // 19, making count 21, and pushOverflow moves the last item on.
        int index = page.getIndexNull();
        if (index < 0) {
            PageLayout layout = page.getPageLayout();
            if (page.getCount() < layout.getCellCount()) {
                index = page.addItem(null);
            } else if (layout.isFull()) {
                index = page.getCount() - 1;
                page.insertItem(index, null);
            } else {
                workspaceController.addItem(true, null);
                return;
            }
        }

        // Layout positions are relative to the icon band, so its left offset, the top inset and
        // the band's top are added.
        int dx = gridProfile.iconLeft;
        int dy = workspaceController.getTopInset() + gridProfile.iconTop;
        page.getPageLayout().fillPosition(index, page.getCount(), position);

        controller.finishDrop(dx + position.x, dy + position.y, new PageInsertListener(this, index, page));
        int pi = pageController.indexOfPage(page);
        // Overflow moves right away, before the listener fills the slot.
        pushOverflow(pi);
    }

    @Override
    public void stop() {
        getController().fillPosition(position);
        // This makes y relative to the same origin as gridProfile.iconTop.
        position.y -= workspaceController.getTopInset();
        // The band runs from iconTop inclusive to iconTop + folderIconHeight exclusive; iconTop 40
        // with height 300 accepts y 40 through 339.
        if ((position.y >= gridProfile.iconTop)&&(position.y < gridProfile.iconTop + gridProfile.folderIconHeight)) {
            inScrollZone = true;
            PageController pageController = launcher.getFolderController();
            // Hovers are tracked only while the controller is animating and not attached.
            if (!pageController.isAttached() && pageController.isAnimating()) {
                PagedIconView page = pageController.getCurrentPage();
                // The cell lookup takes coordinates relative to the band's top-left corner.
                int pos = page.getPageLayout().getPositionIndex(position.x - gridProfile.iconLeft, position.y - gridProfile.iconTop);
                if (pos >= 0) {
                    int cell = PageLayout.unpackSlot(pos);
                    int zone = PageLayout.unpackZone(pos);
                    if ((cell < page.getCount())&&(page.getItem(cell) != null)) {
                        if (updateIfChanged(1, page, cell, zone)) {
                            scheduleReorder();
                        }
                        return;
                    }
                }

                // With neither an occupied cell nor an edge, onLeave cancels any armed callback
                // before reset() runs.
                if (!checkPageTurn()) {
                    onEnter();
                    onLeave();
                    reset();
                }
            }
        } else if (inScrollZone) {
            // Leaving the band after having been in it arms the folder close with slot kind 3.
            if (updateIfChanged(3, null, -1, -1)) {
                scheduleFolderClose();
            }
        }
    }

    private final Runnable reorderRunnable = new ReorderRunnable(this);
    private final Runnable pageTurnRunnable = new FolderPageTurnRunnable(this);
    private final Runnable folderCloseRunnable = new FolderCloseRunnable(this);
    private void scheduleFolderClose() {
        handler.postDelayed(folderCloseRunnable, 200L);
    }

    final boolean checkPageTurn() {
        PageController controller = launcher.getFolderController();
        // For example, insetX 40 and iconLeft 10 give a margin of 30, so a cell left below 30, or
        // a right edge past containerWidth - 30, counts as an edge hit.
        int margin = gridProfile.insetX / 2 + gridProfile.iconLeft;

        int left = getController().getCellLeft();
        int right = left + gridProfile.cellWidth;

        boolean leftDrag = left < margin;
        if (leftDrag||(right > gridProfile.containerWidth - margin)) {
            int index = controller.getCurrentPageIndex();
            // A left edge turns only if a previous page exists, a right edge only if a next one
            // does; the cell slot records 1 for right and 0 for left.
            if ((leftDrag && (index > 0))||(!leftDrag && (index < controller.getPageCount() - 1))) {
                if (updateIfChanged(2, null, !leftDrag ? 1 : 0, -1)) {
                    schedulePageTurn();
                }

                // Returns true at a turnable edge even when the hover was already armed, so stop()
                // does not reset it.
                return true;
            }
        }

        return false;
    }

    private void scheduleReorder() {
        handler.postDelayed(reorderRunnable, 200L);
    }

    private void schedulePageTurn() {
        handler.postDelayed(pageTurnRunnable, 800L);
    }

    /**
     * Creates a default page and starts its animation when the last page holds any entry.
     */
    final void addEmptyPageIfNeeded() {
        PageController pageController = launcher.getFolderController();
        PagedIconView lastPage = pageController.getPageView(pageController.getPageCount() - 1);
        if (lastPage.getCount() > 0) {
            PagedIconView page = (PagedIconView) pageController.createDefaultPage();
            page.startAnimating();
        }
    }

    /**
     * Pages are indexed from 0 here. Each page over its cell count passes its last item to index 0
     * of the next page, stopping at the first page within capacity. For example, three 20-cell
     * pages with counts 21, 20 and 5 end at 20, 20 and 6.
     */
    private void pushOverflow(int pi) {
        PageController pageController = launcher.getFolderController();
        int last = pageController.getPageCount();
        if ((pi < 0)||(pi >= last)) {
            return;
        }

        LauncherItem item = null;
        for (int i = pi; i < last; i++) {
            PagedIconView pagedView = pageController.getPageView(i);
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
     * Zone 0 moves src down one when drop is before it, and zone 2 moves it up one when drop is
     * after it; (3, 2, 8) gives 4, while (3, 0, 8) stays 3.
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
