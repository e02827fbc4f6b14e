/*
 * Makes a dialog entry usable wherever a CharSequence is expected. length, charAt, subSequence and
 * toString all read the text, while getId hands back the action id.
 */
package com.talnevel.launcher.menu;

/**
 * A dialog entry: the text shown, and the id of the action it stands for.
 */
public class MenuItem implements CharSequence {
	private final Integer id;
	private final String text;

	public MenuItem(Integer id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * Returned as Object, so callers cast or compare it; it is null when the entry was built with
	 * a null id.
	 */
	public Object getId() {
		return id;
	}

	@Override
	public int length() {
		return text.length();
	}

	@Override
	public char charAt(int index) {
		return text.charAt(index);
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		return text.subSequence(start, end);
	}

	@Override
	public String toString() {
		return text;
	}
}
