/*
 * Base class for drop targets that remembers the last target seen as a kind, page, cell index and
 * zone. Each is -1 or null at first and after reset. Subclasses react to a new target through
 * onEnter and onLeave, and implement start and stop themselves.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.paging.PagedIconView;

public abstract class DropState {
	private MovingIconController controller;
	private int kind = -1;
	private int cellIndex = -1;
	private int zone = -1;
	private PagedIconView page;

	public DropState(MovingIconController controller) {
		this.controller = controller;
	}

	public abstract void start();

	public abstract void stop();

	protected MovingIconController getController() {
		return controller;
	}

	/**
	 * Any change of kind, page, cell or zone fires onLeave then onEnter before the new target is
	 * stored. Returns whether it changed.
	 */
	protected boolean updateIfChanged(int kind, PagedIconView page, int cellIndex, int zone) {
		// The page is compared by reference, so a different view object counts as a change even if
		// it shows the same page.
		if (this.kind != kind || this.page != page
				|| this.cellIndex != cellIndex || this.zone != zone) {
			onLeave();
			onEnter();
			this.kind = kind;
			this.page = page;
			this.cellIndex = cellIndex;
			this.zone = zone;
			return true;
		}
		return false;
	}

	/**
	 * Clears the stored target without calling onLeave, so the next updateIfChanged with any real
	 * target reports a change.
	 */
	public void reset() {
		kind = -1;
		cellIndex = -1;
		zone = -1;
		page = null;
	}

	protected int getCellIndex() {
		return cellIndex;
	}

	protected int getZone() {
		return zone;
	}

	protected PagedIconView getPage() {
		return page;
	}

	protected abstract void onEnter();

	protected abstract void onLeave();
}
