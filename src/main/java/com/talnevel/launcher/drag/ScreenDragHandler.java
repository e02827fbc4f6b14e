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
 * reorder, snap-back and page-turn callbacks; start() commits the drop.
 */
public class ScreenDragHandler extends DropState {
	LauncherApi workspace;

	private WorkspaceController dragController;
    private GridSpec gridProfile;
    private Handler handler;

    private Point position;
    private boolean inScrollZone = false;

    public ScreenDragHandler(LauncherApi workspace, WorkspaceController dragController, GridSpec gridProfile, Handler handler) {
        super(workspace.getMovingIconController());

        this.workspace = workspace;
        this.dragController = dragController;
        this.gridProfile = gridProfile;
        this.handler = handler;

        position = new Point();
    }

    @Override
    protected void onEnter() {

    }

    @Override
    protected void onLeave() {
        // All three delayed actions are cancelled so none fires after the state ends or a drop
        // begins.
        handler.removeCallbacks(reorderRunnable);
        handler.removeCallbacks(snapBackRunnable);
        handler.removeCallbacks(pageTurnRunnable);
    }

    public void clearScrollZone() {
        inScrollZone = false;
    }

    @Override
    public void start() {
        onLeave();

        MovingIconController controller = getController();
        PageController pageController = workspace.getFolderController();
        PagedIconView page = pageController.getScrollingPage();
        // With no scrolling page, the drop goes to the current page only while the controller
        // animates; otherwise the controller takes the item.
        if (page == null) {
            if (!pageController.isAnimating()) {
                dragController.addItem(false, (Runnable) null);
                return;
            } else {
                page = pageController.getPageView(pageController.getCurrentPageIndex());
            }
        }

        PagedIconView prev = getPage();
        if ((prev != null) && (prev != page)) {
            prev.removeNulls();
        }

        // Reuses an empty slot or appends one if there is room. If the layout reports full, a slot
        // is inserted before the last item and pushOverflow carries that item on. Otherwise the
        // item is given up.
        int index = page.getIndexNull();
        if (index < 0) {
            PageLayout layout = page.getPageLayout();
            if (page.getCount() < layout.getCellCount()) {
                index = page.addItem(null);
            } else if (layout.isFull()) {
                index = page.getCount() - 1;
                page.insertItem(index, null);
            } else {
                dragController.addItem(true, (Runnable) null);
                return;
            }
        }

        // Page positions are relative to the icon area, so the icon offsets and top inset are
        // added.
        int dx = gridProfile.iconLeft;
        int dy = dragController.getTopInset() + gridProfile.iconTop;
        page.getPageLayout().fillPosition(index, page.getCount(), position);

        controller.finishDrop(dx + position.x, dy + position.y, new PageInsertListener(this, index, page));
        int pi = pageController.indexOfPage(page);
        pushOverflow(pi);
    }

    @Override
    public void stop() {
        getController().fillPosition(position);
        // Converts to coordinates below the top inset.
        position.y -= dragController.getTopInset();
        // The band runs from iconTop up to, but not including, iconTop + folderIconHeight;
        // entering it sets inScrollZone.
        if ((position.y >= gridProfile.iconTop)&&(position.y < gridProfile.iconTop + gridProfile.folderIconHeight)) {
            inScrollZone = true;
            PageController pageView = workspace.getFolderController();
            // Hit testing happens only while the controller animates and is not attached.
            if (!pageView.isAttached() && pageView.isAnimating()) {
                PagedIconView page = pageView.getCurrentPage();
                // Layout coordinates are taken relative to the icon origin.
                int pos = page.getPageLayout().getPositionIndex(position.x - gridProfile.iconLeft, position.y - gridProfile.iconTop);
                if (pos >= 0) {
                    int x = PageLayout.unpackSlot(pos);
                    int pi = PageLayout.unpackPage(pos);
                    if ((x < page.getCount())&&(page.getItem(x) != null)) {
                        if (updateIfChanged(1, page, x, pi)) {
                            scheduleReorder();
                        }
                        return;
                    }
                }

                // With neither a hovered item nor an edge hit, callbacks are cleared and the slot
                // is reset.
                if (!checkPageTurn()) {
                    onEnter();
                    onLeave();
                    reset();
                }
            }
        } else if (inScrollZone) {
            // Leaving the band after having been in it arms a page turn with slot kind 3.
            if (updateIfChanged(3, null, -1, -1)) {
                schedulePageTurn();
            }
        }
    }

    private final Runnable reorderRunnable = new ReorderRunnable(this);
    private final Runnable snapBackRunnable = new SnapBackRunnable(this);
    private final Runnable pageTurnRunnable = new PageTurnRunnable(this);
    private void schedulePageTurn() {
        handler.postDelayed(pageTurnRunnable, 200L);
    }

    /**
     * Margin is insetX / 2 + iconLeft; for example, 16 and 10 give 18. A turn is armed only when a
     * page exists in that direction.
     */
    final boolean checkPageTurn() {
        PageController controller = workspace.getFolderController();
        int margin = gridProfile.insetX / 2 + gridProfile.iconLeft;

        int left = getController().getIconCenterX();
        int right = left + gridProfile.cellWidth;

        boolean leftDrag = left < margin;
        if (leftDrag||(right > gridProfile.containerWidth - margin)) {
            int index = controller.getCurrentPageIndex();
            if ((leftDrag && (index > 0))||(!leftDrag && (index < controller.getPageCount() - 1))) {
                if (updateIfChanged(2, null, !leftDrag ? 1 : 0, -1)) {
                    scheduleSnapBack();
                }

                return true;
            }
        }

        return false;
    }

    private void scheduleReorder() {
        handler.postDelayed(reorderRunnable, 200L);
    }

    private void scheduleSnapBack() {
        handler.postDelayed(snapBackRunnable, 800L);
    }

    /**
     * Creates a new page only when the last page already holds items.
     */
    final void addEmptyPageIfNeeded() {
        PageController pageView = workspace.getFolderController();
        PagedIconView page2 = pageView.getPageView(pageView.getPageCount() - 1);
        if (page2.getCount() > 0) {
            PagedIconView page = (PagedIconView) pageView.createDefaultPage();
            page.startAnimating();
        }
    }

    /**
     * Same cascade as in DragHandler, but it runs from pi through the last page and accepts pi 0.
     */
    private void pushOverflow(int pi) {
        PageController pageView = workspace.getFolderController();
        int last = pageView.getPageCount();
        if ((pi < 0)||(pi >= last)) {
            return;
        }

        LauncherItem item = null;
        for (int i = pi; i < last; i++) {
            PagedIconView pagedView = pageView.getPageView(i);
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
     * Same index arithmetic as DragHandler.adjustIndex.
     */
    static int adjustIndex(int src, int handler, int drop) {
        switch (handler) {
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
