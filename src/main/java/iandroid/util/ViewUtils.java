/*
 * Gives one enabled state to a whole view tree, parent first, then each child in turn.
 */
package iandroid.util;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {
	
	/**
	 * Enables or disables the view and all of its descendants.
	 */
	public static void setEnabledTree(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Every descendant gets the same value, so a child that was disabled on its own is
				// enabled too when the tree is enabled.
				setEnabledTree(group.getChildAt(i), enabled);
			}
		}
	}
	
}
