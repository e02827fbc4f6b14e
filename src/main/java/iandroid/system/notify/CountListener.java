/*
 * The single callback of a CountSource, given the source and its new count on each change.
 */
package iandroid.system.notify;

public interface CountListener {
	
	void onCountChanged(CountSource source, int count);
	
}
