/*
 * Draws a page's icons at their fixed layout slots when no move animation is running. On
 * Honeycomb, onEnter turns on a hardware layer, and AnimatingState turns it off again. The
 * selected icon is drawn gray at alpha 224. The others use the painter's cache only on
 * pre-Honeycomb devices and only when not animating. An animating icon invalidates just its own
 * cell, which keeps it redrawing. onFinish and onRelease start and stop item animations, and
 * onResume makes a hidden view visible again.
 */
package com.talnevel.launcher.paging;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

import com.talnevel.launcher.Application;
import com.talnevel.launcher.BadgeStyle;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconFactory;
import com.talnevel.launcher.IconPage;
import com.talnevel.launcher.IconPainter;
import com.talnevel.launcher.model.LauncherItem;

public class IdleState extends ViewState {
    protected PagedIconView view;
    protected Point position;

    public IdleState(PagedIconView view) {
        this.view = view;
        position = new Point();
    }

    @Override
    @SuppressLint("NewApi")
    public void onEnter() {
        if (Application.isHoneycomb) {
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public void draw(Canvas canvas, int selectedIndex) {
        // Drawing goes ahead on pre-Honeycomb devices, when the view is not currently VISIBLE, or
        // when isInPageBounds(1, true) holds; only a visible Honeycomb view outside those bounds
        // is hidden instead.
        if (!Application.isHoneycomb || view.getVisibility() != View.VISIBLE || view.isInPageBounds(1, true)) {
            view.awaitIconLoading(false);
            GridSpec grid = view.getLayoutCalculator();
            PageLayout layout = view.getPageLayout();
            BadgeStyle objectPool = view.getObjectPool();
            IconFactory iconFactory = view.getIconFactory();
            IconPage pageData = view.getIconList();
            IconPainter iconDrawer = view.getIconDrawer();
            int rowCount = layout.getRowCount();
            int columnCount = layout.getColumnCount();
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    // Row-major index: with 4 columns, row 2 and column 1 give index 9; the break
                    // stops each row once the items run out.
                    int iconIndex = (row * columnCount) + column;
                    if (iconIndex >= pageData.getCount()) {
                        break;
                    }
                    LauncherItem item = pageData.getItem(iconIndex);
                    if (item != null) {
                        item.loadIcon(iconFactory);
                        layout.fillPosition(iconIndex, pageData.getCount(), position);
                        // Read once, because the same answer chooses the cache mode and decides
                        // whether the cell is invalidated.
                        boolean animating = item.isAnimating();
                        // Unlike AnimatingState, the selected icon here gets no overlay, only the
                        // gray label and icon.
                        if (iconIndex == selectedIndex) {
                            Paint iconPaint = objectPool.fillPaint;
                            iconPaint.setColorFilter(objectPool.getGrayFilter());
                            iconPaint.setAlpha(224);
                            iconDrawer.drawLabel(item, canvas, position.x, position.y, null);
                            iconDrawer.drawItem(item, canvas, position.x, position.y, iconPaint);
                        } else {
                            boolean useCache;
                            // The cache is used only when both conditions fail: on Honeycomb it is
                            // always off, and before Honeycomb it is off only for animating items.
                            if (Application.isHoneycomb || animating) {
                                useCache = false;
                            } else {
                                useCache = true;
                            }
                            iconDrawer.drawItemAt(item, canvas, position, null, useCache);
                        }
                        if (animating) {
                            // Only the cell's rectangle, one cellWidth by cellHeight from its
                            // top-left point, is invalidated, so one animating icon does not
                            // repaint the whole page.
                            view.invalidate(position.x, position.y, position.x + grid.cellWidth, position.y + grid.cellHeight);
                        }
                    }
                }
            }
            return;
        }
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRelease() {
        IconPage iconList = view.getIconList();
        for (int i = 0; i < iconList.getCount(); i++) {
            LauncherItem item = iconList.getItem(i);
            if (item != null) {
                item.stopAnimation();
            }
        }
    }

    @Override
    public int getType() {
        return ViewState.IDLE;
    }

    @Override
    public boolean acceptsTouch() {
        return true;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
        // Reverses the INVISIBLE set by draw; PagedIconView calls this from onDetach.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(int visibility) {
    }

    @Override
    public void onFinish() {
        IconPage iconList = view.getIconList();
        for (int i = 0; i < iconList.getCount(); i++) {
            LauncherItem item = iconList.getItem(i);
            if (item != null) {
                // Starts every non-null item's animation; PagedIconView reaches this through
                // onRefresh.
                item.startAnimation();
            }
        }
    }
}
