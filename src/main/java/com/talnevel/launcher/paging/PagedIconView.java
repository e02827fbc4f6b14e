/*
 * A page of icons that implements IconPage by delegating to an inner iconList and adding redraws
 * and container notifications on each change. Drawing is handed to the current ViewState, and
 * setState runs the old state's onExit before the new state's onEnter. On touch down a hit test
 * either selects an icon and posts the long-press runnable or reports a close-button hit. A
 * release with a selection reports a click. Icon images come from an IconLoadTask that onRedraw
 * starts; the draw paths and list replacements wait on it through loadTask. bindPresenter supplies
 * the list, presenter, factory and painter that most methods use.
 */
package com.talnevel.launcher.paging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.TranslateAnimation;

import com.talnevel.launcher.Application;
import com.talnevel.launcher.DefaultIconPage;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconFactory;
import com.talnevel.launcher.IconPage;
import com.talnevel.launcher.IconPainter;
import com.talnevel.launcher.PageContainer;
import com.talnevel.launcher.WorkspaceController;
import com.talnevel.launcher.drag.DragState;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import iandroid.util.TaskExecutor;

import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class PagedIconView extends AbstractPageView implements IconPage {
    /**
     * Shared output point for fillPosition, written by selection, invalidation, LongPressRunnable
     * and animateIconMove; its value holds only until the next such call.
     */
    Point scratchPoint = new Point();
    IconPage iconList;
    /**
     * The running background load, or null; onRedraw starts one only while this is null, and
     * detachFromView clears it.
     */
    IconLoadTask loadTask;
    IconEventListener eventListener;
    /**
     * Coordinates of the last accepted ACTION_DOWN, passed on when a drag starts.
     */
    float touchX,touchY;

    private DragState jigglingContext;
    private WorkspaceController presenter;
    private IconFactory iconFactory;
    private PageLayout pageLayout;
    private IconPainter iconDrawer;
    private PageContainer iconContainer;
    private ViewState state;
    private int pageId = -1;
    /**
     * selectedIndex is -1 when nothing is selected; opacity runs from 0 to 255 and starts fully
     * opaque.
     */
    private int selectedIndex, opacity;
    private Runnable longPressRunnable;

    public WorkspaceController getPresenter() {
        return this.presenter;
    }

    public PagedIconView(Context context) {
        super(context);
        selectedIndex = -1;
        opacity = 0xFF;
        longPressRunnable = new LongPressRunnable(this);
        // Each constructor starts in IdleState, whose onEnter sets a hardware layer on Honeycomb.
        resetState();
    }

    public PagedIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedIndex = -1;
        opacity = 0xFF;
        longPressRunnable = new LongPressRunnable(this);
        resetState();
    }

    public PagedIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        selectedIndex = -1;
        opacity = 0xFF;
        longPressRunnable = new LongPressRunnable(this);
        resetState();
    }

    private void resetState() {
        setState(new IdleState(this));
    }

    @SuppressLint("NewApi")
    public void bindPresenter(DragState jigglingContext, WorkspaceController presenter, IconPainter iconDrawer, IconPage pageData) {
        super.initialize(presenter.getLayoutConfig(), presenter.getRenderState());
        this.jigglingContext = jigglingContext;
        this.presenter = presenter;
        this.iconFactory = presenter.getIconFactory();
        this.iconDrawer = iconDrawer;
        // A null page gets a fresh DefaultIconPage, so iconList is never null after binding.
        this.iconList = pageData == null ? new DefaultIconPage() : pageData;
    }

    @Override
    public void updateIcons() {
        updateIcons(true);
    }

	/**
	 * releaseIcons also releases each item's icon, while false only stops animations. Any pending load is
	 * cancelled and awaited first, so it cannot keep loading items being dropped.
	 */
	public void updateIcons(boolean releaseIcons) {
        finishIconLoading(true);
        Iterator<LauncherItem> iterator = iconList.iterator();
        while (iterator.hasNext()) {
			LauncherItem item = iterator.next();
			if (item != null) {
				item.stopAnimation();
				if (releaseIcons) {
					item.releaseIcon();
				}
			}
		}
        iconList.clear();
	}
	
    @SuppressLint("NewApi")
    public void setOpacity(int opacity) {
        // Only a real change does work: before Honeycomb it just redraws, and later it sets view
        // alpha, for example 128 gives about 0.502.
        if (opacity != this.opacity) {
            this.opacity = opacity;
            if (!Application.isHoneycomb) {
                invalidate();
            } else {
                float alpha = opacity / 255.0f;
                setAlpha(alpha);
            }
        }
    }

    public int getOpacity() {
        return opacity;
    }

    @Override
    public int getCount() {
        return iconList.getCount();
    }

    public void setIcons(LauncherItem[] items) {
        // Cancels and waits for the current load before the list is cleared; that task works from
        // its own copy of the old items.
        awaitIconLoading(true);
        iconList.clear();
        for (LauncherItem item: items) {
            if (item != null) {
                // Folders marked removed are discarded through the folder controller and not
                // added; null entries are skipped, so the new list has no gaps.
                if ((item instanceof FolderItem) && ((FolderItem) item).isRemoved()) {
                    getPresenter().getFolderController().discard((FolderItem) item);
                } else {
                    iconList.addItem(item);
                }
            }
        }
        invalidate();
    }

    public void awaitIconLoading(boolean cancel) {
        finishIconLoading(cancel);
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {
        getState().draw(canvas, selectedIndex);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public LauncherItem getSelectedApp() {
        return (selectedIndex < 0) ? null : iconList.getItem(selectedIndex);
    }

    @Override
    public LauncherItem getItem(int index) {
        return iconList.getItem(index);
    }


    @Override
    public void release() {
        iconList.release();
    }

    public void invalidateCell(int index) {
        PageLayout layout = getPageLayout();
        // Indices past the page's cell count have no cell on screen, so nothing is invalidated for
        // them.
        if (index < layout.getCellCount()) {
            layout.fillPosition(index, iconList.getCount(), scratchPoint);
            invalidate(getLayoutCalculator().getBoundsAt(scratchPoint.x, scratchPoint.y));
        }
    }

    public int getTranslateTop() {
        return 0;
    }

    // Returns the touched item index, -2 when the touch selected an icon, or -1 for nothing.
    private int hitTestIndex(int x, int y) {
        boolean animating = getState().getType() == ViewState.ANIMATING;
        // Mode 1 is passed while animating and 0 otherwise; a negative result means the point hit
        // no cell.
        int packed = getPageLayout().getHitIndex(x, y, animating ? 1 : 0);
        if (packed < 0) {
            return -1;
        }
        // The lower 16 bits hold the item index, and a non-zero upper part makes this a
        // close-button hit that is reported by index.
        int i = PageLayout.unpackIndex(packed);
        if (i < 0 || i >= iconList.getCount()) {
            return -1;
        }
        LauncherItem item = iconList.getItem(i);
        // Empty or disabled cells count as no hit.
        if (item == null || item.disabled) {
            return -1;
        } else if (PageLayout.unpackOffset(packed) != 0) {
            return i;
        } else {
            selectIcon(i);
            return -2;
        }
    }

    public void selectIcon(int index) {
        selectedIndex = index;
        PageLayout layout = getPageLayout();
        layout.fillPosition(index, iconList.getCount(), scratchPoint);
        invalidate(getLayoutCalculator().getBoundsAt(scratchPoint.x, scratchPoint.y));
    }

    public void clearSelection() {
        if (selectedIndex >= 0) {
            PageLayout layout = getPageLayout();
            // The position is computed before the index is reset, so the old cell is the one
            // redrawn.
            layout.fillPosition(selectedIndex, iconList.getCount(), scratchPoint);
            selectedIndex = -1;
            invalidate(getLayoutCalculator().getBoundsAt(scratchPoint.x, scratchPoint.y));
        }
        // A pending long-press is removed even when nothing was selected.
        removeCallbacks(longPressRunnable);
    }

    public void startAnimating() {
        // Ignored unless the view is idle, so a second call never builds a new AnimatingState.
        if (getState().getType() == ViewState.IDLE) {
            setState(new AnimatingState(this));
        }
    }

    @SuppressLint("NewApi")
    public void stopAnimating(boolean immediate) {
        if (getState().getType() == ViewState.ANIMATING) {
            // An immediate stop, or a page outside the bounds, goes straight to IdleState;
            // otherwise JigglingState is used.
            if (immediate || !isInPageBounds(0, false)) {
                setState(new IdleState(this));
            } else {
                setState(new JigglingState(this));
            }
        }
    }

    /**
     * Blocks the calling thread until the task finishes. cancel makes the background loop stop
     * before its next item. The draw paths call this too, so a draw waits for an in-flight load.
     * Failures from get are swallowed. Detaching clears loadTask so onRedraw can start a new load.
     */
    private void finishIconLoading(boolean cancel) {
        // The field is read once into a local, so the same task is awaited and detached even if
        // loadTask changes meanwhile.
        IconLoadTask task = loadTask;
        if (task != null) {
            if (cancel) {
                task.cancelled = true;
            }
            try {
                task.get();
            } catch (Throwable th) {
                
            }
            task.detachFromView();
        }
    }

    @Override
    public boolean isMessed() {
        return iconList.isMessed();
    }

    @Override
    public void setMessed(boolean messed) {
        iconList.setMessed(messed);
    }

    public IconPage getIconList() {
        // Returns the view itself rather than iconList, so changes made by the states pass through
        // these overrides and trigger redraws.
        return this;
    }

    @Override
    public int indexOfItem(LauncherItem item) {
        return iconList.indexOfItem(item);
    }

    public int getIndexNull() {
        return iconList.indexOfItem(null);
    }

    @Override
    public int addItem(LauncherItem item) {
        // The inner list picks the index; only that cell is redrawn before the container is told.
        int index = iconList.addItem(item);
        invalidateCell(index);
        updateIconContainer();
        return index;
    }

    @Override
    public boolean setItem(int index, LauncherItem item) {
        // Redraw and container notice happen only when the inner list reports the set succeeded.
        boolean set = iconList.setItem(index, item);
        if (set) {
            invalidateCell(index);
            updateIconContainer();
        }
        return set;
    }

    @Override
    public void insertItem(int index, LauncherItem item) {
        iconList.insertItem(index, item);
        invalidate();
        updateIconContainer();
    }

    @Override
    public LauncherItem removeItem(int index) {
        LauncherItem item = iconList.removeItem(index);
        if (item != null) {
            // Removing an index inside the page shifts the icons after it, so the whole view is
            // redrawn.
            if (index < getPageLayout().getCellCount()) {
                invalidate();
            }
            updateIconContainer();
        }
        return item;
    }

    /**
     * Positions toIndex with targetCount and fromIndex with sourceCount. If both land on
     * the same point nothing happens, not even the move. Only targets below GridSpec.cellsPerPage
     * get the 200 ms slide, delayed by startOffset. Fill before/after holds the icon at its start
     * during the delay and at its end afterwards. The from slot is left for the caller to
     * overwrite.
     */
    private void animateIconMove(int fromIndex, int toIndex, int sourceCount, int targetCount, long startOffset) {
        PageLayout layout = getPageLayout();
        Point toPoint = scratchPoint;
        // Two separate points are needed because both positions are compared; the from point lives
        // in the presenter's render state.
        Point fromPoint = presenter.getRenderState().iconPosition;
        layout.fillPosition(toIndex, targetCount, toPoint);
        layout.fillPosition(fromIndex, sourceCount, fromPoint);
        if (toPoint.x != fromPoint.x || toPoint.y != fromPoint.y) {
            LauncherItem item = iconList.getItem(fromIndex);
            if (toIndex < GridSpec.cellsPerPage && item != null) {
                GridSpec layoutCalculator = getLayoutCalculator();
                item.moveAnimation = new TranslateAnimation(fromPoint.x, toPoint.x, fromPoint.y, toPoint.y);
                // The four-float constructor uses absolute coordinates, so the sizes passed here
                // do not change the distance travelled.
                item.moveAnimation.initialize(layoutCalculator.getPreviewEnd(), layoutCalculator.cellHeightWithPadding, getWidth(), getHeight());
                item.moveAnimation.setFillAfter(true);
                item.moveAnimation.setFillBefore(true);
                item.moveAnimation.setStartOffset(startOffset);
                item.moveAnimation.setDuration(200);
                item.moveAnimation.startNow();
            }
            // The item is written to toIndex whether or not it got an animation, including past
            // the first page.
            setItem(toIndex, item);
        }
    }

    public void moveIcon(int fromIndex, int toIndex) {
        reorderIcons(fromIndex, toIndex, iconList.getCount(), iconList.getCount());
    }

    public void reorderIcons(int fromIndex, int toIndex, int targetCount, int sourceCount) {
        // Nothing happens when both the index and the count are unchanged.
        if (fromIndex != toIndex || targetCount != sourceCount) {
            // The target is clamped to the last index: with 10 items, toIndex 15 becomes 9.
            int dragTargetedIndex = Math.min(toIndex, iconList.getCount() - 1);
            // Null slots are appended until fromIndex exists; the clamped target was computed from
            // the count before this padding.
            while (fromIndex >= iconList.getCount()) {
                addItem(null);
            }
            int min = Math.min(fromIndex, dragTargetedIndex);
            int max = Math.max(fromIndex, dragTargetedIndex);
            // When the count changes, the layout may move every icon, so each icon outside [min,
            // max] slides to its own index under the new count.
            if (targetCount != sourceCount) {
                int i = 0;
                while (true) {
                    if (i >= min) {
                        break;
                    } else {
                        // Staggered outward from the range: with min 3, items 2, 1 and 0 start
                        // after 0, 40 and 80 ms.
                        animateIconMove(i, i, sourceCount, targetCount, Math.abs(i - (min - 1)) * 40);
                        i++;
                    }
                }
                int j = max + 1;
                while (true) {
                    if (j >= iconList.getCount()) {
                        break;
                    } else {
                        animateIconMove(j, j, sourceCount, targetCount, Math.abs(j - (max + 1)) * 40);
                        j++;
                    }
                }
            }
            // Forward move: each item shifts back one slot, for example from 2 to 5 items 3, 4 and
            // 5 slide to 2, 3 and 4 after 0, 40 and 80 ms.
            if (dragTargetedIndex > fromIndex) {
                int i = fromIndex;
                while (i < dragTargetedIndex) {
                    // Slots from the page's last cell onward are copied without animation.
                    if (i >= getPageLayout().getCellCount() - 1) {
                        setItem(i, iconList.getItem(i + 1));
                    } else {
                        animateIconMove(i + 1, i, sourceCount, targetCount, Math.abs(i - fromIndex) * 40);
                    }
                    i++;
                }
            } else {
                int i = fromIndex;
                while (i > dragTargetedIndex) {
                    // Backward move: slots at or past the cell count are copied, and the others
                    // slide up one slot with the same 40 ms stagger from fromIndex.
                    if (i >= getPageLayout().getCellCount()) {
                        setItem(i, iconList.getItem(i - 1));
                    } else {
                        animateIconMove(i - 1, i, sourceCount, targetCount, Math.abs(i - fromIndex) * 40);
                    }
                    i--;
                }
            }
            // After the shift the target slot is left null, and fromIndex has already been
            // overwritten by its neighbour.
            setItem(dragTargetedIndex, null);
            invalidate();
        }
    }

    @Override
    public boolean removeNulls() {
        boolean removed = iconList.removeNulls();
        if (removed) {
            invalidate();
            updateIconContainer();
        }
        return removed;
    }

    @Override
    public void onAttach() {
        // Attaching is passed to the state as onPause, which both shown states leave empty.
        getState().onPause();
    }

    @Override
    public void onDetach() {
        // Detaching is passed as onResume, which in IdleState makes the view visible again.
        getState().onResume();
    }

    @Override
    public void onShow() {
        // Showing is passed as onRelease, which stops item animations and, in AnimatingState,
        // cancels renderers.
        getState().onRelease();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // No touch handling happens unless the current state accepts touches.
                if (getState().acceptsTouch()) {
                    touchX = event.getX();
                    touchY = event.getY();
                    int touchedIndex = hitTestIndex((int) touchX, (int) touchY);
                    if (touchedIndex == -2) {
                        // The long-press fires after the system timeout unless release or cancel
                        // removes it first; returning true keeps the gesture coming here.
                        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                        return true;
                    } else if (touchedIndex >= 0) {
                        if (eventListener != null) {
                            eventListener.onCloseButtonClick(getItem(touchedIndex));
                        }
                        // A close-button hit is reported at once and stops the parent from
                        // intercepting the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    } else {
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // clearSelection also removes the pending long-press, so a quick tap reports only
                // the click.
                LauncherItem icon = getSelectedApp();
                if (icon != null) {
                    clearSelection();
                    if (eventListener != null) {
                        eventListener.onIconClick(icon);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture while editing runs the long-press at once, offering a drag
                // of the selected icon; otherwise the selection is dropped.
                if (presenter.isEditing()) {
                    longPressRunnable.run();
                } else {
                    clearSelection();
                }
                break;
        }
        // Release, cancel and unhandled downs all return false.
        return false;
    }

    public void setEventListener(IconEventListener listener) {
        eventListener = listener;
    }

    public DragState getJigglingContext() {
        return this.jigglingContext;
    }

    protected void setJigglingContext(DragState jigglingContext) {
        this.jigglingContext = jigglingContext;
    }

    @Override
    public Iterator iterator() {
        return iconList.iterator();
    }

    @Override
    public void clear() {
        // Redraw and container notice happen only if there was something to clear, and they are
        // sent before the list is emptied.
        if (iconList.getCount() != 0) {
            updateIconContainer();
            invalidate();
        }
        iconList.clear();
    }

    @Override
    public void removeTrailingNulls() {
        iconList.removeTrailingNulls();
        invalidate();
    }

    @Override
    public void padTo(int count) {
        iconList.padTo(count);
    }

    @Override
    public void collectItems(List targetList, boolean nullIfDuplicate) {
        iconList.collectItems(targetList, nullIfDuplicate);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view's own visibility changes are passed on, and only once a state exists.
        if (changedView == this && getState() != null) {
            getState().onVisibilityChanged(visibility);
        }
    }

    protected void setState(ViewState newState) {
        if (state != null) {
            // The old state's onExit runs before the new state's onEnter; for example
            // AnimatingState prunes done items before IdleState turns on the hardware layer.
            state.onExit();
        }
        state = newState;
        if (newState != null) {
            newState.onEnter();
        }
        invalidate();
    }

    protected ViewState getState() {
        return this.state;
    }

    public PageLayout getPageLayout() {
        return pageLayout;
    }

    public void setPageLayout(PageLayout newPageLayout) {
        // Setting the same layout again does not redraw.
        if (pageLayout != newPageLayout) {
            pageLayout = newPageLayout;
            invalidate();
        }
    }

    public IconPainter getIconDrawer() {
        return iconDrawer;
    }

    public IconFactory getIconFactory() {
        return iconFactory;
    }

    @Override
    public void onHide() {
        // The pending load is cancelled and awaited before icons and folder previews are released,
        // so it does not load items while they are released.
        awaitIconLoading(true);
        Iterator<LauncherItem> iterator = iconList.iterator();
        while (iterator.hasNext()) {
            LauncherItem item = iterator.next();
            if (item != null) {
                if (item instanceof FolderItem) {
                    ((FolderItem) item).releasePreviews();
                }
                item.releaseIcon();
            }
        }
    }

    @Override
    public void onRedraw() {
        // A load starts only when none is pending and at least one non-null item has no icon; the
        // task is given every item, not only the missing ones.
        if (loadTask == null) {
            Iterator<LauncherItem> iterator = iconList.iterator();
            while (iterator.hasNext()) {
                LauncherItem item = iterator.next();
                if (item != null && item.getIcon() == null) {
                    loadTask = new IconLoadTask(this);
                    TaskExecutor.execute(loadTask);
                    return;
                }
            }
        }
    }
    
    @Override
    public void setIconContainer(PageContainer container) {
        iconContainer = container;
    }
    
    private void updateIconContainer() {
        if (iconContainer != null) {
            // The container is told the page index of this view, looked up on each change.
            iconContainer.onPageChanged(iconContainer.indexOfPage(this));
        }
    }
    
    @Override
    public void onRefresh() {
        // A refresh becomes the state's onFinish, which starts item animations.
        getState().onFinish();
    }
    
    @Override
    public void setPageId(int id) {
        pageId = id;
    }
    
    @Override
    public int getPageId() {
        return pageId;
    }
}
