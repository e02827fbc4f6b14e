/*
 * Draws one launcher item as a floating copy over the workspace while it is dragged. attach must
 * run first, because onDraw reads the controller, painter and gridSpec that it sets. Each setter
 * stores one value and invalidates the view. onDraw applies position, translation and scale to the
 * canvas, then has the painter draw the item at the same inner offset a page uses. reset clears
 * the drag state after a drop.
 */
package com.talnevel.launcher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talnevel.launcher.model.LauncherItem;

/**
 * The icon that follows the finger during a drag. MovingIconController sets its position,
 * translation, scale and look; the item is drawn as a page draws it, with the slot's top-left
 * corner at (iconLeft, iconTop) plus the translation.
 */
public class MovingIconView extends View {
    public GridSpec gridSpec;
    public int slotWidth;
    public int slotHeight;

    private WorkspaceController controller;
    private IconPainter painter;
    private LauncherItem item;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * No color filter is ever set on this paint, so the close mark keeps its colors while the item
     * is grayed.
     */
    private final Paint markPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean darken;
    private boolean showText;
    private boolean showXButton;
    private int iconLeft;
    private int iconTop;
    private float iconTranslationX;
    private float iconTranslationY;
    /**
     * Scale starts at 1 so an untouched view draws at full size; reset returns it there.
     */
    private float iconScaleX = 1f;
    private float iconScaleY = 1f;

    public MovingIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Also gives gridSpec an updater to run once its layout is ready.
     */
    public void attach(WorkspaceController controller, IconPainter painter) {
        this.controller = controller;
        this.painter = painter;
        gridSpec = controller.getLayoutConfig();
        gridSpec.runWhenReady(new IconPositionUpdater(this));
    }

    public void setApplicationIcon(LauncherItem item) {
        this.item = item;
        invalidate();
    }

    public void setDarken(boolean darken) {
        this.darken = darken;
        invalidate();
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    public void setShowXButton(boolean showXButton) {
        this.showXButton = showXButton;
        invalidate();
    }

    public void setIconLeft(int left) {
        iconLeft = left;
        invalidate();
    }

    public void setIconTop(int top) {
        iconTop = top;
        invalidate();
    }

    public int getIconLeft() {
        return iconLeft;
    }

    public int getIconTop() {
        return iconTop;
    }

    public void setIconTranslationX(float x) {
        iconTranslationX = x;
        invalidate();
    }

    public void setIconTranslationY(float y) {
        iconTranslationY = y;
        invalidate();
    }

    public float getIconTranslationX() {
        return iconTranslationX;
    }

    public float getIconTranslationY() {
        return iconTranslationY;
    }

    public void setIconScaleX(float scale) {
        iconScaleX = scale;
        invalidate();
    }

    public void setIconScaleY(float scale) {
        iconScaleY = scale;
        invalidate();
    }

    /**
     * Drops the item and clears translation, scale and flags; left and top are kept.
     */
    public void reset() {
        item = null;
        iconTranslationX = 0f;
        iconTranslationY = 0f;
        iconScaleX = 1f;
        iconScaleY = 1f;
        darken = false;
        showText = false;
        showXButton = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        LauncherItem item = this.item;
        if (item == null) {
            return;
        }
        // The icon is loaded on every draw, through the controller's icon factory.
        item.loadIcon(controller.getIconFactory());
        BadgeStyle style = painter.getBadgeStyle();
        // The item sits in its slot where a page would draw it.
        int x = gridSpec.innerLeft;
        int y = gridSpec.maxPad;
        // The filter is set again on every draw, so clearing darken restores full color on the
        // next frame.
        paint.setColorFilter(darken ? style.getGrayFilter() : null);
        // save and restore keep this translation and scale from carrying over to the rest of the
        // view's drawing.
        canvas.save();
        canvas.translate(iconLeft + iconTranslationX, iconTop + iconTranslationY);
        // Because scaling comes after translating, the item grows or shrinks toward the slot's
        // top-left corner, not its center. With iconLeft 100 and translation 20, the origin is at
        // x 120, and scale 0.5 halves every offset from there.
        canvas.scale(iconScaleX, iconScaleY);
        // The label is drawn first so the item is painted over it.
        if (showText) {
            painter.drawLabel(item, canvas, x, y, paint);
        }
        painter.drawItem(item, canvas, x, y, paint);
        if (showXButton && item.isEditable()) {
            // The close mark sits shadowWidth up and to the left of the item origin, and only
            // editable items get it.
            canvas.drawBitmap(style.getCloseBitmap(), x - gridSpec.shadowWidth, y - gridSpec.shadowWidth, markPaint);
        }
        canvas.restore();
    }
}
