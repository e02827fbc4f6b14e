package com.talnevel.launcher;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that calls closeOpenFolder(false, null) for taps
 * that both start and end outside the folder bounds kept in the grid spec.
 */
class OutsideTouchListener implements View.OnTouchListener {

	private boolean pressed;

	final LauncherActivity activity;

	OutsideTouchListener(LauncherActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX();
		// y is shifted by the top inset before it is compared with the grid spec bounds.
		float y = event.getY() - activity.workspaceController.getTopInset();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Down is consumed and remembered, so a tap counts only if both down and up land
				// outside.
				pressed = isOutside(x, y);
				return true;
			case MotionEvent.ACTION_UP:
				if (pressed && isOutside(x, y)) {
					activity.closeOpenFolder(false, null);
				}
				return true;
			default:
				return false;
		}
	}

	private boolean isOutside(float x, float y) {
		// Left and top are inclusive, right and bottom exclusive; for example, left 10 with width
		// 100 makes x 110 outside.
		return y < activity.gridSpec.iconTop || y >= activity.gridSpec.iconTop + activity.gridSpec.folderIconHeight || x < activity.gridSpec.iconLeft || x >= activity.gridSpec.iconLeft + activity.gridSpec.folderIconSize;
	}
}
