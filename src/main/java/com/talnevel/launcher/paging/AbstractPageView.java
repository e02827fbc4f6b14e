/*
 * Base for page views: stores a GridSpec and BadgeStyle passed to initialize, exposes them through
 * getters, and leaves lifecycle and drawing hooks such as onAttach, onShow and updateIcons to
 * subclasses. isInPageBounds lets a subclass ask whether it falls inside, or near, the scroll
 * window of the scroll view that holds its LinearLayout parent.
 */
package com.talnevel.launcher.paging;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.talnevel.launcher.BadgeStyle;
import com.talnevel.launcher.GridSpec;

public abstract class AbstractPageView extends View {
    private GridSpec layoutCalculator;
    private BadgeStyle objectPool;

    public AbstractPageView(Context context) {
        super(context);
    }

    public AbstractPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onAttach();

    public abstract void onDetach();

    public abstract void onRedraw();

    public abstract void onHide();

    public abstract void onRefresh();

    public abstract void onShow();

    public abstract void updateIcons();

    /**
     * Must be called before the getters are useful; until then both return null.
     */
    public void initialize(GridSpec layoutCalculator, BadgeStyle objectPool) {
        this.layoutCalculator = layoutCalculator;
        this.objectPool = objectPool;
    }

    // Whether this view lies within the scroll parent's visible area, widened by extraPages widths on each side
    protected boolean isInPageBounds(int extraPages, boolean isPagedView) {
        ViewParent parent = getParent();
        boolean inBounds;
        // Only a view nested as scroll view, then LinearLayout, then this view is measured; any
        // other arrangement, including having no parent, counts as in bounds.
        if (parent != null && parent instanceof LinearLayout) {
            ViewParent gridParent = parent.getParent();
            // A LinearLayout not yet attached to a scroll parent also counts as in bounds.
            if (gridParent == null) {
                inBounds = true;
            } else {
                // isPagedView picks which scroll type the grandparent must be; if it is not that
                // type, the method returns true without measuring.
                if (isPagedView) {
                    if (!(gridParent instanceof PageScrollView)) {
                        return true;
                    }
                } else if (!(gridParent instanceof HorizontalScrollView)) {
                    return true;
                }
                HorizontalScrollView parentPagedView = (HorizontalScrollView) gridParent;
                int scrollX = parentPagedView.getScrollX();
                int parentWidth = parentPagedView.getWidth();
                // Example: with width 1080 and scrollX 2160, extraPages 0 accepts right > 2160 and
                // left < 3240. extraPages 1 widens this to 1080..4320.
                inBounds = getRight() > scrollX - parentWidth * extraPages && getLeft() < parentWidth * (extraPages + 1) + scrollX;
            }
        } else {
            inBounds = true;
        }
        return inBounds;
    }

    public BadgeStyle getObjectPool() {
        return this.objectPool;
    }

    public GridSpec getLayoutCalculator() {
        return this.layoutCalculator;
    }
}
