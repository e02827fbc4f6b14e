/*
 * The count starts at 0, and at most one listener is kept; setCountListener replaces any earlier
 * one.
 */
package iandroid.system.notify;

/**
 * Holds a count and tells its listener when the count changes.
 */
public class CountSource {
	
	private CountListener listener;
	private int count;
	
	public void setCountListener(CountListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The listener is called on the calling thread, and only when the count changed.
	 */
	public void setCount(int count) {
		// Because the count starts at 0, a first setCount(0) reports nothing. Going from 0 to 4
		// reports 4, and a second 4 is skipped.
		if (count == this.count) {
			return;
		}
		this.count = count;
		if (listener != null) {
			listener.onCountChanged(this, count);
		}
	}
	
}
