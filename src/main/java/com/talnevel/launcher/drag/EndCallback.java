/*
 * Notified when a moving-icon animation ends; the token can be null, as CellAnimatorListener
 * passes it.
 */
package com.talnevel.launcher.drag;

interface EndCallback {
	void onEnd(Object token);
}
