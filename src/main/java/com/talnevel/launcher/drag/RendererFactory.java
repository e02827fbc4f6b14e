/*
 * Picks the drag renderer from a global flag on Application: a DragViewRenderer when the flag is
 * set and a BaseDragRenderer otherwise, both built from the same grid spec.
 */
package com.talnevel.launcher.drag;

import com.talnevel.launcher.Application;
import com.talnevel.launcher.GridSpec;

public class RendererFactory {
	public static BaseDragRenderer create(GridSpec metrics) {
		return Application.useDragViewRenderer ? new DragViewRenderer(metrics) : new BaseDragRenderer(metrics);
	}
}
