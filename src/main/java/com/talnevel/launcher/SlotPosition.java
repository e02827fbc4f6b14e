/*
 * A mutable pair with no checks: both fields are set at construction and may be changed later.
 */
package com.talnevel.launcher;

/**
 * Where the item cache keeps an item: key is the folder it is in (-1 for none), position its slot.
 */
class SlotPosition {
	public long key;
	public int position;

	SlotPosition(long key, int position) {
		this.key = key;
		this.position = position;
	}
}
