/*
 * A callback taking three untyped arguments, which implementations must cast themselves.
 */
package iandroid.callback;

public interface ItemCallback {
	
	void onItem(Object packageName, Object className, Object position);
	
}
