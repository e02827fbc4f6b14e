/*
 * Drop target for a paged icon view. start takes the current page from the controller returned by
 * getFolderController and reuses a null placeholder cell, or appends one if the page has room. It
 * then animates the moving icon to that cell, and IndexInsertListener fills the cell when the icon
 * arrives. onEnter, onLeave and stop do nothing, so start is the only method that acts.
 */
package com.talnevel.launcher.drag;

import android.graphics.Point;

import com.talnevel.launcher.GridSpec;
import com.talnevel.launcher.LauncherApi;
import com.talnevel.launcher.PageController;
import com.talnevel.launcher.WorkspaceController;
import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

public class PageDropState extends DropState {
	LauncherApi launcher;
	private WorkspaceController workspaceController;

	public PageDropState(LauncherApi launcher, WorkspaceController workspaceController) {
		super(launcher.getMovingIconController());
		this.launcher = launcher;
		this.workspaceController = workspaceController;
	}

	@Override
	public void start() {
		// Launcher drag is enabled before the drop animation starts; finish sets it to true again
		// afterwards.
		launcher.setDragEnabled(true);
		PageController pageController = launcher.getFolderController();
		int page = pageController.getModel().getPageIndex();
		PagedIconView view = pageController.getPageView(page);
		PageLayout layout = view.getPageLayout();
		// A negative result means no null slot was found; a null placeholder is then appended only
		// while the count is below the layout's cell count.
		int index = view.getIndexNull();
		if (index < 0) {
			if (view.getCount() < layout.getCellCount()) {
				index = view.addItem(null);
			}
		}
		// Still negative means the page is full, so the drop goes to workspaceController.addItem
		// instead of a cell.
		if (index >= 0) {
			// The render state's shared point is overwritten in place by fillPosition.
			Point point = workspaceController.getRenderState().iconPosition;
			layout.fillPosition(index, view.getCount(), point);
			GridSpec calc = workspaceController.getLayoutConfig();
			MovingIconController controller = getController();
			// Adds iconLeft, the top inset and iconTop to get the screen frame that finishDrop
			// expects; finishDrop then subtracts innerLeft and maxPad again.
			controller.finishDrop(calc.iconLeft + point.x, workspaceController.getTopInset() + calc.iconTop + point.y, new IndexInsertListener(this, view, index));
		} else {
			workspaceController.addItem(true, null);
		}
	}

	@Override
	protected void onEnter() {
	}

	@Override
	protected void onLeave() {
	}

	@Override
	public void stop() {
	}
}
