/*
 * Pages horizontally through icon pages and handles its own dragging, snapping and animated turns.
 * onInterceptTouchEvent claims a gesture once it passes the touch slop, or at once when it lands
 * during an animation. onTouchEvent then drags by the finger's movement. On release it snaps to
 * the nearest page, unless the gesture detector reported a fling, which PageGestureListener
 * handles. Animations run as a ScrollAnimator, and isAnimating treats a non-null animator field as
 * one running. Width changes reach the spacers and pages in onMeasure, onSizeChanged and
 * resetScroll, and pendingPage carries the page to land on into the next onLayout.
 */
package com.talnevel.launcher.paging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Process;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Horizontal pager of icon pages. Its single child, the content, is a horizontal LinearLayout
 * holding a leading spacer, the pages and a trailing spacer, all as wide as the pager, so content
 * page i starts at x = (i + 1) * width. The pager only rests on page starts; the spacers give the
 * edge bounce of PageGestureListener room to overshoot.
 */
public class PageScrollView extends HorizontalScrollView {
    /**
     * The scroll position relative to its nearest page, filled by refreshScrollState.
     */
    static class ScrollState {
        /**
         * The page nearest scrollX, clamped to the content pages as pageIndexAt does.
         */
        int currentPage;
        // Negative exactly when currentPage is the last page.
        int endOffset;
        // Start of currentPage minus scrollX.
        int previousDistance;
        // scrollX minus start of currentPage.
        int nextDistance;
    }

    /**
     * Durations in ms for snapping back after a drag, a swipe turn and a programmatic turn. Flings
     * compute their own duration in turnTo.
     */
    private static final int SNAP_DURATION = 250;
    private static final int TURN_DURATION = 300;
    private static final int PROGRAMMATIC_TURN_DURATION = 400;

    /**
     * cancelScroll, flushScroll and startSnap all act on this one animator, so a new snap first
     * stops the running one.
     */
    ScrollAnimator animator;
    /**
     * Turns and snaps started here use snapScroller; flushScroll aborts both scrollers.
     */
    Scroller flingScroller;
    Scroller snapScroller;
    ScrollState scrollState = new ScrollState();
    /**
     * May be null. It receives the window insets and is deactivated by settle.
     */
    PageStateListener stateListener;
    /**
     * A quarter of the view width, recomputed on every size change; a width of 1080 px gives 270.
     */
    int swipeThreshold;

    private LinearLayout content;
    private GestureDetector gestureDetector;
    private int touchSlop;
    // Set once the finger passed the slop or caught an animation; the pager then owns the gesture.
    private boolean dragStarted;
    // Set while owned events arrive, so a gesture taken over by an icon drag does not count.
    private boolean dragging;
    /**
     * The x of the current DOWN, which the touch slop is measured from. lastMotionX is where the
     * last drag step ended.
     */
    private float downX;
    private float lastMotionX;
    /**
     * Set while the UI thread runs at display priority. startSnap raises the priority only when
     * this is clear, so back-to-back snaps raise it once.
     */
    private boolean priorityBoost;
    // Page to scroll to after the next layout, or -1.
    private int pendingPage = -1;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        flingScroller = new Scroller(context);
        snapScroller = new Scroller(context);
        // The detector only sees events passed in by the two touch methods below, so it misses a
        // gesture that a page keeps after DOWN and MOVE.
        gestureDetector = new GestureDetector(context, new PageGestureListener(this));
        // A held finger must not keep a later swipe from counting as a fling.
        gestureDetector.setIsLongpressEnabled(false);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Recomputes state from the current scroll position.
     */
    static void refreshScrollState(PageScrollView view, ScrollState state) {
        // Example: width 1000, scrollX 2300 and 4 pages give currentPage 1 (start 2000),
        // previousDistance -300, nextDistance 300 and endOffset 1.
        int scrollX = view.getScrollX();
        state.currentPage = view.getCurrentContentIndex();
        int start = view.pageStart(state.currentPage);
        state.previousDistance = start - scrollX;
        state.nextDistance = scrollX - start;
        // Pages after the current one, minus one.
        state.endOffset = view.getContentCount() - 2 - state.currentPage;
    }

    static void snapToPage(PageScrollView view, boolean animate, ScrollState state) {
        // Uses the state's currentPage as it stands, so refreshScrollState must run first if the
        // scroll has moved.
        int target = view.pageStart(state.currentPage);
        if (animate) {
            view.startSnap(target, SNAP_DURATION, null);
        } else {
            view.scrollTo(target, 0);
        }
    }

    static void setPriorityBoost(PageScrollView view, boolean boost) {
        // Only records the flag; the caller changes the thread priority, as startSnap does.
        view.priorityBoost = boost;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Adds the spacers as soon as the inflated child exists, before any page can be added.
        getContent();
    }

    // The content with its two spacers.
    private LinearLayout getContent() {
        // The spacers are added once, on first access. The first child must be a LinearLayout or
        // the cast fails. Their width comes from getWidth(), which is 0 before the first layout,
        // and applyPageWidth corrects it later.
        if (content == null) {
            content = (LinearLayout) getChildAt(0);
            content.addView(new View(getContext()), 0, newPageParams());
            content.addView(new View(getContext()), newPageParams());
        }
        return content;
    }

    private LinearLayout.LayoutParams newPageParams() {
        return new LinearLayout.LayoutParams(getWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private int pageStart(int index) {
        return (index + 1) * getWidth();
    }

    // The page nearest scrollX when pages are width wide, clamped to the pages.
    private int pageIndexAt(int scrollX, int width) {
        // Example: with width 1000, scrollX 1499 gives 1999 / 1000 - 1 = 0 and scrollX 1500 gives
        // 1, so the page switches halfway. A width of 0, or having no pages, gives page 0.
        int page = width > 0 ? (scrollX + width / 2) / width - 1 : 0;
        return Math.max(0, Math.min(page, getContentCount() - 1));
    }

    // Returns whether any spacer or page changed width.
    private boolean applyPageWidth(int width) {
        LinearLayout content = getContent();
        boolean changed = false;
        // Loops over both spacers as well as every page, so all stay as wide as the pager.
        for (int i = 0; i < content.getChildCount(); i++) {
            ViewGroup.LayoutParams params = content.getChildAt(i).getLayoutParams();
            if (params.width != width) {
                params.width = width;
                changed = true;
            }
        }
        return changed;
    }

    public void addContent(PagedIconView page) {
        LinearLayout content = getContent();
        // Inserted before the trailing spacer, so it becomes the last page.
        content.addView(page, content.getChildCount() - 1, newPageParams());
    }

    public void addContent(PagedIconView page, int index) {
        // An index equal to the count appends the page, and out-of-range indexes are clamped
        // rather than rejected. The + 1 skips the leading spacer.
        int position = Math.max(0, Math.min(index, getContentCount()));
        getContent().addView(page, position + 1, newPageParams());
    }

    public View getContentAt(int index) {
        if (index < 0 || index >= getContentCount()) {
            return null;
        }
        return getContent().getChildAt(index + 1);
    }

    public int getContentCount() {
        return Math.max(0, getContent().getChildCount() - 2);
    }

    public void removeContentAt(int index) {
        if (index >= 0 && index < getContentCount()) {
            // Invalid indexes are ignored.
            getContent().removeViewAt(index + 1);
        }
    }

    public int getCurrentContentIndex() {
        return pageIndexAt(getScrollX(), getWidth());
    }

    public boolean isPageVisible(int index) {
        int start = pageStart(index);
        int scrollX = getScrollX();
        // Example: with width 1000 and scrollX 1500, pages 0 and 1 overlap the viewport and page
        // 2, starting at 3000, does not.
        return start < scrollX + getWidth() && start + getWidth() > scrollX;
    }

    /**
     * The page the pager rests on; null while it is dragged, animating or between pages.
     */
    public View getScrollingTarget() {
        int width = getWidth();
        int scrollX = getScrollX();
        // The modulo test rules out positions between page starts. Example: with width 1000,
        // scrollX 3000 returns page 2, and scrollX 0, which rests on the leading spacer, returns
        // null.
        if (isAnimating() || dragging || width == 0 || scrollX % width != 0) {
            return null;
        }
        return getContentAt(scrollX / width - 1);
    }

    public boolean isAnimating() {
        return animator != null;
    }

    public boolean isScrolling() {
        // Also true while resting off a page start, for example after cancelScroll stopped an
        // animation midway.
        return isAnimating() || dragging || getScrollX() != pageStart(getCurrentContentIndex());
    }

    /**
     * Stops any animation where it is. Its finish action does not run.
     */
    public void cancelScroll() {
        if (animator != null) {
            animator.stop();
        }
        if (priorityBoost) {
            new PriorityResetRunnable(this, null).run();
        }
    }

    public void stop() {
        cancelScroll();
        // Jumps to the page nearest the point where the animation stopped.
        scrollTo(pageStart(getCurrentContentIndex()), 0);
    }

    /**
     * Ends running animations at once at their final position and runs their finish actions,
     * including animations those actions start.
     */
    public void flushScroll() {
        // The loop ends only when the animator field is null, so each finishing run must clear or
        // replace it.
        while (animator != null) {
            ScrollAnimator running = animator;
            // Removes the pending frame so the message queue does not run this animator again.
            removeCallbacks(running);
            scrollTo(running.getFinalX(), 0);
            flingScroller.abortAnimation();
            snapScroller.abortAnimation();
            // The finished scroller makes run() go straight to finish().
            running.run();
        }
    }

    public void settle() {
        // Unlike stop, this also marks the listener inactive.
        stop();
        if (stateListener != null) {
            stateListener.setActive(false);
        }
    }

    /**
     * After a new layout: spacers and pages take the current width and the current page is kept.
     */
    public void resetScroll() {
        cancelScroll();
        // The current page is still measured in the width the pages had so far.
        int page = pageIndexAt(getScrollX(), getContent().getChildAt(0).getWidth());
        if (applyPageWidth(getWidth())) {
            getContent().requestLayout();
            // The new widths apply only after layout, so onLayout repeats this scroll. The
            // scrollTo below already uses the new width.
            pendingPage = page;
        }
        scrollTo(pageStart(page), 0);
    }

    public void scrollToPrevious(float velocity, int mode, Runnable onDone) {
        int width = getWidth();
        // The last page that starts left of the scroll position.
        int page = width > 0 ? (getScrollX() + width - 1) / width - 2 : 0;
        turnTo(Math.max(0, Math.min(page, getContentCount() - 1)), velocity, mode, onDone);
    }

    public void scrollToNext(float velocity, int mode, Runnable onDone) {
        int width = getWidth();
        // The first page that starts right of the scroll position.
        int page = width > 0 ? getScrollX() / width : 0;
        turnTo(Math.max(0, Math.min(page, getContentCount() - 1)), velocity, mode, onDone);
    }

    // Mode 1 is a programmatic turn, 2 a swipe and 3 a fling at velocity (px/s).
    private void turnTo(int page, float velocity, int mode, Runnable onDone) {
        int distance = pageStart(page) - getScrollX();
        if (distance == 0) {
            // On the first or last page there is nowhere to go.
            if (onDone != null) {
                onDone.run();
            }
            return;
        }
        int duration;
        // Only a positive velocity picks the computed duration; zero or negative falls back to the
        // fixed durations.
        if (velocity > 0f) {
            // Faster flings turn faster; 3000 px/s over 600 px gives 400 ms, 6000 px/s 200 ms.
            duration = Math.max(150, Math.min(400, (int) (2000f * Math.abs(distance) / velocity)));
        } else {
            duration = mode == 1 ? PROGRAMMATIC_TURN_DURATION : TURN_DURATION;
        }
        startSnap(pageStart(page), duration, onDone);
    }

    // Animates to targetX with snapScroller; the UI thread runs boosted until the animation ends.
    private void startSnap(int targetX, int duration, Runnable onDone) {
        // Stopped first, since the running animator may use snapScroller and would finish it.
        if (animator != null) {
            animator.stop();
        }
        int scrollX = getScrollX();
        // Starts from the current position, so a turn that catches a half-dragged page covers only
        // the remaining distance.
        snapScroller.startScroll(scrollX, 0, targetX - scrollX, 0, duration);
        if (!priorityBoost) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_DISPLAY);
            setPriorityBoost(this, true);
        }
        // onDone goes to the PriorityResetRunnable given as the animator's finish action and is
        // not run here.
        new ScrollAnimator(this, new PriorityResetRunnable(this, onDone)).start(snapScroller);
    }

    private void snapToNearest() {
        refreshScrollState(this, scrollState);
        snapToPage(this, true, scrollState);
    }

    public void setEventListener(PageStateListener listener) {
        stateListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width the pages take it in this same pass.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && applyPageWidth(MeasureSpec.getSize(widthMeasureSpec))) {
            // super measures the content right after this, so marking it with forceLayout is
            // enough for it to pick up the new widths.
            getContent().forceLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        swipeThreshold = w / 4;
        // The content is laid out only after this, so the page is scrolled to in onLayout.
        pendingPage = pageIndexAt(getScrollX(), oldw);
        if (applyPageWidth(w)) {
            getContent().requestLayout();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pendingPage >= 0) {
            scrollTo(pageStart(pendingPage), 0);
            pendingPage = -1;
        } else if (!dragging && !isAnimating()) {
            // Keeps the pager off the spacers, e.g. after the last page was removed.
            int scrollX = getScrollX();
            // Example: with 3 pages and width 1000, scrollX is kept between 1000 and 3000. With no
            // pages both bounds are 1000.
            int clamped = Math.max(pageStart(0), Math.min(scrollX, pageStart(Math.max(0, getContentCount() - 1))));
            if (clamped != scrollX) {
                scrollTo(clamped, 0);
            }
        }
    }

    @Override
    @SuppressLint("NewApi")
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (stateListener != null) {
            // The Rect carries the left, top, right and bottom system window insets. Nothing is
            // sent while no listener is set.
            stateListener.setBounds(new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()));
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                lastMotionX = downX;
                // The detector needs DOWN to measure a later fling. onTouchEvent skips DOWN, and a
                // gesture a page keeps never reaches it.
                gestureDetector.onTouchEvent(ev);
                // A touch during an animation catches the pages where they are.
                dragStarted = isAnimating();
                if (dragStarted) {
                    cancelScroll();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                gestureDetector.onTouchEvent(ev);
                if (!dragStarted && Math.abs(ev.getX() - downX) > touchSlop) {
                    startDrag(ev.getX());
                }
                break;
            default:
                // UP and CANCEL of a gesture a page kept are not fed, so a tap never flings.
                dragStarted = false;
                break;
        }
        // Returning true takes the rest of the gesture from the pages, which then receive CANCEL.
        return dragStarted;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // DOWN reached the detector in onInterceptTouchEvent already.
        boolean flung = action != MotionEvent.ACTION_DOWN && gestureDetector.onTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = ev.getX();
                // DOWN reaches here either when no page took it or when it was intercepted during
                // an animation; only the second case starts dragging at once.
                dragging = dragStarted;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = ev.getX();
                if (!dragStarted && Math.abs(x - downX) > touchSlop) {
                    startDrag(x);
                }
                if (dragStarted) {
                    dragging = true;
                    // delta is positive when the finger moves left, which scrolls toward later
                    // pages. Example: lastMotionX 100.0 and x 90.6 give delta 9, and lastMotionX
                    // becomes 91.0.
                    int delta = (int) (lastMotionX - x);
                    // The fraction left over carries into the next move.
                    lastMotionX -= delta;
                    dragBy(delta);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragStarted = false;
                dragging = false;
                // A fling has started its own animation through PageGestureListener.
                if (!flung) {
                    snapToNearest();
                }
                break;
        }
        return true;
    }

    private void startDrag(float x) {
        dragStarted = true;
        lastMotionX = x;
        if (getParent() != null) {
            // Keeps ancestors from intercepting the rest of the gesture once the pager owns it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    // Scrolls by delta without moving further past the first or last page.
    private void dragBy(int delta) {
        int scrollX = getScrollX();
        // min and max widen to include scrollX, so a pager already past an edge can move back but
        // no further out. Example: with 3 pages, width 1000 and scrollX 3000, a delta of 200 stays
        // at 3000.
        int min = Math.min(scrollX, pageStart(0));
        int max = Math.max(scrollX, pageStart(Math.max(0, getContentCount() - 1)));
        scrollTo(Math.max(min, Math.min(max, scrollX + delta)), 0);
    }
}
