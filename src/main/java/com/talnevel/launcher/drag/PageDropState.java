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
	private WorkspaceController dragLayer;

	public PageDropState(LauncherApi launcher, WorkspaceController dragLayer) {
		super(launcher.getMovingIconController());
		this.launcher = launcher;
		this.dragLayer = dragLayer;
	}

	@Override
	public void start() {
		launcher.setDragEnabled(true);
		PageController settings = launcher.getFolderController();
		int page = settings.getModel().getPageIndex();
		PagedIconView view = settings.getPageView(page);
		PageLayout layout = view.getPageLayout();
		// Negative when the page has no empty slot; a null placeholder is then appended while the
		// page still has free cells.
		int index = view.getIndexNull();
		if (index < 0) {
			if (view.getCount() < layout.getCellCount()) {
				index = view.addItem(null);
			}
		}
		// Still negative means the page is full, so the drop goes to dragLayer.addItem instead of
		// a cell.
		if (index >= 0) {
			Point point = dragLayer.getRenderState().iconPosition;
			layout.fillPosition(index, view.getCount(), point);
			GridSpec calc = dragLayer.getLayoutConfig();
			MovingIconController controller = getController();
			// The target is the cell position offset by the icon origin and the layer's top inset.
			controller.finishDrop(calc.iconLeft + point.x, dragLayer.getTopInset() + calc.iconTop + point.y, new IndexInsertListener(this, view, index));
		} else {
			dragLayer.addItem(true, (Runnable) null);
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
