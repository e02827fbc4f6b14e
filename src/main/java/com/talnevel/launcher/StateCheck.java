/*
 * Subclasses implement check to answer one yes/no question about the launcher when asked.
 */
package com.talnevel.launcher;

/**
 * A yes/no question about the launcher that the service answers for other apps.
 */
abstract class StateCheck {
	public abstract boolean check();
}
