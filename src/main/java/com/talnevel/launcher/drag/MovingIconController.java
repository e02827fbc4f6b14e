/*
 * Owns the floating icon view that follows the pointer during a drag, and the state machine around
 * it. startDrag moves from idle to dragging, park and restoreIcon switch between the parked and
 * dragging looks, returnTo and finishDrop animate the icon onto a cell, and finish goes back to
 * idle and hands the item to a DropListener. Only one FloatAnimator runs at a time: each start
 * cancels the one before it, and the listener classes null the field when an animation ends. The
 * icon's left and top are kept offset from cell coordinates by innerLeft and maxPad, and the
 * animations layer translation and scale on top.
 */
package com.talnevel.launcher.drag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.view.View;

import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.IconPainter;
import com.talnevel.launcher.LauncherApi;
import com.talnevel.launcher.MovingIconView;
import com.talnevel.launcher.R;
import com.talnevel.launcher.WorkspaceController;
import com.talnevel.launcher.model.LauncherItem;

public class MovingIconController {
	// 0 idle, 1 dragging, 2 dropping, 3 parked, 4 returning from parked
	int state = 0;
	/**
	 * The item being dragged; non-null means a drag is active, and finish clears it.
	 */
	private LauncherItem app;
	/**
	 * offsetX and offsetY are the pointer position minus the icon origin at drag start, so moveTo
	 * keeps the same grab point under the finger.
	 */
	private float offsetY;
	private float offsetX;
	MovingIconView icon;
	/**
	 * The running animation, or null; each animator listener sets it back to null when its
	 * animation ends.
	 */
	iandroid.anim.FloatAnimator animator;
	private GridSpec metrics;
	/**
	 * Scratch point reused by fillPosition so each call does not allocate.
	 */
	private Point iconPoint = new Point();
	private Handler handler;
	/**
	 * A single ClearTask instance, posted by finish and run directly by clearIcon.
	 */
	private Runnable clearAction = new ClearTask(this);
	private LauncherApi launcher;
	private WorkspaceController workspaceController;

	@SuppressLint("NewApi")
	public MovingIconController(Activity activity, IconPainter painter,
			WorkspaceController workspaceController, LauncherApi launcher) {
		metrics = workspaceController.getLayoutConfig();
		handler = workspaceController.getHandler();
		this.launcher = launcher;
		this.workspaceController = workspaceController;
		icon = (MovingIconView) activity.findViewById(R.id.panelMoving);
		icon.attach(workspaceController, painter);
	}

	public void park() {
		// Does nothing if already parked; from any other state it hides the text and x button and
		// animates from the enlarged look back to translation 0 and scale 1.
		if (state != 3) {
			icon.setDarken(true);
			icon.setShowText(false);
			icon.setShowXButton(false);
			animateTo(icon, 0, 0, null);
			state = 3;
		}
	}

	public void restoreIcon() {
		if (state == 3) {
			icon.setDarken(true);
			icon.setShowText(true);
			icon.setShowXButton(true);
			// Runs the scale-in again, from translation 0 and scale 1 to the enlarged drag look.
			startScaleIn();
			state = 1;
		}
	}

	@SuppressLint("NewApi")
	private int getIconLeft() {
		return icon.getIconLeft();
	}

	@SuppressLint("NewApi")
	private int getIconTop() {
		return icon.getIconTop();
	}

	public void returnTo(int cx, int cy, DropListener listener) {
		if (state == 3) {
			// State is set before the animation starts, so isDropping is true while it runs.
			state = 4;
			icon.setDarken(false);
			icon.setShowText(false);
			icon.setShowXButton(false);
			animateToCell(icon, cx, cy, new FinishCallback(this, listener));
		}
	}

	@SuppressLint("NewApi")
	public void startDrag(LauncherItem app, int iconX, int iconY, int x, int y) {
		this.app = app;
		// Moves from view coordinates to the icon's own origin. For example, iconX 120 and
		// innerLeft 20 give a left of 100, and a touch at x 150 then gives offsetX 50.
		iconX -= metrics.innerLeft;
		iconY -= metrics.maxPad;
		offsetX = x - iconX;
		offsetY = y - iconY;
		icon.setApplicationIcon(app);
		icon.setDarken(true);
		icon.setShowText(true);
		icon.setShowXButton(true);
		icon.setIconLeft(iconX);
		icon.setIconTop(iconY);
		icon.setIconTranslationX(0);
		icon.setIconTranslationY(0);
		icon.setIconScaleX(1);
		icon.setIconScaleY(1);
		icon.setVisibility(View.VISIBLE);
		startScaleIn();
		// Launcher drag stays disabled while the icon is held; finish enables it again.
		launcher.setDragEnabled(false);
		state = 1;
	}

	public void redraw() {
		icon.invalidate();
	}

	public LauncherItem getApp() {
		return app;
	}

	/**
	 * Ends the drag with no listener, so the icon clear is always posted.
	 */
	public LauncherItem takeApp() {
		LauncherItem app = this.app;
		finish(null);
		return app;
	}

	/**
	 * Turns the cell position into a translation relative to the current icon origin; the listener
	 * runs when the animation ends.
	 */
	public void finishDrop(int cellX, int cellY, DropListener listener) {
		icon.setDarken(false);
		icon.setShowText(true);
		icon.setShowXButton(true);
		// Turns the target into a translation. For example, cellX 300, icon left 250 and innerLeft
		// 20 give 30, which animateTo reaches at scale 1.
		cellX -= getIconLeft() + metrics.innerLeft;
		cellY -= getIconTop() + metrics.maxPad;
		animateTo(icon, cellX, cellY, new FinishCallback(this, listener));
		state = 2;
	}

	void finish(DropListener listener) {
		// State goes idle and app is cleared before the listener runs, so code in the listener
		// sees isActive as false.
		state = 0;
		LauncherItem app = this.app;
		this.app = null;
		launcher.setDragEnabled(true);
		boolean clear = true;
		if (listener != null) {
			// A listener that returns false keeps the icon showing; IndexInsertListener does this
			// when the launcher state is 3.
			clear = listener.onDrop(app);
		}
		if (clear) {
			// Posted rather than run at once; ClearTask checks state when it executes, so it skips
			// the clear if a new drag has set state 1 by then.
			handler.post(clearAction);
		}
	}

	public void clearIcon() {
		clearAction.run();
	}

	public boolean isActive() {
		return app != null;
	}

	public boolean isDropping() {
		// True only in states 2 and 4, the two animations whose end calls finish through
		// FinishCallback.
		return app != null && (state == 2 || state == 4);
	}

	@SuppressLint("NewApi")
	public void moveTo(int x, int y) {
		// Subtracts the grab offset recorded by startDrag, so the icon keeps its position relative
		// to the pointer.
		x = Math.round(x - offsetX);
		y = Math.round(y - offsetY);
		icon.setIconLeft(x);
		icon.setIconTop(y);
	}

	/**
	 * Gives the cell centre in screen terms: previewPaddingLeft plus half a cell width and maxPad
	 * plus half a cell height, plus the icon's left and top; translation and scale are not
	 * included.
	 */
	public void fillPosition(Point point) {
		fillCenter(point);
		readIconPosition(iconPoint);
		point.x += iconPoint.x;
		point.y += iconPoint.y;
	}

	@SuppressLint("NewApi")
	private void readIconPosition(Point point) {
		point.x = icon.getIconLeft();
		point.y = icon.getIconTop();
	}

	private void fillCenter(Point point) {
		point.x = metrics.previewPaddingLeft + metrics.cellWidth / 2;
		point.y = metrics.maxPad + metrics.cellHeight / 2;
	}

	/**
	 * Adds back the innerLeft shift that startDrag removed.
	 */
	public int getCellLeft() {
		return getIconLeft() + metrics.innerLeft;
	}

	@SuppressLint("NewApi")
	private void startScaleIn() {
		if (animator != null) {
			animator.cancel();
		}
		// The enlarged scale is 1.2, and halfWidth and halfHeight shift the icon to keep it
		// centred; a 100-pixel cell gives 100 * 0.2 / 2 = 10 pixels.
		float scale = 0.20000005f;
		float halfWidth = metrics.cellWidth * scale / 2;
		float halfHeight = metrics.cellHeight * scale / 2;
		iandroid.anim.FloatAnimator animation = new iandroid.anim.FloatAnimator();
		// Three values: translation x, translation y and one scale for both axes, as
		// ScaleAnimatorListener applies them.
		animation.setFrom(new float[] { 0, 0, 1 });
		animation.setTo(-halfWidth, -halfHeight, 1.2f);
		animation.setDuration(200L);
		animation.start(handler, icon, new ScaleAnimatorListener(this));
		animator = animation;
	}

	@SuppressLint("NewApi")
	private void animateTo(View icon, float x, float y, EndCallback callback) {
		if (animator != null) {
			animator.cancel();
		}
		float scale = 0.20000005f;
		float halfWidth = metrics.cellWidth * scale / 2;
		float halfHeight = metrics.cellHeight * scale / 2;
		iandroid.anim.FloatAnimator animation = new iandroid.anim.FloatAnimator();
		// Always starts from the enlarged values, whatever frame a cancelled scale-in had reached.
		animation.setFrom(new float[] { -halfWidth, -halfHeight, 1.2f });
		animation.setTo(x, y, 1);
		animation.setDuration(200L);
		animation.start(handler, this.icon, new ReturnAnimatorListener(this, callback));
		animator = animation;
	}

	@SuppressLint("NewApi")
	public void animateToCell(View icon, int cellX, int cellY,
			EndCallback callback) {
		if (animator != null) {
			animator.cancel();
		}
		// Folds the current translation into left and top and sets it to zero, because
		// CellAnimatorListener animates absolute left and top instead.
		int left = (int) (this.icon.getIconLeft() + this.icon.getIconTranslationX());
		int top = (int) (this.icon.getIconTop() + this.icon.getIconTranslationY());
		this.icon.setIconTranslationX(0);
		this.icon.setIconTranslationY(0);
		// Ends at badge size. With badgeWidth 60 and cellWidth 100, scale x is 0.6, and an
		// innerLeft of 20 moves the target left to cellX - 12 so the scaled origin lines up.
		float targetScaleX = (float) metrics.badgeWidth / metrics.cellWidth;
		float targetScaleY = (float) metrics.badgeHeight / metrics.cellHeight;
		int x = cellX - (int) (metrics.innerLeft * targetScaleX);
		int y = cellY - (int) (metrics.maxPad * targetScaleY);
		iandroid.anim.FloatAnimator animation = new iandroid.anim.FloatAnimator();
		animation.setFrom(new float[] { left, top, 1, 1 });
		animation.setTo(x, y, targetScaleX, targetScaleY);
		animation.setDuration(300L);
		animation.start(handler, this.icon, new CellAnimatorListener(this, callback));
		animator = animation;
	}

	/**
	 * Gives up a drag in progress: the held item goes back to the first page with room.
	 */
	public void cancel() {
		// The field is cleared here directly instead of waiting for a listener's onEnd.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		if (app != null) {
			// Only the item is handed off; app and state are left as they are by this method.
			workspaceController.addItem(false, null);
		}
	}

	public void reset() {
		icon.reset();
	}
}
