/*
 * Holds two untyped values so one method can return both; callers cast each field to what they
 * expect.
 */
package com.talnevel.launcher.data;

/**
 * Two values handed back together, such as a stored item and its slot.
 */
public class ItemPair {
	public Object first;
	public Object second;

	public ItemPair(Object first, Object second) {
		this.first = first;
		this.second = second;
	}
}
