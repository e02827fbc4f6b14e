/*
 * Short-lived state that draws the page's icons plus an overlay on each editable item, which fades
 * from full to zero over 200 ms counted from construction, then swaps in an IdleState. While the
 * view is visible, each draw recomputes the fade and calls invalidate for the next frame. While it
 * is hidden no frames drive the fade, so a delayed ResetStateRunnable makes the swap instead. It
 * declines touch.
 */
package com.talnevel.launcher.paging;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.talnevel.launcher.Application;
import com.talnevel.launcher.IconFactory;
import com.talnevel.launcher.IconPage;
import com.talnevel.launcher.IconPainter;
import com.talnevel.launcher.drag.BaseDragRenderer;
import com.talnevel.launcher.drag.DragState;
import com.talnevel.launcher.model.LauncherItem;

public class JigglingState extends IdleState {
    private boolean scheduled = false;
    private Runnable resetTask = new ResetStateRunnable(this);
    /**
     * Set at construction, not in onEnter, so the fade clock runs from when the state object is
     * made.
     */
    private long startTime = AnimationUtils.currentAnimationTimeMillis();

    public JigglingState(PagedIconView view) {
        super(view);
    }

    @Override
    public int getType() {
        return TYPE_JIGGLING;
    }

    @Override
    public boolean acceptsTouch() {
        return false;
    }

    @Override
    public void onEnter() {
        // Applies the same visibility rule at entry, so a hidden view gets its reset timer right
        // away.
        onVisibilityChanged(this.view.getVisibility());
    }

    @Override
    public void onExit() {
    }

    // Returns to the idle state once the 200 ms fade-out has elapsed
    private void scheduleReset() {
        // Example: 150 ms elapsed leaves 50, so the reset is posted 50 ms later; at 200 ms or more
        // it runs at once.
        long remaining = 200 - (AnimationUtils.currentAnimationTimeMillis() - this.startTime);
        if (remaining <= 0) {
            cancelReset();
            this.resetTask.run();
        } else if (!this.scheduled) {
            this.view.postDelayed(this.resetTask, remaining);
            this.scheduled = true;
        }
    }

    private void cancelReset() {
        if (this.scheduled) {
            this.view.removeCallbacks(this.resetTask);
            this.scheduled = false;
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // While the view is visible, draw() ends the fade, so a pending reset is cancelled.
        // Otherwise the reset is timed, since no frames drive it.
        if (visibility == View.VISIBLE) {
            cancelReset();
        } else {
            scheduleReset();
        }
    }

    @Override
    public void draw(Canvas canvas, int selectedIndex) {
        // Drawing is skipped only when hiding of offscreen pages is on, the view is visible and it
        // lies outside the scroll window; in that case the view is made invisible instead.
        if (!Application.hideOffscreenPages || this.view.getVisibility() != View.VISIBLE || this.view.isInPageBounds(0, false)) {
            this.view.awaitIconLoading(false);
            PageLayout grid = this.view.getPageLayout();
            IconFactory iconFactory = this.view.getIconFactory();
            IconPage iconSet = this.view.getIconList();
            IconPainter iconDrawer = this.view.getIconDrawer();
            // One shared Point from the object pool is refilled for each item rather than
            // allocated per draw.
            Point point = this.view.getObjectPool().iconPosition;
            int rowCount = grid.getRowCount();
            int columnCount = grid.getColumnCount();
            for (int row = 0; row < rowCount; row++) {
                for (int col = 0; col < columnCount; col++) {
                    int iconIndex = (row * columnCount) + col;
                    // break leaves only the inner loop; each later row exceeds the count at its
                    // first column and stops there too.
                    if (iconIndex >= iconSet.getCount()) {
                        break;
                    }
                    LauncherItem element = iconSet.getItem(iconIndex);
                    // Null items are skipped, leaving their cell empty.
                    if (element != null) {
                        element.loadIcon(iconFactory);
                        grid.fillPosition(iconIndex, iconSet.getCount(), point);
                        iconDrawer.drawItemAt(element, canvas, point, null, !element.isHidden());
                    }
                }
            }
            // Example: 50 ms elapsed gives 1 - 0.25 = 0.75; at 200 ms or more the value is 0, so
            // the icons stay drawn and the overlay is not drawn.
            float fadeAmount = 1.0f - Math.min((AnimationUtils.currentAnimationTimeMillis() - this.startTime) / 200.0f, 1.0f);
            if (fadeAmount == 0.0f) {
                this.view.setState(new IdleState(this.view));
                return;
            }
            DragState jigglingContext = this.view.getJigglingContext();
            PageLayout jiggleGrid = this.view.getPageLayout();
            int iconCount = this.view.getCount();
            for (int iconIndex = 0; iconIndex < iconCount; iconIndex++) {
                LauncherItem item = this.view.getItem(iconIndex);
                if (item != null && item.isEditable()) {
                    jiggleGrid.fillPosition(iconIndex, iconCount, point);
                    BaseDragRenderer.drawAt(jigglingContext, canvas, point.x, point.y, fadeAmount, null);
                }
            }
            // Requests another frame so the fade keeps advancing until it reaches 0.
            this.view.invalidate();
            return;
        }
        this.view.setVisibility(View.INVISIBLE);
    }
}
