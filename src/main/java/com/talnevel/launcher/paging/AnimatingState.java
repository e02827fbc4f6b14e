/*
 * Draws a page's icons while they are being animated and tidies the page when the animation ends.
 * onEnter gives each non-null item a renderer built from the view's grid spec. draw places each
 * such item either where its move animation currently puts it or at its layout slot, draws the
 * selected one itself and hands the rest to their renderers. onExit removes items whose renderer
 * reports done, then cancels and detaches every renderer. The owning PagedIconView supplies the
 * layout, painter, icon factory and shared drag state, and its setState calls onExit before the
 * next state's onEnter.
 */
package com.talnevel.launcher.paging;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import com.talnevel.launcher.Application;
import com.talnevel.launcher.BadgeStyle;
import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconFactory;
import com.talnevel.launcher.IconPage;
import com.talnevel.launcher.IconPainter;
import com.talnevel.launcher.drag.BaseDragRenderer;
import com.talnevel.launcher.drag.DragState;
import com.talnevel.launcher.drag.RendererFactory;
import com.talnevel.launcher.model.FolderItem;
import com.talnevel.launcher.model.LauncherItem;

import java.util.Iterator;

public class AnimatingState extends ViewState {
    private PagedIconView view;
    /**
     * Two-element scratch array, reused on every frame, into which the origin is mapped through an
     * item's animation matrix.
     */
    private float[] pointBuffer;
    /**
     * Receives each item's current move transformation in turn; one instance is shared because
     * each result is read at once.
     */
    private Transformation transform;

    public AnimatingState(PagedIconView view) {
        transform = new Transformation();
        this.view = view;
        pointBuffer = new float[2];
    }

    @Override
    @SuppressLint("NewApi")
    public void onEnter() {
        if (Application.isHoneycomb) {
            // IdleState switches back to a hardware layer.
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Null slots get no renderer, so draw skips them too, because it only draws items whose
        // renderer is set.
        GridSpec grid = view.getLayoutCalculator();
        Iterator<LauncherItem> iterator = view.getIconList().iterator();
        while (iterator.hasNext()) {
			LauncherItem item = iterator.next();
			if (item != null) {
				item.setRenderer(RendererFactory.create(grid));
			}
		}
    }

    @Override
    public void onExit() {
        // getIconList returns the view itself, so the setItem and removeNulls calls below go
        // through PagedIconView and trigger its redraws and container updates.
        IconPage pageData = view.getIconList();
        int i = 0;
        while (i < pageData.getCount()) {
			LauncherItem item = pageData.getItem(i);
			if (item != null) {
				item.moveAnimation = null;
				if (item.getRenderer() != null) {
					if (item.getRenderer().isDone()) {
						// Done items are set to null rather than removed so the indices stay valid
						// for the rest of this loop; removeNulls then compacts the page once.
						pageData.setItem(i, null);
						if (item instanceof FolderItem) {
							view.getPresenter().getFolderController().discard((FolderItem) item);
						}
					}
					// Every surviving renderer, done or not, is cancelled and detached, so no item
					// keeps a renderer after leaving this state.
					item.getRenderer().onCancel();
					item.setRenderer(null);
				}
			}
			i++;
		}
        pageData.removeNulls();
    }

    @Override
    public void draw(Canvas canvas, int selectedIndex) {
        // Drawing happens on pre-Honeycomb devices or when isInPageBounds(0, false) holds; a
        // Honeycomb-or-later view outside those bounds is hidden instead.
        if (!Application.isHoneycomb || view.isInPageBounds(0, false)) {
            // Waits for any in-flight background icon load without cancelling it, so that load
            // finishes before loadIcon is called for items below.
            view.awaitIconLoading(false);
            PageLayout layout = view.getPageLayout();
            BadgeStyle objectPool = view.getObjectPool();
            IconPainter iconDrawer = view.getIconDrawer();
            IconFactory iconFactory = view.getIconFactory();
            DragState jigglingContext = view.getJigglingContext();
            int rowCount = layout.getRowCount();
            int columnCount = layout.getColumnCount();
            IconPage pageData = view.getIconList();
            Point point = objectPool.iconPosition;
            // Progress is advanced once per frame, before any renderer draws with the shared
            // context.
            jigglingContext.updateProgress();
            for (int row = 0; row < rowCount; row++) {
                for (int column = 0; column < columnCount; column++) {
                    // Row-major order: with 4 columns, row 1 and column 2 give index 6.
                    int iconIndex = (row * columnCount) + column;
                    if (iconIndex >= pageData.getCount()) {
                        // Leaves only the inner loop; each later row then breaks at its first
                        // column, so nothing past the last item is drawn.
                        break;
                    }
                    LauncherItem item = pageData.getItem(iconIndex);
                    // Items with no renderer are not drawn at all in this state.
                    if (item != null && item.getRenderer() != null) {
                        item.loadIcon(iconFactory);
                        if (item.moveAnimation != null) {
                            // While getTransformation returns true, the origin mapped through the
                            // translation matrix is the icon's current point, because the
                            // animation was built from absolute start and end points.
                            if (item.moveAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), transform)) {
                                pointBuffer[0] = 0.0f;
                                pointBuffer[1] = 0.0f;
                                transform.getMatrix().mapPoints(pointBuffer);
                                point.x = (int) pointBuffer[0];
                                point.y = (int) pointBuffer[1];
                            } else {
                                // Once the animation has ended it is dropped, and from then on the
                                // icon is drawn at its layout slot.
                                item.moveAnimation = null;
                                layout.fillPosition(iconIndex, pageData.getCount(), point);
                            }
                        } else {
                            layout.fillPosition(iconIndex, pageData.getCount(), point);
                        }
                        // The pressed icon is drawn gray at alpha 224, with its overlay unless
                        // locked.
                        if (iconIndex == selectedIndex) {
                            Paint iconPaint = objectPool.fillPaint;
                            iconPaint.setColorFilter(objectPool.getGrayFilter());
                            iconPaint.setAlpha(224);
                            iconDrawer.drawLabel(item, canvas, point.x, point.y, null);
                            iconDrawer.drawItem(item, canvas, point.x, point.y, iconPaint);
                            if (!item.locked) {
                                BaseDragRenderer.drawOverlay(jigglingContext, canvas, point.x, point.y, 1.0f, null);
                            }
                        } else {
                            // All non-selected items are drawn by their own renderer at the
                            // computed point, including the overlay and jiggle.
                            item.getRenderer().draw(jigglingContext, canvas, point.x, point.y);
                        }
                    }
                }
            }
            // Invalidating the whole view on every frame keeps the animations advancing as long as
            // this state is drawing.
            view.invalidate();
            return;
        }
        // On Honeycomb and later an off-page view is hidden.
        view.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRelease() {
        // Stops item animations and cancels renderers but leaves them attached; only onExit
        // detaches them.
        Iterator<LauncherItem> iterator = view.getIconList().iterator();
        while (iterator.hasNext()) {
			LauncherItem icon = iterator.next();
			if (icon != null) {
				icon.stopAnimation();
				if (icon.getRenderer() != null) {
					icon.getRenderer().onCancel();
				}
			}
		}
    }

    @Override
    public int getType() {
        return ViewState.ANIMATING;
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
    }

    @Override
    public void onFinish() {
        // Restarts every item's animation and tells each renderer it was added, which is the
        // reverse of onRelease.
        IconPage iconList = view.getIconList();
        for (int i = 0; i < iconList.getCount(); i++) {
            LauncherItem item = iconList.getItem(i);
            if (item != null) {
                item.startAnimation();
                if (item.getRenderer() != null) {
                    item.getRenderer().onAdded();
                }
            }
        }
    }

    @Override
    public void onVisibilityChanged(int visibility) {
    }
}
