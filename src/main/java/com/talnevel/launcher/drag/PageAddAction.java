package com.talnevel.launcher.drag;

import android.graphics.Point;

import com.talnevel.launcher.LauncherApi;
import com.talnevel.launcher.WorkspaceController;
import com.talnevel.launcher.paging.PageLayout;
import com.talnevel.launcher.paging.PagedIconView;

/**
 * Drop state that places the dragged icon on the page at index getCurrentPageNumber(). It reuses that
 * page's empty slot, or appends one while the page still has a free cell.
 */
public class PageAddAction extends DropState {
	LauncherApi launcher;
	private WorkspaceController workspaceController;

	public PageAddAction(LauncherApi launcher, WorkspaceController workspaceController) {
		super(launcher.getMovingIconController());

		this.launcher = launcher;
		this.workspaceController = workspaceController;
	}

	@Override
	protected void onEnter() {
	}

	@Override
	protected void onLeave() {
	}

	@Override
	public void start() {
		launcher.setDragEnabled(true);
		if (launcher.isSpringboardShown()) {
			PagedIconView page = launcher.getPage(launcher.getCurrentPageNumber());
			PageLayout layout = page.getPageLayout();
			int index = page.getIndexNull();
			// A null slot is appended only when no empty slot exists and the count is below the
			// cell count; otherwise index stays negative.
			if ((index < 0) && (page.getCount() < layout.getCellCount())) {
				index = page.addItem(null);
			}
			if (index >= 0) {
				Point pos = workspaceController.getRenderState().iconPosition;
				page.getPageLayout().fillPosition(index, page.getCount(), pos);
				MovingIconController controller = getController();
				controller.finishDrop(pos.x, pos.y + workspaceController.getTopInset(), new PageAddDropCallback(this, page, index));
				return;
			}
		} 

		// Reached when the springboard is not shown or the page has no slot; the controller takes
		// the item instead.
		workspaceController.addItem(true, null);
	}
	
	@Override
	public void stop() {
	}
}
